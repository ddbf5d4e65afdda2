/*
 * Runs the SMS-code step of mobile-number verification: the user types a code and submits it, or
 * asks for a new one. Both actions first fetch a SecurityServiceStart and store it in
 * securityService. Only then do they send a VerifyUserMobileRequest built from serverPassword and
 * the token and website held in verifyUser, which both come from the launching Intent. Each server
 * reply writes its token back into verifyUser, so the next request carries the newest one.
 * Submission reports through progressDialog and the shared callback field, while code requests use
 * loadingDialog and the TimeButton countdown.
 */
package com.beldevel.ui.apply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.TimeButton;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.PhoneFormatter;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.projectfoundation.userloan.VerifyUserMobileRequest;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.TextChangeTracker;
import cn.solleza.foundation.log.Logger;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.veltefen.cjjanalytics.core.ActivityTracker;
import com.beldevel.R;
import com.beldevel.ui.dialog.widget.ProgressDialog2;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class SmsVerifyActivity extends BaseActivity implements View.OnClickListener
{
    private TextView mobileInput;
    private EditText vcodeInput;
    private View vcodeSeparator;
    private TimeButton vcodeButton;
    private TextView commitButton;
    private TextView errorText;
    private LoadingDialog loadingDialog;
    private ProgressDialog2 progressDialog;

    /**
     * Filled from the launch Intent under "VerifyUserMobile". Its token and website feed every
     * later request, and replies overwrite the token (and, for code requests, the website).
     */
    private VerifyUserMobileRequest verifyUser;
    /**
     * Read from the "severPwd" extra and passed unchanged into each VerifyUserMobileRequest.
     */
    private String serverPassword;

    /**
     * Holds the most recent SecurityServiceStart reply; it is replaced before each verify request
     * is built from it.
     */
    private SecurityServiceStart securityService;
    /**
     * Reply handler for code submission, shared by every submitVerifyCode call. A null result does
     * nothing; a non-null one is tracked, logged and has its token copied into verifyUser.
     */
    private HttpCallback<VerifyUserMobileRequest> callback = new HttpCallback<VerifyUserMobileRequest>()
    {
        @Override
        public void onSuccess(VerifyUserMobileRequest result)
        {
            if (result != null)
            {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("status", "success");
                // Tracked as "success" for any non-null reply, including one whose isSuccess() is
                // false; "failed" is only sent from onError.
                EventFlusher.trackEvent(SmsVerifyActivity.this, "手机号验证JXL动码_提交结果", param);
                // Copied even when verification failed, so a retried submission sends the server's
                // latest token.
                verifyUser.setToken(result.getToken());
                if (result.isSuccess())
                {
                    ToastUtil.showToast(SmsVerifyActivity.this, "验证成功", Toast.LENGTH_LONG);
                    finishAndOpenAudit();
                }
                else
                {
                    // Code 3001 shows nothing. Codes 3002 to 3005 use showErrorDialog, whose
                    // button also clears the typed code. Codes 3006 to 3009 and any other code
                    // show only the message, and nothing at all when that message is empty.
                    switch (result.getErrorCode())
                    {
                        case 3001:
                            break;
                        case 3002:
                            showErrorDialog(result);
                            break;
                        case 3003:
                            showErrorDialog(result);
                            break;
                        case 3004:
                            showErrorDialog(result);
                            break;
                        case 3005:
                            showErrorDialog(result);
                            break;
                        case 3006:
                            showMessageDialog(result.getErrorMessage());
                            break;
                        case 3007:
                            showMessageDialog(result.getErrorMessage());
                            break;
                        case 3008:
                            showMessageDialog(result.getErrorMessage());
                            break;
                        case 3009:
                            showMessageDialog(result.getErrorMessage());
                            break;
                        default:
                            //返回失败，弹出原因对话框
                            showMessageDialog(result.getErrorMessage());
                            break;
                    }
                }

                Logger.log("info>MobileVericationAct>response", result.toString());
            }
        }

        @Override
        public void onFinish()
        {
            // Closes the progress dialog that submitVerifyCode opened; failures of the preceding
            // security request are handled in that method's own onError instead.
            super.onFinish();
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onError(Request request, Exception e, HttpError errorObject)
        {
            Logger.log("info>MobileVericationAct>error:", request.toString());
            e.printStackTrace();
            ApiErrorHelper.showError(SmsVerifyActivity.this, errorObject);
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("status", "failed");
            // The reason is an empty string when the failure carries no error object.
            param.put("reason", errorObject != null ? errorObject.getMessage() : "");
            EventFlusher.trackEvent(SmsVerifyActivity.this, "手机号验证JXL动码_提交结果", param);
        }
    };

    /**
     * Shows the server message with one button that empties vcodeInput, so the user has to type a
     * fresh code.
     */
    private void showErrorDialog(VerifyUserMobileRequest result)
    {
        new AlertDialog.Builder(this).setMessage(result.getErrorMessage()).setPositiveButton("确定",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        vcodeInput.setText("");
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Static join-point description for onCreate, built once when the class loads, so each
     * onCreate call only creates the per-call join point.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("SmsVerifyActivity.java", SmsVerifyActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.SmsVerifyActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 149);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup is not done here: onCreate packs this activity, the bundle and the join point into
        // a SmsVerifyTask and passes it to CjjTraceAspect.traceActivity. The actual steps are in
        // onCreateBody.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new SmsVerifyTask(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Order matters: the base onCreate first, then the layout so findViewById works, then
     * readIntentExtras so verifyUser is set before initViews reads its error message for the hint.
     */
    static final void onCreateBody(final SmsVerifyActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_sms_verify, R.layout.title_common_action_image, R.string.sms_verification_title);
        activity.readIntentExtras();
        activity.initViews();
    }

    /**
     * Gives the static onCreateBody a way to call BaseActivity.onCreate, which it cannot reach
     * through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A null or empty message is ignored and no dialog appears.
     */
    private void showMessageDialog(String msg)
    {
        if (!TextUtils.isEmpty(msg))
        {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                        }
                    }).create();
            alertDialog.show();
        }
    }

    private void readIntentExtras()
    {
        Intent intent = getIntent();
        // Expects a serialized VerifyUserMobileRequest under "VerifyUserMobile" in the launch
        // extras.
        verifyUser = (VerifyUserMobileRequest) intent.getExtras().getSerializable("VerifyUserMobile");
        serverPassword = intent.getStringExtra("severPwd");
    }

    private void initViews()
    {
        mobileInput = (TextView) findViewById(R.id.mobile_input);
        vcodeInput = (EditText) findViewById(R.id.vcode_input);
        vcodeSeparator = findViewById(R.id.vcode_seperator);
        vcodeButton = (TimeButton) findViewById(R.id.vcode_button);
        commitButton = (TextView) findViewById(R.id.commit_button);
        errorText = (TextView) findViewById(R.id.error_text);

        ImageView assistantIcon = (ImageView) findViewById(R.id.title_action);
        assistantIcon.setImageResource(R.drawable.ic_xiaoxi);
        assistantIcon.setOnClickListener(this);
        TextView hintView = (TextView) findViewById(R.id.sms_verification_message_view);
        // Shows verifyUser's error message when there is one. Otherwise it shows the code-sent
        // text with the raw display mobile, while mobileInput below shows the formatted number.
        hintView.setText((verifyUser == null || TextUtils.isEmpty(verifyUser.getErrorMessage())) ? "验证码已发送到手机号 " + UserInfoProvider.getInstance().getDisplayMobile()
                : verifyUser.getErrorMessage());

        mobileInput.setText(PhoneFormatter.formatNumber(UserInfoProvider.getInstance().getDisplayMobile()));
        commitButton.setOnClickListener(this);
        vcodeButton.setOnClickListener(this);
        vcodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean param)
            {
                // The separator uses colour a3 while the code field has focus and b3 otherwise.
                vcodeSeparator.setBackgroundColor(
                        getResources().getColor(param ? R.color.a3 : R.color.b3));
            }
        });
        vcodeInput.addTextChangedListener(new TextChangeTracker(this, "手机号验证JXL动码_验证码"));
    }

    /**
     * An empty field only sets the error text and sends nothing. Otherwise it clears the error,
     * starts a ProgressDialog2 with 5000 ms, fetches a fresh SecurityServiceStart, and on success
     * sends the trimmed code with the shared callback.
     */
    private void submitVerifyCode()
    {
        if (vcodeInput.getEditableText().length() == 0)
        {
            errorText.setText(R.string.repay_vcode_error);
        }
        else
        {
            errorText.setText("");
            // A new dialog is created on each submission and the field keeps only the latest one;
            // callback.onFinish, the onError below and onDestroy all act on it.
            progressDialog = new ProgressDialog2(this);
            progressDialog.startProgress(5000L);
            SecurityServiceStart serviceStart = new SecurityServiceStart();
            serviceStart.buildParams().requestResource(this, new HttpCallback<SecurityServiceStart>()
            {
                @Override
                public void onSuccess(SecurityServiceStart securityServiceStart)
                {
                    securityService = securityServiceStart;
                    new VerifyUserMobileRequest().buildParams(SmsVerifyActivity.this, securityService,
                            serverPassword, verifyUser.getToken(),
                            verifyUser.getWebsite(),
                            vcodeInput.getEditableText().toString().trim()).
                            requestResource(SmsVerifyActivity.this, callback);
                }

                @Override
                public void onError(Request request, Exception e, HttpError errorObject)
                {
                    // Falls back to the connect_error string when the failure has no error object.
                    ApiErrorHelper.showDialog(SmsVerifyActivity.this, errorObject != null ? errorObject.getMessage()
                            : getResources().getString(R.string.connect_error));
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    private void finishAndOpenAudit()
    {
        // Finishes every tracked MobileVerifyActivity, then this activity, then opens the
        // audit-commit-success route.
        for (Activity activity : ActivityTracker.getInstance().getActivities())
        {
            if (activity instanceof MobileVerifyActivity)
            {
                activity.finish();
            }
        }
        finish();
        ModuleLauncher.getInstance().launch(this, "huanbei://auditCommitSuccess");
    }

    /**
     * Asks the server to send a new code. It first fetches a fresh SecurityServiceStart, then
     * sends a VerifyUserMobileRequest with a null code and the extra true argument. On success the
     * returned token and website replace those in verifyUser.
     */
    private void requestVerifyCode()
    {
        SecurityServiceStart serviceStart = new SecurityServiceStart();
        serviceStart.buildParams().requestResource(this, new HttpCallback<SecurityServiceStart>()
        {
            @Override
            public void onSuccess(SecurityServiceStart securityServiceStart)
            {
                securityService = securityServiceStart;
                new VerifyUserMobileRequest().buildParams(SmsVerifyActivity.this, securityService,
                        serverPassword, verifyUser.getToken(), verifyUser.getWebsite(), null, true).requestResource(SmsVerifyActivity.this, new HttpCallback<VerifyUserMobileRequest>()
                {

                    @Override
                    public void onSuccess(VerifyUserMobileRequest result)
                    {
                        verifyUser.setToken(result.getToken());
                        verifyUser.setWebsite(result.getWebsite());
                        // The countdown starts only after the server has accepted the request, not
                        // when the button is tapped.
                        vcodeButton.startCountdown();
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        if (loadingDialog != null && loadingDialog.isShowing())
                        {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e, HttpError errorObject)
                    {
                        if (errorObject != null)
                        {
                            ApiErrorHelper.showError(SmsVerifyActivity.this, errorObject);
                        }
                        else
                        {
                            ToastUtil.showToast(SmsVerifyActivity.this, getResources().getString(R.string.connect_error), Toast.LENGTH_LONG);
                        }
                        // Resets the button after a failed request so the user can ask again.
                        vcodeButton.reset();
                    }
                });
            }

            @Override
            public void onBefore(Request request)
            {
                super.onBefore(request);
                // Opened before the security request and left open across the nested verify
                // request, until that request's onFinish or the onError below closes it. The check
                // stops a second tap from stacking another loading dialog.
                if (loadingDialog == null || !loadingDialog.isShowing())
                {
                    loadingDialog = new LoadingDialog(SmsVerifyActivity.this, R.string.loading, false);
                    loadingDialog.show();
                }
            }

            @Override
            public void onError(Request request, Exception e, HttpError errorObject)
            {
                ApiErrorHelper.showError(SmsVerifyActivity.this, errorObject);
                if (loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The back event is tracked after the base handling has run.
        EventFlusher.trackEvent(this, "手机号验证JXL动码_返回");
    }

    @Override
    public void onClick(View view)
    {
        // Each event is tracked after its action starts; for commit, the event is sent even when
        // the empty-code check stops the submission.
        if (view.getId() == R.id.commit_button)
        {
            submitVerifyCode();
            EventFlusher.trackEvent(this, "手机号验证JXL动码_提交");
        }
        else if (view.getId() == R.id.vcode_button)
        {
            requestVerifyCode();
            EventFlusher.trackEvent(this, "手机号验证JXL动码_获取验证码");
        }
        else if (view.getId() == R.id.title_action)
        {
            // Opens the private-message module for this step's module.
            ModuleLauncher.getInstance().launch(this, "huanbei://privateMessage?moduleId=MOBILE_JXL&moduleName=手机号验证");
            EventFlusher.trackEvent(this, "手机号验证JXL动码_小拿帮助");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A progress dialog still showing at destroy time is ended with finishProgress.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.finishProgress();
        }
    }

}
