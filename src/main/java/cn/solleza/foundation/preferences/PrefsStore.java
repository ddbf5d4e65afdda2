package cn.solleza.foundation.preferences;

import android.content.Context;

public class PrefsStore {
    public static long getLong2(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    protected static String getPrefsName(Context context) {
        return context.getPackageName();
    }

    public static void putInt2(Context context, String key, int value) {
        context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void putLong2(Context context, String key, Long value) {
        context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void putString2(Context context, String key, String value) {
        context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static String getString2(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).getString(key, defaultValue);

    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        try {
            defaultValue = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

}
