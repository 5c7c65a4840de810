/*
 * Checked exception that UrlCodec throws when percent-encoded input is malformed.
 */
package com.sysavex.motplib.util;

public class DecoderException extends Exception {

	public DecoderException(String s) {
		super(s);
	}
}
