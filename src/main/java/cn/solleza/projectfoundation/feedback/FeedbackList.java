/*
 * Wraps the JSON array under "feedbacks" as a list of FeedbackItem entries; the list stays null
 * when the key is absent.
 */
package cn.solleza.projectfoundation.feedback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedbackList implements Serializable {
    @SerializedName("feedbacks")
    private List<FeedbackItem> feedbacks;

    public List<FeedbackItem> getFeedbacks() {
        return feedbacks;
    }
}
