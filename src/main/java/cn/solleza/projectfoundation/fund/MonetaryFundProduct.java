/*
 * Describes one money-market fund product inside MonetaryFundDetail, filled by Gson. It holds the
 * fund's yield figures as strings, a numeric total volume and the banks it lists.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MonetaryFundProduct implements Serializable {

    @SerializedName("annual7d")
    private String annual7d;
    @SerializedName("fundCode")
    private String fundCode;
    @SerializedName("fundName")
    private String fundName;
    /**
     * Kept as a String, unlike the double minBuy in MonetaryFundDetail, so callers must parse it
     * before doing any arithmetic.
     */
    @SerializedName("minBuy")
    private String minBuy;
    /**
     * The only numeric field in the class. It is 0.0 when the key is absent, which looks the same
     * as a real zero volume.
     */
    @SerializedName("totalVol")
    private double totalVol;
    @SerializedName("unitAccrual")
    private String unitAccrual;
    @SerializedName("banks")
    private List<BankItem> banks;

    public String getAnnual7d() {
        return this.annual7d;
    }

    public String getFundCode() {
        return this.fundCode;
    }

    public String getFundName() {
        return this.fundName;
    }

    public String getMinBuy() {
        return this.minBuy;
    }

    public double getTotalVol() {
        return this.totalVol;
    }

    public String getUnitAccrual() {
        return this.unitAccrual;
    }

    public List<BankItem> getBanks() {
        return this.banks;
    }
}
