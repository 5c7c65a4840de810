/*
 * Draws a one-point vertical line. draw turns the stored date into a bar index, puts the line at
 * that bar's x across the block's outer bounds, and writes that bar's date near the bottom.
 * isSelected tests taps against the same full-height line, using the outBounds that the last draw
 * stored.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

/** 수직선: a vertical line through the bar of its point, across the block, with the bar's date. */
public class AreaBlockView extends AnalTool {
	public AreaBlockView(ChartBlock block) {
		super(block);
		pointCount = 1;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}

	@Override
	public void draw(Canvas canvas) {
		outBounds = _ac.getOutBounds();
		bounds = _ac._cvm.getBounds();
		if (data[0] == null)
			return;
		// The date becomes a bar index first, so the line and its date label both refer to that
		// one bar.
		int idx = getIndexWithDate(data[0].x);
		int x = getDateToX(idx);

		canvas.save();
		canvas.clipRect(outBounds.left, outBounds.top, outBounds.right, outBounds.bottom);
		_ac._cvm.drawLine(canvas, x, outBounds.top, x, outBounds.bottom, color, lineWidth);
		_ac._cvm.drawString(canvas, color, x + 5, outBounds.bottom - 15, _ac._cdm.getFormatData("자료일자", idx));
		// The line has no end points, so the selection handle is drawn at the middle of the
		// block's height.
		if (isSelect) {
			_ac._cvm.setLineWidth(selectLineWidth);
			_ac._cvm.drawRect(canvas, x - 2 - selectAreaWidth / 2, outBounds.centerY() - selectAreaWidth / 2, selectAreaWidth, selectAreaWidth, color);
		}
		canvas.restore();
	}

	@Override
	public boolean isSelected(Point point) {
		if (data[0] == null)
			return false;
		int x = dateToX(data[0].x);
		if (isSelectedLine(point, x, outBounds.top, x, outBounds.bottom, false)) {
			selectedPoint = 0;
			return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "수직선";
	}
}
