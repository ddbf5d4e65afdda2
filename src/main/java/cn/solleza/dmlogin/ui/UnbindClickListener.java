/*
 * Handles a click that confirms unbinding. It closes the activity's confirm dialog, shows a
 * loading dialog, builds a JSON body naming the bound account, device and user, and posts it to
 * the unbind URL. The post runs through CjjTraceAspect's around advice. onClick packs its
 * arguments into a UserProfileActivityBResultInvoker, and when the advice runs that closure it
 * calls postHttpRequest. UnbindCallback later dismisses the loading dialog stored on the activity.
 */
package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.network.http.client.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class UnbindClickListener implements View.OnClickListener {

    /**
     * Supplies the activity plus the type and name of the account to unbind.
     */
    final UserProfileActivity.BoundAccountListener unbindListener;

    UnbindClickListener(UserProfileActivity.BoundAccountListener unbindListener) {
        this.unbindListener = unbindListener;

    }

    @Override
    public void onClick(View v) {
        unbindListener.activity.confirmDialog.dismiss();
        // The dialog is stored on the activity rather than in a local variable because
        // UnbindCallback dismisses it from there when the request ends.
        unbindListener.activity.progressDialog = new LoadingDialog(unbindListener.activity, R.string.unbind_ing, false);
        unbindListener.activity.progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("from", unbindListener.accountType);
        params.put("openId", unbindListener.accountName);
        params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        // uid is added only when the user id is non-empty. The other four keys, from, openId,
        // userToken and cjjId, are always put.
        if (!StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        }

        String deviceId = DeviceIdProvider.getDeviceId(unbindListener.activity);
        params.put("cjjId", deviceId);

        String url = RequestUtils.buildUrl(unbindListener.activity, ApiUrls.unbindExAccountUrl);
        // The map is serialized as the request body, for example {"from":type,"openId":name,...}.
        String content = new JSONObject(params).toString();
        UnbindCallback callback = new UnbindCallback(this);
        // The httpPost call runs through the analytics aspect's around advice
        JoinPoint httpPostJoinPoint = Factory.makeJP(joinPoint, this, null, new Object[]{url, content, callback});
        CjjTraceAspect aspect = CjjTraceAspect.aspectOf();
        // This order must match the casts in UserProfileActivityBResultInvoker.run: listener, URL,
        // body, callback, then the call join point. That join point has a null target because
        // httpPost is called on the class.
        Object[] closureState = {this, url, content, callback, httpPostJoinPoint};
        // The advice receives the closure linked to that join point, and running the closure
        // performs the actual post.
        HttpRequest request = (HttpRequest) aspect.traceNetworkCall(new UserProfileActivityBResultInvoker(closureState).linkClosureAndJoinPoint(4096));

    }

    /**
     * Original httpPost call, run by the aspect through {@link UserProfileActivityBResultInvoker}.
     */
    static final HttpRequest postHttpRequest(final UnbindClickListener unbindClickListener, final String url, final String content, final HttpCallback callback, final JoinPoint callJoinPoint) {
        // This is the body that the advice resumes. It performs the real post and returns the
        // HttpRequest from HttpClient.httpPost.
        return HttpClient.httpPost(url, content, callback);
    }

    /**
     * Holds the static part of the httpPost call join point. The static block below fills it in,
     * so that block must stay after this null initializer or the null would overwrite it.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // The Factory records the source file name and this class as the location in the join
        // point metadata.
        Factory factory = new Factory("UserProfileActivity.java", UnbindClickListener.class);
        // Describes the intercepted call HttpClient.httpPost(String url, String content,
        // HttpCallback callback) returning HttpRequest. onClick pairs this static part with the
        // runtime arguments through makeJP.
        joinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 411);
    }
}
