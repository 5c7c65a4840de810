/*
 * Draws a Fibonacci time-zone tool from one anchor point: a vertical line at the anchor's bar and
 * more lines at fixed bar offsets to its right, each labeled with a date part and its offset. draw
 * turns the anchor into a bar index and pixel x, then reads each line's date from the "자료일자" data.
 * When an offset runs past the stored dates, getDate projects a date instead. isSelected hit-tests
 * a square around the anchor and marks handle 1.
 */
package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Calendar;

import drfn.chart.block.ChartBlock;
import drfn.chart.util.DataPoint;

public class FibonacciTime extends AnalTool{
	Calendar calendar;
	private final int[] fibonacciSteps = {1,2,3,5,8,13,21,34,55,89,144,233,377};
	public FibonacciTime(ChartBlock ac) {
		super(ac);
		this.pointCount = 1;
		data = new DataPoint[pointCount];
		prevData = new DataPoint[pointCount];
	}
	public void draw(Canvas canvas) {
		drawBounds = _ac.getOutBounds();
		bounds = _ac._cvm.getBounds();
		_ac._cvm.setLineWidth(lineWidth);
		canvas.save();
		canvas.clipRect(drawBounds.left,drawBounds.top,drawBounds.left + drawBounds.width(),drawBounds.top + drawBounds.height());
		if(data[0] == null) return;
		int startx=getIndexWithDate(data[0].x);
		int xx=getDateToX(startx);
		int yy=priceToY(data[0].y);
		_ac._cvm.drawLine(canvas, xx, drawBounds.top, xx, drawBounds.top + drawBounds.height(), color, 1f);
		String date=_ac._cdm.getData("자료일자", startx);
		// i is recomputed from startx on each pass rather than accumulated, so every line sits at
		// anchor index plus step; an anchor at index 100 gives lines at 101, 102, 103, 105, 108
		// and so on.
		for(int i=startx,j=0; j<fibonacciSteps.length; j++){			
			i=startx+fibonacciSteps[j];
			xx=getDateToX(i);
			_ac._cvm.drawLine(canvas, xx, drawBounds.top, xx, drawBounds.top + drawBounds.height(), color, 1f);
			String date2 = _ac._cdm.getData("자료일자", i);
			boolean isValue=date2.equals("");
			// The anchor date's length picks the branch. Each branch keeps the last two characters
			// of a stored date or projects one with getDate. Any other length labels every line
			// with the anchor date itself.
			if(date.length()==4){
				date2 = isValue?getDate(date, fibonacciSteps[j]):date2.substring(2);
			}
			else if(date.length()==6){
				date2 = isValue?getDate(date, fibonacciSteps[j]):date2.substring(4);
			}
			else if(date.length()==8){
				date2 = isValue?getDate(date, fibonacciSteps[j]):date2.substring(6);
			}
			else {
				date2 = date;
			}
			if(date2==null) return;
			// Two labels sit 30 and 15 pixels above the block's bottom: the date part, then the
			// step in parentheses.
			_ac._cvm.drawString(canvas, color, xx, drawBounds.top + _ac.getBounds().height() -30, date2);
			_ac._cvm.drawString(canvas, color, xx, drawBounds.top + _ac.getBounds().height() -15, "(" + fibonacciSteps[j]+")");
		}
		if(isSelect){
			_ac._cvm.setLineWidth(selectLineWidth);
			xx=getDateToX(startx);
			_ac._cvm.drawRect(canvas, xx - 2 - selectAreaWidth / 2,  yy - 2 - selectAreaWidth / 2, selectAreaWidth, selectAreaWidth, color);
		}
		canvas.restore();	
	}
	/**
	 * Projects _date forward by _j steps. 4-character values add _j to the last two digits modulo
	 * 100, and 6-character values add it to the month modulo 12 (11 plus 3 gives 2). 8-character
	 * values step a Calendar forward _j weekdays and return the day of month. Any parse failure
	 * yields null.
	 */
	public String getDate(String _date, int _j){
		int year=0, month=0, day=0, week=0;
		try{
			String tmpdate = "" + _date;
			if (tmpdate.length()==4 && tmpdate.length()!=0 ) {
				week = Integer.parseInt(tmpdate.substring(2));
				tmpdate = "" + (week+_j)%100;
				return tmpdate;
			}
			else if (tmpdate.length()==6 && tmpdate.length()!=0 ) {
				month = Integer.parseInt(tmpdate.substring(4));
				tmpdate = "" + (month+_j)%12;
				return tmpdate;
			}
			year = Integer.parseInt(tmpdate.substring(0,4));
			month = Integer.parseInt(tmpdate.substring(4, 6));
			day = Integer.parseInt(tmpdate.substring(6, 8));
			calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month-1);
			calendar.set(Calendar.DATE, day);
			for (int i=0; i < _j; i++) {
				calendar.add(Calendar.DATE, 1);
				// These two lines reduce to DAY_OF_WEEK minus 1, so Sunday is 0 and Saturday 6;
				// for DAY_OF_WEEK 7 and DATE 15, the first line gives 12%7=5 and the second gives
				// 20%7=6.
				int monthLastDate = (calendar.get(Calendar.DAY_OF_WEEK) + 6 - calendar.get(Calendar.DATE)%7)%7;
				int weekday = (calendar.get(Calendar.DATE) + monthLastDate) % 7;
				// Saturdays (6) and Sundays (0) are not counted
				if(weekday == 6 || weekday == 0){
					// A weekend day moves the calendar forward without using up a step.
					i--;
				}
			}
			tmpdate = "" + calendar.get(Calendar.DATE);
			return tmpdate;
		}
		catch(Exception e) {
			return null;
		}
	}
	@Override
	public boolean isSelected(Point pt) {
		//선택시 
		if(data[0] == null) return false;
		int x=dateToX(data[0].x);		
		int y=priceToY(data[0].y);
		try{
			Rect selectRect = new Rect(x - 2 - selectAreaWidth / 2, y - 2 - selectAreaWidth / 2, x - 2 - selectAreaWidth / 2 + selectAreaWidth, y - 2 - selectAreaWidth / 2 + selectAreaWidth);
			if(selectRect.contains(pt.x, pt.y)){
				selectedPoint =1;
				return true;
			}
		}catch(Exception e){}
		return false;
	}

	@Override
	public String getTitle() {
		return "피보나치시간대";
	}
}
