package cn.lorreren.android.collector;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lorreren.android.core.GlobalConfig;
import cn.lorreren.android.data.AppInfoData;
import cn.lorreren.android.net.HttpHelper;
import cn.lorreren.android.util.DeviceInfoHelper;
import cn.lorreren.android.util2.Logger;
import cn.lorreren.android.util2.PrefsHelper;

import java.util.Map;
import java.util.concurrent.Callable;

public final class AppInfoGatherer implements Callable {
	/**
	 * 应用信息静态化
	 */
	static AppInfoData appInfo = new AppInfoData();

	/**
	 * 电池数据获取标志位
	 */
	public static boolean batteryReady = false;
	/**
	 * 采集结果标志 true：成功;false：失败
	 */
	public static boolean success = false;

	/**
	 * 任务结束标志 true：完成;false：未结束
	 */
	public static boolean finished = false;

	public static BatteryReceiver batteryReceiver = null;

	/**
	 * 上下文
	 */
	Context context = null;

	/**
	 * SharedPreferences文件操作句柄
	 */
	SharedPreferences prefs = null;

	/**
	 * 任务完成标志
	 */
	boolean taskDone = false;

	/**
	 * 工作线程句柄
	 */
	private Thread worker = null;

	public AppInfoGatherer(Context context) {
		this.context = context;
		prefs = PrefsHelper.getPreferences(context);
	}

	public static String getInfoString() {
		return DeviceInfoHelper.nullToDefault(appInfo.imsi) + "^^"
				+ appInfo.batteryLevel + "^^" + appInfo.batteryUsage + "^^" + appInfo.debuggerConnected;
	}

	@Override
	public Object call() throws InterruptedException {
		long start = System.currentTimeMillis();

		success = false;
		worker = new Thread(new AppInfoTask(this));
		worker.start();

		while (System.currentTimeMillis() - start < 3000 && !taskDone) {
			Thread.sleep(20);
		}

		if (!taskDone)
			worker.interrupt();

		String key = "";
		String category = "5";

		String jsondata = appInfo.toString();

		Map<String, String> params = DeviceInfoHelper.buildRequestMap(5,
				jsondata);

		key = HttpHelper.postProfile(!GlobalConfig.debugMode, params);

		if (key != null && DeviceInfoHelper.isSuccessResponse(key)) {
			success = true;
		}
		Logger.debug("AppInfoGatherer", key);

		finished = true;
		return category;
	}
}
