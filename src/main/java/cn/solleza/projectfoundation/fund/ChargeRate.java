/*
 * One fee tier read from JSON: the rate and original rate as text, a charge type, a numeric floor
 * amount, an instruction and a redemption rate. Rates stay strings, so any formatting the server
 * sends is kept as is.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChargeRate implements Serializable {

    @SerializedName("chargeRate")
    private String chargeRate;

    @SerializedName("chargeType")
    private String chargeType;

    /**
     * A double, so a missing key reads as 0.0.
     */
    @SerializedName("floorAmount")
    private double floorAmount;

    @SerializedName("orgChargeRate")
    private String orgChargeRate;

    @SerializedName("instruction")
    private String instruction;

    public String getChargeRate() {
        return chargeRate;
    }

    public String getChargeType() {
        return chargeType;
    }

    public double getFloorAmount() {
        return floorAmount;
    }

    public String getOrgChargeRate() {
        return orgChargeRate;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getRedeemChargeRate() {
        return redeemChargeRate;
    }

    /**
     * Declared after the getters; Gson binds fields by reflection, so this position has no effect
     * on deserialization.
     */
    @SerializedName("redeemChargeRate")
    private String redeemChargeRate;
}
