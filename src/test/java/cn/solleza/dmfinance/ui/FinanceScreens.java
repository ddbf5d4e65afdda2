package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import backend.BackendServer;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.solleza.dmfinance.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The finance screens' tests start here: a fresh backend, the app's configuration, a user signed in with the session given. */
final class FinanceScreens {

    /**
     * Every call resets the backend, so no state carries over between tests. A null session saves
     * no user and leaves a guest; any other value is stored for uid 10001, and tests pass
     * "expired" to get a session the backend turns down.
     */
    static void start(String sessionId) throws Exception {
        BackendServer.start().reset();
        CommonRequest.fetchConfiguration(RuntimeEnvironment.getApplication());
        // The configuration arrives asynchronously, and screens read periods and fund types from
        // ConfigManager. Only the periods are waited for, as the sign that it has landed.
        BackendServer.idleMainLooperUntil(() -> ConfigManager.getInstance().getFinancePeriods() != null);
        if (sessionId != null) {
            UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                    "{\"uid\":\"10001\",\"sessionId\":\"" + sessionId + "\",\"userToken\":\"t-10001\"}", UserProfile.class));
        }
    }

    /** The intent the app's router starts for the link, checked to open the screen expected. */
    static Intent route(String link, Class<? extends Activity> screen) {
        // A plain activity serves only as the launch origin, so the router's intent is captured
        // from its shadow instead of being run.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLauncher.getInstance().launch(from, link);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails here if the link routes elsewhere, before a test builds the wrong screen from the
        // intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The SMS confirmation screen the intent opens, confirmed with the code the backend sent for the order. Once it has
     * finished it is destroyed, its window gone: its countdown runs on for a minute and would lay the window out in a later test.
     */
    static VCodeVerifyActivity confirmBySms(Intent intent) throws Exception {
        ActivityController<VCodeVerifyActivity> screen = Robolectric.buildActivity(VCodeVerifyActivity.class, intent).setup();
        // The code is read from the first order in the backend state, so the order being confirmed
        // has to be the first one.
        JsonArray orders = BackendServer.start().state().getAsJsonObject("trade").getAsJsonArray("orders");
        ((EditText) screen.get().findViewById(R.id.vcodeInput)).setText(orders.get(0).getAsJsonObject().get("smsCode").getAsString());
        screen.get().findViewById(R.id.submit_button).performClick();
        // The screen finishes itself once the code is accepted; a rejected code leaves this wait
        // unmet.
        BackendServer.idleMainLooperUntil(screen.get()::isFinishing);
        screen.pause().stop().destroy();
        // The activity returned is already destroyed, fit only for checking what it did.
        return screen.get();
    }
}
