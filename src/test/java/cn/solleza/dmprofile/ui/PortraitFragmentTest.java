package cn.solleza.dmprofile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.ModelCache;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.ContentBlock;
import cn.solleza.projectfoundation.model.UserProfile;
import cn.solleza.projectfoundation.ui.CjjWebActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Me tab: who is signed in, the account menu, and the badges the backend gives its items. */
@RunWith(RobolectricTestRunner.class)
public class PortraitFragmentTest {

    private ActivityController<FragmentActivity> host;
    private View view;

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
        if (!ModelCache.getInstance().contains("passwordLogin")) {
            // the login screen joins the build later; its host as the manifest will register it
            ContentBlock login = new ContentBlock();
            login.title = "cn.solleza.dmlogin.ui.LoginActivity";
            ModelCache.getInstance().put("passwordLogin", login);
        }
        CommonRequest.fetchConfiguration(RuntimeEnvironment.getApplication());
        BackendServer.idleMainLooperUntil(() -> !ConfigManager.getInstance().getUrlHelpCenter().isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        BackendServer.settle();
        host.destroy();
    }

    /** Hosts the tab as MainActivity does: the fragment added under its class name. */
    private void showTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        Fragment fragment = Fragment.instantiate(activity, PortraitFragment.class.getName(), null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, PortraitFragment.class.getName()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        view = fragment.getView();
    }

    private TextView text(int id) {
        return (TextView) view.findViewById(id);
    }

    /** The menu's item views, group by group. */
    private List<List<View>> menu() {
        List<List<View>> groups = new ArrayList<>();
        ViewGroup content = (ViewGroup) view.findViewById(R.id.profileContent);
        for (int i = 0; i < content.getChildCount(); i++) {
            View group = content.getChildAt(i).findViewById(R.id.group);
            if (group == null) continue;
            List<View> items = new ArrayList<>();
            for (int j = 0; j < ((ViewGroup) group).getChildCount(); j++) items.add(((ViewGroup) group).getChildAt(j));
            groups.add(items);
        }
        return groups;
    }

    private List<List<String>> menuTitles() {
        List<List<String>> titles = new ArrayList<>();
        for (List<View> group : menu()) {
            List<String> names = new ArrayList<>();
            for (View item : group) names.add(((TextView) item.findViewById(R.id.itemTitle)).getText().toString());
            titles.add(names);
        }
        return titles;
    }

    private View bankCardItem() {
        return menu().get(0).get(0);
    }

    @Test
    public void showsTheSignedInUserTheAccountMenuAndTheBadgesOfTheBackend() throws Exception {
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"userToken\":\"t-10001\",\"mobile\":\"13800000001\",\"nickname\":\"还呗用户\"}",
                UserProfile.class));
        showTab();

        assertEquals("还呗用户", text(R.id.nickname).getText().toString());
        assertEquals("138****0001", text(R.id.phoneNum).getText().toString());
        // no picture of their own: the highlighted avatar, decoded from the app's resources
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
        BackendServer.idleMainLooperUntil(() -> avatar.getDrawable() != null);
        assertNotNull(avatar.getDrawable());
        assertEquals(Arrays.asList(Arrays.asList("我的银行卡", "账户与安全"), Arrays.asList("意见反馈", "帮助中心", "关于我们")), menuTitles());

        // the user's bank-card badge is a count: the number beside "我的银行卡"
        BackendServer.idleMainLooperUntil(() -> bankCardItem().findViewById(R.id.num_view).getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) bankCardItem().findViewById(R.id.num_text)).getText().toString());
        assertEquals(View.GONE, bankCardItem().findViewById(R.id.des_text).getVisibility());

        menu().get(1).get(1).performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CjjWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/consultweb/helpCenter", started.getData().getQueryParameter("relativeUrl"));
    }

    @Test
    public void signedOutItOffersTheLoginAndShowsTheDevicesBadges() throws Exception {
        UserInfoProvider.getInstance().clearUserInfo();
        showTab();

        assertEquals("登录/注册", text(R.id.nickname).getText().toString());
        assertEquals(View.GONE, text(R.id.phoneNum).getVisibility());
        BackendServer.idleMainLooperUntil(() -> bankCardItem().findViewById(R.id.des_text).getVisibility() == View.VISIBLE);
        assertEquals("绑卡领红包", ((TextView) bankCardItem().findViewById(R.id.des_text)).getText().toString());

        // an item for members leads to the login first
        bankCardItem().performClick();
        assertEquals("dmlife://passwordLogin", shadowOf(host.get()).getNextStartedActivity().getDataString());
        view.findViewById(R.id.userInfo).performClick();
        assertEquals("passwordLogin", shadowOf(host.get()).getNextStartedActivity().getData().getHost());
    }

    @Test
    public void badgesArrivingAfterTheAppIsLeftAreStillKept() throws Exception {
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"userToken\":\"t-10001\",\"mobile\":\"13800000001\"}", UserProfile.class));
        UserInfoProvider.getInstance().setBnnkCardDes("");
        showTab();
        host.pause().stop().destroy();
        BackendServer.idleMainLooperUntil(() -> "2".equals(UserInfoProvider.getInstance().getBnnkCardDes()));
        BackendServer.settle();
        assertEquals("2", UserInfoProvider.getInstance().getBnnkCardDes());
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
    }
}
