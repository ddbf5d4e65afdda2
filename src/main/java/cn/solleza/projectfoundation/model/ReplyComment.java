package cn.solleza.projectfoundation.model;

import java.io.Serializable;

/**
 * id and time are primitives, so absent values read 0.
 */
public class ReplyComment implements Serializable {
    private long id;
    private String content;
    private String nickname;
    private long time;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public long getTime() {
        return time;
    }
}
