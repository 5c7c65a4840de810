/*
 * Common contract for the RSA and ECDSA signers: create a key pair, export its public key, sign
 * and verify.
 */
package app.otp2;

import java.security.KeyPair;
import java.security.PublicKey;

public interface KeySigner {
	public KeyPair 	generateKey(String userID);
	public byte[] 	getPublicKey(KeyPair keys);
	public byte[] 	sign(KeyPair keys, byte[] digest);
	public boolean	verify(PublicKey publicKey, byte[] digest, byte[] signature);
}
