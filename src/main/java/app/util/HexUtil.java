package app.util;

import java.math.BigInteger;

public class HexUtil {

    /**
     * Hex 를 Hex(Unsigned Byte) 으로 변환.
     *
     */
    public static byte[] toHexBytes(final String hex) {
        // The "10" prefix keeps leading zero digits; its first byte is dropped below
        BigInteger bigint = new BigInteger("10" + hex, 16);
        // Example: "00ff" becomes 0x1000ff, giving {10, 00, ff}. Dropping the first byte keeps the
        // leading 00. Even-length input keeps the prefix in exactly that one byte.
        byte[] array = bigint.toByteArray();
        byte[] tmp = new byte[array.length - 1];
        System.arraycopy(array, 1, tmp, 0, tmp.length);
        array = tmp;
        return array;
    }

    /**
     * Byte Array 를 Hex 스트링으로 변환.
     *
     */
    public static String toHexString(final byte[] array) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < array.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) keeps the low two; for
            // example, 0x0a gives "10a", then "0a".
            buffer.append(Integer.toString((array[i] & 0xff) + 0x100, 16)
                    .substring(1));
        }
        String hex = buffer.toString();

        if (hex.length() % 2 != 0)
            return "0" + hex;
        return hex;
    }


}
