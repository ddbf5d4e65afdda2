/*
 * Wraps android.util.Log behind two private flags that the static block sets to false, so debug
 * and info print nothing unless those flags change. debugMode separately controls stack-trace
 * printing in callers. logElapsed logs and returns the time since a given timestamp, and
 * getExceptionInfo summarises an exception by its first frame within a fixed package prefix.
 */
package cn.lorreren.android.util2;

import android.util.Log;

import java.util.Calendar;

/**
 * 日志打印
 */
public final class Logger {
	private static boolean isDebugEnabled;
	private static boolean isInfoEnabled;

	public static boolean debugMode = false;// 调试模式

	static {
		isDebugEnabled = false;
		isInfoEnabled = false;
	}

	/**
	 * Returns the elapsed time, not the new timestamp. Example: loggedTime 1000 with the current
	 * time at 1250 logs "message:250ms" and returns 250.
	 */
	public static long logElapsed(final String tag, final String message, final long loggedTime) {
		final long nextLoggedTime = Calendar.getInstance().getTimeInMillis();
		info(tag, message + ":" + (nextLoggedTime - loggedTime) + "ms");

		return nextLoggedTime - loggedTime;
	}

	/**
	 * Only the first matching frame is used; with no match the result is empty.
	 */
	public static String getExceptionInfo(final Exception e) {
		final StringBuffer info = new StringBuffer();
		final StackTraceElement[] tElements = e.getStackTrace();
		for (int i = 0; i < tElements.length; i++) {
			if (tElements[i].getClassName().contains("cn.lorreren.android")) {
				info.append("line: ").append(tElements[i].getLineNumber()).append(", method: ").append(tElements[i].getMethodName()).append(", ").append(e.toString());
				break;
			}
		}

		return info.toString();
	}

	public static void debug(final String tag, final String message) {
		if (isDebugEnabled) {
			Log.d(tag, message);
		}
	}

	public static void info(final String tag, final String message) {
		if (isInfoEnabled) {
			Log.i(tag, message);
		}
	}
}
