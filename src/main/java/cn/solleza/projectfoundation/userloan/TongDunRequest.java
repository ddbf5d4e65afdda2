package cn.solleza.projectfoundation.userloan;

import android.content.Context;
import android.os.Build;

import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ChannelUtil;
import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.utils.LocationHelper;
import cn.solleza.projectfoundation.utils.dataseed.core.DeviceInfo;

/**
 * 同盾信息保存
 */
@ApiRequest(method = "POST", path = "/clientface/f/userloan/tongDun")
public class TongDunRequest extends UserLoanStatus {
    public UserLoanStatus buildParams(Context context, String mobile, String eventId) {
        addParams("blackBox", RiskSession.blackBox);
        addParams("eventId", eventId);
        addParams("mobile", mobile);
        addParams("ipAddress", DeviceInfo.ipAddress);
        addParams("altitude", LocationHelper.getAltitude(context));
        addParams("appVersion", ScreenUtils.getPackageInfo(context).versionName);
        addParams("brand", Build.BRAND);
        addParams("bssi", DeviceInfo.getBssi(context));
        addParams("channel", ChannelUtil.getChannel(context));
        addParams("city", LocationHelper.getCity(context));
        addParams("cjjId", DeviceIdProvider.getCjjId(context));
        addParams("clientIp", DeviceInfo.ipAddress);
        addParams("clientMac", DeviceInfo.getClientMac(context));
        addParams("country", LocationHelper.getCountry(context));
        addParams("cpuAbi", DeviceInfo.getCpuAbi());
        addParams("cpuSerial", DeviceInfo.getCpuSerial());
        addParams("density", String.valueOf(ScreenUtils.getDisplayMetrics(context).density));
        addParams("deviceId", DeviceIdProvider.hashDeviceId(DeviceInfo.getImei(context)));
        addParams("deviceToken", "");
        addParams("fingerprint", Build.FINGERPRINT);
        addParams("heightPixels", String.valueOf(ScreenUtils.getDisplayMetrics(context).heightPixels));
        addParams("iccid", DeviceInfo.getIccid(context));
        addParams("imei", DeviceInfo.getImei(context));
        addParams("imsi", DeviceInfo.getImsi(context));
        addParams("innerAppVersion", String.valueOf(ScreenUtils.getPackageInfo(context).versionCode));
        addParams("isJailBreak", "");
        addParams("isRoot", String.valueOf(DeviceInfo.isRooted()));
        addParams("isVirtual", String.valueOf(DeviceInfo.isVirtual(context)));
        addParams("latitude", LocationHelper.getLatitude(context));
        addParams("longtitude", LocationHelper.getLongitude(context));
        addParams("manufacturer", Build.MANUFACTURER);
        addParams("model", Build.MODEL);
        addParams("networkType", DeviceInfo.getNetworkType(context));
        addParams("osName", "a");
        addParams("osVersion", Build.VERSION.RELEASE);
        addParams("province", LocationHelper.getProvince(context));
        addParams("pushProvider", "aliyun");
        addParams("ssid", DeviceInfo.getSsid(context));
        addParams("tdid", "");
        addParams("userPhoneName", DeviceInfo.getUserPhoneName(context));
        addParams("uid", UserInfoProvider.getInstance().getUserId());
        addParams("widthPixels", String.valueOf(ScreenUtils.getDisplayMetrics(context).widthPixels));
        return this;
    }
}
