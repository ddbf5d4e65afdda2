/*
 * Gathers device, app, network, location and screen properties into one string map when the object
 * is constructed, and callers read it through getValues. Construction calls each helper once, and
 * putValue turns any null result into an empty string, so every listed key is present and no
 * stored value is null. A lazily created shared instance from the synchronized getInstance keeps
 * the values captured on that first call.
 */
package cn.solleza.projectfoundation.data2;

import android.content.Context;
import android.os.Build;

import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ChannelUtil;
import cn.solleza.foundation.util.NetworkUtils;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.utils.LocationHelper;

import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

/**
 * 描述：DeviceInfo工具类，用获取手机设备信息与手机安全属性
 */
public class DeviceInfo {
    /**
     * getValues hands out this map itself, not a copy, so any change a caller makes is seen by
     * every later reader of the same instance.
     */
    private HashMap<String, String> values;
    public static DeviceInfo instance;

    /**
     * The first context passed wins. Later calls ignore their argument and return the values
     * captured then, so location or network changes after that point are not reflected.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public DeviceInfo(Context context) {
        values = new HashMap<String, String>();

        putValue("altitude", LocationHelper.getAltitude(context));
        putValue("appVersion", ScreenUtils.getPackageInfo(context).versionName);
        putValue("brand", android.os.Build.BRAND);
        putValue("bssi", NetworkUtils.getBssi(context));
        putValue("channel", ChannelUtil.getChannel(context));
        putValue("city", LocationHelper.getCity(context));
        putValue("cjjId", DeviceIdProvider.getCjjId(context));
        putValue("clientIp", NetworkUtils.getClientIp(context));
        putValue("clientMac", NetworkUtils.getMacAddress(context));
        putValue("country", LocationHelper.getCountry(context));
        putValue("cpuAbi", NetworkUtils.getCpuAbi());
        putValue("cpuSerial", NetworkUtils.getCpuSerial());

        putValue("density", String.valueOf(ScreenUtils.getDisplayMetrics(context).density));
        // deviceId is derived from the IMEI through DeviceIdProvider, while the imei entry below
        // stores the raw value from a second getImei call.
        putValue("deviceId", DeviceIdProvider.toDeviceId(NetworkUtils.getImei(context)));
        putValue("deviceToken", "");
        putValue("fingerprint", android.os.Build.FINGERPRINT);
        putValue("heightPixels", String.valueOf(ScreenUtils.getDisplayMetrics(context).heightPixels));
        putValue("iccid", NetworkUtils.getIccid(context));
        putValue("imei", NetworkUtils.getImei(context));
        putValue("imsi", NetworkUtils.getImsi(context));
        putValue("innerAppVersion", String.valueOf(ScreenUtils.getPackageInfo(context).versionCode));
        putValue("isJailBreak", "");
        putValue("isRoot", String.valueOf(NetworkUtils.isRooted()));
        putValue("isVirtual", String.valueOf(NetworkUtils.isVirtualDevice(context)));
        putValue("latitude", LocationHelper.getLatitude(context));
        putValue("longtitude", LocationHelper.getLongitude(context));
        putValue("manufacturer", android.os.Build.MANUFACTURER);
        putValue("model", android.os.Build.MODEL);
        putValue("networkType", NetworkUtils.getNetworkType(context));
        // Several entries are fixed text rather than lookups: osName and pushProvider, plus the
        // empty deviceToken, isJailBreak and startUid.
        putValue("osName", "a");
        putValue("osVersion", Build.VERSION.RELEASE);
        putValue("province", LocationHelper.getProvince(context));
        putValue("pushProvider", "aliyun");
        putValue("ssid", NetworkUtils.getSsid(context));
        putValue("tdid", TCAgent.getDeviceId(context));
        putValue("startUid", "");
        putValue("userPhoneName", NetworkUtils.getPhoneName(context));
        putValue("widthPixels", String.valueOf(ScreenUtils.getDisplayMetrics(context).widthPixels));
    }

    private void putValue(String key, String value) {
        values.put(key, value == null ? "" : value);
    }

    public HashMap<String, String> getValues() {
        return this.values;
    }
}
