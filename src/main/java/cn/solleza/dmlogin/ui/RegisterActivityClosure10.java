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

class RegisterActivityClosure10 extends HttpCallback<SecurityServiceStart> {
    final RegisterActivity activity;

    RegisterActivityClosure10(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void onSuccess(SecurityServiceStart keyInfo) {
        String uid = null;
        if (keyInfo != null) {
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
                if (this.activity.action.equals("bindMobile")) {
                    uid = UserInfoProvider.getInstance().getUserId();
                }
                json.put("c", ParamCipher.encrypt(version, tpk, spk, this.activity.salt, this.activity.iv,
                        this.activity.pepper, this.activity.secret, uid));
                json.put("cjjId", DeviceIdProvider.getCjjId(this.activity));
                json.put("token", keyInfo.getToken());
                json.put("tdId", TCAgent.getDeviceId(this.activity));
                json.put("deviceInfo", new JSONObject(new Gson().toJson(RequestUtils.buildHeader(this.activity))));
                HttpClient.httpPost(RequestUtils.buildUrl(this.activity, this.activity.action.equals("bindMobile") ? ApiUrls.bindMobileUrl : ApiUrls.setLoginPwdUrl), json.toString(), this.activity.httpCallback);
            } catch (Exception e) {
                Logger.error(this.activity.action, e.getMessage());
                this.activity.messageView.setText(this.activity.action.equals("resetPassword") ? R.string.reset_pwd_fail : this.activity.action.equals("register") ? R.string.register : R.string.bind_mobile_fail);
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception exception, HttpError httpError) {
        if (httpError != null) {
            this.activity.messageView.setText(httpError.getMessage());
            return;
        }
        this.activity.messageView.setText(this.activity.action.equals("resetPassword") ? R.string.reset_pwd_fail : this.activity.action.equals("register") ? R.string.register : R.string.bind_mobile_fail);
    }
}
