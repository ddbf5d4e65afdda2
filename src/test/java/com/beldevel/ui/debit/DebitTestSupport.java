package com.beldevel.ui.debit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;

import com.beldevel.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The signed-in borrower (uid 10001), links opened as the app opens them. */
final class DebitTestSupport {

    /**
     * Resets the backend and signs in uid 10001. The returned object is the backend's live state:
     * edits to it change later answers, and reads see what the app did.
     */
    static JsonObject signIn() throws Exception {
        BackendServer.start().reset();
        // This stores the profile, so the app's requests go out as uid 10001 with session s-10001.
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"mobile\":\"13800000001\"}", UserProfile.class));
        return BackendServer.start().state();
    }

    static <T extends Activity> T open(String link, Class<T> expected) {
        // A blank activity is the source, so the start that the launcher makes is recorded on its
        // shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLauncher.getInstance().launch(from, link);
        return follow(from, expected);
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // If nothing was started, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The test fails if the link routed to a different screen.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The code the stand-in backend sent last. */
    static String sentCode() throws Exception {
        JsonObject codes = BackendServer.start().state().getAsJsonObject("loanVcodes");
        // Waits until the backend has stored a code.
        BackendServer.idleMainLooperUntil(() -> codes.size() > 0);
        // the answer that issued it reaches the screen a moment after the backend keeps the code
        BackendServer.settle();
        return codes.entrySet().iterator().next().getValue().getAsJsonObject().get("code").getAsString();
    }

    /** Borrows through the confirm screen, which is left finished. */
    static DebitConfirmActivity borrow(int principal, int stages) throws Exception {
        // Coupon CP1 and card C1 go with every borrow.
        DebitConfirmActivity confirm = open("huanbei://debitConfirm?couponId=CP1&couponType=CASH&creditCardId=C1&principle=" + principal + "&stage=" + stages, DebitConfirmActivity.class);
        confirm.findViewById(R.id.vcode_button).performClick();
        ((android.widget.EditText) confirm.findViewById(R.id.vcode_input)).setText(sentCode());
        confirm.findViewById(R.id.commit_button).performClick();
        // The screen finishes once the order is placed, so callers can read the order from the
        // state right away.
        BackendServer.idleMainLooperUntil(confirm::isFinishing);
        return confirm;
    }

    static String dialogMessage() throws Exception {
        // Only a dialog that has the foundation's message view counts; any other dialog is not
        // matched.
        BackendServer.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(cn.solleza.foundation.R.id.dialog_message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.solleza.foundation.R.id.dialog_message)).getText().toString();
    }
}
