/*
 * Detail of one trade read from JSON: time and date strings, the fund list, card and portfolio
 * text, amounts, fees, confirmed values, progress and status with their display colors, and a
 * failure reason. Besides one getter per field, it has a second set of alias getters with generic
 * names, each returning one of the same fields, plus seven redeem and step fields that carry no
 * @SerializedName. Nothing is computed; every getter is a plain read, so several getters can
 * report the same value.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TradeDetail implements Serializable {

    @SerializedName("applyTime")
    private String applyTime;
    @SerializedName("confirmDate")
    private String confirmDate;
    @SerializedName("fundList")
    private List<TradeItem> fundList;
    @SerializedName("applyDate")
    private String applyDate;
    @SerializedName("cardInfo")
    private String cardInfo;
    @SerializedName("portfolioName")
    private String portfolioName;
    @SerializedName("profitDate")
    private String profitDate;
    @SerializedName("progressDesc")
    private String progressDesc;
    @SerializedName("status")
    private String status;
    @SerializedName("statusColor")
    private String statusColor;
    /**
     * Amounts, fees and confirmed values are Strings, kept with whatever formatting the JSON
     * carried.
     */
    @SerializedName("totalAmount")
    private String totalAmount;
    /**
     * The only numeric field; a missing key reads as 0, and getDetailStatus returns the same
     * value.
     */
    @SerializedName("txProgress")
    private int txProgress;
    @SerializedName("txAmount")
    private String txAmount;
    @SerializedName("txConfirmedAmount")
    private String txConfirmedAmount;
    @SerializedName("txFee")
    private String txFee;
    @SerializedName("txStatus")
    private String txStatus;
    @SerializedName("fundType")
    private String fundType;
    @SerializedName("txFailReason")
    private String txFailReason;
    @SerializedName("txNavDesc")
    private String txNavDesc;
    @SerializedName("txStatusColor")
    private String txStatusColor;
    @SerializedName("bizCategoryType")
    private String bizCategoryType;
    @SerializedName("fundName")
    private String fundName;
    @SerializedName("payDesc")
    private String payDesc;
    @SerializedName("txConfirmedVol")
    private String txConfirmedVol;

    public String getApplyTime() {
        return applyTime;
    }

    public String getConfirmDate() {
        return confirmDate;
    }

    public String getTxAmount() {
        return txAmount;
    }

    public String getTxConfirmedAmount() {
        return txConfirmedAmount;
    }

    public String getTxFee() {
        return txFee;
    }

    public String getTxStatus() {
        return txStatus;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public String getProfitDate() {
        return profitDate;
    }

    public String getProgressDesc() {
        return progressDesc;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public int getTxProgress() {
        return txProgress;
    }

    public List<TradeItem> getFundList() {
        return fundList;
    }

    public String getTxConfirmedVol() {
        return txConfirmedVol;
    }

    public String getFundType() {
        return fundType;
    }

    public String getTxFailReason() {
        return txFailReason;
    }

    public String getTxNavDesc() {
        return txNavDesc;
    }

    public String getTxStatusColor() {
        return txStatusColor;
    }

    public String getBizCategoryType() {
        return bizCategoryType;
    }

    public String getFundName() {
        return fundName;
    }

    public String getPayDesc() {
        return payDesc;
    }

    private String redeemTradeName;
    private String redeemTradeTime;
    private String redeemTradeStatus;
    private String redeemTradeAmount;
    private String redeemStatusColor;
    private String redeemTime1;
    private String stepOneTitle;

    public String getRedeemTradeName() {
        return redeemTradeName;
    }

    public String getRedeemTradeTime() {
        return redeemTradeTime;
    }

    public String getRedeemTradeStatus() {
        return redeemTradeStatus;
    }

    public String getRedeemTradeAmount() {
        return redeemTradeAmount;
    }

    public String getRedeemStatusColor() {
        return redeemStatusColor;
    }

    public String getRedeemTime1() {
        return redeemTime1;
    }

    public String getStepOneTitle() {
        return stepOneTitle;
    }

    /**
     * Alias getters start here, and each maps to a field above: the trade list to fundList, the
     * name to fundName, the time to applyTime, the status to txStatus and the amount to txAmount.
     * Changing a field therefore changes both its own getter and its alias.
     */
    public List<TradeItem> getTradeList() {
        return fundList;
    }

    public String getTradeName() {
        return fundName;
    }

    public String getTradeTime() {
        return applyTime;
    }

    public String getTradeStatus() {
        return txStatus;
    }

    public String getTradeAmount() {
        return txAmount;
    }

    /**
     * Trade type reads bizCategoryType, and product type reads fundType.
     */
    public String getTradeType() {
        return bizCategoryType;
    }

    public String getProductType() {
        return fundType;
    }

    /**
     * getDetailStatus exposes txProgress, and getStatusDesc exposes progressDesc.
     */
    public int getDetailStatus() {
        return txProgress;
    }

    public String getStatusDesc() {
        return progressDesc;
    }

    /**
     * The numbered times map in order: time1 is applyDate, time2 is confirmDate and time3 is
     * profitDate.
     */
    public String getTime1() {
        return applyDate;
    }

    public String getTime2() {
        return confirmDate;
    }

    public String getTime3() {
        return profitDate;
    }

    /**
     * Confirmed amount, share, net value and fee map to txConfirmedAmount, txConfirmedVol,
     * txNavDesc and txFee respectively.
     */
    public String getConfirmedAmount() {
        return txConfirmedAmount;
    }

    public String getConfirmedShare() {
        return txConfirmedVol;
    }

    public String getConfirmedNetValue() {
        return txNavDesc;
    }

    public String getConfirmedFee() {
        return txFee;
    }
}
