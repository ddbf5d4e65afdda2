package cn.solleza.projectfoundation.model;

import java.io.Serializable;

/**
 * All three fields are strings and are null when never set.
 */
public class ReplyDoer implements Serializable {
    private String homeUrl;
    private String avatar;
    private String nickName;

    public String getHomeUrl() {
        return homeUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }
}
