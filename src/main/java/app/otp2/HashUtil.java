/*
 * Hashes strings or bytes with MD5 or SHA-256 and returns lowercase hex text or the raw digest;
 * the result is null when the platform lacks the algorithm. String input is first turned into
 * bytes in the platform default charset, so the same text can hash differently on devices with
 * different defaults.
 */
package app.otp2;

import app.util.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
	
	public static String MD5 (String string) {
		try {
			MessageDigest 	md 			= MessageDigest.getInstance("MD5");
			md.update(string.getBytes());			
			byte byteData[] 			= md.digest();
			StringBuffer 	sb 			= new StringBuffer();
			
			for (int i = 0; i < byteData.length; i++) {
				// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 while
				// keeping a zero pad: byte 0x0a gives 10 + 256 = 266, then "10a", then "0a".
				sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
			}

			return (sb.toString());
		} catch (NoSuchAlgorithmException e) {
		    Logger.TraceStr("SecureHASH", Logger.Level.DBG, "NoSuchAlgorithmException Error");
		}
		return null;
	}
	
	public static String SHA256(String string) {
		try {
			MessageDigest 	md 			= MessageDigest.getInstance("SHA-256");
			md.update(string.getBytes());			
			byte byteData[] 			= md.digest();
			StringBuffer 	sb 			= new StringBuffer();
			
			// The 32-byte digest becomes 64 hex characters.
			for (int i = 0; i < byteData.length; i++) {
				sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
			}

			return (sb.toString());
		} catch (NoSuchAlgorithmException e) {
		    Logger.TraceStr("SecureHASH", Logger.Level.DBG, "NoSuchAlgorithmException Error");
		}
		return null;
	}

	public static byte[] rawSHA256(String string) {
		try {
			MessageDigest 	md 			= MessageDigest.getInstance("SHA-256");
			md.update(string.getBytes());			
			// Returns the 32 digest bytes unencoded, for callers that need binary input.
			byte byteData[] 			= md.digest();
			return byteData;
		} catch (NoSuchAlgorithmException e) {
		    Logger.TraceStr("SecureHASH", Logger.Level.DBG, "NoSuchAlgorithmException Error");
		}
		return null;
	}
	
	public static String SHA256(byte[] data) {
		try {
			MessageDigest 	md 			= MessageDigest.getInstance("SHA-256");
			md.update(data);			
			byte byteData[] 			= md.digest();
			StringBuffer 	sb 			= new StringBuffer();
			
			for (int i = 0; i < byteData.length; i++) {
				sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
			}

			return (sb.toString());
		} catch (NoSuchAlgorithmException e) {
		    Logger.TraceStr("SecureHASH", Logger.Level.DBG, "NoSuchAlgorithmException Error");
		}
		return null;
	}
}
