package cn.solleza.projectfoundation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import backend.BackendServer;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.annotation.Flagged;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.ModelCache;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.ContentBlock;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens that need a signed-in user: the @Flagged gate of BaseActivity and LoginCheckActivity's redirect. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    /**
     * enabled = true puts this screen behind BaseActivity's signed-in check.
     */
    @Flagged(enabled = true)
    public static class GatedActivity extends BaseActivity {
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        UserInfoProvider.getInstance().setContext(app);
        ConfigManager.getInstance().setContext(app);
        // Registered once, since ModelCache keeps "wm" across tests.
        if (!ModelCache.getInstance().contains("wm")) ModuleLauncher.getInstance().registerModules(app);
        // the login screen joins the build later; its host as the manifest will register it
        ContentBlock login = new ContentBlock();
        // The title holds the class name that passwordLogin links start.
        login.title = "cn.solleza.dmlogin.ui.LoginActivity";
        ModelCache.getInstance().put("passwordLogin", login);
    }

    @Test
    public void aFlaggedScreenSendsASignedOutUserToLogin() {
        UserInfoProvider.getInstance().clearUserInfo();
        // setup() drives the full lifecycle, so the gate has run before the started intent is
        // read.
        GatedActivity activity = Robolectric.buildActivity(GatedActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("dmlife://passwordLogin", started.getDataString());
        // With CLEAR_TOP, a login screen already in the task is brought back and the screens above
        // it are closed.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void loginCheckRedirectsThroughLoginWhenSignedOutAndOpensTheTargetWhenSignedIn() {
        // loginCheck's path names the target module, and the rest of the link is that module's
        // query.
        Intent check = new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://loginCheck/wm?relativeUrl=%2Fconsultweb%2FfavourAssets"));
        UserInfoProvider.getInstance().clearUserInfo();
        LoginCheckActivity activity = Robolectric.buildActivity(LoginCheckActivity.class, check).create().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("passwordLogin", started.getData().getHost());
        // The redirect uses the huanbei scheme and a decoded relativeUrl, with %2F turned into /.
        assertEquals("huanbei://wm?relativeUrl=/consultweb/favourAssets", started.getData().getQueryParameter("redirect"));
        // The check screen finishes once it has forwarded.
        assertTrue(activity.isFinishing());

        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"userToken\":\"t-10001\"}", UserProfile.class));
        // The same link again, now signed in, goes straight to the web module without login.
        activity = Robolectric.buildActivity(LoginCheckActivity.class, check).create().get();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CjjWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/consultweb/favourAssets", started.getData().getQueryParameter("relativeUrl"));
    }
}
