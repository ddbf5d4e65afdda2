/*
 * Holds one fund entry from the user's favorites list as read from JSON by Gson. It carries the
 * fund code and name, and two profit ratios, each with its own label text. Every value is a
 * read-only string with no setters.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

public class FavoriteFund {

    @SerializedName("profitRatioRecently")
    private String profitRatioRecently;

    @SerializedName("profitRatioRecentlyLabel")
    private String profitRatioRecentlyLabel;

    @SerializedName("fundCode")
    private String fundCode;

    @SerializedName("fundName")
    private String fundName;

    /**
     * Each ratio has a matching *Label field, and both arrive as separate keys. Nothing here links
     * a ratio to its label, so either can be null on its own.
     */
    @SerializedName("profitRatioSinceFavorited")
    private String profitRatioSinceFavorited;

    @SerializedName("profitRatioSinceFavoritedLabel")
    private String profitRatioSinceFavoritedLabel;

    @SerializedName("accountType")
    private String accountType;

    public String getFundCode()

    { return fundCode; }

    public String getFundName()

    { return fundName; }

    public String getProfitRatioRecently()

    { return profitRatioRecently; }

    public String getProfitRatioSinceFavoritedLabel()

    { return profitRatioSinceFavoritedLabel; }

    public String getProfitRatioRecentlyLabel()

    { return profitRatioRecentlyLabel; }

    public String getProfitRatioSinceFavorited()

    { return profitRatioSinceFavorited; }

    public String getAccountType()

    { return accountType; }
}
