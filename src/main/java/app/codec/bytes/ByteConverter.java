/*
 * Static helpers that move text between byte arrays, char arrays and CharSequences, and parse
 * numbers and trim whitespace in them, with EUC-KR as the charset whenever none is given. The
 * toString and tobytes families try a pure-ASCII copy first and use a charset only when a value
 * above 0x7F turns up. The default_* family instead tries a fresh EUC-KR decoder or encoder and
 * falls back to String's substituting conversion. Range overloads take either (s, len) with an
 * exclusive end or, in the *_se forms that scan on their own, (from, to) with an inclusive end;
 * the shorter overloads fill in the rest of the array or the default charset name and forward.
 * Trimming is defined once by is_must_trim, and the integer and decimal parsers share one lenient
 * scan that skips spaces, commas and '+' and stops at any other non-digit.
 */
package app.codec.bytes;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * Null handling differs by family: ascii_*, tobytes and default_encode give null;
 * default_decode(byte[], String) and toString(byte[], String) give an empty string; the overloads
 * taking a single start offset give null for text and -1 for numbers; other numeric parsers give
 * 0.
 */
public class ByteConverter {

	/**
	 * The fast paths compare the enc argument against this name but decode with DEFAULT_CHARSET,
	 * which was resolved from it once at class load, so reassigning this public field alone makes
	 * the two disagree.
	 */
	public static String DEFAULT_CHARSET_NAME = "EUC-KR";

	public static Charset DEFAULT_CHARSET = Charset.forName(DEFAULT_CHARSET_NAME);

	/**
	 * The default_* methods build a new encoder or decoder from DEFAULT_CHARSET on each call
	 * rather than using these two instances.
	 */
	public static CharsetEncoder DEFAULT_CHARSET_ENCODER= DEFAULT_CHARSET.newEncoder();
	public static CharsetDecoder DEFAULT_CHARSET_DECODER = DEFAULT_CHARSET.newDecoder();

	public static String EMPTY_STRING = "";
	public static String _SPACE_ = " ";
	public static String _0_ = "0", _1_ = "1", _2_ = "2", _3_ = "3", _4_ = "4", _5_ = "5", _6_ = "6",_7_ = "7", _8_ = "8", _9_ = "9";

	/**
	 * U+FFFD, which tochars_utf8 writes in place of a malformed, truncated or out-of-range
	 * sequence.
	 */
	public static char REPLACEMENT_CHAR = (char) 0xFFFD;

	/**
	 * Same five values that is_must_trim tests: NUL, space, tab, LF and CR.
	 */
	public static byte[] trimBytes = { 0, 0x20, '\t', '\n', '\r' };
	public static char[] trimChars = { 0, 0x20, '\t', '\n', '\r' };

	/**
	 * A KeywordChecker whose three overloads each answer true at positions holding a non-trim
	 * value, by negating is_must_trim at that index.
	 */
	public static BytesUtil.KeywordChecker _my_search_trim_delegate = new BytesUtil.KeywordChecker() {

		@Override
		public boolean check_keyword(byte[] bytes, int idx) {
			return !is_must_trim(bytes[idx]);
		}

		@Override
		public boolean check_keyword(char[] chars, int idx) {
			return !is_must_trim(chars[idx]);
		}

		@Override
		public boolean check_keyword(CharSequence src, int idx) {
			return !is_must_trim(src.charAt(idx));
		}
	};

	/**
	 * Returns null for null or empty input and when a byte above 0x7F appears; callers such as
	 * toString read that null as "use the charset path". The scan ends at the first NUL, so bytes
	 * after it are not checked: {'A', 0, 0xC0} passes the range ending at index 1 to
	 * BytesUtil.copy_b2c_se instead of returning null.
	 */
	public static char[] ascii_b2c(byte[] src) {

		if (src == null)
			return null;

		final int size = src.length;
		if (size <= 0)
			return null;

		char c;

		for (int i = 0; i < size; i++) {
			// Masking with 0xFF makes the char equal the unsigned byte value, so 0xC0 becomes
			// 0x00C0 rather than 0xFFC0.
			c = (char) (src[i] & 0xFF);
			if (0x7F < c)
				return null;

			if (c == 0)
				return BytesUtil.copy_b2c_se(src, 0, i);
		}

		return BytesUtil.copy_b2c(src);
	}

	/**
	 * Unlike the one-argument form, an empty range is not rejected: length 0 skips the loop and
	 * goes straight to copy_b2c. The range may run past the array end.
	 */
	public static char[] ascii_b2c(byte[] src, final int offset, final int length) {

		if (src == null)
			return null;

		char c;
		final int end_pos = offset + length;

		for (int i = offset; i < end_pos; i++) {

			// Reaching the array end before offset + length copies only the part that exists, with
			// i - 1 as the last index.
			if (i >= src.length)
				return BytesUtil.copy_b2c_se(src, offset, i - 1);

			c = (char) (src[i] & 0xFF);
			if (0x7F < c)
				return null;

			if (c == 0)
				return BytesUtil.copy_b2c_se(src, offset, i);
		}

		return BytesUtil.copy_b2c(src, offset, length);
	}

	/**
	 * from and to are both inclusive, as the i <= to loop shows; the NUL stop and the 0x7F rule
	 * match ascii_b2c.
	 */
	public static char[] ascii_b2c_se(byte[] src, final int from, final int to) {

		if (src == null || from < 0 || src.length < to)
			return null;

		char c;
		for (int i = from; i <= to; i++) {

			c = (char) (src[i] & 0xFF);
			if (0x7F < c)
				return null;

			if (c == 0)
				return BytesUtil.copy_b2c_se(src, from, i);
		}

		return BytesUtil.copy_b2c_se(src, from, to);
	}

	/**
	 * Mirror of ascii_b2c(byte[]) in the other direction: null for null, empty or any char above
	 * 0x7F before a NUL, and the copy ends at the first NUL.
	 */
	public static byte[] ascii_c2b(char[] src) {
		if (src == null)
			return null;

		final int size = src.length;
		if (size <= 0)
			return null;

		char c;
		for (int i = 0; i < size; i++) {

			c = src[i];
			if (0x7F < c) return null;

			if (c == 0)
				return BytesUtil.copy_c2b_se(src, 0, i);
		}

		return BytesUtil.copy_c2b(src);
	}

	/**
	 * There is no end clamp here, so the caller must keep s + len within src; an empty range goes
	 * to copy_c2b rather than returning null.
	 */
	public static byte[] ascii_c2b(char[] src, int s, int len) {

		if (src == null)
			return null;

		char c;
		int end_pos = s + len;

		for (int i = s; i < end_pos; i++) {
			c = src[i];
			if (0x7F < c)
				return null;

			if (c == 0)
				return BytesUtil.copy_c2b_se(src, s, i);
		}

		return BytesUtil.copy_c2b(src, s, len);
	}

	/**
	 * Unlike the char[] forms this copies every char and does not stop at a NUL, so "A\0B" yields
	 * three bytes; any char above 0x7F still gives null.
	 */
	public static byte[] ascii_c2b(CharSequence src) {

		if (src == null)
			return null;

		final int size = src.length();
		if (size <= 0)
			return null;

		byte[] result = new byte[size];
		char c;

		for (int i = 0; i < size; i++) {
			c = src.charAt(i);

			if (0x7F < c)
				return null;

			result[i] = (byte) (c & 0xFF);
		}

		return result;
	}

	/**
	 * A zero len returns an empty array rather than null, and s + len must lie within src.
	 */
	public static byte[] ascii_c2b(CharSequence src, int s, int len) {

		if (src == null)
			return null;

		int end_pos = s + len;
		byte[] result = new byte[len];
		char c;

		for (int i = s, j = 0; i < end_pos; i++, j++) {
			c = src.charAt(i);

			if (0x7F < c)
				return null;

			result[j] = (byte) (c & 0xFF);
		}

		return result;
	}

	/**
	 * Inclusive from..to with the same NUL stop as ascii_c2b(char[]).
	 */
	public static byte[] ascii_c2b_se(char[] src, final int from, final int to) {

		if (src == null || from < 0 || src.length < to)
			return null;

		char c;
		for (int i = from; i <= to; i++) {
			c = src[i];

			if (0x7F < c)
				return null;

			if (c == 0)
				return BytesUtil.copy_c2b_se(src, from, i);
		}

		return BytesUtil.copy_c2b_se(src, from, to);
	}

	/**
	 * Builds to - from + 1 bytes directly with no NUL stop; from 2 to 4 over "abcdef" gives "cde".
	 */
	public static byte[] ascii_c2b_se(CharSequence src, final int from, final int to) {

		if (src == null || from < 0 || src.length() < to)
			return null;

		byte[] result = new byte[to - from + 1];
		char c;

		for (int i = from, j = 0; i <= to; i++, j++) {
			c = src.charAt(i);

			if (0x7F < c)
				return null;

			// Casting c to byte before masking gives the same value, because any c reaching this
			// line is at most 0x7F.
			result[j] = (byte) ((byte) c & 0xFF);
		}

		return result;
	}

	/**
	 * The compare overloads forward to BytesUtil.compare unchanged, accepting any mix of byte or
	 * char arrays and CharSequences.
	 */
	public static boolean compare(byte[] t, byte[] s) {
		return BytesUtil.compare(t, s);
	}

	public static boolean compare(CharSequence t, CharSequence s) {
		return BytesUtil.compare(t, s);
	}

	public static boolean compare(char[] t, char[] s) {
		return BytesUtil.compare(t, s);
	}

	public static boolean compare(CharSequence t, char[] s) {
		return BytesUtil.compare(t, s);
	}

	public static boolean compare(char[] t, CharSequence s) {
		return BytesUtil.compare(t, s);
	}

	public static String default_decode(byte[] src) {
		return default_decode(src, DEFAULT_CHARSET_NAME);
	}

	/**
	 * The length passed on runs from s to the array end: a 10-byte array with s = 4 decodes 6
	 * bytes.
	 */
	public static String default_decode(byte[] src, int s) {

		if (src == null)
			return null;

		final int size = src.length;
		return default_decode(src, s, size - s, DEFAULT_CHARSET_NAME);
	}

	public static String default_decode(byte[] src, int s, int len) {
		return default_decode(src, s, len, DEFAULT_CHARSET_NAME);
	}

	/**
	 * The bytes are cut before decoding, so a character whose bytes straddle s or s + len is
	 * decoded from its partial bytes only.
	 */
	public static String default_decode(byte[] src, int s, int len, String enc) {
		return default_decode(BytesUtil.cut(src, s, len), enc);
	}

	public static String default_decode(byte[] src, int s, String enc) {

		if (src == null)
			return null;

		final int size = src.length;
		return default_decode(src, s, size - s, enc);
	}

	/**
	 * Null input yields an empty string here, not null.
	 */
	public static String default_decode(byte[] src, String enc) {

		if (src == null)
			return EMPTY_STRING;

		// Fast path using a new decoder for the default charset, tried when enc is the default name by
		// identity or ignoring case. The decoder reports malformed input as an exception. Any
		// exception falls through to new String(src, enc), which substitutes malformed bytes
		// instead of throwing.
		if ((DEFAULT_CHARSET_NAME == enc || DEFAULT_CHARSET_NAME.equalsIgnoreCase(enc)))
			try {
				// String.valueOf on the returned CharBuffer gives the decoded chars between its
				// position and limit.
				return String.valueOf(DEFAULT_CHARSET.newDecoder()
						.decode(ByteBuffer.wrap(src)));
			} catch (Exception e) {
			}

		try {
			return new String(src, enc);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name is printed to stderr and the bytes are decoded with the
			// platform default charset, so the caller gets a string rather than an exception.
			e.printStackTrace();
			return new String(src);
		}
	}

	/**
	 * Cuts the from..to range with BytesUtil.cut_se and then decodes in the same two steps as
	 * default_decode(byte[], String); a null cut result gives an empty string.
	 */
	public static String default_decode_se(byte[] src, int from, int to, String enc) {

		src = BytesUtil.cut_se(src, from, to);
		if (src == null)
			return EMPTY_STRING;

		if ((DEFAULT_CHARSET_NAME == enc || DEFAULT_CHARSET_NAME.equalsIgnoreCase(enc)))
			try {
				return String.valueOf(DEFAULT_CHARSET.newDecoder()
						.decode(ByteBuffer.wrap(src)));
			} catch (Exception e) {
			}

		try {
			return new String(src, enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new String(src);
		}
	}

	public static String default_decode_se(byte[] src, int from, int to) {
		return default_decode_se(src, from, to, DEFAULT_CHARSET_NAME);
	}

	/**
	 * CharsetEncoder.encode can return a buffer whose backing array is longer than the encoded
	 * bytes, so only remaining() bytes are copied out. A newly built encoder reports malformed or
	 * unmappable input by throwing CharacterCodingException, which the callers catch before
	 * falling back.
	 */
	private static byte[] default_charset_encode(CharBuffer src) throws CharacterCodingException {
		ByteBuffer buff = DEFAULT_CHARSET.newEncoder().encode(src);
		byte[] result = new byte[buff.remaining()];
		buff.get(result);
		return result;
	}

	public static byte[] default_encode(char[] src) {
		return default_encode(src, DEFAULT_CHARSET_NAME);
	}

	public static byte[] default_encode(char[] src, int s) {

		if (src == null)
			return null;

		final int size = src.length;
		return default_encode(src, s, size - s, DEFAULT_CHARSET_NAME);
	}

	public static byte[] default_encode(char[] src, int s, int len) {
		return default_encode(src, s, len, DEFAULT_CHARSET_NAME);
	}

	/**
	 * BytesUtil.cut selects the range first, so the encoder sees only those chars.
	 */
	public static byte[] default_encode(char[] src, int s, int len, String enc) {
		return default_encode(BytesUtil.cut(src, s, len), enc);
	}

	public static byte[] default_encode(char[] src, int s, String enc) {

		if (src == null)
			return null;

		final int size = src.length;
		return default_encode(src, s, size - s, enc);
	}

	/**
	 * Null input gives null, whereas default_decode gives an empty string.
	 */
	public static byte[] default_encode(char[] src, String enc) {

		if (src == null)
			return null;

		// Any exception from the encoder, such as an unmappable char, falls through to
		// String.getBytes, which substitutes instead of throwing.
		if ((DEFAULT_CHARSET_NAME == enc || DEFAULT_CHARSET_NAME.equalsIgnoreCase(enc)))
			try {
				return default_charset_encode(CharBuffer.wrap(src));
			} catch (Exception e) {
			}

		try {
			return String.valueOf(src).getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return String.valueOf(src).getBytes();
		}
	}

	public static byte[] default_encode(CharSequence src) {
		return default_encode(src, DEFAULT_CHARSET_NAME);
	}

	public static byte[] default_encode(CharSequence src, int s) {

		if (src == null)
			return null;

		final int size = src.length();
		return default_encode(src, s, size - s, DEFAULT_CHARSET_NAME);
	}

	public static byte[] default_encode(CharSequence src, int s, int len) {
		return default_encode(src, s, len, DEFAULT_CHARSET_NAME);
	}

	/**
	 * The CharSequence is copied to a char[] via toString before cutting, so s and len index the
	 * whole sequence.
	 */
	public static byte[] default_encode(CharSequence src, int s, int len, String enc) {
		return default_encode(BytesUtil.cut(src.toString().toCharArray(), s, len), enc);
	}

	public static byte[] default_encode(CharSequence src, int s, String enc) {

		if (src == null)
			return null;

		final int size = src.length();
		return default_encode(src, s, size - s, enc);
	}

	/**
	 * Same order as the char[] form: a fresh encoder when enc is the default name, then
	 * String.getBytes for other names or when the encoder throws; CharBuffer.wrap gives a
	 * read-only view of the sequence.
	 */
	public static byte[] default_encode(CharSequence src, String enc) {

		if (src == null)
			return null;

		if ((DEFAULT_CHARSET_NAME == enc || DEFAULT_CHARSET_NAME.equalsIgnoreCase(enc)))
			try {
				return default_charset_encode(CharBuffer.wrap(src));
			} catch (Exception e) {
			}

		try {
			return String.valueOf(src).getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return String.valueOf(src).getBytes();
		}
	}

	/**
	 * cut_se picks the from..to range before encoding; a null cut yields null.
	 */
	public static byte[] default_encode_se(char[] src, int from, int to, String enc) {

		src = BytesUtil.cut_se(src, from, to);
		if (src == null)
			return null;

		if ((DEFAULT_CHARSET_NAME == enc || DEFAULT_CHARSET_NAME.equalsIgnoreCase(enc)))
			try {
				return default_charset_encode(CharBuffer.wrap(src));
			} catch (Exception e) {
			}

		try {
			return String.valueOf(src).getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return String.valueOf(src).getBytes();
		}
	}

	public static byte[] default_encode_se(char[] src, int from, int to) {
		return default_encode_se(src, from, to, DEFAULT_CHARSET_NAME);
	}

	public static byte[] default_encode_se(CharSequence src, int from,
			int to) {
		return default_encode_se(src, from, to, DEFAULT_CHARSET_NAME);
	}

	public static byte[] default_encode_se(CharSequence src, int from, int to, String enc) {

		// The sequence is copied to chars once and then cut with cut_se before the same
		// encode-then-fallback steps.
		char[] buff = BytesUtil.cut_se(src.toString().toCharArray(), from, to);

		if ((DEFAULT_CHARSET_NAME == enc || DEFAULT_CHARSET_NAME.equalsIgnoreCase(enc)))
			try {
				return default_charset_encode(CharBuffer.wrap(buff));
			} catch (Exception e) {
			}

		try {
			return String.valueOf(buff).getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return String.valueOf(buff).getBytes();
		}
	}

	/**
	 * Null and zero-length arrays count as empty; otherwise the answer comes from
	 * BytesUtil.negative with NUL as the value, a negative result meaning empty.
	 */
	public static boolean empty(char[] src) {

		if (src == null)
			return true;

		if (src.length <= 0)
			return true;

		return 0 > BytesUtil.negative(src, (char) 0);
	}

	public static boolean empty(CharSequence src) {

		if (src == null)
			return true;

		if (src.length() <= 0)
			return true;

		return 0 > BytesUtil.negative(src, (char) 0);
	}

	/**
	 * The trim set is NUL, CR (0x0D), space, tab and LF; every search_trim_*, trim* and
	 * trim_length method here decides through these overloads.
	 */
	public static boolean is_must_trim(byte[] src, int i) {
		return is_must_trim(src[i]);
	}

	/**
	 * All five values are below 0x80, so comparing a signed byte with them needs no mask.
	 */
	public static boolean is_must_trim(byte b) {
		return 0 == b || 0x0D == b || 0x20 == b || '\t' == b || '\n' == b;
	}

	public static boolean is_must_trim(char[] src, int i) {
		return is_must_trim(src[i]);
	}

	public static boolean is_must_trim(CharSequence src, int i) {
		return is_must_trim(src.charAt(i));
	}

	public static boolean is_must_trim(char c) {
		return 0 == c || 0x0D == c || 0x20 == c || '\t' == c || '\n' == c;
	}

	/**
	 * Accepts only ASCII digits and spaces; null is false, but an empty array is true because the
	 * loop never runs. "12 34" passes and "-5" fails.
	 */
	public static boolean is_number(byte[] src) {

		if (src == null)
			return false;

		int c;
		for (byte b : src) {
			c = b & 0xFF;
			if ('0' > c || '9' < c)
				if (0x20 != c)
					return false;
		}

		return true;
	}

	public static boolean is_number(char[] src) {

		if (src == null)
			return false;

		for (char c : src) {
			if ('0' > c || '9' < c)
				if (0x20 != c)
					return false;
		}
		return true;
	}

	/**
	 * tochars returns null for an empty sequence, so is_number("") is false although is_number(new
	 * char[0]) is true.
	 */
	public static boolean is_number(CharSequence src) {
		return is_number(tochars(src));
	}

	/**
	 * Adds the range '+'..'.' to is_number's digits and spaces, which in ASCII is exactly '+',
	 * ',', '-' and '.'. "-1,234.5" passes and "1e5" fails; the order and count of signs and dots
	 * are not checked, so "+-.." also passes.
	 */
	public static boolean is_numeric(byte[] src) {

		if (src == null)
			return false;

		int c;
		for (byte b : src) {

			c = b & 0xFF;
			if ('0' > c || '9' < c)
				if ('+' > c || '.' < c)
					if (0x20 != c)
						return false;
		}

		return true;
	}

	public static boolean is_numeric(char[] src) {

		if (src == null)
			return false;

		for (char c : src) {

			if ('0' > c || '9' < c)
				if ('+' > c || '.' < c)
					if (0x20 != c)
						return false;
		}

		return true;
	}

	public static boolean is_numeric(CharSequence src) {
		return is_numeric(tochars(src));
	}

	/**
	 * Strips leading and trailing NULs, taking BytesUtil.negative and negative_r as the first and
	 * last kept positions; size is last - first + 1, so positions 1 and 2 give a 2-byte copy from
	 * index 1. A negative position falls back to the array start or end, and when the span covers
	 * the whole array the same array is returned, not a copy.
	 */
	public static byte[] null_trim(byte[] src) {

		if (src == null)
			return src;

		int s = BytesUtil.negative(src, (byte) 0);
		if (s < 0)
			s = 0;

		int size = BytesUtil.negative_r(src, (byte) 0);
		if (size < 0)
			size = src.length - 1;

		size -= s;
		size++;

		if (src.length == size)
			return src;

		if (size <= 0)
			return null;

		byte[] tmp = new byte[size];
		System.arraycopy(src, s, tmp, 0, size);

		return tmp;
	}

	public static char[] null_trim(char[] src) {

		if (src == null)
			return src;

		int s = BytesUtil.negative(src, (char) 0);
		if (s < 0)
			s = 0;

		int size = BytesUtil.negative_r(src, (char) 0);
		if (size < 0)
			size = src.length - 1;

		size -= s;
		size++;

		if (src.length == size)
			return src;

		if (size <= 0)
			return null;

		char[] tmp = new char[size];
		System.arraycopy(src, s, tmp, 0, size);

		return tmp;
	}

	/**
	 * src must be non-null; c starts at -1 so ++c tests index 0 first, and the result is the first
	 * non-trim index or -1.
	 */
	public static int search_trim_f(byte[] src) {

		final int size = src.length;
		int c = -1;

		while (size > ++c)
			if (!is_must_trim(src[c]))
				return c;

		return -1;
	}

	/**
	 * Passing the full array length as len makes the scan run from s to the array end once the end
	 * is clamped.
	 */
	public static int search_trim_f(byte[] src, int s) {

		if (src == null)
			return -1;

		final int size = src.length;
		return search_trim_f(src, s, size);
	}

	/**
	 * len counts from s and s + len is clamped to src.length, so an over-long len just scans to
	 * the end; end_pos < 1 catches an empty array. For " \tab" with s 1 and len 3, index 1 is a
	 * tab and 'a' at index 2 is returned as 2, an index into the whole array.
	 */
	public static int search_trim_f(byte[] src, int s, int len) {

		if (src == null)
			return -1;

		if (s < 0)
			return -1;

		int end_pos = s + len;
		end_pos = Math.min(src.length, end_pos);

		if (end_pos < 1)
			return -1;

		for (int i = s; i < end_pos; i++)
			if (!is_must_trim(src[i]))
				return i;

		return -1;
	}

	public static int search_trim_f(char[] src) {

		final int size = src.length;
		int c = -1;

		while (size > ++c)
			if (!is_must_trim(src[c]))
				return c;

		return -1;
	}

	/**
	 * 왼쪽에서 trim 대상이 아닌 첫 문자의 '절대 위치(인덱스)'를 반환; 없을 경우 -1을 반환
	 */
	public static int search_trim_f(char[] src, int s) {

		if (src == null)
			return -1;

		final int size = src.length;
		return search_trim_f(src, s, size);
	}

	/**
	 * 왼쪽에서 trim 대상이 아닌 첫 문자의 '절대 위치(인덱스)'를 반환; 없을 경우 -1을 반환
	 */
	public static int search_trim_f(char[] src, int s, int len) {

		if (src == null)
			return -1;

		if (s < 0)
			return -1;

		int end_pos = s + len;
		end_pos = Math.min(src.length, end_pos);

		if (end_pos < 1)
			return -1;

		for (int i = s; i < end_pos; i++)
			if (!is_must_trim(src[i]))
				return i;

		return -1;
	}

	public static int search_trim_f(CharSequence src) {

		final int size = src.length();
		int c = -1;

		while (size > ++c)
			if (!is_must_trim(src.charAt(c)))
				return c;

		return -1;
	}

	/**
	 * 왼쪽에서 trim 대상이 아닌 첫 문자의 '절대 위치(인덱스)'를 반환; 없을 경우 -1을 반환
	 */
	public static int search_trim_f(CharSequence src, int s) {

		if (src == null)
			return -1;

		// The sequence is copied to a char[] so the array overload does the scan; its full length
		// is given as len and clamped there.
		char[] buff = src.toString().toCharArray();
		if (buff == null)
			return -1;

		return search_trim_f(buff, s, buff.length);
	}

	/**
	 * 왼쪽에서 trim 대상이 아닌 첫 문자의 '절대 위치(인덱스)'를 반환; 없을 경우 -1을 반환
	 */
	public static int search_trim_f(CharSequence src, int s, int len) {

		if (src == null)
			return -1;

		char[] buff = src.toString().toCharArray();
		if (buff == null)
			return -1;

		return search_trim_f(buff, s, len);
	}

	/**
	 * 왼쪽에서 trim 대상이 아닌 첫 문자의 '절대 위치(인덱스)'를 반환; 없을 경우 -1을 반환
	 */
	public static int search_trim_f_se(CharSequence src, int from, int to) {

		if (src == null)
			return -1;

		char[] buff = src.toString().toCharArray();
		if (buff == null)
			return -1;

		return search_trim_f_se(buff, from, to);
	}

	/**
	 * from and to are inclusive and to is not clamped, so to must be below src.length. The
	 * post-increment leaves from one past the match, hence from - 1: for "  x" over 0..2 the loop
	 * reads 0 and 1, matches at 2 and returns 2.
	 */
	public static int search_trim_f_se(byte[] src, int from, int to) {

		if (src == null)
			return -1;

		if (from < 0)
			return -1;

		while (from <= to)
			if (!is_must_trim(src[from++]))
				return from - 1;

		return -1;
	}

	public static int search_trim_f_se(char[] src, int from, int to) {

		if (src == null)
			return -1;

		if (from < 0)
			return -1;

		while (from <= to)
			if (!is_must_trim(src[from++]))
				return from - 1;

		return -1;
	}

	/**
	 * 오른쪽에서 trim 대상이 아닌 첫 문자의 '절대 위치(인덱스)'를 반환; 없을 경우 -1을 반환
	 */
	public static int search_trim_r(byte[] src) {

		// src must be non-null; c starts at the length so --c reads the last index first.
		int c = src.length;
		while (--c >= 0)
			if (!is_must_trim(src[c]))
				return c;

		return -1;
	}

	/**
	 * 오른쪽에서 trim 대상이 아닌 첫 문자의 '절대 위치(인덱스)'를 반환; 없을 경우 -1을 반환
	 */
	public static int search_trim_r(byte[] src, int s) {

		if (src == null)
			return -1;

		final int size = src.length;
		return search_trim_r(src, s, size);
	}

	/**
	 * 오른쪽에서 trim 대상이 아닌 첫 문자의 '절대 위치(인덱스)'를 반환; 없을 경우 -1을 반환
	 */
	public static int search_trim_r(byte[] src, int s, int len) {

		// Scans backward from min(s + len, length) - 1 down to s, so the result is the last
		// non-trim index inside the range, or -1.
		if (src == null)
			return -1;

		if (s < 0)
			return -1;

		int end_pos = s + len;
		end_pos = Math.min(src.length, end_pos);

		if (end_pos < 1)
			return -1;

		for (int i = end_pos - 1; i >= s; i--)
			if (!is_must_trim(src[i]))
				return i;

		return -1;
	}

	public static int search_trim_r(char[] src) {

		int c = src.length;
		while (--c >= 0)
			if (!is_must_trim(src[c]))
				return c;

		return -1;
	}

	/**
	 * 오른쪽에서 trim 대상이 아닌 첫 문자의 '절대 위치(인덱스)'를 반환; 없을 경우 -1을 반환
	 */
	public static int search_trim_r(char[] src, int s) {

		if (src == null)
			return -1;

		final int size = src.length;
		return search_trim_r(src, s, size);
	}

	/**
	 * 오른쪽에서 trim 대상이 아닌 첫 문자의 '절대 위치(인덱스)'를 반환; 없을 경우 -1을 반환
	 */
	public static int search_trim_r(char[] src, int s, int len) {

		if (src == null)
			return -1;

		if (s < 0)
			return -1;

		int end_pos = s + len;
		end_pos = Math.min(src.length, end_pos);

		if (end_pos < 1)
			return -1;

		for (int i = end_pos - 1; i >= s; i--)
			if (!is_must_trim(src[i]))
				return i;

		return -1;
	}

	public static int search_trim_r(CharSequence src) {

		int c = src.length();
		while (--c >= 0)
			if (!is_must_trim(src.charAt(c)))
				return c;

		return -1;
	}

	/**
	 * 오른쪽에서 trim 대상이 아닌 첫 문자의 '절대 위치(인덱스)'를 반환; 없을 경우 -1을 반환
	 */
	public static int search_trim_r(CharSequence src, int s) {

		if (src == null)
			return -1;

		char[] buff = src.toString().toCharArray();
		if (buff == null)
			return -1;

		return search_trim_r(buff, s, buff.length);
	}

	/**
	 * 오른쪽에서 trim 대상이 아닌 첫 문자의 '절대 위치(인덱스)'를 반환; 없을 경우 -1을 반환
	 */
	public static int search_trim_r(CharSequence src, int s, int len) {

		if (src == null)
			return -1;

		char[] buff = src.toString().toCharArray();
		if (buff == null)
			return -1;

		return search_trim_r(buff, s, len);
	}

	public static int search_trim_r_se(CharSequence src, int from, int to) {

		if (src == null)
			return -1;

		char[] buff = src.toString().toCharArray();
		if (buff == null)
			return -1;

		return search_trim_r_se(buff, from, to);
	}

	/**
	 * Walks to down to from, both inclusive; the post-decrement leaves to one below the match,
	 * hence to + 1. For "ab  " over 0..3 it reads 3 and 2, then matches 'b' and returns 1.
	 */
	public static int search_trim_r_se(byte[] src, int from, int to) {

		if (src == null)
			return -1;

		if (from < 0)
			return -1;

		while (to >= from)
			if (!is_must_trim(src[to--]))
				return to + 1;

		return -1;
	}

	public static int search_trim_r_se(char[] src, int from, int to) {

		if (src == null)
			return -1;

		if (from < 0)
			return -1;

		while (to >= from)
			if (!is_must_trim(src[to--]))
				return to + 1;

		return -1;
	}

	public static String toString(byte[] src) {
		return toString(src, DEFAULT_CHARSET_NAME);
	}

	public static String toString(byte[] src, int s) {

		if (src == null)
			return null;

		final int size = src.length;
		return toString(src, s, size - s, DEFAULT_CHARSET_NAME);
	}

	public static String toString(byte[] src, int s, int len) {
		return toString(src, s, len, DEFAULT_CHARSET_NAME);
	}

	/**
	 * The charset is used only when ascii_b2c returns null, that is when a byte above 0x7F comes
	 * before any NUL. The ASCII path ends the text at the first NUL, while the charset path
	 * decodes the whole range, NULs included.
	 */
	public static String toString(byte[] src, int s, int len, String enc) {

		if (src == null)
			return EMPTY_STRING;

		char[] buff = ascii_b2c(src, s, len);
		if (buff != null)
			return String.valueOf(buff);

		try {
			// new String with an offset and length replaces undecodable bytes instead of throwing.
			return new String(src, s, len, enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new String(src, s, len);
		}
	}

	public static String toString(byte[] src, int s, String enc) {

		if (src == null)
			return null;

		final int size = src.length;
		return toString(src, s, size - s, enc);
	}

	/**
	 * An empty array makes ascii_b2c return null, so it goes through new String and comes back as
	 * an empty string.
	 */
	public static String toString(byte[] src, String enc) {

		if (src == null)
			return EMPTY_STRING;

		char[] buff = ascii_b2c(src);
		if (buff != null)
			return String.valueOf(buff);

		try {
			return new String(src, enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new String(src);
		}
	}

	public static String toString_se(byte[] src, int s, int e) {
		return toString_se(src, s, e, DEFAULT_CHARSET_NAME);
	}

	/**
	 * Cuts s..e with cut_se, then takes the same ASCII-first route as toString(byte[], String) on
	 * the cut array.
	 */
	public static String toString_se(byte[] src, int s, int e, String enc) {

		src = BytesUtil.cut_se(src, s, e);
		if (src == null)
			return EMPTY_STRING;

		char[] buff = ascii_b2c(src);
		if (buff != null)
			return String.valueOf(buff);

		try {
			return new String(src, enc);
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			return new String(src);
		}
	}

	public static String toString_trim(byte[] src) {
		return toString_trim(src, DEFAULT_CHARSET_NAME);
	}

	public static String toString_trim(byte[] src, int s) {

		if (src == null)
			return null;

		final int size = src.length;
		return toString_trim(src, s, size - s, DEFAULT_CHARSET_NAME);
	}

	public static String toString_trim(byte[] src, int s, int len) {
		return toString_trim(src, s, len, DEFAULT_CHARSET_NAME);
	}

	/**
	 * trim treats its third argument as a length here. The result goes to toString_trim(byte[],
	 * String), which trims again; trimming an already trimmed array returns that same array, so
	 * the second pass copies nothing.
	 */
	public static String toString_trim(byte[] src, int s, int len, String enc) {
		return toString_trim(trim(src, s, len), enc);
	}

	public static String toString_trim(byte[] src, int s, String enc) {

		if (src == null)
			return null;

		final int size = src.length;
		return toString_trim(src, s, size - s, enc);
	}

	/**
	 * A null or all-whitespace array trims to null, and toString turns null into an empty string,
	 * so " \n" gives "".
	 */
	public static String toString_trim(byte[] src, String enc) {
		return toString(trim(src), enc);
	}

	public static String toString_trim_se(byte[] src, int s, int e) {
		return toString_trim_se(src, s, e, DEFAULT_CHARSET_NAME);
	}

	public static String toString_trim_se(byte[] src, int s, int e, String enc) {
		return toString_trim(trim_se(src, s, e), enc);
	}

	public static byte[] tobytes(char[] src) {
		return tobytes(src, DEFAULT_CHARSET_NAME);
	}

	public static byte[] tobytes(char[] src, int s, int len) {
		return tobytes(src, s, len, DEFAULT_CHARSET_NAME);
	}

	/**
	 * Cuts the range first, then tries ascii_c2b, which stops at the first NUL; only a zero-length
	 * cut or a char above 0x7F before any NUL reaches getBytes(enc).
	 */
	public static byte[] tobytes(char[] src, int s, int len, String enc) {

		src = BytesUtil.cut(src, s, len);
		if (src == null)
			return null;

		byte[] bytes = ascii_c2b(src);
		if (bytes != null)
			return bytes;

		try {
			return String.valueOf(src).getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return String.valueOf(src).getBytes();
		}
	}

	public static byte[] tobytes(char[] src, String enc) {

		if (src == null)
			return null;

		byte[] bytes = ascii_c2b(src);
		if (bytes != null)
			return bytes;

		try {
			return String.valueOf(src).getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return String.valueOf(src).getBytes();
		}
	}

	public static byte[] tobytes_se(char[] src, int from, int to) {
		return tobytes_se(src, from, to, DEFAULT_CHARSET_NAME);
	}

	public static byte[] tobytes_se(char[] src, int from, int to, String enc) {

		src = BytesUtil.cut_se(src, from, to);
		if (src == null)
			return null;

		byte[] bytes = ascii_c2b(src);
		if (bytes != null)
			return bytes;

		try {
			return String.valueOf(src).getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return String.valueOf(src).getBytes();
		}
	}

	public static byte[] tobytes(CharSequence src) {
		return tobytes(src, DEFAULT_CHARSET_NAME);
	}

	/**
	 * Uses the CharSequence form of ascii_c2b, which keeps NUL chars, whereas the char[] tobytes
	 * overloads stop at the first one.
	 */
	public static byte[] tobytes(CharSequence src, String enc) {

		if (src == null)
			return null;

		byte[] bytes = ascii_c2b(src);
		if (bytes != null)
			return bytes;

		try {
			// Reached for empty or non-ASCII text.
			return src.toString().getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return src.toString().getBytes();
		}
	}

	/**
	 * charSequence를 쓰는 경우 new char[] 이 불가피함;
	 */
	public static char[] tochars(CharSequence src) {

		if (src == null)
			return null;

		int size = src.length();
		if (size <= 0)
			return null;

    	// A non-empty CharSequence is copied through its toString. Empty
    	// input gives null, so the numeric wrappers built on this return 0 for "".
    	return src.toString().toCharArray();
    }

	/**
	 * Decodes UTF-8 from src[s, s + len) by hand, writing U+FFFD for bad input instead of
	 * throwing. Each path writes at most one char per consumed byte, or two for a sequence of four
	 * or more bytes, so a buffer of len chars is enough and is shortened by a copy at the end if
	 * fewer were written. Bytes are read signed into an int, and the masks below compare only the
	 * low bits.
	 */
	public static char[] tochars_utf8(byte[] src, int s, int len) {

		char[] result = new char[len];

		final int size = s + len;
		int arr_cnt = 0, b;

		while (s < size) {

			b = src[s++];
			// An ASCII byte maps to the same char.
			if ((b & 0x80) == 0) {
				result[arr_cnt++] = (char) (b & 0xFF);
				continue;
			}

			// Accepts lead bytes of the forms 110xxxxx, 1110xxxx, 11110xxx, 111110xx and 1111110x;
			// anything else, such as a stray continuation 10xxxxxx or 0xFE, goes to the else
			// branch and becomes one U+FFFD.
			if ((b & 0xE0) == 0xC0 || (b & 0xF0) == 0xE0
					|| (b & 0xF8) == 0xF0 || (b & 0xFC) == 0xF8
					|| (b & 0xFE) == 0xFC) {

				// tot_len counts the continuation bytes still to read, from one to five; a lead of
				// 0xE2 gives 2.
				int tot_len;
				if ((b & 0xF0) == 0xE0)
					tot_len = 2;
				else if ((b & 0xF8) == 0xF0)
					tot_len = 3;
				else if ((b & 0xFC) == 0xF8)
					tot_len = 4;
				else if ((b & 0xFE) == 0xFC)
					tot_len = 5;
				else
					tot_len = 1;

				// A sequence cut off by the range end writes one U+FFFD and leaves the loop; with
				// E2 82 as the last two bytes, s sits on 82, tot_len is 2 and s + 2 passes size.
				if (s + tot_len > size) {
					result[arr_cnt++] = REPLACEMENT_CHAR;
					break;
				}

				// The lead keeps 5, 4, 3, 2 or 1 payload bits for tot_len 1 to 5 (0x1F shifted
				// right by tot_len - 1), and each continuation adds six bits: C3 A9 gives 0x03 <<
				// 6 | 0x29 = 0xE9, which is 'é'.
				int cp = b & (0x1F >> (tot_len - 1)), tmp;
				boolean valid = true;
				for (int i = 0; i < tot_len; i++) {

					tmp = src[s++];
					// A byte that is not of the form 10xxxxxx ends the sequence early.
					if ((tmp & 0xC0) != 0x80) {
						valid = false;
						break;
					}

					cp = (cp << 6) | (tmp & 0x3F);
				}

				if (!valid) {
					// 잘못된 연속 바이트는 다음 문자의 시작으로 다시 처리
					s--;
					result[arr_cnt++] = REPLACEMENT_CHAR;
					continue;
				}

				if (tot_len != 2 && cp >= 0xD800 && cp <= 0xDFFF) {
					result[arr_cnt++] = REPLACEMENT_CHAR; // illegal cp
					continue;
				}

				// Values past U+10FFFF, reachable from the longer lead forms, become U+FFFD.
				if (cp > 0x10FFFF) {
					result[arr_cnt++] = REPLACEMENT_CHAR;
					continue;
				}

				// Values below 0x10000 fit one char; larger ones become a surrogate pair.
				if (cp < 0x10000)
					result[arr_cnt++] = (char) cp;
				else {

					// The high surrogate is 0xD800 | (plane - 1) << 6 | (low 16 bits >> 10), which
					// equals 0xD800 + ((cp - 0x10000) >> 10). For cp 0x1F600 the plane is 1,
					// giving 0xD800 | 0 | 0x3D = 0xD83D, and the low surrogate below is 0xDC00 |
					// 0x200 = 0xDE00.
					tmp = 0xD800 | (((cp >> 16) & 0x1F) - 1) << 6
							| (cp & 0xFFFF) >> 10;

					result[arr_cnt++] = (char) tmp;
					result[arr_cnt++] = (char) (0xDC00 | cp & 0x3FF);
				}
			} else {
				result[arr_cnt++] = REPLACEMENT_CHAR;
				continue;
			}
		}

		// When the count of chars written equals len the buffer is returned as is; otherwise a
		// right-sized copy is made.
		if (arr_cnt == len)
			return result;

		char[] ret = new char[arr_cnt];
		System.arraycopy(result, 0, ret, 0, arr_cnt);

		return ret;
	}

	public static double todouble(byte[] src) {

		if (src == null)
			return 0;

		return todouble(src, 0, src.length);
	}

	public static double todouble(byte[] src, int s) {

		if (src == null)
			return -1;

		return todouble(src, s, src.length - s);
	}

	/**
	 * Parses the part before the '.' with the same lenient scan as toint and then adds the digits
	 * after it. The '.' position comes from BytesUtil.search_r over the range, or is the range end
	 * when none is found, leaving no fraction.
	 */
	public static double todouble(byte[] src, int s, int len) {

		if (src == null)
			return 0;

		int end_pos = Math.min(src.length, len + s);
		int center_pos = BytesUtil.search_r(src, s, end_pos, (byte) '.');
		if (center_pos < 0)
			center_pos = end_pos;

		double s1 = 0, t;
		double sign = 1;

		int tmp;

		end_pos = s + len;
		end_pos = Math.min(src.length, end_pos);

		// Spaces, commas and '+' are skipped, any '-' makes the sign negative, and the first other
		// byte ends only this loop; digits after the '.' are still added.
		for (int i = s; i < center_pos; i++) {

			tmp = src[i] & 0xFF;
			if (tmp >= '0' && tmp <= '9')
				s1 = s1 * 10 + (tmp - '0');
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		double s2 = 0.1D;
		t = s2;

		// Fraction digits start just after the '.' and stop at the first non-digit; the first has
		// weight 0.1 and each later one a tenth of the previous. "-1,234.25" gives 1234 + 0.2 +
		// 0.05 = 1234.25, then times -1.
		for (int i = 1, j = center_pos + 1; j < end_pos; j++) {

			tmp = src[j] & 0xFF;
			if (tmp < '0' || tmp > '9')
				break;

			if (i++ > 1)
				s2 *= 0.1;
			else
				s2 = t;

			s1 += (tmp - '0') * s2;
		}

		return s1 * sign;
	}

	/**
	 * 주의: 연속적인 부동 소수점 영역의 '-'(+)기호에 대응하지 않음
	 */
	public static double todouble_se(byte[] src, int from, int to) {

		if (src == null)
			return 0;

		// to is inclusive, so the exclusive end e is to + 1, clamped to the array length.
		int e = Math.min(src.length, to + 1);

		int m = BytesUtil.search_r(src, from, e - from, (byte) '.');
		m = m < 0 ? e : m;

		int tmp;
		double s1, s2, t, sign;
		s1 = 0;

		sign = 1;

		for (int i = from; i < m; i++) {

			tmp = src[i] & 0xFF;
			if (tmp >= '0' && tmp <= '9')
				s1 = s1 * 10 + (tmp - '0');
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		s2 = 0.1D;
		t = s2;

		for (int i = 1, j = m + 1; j < e; j++) {

			tmp = src[j] & 0xFF;
			if (tmp < '0' || tmp > '9')
				break;

			if (i++ > 1)
				s2 *= 0.1;
			else
				s2 = t;

			s1 += (tmp - '0') * s2;
		}

		return s1 * sign;
	}

	public static double todouble(char[] src) {

		if (src == null)
			return 0;

		return todouble(src, 0, src.length);
	}

	public static double todouble(char[] src, int s) {

		if (src == null)
			return -1;

		return todouble(src, s, src.length - s);
	}

	/**
	 * Same steps as the byte[] overload, reading chars without a mask.
	 */
	public static double todouble(char[] src, int s, int len) {

		if (src == null)
			return 0;

		int end_pos = Math.min(src.length, len + s);
		int center_pos = BytesUtil.search_r(src, s, end_pos, '.');
		if (center_pos < 0)
			center_pos = end_pos;

		double s1 = 0, t;
		double sign = 1;

		int tmp;
		end_pos = s + len;
		end_pos = Math.min(src.length, end_pos);

		for (int i = s; i < center_pos; i++) {

			tmp = src[i];
			if (tmp >= '0' && tmp <= '9')
				s1 = s1 * 10 + (tmp - '0');
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		double s2 = 0.1D;
		t = s2;

		for (int i = 1, j = center_pos + 1; j < end_pos; j++) {

			tmp = src[j];
			if (tmp < '0' || tmp > '9')
				break;

			if (i++ > 1)
				s2 *= 0.1;
			else
				s2 = t;

			s1 += (tmp - '0') * s2;
		}

		return s1 * sign;

	}

	/**
	 * 주의: 연속적인 부동 소수점 영역의 '-'(+)기호에 대응하지 않음
	 */
	public static double todouble_se(char[] src, int from, int to) {

		if (src == null)
			return 0;

		/**
		 * convert될 전체 크기의 offset 과 반대쪽 끝의 비교값
		 */
		int e = Math.min(src.length, to + 1);

		/**
		 * offset 후 '.'의 위치 (if exists, or end)
		 */
		int m = BytesUtil.search_r(src, from, e - from, '.');
		m = m < 0 ? e : m;

		int tmp;
		double s1, s2, t, sign;
		s1 = 0;

		/**
		 * 부호
		 */
		sign = 1;

		for (int i = from; i < m; i++) {

			tmp = src[i];
			if (tmp >= '0' && tmp <= '9')
				s1 = s1 * 10 + (tmp - '0');
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		s2 = 0.1D;
		t = s2;

		for (int i = 1, j = m + 1; j < e; j++) {

			tmp = src[j];
			if (tmp < '0' || tmp > '9')
				break;

			if (i++ > 1)
				s2 *= 0.1;
			else
				s2 = t;

			s1 += (tmp - '0') * s2;
		}

		return s1 * sign;
	}

	public static double todouble(CharSequence src) {
		return todouble(tochars(src));
	}

	public static double todouble(CharSequence src, int s, int len) {
		return todouble(tochars(src), s, len);
	}

	public static double todouble_se(CharSequence src, int from, int to) {
		return todouble_se(tochars(src), from, to);
	}

	public static float tofloat(byte[] src) {

		if (src == null)
			return 0;

		return (float) todouble(src, 0, src.length);
	}

	public static float tofloat(byte[] s, int from) {

		if (s == null)
			return -1;

		return (float) todouble(s, from, s.length - from);
	}

	public static float tofloat(byte[] src, int from, int len) {

		if (src == null)
			return 0;

		return (float) todouble(src, from, len);
	}

	public static float tofloat(char[] src) {

		if (src == null)
			return 0;

		return (float) todouble(src, 0, src.length);
	}

	public static float tofloat(char[] from, int s) {

		if (from == null)
			return -1;

		return (float) todouble(from, s, from.length - s);
	}

	public static float tofloat(char[] src, int from, int len) {

		if (src == null)
			return 0;

		return (float) todouble(src, from, len);
	}

	public static float tofloat(CharSequence src) {
		return tofloat(tochars(src));
	}

	/**
	 * The third argument is passed on as a length, not an end index.
	 */
	public static float tofloat(CharSequence charSequence, int from, int to) {
		return tofloat(tochars(charSequence), from, to);
	}
	
	public static float tofloat_se(char[] chars, int from, int to) {

		if (chars == null)
			return 0;

		return (float) todouble_se(chars, from, to);
	}

	public static float tofloat_se(byte[] bytes, int from, int to) {

		if (bytes == null)
			return 0;

		return (float) todouble_se(bytes, from, to);
	}

	public static float tofloat_se(CharSequence charSequence, int from, int to) {

		if (charSequence == null)
			return 0;

		return (float) todouble_se(charSequence, from, to);
	}

	/**
	 * Value of a single ASCII digit; any other byte gives 0, so 'x' reads the same as '0'.
	 */
	public static int toint(byte b) {
		int i = b & 0xFF;
		return ('0' <= i && '9' >= i) ? (i - '0') : 0;
	}

	public static int toint(byte[] src) {

		if (src == null)
			return 0;

		return toint(src, 0, src.length);
	}

	public static int toint(byte[] src, int s) {

		if (src == null)
			return -1;

		return toint(src, s, src.length - s);
	}

	/**
	 * Folds digits left to right as s1 * 10 + digit in int arithmetic, so a value past
	 * Integer.MAX_VALUE wraps. Spaces, commas and '+' are skipped, a '-' anywhere makes the result
	 * negative, and any other byte stops the scan: "1,2 34x9" gives 1234.
	 */
	public static int toint(byte[] src, int s, int len) {

		if (src == null)
			return 0;

		int s1 = 0, tmp;

		int end_pos = s + len;
		end_pos = Math.min(src.length, end_pos);

		int sign = 1;
		for (int i = s; i < end_pos; i++) {

			tmp = src[i] & 0xFF;
			if (tmp >= '0' && tmp <= '9')
				s1 = s1 * 10 + (tmp - '0');
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		return s1 * sign;
	}

	public static int toint(char c) {
		return ('0' <= c && '9' >= c) ? (c - '0') : 0;
	}

	public static int toint(char[] chars) {

		if (chars == null)
			return 0;

		return toint(chars, 0, chars.length);
	}


	public static int toint(char[] chars, int offset) {

		if (chars == null)
			return -1;

		return toint(chars, offset, chars.length - offset);
	}

	public static int toint(char[] chars, int offset, int length) {

		if (chars == null)
			return 0;

		int s1 = 0, tmp;

		int end_pos = offset + length;
		end_pos = Math.min(chars.length, end_pos);

		int sign = 1;
		for (int i = offset; i < end_pos; i++) {

			tmp = chars[i];
			if (tmp >= '0' && tmp <= '9')
				s1 = s1 * 10 + (tmp - '0');
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		return s1 * sign;
	}

	public static int toint(CharSequence charSequence) {
		return toint(tochars(charSequence));
	}

	public static int toint(CharSequence charSequence, int offset, int length) {
		return toint(tochars(charSequence), offset, length);
	}

	/**
	 * from and to are inclusive; the post-increment reads bytes[from] before advancing, and to is
	 * not clamped to the array.
	 */
	public static int toint_se(byte[] bytes, int from, int to) {

		if (bytes == null)
			return 0;

		int s1 = 0, tmp;

		int sign = 1;
		while (from <= to) {

			tmp = bytes[from++] & 0xFF;
			if (tmp >= '0' && tmp <= '9')
				s1 = s1 * 10 + (tmp - '0');
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		return s1 * sign;
	}

	public static int toint_se(char[] chars, int from, int to) {

		if (chars == null)
			return 0;

		int s1 = 0, tmp;

		int sign = 1;
		while (from <= to) {

			tmp = chars[from++];
			if (tmp >= '0' && tmp <= '9')
				s1 = s1 * 10 + (tmp - '0');
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		return s1 * sign;
	}

	public static int toint_se(CharSequence charSequence, int from, int to) {
		return toint_se(tochars(charSequence), from, to);
	}

	public static long tolong(byte[] src) {

		if (src == null)
			return 0;

		return tolong(src, 0, src.length);
	}

	public static long tolong(byte[] src, int s) {

		if (src == null)
			return -1;

		return tolong(src, s, src.length - s);
	}

	/**
	 * Same scan as toint, but the total is a long, so values up to Long.MAX_VALUE fit before
	 * wrapping.
	 */
	public static long tolong(byte[] src, int s, int len) {

		if (src == null)
			return 0;

		long s1 = 0;
		int tmp;

		int end_pos = s + len;
		end_pos = Math.min(src.length, end_pos);

		int sign = 1;
		for (int i = s; i < end_pos; i++) {

			tmp = src[i] & 0xFF;
			if (tmp >= '0' && tmp <= '9')
				s1 = s1 * 10 + (tmp - '0');
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		return s1 * sign;
	}

	public static long tolong(char[] src) {

		if (src == null)
			return 0;

		return tolong(src, 0, src.length);
	}

	public static long tolong(char[] src, int s) {

		if (src == null)
			return -1;

		return tolong(src, s, src.length - s);
	}

	public static long tolong(char[] src, int s, int len) {

		if (src == null)
			return 0;

		long s1 = 0;
		int tmp;

		int end_pos = s + len;
		end_pos = Math.min(src.length, end_pos);

		int sign = 1;
		for (int i = s; i < end_pos; i++) {

			tmp = src[i];
			if (tmp >= '0' && tmp <= '9')
				s1 = s1 * 10 + (tmp - '0');
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		return s1 * sign;
	}

	public static long tolong(CharSequence src) {
		return tolong(tochars(src));
	}

	public static long tolong(CharSequence src, int s, int len) {
		return tolong(tochars(src), s, len);
	}

	public static long tolong_se(byte[] src, int from, int to) {

		if (src == null)
			return 0;

		long s1 = 0;
		int tmp;

		int sign = 1;

		while (from <= to) {

			tmp = src[from++] & 0xFF;
			if (tmp >= '0' && tmp <= '9')
				s1 = s1 * 10 + (tmp - '0');
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		return s1 * sign;
	}

	public static long tolong_se(char[] src, int from, int to) {

		if (src == null)
			return 0;

		long s1 = 0;
		int tmp;

		int sign = 1;

		while (from <= to) {

			tmp = src[from++];
			if (tmp >= '0' && tmp <= '9')
				s1 = s1 * 10 + (tmp - '0');
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		return s1 * sign;
	}

	public static long tolong_se(CharSequence src, int from, int to) {
		return tolong_se(tochars(src), from, to);
	}

	public static short toshort(byte b) {
		int i = b & 0xFF;
		return ('0' <= i && '9' >= i) ? (short) (i - '0') : 0;
	}

	public static short toshort(byte[] src) {

		if (src == null)
			return 0;

		return toshort(src, 0, src.length);
	}

	public static short toshort(byte[] s, int from) {

		if (s == null)
			return -1;

		return toshort(s, from, s.length - from);
	}

	/**
	 * The running total is narrowed to short after every digit, so it wraps at 16 bits: for
	 * "40000" the step 4000 * 10 = 40000 is stored as 40000 - 65536 = -25536.
	 */
	public static short toshort(byte[] src, int s, int len) {

		if (src == null)
			return 0;

		short s1 = 0;
		int tmp;

		int end_pos = s + len;
		end_pos = Math.min(src.length, end_pos);

		short sign = 1;
		for (int i = s; i < end_pos; i++) {

			tmp = src[i] & 0xFF;
			if (tmp >= '0' && tmp <= '9')
				s1 = (short) (s1 * 10 + (tmp - '0'));
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		return (short) (s1 * sign);
	}

	public static short toshort(char c) {
		return ('0' <= c && '9' >= c) ? (short) (c - '0') : 0;
	}

	public static short toshort(char[] src) {

		if (src == null)
			return 0;

		return toshort(src, 0, src.length);
	}

	public static short toshort(char[] s, int from) {

		if (s == null)
			return -1;

		return toshort(s, from, s.length - from);
	}

	public static short toshort(char[] src, int s, int len) {

		if (src == null)
			return 0;

		short s1 = 0;
		int tmp;

		int end_pos = s + len;
		end_pos = Math.min(src.length, end_pos);

		short sign = 1;
		for (int i = s; i < end_pos; i++) {

			tmp = src[i];
			if (tmp >= '0' && tmp <= '9')
				s1 = (short) (s1 * 10 + (tmp - '0'));
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		return (short) (s1 * sign);
	}

	public static short toshort(CharSequence src) {
		return toshort(tochars(src));
	}

	public static short toshort(CharSequence src, int s, int len) {
		return toshort(tochars(src), s, len);
	}

	public static short toshort_se(byte[] src, int from, int to) {

		if (src == null)
			return 0;

		short s1 = 0;
		int tmp;

		short sign = 1;

		while (from <= to) {

			tmp = src[from++] & 0xFF;
			if (tmp >= '0' && tmp <= '9')
				s1 = (short) (s1 * 10 + (tmp - '0'));
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		return (short) (s1 * sign);
	}

	public static short toshort_se(char[] src, int from, int to) {

		if (src == null)
			return 0;

		short s1 = 0;
		int tmp;

		short sign = 1;

		while (from <= to) {

			tmp = src[from++];
			if (tmp >= '0' && tmp <= '9')
				s1 = (short) (s1 * 10 + (tmp - '0'));
			else if (tmp == 0x20 || tmp == ',')
				continue;
			else if (tmp == '-')
				sign = -1;
			else if (tmp == '+')
				continue;
			else
				break;
		}

		return (short) (s1 * sign);
	}

	public static short toshort_se(CharSequence src, int from, int to) {
		return toshort_se(tochars(src), from, to);
	}

	public static char[] toutf8(byte[] src, int s, int len) {
		return tochars_utf8(src, s, len);
	}

	/**
	 * Returns null when src is empty or holds only trim values, and src itself when neither end
	 * needs trimming; otherwise it copies from the first to the last non-trim index. For " ab\n"
	 * those are 1 and 2, giving the 2-byte copy "ab".
	 */
	public static byte[] trim(byte[] src) {

		if (src == null)
			return null;

		int s = search_trim_f(src), t;
		if (s < 0)
			return null;

		t = search_trim_r(src);
		if (t < 0)
			return null;

		t -= s;
		t++;

		if (src.length == t)
			return src;

		if (t <= 0)
			return null;

		byte[] tmp = new byte[t];
		System.arraycopy(src, s, tmp, 0, t);

		return tmp;
	}

	public static byte[] trim(byte[] src, int s) {
		if (src == null)
			return null;

		return trim(src, s, src.length - s);
	}

	/**
	 * The third argument is used as a length, as in search_trim_f(byte[], int, int), which is why
	 * trim(src, s) passes src.length - s. src itself comes back only when the trimmed span is as
	 * long as the whole array.
	 */
	public static byte[] trim(byte[] s, int from, int to) {

		if (s == null)
			return null;

		int e = search_trim_f(s, from, to);
		if (e < 0)
			return null;

		int f = search_trim_r(s, from, to);
		if (f < 0)
			return null;

		f -= e;
		f++;

		if (s.length == f)
			return s;

		if (f <= 0)
			return null;

		byte[] tmp = new byte[f];
		System.arraycopy(s, e, tmp, 0, f);

		return tmp;
	}

	/**
	 * Trims the left end only, keeping length - first bytes; an empty or all-trim array gives
	 * null.
	 */
	public static byte[] trim_l(byte[] src) {

		if (src == null)
			return null;

		int s = search_trim_f(src), t;
		if (s < 0)
			return null;

		t = src.length - s;

		if (src.length == t)
			return src;

		if (t <= 0)
			return null;

		byte[] tmp = new byte[t];
		System.arraycopy(src, s, tmp, 0, t);

		return tmp;
	}

	public static char[] trim_l(char[] src) {

		if (src == null)
			return null;

		int s = search_trim_f(src), t;
		if (s < 0)
			return null;

		t = src.length - s;

		if (src.length == t)
			return src;

		if (t <= 0)
			return null;

		char[] tmp = new char[t];
		System.arraycopy(src, s, tmp, 0, t);

		return tmp;
	}

	public static char[] trim(char[] src) {

		if (src == null)
			return null;

		int s = search_trim_f(src), t;
		if (s < 0)
			return null;

		t = search_trim_r(src);
		if (t < 0)
			return null;

		t -= s;
		t++;

		if (src.length == t)
			return src;

		if (t <= 0)
			return null;

		char[] tmp = new char[t];
		System.arraycopy(src, s, tmp, 0, t);

		return tmp;
	}

	public static char[] trim(char[] src, int s) {

		if (src == null)
			return null;

		return trim(src, s, src.length - s);
	}

	public static char[] trim(char[] s, int from, int to) {

		if (s == null)
			return null;

		int e = search_trim_f(s, from, to);
		if (e < 0)
			return null;

		int f = search_trim_r(s, from, to);
		if (f < 0)
			return null;

		f -= e;
		f++;

		if (s.length == f)
			return s;

		if (f <= 0)
			return null;

		char[] tmp = new char[f];
		System.arraycopy(s, e, tmp, 0, f);

		return tmp;
	}

	/**
	 * Counts from the first to the last non-trim position inclusive, with 0 for null, empty or
	 * all-trim input; " a b " gives 3.
	 */
	public static int trim_length(byte[] src) {

		if (src == null)
			return 0;

		int t = search_trim_f(src), s;
		if (t < 0)
			return 0;

		s = search_trim_r(src);
		if (s < 0)
			return 0;

		t = s - t;
		t++;

		if (t <= 0)
			return 0;

		return t;
	}

	public static int trim_length(char[] src) {

		if (src == null)
			return 0;

		int t = search_trim_f(src), s;
		if (t < 0)
			return 0;

		s = search_trim_r(src);
		if (s < 0)
			return 0;

		t = s - t;
		t++;

		if (t <= 0)
			return 0;

		return t;
	}

	public static int trim_length(CharSequence src) {

		if (src == null)
			return 0;

		int t = search_trim_f(src), s;
		if (t < 0)
			return 0;

		s = search_trim_r(src);
		if (s < 0)
			return 0;

		t = s - t;
		t++;

		if (t <= 0)
			return 0;

		return t;
	}

	/**
	 * Keeps index 0 through the last non-trim index, so "ab  " gives a 2-byte copy, and an array
	 * with no trailing trim values is returned as is.
	 */
	public static byte[] trim_r(byte[] src) {

		if (src == null)
			return null;

		int t = search_trim_r(src);
		if (t < 0)
			return null;

		t++;

		if (src.length == t)
			return src;

		if (t <= 0)
			return null;

		byte[] tmp = new byte[t];
		System.arraycopy(src, 0, tmp, 0, t);

		return tmp;
	}

	public static char[] trim_r(char[] src) {

		if (src == null)
			return null;

		int t = search_trim_r(src);
		if (t < 0)
			return null;

		t++;

		if (src.length == t)
			return src;

		if (t <= 0)
			return null;

		char[] tmp = new char[t];
		System.arraycopy(src, 0, tmp, 0, t);

		return tmp;
	}

	/**
	 * Inclusive from..to version of trim; src itself comes back only when the trimmed span is as
	 * long as the whole array.
	 */
	public static byte[] trim_se(byte[] src, int from, int to) {

		if (src == null)
			return null;

		int t = search_trim_f_se(src, from, to);
		if (t < 0)
			return null;

		int s = search_trim_r_se(src, from, to);
		if (s < 0)
			return null;

		s -= t;
		s++;

		if (src.length == s)
			return src;

		if (s <= 0)
			return null;

		byte[] tmp = new byte[s];
		System.arraycopy(src, t, tmp, 0, s);

		return tmp;
	}

	public static char[] trim_se(char[] src, int from, int to) {

		if (src == null)
			return null;

		int t = search_trim_f_se(src, from, to);
		if (t < 0)
			return null;

		int s = search_trim_r_se(src, from, to);
		if (s < 0)
			return null;

		s -= t;
		s++;

		if (src.length == s)
			return src;

		if (s <= 0)
			return null;

		char[] tmp = new char[s];
		System.arraycopy(src, t, tmp, 0, s);

		return tmp;
	}
}
