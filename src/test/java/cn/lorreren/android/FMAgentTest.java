package cn.lorreren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Looper;

import backend.BackendServer;
import cn.solleza.projectfoundation.channel.RiskSession;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device fingerprint the app starts: the profiles its collectors upload, the black box, the crash report. */
@RunWith(RobolectricTestRunner.class)
public class FMAgentTest {

    // the profiles (types 3 build, 4 base, 5 app) the backend has decrypted for this start's session
    private static JsonObject collected() throws Exception {
        BackendServer server = BackendServer.start();
        JsonObject profiles = server.state().getAsJsonObject("fingerprints");
        // Waits until all three profile types are stored for this start's session id. The check
        // reads under the server's lock.
        BackendServer.idleMainLooperUntil(() -> {
            synchronized (server) {
                return profiles.has(FMAgent.getSessionId()) && profiles.getAsJsonObject(FMAgent.getSessionId()).size() == 3;
            }
        });
        return profiles.getAsJsonObject(FMAgent.getSessionId());
    }

    @Test
    public void startUploadsTheDeviceProfile() throws Exception {
        JsonObject profile = collected();
        assertEquals(Build.MODEL, profile.getAsJsonObject("3").get("model").getAsString());
        // The build profile must carry the partner name huanbei.
        assertEquals("huanbei", profile.getAsJsonObject("3").get("partner").getAsString());
        assertTrue(profile.getAsJsonObject("4").get("resolution").getAsString().matches("\\d+x\\d+"));
    }

    @Test
    public void blackBoxAfterCollection() throws Exception {
        // Collection is waited for first, so the black box read by RiskSession.init is expected to
        // be filled.
        collected();
        RiskSession.init(RuntimeEnvironment.getApplication());
        assertFalse(RiskSession.blackBox.isEmpty());
    }

    @Test
    public void uncaughtExceptionSendsItsReport() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        // Calls the main thread's installed handler directly, so no thread actually dies.
        main.getUncaughtExceptionHandler().uncaughtException(main, new IllegalStateException("崩溃"));
        BackendServer server = BackendServer.start();
        JsonArray reports = server.state().getAsJsonArray("crashReports");
        // Only the newest report counts, and only when its session_id matches this start. This
        // skips reports left by earlier tests.
        BackendServer.idleMainLooperUntil(() -> {
            synchronized (server) {
                return reports.size() > 0 && reports.get(reports.size() - 1).getAsJsonObject().get("session_id").getAsString().equals(FMAgent.getSessionId());
            }
        });
        JsonObject report = reports.get(reports.size() - 1).getAsJsonObject();
        assertTrue(report.get("data").getAsString().startsWith("java.lang.IllegalStateException: 崩溃"));
        // deviceinfo starts with the model and the SDK level joined by "^^", for example
        // "Pixel^^28".
        assertTrue(report.get("deviceinfo").getAsString().startsWith(Build.MODEL + "^^" + Build.VERSION.SDK_INT));
    }
}
