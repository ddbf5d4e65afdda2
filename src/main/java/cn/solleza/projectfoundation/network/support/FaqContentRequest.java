/*
 * GET request for one FAQ's content, where the constructor's id fills {$1} in the annotated path
 * and only the common params are sent. The faqId, helpful, html and title fields are Gson-mapped
 * properties that requestResource never reads.
 */
package cn.solleza.projectfoundation.network.support;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.network.BaseApiRequest;

import com.google.gson.annotations.SerializedName;

@ApiRequest(path = "/clientface/faq/{$1}/content", loginRequired = true, method = BaseApiRequest.GET)
public class FaqContentRequest extends BaseApiRequest {

    @SerializedName("faqId")
    private int faqId;

    @SerializedName("helpful")
    private int helpful;

    @SerializedName("html")
    private String html;

    @SerializedName("title")
    private String title;

    public FaqContentRequest(String id) {
        getUrlPlaceholders().add(id);
    }

    /**
     * Adds nothing and returns this, so the call chains like the other requests' buildParams.
     */
    public FaqContentRequest buildParams() {
        return this;
    }

    public int getFaqId() {
        return faqId;
    }

    public int getHelpful() {
        return helpful;
    }

    public void setFaqId(int faqId) {
        this.faqId = faqId;
    }

    public void setHelpful(int helpful) {
        this.helpful = helpful;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
