package cn.solleza.dmsolution.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmsolution.R;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;
import cn.solleza.projectfoundation.ui.CjjWebActivity;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The solution tab: the robots of the configured groups and the backend's solutions as a carousel of bubbles. */
@RunWith(RobolectricTestRunner.class)
public class SolutionFragmentTest {

    private ActivityController<FragmentActivity> host;
    private View view;

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
        CommonRequest.fetchConfiguration(RuntimeEnvironment.getApplication());
        // The robots come from this configuration group, so the tab waits for it.
        BackendServer.idleMainLooperUntil(() -> ConfigManager.getInstance().getUiConfGroup() != null);
    }

    @After
    public void tearDown() throws Exception {
        // host is set only by showTab, so every test must call it or this throws.
        BackendServer.settle();
        host.destroy();
    }

    private static void signIn(String sessionId) {
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"" + sessionId + "\",\"userToken\":\"t-10001\"}", UserProfile.class));
    }

    /** Hosts the tab as MainActivity does: the fragment added under its class name. */
    private void showTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        Fragment fragment = Fragment.instantiate(activity, SolutionFragment.class.getName(), null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, SolutionFragment.class.getName()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        view = fragment.getView();
    }

    private RecyclerView bubbles() {
        return (RecyclerView) view.findViewById(R.id.bubble_container);
    }

    private Set<String> bubbleTitles() {
        Set<String> titles = new HashSet<>();
        // Only attached children with a solution title count, so this sees just the bubbles laid
        // out at the moment.
        for (int i = 0; i < bubbles().getChildCount(); i++) {
            TextView title = (TextView) bubbles().getChildAt(i).findViewById(R.id.solution_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private TextView text(int id) {
        return (TextView) view.findViewById(id);
    }

    @Test
    public void showsTheUsersSolutionsOfTheDefaultRobotAsBubblesAndTheButtonOfTheCentreOne() throws Exception {
        signIn("s-10001");
        showTab();
        BackendServer.idleMainLooperUntil(() -> !bubbleTitles().isEmpty());

        // Two robots from the configured groups.
        assertEquals(2, ((LinearLayout) view.findViewById(R.id.winkle_robot_container)).getChildCount());
        assertEquals("小还", text(R.id.explanation_title).getText().toString());
        assertEquals("您的借款与还款管家", text(R.id.explanation_sub_title).getText().toString());
        // the default robot's types only (the user's fund solution belongs to the other robot), templates filled in
        Set<String> expected = new HashSet<>();
        expected.add("本期待还 1,250.00 元");
        expected.add("招商银行信用卡账单 3,680.00 元");
        // Compared as a set, so the carousel's order is not asserted.
        assertEquals(expected, bubbleTitles());
        TextView button = text(R.id.bottom_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("立即还款", button.getText().toString());

        // the next bubble scrolled to the centre brings its own button
        RecyclerView bubbles = bubbles();
        View centre = bubbles.getChildAt(0);
        // Scrolling by one bubble's height brings the next bubble to the centre.
        bubbles.smoothScrollBy(0, centre.getHeight());
        BackendServer.idleMainLooperUntil(() -> "代还信用卡".equals(button.getText().toString()));
        assertEquals("代还信用卡", button.getText().toString());

        button.performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CjjWebActivity.class.getName(), started.getComponent().getClassName());
        // The button opens the centre bubble's web page by its relative URL.
        assertEquals("/latteweb/cardRepay", started.getData().getQueryParameter("relativeUrl"));

        // the other robot brings its own group
        ((LinearLayout) view.findViewById(R.id.winkle_robot_container)).getChildAt(1).performClick();
        BackendServer.idleMainLooperUntil(() -> bubbleTitles().contains("昨日收益 12.36 元"));
        assertEquals("小财", text(R.id.explanation_title).getText().toString());
        assertEquals(Collections.singleton("昨日收益 12.36 元"), bubbleTitles());
    }

    @Test
    public void aFailedLoadShowsTheRetryTipAndATapLoadsAgain() throws Exception {
        // The backend rejects this session, so the first load fails.
        signIn("s-expired");
        showTab();
        // The tip view may not exist until a load has failed, hence the null check.
        BackendServer.idleMainLooperUntil(() -> text(R.id.load_fail_tip_text) != null
                && text(R.id.load_fail_tip_text).getVisibility() == View.VISIBLE);
        TextView failTip = text(R.id.load_fail_tip_text);
        assertEquals(View.VISIBLE, failTip.getVisibility());
        assertEquals("加载失败,点击重试", failTip.getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.loading_progress_bar).getVisibility());

        // signed out meanwhile: the tap asks again, as a visitor
        UserInfoProvider.getInstance().clearUserInfo();
        // Tapping the first child retries; signed out by now, the request goes as a visitor and
        // gets the visitor's loan solution.
        bubbles().getChildAt(0).performClick();
        BackendServer.idleMainLooperUntil(() -> !bubbleTitles().isEmpty());
        assertEquals(Collections.singleton("最高可借 50,000 元"), bubbleTitles());
        assertEquals("立即借款", text(R.id.bottom_button).getText().toString());
    }
}
