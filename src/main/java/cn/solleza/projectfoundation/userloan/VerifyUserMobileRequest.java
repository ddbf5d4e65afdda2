/*
 * Builds the login-only request that verifies the user's mobile account, and also holds errorCode,
 * errorMessage, success, token and website with getters and setters. buildParams collects the
 * service password, session id, uid and whichever of token, website and SMS code are non-empty. It
 * encrypts them with the keys from SecurityServiceStart into one "c" parameter, then adds that
 * object's token and the DeviceInfo map in the clear. The six-argument overload is the same call
 * with reSeed set to false.
 */
package cn.solleza.projectfoundation.userloan;

import android.content.Context;
import android.text.TextUtils;

import cn.solleza.foundation.crypto.ParamCipher;
import cn.solleza.foundation.model.NamedValue;
import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.data2.DeviceInfo;
import cn.solleza.projectfoundation.network.BaseApiRequest;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.foundation.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

/**
 * 验证用户手机号
 */
@ApiRequest(path = "/clientface/f/userloan/verifyUserMobile", method = "POST", loginRequired = true)
public class VerifyUserMobileRequest extends BaseApiRequest implements Serializable {

    String errorMessage;
    boolean success;
    int errorCode;
    String token;
    String website;

    /**
     * Delegates with reSeed=false, so the encrypted list never contains a reSeed entry.
     */
    public VerifyUserMobileRequest buildParams(Context context, SecurityServiceStart securityServiceStart, String severPwd, String token, String website, String mobileCode) {
        return buildParams(context, securityServiceStart, severPwd, token, website, mobileCode, false);
    }

    /**
     * @param severPwd   运营商密码
     * @param token      动态请求上来的token
     * @param website    动态请求中上来的website
     * @param mobileCode 短信验证码
     */
    public VerifyUserMobileRequest buildParams(Context context, SecurityServiceStart securityServiceStart, String severPwd, String token, String website, String mobileCode, boolean reSeed) {
        List<NamedValue> needEncryptParams = new ArrayList<>();
        needEncryptParams.add(new NamedValue("severPwd", severPwd, false));
        needEncryptParams.add(new NamedValue("sessionId", UserInfoProvider.getInstance().getSessionId(), false));
        needEncryptParams.add(new NamedValue("uid", UserInfoProvider.getInstance().getUserId(), false));
        // Empty or null token, website and code are left out entirely rather than sent blank. For
        // example, with only severPwd supplied the encrypted list holds three entries: severPwd,
        // sessionId and uid. A non-empty website is stored under the key mobile_website.
        if (!TextUtils.isEmpty(token))
            needEncryptParams.add(new NamedValue("token", token, false));
        if (!TextUtils.isEmpty(website))
            needEncryptParams.add(new NamedValue("mobile_website", website, false));
        if (!TextUtils.isEmpty(mobileCode))
            needEncryptParams.add(new NamedValue("mobileCode", mobileCode, false));
        // reSeed is added only when true, and as a boolean value rather than a string. When it is
        // false the key is absent.
        if(reSeed){
            needEncryptParams.add(new NamedValue("reSeed", reSeed, false));
        }
        // When securityServiceStart is null nothing is added at all, not even the device info. The
        // list built above is then discarded and this method contributes no parameters.
        if (securityServiceStart != null) {
            String description = "";
            // If encryption throws, the stack trace is printed and "c" is still added with its
            // initial value, so the token and device info are sent anyway.
            try {
                description = ParamCipher.encrypt(securityServiceStart.getVersion(), securityServiceStart.getTpk(), securityServiceStart.getSpk(), needEncryptParams);
                Logger.log("info:paramStr===", description);
            } catch (Exception e) {
                e.printStackTrace();
            }
            addParams("c", description);
            addParams("token", securityServiceStart.getToken());
            // Every entry of the DeviceInfo map for this context is added as its own plain
            // parameter after "c" and "token".
            HashMap<String, String> deviceInfoMaps = DeviceInfo.getInstance(context).getValues();
            addParams(deviceInfoMaps);
        }
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getToken() {
        return token;
    }

    public String getWebsite() {
        return website;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
