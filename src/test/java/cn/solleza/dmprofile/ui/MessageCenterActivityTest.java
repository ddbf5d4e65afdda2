package cn.solleza.dmprofile.ui;

import static cn.solleza.dmprofile.ui.SocialTests.open;
import static cn.solleza.dmprofile.ui.SocialTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import backend.BackendServer;
import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UnreadStatusStore;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message center (dmlife://messages): a row per configured category with its newest message, unread dot, and the way into it. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    private LinearLayout rows;

    /** The message categories come with the server's configuration. */
    static void fetchMessageTypes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().setContext(app);
        CommonRequest.fetchConfiguration(app);
        // The center builds its rows from these types, so opening it before they arrive would show
        // no categories.
        BackendServer.idleMainLooperUntil(() -> ConfigManager.getInstance().getMsgCenterMsgTypes() != null);
    }

    @Before
    public void setUp() throws Exception {
        SocialTests.signIn();
        // Order matters: signIn resets the backend, so the configuration is fetched from the fresh
        // state.
        fetchMessageTypes();
    }

    private void openCenter() throws Exception {
        MessageCenterActivity activity = open("dmlife://messages", MessageCenterActivity.class);
        rows = (LinearLayout) activity.findViewById(R.id.message_center_listView);
        // Rows are added after the page loads, so the assertions wait for at least one.
        BackendServer.idleMainLooperUntil(() -> rows.getChildCount() > 0);
    }

    @Test
    public void showsEachCategorysNewestMessageAndClearsTheUnreadFlag() throws Exception {
        // The flag is raised beforehand so the next assertion shows that opening the center clears
        // it.
        UnreadStatusStore.getInstance().setHasUnreadMessageCenter(true);
        openCenter();
        assertFalse(UnreadStatusStore.getInstance().hasUnreadMessageCenter());
        assertEquals(5, rows.getChildCount()); // four categories, a thick line before the third
        assertEquals("账务助手", text(rows.getChildAt(0), R.id.message_module_name));
        assertEquals("本期账单已出", text(rows.getChildAt(0), R.id.message_module_tip));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.message_module_redCircleDot).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.message_module_redCircleDot).getVisibility()); // no offers for this user
        // With the line at index 2, child 4 is the fourth category, not the third.
        assertEquals("额度已提升", text(rows.getChildAt(4), R.id.message_module_tip));
        assertEquals(View.GONE, rows.getChildAt(4).findViewById(R.id.message_module_redCircleDot).getVisibility());
        rows.getChildAt(0).performClick();
        // Tapping a row opens that category's list, named by its category query parameter.
        assertEquals("assistant", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getQueryParameter("category"));
    }

    @Test
    public void aGuestSeesWhatEveryAppWasSent() throws Exception {
        // Signed in by setUp, then signed out, so the page loads as a guest.
        UserInfoProvider.getInstance().clearUserInfo();
        openCenter();
        assertEquals("新用户专享", text(rows.getChildAt(1), R.id.message_module_tip));
    }
}
