/*
 * The dialog holds one numeric EditText filled from the view model's current count. Confirming
 * writes the new count and start index back to the model and then repaints the chart. Cancel only
 * closes the dialog.
 */
package app.chart.comp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chartview.ChartView;

/**
 * Asks for the number of bars to show. The new count (1 to the number of bars loaded) keeps the
 * last visible bar in place.
 */
public class ViewNumDialog extends AlertDialog {
	public ViewNumDialog(Context context, final ChartViewModel cvm, final ChartDataModel cdm, final ChartView chart) {
		super(context);
		final EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setText(String.valueOf(cvm.getViewNum()));
		setTitle("조회개수");
		setView(input);
		setButton(BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int n;
				try {
					// Blank or non-numeric text makes parseInt throw, and the dialog closes with
					// nothing changed.
					n = Integer.parseInt(input.getText().toString().trim());
				} catch (NumberFormatException e) {
					return;
				}
				// Typing 0 gives 1, and typing 80 with 50 bars loaded gives 50. With no bars
				// loaded, the count is still 1.
				n = Math.max(1, Math.min(n, Math.max(1, cdm.getCount())));
				// Index plus the old count marks the end of the visible range. With index 30,
				// count 20 and a new count of 40, the index becomes 10. It is floored at 0 when
				// the new count is larger than that end.
				int index = Math.max(0, cvm.getIndex() + cvm.getViewNum() - n);
				cvm.setSetViewNum(n);
				cvm.setIndex(index);
				chart.repaintAll();
			}
		});
		setButton(BUTTON_NEGATIVE, "취소", (DialogInterface.OnClickListener) null);
	}
}
