/*
 * Handles the bind-card confirm click. If the user has no session id or no user id, it opens the
 * login route instead. If the activity already holds a bindResult, it posts a JSON body with that
 * value as contextId, plus the typed SMS code and the user credentials, to the bind-card URL while
 * a loading dialog shows. Otherwise it shows a toast asking for the verification code first. The
 * POST goes through the trace aspect: a join point is built from the static part prepared in the
 * static block, and buildHttpPostCall carries the same url, body and callback.
 */
package cn.solleza.dmfinance.ui;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.network.http.client.request.HttpRequest;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Banner;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

class BindCardActivityClosure7 implements View.OnClickListener {
    final BindCardActivity activity;

    BindCardActivityClosure7(BindCardActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the request handle from HttpClient.httpPost for the given url, JSON body and
     * callback; the parameters follow the same order as the array packed for the invoker in
     * onClick.
     */
    static final HttpRequest buildHttpPostCall(BindCardActivityClosure7 listener, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    private static JoinPoint.StaticPart httpPostJoinPoint;

    static {
        Factory factory = new Factory("BindCardActivity.java", BindCardActivityClosure7.class);
        // The static part describing the httpPost call site is built once per class load, so each
        // click only creates the dynamic join point through makeJP.
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 49);
    }

    @Override
    public void onClick(View view) {
        // Both ids must be non-empty; if either is missing the click goes to login and nothing is
        // sent.
        if (StringUtils.isEmpty(UserInfoProvider.getInstance().getSessionId()) || StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
            // The mobile number is appended as is, so a null mobile becomes the text "null" in the
            // route.
            ModuleLauncher.getInstance().launch(this.activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
        } else if (StringUtils.isNotEmpty(this.activity.bindResult)) {
            Map<String, String> params = new HashMap();
            params.put("accountType", String.valueOf(this.activity.accountType));
            params.put("contextId", this.activity.bindResult);
            params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
            // The SMS code is taken from the input without any check here, so an empty field is
            // sent as an empty string.
            params.put("smsCode", this.activity.verifyCodeInput.getText().toString());
            params.put("uid", UserInfoProvider.getInstance().getUserId());
            params.put("token", UserInfoProvider.getInstance().getUserToken());
            // The dialog is kept in an activity field so it remains reachable after this method
            // returns.
            this.activity.progressDialog = new LoadingDialog(this.activity, R.string.processing, false);
            this.activity.progressDialog.show();
            String url = RequestUtils.buildUrl(this.activity, ApiUrls.bindCardUrl);
            // The map becomes a flat JSON object, e.g.
            // {"accountType":"1","contextId":…,"smsCode":"123456",…}; key order is not fixed
            // because the map is a HashMap.
            String content = new JSONObject(params).toString();
            BindCardActivityClosure7x1 callback = new BindCardActivityClosure7x1(this);
            // The target is null because httpPost is static, and the argument array mirrors the
            // three httpPost arguments in call order.
            JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{url, content, callback});
            CjjTraceAspect.aspectOf().traceNetworkCall(new BindCardActivity7Invoker(new Object[]{this, url, content, callback, joinPoint}).linkClosureAndJoinPoint(4096));
        } else {
            ToastUtil.showText(this.activity, R.string.please_get_vcode_first, Toast.LENGTH_SHORT);
        }
    }
}
