/*
 * Handles the purchase button on BankCardPayActivity by checking the typed amount against the
 * fund's minimum and the selected card's maximum, writing a matching message into the activity's
 * error text when a check fails. A valid amount shows a loading dialog and builds a JSON body from
 * the account, card, fund and session values. The send goes through CjjTraceAspect: an AspectJ
 * join point for the httpPost call is handed, with the url, body and callback, to the trace
 * aspect. All state read or written lives on the activity.
 */
package cn.solleza.dmfinance.ui;

import android.view.View;

import com.solleza.dmfinance.R;
import com.network.http.client.request.HttpRequest;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import java.util.HashMap;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class BankCardPayActivityClosure4 implements View.OnClickListener {
    /**
     * Supplies the input, error text, selected card and fund detail, and receives the new loading
     * dialog.
     */
    final BankCardPayActivity activity;

    BankCardPayActivityClosure4(BankCardPayActivity activity) {
        this.activity= activity;
    }

    /**
     * Only url, content and callback reach HttpClient.httpPost; the listener and join point are
     * accepted but not used here.
     */
    static final HttpRequest postHttp(BankCardPayActivityClosure4 listener, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    private static JoinPoint.StaticPart httpPostJoinPoint;

    static {
        // Built once when the class loads, so every click reuses the same static part describing
        // the httpPost signature.
        Factory factory = new Factory("BankCardPayActivity.java", BankCardPayActivityClosure4.class);
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 163);
    }

    @Override
    public void onClick(View view) {
        // An empty field stops here with the empty-amount message, before any parsing or request.
        if (StringUtils.isEmpty(this.activity.amountInput.getText().toString())) {
            this.activity.errorMessage.setVisibility(View.VISIBLE);
            this.activity.errorMessage.setText(this.activity.getString(R.string.purchase_amount_empty));
        } else {
            try {
                KeyboardUtil.hideKeyboard(this.activity);
                this.activity.contentView.requestFocus();
                // Non-numeric input, or an unparsable fund minimum or card limit, throws and lands
                // in the catch below.
                double amount = Double.parseDouble(this.activity.amountInput.getText().toString());
                double minAmount = Double.parseDouble(this.activity.fundDetail.getMinBuy());
                // Without a card limit there is no upper bound
                double maxAmount = StringUtils.isNotEmpty(this.activity.selectedCard.getMaxAmount()) ? Double.parseDouble(this.activity.selectedCard.getMaxAmount()) : Double.MAX_VALUE;

                // Both bounds are inclusive: with a minimum of 100 and a card limit of 5000, 100
                // and 5000 pass, 99.99 and 5000.01 fail.
                if (amount < minAmount) {
                    this.activity.errorMessage.setVisibility(View.VISIBLE);
                    this.activity.errorMessage.setText(this.activity.getString(R.string.buy_lower_than_min_amount));
                } else if (amount > maxAmount) {
                    this.activity.errorMessage.setVisibility(View.VISIBLE);
                    this.activity.errorMessage.setText(this.activity.getString(R.string.buy_greater_than_max_amount));

                } else {
                    this.activity.loadingDialog= new LoadingDialog(this.activity, R.string.processing, false);
                    this.activity.loadingDialog.show();

                    HashMap<String, String> map= new HashMap<>();
                    map.put("accountType", this.activity.accountType);
                    // The text as typed is sent, not the parsed double, so "100.50" keeps its
                    // form.
                    map.put("amount", this.activity.amountInput.getText().toString());
                    map.put("cardId", this.activity.selectedCard.getCardId());
                    map.put("fundCode", this.activity.fundCode);
                    map.put("fundttType", this.activity.fundttType);
                    map.put("token", UserInfoProvider.getInstance().getUserToken());
                    map.put("sessionId", UserInfoProvider.getInstance().getSessionId());
                    map.put("uid", UserInfoProvider.getInstance().getUserId());
                    String url = RequestUtils.buildUrl(this.activity, ApiUrls.FUND_PURCHASE);
                    String content = new JSONObject(map).toString();
                    // The callback receives this listener and the request map.
                    BankCardPayActivityClosure4x1 callback = new BankCardPayActivityClosure4x1(this, map);
                    // The listener is passed as this and the target is null, matching a static
                    // method call.
                    JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{url, content, callback});
                    // This is the only line that starts the request, via the invoker bundling the
                    // listener, url, body, callback and join point.
                    CjjTraceAspect.aspectOf().traceNetworkCall(new BankCardPayActivity4Invoker(new Object[]{this, url, content, callback, joinPoint}).linkClosureAndJoinPoint(4096));
                }
            } catch(Exception exc) {
                // Any exception in the block, not just parse errors, shows the invalid-input
                // message.
                this.activity.errorMessage.setVisibility(View.VISIBLE);
                this.activity.errorMessage.setText(this.activity.getString(R.string.purchase_amount_invalid_input));
            }
        }
    }
}
