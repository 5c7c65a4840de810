/*
 * Draws and hit-tests a circle tool set by two anchor points on a chart block. The constructor
 * sizes the shared data and prevData arrays for two points. draw returns early until the second
 * point exists, maps both points to screen coordinates ordered by date, and draws a circle in
 * their box, two price labels and, when selected, handle squares. isSelected reports the touched
 * part through selectedPoint: 1 or 2 for a handle, 0 for the body.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import drfn.chart.util.DataPoint;
import drfn.chart.block.ChartBlock;

public class CircleTool extends AnalTool {
	public CircleTool(ChartBlock block) {
		super(block);
		pointCount = 2;
		// data holds the anchors in the order they were placed; draw and isSelected treat a null
		// data[1] as an unfinished tool.
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}

	private void drawCircleShape(Canvas canvas, int x1, int y1, int x2, int y2) {
		// Forwards the box corners and the tool colour to the shared view manager's circle
		// routine, with the boolean argument passed as false.
		_ac._cvm.drawCircle(canvas, x1, y1, x2, y2, false, color);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Bounds are read again on every draw, so a resized chart area takes effect at once;
		// outBounds also sets the clip below.
		outBounds = _ac.getOutBounds();
		bounds = _ac._cvm.getBounds();
		_ac._cvm.setLineWidth(lineWidth);
		if (data[1] == null)
			return;
		
		int startIndex;
		int endIndex;
		
		// Order the anchors by date so startIndex is never after endIndex; e.g. anchors placed at
		// x 20 and then x 10 take startIndex from 10.
		if (data[0].x > data[1].x) {
			startIndex = getIndexWithDate(data[1].x);
			endIndex = getIndexWithDate(data[0].x);
		} else {
			startIndex = getIndexWithDate(data[0].x);
			endIndex = getIndexWithDate(data[1].x);
		}
		
		int startPriceY;
		int endPriceY;
		int startX = getDateToX(startIndex);
		int endX = getDateToX(endIndex);
		// The y values follow the same ordering, so startPriceY comes from the point with the
		// smaller x.
		if (data[0].x > data[1].x) {
			startPriceY = priceToY(data[1].y);
			endPriceY = priceToY(data[0].y);
		} else {
			startPriceY = priceToY(data[0].y);
			endPriceY = priceToY(data[1].y);
		}
		
		// The save/restore pair keeps the clip to outBounds from carrying over to later drawing on
		// the same canvas.
		canvas.save();
		canvas.clipRect(outBounds.left, outBounds.top, outBounds.left + outBounds.width(), outBounds.top + outBounds.height());
		// min and max give the top and bottom y of the box, since either anchor may hold the
		// higher price.
		drawCircleShape(canvas, startX, Math.min(startPriceY, endPriceY), endX, Math.max(startPriceY, endPriceY));
		drawValueLabel(canvas, startX, startPriceY, startIndex, (data[0].x > data[1].x ? data[1].y : data[0].y) + "");
		drawValueLabel(canvas, endX, endPriceY, endIndex, (data[0].x > data[1].x ? data[0].y : data[1].y) + "");
		if (isSelect) {
			_ac._cvm.setLineWidth(selectLineWidth);
			// Handles sit at an offset of 2 plus half of selectAreaWidth, the same squares
			// isSelected tests, so a drawn handle matches its hit area.
			_ac._cvm.drawRect(canvas, startX - 2 - selectAreaWidth / 2, startPriceY - 2 - selectAreaWidth / 2, selectAreaWidth, selectAreaWidth, color);
			_ac._cvm.drawRect(canvas, endX - 2 - selectAreaWidth / 2, endPriceY - 2 - selectAreaWidth / 2, selectAreaWidth, selectAreaWidth, color);
		}
		canvas.restore();
	}

	@Override
	public boolean isSelected(Point touchPoint) {
		if (data[1] == null)
			return false;
		
		// Unlike draw, positions come from dateToX on the raw x values and keep placement order,
		// so sq1 is always data[0]'s handle.
		int startDate = dateToX(data[0].x);
		int endDate = dateToX(data[1].x);
		int startPriceY = priceToY(data[0].y);
		int endPriceY = priceToY(data[1].y);
		
		Rect sq1 = new Rect(startDate - 2 - selectAreaWidth / 2, startPriceY - 2 - selectAreaWidth / 2, startDate - 2 - selectAreaWidth / 2 + selectAreaWidth, startPriceY - 2 - selectAreaWidth / 2 + selectAreaWidth);
		Rect sq2 = new Rect(endDate - 2 - selectAreaWidth / 2, endPriceY - 2 - selectAreaWidth / 2, endDate - 2 - selectAreaWidth / 2 + selectAreaWidth, endPriceY - 2 - selectAreaWidth / 2 + selectAreaWidth);
		Rect block = new Rect(startDate, startPriceY, endDate, endPriceY);
		// sort swaps coordinates so that left <= right and top <= bottom; without it, contains
		// fails for a box drawn right to left or upward.
		block.sort();
		// Handles are checked before the body, so a touch on a handle inside the box selects the
		// handle.
		if (sq1.contains(touchPoint.x, touchPoint.y)) {
			selectedPoint = 1;
			return true;
		} else if (sq2.contains(touchPoint.x, touchPoint.y)) {
			selectedPoint = 2;
			return true;
		} else if (block.contains(touchPoint.x, touchPoint.y)) {
			selectedPoint = 0;
			return true;
		}
		
		return false;
	}

	@Override
	public String getTitle() {
		return "원형";
	}
}
