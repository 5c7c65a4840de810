/*
 * Static helpers over byte[], char[] and CharSequence for bounded copying, comparing, filling,
 * inserting, removing, replacing, searching, splitting, reversing, and packing numbers into big-
 * or little-endian bytes. Byte-to-char and char-to-byte copies keep only the low 8 bits. Most
 * operations come as a family: whole array, from pos, from pos with count, and an _se form taking
 * inclusive start and end indexes. The short forms delegate to the count form, which caps the
 * range at the array end and usually answers bad input with null, -1 or 0 rather than throwing.
 * Higher-level methods build on lower ones: compare relies on diff, remove_all and replace_all
 * size their results with search_count, and search_among and search_after chain calls to search.
 */
package app.codec.bytes;

/**
 * The class holds no fields, so every method works only on the arrays and values passed to it and
 * keeps nothing between calls.
 */
public class BytesUtil
{
	/**
	 * Callback for split. It receives the running part number, the scanned array, the first and
	 * inclusive last index of the part, and its length. An empty part arrives with index -1, last
	 * -1 and length 0. Returning false makes split stop before reporting any further part.
	 */
	public		interface		SplitHandler
	{
		public boolean pickup(int count, char[] bs, int index, int last, int len);
	}
	/**
	 * Callback for the search, search_r, search_se and search_r_se overloads that take it. They
	 * call check_keyword with candidate indexes v in turn and return the first index accepted in
	 * their scan order. The checker sees the whole array, not a slice, so it decides what counts
	 * as a keyword at v and must keep its own reads within bounds.
	 */
	public		interface		KeywordChecker
	{
		public boolean check_keyword(byte[] bs, int v);
		public boolean check_keyword(char[] bs, int v);
		public boolean check_keyword(CharSequence bs, int v);
	}

	/**
	 * Equality test. A null on either side or a length mismatch gives false. Equal lengths go to
	 * diff, where -1 means no difference was found. Two empty arrays give true, because diff
	 * returns -1 straight away for an empty src.
	 */
	public static boolean	compare(byte[] a, byte[] b)
	{
		if ( a == null ) return false;
		if ( b == null ) return false;
		if ( a.length != b.length ) return false;

		return ( diff(a, 0, b) < 0 );
	}

	/**
	 * Same rule as the byte version, applied to two char arrays.
	 */
	public static boolean	compare(char[] a, char[] b)
	{
		if ( a == null ) return false;
		if ( b == null ) return false;
		if ( a.length != b.length ) return false;

		return ( diff(a, 0, b) < 0 );
	}

	/**
	 * Mixed form that compares array elements with the sequence's charAt values. The length check
	 * must come first, because diff's -1 alone would not rule out a shorter src.
	 */
	public static boolean	compare(char[] a, CharSequence b)
	{
		if ( a == null ) return false;
		if ( b == null ) return false;
		if ( a.length != b.length() ) return false;

		return ( diff(a, 0, b) < 0 );
	}

	/**
	 * Mirror of the previous overload with the sequence on the left; it calls the
	 * CharSequence-data form of diff.
	 */
	public static boolean	compare(CharSequence a, char[] b)
	{
		if ( a == null ) return false;
		if ( b == null ) return false;
		if ( a.length() != b.length ) return false;

		return ( diff(a, 0, b) < 0 );
	}

	/**
	 * Works for any two CharSequence types, such as a String against a StringBuilder, because only
	 * length and charAt are compared, never equals.
	 */
	public static boolean	compare(CharSequence a, CharSequence b)
	{
		if ( a == null ) return false;
		if ( b == null ) return false;
		if ( a.length() != b.length() ) return false;

		return ( diff(a, 0, b) < 0 );
	}

	/**
	 * Whole-array copy. An empty array yields null, not an empty array, because the three-argument
	 * copy rejects a count of zero.
	 */
	public static byte[]	copy(byte[] bs)
	{
		if ( bs == null ) return null;

		return copy(bs, 0, bs.length);
	}

	/**
	 * Copies from pos to the end. A pos at or past the end gives null.
	 */
	public static byte[]	copy(byte[] bs, int pos)
	{
		if ( bs == null ) return null;

		return copy(bs, pos, bs.length - pos);
	}

	/**
	 * Returns a new array holding count elements from pos. The count is capped at what remains
	 * after pos, so copy(bs, 3, 100) on a 5-element array returns 2 elements. A capped count of
	 * zero or less returns null instead of an empty array.
	 */
	public static byte[]	copy(byte[] bs, int pos, int count)
	{
		if ( bs == null ) return null;

		count = Math.min(count, bs.length - pos);
		if ( count <= 0 ) return null;

	    byte[]		repl = new byte[count];

		System.arraycopy(bs, pos, repl, 0, count);

		return repl;
	}

	/**
	 * Fills a from the start of b, copying min(a.length, b.length) elements. In all these void
	 * copy overloads the destination is the first array argument and the source is the second.
	 */
	public static void		copy(byte[] a, byte[] b)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		copy(a, 0, a.length, b, 0, b.length);
	}

	/**
	 * Copies up to bcnt elements of b, starting at boff, into a at aoff, limited by the room left
	 * in a. A null b is caught by the full overload.
	 */
	public static void		copy(byte[] a, int aoff, byte[] b, int boff, int bcnt)
	{
		if ( a == null ) return;

		copy(a, aoff, a.length, b, boff, bcnt);
	}

	/**
	 * Copies b from its start into a at aoff, as far as both arrays allow.
	 */
	public static void		copy(byte[] a, int aoff, byte[] b)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		copy(a, aoff, a.length, b, 0, b.length);
	}

	/**
	 * Copies b from its start into at most acnt slots of a beginning at aoff.
	 */
	public static void		copy(byte[] a, int aoff, int acnt, byte[] b)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		copy(a, aoff, acnt, b, 0, b.length);
	}

	// copies from b into a
	public static void		copy(byte[] a, int aoff, int acnt, byte[] b, int boff, int bcnt)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		// Both counts are capped to the room after their offsets, and the copy length is the
		// smaller of the two. So a 4-element a with aoff 2 and a 10-element b copy just 2
		// elements. Any count that drops to zero or below ends the call with nothing written.
		acnt = Math.min(acnt, a.length - aoff);
		if ( acnt <= 0 ) return;

		bcnt = Math.min(bcnt, b.length - boff);
		if ( bcnt <= 0 ) return;

		System.arraycopy(b, boff, a, aoff, Math.min(acnt, bcnt));
	}

	/**
	 * Whole-array char copy. Like the byte form, it gives null for an empty array.
	 */
	public static char[]	copy(char[] bs)
	{
		if ( bs == null ) return null;

		return copy(bs, 0, bs.length);
	}

	/**
	 * Char copy from pos to the end, or null when nothing remains.
	 */
	public static char[]	copy(char[] bs, int pos)
	{
		if ( bs == null ) return null;

		return copy(bs, pos, bs.length - pos);
	}

	/**
	 * Same capping and null-on-empty rules as the byte copy(bs, pos, count).
	 */
	public static char[]	copy(char[] bs, int pos, int count)
	{
		if ( bs == null ) return null;

		count = Math.min(count, bs.length - pos);
		if ( count <= 0 ) return null;

	    char[]		repl = new char[count];

		System.arraycopy(bs, pos, repl, 0, count);

		return repl;
	}

	/**
	 * Fills a from the start of b with min(a.length, b.length) chars, leaving the rest of a as it
	 * was.
	 */
	public static void		copy(char[] a, char[] b)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		copy(a, 0, a.length, b, 0, b.length);
	}

	/**
	 * Copies up to bcnt chars of b from boff into a at aoff.
	 */
	public static void		copy(char[] a, int aoff, char[] b, int boff, int bcnt)
	{
		if ( a == null ) return;

		copy(a, aoff, a.length, b, boff, bcnt);
	}

	/**
	 * Copies b from its start into a at aoff.
	 */
	public static void		copy(char[] a, int aoff, char[] b)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		copy(a, aoff, a.length, b, 0, b.length);
	}

	/**
	 * Copies b from its start into at most acnt chars of a at aoff.
	 */
	public static void		copy(char[] a, int aoff, int acnt, char[] b)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		copy(a, aoff, acnt, b, 0, b.length);
	}

	// copies from b into a
	public static void		copy(char[] a, int aoff, int acnt, char[] b, int boff, int bcnt)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		// As in the byte form, each count is capped to the room after its offset and the smaller
		// one is copied. A non-positive result writes nothing.
		acnt = Math.min(acnt, a.length - aoff);
		if ( acnt <= 0 ) return;

		bcnt = Math.min(bcnt, b.length - boff);
		if ( bcnt <= 0 ) return;

		System.arraycopy(b, boff, a, aoff, Math.min(acnt, bcnt));
	}

	/**
	 * Narrows each char to its low 8 bits. So 'A' (0x0041) becomes 0x41, and 0x0141 also becomes
	 * 0x41. Higher bits are dropped, not encoded, so this suits only text already limited to 0 to
	 * 255.
	 */
	public static byte[]	copy_c2b(char[] bs)
	{
		if ( bs == null ) return null;

		return copy_c2b(bs, 0, bs.length);
	}

	public static byte[]	copy_c2b(char[] bs, int pos)
	{
		if ( bs == null ) return null;

		return copy_c2b(bs, pos, bs.length - pos);
	}

	/**
	 * Builds a new byte array of the capped count, walking the source with pos and the target with
	 * seq. It has the same null rules as copy.
	 */
	public static byte[]	copy_c2b(char[] bs, int pos, int count)
	{
		if ( bs == null ) return null;

		count = Math.min(count, bs.length - pos);
		if ( count <= 0 ) return null;

	    byte[]		repl = new byte[count];
	    int			b = pos + count;
		int			seq = 0;

		while ( pos < b )
		{
			repl[seq] = (byte) (bs[pos] & 0x00FF);

			pos++;
			seq++;
		}

		return repl;
	}


	/**
	 * Narrows all of b into the start of a, as far as the shorter array allows.
	 */
	public static void		copy_c2b(byte[] a, char[] b)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		copy_c2b(a, 0, a.length, b, 0, b.length);
	}

	/**
	 * Narrows up to bcnt chars of b from boff into a at aoff.
	 */
	public static void		copy_c2b(byte[] a, int aoff, char[] b, int boff, int bcnt)
	{
		if ( a == null ) return;

		copy_c2b(a, aoff, a.length, b, boff, bcnt);
	}

	/**
	 * Narrows b from its start into a at aoff.
	 */
	public static void		copy_c2b(byte[] a, int aoff, char[] b)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		copy_c2b(a, aoff, a.length, b, 0, b.length);
	}

	/**
	 * Narrows b from its start into at most acnt bytes of a at aoff.
	 */
	public static void		copy_c2b(byte[] a, int aoff, int acnt, char[] b)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		copy_c2b(a, aoff, acnt, b, 0, b.length);
	}

	// copies the chars of b into the bytes of a
	public static void		copy_c2b(byte[] a, int aoff, int acnt, char[] b, int boff, int bcnt)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		// Both counts are capped as in copy. end is then measured on b's index, because the loop
		// walks b as the source while aoff advances in step.
		acnt = Math.min(acnt, a.length - aoff);
		if ( acnt <= 0 ) return;

		bcnt = Math.min(bcnt, b.length - boff);
		if ( bcnt <= 0 ) return;

		int end = boff + Math.min(acnt, bcnt);

		while ( boff < end )
		{
			a[aoff] = (byte) (b[boff] & 0xFF);

			aoff++;
			boff++;
		}
	}

	/**
	 * Widens each byte to a char in 0 to 255 through the & 0x00FF mask. So byte -1 becomes char
	 * 255 rather than 0xFFFF from sign extension.
	 */
	public static char[]	copy_b2c(byte[] bs)
	{
		if ( bs == null ) return null;

		return copy_b2c(bs, 0, bs.length);
	}

	public static char[]	copy_b2c(byte[] bs, int pos)
	{
		if ( bs == null ) return null;

		return copy_b2c(bs, pos, bs.length - pos);
	}

	/**
	 * Creates a new char array of the capped count. A zero or negative result gives null.
	 */
	public static char[]	copy_b2c(byte[] bs, int pos, int count)
	{
		if ( bs == null ) return null;

		count = Math.min(count, bs.length - pos);
		if ( count <= 0 ) return null;

	    char[]		repl = new char[count];
	    int			b = pos + count;
		int			seq = 0;

		while ( pos < b )
		{
			repl[seq] = (char) (bs[pos] & 0x00FF);

			pos++;
			seq++;
		}

		return repl;
	}

	/**
	 * Widens all of bs into the start of repl, as far as the shorter array allows.
	 */
	public static void		copy_b2c(byte[] bs, char[] repl)
	{
		if ( bs == null ) return;
		if ( repl == null ) return;

		copy_b2c(bs, 0, bs.length, repl, 0, repl.length);
	}

	/**
	 * Widens bytes of a from aoff into b starting at boff, up to bcnt chars.
	 */
	public static void		copy_b2c(byte[] a, int aoff, char[] b, int boff, int bcnt)
	{
		if ( a == null ) return;

		copy_b2c(a, aoff, a.length, b, boff, bcnt);
	}

	/**
	 * Widens bytes of a from aoff into b from its start.
	 */
	public static void		copy_b2c(byte[] a, int aoff, char[] b)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		copy_b2c(a, aoff, a.length, b, 0, b.length);
	}

	/**
	 * Widens at most acnt bytes of a from aoff into b from its start.
	 */
	public static void		copy_b2c(byte[] a, int aoff, int acnt, char[] b)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		copy_b2c(a, aoff, acnt, b, 0, b.length);
	}

	// copies the bytes of a into the chars of b
	public static void		copy_b2c(byte[] a, int aoff, int acnt, char[] b, int boff, int bcnt)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		acnt = Math.min(acnt, a.length - aoff);
		if ( acnt <= 0 ) return;

		bcnt = Math.min(bcnt, b.length - boff);
		if ( bcnt <= 0 ) return;

		// end is counted along a, the source here, so the loop stops after min(acnt, bcnt)
		// conversions.
		int end = aoff + Math.min(acnt, bcnt);

		while ( aoff < end )
		{
			b[boff] = (char) (a[aoff] & 0x00FF);

			aoff++;
			boff++;
		}
	}

	/**
	 * Copies the inclusive range s..e into a new array. An e past the end is capped, so
	 * copy_se(bs, 1, 9) on a 5-element array returns indexes 1 to 4. An e below s gives null.
	 */
	public static byte[]	copy_se(byte[] bs, int s, int e)
	{
		if ( bs == null ) return null;

		int len = Math.min(e - s + 1, bs.length - s);
		if ( len <= 0 ) return null;

		byte[]		data = new byte[len];

		System.arraycopy(bs, s, data, 0, len);

		return data;
	}

	/**
	 * Copies b[boff..bend] into a from aoff up to a's last element.
	 */
	public static void		copy_se(byte[] a, int aoff, byte[] b, int boff, int bend)
	{
		if ( a == null ) return;

		copy_se(a, aoff, a.length - 1, b, boff, bend);
	}

	/**
	 * Copies b from its start to its last element into a[aoff..aend].
	 */
	public static void		copy_se(byte[] a, int aoff, int aend, byte[] b)
	{
		if ( b == null ) return;

		copy_se(a, aoff, aend, b, 0, b.length - 1);
	}

	public static void		copy_se(byte[] a, int aoff, int aend, byte[] b, int boff, int bend)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		// Both inclusive ranges become lengths (end - offset + 1), capped to their arrays, and the
		// smaller length is copied from b into a. For example, aoff 0 and aend 9 on a 4-element a,
		// with boff 1 and bend 2, copy min(4, 2) = 2 elements.
		aend = Math.min(aend - aoff + 1, a.length - aoff);
		if ( aend <= 0 ) return;

		bend = Math.min(bend - boff + 1, b.length - boff);
		if ( bend <= 0 ) return;

		aend = Math.min(aend, bend);

		System.arraycopy(b, boff, a, aoff, aend);
	}

	/**
	 * Char form of the inclusive-range copy, with the same capping and null rules.
	 */
	public static char[]	copy_se(char[] bs, int s, int e)
	{
		if ( bs == null ) return null;

		int len = Math.min(e - s + 1, bs.length - s);
		if ( len <= 0 ) return null;

		char[]		data = new char[len];

		System.arraycopy(bs, s, data, 0, len);

		return data;
	}

	/**
	 * Copies b[boff..bend] into a from aoff to a's end.
	 */
	public static void		copy_se(char[] a, int aoff, char[] b, int boff, int bend)
	{
		if ( a == null ) return;

		copy_se(a, aoff, a.length - 1, b, boff, bend);
	}

	/**
	 * Copies all of b into a[aoff..aend].
	 */
	public static void		copy_se(char[] a, int aoff, int aend, char[] b)
	{
		if ( b == null ) return;

		copy_se(a, aoff, aend, b, 0, b.length - 1);
	}

	/**
	 * Inclusive ranges are turned into capped lengths and the smaller one is copied from b into a,
	 * as in the byte form.
	 */
	public static void		copy_se(char[] a, int aoff, int aend, char[] b, int boff, int bend)
	{
		if ( a == null ) return;
		if ( b == null ) return;

		aend = Math.min(aend - aoff + 1, a.length - aoff);
		if ( aend <= 0 ) return;

		bend = Math.min(bend - boff + 1, b.length - boff);
		if ( bend <= 0 ) return;

		aend = Math.min(aend, bend);

		System.arraycopy(b, boff, a, aoff, aend);
	}

	/**
	 * Overwrites the front of a with b in place and returns a itself. A b longer than a is cut to
	 * a.length; a shorter b leaves a's tail as it was.
	 */
	public static char[]	copy_left(char[] a, char[] b)
	{
		if ( a != null && b != null )
		{
		    System.arraycopy(b, 0, a, 0, Math.min(b.length, a.length));
		}

		return a;
	}

	/**
	 * Works like copy_left but on a fresh copy of a, so the caller's a stays untouched. With
	 * either argument null, a is returned as passed.
	 */
	public static char[]	copy_left_new(char[] a, char[] b)
	{
		if ( a != null && b != null )
		{
			char[]	n = new char[a.length];

			System.arraycopy(a, 0, n, 0, a.length);

			a = copy_left(n, b);
		}

		return a;
	}

	
	/**
	 * Byte form of copy_left: b overlays the start of a, in place.
	 */
	public static byte[] 	copy_left(byte[] a, byte[] b)
	{
		if ( a != null && b != null )
		{
		    System.arraycopy(b, 0, a, 0, Math.min(b.length, a.length));
		}

		return a;
	}

	/**
	 * Byte form of copy_left_new, which leaves the original a unchanged.
	 */
	public static byte[]	copy_left_new(byte[] a, byte[] b)
	{
		if ( a != null && b != null )
		{
			byte[]	n = new byte[a.length];

			System.arraycopy(a, 0, n, 0, a.length);

			a = copy_left(n, b);
		}

		return a;
	}

	
	/**
	 * Right-aligns b inside a, in place. With a of 5 and b of 2, b lands at indexes 3 and 4. With
	 * b of 7, only b's last 5 elements, from index 2, are copied and fill all of a.
	 */
	public static char[]	copy_right(char[] a, char[] b)
	{
		if ( a != null && b != null )
		{
			if ( b.length <= a.length )
			{
				System.arraycopy(b, 0, a, a.length - b.length, b.length);
			}
			else
			{
				System.arraycopy(b, b.length - a.length, a, 0, a.length);
			}
		}

		return a;
	}

	/**
	 * Same as copy_right but on a copy of a; a null argument returns a as given.
	 */
	public static char[]	copy_right_new(char[] a, char[] b)
	{
		if ( a != null && b != null )
		{
			char[]	n = new char[a.length];

			System.arraycopy(a, 0, n, 0, a.length);

			a = copy_right(n, b);
		}

		return a;
	}

	
	/**
	 * Byte form of copy_right: a short b is placed at the tail of a, and a long b gives its last
	 * a.length bytes.
	 */
	public static byte[] 	copy_right(byte[] a, byte[] b)
	{
		if ( a != null && b != null )
		{
			if ( b.length <= a.length )
			{
				System.arraycopy(b, 0, a, a.length - b.length, b.length);
			}
			else
			{
				System.arraycopy(b, b.length - a.length, a, 0, a.length);
			}
		}

		return a;
	}

	/**
	 * Byte form of copy_right_new, which leaves the caller's a unchanged.
	 */
	public static byte[]	copy_right_new(byte[] a, byte[] b)
	{
		if ( a != null && b != null )
		{
			byte[]	n = new byte[a.length];

			System.arraycopy(a, 0, n, 0, a.length);

			a = copy_right(n, b);
		}

		return a;
	}

	/**
	 * Inclusive-range version of copy_c2b. It narrows bs[s..e], capped at the end, to bytes; an
	 * empty or inverted range gives null.
	 */
	public static byte[]	copy_c2b_se(char[] bs, int s, int e)
	{
		if ( bs == null ) return null;

		int len = Math.min(e - s + 1, bs.length - s);
		if ( len <= 0 ) return null;

	    byte[]		repl = new byte[len];
	    int			b = s + len;
		int			seq = 0;

		while ( s < b )
		{
			repl[seq] = (byte) (bs[s] & 0x00FF);

			s++;
			seq++;
		}

		return repl;
	}

	/**
	 * Narrows chars of a from aoff to aend into b from boff up to b's last byte.
	 */
	public static void		copy_c2b_se(byte[] b, int boff, char[] a, int aoff, int aend)
	{
		if ( b == null ) return;

		copy_c2b_se(b, boff, b.length - 1, a, aoff, aend);
	}

	/**
	 * Narrows all of a into b[boff..bend].
	 */
	public static void		copy_c2b_se(byte[] b, int boff, int bend, char[] a)
	{
		if ( a == null ) return;

		copy_c2b_se(b, boff, bend, a, 0, a.length - 1);
	}

	// copies the chars of a into the bytes of b
	public static void		copy_c2b_se(byte[] b, int boff, int bend, char[] a, int aoff, int aend)
	{
		if ( b == null ) return;
		if ( a == null ) return;

		// bend and aend are turned from inclusive end indexes into lengths before capping. The
		// loop bound end is then aoff plus the smaller of the two lengths.
		bend = Math.min(bend - boff + 1, b.length - boff);
		if ( bend <= 0 ) return;

		aend = Math.min(aend - aoff + 1, a.length - aoff);
		if ( aend <= 0 ) return;

		int end = aoff + Math.min(bend, aend);

		while ( aoff < end )
		{
			b[boff] = (byte) (a[aoff] & 0x00FF);

			aoff++;
			boff++;
		}
	}

	/**
	 * Inclusive-range version of copy_b2c. It widens bs[s..e], capped at the end, into a new char
	 * array, or gives null when the range is empty.
	 */
	public static char[]	copy_b2c_se(byte[] bs, int s, int e)
	{
		if ( bs == null ) return null;

		int len = Math.min(e - s + 1, bs.length - s);
		if ( len <= 0 ) return null;

	    char[]		repl = new char[len];
	    int			b = s + len;
		int			seq = 0;

		while ( s < b )
		{
			repl[seq] = (char) (bs[s] & 0x00FF);

			s++;
			seq++;
		}

		return repl;
	}

	/**
	 * Widens b from boff to its last byte into a[aoff..aend].
	 */
	public static void		copy_b2c_se(byte[] b, int boff, char[] a, int aoff, int aend)
	{
		if ( b == null ) return;

		copy_b2c_se(b, boff, b.length - 1, a, aoff, aend);
	}

	/**
	 * Widens b[boff..bend] into all of a.
	 */
	public static void		copy_b2c_se(byte[] b, int boff, int bend, char[] a)
	{
		if ( a == null ) return;

		copy_b2c_se(b, boff, bend, a, 0, a.length - 1);
	}

	// copies the bytes of b into the chars of a
	public static void		copy_b2c_se(byte[] b, int boff, int bend, char[] a, int aoff, int aend)
	{
		if ( b == null ) return;
		if ( a == null ) return;

		// The inclusive ends become capped lengths, and end is measured along b, the source, so at
		// most min(bend, aend) chars are written.
		bend = Math.min(bend - boff + 1, b.length - boff);
		if ( bend <= 0 ) return;

		aend = Math.min(aend - aoff + 1, a.length - aoff);
		if ( aend <= 0 ) return;

		int end = boff + Math.min(bend, aend);

		while ( boff < end )
		{
			a[aoff] = (char) (b[boff] & 0x00FF);

			aoff++;
			boff++;
		}
	}


	/**
	 * Returns the tail from pos onward. For pos 0 this is data itself rather than a copy.
	 */
	public static byte[]	cut(byte[] data, int pos)
	{
		if ( data == null ) return null;

		return cut(data, pos, data.length - pos);
	}

	/**
	 * Returns the very same array when pos <= 0 and count equals data.length, so callers that
	 * change the result must not count on a copy. Any other range goes through copy and its
	 * null-on-empty rule.
	 */
	public static byte[] 	cut(byte[] data, int pos, int count)
	{
		if ( data == null ) return null;
		if ( pos <= 0 && data.length == count ) return data;

		return copy(data, pos, count);
	}

	/**
	 * Inclusive form of cut. The same-array case is s <= 0 with e at the last index, that is e + 1
	 * == length.
	 */
	public static byte[]	cut_se(byte[] data, int s, int e)
	{
		if ( data == null ) return null;
		if ( s <= 0 && data.length == e + 1 ) return data;

		return copy_se(data, s, e);
	}

	/**
	 * Char tail from pos; pos 0 returns data itself.
	 */
	public static char[]	cut(char[] data, int pos)
	{
		if ( data == null ) return null;

		return cut(data, pos, data.length - pos);
	}

	/**
	 * Char form of cut, returning data itself when the whole array is asked for.
	 */
	public static char[] 	cut(char[] data, int pos, int count)
	{
		if ( data == null ) return null;
		if ( pos <= 0 && data.length == count ) return data;

		return copy(data, pos, count);
	}

	/**
	 * Char inclusive form; e == length - 1 with s <= 0 returns data itself.
	 */
	public static char[]	cut_se(char[] data, int s, int e)
	{
		if ( data == null ) return null;
		if ( s <= 0 && data.length == e + 1 ) return data;

		return copy_se(data, s, e);
	}

	/**
	 * Compares src against data from index 0.
	 */
	public static int		diff(byte[] data, byte[] src)
	{
		return diff(data, 0, src);
	}

	/**
	 * Compares src against data from pos to the end.
	 */
	public static int		diff(byte[] data, int pos, byte[] src)
	{
		if ( data == null ) return -1;

		return diff(data, pos, data.length - pos, src);
	}

	// returns -1 when equal, otherwise the 1-based position of the first difference
	public static int		diff(byte[] data, int pos, int count, byte[] src)
	{
		// The early -1 returns also cover null arrays, a negative pos, an empty src and a range
		// shorter than src. A caller that reads -1 as equal must rule these out first, as compare
		// does by checking lengths.
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		// count is turned into an exclusive end index, capped at data.length.
		count = Math.min(data.length, count + pos);

		if ( 1 > src.length ) return -1;
		if ( count < src.length ) return -1;

		int		j = 0;

		// Walks data and src together. A mismatch returns j after its increment, so a difference
		// at src index 0 reports 1. For example, data {1,2,3} against src {1,5,3} returns 2.
		while ( pos < count && j < src.length )
		{
			if ( data[pos++] != src[j++] ) return j;
		}

		// Getting here means every compared element matched, and -1 comes back only if the range
		// and src ended together. A range longer than src, such as data {1,2,3} against src {1,2},
		// returns src.length (2), so a matching prefix still counts as a difference.
		return ( pos == count && j == src.length ) ? -1 : j;
	}

	/**
	 * The inclusive end e is converted to a count of e - s + 1 before delegating.
	 */
	public static int		diff_se(byte[] data, int s, int e, byte[] src)
	{
		return diff(data, s, e - s + 1, src);
	}

	/**
	 * Char form of diff from index 0.
	 */
	public static int		diff(char[] data, char[] src)
	{
		return diff(data, 0, src);
	}

	/**
	 * Char form of diff from pos to the end.
	 */
	public static int		diff(char[] data, int pos, char[] src)
	{
		if ( data == null ) return -1;

		return diff(data, pos, data.length - pos, src);
	}

	/**
	 * Same algorithm and return values as the byte diff, applied to char arrays.
	 */
	public static int		diff(char[] data, int pos, int count, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		count = Math.min(data.length, count + pos);

		if ( 1 > src.length ) return -1;
		if ( count < src.length ) return -1;

		int		j = 0;

		while ( pos < count && j < src.length )
		{
			if ( data[pos++] != src[j++] ) return j;
		}

		return ( pos == count && j == src.length ) ? -1 : j;
	}

	/**
	 * Inclusive-range char diff, using count e - s + 1.
	 */
	public static int		diff_se(char[] data, int s, int e, char[] src)
	{
		return diff(data, s, e - s + 1, src);
	}

	/**
	 * Compares a char array with a sequence from index 0.
	 */
	public static int		diff(char[] data, CharSequence src)
	{
		return diff(data, 0, src);
	}

	public static int		diff(char[] data, int pos, CharSequence src)
	{
		if ( data == null ) return -1;

		return diff(data, pos, data.length - pos, src);
	}

	/**
	 * Same steps as the array diff, but src elements are read through charAt, so src.length() is
	 * evaluated on every loop test.
	 */
	public static int		diff(char[] data, int pos, int count, CharSequence src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		count = Math.min(data.length, count + pos);

		if ( 1 > src.length() ) return -1;
		if ( count < src.length() ) return -1;

		int		j = 0;

		while ( pos < count && j < src.length() )
		{
			if ( data[pos++] != src.charAt(j++) ) return j;
		}

		return ( pos == count && j == src.length() ) ? -1 : j;
	}

	public static int		diff_se(char[] data, int s, int e, CharSequence src)
	{
		return diff(data, s, e - s + 1, src);
	}

	/**
	 * Sequence-to-sequence diff from index 0.
	 */
	public static int		diff(CharSequence data, CharSequence src)
	{
		return diff(data, 0, src);
	}

	public static int		diff(CharSequence data, int pos, CharSequence src)
	{
		if ( data == null ) return -1;

		return diff(data, pos, data.length() - pos, src);
	}

	/**
	 * Same algorithm as the byte diff, with both sides read through charAt.
	 */
	public static int		diff(CharSequence data, int pos, int count, CharSequence src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		count = Math.min(data.length(), count + pos);

		if ( 1 > src.length() ) return -1;
		if ( count < src.length() ) return -1;

		int		j = 0;

		while ( pos < count && j < src.length() )
		{
			if ( data.charAt(pos++) != src.charAt(j++) ) return j;
		}

		return ( pos == count && j == src.length() ) ? -1 : j;
	}

	public static int		diff_se(CharSequence data, int s, int e, CharSequence src)
	{
		return diff(data, s, e - s + 1, src);
	}

	/**
	 * Sequence data against a char array src, from index 0.
	 */
	public static int		diff(CharSequence data, char[] src)
	{
		return diff(data, 0, src);
	}

	public static int		diff(CharSequence data, int pos, char[] src)
	{
		if ( data == null ) return -1;

		return diff(data, pos, data.length() - pos, src);
	}

	/**
	 * Same algorithm, reading data through charAt and src by index.
	 */
	public static int		diff(CharSequence data, int pos, int count, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		count = Math.min(data.length(), count + pos);

		if ( 1 > src.length ) return -1;
		if ( count < src.length ) return -1;

		int		j = 0;

		while ( pos < count && j < src.length )
		{
			if ( data.charAt(pos++) != src[j++] ) return j;
		}

		return ( pos == count && j == src.length ) ? -1 : j;
	}

	public static int		diff_se(CharSequence data, int s, int e, char[] src)
	{
		return diff(data, s, e - s + 1, src);
	}

	/**
	 * Makes a new array of len elements, all set to b. A negative len throws
	 * NegativeArraySizeException from the allocation.
	 */
	public static byte[]	make_fixed_bytes(int len, byte b)
	{
		byte[]	data = new byte[len];

		memset(data, b, len);

		return data;
	}

	/**
	 * Fits data to exactly len elements, left-aligned and padded with b. {1,2} with len 4 and pad
	 * 0 gives {1,2,0,0}, while a longer data keeps only its first len elements. An array already
	 * len long is returned as is, and null data yields a fresh all-b array.
	 */
	public static byte[]	make_fixed_bytes_left(byte[] data, int len, byte b)
	{
		if ( data == null || data.length != len )
		{
			byte[]	newdata = new byte[len];

			memset(newdata, b, len);

			if ( data != null ) data = copy_left(newdata, data);
			else data = newdata;
		}

		return data;
	}

	/**
	 * Right-aligned counterpart. {1,2} with len 4 and pad 0 gives {0,0,1,2}, and a longer data
	 * keeps its last len elements. An array of the right length comes back unchanged.
	 */
	public static byte[]	make_fixed_bytes_right(byte[] data, int len, byte b)
	{
		if ( data == null || data.length != len )
		{
			byte[]	newdata = new byte[len];

			memset(newdata, b, len);

			if ( data != null ) data = copy_right(newdata, data);
			else data = newdata;
		}

		return data;
	}

	/**
	 * Makes a new char array of len copies of c, for example spaces for fixed-width fields.
	 */
	public static char[]	make_fixed_chars(int len, char c)
	{
		char[]	data = new char[len];

		memset(data, c, len);

		return data;
	}

	/**
	 * Char form of make_fixed_bytes_left: it pads on the right with c or truncates to the first
	 * len chars.
	 */
	public static char[]	make_fixed_chars_left(char[] data, int len, char c)
	{
		if ( data == null || data.length != len )
		{
			char[]	newdata = new char[len];

			memset(newdata, c, len);

			if ( data != null ) data = copy_left(newdata, data);
			else data = newdata;
		}

		return data;
	}

	/**
	 * Char form of make_fixed_bytes_right: it pads on the left with c or keeps the last len chars.
	 */
	public static char[]	make_fixed_chars_right(char[] data, int len, char c)
	{
		if ( data == null || data.length != len )
		{
			char[]	newdata = new char[len];

			memset(newdata, c, len);

			if ( data != null ) data = copy_right(newdata, data);
			else data = newdata;
		}

		return data;
	}

	/**
	 * Returns a new array one element longer, with b at pos. pos may equal data1.length to append,
	 * and a larger pos returns null. For example, {1,2,3} with 9 at pos 1 gives {1,9,2,3}.
	 */
	public static byte[]	insert(byte[] data1, byte b, int pos)
	{
		if ( data1 == null ) return null;

		if ( data1.length < pos ) return null;

		byte[]	newdata = new byte[data1.length + 1];

		// The head [0, pos) keeps its place and the tail [pos, end) shifts right by one, which
		// frees the slot at pos.
		if ( pos > 0 ) System.arraycopy(data1, 0, newdata, 0, pos);
		if ( data1.length > pos ) System.arraycopy(data1, pos, newdata, pos + 1, data1.length - pos);

		newdata[pos] = b;

		return newdata;
	}

	/**
	 * Splices all of data2 in at pos. A null or empty data2 returns null rather than data1, so
	 * callers must handle null even when there is nothing to insert.
	 */
	public static byte[]	insert(byte[] data1, byte[] data2, int pos)
	{
		if ( data1 == null ) return null;

		if ( data1.length < pos ) return null;

		if ( data2 == null ) return null;
		if ( data2.length <= 0 ) return null;

		byte[]	newdata = new byte[data1.length + data2.length];

		if ( pos > 0 ) System.arraycopy(data1, 0, newdata, 0, pos);
		// The tail shifts by data2.length. For example, inserting 2 elements at pos 1 of {1,2,3}
		// moves 2 and 3 to indexes 3 and 4.
		if ( data1.length > pos ) System.arraycopy(data1, pos, newdata, pos + data2.length, data1.length - pos);

		System.arraycopy(data2, 0, newdata, pos, data2.length);

		return newdata;
	}

	/**
	 * Char form of the array splice, with the same null result for a missing or empty data2.
	 */
	public static char[]	insert(char[] data1, char[] data2, int pos)
	{
		if ( data1 == null ) return null;

		if ( data1.length < pos ) return null;

		if ( data2 == null ) return null;
		if ( data2.length <= 0 ) return null;

		char[]	newdata = new char[data1.length + data2.length];

		if ( pos > 0 ) System.arraycopy(data1, 0, newdata, 0, pos);
		if ( data1.length > pos ) System.arraycopy(data1, pos, newdata, pos + data2.length, data1.length - pos);

		System.arraycopy(data2, 0, newdata, pos, data2.length);

		return newdata;
	}

	/**
	 * Converts data2 through ByteConverter.tochars and splices the result in at pos.
	 */
	public static char[]	insert(char[] data1, CharSequence data2, int pos)
	{
		return insert(data1, ByteConverter.tochars(data2), pos);
	}

	/**
	 * Converts data1 through ByteConverter.tochars, inserts c, and wraps the result with
	 * String.valueOf. The returned CharSequence is therefore a new String, and a null from the
	 * char version passes through as null.
	 */
	public static CharSequence 	insert(CharSequence data1, char c, int pos)
	{
		char[]	data = insert(ByteConverter.tochars(data1), c, pos);

		if ( data == null ) return null;

		return String.valueOf(data);
	}

	/**
	 * Char form of the single-element insert; pos may equal data1.length to append.
	 */
	public static char[]	insert(char[] data1, char c, int pos)
	{
		if ( data1 == null ) return null;

		if ( data1.length < pos ) return null;

		char[]	newdata = new char[data1.length + 1];

		if ( pos > 0 ) System.arraycopy(data1, 0, newdata, 0, pos);
		if ( data1.length > pos ) System.arraycopy(data1, pos, newdata, pos + 1, data1.length - pos);

		newdata[pos] = c;

		return newdata;
	}

	/**
	 * Inserts a char array into a sequence's chars and returns a new String, or null.
	 */
	public static CharSequence 	insert(CharSequence data1, char[] data2, int pos)
	{
		char[]	data = insert(ByteConverter.tochars(data1), data2, pos);

		if ( data == null ) return null;

		return String.valueOf(data);
	}

	/**
	 * Inserts one sequence into another via their char arrays and returns a new String, or null
	 * when the char splice gives null.
	 */
	public static CharSequence 	insert(CharSequence data1, CharSequence data2, int pos)
	{
		char[]	data = insert(ByteConverter.tochars(data1), ByteConverter.tochars(data2), pos);

		if ( data == null ) return null;

		return String.valueOf(data);
	}

	/**
	 * The int value is cast to byte, keeping its low 8 bits, and then fills the whole array.
	 */
	public static byte[] 	memset(byte[] data, int x)
	{
		return memset(data, (byte)x, data.length);
	}

	/**
	 * Fills from index 0, with count capped at data.length.
	 */
	public static byte[] 	memset(byte[] data, int x, int count)
	{
		return memset(data, (byte)x, 0, Math.min(data.length, count));
	}

	/**
	 * Fills from pos, with count capped at data.length - pos.
	 */
	public static byte[] 	memset(byte[] data, int x, int pos, int count)
	{
		return memset(data, (byte)x, pos, Math.min(data.length - pos, count));
	}

	/**
	 * Fills the whole array with b and returns it for chaining.
	 */
	public static byte[] 	memset(byte[] data, byte b)
	{
	    return memset(data, b, data.length);
	}

	/**
	 * Fills the first count elements. A count above data.length is capped, and the same array is
	 * returned.
	 */
	public static byte[] 	memset(byte[] data, byte b, int count)
	{
	    count = Math.min(data.length, count);
		for ( int i = 0 ; i < count ; i++ ) data[i] = b;

		return data;
	}

	/**
	 * pos must be 0 or more. The count is capped so that pos + count never passes data.length.
	 */
	public static byte[] 	memset(byte[] data, byte b, int pos, int count)
	{
	    count = Math.min(data.length - pos, count);
		for ( int i = 0 ; i < count ; i++ ) data[i + pos] = b;

		return data;
	}

	/**
	 * Fills indexes 0 through e inclusive. No cap is applied, so e must be below bs.length.
	 */
	public static byte[]	memset_se(byte[] bs, int b, int e)
	{
		return memset_se(bs, (byte)b, 0, e);
	}

	public static byte[]	memset_se(byte[] bs, int b, int s, int e)
	{
		return memset_se(bs, (byte)b, s, e);
	}

	/**
	 * Inclusive fill of s..e with no capping. An s greater than e writes nothing.
	 */
	public static byte[]	memset_se(byte[] bs, byte b, int s, int e)
	{
		for ( int i = s ; i <= e ; i++ ) bs[i] = b;

		return bs;
	}

	/**
	 * The int is cast to char, keeping its low 16 bits, and fills the whole array.
	 */
	public static char[] 	memset(char[] data, int x)
	{
		return memset(data, (char)x, data.length);
	}

	/**
	 * Unlike the byte forms, these char fills pass count through uncapped. pos + count must not
	 * exceed data.length, or the loop throws ArrayIndexOutOfBoundsException.
	 */
	public static char[] 	memset(char[] data, int x, int count)
	{
		return memset(data, (char)x, 0, count);
	}

	public static char[] 	memset(char[] data, int x, int pos, int count)
	{
		return memset(data, (char)x, pos, count);
	}

	/**
	 * Fills chars 0 through e inclusive; e must be below bs.length.
	 */
	public static char[]	memset_se(char[] bs, int c, int e)
	{
		return memset_se(bs, (char)c, 0, e);
	}

	public static char[]	memset_se(char[] bs, int c, int s, int e)
	{
		return memset_se(bs, (char)c, s, e);
	}

	/**
	 * Inclusive char fill of s..e; s greater than e writes nothing.
	 */
	public static char[]	memset_se(char[] bs, char c, int s, int e)
	{
		for (int i = s ; i <= e ; i++ ) bs[i] = c;

		return bs;
	}

	/**
	 * Fills every char of data with c.
	 */
	public static char[] 	memset(char[] data, char c)
	{
		return memset(data, c, data.length);
	}

	/**
	 * Fills the first count chars; count must not exceed data.length.
	 */
	public static char[] 	memset(char[] data, char c, int count)
	{
		for ( int i = 0 ; i < count ; i++ ) data[i] = c;

		return data;
	}

	/**
	 * Fills count chars from pos; the range must lie inside the array.
	 */
	public static char[] 	memset(char[] data, char c, int pos, int count)
	{
		for ( int i = 0 ; i < count ; i++ ) data[i + pos] = c;

		return data;
	}

	/**
	 * Finds the first element that is not b, for example to skip leading padding. {0,0,5,0} with b
	 * 0 gives 2. An array made only of b, or an empty one, gives -1.
	 */
	public static int	 	negative(byte[] data, byte b)
	{
		if ( data == null ) return -1;

		return negative(data, 0, data.length, b);
	}

	/**
	 * Scans from pos to the end. A pos at or past the end returns -1.
	 */
	public static int	 	negative(byte[] data, int pos, byte b)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int	len = data.length;

		if ( pos >= len ) return -1;

		while ( pos < len )
		{
			if ( data[pos++] != b ) return pos - 1;
		}

		return -1;
	}

	/**
	 * Scans [pos, pos + count), capped at the array end, and returns the first index whose value
	 * differs from b.
	 */
	public static int	 	negative(byte[] data, int pos, int count, byte b)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int	len = Math.min(data.length, pos + count);

		if ( pos >= len ) return -1;

		while ( pos < len )
		{
			if ( data[pos++] != b ) return pos - 1;
		}

		return -1;
	}

	/**
	 * Inclusive s..e scan with no cap, so e must stay below data.length.
	 */
	public static int	 	negative_se(byte[] data, int s, int e, byte b)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( s <= e )
        {
        	if ( data[s++] != b ) return s - 1;
        }

        return -1;
	}

	/**
	 * Char form of the first-mismatch scan from index 0.
	 */
	public static int	 	negative(char[] data, char c)
	{
		return negative(data, 0, c);
	}

	public static int	 	negative(char[] data, int pos, char c)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int	len = data.length;

		// An empty array returns -1 here. A pos past the end also ends with -1, because the loop
		// never runs.
		if ( len < 1 ) return -1;

		while ( pos < len )
		{
			if ( data[pos++] != c ) return pos - 1;
		}

		return -1;
	}

	/**
	 * Scans [pos, pos + count), capped at the array end, and returns the first char not equal to
	 * c.
	 */
	public static int	 	negative(char[] data, int pos, int count, char c)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int	len = Math.min(data.length, pos + count);

		if ( len < 1 ) return -1;

		while ( pos < len )
		{
			if ( data[pos++] != c ) return pos - 1;
		}

		return -1;
	}

	public static int	 	negative_se(char[] data, int s, int e, char c)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( s <= e )
        {
        	if ( data[s++] != c ) return s - 1;
        }

        return -1;
	}

	/**
	 * Sequence form of the first-mismatch scan from index 0.
	 */
	public static int	 	negative(CharSequence data, char c)
	{
		return negative(data, 0, c);
	}

	/**
	 * The same scan through charAt; the result is -1 when every char from pos on equals c.
	 */
	public static int	 	negative(CharSequence data, int pos, char c)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int	len = data.length();

		if ( len < 1 ) return -1;

		while ( pos < len )
		{
			if ( data.charAt(pos++) != c ) return pos - 1;
		}

		return -1;
	}

	/**
	 * Capped-range scan through charAt.
	 */
	public static int	 	negative(CharSequence data, int pos, int count, char c)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length(), pos + count);

		if ( len < 1 ) return -1;

		while ( pos < len )
		{
			if ( data.charAt(pos++) != c ) return pos - 1;
		}

		return -1;
	}

	/**
	 * Inclusive scan through charAt; e must be below data.length().
	 */
	public static int	 	negative_se(CharSequence data, int s, int e, char c)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( s <= e )
        {
        	if ( data.charAt(s++) != c ) return s - 1;
        }

        return -1;
	}

	/**
	 * Scans backward for the last element that is not b. {5,0,0} with b 0 gives 0, so the result +
	 * 1 is the length with trailing b removed, and 0 when every element is b.
	 */
	public static int	 	negative_r(byte[] data, byte b)
	{
		if ( data == null ) return -1;

		return negative_r(data, 0, data.length, b);
	}

	/**
	 * count is passed as data.length, which the cap then cuts to the array end, so this covers pos
	 * to the end.
	 */
	public static int	 	negative_r(byte[] data, int pos, byte b)
	{
		if ( data == null ) return -1;

		return negative_r(data, pos, data.length, b);
	}

	/**
	 * end is the exclusive bound, and i walks from end - 1 down to pos.
	 */
	public static int	 	negative_r(byte[] data, int pos, int count, byte b)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int end = Math.min(data.length, pos + count);

		if ( end < 1 ) return -1;

		// After the post-decrement in the test, i + 1 is the index that was just compared.
		int i = end - 1;

		while ( i >= pos )
		{
			if ( data[i--] != b ) return i + 1;
		}

		return -1;
	}

	/**
	 * Walks e down to s inclusive. A negative e ends at once with -1.
	 */
	public static int	 	negative_r_se(byte[] data, int s, int e, byte b)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;
	    if ( e < 0 ) return -1;

	    while ( e >= s )
        {
        	if ( data[e--] != b ) return e + 1;
        }

        return -1;
	}

	/**
	 * Char form of the backward mismatch scan over the whole array.
	 */
	public static int	 	negative_r(char[] data, char c)
	{
		if ( data == null ) return -1;

		return negative_r(data, 0, data.length, c);
	}

	public static int	 	negative_r(char[] data, int pos, char c)
	{
		if ( data == null ) return -1;

		return negative_r(data, pos, data.length, c);
	}

	/**
	 * Capped-range backward scan, returning the highest index in [pos, end) whose char differs
	 * from c.
	 */
	public static int	 	negative_r(char[] data, int pos, int count, char c)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int end = Math.min(data.length, pos + count);

		if ( end < 1 ) return -1;

		int i = end - 1;

		while ( i >= pos )
		{
			if ( data[i--] != c ) return i + 1;
		}

		return -1;
	}

	public static int	 	negative_r_se(char[] data, int s, int e, char c)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;
	    if ( e < 0 ) return -1;

	    while ( e >= s )
        {
        	if ( data[e--] != c ) return e + 1;
        }

        return -1;
	}

	/**
	 * Sequence form of the backward scan, useful for finding where trailing c characters begin.
	 */
	public static int	 	negative_r(CharSequence data, char c)
	{
		if ( data == null ) return -1;

		return negative_r(data, 0, data.length(), c);
	}

	public static int	 	negative_r(CharSequence data, int pos, char c)
	{
		if ( data == null ) return -1;

		return negative_r(data, pos, data.length(), c);
	}

	/**
	 * Same backward scan through charAt over [pos, min(length, pos + count)).
	 */
	public static int	 	negative_r(CharSequence data, int pos, int count, char c)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int end = Math.min(data.length(), pos + count);

		if ( end < 1 ) return -1;

		int i = end - 1;

		while ( i >= pos )
		{
			if ( data.charAt(i--) != c ) return i + 1;
		}

		return -1;
	}

	public static int	 	negative_r_se(CharSequence data, int s, int e, char c)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;
	    if ( e < 0 ) return -1;

	    while ( e >= s )
        {
        	if ( data.charAt(e--) != c ) return e + 1;
        }

        return -1;
	}

	/**
	 * Tests the cycled src mask against data from index 0.
	 */
	public static int		positive(byte[] data, byte[] src)
	{
		return positive(data, 0, src);
	}

	/**
	 * Tests the cycled src mask from pos to the end.
	 */
	public static int		positive(byte[] data, int pos, byte[] src)
	{
		if ( data == null ) return -1;

		return positive(data, pos, data.length - pos, src);
	}

	// compares each element with src, cycling through src, and returns the first matching index
	public static int		positive(byte[] data, int pos, int count, byte[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		// src acts as a repeating mask laid over the range from pos, not as a pattern to find.
		// With data {4,2,7} and src {1,2}, data[0] is tested against 1 and data[1] against 2,
		// which matches, so the result is 1.
		int count2 = src.length;

		count = Math.min(data.length, count + pos);

		int		j = 0;

		// j advances with every element and wraps to 0 after src's last entry, so element pos + k
		// is compared with src[k % src.length].
		while ( pos < count )
		{
			byte b = data[pos++];

			if ( b == src[j++] ) return pos - 1;

			if ( j >= count2 ) j = 0;
		}

		return -1;
	}

	/**
	 * Inclusive s..e form, with cycling starting at src[0] for element s and no cap on e.
	 */
	public static int		positive_se(byte[] data, int s, int e, byte[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		int count2 = src.length;

		int		j = 0;

		while ( s <= e )
		{
			byte b = data[s++];

			if ( b == src[j++] ) return s - 1;

			if ( j >= count2 ) j = 0;
		}

		return -1;
	}

	/**
	 * Char form of the cycled mask test from index 0.
	 */
	public static int		positive(char[] data, char[] src)
	{
		return positive(data, 0, src);
	}
	public static int		positive(char[] data, int pos, char[] src)
	{
		if ( data == null ) return -1;

		return positive(data, pos, data.length - pos, src);
	}

	/**
	 * Char form of the cycled mask test over a capped range.
	 */
	public static int		positive(char[] data, int pos, int count, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int count2 = src.length;

		count = Math.min(data.length, count + pos);

		// Unlike the byte form, an empty src or a range shorter than src returns -1 before
		// scanning.
		if ( 1 > count2 ) return -1;
		if ( count < count2 ) return -1;

		int		j = 0;

		while ( pos < count )
		{
			char c = data[pos++];

			if ( c == src[j++] ) return pos - 1;

			if ( j >= count2 ) j = 0;
		}

		return -1;
	}

	public static int		positive_se(char[] data, int s, int e, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		int count2 = src.length;

		int		j = 0;

		while ( s <= e )
		{
			char c = data[s++];

			if ( c == src[j++] ) return s - 1;

			if ( j >= count2 ) j = 0;
		}

		return -1;
	}

	/**
	 * Backward form. The last element of the range is tested against src[0], the one before it
	 * against src[1], and so on cyclically, and the highest matching index is returned.
	 */
	public static int		positive_r(byte[] data, byte[] src)
	{
		return positive_r(data, 0, src);
	}

	public static int		positive_r(byte[] data, int pos, byte[] src)
	{
		if ( data == null ) return -1;

		return positive_r(data, pos, data.length - pos, src);
	}

	/**
	 * With data {1,2,3} and src {3}, every element is tested against 3, so index 2 matches at once
	 * and is returned.
	 */
	public static int		positive_r(byte[] data, int pos, int count, byte[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int count2 = src.length;

		count = Math.min(data.length, count + pos);

		if ( 1 > count2 ) return -1;
		if ( count < count2 ) return -1;

		int		j = 0;
		// i starts at the capped end minus one, and j still starts at src[0], so the cycle is
		// anchored at the range's end, not its start.
		int		i = count - 1;

		while ( i >= pos )
		{
			byte b = data[i--];

			if ( b == src[j++] ) return i + 1;

			if ( j >= count2 ) j = 0;
		}

		return -1;
	}

	/**
	 * Inclusive backward form that starts at e with src[0]; an empty src returns -1.
	 */
	public static int		positive_r_se(byte[] data, int s, int e, byte[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		int count2 = src.length;

		if ( 1 > count2 ) return -1;

		int		j = 0;
		int		i = e;

		while ( i >= s )
		{
			byte b = data[i--];

			if ( b == src[j++] ) return i + 1;

			if ( j >= count2 ) j = 0;
		}

		return -1;
	}

	/**
	 * Char form of the backward cycled mask test over the whole array.
	 */
	public static int		positive_r(char[] data, char[] src)
	{
		return positive_r(data, 0, src);
	}

	public static int		positive_r(char[] data, int pos, char[] src)
	{
		if ( data == null ) return -1;

		return positive_r(data, pos, data.length - pos, src);
	}

	/**
	 * Char backward mask test; an empty src or a range shorter than src gives -1.
	 */
	public static int		positive_r(char[] data, int pos, int count, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int count2 = src.length;

		count = Math.min(data.length, count + pos);

		if ( 1 > count2 ) return -1;
		if ( count < count2 ) return -1;

		int		j = 0;
		int		i = count - 1;

		while ( i >= pos )
		{
			char c = data[i--];

			if ( c == src[j++] ) return i + 1;

			if ( j >= count2 ) j = 0;
		}

		return -1;
	}

	public static int		positive_r_se(char[] data, int s, int e, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		int count2 = src.length;

		if ( 1 > count2 ) return -1;

		int		j = 0;
		int		i = e;

		while ( i >= s )
		{
			char c = data[i--];

			if ( c == src[j++] ) return i + 1;

			if ( j >= count2 ) j = 0;
		}

		return -1;
	}

	/**
	 * Counts positions where data matches the cycled src mask. data {1,2,1,3} with src {1,2} is
	 * compared to 1,2,1,2 and gives 3.
	 */
	public static int		positive_count(byte[] data, byte[] src)
	{
		return positive_count(data, 0, src);
	}

	public static int		positive_count(byte[] data, int pos, byte[] src)
	{
		if ( data == null ) return 0;

		return positive_count(data, pos, data.length - pos, src);
	}

	/**
	 * A null array gives 0, but a negative pos gives -1, so a caller cannot treat every
	 * non-positive result the same way.
	 */
	public static int		positive_count(byte[] data, int pos, int count, byte[] src)
	{
		if ( data == null ) return 0;
		if ( src == null ) return 0;
		// The count form caps the range at the array end before counting.
		if ( pos < 0 ) return -1;

		int count2 = src.length;

		count = Math.min(data.length, count + pos);

		int		j = 0;
		int		k = 0;

		while ( pos < count )
		{
			byte b = data[pos++];

			if ( b == src[j++] ) k++;

			if ( j >= count2 ) j = 0;
		}

		return k;
	}

	/**
	 * Char form of the cycled mask count.
	 */
	public static int		positive_count(char[] data, char[] src)
	{
		return positive_count(data, 0, src);
	}

	public static int		positive_count(char[] data, int pos, char[] src)
	{
		if ( data == null ) return 0;

		return positive_count(data, pos, data.length - pos, src);
	}

	public static int		positive_count(char[] data, int pos, int count, char[] src)
	{
		if ( data == null ) return 0;
		if ( src == null ) return 0;
		if ( pos < 0 ) return -1;

		int count2 = src.length;

		count = Math.min(data.length, count + pos);

		int		j = 0;
		int		k = 0;

		while ( pos < count )
		{
			char c = data[pos++];

			if ( c == src[j++] ) k++;

			if ( j >= count2 ) j = 0;
		}

		return k;
	}

	/**
	 * Inclusive-range mask count with cycling anchored at s; e is not capped.
	 */
	public static int		positive_count_se(byte[] data, int s, int e, byte[] src)
	{
		if ( data == null ) return 0;
		if ( src == null ) return 0;
		if ( s < 0 ) return -1;

		int		j = 0;
		int		k = 0;
		int		count2 = src.length;

		while ( s <= e )
		{
			byte b = data[s++];

			if ( b == src[j++] ) k++;

			if ( j >= count2 ) j = 0;
		}

		return k;
	}

	public static int		positive_count_se(char[] data, int s, int e, char[] src)
	{
		if ( data == null ) return 0;
		if ( src == null ) return 0;
		if ( s < 0 ) return -1;

		int		j = 0;
		int		k = 0;
		int		count2 = src.length;

		while ( s <= e )
		{
			char c = data[s++];

			if ( c == src[j++] ) k++;

			if ( j >= count2 ) j = 0;
		}

		return k;
	}

	/**
	 * Returns a new array without any element equal to v inside the range. data itself comes back
	 * when v is absent, and null comes back when every element of data would be removed.
	 */
	public static byte[] 	remove_all(byte[] data, byte v)
	{
		if ( data == null ) return null;

		return remove_all(data, 0, data.length, v);
	}

	public static byte[] 	remove_all(byte[] data, int pos, byte v)
	{
		if ( data == null ) return null;

		return remove_all(data, pos, data.length, v);
	}

	/**
	 * The range is [pos, pos + count), capped at the array end; elements outside it are kept
	 * whatever their value.
	 */
	public static byte[] 	remove_all(byte[] data, int pos, int count, byte v)
	{
		if ( data == null ) return null;
		if ( pos < 0 ) return null;

		// search_count sizes the result before anything is copied. For example, {1,0,2,0} with v 0
		// has found 2, so newdata gets 2 elements.
		int		found = search_count(data, pos, count, v);

		if ( found <= 0 ) return data;
		// Removing every element gives null rather than an empty array.
		if ( data.length <= found ) return null;

		int		len = Math.min(data.length, count + pos);

		if ( len < 1 ) return null;

		int i, j;
		byte[]	newdata = new byte[data.length - found];

		j = 0;
		// Elements before pos are copied unchanged, and j continues from pos.
		if ( pos > 0 )
		{
			copy(newdata, 0, pos, data, 0, pos);
			j = pos;
		}

		i = pos - 1;

		// Filters the range, packing kept elements down. i ends at len, the first index past the
		// range.
		while ( ++i < len )
		{
			if ( data[i] != v ) newdata[j++] = data[i];
		}

		// Elements after the range, from len to the end, are appended unchanged.
		if ( (count = data.length - i) > 0 )
		{
			copy(newdata, j, count, data, i, count);
		}

		return newdata;
	}

	/**
	 * Removes every occurrence of the data2 sequence from the whole array.
	 */
	public static byte[] 	remove_all(byte[] data1, byte[] data2)
	{
		if ( data1 == null ) return null;

		return remove_all(data1, 0, data1.length, data2);
	}

	public static byte[] 	remove_all(byte[] data1, int pos, byte[] data2)
	{
		if ( data1 == null ) return null;

		return remove_all(data1, pos, data1.length, data2);
	}

	/**
	 * The new size is data1.length - found * data2.length, where found is search_count's count of
	 * non-overlapping occurrences in the range.
	 */
	public static byte[] 	remove_all(byte[] data1, int pos, int count, byte[] data2)
	{
		if ( data1 == null ) return null;
		if ( data2 == null ) return null;
		if ( pos < 0 ) return null;

		int		found = search_count(data1, pos, count, data2);

		if ( found <= 0 ) return data1;
		if ( data1.length <= found ) return null;

		int		len = Math.min(data1.length, count + pos);
		int		count2 = data2.length;

		if ( 1 > count2 ) return null;
		if ( len < count2 ) return null;

		int i, j;
		byte[]	newdata = new byte[data1.length - found * count2];

		j = 0;
		if ( pos > 0 )
		{
			copy(newdata, 0, pos, data1, 0, pos);
			j = pos;
		}

		i = pos - 1;
		count = 0;

		// count is reused as the number of data2 elements matched so far. On a full match it
		// resets to 0 and nothing is written, which drops the occurrence.
		while ( ++i < len )
		{
			if ( data1[i] == data2[count] )
			{
				if ( ++count >= count2 ) count = 0;

				continue;
			}

			// A mismatch writes back the elements of any partial match, then the current element,
			// and matching restarts at the next index. newdata was sized from search_count, which
			// matches the same way, so the two must stay in step or j will overrun or underfill
			// newdata.
			if ( 1 == count )
			{
				newdata[j] = data1[i - count];
				j++;
			}
			else if ( 1 < count )
			{
				copy(newdata, j, count, data1, i - count, count);
				j += count;
			}

			newdata[j++] = data1[i];
			count = 0;
		}

		// A partial match still open at the end of the range is written back the same way.
		if ( 1 == count )
		{
			newdata[j++] = data1[i - count];
		}
		else if ( 1 < count )
		{
			copy(newdata, j, count, data1, i - count, count);
			j += count;
		}

		// Elements after the range are appended unchanged.
		if ( (count = data1.length - i) > 0 )
		{
			copy(newdata, j, count, data1, i, count);
		}

		return newdata;
	}

	/**
	 * Replaces b1 with b2 across the whole array, in place.
	 */
	public static int	 	replace_all(byte[] data, byte b1, byte b2)
	{
		if ( data == null ) return -1;

		return replace_all(data, 0, data.length, b1, b2);
	}

	public static int	 	replace_all(byte[] data, int pos, byte b1, byte b2)
	{
		if ( data == null ) return -1;

		return replace_all(data, pos, data.length, b1, b2);
	}

	// replaces b1 with b2 in place and returns the number of replacements
	public static int	 	replace_all(byte[] data, int pos, int count, byte b1, byte b2)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		// For example, {1,0,1} with b1 1 and b2 9 becomes {9,0,9} in place and the call returns 2.
		// -1 means null data, a negative pos or an empty range, and 0 means nothing matched.
		int len = Math.min(data.length, count + pos);

		if ( len < 1 ) return -1;

		int		n = 0;

		while ( pos < len )
		{
			if ( data[pos] == b1 )
			{
				n++;
				data[pos] = b2;
			}

			pos++;
		}

		return n;
	}

	/**
	 * Returns a new array with each v replaced by all of nv, or data itself when v is absent.
	 */
	public static byte[] 	replace_all(byte[] data, byte v, byte[] nv)
	{
		if ( data == null ) return null;

		return replace_all(data, 0, data.length, v, nv);
	}

	public static byte[] 	replace_all(byte[] data, int pos, byte v, byte[] nv)
	{
		if ( data == null ) return null;

		return replace_all(data, pos, data.length, v, nv);
	}

	/**
	 * Only elements inside [pos, pos + count) are replaced; the parts before and after are copied
	 * as they are.
	 */
	public static byte[] 	replace_all(byte[] data, int pos, int count, byte v, byte[] nv)
	{
		if ( data == null ) return null;
		if ( nv == null ) return null;
		if ( pos < 0 ) return null;

		int found = search_count(data, pos, count, v);

		if ( found <= 0 ) return data;

		int len = Math.min(data.length, count + pos);

		if ( len < 1 ) return null;

		// Each match adds nv.length - 1 elements. {1,2,1} with v 1 and nv {9,9} needs 3 + 2*2 - 2
		// = 5 elements and yields {9,9,2,9,9}. An empty nv shrinks the array and so removes v.
		byte[]	newdata = new byte[data.length + nv.length * found - found];

		int i, j;

		j = 0;
		if ( pos > 0 )
		{
			copy(newdata, 0, pos, data, 0, pos);
			j = pos;
		}

		i = pos - 1;

		while ( ++i < len )
		{
			if ( data[i] == v )
			{
				// The three-argument copy writes all of nv at j. j then moves past it.
				copy(newdata, j, nv);
				j += nv.length;
			}
			else
			{
				newdata[j++] = data[i];
			}
		}

		if ( (count = data.length - i) > 0 )
		{
			copy(newdata, j, count, data, i, count);
		}

		return newdata;
	}

	/**
	 * Replaces every occurrence of the src sequence with nv over the whole array.
	 */
	public static byte[] 	replace_all(byte[] data, byte[] src, byte[] nv)
	{
		if ( data == null ) return null;

		return replace_all(data, 0, data.length, src, nv);
	}

	public static byte[] 	replace_all(byte[] data, int pos, byte[] src, byte[] nv)
	{
		if ( data == null ) return null;

		return replace_all(data, pos, data.length, src, nv);
	}

	/**
	 * Returns data itself when src is not found, or when the capped range is shorter than src.
	 * Otherwise it returns a new array.
	 */
	public static byte[] 	replace_all(byte[] data, int pos, int count, byte[] src, byte[] nv)
	{
		if ( nv == null ) return null;
		if ( data == null ) return null;
		if ( src == null ) return null;
		if ( pos < 0 ) return null;

		int found = search_count(data, pos, count, src);

		if ( found <= 0 ) return data;

		int len = Math.min(data.length, count + pos);
		int count2 = src.length;

		if ( 1 > count2 ) return null;
		if ( len < count2 ) return data;

		// The size grows by nv.length - src.length per occurrence. The loop below must find
		// exactly the occurrences search_count counted, so both use the same non-overlapping,
		// restart-at-next-index matching.
		byte[]	newdata = new byte[data.length + nv.length * found - found * src.length];

		int i, j, k;

		j = 0;
		if ( pos > 0 )
		{
			copy(newdata, 0, pos, data, 0, pos);
			j = pos;
		}

		i = pos - 1;
		k = 0;

		while ( ++i < len )
		{
			if ( data[i] == src[k] )
			{
				// A complete match writes nv and resets k, so the matched elements themselves are
				// never copied.
				if ( ++k >= count2 )
				{
					copy(newdata, j, nv);
					j += nv.length;
					k = 0;
				}

				continue;
			}

			// flush the partially matched part
			if ( 1 == k )
			{
				newdata[j++] = data[i - k];
			}
			else if ( 1 < k )
			{
				copy(newdata, j, k, data, i - k, k);
				j += k;
			}

			newdata[j++] = data[i];
			k = 0;
		}

		if ( 1 == k )
		{
			newdata[j++] = data[i - k];
		}
		else if ( 1 < k )
		{
			copy(newdata, j, k, data, i - k, k);
			j += k;
		}

		if ( (count = data.length - i) > 0 )
		{
			copy(newdata, j, count, data, i, count);
		}

		return newdata;
	}

	/**
	 * Runs the checker over every index from 0.
	 */
	public static int		search(byte[] data, KeywordChecker kc)
	{
		return search(data, 0, kc);
	}

	public static int		search(byte[] data, int pos, KeywordChecker kc)
	{
		if ( data == null ) return -1;

		return search(data, pos, data.length - pos, kc);
	}

	/**
	 * Calls kc.check_keyword(data, i) for i = pos, pos + 1, and so on up to the capped end, and
	 * returns the first i it accepts.
	 */
	public static int		search(byte[] data, int pos, int count, KeywordChecker kc)
	{
		if ( kc == null ) return -1;
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( len < 1 ) return -1;

		while ( pos < len )
		{
			if ( kc.check_keyword(data, pos) ) return pos;

			pos++;
		}

		return -1;
	}

	/**
	 * Char form of the checker search from index 0.
	 */
	public static int		search(char[] data, KeywordChecker kc)
	{
		return search(data, 0, kc);
	}

	public static int		search(char[] data, int pos, KeywordChecker kc)
	{
		if ( data == null ) return -1;

		return search(data, pos, data.length - pos, kc);
	}

	public static int		search(char[] data, int pos, int count, KeywordChecker kc)
	{
		if ( kc == null ) return -1;
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( len < 1 ) return -1;

		while ( pos < len )
		{
			if ( kc.check_keyword(data, pos) ) return pos;

			pos++;
		}

		return -1;
	}

	/**
	 * Sequence form of the checker search, for use with a String or StringBuilder.
	 */
	public static int		search(CharSequence data, KeywordChecker kc)
	{
		return search(data, 0, kc);
	}

	public static int		search(CharSequence data, int pos, KeywordChecker kc)
	{
		if ( data == null ) return -1;

		return search(data, pos, data.length() - pos, kc);
	}

	/**
	 * Tries every index in [pos, min(length, pos + count)) in order and returns the first one the
	 * checker accepts.
	 */
	public static int		search(CharSequence data, int pos, int count, KeywordChecker kc)
	{
		if ( kc == null ) return -1;
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length(), count + pos);

		if ( len < 1 ) return -1;

		while ( pos < len )
		{
			if ( kc.check_keyword(data, pos) ) return pos;

			pos++;
		}

		return -1;
	}

	/**
	 * Tries s through e inclusive in order. e is not capped against the array, so the range passed
	 * must already lie inside it.
	 */
	public static int		search_se(byte[] data, int s, int e, KeywordChecker kc)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( s <= e )
        {
        	if ( kc.check_keyword(data, s) ) return s;

        	s++;
        }

        return -1;
	}

	public static int		search_se(char[] data, int s, int e, KeywordChecker kc)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( s <= e )
        {
        	if ( kc.check_keyword(data, s) ) return s;

        	s++;
        }

        return -1;
	}

	public static int		search_se(CharSequence data, int s, int e, KeywordChecker kc)
	{
		if ( kc == null ) return -1;
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( s <= e )
        {
        	if ( kc.check_keyword(data, s) ) return s;

        	s++;
        }

        return -1;
	}

	public static int		search_r(byte[] data, KeywordChecker kc)
	{
		return search_r(data, 0, kc);
	}

	public static int		search_r(byte[] data, int pos, KeywordChecker kc)
	{
		if ( data == null ) return -1;

		return search_r(data, pos, data.length - pos, kc);
	}

	/**
	 * Tries indexes from the capped end minus one down to pos, so the highest accepted index wins.
	 */
	public static int		search_r(byte[] data, int pos, int count, KeywordChecker kc)
	{
		if ( kc == null ) return -1;
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( len < 1 ) return -1;

		int i = len - 1;

		while ( i >= pos )
		{
			if ( kc.check_keyword(data, i) ) return i;

			i--;
		}

		return -1;
	}

	public static int		search_r(char[] data, KeywordChecker kc)
	{
		return search_r(data, 0, kc);
	}

	public static int		search_r(char[] data, int pos, KeywordChecker kc)
	{
		if ( data == null ) return -1;

		return search_r(data, pos, data.length - pos, kc);
	}

	public static int		search_r(char[] data, int pos, int count, KeywordChecker kc)
	{
		if ( kc == null ) return -1;
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( len < 1 ) return -1;

		int i = len - 1;

		while ( i >= pos )
		{
			if ( kc.check_keyword(data, i) ) return i;

			i--;
		}

		return -1;
	}

	public static int		search_r(CharSequence data, KeywordChecker kc)
	{
		return search_r(data, 0, kc);
	}

	public static int		search_r(CharSequence data, int pos, KeywordChecker kc)
	{
		if ( data == null ) return -1;

		return search_r(data, pos, data.length() - pos, kc);
	}

	public static int		search_r(CharSequence data, int pos, int count, KeywordChecker kc)
	{
		if ( kc == null ) return -1;
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length(), count + pos);

		if ( len < 1 ) return -1;

		int i = len - 1;

		while ( i >= pos )
		{
			if ( kc.check_keyword(data, i) ) return i;

			i--;
		}

		return -1;
	}

	/**
	 * Inclusive backward checker scan from e down to s.
	 */
	public static int		search_r_se(byte[] data, int s, int e, KeywordChecker kc)
	{
		if ( kc == null ) return -1;
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( e >= s )
        {
        	if ( kc.check_keyword(data, e) ) return e;

        	e--;
        }

        return -1;
	}

	public static int		search_r_se(char[] data, int s, int e, KeywordChecker kc)
	{
		if ( kc == null ) return -1;
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( e >= s )
        {
        	if ( kc.check_keyword(data, e) ) return e;

        	e--;
        }

        return -1;
	}

	public static int		search_r_se(CharSequence data, int s, int e, KeywordChecker kc)
	{
		if ( kc == null ) return -1;
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( e >= s )
        {
        	if ( kc.check_keyword(data, e) ) return e;

        	e--;
        }

        return -1;
	}

	/**
	 * Returns the first index of b from the start, or -1 if it is absent.
	 */
	public static int		search(byte[] data, byte b)
	{
		return search(data, 0, b);
	}

	public static int		search(byte[] data, int pos, byte b)
	{
		if ( data == null ) return -1;

		return search(data, pos, data.length - pos, b);
	}

	/**
	 * Scans [pos, min(length, pos + count)). The post-increment means pos - 1 is the index that
	 * matched.
	 */
	public static int		search(byte[] data, int pos, int count, byte b)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( len < 1 ) return -1;

		while ( pos < len )
		{
			if ( data[pos++] == b ) return pos - 1;
		}

		return -1;
	}

	/**
	 * First index of c in a char array, or -1.
	 */
	public static int		search(char[] data, char c)
	{
		return search(data, 0, c);
	}

	public static int		search(char[] data, int pos, char c)
	{
		if ( data == null ) return -1;

		return search(data, pos, data.length - pos, c);
	}

	public static int		search(char[] data, int pos, int count, char c)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( len < 1 ) return -1;

		while ( pos < len )
		{
			if ( data[pos++] == c ) return pos - 1;
		}

		return -1;
	}

	/**
	 * First index of c in a sequence, or -1.
	 */
	public static int		search(CharSequence data, char c)
	{
		return search(data, 0, c);
	}

	public static int		search(CharSequence data, int pos, char c)
	{
		if ( data == null ) return -1;

		return search(data, pos, data.length() - pos, c);
	}

	public static int		search(CharSequence data, int pos, int count, char c)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length(), count + pos);

		if ( len < 1 ) return -1;

		while ( pos < len )
		{
			if ( data.charAt(pos++) == c ) return pos - 1;
		}

		return -1;
	}

	/**
	 * Inclusive s..e scan with no cap on e.
	 */
	public static int		search_se(byte[] data, int s, int e, byte b)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( s <= e )
        {
        	if ( data[s++] == b ) return s - 1;
        }

        return -1;
	}

	public static int		search_se(char[] data, int s, int e, char c)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( s <= e )
        {
        	if ( data[s++] == c ) return s - 1;
        }

        return -1;
	}

	public static int		search_se(CharSequence data, int s, int e, char c)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( s <= e )
        {
        	if ( data.charAt(s++) == c ) return s - 1;
        }

        return -1;
	}

	/**
	 * Returns the last index of b in the array, or -1.
	 */
	public static int		search_r(byte[] data, byte b)
	{
		return search_r(data, 0, b);
	}

	public static int		search_r(byte[] data, int pos, byte b)
	{
		if ( data == null ) return -1;

		return search_r(data, pos, data.length - pos, b);
	}

	/**
	 * Scans from the capped end minus one down to pos.
	 */
	public static int		search_r(byte[] data, int pos, int count, byte b)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( len < 1 ) return -1;

		int i = len - 1;

		while ( i >= pos )
		{
			// i is decremented in the test, so i + 1 is the matching index.
			if ( data[i--] == b ) return i + 1;
		}

		return -1;
	}

	public static int		search_r(char[] data, char c)
	{
		return search_r(data, 0, c);
	}

	public static int		search_r(char[] data, int pos, char c)
	{
		if ( data == null ) return -1;

		return search_r(data, pos, data.length - pos, c);
	}

	public static int		search_r(char[] data, int pos, int count, char c)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( len < 1 ) return -1;

		int i = len - 1;

		while ( i >= pos )
		{
			if ( data[i--] == c ) return i + 1;
		}

		return -1;
	}

	public static int		search_r(CharSequence data, char c)
	{
		return search_r(data, 0, c);
	}

	public static int		search_r(CharSequence data, int pos, char c)
	{
		if ( data == null ) return -1;

		return search_r(data, pos, data.length() - pos, c);
	}

	public static int		search_r(CharSequence data, int pos, int count, char c)
	{
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length(), count + pos);

		if ( len < 1 ) return -1;

		int i = len - 1;

		while ( i >= pos )
		{
			if ( data.charAt(i--) == c ) return i + 1;
		}

		return -1;
	}

	/**
	 * Inclusive backward scan from e to s; e must be below data.length.
	 */
	public static int		search_r_se(byte[] data, int s, int e, byte b)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( e >= s )
        {
        	if ( data[e--] == b ) return e + 1;
        }

        return -1;
	}

	public static int		search_r_se(char[] data, int s, int e, char c)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( e >= s )
        {
        	if ( data[e--] == c ) return e + 1;
        }

        return -1;
	}

	public static int		search_r_se(CharSequence data, int s, int e, char c)
	{
	    if ( data == null ) return -1;
	    if ( s < 0 ) return -1;

	    while ( e >= s )
        {
        	if ( data.charAt(e--) == c ) return e + 1;
        }

        return -1;
	}

	/**
	 * Finds the first occurrence of the src sequence from index 0.
	 */
	public static int		search(byte[] data, byte[] src)
	{
		return search(data, 0, src);
	}

	public static int		search(byte[] data, int pos, byte[] src)
	{
		if ( data == null ) return -1;

		return search(data, pos, data.length - pos, src);
	}

	/**
	 * A range shorter than src, or an empty src, returns -1 without scanning.
	 */
	public static int		search(byte[] data, int pos, int count, byte[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( 1 > src.length ) return -1;
		if ( len < src.length ) return -1;

		int		src_pos = 0;

		while ( pos < len )
		{
			// This is naive matching, where src_pos counts the matched elements. With data {1,1,2}
			// and src {1,2}, a match starts at 0, fails at index 1, restarts at 1 and returns 1.
			if ( src[src_pos] == data[pos++] )
			{
				src_pos++;

				// pos is one past the last matched element, so pos - src_pos is where the match
				// starts.
				if ( src_pos >= src.length ) return pos - src_pos;
			}
			else
			{
				// Moving pos back by src_pos resumes scanning one past where the failed match
				// began, so overlapping starts are not skipped.
				pos -= src_pos;
				src_pos = 0;
			}
		}

		return -1;
	}

	/**
	 * Same matching over inclusive s..e. A match has to finish by e, but e is not capped against
	 * the array.
	 */
	public static int		search_se(byte[] data, int s, int e, byte[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		if ( 1 > src.length ) return -1;

		int		src_pos = 0;

		while ( s <= e )
		{
			if ( src[src_pos] == data[s++] )
			{
				src_pos++;

				if ( src_pos >= src.length ) return s - src_pos;
			}
			else
			{
				s -= src_pos;
				src_pos = 0;
			}
		}

		return -1;
	}

	/**
	 * Finds the last occurrence of src over the whole array.
	 */
	public static int		search_r(byte[] data, byte[] src)
	{
		return search_r(data, 0, src);
	}

	public static int		search_r(byte[] data, int pos, byte[] src)
	{
		if ( data == null ) return -1;

		return search_r(data, pos, data.length - pos, src);
	}

	/**
	 * Returns the start index of the rightmost occurrence of src in the capped range.
	 */
	public static int		search_r(byte[] data, int pos, int count, byte[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( 1 > src.length ) return -1;
		if ( len < src.length ) return -1;

		int		src_pos = 0;
		int		i = len - 1;

		// Matches src from its last element backward, with data[i] compared to src[src.length - 1
		// - src_pos].
		while ( i >= pos )
		{
			if ( src[src.length - 1 - src_pos] == data[i] )
			{
				src_pos++;

				// i is now the leftmost element of the match, which is the start index returned.
				// So {1,2,1,2} with src {1,2} gives 2.
				if ( src_pos >= src.length ) return i;
			}
			else
			{
				// A mismatch adds src_pos back to i, so after the i-- below, scanning resumes one
				// left of where the failed match began.
				i += src_pos;
				src_pos = 0;
			}

			i--;
		}

		return -1;
	}

	/**
	 * Inclusive backward pattern search from e down to s, returning the match's start index.
	 */
	public static int		search_r_se(byte[] data, int s, int e, byte[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		if ( 1 > src.length ) return -1;

		int		src_pos = 0;

		while ( e >= s )
		{
			if ( src[src.length - 1 - src_pos] == data[e] )
			{
				src_pos++;

				if ( src_pos >= src.length ) return e;
			}
			else
			{
				e += src_pos;
				src_pos = 0;
			}

			e--;
		}

		return -1;
	}

	/**
	 * Char form of the forward pattern search from index 0.
	 */
	public static int		search(char[] data, char[] src)
	{
		return search(data, 0, src);
	}

	public static int		search(char[] data, int pos, char[] src)
	{
		if ( data == null ) return -1;

		return search(data, pos, data.length - pos, src);
	}

	public static int		search(char[] data, int pos, int count, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( 1 > src.length ) return -1;
		if ( len < src.length ) return -1;

		int		src_pos = 0;

		while ( pos < len )
		{
			if ( src[src_pos] == data[pos++] )
			{
				src_pos++;

				if ( src_pos >= src.length ) return pos - src_pos;
			}
			else
			{
				pos -= src_pos;
				src_pos = 0;
			}
		}

		return -1;
	}

	/**
	 * Inclusive char pattern search, with the same backtracking as the byte form.
	 */
	public static int		search_se(char[] data, int s, int e, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		if ( 1 > src.length ) return -1;

		int		src_pos = 0;

		while ( s <= e )
		{
			if ( src[src_pos] == data[s++] )
			{
				src_pos++;

				if ( src_pos >= src.length ) return s - src_pos;
			}
			else
			{
				s -= src_pos;
				src_pos = 0;
			}
		}

		return -1;
	}

	/**
	 * Char form of the backward pattern search over the whole array.
	 */
	public static int		search_r(char[] data, char[] src)
	{
		return search_r(data, 0, src);
	}

	public static int		search_r(char[] data, int pos, char[] src)
	{
		if ( data == null ) return -1;

		return search_r(data, pos, data.length - pos, src);
	}

	public static int		search_r(char[] data, int pos, int count, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( 1 > src.length ) return -1;
		if ( len < src.length ) return -1;

		int		src_pos = 0;
		int		i = len - 1;

		while ( i >= pos )
		{
			if ( src[src.length - 1 - src_pos] == data[i] )
			{
				src_pos++;

				if ( src_pos >= src.length ) return i;
			}
			else
			{
				i += src_pos;
				src_pos = 0;
			}

			i--;
		}

		return -1;
	}

	/**
	 * Inclusive backward char pattern search returning the match start.
	 */
	public static int		search_r_se(char[] data, int s, int e, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		if ( 1 > src.length ) return -1;

		int		src_pos = 0;

		while ( e >= s )
		{
			if ( src[src.length - 1 - src_pos] == data[e] )
			{
				src_pos++;

				if ( src_pos >= src.length ) return e;
			}
			else
			{
				e += src_pos;
				src_pos = 0;
			}

			e--;
		}

		return -1;
	}

	/**
	 * Finds a char-array pattern in a sequence, from index 0.
	 */
	public static int		search(CharSequence data, char[] src)
	{
		return search(data, 0, src);
	}

	public static int		search(CharSequence data, int pos, char[] src)
	{
		if ( data == null ) return -1;

		return search(data, pos, data.length() - pos, src);
	}

	public static int		search(CharSequence data, int pos, int count, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length(), count + pos);

		if ( 1 > src.length ) return -1;
		if ( len < src.length ) return -1;

		int		src_pos = 0;

		while ( pos < len )
		{
			if ( src[src_pos] == data.charAt(pos++) )
			{
				src_pos++;

				if ( src_pos >= src.length ) return pos - src_pos;
			}
			else
			{
				pos -= src_pos;
				src_pos = 0;
			}
		}

		return -1;
	}

	public static int		search_se(CharSequence data, int s, int e, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		if ( 1 > src.length ) return -1;

		int		src_pos = 0;

		while ( s <= e )
		{
			if ( src[src_pos] == data.charAt(s++) )
			{
				src_pos++;

				if ( src_pos >= src.length ) return s - src_pos;
			}
			else
			{
				s -= src_pos;
				src_pos = 0;
			}
		}

		return -1;
	}

	/**
	 * Finds the last occurrence of a char-array pattern in a sequence.
	 */
	public static int		search_r(CharSequence data, char[] src)
	{
		return search_r(data, 0, src);
	}

	public static int		search_r(CharSequence data, int pos, char[] src)
	{
		if ( data == null ) return -1;

		return search_r(data, pos, data.length() - pos, src);
	}

	public static int		search_r(CharSequence data, int pos, int count, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length(), count + pos);

		if ( 1 > src.length ) return -1;
		if ( len < src.length ) return -1;

		int		src_pos = 0;
		int		i = len - 1;

		while ( i >= pos )
		{
			if ( src[src.length - 1 - src_pos] == data.charAt(i) )
			{
				src_pos++;

				if ( src_pos >= src.length ) return i;
			}
			else
			{
				i += src_pos;
				src_pos = 0;
			}

			i--;
		}

		return -1;
	}

	public static int		search_r_se(CharSequence data, int s, int e, char[] src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		if ( 1 > src.length ) return -1;

		int		src_pos = 0;

		while ( e >= s )
		{
			if ( src[src.length - 1 - src_pos] == data.charAt(e) )
			{
				src_pos++;

				if ( src_pos >= src.length ) return e;
			}
			else
			{
				e += src_pos;
				src_pos = 0;
			}

			e--;
		}

		return -1;
	}

	/**
	 * Finds a sequence pattern inside a char array from pos.
	 */
	public static int		search(char[] data, int pos, CharSequence src)
	{
		if ( data == null ) return -1;

		return search(data, pos, data.length - pos, src);
	}

	public static int		search(char[] data, int pos, int count, CharSequence src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);
		int count2 = src.length();

		if ( 1 > count2 ) return -1;
		if ( len < count2 ) return -1;

		int		src_pos = 0;

		while ( pos < len )
		{
			if ( src.charAt(src_pos) == data[pos++] )
			{
				src_pos++;

				if ( src_pos >= count2 ) return pos - src_pos;
			}
			else
			{
				pos -= src_pos;
				src_pos = 0;
			}
		}

		return -1;
	}

	/**
	 * Backward search for a sequence pattern in a char array; src.charAt(count2 - 1 - src_pos)
	 * walks the pattern from its end.
	 */
	public static int		search_r(char[] data, int pos, CharSequence src)
	{
		if ( data == null ) return -1;

		return search_r(data, pos, data.length - pos, src);
	}

	public static int		search_r(char[] data, int pos, int count, CharSequence src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);
		int count2 = src.length();

		if ( 1 > count2 ) return -1;
		if ( len < count2 ) return -1;

		int		src_pos = 0;
		int		i = len - 1;

		while ( i >= pos )
		{
			if ( src.charAt(count2 - 1 - src_pos) == data[i] )
			{
				src_pos++;

				if ( src_pos >= count2 ) return i;
			}
			else
			{
				i += src_pos;
				src_pos = 0;
			}

			i--;
		}

		return -1;
	}

	/**
	 * Forward search for a sequence pattern in a char array from index 0.
	 */
	public static int		search(char[] data, CharSequence src)
	{
		return search(data, 0, src);
	}

	public static int		search_r(char[] data, CharSequence src)
	{
		return search_r(data, 0, src);
	}

	public static int		search_se(char[] data, int s, int e, CharSequence src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		int len = src.length();
		if ( 1 > len ) return -1;

		int		src_pos = 0;

		while ( s <= e )
		{
			if ( src.charAt(src_pos) == data[s++] )
			{
				src_pos++;

				if ( src_pos >= len ) return s - src_pos;
			}
			else
			{
				s -= src_pos;
				src_pos = 0;
			}
		}

		return -1;
	}

	public static int		search_r_se(char[] data, int s, int e, CharSequence src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		int len = src.length();
		if ( 1 > len ) return -1;

		int		src_pos = 0;

		while ( e >= s )
		{
			if ( src.charAt(len - 1 - src_pos) == data[e] )
			{
				src_pos++;

				if ( src_pos >= len ) return e;
			}
			else
			{
				e += src_pos;
				src_pos = 0;
			}

			e--;
		}

		return -1;
	}

	/**
	 * Forward search between two sequences from index 0, for example a String inside a
	 * StringBuilder.
	 */
	public static int		search(CharSequence data, CharSequence src)
	{
		return search(data, 0, src);
	}

	public static int		search(CharSequence data, int pos, CharSequence src)
	{
		if ( data == null ) return -1;

		return search(data, pos, data.length() - pos, src);
	}

	/**
	 * Same backtracking match as the array form, with both sides read through charAt.
	 */
	public static int		search(CharSequence data, int pos, int count, CharSequence src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length(), count + pos);
		int count2 = src.length();

		if ( 1 > count2 ) return -1;
		if ( len < count2 ) return -1;

		int		src_pos = 0;

		while ( pos < len )
		{
			if ( src.charAt(src_pos) == data.charAt(pos++) )
			{
				src_pos++;

				if ( src_pos >= count2 ) return pos - src_pos;
			}
			else
			{
				pos -= src_pos;
				src_pos = 0;
			}
		}

		return -1;
	}

	public static int		search_r(CharSequence data, CharSequence src)
	{
		return search_r(data, 0, src);
	}

	public static int		search_r(CharSequence data, int pos, CharSequence src)
	{
		if ( data == null ) return -1;

		return search_r(data, pos, data.length() - pos, src);
	}

	/**
	 * Same backward matching as the array form, with both sides read through charAt; the start
	 * index of the match is returned.
	 */
	public static int		search_r(CharSequence data, int pos, int count, CharSequence src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length(), count + pos);
		int count2 = src.length();

		if ( 1 > count2 ) return -1;
		if ( len < count2 ) return -1;

		int		src_pos = 0;
		int		i = len - 1;

		while ( i >= pos )
		{
			if ( src.charAt(count2 - 1 - src_pos) == data.charAt(i) )
			{
				src_pos++;

				if ( src_pos >= count2 ) return i;
			}
			else
			{
				i += src_pos;
				src_pos = 0;
			}

			i--;
		}

		return -1;
	}

	/**
	 * Inclusive forward sequence search from s to e.
	 */
	public static int		search_se(CharSequence data, int s, int e, CharSequence src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		int len = src.length();
		if ( 1 > len ) return -1;

		int		src_pos = 0;

		while ( s <= e )
		{
			if ( src.charAt(src_pos) == data.charAt(s++) )
			{
				src_pos++;

				if ( src_pos >= len ) return s - src_pos;
			}
			else
			{
				s -= src_pos;
				src_pos = 0;
			}
		}

		return -1;
	}

	public static int		search_r_se(CharSequence data, int s, int e, CharSequence src)
	{
		if ( data == null ) return -1;
		if ( src == null ) return -1;
		if ( s < 0 ) return -1;

		int len = src.length();
		if ( 1 > len ) return -1;

		int		src_pos = 0;

		while ( e >= s )
		{
			if ( src.charAt(len - 1 - src_pos) == data.charAt(e) )
			{
				src_pos++;

				if ( src_pos >= len ) return e;
			}
			else
			{
				e += src_pos;
				src_pos = 0;
			}

			e--;
		}

		return -1;
	}

	/**
	 * Finds src1 from the start, then returns the elements from just after it up to the next src2.
	 * The result is null if either is missing or src2 follows src1 directly.
	 */
	public static byte[]	search_among(byte[] data, byte[] src1, byte[] src2)
	{
		int	s = search(data, 0, src1);

		if ( s < 0 ) return null;

		return search_among(data, s + src1.length, src2);
	}

	/**
	 * Like the previous overload, but the closing delimiter is the single byte b.
	 */
	public static byte[]	search_among(byte[] data, byte[] src1, byte b)
	{
		int	s = search(data, 0, src1);

		if ( s < 0 ) return null;

		return search_among(data, s + src1.length, b);
	}

	/**
	 * Both delimiters are searched independently from pos, so the result is what lies strictly
	 * between the first b1 and the first b2. {7,1,4,5,2} with b1 1 and b2 2 gives {4,5}. If the
	 * first b2 comes at or just after the first b1, or b1 equals b2, the result is null.
	 */
	public static byte[]	search_among(byte[] data, int pos, byte b1, byte b2)
	{
		if ( data == null ) return null;
		if ( pos < 0 ) return null;

		int			start = search(data, pos, b1);
		int			end = search(data, pos, b2);
		int			count;
		byte[]	newdata;

		if ( start < 0 || end < 0 ) return null;
		// start moves one past b1, so the delimiter itself is excluded.
		start++;
		if ( start < 0 ) return null;
		if ( start >= end ) return null;

		count = end - start;
		newdata = new byte[count];
		System.arraycopy(data, start, newdata, 0, count);

		return newdata;
	}

	/**
	 * After src1, returns the bytes between the next b1 and b2.
	 */
	public static byte[]	search_among(byte[] data, byte[] src1, byte b1, byte b2)
	{
		int	s = search(data, 0, src1);

		if ( s < 0 ) return null;

		return search_among(data, s + src1.length, b1, b2);
	}

	/**
	 * After src1, returns what lies between the next src2 and src3.
	 */
	public static byte[]	search_among(byte[] data, byte[] src1, byte[] src2, byte[] src3)
	{
		int	s = search(data, 0, src1);

		if ( s < 0 ) return null;

		return search_among(data, s + src1.length, src2, src3);
	}

	// returns the bytes between the end of src1 and the start of src2
	public static byte[]	search_among(byte[] data, int pos, byte[] src1, byte[] src2)
	{
		if ( data == null ) return null;
		if ( pos < 0 ) return null;

		// src1 and src2 are each searched from pos on their own, so an src2 occurring before src1
		// gives e below start and so null. With data {9,1,2,5,6,3}, src1 {1,2} and src2 {3}, start
		// is 3, e is 5, and the result is {5,6}.
		int	s = search(data, pos, src1);
		int e = search(data, pos, src2);

		if ( s < 0 || e < 0 ) return null;

		// start skips over src1, so neither delimiter appears in the result.
		int start = s + src1.length;

		if ( start < 0 || start >= e ) return null;

		int			count = e - start;
		byte[]	newdata = new byte[count];

		System.arraycopy(data, start, newdata, 0, count);

		return newdata;
	}

	/**
	 * Finds src from the start, then returns the index just past the first b that follows it, or
	 * -1.
	 */
	public static int		search_after(byte[] data, byte[] src, byte b)
	{
		// src 다음에 나오는 값이 b 값과 동일한 바이트열부터 이후에 나오는 index값을 알려주는 함수
		int s = search(data, 0, src);
		if ( s < 0 ) return -1;

		return search_after(data, s + src.length, b);
	}

	/**
	 * For example, {4,7,8} with pos 0 and b 7 returns 2. The result can equal data.length when b
	 * is the last element.
	 */
	public static int		search_after(byte[] data, int pos, byte b)
	{
		// 현재 위치 이후로 b 값이 있으면 그 다음의 index값을 리턴해주는 함수
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		pos = search(data, pos, b);
		if ( pos < 0 ) return -1;

		return pos + 1;
	}

	/**
	 * Returns s + src.length, the index right after the match, so {1,2,3} with src {1,2} gives 2.
	 */
	public static int		search_after(byte[] data, int pos, byte[] src)
	{
		// 현재 위치 이후로 src 값이 있으면 그 다음의 index값을 리턴해주는 함수
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int	s = search(data, pos, src);

		if ( s < 0 ) return -1;

		return s + src.length;
	}

	/**
	 * Chains the two searches to give the index just past the first src2 that follows the first
	 * src1.
	 */
	public static int		search_after(byte[] data, byte[] src1, byte[] src2)
	{
		int s = search(data, 0, src1);
		if ( s < 0 ) return -1;

		return search_after(data, s + src1.length, src2);
	}

	/**
	 * Char form: the index just past the first c after src, or -1.
	 */
	public static int		search_after(char[] data, char[] src, char c)
	{
		// src 다음에 나오는 값이 c 값과 동일한 문자열부터 이후에 나오는 index값을 알려주는 함수
		int s = search(data, 0, src);
		if ( s < 0 ) return -1;

		return search_after(data, s + src.length, c);
	}

	/**
	 * The index after the first c at or after pos; it can equal data.length.
	 */
	public static int		search_after(char[] data, int pos, char c)
	{
		// 현재 위치 이후로 c 값이 있으면 그 다음의 index값을 리턴해주는 함수
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		pos = search(data, pos, c);
		if ( pos < 0 ) return -1;

		return pos + 1;
	}

	public static int		search_after(char[] data, int pos, char[] src)
	{
		// 현재 위치 이후로 src 값이 있으면 그 다음의 index값을 리턴해주는 함수
		if ( data == null ) return -1;
		if ( pos < 0 ) return -1;

		int	s = search(data, pos, src);

		if ( s < 0 ) return -1;

		return s + src.length;
	}

	public static int		search_after(char[] data, char[] src1, char[] src2)
	{
		int s = search(data, 0, src1);
		if ( s < 0 ) return -1;

		return search_after(data, s + src1.length, src2);
	}

	/**
	 * Char form of search_among: the chars between the end of src1 and the next src2.
	 */
	public static char[]	search_among(char[] data, char[] src1, char[] src2)
	{
		int	s = search(data, 0, src1);

		if ( s < 0 ) return null;

		return search_among(data, s + src1.length, src2);
	}

	public static char[]	search_among(char[] data, char[] src1, char c)
	{
		int	s = search(data, 0, src1);

		if ( s < 0 ) return null;

		return search_among(data, s + src1.length, c);
	}

	/**
	 * The chars strictly between the first c1 and the first c2 from pos, both found independently;
	 * equal delimiters always give null.
	 */
	public static char[]	search_among(char[] data, int pos, char c1, char c2)
	{
		if ( data == null ) return null;
		if ( pos < 0 ) return null;

		int			start = search(data, pos, c1);
		int			end = search(data, pos, c2);
		int			count;
		char[]	newdata;

		if ( start < 0 || end < 0 ) return null;
		start++;
		if ( start < 0 ) return null;
		if ( start >= end ) return null;

		count = end - start;
		newdata = new char[count];
		System.arraycopy(data, start, newdata, 0, count);

		return newdata;
	}

	/**
	 * After src1, returns the chars between the next src2 and src3.
	 */
	public static char[]	search_among(char[] data, char[] src1, char[] src2, char[] src3)
	{
		int	s = search(data, 0, src1);

		if ( s < 0 ) return null;

		return search_among(data, s + src1.length, src2, src3);
	}

	public static char[]	search_among(char[] data, char[] src1, char c1, char c2)
	{
		int	s = search(data, 0, src1);

		if ( s < 0 ) return null;

		return search_among(data, s + src1.length, c1, c2);
	}

	// returns the chars between the end of src1 and the start of src2
	public static char[]	search_among(char[] data, int pos, char[] src1, char[] src2)
	{
		if ( data == null ) return null;
		if ( pos < 0 ) return null;

		// As in the byte form, both patterns are searched from pos separately, and the result
		// spans from the end of src1 to the start of src2.
		int	s = search(data, pos, src1);
		int e = search(data, pos, src2);

		if ( s < 0 || e < 0 ) return null;

		int start = s + src1.length;

		if ( start < 0 || start >= e ) return null;

		int			count = e - start;
		char[]	newdata = new char[count];

		System.arraycopy(data, start, newdata, 0, count);

		return newdata;
	}

	/**
	 * Returns the elements from pos up to the first src after pos. It gives null when src is
	 * absent or starts exactly at pos, so an empty slice is reported as null.
	 */
	public static byte[]	search_among(byte[] data, int pos, byte[] src)
	{
		if ( data == null ) return null;
		if ( pos < 0 ) return null;

		int			start = search(data, pos, src);

		if ( start < 0 ) return null;
		if ( start <= pos ) return null;

		int			count = start - pos;
		byte[]	newdata = new byte[count];

		System.arraycopy(data, pos, newdata, 0, count);

		return newdata;
	}

	/**
	 * Char form: the chars from pos up to the first src, or null when none lie between.
	 */
	public static char[]	search_among(char[] data, int pos, char[] src)
	{
		if ( data == null ) return null;
		if ( pos < 0 ) return null;

		int			start = search(data, pos, src);

		if ( start < 0 ) return null;
		if ( start <= pos ) return null;

		int			count = start - pos;
		char[]	newdata = new char[count];

		System.arraycopy(data, pos, newdata, 0, count);

		return newdata;
	}

	/**
	 * Returns the bytes from pos up to the first b, or null when b is missing or sits at pos.
	 */
	public static byte[]	search_among(byte[] data, int pos, byte b)
	{
		if ( data == null ) return null;
		if ( pos < 0 ) return null;

		int			start = search(data, pos, b);

		if ( start < 0 ) return null;
		if ( start <= pos ) return null;

		int			count = start - pos;
		byte[]	newdata = new byte[count];

		System.arraycopy(data, pos, newdata, 0, count);

		return newdata;
	}

	/**
	 * Returns the chars from pos up to the first c, or null when c is missing or sits at pos.
	 */
	public static char[]	search_among(char[] data, int pos, char c)
	{
		if ( data == null ) return null;
		if ( pos < 0 ) return null;

		int			start = search(data, pos, c);

		if ( start < 0 ) return null;
		if ( start <= pos ) return null;

		int			count = start - pos;
		char[]	newdata = new char[count];

		System.arraycopy(data, pos, newdata, 0, count);

		return newdata;
	}

	/**
	 * Counts every b in the array.
	 */
	public static int		search_count(byte[] data, byte b)
	{
		return search_count(data, 0, b);
	}

	public static int		search_count(byte[] data, int pos, byte b)
	{
		if ( data == null ) return 0;

		return search_count(data, pos, data.length - pos, b);
	}

	/**
	 * Counts b in [pos, capped end). Null data gives 0, but a negative pos gives -1.
	 */
	public static int		search_count(byte[] data, int pos, int count, byte b)
	{
		if ( data == null ) return 0;
		if ( pos < 0 ) return -1;

		int i = 0;
		int len = Math.min(data.length, count + pos);

		if ( len < 1 ) return 0;

		while ( pos < len )
		{
			if ( data[pos++] == b ) i++;
		}

		return i;
	}

	/**
	 * Inclusive count over s..e; e must be below data.length.
	 */
	public static int		search_count_se(byte[] data, int s, int e, byte b)
	{
		if ( data == null ) return 0;
		if ( s < 0 ) return -1;

		int i = 0;

		while ( s <= e )
		{
			if ( data[s++] == b ) i++;
		}

		return i;
	}

	/**
	 * Counts non-overlapping occurrences of src in the whole array.
	 */
	public static int		search_count(byte[] data, byte[] src)
	{
		return search_count(data, 0, src);
	}

	public static int		search_count(byte[] data, int pos, byte[] src)
	{
		if ( data == null ) return 0;

		return search_count(data, pos, data.length - pos, src);
	}

	/**
	 * A negative pos returns 0 in this byte form, unlike the char form, which returns -1.
	 */
	public static int		search_count(byte[] data, int pos, int count, byte[] src)
	{
		if ( data == null ) return 0;
		if ( src == null ) return 0;
		if ( pos < 0 ) return 0;

		int len = Math.min(data.length, count + pos);

		if ( 1 > src.length ) return 0;
		if ( len < src.length ) return 0;

		int		src_pos = 0;
		int		cnt = 0;

		while ( pos < len )
		{
			if ( src[src_pos] == data[pos++] )
			{
				src_pos++;

				// After a full match src_pos restarts at 0 with the next element, so occurrences
				// never overlap: {1,1,1,1} with src {1,1} counts 2.
				if ( src_pos >= src.length )
				{
					cnt++;
					src_pos = 0;
				}
			}
			else
			{
				// A mismatch resets src_pos without stepping back. remove_all and replace_all rely
				// on this exact rule when sizing their results.
				src_pos = 0;
			}
		}

		return cnt;
	}

	/**
	 * Counts every c in a char array.
	 */
	public static int		search_count(char[] data, char c)
	{
		return search_count(data, 0, c);
	}

	public static int		search_count(char[] data, int pos, char c)
	{
		if ( data == null ) return 0;

		return search_count(data, pos, data.length - pos, c);
	}

	public static int		search_count(char[] data, int pos, int count, char c)
	{
		if ( data == null ) return 0;
		if ( pos < 0 ) return -1;

		int i = 0;
		int len = Math.min(data.length, count + pos);

		if ( len < 1 ) return 0;

		while ( pos < len )
		{
			if ( data[pos++] == c ) i++;
		}

		return i;
	}

	public static int		search_count_se(char[] data, int s, int e, char c)
	{
		if ( data == null ) return 0;
		if ( s < 0 ) return -1;

		int i = 0;

		while ( s <= e )
		{
			if ( data[s++] == c ) i++;
		}

		return i;
	}

	public static int		search_count(char[] data, char[] src)
	{
		return search_count(data, 0, src);
	}

	public static int		search_count(char[] data, int pos, char[] src)
	{
		if ( data == null ) return 0;

		return search_count(data, pos, data.length - pos, src);
	}

	/**
	 * Char form of the pattern count; here a negative pos returns -1.
	 */
	public static int		search_count(char[] data, int pos, int count, char[] src)
	{
		if ( data == null ) return 0;
		if ( src == null ) return 0;
		if ( pos < 0 ) return -1;

		int len = Math.min(data.length, count + pos);

		if ( 1 > src.length ) return 0;
		if ( len < src.length ) return 0;

		int		src_pos = 0;
		int		cnt = 0;

		while ( pos < len )
		{
			if ( src[src_pos] == data[pos++] )
			{
				src_pos++;

				if ( src_pos >= src.length )
				{
					cnt++;
					src_pos = 0;
				}
			}
			else
			{
				src_pos = 0;
			}
		}

		return cnt;
	}

	/**
	 * Splits the whole array on c.
	 */
	public static void		split(char[] data, char c, SplitHandler sh)
	{
		if ( data == null ) return;

		split(data, 0, data.length, c, sh);
	}

	/**
	 * Splits from pos to the end of the array on c.
	 */
	public static void		split(char[] data, int pos, char c, SplitHandler sh)
	{
		if ( data == null ) return;

		split(data, pos, data.length, c, sh);
	}

	// hands every part separated by c to sh; stops when sh returns false
	public static void		split(char[] data, int pos, int count, char c, SplitHandler sh)
	{
		// Nothing is reported for a null handler, null data, a negative pos or an empty capped
		// range.
		if ( sh == null ) return;
		if ( data == null ) return;
		if ( pos < 0 ) return;

		int len = Math.min(data.length, count + pos);

		// len is the exclusive end of the range, capped at data.length.
		if ( len < 1 ) return;

		int		seq = 0;

		// Each c closes the part from pos to i - 1. For "a,,b" with c ',' the handler sees part 0
		// at 0..0 with length 1, then an empty part 1 as (-1, -1, 0), and the tail part 2 at 3..3
		// after the loop.
		for ( int i = pos ; i < len ; i++ )
		{
			if ( data[i] == c )
			{
				int last = i - 1;
				int n = last - pos + 1;

				// A c directly after the previous c, or at pos, gives an empty part.
				if ( n <= 0 )
				{
					if ( !sh.pickup(seq, data, -1, -1, 0) ) return;
				}
				else if ( !sh.pickup(seq, data, pos, last, n) ) return;

				seq++;
				pos = i + 1;
			}
		}

		// The text after the last c is reported only when the range does not end with c, so "a,"
		// yields a single part. The handler's answer for this last part is ignored.
		int last = len - 1;

		if ( c != data[last] )
		{
			int n = last - pos + 1;

			if ( n <= 0 ) sh.pickup(seq, data, -1, -1, 0);
			else sh.pickup(seq, data, pos, last, n);
		}
	}

	/**
	 * The array is reversed in place: with 4 elements, index 0 trades with 3
	 * and index 1 with 2.
	 */
	public static byte[]	swap(byte[] data)
	{
		if ( data == null ) return data;

		int len = data.length;
		int end = len/2;
		int i;
		int h;
		byte	c;

		// end is len / 2, so for an odd length the middle element stays where it is.
		for ( i = 0 ; i < end ; i++ )
		{
			h = len - 1 - i;

			c = data[i];
			data[i] = data[h];
			data[h] = c;
		}

		return data;
	}

	/**
	 * Reverses a copy and leaves data untouched. An empty array comes back as null, because copy
	 * returns null for zero length.
	 */
	public static byte[]	swap_new(byte[] data)
	{
		if ( data != null )
		{
			data = copy(data);

			data = swap(data);
		}

		return data;
	}

	/**
	 * Reverses data[pos .. pos + count - 1] in place. When count exceeds the room after pos, data
	 * is returned unchanged.
	 */
	public static byte[]	swap(byte[] data, int pos, int count)
	{
		if ( data != null && count <= data.length - pos )
		{
			int end = pos + count;
			int len = pos + count/2;
			int i;
			int h;
			byte	c;

			for ( i = pos ; i < len ; i++ )
			{
				// h mirrors i within the range. With pos 2 and count 3, index 2 trades with 4 and
				// index 3 stays.
				h = end - 1 - i + pos;

				c = data[i];
				data[i] = data[h];
				data[h] = c;
			}
		}

		return data;
	}

	/**
	 * Returns a reversed copy of just the range, so the result has count elements. If count is too
	 * large, data itself is returned unreversed.
	 */
	public static byte[]	swap_new(byte[] data, int pos, int count)
	{
		if ( data != null && count <= data.length - pos )
		{
			data = copy(data, pos, count);

			int end = count;
			int len = count/2;
			int i;
			int h;
			byte	c;

			for ( i = 0 ; i < len ; i++ )
			{
				h = end - 1 - i;

				c = data[i];
				data[i] = data[h];
				data[h] = c;
			}
		}

		return data;
	}

	/**
	 * Copies s..e and reverses the copy. Unless s >= 0, s < e and e <= bs.length, bs itself is
	 * returned.
	 */
	public static byte[]	swap_new_se(byte[] bs, int s, int e)
	{
		if ( bs != null && s >= 0 && s < e )
		{
			if ( bs.length >= e )
			{
				bs = copy_se(bs, s, e);

				int len = bs.length;
				int end = len/2;
				int i;
				int h;
				byte	c;

				for ( i = 0 ; i < end ; i++ )
				{
					h = len - 1 - i;

					c = bs[i];
					bs[i] = bs[h];
					bs[h] = c;
				}
			}
		}

		return bs;
	}

	/**
	 * Reverses s..e in place, under the same conditions as swap_new_se.
	 */
	public static byte[]	swap_se(byte[] bs, int s, int e)
	{
		if ( bs != null && s >= 0 && s < e )
		{
			if ( bs.length >= e )
			{
				// len = e + s + 1 makes h = e + s - i, the mirror of i in the range. With s 1 and
				// e 4, index 1 trades with 4 and index 2 with 3.
				int len = e + s + 1;
				int end = len/2;
				int i;
				int h;
				byte	c;

				for ( i = s ; i < end ; i++ )
				{
					h = len - 1 - i;

					c = bs[i];
					bs[i] = bs[h];
					bs[h] = c;
				}
			}
		}

		return bs;
	}

	/**
	 * Char form of the whole-array reverse, done in place.
	 */
	public static char[]	swap(char[] data)
	{
		if ( data == null ) return data;

		int len = data.length;
		int end = len/2;
		int i;
		int h;
		char	c;

		for ( i = 0 ; i < end ; i++ )
		{
			h = len - 1 - i;

			c = data[i];
			data[i] = data[h];
			data[h] = c;
		}

		return data;
	}

	/**
	 * Reverses a copy of the char array; an empty array gives null.
	 */
	public static char[]	swap_new(char[] data)
	{
		if ( data != null )
		{
			data = copy(data);

			data = swap(data);
		}

		return data;
	}

	/**
	 * In-place reverse of count chars from pos; data is unchanged when count does not fit.
	 */
	public static char[]	swap(char[] data, int pos, int count)
	{
		if ( data != null && count <= data.length - pos )
		{
			int end = pos + count;
			int len = pos + count/2;
			int i;
			int h;
			char	c;

			for ( i = pos ; i < len ; i++ )
			{
				h = end - 1 - i + pos;

				c = data[i];
				data[i] = data[h];
				data[h] = c;
			}
		}

		return data;
	}

	/**
	 * Returns a reversed copy of count chars from pos.
	 */
	public static char[]	swap_new(char[] data, int pos, int count)
	{
		if ( data != null && count <= data.length - pos )
		{
			data = copy(data, pos, count);

			int end = count;
			int len = count/2;
			int i;
			int h;
			char	c;

			for ( i = 0 ; i < len ; i++ )
			{
				h = end - 1 - i;

				c = data[i];
				data[i] = data[h];
				data[h] = c;
			}
		}

		return data;
	}

	/**
	 * Copies chars s..e and reverses the copy.
	 */
	public static char[]	swap_new_se(char[] bs, int s, int e)
	{
		if ( bs != null && s >= 0 && s < e )
		{
			if ( bs.length >= e )
			{
				bs = copy_se(bs, s, e);

				int len = bs.length;
				int end = len/2;
				int i;
				int h;
				char	c;

				for ( i = 0 ; i < end ; i++ )
				{
					h = len - 1 - i;

					c = bs[i];
					bs[i] = bs[h];
					bs[h] = c;
				}
			}
		}

		return bs;
	}

	/**
	 * In-place reverse of chars s..e, mirroring i to e + s - i.
	 */
	public static char[]	swap_se(char[] bs, int s, int e)
	{
		if ( bs != null && s >= 0 && s < e )
		{
			if ( bs.length >= e )
			{
				int len = e + s + 1;
				int end = len/2;
				int i;
				int h;
				char	c;

				for ( i = s ; i < end ; i++ )
				{
					h = len - 1 - i;

					c = bs[i];
					bs[i] = bs[h];
					bs[h] = c;
				}
			}
		}

		return bs;
	}

	/**
	 * Big-endian: the high byte comes first, so 0x1234 gives {0x12, 0x34}.
	 */
	public static byte[]	tobytes_b(char data)
	{
		return new byte[] {(byte)(data >>> 8 & 255),
											(byte)(data & 255)
						};
	}

	/**
	 * Little-endian: the low byte comes first, so 0x1234 gives {0x34, 0x12}.
	 */
	public static byte[]	tobytes_l(char data)
	{
		return new byte[] {
											(byte)(data & 255),
											(byte)(data >>> 8 & 255)
						};
	}

	/**
	 * 0x01020304 gives {1,2,3,4}. The unsigned shift and the & 255 mask pick out each byte
	 * whatever the sign.
	 */
	public static byte[]	tobytes_b(int data)
	{
		return new byte[] {
											(byte)(data >>> 24 & 255),
											(byte)(data >>> 16 & 255),
											(byte)(data >>> 8 & 255),
											(byte)(data & 255)
						};
	}

	/**
	 * Little-endian int, so 0x01020304 gives {4,3,2,1}.
	 */
	public static byte[]	tobytes_l(int data)
	{
		return new byte[] {
											(byte)(data & 255),
											(byte)(data >>> 8 & 255),
											(byte)(data >>> 16 & 255),
											(byte)(data >>> 24 & 255)
						};
	}

	/**
	 * Eight big-endian bytes from the most significant to the least.
	 */
	public static byte[]	tobytes_b(long data)
	{
		return new byte[] {
											(byte)(data >>> 56 & 255),
											(byte)(data >>> 48 & 255),
											(byte)(data >>> 40 & 255),
											(byte)(data >>> 32 & 255),
											(byte)(data >>> 24 & 255),
											(byte)(data >>> 16 & 255),
											(byte)(data >>> 8 & 255),
											(byte)(data & 255)
						};
	}

	/**
	 * Eight little-endian bytes from the least significant to the most.
	 */
	public static byte[]	tobytes_l(long data)
	{
		return new byte[] {
											(byte)(data & 255),
											(byte)(data >>> 8 & 255),
											(byte)(data >>> 16 & 255),
											(byte)(data >>> 24 & 255),
											(byte)(data >>> 32 & 255),
											(byte)(data >>> 40 & 255),
											(byte)(data >>> 48 & 255),
											(byte)(data >>> 56 & 255)
						};
	}

	/**
	 * A negative short is widened to int with its sign, but only the low 16 bits are written, so
	 * -2 gives {0xFF, 0xFE}.
	 */
	public static byte[]	tobytes_b(short data)
	{
		return new byte[] {
											(byte)(data >>> 8 & 255),
											(byte)(data & 255)
						};
	}

	/**
	 * Little-endian short, so -2 gives {0xFE, 0xFF}.
	 */
	public static byte[]	tobytes_l(short data)
	{
		return new byte[] {
											(byte)(data & 255),
											(byte)(data >>> 8 & 255)
						};
	}

	/**
	 * Writes the IEEE 754 bit pattern from Float.floatToRawIntBits, which keeps NaN bit patterns
	 * as they are.
	 */
	public static byte[]	tobytes_b(float data)
	{
		return tobytes_b(Float.floatToRawIntBits(data));
	}

	public static byte[]	tobytes_l(float data)
	{
		return tobytes_l(Float.floatToRawIntBits(data));
	}

	/**
	 * Writes the raw 64-bit pattern of the double, big-endian.
	 */
	public static byte[]	tobytes_b(double data)
	{
		return tobytes_b(Double.doubleToRawLongBits(data));
	}

	public static byte[]	tobytes_l(double data)
	{
		return tobytes_l(Double.doubleToRawLongBits(data));
	}

	/**
	 * Writes into bs at pos only if at least 2 bytes remain there. Otherwise bs is returned
	 * unchanged and no exception is raised.
	 */
	public static byte[]	tobytes_b(char data, byte[] bs, int pos)
	{
		if ( bs != null )
		{
			// bs.length - pos is the room left after pos.
			if (  2 <= bs.length - pos )
			{
				bs[pos + 0] = (byte)(data >>> 8 & 255);
				bs[pos + 1] = (byte)(data & 255);
			}
		}

		return bs;
	}

	public static byte[]	tobytes_l(char data, byte[] bs, int pos)
	{
		if ( bs != null )
		{
			if (  2 <= bs.length - pos )
			{
				bs[pos + 0] = (byte)(data & 255);
				bs[pos + 1] = (byte)(data >>> 8 & 255);
			}
		}

		return bs;
	}

	/**
	 * Writes 4 big-endian bytes at pos when they fit, and returns bs either way.
	 */
	public static byte[]	tobytes_b(int data, byte[] bs, int pos)
	{
		if ( bs != null )
		{
			if (  4 <= bs.length - pos )
			{
				bs[pos + 0] = (byte)(data >>> 24 & 255);
				bs[pos + 1] = (byte)(data >>> 16 & 255);
				bs[pos + 2] = (byte)(data >>> 8 & 255);
				bs[pos + 3] = (byte)(data & 255);
			}
		}

		return bs;
	}

	public static byte[]	tobytes_l(int data, byte[] bs, int pos)
	{
		if ( bs != null )
		{
			if (  4 <= bs.length - pos )
			{
				bs[pos + 0] = (byte)(data & 255);
				bs[pos + 1] = (byte)(data >>> 8 & 255);
				bs[pos + 2] = (byte)(data >>> 16 & 255);
				bs[pos + 3] = (byte)(data >>> 24 & 255);
			}
		}

		return bs;
	}

	/**
	 * Writes 8 big-endian bytes at pos when they fit.
	 */
	public static byte[]	tobytes_b(long data, byte[] bs, int pos)
	{
		if ( bs != null )
		{
			if (  8 <= bs.length - pos )
			{
				bs[pos + 0] = (byte)(data >>> 56 & 255);
				bs[pos + 1] = (byte)(data >>> 48 & 255);
				bs[pos + 2] = (byte)(data >>> 40 & 255);
				bs[pos + 3] = (byte)(data >>> 32 & 255);
				bs[pos + 4] = (byte)(data >>> 24 & 255);
				bs[pos + 5] = (byte)(data >>> 16 & 255);
				bs[pos + 6] = (byte)(data >>> 8 & 255);
				bs[pos + 7] = (byte)(data & 255);
			}
		}

		return bs;
	}

	public static byte[]	tobytes_l(long data, byte[] bs, int pos)
	{
		if ( bs != null )
		{
			if (  8 <= bs.length - pos )
			{
				bs[pos + 0] = (byte)(data & 255);
				bs[pos + 1] = (byte)(data >>> 8 & 255);
				bs[pos + 2] = (byte)(data >>> 16 & 255);
				bs[pos + 3] = (byte)(data >>> 24 & 255);
				bs[pos + 4] = (byte)(data >>> 32 & 255);
				bs[pos + 5] = (byte)(data >>> 40 & 255);
				bs[pos + 6] = (byte)(data >>> 48 & 255);
				bs[pos + 7] = (byte)(data >>> 56 & 255);
			}
		}

		return bs;
	}

	/**
	 * Writes the low 16 bits of the short big-endian at pos when 2 bytes fit.
	 */
	public static byte[]	tobytes_b(short data, byte[] bs, int pos)
	{
		if ( bs != null )
		{
			if (  2 <= bs.length - pos )
			{
				bs[pos + 0] = (byte)(data >>> 8 & 255);
				bs[pos + 1] = (byte)(data & 255);
			}
		}

		return bs;
	}

	public static byte[]	tobytes_l(short data, byte[] bs, int pos)
	{
		if ( bs != null )
		{
			if (  2 <= bs.length - pos )
			{
				bs[pos + 0] = (byte)(data & 255);
				bs[pos + 1] = (byte)(data >>> 8 & 255);
			}
		}

		return bs;
	}

	/**
	 * Writes the float's raw bits through the int writer, with the same fit-or-skip rule.
	 */
	public static byte[]	tobytes_b(float data, byte[] bs, int pos)
	{
		return tobytes_b(Float.floatToRawIntBits(data), bs, pos);
	}

	public static byte[]	tobytes_l(float data, byte[] bs, int pos)
	{
		return tobytes_l(Float.floatToRawIntBits(data), bs, pos);
	}

	public static byte[]	tobytes_b(double data, byte[] bs, int pos)
	{
		return tobytes_b(Double.doubleToRawLongBits(data), bs, pos);
	}

	public static byte[]	tobytes_l(double data, byte[] bs, int pos)
	{
		return tobytes_l(Double.doubleToRawLongBits(data), bs, pos);
	}

	/**
	 * Reads the first 4 bytes big-endian and reinterprets the bits as a float, the inverse of
	 * tobytes_b(float).
	 */
	public static float		tofloat_b(byte[] data)
	{
		return Float.intBitsToFloat(toint_b(data));
	}

	public static float		tofloat_l(byte[] data)
	{
		return Float.intBitsToFloat(toint_l(data));
	}

	/**
	 * Reads 8 big-endian bytes as the bit pattern of a double.
	 */
	public static double	todouble_b(byte[] data)
	{
		return Double.longBitsToDouble(tolong_b(data));
	}

	public static double	todouble_l(byte[] data)
	{
		return Double.longBitsToDouble(tolong_l(data));
	}

	/**
	 * Needs at least 2 bytes. Null gives 0, and a shorter array throws
	 * ArrayIndexOutOfBoundsException. {0x12, 0x34} gives 0x1234.
	 */
	public static char		tochar_b(byte[] data)
	{
		if ( data != null )
		{
			return (char)(0 + (char)(data[1] & 255) + (char)((data[0] & 255) << 8));
		}

		return 0;
	}

	/**
	 * Little-endian char, so {0x34, 0x12} gives 0x1234.
	 */
	public static char		tochar_l(byte[] data)
	{
		if ( data != null )
		{
			return (char)(0 + (char)(data[0] & 255) + (char)((data[1] & 255) << 8));
		}

		return 0;
	}

	/**
	 * Each byte is masked to 0 to 255 before shifting, so sign extension cannot spill into higher
	 * bytes. {0xFF,0xFF,0xFF,0xFE} gives -2, because the top byte lands in the sign bit.
	 */
	public static int			toint_b(byte[] data)
	{
		if ( data != null )
		{
			return 0 + (data[3] & 255) + ((data[2] & 255) << 8) + ((data[1] & 255) << 16) + ((data[0] & 255) << 24);
		}

		return 0;
	}

	/**
	 * Little-endian int from the first 4 bytes; null gives 0.
	 */
	public static int			toint_l(byte[] data)
	{
		if ( data != null )
		{
			return 0 + (data[0] & 255) + ((data[1] & 255) << 8) + ((data[2] & 255) << 16) + ((data[3] & 255) << 24);
		}

		return 0;
	}

	/**
	 * The (long) casts come before the shifts. An int shift by 32 or more would use only the low 5
	 * bits of the distance, so the casts are what let the upper four bytes land above bit 31.
	 */
	public static long		tolong_b(byte[] data)
	{
		if ( data != null )
		{
			return 0L + (long)(data[7] & 255) + ((long)(data[6] & 255) << 8) + ((long)(data[5] & 255) << 16) + ((long)(data[4] & 255) << 24)
            			+ ((long)(data[3] & 255) << 32) + ((long)(data[2] & 255) << 40) + ((long)(data[1] & 255) << 48) + ((long)(data[0] & 255) << 56);
		}

		return 0;
	}

	public static long		tolong_l(byte[] data)
	{
		if ( data != null )
		{
			return 0L + (long)(data[0] & 255) + ((long)(data[1] & 255) << 8) + ((long)(data[2] & 255) << 16) + ((long)(data[3] & 255) << 24)
            			+ ((long)(data[4] & 255) << 32) + ((long)(data[5] & 255) << 40) + ((long)(data[6] & 255) << 48) + ((long)(data[7] & 255) << 56);
		}

		return 0;
	}

	/**
	 * The high part is cast to short before adding, so {0xFF, 0xFE} gives (short)0xFF00 = -256
	 * plus 254, that is -2.
	 */
	public static short	toshort_b(byte[] data)
	{
		if ( data != null )
		{
			return (short)(0 + (short)(data[1] & 255) + (short)((data[0] & 255) << 8));
		}

		return 0;
	}

	/**
	 * Little-endian short, so {0xFE, 0xFF} gives -2.
	 */
	public static short	toshort_l(byte[] data)
	{
		if ( data != null )
		{
			return (short)(0 + (short)(data[0] & 255) + (short)((data[1] & 255) << 8));
		}

		return 0;
	}

	/**
	 * Reads 4 bytes from pos as a float; pos + 4 must not exceed data.length.
	 */
	public static float		tofloat_b(byte[] data, int pos)
	{
		return Float.intBitsToFloat(toint_b(data, pos));
	}

	public static float		tofloat_l(byte[] data, int pos)
	{
		return Float.intBitsToFloat(toint_l(data, pos));
	}

	public static double	todouble_b(byte[] data, int pos)
	{
		return Double.longBitsToDouble(tolong_b(data, pos));
	}

	public static double	todouble_l(byte[] data, int pos)
	{
		return Double.longBitsToDouble(tolong_l(data, pos));
	}

	/**
	 * Reads a big-endian char from data[pos] and data[pos + 1].
	 */
	public static char		tochar_b(byte[] data, int pos)
	{
		if ( data != null )
		{
			return (char)(0 + (char)(data[pos + 1] & 255) + (char)((data[pos + 0] & 255) << 8));
		}

		return 0;
	}

	public static char		tochar_l(byte[] data, int pos)
	{
		if ( data != null )
		{
			return (char)(0 + (char)(data[pos + 0] & 255) + (char)((data[pos + 1] & 255) << 8));
		}

		return 0;
	}

	/**
	 * Reads 4 big-endian bytes starting at pos, with the same masking as toint_b.
	 */
	public static int			toint_b(byte[] data, int pos)
	{
		if ( data != null )
		{
			return 0 + (data[pos + 3] & 255) + ((data[pos + 2] & 255) << 8) + ((data[pos + 1] & 255) << 16) + ((data[pos + 0] & 255) << 24);
		}

		return 0;
	}

	public static int			toint_l(byte[] data, int pos)
	{
		if ( data != null )
		{
			return 0 + (data[pos + 0] & 255) + ((data[pos + 1] & 255) << 8) + ((data[pos + 2] & 255) << 16) + ((data[pos + 3] & 255) << 24);
		}

		return 0;
	}

	/**
	 * Reads 8 big-endian bytes starting at pos; pos + 8 must not exceed data.length.
	 */
	public static long		tolong_b(byte[] data, int pos)
	{
		if ( data != null )
		{
			return 0L + (long)(data[pos + 7] & 255) + ((long)(data[pos + 6] & 255) << 8) + ((long)(data[pos + 5] & 255) << 16) + ((long)(data[pos + 4] & 255) << 24)
            			+ ((long)(data[pos + 3] & 255) << 32) + ((long)(data[pos + 2] & 255) << 40) + ((long)(data[pos + 1] & 255) << 48) + ((long)(data[pos + 0] & 255) << 56);
		}

		return 0;
	}

	public static long		tolong_l(byte[] data, int pos)
	{
		if ( data != null )
		{
			return 0L + (long)(data[pos + 0] & 255) + ((long)(data[pos + 1] & 255) << 8) + ((long)(data[pos + 2] & 255) << 16) + ((long)(data[pos + 3] & 255) << 24)
            			+ ((long)(data[pos + 4] & 255) << 32) + ((long)(data[pos + 5] & 255) << 40) + ((long)(data[pos + 6] & 255) << 48) + ((long)(data[pos + 7] & 255) << 56);
		}

		return 0;
	}

	/**
	 * Reads a big-endian short at pos; null data gives 0.
	 */
	public static short toshort_b(byte[] data, int pos)
	{
		if ( data != null )
		{
			return (short)(0 + (short)(data[pos + 1] & 255) + (short)((data[pos + 0] & 255) << 8));
		}

		return 0;
	}

	public static short toshort_l(byte[] data, int pos)
	{
		if ( data != null )
		{
			return (short)(0 + (short)(data[pos + 0] & 255) + (short)((data[pos + 1] & 255) << 8));
		}

		return 0;
	}
}
