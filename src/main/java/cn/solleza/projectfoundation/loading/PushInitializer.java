/*
 * Registers the app with the Xiaomi push service, but only from the main process. It does this
 * through a lazily created singleton that keeps the first Context it is given. It also pairs a
 * channel name with whether the device runs MIUI, which it detects from system build properties.
 */
package cn.solleza.projectfoundation.loading;

import android.app.ActivityManager;
import android.content.Context;

import cn.solleza.projectfoundation.channel.AppChannel;
import cn.solleza.projectfoundation.utils.BuildProperties;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushInitializer {
    private Context context;

    /**
     * Marked volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    protected volatile static PushInitializer instance;

    private PushInitializer(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; later arguments are ignored.
     */
    public static PushInitializer getInstance(Context application) {
        if (instance == null) {
            synchronized (PushInitializer.class) {
                if (instance == null) {
                    instance = new PushInitializer(application);
                }
            }
        }
        return instance;
    }

    /**
     * On MIUI only "xiaomi" gives true. On other devices every other name, null included, gives
     * true.
     */
    public boolean isXiaomiChannel(String channel) {
        //渠道和手机匹配，不同的也要显示；
        if (isMiui()) {
            return "xiaomi".equals(channel);
        } else {
            return !"xiaomi".equals(channel);
        }
    }

    /**
     * miui是小米定制的一个操作系统，所以只有小米手机才有
     */
    private boolean isMiui() {
        // Any one of the three properties being present counts as MIUI, and any exception while
        // reading them counts as not MIUI.
        try {
            final BuildProperties prop = BuildProperties.getInstance();
            return prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfo) {
            // Both the pid and the package name must match, so a process of this app running under
            // another name gets false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void init() {
        if (isMainProcess()) {
            // Looking up the channel fills AppChannel's cached value for later callers.
            AppChannel.Channel channel = AppChannel.getInstance().getChannel(context);
            channel.equals(AppChannel.Channel.LATTE);
            MiPushClient.registerPush(context, "MIPUSH_APP_ID", "MIPUSH_APP_KEY");
        }
    }
}
