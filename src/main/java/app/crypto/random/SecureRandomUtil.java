/*
 * Keeps one SP 800-90 hash DRBG on SHA-256, built once when the class is first used and shared by
 * every randomBytes call.
 */
package app.crypto.random;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.prng.SP800SecureRandom;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;
import com.sysavex.motplib.util.LogUtil;

import java.security.SecureRandom;

public class SecureRandomUtil {
	private static SP800SecureRandom random;
	static{
		SP800SecureRandomBuilder bi = new SP800SecureRandomBuilder();
		LogUtil.debug("SP800SecureRandomBuilder Instance Create");

		byte[] nounce = new byte[32];
		LogUtil.debug("nounce byte[] Instance Create");

		SecureRandom sr = new SecureRandom();
		LogUtil.debug("SecureRandom Instance Create");

		sr.nextBytes(nounce);
		LogUtil.debug("nounce call nextByte");

		// A 32-byte nonce from the platform SecureRandom personalizes the generator; false turns
		// prediction resistance off, so it is not reseeded per request.
		random = bi.buildHash(new SHA256Digest(), nounce, false);
		LogUtil.debug("SP800SecureRandom Instance Create");
	}

	public static void randomBytes(byte[] bytes){
		random.nextBytes(bytes);
		LogUtil.debug("SP800SecureRandom call nextBytes");
	}
}
