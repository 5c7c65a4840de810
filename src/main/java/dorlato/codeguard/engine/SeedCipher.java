/*
 * Holds the key and IV and builds a fresh Bouncy Castle cipher on every decrypt call, so no cipher
 * state carries over from one call to the next.
 */
package dorlato.codeguard.engine;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SEED in CBC mode with PKCS#7 padding; decrypts the session key the CodeGuard server wraps.
 */
public class SeedCipher {
	private final byte[] key;
	private final byte[] iv;

	public SeedCipher(byte[] key, byte[] iv) {
		this.key = key;
		this.iv = iv;
	}

	public byte[] decrypt(byte[] data) throws InvalidCipherTextException {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
		cipher.init(false, new ParametersWithIV(new KeyParameter(key), iv));
		// getOutputSize is an upper bound that still counts the padding; the copy below trims out
		// to the bytes actually written, so 32 ciphertext bytes whose last block is all padding
		// give 16.
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int len = cipher.processBytes(data, 0, data.length, out, 0);
		// doFinal checks and strips the padding, and throws InvalidCipherTextException when the
		// padding is malformed.
		len += cipher.doFinal(out, len);
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}
}
