package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * profit is a float, so an unset value reads 0.0.
 */
public class ProfitHistoryItem implements Serializable {
    private String date;
    private float profit;

    public String getDate() {
        return date;
    }

    public float getProfit() {
        return profit;
    }
}
