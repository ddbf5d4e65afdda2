package cn.solleza.projectfoundation.model;

import java.io.Serializable;

/**
 * All three fields are strings and are null when never set.
 */
public class Banner implements Serializable {
    private String imageUrl;
    private String link;
    private String name;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }
}
