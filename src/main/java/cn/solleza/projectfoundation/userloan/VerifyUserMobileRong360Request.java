/*
 * Follows the same request flow as VerifyUserMobileRequest, but for the rong360 verify endpoint
 * and without the reSeed option. The non-empty fields are encrypted into "c" and sent with the
 * plain token and device info. The Gson-annotated fields param, method, hiddenParam, success and
 * finish map JSON keys spelled the same as the fields, and only param and success have accessors.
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

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

@ApiRequest(path = "/clientface/f/userloan/verifyUserMobile/rong360", method = "POST", loginRequired = true)
public class VerifyUserMobileRong360Request extends BaseApiRequest implements Serializable {

    /**
     * SerializedName fixes each JSON key independently of the Java field name, so renaming a field
     * here does not change the key Gson reads or writes.
     */
    @SerializedName("param")
    private List<Object> param;
    @SerializedName("method")
    private boolean method;
    @SerializedName("hiddenParam")
    private boolean hiddenParam;
    @SerializedName("success")
    private boolean success;
    @SerializedName("finish")
    private boolean finish;

    public VerifyUserMobileRong360Request buildParams(Context context, SecurityServiceStart securityServiceStart, String severPwd, String token, String website, String mobileCode) {
        List<NamedValue> needEncryptParams = new ArrayList<>();
        needEncryptParams.add(new NamedValue("severPwd", severPwd, false));
        needEncryptParams.add(new NamedValue("sessionId", UserInfoProvider.getInstance().getSessionId(), false));
        needEncryptParams.add(new NamedValue("uid", UserInfoProvider.getInstance().getUserId(), false));
        // Same omission rule as the other verify request: a null or empty token, website or code
        // never appears in the encrypted list.
        if (!TextUtils.isEmpty(token))
            needEncryptParams.add(new NamedValue("token", token, false));
        if (!TextUtils.isEmpty(website))
            needEncryptParams.add(new NamedValue("mobile_website", website, false));
        if (!TextUtils.isEmpty(mobileCode))
            needEncryptParams.add(new NamedValue("mobileCode", mobileCode, false));
        // A null securityServiceStart leaves this method adding no parameters at all, and the
        // encrypted list above goes unused.
        if (securityServiceStart != null) {
            String description = "";
            try {
                // If encryption throws, the stack trace is printed and "c" is still added with its
                // initial value.
                description = ParamCipher.encrypt(securityServiceStart.getVersion(), securityServiceStart.getTpk(), securityServiceStart.getSpk(), needEncryptParams);
                Logger.log("info:paramStr===", description);
            } catch (Exception e) {
                e.printStackTrace();
            }
            addParams("c", description);
            addParams("token", securityServiceStart.getToken());
            // The DeviceInfo map is merged in as plain parameters, entry by entry, after "c" and
            // "token".
            HashMap<String, String> deviceInfoMaps = DeviceInfo.getInstance(context).getValues();
            addParams(deviceInfoMaps);
        }
        return this;
    }

    public List<Object> getParam() {
        return param;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setParam(List<Object> param) {
        this.param = param;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
