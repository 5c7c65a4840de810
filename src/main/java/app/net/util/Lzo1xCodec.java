/*
 * Wraps the org.anarres LZO1X compressor and bounded decompressor, which write the byte count they
 * produce back through DecompressedLength.
 */
package app.net.util;

import org.anarres.lzo.LzoCompressor1x_1;
import org.anarres.lzo.LzoDecompressor1x_safe;

/**
 * LZO1X over org.anarres.lzo: 0 on success, an LZO error code otherwise.
 */
public class Lzo1xCodec {

	public static int lzo1x_1_compress(byte[] src, int srcLen, byte[] dst, DecompressedLength dstLen, int[] workmem) {
		return LzoCompressor1x_1.compress(src, 0, srcLen, dst, 0, dstLen, workmem);
	}

	public static int lzo1x_decompress(byte[] src, int srcPos, int srcLen, byte[] dst, DecompressedLength dstLen) {
		// The decompressor reads this as dst's capacity and then replaces it with the number of
		// bytes actually produced.
		dstLen.value = dst.length;
		return LzoDecompressor1x_safe.decompress(src, srcPos, srcLen, dst, 0, dstLen, null);
	}
}
