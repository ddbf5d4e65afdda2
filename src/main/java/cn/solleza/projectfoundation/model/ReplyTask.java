/*
 * A reply notice made of comment, item and doer parts, a summary, a detail URL and a canRespond
 * value, all read-only after Gson parsing.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

public class ReplyTask {

    @SerializedName("comment")
    private ReplyComment comment;

    @SerializedName("item")
    private ReplyItem item;

    @SerializedName("doer")
    private ReplyDoer doer;

    @SerializedName("summary")
    private String summary;

    @SerializedName("detailUrl")
    private String detailUrl;

    /**
     * An int rather than a boolean, so the JSON must hold a number here; a missing key leaves 0.
     */
    @SerializedName("canRespond")
    private int canRespond;

    public int getCanRespond() {
        return canRespond;
    }

    public ReplyComment getComment() {
        return comment;
    }

    public ReplyDoer getDoer() {
        return doer;
    }

    public String getSummary() {
        return summary;
    }

    public ReplyItem getItem() {
        return item;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
