/*
 * Collects device details and encodes strings for a reporting client. Static helpers read proxy
 * settings and screen brightness, and call methods by reflection. An instance bound to a Context
 * rebuilds battery statistics from the system battery service. Reversible encodings sit beside
 * them: encryptLocalDemote and decryptLocalDemote handle Base64 parts of a "||" string, the AES
 * pair derives a 128-bit key from a Base64 seed and exchanges hex text, and the XOR scramblers put
 * random header and fill bytes around the payload before Base64. buildRequestMap joins a type, the
 * session id, a timestamp and a payload, then scrambles them with the session id as key.
 */
package cn.lorreren.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Proxy;
import android.os.Parcel;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Base64;

import cn.lorreren.android.FMAgent;
import cn.lorreren.android.util2.Base64Codec;
import cn.lorreren.android.util2.Logger;
import cn.lorreren.android.util2.PermissionUtil;

import com.android.internal.app.IBatteryStats;
import com.android.internal.os.BatteryStatsImpl;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoHelper {
    /**
     * Read only by getBatteryStats, to check the battery-stats permission against this context.
     */
    private Context context;

    public static BatteryStatsImpl batteryStats = null;
    /**
     * Resolved once in the constructor, and may be null if no binder is registered under the
     * looked-up name; getBatteryStats checks for null before use.
     */
    private IBatteryStats batteryStatsService = null;

    public DeviceInfoHelper(Context context) {
        this.context = context;
        batteryStatsService = IBatteryStats.Stub
                .asInterface(ServiceManager
                        .getService("batteryinfo"));
    }

    /**
     * Passes null as the receiver, so only static methods succeed; an instance method throws
     * inside invoke, which is caught and logged. A null result can therefore mean a null method, a
     * failed call, or a method that returned null. Pairs with findMethod, whose null result is
     * passed through safely.
     */
    public static Object invoke(Method method, Object[] params) {
        Object result = null;
        try {
            if (method != null) {
                result = method.invoke(null, params);
            }
        } catch (Exception e) {
            Logger.debug("ClassUtil", "invoke请求执行失败！");
            if (Logger.debugMode) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Takes the lowest byte as the first octet, e.g. 0x0100A8C0 gives 192.168.0.1. The top byte
     * uses an unsigned shift so a negative int does not produce a sign-extended octet.
     */
    public static String ipIntToString(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + (ip >>> 24);
    }

    public static String getProxyInfo(Context context) {
        try {
            String host;
            int port;
            // On SDK 14 and later the JVM proxy properties are read; a missing port becomes -1, so
            // a host without a port yields "host:-1". A non-numeric port throws
            // NumberFormatException, which is caught, and "" is returned.
            if (PermissionUtil.checkSdkVersion(14)) {
                host = System.getProperty("http.proxyHost");
                String port_str = System.getProperty("http.proxyPort");
                port = Integer.parseInt((port_str != null ? port_str : "-1"));
            } else {
                host = Proxy.getHost(context);
                port = Proxy.getPort(context);
            }

            // A null or whitespace-only host means no proxy, reported as "".
            if (isEmpty(host)) {
                return "";
            } else {
                return host + ":" + port;
            }
        } catch (Exception e) {
            Logger.debug("SettingsGetter", "proxy info error");
            if (Logger.debugMode) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Inverse of decryptLocalDemote. Each "||" part is Base64-encoded with its index prepended,
     * and the parts are joined by commas. For example "a||b" becomes "0YQ==\n,1Yg==\n", because
     * the DEFAULT Base64 flag ends each encoding with a newline.
     */
    public static String encryptLocalDemote(String source) {
        try {
            if (isEmpty(source)) {
                return null;
            } else {
                String destination;
                // The separator is escaped because split takes a regex. Trailing empty parts are
                // dropped, so the input "||" yields no parts at all and the empty-result branch
                // below returns null.
                String[] arrayString = source.split("\\|\\|");
                for (int i = 0; i < arrayString.length; i++) {
                    arrayString[i] = i + base64Encode(arrayString[i].getBytes());
                }

                destination = "";
                for (int i = 0; i < arrayString.length; i++) {
                    destination += arrayString[i] + ",";
                }
                if (!isEmpty(destination)) {
                    // Removes the comma left after the last part.
                    destination = destination.substring(0, destination.length() - 1);
                } else
                    return null;

                return destination;
            }
        } catch (Exception e) {
            Logger.debug("CipherUtil", "encryptLocalDemote error");
            if (Logger.debugMode) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only aesEncrypt uses this charset; the other encoders call getBytes() with the platform
     * default.
     */
    static final String charset = "utf-8";

    /**
     * Layout of the Base64 output: byte 0 is a random value h, bytes 1..n are the payload bytes,
     * and the last byte is rowCount ^ h. A null input or key returns null; an empty input gives
     * just the two frame bytes.
     */
    public static String encryptData(String sourceData, String cipherKey) {
        if (sourceData == null || cipherKey == null) {
            return null;
        }

        // 1.
        int multipleHigh = 1;
        Random random = new Random();
        multipleHigh = random.nextInt(1000) % 211; // 取[0-210]

        // 2.
        int multipleLow = (multipleHigh / 100) + ((multipleHigh % 100) / 10) + (multipleHigh % 10);
        // Sums the decimal digits of h and reduces once, so the result lies in [0,10]. For
        // example, 199 gives 19 and then 10. This keeps blockUnit within [22,32], since the
        // uppercase MD5 text is 32 characters long.
        if (multipleLow >= 10)
            multipleLow = multipleLow / 10 + multipleLow % 10;

        String keyMD5 = md5(cipherKey).toUpperCase();
        byte[] sourceDataBytes = sourceData.getBytes();
        byte[] keyMD5Bytes = keyMD5.getBytes();
        int sourceDataSize = sourceDataBytes.length;
        int blockUnit = keyMD5.length() - multipleLow;
        int multiple = 1;// 二维乘数
        int cols = 1;

        byte[] hex_byte = new byte[sourceDataSize + 2];
        hex_byte[0] = (byte) multipleHigh; // 首字节

        // Shapes the payload as a grid whose row count never exceeds blockUnit, so keyMD5Bytes[i]
        // stays in bounds. For example, 50 bytes with h=123 give digit sum 6 and blockUnit 26, so
        // cols = ceil(50/26) = 2 and rows = 25. Inputs shorter than blockUnit become one byte per
        // row.
        if (sourceDataSize < blockUnit) {
            multiple = sourceDataSize;
            cols = 1;
        } else {
            if (sourceDataSize % blockUnit == 0) {
                cols = sourceDataSize / blockUnit; // 确定原始数据矩阵列数（cols为整倍数）
            } else {
                cols = sourceDataSize / blockUnit + 1; // 确定原始数据矩阵列数（cols为非整倍数）
            }

            if (sourceDataSize % cols == 0) {
                multiple = sourceDataSize / cols; // 确定原始数据矩阵行数（rows为整倍数）
            } else {
                multiple = sourceDataSize / cols + 1; // 确定原始数据矩阵行数（rows为非整倍数）
            }
        }

        hex_byte[hex_byte.length - 1] = (byte) (multiple ^ multipleHigh); // 末字节

        byte[][] resultBytesArray = new byte[multiple][]; // 定义二维数组
        int count = 0;
        for (int i = 0; i < resultBytesArray.length; i++) {
            resultBytesArray[i] = new byte[cols];

            for (int j = 0; j < resultBytesArray[i].length; j++) {
                if ((count < sourceDataSize)) {
                    // Each byte is XORed with the key character of its row, the header value and a
                    // column-dependent term, so the decoder needs h, cols and the key to undo it.
                    resultBytesArray[i][j] = (byte) (sourceDataBytes[count] ^ (keyMD5Bytes[i] ^ multipleHigh) ^ (j ^ 180));
                    count++;
                } else {
                    break;
                }
            }
        }

        count = 0;
        // Reads the grid back in the same row-major order it was filled, so payload byte k lands
        // at hex_byte[k+1].
        for (int i = 0; i < resultBytesArray.length; i++) {
            for (int j = 0; j < resultBytesArray[i].length; j++) {
                if ((count < sourceDataSize)) {
                    hex_byte[count + 1] = resultBytesArray[i][j];
                    count++;
                } else {
                    break;
                }
            }
        }

        byte[] enBytes = Base64Codec.encode(hex_byte);

        return new String(enBytes);
    }

    /**
     * Layout of the Base64 output: byte 0 is a value in [1,8], byte 1 is h in [1,255], then the
     * scrambled payload, then L random fill bytes, where L is the once-reduced digit sum of h, in
     * [1,10]. The MD5 key text is lowercase here, unlike in encryptData.
     */
    private static String scrambleEncrypt(String sourceData, String cipherKey) {
        if (sourceData == null || cipherKey == null) {
            return null;
        }

        // 1.
        Random random = new Random();
        int multipleLow = random.nextInt(1000) % 8 + 1; // 取[1-8]

        // 2.
        int multipleHigh = 1;
        multipleHigh = random.nextInt(1000) % 255 + 1; // 取[1-255]
        int multipleLtoH = (multipleHigh / 100) + ((multipleHigh % 100) / 10) + (multipleHigh % 10);
        if (multipleLtoH >= 10)
            multipleLtoH = multipleLtoH / 10 + multipleLtoH % 10;

        String keyMD5 = md5(cipherKey).toLowerCase();
        byte[] sourceDataBytes = sourceData.getBytes();
        byte[] keyMD5Bytes = keyMD5.getBytes();
        int sourceDataSize = sourceDataBytes.length;
        int moveLength = sourceDataSize / 2;

        byte[] hex_byte = new byte[sourceDataSize + 2 + multipleLtoH];
        byte[] resultBytes = new byte[sourceDataSize];

        hex_byte[0] = (byte) multipleLow; // 首字节
        hex_byte[1] = (byte) multipleHigh; // 第二字节

        // Swaps the two halves in place; an odd-length middle byte stays put. For example, "abcde"
        // with moveLength 2 becomes "cdabe".
        for (int i = 0; i < moveLength; i++) { // 源字节重组
            byte temp = sourceDataBytes[i];
            sourceDataBytes[i] = sourceDataBytes[moveLength + i];
            sourceDataBytes[moveLength + i] = temp;
        }

        // The XOR term starts from h and folds in every fill byte, so a decoder can rebuild it
        // from the header and the tail.
        byte last = (byte) multipleHigh;
        for (int i = 0; i < multipleLtoH; i++) { // 填充字节
            byte fillChar = (byte) (random.nextInt(1000) % 256);
            hex_byte[hex_byte.length - 1 - i] = fillChar;
            last = (byte) (last ^ fillChar);
        }

        // The 32 key characters are used once each; then the next L bytes are copied unchanged and
        // the key index restarts. With L=3, bytes 0–31 are XORed, 32–34 are copied, and 35–66 are
        // XORed. The inner bound stops the copy at the end of the data.
        for (int i = 0, j = 0; i < sourceDataSize; i++) {

            if (j >= keyMD5Bytes.length) {
                j = 0;
                for (int k = 0; k < multipleLtoH && i + k < sourceDataSize; k++) {
                    resultBytes[i + k] = sourceDataBytes[i + k];// 直接复制
                }

                // Skips past the copied run; together with the loop's own increment, the index
                // moves forward by L in total.
                i = i + (multipleLtoH - 1);

            } else {
                resultBytes[i] = (byte) (sourceDataBytes[i] ^ keyMD5Bytes[j]
                        ^ (last ^ j ^ multipleLow) ^ 195);
                j++;
            }
        }

        for (int i = 0; i < sourceDataSize; i++) {
            hex_byte[i + 2] = resultBytes[i];
        }

        byte[] bs = Base64Codec.encode(hex_byte);
        return new String(bs);
    }

    /**
     * Returns 32 lowercase hex characters, padding bytes below 0x10 with a leading zero. A null
     * src is not guarded and throws. If MD5 is unavailable the result is "".
     */
    public static String md5(String src) {
        String strDes = null;
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes());
            byte[] bt = md.digest();
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < bt.length; i++) {
                if ((bt[i] & 0xff) < 0x10)
                    strBuf.append("0");
                strBuf.append(Integer.toHexString(bt[i] & 0xff));
            }
            strDes = strBuf.toString(); // to HexString

        } catch (NoSuchAlgorithmException e) {
            Logger.debug("CipherUtil", "");
            if (Logger.debugMode) {
                e.printStackTrace();
            }
            strDes = "";
        }
        return strDes;
    }

    /**
     * The key is derived rather than decoded: a SHA1PRNG seeded with the Base64-decoded bytes
     * drives a 128-bit KeyGenerator, so the same seed gives the same key, and aesDecrypt repeats
     * these steps to rebuild it. The algorithm name goes to both KeyGenerator and Cipher, so it
     * must be a plain name such as AES, not a mode/padding transformation. Any failure returns
     * null.
     */
    public static String aesEncrypt(String data, String key, String algorithm) {
        if (data == null || key == null || algorithm == null) {
            return null;
        }

        try {
            String cipherText = null;
            byte[] seed = base64Decode(key);
            if (seed == null) {
                return null;
            }

            KeyGenerator kgen = KeyGenerator.getInstance(algorithm);
            SecureRandom sr = null;

            // The provider choice must match aesDecrypt's exactly, since the key comes from this
            // generator's output.
            if (PermissionUtil.checkSdkVersion(17)) {
                sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");

            } else {
                sr = SecureRandom.getInstance("SHA1PRNG");
            }

            sr.setSeed(seed);
            int keySize = 128;
            kgen.init(keySize, sr);
            SecretKey skey = kgen.generateKey();
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            byte[] encrypted = cipher.doFinal(data.getBytes(charset));
            if (null != encrypted) {

                StringBuffer hexString = new StringBuffer();
                // Writes two uppercase hex digits per byte, e.g. 0x0A becomes "0A"; aesDecrypt
                // parses this form back.
                for (int i = 0; i < encrypted.length; i++) {
                    String hex = Integer.toHexString(0xff & encrypted[i]);
                    if (hex.length() == 1)
                        hex = '0' + hex;
                    hexString.append(hex.toUpperCase());
                }

                cipherText = hexString.toString();

            } else {
                return "";
            }

            return cipherText;

        } catch (Exception e) {
            Logger.debug("CipherUtil", "");
            if (Logger.debugMode) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String base64Encode(byte[] data) {
        if (data == null) {
            return null;
        }

        // DEFAULT wraps long output and ends it with a newline.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * getMethod finds public methods only, including inherited ones. A missing method or a null
     * class yields null, which invoke accepts.
     */
    public static Method findMethod(Class clazz, String name, Class[] parameterTypes) {
        Method result = null;
        try {
            if (clazz != null) {
                result = clazz.getMethod(name, parameterTypes);
            }
        } catch (NoSuchMethodException e) {
            Logger.debug("ClassUtil", "" + name + "");
        }
        return result;
    }

    // 构建带加密数据的请求参数
    public static Map buildRequestMap(int i, String s) {

        // The plaintext joins type, session id, timestamp and payload with no separators, and the
        // session id doubles as the scramble key. If the session id is null, the text contains
        // "null" and scrambleEncrypt returns null for "data".
        Map hashMap = new HashMap();

        final String d = System.currentTimeMillis() + "";
        final String des = FMAgent.getSessionId();
        final String _textorigin = i + "" + des + "" + d + ""
                + s;

        String data = scrambleEncrypt(_textorigin, des);

        hashMap.put("type", String.valueOf(i));
        hashMap.put("session_id", des);
        hashMap.put("data", data);
        hashMap.put("date", d);

        return hashMap;
    }

    /**
     * Calls equals on each element, so a null element throws. A null tId matches nothing, and an
     * empty list returns false.
     */
    public static boolean arrayContains(String tId, String... aDeviceIds) {

        boolean ret = false;
        for (String id : aDeviceIds) {
            if (id.equals(tId)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static String getScreenBrightness(Context context) {
        int nowScreenBrightness = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            nowScreenBrightness = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Logger.debug("SettingsGetter", "screenBrightness error");
            if (Logger.debugMode) {
                e.printStackTrace();
            }
        }
        // Scales the raw 0–255 setting with integer division, e.g. 128 gives 12800/255 = 50%. A
        // missing setting reports "0%".
        String __screen_brightness__ = nowScreenBrightness * 100 / 255 + "%"; // 屏幕亮度
        return __screen_brightness__;
    }

    /**
     * Accepts exactly five comma-separated parts. substring(1) drops the one-character index that
     * encryptLocalDemote prepended, which works because the indexes 0–4 are single digits.
     * Malformed Base64 makes base64Decode return null, new String then throws, and the method
     * returns null.
     */
    public static String decryptLocalDemote(String strEncry) {
        try {
            if (isEmpty(strEncry)) {
                return null;
            } else {
                String[] array_strEncry = strEncry.split(",");
                if (array_strEncry.length != 5) {
                    return null;
                }
                strEncry = "";
                for (int i = 0; i < array_strEncry.length; i++) {
                    array_strEncry[i] = new String(base64Decode(array_strEncry[i].substring(
                            1, array_strEncry[i].length())));
                    if (i == 0) {
                        strEncry += array_strEncry[i];
                    } else {
                        strEncry += "||" + array_strEncry[i];
                    }
                }
                return strEncry;
            }

        } catch (Exception e) {
            Logger.debug("CipherUtil", "decryptLocalDemote error");
            if (Logger.debugMode) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Rebuilds the key exactly as aesEncrypt does, then parses the uppercase or lowercase hex text
     * two characters per byte. A wrong key usually surfaces as BadPaddingException, which is
     * logged without a stack trace; every failure returns null.
     */
    public static String aesDecrypt(String data, String key, String algorithm) {
        if (data == null || key == null || algorithm == null) {
            return null;
        }

        try {
            byte[] seed = base64Decode(key);
            if (seed == null) {
                return null;
            }

            KeyGenerator kgen = KeyGenerator.getInstance(algorithm);
            SecureRandom sr = null;

            if (PermissionUtil.checkSdkVersion(17)) {
                sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");

            } else {
                sr = SecureRandom.getInstance("SHA1PRNG");
            }

            sr.setSeed(seed);
            int keySize = 128;
            kgen.init(keySize, sr);
            SecretKey skey = kgen.generateKey();
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, skey);

            byte[] originalData = null;
            if (data != null && data.length() > 0) {
                originalData = new byte[data.length() / 2];
                for (int i = 0; i < data.length() / 2; i++) {
                    // The high nibble is shifted up 4 bits and the low nibble ORed in, e.g. "3F"
                    // gives 0x3F. An odd trailing character is ignored.
                    originalData[i] = (byte) (0xff & (Integer.parseInt(
                            data.substring((i << 1), ((i << 1) + 1)), 16) << 4));
                    originalData[i] |= (byte) (0xff & Integer.parseInt(
                            data.substring(((i << 1) + 1), ((i << 1) + 1) + 1), 16));
                }
            }

            byte[] decrypted = null;
            decrypted = cipher.doFinal(originalData);
            return new String(decrypted);
        } catch (BadPaddingException e) {
            Logger.debug("CipherUtil", "BadPaddingException");
        } catch (Exception e) {
            Logger.debug("CipherUtil", "");
            if (Logger.debugMode) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null both for null input and for text that is not valid Base64, so callers must
     * check before use.
     */
    public static byte[] base64Decode(String data) {
        byte[] bytes = null;
        if (data != null) {
            try {
                bytes = Base64.decode(data, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                bytes = null;
            }
        }

        return bytes;
    }

    /**
     * Unlike String.split, empty pieces are dropped: "a,,b," with "," gives [a, b]. A
     * whitespace-only final piece is also dropped, because isEmpty trims. rep must be non-empty:
     * an empty separator matches at index 0 on every pass and the loop never ends.
     */
    public static List splitToList(String result, String rep) {
        List rList = new ArrayList();
        boolean flag = true;
        while (flag) {
            int index = result.indexOf(rep);
            if (index == -1) {
                flag = false;
                if (!isEmpty(result)) {
                    rList.add(result);
                }
            } else {
                if (index > 0) {
                    rList.add(result.substring(0, index));
                }
                result = result.substring(index + rep.length());
            }
        }
        return rList;
    }

    /**
     * Layout of the Base64 output: byte 0 is a random value c in [1,255], then the key bytes, then
     * k random fill bytes written from the end, where k is the once-reduced digit sum of c. The
     * exception path returns null.
     */
    public static String encryptRandomKey(String key) {
        if (key == null) {
            return null;
        }

        Random random = new Random();
        int countHight = random.nextInt(1000); // 首位高位随机值
        countHight = (countHight % 255) + 1;
        int countLow = (countHight / 100) + ((countHight % 100) / 10) + (countHight % 10);// 加长偏移低位
        if (countLow >= 10)
            countLow = countLow / 10 + countLow % 10;

        byte[] key_byte = key.getBytes();
        byte[] aes_key = new byte[1 + countLow + key_byte.length];

        aes_key[0] = (byte) countHight; // 首位
        // key2 ends as c XOR every fill byte, so the decoder recovers it from the first byte and
        // the tail.
        byte key2 = (byte) countHight;
        for (int i = 0; i < countLow; i++) {
            aes_key[aes_key.length - i - 1] = (byte) (random.nextInt(1000) % 256);// 加长偏移随机值(填充)
            key2 ^= aes_key[aes_key.length - i - 1];
        }
        for (int i = 0; i < key_byte.length; i++) { // 原文加密
            // Each key byte is also XORed with a term that depends on its position, so repeated
            // characters do not encode alike.
            aes_key[i + 1] = (byte) (key_byte[i] ^ key2 ^ (165 ^ i));
        }

        try {
            return new String(Base64Codec.encode(aes_key), "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty.
        return str == null || str.trim().equals("") || str.length() == 0;
    }

    public static String nullToDefault(String s) {
        // Maps null and "" to the literal text "null"; whitespace-only strings are returned
        // unchanged.
        if (s == null || s.equals("")) {
            return "null";
        } else {
            return s;
        }
    }

    /**
     * 判断返回结果是否成功
     */
    public static boolean isSuccessResponse(String jsonObjectString) {
        // Succeeds only when both "code" is "000" and "result" is "success". A missing key or
        // malformed JSON throws JSONException, which is logged and gives false.
        boolean isTrue = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonObjectString);
            String code = jsonObject.getString("code");
            String result = jsonObject.getString("result");
            if (code.equals("000") && result.equals("success")) {
                isTrue = true;
            }
        } catch (JSONException e1) {
            Logger.debug("StringUtil", "");
            if (Logger.debugMode) {
                e1.printStackTrace();
            }
        }
        return isTrue;
    }

    /**
     * Returns null without the battery-stats permission, without the service, or on any failure.
     * The service returns a marshalled byte blob, which is rebuilt through a Parcel.
     */
    public final BatteryStatsImpl getBatteryStats() {
        BatteryStatsImpl batteryStats = null;
        if (PermissionUtil.hasPermission(context, "android.permission.BATTERY_STATS")) {
            try {
                if (batteryStatsService != null) {
                    byte[] readAll;
                    readAll = batteryStatsService.getStatistics();
                    Parcel p = Parcel.obtain();
                    p.unmarshall(readAll, 0, readAll.length);
                    // Rewinds the Parcel after unmarshall; otherwise CREATOR would start reading
                    // at the end of the data.
                    p.setDataPosition(0);
                    batteryStats = BatteryStatsImpl.CREATOR.createFromParcel(p);
                    if (PermissionUtil.checkSdkVersion(10)) {
                        batteryStats.distributeWorkLocked(0);
                    }
                }
            } catch (Exception e) {
                Logger.debug("BatteryGetter", "电量信息可用数据获取异常！");
                if (Logger.debugMode) {
                    e.printStackTrace();
                }
            } catch (Error e) {
                Logger.debug("BatteryGetter", "电量信息可用数据获取异常！");
                if (Logger.debugMode) {
                    e.printStackTrace();
                }
            }
        }
        return batteryStats;
    }
}
