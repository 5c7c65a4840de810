package drfn.chart.listener;

import drfn.chart.event.ViewChangedEvent;

/** Told by ChartViewModel when the view's colours, scale mode, first index or visible count change. */
public interface ViewChangedListener {
    void ViewBackColorChanged(ViewChangedEvent ee);

    void ViewModeChanged(ViewChangedEvent ee);

    void ViewIndexChanged(ViewChangedEvent ee);

    void ViewNumChanged(ViewChangedEvent ee);
}
