/*
 * Draws and hit-tests a Fibonacci fan tool set by two anchor points. draw maps the anchors to
 * screen coordinates, clips to outBounds and calls drawFanLines. That method draws the anchor line
 * and three rays from the first anchor, each running to the left or right edge of the plot.
 * isSelected tests fixed boxes around the anchors and then the anchor line, setting selectedPoint
 * to 1, 2 or 0.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import drfn.chart.util.DataPoint;
import drfn.chart.block.ChartBlock;

public class FibonacciFanTool extends AnalTool {
	public FibonacciFanTool(ChartBlock block) {
		super(block);
		pointCount = 2;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}

	private void drawFanLines(Canvas canvas, int startX, int startY, int endX,
			int endY) {
		_ac._cvm.drawLine(canvas, startX, startY, endX, endY,
				color, 1);
		// left + right serves as the x where rays end on the right, so outBounds must be refreshed
		// by draw before this runs.
		int left = outBounds.left;
		int right = outBounds.width();
		// Only the first three slots of angles are filled.
		double[] angles = { 0, 0, 0, 0 };
		double[] pv = { 0.618, 0.5, 0.382 };
		int height = Math.abs(startY - endY);
		int width = Math.abs(startX - endX);
		for (int i = 0; i < 3; i++) {
			// Each slope is the anchor line's height-to-width ratio scaled by a level, taken in
			// the order 0.382, 0.5, 0.618; e.g. height 100 over width 200 gives 0.191, 0.25 and
			// 0.309.
			angles[i] = (height * pv[2 - i])
					/ (double) width;
			// A ray heads to x 0 when the first anchor lies right of the second, and to the right
			// edge otherwise; its y rises or falls with the anchor line, by slope times horizontal
			// distance.
			if (startX > endX) {
				if (startY > endY)
					_ac._cvm.drawLine(canvas, startX, startY, 0,
							startY - (int) (angles[i] * startX), color, 1);
				else
					_ac._cvm.drawLine(canvas, startX, startY, 0,
							(int) (angles[i] * startX) + startY, color, 1);
			} else {
				if (startY > endY)
					_ac._cvm.drawLine(canvas, startX, startY, left + right,
							startY - (int) (angles[i] * (right + left - startX)),
							color, 1);
				else
					_ac._cvm.drawLine(canvas, startX, startY, left + right,
							(int) (angles[i] * (right + left - startX)) + startY,
							color, 1);
			}

		}
	}

	@Override
	public void draw(Canvas canvas) {
		outBounds = _ac.getOutBounds();
		bounds = _ac._cvm.getBounds();
		_ac._cvm.setLineWidth(lineWidth);
		if (data[1] == null)
			return;

		// Anchors keep placement order, so the rays always start at the first point placed.
		int startIndex = getIndexWithDate(data[0].x);
		int startX = getDateToX(startIndex);
		int startY = priceToY(data[0].y);
		int endIndex = getIndexWithDate(data[1].x);
		int endX = getDateToX(endIndex);
		int endY = priceToY(data[1].y);

		canvas.save();
		canvas.clipRect(outBounds.left, outBounds.top, outBounds.left
				+ outBounds.width(), outBounds.top + outBounds.height());
		drawFanLines(canvas, startX, startY, endX, endY);
		// Handles are drawn only while selected, using selectLineWidth.
		if (isSelect) {
			_ac._cvm.setLineWidth(selectLineWidth);
			_ac._cvm.drawRect(canvas, startX - 2 - selectAreaWidth
					/ 2, startY - 2 - selectAreaWidth / 2, selectAreaWidth,
					selectAreaWidth, color);
			_ac._cvm.drawRect(canvas, endX - 2 - selectAreaWidth
					/ 2, endY - 2 - selectAreaWidth / 2, selectAreaWidth,
					selectAreaWidth, color);
		}
		canvas.restore();
	}

	@Override
	public boolean isSelected(Point touchPoint) {
		if (data[1] == null)
			return false;

		int startX = dateToX(data[0].x);
		int endX = dateToX(data[1].x);
		int startY = priceToY(data[0].y);
		int endY = priceToY(data[1].y);
		// The 10-pixel anchor boxes are tested before the line, so a touch near an anchor selects
		// that anchor.
		Rect sp = new Rect(startX - 5, startY - 5, startX + 5, startY + 5);
		Rect ep = new Rect(endX - 5, endY - 5, endX + 5, endY + 5);
		if (sp.contains(touchPoint.x, touchPoint.y)) {
			selectedPoint = 1;
			return true;
		} else if (ep.contains(touchPoint.x, touchPoint.y)) {
			selectedPoint = 2;
			return true;
		} else if (isSelectedLine(touchPoint, startX, startY, endX, endY, false)) {
			selectedPoint = 0;
			return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "피보나치팬";
	}

}
