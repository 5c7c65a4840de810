package com.tms.sdk.internal.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Encrypts text for the API's "d" field and for keys at rest; CipherUtil.decrypt reverses it.
 */
public class CipherEncoder {

    /** Returns the Base64 cipher text, or null when s can't be encrypted under key. */
    public static String encode(String s, String key) {
        try {
            byte[] enc = CipherUtil.cipher(Cipher.ENCRYPT_MODE, key).doFinal(s.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(enc, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
