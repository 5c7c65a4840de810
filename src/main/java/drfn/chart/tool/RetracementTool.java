/*
 * Draws and hit-tests a Fibonacci retracement tool spanning two anchor points. draw maps the
 * anchors to screen coordinates, clips to outBounds and draws horizontal lines at both anchor
 * prices joined by a diagonal. It then calls drawRetracementLevels for one dotted line per ratio
 * in PIVOT and adds price labels and selection handles. isSelected checks the handles, the box
 * between the anchors, the two horizontal lines and the level lines in turn, setting selectedPoint
 * to 1 or 2 for a handle and to 0 otherwise.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import drfn.chart.util.DataPoint;
import drfn.chart.block.ChartBlock;

public class RetracementTool extends AnalTool {
	/** The Fibonacci retracement ratios. */
	private static final double[] PIVOT = {0.236, 0.382, 0.5, 0.618};

	public RetracementTool(ChartBlock block) {
		super(block);
		pointCount = 2;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}

	private void drawRetracementLevels(Canvas canvas, int startX, int startY,
			int endX, int endY) {
		int diff;
		int endPriceY;
		int startPriceY;

		// Order the y values so startPriceY is the upper one and diff is never negative.
		if (startY > endY) {
			startPriceY = endY;
			endPriceY = startY;
		} else {
			startPriceY = startY;
			endPriceY = endY;
		}

		diff = endPriceY - startPriceY;
		for (int i = 0; i < PIVOT.length; i++) {
			int pivotStartPrice;
			// Levels are measured from the second anchor toward the first: with startY 300 and
			// endY 100, diff is 200 and the 0.236 line falls at 100 + 47 = 147; with the values
			// swapped it falls at 300 - 47 = 253.
			if (startY > endY) {
				pivotStartPrice = (int) (startPriceY + ((diff) * PIVOT[i]));
			} else {
				pivotStartPrice = (int) (endPriceY - ((diff) * PIVOT[i]));
			}
			// Each level line runs only between the anchors' x positions.
			drawDotLine(canvas, startX, pivotStartPrice, endX, pivotStartPrice,
					true);

		}
	}

	@Override
	public void draw(Canvas canvas) {
		outBounds = _ac.getOutBounds();
		bounds = _ac._cvm.getBounds();
		_ac._cvm.setLineWidth(lineWidth);
		if (data[1] == null)
			return;

		int startIndex = getIndexWithDate(data[0].x);
		int startX = getDateToX(startIndex);
		int startY = priceToY(data[0].y);
		int endIndex = getIndexWithDate(data[1].x);
		int endX = getDateToX(endIndex);
		int endY = priceToY(data[1].y);
		int left = outBounds.left;
		// right holds the width, so left + right is the right edge of outBounds used for the clip.
		int right = outBounds.width();
		canvas.save();
		canvas.clipRect(outBounds.left, outBounds.top, left + right, outBounds.top + outBounds.height());
		// The horizontal lines at each anchor's price and the diagonal between them frame the
		// levels.
		_ac._cvm.drawLine(canvas, startX, startY, endX, startY,
				color, 1);
		_ac._cvm.drawLine(canvas, startX, startY, endX, endY,
				color, 1);
		_ac._cvm.drawLine(canvas, startX, endY, endX, endY,
				color, 1);
		drawRetracementLevels(canvas, startX, startY, endX, endY);
		// Each label shows the anchor's stored price as text at its screen position.
		drawValueLabel(canvas, startX, startY, startIndex, data[0].y + "");
		drawValueLabel(canvas, endX, endY, endIndex, data[1].y + "");
		if (isSelect) {
			_ac._cvm.setLineWidth(selectLineWidth);
			_ac._cvm.drawRect(canvas, startX - 2 - selectAreaWidth
					/ 2, startY - 2 - selectAreaWidth / 2, selectAreaWidth,
					selectAreaWidth, color);
			_ac._cvm.drawRect(canvas, endX - 2 - selectAreaWidth / 2,
					endY - 2 - selectAreaWidth / 2, selectAreaWidth,
					selectAreaWidth, color);
		}
		canvas.restore();
	}

	@Override
	public boolean isSelected(Point touchPoint) {
		if (data[1] == null)
			return false;

		int startDate = dateToX(data[0].x);
		int endDate = dateToX(data[1].x);
		int startPriceY = priceToY(data[0].y);
		int endPriceY = priceToY(data[1].y);

		Rect sq1 = new Rect(startDate - 2 - selectAreaWidth / 2, startPriceY
				- 2 - selectAreaWidth / 2, startDate - 2 - selectAreaWidth / 2
				+ selectAreaWidth, startPriceY - 2 - selectAreaWidth / 2
				+ selectAreaWidth);
		Rect sq2 = new Rect(
				endDate - 2 - selectAreaWidth / 2,
				endPriceY - 2 - selectAreaWidth / 2,
				endDate - 2 - selectAreaWidth / 2 + selectAreaWidth,
				endPriceY - 2 - selectAreaWidth / 2 + selectAreaWidth);
		Rect block = new Rect(startDate, startPriceY, endDate, endPriceY);
		// sort lets the box contain touches whichever way the anchors were placed; the line tests
		// below catch touches near lines that fall outside it.
		block.sort();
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

		// 시작점 -> 끝점 가로 직선
		if (isSelectedLine(touchPoint, startDate, startPriceY, endDate,
				startPriceY, true)) {
			selectedPoint = 0;
			return true;
		}

		// 시작점 -> 끝점 대각선에 의한 삼각형 가로 직선
		if (isSelectedLine(touchPoint, startDate, endPriceY, endDate, endPriceY,
				true)) {
			selectedPoint = 0;
			return true;
		}

		// After the swap startPriceY is the upper y, so each level here is measured downward from
		// the upper anchor as top + diff * ratio.
		int tempY;
		if (startPriceY > endPriceY) {
			tempY = startPriceY;
			startPriceY = endPriceY;
			endPriceY = tempY;
		}

		int diff = endPriceY - startPriceY;
		for (int j = 0; j < PIVOT.length; j++) {
			int pivotStartPrice = (int) (startPriceY + (diff * PIVOT[j]));
			if (isSelectedLine(touchPoint, startDate, pivotStartPrice, endDate,
					pivotStartPrice, true)) {
				selectedPoint = 0;
				return true;
			}
		}

		// A touch that misses every part leaves selectedPoint unchanged.
		return false;
	}

	@Override
	public String getTitle() {
		return "피보나치조정대";
	}
}
