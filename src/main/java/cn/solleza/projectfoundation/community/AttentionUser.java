package cn.solleza.projectfoundation.community;

import java.io.Serializable;

/**
 * Read-only; only deserialization or reflection fills the fields. FansUser extends it.
 */
public class AttentionUser implements Serializable {
    private String avatar;
    private String nickName;
    private String signature;
    private String link;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSignature() {
        return signature;
    }

    public String getLink() {
        return link;
    }
}
