package app.chart.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The data legend beside the crosshair (and the trade popup): one row per entry, the name on the
 * left and the value on the right. setBounds places it in the chart's layout. In a compare chart a
 * value with a rate, such as "1,200(+2.5%)", is shown red when the rate is up and blue when down.
 */
public class ChartPresenter extends View {
	/** Height of a row and the space above the first one, in px. */
	public float fRowHeight;
	public float fTopMargin;
	public boolean bCompareChart;
	/** The trade popup rather than the legend: drawn on another background. */
	public boolean bTradeData;

	private final RelativeLayout layout;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String title;
	private Vector<Hashtable<String, String>> rows = new Vector<Hashtable<String, String>>();

	public ChartPresenter(Context context, RelativeLayout layout) {
		super(context);
		this.layout = layout;
		float density = context.getResources().getDisplayMetrics().density;
		fRowHeight = 19 * density;
		fTopMargin = 5 * density;
		paint.setTextSize(12 * density);
	}

	/** Places the view at rect in the chart's layout. */
	public void setBounds(Rect rect) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
		params.leftMargin = rect.left;
		params.topMargin = rect.top;
		if (getParent() == layout) layout.updateViewLayout(this, params);
		else setLayoutParams(params);
	}

	/** The rows to show (each a single name and value), under title when it is not null. */
	public void setProcessPresentData(String title, Vector<Hashtable<String, String>> rows) {
		this.title = title;
		this.rows = rows == null ? new Vector<Hashtable<String, String>>() : rows;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(bTradeData ? Color.argb(230, 40, 40, 90) : Color.argb(200, 0, 0, 0));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

		float pad = fTopMargin;
		float y = fTopMargin;
		if (title != null) {
			y += fRowHeight;
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(title, pad, y - fRowHeight / 4, paint);
		}
		for (Hashtable<String, String> row : rows) {
			y += fRowHeight;
			Enumeration<String> keys = row.keys();
			if (!keys.hasMoreElements()) continue;
			String name = keys.nextElement();
			String value = row.get(name);
			float base = y - fRowHeight / 4;
			paint.setColor(Color.LTGRAY);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(name, pad, base, paint);
			paint.setColor(bCompareChart ? rateColor(value) : Color.WHITE);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(value, getWidth() - pad, base, paint);
		}
	}

	/** Red for a rising rate "(x%)", blue for a falling one, white otherwise. */
	private static int rateColor(String value) {
		int open = value.lastIndexOf('(');
		if (open < 0 || !value.endsWith("%)")) return Color.WHITE;
		try {
			double rate = Double.parseDouble(value.substring(open + 1, value.length() - 2).replace("+", "").trim());
			return rate > 0 ? Color.rgb(255, 80, 80) : (rate < 0 ? Color.rgb(90, 150, 255) : Color.WHITE);
		} catch (NumberFormatException e) {
			return Color.WHITE;
		}
	}
}
