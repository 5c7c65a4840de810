/*
 * Draws and hit-tests a Fibonacci arc tool set by two anchor points. draw maps both anchors to
 * screen coordinates in placement order, clips to outBounds and passes them to drawFibonacciArcs.
 * That method draws a dotted line between the anchors and five arcs centred on the second one.
 * isSelected sets selectedPoint to 1 or 2 for a touch within 5 pixels of an anchor, or to 0 for a
 * touch on the connecting line.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import drfn.chart.util.DataPoint;
import drfn.chart.block.ChartBlock;

public class FibonacciArcTool extends AnalTool {

	public FibonacciArcTool(ChartBlock block) {
		super(block);
		pointCount = 2;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}

	private void drawFibonacciArcs(Canvas canvas, int startX, int startY,
			int endX, int endY) {
		drawDotLine(canvas, startX, startY, endX, endY, false);
		int height = Math.abs(startY - endY);
		int width = Math.abs(startX - endX);
		// The full radius is the pixel distance between the anchors; e.g. width 30 and height 40
		// give radius 50, so the scaled arcs get 30, 25, 19 and 11 after truncation.
		int radius = (int) (Math.sqrt(height * height + width * width));
		// Centring on the second anchor puts the first anchor on the full-size arc.
		Point center = new Point(endX, endY);
		double r_618 = 0.618 * radius;
		double r_236 = radius * 0.236;
		double r_382 = 0.382 * radius;
		double r_50 = 0.5 * radius;
		int radius_382 = (int) r_382;
		int radius_236 = (int) r_236;
		int radius_618 = (int) r_618;
		int radius_50 = (int) r_50;
		// a negative radius flips the arc direction
		if (endY < startY) {
			_ac._cvm.drawArc(canvas, radius, center, false,
					color);
			_ac._cvm.drawArc(canvas, radius_50, center, false,
					color);
			_ac._cvm.drawArc(canvas, radius_618, center, false,
					color);
			_ac._cvm.drawArc(canvas, radius_382, center, false,
					color);
			_ac._cvm.drawArc(canvas, radius_236, center, false,
					color);
		} else {
			_ac._cvm.drawArc(canvas, radius * -1, center, false,
					color);
			_ac._cvm.drawArc(canvas, radius_50 * -1, center, false,
					color);
			_ac._cvm.drawArc(canvas, radius_618 * -1, center,
					false, color);
			_ac._cvm.drawArc(canvas, radius_382 * -1, center,
					false, color);
			_ac._cvm.drawArc(canvas, radius_236 * -1, center,
					false, color);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		outBounds = _ac.getOutBounds();
		bounds = _ac._cvm.getBounds();
		_ac._cvm.setLineWidth(lineWidth);
		if (data[1] == null)
			return;

		// Anchors keep placement order here, because the arc centre depends on which point was
		// placed second.
		int startIndex = getIndexWithDate(data[0].x);
		int startX = getDateToX(startIndex);
		int startY = priceToY(data[0].y);
		int endIndex = getIndexWithDate(data[1].x);
		int endX = getDateToX(endIndex);
		int endY = priceToY(data[1].y);

		// The clip confines arcs that reach past the plot area to outBounds; restore removes it
		// afterwards.
		canvas.save();
		canvas.clipRect(outBounds.left, outBounds.top, outBounds.left
				+ outBounds.width(), outBounds.top + outBounds.height());
		drawFibonacciArcs(canvas, startX, startY, endX, endY);
		// Handles are drawn only while selected, with selectLineWidth replacing the lineWidth set
		// at the top of draw.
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
		// Hit boxes are fixed 10-pixel squares around each anchor, not the selectAreaWidth squares
		// used for the drawn handles.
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
		return "피보나치아크";
	}

}
