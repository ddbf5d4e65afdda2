/*
 * Wraps the "badges" array of BadgeItem objects; getBadges returns null if that key was absent.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @类名 BadgeList
 * @描述 徽章item的数据对象列表
 */
public class BadgeList implements Serializable {
    @SerializedName("badges")
    private List<BadgeItem> badges; /** 徽章list **/

    public List<BadgeItem> getBadges() {
        return badges;
    }
}
