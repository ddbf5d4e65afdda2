/*
 * Serializable bean for one menu entry. It holds the icon name, title, subtitle, detail text,
 * target url, badge and visible flags, a name and a hint, each set and read through plain
 * accessors.
 */
package cn.solleza.dmprofile.menu;

import java.io.Serializable;

public class MenuItem2 implements Serializable{
    private String icon;
    private String title;
    private String subtitle;
    private String detail;
    private String url;
    /**
     * Both flags stay false until their setter is called. MenuProvider sets visible only on the
     * entries tied to an unread or coupon check.
     */
    private boolean badge;
    private boolean visible;
    private String name;
    /**
     * In the account menu each hint is "我_" followed by the entry title.
     */
    private String hint;

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }

    public void setBadge(boolean badge) {
        this.badge = badge;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isBadge() {
        return badge;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }
}
