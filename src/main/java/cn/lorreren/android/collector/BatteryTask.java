package cn.lorreren.android.collector;

import cn.lorreren.android.FMAgent;
import cn.lorreren.android.util.DeviceInfoHelper;
import cn.lorreren.android.util2.Logger;

final class BatteryTask implements Runnable {

	private BatteryReceiver receiver = null;

	BatteryTask(BatteryReceiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * 当前线程运行主体，实现Runnable接口
	 */
	@Override
	public void run() {
		try {
			// 首先，注销广播；然后，检测电池信息是否可用
			FMAgent.unregisterBatteryReceiver();
			Logger.debug("BatteryReceiver", "注销广播：" + AppInfoGatherer.batteryReady);

			DeviceInfoHelper helper = new DeviceInfoHelper(this.receiver.context);
			if (DeviceInfoHelper.batteryStats == null) {
				DeviceInfoHelper.batteryStats = helper.getBatteryStats();
			}

			boolean available = DeviceInfoHelper.batteryStats != null;
			Logger.debug("BatteryReceiver", "电量信息是否可用：" + available);
			// 将电池信息可用性保存
			receiver.editor.putBoolean("isBatteryUsage", available);
			receiver.editor.commit();
		} catch (Exception e) {
			Logger.debug("BatteryReceiver", "电量信息是否可用异常！");
			if (Logger.debugMode) {
				e.printStackTrace();
			}
		} finally {
			AppInfoGatherer.batteryReady = true;
		}
	}
}
