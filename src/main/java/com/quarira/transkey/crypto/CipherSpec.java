/*
 * Abstract base for a cipher configuration that holds a Cipher, a Mac and their two keys, filled
 * in by subclasses through setKeyMaterial, setKeys or deriveKeys. It also offers two static string
 * helpers; Utils calls decode for its preference names and keys.
 */
package com.quarira.transkey.crypto;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class CipherSpec
{
    /**
     * In the shown subclasses, every key-setting method replaces all four fields, and isAvailable
     * replaces only cipher; they stay null until one of these runs.
     */
    protected Cipher cipher;
    protected SecretKeySpec encryptionKey;
    protected SecretKeySpec macKey;
    protected Mac mac;

    // Walks the string from the end, XOR-ing characters alternately with 0x12 and 0x3C.
    public static String decode(String encoded)
    {
        // An empty input returns an empty string and null throws; the last character always gets
        // 0x12 and the others alternate going backwards, so index 0 gets 0x3C for even lengths and
        // 0x12 for odd. Because XOR undoes itself, decoding a decoded string returns the input.
        char[] chars = new char[encoded.length()];
        int i = encoded.length() - 1;
        while (i >= 0)
        {
            int j = i - 1;
            chars[i] = ((char)(encoded.charAt(i) ^ 0x12));
            if (j < 0)
                break;
            i = j - 1;
            chars[j] = ((char)(0x3C ^ encoded.charAt(j)));
        }
        return new String(chars);
    }

    // The keypad's hidden-string decoder: returns what it is given.
    public static String decodeString(String encoded)
    {
        return encoded;
    }

    public abstract String getAlgorithmName();

    public abstract int getIterations();

    public abstract int getKeyLength();

    public abstract boolean isAvailable();

    public abstract CipherSpec newInstance();

    public abstract void setKeyMaterial(byte[] keyMaterial)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException;

    public abstract void setKeys(SecretKeySpec encryptionKey, SecretKeySpec macKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException;

    /**
     * In the shown subclasses n is an exponent below 32 or a direct round count from 64 up; other
     * values throw IllegalArgumentException.
     */
    public abstract void deriveKeys(String password, int n)
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException, GeneralSecurityException;

}
