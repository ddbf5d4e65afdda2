package cn.lorreren.android.data;

/**
 * 采集结果上报者
 */
public interface ReportSender {
}
