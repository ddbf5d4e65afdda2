package com.beldevel.ui.apply;

import static com.beldevel.ui.apply.ApplyTestSupport.application;
import static com.beldevel.ui.apply.ApplyTestSupport.camera;
import static com.beldevel.ui.apply.ApplyTestSupport.deliverResult;
import static com.beldevel.ui.apply.ApplyTestSupport.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.beldevel.R;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The face step: SenseTime (huanbei://liveDetectSt) or YITU (huanbei://liveDetect) liveness, the upload, the result screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetectActivityTest {

    @Before
    public void setUp() throws Exception {
        ApplyTestSupport.signIn();
    }

    /**
     * Waits for the success dialog, checks its text and confirms it. The face screen must then be
     * finishing.
     */
    private static void nextAfterSuccess(LiveDetectActivity activity) throws Exception {
        // isShowing is checked too, because after a retry the latest dialog can still be the
        // earlier failure one.
        BackendServer.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.face_detect_success_tip), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(cn.solleza.foundation.R.id.dialog_positive).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void senseTimeLiveness() throws Exception {
        // Without face.jpg the liveness fails, as the YITU test shows on its first attempt.
        camera("face.jpg", ApplyTestSupport.picture());
        LiveDetectActivity activity = ApplyTestSupport.enterStep("PHOTO_ST", LiveDetectActivity.class);
        ApplyTestSupport.clickNext(activity);
        deliverResult(activity);
        nextAfterSuccess(activity);
        assertEquals("CREDIT_CARD", application().get("currentStep").getAsString());
        // The SenseTime step uploads exactly one query image.
        assertEquals(1, application().getAsJsonObject("submitted").getAsJsonObject("PHOTO_ST").getAsJsonArray("queryImages").size());

        // the step done, the entry shows its result; next goes on with what was recorded
        LiveDetectResultActivity done = ApplyTestSupport.enterStep("PHOTO_ST", LiveDetectResultActivity.class);
        ApplyTestSupport.clickNext(done);
        BackendServer.idleMainLooperUntil(done::isFinishing);
        assertEquals("CREDIT_CARD", application().get("currentStep").getAsString());
    }

    @Test
    public void yituLivenessRetried() throws Exception {
        // Replaces the step at index 3 of the server's loanSteps with PHOTO_YT, so entering that
        // step uses the YITU variant.
        BackendServer.start().state().getAsJsonArray("loanSteps").set(3, new JsonPrimitive("PHOTO_YT"));
        LiveDetectActivity activity = ApplyTestSupport.enterStep("PHOTO_YT", LiveDetectActivity.class);
        ApplyTestSupport.clickNext(activity);
        deliverResult(activity);
        // There is no face picture yet, so the first attempt fails.
        assertEquals(activity.getString(R.string.face_detect_fail_tip), dialogMessage());

        camera("face.jpg", ApplyTestSupport.picture());
        // Confirming the failure dialog starts a new attempt, which now finds the picture.
        ShadowDialog.getLatestDialog().findViewById(cn.solleza.foundation.R.id.dialog_positive).performClick();
        deliverResult(activity);
        nextAfterSuccess(activity);
        assertEquals("CREDIT_CARD", application().get("currentStep").getAsString());
        assertTrue(application().getAsJsonObject("submitted").has("PHOTO_YT"));
    }
}
