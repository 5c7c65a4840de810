/*
 * Computes one-time codes with HMAC-SHA1. A counter is packed into eight big-endian bytes and
 * hashed with the key by hmac_sha1. The hash is cut to 31 bits by dynamic truncation and reduced
 * modulo a power of ten. generateTOTP derives the counter from time and delegates to generateHOTP,
 * which takes a hex key and can append a Luhn digit from calcChecksum. generateTOTP2 repeats the
 * steps itself, using the string's bytes as the key.
 */
package app.otp2;

import app.util.HexUtil;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Otp {
	private static final int[] LUHN_DOUBLE = { 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 };

	public static int calcChecksum(long num, int digits) {
		// Computes a Luhn check digit over the lowest digits of num, doubling the rightmost digit
		// first; LUHN_DOUBLE gives the digit sum of each doubled digit. Example: num 123 with
		// digits 3 gives 6 + 2 + 2 = 10, so the result is 0; num 12 with digits 2 gives 4 + 1 = 5,
		// so the result is 5.
		boolean doubleDigit = true;
		int total = 0;
		while (0 < digits--) {
			int digit = (int) (num % 10);
			num /= 10;
			if (doubleDigit) {
				digit = LUHN_DOUBLE[digit];
			}
			total += digit;
			doubleDigit = !doubleDigit;
		}
		int result = total % 10;
		if (result > 0) {
			result = 10 - result;
		}
		return result;
	}

	public static String generateHOTP(String kHexStr, long C, int digits,
			boolean addChecksum, int truncationOffset)
			throws NoSuchAlgorithmException, InvalidKeyException {

		int dm = (addChecksum ? digits + 1 : digits);

		// 获取counter
		byte[] msg = new byte[8];
		for (int i = (8 - 1); i >= 0; i--) {
			msg[i] = (byte) (C & 0xff);
			C >>= 8;
		}
		
		// 获取key
		byte[] k = HexUtil.toHexBytes(kHexStr);
		byte[] hash = hmac_sha1(k, msg);
		
		// put selected bytes into result int
		// 取哈希最后一个字节的低4位作为偏移量
		int offset = hash[hash.length - 1] & 0xf;

		// An override is used only in 0..15, so offset + 3 stays inside the 20-byte hash; passing
		// -1 keeps the dynamic offset.
		if ((truncationOffset >= 0)
				&& (truncationOffset < (hash.length - 4))) {
			offset = truncationOffset;
		}
		int binary = ((hash[offset] & 0x7f) << 24)
				| ((hash[offset + 1] & 0xff) << 16)
				| ((hash[offset + 2] & 0xff) << 8)
				| (hash[offset + 3] & 0xff);

		// POWERS_OF_TEN covers 0 to 8 digits. For example, binary 1234567 with 6 digits gives
		// 234567, and a code of 4521 is then padded to 004521.
		int code = binary % POWERS_OF_TEN[digits];
		
		
		//Luhn的方式获取验证位
		if (addChecksum) {
			code = code * 10 + calcChecksum(code, digits);
		}
		
		String result = Integer.toString(code);
		
		
		
		while (result.length() < dm) {
			result = "0" + result;
		}

		return result;
	}
	
	public static String generateTOTP(String h, long t, int digits, int period)
			throws NoSuchAlgorithmException, InvalidKeyException {
		return generateHOTP(h, t / (period == 0 ? 30 : period), digits, false, -1);
	}
	
	public static String generateTOTP2(String k, long t, int digits, int period)
			throws NoSuchAlgorithmException, InvalidKeyException {
		long C = t / (period == 0 ? 30 : period);

		// 获取counter
		byte[] msg = new byte[8];
		for (int i = (8 - 1); i >= 0; i--) {
			msg[i] = (byte) (C & 0xff);
			C >>= 8;
		}
		
		// K是一个字符串
		byte[] k1 = k.getBytes();
		byte[] hash = hmac_sha1(k1, msg);
		
		// put selected bytes into result int
		// 取哈希最后一个字节的低4位作为偏移量
		int offset = hash[hash.length - 1] & 0xf;

		int binary = ((hash[offset] & 0x7f) << 24)
				| ((hash[offset + 1] & 0xff) << 16)
				| ((hash[offset + 2] & 0xff) << 8)
				| (hash[offset + 3] & 0xff);

		int code = binary % POWERS_OF_TEN[digits];
		
		String result = Integer.toString(code);
		
		while (result.length() < digits) {
			result = "0" + result;
		}

		return result;
	}
	
	private static final int[] POWERS_OF_TEN = { 1, 10, 100, 1000, 10000,
			100000, 1000000, 10000000, 100000000, };

	public static byte[] hmac_sha1(byte[] keyBytes, byte[] text)
			throws NoSuchAlgorithmException, InvalidKeyException {
	     Mac hmacSha1;
		try {
			hmacSha1 = Mac.getInstance("HmacSHA1");
		} catch (NoSuchAlgorithmException nsae) {
			hmacSha1 = Mac.getInstance("HMAC-SHA-1"); 
		}
	    SecretKeySpec macKey =
	        new SecretKeySpec(keyBytes, "RAW"); 
	    hmacSha1.init(macKey);
	    return hmacSha1.doFinal(text);
	 }
	

}
