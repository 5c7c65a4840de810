package com.mitavio.briefsign;

/**
 * Raised by the brief-sign helpers (digests, PKCS#1 signing) when input or algorithm fails.
 */
public class WKKException extends Exception {

    public WKKException(String message) {
        super(message);
    }
}
