package cn.solleza.dmpossession.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmpossession.R;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The assistant's help page for one module (huanbei://privateMessage): the chat with the module's answers, no notices. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageActivityTest {

    private ActivityController<PrivateMessageActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Reset so each test starts from the fixture answers.
        BackendServer.start().reset();
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"userToken\":\"t-10001\"}", UserProfile.class));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Goes through ModuleLauncher so the route itself is parsed, checks it reaches
     * PrivateMessageActivity, then starts the activity with that very intent.
     */
    private PrivateMessageActivity open(String link) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLauncher.getInstance().launch(from, link);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PrivateMessageActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(PrivateMessageActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Rows without a message_text view are skipped, so only text messages are counted.
     */
    private static List<String> shownMessages(PrivateMessageActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.message_text);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void theRouteOpensTheModulesAnswersWithoutNoticesAndBackCloses() throws Exception {
        // moduleName is Uri-encoded because it holds Chinese characters.
        PrivateMessageActivity activity = open("huanbei://privateMessage?moduleName=" + android.net.Uri.encode("还款") + "&moduleId=repay");
        // Three rows: the two repay answers checked below and one more. The fund module shows only
        // that one.
        BackendServer.idleMainLooperUntil(() -> shownMessages(activity).size() == 3);
        assertEquals(3, shownMessages(activity).size());
        assertTrue(shownMessages(activity).contains("还款日当天22点前还款都不算逾期"));
        assertTrue(shownMessages(activity).contains("可在还款页选择储蓄卡主动还款"));
        assertEquals(View.GONE, activity.findViewById(R.id.notification_linear).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.load_image).getVisibility());
        // the help page has no bottom action
        assertEquals("", ((TextView) activity.findViewById(R.id.bottom_action_btn)).getText().toString());

        View back = activity.findViewById(R.id.title_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aModuleWithoutHelpLeavesTheWelcomeAlone() throws Exception {
        PrivateMessageActivity activity = open("huanbei://privateMessage?moduleName=" + android.net.Uri.encode("基金") + "&moduleId=fund");
        // The first wait proves the loader appeared with the single row, the second that it went
        // away without adding rows.
        BackendServer.idleMainLooperUntil(() -> shownMessages(activity).size() == 1
                && activity.findViewById(R.id.load_image).getVisibility() == View.VISIBLE);
        BackendServer.idleMainLooperUntil(() -> activity.findViewById(R.id.load_image).getVisibility() == View.GONE);
        assertEquals(1, shownMessages(activity).size());
        assertEquals(View.GONE, activity.findViewById(R.id.load_image).getVisibility());
    }
}
