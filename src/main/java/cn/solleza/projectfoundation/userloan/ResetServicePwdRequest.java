/*
 * Builds the encrypted POST body for the login-only service-password reset endpoint, which works
 * in steps named CHECK, RESET, SUBMIT and RESEND. Each public builder puts the current user's uid
 * and session id from UserInfoProvider, the step name and any step-specific values into a list of
 * NamedValue, then passes the list to cipherParams. That helper encrypts the whole list with the
 * version and keys held by the given SecurityServiceStart. It adds the result as the single "c"
 * parameter next to that object's token, so only those two values are sent in the clear. Every
 * builder returns this for chaining.
 */
package cn.solleza.projectfoundation.userloan;

import java.util.ArrayList;
import java.util.List;

import cn.solleza.foundation.crypto.ParamCipher;
import cn.solleza.foundation.model.NamedValue;
import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.network.BaseApiRequest;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.foundation.log.Logger;

/**
 * 重置服务密码
 */
@ApiRequest(path = "/clientface/f/userloan/resetServicePwd", method = "POST", loginRequired = true)
public class ResetServicePwdRequest extends BaseApiRequest {
    /**
     * These are exposed only through the getters below. The builders never write them, so they are
     * separate from the parameters a builder adds.
     */
    private String content;
    private String processCode;
    private String token;
    private String website;

    /**
     * Shared tail of every builder: it encrypts params into one string, adds it as "c", then adds
     * the plain token from securityServiceStart. If encryption throws, the stack trace is printed
     * and "c" is still added with its initial value, so the request is still sent.
     * securityServiceStart is dereferenced without a null check, so it must be non-null.
     */
    private ResetServicePwdRequest cipherParams(SecurityServiceStart securityServiceStart, List<NamedValue> params) {
        String description = "";
        try {
            description = ParamCipher.encrypt(securityServiceStart.getVersion(), securityServiceStart.getTpk(), securityServiceStart.getSpk(), params);
            Logger.log("info:paramStr===", description);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addParams("c", description);
        addParams("token", securityServiceStart.getToken());
        return this;
    }

    /**
     * CHECK 步骤
     */
    public ResetServicePwdRequest buildCheckParams(SecurityServiceStart securityServiceStart) {
        List<NamedValue> needEncryptParams = new ArrayList<>();
        needEncryptParams.add(new NamedValue("uid", UserInfoProvider.getInstance().getUserId(), false));
        needEncryptParams.add(new NamedValue("sessionId", UserInfoProvider.getInstance().getSessionId(), false));
        needEncryptParams.add(new NamedValue("step", "CHECK", false));
        return cipherParams(securityServiceStart, needEncryptParams);
    }

    /**
     * 重置密码
     */
    public ResetServicePwdRequest buildResetParams(SecurityServiceStart securityServiceStart, String token, String pwd, String captcha, String website) {
        List<NamedValue> needEncryptParams = new ArrayList<>();
        needEncryptParams.add(new NamedValue("uid", UserInfoProvider.getInstance().getUserId(), false));
        needEncryptParams.add(new NamedValue("sessionId", UserInfoProvider.getInstance().getSessionId(), false));
        needEncryptParams.add(new NamedValue("step", "RESET", false));
        // This is the caller's token and travels inside the encrypted list. The plain "token"
        // added in cipherParams comes from securityServiceStart instead, so the two may differ.
        needEncryptParams.add(new NamedValue("token", token, false));
        needEncryptParams.add(new NamedValue("pwd", pwd, false));
        needEncryptParams.add(new NamedValue("captcha", captcha, false));
        needEncryptParams.add(new NamedValue("website", website, false));
        return cipherParams(securityServiceStart, needEncryptParams);
    }

    /**
     * SUBMIT 步骤，resend 为 true 时为 RESEND 步骤
     */
    public ResetServicePwdRequest buildSubmitParams(SecurityServiceStart securityServiceStart, String token, String website, boolean resend) {
        List<NamedValue> needEncryptParams = new ArrayList<>();
        needEncryptParams.add(new NamedValue("uid", UserInfoProvider.getInstance().getUserId(), false));
        needEncryptParams.add(new NamedValue("sessionId", UserInfoProvider.getInstance().getSessionId(), false));
        // One builder serves two steps. resend=true sends step RESEND, otherwise SUBMIT, and all
        // other fields are identical.
        needEncryptParams.add(new NamedValue("step", resend ? "RESEND" : "SUBMIT", false));
        needEncryptParams.add(new NamedValue("token", token, false));
        needEncryptParams.add(new NamedValue("website", website, false));
        return cipherParams(securityServiceStart, needEncryptParams);
    }

    public String getContent() {
        return content;
    }

    public String getProcessCode() {
        return processCode;
    }

    public String getToken() {
        return token;
    }

    public String getWebsite() {
        return website;
    }
}
