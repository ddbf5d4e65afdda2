package cn.lorreren.android.collector;

import android.content.Context;

import cn.lorreren.android.core.GlobalConfig;
import cn.lorreren.android.data.BuildInfoData;
import cn.lorreren.android.net.HttpHelper;
import cn.lorreren.android.util.DeviceInfoHelper;
import cn.lorreren.android.util2.Logger;

import java.util.Map;
import java.util.concurrent.Callable;

public final class BuildInfoGatherer implements Callable {

	/**
	 * 设备信息静态化
	 */
	static BuildInfoData info = new BuildInfoData();
	/**
	 * 采集结果标志 true：成功;false：失败
	 */
	public static boolean success = false;

	/**
	 * 任务结束标志 true：完成;false：未结束
	 */
	public static boolean finished = false;

	/**
	 * 上下文
	 */
	Context context;

	/**
	 * 任务完成标志
	 */
	boolean taskDone = false;

	/**
	 * 工作线程句柄
	 */
	private Thread worker = null;

	public BuildInfoGatherer(Context context) {
		this.context = context;
	}

	public static String getInfoString() {
		return DeviceInfoHelper.nullToDefault(info.manufacturer) + "^^"
				+ DeviceInfoHelper.nullToDefault(info.brand) + "^^"
				+ DeviceInfoHelper.nullToDefault(info.model) + "^^"
				+ DeviceInfoHelper.nullToDefault(info.board) + "^^"
				+ DeviceInfoHelper.nullToDefault(info.device) + "^^"
				+ DeviceInfoHelper.nullToDefault(info.cpuAbi) + "^^"
				+ DeviceInfoHelper.nullToDefault(info.display) + "^^"
				+ DeviceInfoHelper.nullToDefault(info.release) + "^^"
				+ DeviceInfoHelper.nullToDefault(info.fingerprint);
	}

	@Override
	public Object call() throws InterruptedException {
		long start = System.currentTimeMillis();

		success = false;

		worker = new Thread(new BuildInfoTask(this));
		worker.start();

		while (System.currentTimeMillis() - start < 3000 && !taskDone) {
			Thread.sleep(20);
		}

		if (!taskDone)
			worker.interrupt();

		String key = "";
		String category = "3";

		String jsondata = info.toString();

		Map<String, String> params = DeviceInfoHelper.buildRequestMap(
				Integer.parseInt(category), jsondata);

		key = HttpHelper.postProfile(!GlobalConfig.debugMode, params);

		if (key != null && DeviceInfoHelper.isSuccessResponse(key)) {
			success = true;
		}
		Logger.debug("BuildInfoGatherer", key);

		finished = true;
		return category;
	}
}
