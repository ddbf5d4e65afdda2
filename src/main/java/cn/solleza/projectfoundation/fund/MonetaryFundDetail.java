/*
 * Holds the detail for a money-market fund offer as read by Gson. It nests a list of
 * MonetaryFundProduct entries under the "hqb" key, next to a minimum purchase, instruction lines
 * and the fund's own code and name.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MonetaryFundDetail implements Serializable {

    @SerializedName("hqb")
    private List<MonetaryFundProduct> hqbProducts;
    /**
     * A double here, while MonetaryFundProduct keeps its own minBuy as a String, so the two values
     * cannot be compared without converting one of them.
     */
    @SerializedName("minBuy")
    private double minBuy;
    @SerializedName("instructions")
    private List<String> instructions;
    @SerializedName("fundCode")
    private String fundCode;
    @SerializedName("fundName")
    private String fundName;

    public List<MonetaryFundProduct> getHqbProducts() {
        return this.hqbProducts;
    }

    public double getMinBuy() {
        return this.minBuy;
    }

    public List<String> getInstructions() {
        return this.instructions;
    }

    public String getFundCode() {
        return this.fundCode;
    }

    public String getFundName() {
        return this.fundName;
    }
}
