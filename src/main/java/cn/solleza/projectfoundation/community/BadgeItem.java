package cn.solleza.projectfoundation.community;

import java.io.Serializable;

/**
 * Read-only. count is 0 and the strings are null when absent.
 */
public class BadgeItem implements Serializable {
    private String badgeKey;
    private String displayType;
    private String tip;
    private int count;

    public String getBadgeKey() {
        return badgeKey;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getTip() {
        return tip;
    }

    public int getCount() {
        return count;
    }
}
