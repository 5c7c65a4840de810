/*
 * Console debug output that stays silent until debugOn is called, with a shared static switch.
 * print splits long text into chunks, and printHex formats bytes as a dump of 16 bytes per row,
 * showing hex and characters side by side.
 */
package com.mitavio.briefsign;

public class DebugLog {
	private static boolean enabled = false;

	public static void debugOff() {
		enabled = false;
	}

	public static void debugOn() {
		enabled = true;
	}

	public static void print(String text) {
		if (!enabled)
			return;
		if (text == null) {
			return;
		}

		// Prints 4000 characters and recurses on the rest; 9000 characters print as 4000, 4000 and
		// 1000.
		if (text.length() > 4000) {
			// 4000자까지 출력
			System.out.println(text.substring(0, 4000));
			// 남은 String를 다시 함수 재귀호출
			print(text.substring(4000, text.length()));
		} else {
			System.out.println(text);
		}
	}

	public static void printHex(String title, byte[] data) {
		if (!enabled)
			return;
		// A null array throws NullPointerException here.
		System.out.println("[" + title + "] " + data.length + "바이트");
		printHex(data);
	}

	public static void printHex(String title, byte[] data, int offset, int len) {
		if (!enabled)
			return;
		System.out.println("[" + title + "] " + len + "바이트");
		// Copies the slice; an offset or length outside data throws IndexOutOfBoundsException.
		byte[] temp = new byte[len];
		System.arraycopy(data, offset, temp, 0, len);
		printHex(temp);
	}

	public static void printHex(byte[] bytes) {
		if (!enabled)
			return;
		int len = bytes.length;

		int row = len / 16;
		System.out
				.println("01:02:03:04:05:06:07:08:09:10:11:12:13:14:15:16:   1234567890123456");
		System.out
				.println("================================================   ================");

		// Runs len/16 + 1 times. When len is a multiple of 16, for example 32, the last row has
		// end 0 and prints only padding.
		for (int rowIdx = 0; rowIdx <= row; rowIdx++) {
			StringBuffer sb = new StringBuffer(51 + 17 + 15);
			int start = rowIdx * 16;
			int end = Math.min(16, len - start);

			for (int i = 0; i < end; i++) {
				char p0 = Character.forDigit(
						(bytes[start + i] >> 4) & 0x0F, 16);
				char p1 = Character.forDigit(
						bytes[start + i] & 0x0F, 16);
				sb.append(Character.toUpperCase(p0));
				sb.append(Character.toUpperCase(p1));
				sb.append(':');
			}
			// Adds 17 - end blocks of three spaces. A full row still gets one block, which matches
			// the header's gap before the character column.
			for (int i = 16; i >= end; i--) {
				sb.append("   ");
			}
			for (int i = 0; i < end; i++) {
				// Control characters print as '.'.
				sb.append(Character.isISOControl((char) bytes[start + i]) ? '.'
						: (char) bytes[start + i]);
			}
			System.out.println(sb);
		}
	}

}
