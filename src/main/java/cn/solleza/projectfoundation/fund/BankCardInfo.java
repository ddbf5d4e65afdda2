package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * Amounts are kept as strings.
 */
public class BankCardInfo implements Serializable {
    private String cardId;
    private String bankName;
    private String cardTail;
    private String description;
    private String logoUrl;
    private String maxAmount;

    public String getCardId() {
        return cardId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardTail() {
        return cardTail;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    /**
     * getCardTailNo, getTailNumber and getCardNumber all return cardTail. getCardNumber does not
     * return a full card number.
     */
    public String getCardTailNo() {
        return cardTail;
    }

    public String getTailNumber() {
        return cardTail;
    }

    public String getCardNumber() {
        return cardTail;
    }

    /**
     * getCode returns cardId, and getLimitAmount returns maxAmount.
     */
    public String getCode() {
        return cardId;
    }

    public String getLimitAmount() {
        return maxAmount;
    }
}
