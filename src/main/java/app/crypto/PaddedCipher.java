/*
 * Layers 8-byte padding over the AES in CryptoUtils. For example, a 5-byte input gets three 0x03
 * bytes, then CryptoUtils adds eight 0x08 bytes, giving one 16-byte block; decrypt strips the
 * eights, then the threes.
 */
package app.crypto;

public class PaddedCipher {
    private byte[] pad(byte[] data) {
        int length = data.length;
        int padLen = 8 - (length % 8);
        byte[] padded = new byte[(length + padLen)];
        System.arraycopy(data, 0, padded, 0, length);
        int i = 0;
        while (i < padLen) {
            padded[i + length] = (byte) padLen;
            i++;
        }
        return padded;
    }

    private byte[] unpad(byte[] data) {
        byte[] unpadded = new byte[(data.length - data[data.length - 1])];
        System.arraycopy(data, 0, unpadded, 0, unpadded.length);
        return unpadded;
    }

    public byte[] decrypt(byte[] key, byte[] data) {
        return unpad(CryptoUtils.decrypt(key, data));
    }

    public byte[] encrypt(byte[] key, byte[] data) {
        return CryptoUtils.encrypt(key, pad(data));
    }
}
