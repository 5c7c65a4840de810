/*
 * Feeds a list of StockInfo entries to a list view and paints each row by hand, with the name on
 * top and the code below. setData swaps in a new list and says how many leading entries are
 * history rows, which get their own background color. getView sets each row's view id to its
 * position. The click handler uses that id as the shared selected index, which onDraw checks to
 * highlight the row, and to fetch the item it passes to OnItemSelectListener. All rows share one
 * StyledTextPaint, so onDraw resets its size, style and color before each use.
 */
package com.cyvera.mainlib.Interest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.CoreUtils;

import app.stock.model.StockInfo;

import java.util.ArrayList;

public class CNewCodeSearchAdapter extends BaseAdapter
{
	/**
	 * Starts as a copy of the constructor's list, but setData stores the caller's list itself, so
	 * later outside changes show through.
	 */
	private ArrayList<StockInfo> m_arrItemList 		= null;
	/**
	 * Rows at positions below this count get background color 39; the rest get 42. Example: with
	 * 3, positions 0 to 2 use 39.
	 */
	private int m_nHistoryCount 					= 0;
	/**
	 * Shared by all rows and starting at 0, so the first row is drawn as selected until a click
	 * changes it.
	 */
	private int m_nSelectIndex 						= 0;
	private int m_nFontSize 						= 0;
	private Context m_context 						= null;
	private OnItemSelectListener mListener			= null;
	private StyledTextPaint m_oPaint; 		 		//공용으로 사용하는 Paint객체를 만든다.

	//...................................................................................
	//..생성자로 그리기에 사용할 자원과 컵트롤을 등록함
	//...................................................................................
	public CNewCodeSearchAdapter(Context p_Context, ArrayList<StockInfo> p_arrItemlist, OnItemSelectListener oListener) 
	{
		m_arrItemList 		= new ArrayList<StockInfo>(p_arrItemlist);
		m_context 			= p_Context;
		mListener			= oListener; 
  		m_oPaint 			= new StyledTextPaint(m_context);		
	}
	public void ClearAdapter()
	{
		// Only asks the list to redraw; the item list is left unchanged.
		this.notifyDataSetChanged();
	}
	//...................................................................................
	//..아이템의 개수는 관련 리스트 행수와 일치함
	//...................................................................................
	public int getCount() 
	{
		return m_arrItemList.size();
	}


	//...................................................................................
	//..p_Position에 해당하는 아이템 정보 GET
	//...................................................................................
	public Object getItem(int p_Position) 
	{
		return m_arrItemList.get(p_Position);
	}


	//...................................................................................
	//..아이템 ID는 항상 0
	//...................................................................................
	public long getItemId(int p_Position) 
	{
		return 0;
	}


	public View getView(int p_nIndex, View p_oConvertView, ViewGroup pParent)
	{
		// A position at or past the list size gets null instead of an exception.
		if(this.getCount() <= p_nIndex)
			return null;
		
		AdapterView oListRow		= null;
		StockInfo oStockImfo   		= null;

		oListRow 		= (AdapterView)p_oConvertView;

		//컨트롤이 없다면 생성한다.
		if(oListRow == null)
		{
			oListRow = new AdapterView(pParent.getContext());
			oListRow.setLayoutParams(new AbsListView.LayoutParams(CoreUtils.calcResize(214, CoreUtils.HORIZONTAL, 0), CoreUtils.calcResize(70, CoreUtils.VERTICAL, 0)));
		}

		// The view id carries the position: the click handler reads it to select and fetch the
		// item, and onDraw compares it with m_nSelectIndex.
		oListRow.setId(p_nIndex);

		oStockImfo = m_arrItemList.get(p_nIndex); 

		if(p_nIndex < m_nHistoryCount)
			oListRow.SetBgColor(ResourceManager.getColor(39));
		else
			oListRow.SetBgColor(ResourceManager.getColor(42));

		oListRow.NameView.setText(oStockImfo.getName());

		oListRow.CodeView.setText(oStockImfo.getCode());

		return oListRow;

	}
	public void setData(ArrayList<StockInfo> p_oStockMgr, int nHistoryCount){
		m_nHistoryCount = nHistoryCount;
		m_arrItemList = p_oStockMgr;
		this.notifyDataSetInvalidated();
	}
	/**
	 * A row that keeps the name and code in TextViews it never adds as children, and paints both
	 * itself in onDraw.
	 */
	public class AdapterView extends FrameLayout
	{
		private TextView NameView;
		private TextView CodeView;
		private int m_nBackColor = ResourceManager.getColor(42);
		
    	View.OnClickListener OnClick = new View.OnClickListener() {
    		public void onClick(View v) {
    			// Records the clicked row as selected and passes its item with index 0 and
    			// selected true. It then redraws every row so the old highlight goes away.
    			m_nSelectIndex = v.getId();
    			if(mListener != null)
    				mListener.OnItemSelectListener(getItem(v.getId()), 0, true);
    			notifyDataSetChanged();
    		}
    	};
		
		public AdapterView(Context p_Context)
		{
			super(p_Context);
			initLayout(p_Context);
		}
		/**
		 * Shrinks the shared paint until the trimmed name is no wider than width, or until the
		 * paint reaches the size getFontSize(-3) returns. Each round steps down by 1 when the
		 * overflow is 20 pixels or less, else by 1.5. For example, 230 pixels in 200 overflows by
		 * 30 and drops 1.5. Returns true if the name fits, false if it stopped at the minimum.
		 */
		private boolean reduceTextSize(int width){
			boolean flag = true;
			float fontSize = NameView.getTextSize();
			float step = 0;
			float fMinFontSize = ResourceManager.getFontSize(-3);
			do{
				int nCalcTextWidth = 0;
				nCalcTextWidth = (int) m_oPaint.measureText(NameView.getText().toString().trim());	
				if(nCalcTextWidth > width)
				{
					flag = false;
					
					// 최소 글자 크기에 도달하면 더 줄이지 않는다.
					if(!(m_oPaint.getTextSize() > fMinFontSize))
						break;
					
					if(nCalcTextWidth - width <= 20)	step = 1.0f;
					else								step = 1.5f;
					fontSize -= step;
					m_oPaint.setTextSize(fontSize);
				}
				else
					flag = true;				
			}while(!flag);
			
			return flag;
		}
		/**
		 * Only stored for onDraw; it is not applied as the view background.
		 */
		public void SetBgColor(int p_nColor)
		{
			m_nBackColor = p_nColor;
		}


		public void initLayout(Context context)
		{
			this.setClickable(true);
			this.setOnClickListener(OnClick);
			this.setBackgroundColor(ResourceManager.getColor(39));
			// 타이틀
			NameView = new TextView(context);

			// 코드
			CodeView = new TextView(context);

			this.invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			canvas.save();
			
			//......................................................................
			//..background 
			//......................................................................
			// 현재 선택
			m_oPaint.setAlpha(0);
			// The selected row is filled with color 39 whatever its own color; others use the
			// color from SetBgColor.
			if (m_nSelectIndex == this.getId()){
				m_oPaint.setColor(ResourceManager.getColor(39));
			}
			else {
				m_oPaint.setColor(this.m_nBackColor);
			}
			m_oPaint.setStrokeWidth(0);
			m_oPaint.setAntiAlias(true);
			m_oPaint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(new RectF(0, 0, this.getWidth(), this.getHeight()), 0, 0, m_oPaint);	
			
			m_oPaint.setStyle(Paint.Style.STROKE);
			m_oPaint.setStrokeWidth(4);
			
			// 하단선.
			final Path mPath = new Path();
			m_oPaint.setColor(ResourceManager.getColor(17));
			mPath.moveTo(CoreUtils.calcResize(15,CoreUtils.HORIZONTAL,0), this.getHeight());
			mPath.lineTo(this.getWidth()-CoreUtils.calcResize(15, CoreUtils.HORIZONTAL, 0), this.getHeight());

			mPath.close();
			canvas.drawPath(mPath, m_oPaint);

			//텍스트 그리기
			m_oPaint.setTextSize(ResourceManager.getFontSize(0));
			m_oPaint.setTextAlign(Paint.Align.LEFT);
			m_oPaint.setStyle(Paint.Style.FILL);
			m_oPaint.setAntiAlias(true);	
			m_oPaint.setColor(ResourceManager.getColor(4));
			
			
			//종목명이 폭 안에 들어가는지 확인
			boolean  bHasStock = reduceTextSize(this.getWidth()-CoreUtils.calcResize(15, CoreUtils.HORIZONTAL, 0)*4);
			
			// A name too wide even at the minimum size goes through drawTextSimple into a box at
			// scaled (15, 8), 40 high and the row width less 30 wide. The code line then sits 25
			// scaled units below the middle instead of 22.
			if(!bHasStock){
				
				m_oPaint.setTextSize(ResourceManager.getFontSize(m_nFontSize - 3));
		
				m_oPaint.drawTextSimple(true, canvas, NameView.getText().toString(), CoreUtils.calcResize(15, CoreUtils.HORIZONTAL, 0), CoreUtils.calcResize(8, CoreUtils.VERTICAL, 0), this.getWidth()-CoreUtils.calcResize(30, CoreUtils.HORIZONTAL, 0), CoreUtils.calcResize(40, CoreUtils.VERTICAL, 0), Paint.Align.LEFT, 4, 0, 2);
				m_oPaint.setTextSize(ResourceManager.getFontSize(-3));
				m_oPaint.setColor(ResourceManager.getColor(13));
				canvas.drawText(CodeView.getText().toString(), CoreUtils.calcResize(15, CoreUtils.HORIZONTAL, 0), this.getHeight()/2 + CoreUtils.calcResize(25, CoreUtils.HORIZONTAL, 0), m_oPaint);
			}
			else{
				// The name sits on the vertical middle, and the code goes below it in the smaller
				// size and color 13.
				canvas.drawText(NameView.getText().toString(), CoreUtils.calcResize(15, CoreUtils.HORIZONTAL, 0), this.getHeight()/2, m_oPaint);				
				m_oPaint.setTextSize(ResourceManager.getFontSize(-3));
				m_oPaint.setColor(ResourceManager.getColor(13));
				canvas.drawText(CodeView.getText().toString(), CoreUtils.calcResize(15, CoreUtils.HORIZONTAL, 0), this.getHeight()/2 + CoreUtils.calcResize(22, CoreUtils.HORIZONTAL, 0), m_oPaint);				
			}
			
			

			canvas.restore();
		}
	}
	//클릭시 호출되는 클래스 인스턴스
	public interface OnItemSelectListener {
		/**
		 * The adapter always passes index 0 and selected true with the clicked item.
		 */
		public void OnItemSelectListener(Object oItem, int nIndex, boolean bSelected);
	}
}
