// Stand-in for the smart-OTP SDK's sdk.core.cipher.des.DesCipher (vendor library, no Maven artifact).
// The card's mode and padding are not known: DES (8-byte key) or two/three-key triple DES, ECB without
// padding on whole blocks; encryptPadded pads with 0x80 00.. (ISO 9797-1 method 2) first.
package sdk.core.cipher.des;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    public static byte[] encryptPadded(byte[] data, byte[] key) {
        int len = (data.length / 8 + 1) * 8;
        byte[] padded = new byte[len];
        System.arraycopy(data, 0, padded, 0, data.length);
        padded[data.length] = (byte) 0x80;
        return run(Cipher.ENCRYPT_MODE, padded, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        try {
        if (key.length == 8) {
            Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(key, "DES"));
            return c.doFinal(data);
        }
        byte[] k = new byte[24];
        System.arraycopy(key, 0, k, 0, 16);
        System.arraycopy(key, key.length == 16 ? 0 : 16, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
