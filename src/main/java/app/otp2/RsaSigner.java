/*
 * Creates 2048-bit RSA key pairs, signs and verifies with SHA256WithRSA, and encrypts or decrypts
 * short payloads with RSA PKCS#1 v1.5. generateKey, sign and verify share the static provider
 * field. isSupport may replace it with another installed provider offering an RSA key pair
 * generator and the signature algorithm, so calling isSupport first lets later calls work where
 * AndroidOpenSSL is absent. encrypt and decrypt form a pair: a six-digit length prefix, then RSA,
 * then URL-safe Base64.
 */
package app.otp2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

import app.util.Logger;

import java.math.BigInteger;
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
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

public class RsaSigner implements KeySigner {

	private static String keyAlgorithm			= "RSA";
	private static String signatureAlgorithm		= "SHA256WithRSA";
	private static String provider              = "AndroidOpenSSL";

    /**
     * Reads the first six bytes as ASCII decimal digits, most significant first: "000042" gives
     * 42.
     */
    private static int parseLength(byte[] lengthArr) {
        // byte[] to int
        int length=0;
        for(int i = 0; i < 6; i++) {
        	length*=10;
        	length+=lengthArr[i] -'0';
        }
        return length;
    }
    
    public static byte[] decrypt(KeyPair pair, byte[] secretval) {
    	byte ret[] = null;
        try {
            Cipher cipher = null;
            Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "decrypt length:" + secretval.length + ",Val:" + new String(secretval));
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // The input is the URL-safe Base64 text produced by encrypt, so it is decoded before
            // the RSA step.
            secretval = Base64.decode(secretval, Base64.URL_SAFE);

            cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            byte[] data = cipher.doFinal(secretval);
            

            Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "dec text length = %d", data.length);
            // first 6 bytes hold the decimal length of the payload
            byte[] length = new byte[6];
            System.arraycopy(data, 0, length, 0, 6);
            // The six-digit prefix written by encrypt gives the payload length; if it exceeds the
            // bytes that follow, arraycopy throws and the catch returns null.
            int len = RsaSigner.parseLength(length);
            ret = new byte[len];
            System.arraycopy(data, 6, ret, 0, len);
            Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "Decrypt-Value length[" + ret.length + "]");
            return ret;
        } 
        catch(Exception e) {
            // Any failure, including a wrong key or bad Base64, ends in a null result.
            e.printStackTrace();
            return null;
        }
    }
    
    public static byte[] encrypt(PublicKey publicKey, byte[] src) {
        byte [] ret = null;
        try {
        	// Zero-padded six-digit decimal length, for example "000042" for 42 bytes, put in
        	// front so decrypt knows where the payload ends.
        	byte[] len= String.format("%06d", src.length).getBytes();
            byte[] newSrc=new byte[len.length +src.length];
            System.arraycopy(len, 0, newSrc, 0, len.length);
            System.arraycopy(src, 0, newSrc, len.length, src.length);
            Cipher cipher = null;
            Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "Encrypt length:" + src.length + ",Val:" + src);
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); 
            
            Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "Encrypt-Normal");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key encrypts at most 256 - 11 =
            // 245 bytes, which leaves 239 for src after the prefix; larger input throws and is
            // caught below.
            ret = cipher.doFinal(newSrc);
            // URL-safe Base64 turns the ciphertext into the text that decrypt expects.
            ret = Base64.encodeToString(ret, Base64.URL_SAFE).getBytes(); 
            
            Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "Encrypt-Value[" + new String(ret) + "]");
            return ret;
        } 
        catch(Exception e) {
            e.printStackTrace();
            return ret;
        }
    }
    
    
    @TargetApi(Build.VERSION_CODES.DONUT)
    public static boolean isSupport() {
		boolean bSupport	= false;
		Provider[] list		= Security.getProviders();
		for(Provider provider: list) {
			for(Provider.Service service : provider.getServices()) {
				// First pass: only the provider currently named in the static field, and only if
				// it can also create SHA256WithRSA signatures; otherwise the scan moves on.
				if(service.getType().equals("KeyPairGenerator") && service.getAlgorithm().equals(keyAlgorithm) && provider.getName().equals(RsaSigner.provider)) {
					bSupport	= true;
					try {
						Signature.getInstance(signatureAlgorithm, RsaSigner.provider);
					} catch(Exception e) {
						bSupport=false;
						continue;
					}
					// Assigns the name the field already holds, since the match required equal
					// names.
					RsaSigner.provider=provider.getName();
					return bSupport;
				}
			}
		}

		list		= Security.getProviders();
		// Second pass: the first provider, in installation order, with an RSA key pair generator
		// and SHA256WithRSA. Its name replaces the static provider for all later calls.
		for(Provider provider: list) {
			for(Provider.Service service : provider.getServices()) {
				if(service.getType().equals("KeyPairGenerator") && service.getAlgorithm().equals(keyAlgorithm)) {
					try {
						Signature.getInstance(signatureAlgorithm, provider.getName());
						bSupport	= true;
					} catch(Exception e) {
						continue;
					}
					RsaSigner.provider=provider.getName();
					return bSupport;
				}
			}
		}
		// The result is false when no provider offers both services.
		return bSupport;
	}
	
    @SuppressLint("TrulyRandom") @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public KeyPair generateKey(String userID) {
		try {
			KeyPairGenerator keyGen 		= KeyPairGenerator.getInstance(keyAlgorithm, provider);
			// A 2048-bit modulus, which gives 256-byte signatures and ciphertexts.
			keyGen.initialize(2048);
			KeyPair keys					= keyGen.generateKeyPair();
			return keys;
		} catch (NoSuchAlgorithmException e) {
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "NoSuchAlgorithmException Error");
		} catch (NoSuchProviderException e) {
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "NoSuchAlgorithmException Error");
		}
		return null;
	}
	
	public byte[] getPublicKey(KeyPair keys) {
        PublicKey publickey				= keys.getPublic();
        if(publickey!=null) {
            // X.509 SubjectPublicKeyInfo encoding of the public key.
            byte[] decns1Publickey		= publickey.getEncoded();
        	return decns1Publickey;
        }
        return null;
	}
	
	public byte[] sign(KeyPair keys, byte[] digest) {
		try {
			// A non-RSA private key raises ClassCastException, which the final catch branch
			// handles, so the result is null.
			RSAPrivateKey privateKey = (RSAPrivateKey)keys.getPrivate();
			// Uses the provider chosen by isSupport, or AndroidOpenSSL if isSupport has not
			// changed it.
			Signature signature 	= Signature.getInstance(signatureAlgorithm, RsaSigner.provider);
			signature.initSign(privateKey);
			// SHA256WithRSA hashes the given bytes itself, so verify must receive the same bytes,
			// not their hash.
			signature.update(digest);

			byte[] signatureVal		= signature.sign();
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "Digest   [%d][%s]", digest.length, new BigInteger(digest).toString(16));
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "Signature[%d][%s]", signatureVal.length, new BigInteger(signatureVal).toString(16));
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "Signature Success!");
			return signatureVal;
		} catch (NoSuchAlgorithmException e) {
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "NoSuchAlgorithmException Error");
		} catch (InvalidKeyException e) {
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "InvalidKeyException Error");
		} catch (SignatureException e) {
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "SignatureException Error");
		} catch (NoSuchProviderException e) {
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "NoSuchProviderException Error");
		} catch (Exception e) {
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "Unknown Error");
		}
		return null;
	}

	public boolean verify(PublicKey publicKey, byte[] digest, byte[] signatureVal) {
		try {
			RSAPublicKey ecPublicKey	= (RSAPublicKey)publicKey;
			// Unlike the ECDSA verifier, this call names the provider, so it fails with
			// NoSuchProviderException when that provider is missing.
			Signature signature 	= Signature.getInstance(signatureAlgorithm, RsaSigner.provider);
			signature.initVerify(ecPublicKey);
			signature.update(digest);
			if(signature.verify(signatureVal)) {
		        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "Verify Success!");
				return true;
			} else {
		        Logger.TraceStr("NSecureRSA", Logger.Level.ERR, "Verify failed!!!");
			}
		} catch (NoSuchAlgorithmException e) {
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "NoSuchAlgorithmException Error");
		} catch (InvalidKeyException e) {
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "InvalidKeyException Error");
		} catch (SignatureException e) {
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "SignatureException Error");
		} catch (NoSuchProviderException e) {
	        Logger.TraceStr("NSecureRSA", Logger.Level.DBG, "NoSuchProviderException Error");
		}
		return false;
	}
}
