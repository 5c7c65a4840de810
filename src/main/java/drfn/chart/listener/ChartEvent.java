package drfn.chart.listener;

import java.util.EventObject;

/**
 * A chart change: state 1 graph added, 2 graph removed, 3 chart initialised, 4 pen tool done.
 * chart is the chart that changed, name the graph or tool concerned.
 */
public class ChartEvent extends EventObject {
    private final Object chart;
    private final int state;
    private final String name;

    public ChartEvent(Object source, Object chart, int state, String name) {
        super(source);
        this.chart = chart;
        this.state = state;
        this.name = name;
    }

    public int getChartState() {
        return state;
    }

    public Object getChart() {
        return chart;
    }

    public String getName() {
        return name;
    }
}
