/*
 * Top-level feedback payload, where the JSON array under "feedbacks" becomes a list of
 * FeedbackNode groups, each holding its own items.
 */
package cn.solleza.projectfoundation.feedback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedbackResponse implements Serializable {
    @SerializedName("feedbacks")
    private List<FeedbackNode> feedbacks;

    public List<FeedbackNode> getFeedbacks() {
        return feedbacks;
    }
}
