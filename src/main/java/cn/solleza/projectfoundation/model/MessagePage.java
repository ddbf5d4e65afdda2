/*
 * A page of MessageItem entries plus lastPage; unlike MessageMetaPage, it does not implement
 * Serializable.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessagePage {

    @SerializedName("lastPage")
    private int lastPage;

    @SerializedName("msgItems")
    private List<MessageItem> msgItems;

    public int getLastPage() {
        return lastPage;
    }

    public List<MessageItem> getMsgItems() {
        return msgItems;
    }
}
