/*
 * Gson-mapped holder that exposes the JSON key "amount" through getAmountThreshold and
 * "periodsDisabled" through getLimitedStage; keys missing from the JSON leave 0.
 */
package cn.solleza.projectfoundation.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AmountInfo implements Serializable {
    @SerializedName("amount")
    private long amount;
    @SerializedName("periodsDisabled")
    private int periodsDisabled;

    public long getAmountThreshold() {
        return amount;
    }

    public int getLimitedStage() {
        return periodsDisabled;
    }
}
