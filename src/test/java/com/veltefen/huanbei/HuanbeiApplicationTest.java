package com.veltefen.huanbei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import backend.BackendServer;
import cn.solleza.projectfoundation.device.DeviceIdProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltefen.cjjanalytics.core.AnalyticsConfig;
import com.veltefen.huanbei.ui.AppIntroductionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start turns analytics on: an opened screen's page events carry its page id and this device's cjjId to /stats/shoot. */
@RunWith(RobolectricTestRunner.class)
public class HuanbeiApplicationTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.reset();
    }

    /**
     * Returns the record of the given event on the intro page, or null; records from other pages
     * are skipped.
     */
    private JsonObject record(String event) {
        for (JsonElement element : server.state().getAsJsonArray("statsRecords")) {
            JsonObject record = element.getAsJsonObject();
            if (event.equals(record.get("event").getAsString()) && "intro".equals(record.get("pageId").getAsString())) return record;
        }
        return null;
    }

    @Test
    public void anOpenedScreenRecordsItsPageEventsAndTheyReachTheBackend() throws Exception {
        // Opening the screen by its own link gives its events the page id "intro".
        ActivityController<AppIntroductionActivity> screen = Robolectric.buildActivity(AppIntroductionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appDescription"))).setup();
        // the collection settings from /stats/config let events go out on mobile data; leaving the app sends them
        BackendServer.idleMainLooperUntil(() -> !AnalyticsConfig.getInstance().getSettings().isWifiOnly());
        // Pausing and stopping the only screen ends the session and sends what was collected.
        screen.pause().stop();
        // $session_end comes only when the session closes, so by then the earlier page events have
        // also been sent.
        BackendServer.idleMainLooperUntil(() -> record("$session_end") != null);
        JsonObject sessionBegin = record("$session_begin");
        // sessionBegin is taken without a null check: the session end implies a recorded begin.
        assertEquals(DeviceIdProvider.getCjjId(RuntimeEnvironment.getApplication()), sessionBegin.get("cjjId").getAsString());
        assertTrue(record("$page_load") != null);
    }
}
