package cn.lorreren.android.collector;

import android.os.Build;

import cn.lorreren.android.util.DeviceHelper;
import cn.lorreren.android.util2.Logger;

/**
 * Fills the shared BuildInfoGatherer.info from Build on a pool thread.
 */
final class BuildInfoTask implements Runnable {

	private BuildInfoGatherer gatherer = null;

	BuildInfoTask(BuildInfoGatherer gatherer) {
		this.gatherer = gatherer;
	}

	/**
	 * 当前线程运行主体，实现Runnable接口
	 */
	@Override
	public void run() {
		try {
			BuildInfoGatherer.info.manufacturer = Build.MANUFACTURER;
			BuildInfoGatherer.info.brand = Build.BRAND;
			BuildInfoGatherer.info.model = Build.MODEL;
			BuildInfoGatherer.info.board = Build.BOARD;
			BuildInfoGatherer.info.device = Build.DEVICE;
			BuildInfoGatherer.info.cpuAbi = DeviceHelper.getCpuAbi();
			BuildInfoGatherer.info.display = Build.DISPLAY;
			BuildInfoGatherer.info.release = Build.VERSION.RELEASE;
			BuildInfoGatherer.info.fingerprint = Build.FINGERPRINT;
		} catch (Exception e) {
			Logger.debug("BuildInfoGatherer", "数据获取出现异常！");
			if (Logger.debugMode) {
				e.printStackTrace();
			}
		} finally {
			// Set in finally, so the gatherer is marked done even when a read throws. Fields after
			// the failing one stay unset.
			gatherer.taskDone = true;
		}
	}
}
