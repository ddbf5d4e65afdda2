/*
 * Two helpers turn bytes into hex text: HexEncoder encodes any byte array in upper case, and
 * Md5Hasher digests a string's UTF-8 bytes and returns lower-case hex, reporting any failure as a
 * checked Md5Exception.
 */
package com.cytalin.face.livenessdetectorsdk.utils.net;

import android.annotation.TargetApi;
import android.os.Build;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import com.cytalin.face.livenessdetectorsdk.util.Logger;

public class HashUtils {

  public static class HexEncoder {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] rawBytes) {
      // Each byte yields two characters, so an empty array gives an empty string.
      final char[] chars = new char[2 * rawBytes.length];
      int index = 0;
      for (byte rawByte : rawBytes) {
        // Masking removes sign extension, so byte 0xAB becomes 171 and maps to 'A' from the high
        // nibble and 'B' from the low one.
        int byteVal = rawByte & 0xff;
        chars[index++] = HEX_DIGITS[byteVal >>> 4];
        chars[index++] = HEX_DIGITS[byteVal & 0xf];
      }
      return new String(chars);
    }
  }

  public static class Md5Hasher {

    private static final String TAG = Md5Hasher.class.getSimpleName();

    public static class Md5Exception extends Exception {

      public Md5Exception() {
      }

      public Md5Exception(String detailMessage) {
        super(detailMessage);
      }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String md5(final String s) throws Md5Exception {
      try {
        // Create MD5 Hash
        MessageDigest digest = java.security.MessageDigest.getInstance("");
        digest.update(s.getBytes(Charset.forName("UTF-8")));
        byte messageDigest[] = digest.digest();

        // Create Hex String
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
          // & binds tighter than |, so the byte is masked first; setting bit 0x100 then forces
          // three hex digits, so byte 0x0A gives "10a" and substring(1, 3) keeps the zero-padded
          // "0a".
          hexString.append(Integer.toHexString(0xFF & messageDigest[i] | 0x100).substring(1, 3));
        }
        return hexString.toString();

      } catch (Exception ex) {
        Logger.debug(TAG, "md5 encoding: ", ex);
        // Any exception, including one from a null input, is logged with its cause and replaced by
        // an Md5Exception that does not carry that cause.
        throw new Md5Exception("Cannot generate MD5 hash string.");
      }
    }
  }
}
