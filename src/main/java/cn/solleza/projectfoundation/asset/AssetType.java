/*
 * One titled group of asset entries: "type" supplies the group title and "statusTemplates" the
 * AssetEntry items shown under it. AssetOverview exposes the list of these groups through
 * getAssetTypes.
 */
package cn.solleza.projectfoundation.asset;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @类名 AssetType
 * @描述 资产各个组的数据类型对象，存储着资产列表的组标题以及组item
 *
 */
public class AssetType implements Serializable {
    @SerializedName("statusTemplates")
    private List<AssetEntry> statusTemplates;/** 状态模板列表 ，组内的每个状态的抽象实例*/
    @SerializedName("type")
    private String type; /** 组类型（组标题） */


    public List<AssetEntry> getStatusTemplates() {
        return statusTemplates;
    }

    public String getType() {
        return type;
    }
}
