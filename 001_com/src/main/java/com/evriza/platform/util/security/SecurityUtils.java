package com.evriza.platform.util.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of short secrets (passwords) before they leave the device: AES with a 128-bit key
 * derived from the given key text (its MD5), the result as Base64 text. The same input and key
 * always give the same text.
 */
public class SecurityUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        byte[] encrypted = cipher.doFinal(data.getBytes(UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes(UTF_8));
        return new SecretKeySpec(keyBytes, "AES");
    }
}
