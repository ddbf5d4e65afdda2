/*
 * Wraps the "stagePlans" array of StagePlan objects; getStagePlans returns null when that key is
 * missing.
 */
package cn.solleza.projectfoundation.repayment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @类名 StagePlanList
 * @描述 分期方案列表
 * @主要方法 getStagePlans
 */
public class StagePlanList implements Serializable {
    @SerializedName("stagePlans")
    private List<StagePlan> stagePlans;/** 分期价格方案list，详细情况请见分期价格方案对象 */

    public List<StagePlan> getStagePlans() {
        return stagePlans;
    }
}
