package cn.solleza.dmprofile.ui;

import static cn.solleza.dmprofile.ui.SocialTests.open;
import static cn.solleza.dmprofile.ui.SocialTests.row;
import static cn.solleza.dmprofile.ui.SocialTests.text;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;
import cn.solleza.dmprofile.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The messages of one category (dmlife://msgList?category=): the list, mark viewed, delete, reply to a comment. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    private JsonArray messages;
    private MyMessageActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        SocialTests.signIn();
        // A category's list needs the message types from the configuration.
        MessageCenterActivityTest.fetchMessageTypes();
        messages = BackendServer.start().state().getAsJsonObject("messages").getAsJsonObject("users")
                .getAsJsonObject("10001").getAsJsonArray("messages");
    }

    private void openCategory(String category, int rows) throws Exception {
        activity = open("dmlife://msgList?category=" + category, MyMessageActivity.class);
        list = ((PullToRefreshListView) activity.findViewById(R.id.message_listView)).getRefreshableView();
        // Item rows are the adapter count minus the pull-to-refresh header and any footers.
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
    }

    private void deleteFirst() {
        row(list, 0).performLongClick();
        // The long press opens a dialog, and its textview is the delete action.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview).performClick();
    }

    @Test
    public void listsACategoryAndMarksAMessageViewed() throws Exception {
        openCategory("assistant", 2);
        assertEquals("本期账单已出", text(row(list, 0), R.id.title_text));
        assertEquals("还款成功", text(row(list, 1), R.id.title_text));
        row(list, 0).findViewById(R.id.detial_layout).performClick();
        // Marking a message viewed is a request, so the test waits on the backend state rather
        // than the view.
        BackendServer.idleMainLooperUntil(() -> "viewed".equals(messages.get(0).getAsJsonObject().get("viewedStatus").getAsString()));
        assertEquals("viewed", messages.get(0).getAsJsonObject().get("viewedStatus").getAsString());
    }

    @Test
    public void deletesAMessage() throws Exception {
        openCategory("assistant", 2);
        deleteFirst();
        // The user has four messages in all, two of them in this category, so three remain after
        // one delete.
        BackendServer.idleMainLooperUntil(() -> messages.size() == 3 && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        assertEquals("还款成功", text(row(list, 0), R.id.title_text));
        // msgId 204 is the message that moved up to the front.
        assertEquals(204, messages.get(0).getAsJsonObject().get("msgId").getAsInt());
    }

    @Test
    public void aFailedDeleteKeepsTheMessage() throws Exception {
        openCategory("assistant", 2);
        // Removed only on the server, so the delete fails with "消息不存在" while the list still holds
        // the row.
        messages.remove(0);
        deleteFirst();
        BackendServer.idleMainLooperUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("本期账单已出", text(row(list, 0), R.id.title_text));
    }

    @Test
    public void aListThatFailsShowsTheError() throws Exception {
        // An empty session list invalidates every session, so the list request fails with the
        // login-expired message.
        BackendServer.start().state().add("sessions", new JsonArray());
        openCategory("assistant", 0);
        BackendServer.idleMainLooperUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repliesToAComment() throws Exception {
        openCategory("comment", 1);
        // The mention follows the text after two spaces.
        assertEquals("厉害  @阿呗", text(row(list, 0), R.id.comment_content_text));
        row(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_top_action).performClick();
        EditText edit = (EditText) activity.findViewById(R.id.comment_edit);
        edit.setText("谢谢");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        BackendServer.idleMainLooperUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.reply_success), ShadowToast.getTextOfLatestToast());
        JsonArray comments = BackendServer.start().state().getAsJsonObject("social").getAsJsonArray("comments");
        JsonObject reply = comments.get(comments.size() - 1).getAsJsonObject();
        assertEquals("10001", reply.get("uid").getAsString());
        // The stored reply keeps the mention's user link in backticks; uid 10003 is the commenter
        // being answered.
        assertEquals("谢谢  @阿呗`dmlife://user?uid=10003`", reply.get("comment").getAsString());
    }
}
