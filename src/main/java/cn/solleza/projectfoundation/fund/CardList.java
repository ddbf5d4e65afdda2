/*
 * Card lists grouped by kind, each under its own JSON key and typed as BankCard2, plus three
 * strings describing the user and account. The three lists are independent, and any of them is
 * null when its key is missing from the JSON.
 */
package cn.solleza.projectfoundation.fund;

import cn.solleza.projectfoundation.model.BankCard2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CardList implements Serializable {
    @SerializedName("hbCreditCards")
    private List<BankCard2> hbCreditCards;
    @SerializedName("hbDebitCards")
    private List<BankCard2> hbDebitCards;
    @SerializedName("investCards")
    private List<BankCard2> investCards;
    /**
     * Kept as the text received; nothing here parses it into a code or number.
     */
    @SerializedName("userStatus")
    private String userStatus;
    @SerializedName("hbCustomerName")
    private String hbCustomerName;
    @SerializedName("openFundAccount")
    private String openFundAccount;

    public List<BankCard2> getHbCreditCards() {
        return hbCreditCards;
    }

    public List<BankCard2> getHbDebitCards() {
        return hbDebitCards;
    }

    public List<BankCard2> getInvestCards() {
        return investCards;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getHbCustomerName() {
        return hbCustomerName;
    }

    public String getOpenFundAccount() {
        return openFundAccount;
    }
}
