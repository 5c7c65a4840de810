/*
 * Turns a possibly encoded PIN string into plain digit bytes.
 */
package com.alnolia.android.nfc.otp;

public interface SecureDecoder {
	public byte[] dec(String encInput);
}
