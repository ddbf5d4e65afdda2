/*
 * Holds one Serializable page of FundProduct results with its banners and a lastPage flag, filled
 * only by Gson because it has no setters.
 */
package cn.solleza.projectfoundation.fund;

import cn.solleza.projectfoundation.model.Banner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductPage implements Serializable {

    @SerializedName("lastPage")
    private int lastPage;

    @SerializedName("banners")
    private List<Banner> banners;

    @SerializedName("products")
    private List<FundProduct> products;

    public List<Banner> getBanners()

    { return banners; }

    public int getLastPage()

    { return lastPage; }

    public List<FundProduct> getProducts()

    { return products; }
}
