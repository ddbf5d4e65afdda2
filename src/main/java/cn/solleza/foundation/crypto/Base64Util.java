package cn.solleza.foundation.crypto;

import android.util.Base64;

/**
 * Both directions use NO_WRAP, so encoded output never contains line breaks.
 */
public class Base64Util {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
