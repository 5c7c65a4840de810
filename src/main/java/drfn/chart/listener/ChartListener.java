package drfn.chart.listener;

/** Receives the chart changes ChartView announces (graph added/removed, chart initialised, pen tool done). */
public interface ChartListener {
    void addGraph(ChartEvent ce);

    void removeGraph(ChartEvent ce);

    void initChart(ChartEvent ce);

    void notifyChartAnalToolDone(ChartEvent ce);
}
