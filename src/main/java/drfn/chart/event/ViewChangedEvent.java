package drfn.chart.event;

import java.util.EventObject;

/** A change of the chart view model (see ViewChangedListener); source is the ChartViewModel. */
public class ViewChangedEvent extends EventObject {
    public ViewChangedEvent(Object source) {
        super(source);
    }
}
