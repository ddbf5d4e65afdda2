/*
 * Handles a tap on the transfer submit button. It checks the form in this order: same product,
 * empty amount, card balance and minimum amount. Each failed check writes its message to the
 * activity's error text and returns early. When all checks pass, it opens a loading dialog,
 * serializes the parameters to JSON and sends them through the trace aspect, with a
 * TransferApplyCallback that handles the reply and closes the dialog.
 */
package cn.solleza.dmfinance.ui;

import cn.solleza.foundation.network.HttpCallback;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.network.http.client.request.HttpRequest;
import android.view.View;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

// Validates the entered amount and submits the transfer application.
class TransferSubmitClickListener implements View.OnClickListener {
    /**
     * The screen whose package-private fields are read here and that receives every message.
     */
    final FinanceTransferActivity activity;

    TransferSubmitClickListener(FinanceTransferActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards to HttpClient.httpPost; the listener and join point arguments are not used.
     */
    static final HttpRequest httpPost(TransferSubmitClickListener listener, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    private static JoinPoint.StaticPart httpPostJoinPoint;

    static {
        // Builds the static join point part for the httpPost call once per class load.
        Factory factory = new Factory("FinanceTransferActivity.java", TransferSubmitClickListener.class);
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 68);
    }

    @Override
    public void onClick(View v) {
        // Rejects a selected product that matches the loaded detail. The codes are compared
        // ignoring case, so "abc" and "ABC" count as equal.
        if (this.activity.selectedFund != null && this.activity.selectedFund.getFundCode().equalsIgnoreCase(this.activity.fundInfo.getFundCode())) {
            this.activity.errorMessage.setVisibility(View.VISIBLE);
            this.activity.errorMessage.setText(this.activity.getString(R.string.hqb_transfer_same_fund));
            return;
        }
        // Empty input is reported before any parsing.
        if (StringUtils.isEmpty(this.activity.purchaseAmountInput.getText().toString())) {
            this.activity.errorMessage.setVisibility(View.VISIBLE);
            this.activity.errorMessage.setText(this.activity.getString(R.string.purchase_amount_empty));
            return;
        }
        try {
            // The keyboard is hidden and focus moves to the content view before the checks, so the
            // input loses focus and its clear icon hides.
            KeyboardUtil.hideSoftInput(this.activity);
            this.activity.contentView.requestFocus();
            // With 500 available and a minimum of 100, "600" fails the balance check, "50" fails
            // the minimum check and "300" is sent. Text that does not parse, or any other
            // exception in this block such as a null card, ends at the invalid-input message.
            double amount = Double.parseDouble(this.activity.purchaseAmountInput.getText().toString());
            double minBuyAmount = this.activity.fundInfo.getMinBuy();
            if (amount > this.activity.selectedCard.getAvailableAmount()) {
                this.activity.errorMessage.setVisibility(View.VISIBLE);
                this.activity.errorMessage.setText(this.activity.getString(R.string.more_than_max));
                return;
            }
            if (amount < minBuyAmount) {
                this.activity.errorMessage.setVisibility(View.VISIBLE);
                this.activity.errorMessage.setText(this.activity.getString(R.string.less_than_min));
                return;
            }
            // The dialog stays open until TransferApplyCallback dismisses it.
            this.activity.loadingDialog = new LoadingDialog(this.activity, R.string.processing, false);
            this.activity.loadingDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("accountType", this.activity.accountType);
            // The raw input text is sent, not the parsed number.
            params.put("amount", this.activity.purchaseAmountInput.getText().toString());
            // transferInFundCode is the fundCode from the launch URI; shareId comes from the
            // selected card.
            params.put("transferInFundCode", this.activity.fundCode);
            params.put("fundttType", this.activity.fundTypeCode);
            params.put("shareId", this.activity.selectedCard.getShareId());
            params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
            params.put("uid", UserInfoProvider.getInstance().getUserId());
            params.put("token", UserInfoProvider.getInstance().getUserToken());
            // The URL is built with RequestUtils.buildUrl here, while the detail request passes
            // its map to putCommonParams.
            String url = RequestUtils.buildUrl(this.activity, ApiUrls.hqbTransferApplyUrl);
            String content = new JSONObject(params).toString();
            // The callback keeps the same map so it can forward the map to the verification
            // screen.
            TransferApplyCallback cb = new TransferApplyCallback(this, params);
            JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{url, content, cb});
            CjjTraceAspect.aspectOf().traceNetworkCall(new FinanceTransferCallbackCall(new Object[]{this, url, content, cb, joinPoint}).linkClosureAndJoinPoint(4096));
        } catch (Exception e) {
            this.activity.errorMessage.setVisibility(View.VISIBLE);
            this.activity.errorMessage.setText(this.activity.getString(R.string.purchase_amount_invalid_input));
        }
    }
}
