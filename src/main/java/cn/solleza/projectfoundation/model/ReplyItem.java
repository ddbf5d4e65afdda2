package cn.solleza.projectfoundation.model;

import java.io.Serializable;

/**
 * Serializable reply entry with getters only. Fields stay null unless deserialization fills them.
 */
public class ReplyItem implements Serializable {
    private String id;
    private String meta;
    private String url;
    private String extra;

    public String getId() {
        return id;
    }

    public String getMeta() {
        return meta;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }
}
