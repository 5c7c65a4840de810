// Stand-in for com.quarira.transkey.cmvp.TransKeyCMVP, the keypad vendor's native validated
// (CMVP) crypto module, which no registry serves. SEED comes from BouncyCastle; InitModule runs
// the SEED known-answer test (RFC 4269) and reports 1 only when it passes.
package com.quarira.transkey.cmvp;

import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import android.content.Context;

public class TransKeyCMVP {

	private static final byte[] KAT_PLAIN = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
	private static final byte[] KAT_CIPHER = { (byte) 0x5E, (byte) 0xBA, (byte) 0xC6, (byte) 0xE0, (byte) 0x05,
	        (byte) 0x4E, (byte) 0x16, (byte) 0x68, (byte) 0x19, (byte) 0xAF, (byte) 0xF1, (byte) 0xCC, (byte) 0x6D,
	        (byte) 0x34, (byte) 0x6C, (byte) 0xDB };

	private final SecureRandom random = new SecureRandom();

	public String getRootPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	public int InitModule(String rootPath) {
		byte[] out = process(true, KAT_PLAIN, 16, new byte[16], 16);
		byte[] back = process(false, out, 16, new byte[16], 16);
		return Arrays.equals(out, KAT_CIPHER) && Arrays.equals(back, KAT_PLAIN) ? 1 : 0;
	}

	public byte[] GenerateSeedKey() {
		return getRandom(16);
	}

	public byte[] getRandom(int length) {
		byte[] out = new byte[length];
		random.nextBytes(out);
		return out;
	}

	/** Each whole block on its own (cipherMode is the module's; blocks are never chained here). */
	public byte[] encryptData(byte[] data, int dataSize, int cipherMode, byte[] key, int blockSize) {
		return process(true, data, dataSize, key, blockSize);
	}

	public byte[] decryptData(byte[] data, int dataSize, int cipherMode, byte[] key, int blockSize) {
		return process(false, data, dataSize, key, blockSize);
	}

	private static byte[] process(boolean encrypt, byte[] data, int dataSize, byte[] key, int blockSize) {
		SEEDEngine engine = new SEEDEngine();
		engine.init(encrypt, new KeyParameter(key, 0, 16));
		byte[] out = new byte[dataSize];
		for (int off = 0; off + blockSize <= dataSize; off += blockSize) {
			engine.processBlock(data, off, out, off);
		}
		return out;
	}
}
