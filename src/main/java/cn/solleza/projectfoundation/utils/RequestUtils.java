/*
 * Collects the common device, location, app and session values that requests carry, in three
 * shapes: a DeviceInfo header object, query strings appended to a URL, and entries put into a
 * caller's map. buildUrl, buildUrlWithParams and putCommonParams share the same keys and rules.
 * Each call gets a fresh random request id and a channel value chosen by whether AppChannel
 * reports LATTE, and the user id, session id and user token are added only when non-empty.
 * Location fields come from what LocationHelper last cached, so they are empty until a fix has
 * been saved.
 */
package cn.solleza.projectfoundation.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import cn.solleza.foundation.util.ChannelUtil;
import cn.solleza.foundation.util.NetworkUtils;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.channel.AppChannel;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.community.DeviceInfo;

import com.tendcloud.tenddata.TCAgent;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * 请求工具类
 */
public class RequestUtils {

    /**
     * Fills a DeviceInfo in one pass, reading each value at call time. Nothing is cached, so each
     * call picks up the current location, network and login state. Some fields get fixed values:
     * an empty jailbreak flag and start id, and the os name a.
     */
    public static DeviceInfo buildHeader(Context mContext) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAltitude(LocationHelper.getAltitude(mContext));//海拔
        deviceInfo.setAppVersion(ScreenUtils.getPackageInfo(mContext).versionName);
        deviceInfo.setBrand(Build.BRAND);
        deviceInfo.setBssi(NetworkUtils.getBssi(mContext));//有线路由mac地址
        deviceInfo.setChannel(ChannelUtil.getChannel(mContext));
        deviceInfo.setCity(LocationHelper.getCity(mContext));//城市
        deviceInfo.setClientIp(NetworkUtils.getIpAddress(mContext));//客户端IP
        deviceInfo.setClientMac(NetworkUtils.getMacAddress(mContext));
        deviceInfo.setCountry(LocationHelper.getCountry(mContext));//国家
        deviceInfo.setCpuAbi(NetworkUtils.getCpuAbi());//cpu指令集
        deviceInfo.setCpuSerial(NetworkUtils.getCpuSerial());//cpu序列号
        deviceInfo.setDensity(String.valueOf(ScreenUtils.getDisplayMetrics(mContext).density));//像素密度
        // The device id here is derived from the IMEI through DeviceIdProvider.generateDeviceId.
        // CjjId further down is filled by the separate DeviceIdProvider.getDeviceId call.
        deviceInfo.setDeviceId(DeviceIdProvider.generateDeviceId(NetworkUtils.getImei(mContext)));//设备id
        deviceInfo.setDeviceToken(ConfigManager.getInstance().getDeviceTokenValue());
        deviceInfo.setFingerprint(Build.FINGERPRINT);
        deviceInfo.setHeightPixels(String.valueOf(ScreenUtils.getDisplayMetrics(mContext).heightPixels));
        deviceInfo.setIccid(NetworkUtils.getIccid(mContext));
        deviceInfo.setImei(NetworkUtils.getImei(mContext));
        deviceInfo.setImsi(NetworkUtils.getImsi(mContext));
        deviceInfo.setInnerAppVersion(String.valueOf(ScreenUtils.getPackageInfo(mContext).versionCode));//app版本
        deviceInfo.setIsJailBreak("");//是否越狱
        deviceInfo.setIsRoot(String.valueOf(NetworkUtils.isRooted()));//是否root
        deviceInfo.setIsVirtual(String.valueOf(NetworkUtils.isVirtualDevice(mContext)));//是否模拟器
        deviceInfo.setLatitude(LocationHelper.getLatitude(mContext));//纬度
        deviceInfo.setLongitude(LocationHelper.getLongitude(mContext));//经度
        deviceInfo.setManufacturer(Build.MANUFACTURER);//厂商
        deviceInfo.setMobile(UserInfoProvider.getInstance().getMobile());//登录手机号
        deviceInfo.setModel(Build.MODEL);//机型
        deviceInfo.setNetworkType(NetworkUtils.getNetworkType(mContext));//网络类型
        deviceInfo.setOsName("a");
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        deviceInfo.setProvince(LocationHelper.getProvince(mContext));//省份
        deviceInfo.setPushProvider("umeng");
        deviceInfo.setSsid(NetworkUtils.getSsid(mContext));//当前无线网络名
        deviceInfo.setStartUid("");//启动uuid
        deviceInfo.setTdid(TCAgent.getDeviceId(mContext));//talking data uuid
        deviceInfo.setUserPhoneName(NetworkUtils.getPhoneNumber(mContext));//手机号码
        deviceInfo.setWidthPixels(String.valueOf(ScreenUtils.getDisplayMetrics(mContext).widthPixels));
        deviceInfo.setCjjId(DeviceIdProvider.getDeviceId(mContext));

        return deviceInfo;
    }

    public static String buildUrl(Context context, String url) {

        StringBuilder stringBuilder = new StringBuilder();

        if (url.contains("?")) {
            stringBuilder.append(url + "&");
        } else {
            stringBuilder.append(url + "?");
        }

        stringBuilder.append("p_c").append("=").append(DeviceIdProvider.getDeviceId(context)).append("&");
        // r_i is a new random UUID with the suffix .M, generated on each call, so each request
        // carries its own id.
        stringBuilder.append("r_i").append("=").append(UUID.randomUUID() + ".M").append("&");
        stringBuilder.append("p_o").append("=").append("a").append("&");

        // Both r_c and r_e get mob when the channel is LATTE and hb_1 otherwise.
        boolean isLatteChannel = AppChannel.getInstance().getChannel(context).equals(AppChannel.Channel.LATTE);
        stringBuilder.append("r_c").append("=").append(isLatteChannel ? "mob" : "hb_1").append("&");
        stringBuilder.append("r_e").append("=").append(isLatteChannel ? "mob" : "hb_1").append("&");

        String userId = "";
        if (isLatteChannel) {
            userId = UserInfoProvider.getInstance().getUserId();
        } else {
            userId = UserInfoProvider.getInstance().getUserId();
        }

        // A null or empty user id leaves out p_u entirely rather than sending an empty value; p_s
        // and p_t follow the same rule.
        if (!StringUtils.isEmpty(userId)) {
            stringBuilder.append("p_u").append("=").append(userId).append("&");
        }

        String sessionId = "";
        if (isLatteChannel) {

            sessionId = UserInfoProvider.getInstance().getSessionId();
        } else {

            sessionId = UserInfoProvider.getInstance().getSessionId();
        }
        if (StringUtils.isNotEmpty(sessionId)) {
            stringBuilder.append("p_s").append("=").append(sessionId).append("&");
        }

        // 如果UserITokern不为空，将此参数传递
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            stringBuilder.append("p_t").append("=").append(UserInfoProvider.getInstance().getUserToken()).append("&");
        }

        stringBuilder.append("p_i").append("=").append(String.valueOf(ScreenUtils.getPackageInfo(context).versionCode)).append("&");

        // Screen height and width come from the display metrics in pixels. s_w is appended last,
        // with no trailing &.
        stringBuilder.append("s_h").append("=").append(ScreenUtils.getDisplayMetrics(context).heightPixels).append("&");
        stringBuilder.append("s_w").append("=").append(ScreenUtils.getDisplayMetrics(context).widthPixels);

        return stringBuilder.toString();
    }

    /**
     * Builds the same common query as buildUrl but in a different order, with p_i, s_h and s_w
     * before p_s and p_t. It then adds the caller's params, passing each value through Uri.encode
     * while keys are appended as given. Every part ends in &, and the final substring drops the
     * last one. params must not be null; an empty map yields just the common query.
     */
    public static String buildUrlWithParams(Context context, Map<String, String> params, String url) {

        StringBuilder stringBuilder = new StringBuilder();

        if (url.contains("?")) {
            stringBuilder.append(url + "&");
        } else {
            stringBuilder.append(url + "?");
        }

        boolean isLatteChannel = AppChannel.getInstance().getChannel(context).equals(AppChannel.Channel.LATTE);

        stringBuilder.append("p_c").append("=").append(DeviceIdProvider.getDeviceId(context)).append("&");
        stringBuilder.append("r_i").append("=").append(UUID.randomUUID() + ".M").append("&");
        stringBuilder.append("p_o").append("=").append("a").append("&");
        stringBuilder.append("r_c").append("=").append(isLatteChannel ? "mob" : "hb_1").append("&");
        stringBuilder.append("r_e").append("=").append(isLatteChannel ? "mob" : "hb_1").append("&");

        String userId = "";
        userId = UserInfoProvider.getInstance().getUserId();

        if (!StringUtils.isEmpty(userId)) {
            stringBuilder.append("p_u").append("=").append(userId).append("&");
        }

        stringBuilder.append("p_i").append("=").append(String.valueOf(ScreenUtils.getPackageInfo(context).versionCode)).append("&");
        stringBuilder.append("s_h").append("=").append(ScreenUtils.getDisplayMetrics(context).heightPixels).append("&");
        stringBuilder.append("s_w").append("=").append(ScreenUtils.getDisplayMetrics(context).widthPixels).append("&");

        String sessionId = UserInfoProvider.getInstance().getSessionId();
        if (StringUtils.isNotEmpty(sessionId)) {
            stringBuilder.append("p_s").append("=").append(sessionId).append("&");
        }

        // 如果UserITokern不为空，将此参数传递
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            stringBuilder.append("p_t").append("=").append(UserInfoProvider.getInstance().getUserToken()).append("&");
        }

        // Parameters follow the map's own key order, so pass a LinkedHashMap if their order
        // matters.
        for (String key : params.keySet()) {
            stringBuilder.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
        }

        // Example: url "a?x=1" with params {k="v w"} gives "a?x=1&p_c=...&k=v%20w".
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    /**
     * Maps both null and "" to "", so callers always get a non-null string.
     */
    public static String emptyIfNull(String str) {
        return StringUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Adds params to url, passing each value through Uri.encode, and returns a null or empty url
     * unchanged. If url already contains ?, each pair is prefixed by &. Otherwise ? is appended,
     * each pair ends in &, and the last character is cut. For example, "a" with {k=v} gives
     * "a?k=v", and "a?x=1" gives "a?x=1&k=v". For "a" with an empty map, the cut removes the lone
     * ? and the result is "a".
     */
    public static String appendParams(String url, Map<String, String> params) {

        if (StringUtils.isNotEmpty(url)) {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            if (url.contains("?")) {
                //之前已经有参数了，使用&拼装请求参数
                for (String key : params.keySet()) {
                    sb.append("&").append(key).append("=").append(Uri.encode(params.get(key)));
                }

                url = sb.toString();
            } else {
                //之前还没有参数，首次使用?拼装参数
                sb.append("?");
                for (String key : params.keySet()) {
                    sb.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
                }

                //去除最后一个&符号
                url = sb.substring(0, sb.length() - 1);
            }
        }

        return url;
    }

    /**
     * Writes the same common keys as buildUrl into map, replacing any existing values under those
     * keys, with values put as returned. p_u, p_s and p_t are put only when non-empty, so a value
     * already in the map under those keys is kept otherwise.
     */
    public static void putCommonParams(Context context, Map<String, String> map) {
        //设备编号
        map.put("p_c", DeviceIdProvider.getDeviceId(context));
        //请求id
        map.put("r_i", UUID.randomUUID() + ".M");
        //操作系统名称
        map.put("p_o", "a");

        //渠道标识
        boolean isLatteChannel = AppChannel.getInstance().getChannel(context).equals(AppChannel.Channel.LATTE);
        // utmSource is computed once, so r_c and r_e always hold the same value.
        String utmSource = isLatteChannel ? "mob" : "hb_1";
        map.put("r_c", utmSource);
        map.put("r_e", utmSource);

        //应用版本号
        map.put("p_i", String.valueOf(ScreenUtils.getPackageInfo(context).versionCode));
        //设备屏幕像素
        map.put("s_h", String.valueOf(ScreenUtils.getDisplayMetrics(context).heightPixels));
        map.put("s_w", String.valueOf(ScreenUtils.getDisplayMetrics(context).widthPixels));

        String userId = "";
        userId = UserInfoProvider.getInstance().getUserId();

        if (!StringUtils.isEmpty(userId)) {
            map.put("p_u", userId);
        }

        // 会话sessionId
        String sessionId = "";
        sessionId = UserInfoProvider.getInstance().getSessionId();
        if (StringUtils.isNotEmpty(sessionId)) {
            map.put("p_s", sessionId);
        }

        // 如果UserITokern不为空，将此参数传递
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            map.put("p_t", UserInfoProvider.getInstance().getUserToken());
        }
    }

    /**
     * 安全的编码Query
     */
    public static String encode(String query) {
        // Null or empty input returns "" without calling Uri.encode. Otherwise reserved characters
        // are percent-encoded; for example, "a b" becomes "a%20b".
        if (StringUtils.isNotEmpty(query)) {
            return Uri.encode(query);
        } else {
            return "";
        }
    }
}
