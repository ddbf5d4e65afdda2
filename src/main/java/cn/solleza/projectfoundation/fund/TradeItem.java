package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * statusColor and redeemStatusColor are separate fields, and only statusColor has an alias.
 */
public class TradeItem implements Serializable {
    private String productName;
    private String tradeTime;
    private String status;
    private String amount;
    private String statusColor;
    private String redeemStatusColor;
    private String accountType;
    private String txId;
    private String fundCode;
    private String tradeType;
    private String productType;

    public String getProductName() {
        return productName;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getRedeemStatusColor() {
        return redeemStatusColor;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getTxId() {
        return txId;
    }

    public String getFundCode() {
        return fundCode;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * The methods below are aliases. getFundName returns productName, and getStatusText and
     * getTradeStatus return status.
     */
    public String getFundName() {
        return productName;
    }

    public String getStatusText() {
        return status;
    }

    public String getTradeStatus() {
        return status;
    }

    /**
     * getTradeAmount returns amount.
     */
    public String getTradeAmount() {
        return amount;
    }

    /**
     * getPurchaseStatusColor returns statusColor, not redeemStatusColor.
     */
    public String getPurchaseStatusColor() {
        return statusColor;
    }
}
