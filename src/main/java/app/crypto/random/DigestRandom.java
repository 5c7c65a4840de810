/*
 * Produces pseudo-random bytes by chaining SHA-1. Seed bytes build up as pending digest input, and
 * each output block is the finished hash. After every block, and at the end of every call, a
 * counter and the last block are fed back in. Every other draw method goes through nextBytes.
 */
package app.crypto.random;

import org.bouncycastle.crypto.digests.SHA1Digest;

import java.security.SecureRandom;
import java.util.Random;

public class DigestRandom extends Random {
	private static DigestRandom instance = new DigestRandom();
	private SHA1Digest digest;
	private byte[] digestBuffer;
	private byte[] intBuffer;
	private byte[] longBuffer;
	private long counter = 1L;

	/**
	 * Writes the value little-endian into the shared longBuffer and returns that same array, so
	 * the caller must use it before the next call; 1 becomes 01 00 00 00 00 00 00 00.
	 */
	private byte[] counterToBytes(long counter) {
		for (int i = 0; i != 8; ++i) {
			longBuffer[i] = (byte) counter;
			counter >>>= 8;
		}
		return longBuffer;
	}

	public static DigestRandom getInstance(String algorithm) {
		return new DigestRandom();
	}

	public static DigestRandom getInstance(String algorithm, String provider) {
		return new DigestRandom();
	}

	public DigestRandom() {
		// Random's constructor may call the overridden setSeed(0L) before digest is assigned; the
		// zero check in setSeed makes that call do nothing.
		super(0L);

		this.digest = new SHA1Digest();
		this.digestBuffer = new byte[this.digest.getDigestSize()];
		this.intBuffer = new byte[4];
		this.longBuffer = new byte[8];

		setSeed(System.currentTimeMillis());
		setSeed(new SecureRandom().generateSeed(this.digestBuffer.length));
	}

	public DigestRandom(byte[] inSeed) {
		super(0L);

		this.digest = new SHA1Digest();
		this.digestBuffer = new byte[this.digest.getDigestSize()];
		this.intBuffer = new byte[4];
		this.longBuffer = new byte[8];
		setSeed(inSeed);
	}

	public byte[] generateSeed(int length) {
		byte[] bytes = new byte[length];
		nextBytes(bytes);
		return bytes;
	}

	/**
	 * Draws from the shared static instance, not from this object's state.
	 */
	public byte[] getSeed(int length) {
		byte[] bytes = new byte[length];

		instance.setSeed(System.currentTimeMillis());
		instance.nextBytes(bytes);
		
		return bytes;
	}

	@Override
	protected final int next(int numBits) {
		// Rounds up to whole bytes: numBits 5 draws one byte and keeps its low 5 bits through the
		// mask.
		int numBytes = (numBits + 7) / 8;
		byte[] rndBytes = new byte[numBytes];
		nextBytes(rndBytes);

		int rndVal = 0;

		for (int index = 0; index < numBytes; ++index) {
			rndVal <<= 8;
			rndVal += (rndBytes[index] & 0xFF);
		}

		// a 32-bit shift wraps around, so a full int needs no mask
		if (numBits >= 32)
			return rndVal;
		return rndVal & ((1 << numBits) - 1);
	}

	@Override
	public void nextBytes(byte[] bytes) {
		// Finishing the hash turns all seed and feedback input so far into the first block;
		// doFinal also resets the digest.
		this.digest.doFinal(this.digestBuffer, 0);

		int index = 0;
		int index2 = 0;

		while (index != bytes.length) {
			// Once all 20 bytes are used, the counter and the spent block are hashed into a fresh
			// block, so a 25-byte request takes 20 bytes from one block and 5 from the next.
			if (index2 == this.digestBuffer.length) {
				byte[] counter = counterToBytes(this.counter++);
				this.digest.update(counter, 0, counter.length);
				this.digest.update(this.digestBuffer, 0, this.digestBuffer.length);

				this.digest.doFinal(this.digestBuffer, 0);
				index2 = 0;
			}

			bytes[index++] = this.digestBuffer[index2++];
		}

		// Feeding the counter and last block back in makes the next call start from a different
		// hash even without new seed.
		byte[] counter = counterToBytes(this.counter++);
		this.digest.update(counter, 0, counter.length);
		this.digest.update(this.digestBuffer, 0, this.digestBuffer.length);
	}

	@Override
	public int nextInt() {
		nextBytes(this.intBuffer);

		int val = 0;
		for (int i = 0; i < 4; ++i) {
			val <<= 8;
			val += (this.intBuffer[i] & 0xFF);
		}

		return val;
	}

	@Override
	public void setSeed(long rSeed) {
		if (rSeed != 0L)
			setSeed(counterToBytes(rSeed));
	}

	/**
	 * Seeding only appends to the pending digest input, so it mixes with earlier state rather than
	 * replacing it.
	 */
	public void setSeed(byte[] seed) {
		this.digest.update(seed, 0, seed.length);
	}
}
