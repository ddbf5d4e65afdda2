/*
 * Sends the applicant to the screen for the current stage of the "MAIN" apply flow and then
 * closes, showing only a loading dialog of its own. onCreate passes the activity, bundle and join
 * point to CjjTraceAspect.traceActivity. onCreateBody does the setup: the base onCreate, the
 * layout, then the ApplyStepInfo request. The request callback shows loadingDialog in onStart and
 * hides it in onFinish. onSuccess picks a route first by status and then by current step. On
 * failure the user is sent to login, or is shown a message dialog whose dismissal finishes the
 * activity through dismissListener.
 */
package com.beldevel.ui.apply;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.data2.ObjectRegistry;
import cn.solleza.projectfoundation.loan.applystep.ApplyStepInfo;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.beldevel.R;
import com.beldevel.status.AccountStatus;
import com.squareup.okhttp.Request;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class AuditStepActivity extends BaseActivity {

    /**
     * Created by the request callback's onStart and dismissed in its onFinish. It is not private,
     * so the callback built inside the static onCreateBody can reach it through the activity
     * reference.
     */
    LoadingDialog loadingDialog;

    /**
     * Built once in the static block below, then combined with this instance and the bundle on
     * each onCreate call.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("AuditStepActivity.java", AuditStepActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.AuditStepActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 32);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        // This method never calls super.onCreate itself. That call sits in onCreateBody, through
        // superOnCreate, so all startup work depends on the invoker handed to traceActivity
        // reaching onCreateBody.
        CjjTraceAspect.aspectOf().traceActivity(new AuditStepOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so every field and method is reached through the activity parameter rather than
     * through this.
     */
    static final void onCreateBody(final AuditStepActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_audit_step);
        // Asks for the step info of the "MAIN" flow. onStart receives the outgoing request, and
        // onFinish closes the dialog that onStart opened.
        new ApplyStepInfo().buildParams("MAIN").requestResource(activity, new HttpCallback<ApplyStepInfo>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Checks both null and showing, so finishing with no dialog open does nothing.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ApplyStepInfo info) {
                // A status equal to CREATED, or an empty or null status, is routed by the current
                // step. Every other status is handled by the branches below without looking at the
                // step. For example, status "" with step "CONTRACT" opens registerHuanbeiSuccess.
                if (StringUtils.equals(info.getStatus(), AccountStatus.CREATED.toString()) || TextUtils.isEmpty(info.getStatus())) {
                    // Each case stores info in ObjectRegistry and passes the returned id as
                    // processInfo_id, so the launched screen can look up this same object. A step
                    // not listed falls to default, which launches nothing, yet the activity still
                    // finishes below.
                    switch (info.getCurrentStep()) {
                        case "AUTO_AUDITING":      //提交中
                            ModuleLauncher.getInstance().launch(activity,
                                    "huanbei://auditCommitSuccess" +
                                            "?processInfo_id=" + ObjectRegistry.getInstance().register(info));
                            break;
                        case "CONTRACT":           //合同文件
                            ModuleLauncher.getInstance().launch(activity, "huanbei://registerHuanbeiSuccess" +
                                    "?processInfo_id=" + ObjectRegistry.getInstance().register(info));
                            break;
                        case "CREDIT_CARD":  //绑定信用卡
                            ModuleLauncher.getInstance().launch(activity, "huanbei://applyBindCreditCard" +
                                    "?processInfo_id=" + ObjectRegistry.getInstance().register(info));
                            break;
                        case "MOBILE_JXL":  //手机运营商
                            ModuleLauncher.getInstance().launch(activity, "huanbei://mobileVerify" +
                                    "?processInfo_id=" + ObjectRegistry.getInstance().register(info));
                            break;
                        case "MOBILE_R360":
                            ModuleLauncher.getInstance().launch(activity, "huanbei://mobileVerifyRong" +
                                    "?processInfo_id=" + ObjectRegistry.getInstance().register(info));
                            break;
                        case "COMMON_INFO":    //基本信息
                            ModuleLauncher.getInstance().launch(activity, "huanbei://fillUserInfo" +
                                    "?processInfo_id=" + ObjectRegistry.getInstance().register(info));
                            break;
                        // Both ID-recognition variants open the same IDCardVerify screen.
                        case "IDENTIFICATION_NO_YT":   //身份证识别
                        case "IDENTIFICATION_NO_ST":    //商汤-身份证识别
                            ModuleLauncher.getInstance().launch(activity, "huanbei://IDCardVerify" +
                                    "?processInfo_id=" + ObjectRegistry.getInstance().register(info));
                            break;

                        case "PHOTO_YT":    //人脸识别
                            // A photo step that is no longer editable opens liveDetectSuccess. An
                            // editable one opens a detection screen: liveDetect here, and
                            // liveDetectSt for PHOTO_ST below.
                            if (!info.isEditable()) {
                                ModuleLauncher.getInstance().launch(activity, "huanbei://liveDetectSuccess" +
                                        "?processInfo_id=" + ObjectRegistry.getInstance().register(info));
                            } else {
                                ModuleLauncher.getInstance().launch(activity, "huanbei://liveDetect" +
                                        "?processInfo_id=" + ObjectRegistry.getInstance().register(info));
                            }
                            break;
                        case "PHOTO_ST":  //商汤人脸识别
                            if (!info.isEditable()) {
                                ModuleLauncher.getInstance().launch(activity, "huanbei://liveDetectSuccess" +
                                        "?processInfo_id=" + ObjectRegistry.getInstance().register(info));
                            } else {
                                ModuleLauncher.getInstance().launch(activity, "huanbei://liveDetectSt" +
                                        "?processInfo_id=" + ObjectRegistry.getInstance().register(info));
                            }
                            break;

                        default:
                            break;
                    }
                } else if (StringUtils.equals(info.getStatus(), AccountStatus.AUDITING.toString())) {
                    // Under review: opens auditCommitFinish without registering or passing the
                    // step info.
                    ModuleLauncher.getInstance().launch(activity, "huanbei://auditCommitFinish");
                } else if (StringUtils.equals(info.getStatus(), AccountStatus.ACCEPTED.toString())) {
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing borrow
                    // screen in the task instead of stacking a new one.
                    ModuleLauncher.getInstance().launchWithFlag(activity, "dmlife://borrow", Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (StringUtils.equals(info.getStatus(), AccountStatus.DENIED.toString())) {
                    ModuleLauncher.getInstance().launch(activity, "huanbei://auditFail");
                } else {
                    // Any status not matched above, such as an unknown value from the server, goes
                    // to login, again clearing activities above it.
                    ModuleLauncher.getInstance().launchWithFlag(activity, "dmlife://login", Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // Reached after every branch, including the switch default, so this screen never
                // stays open after a successful response.
                activity.finish();
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // Opens a dialog only when none is showing, so a repeated onStart does not stack a
                // second one.
                if (activity.loadingDialog == null || !activity.loadingDialog.isShowing()) {
                    activity.loadingDialog = new LoadingDialog(activity, R.string.loading, false);
                    activity.loadingDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if (error != null) {
                    // Error code 1006 sends the user to login with isGoback=true and the stored
                    // mobile number. It then shows the server message as a toast and closes this
                    // screen.
                    if (error.getCode() == 1006L) {
                        ModuleLauncher.getInstance().launch(activity, "dmlife://login?isGoback=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                        ToastUtil.showToast(activity, error.getMessage(), Toast.LENGTH_SHORT);
                        activity.finish();
                    } else {
                        // Any other server error is shown in a message dialog. dismissListener is
                        // attached so that this activity finishes when the dialog reports
                        // dismissal.
                        final MessageDialog dialog = new MessageDialog(activity);
                        dialog.setDismissListener(activity.dismissListener);
                        dialog.setMessage(error.getMessage()).setPositiveButton(R.string.i_know, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissDialog();
                            }
                        });
                        dialog.showDialog();
                    }
                } else {
                    // With no HttpError at all, the generic retry-later text is shown, with the
                    // same closing path through dismissListener.
                    final MessageDialog dialog = new MessageDialog(activity);
                    dialog.setDismissListener(activity.dismissListener);
                    dialog.setMessage(activity.getString(R.string.message_retry_later)).setPositiveButton(R.string.i_know, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                        }
                    });
                    dialog.showDialog();
                }
            }

        });
    }

    /**
     * A static method cannot call super.onCreate on another object, so onCreateBody calls this
     * instance method instead.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Finishes the activity when a failure dialog is dismissed. overridePendingTransition follows
     * finish directly so that the closing uses slide_stay for both enter and exit.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
            overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
        }
    };

}
