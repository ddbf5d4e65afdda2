/*
 * Holds the home screen payload that Gson maps from JSON: banners, categories, a notice, total
 * assets and the first favorites. totalAssets is the only field with a setter, so callers can
 * replace it after parsing.
 */
package cn.solleza.projectfoundation.fund;

import cn.solleza.projectfoundation.model.Banner;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeData2 {

    @SerializedName("banners")
    private List<Banner> banners;
    /**
     * The JSON key is spelled "categorys" while the field is named categories. Renaming the key
     * breaks the mapping without any error, and the list just stays null.
     */
    @SerializedName("categorys")
    private List<HomeCategory> categories;
    @SerializedName("systemNotice")
    private String systemNotice;
    @SerializedName("totalAssets")
    private String totalAssets;
    @SerializedName("favoritesNew")
    private List<FavoriteFund> favoritesNew;
    /**
     * An int rather than a boolean, and 0 when the key is absent. Callers read it to decide
     * whether favoritesNew holds only part of the list.
     */
    @SerializedName("favoritesHasMore")
    private int favoritesHasMore;

    public List<Banner> getBanners() {
        return this.banners;
    }

    public void setTotalAssets(String totalAssets) {
        this.totalAssets = totalAssets;
    }

    public List<HomeCategory> getCategories() {
        return this.categories;
    }

    public String getSystemNotice() {
        return this.systemNotice;
    }

    public String getTotalAssets() {
        return this.totalAssets;
    }

    public int getFavoritesHasMore() {
        return this.favoritesHasMore;
    }

    public List<FavoriteFund> getFavoritesNew() {
        return this.favoritesNew;
    }
}
