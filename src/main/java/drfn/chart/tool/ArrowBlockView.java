/*
 * Draws a one-point triangle marker. Its tip is at the stored price on the stored date's bar, and
 * its base lies SIZE px below the tip, so it points up at the price. draw outlines it with three
 * lines and labels the price. isSelected hit-tests a box around the whole triangle.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

/** 삼각형: a triangle marker whose tip points at its point (a bar and price), with the price. */
public class ArrowBlockView extends AnalTool {
	/** Height and base width of the triangle in px. */
	private static final int SIZE = 14;

	public ArrowBlockView(ChartBlock block) {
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
		int idx = getIndexWithDate(data[0].x);
		int x = getDateToX(idx);
		int y = priceToY(data[0].y);

		canvas.save();
		canvas.clipRect(outBounds.left, outBounds.top, outBounds.right, outBounds.bottom);
		_ac._cvm.drawLine(canvas, x, y, x - SIZE / 2, y + SIZE, color, lineWidth);
		_ac._cvm.drawLine(canvas, x, y, x + SIZE / 2, y + SIZE, color, lineWidth);
		_ac._cvm.drawLine(canvas, x - SIZE / 2, y + SIZE, x + SIZE / 2, y + SIZE, color, lineWidth);
		// The price label is anchored at the base's right corner, not at the tip.
		drawValueLabel(canvas, x + SIZE / 2, y + SIZE, idx, data[0].y + "");
		if (isSelect) {
			_ac._cvm.setLineWidth(selectLineWidth);
			// The selection handle is centred on the tip, the point the tool marks.
			_ac._cvm.drawRect(canvas, x - 2 - selectAreaWidth / 2, y - 2 - selectAreaWidth / 2, selectAreaWidth, selectAreaWidth, color);
		}
		canvas.restore();
	}

	@Override
	public boolean isSelected(Point point) {
		if (data[0] == null)
			return false;
		int x = dateToX(data[0].x);
		int y = priceToY(data[0].y);
		// The hit box is the triangle's bounds plus 2 px. With the tip at (100, 50) and SIZE 14 it
		// covers x 91..109 and y 48..66.
		if (point.x >= x - SIZE / 2 - 2 && point.x <= x + SIZE / 2 + 2 && point.y >= y - 2 && point.y <= y + SIZE + 2) {
			selectedPoint = 0;
			return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "삼각형";
	}
}
