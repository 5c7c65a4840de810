package app.crypto;

public class PaddedCipher {
    private byte[] pad(byte[] data) {
        int length = data.length;
        int i = 8 - (length % 8);
        byte[] padded = new byte[(length + i)];
        System.arraycopy(data, 0, padded, 0, length);
        int i2 = 0;
        while (i2 < i) {
            padded[i2 + length] = (byte) i;
            i2++;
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
