/*
 * Drives the last step of resetting a service password with an SMS code: the user enters the code
 * sent to their displayed mobile number and submits it, or asks for a new code. onCreate passes
 * its work through the trace aspect to onCreateBody, which restores the request bean from
 * ObjectRegistry and builds the views. Both buttons lead to submitRequest. It first fetches a
 * SecurityServiceStart, then uses that result in a second ResetServicePwdRequest, either to reset
 * the password or to send a code. One shared loadingDialog spans both requests: it is shown in the
 * first request's onStart and dismissed when the chain ends or fails.
 */
package com.beldevel.ui.apply;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.customview.TimeButton;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.PhoneFormatter;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.data2.ObjectRegistry;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.projectfoundation.userloan.ResetServicePwdRequest;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.TextChangeTracker;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.beldevel.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

/**
 * Handles clicks for the commit and code buttons itself, so onClick must dispatch on view id.
 */
public class ResetOperatorPwdCaptchaActivity extends BaseActivity implements View.OnClickListener {

    private TextView mobileInput;
    private EditText vcodeInput;
    private TimeButton vcodeButton;
    private Button commitButton;
    private TextView checkOtherWaysText;
    private TextView smsResetTipText;
    private View vcodeInputLayout;
    private View carrierPwdInputLayout;
    private TextView errorText;

    /**
     * Supplies the token and website to both kinds of request. It arrives as an int handle into
     * ObjectRegistry, not as a parcelled object.
     */
    private ResetServicePwdRequest resetPwdBean;
    /**
     * Created lazily in onStart and reused, so several code paths check for null and isShowing
     * before dismissing it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set true as soon as the views are built. validateVcodeInput refuses a commit while it is
     * false, and it is also sent with each code request.
     */
    boolean codeRequested;

    /**
     * Describes the execution of onCreate; onCreate builds its runtime join point from it.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("ResetOperatorPwdCaptchaActivity.java", ResetOperatorPwdCaptchaActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.ResetOperatorPwdCaptchaActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 58);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is both the this and the target of the join point, and the bundle is its
        // only argument.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        // The aspect receives a task that wraps the activity, bundle and join point. The screen's
        // setup runs in onCreateBody, not here.
        CjjTraceAspect.aspectOf().traceActivity(new ResetOperatorPwdCaptchaTask(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so it gets the activity as a parameter and reaches its private members and super
     * call through it.
     */
    static final void onCreateBody(final ResetOperatorPwdCaptchaActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Goes through superOnCreate because a static method cannot call super.onCreate itself.
        activity.superOnCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_reset_operator_pwd, R.layout.title_common_action_text, R.string.reset_operator_pwd_title);

        // A first launch reads the handle from the intent extra; a recreation reads it from the
        // bundle written in onSaveInstanceState. Both use the key "resetPwdBean" and default to -1
        // when it is missing.
        if (savedInstanceState == null) {
            int objCode = activity.getIntent().getIntExtra("resetPwdBean", -1);
            activity.resetPwdBean = (ResetServicePwdRequest) ObjectRegistry.getInstance().take(objCode);
        } else {
            int objCode = savedInstanceState.getInt("resetPwdBean", -1);
            activity.resetPwdBean = (ResetServicePwdRequest) ObjectRegistry.getInstance().take(objCode);
        }
        // Without the bean there is no token or website to send, so the screen closes.
        if (activity.resetPwdBean == null){
            activity.finish();
        }
        activity.initViews();
    }

    /**
     * Gives the static onCreateBody access to the superclass onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Registers the bean again and stores the new handle, so a recreated activity can take it
        // back through the bundle branch of onCreateBody.
        outState.putInt("resetPwdBean", ObjectRegistry.getInstance().register(resetPwdBean));
    }

    private void initViews() {
        mobileInput = (TextView) findViewById(R.id.mobile_input);
        vcodeInput = (EditText) findViewById(R.id.vcode_input);
        vcodeButton = (TimeButton) findViewById(R.id.vcode_button);
        commitButton = (Button) findViewById(R.id.commit_button);
        checkOtherWaysText = (TextView) findViewById(R.id.check_other_ways_text);
        smsResetTipText = (TextView) findViewById(R.id.sms_reset_tip_text);
        vcodeInputLayout = findViewById(R.id.vcode_input_layout);
        carrierPwdInputLayout = findViewById(R.id.carrier_pwd_input_layout);

        errorText = (TextView) findViewById(R.id.error_text);

        smsResetTipText.setText(R.string.sms_verification_message);
        // Only the verification code is collected here, so the carrier password row is hidden.
        carrierPwdInputLayout.setVisibility(View.GONE);

        commitButton.setOnClickListener(this);
        vcodeButton.setOnClickListener(this);

        // The countdown starts and codeRequested becomes true the moment the screen opens, so the
        // screen treats a code as already sent on entry.
        vcodeButton.start();
        codeRequested = true;
        vcodeInput.addTextChangedListener(new TextChangeTracker(this, "重置服务密码9001动码_验证码"));

        // The mobile number is for display only, so it is formatted and made non-focusable.
        mobileInput.setText(PhoneFormatter.formatNumber(UserInfoProvider.getInstance().getDisplayMobile()));
        mobileInput.setFocusable(false);

        // Adds a clickable "other ways" segment after the failure tip. LinkMovementMethod, set
        // below, is needed or the ClickableSpan never receives taps.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.reset_failed_tip));
        SpannableString ss1 = new SpannableString(getString(R.string.check_other_ways));
        ss1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Launches only when a forget-password URL is present; with an empty one the tap
                // does nothing and nothing is tracked.
                if (!TextUtils.isEmpty(RiskSession.sharedState.getForgetMobilePwdUrl())) {
                    ModuleLauncher.getInstance().launch(ResetOperatorPwdCaptchaActivity.this, RiskSession.sharedState.getForgetMobilePwdUrl());
                    EventFlusher.trackEvent(ResetOperatorPwdCaptchaActivity.this, "重置服务密码9001动码_查看其他方式");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the link with a1 and drops the default underline.
                ds.setColor(getResources().getColor(R.color.a1));
                ds.setUnderlineText(false);
            }
        }, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss1);
        checkOtherWaysText.setMovementMethod(LinkMovementMethod.getInstance());
        checkOtherWaysText.setText(ssb);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_button:
                // Sends the entered code. The event is tracked even when validation stops
                // submitRequest early.
                submitRequest(true);
                EventFlusher.trackEvent(this, "重置服务密码9001动码_提交");
                break;
            case R.id.vcode_button:
                // Restarts the countdown before requesting a new code, so the button cannot be
                // pressed again straight away.
                vcodeButton.start();
                submitRequest(false);
                EventFlusher.trackEvent(this, "重置服务密码9001动码_获取验证码");
                break;
        }
    }


    /**
     * Two stages: the SecurityServiceStart result is passed into whichever second request is
     * built. For commit=true the input is checked first, and a failed check sends no request.
     */
    private void submitRequest(final boolean commit) {
        if (commit && !validateVcodeInput()) {
            return;
        }

        SecurityServiceStart securityServiceStart = new SecurityServiceStart().buildParams();
        securityServiceStart.requestResource(ResetOperatorPwdCaptchaActivity.this, new HttpCallback<SecurityServiceStart>() {
            @Override
            public void onSuccess(SecurityServiceStart start) {
                // A null start ends the flow silently: the loading dialog is dismissed and no
                // message is shown.
                if (start == null) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    return;
                }

                if (commit) {
                    ResetServicePwdRequest request = new ResetServicePwdRequest();
                    // Sends the token, an empty string, the typed code and the website, in that
                    // order.
                    request.buildResetParams(start, resetPwdBean.getToken(), "", vcodeInput.getText().toString(), resetPwdBean.getWebsite())
                            .requestResource(ResetOperatorPwdCaptchaActivity.this, new HttpCallback<ResetServicePwdRequest>() {
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onSuccess(final ResetServicePwdRequest resetServicePwdRequest) {
                                    // Both "RESET_SUCCESS" and "REST_SUCCESS" count as success.
                                    // Any other code shows the server content in a failure dialog
                                    // and leaves the screen open.
                                    switch (resetServicePwdRequest.getProcessCode()) {
                                        case "RESET_SUCCESS":
                                        case "REST_SUCCESS":
                                            final MessageDialog successDialog = new MessageDialog(ResetOperatorPwdCaptchaActivity.this);
                                            successDialog.setMessage(resetServicePwdRequest.getContent())
                                                    .setPositiveButton(R.string.txt_ok, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            successDialog.dismiss();
                                                            // Success closes the activity once the user
                                                            // confirms.
                                                            finish();
                                                        }
                                                    });
                                            // Because the dialog cannot be cancelled, the OK
                                            // button is the only way to dismiss it, so finish()
                                            // always runs through that button.
                                            successDialog.setCancelable(false);
                                            successDialog.setCanceledOnTouchOutside(false);
                                            successDialog.show();
                                            break;
                                        default:
                                            final MessageDialog failureDialog = new MessageDialog(ResetOperatorPwdCaptchaActivity.this);
                                            failureDialog.setMessage(resetServicePwdRequest.getContent())
                                                    .setPositiveButton(R.string.txt_ok, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            failureDialog.dismiss();
                                                        }
                                                    });
                                            failureDialog.setCancelable(false);
                                            failureDialog.setCanceledOnTouchOutside(false);
                                            failureDialog.show();
                                            break;
                                    }

                                }

                                @Override
                                public void onFailure(Request request, Exception e, HttpError error) {
                                    ApiErrorHelper.showError(ResetOperatorPwdCaptchaActivity.this, error);
                                }
                            });

                } else {
                    ResetServicePwdRequest request = new ResetServicePwdRequest();
                    // Asks the server to send a code, passing codeRequested along with the token
                    // and website.
                    request.buildSubmitParams(start, resetPwdBean.getToken(), resetPwdBean.getWebsite(), codeRequested)
                            .requestResource(ResetOperatorPwdCaptchaActivity.this, new HttpCallback<ResetServicePwdRequest>() {
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onSuccess(ResetServicePwdRequest resetServicePwdRequest) {
                                    // Records the outcome of the code request as a "status"
                                    // property on the same result event.
                                    Map<String, String> properties = new HashMap<String, String>();
                                    properties.put("status", "success");
                                    EventFlusher.trackEvent(ResetOperatorPwdCaptchaActivity.this, "重置服务密码9001动码_提交结果", properties);

                                    final MessageDialog messageDialog = new MessageDialog(ResetOperatorPwdCaptchaActivity.this);
                                    // Shows the server's content text and keeps the user on the
                                    // screen to type the code.
                                    messageDialog.setMessage(resetServicePwdRequest.getContent())
                                            .setPositiveButton(R.string.txt_ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    messageDialog.dismiss();
                                                }
                                            });
                                    messageDialog.setCancelable(false);
                                    messageDialog.setCanceledOnTouchOutside(false);
                                    messageDialog.show();
                                }

                                @Override
                                public void onFailure(Request request, Exception e, HttpError error) {
                                    ApiErrorHelper.showError(ResetOperatorPwdCaptchaActivity.this, error);

                                    Map<String, String> properties = new HashMap<String, String>();
                                    properties.put("status", "failed");
                                    // The reason falls back to an empty string when no HttpError
                                    // is given.
                                    properties.put("reason", error == null ? "" : error.getMessage());
                                    EventFlusher.trackEvent(ResetOperatorPwdCaptchaActivity.this, "重置服务密码9001动码_提交结果", properties);
                                }
                            });
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                // If the first request fails, the second request and its onFinish never run, so
                // the dialog must be dismissed here.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ApiErrorHelper.showError(ResetOperatorPwdCaptchaActivity.this, error);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);

                // The inner requests do not override onStart. The dialog shown here stays up
                // through the second request until that request's onFinish. The check stops a
                // second dialog being stacked if one is already showing.
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    loadingDialog = new LoadingDialog(ResetOperatorPwdCaptchaActivity.this, R.string.loading, false);
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * Checks first that a code was requested, then that the input is not empty. Each failure
     * writes its own message to errorText.
     */
    private boolean validateVcodeInput() {
        if (!codeRequested) {
            errorText.setText(R.string.code_request_error);
            return false;
        }
        if (StringUtils.isEmpty(vcodeInput.getText().toString())) {
            errorText.setText(R.string.repay_vcode_error);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tracked after super.onBackPressed, which may already have begun finishing the activity.
        EventFlusher.trackEvent(this, "重置服务密码9001动码_返回");
    }
}
