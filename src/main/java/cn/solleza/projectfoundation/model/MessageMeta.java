/*
 * Compact message record holding an itemMeta string, an int msgId and a viewed status that can be
 * overwritten locally.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageMeta implements Serializable {

    @SerializedName("itemMeta")
    private String itemMeta;

    /**
     * Declared int, unlike the long msgId in MessageItem, so ids here must fit int range.
     */
    @SerializedName("msgId")
    private int msgId;

    @SerializedName("viewedStatus")
    private String viewedStatus;

    public String getItemMeta() {
        return itemMeta;
    }

    public void setViewedStatus(String viewedStatus) {
        this.viewedStatus = viewedStatus;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getViewedStatus() {
        return viewedStatus;
    }
}
