package com.cyvera.corelib.control.chart.KernelCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The CHART control's bar store: TR rows come newest first and are inserted at the front. */
public class PacketMemoryTest {

    private static GlobalStructs.ST_PACKET_COREDATA bar(double date, double close) {
        GlobalStructs.ST_PACKET_COREDATA d = new GlobalStructs().AllocPacketCoreData();
        d.dValueList[GlobalEnums.ChangeDataIndex(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_DATETIME)] = date;
        d.dValueList[GlobalEnums.ChangeDataIndex(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_CLOSE)] = close;
        return d;
    }

    @Test
    public void rowsInsertedAtTheFrontEndOldestFirst() {
        PacketMemory p = new PacketMemory(GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL);
        // newest first, as the TR sends them
        p.InsertBasic(0, bar(20240103, 300));
        p.InsertBasic(0, bar(20240102, 200));
        p.InsertBasic(0, bar(20240101, 100));

        assertEquals(2, p.GetEndIndex());
        assertEquals(20240101, p.GetValue(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_DATETIME, 0), 0);
        assertEquals(300, p.GetLastValue(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_CLOSE), 0);
        assertEquals(200, p.GetLastPrevValue(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_CLOSE), 0);

        // a real-time bar is appended and then updated in place
        p.AddBasic(bar(20240104, 310));
        p.Update(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_CLOSE, 320);
        assertEquals(320, p.GetBasic(3).dValueList[GlobalEnums.ChangeDataIndex(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_CLOSE)], 0);
        assertNull(p.GetBasic(4));
    }

    /** A series keeps growing past its first 512-slot page, also when it began as one value or as a copy. */
    @Test
    public void packetAddsPastItsFirstPageAndAfterACopy() {
        Packet p = new Packet();
        for (int i = 0; i < 513; i++) p.Add(i);
        assertEquals(512, p.GetLastValue(), 0);

        Packet one = new Packet(7.0);
        one.Add(8);
        Packet copy = new Packet().Copy(new double[] {1, 2}, -1);
        copy.Add(3);
        Packet copied = new Packet();
        copied.CopyPacket(p);
        copied.Add(513);
        assertEquals(8, one.GetLastValue(), 0);
        assertEquals(3, copy.GetLastValue(), 0);
        assertEquals(514, copied.GetPacketSize());
    }

    /** Accumulated values go past the first page as well. */
    @Test
    public void packetAccumulatesPastItsFirstPage() {
        Packet p = new Packet();
        for (int i = 0; i < 513; i++) p.AccumAdd(i);
        assertEquals(513, p.GetPacketSize());
        assertEquals(512, p.GetLastValue(), 0);
    }

    /** Reads before the last value give the no-value marker while the packet is too short for them. */
    @Test
    public void shortPacketReadsBeforeItsLastValueAsNoValue() {
        Packet p = new Packet(7.0);
        assertEquals(Double.MAX_VALUE, p.GetLastPrevValue(), 0);
        p.Add(8);
        assertEquals(Double.MAX_VALUE, p.GetLastPrePrevValue(), 0);
        assertEquals(Double.MAX_VALUE, p.GetLastFromIndexValue(3), 0);
        assertEquals(7, p.GetLastPrevValue(), 0);
    }

    /** The setter for the value before the last writes that value and keeps the last one. */
    @Test
    public void setLastPrevValueWritesTheValueBeforeTheLast() {
        Packet p = new Packet().Copy(new double[] {1, 2}, -1);
        p.SetLastPrevValue(5);
        assertEquals(5, p.GetValue(0), 0);
        assertEquals(2, p.GetLastValue(), 0);
    }

    /** A date and a value go into one row: the date slot and the close slot every struct type holds. */
    @Test
    public void dateAndValueAreAddedAsOneRow() {
        PacketMemory p = new PacketMemory(GlobalEnums.ENPacketStructType.GE_PACKET_STRUCT_DT_CLOSE);
        assertEquals(1, p.AddDateValue(20240101, 100));
        assertEquals(20240101, p.GetLastValue(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_DATETIME), 0);
        assertEquals(100, p.GetLastValue(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_CLOSE), 0);
    }
}
