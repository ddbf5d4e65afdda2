package com.beldevel.ui.apply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The signed-in applicant (uid 10001), links opened as the app opens them, the backend's application. */
final class ApplyTestSupport {

    static void signIn() throws Exception {
        BackendServer.start().reset();
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"mobile\":\"13800000001\"}", UserProfile.class));
    }

    static JsonObject application() throws Exception {
        return BackendServer.start().state().getAsJsonObject("loanApplications").getAsJsonObject("10001");
    }

    static <T extends Activity> T open(String link, Class<T> expected) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLauncher.getInstance().launch(from, link);
        return follow(from, expected);
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(cn.solleza.foundation.R.id.dialog_message)).getText().toString();
    }

    static void clickNext(ApplyBaseActivity activity) {
        android.view.ViewGroup bottom = activity.bottomActionsContainer;
        ((android.view.ViewGroup) bottom.getChildAt(bottom.getChildCount() - 1)).getChildAt(0).performClick();
    }
}
