package drfn.chart.model;

/** Told by ChartDataModel when records are added, changed, inserted or the current index moves. */
public interface DataListener {
    void DataAdded(DataEvent de);

    void DataChanged(DataEvent de);

    void DataInserted(DataEvent de);

    void DataIndexChanged(DataEvent de);
}
