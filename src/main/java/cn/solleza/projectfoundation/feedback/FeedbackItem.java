/*
 * Holds one feedback entry read from JSON, with its text under the key "content" and its
 * identifier under "fid", both exposed read-only through getters.
 */
package cn.solleza.projectfoundation.feedback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackItem implements Serializable {
    @SerializedName("content")
    private String content;
    @SerializedName("fid")
    private String fid;

    public String getContent() {
        return content;
    }

    public String getFid() {
        return fid;
    }

}
