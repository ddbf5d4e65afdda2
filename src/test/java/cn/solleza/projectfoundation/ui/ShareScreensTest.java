package cn.solleza.projectfoundation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The share screens hand their link to ShareManager: the share sheet, or WeChat directly. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

    /**
     * t, d, link and t2 are each encoded so the Chinese text and the link's slashes stay single
     * parameters.
     */
    private static final String LINK = "dmlife://share?t=" + Uri.encode("还呗") + "&d=" + Uri.encode("信用卡还款")
            + "&link=" + Uri.encode("https://campaign.appservices.example/invite") + "&t2=" + Uri.encode("邀请好友");

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoProvider.getInstance().setContext(app);
        ConfigManager.getInstance().setContext(app);
    }

    @Test
    public void shareActivityOpensTheShareSheetAndCloses() {
        // create() is enough, because the sheet is shown during creation and the activity finishes
        // at once.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).create().get();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // The sheet lists four share targets, and a change to ShareManager's list changes this
        // count.
        assertEquals(4, sheet.getListView().getAdapter().getCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareWithBigImageSendsTheLinkToWeChat() {
        ShareWithBigImageActivity activity = Robolectric.buildActivity(ShareWithBigImageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup().get();
        activity.findViewById(R.id.shareToWechatFriendsText).performClick();
        // the share reached WeChat, which the ShareSDK stand-in reports as not installed
        assertEquals(activity.getString(R.string.ssdk_wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
    }
}
