/*
 * Packs request parameters into one string of the form timestamp|key|payload. Each call makes a
 * fresh triple-DES key with DesUtil, RSA-encrypts it with the first Base64 public key through
 * RsaUtil, and puts it Base64-encoded in the middle field. Secret values pass through
 * SecretEncoder, are RSA-encrypted with the second public key and Base64-encoded, and then go into
 * a JSON object. The whole JSON text is triple-DES encrypted with that same fresh key and
 * Base64-encoded as the last field. The overloads share this sequence and differ only in how the
 * JSON is filled.
 */
package cn.solleza.foundation.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import cn.solleza.foundation.model.NamedValue;

public class ParamCipher {
    /**
     * 生成登录参数密文,格式: currentTimestamp|RSA加密后的DES密钥|DES加密后的JSON参数
     */
    public static String encrypt(String currentTimestamp, String loginUidPublicKey, String passwordPubkeyKey,
                              String mobile, String password) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Passing null for vcode, seqNo and uid makes the full overload leave those three keys out
        // of the JSON.
        return encrypt(currentTimestamp, loginUidPublicKey, passwordPubkeyKey, mobile, password, null, null, null);
    }

    public static String encrypt(String currentTimestamp, String loginUidPublicKey, String passwordPubkeyKey,
                              String mobile, String password, String vcode,
                              String seqNo, String uid) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // A new key per call means each result carries its own key in the middle field; the same
        // bytes encrypt the JSON further down, so they must not be regenerated between the two
        // uses.
        final byte[] desKeyBytes = DesUtil.generateKey();
        // Both public keys arrive as Base64 text and are decoded to X.509 key bytes before RsaUtil
        // loads them.
        final byte[] encryptedDesKey = RsaUtil.encrypt(desKeyBytes, Base64Util.decode(loginUidPublicKey.getBytes()),
                "RSA/ECB/PKCS1Padding");
        final byte[] encodeBase64EncryptedDesKeyBytes = Base64Util.encode(encryptedDesKey);
        final String encryptDesKey = new String(encodeBase64EncryptedDesKeyBytes, "utf-8");
        final String password2 = SecretEncoder.encode(password);
        final byte[] passwordPubkeyKeyLoad = password2.getBytes();
        final byte[] encryptedCipherLoginPwd = RsaUtil.encrypt(passwordPubkeyKeyLoad,
                Base64Util.decode(passwordPubkeyKey.getBytes()), "RSA/ECB/PKCS1Padding");
        final byte[] base64EncryptedMixedAttrs = Base64Util.encode(encryptedCipherLoginPwd);
        final String encryptedMixedAttrs = new String(base64EncryptedMixedAttrs, "utf-8");
        final JSONObject tempJson = new JSONObject(); // 临时的JSON
        tempJson.put("mobile", mobile);
        tempJson.put("cipherLoginPwd", encryptedMixedAttrs);
        // Optional fields are added only when non-empty, so null and empty values both leave the
        // key out.
        if (!StringUtils.isEmpty(vcode)) {
            tempJson.put("vcode", vcode);
        }
        if (!StringUtils.isEmpty(uid)) {
            tempJson.put("uid", uid);
        }
        if (!StringUtils.isEmpty(seqNo)) {
            tempJson.put("seqNo", seqNo);
        }
        // getBytes() uses the platform default charset, so the encoding of non-ASCII values in the
        // JSON depends on it.
        byte[] tempJsonDate = tempJson.toString().getBytes(); // Des加密中,json原文
        // desKeyBytes goes through DesUtil.toKey, so it must hold at least 24 bytes, which the
        // 192-bit generateKey output does.
        byte[] encodeBase64MixedJsonDate = DesUtil.encrypt(tempJsonDate, desKeyBytes, // 使用DES密钥加密
                "DESede/ECB/PKCS5Padding");
        final String encryptMixedAttrs = new String(Base64Util.encode(encodeBase64MixedJsonDate), "utf-8");
        final StringBuilder sb = new StringBuilder();
        sb.append(currentTimestamp).append("|").append(encryptDesKey).append("|").append(encryptMixedAttrs);
        return sb.toString();
    }


    /**
     * 按同样格式加密参数列表,需加密的值先用RSA公钥加密
     */
    public static String encrypt(String currentTimestamp, String loginUidPublicKey,
                                 String passwordPubkeyKey, List<NamedValue> pairs) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        final byte[] desKeyBytes = DesUtil.generateKey();
        final byte[] encryptedDesKey = RsaUtil.encrypt(desKeyBytes, Base64Util.decode(loginUidPublicKey.getBytes()),
                "RSA/ECB/PKCS1Padding");
        final byte[] encodeBase64EncryptedDesKeyBytes = Base64Util.encode(encryptedDesKey);
        final String encryptDesKey = new String(encodeBase64EncryptedDesKeyBytes, "utf-8");

        final JSONObject tempJson = new JSONObject(); // 临时的JSON

        // Pairs whose enabled flag is false go in as their raw value; enabled ones are encoded and
        // RSA-encrypted. With org.json a later pair with the same key replaces the earlier one,
        // and an empty list yields an empty JSON object.
        for (NamedValue pair : pairs) {
            if (!pair.enabled) {
                tempJson.put(pair.key, pair.value);
            } else {
                // The value is read through toString(), so any type can be protected; the Base64
                // ciphertext then replaces it as a string.
                String simpleVal = SecretEncoder.encode(pair.value.toString());
                byte[] dis = simpleVal.getBytes();
                byte[] bites = RsaUtil.encrypt(dis, Base64Util.decode(passwordPubkeyKey.getBytes()), "RSA/ECB/PKCS1Padding");
                String putString = new String(Base64Util.encode(bites), "utf-8");
                tempJson.put(pair.key, putString);
            }
        }

        byte[] tempJsonDate = tempJson.toString().getBytes(); // Des加密中,json原文

        byte[] encodeBase64MixedJsonDate = DesUtil.encrypt(tempJsonDate, desKeyBytes, // 使用DES密钥加密
                "DESede/ECB/PKCS5Padding");

        final String encryptMixedAttrs = new String(Base64Util.encode(encodeBase64MixedJsonDate), "utf-8");

        final StringBuilder sb = new StringBuilder();

        sb.append(currentTimestamp).append("|").append(encryptDesKey).append("|").append(encryptMixedAttrs);
        return sb.toString();
    }
}
