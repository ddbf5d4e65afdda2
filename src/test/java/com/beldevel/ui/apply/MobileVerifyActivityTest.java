package com.beldevel.ui.apply;

import static com.beldevel.ui.apply.ApplyTestSupport.application;
import static com.beldevel.ui.apply.ApplyTestSupport.follow;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import backend.BackendServer;

import com.beldevel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The carrier check (huanbei://mobileVerify): service password, then the carrier's SMS code (SmsVerifyActivity), then the audit. */
@RunWith(RobolectricTestRunner.class)
public class MobileVerifyActivityTest {

    @Before
    public void setUp() throws Exception {
        ApplyTestSupport.signIn();
    }

    /**
     * Read from the server's state each time, so the test types exactly the code the server
     * expects.
     */
    private static String smsCode() throws Exception {
        return BackendServer.start().state().getAsJsonObject("carrierAccounts").getAsJsonObject("13800000001").get("smsCode").getAsString();
    }

    /**
     * Returns an empty string while there is no alert or no message, so it can be polled without
     * null checks.
     */
    private static String alertMessage() {
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || org.robolectric.Shadows.shadowOf(alert).getMessage() == null ? "" : org.robolectric.Shadows.shadowOf(alert).getMessage().toString();
    }

    @Test
    public void passwordThenSmsCode() throws Exception {
        MobileVerifyActivity activity = ApplyTestSupport.enterStep("MOBILE_JXL", MobileVerifyActivity.class);
        EditText password = (EditText) activity.findViewById(R.id.operator_pwd_input);
        password.setText("654321");
        ApplyTestSupport.clickNext(activity);
        // A wrong service password is refused with the server's message.
        assertEquals("服务密码错误", ApplyTestSupport.dialogMessage());

        password.setText("123456");
        ApplyTestSupport.clickNext(activity);
        // The SMS screen is started asynchronously after the password passes, so wait until some
        // activity has been started before following it.
        BackendServer.idleMainLooperUntil(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        SmsVerifyActivity sms = follow(activity, SmsVerifyActivity.class);

        EditText code = (EditText) sms.findViewById(R.id.vcode_input);
        // Any code but the issued one. 111111 is used only when the issued code is itself 000000.
        code.setText(smsCode().equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.commit_button).performClick();
        BackendServer.idleMainLooperUntil(() -> alertMessage().length() > 0);
        assertEquals("验证码错误，请重新输入", alertMessage());
        // A wrong code leaves the application at the carrier step.
        assertEquals("MOBILE_JXL", application().get("currentStep").getAsString());

        code.setText(smsCode());
        sms.findViewById(R.id.commit_button).performClick();
        // The right code completes the check: the audit commit screen follows and the application
        // is auditing.
        BackendServer.idleMainLooperUntil(sms::isFinishing);
        follow(sms, AuditCommitSuccessActivity.class);
        assertEquals("AUTO_AUDITING", application().get("currentStep").getAsString());
        assertEquals("AUDITING", application().get("status").getAsString());
    }

    @Test
    public void rong360Password() throws Exception {
        // Replaces the step at index 5 of loanSteps with MOBILE_R360, which is handled by
        // MobileVerifyRongActivity.
        BackendServer.start().state().getAsJsonArray("loanSteps").set(5, new com.google.gson.JsonPrimitive("MOBILE_R360"));
        MobileVerifyRongActivity activity = ApplyTestSupport.enterStep("MOBILE_R360", MobileVerifyRongActivity.class);
        EditText password = (EditText) activity.findViewById(R.id.operator_pwd_input);
        password.setText("654321");
        ApplyTestSupport.clickNext(activity);
        assertEquals("服务密码错误", ApplyTestSupport.dialogMessage());

        password.setText("123456");
        ApplyTestSupport.clickNext(activity);
        // This variant asks for no SMS code. The right password goes straight to the audit commit.
        BackendServer.idleMainLooperUntil(activity::isFinishing);
        follow(activity, AuditCommitSuccessActivity.class);
        assertEquals("AUTO_AUDITING", application().get("currentStep").getAsString());
    }
}
