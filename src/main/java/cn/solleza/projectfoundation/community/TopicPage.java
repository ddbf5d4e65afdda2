/*
 * One page of topics, with paging data and a UserProfile read from "userInfo". Several getters are
 * aliases: getItems returns topics, getUserProfile returns userInfo, and getIsLast returns the
 * same int as isLastPage.
 */
package cn.solleza.projectfoundation.community;

import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 话题页面
 *
 */
public class TopicPage implements Serializable {
    @SerializedName("isLastPage")
    private int isLastPage; /** 是否最后一页 */
    @SerializedName("pageNo")
    private int pageNo; /** 页号**/
    @SerializedName("topics")
    private List<TopicItem> topics; /** 话题list */
    @SerializedName("userInfo")
    private UserProfile userInfo; /** 用户基本数据资料 */


    public int isLastPage() {
        return isLastPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public List<TopicItem> getTopics() {
        return topics;
    }

    public UserProfile getUserInfo() {
        return userInfo;
    }

    private int status;
    public int getStatus() {
        return status;
    }

    public List<TopicItem> getItems() {
        return topics;
    }

    public UserProfile getUserProfile() {
        return userInfo;
    }

    public int getIsLast() {
        return isLastPage;
    }
}
