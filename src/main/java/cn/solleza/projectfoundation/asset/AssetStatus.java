/*
 * One asset state as read from JSON: a status string, a display description and a free-form
 * details map. AssetGroup holds a list of these, and each field is null when its key is absent.
 */
package cn.solleza.projectfoundation.asset;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * @类名 AssetStatus
 * @描述 资产状态详情实体，存储状态、状态描述以及细节信息
 *
 */
public class AssetStatus implements Serializable {
    @SerializedName("status")
    private String status;/** 状态 */
    @SerializedName("details")
    private Map<String, String> details;/** 状态细节 */
    @SerializedName("statusDesp")
    private String statusDesp;/** 状态描述 */

    public String getStatus() {
        return status;
    }

    public Map<String, String> getDetails() {
        return details;
    }

    public String getStatusDesp() {
        return statusDesp;
    }
}
