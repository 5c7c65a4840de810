package com.quarira.transkey;

/** TransKeyView's hidden-string decoder (returns what it is given) and MAC (StringDecoder's). */
public class KeyCodec {

	public static String decode(String text) {
		return text;
	}

	public static byte[] mac(String text, byte[] key, int len) {
		return StringDecoder.decodeWithKey(text, key, len);
	}
}
