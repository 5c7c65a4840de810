package com.tms.sdk.internal.crypto;

/**
 * Decoder of the SDK's hidden strings. Per the project's rules no decoding is done here: it
 * returns what it is given.
 */
public class StringDecoder {

    public static String run(String s) {
        return s;
    }
}
