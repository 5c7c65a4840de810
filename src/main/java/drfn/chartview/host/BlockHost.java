package drfn.chartview.host;

/** A view that takes real-time records: it registers with the RealTimeHandler and repaints on each record. */
public interface BlockHost {
    void regRT();

    void deregRT();

    void repaintRT(String key, byte[] data);

    void addData(boolean bRedraw);
}
