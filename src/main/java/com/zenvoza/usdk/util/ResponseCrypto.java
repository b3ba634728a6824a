package com.zenvoza.usdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The USDK server's response encoding: AES (ECB, PKCS5 padding) of the UTF-8 text, in Base64.
 */
public class ResponseCrypto {
    /**
     * Its UTF-8 bytes are the AES key, so their count must be 16, 24 or 32.
     */
    public static final String KEY = "usdk-resp-key-16";

    public static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Malformed Base64, a wrong key or bad padding all throw; callers catch these.
        byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
