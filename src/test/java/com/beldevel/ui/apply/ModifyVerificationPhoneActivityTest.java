package com.beldevel.ui.apply;

import static com.beldevel.ui.apply.ApplyTestSupport.application;
import static com.beldevel.ui.apply.ApplyTestSupport.dialogMessage;
import static com.beldevel.ui.apply.ApplyTestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import backend.BackendServer;

import com.beldevel.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The carrier check's side screens: another audit mobile (huanbei://modifyVerificationMobile), a forgotten service password. */
@RunWith(RobolectricTestRunner.class)
public class ModifyVerificationPhoneActivityTest {

    @Before
    public void setUp() throws Exception {
        ApplyTestSupport.signIn();
    }

    private static JsonObject account() throws Exception {
        return BackendServer.start().state().getAsJsonObject("carrierAccounts").getAsJsonObject("13800000001");
    }

    @Test
    public void modifyAuditMobile() throws Exception {
        com.google.gson.JsonObject sentCodes = BackendServer.start().state().getAsJsonObject("loanVcodes");
        ModifyVerificationPhoneActivity activity = ApplyTestSupport.open("huanbei://modifyVerificationMobile", ModifyVerificationPhoneActivity.class);
        ((EditText) activity.findViewById(R.id.mobile_input)).setText("13900000002");
        activity.findViewById(R.id.vcode_button).performClick();
        BackendServer.idleMainLooperUntil(() -> sentCodes.size() > 0);
        BackendServer.settle();
        EditText code = (EditText) activity.findViewById(R.id.vcode_input);
        code.setText("wrong");
        activity.findViewById(R.id.modify_verification_phone_button).performClick();
        assertEquals("验证码错误", dialogMessage());

        for (java.util.Map.Entry<String, JsonElement> sent : sentCodes.entrySet()) {
            code.setText(sent.getValue().getAsJsonObject().get("code").getAsString());
        }
        activity.findViewById(R.id.modify_verification_phone_button).performClick();
        BackendServer.idleMainLooperUntil(activity::isFinishing);
        assertEquals("13900000002", application().get("auditMobile").getAsString());
    }

    @Test
    public void resetServicePasswordBySms() throws Exception {
        MobileVerifyActivity verify = ApplyTestSupport.enterStep("MOBILE_JXL", MobileVerifyActivity.class);
        verify.findViewById(R.id.forget_operator_pwd).performClick();
        BackendServer.idleMainLooperUntil(() -> org.robolectric.Shadows.shadowOf(verify).peekNextStartedActivity() != null);
        ResetOperatorPwdActivity reset = follow(verify, ResetOperatorPwdActivity.class);
        reset.findViewById(R.id.commit_button).performClick();
        BackendServer.idleMainLooperUntil(() -> org.robolectric.Shadows.shadowOf(reset).peekNextStartedActivity() != null);
        ResetOperatorPwdCaptchaActivity captcha = Robolectric.buildActivity(ResetOperatorPwdCaptchaActivity.class,
                org.robolectric.Shadows.shadowOf(reset).getNextStartedActivity()).setup().recreate().get();
        assertFalse("the turned screen keeps its request", captcha.isFinishing());
        captcha.findViewById(R.id.vcode_button).performClick();
        dialogMessage();
        ShadowDialog.getLatestDialog().findViewById(cn.solleza.foundation.R.id.dialog_positive).performClick();
        assertFalse("the resent code is typed on the same screen", captcha.isFinishing());
        ShadowDialog.reset();

        ((EditText) captcha.findViewById(R.id.vcode_input)).setText(account().get("resetCaptcha").getAsString());
        captcha.findViewById(R.id.commit_button).performClick();
        assertEquals("新的服务密码已通过短信发送给您", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(cn.solleza.foundation.R.id.dialog_positive).performClick();
        assertTrue(captcha.isFinishing());
        assertTrue(!account().get("servicePassword").getAsString().equals("123456"));
    }
}
