/*
 * Single shared wrapper over a SecurePreferences file named after the package. init must run
 * before any get or put, since until then securePreferences is null and every accessor throws
 * NullPointerException.
 */
package cn.solleza.foundation.preferences;

import android.content.Context;

import com.securepreferences.SecurePreferences;

/**
 * 使用该工具类存储数据时,其实会进行一次简单加密.(需要依赖<code>com.securepreferences</code>)
 */
public class SecurePrefs {

    private static SecurePrefs instance;

    private SecurePreferences securePreferences;

    private SecurePrefs() {
    }

    public static SecurePrefs getInstance() {
        if (instance == null) instance = new SecurePrefs();
        return instance;
    }

    protected String getPrefsName(Context context) {
        return context.getPackageName();
    }


    public void putString(String key, String value) {
        securePreferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        securePreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return securePreferences.getString(key, defaultValue);
    }

    public void init(Context context) {
        this.context = context;
        // Calling init again replaces the store, so later reads and writes use the new Context's
        // file.
        securePreferences = new SecurePreferences(this.context, "", getPrefsName(context));
    }

    private Context context;

    /**
     * Any exception from the underlying read, such as a value stored under another type, yields
     * defaultValue.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            result = securePreferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
        }
        return result;
    }

}
