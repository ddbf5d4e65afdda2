/*
 * Risk data read from JSON: two integer codes for level and status, plus a type string. The ints
 * read as 0 when their keys are absent, and nothing here maps the codes.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RiskInfo implements Serializable {
    @SerializedName("riskLevel")
    private int riskLevel;      // 风险等级

    @SerializedName("riskStatus")
    private int riskStatus;

    @SerializedName("riskType")
    private String riskType;

    public int getRiskLevel() {
        return riskLevel;
    }

    public int getRiskStatus() {
        return riskStatus;
    }

    public String getRiskType() {
        return riskType;
    }

}
