package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.Charset;

import com.cyvera.corelib.data.tr.base.PBGenerator;

import org.junit.Test;

/** TR body fields: fixed-width EUC-KR, one attribute byte after each field. */
public class PacketBufferTest {

    @Test
    public void attributedFieldsRoundTrip() {
        PacketBuilder pb = new PacketBuilder(true);
        pb.add("005930", DataType.STRING, 6);
        pb.add("삼성전자", DataType.STRING, 10);
        byte[] wire = new PacketBuffer(pb, 0).toBytes();

        assertEquals(6 + 1 + 10 + 1, wire.length);
        assertEquals("005930 삼성전자   ", new String(wire, Charset.forName("EUC-KR")));

        PacketBuffer in = new PacketBuffer(wire, true);
        assertEquals("005930", in.getTrim(6));
        assertEquals("삼성전자", in.getTrim(10));
    }

    @Test
    public void koreanTextWithoutASizeTakesItsEucKrBytes() throws Exception {
        PBGenerator gen = new PBGenerator();
        gen.add("삼성전자", PBGenerator.Type.STRING);
        assertEquals("삼성전자", new String(new com.cyvera.corelib.data.tr.base.PB(gen, false).toBytes(), "EUC-KR"));

        PacketBuilder pb = new PacketBuilder(false);
        pb.add("삼성전자", DataType.STRING);
        assertEquals("삼성전자", new String(new PacketBuffer(pb, 0).toBytes(), "EUC-KR"));
    }

    @Test
    public void koreanTextOfTheStringAddsIsWrittenInEucKr() {
        PacketBuilder pb = new PacketBuilder(false);
        pb.add("삼성");
        pb.add("전자", DataType.STRING, 0);
        byte[] wire = new PacketBuffer(pb, 0).toBytes();

        assertEquals(6, new PacketBuffer(wire, false).getShort());
        assertEquals("삼성\u0000 전자", new String(wire, 2, wire.length - 2, Charset.forName("EUC-KR")));
    }

    @Test
    public void plainNumericValuesAreWritten() {
        PacketBuilder pb = new PacketBuilder(false);
        pb.add(7);
        pb.add((short) 3);
        PacketBuffer in = new PacketBuffer(new PacketBuffer(pb, 0).toBytes(), false);

        assertEquals(7, in.getInt());
        assertEquals(3, in.getShort());
    }

    @Test
    public void clearedUtilBufferIsReusedBlank() throws Exception {
        app.net.util.PacketBuffer pb = new app.net.util.PacketBuffer(4);
        pb.setString("ab", 4);
        pb.clear();
        pb.setString("cd", 2);

        assertArrayEquals("cd  ".getBytes("EUC-KR"), pb.getBuffer());
    }

    @Test
    public void wholeNumberFieldKeepsItsValue() {
        PacketBuffer in = new PacketBuffer("  123".getBytes(Charset.forName("EUC-KR")), false);

        assertEquals(123.0, in.getDouble(5, 0), 0.0);
    }
}
