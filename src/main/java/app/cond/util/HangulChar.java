package app.cond.util;

import com.cyvera.corelib.util.HangulInitials;

/**
 * One Hangul syllable and its initial consonant, as a conjoining jamo (U+1100..U+1112) or, with
 * compat, as a compatibility jamo from HangulInitials' table (U+3131..U+314E).
 */
public class HangulChar {
	private static final int SYLLABLE_FIRST = 0xAC00;
	private static final int SYLLABLE_LAST = 0xD7A3;
	private static final int CHOSEONG_FIRST = 0x1100;
	private static final int CHOSEONG_LAST = 0x1112;

	private final char ch;
	private final boolean compat;

	public HangulChar(char ch, boolean compat) {
		this.ch = ch;
		this.compat = compat;
	}

	public static boolean isHangulSyllable(char c) {
		return c >= SYLLABLE_FIRST && c <= SYLLABLE_LAST;
	}

	public static boolean isHangulChoseong(char c) {
		return c >= CHOSEONG_FIRST && c <= CHOSEONG_LAST;
	}

	public static boolean isHangulCompatibilityChoseong(char c) {
		return HangulInitials.getIsChoSungList(String.valueOf(c))[0];
	}

	// The initial of a syllable; any other character is returned as it is.
	public char getChoseong() {
		if (!isHangulSyllable(ch))
			return ch;
		if (compat)
			return HangulInitials.getHangulInitialSound(String.valueOf(ch)).charAt(0);
		return (char) (CHOSEONG_FIRST + (ch - SYLLABLE_FIRST) / (21 * 28));
	}
}
