/*
 * Lets the user replace their verification phone number through two server calls: request an SMS
 * code, then submit the number with that code. The code request stores a sequence number in seqNo,
 * and the submit call sends it back, so a code must be requested first for the pair to match. Both
 * calls share one loading dialog and report errors either through errorText or through
 * ApiErrorHelper dialogs. Each user action and each submit result is also reported as a named
 * analytics event through EventFlusher.
 */
package com.beldevel.ui.apply;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.solleza.foundation.customview.CjjEditTextWithKeyboard;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.TimeButton;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.BankCardTextWatcher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.userloan.SendVcodeRequest;
import cn.solleza.projectfoundation.userloan.SetAuditMobileRequest;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.TextChangeTracker;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.beldevel.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class ModifyVerificationPhoneActivity extends BaseActivity implements View.OnClickListener {

    private CjjEditTextWithKeyboard mobileInput;
    private CjjEditTextWithKeyboard vcodeInput;

    private View vcodeSeparator;
    private TimeButton vcodeButton;
    private TextView submitButton;

    private TextView errorText;

    private ProgressDialog progressDialog;
    /**
     * Sequence number returned by the code request; it stays null until a code request succeeds
     * and is then sent with the submit request.
     */
    protected String seqNo;

    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        // The join-point description for onCreate is built once per class here, so each onCreate
        // call only has to wrap the instance and its arguments.
        Factory factory = new Factory("ModifyVerificationPhoneActivity.java", ModifyVerificationPhoneActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.ModifyVerificationPhoneActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 44);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity setup is not run directly: it is packed into an invoker together with the
        // join point and handed to CjjTraceAspect.traceActivity, which is expected to call back
        // into performOnCreate.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new ModifyVerificationPhoneOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Real body of onCreate. The superclass onCreate must run before setUpViewWithResId and
     * initViews, because the views looked up in initViews exist only after the layout is set.
     */
    static final void performOnCreate(final ModifyVerificationPhoneActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_modify_veification_phone, R.layout.title_common, R.string.modify_verification_title);
        activity.initViews();
    }

    /**
     * super.onCreate cannot be called from the static performOnCreate, so this instance method
     * forwards the call.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        mobileInput = (CjjEditTextWithKeyboard) findViewById(R.id.mobile_input);
        // The mobile field may contain grouping spaces, so every reader of its text strips spaces
        // before using the number.
        mobileInput.addTextChangedListener(new BankCardTextWatcher(mobileInput, null));
        vcodeInput = (CjjEditTextWithKeyboard) findViewById(R.id.vcode_input);

        vcodeSeparator = findViewById(R.id.vcode_seperator);
        vcodeButton = (TimeButton) findViewById(R.id.vcode_button);
        submitButton = (TextView) findViewById(R.id.modify_verification_phone_button);
        errorText = (TextView) findViewById(R.id.error_text);

        vcodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        vcodeInput.setOnFocusChanged(new CjjEditTextWithKeyboard.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                // Highlights the line under the code field while it has focus and restores the
                // other colour when focus leaves.
                vcodeSeparator.setBackgroundColor(getResources().getColor(hasFocus ? R.color.a3 : R.color.b3));
            }
        });

        // These trackers attach a named analytics listener to each field; the mobile field then
        // has two watchers, one for grouping and one for tracking.
        vcodeInput.addTextChangedListener(new TextChangeTracker(this, "修改认证手机号_验证码"));
        mobileInput.addTextChangedListener(new TextChangeTracker(this, "修改认证手机号_手机号"));
    }

    private boolean validateInput() {
        boolean validate = false;
        vcodeInput.clearFocus();
        // Example: an input of "138 0013 8000" becomes "13800138000", so its length is 11 and it
        // passes the length check.
        String mobile = mobileInput.getText().toString().replace(" ", "");
        String vcode = vcodeInput.getText().toString();

        // Checks run in this order and stop at the first failure: empty mobile, then empty code,
        // then a mobile shorter than 11 characters. Only the last case uses a dialog; the others
        // write to errorText.
        if (StringUtils.isEmpty(mobile)) {
            errorText.setText(getString(R.string.hintTxt_putinPhone));
        } else if (StringUtils.isEmpty(vcode)) {
            errorText.setText("请输入验证码");
        } else if (mobile.length() < 11) {
            ApiErrorHelper.showDialog(this, getString(R.string.phonenumber_input_error));
        } else {
            errorText.setText("");
            validate = true;
        }

        return validate;
    }

    protected void requestVerifyCode() {
        String mobile = mobileInput.getText().toString().replace(" ", "");
        if (StringUtils.isEmpty(mobile)) {
            errorText.setText(getString(R.string.hintTxt_putinPhone));
            mobileInput.requestFocusFromTouch();
        } else {
            errorText.setText("");
            // A new loading dialog is created only when none is showing, so repeated taps do not
            // stack dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new LoadingDialog(this, R.string.processing, true);
                progressDialog.show();
            }

            new SendVcodeRequest().buildParams(mobile, "COMMON", true).requestResource(this, new HttpCallback<SendVcodeRequest>() {
                @Override
                public void onSuccess(SendVcodeRequest request) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // An empty sequence number counts as a refusal from the server: a dialog is
                    // shown and the countdown does not start.
                    seqNo = request.getSeqNo();
                    if (StringUtils.isEmpty(seqNo)) {
                        ApiErrorHelper.showDialog(ModifyVerificationPhoneActivity.this, "请求太过频繁");
                    } else {
                        vcodeButton.startCountdown();
                    }
                }

                @Override
                public void onFailure(Request request, Exception exception, HttpError errorInfo) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ApiErrorHelper.showError(ModifyVerificationPhoneActivity.this, errorInfo);
                    // On failure the timer button is reset so the user can request a code again at
                    // once.
                    vcodeButton.reset();
                }
            });
        }
    }


    protected void submitPhoneChange() {
        // Returns without any request when validation fails; validateInput has already shown the
        // reason.
        if (!validateInput()) {
            return;
        }
        final String vcode = vcodeInput.getText().toString();
        final String mobile = mobileInput.getText().toString().replace(" ", "");
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new LoadingDialog(this, R.string.processing, true);
            progressDialog.show();
        }

        // seqNo comes from the last successful code request and is null if none has succeeded yet.
        new SetAuditMobileRequest().buildParams(this, mobile, seqNo, vcode)
                .requestResource(this, new HttpCallback<String>() {

                    @Override
                    public void onFailure(Request request, Exception exception, HttpError errorInfo) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        ApiErrorHelper.showError(ModifyVerificationPhoneActivity.this, errorInfo);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("status", "failed");
                        // errorInfo may be null, so the reason falls back to an empty string to
                        // avoid a NullPointerException.
                        map.put("reason", errorInfo == null? "" : errorInfo.getErrorMessage());
                        EventFlusher.trackEvent(ModifyVerificationPhoneActivity.this, "修改认证手机号_提交结果", map);
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("status", "success");
                        EventFlusher.trackEvent(ModifyVerificationPhoneActivity.this, "修改认证手机号_提交结果", map);
                        // The new number is stored on the shared UserInfoProvider instance before
                        // finishing, so screens that read it afterwards see the updated mobile.
                        UserInfoProvider.getInstance().setMobileOverride(mobile);
                        finish();
                    }
                });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new HashMap<String, String>();
        // The back event is tracked after super.onBackPressed has already started finishing the
        // activity.
        EventFlusher.trackEvent(this, "修改认证手机号_返回");
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // The click event is tracked after the request method returns, so it is logged even when
        // input checks stop the request.
        if (viewId == R.id.vcode_button) {
            // 验证码
            requestVerifyCode();
            EventFlusher.trackEvent(this, "修改认证手机号_获取验证码");
        } else if (viewId == R.id.modify_verification_phone_button) {
            // 提交
            submitPhoneChange();
            EventFlusher.trackEvent(this, "修改认证手机号_提交");
        }
    }
}
