/*
 * Inbox payload with two lists: announcements as ActionLink url-and-text pairs, and msgs as
 * PushMessage entries. Either list is null when its key is absent.
 */
package cn.solleza.projectfoundation.model.message;

import cn.solleza.projectfoundation.model.ActionLink;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InboxData implements Serializable {

    @SerializedName("announcements")
    private List<ActionLink> announcements;
    @SerializedName("msgs")
    private List<PushMessage> msgs;

    public List<ActionLink> getAnnouncements() {
        return announcements;
    }

    public List<PushMessage> getMsgs() {
        return msgs;
    }
}
