/*
 * Click listener for the resend-code link of VCodeVerifyActivity. It posts the activity's original
 * request parameters again to the url the screen was opened with, through
 * CjjTraceAspect.traceNetworkCall. VCodeVerifyActivity$3$1 then stores the new context and
 * restarts the countdown.
 */
package cn.solleza.dmfinance.ui;

import android.view.View;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.solleza.dmfinance.R;
import com.network.http.client.request.HttpRequest;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.projectfoundation.utils.RequestUtils;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VCodeVerifyActivity$3 implements View.OnClickListener {
    /**
     * Assigned by the static block. It must stay after this declaration so the null initializer
     * does not overwrite it.
     */
    private static JoinPoint.StaticPart httpPostJoinPoint = null;
    final VCodeVerifyActivity activity;

    static {
        initJoinPoints();
    }

    VCodeVerifyActivity$3(VCodeVerifyActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes url, content and callback straight to HttpClient.httpPost and returns its
     * HttpRequest.
     */
    static final HttpRequest postSendCodeRequest(VCodeVerifyActivity$3 listener, String url, String content,
            HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    // Builds the static join point that the tracing aspect sees for the httpPost call
    private static void initJoinPoints() {
        Factory factory = new Factory("VCodeVerifyActivity.java", VCodeVerifyActivity$3.class);
        httpPostJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                        "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback",
                        "", "com.network.http.client.request.HttpRequest"), 282);
    }

    @Override
    public void onClick(View v) {
        // With no url the click does nothing and shows no message.
        if (StringUtils.isNotEmpty(this.activity.url)) {
            this.activity.loadingDialog = new LoadingDialog(this.activity, R.string.processing, false);
            this.activity.loadingDialog.show();
            String requestUrl = RequestUtils.buildUrl(this.activity, this.activity.url);
            // The body is the params extra exactly as the screen received it, with no fields
            // added.
            String content = this.activity.requestParams;
            VCodeVerifyActivity$3$1 callback = new VCodeVerifyActivity$3$1(this);
            // The post goes through the analytics aspect, wrapped in a closure
            JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{requestUrl, content, callback});
            CjjTraceAspect aspect = CjjTraceAspect.aspectOf();
            // Slot order mirrors postSendCodeRequest's parameters: listener, url, body, callback,
            // join point.
            Object[] state = {this, requestUrl, content, callback, joinPoint};
            aspect.traceNetworkCall(new VCodeVerifyActivity3Invoker(state).linkClosureAndJoinPoint(4096));
        }
    }
}
