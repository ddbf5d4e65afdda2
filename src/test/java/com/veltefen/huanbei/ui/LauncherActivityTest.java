package com.veltefen.huanbei.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import backend.BackendServer;
import cn.solleza.projectfoundation.CommonRequest;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Deep links and push clicks: the trampoline routes the link or its extra url, reports a push click, and closes. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the server's reset state, so the statistics array later holds only
        // this test's click.
        server = BackendServer.start();
        server.reset();
    }

    @Test
    public void aDeepLinkOpensItsScreen() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("huanbei://appShell/s"))).setup().get();
        // Robolectric records the started intent instead of launching it, so the test can read its
        // target and data.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.veltefen.huanbei.ui.MainActivity", next.getComponent().getClassName());
        assertEquals("huanbei://appShell/s", next.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPushClickReportsItsStatisticsAndOpensItsUrl() throws Exception {
        Intent push = new Intent().putExtra("url", "dmlife://appDescription").putExtra("statisticData", "{\"title\":\"还款提醒\"}");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, push).setup().get();
        assertEquals(AppIntroductionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The click report reaches the server after the next screen is started, so the main looper
        // runs until exactly one entry is there.
        BackendServer.idleMainLooperUntil(() -> server.state().getAsJsonArray("statistics").size() == 1);
        JsonObject click = server.state().getAsJsonArray("statistics").get(0).getAsJsonObject();
        assertEquals(CommonRequest.msgClickType, click.get("businessType").getAsString());
        // The push's statisticData extra must reach the server as the same raw JSON string, not
        // parsed into fields.
        assertEquals("{\"title\":\"还款提醒\"}", click.get("statisticData").getAsString());
    }
}
