/*
 * One page of MessageMeta records with its lastPage number. A missing key leaves the list null or
 * the page at 0.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageMetaPage implements Serializable {

    @SerializedName("lastPage")
    private int lastPage;

    @SerializedName("msgItems")
    private List<MessageMeta> msgItems;

    public int getLastPage() {
        return lastPage;
    }

    public List<MessageMeta> getMsgItems() {
        return msgItems;
    }
}
