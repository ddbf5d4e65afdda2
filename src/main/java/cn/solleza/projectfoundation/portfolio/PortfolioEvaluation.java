/*
 * An evaluation record holding a date, the current portfolio code, a profit ratio, a rating and a
 * list of Portfolio products.
 */
package cn.solleza.projectfoundation.portfolio;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 投资组合评价类
 *
 */
public class PortfolioEvaluation implements Serializable {
    @SerializedName("evaluationDate")
    private String evaluationDate; /** 评价日期 */
    @SerializedName("portfolioCode")
    private int portfolioCode; /** 目前投资组合代码 */
    @SerializedName("portfolios")
    private List<Portfolio> portfolios; /** 投资组合产品列表 */
    @SerializedName("profitRatio")
    private String profitRatio; /** 收益率 */
    @SerializedName("recommendLevel")
    private String recommendLevel; /** 评级 */


    public String getEvaluationDate() {
        return evaluationDate;
    }

    public int getPortfolioCode() {
        return portfolioCode;
    }

    public List<Portfolio> getPortfolios() {
        return portfolios;
    }

    public String getProfitRatio() {
        return profitRatio;
    }

    public String getRecommendLevel() {
        return recommendLevel;
    }

    /**
     * Concatenates the date, code, profit ratio and rating without separators, then appends the
     * first portfolio's toString, or the text "null" if the list is null or empty. With code 7,
     * profitRatio "3.1", rating "A" and a first portfolio of "4.5" and 12, the part after the date
     * reads "73.1A4.512". Portfolios after the first are left out.
     */
    @Override
    public String toString() {
        return getEvaluationDate() + getPortfolioCode() + getProfitRatio() + getRecommendLevel() + (getPortfolios() == null || getPortfolios().isEmpty() ? "null" : getPortfolios().get(0).toString());
    }
}
