/*
 * Identity data paired with cards: the certificate number and customer name from JSON, together
 * with the list under "investCards". Its first two fields match BindInfo's, but its cards are
 * typed as BankCard2.
 */
package cn.solleza.projectfoundation.fund;

import cn.solleza.projectfoundation.model.BankCard2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CertificateInfo implements Serializable {
    @SerializedName("certificateNo")
    private String certificateNo;
    @SerializedName("customerName")
    private String customerName;
    @SerializedName("investCards")
    private List<BankCard2> investCards;

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public List<BankCard2> getInvestCards() {
        return investCards;
    }
}
