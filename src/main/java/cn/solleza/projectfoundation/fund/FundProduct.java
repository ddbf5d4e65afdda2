package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * Yield and return rate are strings. The int and float fields read 0 when never set.
 */
public class FundProduct implements Serializable {
    private String productCode;
    private String fundName;
    private String accountType;
    private String yield;
    private String yieldDesc;
    private String returnRate;
    private String returnRateDesc;
    private int favoriteStatus;
    private float rating;
    private int fundStatus;
    private int purchaseAllowed;

    public String getProductCode() {
        return productCode;
    }

    public String getFundName() {
        return fundName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getYield() {
        return yield;
    }

    public String getYieldDesc() {
        return yieldDesc;
    }

    public String getReturnRate() {
        return returnRate;
    }

    public String getReturnRateDesc() {
        return returnRateDesc;
    }

    public int getFavoriteStatus() {
        return favoriteStatus;
    }

    public float getRating() {
        return rating;
    }

    public int getFundStatus() {
        return fundStatus;
    }

    public int getPurchaseAllowed() {
        return purchaseAllowed;
    }

    /**
     * getCode and getProductId return productCode, and getProductName returns fundName.
     */
    public String getCode() {
        return productCode;
    }

    public String getProductId() {
        return productCode;
    }

    public String getProductName() {
        return fundName;
    }

    /**
     * setLevel writes favoriteStatus, so getFavoriteStatus returns the level set here.
     */
    public void setLevel(int level) {
        favoriteStatus = level;
    }
}
