package com.veltefen.huanbei.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import backend.BackendServer;
import cn.solleza.dmpossession.ui.MessageFragment;
import cn.solleza.dmpossession.ui.PossessionFragment;
import cn.solleza.dmprofile.ui.PortraitFragment;
import cn.solleza.dmsolution.ui.SolutionFragment;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.channel.AppPreferences;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.Gson;
import com.veltefen.huanbei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The shell: from the launcher to the tabs, the tab a link names, the server's tab icons, the cards replacing the assistant. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> shell;

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
        // AppPreferences is a shared instance that outlives a test, so the flag is set again
        // before each one.
        AppPreferences.getInstance().setHbLaunchedFirstTime(false);
    }

    @After
    public void tearDown() throws Exception {
        BackendServer.settle();
        if (shell != null) shell.pause().stop().destroy();
    }

    /**
     * Stores a signed-in user. Tests that expect the user's asset cards call this before the shell
     * or the refresh asks for them.
     */
    private static void signIn() {
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson("{\"uid\":\"10001\",\"sessionId\":\"s-10001\","
                + "\"userToken\":\"t-10001\",\"mobile\":\"13800000001\"}", UserProfile.class));
    }

    private MainActivity open(Intent intent) {
        shell = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Work that setup() posts stays queued on the main looper until it is idled. The shell has
        // to settle on its first tab before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return shell.get();
    }

    /**
     * Each tab button's tag holds the class name of its fragment, which the asserts compare
     * against.
     */
    private static String shownTab(MainActivity activity) {
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.tab_footer);
        return (String) activity.findViewById(tabs.getCheckedRadioButtonId()).getTag();
    }

    @Test
    public void theLauncherIntentReachesTheShellWithTheUsersAssetCards() throws Exception {
        signIn();
        BootActivity boot = Robolectric.buildActivity(BootActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Boot finishes only after its own posted work has run. Its next started intent is then
        // opened as the shell.
        BackendServer.idleMainLooperUntil(boot::isFinishing);
        MainActivity activity = open(shadowOf(boot).getNextStartedActivity());
        assertEquals(PossessionFragment.class.getName(), shownTab(activity));
        PossessionFragment cards = (PossessionFragment) activity.getSupportFragmentManager().findFragmentByTag(PossessionFragment.class.getName());
        assertNotNull(cards);
        RecyclerView pager = (RecyclerView) cards.getView().findViewById(cn.solleza.dmpossession.R.id.viewpager);
        // The cards load after the fragment is shown. Three is the number of asset cards the reset
        // backend gives this user.
        BackendServer.idleMainLooperUntil(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 3);
        assertEquals(3, pager.getAdapter().getItemCount());
    }

    @Test
    public void aLinkPicksItsTabAndTheServersTabIconsAreApplied() throws Exception {
        MainActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appShell/s")));
        assertEquals(SolutionFragment.class.getName(), shownTab(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SolutionFragment.class.getName()).isVisible());

        // A link that arrives while the shell is open comes through onNewIntent and must still
        // switch the shown tab.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appShell/o?_tab_name=p")));
        assertEquals(PortraitFragment.class.getName(), shownTab(activity));

        CommonRequest.fetchConfiguration(activity);
        RadioButton solution = (RadioButton) activity.findViewById(R.id.tab_solution);
        // Index 1 is the top compound drawable. It is set only once the fetched configuration's
        // icon has been applied.
        BackendServer.idleMainLooperUntil(() -> solution.getCompoundDrawables()[1] != null);
        assertNotNull(solution.getCompoundDrawables()[1]);
        // Applying the server's icon leaves the tab's label as it was.
        assertEquals("方案", solution.getText().toString());
    }

    @Test
    public void theAssistantStandsInForThePossessionTabUntilTheUserHasCards() throws Exception {
        MainActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appShell")));
        // With no user signed in, MessageFragment takes the possession tab's place.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName()));

        signIn();
        CommonRequest.refreshUserAssetsSilently(RuntimeEnvironment.getApplication());
        // The swap waits for the silent refresh to answer, so the looper runs until the cards
        // fragment is there.
        BackendServer.idleMainLooperUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(PossessionFragment.class.getName()) != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(PossessionFragment.class.getName()).isAdded());
    }
}
