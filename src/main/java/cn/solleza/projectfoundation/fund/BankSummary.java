package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * HbDebitCard extends this class, so these getters also serve debit cards.
 */
public class BankSummary implements Serializable {
    private String logoUrl;
    private String bankName;
    private String desc;
    private String bankCode;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getBankName() {
        return bankName;
    }

    public String getDesc() {
        return desc;
    }

    public String getBankCode() {
        return bankCode;
    }
}
