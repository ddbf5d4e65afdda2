/*
 * Confirms a loan repayment: the screen shows the target card, amount and user's mobile from
 * intent extras and the user profile, then takes an SMS code. Requesting a code stores the
 * returned seqNo, which submission needs. Commit checks the code and seqNo and fetches security
 * parameters (version, keys, token). It then encrypts the repayment fields with them and posts the
 * result to the repayOrder endpoint. Success shows a dialog that closes the screen and posts a
 * Result event. Errors show a message, a dialog, or route to login.
 */
package com.beldevel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.crypto.ParamCipher;
import cn.solleza.foundation.model.NamedValue;
import cn.solleza.foundation.customview.CjjEditTextWithKeyboard;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.customview.TimeButton;
import cn.solleza.foundation.customview.roundedimageview.RoundedImageView;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.foundation.util.PhoneFormatter;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ApiEndpoints;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Result;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.projectfoundation.userloan.SendVcodeRequest;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.beldevel.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Description: 还款确认
 *
 */
public class RepaymentConfirmActivity extends BaseActivity {

    private RoundedImageView bankLogo;//银行卡logo
    private TextView bankName;//银行卡名字
    private TextView loanValue;//还款金额
    private TextView mobileInput;//手机号输入框
    private EditText vcodeInput;//验证码输入框
    private TimeButton vcodeButton;//获取验证码
    private TextView commitButton;//确认
    private TextView errorText;//错误文本
    /**
     * Sequence number from the last successful SMS-code request; it stays null until then.
     * validateInputs blocks submission while it is empty, and it is sent with the code in the
     * encrypted payload.
     */
    private String seqNo;

    /**
     * These values come from intent extras in readIntentExtras and go into the encrypted payload
     * without any other checks.
     */
    private String debitCardId;
    private String orderId;
    /**
     * Joined into one comma-separated string when submitting; the list itself is never changed
     * here.
     */
    private List<String> stageOrderIds;
    private String repayAmount;// 还款金额
    private String repayToCardInfo;// 卡名称
    private String repayToCardLogo;// 卡logo

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpViewWithResId(R.layout.activity_repayment_confirm, R.layout.title_common, R.string.repayment_confirm);

        // bindViews must run first because readIntentExtras writes the logo, card name and amount
        // into the views it looks up.
        bindViews();
        readIntentExtras();
    }

    private void bindViews() {
        bankLogo = findViewById(R.id.bankImage);
        bankName = findViewById(R.id.bankName);
        loanValue = findViewById(R.id.loanValue);
        mobileInput = findViewById(R.id.mobile_input);
        vcodeInput = (CjjEditTextWithKeyboard) findViewById(R.id.vcode_input);
        vcodeButton = findViewById(R.id.vcode_button);
        commitButton = findViewById(R.id.commit_button);
        errorText = findViewById(R.id.error_text);

        vcodeButton.setOnClickListener(sendVcodeClickListener);
        commitButton.setOnClickListener(commitClickListener);

        // The send-code listener strips spaces from this displayed text before using it, so
        // spacing the formatter may add never reaches the request.
        mobileInput.setText(PhoneFormatter.formatNumber(UserInfoProvider.getInstance().getMobile()));
    }

    private void readIntentExtras() {
        // A missing extra yields null; for the card name and amount that shows as empty text,
        // while a null stage-id list is only read at submit time.
        debitCardId = getIntent().getStringExtra("INTENT_EXTRA_DEBIT_CARD_ID");
        orderId = getIntent().getStringExtra("INTENT_EXTRA_ORDER_ID");
        stageOrderIds = getIntent().getStringArrayListExtra("INTENT_EXTRA_STAGE_IDS");
        repayAmount = getIntent().getStringExtra("INTENT_EXTRA_REPAY_AMOUNT");
        repayToCardInfo = getIntent().getStringExtra("INTENT_EXTRA_REPAYTO_CARD_INFO");
        repayToCardLogo = getIntent().getStringExtra("INTENT_EXTRA_REPAYTO_CARD_LOGO");

        // The logo is loaded only for a non-empty URL; card name and amount are set whatever their
        // value.
        if (!TextUtils.isEmpty(repayToCardLogo)) {
            bankLogo.loadUrl(repayToCardLogo);
        }
        bankName.setText(repayToCardInfo);
        loanValue.setText(repayAmount);
    }

    //获取验证码
    private View.OnClickListener sendVcodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Spaces are removed after trimming, so display text such as " 123 4567 " is sent as
            // "1234567".
            String mobile = mobileInput.getText().toString().trim().replace(" ", "");
            requestVcode(mobile);
        }
    };
    //提交
    private View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When validation fails, validateInputs has already written the reason into errorText,
            // so nothing else happens here.
            if (validateInputs()) {
                KeyboardUtil.hideKeyboard(RepaymentConfirmActivity.this);
                showLoadingDialog();
                // Submission needs fresh security parameters first; submitRepayment runs only
                // inside the success callback. A null result just hides the loading dialog and
                // shows no message.
                new SecurityServiceStart()
                        .buildParams()
                        .requestResource(RepaymentConfirmActivity.this, new HttpCallback<SecurityServiceStart>() {
                            @Override
                            public void onSuccess(SecurityServiceStart securityService) {
                                if (securityService != null) {
                                    submitRepayment(securityService);
                                } else {
                                    hideLoadingDialog();
                                }
                            }

                            @Override
                            public void onError(Request request, Exception e, HttpError error) {
                                hideLoadingDialog();
                                // The server message is preferred; without an HttpError object the
                                // generic retry-later string is shown.
                                errorText.setText(error != null ? error.getMessage()
                                        : getString(cn.solleza.projectfoundation.R.string.message_retry_later));
                            }
                        });
            }
        }
    };

    /**
     * 校验验证码输入及是否已获取验证码
     *
     * @return 校验是否通过
     */
    private boolean validateInputs() {
        // The empty code is checked before the missing seqNo, so a user who typed nothing sees the
        // code error even if no code was ever requested. Passing clears any earlier error text.
        boolean valid = false;
        if (TextUtils.isEmpty(vcodeInput.getEditableText().toString())) {
            errorText.setText(R.string.repay_vcode_error);
        } else {
            if (StringUtils.isEmpty(seqNo)) {
                errorText.setText(R.string.vcode_error);
            } else {
                errorText.setText("");
                valid = true;
            }
        }

        return valid;
    }

    /**
     * 提交还款
     */

    private void submitRepayment(SecurityServiceStart securityService) {
        // Every field that authorises the repayment, including user and session identity, is put
        // into this list and encrypted together into the single "c" parameter.
        List<NamedValue> encryptValues = new ArrayList<>();
        encryptValues.add(new NamedValue("seqNo", seqNo, false));
        encryptValues.add(new NamedValue("vcode", vcodeInput.getText().toString(), false));
        encryptValues.add(new NamedValue("uid", UserInfoProvider.getInstance().getUserId(), false));
        encryptValues.add(new NamedValue("sessionId", UserInfoProvider.getInstance().getSessionId(), false));
        encryptValues.add(new NamedValue("debitCardId", debitCardId, false));
        encryptValues.add(new NamedValue("orderId", orderId, false));
        // Joins the stage ids with commas and no trailing separator: ["a","b","c"] becomes
        // "a,b,c", a single id stays as is, and an empty list gives "".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < stageOrderIds.size(); i++) {
            String stageOrderId = stageOrderIds.get(i);
            if (i == stageOrderIds.size() - 1) {
                ids.append(stageOrderId);
            } else {
                ids.append(stageOrderId + ",");
            }
        }
        encryptValues.add(new NamedValue("stageOrderIdList", ids.toString(), false));

        String cValue = null;
        try {
            cValue = ParamCipher.encrypt(securityService.getVersion(), securityService.getTpk(), securityService.getSpk(), encryptValues);
        } catch (Exception e) {
            // 加密失败时 c 为空
        }
        // The relative repay path is made absolute, then RequestUtils adds its own decoration
        // after the risk session has been initialised with this activity.
        String url = ApiEndpoints.getInstance().buildUrl("/clientface/f/loan/repayOrder");
        Map<String, String> params = new HashMap<>();
        params.put("c", cValue);
        params.put("token", securityService.getToken());
        RiskSession.init(this);
        url = RequestUtils.buildUrl(this, url);
        // The body is a JSON object with exactly two keys, the ciphertext "c" and the security
        // token.
        String content = new JSONObject(params).toString();
        HttpCallback callback = new HttpCallback<String>() {
            @Override
            public void onError(Request request, Exception e, HttpError error) {
                // The loading dialog is hidden before the destroyed check, and returning early
                // stops dialogs or navigation from being attached to a window that no longer
                // exists.
                hideLoadingDialog();
                if (isDestroyed()) return;
                if (error != null) {
                    // Code 1006 opens the login route with the current mobile and isGoback=true,
                    // plus a toast, and leaves this screen open. Any other server error shows a
                    // dialog whose button closes this screen.
                    if (error.getCode() == 1006) {
                        ModuleLauncher.getInstance().launch(RepaymentConfirmActivity.this,
                                "dmlife://login?isGoback=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                        ToastUtil.showToast(RepaymentConfirmActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                    } else {
                        final MessageDialog dialog = new MessageDialog(RepaymentConfirmActivity.this);
                        dialog.setMessage(error.getMessage())
                                .setButton(R.string.i_know, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                    }
                } else {
                    // With no HttpError object, a generic retry-later dialog is shown and the
                    // screen stays open, so the user can submit again.
                    ApiErrorHelper.showDialog(RepaymentConfirmActivity.this,
                            getString(cn.solleza.projectfoundation.R.string.message_retry_later));
                }
            }

            @Override
            public void onSuccess(String response) {
                hideLoadingDialog();
                // The success dialog is the only way out on this path: its button dismisses it,
                // finishes the activity, then posts a Result on the default EventBus for any
                // subscribers.
                final MessageDialog dialog = new MessageDialog(RepaymentConfirmActivity.this);
                dialog.setMessage(getString(R.string.repay_success))
                        .setButton(R.string.i_know, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                                EventBus.getDefault().post(new Result());
                            }
                        })
                        .show();
            }
        };

        // The loading dialog shown by the commit listener stays up until one of the callbacks
        // above hides it.
        HttpClient.httpPost(url, content, callback);
    }


    /**
     * 请求短信验证码
     *
     * @param mobile 手机号
     */
    private void requestVcode(String mobile) {
        // The countdown starts before the request is sent; only the error path resets it, so after
        // a success the button stays in countdown.
        vcodeButton.startCountdown();
        showLoadingDialog();
        new SendVcodeRequest().buildParams(mobile, "REPAYMENT", true).requestResource(RepaymentConfirmActivity.this, new HttpCallback<SendVcodeRequest>() {
            @Override
            public void onSuccess(SendVcodeRequest response) {
                hideLoadingDialog();
                // Each successful request overwrites seqNo, so a later submit pairs the typed code
                // with the most recently issued sequence.
                seqNo = response.getSeqNo();
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                hideLoadingDialog();
                errorText.setText(error != null ? error.getMessage()
                        : getString(cn.solleza.projectfoundation.R.string.message_retry_later));
                vcodeButton.reset();
            }
        });
    }

}
