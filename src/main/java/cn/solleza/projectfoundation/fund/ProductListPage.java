/*
 * Holds one page of a product list with banners, a notice and ProductItem2 entries. Gson can fill
 * it from JSON, and unlike ProductPage it also has setters, so code can build or change a page by
 * hand. It does not implement Serializable, so it cannot be passed anywhere that needs Java
 * serialization.
 */
package cn.solleza.projectfoundation.fund;

import cn.solleza.projectfoundation.model.Banner;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListPage {

    @SerializedName("banners")
    private List<Banner> banners;
    /**
     * An int flag for the final page, which is 0 when the key is absent. Paging code that stops on
     * a nonzero value will therefore keep asking for more pages if the key is missing.
     */
    @SerializedName("lastPage")
    private int lastPage;
    @SerializedName("notifyDesc")
    private String notifyDesc;
    @SerializedName("notifyFlag")
    private int notifyFlag;
    @SerializedName("products")
    private List<ProductItem2> products;

    public List<Banner> getBanners() {
        return this.banners;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public void setNotifyDesc(String notifyDesc) {
        this.notifyDesc = notifyDesc;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public int getLastPage() {
        return this.lastPage;
    }

    public void setNotifyFlag(int notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    public void setProducts(List<ProductItem2> products) {
        this.products = products;
    }

    public String getNotifyDesc() {
        return this.notifyDesc;
    }

    public int getNotifyFlag() {
        return this.notifyFlag;
    }

    public List<ProductItem2> getProducts() {
        return this.products;
    }
}
