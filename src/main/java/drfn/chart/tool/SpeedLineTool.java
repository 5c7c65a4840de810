/*
 * Draws speed lines: a dotted line between two chart points and two rays from the first point
 * whose slopes are one third and two thirds of the slope to the second. draw turns the stored
 * date/price pairs into pixels, clips to the outer chart bounds, draws the lines, labels both
 * prices and boxes the handles when selected. isSelected checks each handle box, then the
 * connecting segment.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

public class SpeedLineTool extends AnalTool {

	/**
	 * Two anchors; a null data[1] makes draw skip and isSelected return false.
	 */
	public SpeedLineTool(ChartBlock vb) {
		super(vb);
		pointCount = 2;
		data = new DataPoint[pointCount];
		extraData = new DataPoint[pointCount];
	}
	
	private void drawSpeedLines(Canvas canvas, int x1, int y1, int x2, int y2) {
		
		// speed line
		drawDotLine(canvas, x1, y1, x2, y2, false);		
		int left = drawBounds.left;
		int width = drawBounds.width();
		double[] fanLens = new double[2];
		int vLen = Math.abs(y1 - y2);
		int hLen = Math.abs(x1 - x2);
		// len is vLen/3 in integer math, so the slopes are len/hLen and 2*len/hLen. vLen 100 and
		// hLen 200 give len 33 and slopes 0.165 and 0.33.
		int len = vLen / 3;
		for(int i = 0; i < 2; i++) {
			// The double cast keeps the slope fractional; a zero hLen (both points in one column)
			// yields Infinity or NaN.
			fanLens[i] = (len * (i+1)) / (double)hLen;
			// Rays go to x=0 when the second point is left of the first, using x1 as the run,
			// otherwise to the right edge of drawBounds. They rise when the second point is higher
			// on screen.
			if(x1 > x2) {
				if(y1 > y2)
					_ac._cvm.drawLine(canvas, x1, y1, 0, y1 - (int)(x1 * fanLens[i]), color, 1);
				else
					_ac._cvm.drawLine(canvas, x1, y1, 0, (int)(x1 * fanLens[i]) + y1, color, 1);
			} else {
				if(y1 > y2)
					_ac._cvm.drawLine(canvas, x1, y1, left+width, y1 - (int)((left+width - x1) * fanLens[i]), color, 1);
				else
					_ac._cvm.drawLine(canvas, x1, y1, left+width, (int)((left+width - x1) * fanLens[i]) + y1, color, 1);
			}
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
		// The bar indexes are kept because drawValueLabel takes them with each anchor's pixel
		// position.
		int index1 = getIndexWithDate(data[0].x);
		int x1 = getDateToX(index1);
		int y1 = priceToY(data[0].y);
		int index2 = getIndexWithDate(data[1].x);
		int x2 = getDateToX(index2);
		int y2 = priceToY(data[1].y);
		//clip
		canvas.save();
		canvas.clipRect(drawBounds.left, drawBounds.top, drawBounds.left + drawBounds.width(), drawBounds.top + drawBounds.height());
		
		drawSpeedLines(canvas, x1, y1, x2, y2);
		
		// Each label shows the raw stored price as text.
		drawValueLabel(canvas, x1, y1, index1, data[0].y+"");
		drawValueLabel(canvas, x2, y2, index2, data[1].y+"");

		if(isSelect) {
			_ac._cvm.setLineWidth(selectLineWidth);
			_ac._cvm.drawRect(canvas, (x1-2) - selectAreaWidth/2, (y1-2) - selectAreaWidth/2, selectAreaWidth, selectAreaWidth, color);
			_ac._cvm.drawRect(canvas, (x2-2) - selectAreaWidth/2, (y2-2) - selectAreaWidth/2, selectAreaWidth, selectAreaWidth, color);
		}
		canvas.restore();
	}
	
	
	@Override
	public String getTitle() {
		return "스피드라인";
	}

	@Override
	public boolean isSelected(Point point) {
		if(data[1] == null)
			return false;
		
		int x1 = dateToX(data[0].x);
		int x2 = dateToX(data[1].x);
		int y1 = priceToY(data[0].y);
		int y2 = priceToY(data[1].y);
		
		// Here the hit boxes are centered on (x-2, y-2), matching the drawn boxes. Width 10 at
		// (100,50) spans [93,103) by [43,53).
		Rect handRect1 = new Rect(x1-2 - selectAreaWidth/2, y1-2 - selectAreaWidth/2, x1-2 - selectAreaWidth/2 + selectAreaWidth, y1-2 -  selectAreaWidth/2 + selectAreaWidth);
		Rect handRect2 = new Rect(x2-2 - selectAreaWidth/2, y2-2 - selectAreaWidth/2, x2-2 - selectAreaWidth/2 + selectAreaWidth, y2-2 -  selectAreaWidth/2 + selectAreaWidth);
		
		if(handRect1.contains(point.x, point.y)) {
			selectedPoint = 1;
			return true;
		}
		if(handRect2.contains(point.x, point.y)) {
			selectedPoint = 2;
			return true;
		}
		
		// A segment hit returns true without assigning selectedPoint, so it keeps its previous
		// value.
		if(isSelectedLine(point, x1, y1, x2, y2, false))
			return true;
		return false;
	}

}
