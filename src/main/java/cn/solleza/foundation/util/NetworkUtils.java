package cn.solleza.foundation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

// 设备与网络信息; 系统不给的标识返回空串
public class NetworkUtils {

    /** 当前会话标识(启动时尚无) */
    public static String current;

    /**
     * Returns null when no network is active.
     */
    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiInfo wifiInfo(Context context) {
        // Uses the application context so the WifiManager is not tied to an Activity.
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Requires the connected state. getNetworkType below reports a type even for a network
        // that is not yet connected.
        return info != null && info.isConnected();
    }

    // "WIFI" / "MOBILE", 无网络时为空串
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Every non-WiFi type, Ethernet included, is reported as "MOBILE".
        return info == null ? "" : info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    // 移动网络子类型, 如 "LTE"
    public static String getNetworkDetail(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null || info.getSubtypeName() == null ? "" : info.getSubtypeName();
    }

    public static String getImei(Context context) {
        try {
            // A missing permission gives "". A null from the system is returned as is, as in the
            // three getters below.
            return telephony(context).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIccid(Context context) {
        try {
            return telephony(context).getSimSerialNumber();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            return telephony(context).getLine1Number();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Same result as getPhoneNumber.
     */
    public static String getUserPhoneName(Context context) { return getPhoneNumber(context); }

    public static String getPhoneName(Context context) { return getPhoneNumber(context); }

    public static String getSsid(Context context) {
        return wifiInfo(context).getSSID();
    }

    public static String getBssi(Context context) {
        return wifiInfo(context).getBSSID();
    }

    public static String getClientMac(Context context) {
        return wifiInfo(context).getMacAddress();
    }

    public static String getMacAddress(Context context) { return getClientMac(context); }

    public static String getClientIp(Context context) {
        try {
            // getNetworkInterfaces may return null; the resulting exception is caught and "" is
            // returned. The first non-loopback IPv4 address in enumeration order wins, and it may
            // belong to any interface.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getIpAddress(Context context) { return getClientIp(context); }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static String getCpuSerial() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("Serial")) {
                        // Returns the text after the first colon, trimmed. Gives "" when there is
                        // no Serial line or the file cannot be read.
                        return line.substring(line.indexOf(':') + 1).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean isRoot() {
        // Only these three fixed paths are checked.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRooted() { return isRoot(); }

    public static boolean isVirtual(Context context) {
        // The context argument is unused. The result rests only on Build strings.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    public static boolean isVirtualDevice(Context context) { return isVirtual(context); }

    public static int getScreenWidth(Context context) {
        // In pixels, for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
