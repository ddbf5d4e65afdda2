/*
 * Variant of the mobile verification screen that inherits the parent's links and password check
 * but replaces the submit. Its initJoinPoints re-checks the 6-or-8 length, shows a ProgressDialog2
 * timer in place of the loading dialog and sends a VerifyUserMobileRong360Request whose reply goes
 * to rongVerifyCallback. Success finishes the screen at once, without the parent's 2500 ms delay
 * or its per-code error handling.
 */
package com.beldevel.ui.apply;

import android.os.Bundle;
import android.widget.Toast;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.projectfoundation.userloan.VerifyUserMobileRong360Request;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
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

public class MobileVerifyRongActivity extends MobileVerifyActivity {

    /**
     * Counterpart of the parent's verifyCallback: it closes the timer dialog created in
     * initJoinPoints and returns the shared client to 60-second timeouts.
     */
    private HttpCallback<VerifyUserMobileRong360Request> rongVerifyCallback = new HttpCallback<VerifyUserMobileRong360Request>() {
        @Override
        public void onFinish() {
            super.onFinish();
            if (timedDialog != null && timedDialog.isShowing()) {
                timedDialog.dismiss();
            }
            HttpClientManager.getInstance().getClient().setConnectTimeout(60, TimeUnit.SECONDS);
            HttpClientManager.getInstance().getClient().setReadTimeout(60, TimeUnit.SECONDS);
        }
        @Override
        public void onSuccess(VerifyUserMobileRong360Request response) {
            // Only a successful reply acts here; a reply with isSuccess false is neither shown nor
            // logged.
            if (response.isSuccess()) {
                finishWithSuccess();
                ToastUtil.showSuccessText(MobileVerifyRongActivity.this, "验证成功", Toast.LENGTH_LONG);
            }
    }
    @Override
    public void onError(Request request, Exception e, HttpError error) {
        Logger.log("info>MobileVericationAct>error:", request.toString());
        e.printStackTrace();
        ApiErrorHelper.showError(MobileVerifyRongActivity.this, error);// 提示错误信息
    }
};

    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("MobileVerifyRongActivity.java", MobileVerifyRongActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.MobileVerifyRongActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 49);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new MobileVerifyRongOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Only the parent onCreate is called. It resolves to MobileVerifyActivity.onCreate, which
     * starts that class's own traced creation path; this class calls neither initViewsFromResIds
     * nor bindViews itself.
     */
    static final void onCreateBody(final MobileVerifyRongActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
    activity.superOnCreate(savedInstanceState);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

@Override
protected void initJoinPoints() {
    submitting = true;// 使提交之前,重复请求无效
    String password = operatorPwdInput.getEditableText().toString().trim();
    Map<String, String> map = new HashMap<>();
    // Same 6-or-8 rule as isNextRequestAllowed; on failure no request starts, so submitting is
    // reset right away.
    if (password.length() != 6 && password.length() != 8) {
        ApiErrorHelper.showDialog(this, "服务密码为6或8位");
        map.put("checkError", "服务密码为6或8位");
        EventFlusher.trackEvent(MobileVerifyRongActivity.this, "手机号验证_提交", map);
        submitting = false;
    } else {
        EventFlusher.trackEvent(this, "手机号验证_提交");
        // A new ProgressDialog2 is created for each submit and started with 20 * 1000, that is
        // 20000; it is dismissed in rongVerifyCallback.onFinish or in the session error handler
        // below.
        timedDialog = new ProgressDialog2(this);
        timedDialog.startProgress(20 * 1000);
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
                new VerifyUserMobileRong360Request().buildParams(MobileVerifyRongActivity.this, sessionInfo,
                        operatorPwdInput.getEditableText().toString().trim(), token, website, extraParam).requestResource(MobileVerifyRongActivity.this, rongVerifyCallback);
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                // With an HttpError, its message is shown in a dialog and the message plus detail
                // logged; without one, a toast shows the connect_error string.
                if (error != null) {
                    ApiErrorHelper.showDialog(MobileVerifyRongActivity.this, error.getMessage());
                    Logger.log("errorResponse", error.getMessage()
                            + error.getDetail());
                } else {
                    ToastUtil.showToast(MobileVerifyRongActivity.this, getResources().getString(R.string.connect_error), Toast.LENGTH_LONG);
                }
                if (timedDialog != null && timedDialog.isShowing()) {
                    timedDialog.dismiss();
                }
            }
        });
    }
}
}
