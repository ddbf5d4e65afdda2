/*
 * Click listener for the submit button of VCodeVerifyActivity. After checking the network and that
 * a code was typed, it shows a loading dialog. It then builds a JSON body from the activity's
 * fields and the user session and picks the transaction endpoint from the activity's url. Finally
 * it posts through CjjTraceAspect.traceNetworkCall, with a VCodeVerifyActivity$2$1 callback to
 * handle the reply.
 */
package cn.solleza.dmfinance.ui;

import android.view.View;
import android.widget.Toast;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.solleza.dmfinance.R;
import com.network.http.client.request.HttpRequest;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.foundation.util.NetworkUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class VCodeVerifyActivity$2 implements View.OnClickListener {
    /**
     * Set only by the static block. The declaration must stay before that block, so that its null
     * initializer runs first and does not wipe the built join point.
     */
    private static JoinPoint.StaticPart httpPostJoinPoint = null;
    /**
     * The screen that supplies every request value and receives the new loadingDialog.
     */
    final VCodeVerifyActivity activity;

    static {
        initJoinPoints();
    }

    VCodeVerifyActivity$2(VCodeVerifyActivity activity) {
        this.activity = activity;
    }

    /**
     * Does the actual post, passing url, content and callback straight to HttpClient.httpPost and
     * returning its HttpRequest.
     */
    static final HttpRequest postVCodeRequest(VCodeVerifyActivity$2 listener, String url, String content,
            HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    // Builds the static join point that the tracing aspect sees for the httpPost call
    private static void initJoinPoints() {
        Factory factory = new Factory("VCodeVerifyActivity.java", VCodeVerifyActivity$2.class);
        httpPostJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                        "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback",
                        "", "com.network.http.client.request.HttpRequest"), 190);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order. No network shows a retry message, and an empty code shows
        // vcode_empty. Only a typed code with network reaches the request.
        if (NetworkUtils.isNetworkAvailable(this.activity)) {
            String vcode = this.activity.vcodeInput.getText().toString();
            if (StringUtils.isNotEmpty(vcode)) {
                KeyboardUtil.hideKeyboard(this.activity);
                // Kept on the activity so the reply handler can dismiss it.
                this.activity.loadingDialog = new LoadingDialog(this.activity, R.string.latte_transaction_processing_tip, false);
                this.activity.loadingDialog.setCancelOnTouchOutside(true).show();
                // accountType and contextId are always put. contextId is the one from the launch
                // URI, or the newer one stored after a resend. fundttType, fundCode, token and
                // portfolioId are added only when non-empty.
                Map<String, Object> params = new HashMap();
                params.put("accountType", this.activity.accountType);
                params.put("contextId", this.activity.contextId);
                if (StringUtils.isNotEmpty(this.activity.fundTtType)) {
                    params.put("fundttType", this.activity.fundTtType);
                }
                params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
                params.put("uid", UserInfoProvider.getInstance().getUserId());
                params.put("smsCode", vcode);
                if (StringUtils.isNotEmpty(this.activity.fundCode)) {
                    params.put("fundCode", this.activity.fundCode);
                }
                if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
                    params.put("token", UserInfoProvider.getInstance().getUserToken());
                }
                if (StringUtils.isNotEmpty(this.activity.portfolioId)) {
                    params.put("portfolioId", this.activity.portfolioId);
                }
                // Maps the verify url to its transaction endpoint. Redeem, purchase, bonus switch,
                // subscribe and portfolio redeem each have their own. Any other url, null
                // included, falls through to PORTFOLIO_PURCHASE_URL.
                String requestUrl = RequestUtils.buildUrl(this.activity,
                        ApiUrls.REDEEM_VCODE_URL
                                .equalsIgnoreCase(this.activity.url) ?
                                ApiUrls.REDEEM_URL : ApiUrls.PURCHASE_VCODE_URL
                                .equals(this.activity.url) ?
                                ApiUrls.PURCHASE_URL : ApiUrls.BONUS_SWITCH_VCODE_URL
                                .equals(this.activity.url) ?
                                ApiUrls.BONUS_SWITCH_URL : ApiUrls.SUBSCRIBE_VCODE_URL
                                .equals(this.activity.url) ?
                                ApiUrls.SUBSCRIBE_URL : ApiUrls.PORTFOLIO_REDEEM_VCODE_URL
                                .equalsIgnoreCase(this.activity.url) ?
                                ApiUrls.PORTFOLIO_REDEEM_URL : ApiUrls.PORTFOLIO_PURCHASE_URL);
                // The parameter map becomes the JSON request body.
                String content = new JSONObject(params).toString();
                VCodeVerifyActivity$2$1 callback = new VCodeVerifyActivity$2$1(this);
                // The post goes through the analytics aspect, wrapped in a closure
                JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{requestUrl, content, callback});
                CjjTraceAspect aspect = CjjTraceAspect.aspectOf();
                // Slot order mirrors postVCodeRequest's parameters: listener, url, body, callback,
                // join point.
                Object[] state = {this, requestUrl, content, callback, joinPoint};
                aspect.traceNetworkCall(new VCodeVerifyActivity2Invoker(state).linkClosureAndJoinPoint(4096));
            } else {
                ToastUtil.showText(this.activity, R.string.vcode_empty, Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.showText(this.activity, R.string.message_retry_later, Toast.LENGTH_SHORT);
        }
    }
}
