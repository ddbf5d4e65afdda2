package cn.solleza.dmprofile.ui;

import static cn.solleza.dmprofile.ui.SocialTests.open;
import static cn.solleza.dmprofile.ui.SocialTests.row;
import static cn.solleza.dmprofile.ui.SocialTests.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import backend.BackendServer;
import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A user's home page (dmlife://user?uid=): the user, the topics, follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    private JsonObject social;
    private UserActivity page;
    private ListView list;
    private View header;

    @Before
    public void setUp() throws Exception {
        social = SocialTests.signIn();
        page = open("dmlife://user?uid=10002", UserActivity.class);
        list = (ListView) page.findViewById(android.R.id.list);
        // Waits for a row beyond the headers, that is, for the first topic.
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // Position 1 is the profile header; header rows come back as the list's own views, so
        // later label changes show on this reference.
        header = list.getAdapter().getView(1, null, list);
    }

    @Test
    public void showsTheUsersTopicsAndFollowsAndUnfollows() throws Exception {
        assertEquals("小还", text(header, R.id.home_meTitle));
        assertEquals("1", text(header, R.id.home_attention_num));
        assertEquals("这个月的账单全部还清了", text(row(list, 0), R.id.home_comment_content_text));
        // "已被关注" means the user is followed by them; following turns it into "相互关注" and adds a
        // third follow, and unfollowing turns it back.
        assertEquals("已被关注", text(header, R.id.attentionHe));

        header.findViewById(R.id.attention_operate).performClick();
        BackendServer.idleMainLooperUntil(() -> text(header, R.id.attentionHe).equals("相互关注"));
        assertEquals(3, social.getAsJsonArray("follows").size());

        header.findViewById(R.id.attention_operate).performClick();
        BackendServer.idleMainLooperUntil(() -> text(header, R.id.attentionHe).equals("已被关注"));
        assertEquals(2, social.getAsJsonArray("follows").size());
    }

    @Test
    public void aFailedFollowShowsTheServersMessage() throws Exception {
        // Removing the first session makes the follow request fail; the label must stay as it was.
        BackendServer.start().state().getAsJsonArray("sessions").remove(0);
        header.findViewById(R.id.attention_operate).performClick();
        BackendServer.idleMainLooperUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("已被关注", text(header, R.id.attentionHe));
    }

    @Test
    public void aGuestSeesTheHomepagesHeader() throws Exception {
        // Signed out after setUp's sign-in, so a fresh page is opened as a guest.
        UserInfoProvider.getInstance().clearUserInfo();
        UserActivity guestPage = open("dmlife://user?uid=10002", UserActivity.class);
        ListView guestList = (ListView) guestPage.findViewById(android.R.id.list);
        BackendServer.idleMainLooperUntil(() -> guestList.getAdapter().getCount() > guestList.getHeaderViewsCount());
        assertEquals("小还", text(guestList.getAdapter().getView(1, null, guestList), R.id.home_meTitle));
    }
}
