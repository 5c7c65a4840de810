/*
 * Holds one static instance slot, CERT, which starts null.
 */
package com.cyvera.corelib.baseintrf;

public class CertHolder {
	public static CertHolder CERT = null;
}
