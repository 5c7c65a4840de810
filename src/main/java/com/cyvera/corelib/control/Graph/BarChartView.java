/*
 * Draws a bar chart with a labelled value axis near the right edge of the view, built from a list
 * of items that each carry a Count and a Color. setData is called once per added item and updates
 * a running minimum and maximum from the list entry at its call count, so the list must already
 * hold that many entries. setClear resets that count and hides the chart until the next setData.
 * onDraw derives a rounded axis top from the largest absolute value, picks a tick count from the
 * view height, and draws bars up from the bottom or, when any value is negative, from a centre
 * baseline.
 */
package com.cyvera.corelib.control.Graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.cyvera.corelib.control.MaskInfo;

import java.util.List;

public class BarChartView extends View {

	int first = 0;
	/**
	 * Number of setData calls since the last setClear; setData reads the entry at index nI-1.
	 */
	int nI = 0;

	/** Set Bar Or Line  */
	public static boolean BAR = true;
	public static boolean LINE = false;
	public boolean m_bPoint = true;
	public boolean m_bClear = false;

	PieDetailsItem Item;
	/**
	 * Temp1 is the running maximum, Temp3 the running minimum and Temp5 the running maximum of
	 * absolute values; Temp2, Temp4 and Temp6 hold the newest entry's value for each comparison.
	 */
	float Temp1;
	float Temp2;
	float Temp3;
	float Temp4;
	float Temp5;
	float Temp6;
	float mMaxConnection;
	public int  m_nSize = 0;
	public float colwidth;

	private List<PieDetailsItem> mDataArray;
	private List<PieDetailsItem> mDataTemp;

	private Paint paint = new Paint();

	MaskInfo m_oMaskInfo;

	public BarChartView(Context context) {
		super(context);
	}
	/*
	 * 차트 데이터 설정 및 최대/최소값 갱신
	 */
	public void setData(List<PieDetailsItem> mDataArray, float ConnectionMax) {
		m_bClear = false;

		// The first call seeds all three from entry 0, the second compares entries 0 and 1, and
		// later calls compare only the newest entry against the kept value.
		nI+=1;
		this.mDataArray = mDataArray;
		mDataTemp = mDataArray;
		if(nI>1)
		{
			if(nI==2){
				PieDetailsItem data1 = mDataArray.get(nI-2);
				PieDetailsItem data2 = mDataTemp.get(nI-1);
				Temp1 = data1.Count;
				Temp2 = data2.Count;
				if(Temp1 < Temp2)
					Temp1=Temp2;
			}
			else{
				Temp2 = mDataArray.get(nI-1).Count;
				if(Temp1 < Temp2)
					Temp1=Temp2;
			}
		}
		else
			Temp1 = mDataArray.get(0).Count;

		if(nI>1)
		{
			if(nI==2){
				PieDetailsItem data1 = mDataTemp.get(nI-2);
				PieDetailsItem data2 = mDataTemp.get(nI-1);
				Temp3 = data1.Count;
				Temp4 = data2.Count;
				if(Temp3 > Temp4)
					Temp3=Temp4;
			}
			else{
				Temp4 = mDataTemp.get(nI-1).Count;
				if(Temp3 > Temp4)
					Temp3=Temp4;
			}
		}
		else
			Temp3 = mDataTemp.get(0).Count;

		if(nI>1)
		{
			if(nI==2){				
				PieDetailsItem data1 = mDataTemp.get(nI-2);
				PieDetailsItem data2 = mDataTemp.get(nI-1);	
				Temp5 = Math.abs(data1.Count);
				Temp6 = Math.abs(data2.Count);
				if(Temp5 < Temp6)
					Temp5=Temp6;
			}
			else{
				Temp6 = Math.abs(mDataTemp.get(nI-1).Count);				
				if(Temp5 < Temp6)
					Temp5=Temp6;
			}
		}
		else
			Temp5 = mDataTemp.get(0).Count;	 

		mMaxConnection = ConnectionMax;


	}
	public void setClear(boolean bClear) {

		nI=0;
		m_bClear = bClear;
	}
	/*
	 * 실제 차트 그리는 부분
	 */	
	@Override
	protected void onDraw(Canvas canvas) {

		if(mDataArray == null)
			return;
		if(m_bClear)
			return;

		super.onDraw(canvas);
		Log.e("onDraw","---------onDraw 시작---");

		float fHeight = getHeight();
		float fWidth = getWidth()-1;

		float nMin = Temp3;   // 최소값
		float nAbsMax = Math.abs(Temp5); // 절대값 기준 최대값
		float nH = fHeight - 40;  // 차트의 Height값
		float nW = fWidth - 40; // 차트의 Width값

		Log.e("Temp5",""+Temp5);

		paint.setTextAlign(Paint.Align.LEFT);
		/*
		 * start 차트 y축 그리기 부분
		 */
		String sIndexTmp = (Integer.toString((int) nAbsMax));
		Log.e("sIndexTmp",""+nAbsMax);

		int nIndexRange = sIndexTmp.length();	
		Log.e("sIndexTmp.length()",""+nIndexRange);

		// The axis top starts at the next power of ten above the maximum and is halved while it
		// exceeds twice the maximum: for 37, "37" has 2 digits, so 100 becomes 50, and 50 is kept.
		int nIndexValue = (int) Math.pow(10, nIndexRange);
		Log.e("(float) Math.pow(10, nIndexRange)",""+nIndexValue);		
		float fIndexArea = nH - 20;
		// The cast applies before the division, so a 280-pixel area gives 280/32 = 8, about one
		// tick per 32 pixels.
		int nIndexHeight = (int) fIndexArea/32;

		while(nIndexValue-nAbsMax > nAbsMax)
			nIndexValue = nIndexValue/2;	
		if(nIndexValue-nAbsMax < 0)
			nIndexValue++;
		int nIndexCount =0;
		if(nIndexHeight>nIndexValue)
			nIndexCount = nIndexValue;
		else
			nIndexCount = nIndexHeight;

		Log.e("nIndexRange",""+nIndexValue);	
		Log.e("nIndexHeight",""+fIndexArea);	
		Log.e("nIndexCount",""+nIndexCount);
		if(nIndexCount==0)
			nIndexCount =1;	

		// The tick count grows until it divides the axis top, then gains one for the zero label:
		// with a top of 50 and 8 ticks, 8 and 9 fail, 10 divides, and 11 labels run 50, 45, ... 0
		// in steps of 5.
		if(nMin >= 0)
		{
			while(nIndexValue%nIndexCount != 0 &&nIndexValue>=nIndexCount){
				nIndexCount++;
			}
			nIndexCount++;
		}
		else
		{ 
			// With negative values the axis spans from +nIndexValue down to -nIndexValue, so the
			// count must divide twice the top; turning an even count into 2n-1 inserts a midpoint
			// between each pair of labels.
			while((nIndexValue*2)%nIndexCount != 0 && nIndexValue>=nIndexCount)
				nIndexCount++;
			nIndexCount++;
			if(nIndexCount<nIndexHeight && nIndexCount%2 == 0 || nIndexValue == 2){
				nIndexCount = (nIndexCount*2)-1;
			}
		}

		Log.e("nIndexRange",""+nIndexValue);
		Log.e("nIndexCount",""+nIndexCount);

		m_oMaskInfo = new MaskInfo();
		m_oMaskInfo.setMaskInfo("0,0,,,0,,0,1,1");
		String[] horlabels = new String[nIndexCount];

		horlabels[0] = m_oMaskInfo.getMaskData(Integer.toString(nIndexValue));

		if(nMin >= 0)
		{ 
			int nLabelValue = nIndexValue;
			for (int nIndexCounter = 1; nIndexCounter < nIndexCount; nIndexCounter++) {		
				nLabelValue = nLabelValue-(nIndexValue/(nIndexCount-1));
				// When every value is zero, the labels become just "10" and "0".
				if(nMin == 0.0 && nAbsMax == 0.0)
				{
					String[] horlabelsTemp = {"10","0"};
					horlabels =horlabelsTemp;
				}	
				else
					horlabels[nIndexCounter] = m_oMaskInfo.getMaskData(Integer.toString(nLabelValue));
				Log.e("nIndexValue",""+nLabelValue);	 
			}

		}
		else if(nMin < 0)
		{	
			int nLabelValue = nIndexValue;
			for (int nIndexCounter = 1; nIndexCounter < nIndexCount; nIndexCounter++) {		
					nLabelValue = nLabelValue-((nIndexValue*2)/(nIndexCount-1));
					horlabels[nIndexCounter] = m_oMaskInfo.getMaskData(Integer.toString(nLabelValue));
					Log.e("nIndexValue",""+nLabelValue);
				}
		}	

		paint.setColor(Color.GRAY);

		// The vertical axis line sits 40 pixels left of the chart width and spans the height minus
		// a 20-pixel margin at each end.
		canvas.drawLine(nW-40,fHeight-20,nW-40, 20,paint);

		int height = horlabels.length-1;
		//세로축선
		for (int i = 0; i < horlabels.length;i++) {
			paint.setColor(Color.GRAY);
			// Labels are spread evenly over nH, starting 20 pixels from the top.
			float yoffset = nH/height*i+20;
			Log.e("horlabelsTmp[i]",""+horlabels[i]);
			// Only the "0" label gets a grid line across the full chart width; every other label
			// gets a 10-pixel tick.
			if(horlabels[i].equals("0"))
				canvas.drawLine(5,yoffset, (nW-40 +5),yoffset, paint);
			else
				canvas.drawLine((nW-40-5),yoffset, (nW-40 +5),yoffset, paint);
			paint.setColor(Color.GRAY);
			canvas.drawText(horlabels[i],(nW-40+10),yoffset+5, paint);
		}
		/*
		 * end 차트 y축 그리기 부분 
		 */		


		/*
		 * start 바차트 그리기 부분
		 */		

		if(!m_bPoint)
		{
			// When m_bPoint is false the column count comes from setFalsePoint rather than from
			// the list size, and each bar fills the middle half of its column.
			colwidth = (nW-40)/m_nSize;

			if(nMin >= 0)
			{

				//양수 봉
				for(int i=0; i<m_nSize ; i++){
					Item = mDataArray.get(i);
					// Bar height is Count over the axis top times nH: Count 25 with a top of 50
					// and nH 300 gives 150 pixels, so the bar's top is at 20+300-150 = 170.
					float tmp = (Item.Count-0) /(float)(nIndexValue-0)*nH;
					paint.setColor(Item.Color);
					if(Item.Count > 0)
						canvas.drawRect(i*colwidth + colwidth/4, 20-tmp+nH,i*colwidth +(colwidth-colwidth/4),fHeight-19 , paint);
					else if(Item.Count == 0){
						canvas.drawRect(i*colwidth + colwidth/4, 20+nH,i*colwidth +(colwidth-colwidth/4),fHeight-19, paint);
					}
				}

			}
			else{
				//양음수 봉
				for(int i=0; i<m_nSize ; i++){
					Item = mDataArray.get(i);
					paint.setColor(Item.Color);
					// The baseline is at half the view height; positive bars rise above it and
					// negative bars drop below it, each scaled to nH/2 for the full axis top.
					if(Item.Count > 0)
						canvas.drawRect(i*colwidth + colwidth/4, (20 -((Item.Count-0) /(float)(nIndexValue-0)*(nH/2))+(nH/2)),i*colwidth +(colwidth-colwidth/4),(fHeight+1)/2, paint);

					else if(Item.Count == 0)
						canvas.drawRect(i*colwidth + colwidth/4, (20 -((Item.Count-0) /(float)(nIndexValue-0)*(nH))+(nH/2)),i*colwidth +(colwidth-colwidth/4),(fHeight+1)/2, paint);
					else if(Item.Count < 0)
						canvas.drawRect(i*colwidth + colwidth/4, (fHeight+1)/2, i*colwidth +(colwidth-colwidth/4),20 -((Item.Count-0) /(float)(nIndexValue-0)*(nH/2))+(nH/2), paint);

				}


			}         

		}
		else
		{			
			// When m_bPoint is true there is one column for each list entry.
			this.colwidth = (nW-40)/mDataArray.size();

			if(nMin >= 0) // 모든 값이 0 이상
			{
				for(int i=0; i<mDataArray.size() ; i++){
					Item = mDataArray.get(i);
					float tmp = (Item.Count-0) /(float)(nIndexValue-0)*nH;
					paint.setColor(Item.Color);
					if(Item.Count > 0)
						canvas.drawRect(i*colwidth + 0+colwidth/4, 20-tmp+nH,i*colwidth + 0+(colwidth-colwidth/4),fHeight-19 , paint);

					else if(Item.Count == 0)
						canvas.drawRect(i*colwidth + 0+colwidth/4, 20+nH,i*colwidth +0+(colwidth-colwidth/4),fHeight-19, paint);


				}

			}
			else // 음수 값 포함
			{
				for(int i=0; i<mDataArray.size() ; i++){
					Item = mDataArray.get(i);
					paint.setColor(Item.Color);
					if(Item.Count > 0)
						canvas.drawRect(i*colwidth + 0 + colwidth/4, (20 -((Item.Count-0) /(float)(nIndexValue-0)*(nH/2))+(nH/2)),i*colwidth + 0 +(colwidth-colwidth/4),(fHeight+1)/2, paint);
					else if(Item.Count == 0)
						canvas.drawRect(i*colwidth + 0 + colwidth/4, (20 -((Item.Count-0) /(float)(nIndexValue-0)*(nH))+(nH/2)),i*colwidth + 0 +(colwidth-colwidth/4),(fHeight+1)/2, paint);
					else if(Item.Count < 0)
						canvas.drawRect(i*colwidth + 0 + colwidth/4, (fHeight+1)/2, i*colwidth + 0 +(colwidth-colwidth/4),20 -((Item.Count-0) /(float)(nIndexValue-0)*(nH/2))+(nH/2), paint);

				}



			}


		}	

		Log.e("onDraw","---------onDraw 끝---");
	}

	/**
	 * nSize is used as the number of columns and bars only while bPoint is false.
	 */
	public void setFalsePoint(boolean bPoint, int nSize) {
		m_bPoint = bPoint;
		m_nSize = nSize;
	}

	public void setnPoint(boolean bPoint) {
		m_bPoint = bPoint;
	}
}
