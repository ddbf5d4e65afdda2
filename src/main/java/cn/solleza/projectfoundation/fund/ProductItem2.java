package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * buyFlag is a string, while status is an int that reads 0 when never set.
 */
public class ProductItem2 implements Serializable {
    private String productName;
    private String productCode;
    private String yield;
    private String accountType;
    private String buyFlag;
    private int status;

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getYield() {
        return yield;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBuyFlag() {
        return buyFlag;
    }

    public int getStatus() {
        return status;
    }
}
