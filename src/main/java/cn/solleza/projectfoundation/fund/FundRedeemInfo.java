/*
 * Redemption data for one fund read from JSON: fast and normal redemption descriptions, the
 * fast-redeem limit and the minimum redemption, the holdings list under "shares", fee tiers plus a
 * single fee string, the net value, and accounting dates for normal and fast redemption. Every
 * member is a field or its getter, and nothing is computed here. Like FundDetail, it carries both
 * the ChargeRate list and the plain redeemChargeRate string.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FundRedeemInfo implements Serializable {
    @SerializedName("fastRedeemDesc")
    private String fastRedeemDesc;
    @SerializedName("normalRedeemDesc")
    private String normalRedeemDesc;
    /**
     * The numeric limits are doubles and read as 0.0 when absent, so a zero can mean either a real
     * zero or a missing key.
     */
    @SerializedName("fastRedeemLimit")
    private double fastRedeemLimit;
    @SerializedName("fundCode")
    private String fundCode;
    @SerializedName("fundName")
    private String fundName;
    @SerializedName("minRedeem")
    private double minRedeem;
    @SerializedName("shares")
    private List<BankItem> shares;
    @SerializedName("redeemChargeRates")
    private List<ChargeRate> redeemChargeRates;
    @SerializedName("instructions")
    private List<String> instructions;
    @SerializedName("isMonetary")
    private int isMonetary;
    @SerializedName("marketingType")
    private String marketingType;
    @SerializedName("redeemChargeRate")
    private String redeemChargeRate;
    /**
     * The same rule holds here: a missing "nav" yields 0.0.
     */
    @SerializedName("nav")
    private double nav;
    @SerializedName("accountingDate")
    private String accountingDate;
    @SerializedName("fastRedeemAccountingDate")
    private String fastRedeemAccountingDate;

    public String getFastRedeemDesc() {
        return fastRedeemDesc;
    }

    public String getNormalRedeemDesc() {
        return normalRedeemDesc;
    }

    public double getFastRedeemLimit() {
        return fastRedeemLimit;
    }

    public String getFundCode() {
        return fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public double getMinRedeem() {
        return minRedeem;
    }

    public List<BankItem> getShares() {
        return shares;
    }

    public List<ChargeRate> getRedeemChargeRates() {
        return redeemChargeRates;
    }

    public List<String> getInstructions() {
        return instructions;
    }

    public int getIsMonetary() {
        return isMonetary;
    }

    public String getMarketingType() {
        return marketingType;
    }

    public String getRedeemChargeRate() {
        return redeemChargeRate;
    }

    public double getNav() {
        return nav;
    }

    public String getAccountingDate() {
        return accountingDate;
    }

    public String getFastRedeemAccountingDate() {
        return fastRedeemAccountingDate;
    }

    private String fundttType;
    public String getFundttType() {
        return fundttType;
    }
}
