/*
 * Holds the state of a redeem order as returned in JSON and filled by Gson. It covers apply and
 * confirm dates, status texts with their colors, progress, amounts, and lists of funds that
 * succeeded, failed or are still processing. Apart from setFailReason, values are set either by
 * parsing or by the three-argument constructor. It implements Serializable, so TradeItem must be
 * serializable for a full instance to serialize.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RedeemOrderDetail implements Serializable {

    /**
     * Declared explicitly because the three-argument constructor removes the implicit one. This
     * keeps a no-arg constructor for Gson and for callers that build an empty order.
     */
    public RedeemOrderDetail() {}

    /**
     * Fills only totalAmount, fundName and cardInfo. Every other field stays null, or 0 for the
     * ints, until it is set another way.
     */
    public RedeemOrderDetail(String totalAmount, String fundName, String cardInfo) {
        this.totalAmount = totalAmount;
        this.fundName = fundName;
        this.cardInfo = cardInfo;
    }

    @SerializedName("applyTime")
    private String applyTime;

    @SerializedName("cardInfo")
    private String cardInfo;

    @SerializedName("confirmDate")
    private String confirmDate;

    @SerializedName("failReason")
    private String failReason;

    @SerializedName("fundName")
    private String fundName;

    @SerializedName("payState")
    private String payState;

    @SerializedName("status")
    private String status;

    @SerializedName("vol")
    private String vol;

    @SerializedName("dividend")
    private String dividend;

    @SerializedName("respMsg")
    private String respMsg;

    /**
     * callbackStatus, payStatus and txProgress are ints and read 0 when their keys are absent.
     * payState and status are separate string fields next to them.
     */
    @SerializedName("callbackStatus")
    private int callbackStatus;

    @SerializedName("applyDate")
    private String applyDate;

    @SerializedName("payStatus")
    private int payStatus;

    @SerializedName("portfolioId")
    private String portfolioId;

    @SerializedName("portfolioName")
    private String portfolioName;

    @SerializedName("profitDate")
    private String profitDate;

    @SerializedName("progressDesc")
    private String progressDesc;

    @SerializedName("statusColor")
    private String statusColor;

    @SerializedName("totalAmount")
    private String totalAmount;

    @SerializedName("txProgress")
    private int txProgress;

    @SerializedName("txStatus")
    private String txStatus;

    @SerializedName("txStatusColor")
    private String txStatusColor;

    @SerializedName("redeemStatus")
    private String redeemStatus;

    @SerializedName("amount")
    private String amount;

    /**
     * Two parallel sets of lists exist, the *FundList trio and successFunds, failedFunds and
     * processingFunds. They come from different JSON keys and nothing here keeps them in step, so
     * a response may fill one set, the other, or both.
     */
    @SerializedName("successFundList")
    private List<TradeItem> successFundList;

    @SerializedName("failFundList")
    private List<TradeItem> failFundList;

    @SerializedName("processingFundList")
    private List<TradeItem> processingFundList;

    /**
     * nonredeemTips is paired with nonredeemFundNames, and complementFundTips with
     * waitComplementFund. Each field comes from its own key, so either side of a pair may be null
     * on its own.
     */
    @SerializedName("nonredeemTips")
    private String nonredeemTips;

    @SerializedName("nonredeemFundNames")
    private List<String> nonredeemFundNames;

    @SerializedName("successFunds")
    private List<TradeItem> successFunds;

    @SerializedName("failedFunds")
    private List<TradeItem> failedFunds;

    @SerializedName("processingFunds")
    private List<TradeItem> processingFunds;

    @SerializedName("waitComplementFund")
    private String waitComplementFund;

    @SerializedName("complementFundTips")
    private String complementFundTips;

    @SerializedName("invalidFundNames")
    private List<String> invalidFundNames;

    public String getApplyTime()

    { return applyTime; }

    public String getCardInfo()

    { return cardInfo; }

    public String getConfirmDate()

    { return confirmDate; }

    public String getFailReason()

    { return failReason; }

    public String getFundName()

    { return fundName; }

    public String getPayState()

    { return payState; }

    public String getStatus()

    { return status; }

    public String getVol()

    { return vol; }

    public String getDividend()

    { return dividend; }

    public String getRespMsg()

    { return respMsg; }

    public int getCallbackStatus()

    { return callbackStatus; }

    public String getApplyDate()

    { return applyDate; }

    public int getPayStatus()

    { return payStatus; }

    public String getPortfolioId()

    { return portfolioId; }

    public String getPortfolioName()

    { return portfolioName; }

    public String getProfitDate()

    { return profitDate; }

    public String getProgressDesc()

    { return progressDesc; }

    public String getStatusColor()

    { return statusColor; }

    public String getTotalAmount()

    { return totalAmount; }

    public int getTxProgress()

    { return txProgress; }

    public String getTxStatus()

    { return txStatus; }

    public String getTxStatusColor()

    { return txStatusColor; }

    /**
     * The only setter, so failReason is the one field that callers can overwrite after parsing or
     * construction.
     */
    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getRedeemStatus() {
        return this.redeemStatus;
    }

    public String getAmount() {
        return this.amount;
    }

    public List<TradeItem> getSuccessFundList() {
        return this.successFundList;
    }

    public List<TradeItem> getFailFundList() {
        return this.failFundList;
    }

    public List<TradeItem> getProcessingFundList() {
        return this.processingFundList;
    }

    public String getNonredeemTips() {
        return this.nonredeemTips;
    }

    public List<String> getNonredeemFundNames() {
        return this.nonredeemFundNames;
    }

    public List<TradeItem> getSuccessFunds() {
        return this.successFunds;
    }

    public List<TradeItem> getFailedFunds() {
        return this.failedFunds;
    }

    public List<TradeItem> getProcessingFunds() {
        return this.processingFunds;
    }

    public String getWaitComplementFund() {
        return this.waitComplementFund;
    }

    public String getComplementFundTips() {
        return this.complementFundTips;
    }

    public List<String> getInvalidFundNames() {
        return this.invalidFundNames;
    }

    private String resultDesc;
    public String getResultDesc() {
        return resultDesc;
    }
}
