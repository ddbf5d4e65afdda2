/*
 * One page of trades, holding a list under "trades" and a continuation flag.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TradeList implements Serializable {
    @SerializedName("hasNext")
    private int hasNext;
    @SerializedName("trades")
    private List<TradeItem> trades;

    /**
     * Returns the raw int flag as received; a missing key gives 0.
     */
    public int isHasNext() {
        return hasNext;
    }

    public List<TradeItem> getTrades() {
        return trades;
    }
}
