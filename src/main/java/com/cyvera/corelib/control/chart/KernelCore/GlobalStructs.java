package com.cyvera.corelib.control.chart.KernelCore;

/** The records of the chart kernel. */
public class GlobalStructs {
    /** One bar: a value per packet data row, indexed by GlobalEnums.ChangeDataIndex. */
    public static class ST_PACKET_COREDATA {
        public double[] dValueList = new double[GlobalEnums.ENPacketDataType.values().length];
    }

    public ST_PACKET_COREDATA AllocPacketCoreData() {
        return new ST_PACKET_COREDATA();
    }
}
