/*
 * One page of followed users: a list of AttentionUser entries, the page number and an int
 * last-page flag, all filled by Gson from the annotated keys.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @类名 FollowPage
 * @描述 关注页面实体对象，对象item的数据存储对象
 * <pre>
 *     <strong>使用说明:</strong>
 *     关注页面实体实际的数据对象，存储着关注列表。
 * </pre>
 */
public class FollowPage implements Serializable {
    @SerializedName("isLastPage")
    private int isLastPage; /** 是否最后一页 */
    @SerializedName("pageNo")
    private int pageNo; /** 页号 */
    @SerializedName("follows")
    private List<AttentionUser> follows; /** 关注信息list */

    /**
     * Returns the int from "isLastPage" despite its boolean-style name; a missing key gives 0.
     */
    public int isLastPage() {
        return isLastPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public List<AttentionUser> getFollows() {
        return follows;
    }
}
