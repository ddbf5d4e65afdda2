package cn.solleza.dmpossession.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmpossession.R;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.ModelCache;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.ContentBlock;
import cn.solleza.projectfoundation.model.UserProfile;
import cn.solleza.projectfoundation.model3.Status;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.ui.CjjWebActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The possession tab: the signed-in user's asset cards from the backend, as a carousel or a grid, with notices and tasks. */
@RunWith(RobolectricTestRunner.class)
public class PossessionFragmentTest {

    /**
     * EventBus finds the handler by its public onEvent name and Status type, so neither may be
     * renamed; posted counts every Status the fragment posts.
     */
    public static class StatusWatcher {
        int posted;

        public void onEvent(Status status) {
            posted++;
        }
    }

    private BackendServer server;
    private ActivityController<BaseActivity> host;
    private View root;

    @Before
    public void setUp() throws Exception {
        // The server is shared across tests and its state is live JSON that tests edit, so reset
        // restores the fixture before each one.
        server = BackendServer.start();
        server.reset();
        signIn("s-10001");
        // The fragment reads the possession UI config, so nothing is shown until it has arrived.
        CommonRequest.fetchConfiguration(RuntimeEnvironment.getApplication());
        BackendServer.idleMainLooperUntil(() -> ConfigManager.getInstance().getUiConfPossession() != null);
    }

    @After
    public void tearDown() throws Exception {
        BackendServer.settle();
        // host stays null when a test fails before show(), and the second test destroys and
        // replaces it.
        if (host != null) host.pause().stop().destroy();
    }

    /**
     * The session id picks the backend reply: "s-expired" gets the expired-session answer; the
     * mobile comes back in the login link.
     */
    private static void signIn(String sessionId) {
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson("{\"uid\":\"10001\",\"sessionId\":\"" + sessionId
                + "\",\"userToken\":\"t-10001\",\"mobile\":\"13800000001\"}", UserProfile.class));
    }

    /** Hosts the fragment as MainActivity does, tagged with its class name. */
    private void show() throws Exception {
        host = Robolectric.buildActivity(BaseActivity.class).setup();
        // commitNow makes the view exist at once, and the tag is what the lookup below finds the
        // fragment by.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PossessionFragment(), PossessionFragment.class.getName()).commitNow();
        root = host.get().getSupportFragmentManager().findFragmentByTag(PossessionFragment.class.getName()).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersAssetCardsWithSummaryNoticesAndTasksAndSwitchesToTheGrid() throws Exception {
        show();
        RecyclerView pager = (RecyclerView) root.findViewById(R.id.viewpager);
        // Cards and notices arrive separately. The pager holds three cards but lays out only two,
        // so the wait is for two children.
        BackendServer.idleMainLooperUntil(() -> pager.getChildCount() >= 2 && ((ViewGroup) root.findViewById(R.id.notificationLayout)).getChildCount() > 0);

        ViewGroup summary = (ViewGroup) root.findViewById(R.id.assetLayout);
        assertEquals(2, summary.getChildCount());
        assertEquals("待还总额(元)", text(summary.getChildAt(0), R.id.title));
        assertEquals("3,150.00", text(summary.getChildAt(0), R.id.value));
        assertEquals("6,850.00", text(summary.getChildAt(1), R.id.value));

        assertEquals(3, pager.getAdapter().getItemCount());
        View repaying = pager.getChildAt(0);
        assertEquals("还呗借款", text(repaying, R.id.assetName));
        assertEquals("尾号6688信用卡", text(repaying, R.id.assetDesp));
        assertEquals("1,050.00", text(repaying, R.id.mainWord));
        assertEquals("3/6期", text(repaying, R.id.specialNote));
        // Only the overdue card shows its operation frame.
        assertEquals(View.GONE, repaying.findViewById(R.id.operationFrame).getVisibility());
        View overdue = pager.getChildAt(1);
        assertEquals("逾期2天", text(overdue, R.id.subWording));
        assertEquals("请尽快还款", text(overdue, R.id.operationTip));
        assertEquals(View.VISIBLE, overdue.findViewById(R.id.operationFrame).getVisibility());

        ViewGroup notices = (ViewGroup) root.findViewById(R.id.notificationLayout);
        assertEquals("12月20日前还款享免息", text(notices.getChildAt(0), R.id.text));
        assertEquals(View.VISIBLE, notices.getChildAt(0).findViewById(R.id.forward).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.taskLayout).getVisibility());
        assertEquals("绑定储蓄卡", text(root, R.id.taskText));
        assertEquals("2", text(root, R.id.taskNum));

        root.findViewById(R.id.taskLayout).performClick();
        assertEquals("/consultweb/bindCard", shadowOf(host.get()).getNextStartedActivity().getData().getQueryParameter("relativeUrl"));
        // The task row hides only after the backend answers, so it is awaited rather than checked
        // at once.
        BackendServer.idleMainLooperUntil(() -> root.findViewById(R.id.taskLayout).getVisibility() == View.GONE);
        assertEquals(View.GONE, root.findViewById(R.id.taskLayout).getVisibility());

        repaying.performClick();
        Intent card = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CjjWebActivity.class.getName(), card.getComponent().getClassName());
        // A card opens CjjWebActivity with that card's own relative URL.
        assertEquals("/consultweb/loans/L101", card.getData().getQueryParameter("relativeUrl"));

        root.findViewById(R.id.message_avatar_icon).performClick();
        Intent help = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(PrivateMessageActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("私人", help.getData().getQueryParameter("moduleName"));

        // more than two cards: the switch shows the grid, with every card
        View layoutSwitch = root.findViewById(R.id.layoutStyleSwitch);
        assertEquals(View.VISIBLE, layoutSwitch.getVisibility());
        layoutSwitch.performClick();
        RecyclerView grid = (RecyclerView) root.findViewById(R.id.gridRecyclerView);
        // The grid holds all three cards, the third being the one the pager never laid out.
        BackendServer.idleMainLooperUntil(() -> pager.getVisibility() == View.GONE && grid.getChildCount() == 3);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("借款申请", text(grid.getChildAt(2), R.id.assetName));
        assertEquals("审核中", text(grid.getChildAt(2), R.id.status));
        assertEquals("预计2小时内完成", text(grid.getChildAt(2), R.id.briefDesc));
        layoutSwitch.performClick();
        BackendServer.idleMainLooperUntil(() -> grid.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, pager.getVisibility());
    }

    @Test
    public void twoCardsGetNoSwitchAndNoCardsTellTheShellToShowTheChat() throws Exception {
        // Removing from this live array changes what the next request returns. Index 2 is the
        // third card, leaving two.
        JsonArray assets = server.state().getAsJsonObject("possessions").getAsJsonObject("10001").getAsJsonArray("assets");
        assets.remove(2);
        show();
        RecyclerView pager = (RecyclerView) root.findViewById(R.id.viewpager);
        BackendServer.idleMainLooperUntil(() -> pager.getChildCount() == 2);
        // Extra idle time lets any delayed update of the switch run before its visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, root.findViewById(R.id.layoutStyleSwitch).getVisibility());
        // The first host goes before a second fragment is shown, since host and root are reused.
        host.pause().stop().destroy();

        StatusWatcher watcher = new StatusWatcher();
        EventBus.getDefault().register(watcher);
        try {
            // Index 1 goes before index 0 so the second index still points at a card.
            assets.remove(1);
            assets.remove(0);
            show();
            BackendServer.idleMainLooperUntil(() -> watcher.posted > 0);
            // Exactly one Status is posted for an empty card list.
            assertEquals(1, watcher.posted);
            assertEquals(0, ((RecyclerView) root.findViewById(R.id.viewpager)).getAdapter().getItemCount());
        } finally {
            // EventBus.getDefault() is process-wide, so the watcher must not outlive this test.
            EventBus.getDefault().unregister(watcher);
        }
    }

    @Test
    public void anExpiredSessionIsToldAndSentToLogin() throws Exception {
        // The login route is resolved through the "passwordLogin" entry, whose title is the
        // activity class. An entry already cached is left as it is.
        if (!ModelCache.getInstance().contains("passwordLogin")) {
            // the login screen joins the build later; its host as the manifest will register it
            ContentBlock login = new ContentBlock();
            login.title = "cn.solleza.dmlogin.ui.LoginActivity";
            ModelCache.getInstance().put("passwordLogin", login);
        }
        signIn("s-expired");
        show();
        BackendServer.idleMainLooperUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(host.get()).getNextStartedActivity();
        // The link carries isGoBack=true and the mobile saved by signIn.
        assertEquals("dmlife://passwordLogin?isGoBack=true&mobile=13800000001", login.getDataString());
        // After the expired session no cards are shown.
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.viewpager)).getAdapter().getItemCount());
    }
}
