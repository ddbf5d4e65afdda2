/*
 * One frequently asked question, held as a title and a link that are both read from JSON; FaqGroup
 * holds lists of these.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 常见问题类
 *
 */
public class Faq implements Serializable {
    @SerializedName("faqTitle")
    private String faqTitle; /** 问题名称 */
    @SerializedName("link")
    private String link; /** 问题链接 */

    public String getFaqTitle() {
        return faqTitle;
    }

    public String getLink() {
        return link;
    }
}
