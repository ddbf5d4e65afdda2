/*
 * Payment choices read from JSON: an account-opening string, a list of PaymentItem entries and the
 * count of bound cards as an int. A missing bindCardNum reads as 0, which cannot be told apart
 * from an explicit 0.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PaymentInfo implements Serializable {
    @SerializedName("openFundAccount")
    private String openFundAccount;

    @SerializedName("payments")
    private List<PaymentItem> payments;

    @SerializedName("bindCardNum")
    private int bindCardNum;

    public String getOpenFundAccount() {
        return openFundAccount;
    }

    public List<PaymentItem> getPayments() {
        return payments;
    }

    public int getBindCardNum() {
        return bindCardNum;
    }
}
