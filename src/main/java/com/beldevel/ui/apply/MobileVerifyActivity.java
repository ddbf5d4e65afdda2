/*
 * Drives mobile-number verification with a 6- or 8-character operator service password. A submit
 * first fetches a SecurityServiceStart session and then sends a VerifyUserMobileRequest built from
 * that session, the trimmed password and any token and website kept from an earlier reply.
 * verifyCallback turns the reply into success navigation, an error dialog or a hand-off to
 * SmsVerifyActivity. A forget-password path chains a session fetch into a ResetServicePwdRequest
 * check. The callbacks share submitting, progressDialog, sessionInfo, token and website, and the
 * shared HTTP client's timeouts go to 120 seconds for a submit and back to 60 afterwards.
 */
package com.beldevel.ui.apply;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.preferences.PrefsStore;
import cn.solleza.foundation.util.PhoneFormatter;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model2.HuanbeiCreditWarning;
import cn.solleza.projectfoundation.data2.ObjectRegistry;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.projectfoundation.userloan.ResetServicePwdRequest;
import cn.solleza.projectfoundation.userloan.VerifyUserMobileRequest;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.TextChangeTracker;
import cn.solleza.foundation.log.Logger;

import com.network.http.client.HttpClientManager;
import com.veltefen.cjjanalytics.core.EventFlusher;
import com.beldevel.R;
import com.beldevel.ui.dialog.widget.ProgressDialog2;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class MobileVerifyActivity extends ApplyBaseActivity implements View.OnClickListener {

    protected TextView mobileText;
    protected EditText operatorPwdInput;
    protected TextView modifyMobileView;
    protected TextView forgetPwdView;
    protected TextView errorText;
    /**
     * Set when a submit starts and cleared in the session request's onFinish; requestNextStep
     * ignores taps while it is true, so a double tap does not start two session fetches.
     */
    protected boolean submitting = false;
    /**
     * Holds the latest SecurityServiceStart from either the submit path or the forget-password
     * path; each new fetch overwrites it before the follow-up request is built from it.
     */
    protected SecurityServiceStart sessionInfo;
    protected ProgressDialog2 timedDialog;
    /**
     * token and website are filled from each VerifyUserMobileRequest reply and passed into the
     * next request built in initJoinPoints; all three fields start as null, so the first submit
     * sends null for each.
     */
    String token = null, website = null, extraParam = null;
    private ProgressDialog progressDialog;
    /**
     * Handles the verification reply; the loading dialog opened in initJoinPoints is closed, and
     * the client timeouts restored, in onFinish rather than in onSuccess or onError.
     */
    private HttpCallback<VerifyUserMobileRequest> verifyCallback = new HttpCallback<VerifyUserMobileRequest>() {
        @Override
        public void onFinish() {
            super.onFinish();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Sets the client from the HttpClientManager singleton back to 60-second connect and
            // read timeouts after initJoinPoints raised them to 120; the setting applies to every
            // request made through that client.
            HttpClientManager.getInstance().getClient().setConnectTimeout(60, TimeUnit.SECONDS);
            HttpClientManager.getInstance().getClient().setReadTimeout(60, TimeUnit.SECONDS);
        }

        @Override
        public void onSuccess(final VerifyUserMobileRequest response) {
            // Stored before the isSuccess check, so a failed reply, such as the SMS cases below,
            // still supplies token and website to the next VerifyUserMobileRequest.
            token = response.getToken();
            website = response.getWebsite();
            if (response.isSuccess()) {
                // Success is acted on 2500 ms later; the inner runOnUiThread then finishes this
                // activity, launches the audit page and shows the success toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishWithSuccess();
                                ToastUtil.showSuccessText(MobileVerifyActivity.this, "验证成功", Toast.LENGTH_LONG);
                            }
                        });
                    }
                }, 2500);
            } else {
                // Failure codes not listed here show nothing to the user; the reply is still
                // logged after the switch.
                switch (response.getErrorCode()) {
                    case 3001:
                        // Only 3001 gets the dialog with the forget-password button; 3006 to 3009
                        // get the plain dialog with the server's message.
                        showErrorDialog(response.getErrorMessage(), true);
                        break;
                    case 3002://sms required
                    case 3003:
                        // For 3002 and 3003, SmsVerifyActivity receives the whole reply,
                        // serialized under the key VerifyUserMobile, and the trimmed password
                        // under severPwd; this activity stays open underneath.
                        Intent intent = new Intent();
                        intent.setClass(MobileVerifyActivity.this, SmsVerifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("VerifyUserMobile", response);
                        intent.putExtras(bundle);
                        intent.putExtra("severPwd", operatorPwdInput.getEditableText().toString().trim());
                        startActivity(intent);
                        ToastUtil.showToast(MobileVerifyActivity.this, "请输入动态验证码", Toast.LENGTH_LONG);
                        break;
                    case 3006:
                        showErrorMessage(response.getErrorMessage());
                        break;
                    case 3007:
                        showErrorMessage(response.getErrorMessage());
                        break;
                    case 3008:
                        showErrorMessage(response.getErrorMessage());
                        break;
                    case 3009:
                        showErrorMessage(response.getErrorMessage());
                        break;

                }
            }
            // Runs for every reply that reaches onSuccess, whatever its error code.
            Logger.log("info>MobileVericationAct>response", response.toString());
        }

        @Override
        public void onError(Request request, Exception e, HttpError error) {
            Logger.log("info>MobileVericationAct>error:", request.toString());
            e.printStackTrace();
            // Logs the request and stack trace and lets ApiErrorHelper show the HttpError to the
            // user.
            ApiErrorHelper.showError(MobileVerifyActivity.this, error);// 提示错误信息
        }
    };
    private TextWatcher passwordWatcher = new TextWatcher() {
        int previousLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.toString().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int currentLength = s.toString().length();
            Map<String, String> map = new HashMap<>();
            if (previousLength == 0)
            {
                map.put("editActionType", "EditStart");
                EventFlusher.trackEvent(MobileVerifyActivity.this, "手机号验证_输入服务密码", map);
            }
            if (currentLength < previousLength)// 删除一个字
            {
                map.put("editActionType", "EditDelete");
                EventFlusher.trackEvent(MobileVerifyActivity.this, "手机号验证_输入服务密码", map);
            }
            if (previousLength == 1 && currentLength < previousLength)// 清除type为EditClear的属性
            {
                map.put("editActionType", "EditClear");
                EventFlusher.trackEvent(MobileVerifyActivity.this, "手机号验证_输入服务密码", map);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        // Runs once when the class loads, building the static join-point part for onCreate(Bundle)
        // that onCreate reuses on each call.
        Factory factory = new Factory("MobileVerifyActivity.java", MobileVerifyActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.MobileVerifyActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 161);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        // onCreate itself does no setup: it packs this activity, the bundle and the join point
        // into an invoker and hands it to CjjTraceAspect.traceActivity, while the setup steps are
        // written in onCreateBody.
        CjjTraceAspect.aspectOf().traceActivity(new MobileVerifyOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so it works through the activity argument. super.onCreate comes first, then the
     * layout with title and tip strings, and bindViews comes last because its findViewById lookups
     * need the views set up for R.layout.activity_mobile_verify.
     */
    static final void onCreateBody(final MobileVerifyActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);

        activity.initViewsFromResIds(R.layout.activity_mobile_verify, R.string.mobile_verification_title, R.string.mobile_verification_tip);

        activity.bindViews();
    }

    /**
     * A static method cannot use super, so this private wrapper lets onCreateBody run the parent
     * onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Caches the views that onResume, isNextRequestAllowed and the submit paths dereference, so it
     * must run before any of them.
     */
    private void bindViews() {
        mobileText = (TextView) findViewById(R.id.mobile_input);
        operatorPwdInput = (EditText) findViewById(R.id.operator_pwd_input);
        modifyMobileView = (TextView) findViewById(R.id.mobile_verify_modify);
        forgetPwdView = (TextView) findViewById(R.id.forget_operator_pwd);
        errorText = (TextView) findViewById(R.id.error_text);
        // Input events on the password field are recorded by TextChangeTracker under this event
        // name.
        operatorPwdInput.addTextChangedListener(new TextChangeTracker(this, "手机号验证_服务密码"));

        modifyMobileView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
    }

    private void openModifyMobile() {
        ModuleLauncher.getInstance().launch(this, "huanbei://modifyVerificationMobile");
    }

    /**
     * Builds a MessageDialog showing message; each button dismisses the dialog and records its own
     * analytics event.
     */
    private void showErrorDialog(final String message, final boolean showForgetPwd) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(message);
        // When showForgetPwd is true, a second button starts the same flow as the forget-password
        // link before dismissing.
        if (showForgetPwd) {
            dialog.setNegativeButton(R.string.txt_forgetServerPassword, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onForgetPassword();
                    dialog.dismiss();
                    EventFlusher.trackEvent(MobileVerifyActivity.this, "手机号验证_密码错误_忘记密码");
                }
            });
        }
        dialog.setPositiveButton(R.string.txt_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventFlusher.trackEvent(MobileVerifyActivity.this, "手机号验证_密码错误_我知道了");
            }
        });
        dialog.show();
    }

    private void showErrorMessage(String msg) {
        showErrorDialog(msg, false);
    }

    /**
     * Entry point for a submit. It proceeds only when the password input passes
     * isNextRequestAllowed and no submit is in flight, and it may first show the credit-warning
     * dialog configured in ConfigManager.
     */
    @Override
    protected void requestNextStep() {
        if (isNextRequestAllowed() && !submitting) {
            final HuanbeiCreditWarning warning = ConfigManager.getInstance().getHuanbeiCreditWarning();
            // The shown flag is stored per mobile number: for mobile value M the key is the fixed
            // prefix followed by M, so a different number sees the warning again. Only the OK
            // button writes the flag, so after Cancel the dialog returns on the next submit.
            if (warning.isEnabled() && !PrefsStore.getBoolean(this, "isHuanbeiCreditWarningShown" + UserInfoProvider.getInstance().getMobile(), false)) {
                EventFlusher.trackEvent(this, "查询人行");
                final MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setTitle((CharSequence) warning.getTitle());
                messageDialog.setMessage(warning.getMessage());
                messageDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                        EventFlusher.trackEvent(MobileVerifyActivity.this, "查询人行_取消");

                    }
                });
                messageDialog.setPositiveButton(R.string.txt_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming both starts the submit and marks the warning as shown; Cancel
                        // does neither.
                        initJoinPoints();
                        PrefsStore.putBoolean(MobileVerifyActivity.this, "isHuanbeiCreditWarningShown" + UserInfoProvider.getInstance().getMobile(), true);
                        messageDialog.dismiss();
                        EventFlusher.trackEvent(MobileVerifyActivity.this, "查询人行_确定");

                    }
                });
                messageDialog.show();
            } else {
                // Warning disabled, or already accepted for this number: submit directly.
                initJoinPoints();
            }
        }
    }

    /**
     * Also called from the delayed success runnable and from the subclass callback; it finishes
     * this screen and then opens the audit-status page through ModuleLauncher.
     */
    protected void finishWithSuccess() {
        finish();
        ModuleLauncher.getInstance().launch(this, "huanbei://auditCommitSuccess"); // 显示审核中
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_verify_modify:
                openModifyMobile();
                EventFlusher.trackEvent(this, "手机号验证_修改手机号");
                break;
            case R.id.forget_operator_pwd:
                onForgetPassword();
                EventFlusher.trackEvent(this, "手机号验证_忘记服务密码");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume rather than once in onCreate, so returning from the modify-mobile
        // screen shows whatever UserInfoProvider then holds, formatted by PhoneFormatter.
        mobileText.setText(PhoneFormatter.formatNumber(UserInfoProvider.getInstance().getDisplayMobile()));
    }

    @Override
    protected boolean isNextRequestAllowed() {
        boolean valid = false;
        String password = operatorPwdInput.getEditableText().toString().trim();

        // The empty test uses the raw text and the length test the trimmed text: input of only
        // spaces passes the empty test, trims to length 0 and gets the length dialog.
        if (TextUtils.isEmpty(operatorPwdInput.getText())) {
            errorText.setText(R.string.mobile_verification_empty_error);
        } else if (password.length() != 6 && password.length() != 8) {
            ApiErrorHelper.showDialog(this, getString(R.string.service_password_digit));
            Map<String, String> map = new HashMap<>();
            map.put("checkError", "服务密码为6或8位");
            EventFlusher.trackEvent(MobileVerifyActivity.this, "手机号验证_提交", map);
        } else {
            valid = true;
            errorText.setText("");
        }

        // Same as valid && super.isNextRequestAllowed().
        return valid ? super.isNextRequestAllowed() : false;
    }

    /**
     * Runs the two-step submit: session fetch, then verification. submitting is cleared when the
     * session request finishes, not when verification finishes, so the flag covers only the first
     * request, while the loading dialog stays up until verifyCallback.onFinish or a session error
     * closes it.
     */
    protected void initJoinPoints() {
        submitting = true;// 使提交之前,重复请求无效
        EventFlusher.trackEvent(this, "手机号验证_提交");

        // Reuses a dialog that is already showing instead of stacking a second one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new LoadingDialog(MobileVerifyActivity.this, R.string.processing, true);
            progressDialog.show();
        }

        // Raised on the shared client for the whole chain; verifyCallback.onFinish sets them back
        // to 60 seconds.
        HttpClientManager.getInstance().getClient().setConnectTimeout(120, TimeUnit.SECONDS);
        HttpClientManager.getInstance().getClient().setReadTimeout(120, TimeUnit.SECONDS);
        new SecurityServiceStart().buildParams().requestResource(this, new HttpCallback<SecurityServiceStart>() {
            @Override
            public void onFinish() {
                super.onFinish();
                submitting = false;
            }

            @Override
            public void onSuccess(SecurityServiceStart t) {
                sessionInfo = t;
                // The password is read again when the session arrives, not when submit was tapped,
                // so edits made in between are what gets sent.
                new VerifyUserMobileRequest().buildParams(MobileVerifyActivity.this, sessionInfo, operatorPwdInput.getEditableText().toString().trim(), token, website, extraParam)
                        .requestResource(MobileVerifyActivity.this, verifyCallback);
            }

            @Override
            public void onError(final Request request, final Exception e, final HttpError error) {
                // The verify request is not sent on this path, so the loading dialog is closed
                // here.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ApiErrorHelper.showError(MobileVerifyActivity.this, error);// 提示错误信息
            }
        });
    }

    /**
     * Forget-password flow: fetch a session, then ask the server through ResetServicePwdRequest
     * whether the password can be reset by SMS. The loading dialog opens in onStart of the first
     * request and closes in that request's onError or in the second request's onFinish.
     */
    private void onForgetPassword() {

        new SecurityServiceStart().buildParams().requestResource(this, new HttpCallback<SecurityServiceStart>() {
            @Override
            public void onSuccess(final SecurityServiceStart t) {
                if (t != null) {
                    Logger.log("info:", t.toString());

                    sessionInfo = t;// 安全加密信息
                    // 校验是否能走短信或服务密码
                    new ResetServicePwdRequest().buildCheckParams(sessionInfo).requestResource(MobileVerifyActivity.this, new HttpCallback<ResetServicePwdRequest>() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(ResetServicePwdRequest response) {
                            // A null or empty process code leads to no navigation.
                            if (response.getProcessCode() != null && !response.getProcessCode().isEmpty()) {
                                switch (response.getProcessCode()) {
                                    case "CAN_RESET_BY_SMS":
                                    case "CAN_RESET_BY_SMS_PWD":
                                        Intent intent = new Intent(MobileVerifyActivity.this, ResetOperatorPwdActivity.class);
                                        // The reply goes through ObjectRegistry, and only the
                                        // value that register returns is put in the intent.
                                        intent.putExtra("resetPwdBean", ObjectRegistry.getInstance().register(response));
                                        // CAN_RESET_BY_SMS maps to 9001 and CAN_RESET_BY_SMS_PWD
                                        // to 9002.
                                        intent.putExtra("resetRespCode", response.getProcessCode().equals("CAN_RESET_BY_SMS") ? "9001" : "9002");
                                        startActivity(intent);
                                        break;
                                    default:
                                        // Any other code falls back to the forget-password URL
                                        // from RiskSession.sharedState; TextUtils.isEmpty makes a
                                        // null or empty URL a no-op.
                                        if (!TextUtils.isEmpty(RiskSession.sharedState.getForgetMobilePwdUrl())) {
                                            ModuleLauncher.getInstance().launch(MobileVerifyActivity.this, RiskSession.sharedState.getForgetMobilePwdUrl());
                                        }
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e, HttpError error) {
                            ApiErrorHelper.showError(MobileVerifyActivity.this, error);
                        }
                    });
                }
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // Shown at the start of the first request so that it covers both chained requests.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new LoadingDialog(MobileVerifyActivity.this, R.string.processing, true);
                    progressDialog.show();
                }
            }

            @Override
            public void onError(final Request request, final Exception e, final HttpError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ApiErrorHelper.showError(MobileVerifyActivity.this, error);// 提示错误信息
            }
        });
    }
}
