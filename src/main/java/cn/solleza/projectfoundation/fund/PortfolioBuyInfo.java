/*
 * Data for buying a portfolio read from JSON: payment cards, names, the investment amount, product
 * weights, the funds with their amounts, an estimated cost as text, charge-rate bounds, a minimum
 * purchase amount, and a validity flag with its message. Fields are only read through getters
 * after Gson fills them; some getters sit above their fields, which does not affect binding.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PortfolioBuyInfo implements Serializable {
    @SerializedName("cards")
    private List<BankCardInfo> cards;
    @SerializedName("investmentName")
    private String investmentName;
    @SerializedName("investmentAmount")
    private double investmentAmount;
    @SerializedName("products")
    private List<ProductItem> products;
    /**
     * A boxed Integer, so it is null when absent, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("portfolioCode")
    private Integer portfolioCode;
    @SerializedName("estimatedCost")
    private String estimatedCost;
    @SerializedName("invalidMsg")
    private String invalidMsg;
    /**
     * Gson builds the object through the implicit no-argument constructor, so this initializer
     * runs first and survives a missing key; any sent value, 0 included, replaces it.
     */
    @SerializedName("isValid")
    private int isValid = -1; //默认没有此字段

    public List<BankCardInfo> getCards() {
        return cards;
    }

    public String getInvestmentName() {
        return investmentName;
    }

    public double getInvestmentAmount() {
        return investmentAmount;
    }

    public List<ProductItem> getProducts() {
        return products;
    }

    public Integer getPortfolioCode() {
        return portfolioCode;
    }

    public String getEstimatedCost() {
        return estimatedCost;
    }

    public String getInvalidMsg() {
        return invalidMsg;
    }

    public int getIsValid() {
        return isValid;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    @SerializedName("portfolioName")
    private String portfolioName;

    public List<FundItem> getFunds() {
        return funds;
    }

    @SerializedName("funds")
    private List<FundItem> funds;

    public double getMaxChargeRate() {
        return maxChargeRate;
    }

    public double getMinChargeRate() {
        return minChargeRate;
    }

    @SerializedName("maxChargeRate")
    private double maxChargeRate;
    @SerializedName("minChargeRate")
    private double minChargeRate;

    private double minPurchaseAmount;
    private String appendPortfolioName;
    public double getMinPurchaseAmount() {
        return minPurchaseAmount;
    }

    public String getAppendPortfolioName() {
        return appendPortfolioName;
    }
}
