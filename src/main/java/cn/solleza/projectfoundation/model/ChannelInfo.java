/*
 * Carries a channel's name, type and id from Gson, and defines equality on id and type only.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelInfo implements Serializable {

    // channels match on id and type; the name is not compared
    private boolean matchesChannel(ChannelInfo channel) {
        boolean equals = true;

        // A null channelId matches only a null id; otherwise String.equals compares the text. For
        // example, id "a" with type 1 equals id "a" with type 1 even when the names differ.
        equals &= null == channelId ? channel.getChannelId() == null : channelId.equals(channel.getChannelId());
        equals &= channelType == channel.getChannelType();

        return equals;
    }

    @SerializedName("channelName")
    private String channelName;

    /**
     * A primitive int, so a missing key reads as 0, and 0 then counts in equality like any other
     * type.
     */
    @SerializedName("channelType")
    private int channelType;

    @SerializedName("channelId")
    private String channelId;

    public String getChannelName() {
        return channelName;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }

        if (obj instanceof ChannelInfo) {
            return matchesChannel((ChannelInfo) obj);
        }

        // Reached only for a non-ChannelInfo argument, where Object's identity check returns
        // false.
        return super.equals(obj);
    }
}
