/*
 * A link paired with the prompt text to show for it, both strings read from the "link" and "tip"
 * keys.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 附带提示语的链接类
 *
 */
public class LinkTip implements Serializable {
        @SerializedName("link")
        private String link;/** 链接 */
        @SerializedName("tip")
        private String tip;/** 提示语 */

    public String getLink() {
        return link;
    }

    public String getTip() {
        return tip;
    }
}
