/*
 * One key is kept across calls, and output is written into the caller's buffer at the same offsets
 * as the input.
 */
package app.keypad;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SEED-CBC over whole 16-byte blocks for KeypadDecoder: init takes the key, decrypt the IV.
 */
public class KeypadCipher {
    private byte[] key;

    public void init(byte[] key) {
        this.key = key;
    }

    public void decrypt(byte[] iv, byte[] in, int len, byte[] out) {
        // A new cipher per call restarts the chain at the given IV.
        CBCBlockCipher cbc = (CBCBlockCipher) CBCBlockCipher.newInstance(new SEEDEngine());
        cbc.init(false, new ParametersWithIV(new KeyParameter(key), iv));
        // Bytes after the last full block stay untouched in out, so a len of 40 decrypts 32 bytes.
        for (int off = 0; off + 16 <= len; off += 16) {
            cbc.processBlock(in, off, out, off);
        }
    }
}
