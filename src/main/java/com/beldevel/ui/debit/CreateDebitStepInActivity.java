/*
 * Acts as a gate before the debit creation screen: on creation it shows its layout and requests
 * the AccountStatus resource, and the answer decides where the user goes. An unblocked account is
 * forwarded to CreateDebitActivity. A blocked one sees a message dialog, built from the contract
 * when one is sent. A failed request either sends the user to the login module or shows the error.
 * Each dialog gets a dismiss listener that finishes this activity, and the shared loadingDialog
 * field is shown in the request's onStart and dismissed in onFinish.
 */
package com.beldevel.ui.debit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.userloan.AccountStatus;

import com.beldevel.R;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.squareup.okhttp.Request;

public class CreateDebitStepInActivity extends BaseActivity {


    /**
     * Shared across the request callbacks: onStart creates and shows it, onFinish dismisses it,
     * and it stays null if the request never starts.
     */
    LoadingDialog loadingDialog;

    /**
     * Attached to dialogs so that closing them also closes this screen; using slide_stay for both
     * the enter and exit animations replaces the default finish transition.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
            overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
        }
    };

    /**
     * Static join point for onCreate, built once when the class loads and reused for every
     * creation.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("CreateDebitStepInActivity.java", CreateDebitStepInActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.debit.CreateDebitStepInActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 35);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate does not set up the screen itself; it bundles the activity, the saved state and
        // the join point into a CreateDebitStepInBundleCall and hands that to the trace aspect.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new CreateDebitStepInBundleCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Exposes BaseActivity.onCreate to the static onCreateAdvised, which cannot call super
     * directly.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the screen setup, and superOnCreate must run before setContentView so the base
     * activity is initialised first. The account status request is sent at once with no check of
     * the saved state, so a recreated activity asks again.
     */
    static final void onCreateAdvised(final CreateDebitStepInActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_create_debit_step_in);
        new AccountStatus().buildParams(activity).requestResource(activity, new HttpCallback<AccountStatus>() {

            @Override
            public void onFinish() {
                super.onFinish();
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(final AccountStatus status) {
                // The response can arrive after the user has left, and showing a dialog on a
                // destroyed activity would fail, so the result is dropped.
                if (activity.isDestroyed()) return;

                if (status.isBlocked()) {
                    // When the server sends a contract, the dialog takes its title, message,
                    // button text and target URL from it; otherwise a fixed message with a single
                    // button is shown.
                    if (status.getContract() != null) {
                        final MessageDialog dialog = new MessageDialog(activity);
                        dialog.setTitle(status.getContract().getTitle());
                        dialog.setMessage(status.getContract().getMessage());
                        dialog.setOnDismissListener(activity.dismissListener);
                        dialog.setPositiveButton(status.getContract().getButtonText(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the contract URL through the module launcher; the dismiss
                                // that follows fires dismissListener, so this screen finishes as
                                // well.
                                ModuleLauncher.getInstance().launch(activity, status.getContract().getUrl());
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.i_know, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                activity.finish();
                            }
                        });
                        dialog.show();
                    } else {
                        final MessageDialog noContractDialog = new MessageDialog(activity);
                        noContractDialog.setMessage("由于您的综合评分不足，银行暂时无法为您放款，请您稍后再试。");
                        noContractDialog.setOnDismissListener(activity.dismissListener);
                        noContractDialog.setPositiveButton(R.string.i_know_it, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noContractDialog.dismiss();
                            }
                        });
                        noContractDialog.show();
                    }

                } else {
                    // Unblocked accounts go straight on, and finishing here keeps this step-in
                    // screen out of the back stack, so Back from CreateDebitActivity does not
                    // return to it.
                    activity.startActivity(new Intent(activity, CreateDebitActivity.class));
                    activity.finish();
                }
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // Creates a new dialog only when none is showing, so an already visible one is
                // kept instead of stacking a second.
                if (activity.loadingDialog == null || !activity.loadingDialog.isShowing()) {
                    activity.loadingDialog = new LoadingDialog(activity, R.string.loading,false);
                    activity.loadingDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception exception, final HttpError hError) {

                if (activity.isDestroyed()) return;

                // Without an HttpError there is no server message to show, so the generic
                // retry-later string is used instead.
                if (hError != null) {
                    // 1006: the user has to log in again
                    if (hError.getCode() == 1006L) {
                        // Launches the login module with isGoback=true and the stored mobile
                        // number appended, shows the server message as a toast, and closes this
                        // screen so it does not stay underneath the login page.
                        ModuleLauncher.getInstance().launch(activity,
                                "dmlife://login?isGoback=true" + "&mobile=" + UserInfoProvider.getInstance().getMobile());
                        ToastUtil.showToast(activity, hError.getMessage(), Toast.LENGTH_SHORT);
                        activity.finish();
                    } else {
                        final MessageDialog dialog = new MessageDialog(activity);
                        dialog.setOnDismissListener(activity.dismissListener);
                        dialog.setMessage(hError.getMessage())
                                .setPositiveButton(R.string.i_know, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                activity.finish();
                            }
                        });
                        dialog.show();
                    }
                } else {

                    final MessageDialog dialog = new MessageDialog(activity);
                    dialog.setOnDismissListener(activity.dismissListener);
                    dialog.setMessage(activity.getString(R.string.message_retry_later))
                            .setPositiveButton(R.string.i_know, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            activity.finish();
                        }
                    });
                    dialog.show();

                }
            }
        });
    }
}
