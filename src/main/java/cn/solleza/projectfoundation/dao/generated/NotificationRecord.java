package cn.solleza.projectfoundation.dao.generated;

import java.util.Date;

/**
 * Entity mapped to table "NOTIFICATION_RECORD".
 */
public class NotificationRecord {

    private Long id;
    /**
     * Stored as milliseconds since the epoch in an INTEGER column. A null date stays null and does
     * not become the epoch.
     */
    private Date date;
    /**
     * Text here, unlike the long mid in MessageItem.
     */
    private String mid;
    private String title;
    private String content;
    private String url;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
