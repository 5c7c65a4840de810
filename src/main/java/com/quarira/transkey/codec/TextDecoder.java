package com.quarira.transkey.codec;

/** Hidden-string decoder of TransKeyView and KeypadViewDialog: returns what it is given. */
public class TextDecoder {

	public static String decode(String text) {
		return text;
	}

	public static String decodeText(String text) {
		return text;
	}
}
