package cn.solleza.dmprofile.ui;

import static cn.solleza.dmprofile.ui.SocialTests.open;
import static cn.solleza.dmprofile.ui.SocialTests.row;
import static cn.solleza.dmprofile.ui.SocialTests.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import backend.BackendServer;
import cn.solleza.dmprofile.R;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Friend updates (dmlife://friendTimeline): the topics of the users one follows, and their praise. */
@RunWith(RobolectricTestRunner.class)
public class FriendUpdatesActivityTest {

    private JsonObject social;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        social = SocialTests.signIn();
        list = (ListView) open("dmlife://friendTimeline", FriendUpdatesActivity.class).findViewById(android.R.id.list);
        // Header views count as items, so wait until at least one real row has loaded.
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
    }

    @Test
    public void showsTheFollowedUsersTopicsAndPraisesOne() throws Exception {
        // Headers excluded, exactly one topic from the followed users.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("分期的利息怎么算？@小还", text(row(list, 0), R.id.home_comment_content_text));

        row(list, 0).findViewById(R.id.praise).performClick();
        BackendServer.idleMainLooperUntil(() -> text(row(list, 0), R.id.home_praise_num_text).equals("1"));
        // The praise is appended after the fixture's one praise, so it is entry 1, by user 10001.
        assertEquals("10001", social.getAsJsonArray("praises").get(1).getAsJsonObject().get("uid").getAsString());
    }

    @Test
    public void aPraiseOfARemovedTopicShowsTheServersMessage() throws Exception {
        // Removing this topic on the server makes the praise fail; the shown count stays "0".
        social.getAsJsonArray("topics").remove(2);
        row(list, 0).findViewById(R.id.praise).performClick();
        BackendServer.idleMainLooperUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("动态不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(row(list, 0), R.id.home_praise_num_text));
    }
}
