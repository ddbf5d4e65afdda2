package cn.solleza.projectfoundation.model.community;

import java.io.Serializable;

/**
 * One praise entry. praiseTime is a primitive long, so it reads 0 when never set.
 */
public class PraiseItem implements Serializable {
    private String avatarUrl;
    private String nickName;
    private long praiseTime;
    private String link;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public long getPraiseTime() {
        return praiseTime;
    }

    public String getLink() {
        return link;
    }
}
