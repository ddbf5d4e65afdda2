/*
 * Runs on a thread started by CrashHandler and posts that handler's crash fields, plus a session
 * id and the current time in milliseconds, to the release or test error endpoint chosen by
 * Config.isRelease.
 */
package cn.lorreren.android.util2;

import cn.lorreren.android.FMAgent;
import cn.lorreren.android.config.Config;
import cn.lorreren.android.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

final class CrashReportTask implements Runnable {
	private CrashHandler crashHandler;

	CrashReportTask(final CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public final void run() {
		Logger.debug("CrashHandler", "--->"+crashHandler.crashData);
		final Map<String, String> parameters = new HashMap<String, String>();
		// A null value, such as a missing session id, is skipped by HttpHelper's encoder rather
		// than sent.
		parameters.put("session_id", FMAgent.getSessionId());
		parameters.put("date", String.valueOf(System.currentTimeMillis()));
		parameters.put("deviceinfo", crashHandler.deviceInfo);
		parameters.put("data", crashHandler.crashData);

		final String errorUrl = Config.isRelease ? "https://fp.service.example/ErAndroid" : "https://fptest.service.example/ErAndroid";

		//不捕获app crash信息返回
		HttpHelper.post(errorUrl, parameters);

		Logger.debug("CrashHandler", new StringBuilder("crash 信息: ").append("null").toString());
	}
}
