/*
 * Holds one static instance slot, INTR, which starts null.
 */
package com.cyvera.corelib.baseintrf;

public class IntrHolder {
	public static IntrHolder INTR = null;
}
