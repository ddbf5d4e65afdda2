/*
 * Holds one account's asset summary as read from JSON by Gson, with each @SerializedName giving
 * the key that fills the private field below it. The class has no setters, so its values come only
 * from deserialization. Amounts such as assets, floatProfit and totalProfit stay as the strings
 * received; they are not parsed into numbers. It implements Serializable, so serializing an
 * instance with Java serialization also needs ProfitHistoryItem, ExperientialItem and NameValue to
 * be serializable.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssetOverview implements Serializable {

    @SerializedName("assets")
    private String assets;

    @SerializedName("availableVol")
    private String availableVol;

    /**
     * Starts at -1 rather than 0. Gson builds the object through the implicit no-arg constructor,
     * which runs this initializer. A response without a "dividend" key therefore leaves -1, which
     * a caller can tell apart from a sent 0.
     */
    @SerializedName("dividend")
    private int dividend = -1;

    @SerializedName("fastStatus")
    private int fastStatus;

    @SerializedName("floatAssetDesc")
    private String floatAssetDesc;

    @SerializedName("floatProfit")
    private String floatProfit;

    @SerializedName("lastdayProfit")
    private String lastdayProfit;

    @SerializedName("marketingType")
    private String marketingType;

    @SerializedName("monetaryFund")
    private String monetaryFund;

    @SerializedName("profitUpdatedAt")
    private String profitUpdatedAt;

    @SerializedName("totalProfit")
    private String totalProfit;

    @SerializedName("profitHistory")
    private List<ProfitHistoryItem> profitHistory;

    @SerializedName("experientialAssetsDesc")
    private String experientialAssetsDesc;

    @SerializedName("experientialSummary")
    private List<ExperientialItem> experientialSummary;

    @SerializedName("portfolioId")
    private String portfolioId;

    /**
     * Plain int flags like this one, transactionRedeemSwitch, fastStatus and isWorkDay read 0 when
     * the key is absent, so 0 cannot be told apart from a missing value.
     */
    @SerializedName("transactionBuySwitch")
    private int transactionBuySwitch;

    @SerializedName("transactionRedeemSwitch")
    private int transactionRedeemSwitch;

    @SerializedName("profitUpdatedAtDesc")
    private String profitUpdatedAtDesc;

    public String getAssets()

    { return assets; }

    public String getAvailableVol()

    { return availableVol; }

    public int getDividend()

    { return dividend; }

    public int getFastStatus()

    { return fastStatus; }

    public String getFloatAssetDesc()

    { return floatAssetDesc; }

    public String getFloatProfit()

    { return floatProfit; }

    public String getLastdayProfit()

    { return lastdayProfit; }

    public String getMarketingType()

    { return marketingType; }

    public String getMonetaryFund()

    { return monetaryFund; }

    public String getProfitUpdatedAt()

    { return profitUpdatedAt; }

    public String getTotalProfit()

    { return totalProfit; }

    public List<ProfitHistoryItem> getProfitHistory()

    { return profitHistory; }

    public String getExperientialAssetsDesc()

    { return experientialAssetsDesc; }

    public List<ExperientialItem> getExperientialSummary()

    { return experientialSummary; }

    public String getPortfolioId()

    { return portfolioId; }

    public int getTransactionBuySwitch()
    { return transactionBuySwitch; }

    public int getTransactionRedeemSwitch()
    { return transactionRedeemSwitch; }

    public String getProfitUpdatedAtDesc()
    { return profitUpdatedAtDesc; }

    /**
     * These four NameValue objects are separate JSON sub-objects. Each one stays null when its key
     * is absent from the response.
     */
    @SerializedName("profitLastdayBonus")
    private NameValue profitLastdayBonus;
    public NameValue getProfitLastdayBonus() { return profitLastdayBonus; }

    @SerializedName("profitLastdayCharge")
    private NameValue profitLastdayCharge;
    public NameValue getProfitLastdayCharge() { return profitLastdayCharge; }

    @SerializedName("profitLastdayNavGap")
    private NameValue profitLastdayNavGap;
    public NameValue getProfitLastdayNavGap() { return profitLastdayNavGap; }

    @SerializedName("profitLastdayConversion")
    private NameValue profitLastdayConversion;
    public NameValue getProfitLastdayConversion() { return profitLastdayConversion; }

    @SerializedName("isWorkDay")
    private int isWorkDay;
    public int getIsWorkDay() { return isWorkDay; }

    @SerializedName("tipLink")
    private String tipLink;
    public String getTipLink() { return tipLink; }

    @SerializedName("tipMsg")
    private String tipMsg;
    public String getTipMsg() { return tipMsg; }

    private String broadcastText;
    public String getBroadcastText() { return broadcastText; }
}
