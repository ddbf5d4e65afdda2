/*
 * One product in a portfolio, with a type, code, name, weight and amount. Weight and amount are
 * primitive doubles, so absent keys read as 0.0, and nothing here checks that the weights add up.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductItem implements Serializable {
    @SerializedName("fundttType")
    private String fundttType;
    @SerializedName("productCode")
    private String productCode;
    @SerializedName("productName")
    private String productName;
    @SerializedName("weight")
    private double weight;
    @SerializedName("amount")
    private double amount;

    public String getFundttType() {
        return fundttType;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public double getWeight() {
        return weight;
    }

    public double getAmount() {
        return amount;
    }
}
