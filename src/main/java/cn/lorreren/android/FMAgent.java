package cn.lorreren.android;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import cn.lorreren.android.collector.AppInfoGatherer;
import cn.lorreren.android.collector.BaseInfoGatherer;
import cn.lorreren.android.collector.BatteryReceiver;
import cn.lorreren.android.collector.BuildInfoGatherer;
import cn.lorreren.android.core.ThreadManager;
import cn.lorreren.android.util.DeviceInfoHelper;
import cn.lorreren.android.util2.CrashHandler;
import cn.lorreren.android.util2.Logger;

import java.util.UUID;

/**
 * 设备指纹SDK入口：初始化时安装崩溃处理器、注册电池广播、启动各采集任务；黑盒由会话和采集到的设备信息加密而成
 */
public final class FMAgent {

	private static final String VERSION = "1.0.0";

	public static String partnerCode = null;
	public static String bundleId = null;

	private static Context context = null;
	private static String sessionId = null;

	/**
	 * Must run before a(); until then the session id is null and a() returns "". Only the
	 * application context is kept. Each call makes a new session id.
	 */
	public static synchronized void init(Context context) {
		FMAgent.context = context.getApplicationContext();
		bundleId = context.getPackageName();
		// A missing meta-data bundle throws and is caught. A missing key yields null. In both
		// cases the partner code stays null on the first call.
		try {
			// 合作方编码：AndroidManifest中application的meta-data PARTNER_CODE
			partnerCode = context.getPackageManager().getApplicationInfo(bundleId, PackageManager.GET_META_DATA).metaData.getString("PARTNER_CODE");
		} catch (Exception e) {
			Logger.debug("FMAgent", "partner code error");
		}
		// 32 hex characters: a random UUID with its four hyphens removed.
		sessionId = UUID.randomUUID().toString().replace("-", "");

		CrashHandler.getInstance().register(Thread.currentThread());

		// The receiver is stored in AppInfoGatherer so that unregisterBatteryReceiver can find it
		// again.
		AppInfoGatherer.batteryReceiver = new BatteryReceiver(FMAgent.context);
		FMAgent.context.registerReceiver(AppInfoGatherer.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// The pool has to exist before the three gatherers are submitted.
		ThreadManager.createPool();
		ThreadManager.mExecutorService.submit(new BuildInfoGatherer(FMAgent.context));
		ThreadManager.mExecutorService.submit(new BaseInfoGatherer(FMAgent.context));
		ThreadManager.mExecutorService.submit(new AppInfoGatherer(FMAgent.context));
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static String getVersion() {
		return VERSION;
	}

	/**
	 * Needs init to have set the context. Does nothing once the receiver has been removed.
	 */
	public static synchronized void unregisterBatteryReceiver() {
		if (AppInfoGatherer.batteryReceiver != null) {
			context.unregisterReceiver(AppInfoGatherer.batteryReceiver);
			AppInfoGatherer.batteryReceiver = null;
		}
	}

	/**
	 * 黑盒：加密的会话标识 + 以会话标识加密的设备信息
	 */
	public static synchronized String a() {
		if (sessionId == null) {
			return "";
		}
		// Fields are joined with "^^": session id, build info, base info, app info.
		final String info = sessionId + "^^" + BuildInfoGatherer.getInfoString() + "^^" + BaseInfoGatherer.getInfoString()
				+ "^^" + AppInfoGatherer.getInfoString();
		// Result format is "<encrypted session id>_<info encrypted with the session id>".
		return DeviceInfoHelper.encryptRandomKey(sessionId) + "_" + DeviceInfoHelper.encryptData(info, sessionId);
	}
}
