/*
 * One page of like records as PraiseItem entries, with the page number and an int last-page flag.
 */
package cn.solleza.projectfoundation.community;

import cn.solleza.projectfoundation.model.community.PraiseItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 赞实体对象
 *
 */
public class PraisePage implements Serializable {
    @SerializedName("isLastPage")
    private int isLastPage;/** 是否最后一页 */
    @SerializedName("pageNo")
    private int pageNo;/** 页号 */
    @SerializedName("praises")
    private List<PraiseItem> praises;/** 用户点赞信息数据*/

    /**
     * Returns the raw int of "isLastPage", not a boolean, so callers compare it against a value.
     */
    public int isLastPage() {
        return isLastPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public List<PraiseItem> getPraises() {
        return praises;
    }
}
