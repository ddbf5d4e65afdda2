package cn.solleza.dmprofile.ui;

import static cn.solleza.dmprofile.ui.MyBankCardActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback (dmlife://feedbackDetail): text and pictures sent with the device info; an empty one or a picture twice refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson("{\"uid\":\"10001\",\"sessionId\":\"s-10001\"}", UserProfile.class));
    }

    /**
     * Answers the picker's for-result intent with the file's URI, as a gallery would.
     */
    private static void pick(FeedbackDetailActivity activity, File picture) {
        activity.findViewById(R.id.select_image_button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void textAndAPictureAreSentAndEmptyOrRepeatedOnesRefused() throws Exception {
        FeedbackDetailActivity activity = open("dmlife://feedbackDetail", FeedbackDetailActivity.class);
        // An empty submit is refused with feedback_input_tip before any request.
        activity.findViewById(R.id.feedback_submit).performClick();
        assertEquals(activity.getString(R.string.feedback_input_tip), ShadowToast.getTextOfLatestToast());

        File picture = new File(activity.getCacheDir(), "receipt.png");
        // A real 60x40 PNG, so the picked file can be read as an image.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
        pick(activity, picture);
        // The same file picked twice is refused with duplicated_image and kept only once.
        pick(activity, picture);
        assertEquals(activity.getString(R.string.duplicated_image), ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.my_advice_txt)).setText("还款后额度没有恢复");
        activity.findViewById(R.id.feedback_submit).performClick();
        JsonArray feedbacks = BackendServer.start().state().getAsJsonArray("feedbacks");
        // Live state: wait until the request has added exactly one feedback.
        BackendServer.idleMainLooperUntil(() -> feedbacks.size() == 1);
        JsonObject info = feedbacks.get(0).getAsJsonObject().getAsJsonObject("additionalInfo");
        assertEquals("还款后额度没有恢复", info.get("feedbackInfo").getAsString());
        assertTrue(info.get("feedbackPhoto1").getAsString().length() > 0);
        // The repeated picture was not kept, so there is no second photo.
        assertTrue(!info.has("feedbackPhoto2"));
    }
}
