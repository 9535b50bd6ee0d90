/*
 * AES text encryption with one built-in key and Base64 output. Encryption failures throw, while
 * decryption failures return null, so callers must check the result.
 */
package com.zalvidex.www.hotupdate.util.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求/返回数据的AES加解密，客户端与服务端共用同一个key
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final SecretKeySpec KEY = new SecretKeySpec("kovliUpdateKey16".getBytes(UTF_8), "AES");

    /**
     * @return Base64字符串（带换行）
     */
    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            // PKCS5 padding rounds up to 16-byte blocks: "{}" becomes 16 bytes, 24 Base64
            // characters; DEFAULT adds a line break.
            return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF_8)), Base64.DEFAULT);
        } catch (Exception e) {
            throw new IllegalStateException("AES加密失败", e);
        }
    }

    /**
     * @return 解密后的字符串，无法解密时返回null
     */
    public static String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            // Bad Base64, bad padding or text from another key all end in the catch below.
            return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
