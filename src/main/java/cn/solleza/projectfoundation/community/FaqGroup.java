/*
 * A titled group of questions with two separate Faq lists, one for all questions and one for hot
 * ones. The lists come from different keys, so an entry may appear in both, and either list may be
 * null.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 有【常见问题】的分组实体类
 *
 */
public class FaqGroup implements Serializable {
    @SerializedName("title")
    private String title;/** 分组标题 */
    @SerializedName("faqs")
    private List<Faq> faqs;/**常见问题*/
    @SerializedName("hotFaqs")
    private List<Faq> hotFaqs;/** 热门问题 */

    public String getTitle() {
        return title;
    }

    public List<Faq> getFaqs() {
        return faqs;
    }

    public List<Faq> getHotFaqs() {
        return hotFaqs;
    }
}
