// Stand-in for the CodeGuard engine's guard.common.util.ByteStrings (vendor library, no Maven artifact):
// formats a decrypted session key as hex text.
package guard.common.util;

public class ByteStrings {

    public static String format(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
