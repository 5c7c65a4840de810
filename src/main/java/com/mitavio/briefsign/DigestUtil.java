/*
 * Hashes text or bytes with SHA-1 or SHA-256, returning 20 or 32 bytes respectively. Null input or
 * a missing algorithm throws WKKException instead of returning null.
 */
package com.mitavio.briefsign;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static byte[] sha1(String text) throws WKKException {
        if (text == null)
            throw new WKKException("Invalid input");
        // getBytes() uses the platform default charset, so the same text can hash differently
        // where that charset differs.
        return sha1(text.getBytes());
    }

    public static byte[] sha1(byte[] source) throws WKKException {
        if (source == null)
            throw new WKKException("Invalid input");

        try {
            // NoSuchAlgorithmException is converted into WKKException, so callers handle a single
            // exception type.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            return md.digest(source);
        } catch (NoSuchAlgorithmException e) {
            throw new WKKException("SHA1 Fail");
        }
    }

    public static byte[] sha256(String text) throws WKKException {
        if (text == null)
            throw new WKKException("Invalid input");
        return sha256(text.getBytes());
    }

    public static byte[] sha256(byte[] source) throws WKKException {
        if (source == null)
            throw new WKKException("Invalid input");

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(source);
        } catch (NoSuchAlgorithmException e) {
            throw new WKKException("SHA-256 Fail");
        }
    }

}
