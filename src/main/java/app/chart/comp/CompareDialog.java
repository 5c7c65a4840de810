/*
 * Fills one list with COLORS colour rows followed by THICKNESS thickness rows. The row tapped
 * decides which pen change goes to the chart, and the dialog then closes.
 */
package app.chart.comp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import drfn.chartview.ChartView;
import drfn.chartview.util.ChartColors;

/**
 * Changes the selected pen tool: its colour (one of the chart colours) or its line thickness.
 */
public class CompareDialog extends AlertDialog {
	/** The colours offered, from ChartColors.CHART_COLORS. */
	private static final int COLORS = 8;
	private static final int THICKNESS = 4;

	public CompareDialog(Context context, final ChartView chart) {
		super(context);
		setTitle("펜 설정");
		final String[] items = new String[COLORS + THICKNESS];
		for (int i = 0; i < COLORS; i++) {
			int[] c = ChartColors.CHART_COLORS[i];
			// Each label shows the first three components of a colour as two-digit hex, so
			// CHART_COLORS needs at least COLORS entries of three values each.
			items[i] = String.format("색상 #%02X%02X%02X", c[0], c[1], c[2]);
		}
		for (int i = 0; i < THICKNESS; i++) items[COLORS + i] = "두께 " + (i + 1);
		setListItems(items, chart);
	}

	private void setListItems(final String[] items, final ChartView chart) {
		ListView list = new ListView(getContext());
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows below COLORS pick a colour. Later rows map to thickness position - COLORS +
				// 1, so row 10 gives 10 - 8 + 1 = 3.
				if (position < COLORS) chart.reSetAnalTool(ChartColors.CHART_COLORS[position]);
				else chart.reSetAnalToolThick(position - COLORS + 1);
				dismiss();
			}
		});
		setView(list);
		setButton(BUTTON_NEGATIVE, "닫기", (DialogInterface.OnClickListener) null);
	}
}
