/*
 * Builds the request that sets the user's reserved mobile number. It pairs the new number with the
 * sequence number and code from an earlier send-code request, and puts the user id both in the URL
 * path and in the body.
 */
package cn.solleza.projectfoundation.userloan;

import android.content.Context;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.network.BaseApiRequest;

/**
 * 设置预留手机号
 */
@ApiRequest(path = "/clientface/f/userloan/users/{$1}/setAuditMobile", method = "POST", loginRequired = true)
public class SetAuditMobileRequest extends BaseApiRequest {
    public SetAuditMobileRequest() {
        super();
        // Fills the {$1} placeholder in the annotated path with the current user id. That id is
        // read once, when the object is constructed.
        getUrlPlaceholders().add(UserInfoProvider.getInstance().getUserId());
    }

    /**
     * @param auditMobile 要设置的预留手机号
     * @param seqNo       验证码序列号
     * @param vcode       验证码
     */
    public SetAuditMobileRequest buildParams(Context context, String auditMobile, String seqNo, String vcode) {
        // The body's uid is read again at build time, separately from the id placed in the path by
        // the constructor.
        addParams("uid", UserInfoProvider.getInstance().getUserId());
        addParams("sessionId", UserInfoProvider.getInstance().getSessionId());

        addParams("auditMobile", auditMobile);
        addParams("seqNo", seqNo);
        addParams("vcode", vcode);
        return this;
    }
}
