/*
 * Collects a broad snapshot of the device, network, screen, package and location, together with
 * the risk-session blackBox value, the given event id and the mobile number. Each value is added
 * as its own plain parameter for the save endpoint, with no encryption step, unlike the
 * verify-mobile requests. Values come from platform Build fields and from helper classes for
 * network, location, screen and device id. buildParams returns this, typed as the superclass
 * UserLoanStatus.
 */
package cn.solleza.projectfoundation.userloan;

import android.content.Context;
import android.os.Build;

import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ChannelUtil;
import cn.solleza.foundation.util.NetworkUtils;
import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.utils.LocationHelper;

/**
 * 同盾信息保存
 */
@ApiRequest(method = "POST", path = "/clientface/f/userloan/tongDun")
public class TongDunRequest extends UserLoanStatus {
    public UserLoanStatus buildParams(Context context, String mobile, String eventId) {
        // blackBox is read from a static field of RiskSession at call time, so whatever it holds
        // at that moment is sent.
        addParams("blackBox", RiskSession.blackBox);
        addParams("eventId", eventId);
        addParams("mobile", mobile);
        // The same client IP lookup is sent twice, as ipAddress here and as clientIp further down.
        addParams("ipAddress", NetworkUtils.getClientIp(context));
        addParams("altitude", LocationHelper.getAltitude(context));
        addParams("appVersion", ScreenUtils.getPackageInfo(context).versionName);
        addParams("brand", Build.BRAND);
        addParams("bssi", NetworkUtils.getBssi(context));
        addParams("channel", ChannelUtil.getChannel(context));
        addParams("city", LocationHelper.getCity(context));
        addParams("cjjId", DeviceIdProvider.getCjjId(context));
        addParams("clientIp", NetworkUtils.getClientIp(context));
        addParams("clientMac", NetworkUtils.getClientMac(context));
        addParams("country", LocationHelper.getCountry(context));
        addParams("cpuAbi", NetworkUtils.getCpuAbi());
        addParams("cpuSerial", NetworkUtils.getCpuSerial());
        // Density, pixel sizes, version code and the root and virtual flags are converted with
        // String.valueOf. For example, a density of 2.75f is sent as "2.75" and a rooted result as
        // "true".
        addParams("density", String.valueOf(ScreenUtils.getDisplayMetrics(context).density));
        // deviceId carries the IMEI after hashing by DeviceIdProvider, while the imei key below
        // sends the unhashed value from the same lookup.
        addParams("deviceId", DeviceIdProvider.hashDeviceId(NetworkUtils.getImei(context)));
        // deviceToken, isJailBreak and tdid are always sent with a fixed empty value, so only
        // their keys carry information.
        addParams("deviceToken", "");
        addParams("fingerprint", Build.FINGERPRINT);
        addParams("heightPixels", String.valueOf(ScreenUtils.getDisplayMetrics(context).heightPixels));
        addParams("iccid", NetworkUtils.getIccid(context));
        addParams("imei", NetworkUtils.getImei(context));
        addParams("imsi", NetworkUtils.getImsi(context));
        addParams("innerAppVersion", String.valueOf(ScreenUtils.getPackageInfo(context).versionCode));
        addParams("isJailBreak", "");
        addParams("isRoot", String.valueOf(NetworkUtils.isRooted()));
        addParams("isVirtual", String.valueOf(NetworkUtils.isVirtual(context)));
        addParams("latitude", LocationHelper.getLatitude(context));
        addParams("longtitude", LocationHelper.getLongitude(context));
        addParams("manufacturer", Build.MANUFACTURER);
        addParams("model", Build.MODEL);
        addParams("networkType", NetworkUtils.getNetworkType(context));
        // osName and pushProvider are fixed literals, not values read from the device.
        addParams("osName", "a");
        addParams("osVersion", Build.VERSION.RELEASE);
        addParams("province", LocationHelper.getProvince(context));
        addParams("pushProvider", "aliyun");
        addParams("ssid", NetworkUtils.getSsid(context));
        addParams("tdid", "");
        addParams("userPhoneName", NetworkUtils.getUserPhoneName(context));
        addParams("uid", UserInfoProvider.getInstance().getUserId());
        addParams("widthPixels", String.valueOf(ScreenUtils.getDisplayMetrics(context).widthPixels));
        return this;
    }
}
