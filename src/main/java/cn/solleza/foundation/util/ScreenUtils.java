package cn.solleza.foundation.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import cn.solleza.foundation.image.NetworkType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 屏幕、设备与配置相关的工具方法.
 */
public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        // Truncates toward zero: 1.5dp at density 1.5 is 2.25, which gives 2. The aliases below
        // all return this same value.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dp2px(Context context, float dp) { return dpToPx(context, dp); }

    public static int dip2px(Context context, float dp) { return dpToPx(context, dp); }

    public static int toPixelSize(Context context, float dp) { return dpToPx(context, dp); }

    public static int floatDpToPx(Context context, float dp) { return dpToPx(context, dp); }

    public static int toPixels(Context context, float dp) { return dpToPx(context, dp); }

    public static int fractionalDpToPx(Context context, float dp) { return dpToPx(context, dp); }

    public static int pxToDp(Context context, float px) {
        // Also truncates: 5px at density 2 gives 2.
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getScreenMetrics(Context context) { return getDisplayMetrics(context); }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Never returns null. The fallback has a null versionName and versionCode 0.
            return new PackageInfo();
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, which gives a height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void checkNotNull(Object object, String message) {
        // Throws IllegalStateException, not NullPointerException.
        if (object == null) throw new IllegalStateException(message);
    }

    /**
     * 当前网络类型,无网络时为null
     */
    public static NetworkType.NetworkBit getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is not connected also gives null.
        if (info == null || !info.isConnected()) return null;
        // Every non-mobile type, Ethernet included, is reported as WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NetworkType.NetworkBit.WIFI;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NetworkBit.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NetworkBit.MOBILE_4G;
            // Every subtype not listed above, known or unknown, falls to 3G.
            default:
                return NetworkType.NetworkBit.MOBILE_3G;
        }
    }

    public static int getMemoryClass(Context context) {
        // The per-app heap limit, in megabytes.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    public static File getDiskCacheDir(Context context) {
        // Lives inside the internal cache directory, which the system may clear. The directory is
        // not created here.
        return new File(context.getCacheDir(), "picasso-cache");
    }

    /**
     * 读取assets下properties文件中的配置项
     */
    public static String getProperty(Context context, String file, String key) throws IOException {
        InputStream in = context.getAssets().open(file);
        try {
            Properties properties = new Properties();
            properties.load(in);
            // Returns null when the key is absent. A missing asset makes open throw IOException.
            return properties.getProperty(key);
        } finally {
            in.close();
        }
    }
}
