/*
 * Holds a list of AssetStatus entries read from "assets" and a string-to-string summary map read
 * from "summary". Gson fills both, and either stays null when its key is missing.
 */
package cn.solleza.projectfoundation.asset;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @类名 AssetGroup
 * @描述 资产状态列表及其概要
 */
public class AssetGroup implements Serializable {
    @SerializedName("assets")
    private List<AssetStatus> assets; /**资产信息*/
    @SerializedName("summary")
    private Map<String, String> summary; /** 资产状态概要 */

    public List<AssetStatus> getAssets() {
        return assets;
    }

    public Map<String, String> getSummary() {
        return summary;
    }
}
