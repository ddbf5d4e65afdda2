package cn.solleza.projectfoundation.device;

import android.content.Context;

import cn.solleza.foundation.crypto.SecretEncoder;
import cn.solleza.foundation.preferences.PrefsStore;

import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * 设备标识: cjjId 首次使用时生成并保存; 设备号与请求签名为 MD5 摘要(小写十六进制)
 */
public class DeviceIdProvider {

    /**
     * Synchronized so that two first calls cannot each store a different UUID. An empty stored
     * value counts as absent and is replaced.
     */
    public static synchronized String getDeviceId(Context context) {
        String cjjId = PrefsStore.getString(context, "cjjId", "");
        if (StringUtils.isEmpty(cjjId)) {
            cjjId = UUID.randomUUID().toString();
            PrefsStore.putString(context, "cjjId", cjjId);
        }
        return cjjId;
    }

    public static String getCjjId(Context context) { return getDeviceId(context); }

    /**
     * Null input is signed as the empty string. A missing digest algorithm is rethrown as an
     * unchecked IllegalStateException.
     */
    public static String sign(String value) {
        try {
            return SecretEncoder.encode(StringUtils.defaultString(value));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * These three methods all return the same result as sign(imei).
     */
    public static String generateDeviceId(String imei) { return sign(imei); }

    public static String toDeviceId(String imei) { return sign(imei); }

    public static String hashDeviceId(String imei) { return sign(imei); }
}
