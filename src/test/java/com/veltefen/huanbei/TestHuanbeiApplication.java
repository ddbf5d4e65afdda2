package com.veltefen.huanbei;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Process;

import backend.BackendServer;

import cn.solleza.projectfoundation.loading.PushInitializer;

import com.veltefen.cjjanalytics.core.ActivityTracker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The app under Robolectric (robolectric.properties names it): the stand-in backend runs before the app starts, as
 * the real servers do, so every address the app takes at start goes there; each test is a fresh start of the
 * process, so no activity or session of an earlier test is left and push starts with this test's app; and the process is listed as running, as
 * Android lists it (Robolectric lists none).
 */
public class TestHuanbeiApplication extends HuanbeiApplication {

    @Override
    public void onCreate() {
        try {
            // This must come before super.onCreate, so every address the app reads at start
            // already points to the running backend.
            BackendServer.start();
            Field push = PushInitializer.class.getDeclaredField("instance");
            push.setAccessible(true);
            // Clearing the static instance makes the push setup run again with this test's
            // application.
            push.set(null, null);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The tracker outlives each test, so leftover activities and an open session are dropped
        // here.
        ActivityTracker.getInstance().getActivities().clear();
        ActivityTracker.getInstance().setSessionActive(false);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(getPackageName(), Process.myPid(), null);
        // Code that checks whether its own process is running would find none without this.
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        super.onCreate();
    }
}
