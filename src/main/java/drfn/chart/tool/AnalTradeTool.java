package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

/**
 * A trade marker from the trade data: a '^'-separated record of date, price, account number,
 * average price and quantity. It marks the trade's bar and price with a diamond; a tap selects it
 * and the chart shows the trade (getTradeData) beside it (getXPos, getYPos).
 */
public class AnalTradeTool extends AnalTool {
	/** Half the width of the marker in px. */
	private static final int SIZE = 6;
	private String[] tradeData = {"", "", ""};

	public AnalTradeTool(ChartBlock block) {
		super(block);
		pointCount = 1;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}

	/** Takes a record date^price^account^average price^quantity. */
	public void addAnalInfo(String analInfo) {
		String[] f = analInfo.split("\\^");
		if (f.length < 5)
			return;
		try {
			addAnalInfo(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()));
		} catch (NumberFormatException e) {
			return;
		}
		tradeData = new String[]{f[2].trim(), f[3].trim(), f[4].trim()};
	}

	/** Account number, average price and quantity. */
	public String[] getTradeData() {
		return tradeData;
	}

	public int getXPos() {
		return data[0] == null ? 0 : dateToX(data[0].x);
	}

	public int getYPos() {
		return data[0] == null ? 0 : priceToY(data[0].y);
	}

	@Override
	public void draw(Canvas canvas) {
		outBounds = _ac.getOutBounds();
		if (data[0] == null || getIndexWithDate(data[0].x) < 0)
			return;
		int x = getXPos(), y = getYPos();
		canvas.save();
		canvas.clipRect(outBounds.left, outBounds.top, outBounds.right, outBounds.bottom);
		_ac._cvm.drawLine(canvas, x, y - SIZE, x + SIZE, y, color, lineWidth);
		_ac._cvm.drawLine(canvas, x + SIZE, y, x, y + SIZE, color, lineWidth);
		_ac._cvm.drawLine(canvas, x, y + SIZE, x - SIZE, y, color, lineWidth);
		_ac._cvm.drawLine(canvas, x - SIZE, y, x, y - SIZE, color, lineWidth);
		canvas.restore();
	}

	@Override
	public boolean isSelected(Point point) {
		if (data[0] == null)
			return false;
		if (Math.abs(point.x - getXPos()) <= SIZE + 2 && Math.abs(point.y - getYPos()) <= SIZE + 2) {
			selectedPoint = 0;
			return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "Trade";
	}
}
