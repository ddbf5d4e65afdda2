/*
 * Triple-DES helpers: toKey turns raw key bytes into a DESede SecretKey, generateKey produces
 * fresh 192-bit key bytes, and the two encrypt overloads run a Cipher in encrypt mode, with the
 * byte[]-key overload first converting its key through toKey.
 */
package cn.solleza.foundation.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DesUtil {

    /**
     * Always builds a DESede key, whatever algorithm holds; DESedeKeySpec throws
     * InvalidKeyException when key has fewer than 24 bytes.
     */
    public static Key toKey(byte[] key, String algorithm)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        final DESedeKeySpec dks = new DESedeKeySpec(key);
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        final SecretKey secretKey = keyFactory.generateSecret(dks);
        return secretKey;
    }

    public static byte[] generateKey() throws NoSuchAlgorithmException {
        KeyGenerator kgen = KeyGenerator.getInstance("DESede");
        // 192 bits gives the 24 encoded bytes that DESedeKeySpec in toKey accepts back.
        kgen.init(192);
        SecretKey key = kgen.generateKey();
        return key.getEncoded();
    }

    public static byte[] encrypt(byte[] data, Key encrypytKey, String instance)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // A new Cipher is made on each call, so callers share no cipher state; the transformation
        // string in instance selects mode and padding.
        final Cipher cipher = Cipher.getInstance(instance);
        cipher.init(Cipher.ENCRYPT_MODE, encrypytKey);
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data, byte[] key, String instance)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        final Key encrypytKey = toKey(key, instance);
        return encrypt(data, encrypytKey, instance);
    }

}
