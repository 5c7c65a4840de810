/*
 * Draws a two-point trend line. draw maps each point's date to its bar index and x, and its price
 * to y. It then joins the two points and labels each with its price. isSelected checks the two end
 * handles before the line, so a tap near an end gives that handle (1 or 2) and not the whole line
 * (0). Both methods do nothing until data[1] is set.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

/**
 * 추세선: a trend line between two points, with their prices. selectedPoint is 1 or 2 for an end
 * handle and 0 for the line.
 */
public class BarBlockView extends AnalTool {
	public BarBlockView(ChartBlock block) {
		super(block);
		pointCount = 2;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}

	@Override
	public void draw(Canvas canvas) {
		outBounds = _ac.getOutBounds();
		bounds = _ac._cvm.getBounds();
		if (data[1] == null)
			return;
		int idx1 = getIndexWithDate(data[0].x);
		int idx2 = getIndexWithDate(data[1].x);
		int x1 = getDateToX(idx1);
		int x2 = getDateToX(idx2);
		int y1 = priceToY(data[0].y);
		int y2 = priceToY(data[1].y);

		canvas.save();
		canvas.clipRect(outBounds.left, outBounds.top, outBounds.right, outBounds.bottom);
		_ac._cvm.drawLine(canvas, x1, y1, x2, y2, color, lineWidth);
		drawValueLabel(canvas, x1, y1, idx1, data[0].y + "");
		drawValueLabel(canvas, x2, y2, idx2, data[1].y + "");
		// Each end gets its own handle square, which matches the areas isSelected tests.
		if (isSelect) {
			_ac._cvm.setLineWidth(selectLineWidth);
			_ac._cvm.drawRect(canvas, x1 - 2 - selectAreaWidth / 2, y1 - 2 - selectAreaWidth / 2, selectAreaWidth, selectAreaWidth, color);
			_ac._cvm.drawRect(canvas, x2 - 2 - selectAreaWidth / 2, y2 - 2 - selectAreaWidth / 2, selectAreaWidth, selectAreaWidth, color);
		}
		canvas.restore();
	}

	@Override
	public boolean isSelected(Point point) {
		if (data[1] == null)
			return false;
		int x1 = dateToX(data[0].x), y1 = priceToY(data[0].y);
		int x2 = dateToX(data[1].x), y2 = priceToY(data[1].y);
		// A handle accepts taps within half of selectAreaWidth on each axis. For example, a width
		// of 20 accepts taps within 10 px of the end.
		int half = selectAreaWidth / 2;
		// The first end is tested first, so it wins where the two handles overlap.
		if (Math.abs(point.x - x1) <= half && Math.abs(point.y - y1) <= half) {
			selectedPoint = 1;
			return true;
		}
		if (Math.abs(point.x - x2) <= half && Math.abs(point.y - y2) <= half) {
			selectedPoint = 2;
			return true;
		}
		// This is reached only when neither handle was hit, so 0 means the whole line was grabbed.
		if (isSelectedLine(point, x1, y1, x2, y2, false)) {
			selectedPoint = 0;
			return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "추세선";
	}
}
