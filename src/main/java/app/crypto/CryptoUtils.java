/*
 * Static helpers for AES in CBC mode, for 16-byte keys cut from SHA-512 digests, and for hex
 * output. deriveFixedKey, deriveKey and hash16 each return the first 16 bytes of a SHA-512 digest.
 * encrypt appends pad bytes whose value is the pad length, and decrypt and decryptBlocks strip
 * that padding after deciphering, returning null when it does not check out. Each cipher call
 * builds a fresh CBCBlockCipher, so no chaining state carries over between calls.
 */
package app.crypto;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;

public class CryptoUtils {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static byte[] deriveFixedKey() {
        HashWrapper h1 = new HashWrapper();
        byte[] key = new byte[16];
        byte[] fixedkeyOrigin = "INITECH MOTP KEYEXCHANGE USING SYMETRICKEY Computation".getBytes();
        h1.update(fixedkeyOrigin, 0, fixedkeyOrigin.length);
        System.arraycopy(h1.finish(), 0, key, 0, 16);
        return key;
    }

    /**
     * Hashes the fixed label followed by appKeyOrigin, so the same input always gives the same
     * 16-byte key.
     */
    public static byte[] deriveKey(byte[] appKeyOrigin) {
        HashWrapper h1 = new HashWrapper();
        byte[] key = new byte[16];
        byte[] keyOrigin = "INITECH MOTP OTPKeyGeneration Computation".getBytes();
        h1.update(keyOrigin, 0, keyOrigin.length);
        h1.update(appKeyOrigin, 0, appKeyOrigin.length);
        System.arraycopy(h1.finish(), 0, key, 0, 16);
        return key;
    }

    /**
     * Works like decrypt, but also requires plaintext bytes 26 to 28 to equal the final pad byte,
     * so input shorter than 29 bytes throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] decryptBlocks(byte[] keyBytes, byte[] blockBytes) {
        BlockCipher cipher = new org.bouncycastle.crypto.modes.CBCBlockCipher(new org.bouncycastle.crypto.engines.AESEngine());
        cipher.init(false, new org.bouncycastle.crypto.params.KeyParameter(keyBytes));
        byte[] okBytes = new byte[blockBytes.length];
        byte[] blockBuffer = new byte[cipher.getBlockSize()];
        // Walks whole 16-byte blocks at offset length minus remaining; a trailing partial block is
        // skipped, and its slots in okBytes stay zero.
        for (int remaining = blockBytes.length; remaining >= cipher.getBlockSize(); remaining -= cipher.getBlockSize()) {
            System.arraycopy(blockBytes, blockBytes.length - remaining, blockBuffer, 0, cipher.getBlockSize());
            cipher.processBlock(blockBuffer, 0, okBytes, blockBytes.length - remaining);
        }
        byte padVal = okBytes[okBytes.length - 1];
        if (okBytes[26] != padVal || okBytes[27] != padVal || okBytes[28] != padVal) {
            return null;
        }
        // A pad value above the block size cannot come from encrypt, which always writes a value
        // from 1 to 16.
        if (padVal > cipher.getBlockSize()) {
            return null;
        }
        for (int i = 0; i < padVal; i++) {
            if (okBytes[(okBytes.length - 1) - i] != padVal) {
                return null;
            }
        }
        // Example: 32 plaintext bytes ending in four 0x04 bytes give a 28-byte result.
        byte[] result = new byte[(okBytes.length - padVal)];
        System.arraycopy(okBytes, 0, result, 0, result.length);
        return result;
    }

    public static void reserved() throws DataLengthException, IllegalStateException, InvalidCipherTextException {
    }

    public static byte[] decrypt(byte[] key, byte[] encryptedData) {
        BlockCipher cipher = new org.bouncycastle.crypto.modes.CBCBlockCipher(new org.bouncycastle.crypto.engines.AESEngine());
        cipher.init(false, new org.bouncycastle.crypto.params.KeyParameter(key));
        byte[] okBytes = new byte[encryptedData.length];
        byte[] blockBuffer = new byte[cipher.getBlockSize()];
        for (int remaining = encryptedData.length; remaining >= cipher.getBlockSize(); remaining -= cipher.getBlockSize()) {
            System.arraycopy(encryptedData, encryptedData.length - remaining, blockBuffer, 0, cipher.getBlockSize());
            cipher.processBlock(blockBuffer, 0, okBytes, encryptedData.length - remaining);
        }
        // Empty input throws here, because okBytes has no last byte.
        byte padVal = okBytes[okBytes.length - 1];
        if (padVal > cipher.getBlockSize()) {
            return null;
        }
        for (int i = 0; i < padVal; i++) {
            if (okBytes[(okBytes.length - 1) - i] != padVal) {
                return null;
            }
        }
        byte[] result = new byte[(okBytes.length - padVal)];
        System.arraycopy(okBytes, 0, result, 0, result.length);
        return result;
    }

    /**
     * Example: byte 0x3C becomes '3' then 'c'; the output is always lowercase and twice the input
     * length.
     */
    public static char[] toHex(byte[] data) {
        int len = data.length;
        char[] out = new char[(len << 1)];
        int pos = 0;
        for (int j = 0; j < len; j++) {
            int lowPos = pos + 1;
            out[pos] = HEX_DIGITS[(data[j] & 240) >>> 4];
            pos = lowPos + 1;
            out[lowPos] = HEX_DIGITS[data[j] & 15];
        }
        return out;
    }

    /**
     * Uses the same truncation as the key derivations but adds no label, so the result is a plain
     * 16-byte SHA-512 prefix.
     */
    public static byte[] hash16(byte[] in) {
        HashWrapper hash = new HashWrapper();
        byte[] result = new byte[16];
        hash.update(in, 0, in.length);
        System.arraycopy(hash.finish(), 0, result, 0, 16);
        return result;
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        BlockCipher cipher = new org.bouncycastle.crypto.modes.CBCBlockCipher(new org.bouncycastle.crypto.engines.AESEngine());
        cipher.init(true, new org.bouncycastle.crypto.params.KeyParameter(key));
        // Pad is always 1 to 16, never 0: a 20-byte input gets 12 pad bytes and a 32-byte output,
        // and a 16-byte input gets a whole extra block of value 16.
        int pad = cipher.getBlockSize() - (data.length % cipher.getBlockSize());
        byte[] okBytes = new byte[(data.length + pad)];
        byte[] blockBuffer = new byte[cipher.getBlockSize()];
        int remaining = data.length;
        while (remaining >= cipher.getBlockSize()) {
            System.arraycopy(data, data.length - remaining, blockBuffer, 0, cipher.getBlockSize());
            cipher.processBlock(blockBuffer, 0, okBytes, data.length - remaining);
            remaining -= cipher.getBlockSize();
        }
        // The tail bytes plus the pad fill exactly one block, which is encrypted at the offset
        // just after the full blocks.
        System.arraycopy(data, data.length - remaining, blockBuffer, 0, remaining);
        for (int i = 0; i < pad; i++) {
            blockBuffer[remaining + i] = (byte) pad;
        }
        cipher.processBlock(blockBuffer, 0, okBytes, data.length - remaining);
        return okBytes;
    }
}
