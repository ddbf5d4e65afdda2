/*
 * Holds one bank's card look as parsed by Gson: a bank name, a picture URL and two color strings.
 * The colors stay raw strings, and nothing here parses or checks their format.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 差异化银行卡样式
 */
public class BankCardStyle implements Serializable {
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("bankPicUrl")
    private String bankPicUrl;
    /**
     * Left null when the JSON omits the key. No default color is filled in, so readers must handle
     * null for either end.
     */
    @SerializedName("endColor")
    private String endColor;
    @SerializedName("startColor")
    private String startColor;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankPicUrl() {
        return bankPicUrl;
    }

    public void setBankPicUrl(String bankPicUrl) {
        this.bankPicUrl = bankPicUrl;
    }

    public String getEndColor() {
        return endColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public String getStartColor() {
        return startColor;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }
}
