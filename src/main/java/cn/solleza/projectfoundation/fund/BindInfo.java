/*
 * Card-binding data read from JSON: the holder's certificate number, name and mobile, a
 * description, two card lists of different element types, and a first-bind flag. Gson fills
 * instances, and they are read through getters only.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BindInfo implements Serializable {
    @SerializedName("certificateNo")
    private String certificateNo;
    @SerializedName("customerName")
    private String customerName;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("desc")
    private String desc;
    @SerializedName("banks")
    private List<BankSummary> banks;
    @SerializedName("hbDebitCards")
    private List<HbDebitCard> hbDebitCards;
    /**
     * Kept as a raw int with no boolean view here; a missing key reads as 0.
     */
    @SerializedName("isFirstBind")
    private int isFirstBind;

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDesc() {
        return desc;
    }

    public List<BankSummary> getBanks() {
        return banks;
    }

    public List<HbDebitCard> getHbDebitCards() {
        return hbDebitCards;
    }

    public int getIsFirstBind() {
        return isFirstBind;
    }
}
