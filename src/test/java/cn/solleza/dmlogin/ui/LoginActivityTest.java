package cn.solleza.dmlogin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmlogin.R;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Event;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password login from dmlife://login: the key, the encrypted credentials, the stored user and the login event. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** One of the screens that listen for the login event. */
    public static class Listener {
        Event received;

        /**
         * EventBus finds this method by its public onEvent name and the event type. register
         * throws if a class has none.
         */
        public void onEvent(Event event) {
            received = event;
        }
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
    }

    static <T extends Activity> T open(String link, Class<T> expected) {
        // Launches from a bare activity, so the link goes through ModuleLauncher routing as in the
        // app. The started intent is checked for its target, then the real screen is built from
        // it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLauncher.getInstance().launch(from, link);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static LoginActivity signIn(String mobile, String password) throws Exception {
        // The redirect is encoded so its own ':' and '/' stay inside the outer link's query value.
        LoginActivity activity = open("dmlife://login?redirect=" + Uri.encode("dmlife://userinfo"), LoginActivity.class);
        ((TextView) activity.findViewById(R.id.mobile_number_edit)).setText(mobile);
        ((TextView) activity.findViewById(R.id.password_edit)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        // Either outcome ends the wait: success finishes the screen, failure shows a toast.
        BackendServer.idleMainLooperUntil(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void rightPasswordSignsInPostsTheLoginEventAndOpensTheRedirect() throws Exception {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        // The mobile is typed with spaces as a user would enter it. It still signs in user 10001.
        LoginActivity activity = signIn("138 0000 0001", "hb123456");
        // Unregisters at once so the listener does not stay on the default bus into later tests.
        EventBus.getDefault().unregister(listener);

        assertTrue(activity.isFinishing());
        assertEquals("10001", UserInfoProvider.getInstance().getUserId());
        assertTrue(UserInfoProvider.getInstance().getSessionId().startsWith("s-10001-"));
        assertNotNull(listener.received);
        assertEquals(UserProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity activity = signIn("13800000001", "wrong1");
        assertFalse(activity.isFinishing());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.password_edit)).setText("");
        activity.findViewById(R.id.login_button).performClick();
        // An empty password is refused on the screen itself, with no server call to wait for.
        assertEquals(activity.getString(R.string.empty_password_error), ((TextView) activity.findViewById(R.id.error_text)).getText().toString());
    }

    @Test
    public void qqLoginEndsInTheFailurePathWithoutAClient() throws Exception {
        LoginActivity activity = open("dmlife://passwordLogin", LoginActivity.class);
        activity.findViewById(R.id.qq_login).performClick();
        // With no QQ client present, authorization fails and the screen shows authorize_fail.
        BackendServer.idleMainLooperUntil(() -> activity.getString(R.string.authorize_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.authorize_fail), ShadowToast.getTextOfLatestToast());
    }
}
