/*
 * One page of trade records with a last-page flag. Unlike the community pages, it stores the flag
 * as a boolean under "isLast" and carries no page number.
 */
package cn.solleza.projectfoundation.repayment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 【交易记录】类
 *
 */
public class RecordPage implements Serializable {
    @SerializedName("isLast")
    private boolean isLast;/** 是否最后一页 */
    @SerializedName("records")
    private List<TradeRecord> records;/** 交易信息列表 */

    public boolean isLast() {
        return isLast;
    }

    public List<TradeRecord> getRecords() {
        return records;
    }
}
