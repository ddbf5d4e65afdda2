/*
 * One portfolio product, made of its expected profit ratio as a string and an int code.
 */
package cn.solleza.projectfoundation.portfolio;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 投资组合产品实体类
 *
 */
public class Portfolio implements Serializable {

    @SerializedName("expectedProfitRatio")
    private String expectedProfitRatio; /** 预计收益率 */
    @SerializedName("portfolioCode")
    private int portfolioCode; /** 投资组合产品编号 */

    public String getExpectedProfitRatio() {
        return expectedProfitRatio;
    }

    public int getPortfolioCode() {
        return portfolioCode;
    }

    /**
     * Joins the ratio and the code with no separator. A ratio of "4.5" and a code of 12 give
     * "4.512", and a null ratio gives "null12".
     */
    @Override
    public String toString() {
        return getExpectedProfitRatio() + getPortfolioCode();
    }
}
