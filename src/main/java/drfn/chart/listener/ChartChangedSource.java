package drfn.chart.listener;

/** A chart that announces its changes to registered ChartListeners. */
public interface ChartChangedSource {
    void addChartChangedListener(ChartListener listener);

    void removeChartChangedListener(ChartListener listener);
}
