/*
 * Turns a hex string of encrypted 16-byte blocks back into typed characters. setKey must run first
 * to build the KeypadCipher; decode then decrypts each block with the shared static iv and maps
 * its first two bytes to a character from charTables. Any failure, including a missing key, yields
 * an empty string rather than partial text.
 */
package app.keypad;

public class KeypadDecoder {
    private static byte[] iv = new byte[16];
    static final String[] charTables = new String[]{"abcdefghijklmnopqrstuvwxyz", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "1234567890`-=\\[];',./", "!@#$%^&*()~_+|{}:\"<>?", "1234567890"};
    KeyData holder = new KeyData();
    KeypadCipher cipher;

    public KeypadDecoder(String savePath) {
    }

    public static byte[] hexToBytes(String hexStr) {
        int length = hexStr.length();
        byte[] bytes = new byte[(length / 2)];
        // Two hex digits make one byte, high nibble first: "3c" gives (3 << 4) + 12 = 60; an odd
        // length throws on the last charAt.
        for (int i = 0; i < length; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hexStr.charAt(i), 16) << 4) + Character.digit(hexStr.charAt(i + 1), 16));
        }
        return bytes;
    }

    public String decode(String value) {
        if (value == null || value.length() < 32 || value.length() % 32 != 0) {
            return "";
        }
        byte[] bytes = hexToBytes(value);
        byte[] result_bytes = new byte[16];
        // A 64-character value gives two blocks, and so two characters.
        int iterCnt = value.length() / 32;
        String result = "";
        for (int i = 0; i < iterCnt; i++) {
            try {
                System.arraycopy(bytes, i * 16, result_bytes, 0, 16);
                byte[] decrypted = new byte[16];
                this.cipher.decrypt(iv, result_bytes, 16, decrypted);
                // first byte selects the character table, second byte the character in it (both 1-based)
                result = result + charTables[decrypted[0] - 1].charAt(decrypted[1] - 1);
            } catch (Exception ex) {
                return "";
            }
        }
        return result;
    }

    public void setKey(byte[] key) {
        this.holder.data = key;
        this.cipher = new KeypadCipher();
        this.cipher.init(this.holder.data);
    }
}
