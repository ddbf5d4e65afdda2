/*
 * One message entry parsed by Gson. Its viewed status and read flag can be changed locally after
 * parsing.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

public class MessageItem {
    @SerializedName("content")
    private String content;
    @SerializedName("msgId")
    private long msgId;
    @SerializedName("type")
    private String type;
    @SerializedName("viewUrl")
    private String viewUrl;
    @SerializedName("viewedStatus")
    private String viewedStatus;
    @SerializedName("sendedAt")
    private long sendedAt;
    private boolean read;

    @SerializedName("msgTitle")
    private String msgTitle;

    @SerializedName("category")
    private String category;

    public String getContent() {
        return content;
    }

    /**
     * Changes only this object's copy; nothing here sends the new status anywhere.
     */
    public void setViewedStatus(String viewedStatus) {
        this.viewedStatus = viewedStatus;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getType() {
        return type;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getViewedStatus() {
        return viewedStatus;
    }

    public long getSendedAt() {
        return sendedAt;
    }

    /**
     * Returns sendedAt again, so getTime and getSendedAt always agree, just as getUrl below always
     * returns viewUrl.
     */
    public long getTime() {
        return sendedAt;
    }

    public String getUrl() {
        return viewUrl;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getCategory() {
        return category;
    }
}
