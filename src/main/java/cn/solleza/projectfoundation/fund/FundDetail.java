/*
 * Purchase details for one fund read from JSON: the fund name, the minimum buy as text,
 * instruction lines, payment cards and fee data. Fee data arrives in two forms, a single
 * redeem-rate string and lists of ChargeRate tiers for buying and redeeming, and this class keeps
 * both untouched.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FundDetail implements Serializable {
    @SerializedName("cards")
    private List<BankCardInfo> cards;
    @SerializedName("fundName")
    private String fundName;
    @SerializedName("minBuy")
    private String minBuy;
    @SerializedName("instructions")
    private List<String> instructions;
    @SerializedName("redeemChargeRate")
    private String redeemChargeRate;
    @SerializedName("redeemChargeRates")
    private List<ChargeRate> redeemChargeRates;
    @SerializedName("chargeRates")
    private List<ChargeRate> chargeRates;
    /**
     * Raw int flag; a missing key gives 0, and this class offers no boolean view of it.
     */
    @SerializedName("isMonetary")
    private int isMonetary;

    public List<BankCardInfo> getCards() {
        return cards;
    }

    public String getFundName() {
        return fundName;
    }

    public String getMinBuy() {
        return minBuy;
    }

    public List<String> getInstructions() {
        return instructions;
    }

    public String getRedeemChargeRate() {
        return redeemChargeRate;
    }

    public List<ChargeRate> getRedeemChargeRates() {
        return redeemChargeRates;
    }

    public List<ChargeRate> getChargeRates() {
        return chargeRates;
    }

    public int getIsMonetary() {
        return isMonetary;
    }
}
