/*
 * One pushed message holding content, an ActionLink action, a send time, an id, a url and a
 * template id, all settable, plus a local ackAt value. The setters let code build a message
 * without JSON.
 */
package cn.solleza.projectfoundation.model.message;

import cn.solleza.projectfoundation.model.ActionLink;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushMessage implements Serializable {
    @SerializedName("content")
    private String content;
    /**
     * A nested object parsed as ActionLink; null when the JSON has no action.
     */
    @SerializedName("action")
    private ActionLink action;
    /**
     * Primitive longs, so sentAt and mid read as 0 when their keys are missing.
     */
    @SerializedName("sentAt")
    private long sentAt;
    @SerializedName("mid")
    private long mid;
    @SerializedName("url")
    private String url;
    @SerializedName("templateId")
    private String templateId;

    private long ackAt;

    public ActionLink getAction() {
        return action;
    }

    public void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public void setAction(ActionLink action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setAckAt(long ackAt) {
        this.ackAt = ackAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSentAt() {
        return sentAt;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getUrl() {
        return url;
    }

    public String getTemplateId() {
        return templateId;
    }

    public long getMid() {
        return mid;
    }
}
