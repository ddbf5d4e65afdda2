/*
 * One page of portfolio data: a page number and a continuation flag, an account type, a
 * list-or-detail marker, portfolio summaries, trade items under "products", the selected
 * portfolio's name and id, and tips text.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PortfolioPage implements Serializable {
    @SerializedName("listOrDetail")
    private String listOrDetail;
    @SerializedName("accountType")
    private int accountType;
    /**
     * Stored as an int from JSON; isHasNext turns it into a boolean.
     */
    @SerializedName("hasNext")
    private int hasNext;
    @SerializedName("pageNo")
    private int pageNo;
    @SerializedName("portfolioName")
    private String portfolioName;
    @SerializedName("portfolios")
    private List<PortfolioSummary> portfolios;
    @SerializedName("products")
    private List<TradeItem> products;
    @SerializedName("portfolioId")
    private String portfolioId;
    @SerializedName("complementTips")
    private String complementTips;

    public int getAccountType() {
        return accountType;
    }

    /**
     * True only for exactly 1; a value of 0 or 2, or a missing key (read as 0), gives false.
     */
    public boolean isHasNext() {
        return hasNext == 1;
    }

    public String getListOrDetail() {
        return listOrDetail;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public List<PortfolioSummary> getPortfolios() {
        return portfolios;
    }

    public List<TradeItem> getProducts() {
        return products;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public String getComplementTips() {
        return complementTips;
    }
}
