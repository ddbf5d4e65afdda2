package cn.solleza.projectfoundation.analytics;

import android.content.Context;

import com.veltefen.cjjanalytics.core.EventFlusher;

import java.util.HashMap;
import java.util.Map;

/** 个人资料页的埋点 */
public class ActivityHelper {

    /**
     * Event names are sent exactly as written. Renaming one reports under a new event.
     */
    public static void logPageView(Context context) {
        EventFlusher.trackEvent(context, "个人资料_进入页面");
    }

    public static void logAvatarEditClick(Context context) {
        EventFlusher.trackEvent(context, "个人资料_修改头像");
    }

    public static void logBindMobileClick(Context context) {
        EventFlusher.trackEvent(context, "个人资料_绑定手机");
    }

    public static void logChangePasswordClick(Context context) {
        EventFlusher.trackEvent(context, "个人资料_密码与安全");
    }

    public static void logNickNameClick(Context context) {
        EventFlusher.trackEvent(context, "个人资料_修改昵称");
    }

    public static void logSignatureClick(Context context) {
        EventFlusher.trackEvent(context, "个人资料_修改签名");
    }

    public static void logLogoutClick(Context context) {
        EventFlusher.trackEvent(context, "个人资料_退出登录");
    }

    /**
     * Unlike the other methods, the account type comes before the context. It is sent as the only
     * parameter, "accountType".
     */
    public static void logThirdPartyClick(String accountType, Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("accountType", accountType);
        EventFlusher.trackEvent(context, "个人资料_第三方账号", map);
    }
}
