package com.beldevel.ui.apply;

import static com.beldevel.ui.apply.ApplyTestSupport.application;
import static com.beldevel.ui.apply.ApplyTestSupport.follow;
import static com.beldevel.ui.apply.ApplyTestSupport.open;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmlogin.ui.LoginActivity;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import com.beldevel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The apply entry (huanbei://huanbeiApply) opens the screen of the application's state. */
@RunWith(RobolectricTestRunner.class)
public class AuditStepActivityTest {

    @Before
    public void setUp() throws Exception {
        ApplyTestSupport.signIn();
    }

    private static AuditStepActivity enter() throws Exception {
        // The entry reads the application from the backend and finishes after forwarding.
        AuditStepActivity entry = open("huanbei://huanbeiApply", AuditStepActivity.class);
        BackendServer.idleMainLooperUntil(entry::isFinishing);
        return entry;
    }

    @Test
    public void opensTheCurrentStep() throws Exception {
        // A freshly reset application is at CONTRACT, whose screen offers the start button.
        UserContractActivity contract = follow(enter(), UserContractActivity.class);
        assertEquals("CONTRACT", contract.processInfo.getCurrentStep());
        assertEquals(contract.getString(R.string.start_request),
                ((TextView) contract.findViewById(R.id.bottom_action)).getText().toString());
    }

    @Test
    public void submittedScreenCopiesTheWechatAccount() throws Exception {
        // AUTO_AUDITING leads to the submitted screen.
        application().addProperty("currentStep", "AUTO_AUDITING");
        AuditCommitSuccessActivity submitted = follow(enter(), AuditCommitSuccessActivity.class);
        assertEquals(submitted.getString(R.string.commit_success), ((TextView) submitted.findViewById(R.id.result_title)).getText().toString());
        // Tapping the about row copies the WeChat account text to the clipboard.
        submitted.findViewById(R.id.about_relative).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) submitted.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(submitted.getString(R.string.huanbei_weixin), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void auditStatesAndSignedOut() throws Exception {
        // With status AUDITING, the entry opens AuditCommitFinishActivity.
        application().addProperty("status", "AUDITING");
        follow(enter(), AuditCommitFinishActivity.class);

        application().addProperty("status", "DENIED");
        application().addProperty("failedReason", "信用记录不足");
        AuditFailActivity fail = follow(enter(), AuditFailActivity.class);
        // The reason is filled in after the screen opens, so the test waits for it.
        BackendServer.idleMainLooperUntil(() -> ((TextView) fail.findViewById(R.id.check_fail_reason)).length() > 0);
        assertEquals("信用记录不足", ((TextView) fail.findViewById(R.id.check_fail_reason)).getText().toString());

        // Removing the first session signs the user out on the backend, and the entry then opens
        // login.
        BackendServer.start().state().getAsJsonArray("sessions").remove(0);
        follow(enter(), LoginActivity.class);
        // The mobile saved at sign-in is still kept locally after the session is lost.
        assertEquals("13800000001", UserInfoProvider.getInstance().getMobile());
    }
}
