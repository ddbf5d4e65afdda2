/*
 * Data for redeeming a portfolio read from JSON: payout cards, the funds in it, the minimum and
 * maximum redeemable amounts, the requested amount and estimated cost as text, common tips, and a
 * validity flag with its message.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PortfolioRedeemInfo implements Serializable {
    @SerializedName("cards")
    private List<BankCardInfo> cards;
    @SerializedName("estimatedCost")
    private String estimatedCost;
    @SerializedName("funds")
    private List<FundItem> funds;
    @SerializedName("invalidMsg")
    private String invalidMsg;
    @SerializedName("maxRedeemAmount")
    private double maxRedeemAmount;
    @SerializedName("portfolioName")
    private String portfolioName;
    /**
     * Starts at -1 through the implicit constructor Gson calls, so -1 means the key was missing,
     * while any sent value, 0 included, overwrites it.
     */
    @SerializedName("isValid")
    private int isValid = -1;
    /**
     * Both bounds are doubles and read as 0.0 when absent, whereas redeemAmount stays a String.
     */
    @SerializedName("minRedeemAmount")
    private double minRedeemAmount;
    @SerializedName("redeemAmount")
    private String redeemAmount;
    @SerializedName("commonTips")
    private String commonTips;

    public List<BankCardInfo> getCards() {
        return cards;
    }

    public String getEstimatedCost() {
        return estimatedCost;
    }

    public List<FundItem> getFunds() {
        return funds;
    }

    public String getInvalidMsg() {
        return invalidMsg;
    }

    public double getMaxRedeemAmount() {
        return maxRedeemAmount;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public int getIsValid() {
        return isValid;
    }

    public double getMinRedeemAmount() {
        return minRedeemAmount;
    }

    public String getRedeemAmount() {
        return redeemAmount;
    }

    public String getCommonTips() {
        return commonTips;
    }
}
