/*
 * An asset overview that pairs summary items with typed asset groups. Unlike its neighbours it
 * does not implement Serializable.
 */
package cn.solleza.projectfoundation.asset;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @类名 AssetOverview
 * @描述 资产概览数据对象
 */
public class AssetOverview {
    @SerializedName("assetSummaries")
    private List<AssetItem> assetSummaries; /** 资产汇总的item组数据列表 */
    @SerializedName("assets")
    private List<AssetType> assets; /** 资产信息数据列表 */

    /**
     * Returns the AssetItem list read from "assetSummaries", not the "assets" field; the AssetType
     * list under "assets" comes from getAssetTypes.
     */
    public List<AssetItem> getAssets() {
        return assetSummaries;
    }

    public List<AssetType> getAssetTypes() {
        return assets;
    }
}
