/*
 * Draws a dotted line between two chart points plus two arcs centered on the second point, at one
 * third and two thirds of the distance between them. draw converts the stored date/price pairs to
 * pixels, clips to the outer chart bounds, draws the line and arcs, and boxes the handles when
 * selected. isSelected tests both handles first, then the connecting segment, and records the hit
 * in selectedPoint.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

public class SpeedArcTool extends AnalTool {

	/**
	 * Two anchors; a null data[1] makes draw skip and isSelected return false.
	 */
	public SpeedArcTool(ChartBlock vb) {
		super(vb);
		pointCount = 2;
		data = new DataPoint[pointCount];
		extraData = new DataPoint[pointCount];
	}
	
	private void drawArcs(Canvas canvas, int x1, int y1, int x2, int y2) {
		// speed line
		drawDotLine(canvas, x1, y1, x2, y2, false);		
		int vLen = Math.abs(y1 - y2);
		int hLen = Math.abs(x1 - x2);
		// The radius base is the pixel distance between the points, truncated to int. A run of 300
		// and a rise of 400 give 500, so the arcs get radii 166 and 333.
		int len = (int) Math.sqrt(vLen * vLen + hLen * hLen);
		Point pt = new Point(x2, y2);

		// the sign of the radius follows whether the end point lies above the start point
		if(y2 < y1) {
			_ac._cvm.drawArc(canvas, len * 1 / 3, pt, false, color);
			_ac._cvm.drawArc(canvas, len * 2 / 3, pt, false, color);
		} else {
			// A second point level with or below the first (y2 >= y1) takes this branch, which
			// passes both radii negated.
			_ac._cvm.drawArc(canvas, len * 1 / 3 * -1, pt, false, color);
			_ac._cvm.drawArc(canvas, len * 2 / 3 * -1, pt, false, color);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The clip area comes from getOutBounds, not getGraphBounds.
		drawBounds = _ac.getOutBounds();
		bounds = _ac._cvm.getBounds();
		_ac._cvm.setLineWidth(lineWidth);
		if(data[1] == null)
			return;
		// x comes from the bar index matched to each stored date, while isSelected maps dates
		// directly with dateToX.
		int x1 = getDateToX(getIndexWithDate(data[0].x));
		int y1 = priceToY(data[0].y);
		int x2 = getDateToX(getIndexWithDate(data[1].x));
		int y2 = priceToY(data[1].y);
		//clip
		canvas.save();
		canvas.clipRect(drawBounds.left, drawBounds.top, drawBounds.left + drawBounds.width(), drawBounds.top + drawBounds.height());
		drawArcs(canvas, x1, y1, x2, y2);
		
		// Handle boxes are selectAreaWidth squares around (x-2, y-2), outlined with
		// selectLineWidth.
		if(isSelect) {
			_ac._cvm.setLineWidth(selectLineWidth);
			_ac._cvm.drawRect(canvas, (x1-2) - selectAreaWidth/2, (y1-2) - selectAreaWidth/2, selectAreaWidth, selectAreaWidth, color);
			_ac._cvm.drawRect(canvas, (x2-2) - selectAreaWidth/2, (y2-2) - selectAreaWidth/2, selectAreaWidth, selectAreaWidth, color);
		}
		canvas.restore();
	}
	
	
	@Override
	public String getTitle() {
		return "가속저항호";
	}

	@Override
	public boolean isSelected(Point point) {
		if(data[1] == null)
			return false;
		
		int x1 = dateToX(data[0].x);
		int x2 = dateToX(data[1].x);
		int y1 = priceToY(data[0].y);
		int y2 = priceToY(data[1].y);
		
		// Hit boxes are centered on (x-2, y). Width 10 at (100,50) spans [93,103) by [45,55).
		Rect handRect1 = new Rect(x1-2 - selectAreaWidth/2, y1 - selectAreaWidth/2, x1-2 - selectAreaWidth/2 + selectAreaWidth, y1 -  selectAreaWidth/2 + selectAreaWidth);
		Rect handRect2 = new Rect(x2-2 - selectAreaWidth/2, y2 - selectAreaWidth/2, x2-2 - selectAreaWidth/2 + selectAreaWidth, y2 -  selectAreaWidth/2 + selectAreaWidth);
		
		if(handRect1.contains(point.x, point.y)) {
			selectedPoint = 1;
			return true;
		}
		if(handRect2.contains(point.x, point.y)) {
			selectedPoint = 2;
			return true;
		}
		
		// Only the straight segment between the anchors is tested, not the arcs; a hit sets
		// selectedPoint to 0.
		if(isSelectedLine(point, x1, y1, x2, y2, false)) {
			selectedPoint = 0;
			return true;
		}
		return false;
	}

}
