/*
 * Handles the redeem button tap on RedeemActivity. It checks the typed amount against zero, then
 * the activity's minimum, then the selected card's maximum, and shows the first failure in
 * errorMessage. Valid input hides the keyboard and shows a loading dialog. It then posts the fund,
 * account, session and share fields as JSON to the withdraw-apply URL through CjjTraceAspect,
 * using the join point static part built once when the class loads. RedeemApplyCallback handles
 * the reply.
 */
package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.solleza.dmfinance.R;
import com.network.http.client.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class RedeemActivityClosure4
    implements android.view.View.OnClickListener
{
    /**
     * Set once by initStaticParts in the static initializer, then reused by every onClick that
     * posts.
     */
    private static JoinPoint.StaticPart httpPostStaticPart = null;

    final RedeemActivity activity;

    RedeemActivityClosure4(RedeemActivity activity) {
        this.activity = activity;

    }

     public void onClick(View view) {
        // Without fund info, a tap does nothing, not even an error message.
        if(activity.fundInfo != null) {
            if (StringUtils.isNotEmpty(this.activity.amountInput.getText().toString())) {
                try {
                    activity.contentView.requestFocus();
                    // Non-numeric text such as "abc" makes parseDouble throw, and the catch
                    // returns with no message and no request.
                    double d = Double.parseDouble(this.activity.amountInput.getText().toString());
                    // Zero is checked first so that "0" or "0.00" gets its own message. In all
                    // three checks, the access$3900 result picks the money wording or the piece
                    // wording.
                    if (d == 0.0D) {
                        this.activity.errorMessage.setVisibility(View.VISIBLE);
                        this.activity.errorMessage.setText(RedeemActivity.access$3900(this.activity, this.activity.fundInfo) ? this.activity.getString(R.string.input_money_can_not_be_zero) : activity.getString(R.string.input_piece_can_not_be_zero));
                        return;
                    }

                    if (d < this.activity.getMinRedeemAmount()) {
                        this.activity.errorMessage.setVisibility(View.VISIBLE);
                        this.activity.errorMessage.setText(RedeemActivity.access$3900(this.activity, this.activity.fundInfo) ? this.activity.getString(R.string.redeem_lower_than_min_amount) : activity.getString(R.string.redeem_lower_than_min_piece));
                        return;
                    }

                    // The upper bound comes from the selected card: with a card maximum of 100, an
                    // input of 120.5 shows the greater-than-max message.
                    if (d > this.activity.selectedCard.getMaxRedeemAmount()) {
                        this.activity.errorMessage.setVisibility(View.VISIBLE);
                        this.activity.errorMessage.setText(RedeemActivity.access$3900(this.activity, this.activity.fundInfo) ? this.activity.getString(R.string.redeem_greater_than_max_amount) : activity.getString(R.string.redeem_greater_than_max_piece));
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                KeyboardUtil.hideSoftInput(activity);
                // The dialog is kept on the activity so that RedeemApplyCallback can dismiss it.
                this.activity.loadingDialog = new LoadingDialog(this.activity, R.string.processing, false);
                this.activity.loadingDialog.show();
                Map map = new HashMap();
                map.put("fundttType", activity.fundInfo.getFundttType());
                map.put("accountType", activity.accountType);
                // A null fast-redeem flag is sent as "0", and vol is the raw input text rather
                // than the parsed double.
                map.put("isFast", activity.isFastRedeem == null ? "0" : activity.isFastRedeem);
                map.put("uid", UserInfoProvider.getInstance().getUserId());
                map.put("sessionId", UserInfoProvider.getInstance().getSessionId());
                map.put("shareId", activity.selectedCard.getShareId());
                map.put("vol", this.activity.amountInput.getText().toString());
                map.put("token", UserInfoProvider.getInstance().getUserToken());
                // The key is left out entirely when portfolioId is empty.
                if (StringUtils.isNotEmpty(activity.portfolioId))
                    map.put("portfolioId", activity.portfolioId);
                String url = RequestUtils.buildUrl(activity, ApiUrls.withdrawApplyUrl);
                String content = new JSONObject(map).toString();
                // The callback keeps this listener and this same map, so that on success it can
                // forward the posted parameters.
                RedeemApplyCallback callback = new RedeemApplyCallback(this, map);
                // the httpPost call is routed through the analytics aspect
                JoinPoint joinPoint = Factory.makeJP(httpPostStaticPart, this, null, new Object[]{url, content, callback});
                CjjTraceAspect aspect = CjjTraceAspect.aspectOf();
                Object[] closureArgs = {this, url, content, callback, joinPoint};
                // The url, content, callback and join point are wrapped in a
                // RedeemActivityInnerInvoker and handed to traceNetworkCall, whose result is cast
                // to HttpRequest.
                HttpRequest request = (HttpRequest) aspect.traceNetworkCall(new RedeemActivityInnerInvoker(closureArgs).linkClosureAndJoinPoint(4096));


            } else {
                this.activity.errorMessage.setVisibility(View.VISIBLE);
                this.activity.errorMessage.setText(this.activity.getString(R.string.redeem_amount_empty));
            }
        }
    }

    /**
     * Performs the post itself, with the url, JSON content and callback it is given.
     */
    static final HttpRequest httpPostAroundBody(RedeemActivityClosure4 closure, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        // Records RedeemActivity.java as the source name and this class as the declaring type.
        Factory factory = new Factory("RedeemActivity.java", RedeemActivityClosure4.class);
        httpPostStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 377);
    }
}
