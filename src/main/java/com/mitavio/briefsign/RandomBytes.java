/*
 * Returns size bytes from a new SecureRandom; a negative size throws NegativeArraySizeException.
 */
package com.mitavio.briefsign;

import java.security.SecureRandom;

public class RandomBytes {
    public static byte[] getRandom(int size) {
        byte[] bytes = new byte[size];
        SecureRandom rnd = new SecureRandom();
        rnd.nextBytes(bytes);
        return bytes;
    }
}
