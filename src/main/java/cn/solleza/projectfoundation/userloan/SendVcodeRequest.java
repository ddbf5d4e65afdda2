/*
 * Builds the POST body for the verification-code send endpoint. The seqNo field holds the code's
 * sequence number, which SetAuditMobileRequest.buildParams later takes together with the entered
 * code.
 */
package cn.solleza.projectfoundation.userloan;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.network.BaseApiRequest;

/**
 * 验证码发送接口
 */
@ApiRequest(path = "/clientface/f/loan/vcode/send", method = "POST")
public class SendVcodeRequest extends BaseApiRequest {

    String seqNo; //验证码序列号

    public SendVcodeRequest buildParams(String phoneNum, String vcodeTemplate, boolean isLogin) {
        // Identity fields are added only when isLogin is true. Otherwise only phoneNum and
        // vcodeTemplate are sent, and the endpoint's annotation does not require login.
        if (isLogin) {
            addParams("sessionId", UserInfoProvider.getInstance().getSessionId());
            addParams("uid", UserInfoProvider.getInstance().getUserId());
        }
        addParams("phoneNum", phoneNum);
        addParams("vcodeTemplate", vcodeTemplate);
        return this;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }
}
