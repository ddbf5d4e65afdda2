package cn.solleza.dmprofile.ui;

import static cn.solleza.dmprofile.ui.MyBankCardActivityTest.follow;
import static cn.solleza.dmprofile.ui.MyBankCardActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.BackendServer;
import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings (dmlife://settings) with the assistant's notify flag and the cache, About, and the online consult page. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson("{\"uid\":\"10001\",\"sessionId\":\"s-10001\"}", UserProfile.class));
    }

    @Test
    public void theNotifyFlagIsReadAndTurnedOffAndTheCacheCleared() throws Exception {
        // A 4096-byte file in the web cache gives clearing something to delete.
        File cache = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "cjj-cache");
        cache.mkdirs();
        Files.write(new File(cache, "page.html").toPath(), new byte[4096]);
        SettingActivity settings = open("dmlife://settings", SettingActivity.class);
        ToggleButton notify = (ToggleButton) settings.findViewById(R.id.intelli_helper_toggle);
        // Waits for the server's flag to show as on before the test turns it off.
        BackendServer.idleMainLooperUntil(notify::isChecked);
        notify.setChecked(false);
        JsonObject flags = BackendServer.start().state().getAsJsonObject("notifyFlags");
        // Turning the toggle off sends a request that sets user 10001's flag to 0.
        BackendServer.idleMainLooperUntil(() -> flags.get("10001").getAsInt() == 0);
        assertEquals(0, flags.get("10001").getAsInt());

        settings.findViewById(R.id.cache_relative).performClick();
        // Not waited for: the click must remove the file before it returns.
        assertTrue(!new File(cache, "page.html").exists());
        settings.findViewById(R.id.about_relative).performClick();
        AboutActivity about = follow(settings, AboutActivity.class);
        // The version text begins with the app's name.
        assertTrue(((TextView) about.findViewById(R.id.app_version_text)).getText().toString().startsWith(about.getString(R.string.app_name)));
    }

    @Test
    public void theConsultPageCopiesTheWechatAccountWhenWechatIsThere() {
        PackageInfo wechat = new PackageInfo();
        // A package under WeChat's name makes the app treat WeChat as installed, the case in which
        // it copies the account.
        wechat.packageName = "com.tencent.mm";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        OnlineConsultActivity consult = open("dmlife://onlineConsult", OnlineConsultActivity.class);
        consult.findViewById(R.id.open_wechat).performClick();
        ClipboardManager clipboard = (ClipboardManager) consult.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("huanbei", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
