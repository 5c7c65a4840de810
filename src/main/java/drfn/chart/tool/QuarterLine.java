/*
 * Draws a two-point quarter-division tool: horizontal lines between the two values getMinMax
 * returns for the bars under the points, splitting that vertical span into four bands. draw and
 * isSelected each recompute indexes, values and pixel rows from the stored points, so both use the
 * same rows. drawQuarterLines does the drawing inside the clip that draw sets up.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

public class QuarterLine extends AnalTool {

	public QuarterLine(ChartBlock mc) {
		super(mc);
		pointCount = 2;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}

	private void drawQuarterLines(Canvas canvas, int x1, int y1, int x2, int y2, double[] value) {
		int yy1 = 0, yy2 = 0;

		// Sorting makes yy1 the upper row on screen, so the steps run downward whichever point is
		// higher.
		if (y1 > y2) {
			yy1 = y2;
			yy2 = y1;
		} else {
			yy1 = y1;
			yy2 = y2;
		}

		int l = yy2 - yy1;
		// Integer division puts any remainder in the last band: yy1 100 and yy2 202 give d 25 and
		// lines at 100, 125, 150, 175, then 202.
		int d = l / 4;

		for (int i = 0; i < 4; i++) {
			// the middle (half) line is dotted
			if (i == 2) {
				int y = yy1 + i * d;
				drawDotLine(canvas, x1, y, x2, y, true);
			} else {
				int y = yy1 + i * d;
				_ac._cvm.drawLine(canvas, 
						x1, 
						y, 
						x2, 
						y, 
						color,	1);
			}
		}

		// The bottom line sits at yy2 rather than yy1 + 4 * d, so it lands exactly on the lower
		// value.
		_ac._cvm.drawLine(canvas,
				x1, 
				yy2,
				x2, 
				yy2, 
				color,
				1);
	}

	@Override
	public void draw(Canvas canvas) {
		outBounds = _ac.getOutBounds();
		bounds = _ac._cvm.getBounds();

		_ac._cvm.setLineWidth(lineWidth);

		if (data[1] == null) {
			return;
		}

		int idx1 = getIndexWithDate(data[0].x);
		int x1 = getDateToX(idx1);

		int idx2 = getIndexWithDate(data[1].x);
		int x2 = getDateToX(idx2);

		// Drawing goes ahead if either point falls on a bar; only when both indexes are negative
		// is there nothing to draw.
		if (idx1 < 0 && idx2 < 0) {
			return;
		}

		double[] value = getMinMax(idx1, idx2);
		// The full double value is used for the y conversion, as in the labels below.
		int y1 = priceToY(value[0]);
		int y2 = priceToY(value[1]);

		canvas.save();
		canvas.clipRect(outBounds.left, outBounds.top, outBounds.left + outBounds.width(),
				outBounds.top + outBounds.height());

		drawQuarterLines(canvas, x1, y1, x2, y2, value);
		// Small 5 px markers show the two anchors even when the tool is not selected.
		_ac._cvm.drawRect(canvas, x1 - 2, y1 - 2, 5, 5, color);
		_ac._cvm.drawRect(canvas, x2 - 2, y2 - 2, 5, 5, color);

		drawValueLabel(canvas, x1, y1, idx1, value[0] + "");
		drawValueLabel(canvas, x2, y2, idx2, value[1] + "");

		if (isSelect) {
			_ac._cvm.setLineWidth(selectLineWidth);
			
			_ac._cvm.drawRect(canvas, 
					x1 - 2 - selectAreaWidth / 2, 
					y1 - 2 - selectAreaWidth / 2, 
					selectAreaWidth, 
					selectAreaWidth, 
					color);
			_ac._cvm.drawRect(canvas, 
					x2 - 2 - selectAreaWidth / 2, 
					y2 - 2 - selectAreaWidth / 2,
					selectAreaWidth,
					selectAreaWidth, 
					color);
		}

		canvas.restore();
	}

	@Override
	public boolean isSelected(Point point) {
		if (data[1] == null) {
			return false;
		}

		int x1 = dateToX(data[0].x);
		int x2 = dateToX(data[1].x);

		int idx1 = getIndexWithDate(data[0].x);
		int idx2 = getIndexWithDate(data[1].x);
		if (idx1 < 0 && idx2 < 0) {
			return false;
		}

		double[] value = getMinMax(idx1, idx2);
		int y1 = priceToY(value[0]);
		int y2 = priceToY(value[1]);

		int yy1, yy2;
		if (y1 > y2) {
			yy1 = y2;
			yy2 = y1;
		} else {
			yy1 = y1;
			yy2 = y2;
		}

		int d = yy2 - yy1;
		int dd = d / 4;

		Rect a = new Rect(x1 - 2 - selectAreaWidth / 2, 
				y1 - 2 - selectAreaWidth / 2, 
				x1 - 2 - selectAreaWidth / 2 + selectAreaWidth,
				y1 - 2 - selectAreaWidth / 2 + selectAreaWidth);
		Rect b = new Rect(x2 - 2 - selectAreaWidth / 2, 
				y2 - 2 - selectAreaWidth / 2,
				x2 - 2 - selectAreaWidth / 2 + selectAreaWidth,
				y2 - 2 - selectAreaWidth / 2 + selectAreaWidth);
		// The area between the points, sorted so that it is not empty for either point order.
		Rect c = new Rect(x1, y1, x2, y2);
		c.sort();

		// Handles are tested before the area, so a click inside both reports 1 or 2 instead of 0.
		if (a.contains(point.x, point.y)) {
			selectedPoint = 1;
			return true;
		}

		if (b.contains(point.x, point.y)) {
			selectedPoint = 2;
			return true;
		}

		if (c.contains(point.x, point.y)) {
			selectedPoint = 0;
			return true;
		}

		// Tests the rows drawQuarterLines uses, yy1 + i * dd for i from 0 to 3, then the bottom
		// row at yy2.
		for (int i = 0; i < 4; i++) {
			if (isSelectedLine(point, x1, yy1 + i * dd, x2, yy1 + i * dd, true)) {
				selectedPoint = 0;
				return true;
			}
		}
		if (isSelectedLine(point, x1, yy2, x2, yy2, true)) {
			selectedPoint = 0;
			return true;
		}

		return false;
	}

	@Override
	public String getTitle() {
		return "사등분선";
	}
}
