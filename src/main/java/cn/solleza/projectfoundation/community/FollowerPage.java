/*
 * One page of followers: a list of FansUser entries, the page number and an int last-page flag,
 * all filled by Gson from the annotated keys.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @类名 FollowerPage
 * @描述 粉丝页面实体对象，对于粉丝item的数据存储对象
 * <pre>
 *     <strong>使用说明:</strong>
 *     粉丝页面实体实际的数据对象，存储着粉丝列表。
 * </pre>
 */
public class FollowerPage implements Serializable {
    @SerializedName("isLastPage")
    private int isLastPage; /** 是否最后一页 */
    @SerializedName("pageNo")
    private int pageNo; /** 页号 */
    @SerializedName("followers")
    private List<FansUser> followers; /** 粉丝信息list */

    /**
     * Returns the int from "isLastPage" despite its boolean-style name; a missing key gives 0.
     */
    public int isLastPage() {
        return isLastPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public List<FansUser> getFollowers() {
        return followers;
    }
}
