/*
 * One trade record as shown in a list: the amount, bank, last four card digits, stage, status,
 * time and type, plus colours for the status and type texts. Every value, including the amount,
 * the time and the colours, is kept as the string received, so formatting and parsing are left to
 * callers. An absent key leaves its field null.
 */
package cn.solleza.projectfoundation.repayment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 【交易记录】的交易信息
 *
 */
public class TradeRecord implements Serializable {

    @SerializedName("amount")
    private String amount;/** 交易金额 */
    @SerializedName("bankName")
    private String bankName;/** 银行名称 */
    @SerializedName("cardNoLast4")
    private String cardNoLast4;/** 卡号后4位 */
    @SerializedName("stage")
    private String stage;/** 交易期数 */
    @SerializedName("tradeStatus")
    private String tradeStatus;/** 交易状态 */
    @SerializedName("tradeTime")
    private String tradeTime;/** 交易时间 */
    @SerializedName("tradeType")
    private String tradeType;/** 交易类型 */
    /**
     * The colour strings are passed through as received; this class does not parse them.
     */
    @SerializedName("tradeStatusColor")
    private String tradeStatusColor;/** 交易状态颜色 */
    @SerializedName("tradeTypeColor")
    private String tradeTypeColor;/** 交易类型颜色 */

    public String getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNoLast4() {
        return cardNoLast4;
    }

    public String getStage() {
        return stage;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getTradeStatusColor() {
        return tradeStatusColor;
    }

    public String getTradeTypeColor() {
        return tradeTypeColor;
    }
}
