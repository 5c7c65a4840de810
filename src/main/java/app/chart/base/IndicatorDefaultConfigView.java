/*
 * Builds a small confirm panel that the caller adds to container, centred and sized to its message
 * and buttons. Confirming walks every block of the shared ChartUtil._neoChart and every graph in
 * each, resets its periods, repaints, then removes the panel; cancelling only removes it.
 */
package app.chart.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drfn.chart.block.ChartBlock;
import drfn.chart.indicator.Graph;
import drfn.chartview.util.ChartUtil;

/**
 * Asks whether every indicator of the chart goes back to its default periods; "확인" resets them
 * and draws the chart again. Both buttons close the panel.
 */
public class IndicatorDefaultConfigView extends LinearLayout {
	public IndicatorDefaultConfigView(Context context, final RelativeLayout container) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// Clickable so that taps on the panel stop here instead of reaching the chart beneath it.
		setClickable(true);

		TextView message = new TextView(context);
		message.setText("모든 지표의 설정을 기본값으로 되돌립니다.");
		addView(message);

		LinearLayout buttons = new LinearLayout(context);
		Button ok = new Button(context);
		ok.setText("확인");
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// All graphs are reset first, and the chart is repainted once after the loop
				// rather than once per graph.
				for (ChartBlock block : ChartUtil._neoChart.blocks) {
					for (Graph g : block.getGraphs()) g.resetControlValue();
				}
				ChartUtil._neoChart.repaintAll();
				// Removal goes through container, so the panel leaves the screen only if it was
				// added there.
				container.removeView(IndicatorDefaultConfigView.this);
			}
		});
		Button cancel = new Button(context);
		cancel.setText("취소");
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				container.removeView(IndicatorDefaultConfigView.this);
			}
		});
		buttons.addView(ok);
		buttons.addView(cancel);
		addView(buttons);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
	}
}
