package cn.lorreren.android.collector;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import cn.lorreren.android.util.DeviceHelper;
import cn.lorreren.android.util.ExtraInfo;
import cn.lorreren.android.util2.FileUtil;
import cn.lorreren.android.util2.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

final class BaseInfoTask implements Runnable {

	private BaseInfoGatherer gatherer = null;

	BaseInfoTask(BaseInfoGatherer gatherer) {
		this.gatherer = gatherer;
	}

	/**
	 * 当前线程运行主体，实现Runnable接口
	 */
	@Override
	public void run() {
		try {
			// 获取ANDROID_ID
			String androidId = Settings.Secure.getString(gatherer.context
					.getContentResolver(), Settings.System.ANDROID_ID);
			BaseInfoGatherer.info.androidId = androidId;
			// 获取屏幕分辨率
			WindowManager wm = (WindowManager) gatherer.context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			String resolution = display.getWidth() + "x" + display.getHeight();
			BaseInfoGatherer.info.resolution = resolution;
			// 获取设备配置信息
			ActivityManager activityManager = (ActivityManager) gatherer.context
					.getSystemService(Context.ACTIVITY_SERVICE);
			String configInfo = activityManager.getDeviceConfigurationInfo()
					.toString();
			BaseInfoGatherer.info.configInfo = configInfo;
			// 获取可用内存大小
			MemoryInfo memInfo = new MemoryInfo();
			activityManager.getMemoryInfo(memInfo);
			BaseInfoGatherer.info.availMem = memInfo.availMem;
			// 获取处理器信息
			String cpuAbi = DeviceHelper.getCpuAbi();
			BaseInfoGatherer.info.cpuAbi = cpuAbi;
			// 系统语言
			String language = Locale.getDefault().getLanguage();
			BaseInfoGatherer.info.language = language;
			// 支持地区
			String supportLocalesString = DeviceHelper.getSupportedLocales();
			BaseInfoGatherer.info.supportedLocales = supportLocalesString;

			// 采集CPU详细信息
			try {
				String[] items = { "Processor", "BogoMIPS", "Hardware",
						"Serial" };
				ArrayList<String> list = new ArrayList<String>();
				Collections.addAll(list, items);

				Map<String, String> infoMap = FileUtil.readConfigFile(
						"/proc/cpuinfo", list, ":");

				if (!infoMap.isEmpty() && infoMap.size() > 3) {
					String processor = infoMap.get(items[0]);
					BaseInfoGatherer.info.processor = processor;
					String bogoMips = infoMap.get(items[1]);
					BaseInfoGatherer.info.bogoMips = bogoMips;
					String hardware = infoMap.get(items[2]);
					BaseInfoGatherer.info.hardware = hardware;
					String serial = infoMap.get(items[3]);
					BaseInfoGatherer.info.serial = serial;
				}
			} catch (Exception e) {
				Logger.debug("BaseInfoGatherer", "CPU数据获取出现异常！");
				if (Logger.debugMode) {
					e.printStackTrace();
				}
			}

			// 已安装字体信息
			String fontsInformation = ExtraInfo
					.getFontsInfo(gatherer.context);
			BaseInfoGatherer.info.fonts = fontsInformation;
			
			// 获取已安装输入法列表
			String inputList = DeviceHelper.getInputMethods(gatherer.context);
			BaseInfoGatherer.info.inputMethods = inputList;
		} catch (Exception e) {
			Logger.debug("BaseInfoGatherer", "数据获取出现异常！");
			if (Logger.debugMode) {
				e.printStackTrace();
			}
		} finally {
			gatherer.taskDone = true;
		}
	}
}
