/*
 * One page of comments, with its page number and an int last-page flag.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 评论页面
 *
 */
public class CommentPage implements Serializable {
    @SerializedName("isLastPage")
    private int isLastPage;/** 是否最后一页 */
    @SerializedName("pageNo")
    private int pageNo;/** 页号 */
    @SerializedName("comments")
    private List<Comment> comments;/** 评论list */

    /**
     * Named like a boolean test, but returns the raw int from "isLastPage", so callers compare it
     * against a value rather than use it as a condition.
     */
    public int isLastPage() {
        return isLastPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
