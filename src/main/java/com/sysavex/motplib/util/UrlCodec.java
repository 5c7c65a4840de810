/*
 * URL-encodes and URL-decodes in the form-encoding style. A string is first converted to bytes in
 * a chosen charset; each byte outside letters, digits and "-_.*" becomes %XX in uppercase hex, and
 * a space becomes '+'. Decoding reverses both rules. The String methods delegate to encodeBytes
 * and decodeBytes. An unsupported charset falls back to the platform default rather than failing,
 * while a malformed escape raises DecoderException.
 */
package com.sysavex.motplib.util;

import java.io.ByteArrayOutputStream;

/**
 * URL-encoding codec; string conversions default to the euc-kr charset.
*/
public class UrlCodec {

	/**
	 * Indexed by a nibble from 0 to 15; the digits are uppercase, so byte 0xB0 is written as "B0".
	 */
	private static final char[] HEX_DIGITS = new char[] {
	  '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
	
    public static final String defaultCharset() {
        return "euc-kr";
    }


    public static final String decode(String s) throws DecoderException {
        if (s == null) {
            return null;
        }
        return decode(s, defaultCharset());
    }


    /**
     * The input is turned into bytes with the platform default charset before unescaping, and only
     * the unescaped bytes are read in charset; if the charset name is rejected, the exception is
     * swallowed and the platform default is used instead.
     */
    public static final String decode(String s, String charset) throws DecoderException {
        if (s == null) {
            return null;
        }

        byte[] bytes = decodeBytes(s.getBytes());

        try {
            return new String(bytes, charset);
        } catch (Exception e) {

        }
        return new String(bytes);
    }


    public static final byte[] decode(byte[] bytes) throws DecoderException {
        return decodeBytes(bytes);
    }



    public static final String encode(String s) {
        if (s == null) {
            return null;
        }
        return encode(s, defaultCharset());
    }


    /**
     * An unsupported charset falls back to the platform default bytes; the encoded output contains
     * only ASCII, so turning it back into a String keeps it intact.
     */
    public static final String encode(String s, String charset) {
        if (s == null) {
            return null;
        }
        byte[] bytes;

        try {
            bytes = s.getBytes(charset);
        } catch (Exception e) {
            bytes = s.getBytes();
        }

        return new String(encode(bytes));
    }



    /**
     * Space is counted as unreserved only so that encodeBytes can emit it as '+'; '~' is not in
     * the set and is escaped.
     */
    private static final boolean isUnreserved(int c) {
        if (c >= 'a' && c <= 'z') return true;
        if (c >= 'A' && c <= 'Z') return true;
        if (c >= '0' && c <= '9') return true;

        if (c == '-') return true;
        if (c == '_') return true;
        if (c == '.') return true;
        if (c == '*') return true;

        if (c == ' ') return true;

        return false;
    }

    /**
     * Encodes byte array with URL-encoding.
     *
     * @param bytes  byte array needs to be encoded.
     * @return encoded byte array.
     */
    public static final byte[] encode(byte[] bytes) {
        return encodeBytes(bytes);
    }


    /**
     * Encode byte array.
     *
     * @param bytes byte array needs to be encoded.
     * @return encoded byte array.
     */
    public static final byte[] encodeBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        for (int i = 0; i < bytes.length; i++) {

            int chr = bytes[i];

            // Java bytes are signed, so adding 256 maps, for example, -80 (0xB0) to 176, and the
            // check and hex lookup then see values from 0 to 255.
            if (chr < 0) {
                chr += 256;
            }

            if (isUnreserved(chr)) {
                if (chr == ' ') {
                    chr = '+';
                }

                buffer.write(chr);
            } else {
 
                // For example, "a b~" encodes as "a+b%7E", and the byte 0xB0 as "%B0".
                buffer.write((int) '%');
                buffer.write((int) HEX_DIGITS[((chr & 0xF0)) >> 4]);
                buffer.write((int) HEX_DIGITS[(chr & 0x0F)]);
            }
        }

        return buffer.toByteArray();
    }


    /**
     * '+' becomes a space, "%XX" becomes one byte from two hex digits of either case, and every
     * other byte is copied unchanged; for example, "%7e" gives 7·16 + 14 = 126.
     */
    public static final byte[] decodeBytes(byte[] bytes) throws DecoderException {
        if (bytes == null) {
            return null;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        for (int i = 0; i < bytes.length; i++) {

            int chr = bytes[i];

            if (chr == '+') {
                buffer.write((int) ' ');
            } else if (chr == '%') {
                // Steps over the two hex digits; a '%' followed by fewer than two bytes, such as
                // input ending in "%4", runs past the array and is reported as a DecoderException.
                i++;
                try {
                    int xx = Character.digit((char) bytes[i], 16);
                    i++;

                    int yy = Character.digit((char) bytes[i], 16);
                    // Character.digit returns -1 for a character that is not a hex digit, for
                    // example in "%G1".
                    if (xx == -1 || yy == -1) {
                        throw new DecoderException("Invalid URL encoding");
                    }
                    // The value lies between 0 and 255, and write keeps its low 8 bits.
                    buffer.write((char) ((xx << 4) + yy));

                } catch (ArrayIndexOutOfBoundsException e) {

                    throw new DecoderException("Invalid URL encoding");

                }
            } else {
                buffer.write(chr);
            }
        }

        return buffer.toByteArray();
    }
}
