package drfn.chart.model;

import java.util.EventObject;

/** A data-model change; state tells how the data arrived (3: real-time record appended). */
public class DataEvent extends EventObject {
    private final int state;

    public DataEvent(Object source, int state) {
        super(source);
        this.state = state;
    }

    public int getDataState() {
        return state;
    }
}
