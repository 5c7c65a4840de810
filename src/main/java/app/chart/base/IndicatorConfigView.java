package app.chart.base;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import drfn.chart.block.ChartBlock;
import drfn.chart.indicator.Graph;
import drfn.chartview.util.ChartUtil;

/**
 * The periods of the chart's indicators: a row per indicator with one field per period. "적용"
 * gives each indicator its new periods and draws the chart again; both buttons close the panel.
 * The row of the given index is focused first.
 */
public class IndicatorConfigView extends LinearLayout {
	/** The open detail settings of one indicator (the view tagged "detailLayout"), or null; CtlChartEx closes it. */
	public DetailJipyoView detailJipyoView;

	/** One indicator's detail settings; gset holds the settings dialog that goes when the view closes. */
	public static class DetailJipyoView {
		public GraphSettings gset;
	}

	public static class GraphSettings {
		public android.app.Dialog dialog;

		public void destroy() {
			if (dialog != null) dialog.dismiss();
		}
	}

	private final Vector<Graph> graphs = new Vector<Graph>();
	private final Vector<EditText[]> fields = new Vector<EditText[]>();

	public IndicatorConfigView(Context context, final RelativeLayout container, int index) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setClickable(true);

		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(VERTICAL);
		for (ChartBlock block : ChartUtil._neoChart.blocks) {
			for (Graph g : block.getGraphs()) {
				if (g.interval.length == 0) continue;
				LinearLayout row = new LinearLayout(context);
				TextView title = new TextView(context);
				title.setText(g.getGraphTitle());
				row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				EditText[] f = new EditText[g.interval.length];
				for (int i = 0; i < f.length; i++) {
					f[i] = new EditText(context);
					f[i].setInputType(InputType.TYPE_CLASS_NUMBER);
					f[i].setText(String.valueOf(g.interval[i]));
					row.addView(f[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
				graphs.add(g);
				fields.add(f);
				rows.addView(row);
			}
		}
		ScrollView scroll = new ScrollView(context);
		scroll.addView(rows);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		if (index >= 0 && index < fields.size() && fields.get(index).length > 0) fields.get(index)[0].requestFocus();

		LinearLayout buttons = new LinearLayout(context);
		Button apply = new Button(context);
		apply.setText("적용");
		apply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				apply();
				container.removeView(IndicatorConfigView.this);
			}
		});
		Button close = new Button(context);
		close.setText("닫기");
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				container.removeView(IndicatorConfigView.this);
			}
		});
		buttons.addView(apply);
		buttons.addView(close);
		addView(buttons);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/** Each indicator takes the periods of its fields; a field that is not a positive number keeps the old period. */
	private void apply() {
		for (int k = 0; k < graphs.size(); k++) {
			Graph g = graphs.get(k);
			int[] values = g.interval.clone();
			EditText[] f = fields.get(k);
			for (int i = 0; i < f.length && i < values.length; i++) {
				try {
					int v = Integer.parseInt(f[i].getText().toString().trim());
					if (v > 0) values[i] = v;
				} catch (NumberFormatException e) {
					// the old period stays
				}
			}
			g.changeControlValue(values);
		}
		ChartUtil._neoChart.repaintAll();
	}
}
