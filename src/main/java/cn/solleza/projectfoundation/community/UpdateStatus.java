/*
 * Two int flags that tell whether the recommendation feed and the home page have updates; each is
 * 0 when its key is absent.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 推荐页面和主页的更新状态
 *
 */
public class UpdateStatus implements Serializable {
    @SerializedName("feedUpdated")
    private int feedUpdated;/** 推荐页面是否有更新 */
    @SerializedName("homepageUpdated")
    private int homepageUpdated;/** 主页是否有更新 */

    public int getFeedUpdated() {
        return feedUpdated;
    }

    public int getHomepageUpdated() {
        return homepageUpdated;
    }
}
