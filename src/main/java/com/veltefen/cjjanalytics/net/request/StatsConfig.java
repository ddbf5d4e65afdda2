/*
 * Names the GET request to /stats/config, and the same object holds the settings in the reply.
 * Each @Expose field is tied to a snake_case JSON key and starts with a default, which stays in
 * place when that key is never read into it. Flags are ints, and their getters count only exactly
 * 1 as on.
 */
package com.veltefen.cjjanalytics.net.request;

import com.veltefen.cjjanalytics.annotation.HttpEndpoint;
import com.veltefen.cjjanalytics.request.RequestBaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 获取埋点配置文件
 * <p/>
 * 路：/stats/config
 * 方法：GET
 */
@HttpEndpoint(
        path = "/stats/config",
        method = "GET"
)
public class StatsConfig extends RequestBaseModel {
    @Expose
    @SerializedName("cache_max_items")
    private int cacheMaxItems = 5000;// 临时缓存事件上限，默认5000条

    @Expose
    @SerializedName("sync_batch_max_size_wifi")
    private int syncBatchMaxSizeWifi = 50;// wifi下数据同步批量上传的最大条数，默认50条

    @Expose
    @SerializedName("sync_batch_max_size")
    private int syncBatchMaxSize = 10;// 数据同步批量上传的最大条数，默认为10条

    /**
     * Any value other than 1, for example 2 or 0, makes isWifiOnly return false.
     */
    @Expose
    @SerializedName("wifi_only")
    private int wifiOnly = 1;// 1：仅当客户端wifi连接时上传数据，默认为1

    /**
     * Triggers are joined by "|"; this class returns the string as is and does not split it.
     */
    @Expose
    @SerializedName("sync_trigger")
    private String syncTrigger = "$app_start|$session_begin|$session_end";// 数据同步触发时机，多个时机使用“|”分隔，默认 $app_start|$session_begin|$session_end

    @Expose
    @SerializedName("retry_times")
    private int retryTimes = 3;// 批量数据同步失败后重试次数，默认为3次

    /**
     * The interval is in milliseconds, so the default 6000 is 6 seconds.
     */
    @Expose
    @SerializedName("sync_min_interval_ms")
    private long syncMinIntervalMs = 6000L;// 进行同步的最小间隔时间，以毫秒为单位，默认为 6000

    @Expose
    @SerializedName("real_time_sync_on")
    private int realTimeSyncOn = 0;// 是否开启实时模式，默认为 0，表示不开启；设置为 1 表示开启

    @Expose
    @SerializedName("flush_zipped_data")
    private int flushZippedData = 0;// 数据上传是否启动数据压缩，1启动，0不启动，默认0

    @Expose
    @SerializedName("track_on")
    private int trackOn = 1;// sdk采集总开关，0：停止采集，1：启动采集

    public int getMaxCachedEvents() {
        return cacheMaxItems;
    }

    public int getSyncBatchMaxSizeWifi() {
        return syncBatchMaxSizeWifi;
    }

    public int getSyncBatchMaxSize() {
        return syncBatchMaxSize;
    }

    public boolean isWifiOnly() {
        return wifiOnly == 1;
    }

    public String getSyncTrigger() {
        return syncTrigger;
    }

    public long getSyncMinIntervalMs() {
        return syncMinIntervalMs;
    }

    public boolean isRealTimeSyncOn() {
        return realTimeSyncOn == 1;
    }

    public boolean isFlushZippedData() {
        return flushZippedData == 1;
    }

    public boolean isTrackOn() {
        return trackOn == 1;
    }

    /**
     * This returns the same instance, not a copy.
     */
    public StatsConfig toConfig() {
        return this;
    }
}
