package cn.solleza.foundation.log;

import android.util.Log;

import cn.solleza.foundation.logging.LogConfig;

/**
 * 日志工具,按{@link LogConfig}的日志等级输出.
 */
public class Logger {

    /**
     * The level is checked against LogConfig on every call, not cached here.
     */
    public static void debug(String tag, String msg) {
        if (LogConfig.getInstance().isLoggable(Log.DEBUG)) Log.d(tag, msg);
    }

    /**
     * Logged at INFO level.
     */
    public static void log(String tag, String msg) {
        log(tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable tr) {
        if (LogConfig.getInstance().isLoggable(Log.INFO)) Log.i(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        if (LogConfig.getInstance().isLoggable(Log.WARN)) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (LogConfig.getInstance().isLoggable(Log.ERROR)) Log.e(tag, msg, tr);
    }

    /**
     * Alias of error(tag, msg).
     */
    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
