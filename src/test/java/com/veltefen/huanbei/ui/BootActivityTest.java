package com.veltefen.huanbei.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.projectfoundation.channel.AppPreferences;
import cn.solleza.projectfoundation.channel.RiskSession;

import com.veltefen.huanbei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash screen from the launcher intent: its picture and countdown, the client configuration, the upgrade check, then the next screen. */
@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.reset();
    }

    private static BootActivity launch() {
        // The intent is the same as the launcher's, aimed at the app's package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.veltefen.huanbei");
        return Robolectric.buildActivity(BootActivity.class, launcher).setup().get();
    }

    @Test
    public void firstRunOpensTheIntroductionAfterTheSplash() throws Exception {
        BootActivity activity = launch();
        // On a first run there is no countdown; after the client configuration and upgrade check,
        // boot hands on to the introduction.
        BackendServer.idleMainLooperUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(AppIntroductionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // This value comes from the client configuration the backend returned during boot.
        assertEquals("https://help.appservices.example/forget-mobile-password", RiskSession.sharedState.getForgetMobilePwdUrl());
    }

    @Test
    public void laterRunsShowThePictureAndItsCountdownThenTheShell() throws Exception {
        // A later run shows the picture with its countdown.
        AppPreferences.getInstance().setHbLaunchedFirstTime(false);
        BootActivity activity = launch();
        TextView skip = (TextView) activity.findViewById(R.id.jumpText);
        BackendServer.idleMainLooperUntil(() -> skip.getText().toString().startsWith("跳过"));
        // The countdown starts at 3.
        assertEquals("跳过 3", skip.getText().toString());
        BackendServer.idleMainLooperUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.veltefen.huanbei.ui.MainActivity", next.getComponent().getClassName());
        // The shell opens through its dmlife link.
        assertEquals("dmlife://appShell", next.getDataString());
    }

    @Test
    public void leavingDuringTheCountdownOpensNothing() throws Exception {
        AppPreferences.getInstance().setHbLaunchedFirstTime(false);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.veltefen.huanbei");
        ActivityController<BootActivity> controller = Robolectric.buildActivity(BootActivity.class, launcher).setup();
        TextView skip = (TextView) controller.get().findViewById(R.id.jumpText);
        BackendServer.idleMainLooperUntil(() -> skip.getText().toString().startsWith("跳过"));
        // Destroying the screen mid-countdown must cancel the pending hand-on.
        controller.pause().stop().destroy();
        // The wait is 4500 ms of real time, longer than the 3 s countdown, so a timer left running
        // would have fired.
        long gone = System.currentTimeMillis() + 4500;
        BackendServer.idleMainLooperUntil(() -> System.currentTimeMillis() > gone);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void decliningAnOfferedUpgradeGoesOn() throws Exception {
        // A latest version of 2 makes the backend offer an upgrade.
        server.state().getAsJsonObject("latestVersion").addProperty("innerAppVersion", 2);
        AppPreferences.getInstance().setHbLaunchedFirstTime(false);
        BootActivity activity = launch();
        BackendServer.idleMainLooperUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本,点击升级更新", shadowOf(dialog).getMessage().toString());
        // Declining lets boot continue to the shell.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        BackendServer.idleMainLooperUntil(activity::isFinishing);
        assertEquals("com.veltefen.huanbei.ui.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForcedUpgradeCannotBeDeclinedAndDownloadsTheNewVersion() throws Exception {
        // This is a first run, and the forced offer still appears.
        server.state().getAsJsonObject("latestVersion").addProperty("innerAppVersion", 2);
        // forceUpgrade is a string "1", as the backend sends it.
        server.state().getAsJsonObject("latestVersion").addProperty("forceUpgrade", "1");
        BootActivity activity = launch();
        BackendServer.idleMainLooperUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A forced upgrade hides the decline button.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the download request be queued.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) activity.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The APK is fetched from the backend's own address.
        assertEquals(server.url("/download/huanbei.apk"), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
