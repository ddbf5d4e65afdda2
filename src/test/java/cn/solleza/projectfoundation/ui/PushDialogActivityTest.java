package cn.solleza.projectfoundation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.solleza.foundation.R;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.ModelCache;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushDialogActivityTest {

    @Test
    public void seeNowOpensTheLinkThePushCarriesAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoProvider.getInstance().setContext(app);
        ConfigManager.getInstance().setContext(app);
        // Registered once, because the viewUrl's wm module must resolve to CjjWebActivity.
        if (!ModelCache.getInstance().contains("wm")) ModuleLauncher.getInstance().registerModules(app);
        // viewUrl is encoded whole so its own query stays inside it, which leaves relativeUrl
        // encoded twice.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://pushDialog?content=" + Uri.encode("您的还款日即将到来")
                + "&viewUrl=" + Uri.encode("dmlife://wm?relativeUrl=%2Fconsultweb%2FfavourAssets")));
        PushDialogActivity activity = Robolectric.buildActivity(PushDialogActivity.class, push).create().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's views come from the foundation library's R, not this module's.
        assertEquals("您的还款日即将到来", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CjjWebActivity.class.getName(), started.getComponent().getClassName());
        // Each link level decodes once, so %2F reaches the web module as /.
        assertEquals("/consultweb/favourAssets", started.getData().getQueryParameter("relativeUrl"));
        assertTrue(activity.isFinishing());
    }
}
