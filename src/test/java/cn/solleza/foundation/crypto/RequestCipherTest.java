package cn.solleza.foundation.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The two ciphers of the request-parameter encryption, used as ParamCipher.sign uses them. */
public class RequestCipherTest {

    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final String DES = "DESede/ECB/PKCS5Padding";

    @Test
    public void desKeyWrappedByRsaDecryptsTheParams() throws Exception {
        KeyPair pair = rsaKeyPair();
        byte[] desKey = DesUtil.generateKey();
        byte[] wrappedKey = RsaUtil.encrypt(desKey, pair.getPublic().getEncoded(), RSA);
        byte[] json = "{\"mobile\":\"13800000000\"}".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = DesUtil.encrypt(json, desKey, DES);

        byte[] unwrappedKey = rsaDecrypt(wrappedKey, pair);
        Cipher des = Cipher.getInstance(DES);
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(unwrappedKey, "DESede"));
        assertArrayEquals(desKey, unwrappedKey);
        assertArrayEquals(json, des.doFinal(encrypted));
    }

    @Test
    public void rsaSplitsLongDataIntoBlocks() throws Exception {
        KeyPair pair = rsaKeyPair();
        byte[] data = new byte[300]; // 117 + 117 + 66 with a 1024-bit key
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        byte[] encrypted = RsaUtil.encrypt(data, pair.getPublic().getEncoded(), RSA);
        assertEquals(3 * 128, encrypted.length);
        assertArrayEquals(data, rsaDecrypt(encrypted, pair));
    }

    private static KeyPair rsaKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static byte[] rsaDecrypt(byte[] encrypted, KeyPair pair) throws Exception {
        Cipher rsa = Cipher.getInstance(RSA);
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < encrypted.length; i += 128) {
            out.write(rsa.doFinal(Arrays.copyOfRange(encrypted, i, i + 128)));
        }
        return out.toByteArray();
    }
}
