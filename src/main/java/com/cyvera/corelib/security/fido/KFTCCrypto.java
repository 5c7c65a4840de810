/*
 * Static helpers for the link. makeSymKey cuts a SHA-256 digest to a key length, getRandom fills
 * bytes from SecureRandom, aesEncrypt runs AES-CBC with a given key and IV, and hexEncode writes
 * bytes as lowercase hex. Exceptions from the crypto calls are wrapped in KFTCException.
 */
package com.cyvera.corelib.security.fido;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypto helpers of the KFTC link: key derivation, random bytes, AES-CBC and hex.
 */
public class KFTCCrypto {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** The first len bytes (at most 32) of SHA-256(seed). */
    public static byte[] makeSymKey(byte[] seed, int len) throws KFTCException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed);
            byte[] key = new byte[len];
            // A len above 32 makes arraycopy throw, and the catch turns that into a KFTCException.
            System.arraycopy(digest, 0, key, 0, len);
            return key;
        } catch (Exception e) {
            throw new KFTCException("key derivation failed", e);
        }
    }

    public static byte[] getRandom(int len) {
        byte[] out = new byte[len];
        new SecureRandom().nextBytes(out);
        return out;
    }

    /** AES/CBC/PKCS5Padding. */
    public static byte[] aesEncrypt(byte[] key, byte[] iv, byte[] data) throws KFTCException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES needs a 16, 24 or 32-byte key and a 16-byte IV; other sizes make init throw,
            // which ends in a KFTCException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new KFTCException("AES encryption failed", e);
        }
    }

    public static String hexEncode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask removes the sign extension of the shift: byte 0xA5 (-91) shifted gives
            // 0xFFFFFFFA, masked to 0x0A, so it encodes as "a5".
            out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }
}
