package cn.solleza.foundation.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码在RSA加密前先做MD5摘要(小写十六进制),服务端不接触明文.
 */
public class SecretEncoder {

    /**
     * Each byte becomes two lowercase hex digits, so the result is 32 characters; a byte of -1
     * prints as "ff", not "-1".
     */
    public static String encode(String secret) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(secret.getBytes());
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
