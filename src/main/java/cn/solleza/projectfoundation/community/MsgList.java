/*
 * Wraps the "msgItems" array of MessageItem objects from the model package; getMsgItems returns
 * null if that key was absent.
 */
package cn.solleza.projectfoundation.community;

import cn.solleza.projectfoundation.model.MessageItem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @类名 MsgList
 * @描述 消息item的数据对象列表
 *
 */
public class MsgList implements Serializable {

    @SerializedName("msgItems")
    private List<MessageItem> msgItems; /**消息item list */

    public List<MessageItem> getMsgItems() {
        return msgItems;
    }
}
