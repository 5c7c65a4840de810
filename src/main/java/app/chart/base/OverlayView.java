package app.chart.base;

import android.content.Context;
import android.view.View;

/**
 * A view laid over the whole chart; while it is the chart layout's last child, the blocks insert
 * their buttons below it so that it stays on top.
 */
public class OverlayView extends View {
	public OverlayView(Context context) {
		super(context);
	}
}
