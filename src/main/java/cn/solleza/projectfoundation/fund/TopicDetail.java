/*
 * Holds one topic page as read by Gson. It carries the topic's name, description, picture, summary
 * and share info, along with a page of FundProduct entries and a lastPage flag. All values are
 * read-only after parsing.
 */
package cn.solleza.projectfoundation.fund;

import cn.solleza.projectfoundation.model.ShareInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopicDetail implements Serializable {

    @SerializedName("products")
    private List<FundProduct> products;
    /**
     * The same int lastPage flag as in ProductPage, and 0 when the key is absent, so a missing key
     * looks the same as "more pages follow".
     */
    @SerializedName("lastPage")
    private int lastPage;
    /**
     * A nested ShareInfo object that stays null when the response has no "share" key.
     */
    @SerializedName("share")
    private ShareInfo share;
    @SerializedName("topicDesc")
    private String topicDesc;
    @SerializedName("topicName")
    private String topicName;
    @SerializedName("topicPic")
    private String topicPic;
    @SerializedName("topicSummary")
    private String topicSummary;

    public List<FundProduct> getProducts() {
        return this.products;
    }

    public int getLastPage() {
        return this.lastPage;
    }

    public ShareInfo getShare() {
        return this.share;
    }

    public String getTopicDesc() {
        return this.topicDesc;
    }

    public String getTopicName() {
        return this.topicName;
    }

    public String getTopicPic() {
        return this.topicPic;
    }

    public String getTopicSummary() {
        return this.topicSummary;
    }
}
