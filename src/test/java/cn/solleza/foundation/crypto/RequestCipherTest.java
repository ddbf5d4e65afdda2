package cn.solleza.foundation.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.solleza.foundation.model.NamedValue;

/** ParamCipher's request parameters: timestamp|RSA(DESede key)|DESede(JSON); passwords digested, then RSA. */
@RunWith(RobolectricTestRunner.class)
public class RequestCipherTest {

    /**
     * PKCS#1 v1.5 padding takes 11 bytes per block, so a 1024-bit (128-byte) key encrypts at most
     * 117 plaintext bytes per block.
     */
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    /**
     * The test decrypts with this transformation, so it must match the one ParamCipher encrypts
     * with, or doFinal fails or yields garbage.
     */
    private static final String DES = "DESede/ECB/PKCS5Padding";

    @Test
    public void loginParamsDecryptWithTheMatchingKeys() throws Exception {
        // Two separate pairs, so swapping the uid key and the password key makes decryption fail
        // instead of passing by chance.
        KeyPair uidPair = rsaKeyPair();
        KeyPair pwdPair = rsaKeyPair();
        String cipher = ParamCipher.encrypt("1500", publicKey(uidPair), publicKey(pwdPair), "13800000001", "hb123456");

        // split takes a regex; an unescaped "|" would match the empty string and split between
        // every character.
        String[] parts = cipher.split("\\|");
        assertEquals("1500", parts[0]);
        JSONObject json = decryptParams(parts, uidPair);
        assertEquals("13800000001", json.getString("mobile"));
        // The password is never sent as written: it is digested by SecretEncoder, RSA-encrypted
        // with the password key, and then sits inside the DESede-encrypted JSON.
        assertEquals(SecretEncoder.encode("hb123456"), rsaDecryptBase64(json.getString("cipherLoginPwd"), pwdPair));
    }

    @Test
    public void namedValuesStayPlainUnlessMarkedForEncryption() throws Exception {
        KeyPair uidPair = rsaKeyPair();
        KeyPair pwdPair = rsaKeyPair();
        String cipher = ParamCipher.encrypt("1500", publicKey(uidPair), publicKey(pwdPair),
                Arrays.asList(new NamedValue("uid", "10001", false), new NamedValue("pwd", "654321", true)));

        JSONObject json = decryptParams(cipher.split("\\|"), uidPair);
        assertEquals("10001", json.getString("uid"));
        assertEquals(SecretEncoder.encode("654321"), rsaDecryptBase64(json.getString("pwd"), pwdPair));
    }

    private static String publicKey(KeyPair pair) {
        return Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
    }

    private static JSONObject decryptParams(String[] parts, KeyPair uidPair) throws Exception {
        // parts[1] is the DESede key RSA-encrypted with the uid key; parts[2] is the Base64 DESede
        // ciphertext of the JSON.
        byte[] desKey = rsaDecrypt(Base64.getDecoder().decode(parts[1]), uidPair);
        Cipher des = Cipher.getInstance(DES);
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(desKey, "DESede"));
        return new JSONObject(new String(des.doFinal(Base64.getDecoder().decode(parts[2])), StandardCharsets.UTF_8));
    }

    private static String rsaDecryptBase64(String value, KeyPair pair) throws Exception {
        return new String(rsaDecrypt(Base64.getDecoder().decode(value), pair), StandardCharsets.UTF_8);
    }

    @Test
    public void rsaSplitsLongDataIntoBlocks() throws Exception {
        KeyPair pair = rsaKeyPair();
        byte[] data = new byte[300]; // 117 + 117 + 66 with a 1024-bit key
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        byte[] encrypted = RsaUtil.encrypt(data, pair.getPublic().getEncoded(), RSA);
        // Every RSA block encrypts to the full 128 bytes whatever its input length, so three
        // blocks give 384.
        assertEquals(3 * 128, encrypted.length);
        assertArrayEquals(data, rsaDecrypt(encrypted, pair));
    }

    private static KeyPair rsaKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024 bits fixes the 128-byte block size that rsaDecrypt and the length assertion rely
        // on.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static byte[] rsaDecrypt(byte[] encrypted, KeyPair pair) throws Exception {
        Cipher rsa = Cipher.getInstance(RSA);
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Ciphertext comes in fixed 128-byte blocks, so decrypting one block at a time undoes
        // RsaUtil's chunking.
        for (int i = 0; i < encrypted.length; i += 128) {
            out.write(rsa.doFinal(Arrays.copyOfRange(encrypted, i, i + 128)));
        }
        return out.toByteArray();
    }
}
