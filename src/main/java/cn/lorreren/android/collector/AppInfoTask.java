package cn.lorreren.android.collector;

import android.os.Debug;

import cn.lorreren.android.util.DeviceHelper;
import cn.lorreren.android.util.TelephonyInfo;
import cn.lorreren.android.util2.Logger;

import java.util.Map;

final class AppInfoTask implements Runnable {

	private AppInfoGatherer gatherer = null;

	AppInfoTask(AppInfoGatherer gatherer) {
		this.gatherer = gatherer;
	}

	/**
	 * 当前线程运行主体，实现Runnable接口
	 */
	@Override
	public void run() {
		try {
			// 检查调试器连接情况
			boolean isDebuggerConnected = Debug.isDebuggerConnected();
			AppInfoGatherer.appInfo.debuggerConnected = isDebuggerConnected;

			// 获取电信识别码列表
			Map<String, String> meids = DeviceHelper.getMeids(gatherer.context,
					"all");
			String jsonMeids = "";
			if (meids != null && !meids.isEmpty())
				jsonMeids = meids.get("all");
			AppInfoGatherer.appInfo.meids = jsonMeids;

			// 获取IMEI
			String imei = DeviceHelper.getImei(gatherer.context);
			AppInfoGatherer.appInfo.imei = imei;

			// 获取IMSI
			TelephonyInfo telephonyInfo = new TelephonyInfo(gatherer.context);
			String imsi = telephonyInfo.getImsi();
			AppInfoGatherer.appInfo.imsi = imsi;

			// 获取ICCID
			String iccid = DeviceHelper.getIccid(gatherer.context);
			AppInfoGatherer.appInfo.iccid = iccid;

			// 等待电池信息采集完成
			long start = System.currentTimeMillis();
			while (!AppInfoGatherer.batteryReady
					&& System.currentTimeMillis() - start <= 500) {
			}

			// 读取电池状态
			String status = gatherer.prefs.getString("BatteyStatus", "");
			AppInfoGatherer.appInfo.batteryStatus = status;

			// 读取电池电量
			int level = gatherer.prefs.getInt("BatteyLevel", 0);
			AppInfoGatherer.appInfo.batteryLevel = level;

			// 读取电池信息可用性
			boolean isBatteryAvailable = gatherer.prefs.getBoolean(
					"isBatteryUsage", false);
			AppInfoGatherer.appInfo.batteryUsage = isBatteryAvailable;
		} catch (Exception e) {
			Logger.debug("AppInfoGatherer", "数据获取出现异常！");
			if (Logger.debugMode) {
				e.printStackTrace();
			}
		} finally {
			gatherer.taskDone = true;
		}
	}
}
