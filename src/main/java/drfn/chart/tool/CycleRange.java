/*
 * Draws a two-point cycle tool: a line joining the points, plus vertical lines repeated every
 * |idx2 - idx1| bars across the visible range. draw maps both points to bar indexes and screen x,
 * then steps rightwards from the second index and leftwards from the first. isSelected hit-tests
 * two handle boxes and the joining line, and records which part was hit in selectedPoint.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import drfn.chart.block.ChartBlock;
import drfn.chartview.util.ChartColors;
import drfn.chart.util.DataPoint;

public class CycleRange extends AnalTool {

	public CycleRange(ChartBlock cb) {
		super(cb);
		
		pointCount = 2;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing is skipped while the tool has no chart context to read bounds and scales from.
		if (_ac == null) {
			return;
		}

		outBounds = _ac.getGraphBounds();
		bounds = _ac._cvm.getBounds();

		_ac._cvm.setLineWidth(lineWidth);

		// Until the second point exists there is no cycle length, so nothing is drawn.
		if (data[1] == null) {
			return;
		}
		int idx1 = getIndexWithDate(data[0].x);
		int dx1 = getDateToX(idx1);
		int dy1 = priceToY(data[0].y);
		int idx2 = getIndexWithDate(data[1].x);
		int dx2 = getDateToX(idx2);
		int dy2 = priceToY(data[1].y);

		// The early returns come before save, so every save here is matched by the restore at the
		// end.
		canvas.save();
		canvas.clipRect(outBounds.left,
				outBounds.top, 
				outBounds.left + outBounds.width(),
				outBounds.top + outBounds.height());

		_ac._cvm.drawLine(canvas, 
				dx1, 
				dy1,
				dx2, 
				dy2, 
				ChartColors.at_col,
				1);

		int startIdx = _ac._cvm.getIndex();
		int viewNum = _ac._cvm.getViewNum();

		int endIdx = startIdx + viewNum;
		int width = Math.abs(idx2 - idx1);
		// A zero width would stop both loops from advancing, so equal indexes draw only the
		// joining line. Example: idx1 10, idx2 15 and visible bars 0 to 39 give lines at 15, 20,
		// 25, 30, 35 and at 10, 5, 0.
		if (width > 0) {
			// repeat the cycle rightwards from the second point and leftwards from the first
			for (int i = idx2; i < endIdx; i += width) {
				int x = getDateToX(i);
				_ac._cvm.drawLine(canvas, 
						(float) x, 
						outBounds.top, 
						(float) x, 
						outBounds.top + outBounds.height(), 
						color, 
						1);
			}
			for (int i = idx1; i >= startIdx; i -= width) {
				int x = getDateToX(i);
				_ac._cvm.drawLine(canvas, 
						(float) x, 
						outBounds.top, 
						(float) x, 
						outBounds.top + outBounds.height(), 
						color, 
						1);
			}
		}

		if (isSelect) {
			_ac._cvm.setLineWidth(selectLineWidth);

			_ac._cvm.drawRect(canvas, 
					dx1 - 2 - selectAreaWidth / 2, 
					dy1 - 2 - selectAreaWidth / 2, 
					selectAreaWidth, 
					selectAreaWidth, 
					color);
			_ac._cvm.drawRect(canvas, 
					dx2 - 2 - selectAreaWidth / 2, 
					dy2 - 2 - selectAreaWidth / 2, 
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
		int y1 = priceToY(data[0].y);
		int y2 = priceToY(data[1].y);

		// Both points' hit boxes sit 2 px left, matching the drawn handles. The line test adds
		// both offsets back.
		int ext = 2;
		x1 -= ext;

		Rect a = new Rect(x1 - selectAreaWidth / 2, 
				y1 - selectAreaWidth / 2, 
				x1 - selectAreaWidth / 2 + selectAreaWidth, 
				y1 - selectAreaWidth / 2 + selectAreaWidth);

		x2 -= 2;
		Rect b = new Rect(x2 - selectAreaWidth / 2, 
				y2 - selectAreaWidth / 2, 
				x2 - selectAreaWidth / 2 + selectAreaWidth, 
				y2 - selectAreaWidth / 2 + selectAreaWidth);

		// 1 and 2 name the first and second handle, and 0 marks a hit on the joining line.
		if (a.contains(point.x, point.y)) {
			selectedPoint = 1;
			return true;
		}

		if (b.contains(point.x, point.y)) {
			selectedPoint = 2;
			return true;
		}

		if(isSelectedLine(point, x1 + ext, y1, x2 + 2, y2, false)) {
			selectedPoint = 0;
			return true;
		}

		return false;
	}

	@Override
	public String getTitle() {
		return "사이클구간";
	}
}
