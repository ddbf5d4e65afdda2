/*
 * A feedback group read from JSON, with its own text under "content" and a list of FeedbackItem
 * children under "children".
 */
package cn.solleza.projectfoundation.feedback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedbackNode implements Serializable {
    @SerializedName("children")
    private List<FeedbackItem> children;
    @SerializedName("content")
    private String content;

    public List<FeedbackItem> getChildren() {
        return children;
    }

    /**
     * Stores the given list reference as is, replacing whatever Gson deserialized.
     */
    public void setChildren(List<FeedbackItem> children) {
        this.children = children;
    }

    public String getContent() {
        return content;
    }

}
