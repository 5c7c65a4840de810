/*
 * Draws 30 candle-style bars from randomly generated prices into an offscreen RGB_565 bitmap, then
 * copies that bitmap onto the view's canvas. Touch selects a bar counted from the right and offset
 * by baseIndex, and dragging extends the selection up to maxRange bars. Each change writes the
 * start and the length into the linked numeric edits and triggers a redraw. Lifting the finger
 * notifies the OnChangeListener. setBaseIndex and setRange let outside code move the selection in
 * the same shared state.
 */
package kr.co.velrorel.conds.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.cond.util.CondUtil;

public class PriceChartView extends View {

	/**
	 * RGB triples passed to drawFillRect and drawLine through Color.rgb; they are static, so every
	 * instance shares them.
	 */
	public static int[] BACK_COLOR = {255,255,255};
	public static int[] RED_COLOR = {255,0,0};
	public static int[] BLUE_COLOR = {53,133,221};
	public static int[] LINE_COLOR = {180,180,180};
	public static int[] RANGE_COLOR = {255,206,211};
	
    private Bitmap drawingCache;  
    private Paint fillPaint;
    private Paint whitePaint;
    private Paint labelPaint;
    private Paint highlightTextPaint;
	
	DRNumericEditText baseIndexEdit;
	DRNumericEditText rangeEdit;
	
    private OnChangeListener changeListener;
    
    /**
     * Holds four values that onDraw reads as open, high, low and close. Each value is drawn
     * independently, so "high" is not guaranteed to be the largest; onDraw draws a wick only when
     * high or low lies outside the body.
     */
    class PriceEntry
    {
    	public int[] m_nPrice = new int[4];
    	
    	PriceEntry(int nStandardPrice)
    	{
    		for (int i = 0 ; i < 4; i++)
    		{
    			double classTemp = Math.random();
    			int temp = (int)(Math.random() * 1000000);
    			// The result falls in [standard - getPixel(17), standard + getPixel(16)]: temp
    			// modulo the span size plus the lower bound. For example, with standard 75 and
    			// getPixel returning 17 and 16, prices range from 58 to 91.
    			int RandomNumber = temp % ((nStandardPrice + (int)CondUtil.getPixel(16)) - (nStandardPrice - (int)CondUtil.getPixel(17)) + 1) + (nStandardPrice - (int)CondUtil.getPixel(17));
    			m_nPrice[i] = RandomNumber;
    		}
    		Rect rect = new Rect(0,0,0,0);
    	}
    }
    
    /**
     * Sets both the number of generated entries and the number of bar slots; the touch index math
     * relies on the same count.
     */
    int barCount = 30;

	private Bitmap bitmap = null;
	private Canvas canvas = null;

	/**
	 * Filled with PriceEntry objects only when the bitmap is first created; the bitmap is created
	 * once per view here, so the prices stay fixed across redraws.
	 */
	ArrayList<Object> points = new ArrayList<Object>();

	/**
	 * baseIndex is the label of the rightmost bar; selectedIndex is the absolute index where the
	 * selection starts; range is how many bars are selected; touchIndex is the bar under the
	 * initial touch, counted from the right.
	 */
	int baseIndex = 0;
	int selectedIndex = 0;
	int range = 1;
	float barWidth = 0.0f;
	int leftMargin = (int)CondUtil.getPixel(10);
	int touchIndex = -1;
	Point lastTouch = new Point();
	int maxRange = 10;
	
	public PriceChartView(Context context) {
		super(context);
		this.release();
	}
	public PriceChartView(Context context, RelativeLayout relMain) {
		super(context);
		initPaints();
	}	
	
	private void release()
	{
		initPaints();
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
		if (canvas != null)
			canvas = null;
	}
	
	private void initPaints() {
		
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAlpha(255);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.rgb(60, 60, 60));
        labelPaint.setTextSize(CondUtil.getPixel(10));

        highlightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);       
        highlightTextPaint.setColor(Color.RED);
        highlightTextPaint.setTextSize(CondUtil.getPixel(13 ));        

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
    }
	
	/**
	 * The second argument is the top edge despite its name, and the rectangle extends by width and
	 * height from there. Alpha runs from 0 to 1 and is scaled to 0–255 (0.5 gives 127), then reset
	 * to 255 so later draws are opaque.
	 */
	public void drawFillRect(Canvas canvas, float nLeft, float nRight, float nWidth, float nHeight, int[] color, float alpha)
    {
       	fillPaint.setColor(Color.rgb(color[0], color[1], color[2]));
    	int nAlpha = (int)(255 * alpha);
    	fillPaint.setAlpha(nAlpha);
       	fillPaint.setStyle(Paint.Style.FILL);
       	canvas.drawRect(nLeft, nRight, nLeft + nWidth, nRight + nHeight, fillPaint);
    	fillPaint.setAlpha(255);
    }
	
	/**
	 * Unlike drawFillRect, the last two coordinates are the end point, not a size. The paint is
	 * left in STROKE style, which is why drawFillRect sets FILL itself.
	 */
	public void drawLine(Canvas canvas, float nLeft, float nRight, float nWidth, float nHeight, int[] color, float alpha)
    {
       	fillPaint.setColor(Color.rgb(color[0], color[1], color[2]));
    	int nAlpha = (int)(255 * alpha);
    	fillPaint.setAlpha(nAlpha);
    	fillPaint.setAntiAlias(true);
    	fillPaint.setStrokeWidth(CondUtil.getPixel(1));  
    	fillPaint.setStyle(Paint.Style.STROKE);

    	canvas.drawLine(nLeft, nRight, nWidth, nHeight, fillPaint);

    	fillPaint.setAlpha(255);
    }	
	
	public void drawRect(Canvas canvas, float nLeft, float nRight, float nWidth, float nHeight, int[] color)
    {
       	fillPaint.setColor(Color.rgb(color[0], color[1], color[2]));
    	fillPaint.setStyle(Paint.Style.STROKE);
       	canvas.drawRect(nLeft, nRight, nLeft + nWidth, nRight + nHeight, fillPaint);
    }
	
	@Override
	public Bitmap getDrawingCache(){
		return this.drawingCache;
	}

	@Override
	protected void onDraw(Canvas cvs) {

		// Skips drawing at zero size or when the view is taller than DISPLAY_PORTRAIT_HEIGHT.
		if(getWidth() < 1 || getHeight() < 1 || getHeight() > CondUtil.DISPLAY_PORTRAIT_HEIGHT)
			return;
		
		super.onDraw(cvs);
		        
		// nHeight is the baseline: the lesser of getPixel(150) and the view height minus
		// getPixel(30). Prices are plotted upward from it as y = nHeight - price.
		int nHeight = (int)CondUtil.getPixel(150);    
		if(getHeight() -(int) CondUtil.getPixel(30) < nHeight)
			nHeight = getHeight() - (int)CondUtil.getPixel(30);
		
		// The bitmap takes the size of the first draw; a later change in view size keeps the old
		// bitmap.
		if(bitmap == null)
		{
			bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
			canvas = new Canvas(bitmap);
			
			for ( int i =0 ; i <  barCount; i++)
			{
				PriceEntry pe = new PriceEntry(nHeight / 2);
				points.add(pe);
			}			
		}
		drawFillRect(canvas, 0,0, getWidth(), getHeight(), BACK_COLOR, 1);
		
		drawLine(canvas, 0, CondUtil.getPixel(1), getWidth(), CondUtil.getPixel(1), LINE_COLOR, 1);
		
		// For example, with a width of 617 and getPixel(17) returning 17, each slot is 600 / 30 =
		// 20 pixels wide, and the visible bar is getPixel(3) narrower, leaving a gap between bars.
		barWidth = (getWidth() - CondUtil.getPixel(17)) / barCount;
		float nDrawBarWidth = barWidth - (int)CondUtil.getPixel(3);
		float nStartX = (float)(leftMargin);
		
		for ( int i =0 ; i <  barCount; i++)
		{
			PriceEntry pe = (PriceEntry)points.get(i);
			int pPrice[] = pe.m_nPrice;
			int nOpen = pPrice[0];
			int nHigh = pPrice[1];
			int nLow = pPrice[2];
			int nClose = pPrice[3];
			int nBodyHigh;
			int nBodyLow;
			
			if (nOpen > nClose)
			{
				nBodyHigh = nOpen;
				nBodyLow = nClose;
			}
			else
			{
				nBodyHigh = nClose;
				nBodyLow = nOpen;
			}
			
			RectF rect;
			int[] aColor;
			// A falling bar (open above close) is blue; rising or flat bars are red.
			if (pPrice[0] > pPrice[3])
			{
				rect = new RectF( nStartX, nHeight - pPrice[0], nStartX + nDrawBarWidth, nHeight - pPrice[3]);
				aColor = BLUE_COLOR;
			}
			else
			{
				aColor = RED_COLOR;
				rect = new RectF( nStartX, nHeight - pPrice[3], nStartX + nDrawBarWidth, nHeight - pPrice[0]);
			}
			
			// nTemp counts slots from the right, so i = 29 gives 0. For example, with baseIndex 0,
			// selectedIndex 3 and range 3, slot 3 gets the highlight and label, and slots 4 and 5
			// get the widened fill that closes the gaps.
			int nTemp = barCount - 1 - i;
			String strLabel = selectedIndex + "봉전";
			
			if ((nTemp == (selectedIndex - baseIndex)))
			{
				drawFillRect(canvas, rect.left, CondUtil.getPixel(15), barWidth - CondUtil.getPixel(3), nHeight - CondUtil.getPixel(30), RANGE_COLOR, 1);
				
				canvas.drawText(strLabel , rect.left - CondUtil.getPixel(5), CondUtil.getPixel(15) + nHeight - CondUtil.getPixel(20),  highlightTextPaint);
			}
			else if (nTemp > (selectedIndex - baseIndex) && nTemp < ((selectedIndex - baseIndex) + range))
			{
				drawFillRect(canvas, rect.left, CondUtil.getPixel(15), barWidth + CondUtil.getPixel(1), nHeight - CondUtil.getPixel(30), RANGE_COLOR, 1);
			}
			
			// When open equals close the body has zero height, so a 1-pixel bar keeps it visible.
			if (rect.height() < 1)
			{
				drawFillRect(canvas, rect.left, rect.top, rect.width(), CondUtil.getPixel(1), aColor, 1);
			}
			else
				drawFillRect(canvas, rect.left, rect.top, rect.width(), rect.height(), aColor, 1);
			
			// Advancing here does not affect the wicks, which are positioned from rect.left.
			nStartX += barWidth;
			
			// wicks above and below the candle body
			if (nHigh > nBodyHigh)
			{
				drawLine(canvas, rect.left + (int)(nDrawBarWidth / 2), nHeight - nHigh, rect.left + (int)(nDrawBarWidth / 2), nHeight - nBodyHigh, aColor, 1);	
			}
			
			if (nLow < nBodyLow)
			{
				drawLine(canvas, rect.left + (int)(nDrawBarWidth / 2), nHeight - nLow, rect.left + (int)(nDrawBarWidth / 2), nHeight - nBodyLow, aColor, 1);	
			}
			
			// The label is baseIndex plus the slot number; single-digit labels shift left by
			// getPixel(2), longer ones by getPixel(4), to sit roughly centred under the bar.
			String strIndex = "" + (baseIndex + (barCount - 1 - i));
			if (strIndex.length() == 1)
				canvas.drawText(strIndex, rect.left + (int)(nDrawBarWidth / 2) - (int)CondUtil.getPixel(2), nHeight + CondUtil.getPixel(15), labelPaint);
			else
				canvas.drawText(strIndex, rect.left + (int)(nDrawBarWidth / 2) - (int)CondUtil.getPixel(4), nHeight + CondUtil.getPixel(15), labelPaint);
		}
		
		drawLine(canvas, 0, nHeight, getWidth(), nHeight, LINE_COLOR, 1);
		
		cvs.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch(event.getAction())
        {
			case MotionEvent.ACTION_DOWN:
			{
				int newPosition = (int)event.getX();
				// Converts x to a slot counted from the right. For example, with barWidth 20 and x
				// = leftMargin + 45, the column is 2, so touchIndex is 27. Touches right of the
				// last bar give a negative index, which the clamp below turns into a selection of
				// 0.
				touchIndex = (barCount - 1 - (int)((newPosition - leftMargin) / barWidth));
				selectedIndex = touchIndex + baseIndex;
				int nRange = 1;
				range = nRange;
				
				if(selectedIndex < 0)
					selectedIndex =0;

				lastTouch.set((int)event.getX(), (int)event.getY());
				
				if (baseIndexEdit != null)
					baseIndexEdit.setText(String.format("%d", selectedIndex));
				
				if (rangeEdit != null)
					rangeEdit.setText(String.format("%d", nRange));
				
				invalidate();
			}
			break;
			// range becomes the distance between the start slot and the current slot, plus one. A
			// drag wider than maxRange is ignored and leaves the previous state in place. The
			// selection starts at whichever of the two slots is further right.
			case MotionEvent.ACTION_MOVE:
			{
				int newPosition = (int)event.getX();
				int nIndex = (barCount - 1 - (int)((newPosition - leftMargin) / barWidth));
				
				// Moving back onto the start slot still updates while range is above 1, which
				// resets range to 1.
				if (touchIndex != nIndex || range != 1)
				{
					int nRange = Math.abs(touchIndex - nIndex) + 1;
					
					if(nRange > maxRange)
						break;
					
					range = nRange;
					
					if (rangeEdit != null)
						rangeEdit.setText(String.format("%d", nRange));
					
					if(touchIndex > nIndex)
					{
						selectedIndex = nIndex + baseIndex;
						if(selectedIndex < 0)
							selectedIndex = 0;
					
						if (baseIndexEdit != null)
							baseIndexEdit.setText(String.format("%d", selectedIndex));
					}
					else
					{
						selectedIndex = touchIndex + baseIndex;
						if(selectedIndex < 0)
							selectedIndex = 0;
					
						if (baseIndexEdit != null)
							baseIndexEdit.setText(String.format("%d", selectedIndex));
					}

					invalidate();
				}
			}
			break;
			case MotionEvent.ACTION_UP:
			{
				// Fires only on finger up, after the edits already hold the final start and range.
				if (changeListener != null)
				{
					changeListener.onChange();
				}
			}
			break;
        }
		// Returning true for every event keeps MOVE and UP events coming to this view after DOWN.
		return true;
	}

	public interface OnChangeListener
	{
		public void onChange();
	}

	public void setOnChangeListener(OnChangeListener listener)
	{
		this.changeListener = listener;
	}

	/**
	 * Only the first edit is kept; later calls are ignored while one is set.
	 */
	public void setBaseIndexEdit(DRNumericEditText baseIndexEdit)
	{
		if (this.baseIndexEdit == null)
			this.baseIndexEdit = baseIndexEdit;
	}
	
	public void setRangeEdit(DRNumericEditText rangeEdit)
	{
		if (this.rangeEdit == null)
			this.rangeEdit = rangeEdit;
	}
	
	/**
	 * Moves the selection start to the base, which places it on the rightmost slot (nTemp 0).
	 */
	public void setBaseIndex(int nBaseIndex)
	{
		selectedIndex = nBaseIndex;
		baseIndex = nBaseIndex;
		invalidate();
	}
	
	/**
	 * Touch drags cap range at maxRange; this setter applies the value as given.
	 */
	public void setRange(int nRange)
	{
		range = nRange;
		invalidate();
	}
}
