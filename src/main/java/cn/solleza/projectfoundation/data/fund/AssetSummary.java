package cn.solleza.projectfoundation.data.fund;

import cn.solleza.projectfoundation.fund.ExperientialItem;
import cn.solleza.projectfoundation.fund.PortfolioPage;
import cn.solleza.projectfoundation.fund.ProductCategory;
import java.io.Serializable;
import java.util.List;

/**
 * Money and profit values are strings. Java serialization of this object also needs each nested
 * element type to be Serializable.
 */
public class AssetSummary implements Serializable {
    private String totalAsset;
    private String lastDayProfit;
    private String accumulateProfit;
    private String updatedAt;
    private String experientialDesc;
    private List<ExperientialItem> instructions;
    private List<ProductCategory> categories;
    private PortfolioPage notCompletePortfolios;

    public String getTotalAsset() {
        return totalAsset;
    }

    public String getLastDayProfit() {
        return lastDayProfit;
    }

    public String getAccumulateProfit() {
        return accumulateProfit;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getExperientialDesc() {
        return experientialDesc;
    }

    public List<ExperientialItem> getInstructions() {
        return instructions;
    }

    public List<ProductCategory> getCategories() {
        return categories;
    }

    public PortfolioPage getNotCompletePortfolios() {
        return notCompletePortfolios;
    }
}
