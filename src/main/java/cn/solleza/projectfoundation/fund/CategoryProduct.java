package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * Amounts and profits are strings. groupType is a primitive and reads 0 when never set.
 */
public class CategoryProduct implements Serializable {
    private int groupType;
    private String productName;
    private String fundCode;
    private String totalAmount;
    private String accumulateAmount;
    private String lastDayProfit;
    private String portfolioId;
    private String accountType;
    private String updatedProfitFlag;
    private String unconfirmedText;
    private String unconfirmedUrl;
    private String experimentalAmount;
    private String experimentalLabel;

    public int getGroupType() {
        return groupType;
    }

    public String getProductName() {
        return productName;
    }

    public String getFundCode() {
        return fundCode;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getAccumulateAmount() {
        return accumulateAmount;
    }

    public String getLastDayProfit() {
        return lastDayProfit;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getUpdatedProfitFlag() {
        return updatedProfitFlag;
    }

    public String getUnconfirmedText() {
        return unconfirmedText;
    }

    public String getUnconfirmedUrl() {
        return unconfirmedUrl;
    }

    public String getExperimentalAmount() {
        return experimentalAmount;
    }

    public String getExperimentalLabel() {
        return experimentalLabel;
    }

    /**
     * getProductCode is an alias that returns fundCode, the same value as getFundCode.
     */
    public String getProductCode() {
        return fundCode;
    }
}
