package com.tms.sdk.internal.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5 under the SDK's text keys: the key's first 16 UTF-8 bytes (zero-padded) are the
 * key and the IV; the cipher text travels as Base64.
 */
public class CipherUtil {

    static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return cipher;
    }

    /** Returns the plain text, "" for empty input, or null when s can't be decrypted under key. */
    public static String decrypt(String s, String key) {
        if (s == null || s.length() == 0) {
            return "";
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(s, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
