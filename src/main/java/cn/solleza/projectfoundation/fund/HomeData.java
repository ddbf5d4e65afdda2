/*
 * Listing payload read from JSON: banners, a hot-topic list with its description, and a product
 * list with its description. Each list is paired with the description string declared after it,
 * and any list is null when its key is absent.
 */
package cn.solleza.projectfoundation.fund;

import cn.solleza.projectfoundation.model.Banner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable {
    @SerializedName("banners")
    private List<Banner> banners;

    @SerializedName("hotTopic")
    private List<TrackedInvocation> hotTopic;

    @SerializedName("hotTopicDesc")
    private String hotTopicDesc;

    @SerializedName("products")
    private List<FundProduct> products;

    @SerializedName("productsDesc")
    private String productsDesc;

    public List<Banner> getBanners() {
        return banners;
    }

    public List<TrackedInvocation> getHotTopic() {
        return hotTopic;
    }

    public String getHotTopicDesc() {
        return hotTopicDesc;
    }

    public List<FundProduct> getProducts() {
        return products;
    }

    public String getProductsDesc() {
        return productsDesc;
    }
}
