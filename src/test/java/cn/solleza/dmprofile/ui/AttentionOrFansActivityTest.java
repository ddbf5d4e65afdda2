package cn.solleza.dmprofile.ui;

import static cn.solleza.dmprofile.ui.SocialTests.open;
import static cn.solleza.dmprofile.ui.SocialTests.row;
import static cn.solleza.dmprofile.ui.SocialTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import backend.BackendServer;
import cn.solleza.dmprofile.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The follows and fans lists (dmlife://follows, dmlife://fans) a home page opens. */
@RunWith(RobolectricTestRunner.class)
public class AttentionOrFansActivityTest {

    /**
     * Header views count as adapter items, so the wait is for more items than headers, meaning at
     * least one real row.
     */
    private static ListView loaded(String link) throws Exception {
        ListView list = (ListView) open(link, AttentionOrFansActivity.class).findViewById(android.R.id.list);
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return list;
    }

    @Test
    public void listsTheUsersFollowsAndNewFans() throws Exception {
        JsonObject social = SocialTests.signIn();
        View follow = row(loaded("dmlife://follows?&uid=10001"), 0);
        assertEquals("阿呗", text(follow, R.id.attention_nick_text));
        assertEquals("这个人很懒，什么都没留下", text(follow, R.id.attention_sign));

        View fan = row(loaded("dmlife://fans?&uid=10001"), 0);
        assertEquals("小还", text(fan, R.id.attention_nick_text));
        // The fan row still shows its new badge, while the server already marks the follow record
        // as seen.
        assertEquals(View.VISIBLE, fan.findViewById(R.id.new_image).getVisibility());
        assertTrue(social.getAsJsonArray("follows").get(0).getAsJsonObject().get("seen").getAsBoolean());
    }
}
