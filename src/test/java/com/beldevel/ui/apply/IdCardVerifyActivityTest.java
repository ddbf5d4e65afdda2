package com.beldevel.ui.apply;

import static com.beldevel.ui.apply.ApplyTestSupport.application;
import static com.beldevel.ui.apply.ApplyTestSupport.camera;
import static com.beldevel.ui.apply.ApplyTestSupport.deliverResult;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import backend.BackendServer;

import com.beldevel.R;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ID card step (huanbei://IDCardVerify): both sides scanned through the SenseTime stand-in, then uploaded. */
@RunWith(RobolectricTestRunner.class)
public class IdCardVerifyActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test supplies its own back picture: a real one for a good scan, other bytes for a
        // refused one.
        ApplyTestSupport.signIn();
        camera("idcard_front.jpg", ApplyTestSupport.picture());
        camera("idcard_front.txt", "name=张三\nid=110101199001011234\naddress=北京市东城区".getBytes(StandardCharsets.UTF_8));
        camera("idcard_back.txt", "authority=北京市公安局东城分局\nvalidity=2015.01.02-2035.01.02".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Shoots the front and then the back. deliverResult follows each click, before the next side
     * is shot.
     */
    private static IdCardVerifyActivity scanBothSides() throws Exception {
        IdCardVerifyActivity activity = ApplyTestSupport.enterStep("IDENTIFICATION_NO_ST", IdCardVerifyActivity.class);
        activity.findViewById(R.id.id_card_shoot_front).performClick();
        deliverResult(activity);
        activity.findViewById(R.id.id_card_shoot_back).performClick();
        deliverResult(activity);
        return activity;
    }

    @Test
    public void scanThenUpload() throws Exception {
        camera("idcard_back.jpg", ApplyTestSupport.picture());
        IdCardVerifyActivity activity = scanBothSides();
        assertEquals("110101199001011234", ((TextView) activity.findViewById(R.id.id_card_id_num)).getText().toString());
        assertEquals("2015.01.02-2035.01.02", ((TextView) activity.findViewById(R.id.id_card_create_card_time)).getText().toString());

        ApplyTestSupport.clickNext(activity);
        BackendServer.idleMainLooperUntil(activity::isFinishing);
        // The upload is accepted and the application moves on to the face step. issueGroup holds
        // the back side's authority.
        assertEquals("PHOTO_ST", application().get("currentStep").getAsString());
        assertEquals("北京市公安局东城分局", application().getAsJsonObject("submitted")
                .getAsJsonObject("IDENTIFICATION_NO_ST").get("issueGroup").getAsString());
    }

    @Test
    public void backendRefusesWithoutBothSides() throws Exception {
        // The back side's scan text is still present, but with these bytes the server refuses the
        // upload.
        camera("idcard_back.jpg", "no card in sight".getBytes(StandardCharsets.UTF_8));
        IdCardVerifyActivity activity = scanBothSides();
        ApplyTestSupport.clickNext(activity);
        // The refusal arrives asynchronously, so wait for a dialog before reading it.
        BackendServer.idleMainLooperUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertEquals("请上传清晰的身份证正反面照片", ApplyTestSupport.dialogMessage());
        // The refused upload leaves the step where it was.
        assertEquals("IDENTIFICATION_NO_ST", application().get("currentStep").getAsString());
    }

    @Test
    public void fallbackCaptureReadByTheServer() throws Exception {
        // scans always failing: the manual capture, read by the server
        cn.solleza.foundation.preferences.PrefsStore.putInt(org.robolectric.RuntimeEnvironment.getApplication(), "ID_OCR_failed_time_threshold", -1);
        camera("idcard_front.jpg", ApplyTestSupport.printedCard("name", "李四", "id", "11010119900307663X", "address", "北京市西城区"));
        camera("idcard_back.jpg", ApplyTestSupport.printedCard("authority", "北京市公安局西城分局", "validity", "2016.03.07-2036.03.07"));
        IdCardVerifyActivity activity = scanBothSides();
        // The fields come from the server's reading of the printed pictures, not from the .txt
        // files set up earlier, and they arrive asynchronously.
        BackendServer.idleMainLooperUntil(() -> ((TextView) activity.findViewById(R.id.id_card_create_card_time)).length() > 0);
        assertEquals("李四", ((TextView) activity.findViewById(R.id.id_card_name)).getText().toString());
        assertEquals("2016.03.07-2036.03.07", ((TextView) activity.findViewById(R.id.id_card_create_card_time)).getText().toString());

        ApplyTestSupport.clickNext(activity);
        BackendServer.idleMainLooperUntil(activity::isFinishing);
        // The submitted number is the one printed on the picture, with its trailing X kept.
        assertEquals("11010119900307663X", application().getAsJsonObject("submitted")
                .getAsJsonObject("IDENTIFICATION_NO_ST").get("identificationNo").getAsString());
    }
}
