/*
 * Groups the products of one asset category as read by Gson. It carries the category code, display
 * color, name, total assets and yesterday's profit as strings, plus the products list. All values
 * are read-only after parsing.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductCategory implements Serializable {

    @SerializedName("categoryCode")
    private String categoryCode;

    /**
     * The color arrives as text and is passed on unchanged. Nothing in this class checks its
     * format.
     */
    @SerializedName("categoryColor")
    private String categoryColor;

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("categoryTotalAssets")
    private String categoryTotalAssets;

    @SerializedName("categoryLastdayProfit")
    private String categoryLastdayProfit;

    /**
     * Null, not empty, when the key is absent, so callers that loop over getProducts() need a null
     * check.
     */
    @SerializedName("products")
    private List<CategoryProduct> products;

    public String getCategoryCode()

    { return categoryCode; }

    public String getCategoryColor()

    { return categoryColor; }

    public String getCategoryName()

    { return categoryName; }

    public String getCategoryTotalAssets()

    { return categoryTotalAssets; }

    public List<CategoryProduct> getProducts()

    { return products; }

    public String getCategoryLastdayProfit() {
        return this.categoryLastdayProfit;
    }
}
