package app.net.util;

import org.anarres.lzo.lzo_uintp;

/**
 * Length written back by Lzo1xCodec: the bytes produced by a compress or decompress call.
 */
public class DecompressedLength extends lzo_uintp {

	public int intValue() {
		return value;
	}
}
