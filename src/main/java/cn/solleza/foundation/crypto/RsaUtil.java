/*
 * RSA public-key encryption backed by the Bouncy Castle provider. encrypt passes data and an
 * X.509-encoded public key to crypt. crypt splits input longer than the cipher's block size into
 * chunks, encrypts each with its own doFinal and lays the outputs side by side. The static block
 * registers the provider at class load so that getInstance(instance, "BC") can resolve.
 */
package cn.solleza.foundation.crypto;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RsaUtil {

    static {
        // addProvider leaves the provider list unchanged if a provider with the same name is
        // already installed.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Parses PKCS#8 DER bytes into an RSA private key.
     */
    public static PrivateKey loadPrivateKey(byte[] key)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);
    }

    public static byte[] encrypt(byte[] data, byte[] pubKey, String instance)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return crypt(data,
                pubKey,
                false,
                instance);
    }

    private static byte[] crypt(byte[] data, byte[] secretKey,
                                boolean usePrivate, String instance) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance(instance, "BC");
        if (usePrivate) {
            cipher.init(Cipher.ENCRYPT_MODE, (RSAPrivateCrtKey) loadPrivateKey(secretKey));
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, (RSAPublicKey) loadPublicKey(secretKey));
        }
        final int blockSize = cipher.getBlockSize();
        // Example: with a reported block size of 117 and 200 bytes of data, lastSize is 83 and
        // fullPartNum becomes 2; with 50 bytes they are 50 and 0, then 1, giving one short chunk.
        int lastSize = data.length % blockSize;
        int fullPartNum = data.length / blockSize;
        if (lastSize > 0) {
            ++fullPartNum;
        }
        // outputsize is the stride of each chunk in result, so result holds fullPartNum slots of
        // that width.
        final int outputsize = cipher.getOutputSize(data.length);
        byte[] result = new byte[fullPartNum * outputsize];
        for (int i = 0; i < fullPartNum; i++) {
            final int size;
            // The short chunk is always the last one: in the 200-byte case chunk 0 covers bytes 0
            // to 116 and chunk 1 covers bytes 117 to 199.
            if (lastSize > 0
                    && (fullPartNum == 1 || i != 0 && i == fullPartNum - 1)) { // 如果是只有一次,或者不是第一次,且是最后一次
                size = lastSize;
            } else {
                size = blockSize;
            }
            // Each doFinal resets the cipher to its initialized state, so the next chunk starts
            // fresh with the same key.
            final byte[] cryptResult = cipher.doFinal(data,
                    i * blockSize,
                    size);
            System.arraycopy(cryptResult,
                    0,
                    result,
                    i * outputsize,
                    cryptResult.length);
        }
        return result;
    }

    public static PublicKey loadPublicKey(byte[] key)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

}
