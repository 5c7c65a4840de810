package app.crypto.random;

import com.sysavex.bouncycastle.crypto.g.e_2;
import com.sysavex.bouncycastle.crypto.prng.SP800SecureRandom;
import com.sysavex.bouncycastle.crypto.prng.SP800SecureRandomBuilder;
import com.sysavex.motplib.util.LogUtil;

import java.security.SecureRandom;

/**
 * One shared SP800 hash DRBG, built once when the class loads.
 */
public class SecureRandomUtil {
	private static SP800SecureRandom random;
	static{
		SP800SecureRandomBuilder bi = new SP800SecureRandomBuilder();
		LogUtil.debug("SP800SecureRandomBuilder Instance Create");

		// 32 bytes from the platform SecureRandom serve as the DRBG nonce.
		byte[] nounce = new byte[32];
		LogUtil.debug("nounce byte[] Instance Create");

		SecureRandom sr = new SecureRandom();
		LogUtil.debug("SecureRandom Instance Create");

		sr.nextBytes(nounce);
		LogUtil.debug("nounce call nextByte");

		// false turns off prediction resistance, so the generator does not reseed on every
		// request.
		random = bi.buildHash(new e_2(), nounce, false);
		LogUtil.debug("SP800SecureRandom Instance Create");
	}

	public static void randomBytes(byte[] bytes){
		random.nextBytes(bytes);
		LogUtil.debug("SP800SecureRandom call nextBytes");
	}
}
