package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

/**
 * 앤드류스피치포크: from the first point (the pivot) a median line through the middle of the
 * second and third points, and parallels to it through those two, all run on to the right edge of
 * the block. With two points only the line between them is drawn. selectedPoint is 1 to 3 for a
 * point's handle and 0 for the lines.
 */
public class AndrewsPitchforkTool extends AnalTool {
	public AndrewsPitchforkTool(ChartBlock block) {
		super(block);
		pointCount = 3;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}

	/** x and y of each placed point. */
	private int[][] points() {
		int n = 0;
		while (n < data.length && data[n] != null) n++;
		int[][] p = new int[n][];
		for (int i = 0; i < n; i++) p[i] = new int[]{dateToX(data[i].x), priceToY(data[i].y)};
		return p;
	}

	/** The end on the right edge of the ray from (x, y) along (dx, dy); the point itself when the ray does not go right. */
	private int[] toEdge(int x, int y, int dx, int dy) {
		if (dx <= 0) return new int[]{x, y};
		int right = outBounds.right;
		return new int[]{right, y + (int) ((long) dy * (right - x) / dx)};
	}

	/** The segments drawn: pivot to the median's end, then the two parallels (or the one line of two points). */
	private int[][] lines() {
		int[][] p = points();
		if (p.length < 2) return new int[0][];
		if (p.length == 2) return new int[][]{{p[0][0], p[0][1], p[1][0], p[1][1]}};
		int mx = (p[1][0] + p[2][0]) / 2, my = (p[1][1] + p[2][1]) / 2;
		int dx = mx - p[0][0], dy = my - p[0][1];
		int[] m = toEdge(p[0][0], p[0][1], dx, dy);
		int[] a = toEdge(p[1][0], p[1][1], dx, dy);
		int[] b = toEdge(p[2][0], p[2][1], dx, dy);
		return new int[][]{{p[0][0], p[0][1], m[0], m[1]}, {p[1][0], p[1][1], a[0], a[1]},
				{p[2][0], p[2][1], b[0], b[1]}, {p[1][0], p[1][1], p[2][0], p[2][1]}};
	}

	@Override
	public void draw(Canvas canvas) {
		outBounds = _ac.getOutBounds();
		bounds = _ac._cvm.getBounds();
		int[][] p = points();
		if (p.length < 2)
			return;
		canvas.save();
		canvas.clipRect(outBounds.left, outBounds.top, outBounds.right, outBounds.bottom);
		int[][] ls = lines();
		for (int i = 0; i < ls.length; i++) {
			if (i == 3) drawDotLine(canvas, ls[i][0], ls[i][1], ls[i][2], ls[i][3], false);
			else _ac._cvm.drawLine(canvas, ls[i][0], ls[i][1], ls[i][2], ls[i][3], color, lineWidth);
		}
		for (int i = 0; i < p.length; i++) {
			drawValueLabel(canvas, p[i][0], p[i][1], getIndexWithDate(data[i].x), data[i].y + "");
			if (isSelect) {
				_ac._cvm.setLineWidth(selectLineWidth);
				_ac._cvm.drawRect(canvas, p[i][0] - 2 - selectAreaWidth / 2, p[i][1] - 2 - selectAreaWidth / 2, selectAreaWidth, selectAreaWidth, color);
			}
		}
		canvas.restore();
	}

	@Override
	public boolean isSelected(Point point) {
		int[][] p = points();
		int half = selectAreaWidth / 2;
		for (int i = 0; i < p.length; i++) {
			if (Math.abs(point.x - p[i][0]) <= half && Math.abs(point.y - p[i][1]) <= half) {
				selectedPoint = i + 1;
				return true;
			}
		}
		for (int[] l : lines()) {
			if (isSelectedLine(point, l[0], l[1], l[2], l[3], false)) {
				selectedPoint = 0;
				return true;
			}
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "앤드류스피치포크";
	}
}
