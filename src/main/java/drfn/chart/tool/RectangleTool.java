/*
 * Draws an axis-aligned rectangle whose opposite corners are two anchor points, each with a small
 * square handle and a value label. Both draw and isSelected map each anchor's date and price to
 * pixels. isSelected then reports handle 1, handle 2 or the rectangle body (0).
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import drfn.chart.block.ChartBlock;
import drfn.chartview.util.ChartColors;
import drfn.chart.util.DataPoint;

public class RectangleTool extends AnalTool{
	public RectangleTool(ChartBlock ac) {
		super(ac);
		this.pointCount = 2;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}
	/**
	 * Normalizes the corners so drawRect always gets the top-left corner and positive sizes;
	 * corners (50,80) and (20,30) become origin (20,30), width 30 and height 50.
	 */
	private void drawRectBetween(Canvas canvas, int x0, int y0, int x1, int y1){
		if(y0 > y1){
			if(x0 > x1)_ac._cvm.drawRect(canvas, x1, y1, x0 -x1, y0 -y1, ChartColors.at_col);
			else _ac._cvm.drawRect(canvas, x0, y1, x1-x0, y0-y1, ChartColors.at_col);
		}else{
			if(x0 > x1)_ac._cvm.drawRect(canvas, x1, y0, x0 -x1, y1 -y0, ChartColors.at_col);
			else _ac._cvm.drawRect(canvas, x0, y0, x1-x0, y1-y0, ChartColors.at_col);
		}
	}
	public void draw(Canvas canvas) {
		drawBounds = _ac.getOutBounds();
		bounds = _ac._cvm.getBounds();
		_ac._cvm.setLineWidth(lineWidth);
		// Both corners are needed; while only the first exists, nothing is drawn.
		if(data[1] == null) return;
		int startx=getIndexWithDate(data[0].x);
		int xx=getDateToX(startx);
		int yy=priceToY(data[0].y);
		int endx=getIndexWithDate(data[1].x);
		int xx2=getDateToX(endx);
		int yy2=priceToY(data[1].y);
		canvas.save();
		canvas.clipRect(drawBounds.left,drawBounds.top,drawBounds.left + drawBounds.width(),drawBounds.top + drawBounds.height());
		
		drawRectBetween(canvas,xx, yy, xx2, yy2);	
		// 5-pixel handle outlines roughly centered on each anchor.
		_ac._cvm.drawRect(canvas,xx-2, yy-2, 5, 5, color);
		_ac._cvm.drawRect(canvas, xx2-2, yy2-2, 5, 5, color);
		drawValueLabel(canvas, xx, yy, startx, data[0].y +"");
		drawValueLabel(canvas, xx2, yy2, endx, data[1].y +"");
		
		if(isSelect){
			_ac._cvm.setLineWidth(selectLineWidth);
			_ac._cvm.drawRect(canvas, xx - 2 - selectAreaWidth / 2,  yy - 2 - selectAreaWidth / 2, selectAreaWidth, selectAreaWidth, color);
			_ac._cvm.drawRect(canvas, xx2 - 2 - selectAreaWidth / 2,  yy2 - 2 - selectAreaWidth / 2, selectAreaWidth, selectAreaWidth, color);

		}
		canvas.restore();	
	}
	@Override
	public boolean isSelected(Point pt) {
		if(data[1] == null) return false;
		int xx=dateToX(data[0].x);		
		int xx2 = dateToX(data[1].x);
		int yy=priceToY(data[0].y);
		int yy2 = priceToY(data[1].y);
		Rect rect1 = new Rect(xx - 2 - selectAreaWidth / 2, yy - 2 - selectAreaWidth / 2, xx - 2 - selectAreaWidth / 2 + selectAreaWidth, yy - 2 - selectAreaWidth / 2 + selectAreaWidth);
		Rect rect2 = new Rect(xx2 - 2 - selectAreaWidth / 2, yy2 - 2- selectAreaWidth / 2, xx2 - 2 - selectAreaWidth / 2 + selectAreaWidth, yy2 - 2- selectAreaWidth / 2 + selectAreaWidth);
		// sort() swaps edges so that left<=right and top<=bottom; without it, a rectangle dragged
		// up or left would contain no point.
		Rect rect = new Rect(xx, yy, xx2, yy2);
		rect.sort();
		// Handles are tested before the body. Because a handle overlaps the body, this order lets
		// a corner tap move one point rather than the whole shape.
		if(rect1.contains(pt.x, pt.y)){
			selectedPoint =1;
			return true;
		}else if(rect2.contains(pt.x, pt.y)){
			selectedPoint =2;
			return true;
		}
		else if(rect.contains(pt.x, pt.y)){
			selectedPoint = 0;
			return true;
		}
		return false;
	}
	@Override
	public String getTitle() {
		return "사각형";
	}

}
