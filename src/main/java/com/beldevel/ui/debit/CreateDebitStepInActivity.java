package com.beldevel.ui.debit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import com.squareup.okhttp.Request;

public class CreateDebitStepInActivity extends BaseActivity {


    LoadingDialog loadingDialog;

    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
            overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_debit_step_in);
        new AccountStatus().buildParams(this).requestResource(this, new HttpCallback<AccountStatus>() {

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(final AccountStatus status) {
                if (status.isBlocked()) {
                    if (status.getContract() != null) {
                        final MessageDialog dialog = new MessageDialog(CreateDebitStepInActivity.this);
                        dialog.setTitle(status.getContract().getTitle());
                        dialog.setMessage(status.getContract().getMessage());
                        dialog.setOnDismissListener(dismissListener);
                        dialog.setPositiveButton(status.getContract().getButtonText(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ModuleLauncher.getInstance().launch(CreateDebitStepInActivity.this, status.getContract().getUrl());
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.i_know, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        final MessageDialog noContractDialog = new MessageDialog(CreateDebitStepInActivity.this);
                        noContractDialog.setMessage("由于您的综合评分不足，银行暂时无法为您放款，请您稍后再试。");
                        noContractDialog.setOnDismissListener(dismissListener);
                        noContractDialog.setPositiveButton(R.string.i_know_it, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noContractDialog.dismiss();
                            }
                        });
                        noContractDialog.show();
                    }

                } else {
                    startActivity(new Intent(CreateDebitStepInActivity.this, CreateDebitActivity.class));
                    finish();
                }
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    loadingDialog = new LoadingDialog(CreateDebitStepInActivity.this, R.string.loading,false);
                    loadingDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception exception, final HttpError hError) {

                if (isDestroyed()) return;

                if (hError != null) {
                    // 1006: the user has to log in again
                    if (hError.getCode() == 1006L) {
                        ModuleLauncher.getInstance().launch(CreateDebitStepInActivity.this,
                                "dmlife://login?isGoback=true" + "&mobile=" + UserInfoProvider.getInstance().getMobile());
                        ToastUtil.showToast(CreateDebitStepInActivity.this, hError.getMessage(), 0);
                        finish();
                    } else {
                        final MessageDialog dialog = new MessageDialog(CreateDebitStepInActivity.this);
                        dialog.setOnDismissListener(dismissListener);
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
                                finish();
                            }
                        });
                        dialog.show();
                    }
                } else {

                    final MessageDialog dialog = new MessageDialog(CreateDebitStepInActivity.this);
                    dialog.setOnDismissListener(dismissListener);
                    dialog.setMessage(getString(R.string.message_retry_later))
                            .setPositiveButton(R.string.i_know, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog.show();

                }
            }
        });
    }
}
