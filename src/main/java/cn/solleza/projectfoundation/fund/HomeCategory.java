package cn.solleza.projectfoundation.fund;

import cn.solleza.projectfoundation.model.fund.TipItem;
import java.io.Serializable;
import java.util.List;

/**
 * Yield, unit and minimum buy are strings, each with its own description field. Java serialization
 * of this object also needs TipItem to be Serializable.
 */
public class HomeCategory implements Serializable {
    private String tagName;
    private String typeCode;
    private String fundType;
    private String desc;
    private String productName;
    private String productDesc;
    private String yield;
    private String yieldDesc;
    private String unit;
    private String unitDesc;
    private String minBuy;
    private String minBuyDesc;
    private String accountType;
    private String productCode;
    private List<TipItem> recommendDesc;

    public String getTagName() {
        return tagName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getFundType() {
        return fundType;
    }

    public String getDesc() {
        return desc;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getYield() {
        return yield;
    }

    public String getYieldDesc() {
        return yieldDesc;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitDesc() {
        return unitDesc;
    }

    public String getMinBuy() {
        return minBuy;
    }

    public String getMinBuyDesc() {
        return minBuyDesc;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getProductCode() {
        return productCode;
    }

    public List<TipItem> getRecommendDesc() {
        return recommendDesc;
    }
}
