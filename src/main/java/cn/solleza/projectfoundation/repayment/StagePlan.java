package cn.solleza.projectfoundation.repayment;

import java.io.Serializable;

/**
 * amount, discount and dueTime are kept as unparsed strings, exactly as received.
 */
public class StagePlan implements Serializable {
    private String amount;
    private String discount;
    private String dueTime;

    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDueTime() {
        return dueTime;
    }
}
