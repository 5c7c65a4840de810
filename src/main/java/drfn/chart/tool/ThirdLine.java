/*
 * Draws a two-point third-division tool: solid horizontal lines at the two values getMinMax
 * returns for the bars under the points, and two dotted lines splitting that span into thirds.
 * draw converts the points to indexes, values and pixel rows, then clips and draws. isSelected
 * repeats the same conversion to test the handle boxes, the area between the points and each line.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

public class ThirdLine extends AnalTool {
	public ThirdLine(ChartBlock mc) {
		super(mc);
		pointCount = 2;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}

	private void drawThirdLines(Canvas canvas, int x1, int y1, int x2, int y2) {
		int yy1 = 0, yy2 = 0;

		if (y1 > y2) {
			yy1 = y2;
			yy2 = y1;
		} else {
			yy1 = y1;
			yy2 = y2;
		}

		int l = yy2 - yy1;
		// Example: yy1 90 and yy2 200 give d 36, so the dotted lines fall at 126 and 162, and the
		// remainder widens the last band.
		int d = l / 3;

		// inner third lines are dotted, outer bounds are solid
		for (int i = 1; i < 3; i++) {
			drawDotLine(canvas, x1, yy1 + i * d, x2, yy1 + i * d, true);
		}

		// The outer lines use yy1 and yy2 directly so they stay on the two values.
		_ac._cvm.drawLine(canvas, x1, yy1, x2, yy1, color, 1);
		_ac._cvm.drawLine(canvas, x1, yy2, x2, yy2, color, 1);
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

		double[] value = getMinMax(idx1, idx2);
		int y1 = priceToY(value[0]);
		int y2 = priceToY(value[1]);

		canvas.save();
		canvas.clipRect(outBounds.left, outBounds.top, outBounds.left + outBounds.width(),
				outBounds.top + outBounds.height());

		drawThirdLines(canvas, x1, y1, x2, y2);
		// 5 px markers at the anchors are drawn whether or not the tool is selected.
		_ac._cvm.drawRect(canvas, x1 - 2, y1 - 2, 5, 5, color);
		_ac._cvm.drawRect(canvas, x2 - 2, y2 - 2, 5, 5, color);

		drawValueLabel(canvas, x1, y1, idx1, value[0] + "");
		drawValueLabel(canvas, x2, y2, idx2, value[1] + "");

		// When selected, larger boxes offset 2 px up and left mark each anchor; isSelected builds
		// its handle rectangles with the same offset.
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

		double[] value = getMinMax(getIndexWithDate(data[0].x), getIndexWithDate(data[1].x));
		// Without values there are no rows to test, so nothing counts as hit.
		if (value == null) {
			return false;
		}
		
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
		int dd = d / 3;

		Rect a = new Rect(x1 - 2 - selectAreaWidth / 2, y1 - 2 - selectAreaWidth / 2, x1 - 2
				- selectAreaWidth / 2 + selectAreaWidth, y1 - 2 - selectAreaWidth / 2
				+ selectAreaWidth);
		Rect b = new Rect(x2 - 2 - selectAreaWidth / 2, y2 - 2 - selectAreaWidth / 2, x2 - 2
				- selectAreaWidth / 2 + selectAreaWidth, y2 - 2 - selectAreaWidth / 2
				+ selectAreaWidth);
		// The area between the points, sorted so that it is not empty for either point order.
		Rect c = new Rect(x1, y1, x2, y2);
		c.sort();

		// Handles come first, so a point inside both a handle and the area reports 1 or 2, not 0.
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

		// Rows yy1, yy1 + dd and yy1 + 2 * dd match the solid top and the two dotted lines; yy2 is
		// checked next.
		for (int i = 0; i < 3; i++) {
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
		return "삼등분선";
	}
}
