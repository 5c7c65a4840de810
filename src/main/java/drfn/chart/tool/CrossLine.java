/*
 * Draws a one-point crosshair: a vertical line at the stored point's date and a horizontal line at
 * its price, spanning the clip area, with optional value and date labels. draw converts the point
 * to screen coordinates, clips and draws. It also caches outBounds and bounds, which isSelected
 * reads for its line tests, so draw must run before hit-testing.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import drfn.chart.block.ChartBlock;
import drfn.chartview.util.ChartFormat;
import drfn.chartview.util.ChartUtil;
import drfn.chart.util.DataPoint;

public class CrossLine extends AnalTool {
	/**
	 * Refilled on each draw from the date column at the point's bar index.
	 */
	private String dateLabel = "";

	public CrossLine(ChartBlock cb) {
		super(cb);

		// A single anchor point; data and prevData are sized to match.
		pointCount = 1;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}

	@Override
	public void draw(Canvas canvas) {
		outBounds = _ac.getOutBounds();
		bounds = _ac._cvm.getBounds();

		_ac._cvm.setLineWidth(lineWidth);

		// Nothing is drawn until the point is placed, but the bounds above are still refreshed for
		// isSelected.
		if (data[0] == null) {
			return;
		}
		int idx = getIndexWithDate(data[0].x);
		int x = getDateToX(idx);
		int y = priceToY(data[0].y);

		canvas.save();
		canvas.clipRect(outBounds.left, 
				outBounds.top, 
				outBounds.left + outBounds.width(), 
				outBounds.top + outBounds.height());

		String valueStr = ChartFormat.getFormatedData("" + data[0].y,
				_ac._cdm.getPriceFormat());
		// The 10 px pad keeps the value text off the right edge, since the text starts at the
		// right edge minus w.
		int w = _ac._cvm.GetTextLength(valueStr) + 10;

		dateLabel = _ac._cdm.getFormatData("자료일자", idx);

		_ac._cvm.drawLine(canvas, 
				x, 
				outBounds.top, 
				x, 
				outBounds.top + outBounds.height(), 
				color, 
				1);
		_ac._cvm.drawLine(canvas, 
				outBounds.left, 
				y, 
				outBounds.left + outBounds.width(), 
				y, 
				color, 
				1);

		if (ChartUtil.bIsChuseLineValueTextShow) {
			_ac._cvm.drawString(canvas,
					color, 
					outBounds.left + outBounds.width() - w, 
					y + 5, 
					valueStr);

			_ac._cvm.drawString(canvas, 
					color,
					x + 5, 
					outBounds.bottom - 15, 
					dateLabel);
		}

		if (isSelect) {
			_ac._cvm.setLineWidth(selectLineWidth);

			_ac._cvm.drawRect(canvas,
					x - 2 - selectAreaWidth / 2, 
					y - 2 - selectAreaWidth / 2, 
					selectAreaWidth, 
					selectAreaWidth, 
					color);

		}
		canvas.restore();
	}

	@Override
	public boolean isSelected(Point point) {
		if (data[0] == null) {
			return false;
		}
		int x = dateToX(data[0].x);
		int y = priceToY(data[0].y);

		// With selectAreaWidth 10 and the point at (100, 50) the box is (95, 45)-(105, 55);
		// Rect.contains excludes the right and bottom edges.
		Rect a = new Rect(x - selectAreaWidth / 2, 
				y - selectAreaWidth / 2, 
				x - selectAreaWidth / 2 + selectAreaWidth, 
				y + selectAreaWidth / 2);

		if (a.contains(point.x, point.y)) {
			selectedPoint = 0;
			return true;
		}

		int length = outBounds.left + outBounds.width() - outBounds.left;
		if (isSelectedLine(point, outBounds.left, y, outBounds.left + length, y, false)) {
			selectedPoint = 0;
			return true;
		}

		// vertical line stops above the x-axis scale area
		length = bounds.top + bounds.height() - bounds.top;
		length -= _ac._cvm.XSCALE_H;
		if (isSelectedLine(point, x, bounds.top, x, bounds.top + length, false)) {
			selectedPoint = 0;
			return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "십자선";
	}
}
