/*
 * Default SecureDecoder that returns the string's bytes unchanged.
 */
package com.alnolia.android.nfc.otp;

public class PlainDecoder implements SecureDecoder {

	public byte[] dec(String plainInput) {
		return plainInput.getBytes();
	}

}
