/*
 * Creates P-256 elliptic-curve key pairs and signs and verifies data with SHA256withECDSA through
 * the KeySigner interface. isSupport checks that the AndroidOpenSSL provider offers an EC key pair
 * generator. generateKey and sign request that provider by name, whereas verify lets the platform
 * choose any provider with the signature algorithm. Failures caught here are logged and turned
 * into a null or false result.
 */
package app.otp2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import app.util.Logger;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;

public class EcdsaSigner implements KeySigner {

	private static String keyAlgorithm			= "EC";
	private static String signatureAlgorithm	= "SHA256withECDSA";
	private static String provider				= "AndroidOpenSSL";

    @TargetApi(Build.VERSION_CODES.DONUT)
    public static boolean isSupport() {
		// Scans every service of every installed provider. The break leaves only the inner loop,
		// so the remaining providers are still scanned, though the result cannot change back to
		// false.
		boolean bSupport	= false;
		Provider[] list		= Security.getProviders();
		for(Provider provider: list) {
			for(Provider.Service service : provider.getServices()) {
				if(service.getType().equals("KeyPairGenerator") && service.getAlgorithm().equals(keyAlgorithm) && provider.getName().equals(EcdsaSigner.provider)) {
					bSupport	= true;
					break;
				}
			}
		}
		return bSupport;
	}
    
	@SuppressLint("TrulyRandom")
	public KeyPair generateKey(String userID) {
		try {
			// prime256v1 is the name of the NIST P-256 curve.
			ECGenParameterSpec ecSpec 		= new ECGenParameterSpec("prime256v1");
			KeyPairGenerator keyGen 		= KeyPairGenerator.getInstance(keyAlgorithm, provider);
			keyGen.initialize(ecSpec);
			// A null return means the provider or curve was unavailable; the reason is only
			// logged.
			KeyPair keys 					= keyGen.generateKeyPair();
			return keys;
		} catch (NoSuchAlgorithmException e) {
			Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "NoSuchAlgorithmException Error");
		} catch (NoSuchProviderException e) {
			Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "NoSuchProviderException Error");
		} catch (InvalidAlgorithmParameterException e) {
			Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "InvalidAlgorithmParameterExceptoin Error");
		}
		return null;
	}
	
	public byte[] getPublicKey(KeyPair keys) {
        ECPublicKey publicKey			= (ECPublicKey) keys.getPublic();
        // getEncoded gives the standard X.509 SubjectPublicKeyInfo encoding, which a verifier can
        // rebuild with an X509EncodedKeySpec.
        byte[] publicKeyBinary			= publicKey.getEncoded();
		return publicKeyBinary;
	}
	
	public byte[] sign(KeyPair keys, byte[] digest) {
		try {
			// Throws ClassCastException, which is not caught here, if the pair does not hold an EC
			// private key.
			ECPrivateKey privateKey 	= (ECPrivateKey)keys.getPrivate();
			Signature signature 		= Signature.getInstance(signatureAlgorithm, EcdsaSigner.provider);
			signature.initSign(privateKey);
			// SHA256withECDSA hashes its input itself, so the bytes passed as digest are hashed
			// once more before signing, and verify must receive the same bytes.
			signature.update(digest);

			byte[] signatureVal			= signature.sign();
			if(signatureVal!=null) {
		        // BigInteger reads the bytes as a signed number, so the logged hex drops leading
		        // zero bytes and shows a minus sign when the top bit is set.
		        Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "Digest   [%d][%s]", digest.length, new BigInteger(digest).toString(16));
		        Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "Signature[%d][%s]", signatureVal.length, new BigInteger(signatureVal).toString(16));
		        Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "Signature Success!");
			} else {
		        Logger.TraceStr("NSecureECDSA", Logger.Level.ERR, "Signature NULL!!!");
		        return null;
			}
			return signatureVal;
		} catch (NoSuchAlgorithmException e) {
	        Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "NoSuchAlgorithmException Error");
		} catch (InvalidKeyException e) {
	        Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "InvalidKeyException Error");
		} catch (SignatureException e) {
	        Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "SignatureException Error");
		} catch (NoSuchProviderException e) {
	        Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "NoSuchProviderException Error");
		}
		return null;
	}

	public boolean verify(PublicKey publicKey, byte[] digest, byte[] signatureVal) {
		try {
			ECPublicKey ecPublicKey	= (ECPublicKey)publicKey;
			// No provider name is given here, so the first installed provider offering
			// SHA256withECDSA is used.
			Signature signature 	= Signature.getInstance(signatureAlgorithm);
			signature.initVerify(ecPublicKey);
			signature.update(digest);
			// A mismatching signature yields false, and so does a malformed one, through the
			// SignatureException branch.
			if(signature.verify(signatureVal)) {
		        Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "Verify Success!");
				return true;
			} else {
		        Logger.TraceStr("NSecureECDSA", Logger.Level.ERR, "Verify failed!!!");
			}
		} catch (NoSuchAlgorithmException e) {
	        Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "NoSuchAlgorithmException Error");
		} catch (InvalidKeyException e) {
	        Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "InvalidKeyException Error");
		} catch (SignatureException e) {
	        Logger.TraceStr("NSecureECDSA", Logger.Level.DBG, "SignatureException Error");
		}
		return false;
	}
}
