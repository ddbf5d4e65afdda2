package cn.solleza.projectfoundation.model;

import java.io.Serializable;

/**
 * Share content with getters only. All five fields stay null unless deserialization fills them,
 * since there are no setters or constructors.
 */
public class ShareInfo implements Serializable {
    private String imageUrl;
    private String title;
    private String url;
    private String text;
    private String requestPath;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public String getRequestPath() {
        return requestPath;
    }
}
