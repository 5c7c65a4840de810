package com.quarira.transkey;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keypad's hidden-string decoder (every call passes an empty literal): decode returns what
 * it is given. decodeWithKey is the keypad's MAC: HMAC-SHA256 of the text under key, cut to len
 * bytes.
 */
public class StringDecoder {

	public static String decode(String text) {
		return text;
	}

	public static byte[] decodeWithKey(String text, byte[] key, int len) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			byte[] full = mac.doFinal(text.getBytes("UTF-8"));
			byte[] out = new byte[len];
			System.arraycopy(full, 0, out, 0, len);
			return out;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
