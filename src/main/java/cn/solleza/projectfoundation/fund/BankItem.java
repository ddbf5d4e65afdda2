package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * The amounts are doubles, so an unset amount reads as 0.0.
 */
public class BankItem implements Serializable {
    private String shareId;
    private String bankName;
    private String cardTail;
    private double holdingAmount;
    private double availableAmount;
    private double maxRedeemAmount;

    public String getShareId() {
        return shareId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardTail() {
        return cardTail;
    }

    public double getHoldingAmount() {
        return holdingAmount;
    }

    public double getAvailableAmount() {
        return availableAmount;
    }

    public double getMaxRedeemAmount() {
        return maxRedeemAmount;
    }

    /**
     * getCardTailNo and getCardTailNumber are aliases that return cardTail.
     */
    public String getCardTailNo() {
        return cardTail;
    }

    public String getCardTailNumber() {
        return cardTail;
    }
}
