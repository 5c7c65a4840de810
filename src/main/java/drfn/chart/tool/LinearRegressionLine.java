/*
 * Draws a least-squares regression line of the "종가" series between two anchor bars, with filled
 * squares and value labels at each end. getRegData fits the line and returns the fitted pixel y at
 * both ends. draw and isSelected share it, so hit testing follows the fitted line rather than the
 * anchors' prices.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import drfn.chart.block.ChartBlock;
import drfn.chartview.util.ChartColors;
import drfn.chart.util.DataPoint;

public class LinearRegressionLine extends AnalTool {
	public LinearRegressionLine(ChartBlock ac) {
		super(ac);
		pointCount = 2;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}
	@Override
	public void draw(Canvas canvas) {
		if(_ac == null) return;
		drawBounds = _ac.getGraphBounds();
		bounds = _ac._cvm.getBounds();
		_ac._cvm.setLineWidth(lineWidth);
		// Until the second point is placed, data[1] is null and nothing is drawn.
		if(data[1] == null) return;
		int startx=getIndexWithDate(data[0].x);
		int xx0=getDateToX(startx);
		int endx=getIndexWithDate(data[1].x);
		int xx1=getDateToX(endx);
		Point p = getRegData(startx, endx);
		float y0 = p.x;
		float y1 = p.y;
		
		canvas.save();
		canvas.clipRect(drawBounds.left,drawBounds.top,drawBounds.left + drawBounds.width(),drawBounds.top + drawBounds.height());
		_ac._cvm.drawLine(canvas, xx0, y0, xx1, y1, ChartColors.at_col, 1);
		
		// The filled 5-pixel markers sit slightly left of each end, starting at x-5 and y-2.
		_ac._cvm.drawFillRect(canvas,xx0-5, y0-2, 5, 5, color, 1);
		_ac._cvm.drawFillRect(canvas, xx1-5, y1-2, 5, 5, color,1);
		drawValueLabel(canvas, xx0, (int)y0, startx, data[0].y +"");
		drawValueLabel(canvas, xx1, (int)y1, endx, data[1].y +"");
		if(isSelect){
			_ac._cvm.setLineWidth(selectLineWidth);
			_ac._cvm.drawRect(canvas, xx0 - 2 - selectAreaWidth / 2,  y0 - 2 - selectAreaWidth / 2, selectAreaWidth, selectAreaWidth, color);
			_ac._cvm.drawRect(canvas, xx1 - 2 - selectAreaWidth / 2,  y1 - 2 - selectAreaWidth / 2, selectAreaWidth, selectAreaWidth, color);
		}
		canvas.restore();	
	}
	/**
	 * Returns the fitted pixel y at the smaller index in x and at the larger index in y. Swapping
	 * first means a right-to-left pair is fitted over the same bars; indices 5 and 3 fit bars 3, 4
	 * and 5.
	 */
	public Point getRegData(int istart, int iend){
		if(istart>iend){
			int itmp=istart;
			istart=iend;
			iend=itmp;
		}
		double[] dprice = _ac._cdm.getSubPacketData("종가");
		int idCnt = iend-istart+1;
		double sumX = 0, sumY =0;
		for(int i=istart; i<=iend; i++){
			sumX +=i;
			sumY +=dprice[i];
		}
		sumX/=idCnt;
		sumY/=idCnt;
		double dist =0, sqr = 0;
		for(int i=istart; i<=iend; i++){
			// dist accumulates the covariance of price and index, and sqr the spread of the
			// indices; their ratio is the slope in price per bar.
			dist += (dprice[i]-sumY)*(i-sumX);
			double tmp=i-sumX;
			sqr += tmp*tmp;
		}
		double b  = dist/sqr;
		double a  = sumY-b*sumX;
		int y0 = priceToY(a + b*istart);
		int y1 = priceToY(a + b*iend);
		Point p = new Point(y0, y1);
		return p;
	}
	@Override
	public boolean isSelected(Point pt) {
		if(data[1] == null) return false;
		int xx0=dateToX(data[0].x);		
		int xx1 = dateToX(data[1].x);
		Point p = getRegData(getIndexWithDate(data[0].x), getIndexWithDate(data[1].x));
		int y0 = p.x;
		int y1 = p.y;
		Rect rect1 = new Rect(xx0 - 2 - selectAreaWidth / 2, y0 -  selectAreaWidth / 2, xx0 - 2 - selectAreaWidth / 2 + selectAreaWidth, y0 - selectAreaWidth / 2 + selectAreaWidth);
		Rect rect2 = new Rect(xx1 - 2 - selectAreaWidth / 2, y1 - selectAreaWidth / 2, xx1 - 2 - selectAreaWidth / 2 + selectAreaWidth, y1 - selectAreaWidth / 2 + selectAreaWidth);
		// The order matters: handles 1 and 2 take precedence over the line body (0).
		if(rect1.contains(pt.x, pt.y)){
			selectedPoint=1;
			return true;
		}else if(rect2.contains(pt.x, pt.y)){
			selectedPoint = 2;
			return true;
		}else if(isSelectedLine(pt, xx0, y0, xx1, y1,false)){
			selectedPoint= 0;
			return true;
		}
	
		return false;
	}
	@Override
	public String getTitle() {
		return "직선회귀선";
	}
}
