/*
 * Carries notice data for the asset area: lists of announcement and task ActionLinks plus an int
 * new-message flag. Gson fills each field from the key named in its annotation, and nothing in the
 * class writes them afterwards.
 */
package cn.solleza.projectfoundation.asset;

import cn.solleza.projectfoundation.model.ActionLink;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @类名 AssetNotice
 * @描述 资产消息对象类，包括公告、任务还有是否有新消息
 */
public class AssetNotice implements Serializable {

    @SerializedName("announcements")
    private List<ActionLink> announcements; /**公告link list */
    /**
     * Kept as an int rather than a boolean, so a missing key reads as 0.
     */
    @SerializedName("hasNewMsg")
    private int hasNewMsg; /** 是否有新消息 */
    @SerializedName("tasks")
    private List<ActionLink> tasks; /** 任务link list */

    public List<ActionLink> getAnnouncements() {
        return announcements;
    }

    public int getHasNewMsg() {
        return hasNewMsg;
    }

    public List<ActionLink> getTasks() {
        return tasks;
    }
}
