package cn.solleza.dmpossession.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmpossession.R;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.ui.CjjWebActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The assistant chat (小拿对话): the welcome line, then the inbox the backend keeps for the user, fetched after the last one seen. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    private BackendServer server;
    private ActivityController<BaseActivity> host;
    private MessageFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Settles the backend before tearing down the host. host is null if a test never called
        // show().
        BackendServer.settle();
        if (host != null) host.pause().stop().destroy();
    }

    /** Hosts the fragment as MainActivity does, tagged with its class name. */
    private void show() {
        host = Robolectric.buildActivity(BaseActivity.class).setup();
        // commitNow adds the fragment at once, so it can be found by tag on the next line.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MessageFragment(), MessageFragment.class.getName()).commitNow();
        fragment = (MessageFragment) host.get().getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName());
    }

    private List<String> shownMessages() {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        // Counts only laid-out rows, and skips rows without a message_text. The counts below rely
        // on every message row being on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.message_text);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private String bottomAction() {
        return ((TextView) fragment.getView().findViewById(R.id.bottom_action_btn)).getText().toString();
    }

    @Test
    public void showsTheUsersInboxAfterTheWelcomeAndLaterOnlyWhatIsNew() throws Exception {
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"userToken\":\"t-10001\"}", UserProfile.class));
        show();
        // 3 rows are the welcome plus the two inbox messages. The bottom action stays empty until
        // the last message's action has loaded.
        BackendServer.idleMainLooperUntil(() -> shownMessages().size() == 3 && !bottomAction().isEmpty());
        assertEquals(3, shownMessages().size());
        assertEquals(true, shownMessages().contains("Hi，我是您的信贷助手！"));
        assertEquals(true, shownMessages().containsAll(java.util.Arrays.asList("您本期应还1,050.00元", "额度已提升至10,000元")));
        ViewGroup notices = (ViewGroup) fragment.getView().findViewById(R.id.notification_linear);
        assertEquals("还款日将至，请按时还款", ((TextView) notices.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // the last message's action is the bottom button
        assertEquals("去借款", bottomAction());
        fragment.getView().findViewById(R.id.bottom_action_btn).performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CjjWebActivity.class.getName(), started.getComponent().getClassName());
        // The borrow page is opened in CjjWebActivity through its relativeUrl parameter.
        assertEquals("/consultweb/borrow", started.getData().getQueryParameter("relativeUrl"));

        // back on the tab: asks for the messages after the newest one it keeps, so only the new one is added
        server.state().getAsJsonObject("inbox").getAsJsonObject("msgs").getAsJsonArray("10001").add(new JsonParser().parse(
                "{\"mid\":13,\"content\":\"还款成功\",\"templateId\":\"repaid\",\"action\":{\"text\":\"查看账单\",\"url\":\"dmlife://wm?relativeUrl=%2Fconsultweb%2Fbill\"}}"));
        // Adds message 13 to the live inbox, then calls onHiddenChanged(false) as a tab switch
        // does. The fetch asks only for messages after the newest kept.
        fragment.onHiddenChanged(false);
        // 4 rows are the previous 3 plus the single new one, with nothing repeated.
        BackendServer.idleMainLooperUntil(() -> shownMessages().size() == 4);
        assertEquals(4, shownMessages().size());
        assertEquals(true, shownMessages().contains("还款成功"));
        assertEquals("查看账单", bottomAction());
    }

    @Test
    public void aSignedOutUserGetsTheGuestInbox() throws Exception {
        UserInfoProvider.getInstance().clearUserInfo();
        show();
        // A signed-out user gets the welcome plus one guest message, so 2 rows.
        BackendServer.idleMainLooperUntil(() -> shownMessages().size() == 2 && !bottomAction().isEmpty());
        assertEquals(true, shownMessages().contains("登录后可查看您的专属消息"));
        assertEquals("立即登录", bottomAction());
    }
}
