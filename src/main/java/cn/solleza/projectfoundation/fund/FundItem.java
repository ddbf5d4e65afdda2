/*
 * One fund within a portfolio or order, with its code, name, marketing type, share id, amount,
 * volume and optional replacement tips.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FundItem implements Serializable {
    /**
     * A boxed Double, so unlike a primitive it stays null when the key is absent; unboxing it to
     * double in that case throws NullPointerException.
     */
    @SerializedName("amount")
    private Double amount;
    @SerializedName("fundCode")
    private String fundCode;
    @SerializedName("fundName")
    private String fundName;
    @SerializedName("marketingType")
    private String marketingType;
    @SerializedName("shareId")
    private String shareId;
    /**
     * Also a boxed Double, with the same null behavior as amount.
     */
    @SerializedName("vol")
    private Double vol;
    @SerializedName("replaceTips")
    private ReplaceTips replaceTips;

    public Double getAmount() {
        return amount;
    }

    public String getFundCode() {
        return fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public String getShareId() {
        return shareId;
    }

    public Double getVol() {
        return vol;
    }

    public String getMarketingType() {
        return marketingType;
    }

    public ReplaceTips getReplaceTips() {
        return replaceTips;
    }
}
