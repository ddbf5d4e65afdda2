package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * Inherits the logo, bank name, description and bank code of BankSummary.
 */
public class HbDebitCard extends BankSummary implements Serializable {
    private String shortCardNo;
    private String hbCardId;
    private int status;

    public String getShortCardNo() {
        return shortCardNo;
    }

    public String getHbCardId() {
        return hbCardId;
    }

    public int getStatus() {
        return status;
    }
}
