/*
 * Draws a three-ray fan from the first of two chart points, with slopes at one third, two thirds
 * and all of the slope toward the second point, and hit-tests it. draw converts each stored
 * date/price pair to pixels, clips to the graph bounds and hands the pixels to drawFanLines. It
 * then adds anchor markers, price labels and, when selected, handle boxes. isSelected rebuilds the
 * pixel positions and records in selectedPoint which handle or the connecting segment was touched.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

public class FanLineTool extends AnalTool {

	/**
	 * Two anchors: data[0] is the fan origin and data[1] sets the slope; draw and isSelected treat
	 * a null data[1] as an unfinished tool.
	 */
	public FanLineTool(ChartBlock vb) {
		super(vb);
		pointCount = 2;
		data = new DataPoint[pointCount];
		extraData = new DataPoint[pointCount];
	}
	private void drawFanLines(Canvas canvas, int x1, int y1, int x2, int y2) {
		int left = drawBounds.left;
		int width = drawBounds.width();
		double[] fanLens = new double[3];
		// Rays use rates[2-i], so i runs through 1/3, 2/3 and 1. Example: origin (100,300), second
		// point (200,200), right edge 500: slopes 0.33, 0.67 and 1.0 give end y 167, 34 and -100,
		// and the full-rate ray passes through the second point.
		double[] rates = new double[] {1.0, 0.666666666666666666666, 0.3333333333333333333};
		int vLen = Math.abs(y1 - y2);
		int hLen = Math.abs(x1 - x2);
		int len = vLen / 3;
		for(int i = 0; i <3; i++) {
			// If both points share a column, hLen is 0 and the double division yields Infinity or
			// NaN before the int cast.
			fanLens[i] = vLen * (rates[2-i]) / hLen;
			
			// Rays run toward the second point's side: to x=0 when it is left of the origin, using
			// x1 as the run, otherwise to the right edge of drawBounds. They rise when the second
			// point is higher on screen.
			if(x1 > x2) {
				if(y1 > y2)
					_ac._cvm.drawLine(canvas, x1, y1, 0, y1 - (int)(x1 * fanLens[i]), color, 1);
				else
					_ac._cvm.drawLine(canvas, x1, y1, 0, y1 + (int)(x1 * fanLens[i]), color, 1);
			} else {
				if(y1 > y2)
					_ac._cvm.drawLine(canvas, x1, y1, left+width, y1 - (int)((left+width - x1) * fanLens[i]), color, 1);
				else
					_ac._cvm.drawLine(canvas, x1, y1, left+width, y1 + (int)((left+width - x1) * fanLens[i]), color, 1);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if(_ac == null) {
			return;
		}
		
		// Bounds are refreshed before the completeness check, so drawBounds is current for
		// drawFanLines and the clip.
		drawBounds = _ac.getGraphBounds();
		bounds = _ac._cvm.getBounds();
		
		_ac._cvm.setLineWidth(lineWidth);
		
		if(data[1] == null)
			return;
		
		// x comes from the bar index matched to each stored date; the indexes are reused for the
		// labels, while isSelected maps dates with dateToX.
		int index1 = getIndexWithDate(data[0].x);
		int x1 = getDateToX(index1);
		int y1 = priceToY(data[0].y);
		int index2 = getIndexWithDate(data[1].x);
		int x2 = getDateToX(index2);
		int y2 = priceToY(data[1].y);
		
		//clip
		canvas.save();
		// The clip sits inside save/restore, so the edge-to-edge rays stay in the graph area and
		// the canvas state returns unchanged.
		canvas.clipRect(drawBounds.left, drawBounds.top, drawBounds.left + drawBounds.width(), drawBounds.top + drawBounds.height());
		
		drawFanLines(canvas, x1, y1, x2, y2);
		
	    // Markers are 5x5 filled squares, offset 5 left and 2 up from each anchor.
	    _ac._cvm.drawFillRect(canvas, x1-5, y1-2, 5, 5, color, 1);
	    _ac._cvm.drawFillRect(canvas, x2-5, y2-2, 5, 5, color, 1);
		drawValueLabel(canvas, x1, y1, index1, data[0].y+"");
		drawValueLabel(canvas, x2, y2, index2, data[1].y+"");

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
		return "가속저항팬";
	}

	@Override
	public boolean isSelected(Point point) {
		if(data[1] == null)
			return false;
		
		int x1 = dateToX(data[0].x);
		int x2 = dateToX(data[1].x);
		int y1 = priceToY(data[0].y);
		int y2 = priceToY(data[1].y);
		
		// Hit boxes are selectAreaWidth squares around (x-2, y). Width 10 at (100,50) gives
		// [93,103) by [45,55), because Rect.contains excludes the right and bottom edges.
		Rect handRect1 = new Rect(x1-2 - selectAreaWidth/2, y1 - selectAreaWidth/2, x1-2 - selectAreaWidth/2 + selectAreaWidth, y1 -  selectAreaWidth/2 + selectAreaWidth);
		Rect handRect2 = new Rect(x2-2 - selectAreaWidth/2, y2 - selectAreaWidth/2, x2-2 - selectAreaWidth/2 + selectAreaWidth, y2 -  selectAreaWidth/2 + selectAreaWidth);
		
		// Handles are tested before the segment: selectedPoint becomes 1 or 2 for a handle and 0
		// for the line between the anchors. The fan rays are not tested.
		if(handRect1.contains(point.x, point.y)) {
			selectedPoint = 1;
			return true;
		}
		if(handRect2.contains(point.x, point.y)) {
			selectedPoint = 2;
			return true;
		}
		
		if(isSelectedLine(point, x1, y1, x2, y2, false)) {
			selectedPoint = 0;
			return true;
		}
		return false;
	}

}
