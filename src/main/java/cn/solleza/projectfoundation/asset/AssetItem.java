/*
 * One title and value pair of an asset summary. Both are kept as strings, so the value is shown as
 * received; AssetOverview lists these under "assetSummaries".
 */
package cn.solleza.projectfoundation.asset;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @类名 AssetItem
 * @描述 资产概览中资产汇总的item对象
 */
public class AssetItem implements Serializable {

    @SerializedName("title")
    private String title; /** 标题 */
    @SerializedName("value")
    private String value; /** 值 */


    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
