/*
 * Tests whether every bit set in mask is also set in byteval.
 */
package app.codec.bytes;

public class BitOps {
	public static boolean and(int byteval, int mask)
	{
		return mask == (byteval & mask);
	}
}
