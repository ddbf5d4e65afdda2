/*
 * Static wrappers over the app's private SharedPreferences file, named after the package name.
 * Each call looks the file up again, and every write uses apply, so it is queued rather than
 * written to disk synchronously.
 */
package cn.solleza.foundation.preferences;

import android.content.Context;

public class PrefsStore {
    public static long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * Static calls inside PrefsStore bind to this method, so a subclass declaring its own
     * getPrefsName does not change the file used here.
     */
    protected static String getPrefsName(Context context) {
        return context.getPackageName();
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, Long value) {
        context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).getString(key, defaultValue);

    }

    /**
     * Reading a key stored under another type throws ClassCastException; it is caught and
     * defaultValue is returned instead.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            defaultValue = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Only Long values keep their type; anything else, including Integer and Boolean, is stored as
     * its toString() text, and null goes to putString, which SharedPreferences treats as removing
     * the key.
     */
    public static void put(Context context, String key, Object value) {
        if (value instanceof Long) putLong(context, key, (Long) value);
        else putString(context, key, value == null ? null : value.toString());
    }

}
