// Stand-in for the smart-OTP SDK's sdk.core.cipher.aes.AesCipher (vendor library, no Maven artifact).
// The card's mode and padding are not known: AES/ECB without padding on whole blocks; encryptPadded
// pads with 0x80 00.. (ISO 9797-1 method 2) first.
package sdk.core.cipher.aes;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    public static byte[] encryptPadded(byte[] data, byte[] key) {
        int len = (data.length / 16 + 1) * 16;
        byte[] padded = new byte[len];
        System.arraycopy(data, 0, padded, 0, data.length);
        padded[data.length] = (byte) 0x80;
        return run(Cipher.ENCRYPT_MODE, padded, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        try {
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
