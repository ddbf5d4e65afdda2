package com.veltefen.cjjanalytics.util;

import android.util.Log;

/**
 * Thin wrapper over Log.d, so all debug output goes through one place.
 */
public class DebugLog {

    /**
     * 输出调试信息.
     *
     * @param tag The tag.
     * @param msg The message.
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
