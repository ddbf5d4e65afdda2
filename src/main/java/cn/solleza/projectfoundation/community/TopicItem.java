/*
 * One topic post in a feed: the author's details and links, the content, the creation time,
 * comment and like counts, and the title held in a nested TopicMeta. Gson fills every field from
 * its annotated key. Only isMyLike and praiseNum have setters, so a like can be reflected in place
 * while commentNum stays as parsed.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 话题
 *
 */
public class TopicItem implements Serializable {
    @SerializedName("avatar")
    private String avatar;/** 话题发布人头像 */
    @SerializedName("commentNum")
    private int commentNum;/** 实时评论数 */
    @SerializedName("content")
    private String content;/** 文章内容 */
    @SerializedName("createdAt")
    private long createdAt; /** 创建时间 */
    /**
     * An int flag taken from the JSON. Nothing in this class checks it, so callers decide whether
     * to allow commenting.
     */
    @SerializedName("disableComment")
    private int disableComment;/** 是否禁止评论 */
    @SerializedName("isMyLike")
    private int isMyLike;/** 我是否点赞 */
    @SerializedName("itemId")
    private long itemId;/** 条目id */
    @SerializedName("itemMeta")
    private TopicMeta itemMeta;/** 话题相关信息 */
    @SerializedName("jumpUrl")
    private String jumpUrl;/** 话题跳转link */
    @SerializedName("nickname")
    private String nickname;/** 发布人昵称 */
    @SerializedName("praiseNum")
    private int praiseNum;/** 实时点赞数 */
    @SerializedName("topicId")
    private long topicId;/** 话题id */
    @SerializedName("uid")
    private String uid;/** 发布人用户id */
    @SerializedName("ulink")
    private String ulink;/** 点击头像后的跳转link */

    public String getAvatar() {
        return avatar;
    }

    public void setIsMyLike(int isMyLike) {
        this.isMyLike = isMyLike;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getDisableComment() {
        return disableComment;
    }

    public int getIsMyLike() {
        return isMyLike;
    }

    public long getItemId() {
        return itemId;
    }

    /**
     * Null when "itemMeta" is missing, so reading the title needs a null check first.
     */
    public TopicMeta getItemMeta() {
        return itemMeta;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getUid() {
        return uid;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUlink() {
        return ulink;
    }

    /**
     * Returns the same jumpUrl as getJumpUrl; the two names are interchangeable.
     */
    public String getArticleUrl() {
        return jumpUrl;
    }

    /**
     * Returns ulink, the same value that getUlink returns.
     */
    public String getUserUrl() {
        return ulink;
    }
}
