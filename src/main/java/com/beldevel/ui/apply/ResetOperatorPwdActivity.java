/*
 * Lets a user reset a carrier service password in one of two modes, chosen from the process code
 * of a ResetServicePwdRequest passed in through ObjectRegistry. onCreate runs through
 * CjjTraceAspect into setupActivity, which loads that request, picks the mode and builds the
 * views. Every submit first fetches a SecurityServiceStart and then sends a second
 * ResetServicePwdRequest built from it. In SMS mode that is a code request and then a reset
 * carrying the new password and code; otherwise it is one submit that may forward to
 * ResetOperatorPwdCaptchaActivity. resetBean, canResetBySmsPwd and codeRequested are shared across
 * these callbacks, and analytics events are tracked at each step.
 */
package com.beldevel.ui.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.channel.RiskSession;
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

public class ResetOperatorPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView mobileInput;
    private EditText vcodeInput;
    private EditText carrierPwdInput;
    private TimeButton vcodeButton;
    private Button commitButton;
    private TextView checkOtherWaysText;
    private TextView smsResetTipText;

    private View vcodeInputLayout;
    private View carrierPwdInputLayout;
    private TextView errorText;

    private LoadingDialog loadingDialog;
    /**
     * Tracks editing of the new service password for analytics, and is attached only to
     * carrierPwdInput. previousLenth is captured before each change so onTextChanged can compare
     * lengths. For example, the first typed character (0 to 1) sends EditStart. Deleting the last
     * character (1 to 0) sends EditDelete and then EditClear, because both checks match and the
     * same map key is overwritten between the two calls.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        int previousLenth;
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            previousLenth = charSequence.toString().length();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int currentLength = charSequence.toString().length();
            Map<String, String> map = new HashMap<String, String>();
            if (previousLenth == 0) {
                map.put("editActionType","EditStart");
                EventFlusher.trackEvent(ResetOperatorPwdActivity.this,"手机号验证_忘记服务密码_输入新服务密码",map);
            }
            if (currentLength < previousLenth) {
                map.put("editActionType","EditDelete");
                EventFlusher.trackEvent(ResetOperatorPwdActivity.this,"手机号验证_忘记服务密码_输入新服务密码",map);
            }
            if (previousLenth == 1 && currentLength < previousLenth) {
                map.put("editActionType","EditClear");
                EventFlusher.trackEvent(ResetOperatorPwdActivity.this,"手机号验证_忘记服务密码_输入新服务密码",map);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * True when resetBean's process code is exactly CAN_RESET_BY_SMS_PWD. It selects whether the
     * code and password fields are shown, whether submits are validated, and which event names are
     * used.
     */
    private boolean canResetBySmsPwd;//是否可以通过短信重置服务密码
    private ResetServicePwdRequest resetBean;
    /**
     * Set to true after a successful code-request response in SMS mode. validateInput refuses to
     * submit until it is set, and it is also passed to buildSubmitParams.
     */
    boolean codeRequested;

    /**
     * Static descriptor of the onCreate signature, built once in the static block and used to make
     * the join point handed to the trace aspect.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("ResetOperatorPwdActivity.java", ResetOperatorPwdActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.ResetOperatorPwdActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 94);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The real setup happens in setupActivity. ResetOperatorPwdOnCreateInvoker carries the
        // activity, the bundle and this join point so CjjTraceAspect.traceActivity can wrap that
        // call.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new ResetOperatorPwdOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * superOnCreate must run before setUpViewWithResId. If no request can be taken from the
     * registry, the activity finishes and returns before initViews, so none of the view fields are
     * ever assigned.
     */
    static final void setupActivity(final ResetOperatorPwdActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_reset_operator_pwd, R.layout.title_common_action_text, R.string.reset_operator_pwd_title);

        // A fresh launch reads the registry key from the intent extra; a recreated activity reads
        // the key that onSaveInstanceState stored. A missing key becomes -1.
        if (savedInstanceState == null) {
            activity.resetBean = ObjectRegistry.getInstance().take(activity.getIntent().getIntExtra("resetPwdBean", -1));
        } else {
            activity.resetBean = ObjectRegistry.getInstance().take(savedInstanceState.getInt("resetPwdBean", -1));
        }

        if (activity.resetBean == null) {
            activity.finish();
            return;
        }

        // A null process code yields false here, because equals on the literal does not throw.
        activity.canResetBySmsPwd = "CAN_RESET_BY_SMS_PWD".equals(activity.resetBean.getProcessCode());

        activity.initViews();
    }

    /**
     * Gives setupActivity, which is static, a way to call BaseActivity.onCreate on the instance.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only takes from the registry when setupActivity did not already load the request, and
        // then recomputes the mode from it.
        if (resetBean == null) {
            resetBean = ObjectRegistry.getInstance().take(savedInstanceState.getInt("resetPwdBean", -1));
        }
        if (resetBean != null) {
            canResetBySmsPwd = "CAN_RESET_BY_SMS_PWD".equals(resetBean.getProcessCode());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Registers the current request again on every save and stores the returned key, so a
        // recreated activity can take it back in setupActivity.
        outState.putInt("resetPwdBean", ObjectRegistry.getInstance().register(resetBean));
    }

    /**
     * With validate false, or outside SMS mode, the form checks are skipped entirely. For example,
     * submit(true) in SMS mode calls validateInput, and a failure there sends no request at all.
     * Both paths share one loading dialog: it is shown in onStart and dismissed by whichever
     * callback ends the chain.
     */
    private void submit(final boolean validate) {

        if (!validate || !canResetBySmsPwd || validateInput()) {
            EventFlusher.trackEvent(this,canResetBySmsPwd ? "手机号验证_忘记服务密码2_提交" : "手机号验证_忘记服务密码1_提交");
            new SecurityServiceStart().buildParams().requestResource(this, new HttpCallback<SecurityServiceStart>() {
                @Override
                public void onStart(Request request) {
                    super.onStart(request);
                    // Skips creating a second dialog while one is already showing, so repeated
                    // taps do not stack dialogs.
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog = new LoadingDialog(ResetOperatorPwdActivity.this, R.string.loading, false);
                        loadingDialog.show();
                    }
                }

                @Override
                public void onSuccess(SecurityServiceStart resource) {
                    // A null security resource ends the chain here, so the dialog has to be
                    // dismissed; otherwise the inner request's onComplete dismisses it.
                    if (resource == null) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        return;
                    }

                    // validate is true only for the commit button in SMS mode. That sends the new
                    // password and SMS code; the else branch only requests or submits without
                    // them.
                    if (validate) {
                        new ResetServicePwdRequest().buildResetParams(resource, resetBean.getToken(), carrierPwdInput.getText().toString(), vcodeInput.getText().toString(), resetBean.getWebsite())
                                .requestResource(ResetOperatorPwdActivity.this, new HttpCallback<ResetServicePwdRequest>() {

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(final ResetServicePwdRequest resource) {
                                        Map<String, String> outcome = new HashMap<String, String>();
                                        outcome.put("status","success");
                                        EventFlusher.trackEvent(ResetOperatorPwdActivity.this,canResetBySmsPwd?"重置服务密码9002_提交结果":"重置服务密码9001_提交结果",outcome);

                                        String processCode;
                                        // Switching on a null String throws NullPointerException,
                                        // so a missing code is mapped to an empty string and falls
                                        // to the default failure dialog.
                                        if (resource.getProcessCode() == null) {
                                            processCode = "";
                                        } else {
                                            processCode = resource.getProcessCode();
                                        }
                                        switch (processCode) {
                                            // Both spellings are treated as success: the server
                                            // message is shown, and pressing OK closes this
                                            // screen.
                                            case "REST_SUCCESS":
                                            case "RESET_SUCCESS":
                                                final MessageDialog successDialog = new MessageDialog(ResetOperatorPwdActivity.this);
                                                successDialog.setMessage(resource.getContent())
                                                        .setCancelable(false)
                                                        .setPositiveButton(R.string.txt_ok, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                successDialog.dismiss();
                                                                finish();
                                                            }
                                                        })
                                                        .show();
                                                break;
                                            // Forwards to the captcha screen with a newly
                                            // registered key for the same request, leaving this
                                            // activity open.
                                            case "SUBMIT_SMS_CAPTCHA":
                                                Intent intent = new Intent(ResetOperatorPwdActivity.this, ResetOperatorPwdCaptchaActivity.class);
                                                intent.putExtra("resetPwdBean", ObjectRegistry.getInstance().register(resetBean));
                                                startActivity(intent);
                                                break;
                                            default:
                                                final MessageDialog failureDialog = new MessageDialog(ResetOperatorPwdActivity.this);
                                                failureDialog.setMessage(resource.getContent())
                                                        .setCancelable(false)
                                                        .setPositiveButton(R.string.txt_ok, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                failureDialog.dismiss();
                                                            }
                                                        })
                                                        .show();
                                                break;
                                        }

                                    }

                                    @Override
                                    public void onError(Request request, Exception e, HttpError error) {
                                        ApiErrorHelper.showError(ResetOperatorPwdActivity.this, error);
                                        Map<String,String> outcome = new HashMap<String, String>();
                                        outcome.put("status","failed");
                                        // A null HttpError is recorded with an empty reason so the
                                        // outcome map always carries a reason key.
                                        if(error != null){
                                            outcome.put("reason",error.getReason());
                                        }else{
                                            outcome.put("reason","");
                                        }
                                        EventFlusher.trackEvent(ResetOperatorPwdActivity.this,canResetBySmsPwd?"重置服务密码9002_提交结果":"重置服务密码9001_提交结果",outcome);
                                    }
                                });
                    } else {
                        new ResetServicePwdRequest().buildSubmitParams(resource, resetBean.getToken(), resetBean.getWebsite(), codeRequested)
                                .requestResource(ResetOperatorPwdActivity.this, new HttpCallback<ResetServicePwdRequest>() {

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(ResetServicePwdRequest resource) {
                                        // In SMS mode, any non-null response just marks the code
                                        // as requested. Otherwise, SUBMIT_SMS_CAPTCHA opens the
                                        // captcha screen and returns before codeRequested is set,
                                        // and any other code shows the message and finishes on OK.
                                        if (resource != null) {
                                            if (!canResetBySmsPwd) {//跳转到填写验证码界面
                                                if ("SUBMIT_SMS_CAPTCHA".equalsIgnoreCase(resource.getProcessCode())) {
                                                    Intent intent = new Intent(ResetOperatorPwdActivity.this, ResetOperatorPwdCaptchaActivity.class);
                                                    intent.putExtra("resetPwdBean", ObjectRegistry.getInstance().register(resetBean));
                                                    startActivity(intent);
                                                    return;
                                                } else {
                                                    final MessageDialog dialog = new MessageDialog(ResetOperatorPwdActivity.this);
                                                    dialog.setMessage(resource.getContent())
                                                            .setCancelable(false)
                                                            .setPositiveButton(R.string.txt_ok, new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    dialog.dismiss();
                                                                    finish();
                                                                }
                                                            })
                                                            .show();
                                                }
                                            }
                                            codeRequested = true;
                                        }
                                    }

                                    @Override
                                    public void onError(Request request, Exception e, HttpError error) {
                                        ApiErrorHelper.showError(ResetOperatorPwdActivity.this, error);
                                    }
                                });
                    }
                }

                @Override
                public void onError(Request request, Exception e, HttpError error) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ApiErrorHelper.showError(ResetOperatorPwdActivity.this, error);
                }
            });

        }
    }


    /**
     * Binds the views and attaches analytics trackers to both inputs. It also builds the tip with
     * a clickable link to other reset methods and applies the current mode's visibility.
     * carrierPwdInput ends up with two listeners: the TextChangeTracker and inputWatcher.
     */
    private void initViews() {
        mobileInput = (TextView) findViewById(R.id.mobile_input);
        vcodeInput = (EditText) findViewById(R.id.vcode_input);
        carrierPwdInput = (EditText) findViewById(R.id.carrier_pwd_input);
        vcodeButton = (TimeButton) findViewById(R.id.vcode_button);
        commitButton = (Button) findViewById(R.id.commit_button);
        checkOtherWaysText = (TextView) findViewById(R.id.check_other_ways_text);
        smsResetTipText = (TextView) findViewById(R.id.sms_reset_tip_text);
        vcodeInputLayout = findViewById(R.id.vcode_input_layout);
        carrierPwdInputLayout = findViewById(R.id.carrier_pwd_input_layout);
        errorText = (TextView) findViewById(R.id.error_text);
        vcodeInput.addTextChangedListener(new TextChangeTracker(ResetOperatorPwdActivity.this,"重置服务密码9002_验证码"));
        carrierPwdInput.addTextChangedListener(new TextChangeTracker(ResetOperatorPwdActivity.this,"重置服务密码9002_服务密码"));

        commitButton.setOnClickListener(this);
        vcodeButton.setOnClickListener(this);

        mobileInput.setText(PhoneFormatter.formatNumber(UserInfoProvider.getInstance().getDisplayMobile()));
        // The number is display-only, so focus is disabled and it cannot be edited.
        mobileInput.setFocusable(false);

        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.reset_failed_tip));
        SpannableString spanableInfo = new SpannableString(getString(R.string.check_other_ways));
        // The span covers the whole check_other_ways text. updateDrawState replaces the default
        // link look with color a1 and no underline.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.a1));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Does nothing when no forget-password URL is set in RiskSession.sharedState.
                if (!TextUtils.isEmpty(RiskSession.sharedState.getForgetMobilePwdUrl())) {
                    ModuleLauncher.getInstance().launch(ResetOperatorPwdActivity.this, RiskSession.sharedState.getForgetMobilePwdUrl());
                    EventFlusher.trackEvent(ResetOperatorPwdActivity.this,canResetBySmsPwd?"重置服务密码9001_查看其他方式":"重置服务密码9002_查看其他方式");
                }
            }
        }, 0, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(spanableInfo);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        checkOtherWaysText.setMovementMethod(LinkMovementMethod.getInstance());
        checkOtherWaysText.setText(ssb);

        updateResetMode(canResetBySmsPwd);
        carrierPwdInput.addTextChangedListener(inputWatcher);
    }

    /**
     * Checks run in a fixed order and stop at the first failure. The order is: code requested,
     * code not empty, password not empty, then password at least 6 characters. For example, a
     * password of "12345" passes the first three checks and fails on length 5 < 6. Each failure
     * shows its message in errorText and tracks a failed outcome with that message as the reason.
     * Success clears errorText and tracks nothing.
     */
    private boolean validateInput() {
        boolean validated;
        Map<String,String> outcome = new HashMap<String, String>();
        outcome.put("status","failed");
        if (!codeRequested) {
            errorText.setText(R.string.code_request_error);
            outcome.put("reason",getString(R.string.code_request_error));
            EventFlusher.trackEvent(ResetOperatorPwdActivity.this,canResetBySmsPwd?"重置服务密码9002_提交结果":"重置服务密码9001_提交结果",outcome);
            validated = false;
        } else if (StringUtils.isEmpty(vcodeInput.getText().toString())) {
            errorText.setText(R.string.repay_vcode_error);
            outcome.put("reason",getString(R.string.repay_vcode_error));
            EventFlusher.trackEvent(ResetOperatorPwdActivity.this,canResetBySmsPwd?"重置服务密码9002_提交结果":"重置服务密码9001_提交结果",outcome);
            validated = false;
        } else {
            String carrierPwd = carrierPwdInput.getText().toString();
            if (StringUtils.isEmpty(carrierPwd)) {
                errorText.setText(R.string.input_operator_pwd_hint);
                outcome.put("reason",getString(R.string.input_operator_pwd_hint));
                EventFlusher.trackEvent(ResetOperatorPwdActivity.this,canResetBySmsPwd?"重置服务密码9002_提交结果":"重置服务密码9001_提交结果",outcome);
                validated = false;
            } else if (carrierPwd.length() < 6) {
                errorText.setText(R.string.operator_password_input_error);
                outcome.put("reason",getString(R.string.operator_password_input_error));
                EventFlusher.trackEvent(ResetOperatorPwdActivity.this,canResetBySmsPwd?"重置服务密码9002_提交结果":"重置服务密码9001_提交结果",outcome);
                validated = false;
            } else {
                validated = true;
                errorText.setText("");
            }
        }
        return validated;
    }

    /**
     * SMS mode shows the code and password fields and hides the SMS tip; the other mode does the
     * reverse.
     */
    protected void updateResetMode(boolean canResetBySmsPwd) {
        if (canResetBySmsPwd) {
            vcodeInputLayout.setVisibility(View.VISIBLE);
            carrierPwdInputLayout.setVisibility(View.VISIBLE);
            this.smsResetTipText.setVisibility(View.GONE);
        } else {
            vcodeInputLayout.setVisibility(View.GONE);
            carrierPwdInputLayout.setVisibility(View.GONE);
            this.smsResetTipText.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventFlusher.trackEvent(this, canResetBySmsPwd ? "重置服务密码9001_返回" : "重置服务密码9002_返回");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the TimeButton before the request is sent, then issues an unvalidated submit
            // that asks for the code.
            case R.id.vcode_button:
                EventFlusher.trackEvent(this, "重置服务密码9002_获取验证码");
                vcodeButton.start();
                submit(false);
                break;
            case R.id.commit_button:
                // Passing the mode as validate means the commit button validates and resets in SMS
                // mode, and sends an unvalidated submit otherwise.
                submit(canResetBySmsPwd);
                EventFlusher.trackEvent(this, canResetBySmsPwd ? "重置服务密码9002_提交" : "重置服务密码9001_提交");
                break;
            default:
                break;
        }
    }
}
