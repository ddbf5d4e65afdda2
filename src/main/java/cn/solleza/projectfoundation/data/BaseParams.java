package cn.solleza.projectfoundation.data;

import java.io.Serializable;

/**
 * Status and expired are primitives, so they read as 0 and false when never set. Money values are
 * kept as strings.
 */
public class BaseParams implements Serializable {
    private int status;
    private String stage;
    private String amount;
    private String penalty;
    private String interest;
    private String repayDate;
    private boolean expired;

    public int getStatus() {
        return status;
    }

    public String getStage() {
        return stage;
    }

    public String getAmount() {
        return amount;
    }

    public String getPenalty() {
        return penalty;
    }

    public String getInterest() {
        return interest;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public boolean isExpired() {
        return expired;
    }
}
