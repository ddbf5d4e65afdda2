package cn.solleza.projectfoundation.model;

import java.io.Serializable;

/**
 * The int status fields read 0 when never set. Colors are kept as strings.
 */
public class BankCard2 implements Serializable {
    private String cardId;
    private String hbCardId;
    private String bankName;
    private String logoUrl;
    private String lastNum;
    private String startColor;
    private String endColor;
    private String desc;
    private String repayDay;
    private int autoPayStatus;
    private int status;

    public String getCardId() {
        return cardId;
    }

    public String getHbCardId() {
        return hbCardId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLastNum() {
        return lastNum;
    }

    public String getStartColor() {
        return startColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public String getDesc() {
        return desc;
    }

    public String getRepayDay() {
        return repayDay;
    }

    public int getAutoPayStatus() {
        return autoPayStatus;
    }

    public int getStatus() {
        return status;
    }

    /**
     * getBankLogo and getBankPicUrl both return logoUrl.
     */
    public String getBankLogo() {
        return logoUrl;
    }

    public String getBankPicUrl() {
        return logoUrl;
    }

    /**
     * getCardTail, getCardTailNo and getTailNumber all return lastNum.
     */
    public String getCardTail() {
        return lastNum;
    }

    public String getCardTailNo() {
        return lastNum;
    }

    public String getTailNumber() {
        return lastNum;
    }

    /**
     * getAutoPayFlag returns the same value as getAutoPayStatus.
     */
    public int getAutoPayFlag() {
        return autoPayStatus;
    }

    public String getCode() {
        return cardId;
    }

    /**
     * getBankCode returns hbCardId, and getCode returns cardId.
     */
    public String getBankCode() {
        return hbCardId;
    }
}
