package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * Amount and trade time are strings. statusColor is separate from status, so the two can disagree.
 */
public class PortfolioSummary implements Serializable {
    private String portfolioId;
    private String portfolioName;
    private String productName;
    private String amount;
    private String status;
    private String statusColor;
    private String tradeTime;

    public String getPortfolioId() {
        return portfolioId;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public String getProductName() {
        return productName;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getTradeTime() {
        return tradeTime;
    }
}
