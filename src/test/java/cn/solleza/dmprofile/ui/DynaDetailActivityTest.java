package cn.solleza.dmprofile.ui;

import static cn.solleza.dmprofile.ui.SocialTests.open;
import static cn.solleza.dmprofile.ui.SocialTests.row;
import static cn.solleza.dmprofile.ui.SocialTests.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;
import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.customview.CommentActionDialog;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A topic (dmlife://topic?tid=): its praises and comments; comment, reply, praise and delete a comment. */
@RunWith(RobolectricTestRunner.class)
public class DynaDetailActivityTest {

    private JsonArray comments;
    private DynaDetailActivity topic;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        comments = SocialTests.signIn().getAsJsonArray("comments");
        topic = open("dmlife://topic?&tid=1&position=0", DynaDetailActivity.class);
        list = (ListView) topic.findViewById(R.id.dyna_detail_fragment).findViewById(android.R.id.list);
        ListView praises = (ListView) topic.findViewById(R.id.dyna_detail_praise_listView);
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 3 && praises.getAdapter().getCount() == 1
                && count().equals("2"));
        assertEquals("阿呗", text(row(praises, 0), R.id.dyna_praise_nick_text));
    }

    private String count() {
        return text(topic.getWindow().getDecorView(), R.id.dyna_detail_comment_num);
    }

    private void deleteOwnComment() {
        list.performItemClick(row(list, 1), 2, 0);
        ((CommentActionDialog) ShadowDialog.getLatestDialog()).getActionView(0).performClick();
    }

    @Test
    public void commentsRepliesPraisesAndDeletes() throws Exception {
        assertEquals("厉害", text(row(list, 0), R.id.dyna_comment_content_text));
        assertEquals("回复@阿呗说：我也要还清", text(row(list, 1), R.id.dyna_comment_content_text));

        ((EditText) topic.findViewById(R.id.dyna_detail_comment_edit)).setText("加油");
        topic.findViewById(R.id.dyna_detail_send).performClick();
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("加油", text(row(list, 2), R.id.dyna_comment_content_text));
        assertEquals("3", count());

        row(list, 0).findViewById(R.id.dyna_comment_view).performClick();
        assertEquals("回复 阿呗：", ((EditText) topic.findViewById(R.id.dyna_detail_comment_edit)).getHint().toString());
        ((EditText) topic.findViewById(R.id.dyna_detail_comment_edit)).setText("同问");
        topic.findViewById(R.id.dyna_detail_send).performClick();
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 5);
        assertEquals("同问  @阿呗`dmlife://user?uid=10003`", comments.get(3).getAsJsonObject().get("comment").getAsString());

        row(list, 0).findViewById(R.id.comment_praise_view).performClick();
        BackendServer.idleMainLooperUntil(() -> text(row(list, 0), R.id.comment_praise_num_text).equals("1"));

        deleteOwnComment();
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals(3, comments.size());
        assertEquals("3", count());
    }

    @Test
    public void aFailedDeleteKeepsTheComment() throws Exception {
        comments.remove(1);
        deleteOwnComment();
        BackendServer.idleMainLooperUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("评论不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aTopicWithoutCommentsShowsItsEmptyView() throws Exception {
        DynaDetailActivity quiet = open("dmlife://topic?&tid=2&position=0", DynaDetailActivity.class);
        View empty = quiet.findViewById(R.id.dyna_detail_fragment).findViewById(R.id.no_dyna_detail_relative);
        BackendServer.idleMainLooperUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void leavingBeforeTheDeleteIsAnsweredStillDeletesIt() throws Exception {
        ActivityController<DynaDetailActivity> screen = Robolectric.buildActivity(DynaDetailActivity.class, topic.getIntent()).setup();
        ListView shown = (ListView) screen.get().findViewById(R.id.dyna_detail_fragment).findViewById(android.R.id.list);
        BackendServer.idleMainLooperUntil(() -> shown.getAdapter().getCount() == 3);
        shown.performItemClick(row(shown, 1), 2, 0);
        ((CommentActionDialog) ShadowDialog.getLatestDialog()).getActionView(0).performClick();
        screen.pause().stop().destroy();
        BackendServer.idleMainLooperUntil(() -> comments.size() == 1);
        BackendServer.settle();
        assertEquals(1, comments.size());
    }
}
