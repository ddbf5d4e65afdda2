package cn.solleza.projectfoundation.model;

import java.io.Serializable;

/**
 * Holds a normal and a checked icon URL for a single title.
 */
public class PictureInfo implements Serializable {
    private String normalIconUrl;
    private String checkedIconUrl;
    private String title;

    public String getNormalIconUrl() {
        return normalIconUrl;
    }

    public String getCheckedIconUrl() {
        return checkedIconUrl;
    }

    public String getTitle() {
        return title;
    }
}
