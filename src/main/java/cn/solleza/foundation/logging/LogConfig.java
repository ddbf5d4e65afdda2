/*
 * Process-wide logging settings kept in one lazily created instance: init reads the level and the
 * disk flag from LogConfig.properties through ScreenUtils and keeps the Context, and isLoggable
 * compares levels against the stored level.
 */
package cn.solleza.foundation.logging;

import android.content.Context;

import cn.solleza.foundation.util.ScreenUtils;

import java.io.IOException;

/**
 * 全局log配置.可以根据配置文件配置开关和日志等级.
 */
public class LogConfig {
    private static LogConfig instance;
    private Context context;
    private int logLevel = 0;

    public boolean isLogToDisk() {
        return logToDisk;
    }

    private boolean logToDisk = false;

    private LogConfig() {
    }

    public static synchronized LogConfig getInstance() {
        if (instance == null) instance = new LogConfig();
        return instance;
    }

    public void init(Context context) throws IOException {
        this.context = context;
        // A non-integer logLevel value makes parseInt throw NumberFormatException before logToDisk
        // is read.
        logLevel = Integer.parseInt(ScreenUtils.getProperty(context, "LogConfig.properties", "logLevel"));
        logToDisk = Boolean.parseBoolean(ScreenUtils.getProperty(context, "LogConfig.properties", "isLogToDisk"));
    }

    public boolean isLoggable(int targetLevel) {
        // A target at or above the configured level passes; with the default of 0, every
        // non-negative level passes before init.
        return logLevel <= targetLevel;
    }

    public Context getContext() {
        return context;
    }
}
