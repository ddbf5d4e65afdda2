package cn.solleza.dmprofile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

/** What the social pages' tests share: user 10001 signed in, a page opened by its link, a list's rows. */
final class SocialTests {

    /**
     * Resets the backend, then signs user 10001 in, and returns the social state of that fresh
     * backend.
     */
    static JsonObject signIn() throws Exception {
        BackendServer.start().reset();
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"userToken\":\"t-10001\",\"nickname\":\"还呗用户\"}", UserProfile.class));
        return BackendServer.start().state().getAsJsonObject("social");
    }

    static <T extends Activity> T open(String link, Class<T> expected) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLauncher.getInstance().launch(from, link);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built with the started intent, so the link's data and extras reach the screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The i-th item's row as the list shows it (header rows aside). */
    static View row(ListView list, int i) {
        // A null convert view builds a fresh row from the current data, so a row taken earlier
        // does not follow later changes.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
