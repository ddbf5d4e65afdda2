/*
 * Runs the checks a fund purchase needs before payment, then sends the user to the matching
 * payment screen. The activity is opened by a URI whose query parameters fill its fields. onCreate
 * calls checkAccountAndProceed, which checks local login state and posts to the payment-info
 * service to learn whether a fund account is open and a card is bound. Depending on the reply, it
 * shows an open-account or bind-card dialog, launches portfolio pay or payment choice, or calls
 * checkRiskAndPurchase, which fetches the user's risk status and either goes straight to bank-card
 * pay or shows a risk warning. The dialogs share dismissListener and the riskEvalOpened flag,
 * which decide whether closing a dialog ends the activity, and EventBus events can re-run the risk
 * check.
 */
package cn.solleza.dmfinance.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.fund.PaymentInfo;
import cn.solleza.projectfoundation.fund.RiskInfo;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Banner;
import cn.solleza.projectfoundation.model3.ContentRef;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 申购前的开户、绑卡及风险评估检查
 */

public class PurchaseFundActionActivity extends BaseActivity {


    /**
     * These are copied from the launching URI and passed on into the URIs of later screens; a
     * parameter that is absent stays null and is concatenated into those URIs as the text null.
     */
    private String accountType = null;  //账户类型
    private String fundType = null;  //基金类型
    private String fundName = null;  //基金名称
    private String fundCode = null;  //基金代码
    /**
     * Passed unchanged to the open-account and choose-payment screens; onCreate replaces the ""
     * default with whatever the URI holds, possibly null.
     */
    private String callbackKey = "";
    /**
     * When true, a successful account check goes to portfolio pay instead of the fund paths, and
     * the open-account and bind-card dialogs keep their dismiss listener, so closing them finishes
     * the activity.
     */
    private boolean isPortfolioPay = false; //该产品是否组合支付
    private String portfolioCode = null; //组合代码
    private String portfolioAmount = null; //组合金额
    private String portfolioId = null; //组合id
    private String portfolioPurchaseType = null; //组合支付方式
    private String favoriteId = "";

    /**
     * Shared by both requests: checkRiskAndPurchase reuses it when it is still showing from the
     * payment-info call, and the callbacks dismiss it when it is showing before they show a dialog
     * or leave.
     */
    private LoadingDialog progressDialog;
    /**
     * Kept in a field so that a second open-account reply dismisses the earlier dialog before it
     * creates a new one, and so that its button listeners can reach it.
     */
    private MessageDialog openAccountDialog;

     /**
      * Set just before the risk-evaluation screen is launched, so that the dialog dismissal that
      * follows does not finish this activity; cleared when a ContentRef event arrives.
      */
     private boolean riskEvalOpened = false;

    /**
     * Without URI data there are no parameters to read, so the activity closes at once. With data,
     * it registers for events first so that replies from screens it opens later can reach it, then
     * starts the account check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_fund_action);
        if (getIntent().getData() != null) {
            EventBus.getDefault().register(this); //activity注册
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundName = getIntent().getData().getQueryParameter("fundName");
            // The fund type is read from the query key fundttType, the same key written into the
            // URIs built below; a value of "1" selects the choose-payment path.
            fundType = getIntent().getData().getQueryParameter("fundttType");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            callbackKey = getIntent().getData().getQueryParameter("callbackKey");
            isPortfolioPay = getIntent().getData().getBooleanQueryParameter("isPortfolioPay", false);
            portfolioCode = getIntent().getData().getQueryParameter("portfolioCode");
            portfolioAmount = getIntent().getData().getQueryParameter("portfolioAmount");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
            portfolioPurchaseType = getIntent().getData().getQueryParameter("portfolioPurchaseType");
            favoriteId = getIntent().getData().getQueryParameter("favoriteId");
            checkAccountAndProceed();
        } else {
            finish();
        }
    }


    // 基金风险评测
    private void checkRiskAndPurchase(final String fundType) {
        // Shows a loading dialog only when none is showing, so a dialog left up by the
        // payment-info request is reused rather than stacked.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new LoadingDialog(this, R.string.processing, false);
            progressDialog.show();
        }

        //封装参数
        Map<String, String> params = new HashMap<>();
        params.put("fundCode", fundCode);
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        // This request sends the token under userToken, while the payment-info POST sends it under
        // token.
        params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        RequestUtils.putCommonParams(PurchaseFundActionActivity.this, params);
        final String url = ApiUrls.riskAssessmentUrl;

        final HttpCallback<RiskInfo> riskInfoHttpCallback = new HttpCallback<RiskInfo>() {
            @Override
            public void onSuccess(final RiskInfo result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Risk status 2 skips the warning and goes straight to bank-card pay; any other
                // status, such as 0 or 1, falls through to the warning dialog.
                if (result.getRiskStatus() == 2) {
                    // 直接前往银行卡支付
                    ModuleLauncher.getInstance().launch(PurchaseFundActionActivity.this,
                            "dmlife://bankCardPay?accountType=" + accountType + "&fundttType=" + fundType +
                                    "&title=" + getString(R.string.bankcard_pay) + "&fundCode=" + fundCode);
                    finish();
                    return;
                }

                final MessageDialog riskLayerDialog = new MessageDialog(PurchaseFundActionActivity.this, 0);
                riskLayerDialog.setCancelable(true);
                riskLayerDialog.setSubtitleVisible(true);
                // An empty or null risk type falls back to the conservative label.
                riskLayerDialog.setSubtitle(StringUtils.isEmpty(result.getRiskType()) ? getString(R.string.invest_type_conservative)
                        : result.getRiskType());
                String contentStr;

                // Status 0 picks the default alert text here and the first-assessment button label
                // below; any other status that reaches this point picks the other alert text and
                // the re-assessment label.
                if (result.getRiskStatus() == 0) {
                    contentStr = getString(R.string.risk__alert_default);
                } else {
                    contentStr = getString(R.string.risk_alert_content);
                }
                // 风险等级
                if (result.getRiskLevel() == 1) {
                    contentStr = contentStr.replace("{$1}", getString(R.string.consult_green));
                    contentStr = contentStr.replace("{$2}", getString(R.string.low));
                } else if (result.getRiskLevel() == 2) {
                    contentStr = contentStr.replace("{$1}", getString(R.string.consult_yellow));
                    contentStr = contentStr.replace("{$2}", getString(R.string.middle));
                } else {
                    contentStr = contentStr.replace("{$1}", getString(R.string.consult_red));
                    contentStr = contentStr.replace("{$2}", getString(R.string.high));
                }

                String buttonStr;
                if (result.getRiskStatus() == 0) {
                    buttonStr = getString(R.string.risk_assessment);
                } else {
                    buttonStr = getString(R.string.re_risk_assessment);
                }

                // The content is parsed as HTML, so markup in the resource strings is rendered.
                riskLayerDialog.setTitle(R.string.risk_alert_title)
                        .setContent(Html.fromHtml(contentStr))
                        .setNegativeButton(buttonStr, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The flag must be set before dismiss: dismiss triggers
                                // dismissListener, which would otherwise finish the activity while
                                // the evaluation screen is open, and a finished activity
                                // unregisters and can no longer receive the event that re-runs the
                                // check.
                                riskEvalOpened = true;
                                riskLayerDialog.dismiss();
                                ModuleLauncher.getInstance().launch(PurchaseFundActionActivity.this,
                                        "dmlife://investRiskEval");
                            }
                        })
                        .setPositiveButton(R.string.continue_purchase, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When riskEvalOpened is false, this dismiss already finishes the
                                // activity through dismissListener; the finish after launching
                                // ends it in either case.
                                riskLayerDialog.dismiss();
                                ModuleLauncher.getInstance().launch(PurchaseFundActionActivity.this,
                                        "dmlife://bankCardPay?accountType=" + accountType + "&fundttType=" + fundType +
                                                "&title=" + getString(R.string.bankcard_pay) + "&fundCode=" + fundCode);
                                finish();
                            }
                        });

                // The dialog is cancelable, so backing out of it also dismisses it and ends the
                // activity through the shared listener unless riskEvalOpened is set.
                riskLayerDialog.setOnDismissListener(dismissListener);
                riskLayerDialog.show();
            }

            // Every failure ends the activity. A server error shows its message, and code 1006
            // also opens login, passing the stored mobile number. A null httpError shows the
            // generic retry-later text.
            @Override
            public void onError(Request request, Exception e, HttpError httpError) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (httpError != null) {
                    ToastUtil.showText(PurchaseFundActionActivity.this, httpError.getMessage(), Toast.LENGTH_SHORT);
                    if (httpError.getCode() == 1006L) {
                        //失效
                        ModuleLauncher.getInstance().launch(PurchaseFundActionActivity.this,
                                "dmlife://login?isGoback=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.showText(PurchaseFundActionActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
                finish();
                overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
            }
        };

        HttpClient.httpGet(url, params, riskInfoHttpCallback);
    }

    // 获取支付信息的接口
    private void checkAccountAndProceed() {
        // The checks run in order: user id, then mobile, then session id. The first empty value
        // opens login or mobile binding and closes this activity before any request is sent.
        if (StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
            // 未登陆, 先登录
            ModuleLauncher.getInstance().launch(PurchaseFundActionActivity.this,
                    "dmlife://login?isGoback=true");
            finish();
            return;
        } else if (StringUtils.isEmpty(UserInfoProvider.getInstance().getMobile())) {
            // 未绑定手机号，去绑定手机
            ModuleLauncher.getInstance().launch(PurchaseFundActionActivity.this,
                    "dmlife://bindMobile?isGoBack=true");
            ToastUtil.showText(PurchaseFundActionActivity.this, R.string.bind_mobile_first, Toast.LENGTH_SHORT);
            finish();
            return;
        } else if (StringUtils.isEmpty(UserInfoProvider.getInstance().getSessionId())) {
            // 未登陆, 先登录
            ModuleLauncher.getInstance().launch(PurchaseFundActionActivity.this,
                    "dmlife://login?isGoBack=true");
            ToastUtil.showText(PurchaseFundActionActivity.this, R.string.login_first, Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // Reached only when the user id, mobile and session id are all non-empty.
        progressDialog = new LoadingDialog(this, R.string.processing, false);
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        // String.valueOf keeps the key present even when accountType is null, and sends the text
        // null.
        params.put("accountType", String.valueOf(accountType));
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("token", UserInfoProvider.getInstance().getUserToken());
        // fundCode is optional here, unlike in checkRiskAndPurchase, where it is always put.
        if (StringUtils.isNotEmpty(fundCode)) {
            params.put("fundCode", fundCode);
        }
        // Unlike the risk request, this one goes as a JSON body in a POST to a URL that
        // RequestUtils builds.
        String url = RequestUtils.buildUrl(PurchaseFundActionActivity.this, ApiUrls.currentPaymentUrl);
        //请求内容
        String content = new JSONObject(params).toString();

        final HttpCallback<PaymentInfo> statusHttpCallback = new HttpCallback<PaymentInfo>() {
            @Override
            public void onSuccess(PaymentInfo paymentInfo) {
                // The branches are tested in order: no fund account, no bound card, portfolio,
                // fund type 1, then the risk check. For example, an open account with two bound
                // cards, no portfolio and fundType "1" takes the choose-payment path. A null
                // openFundAccount does not match "0".
                if ("0".equalsIgnoreCase(paymentInfo.getOpenFundAccount())) {
                    //0——未开户，跳向开户的页面
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // 未开户前往开户
                    if (openAccountDialog != null && openAccountDialog.isShowing()) {
                        openAccountDialog.dismiss();
                    }
                    openAccountDialog = new MessageDialog(PurchaseFundActionActivity.this);
                    openAccountDialog.setTitle(R.string.open_account_tip);
                    openAccountDialog.setMessage(R.string.open_account_desc);
                    openAccountDialog.setNegativeButton(R.string.open_account_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAccountDialog.dismiss();
                            finish();
                            overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
                        }
                    });
                    openAccountDialog.setPositiveButton(R.string.open_account_go, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For ordinary funds, the dismiss listener is detached so that
                                    // closing the dialog keeps this activity alive to receive a
                                    // later Banner or ContentRef event. Fund type 1 and portfolio
                                    // purchases keep the listener and finish right after
                                    // launching.
                                    if (!("1".equalsIgnoreCase(fundType) || isPortfolioPay)) {
                                        openAccountDialog.setOnDismissListener(null);
                                    }
                                    openAccountDialog.dismiss();
                                    // 开户URL协议
                                    ModuleLauncher.getInstance().launch(PurchaseFundActionActivity.this,
                                            "dmlife://banks?isOpenAccount=true&accountType=" + accountType +
                                                    "&fundttType=" + fundType + "&fundCode=" + fundCode +
                                                    "&callbackKey=" + callbackKey + "&isPortfolioPay=" +
                                                    isPortfolioPay + "&portfolioCode=" + portfolioCode + "&portfolioAmount=" + portfolioAmount);

                                    if ("1".equalsIgnoreCase(fundType)|| isPortfolioPay) {
                                        finish();
                                    }
                                }
                            }
                    );
                    openAccountDialog.setOnDismissListener(dismissListener);
                    openAccountDialog.show();

                } else if (paymentInfo.getBindCardNum() < 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    final MessageDialog dialog = new MessageDialog(PurchaseFundActionActivity.this);
                    dialog.setMessage(R.string.no_bank_card_avaiable)
                            .setNegativeButton(R.string.open_account_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                    overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
                                }
                            })
                            .setPositiveButton(R.string.go_bind_card, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This button does not dismiss the dialog. For ordinary funds
                                    // it only detaches the listener, so a later dismissal will not
                                    // finish the activity; it then launches the same banks URI as
                                    // the open-account path.
                                    if (!("1".equalsIgnoreCase(fundType) || isPortfolioPay)) {
                                        dialog.setOnDismissListener(null);
                                    }
                                    ModuleLauncher.getInstance().launch(PurchaseFundActionActivity.this,
                                            "dmlife://banks?isOpenAccount=true&accountType=" + accountType +
                                                    "&fundttType=" + fundType + "&fundCode=" + fundCode +
                                                    "&callbackKey=" + callbackKey + "&isPortfolioPay=" +
                                                    isPortfolioPay + "&portfolioCode=" + portfolioCode + "&portfolioAmount=" + portfolioAmount);

                                }
                            });

                    dialog.setOnDismissListener(dismissListener);
                    dialog.show();

                } else if (isPortfolioPay) {
                    //组合支付
                    ModuleLauncher.getInstance().launch(PurchaseFundActionActivity.this,
                            "dmlife://portfolioPay?portfolioCode=" + portfolioCode +
                                    "&portfolioAmount=" + portfolioAmount + "&accountType=" + accountType +
                                    "&portfolioId=" + portfolioId + "&portfolioPurchaseType=" + portfolioPurchaseType
                                    + "&favoriteId=" + favoriteId);
                    // Portfolio purchases skip the fund-type and risk checks, and the activity
                    // closes once portfolio pay is launched.
                    finish();
                } else if ("1".equalsIgnoreCase(fundType)) {
                    //跳向选择扣款方式的页面
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Bundle bundle = new Bundle();
                    // The whole PaymentInfo goes to the next screen as a Serializable extra under
                    // the key payments.
                    bundle.putSerializable("payments", paymentInfo);
                    ModuleLauncher.getInstance().launchWithExtras(PurchaseFundActionActivity.this,
                            "dmlife://choosePayment?accountType=" + accountType +
                                    "&fundttType=" + fundType + "&fundCode=" + fundCode +
                                    "&callbackKey=" + callbackKey,
                            bundle);
                    finish();

                } else {
                    // What is left is a non-portfolio fund whose type is not 1; the loading dialog
                    // is still showing here, and checkRiskAndPurchase reuses it.
                    checkRiskAndPurchase(fundType);
                    //检查风险评估及产品需要的风险等级
                }
            }

            // Same failure handling as the risk request: a toast, login on code 1006, and the
            // activity always finishes.
            @Override
            public void onError(Request request, Exception e, HttpError httpError) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (httpError != null) {
                    ToastUtil.showText(PurchaseFundActionActivity.this, httpError.getMessage(), Toast.LENGTH_SHORT);
                    if (httpError.getCode() == 1006L) {
                        //失效
                        ModuleLauncher.getInstance().launch(PurchaseFundActionActivity.this,
                                "dmlife://login?isGoback=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.showText(PurchaseFundActionActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
                finish();
                overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
            }

        };

        HttpClient.httpPost(url, content, statusHttpCallback);

    }

    /**
     * One listener is shared by the risk, open-account and bind-card dialogs, so closing any of
     * them ends the purchase flow unless the risk-evaluation screen was opened from the risk
     * dialog.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!riskEvalOpened) {
                // 防止打开风险测试时结束该Activity
                finish();
                overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
            }
        }
    };


    /**
     * EventBus calls this through its onEvent naming convention while the activity is registered.
     * A ContentRef with an attachment re-runs the risk check, and one without closes the activity.
     * The flag is cleared first, so dialogs from the new check finish the activity again when
     * dismissed.
     */
    public void onEvent(ContentRef contentRef) {
        riskEvalOpened = false;
        if (contentRef.attachment != null) {
            checkRiskAndPurchase(fundType);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
        }

    }

    /**
     * A Banner event re-runs the risk check only when it is enabled and the fund type is not "1";
     * otherwise nothing happens and the activity stays open. Unlike the ContentRef event, it
     * leaves riskEvalOpened unchanged.
     */
    public void onEvent(Banner ad) {
        if(ad.enabled){
            if(!"1".equals(fundType)){
                checkRiskAndPurchase(fundType);
            }
        }
    }

    /**
     * Unregistering pairs with the registration in onCreate, so events stop reaching this activity
     * once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//注销
    }
}
