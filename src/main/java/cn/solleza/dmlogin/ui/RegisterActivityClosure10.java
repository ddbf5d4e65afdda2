/*
 * Handles the reply to a security key request for RegisterActivity and, on success, sends the
 * encrypted register, reset or bind request. The returned key fields are first saved to
 * PrefsStore. ParamCipher then encrypts the mobile number, password, verification code, sequence
 * number and, in bindMobile mode only, the user id into field c of a JSON body that also carries
 * device ids, the token and header info. The post goes through CjjTraceAspect via an AspectJ call
 * join point, with the activity's registerCallback receiving the result. Failures put an error
 * into the activity's errorText.
 */
package cn.solleza.dmlogin.ui;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.crypto.ParamCipher;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.preferences.PrefsStore;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONObject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.network.http.client.request.HttpRequest;

class RegisterActivityClosure10 extends HttpCallback<SecurityServiceStart> {
    /**
     * The owning screen; its mode, form fields, registerCallback and errorText are read directly.
     */
    final RegisterActivity activity;

    RegisterActivityClosure10(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void onSuccess(SecurityServiceStart keyInfo) {
        String uid = null;
        // A null key info does nothing: no request is sent and no error is shown.
        if (keyInfo != null) {
            // The keys are stored before the request is built, so they persist even if encryption
            // or posting fails below.
            PrefsStore.put(this.activity, "version", keyInfo.getVersion());
            PrefsStore.put(this.activity, "spk", keyInfo.getSpk());
            PrefsStore.put(this.activity, "token", keyInfo.getToken());
            PrefsStore.put(this.activity, "tpk", keyInfo.getTpk());
            try {
                JSONObject json = new JSONObject();
                String version = keyInfo.getVersion();
                String tpk = keyInfo.getTpk();
                String spk = keyInfo.getSpk();
                // only binding a mobile sends the current user id along
                if (this.activity.mode.equals("bindMobile")) {
                    uid = UserInfoProvider.getInstance().getUserId();
                }
                // Outside bindMobile mode, uid stays null and is passed to the cipher that way.
                json.put("c", ParamCipher.encrypt(version, tpk, spk, this.activity.mobile, this.activity.password,
                        this.activity.vcode, this.activity.sequenceNo, uid));
                json.put("cjjId", DeviceIdProvider.getCjjId(this.activity));
                json.put("token", keyInfo.getToken());
                json.put("tdId", TCAgent.getDeviceId(this.activity));
                // Gson turns the header map into a JSON string, which is parsed back so that it
                // nests as an object rather than as a string.
                json.put("deviceInfo", new JSONObject(new Gson().toJson(RequestUtils.buildHeader(this.activity))));
                // bindMobile mode posts to the bind endpoint; every other mode posts to
                // setLoginPwdUrl.
                String httpUrl = RequestUtils.buildUrl(this.activity, this.activity.mode.equals("bindMobile") ? ApiUrls.bindMobileUrl : ApiUrls.setLoginPwdUrl);
                String httpContent = json.toString();
                HttpCallback httpCallback = this.activity.registerCallback;
                // Call join point with a null target, since httpPost is static, carrying the url,
                // body and callback as arguments.
                JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{httpUrl, httpContent, httpCallback});
                // The aspect receives an invoker over these values, which leads to callHttpPost
                // performing the post.
                CjjTraceAspect.aspectOf().traceNetworkCall(new RegisterActivity10ResultInvoker(new Object[]{this, httpUrl, httpContent, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
            } catch (Exception e) {
                // Any exception while building or starting the request is logged under the mode
                // name and shown as a mode-specific message.
                Logger.error(this.activity.mode, e.getMessage());
                this.activity.errorText.setText(this.activity.mode.equals("resetPassword") ? R.string.reset_pwd_fail : this.activity.mode.equals("register") ? R.string.register : R.string.bind_mobile_fail);
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception exception, HttpError httpError) {
        // When a server HttpError is present, its message is shown instead of the mode-based text.
        if (httpError != null) {
            this.activity.errorText.setText(httpError.getMessage());
            return;
        }
        this.activity.errorText.setText(this.activity.mode.equals("resetPassword") ? R.string.reset_pwd_fail : this.activity.mode.equals("register") ? R.string.register : R.string.bind_mobile_fail);
    }

    private static JoinPoint.StaticPart httpPostJoinPoint;

    static {
        Factory factory = new Factory("RegisterActivity.java", RegisterActivityClosure10.class);
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 52);
    }

    /**
     * Performs the post with HttpClient.httpPost and returns the request handle it gives back.
     */
    static final HttpRequest callHttpPost(RegisterActivityClosure10 listener, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }
}
