/*
 * One comment in a list: the author's avatar, nickname, uid and profile link, the comment text and
 * time, and its like state. Gson fills every field from its annotated key. Only the like flag and
 * the like count can be changed afterwards, through their setters, so a caller can update both in
 * place after a like action without parsing the comment again.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 评论entity
 *
 */
public class Comment implements Serializable {
    @SerializedName("avatar")
    private String avatar;/** 用户头像 */
    @SerializedName("cid")
    private long cid;/** 评论Id */
    @SerializedName("comment")
    private String comment;/** 评论内容 */
    /**
     * Read as a raw long; turning it into a readable time is left to callers.
     */
    @SerializedName("commentAt")
    private long commentAt;/** 评论时间 */
    /**
     * An int flag rather than a boolean; it is 0 when the key is missing.
     */
    @SerializedName("isMyLike")
    private int isMyLike;/** 是否赞评论 */
    @SerializedName("nickname")
    private String nickname;/** 用户昵称 */
    @SerializedName("praiseNum")
    private int praiseNum;/** 实时赞评论总数 */
    @SerializedName("uid")
    private String uid;/** 用户id */
    @SerializedName("ulink")
    private String ulink;/** 点击评论用户的跳转link */

    public String getAvatar() {
        return avatar;
    }

    public void setIsMyLike(int isMyLike) {
        this.isMyLike = isMyLike;
    }

    public long getCid() {
        return cid;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getComment() {
        return comment;
    }

    public long getCommentAt() {
        return commentAt;
    }

    public int getIsMyLike() {
        return isMyLike;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public String getUid() {
        return uid;
    }

    public String getUlink() {
        return ulink;
    }
}
