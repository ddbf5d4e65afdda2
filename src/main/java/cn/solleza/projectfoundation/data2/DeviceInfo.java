package cn.solleza.projectfoundation.data2;

import android.content.Context;
import android.os.Build;

import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ChannelUtil;
import cn.solleza.projectfoundation.identity.DeviceIdProvider;
import cn.solleza.projectfoundation.utils.LocationHelper;
import cn.solleza.projectfoundation.utils.dataseed.device.DeviceInfoUtil;

import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

/**
 * 描述：DeviceInfo工具类，用获取手机设备信息与手机安全属性
 */
public class DeviceInfo {
    private HashMap<String, String> values;
    public static DeviceInfo instance;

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
        putValue("bssi", DeviceInfoUtil.getBssi(context));
        putValue("channel", ChannelUtil.getChannel(context));
        putValue("city", LocationHelper.getCity(context));
        putValue("cjjId", DeviceIdProvider.getCjjId(context));
        putValue("clientIp", DeviceInfoUtil.clientIp);
        putValue("clientMac", DeviceInfoUtil.getMacAddress(context));
        putValue("country", LocationHelper.getCountry(context));
        putValue("cpuAbi", DeviceInfoUtil.getCpuAbi());
        putValue("cpuSerial", DeviceInfoUtil.getCpuSerial());

        putValue("density", String.valueOf(ScreenUtils.getDisplayMetrics(context).density));
        putValue("deviceId", DeviceIdProvider.toDeviceId(DeviceInfoUtil.getImei(context)));
        putValue("deviceToken", "");
        putValue("fingerprint", android.os.Build.FINGERPRINT);
        putValue("heightPixels", String.valueOf(ScreenUtils.getDisplayMetrics(context).heightPixels));
        putValue("iccid", DeviceInfoUtil.getIccid(context));
        putValue("imei", DeviceInfoUtil.getImei(context));
        putValue("imsi", DeviceInfoUtil.getImsi(context));
        putValue("innerAppVersion", String.valueOf(ScreenUtils.getPackageInfo(context).versionCode));
        putValue("isJailBreak", "");
        putValue("isRoot", String.valueOf(DeviceInfoUtil.isRooted()));
        putValue("isVirtual", String.valueOf(DeviceInfoUtil.isVirtualDevice(context)));
        putValue("latitude", LocationHelper.getLatitude(context));
        putValue("longtitude", LocationHelper.getLongitude(context));
        putValue("manufacturer", android.os.Build.MANUFACTURER);
        putValue("model", android.os.Build.MODEL);
        putValue("networkType", DeviceInfoUtil.getNetworkType(context));
        putValue("osName", "a");
        putValue("osVersion", Build.VERSION.RELEASE);
        putValue("province", LocationHelper.getProvince(context));
        putValue("pushProvider", "aliyun");
        putValue("ssid", DeviceInfoUtil.getSsid(context));
        putValue("tdid", TCAgent.getDeviceId(context));
        putValue("startUid", "");
        putValue("userPhoneName", DeviceInfoUtil.getPhoneName(context));
        putValue("widthPixels", String.valueOf(ScreenUtils.getDisplayMetrics(context).widthPixels));
    }

    private void putValue(String key, String value) {
        values.put(key, value == null ? "" : value);
    }

    public HashMap<String, String> getValues() {
        return this.values;
    }
}
