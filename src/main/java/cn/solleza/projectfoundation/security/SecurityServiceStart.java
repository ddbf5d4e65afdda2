package cn.solleza.projectfoundation.security;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.network.BaseApiRequest;

/**
 * 安全服务启动: 取本次提交加密用的版本、公钥(tpk/spk)与令牌
 */
@ApiRequest(method = "POST", path = "/clientface/f/securityservice/start", loginRequired = true)
public class SecurityServiceStart extends BaseApiRequest {
    private String version;
    private String tpk;
    private String spk;
    private String token;

    /**
     * Adds no parameters. Login comes from the annotation, and the response fills version, tpk,
     * spk and token.
     */
    public SecurityServiceStart buildParams() {
        return this;
    }

    public String getVersion() {
        return version;
    }

    public String getTpk() {
        return tpk;
    }

    public String getSpk() {
        return spk;
    }

    public String getToken() {
        return token;
    }
}
