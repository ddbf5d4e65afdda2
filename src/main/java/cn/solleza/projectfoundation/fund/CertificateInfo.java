package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CertificateInfo implements Serializable {
    @SerializedName("certificateNo")
    private String certificateNo;
    @SerializedName("customerName")
    private String customerName;
    @SerializedName("investCards")
    private List<InvestCard> investCards;

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public List<InvestCard> getInvestCards() {
        return investCards;
    }
}
