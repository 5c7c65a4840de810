/*
 * Round-trips the LZO1X codec: a 3000-byte repeating body must compress to fewer bytes and
 * decompress back to the same length and bytes, both calls returning 0, while 64 bytes of 0xff
 * must make decompression return a nonzero code.
 */
package app.net.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class Lzo1xCodecTest {

    @Test
    public void compressedBodyDecompresses() {
        byte[] body = new byte[3000];
        // Each byte is one fixed value plus i % 37, so the body repeats every 37 bytes and gives
        // the compressor matches to find.
        for (int i = 0; i < body.length; i++) body[i] = (byte) ("005930 삼성전자 ".hashCode() + i % 37);
        // 3000 + 3000 / 64 + 16 + 3 = 3065 bytes, leaving room for output longer than the input.
        byte[] packed = new byte[body.length + body.length / 64 + 16 + 3];
        DecompressedLength packedLen = new DecompressedLength();
        assertEquals(0, Lzo1xCodec.lzo1x_1_compress(body, body.length, packed, packedLen, new int[50000]));
        assertTrue(packedLen.intValue() < body.length);

        byte[] out = new byte[body.length];
        DecompressedLength outLen = new DecompressedLength();
        assertEquals(0, Lzo1xCodec.lzo1x_decompress(packed, 0, packedLen.intValue(), out, outLen));
        assertEquals(body.length, outLen.intValue());
        assertArrayEquals(body, out);
    }

    @Test
    public void damagedInputIsRefused() {
        byte[] junk = new byte[64];
        Arrays.fill(junk, (byte) 0xff);
        byte[] out = new byte[16];
        assertNotEquals(0, Lzo1xCodec.lzo1x_decompress(junk, 0, junk.length, out, new DecompressedLength()));
    }
}
