/*
 * A ListView for grid rows that gives an optional touch listener first claim on every touch event
 * and uses normal ListView dispatch when the listener is absent or returns false; destroy releases
 * each attached child row, which must be a GridLayoutRow.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cyvera.corelib.control.grid.GridLayoutRow;
import com.cyvera.corelib.util.ResourceManager;

public class CtlMoveListView extends ListView{
	int mLastAction;
	
	public OnGridTouchListener2 m_oOnGridTouchListener;
	
	boolean isDrag = false;
	
	boolean isDragging = false;
	
	int moveIndex = -1;		// 선택한 라인 인덱스
	
	public CtlMoveListView(Context context) {
		this(context, true);
	}
	
	public CtlMoveListView(Context context, boolean isScroll) {
		super(context);
		// A transparent selector means a tapped row gets no highlight.
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setCacheColorHint(ResourceManager.getColor(42));
	}
	
	/**
	 * 메모리 해제 함수
	 */
	public void destroy() {
		// Only attached children are visited, so rows outside the visible range are not released
		// here.
		int row = getChildCount();
		for (int i = 0; i < row; i++) {
			GridLayoutRow currentRow = (GridLayoutRow) getChildAt(i);
			if (currentRow != null) {
				currentRow.destroy();
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		boolean isConsumr = false;
		// A true result from the listener consumes the event, so the ListView never scrolls or
		// clicks for it.
		if (m_oOnGridTouchListener != null)	isConsumr = m_oOnGridTouchListener.onTouch(ev);
		if( isConsumr == true )	return true;

		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setDragMode(boolean mode){
		isDrag = mode;
	}
	
	public void setDragging(boolean dragging){
		isDragging = dragging;
	}

	public void setMoveIndex(int nMoveIndex){
		moveIndex = nMoveIndex;
	}
	
	// 그리드 드래그 관련 인터페이스 선언부
	public interface OnGridTouchListener2 {
		public boolean onTouch(MotionEvent ev);
	}
	
	 /**
     * 그리드 터치 리스너 설정
     *
     * @param l 터치 리스너
     */
    public void setOnGridTouchListener(OnGridTouchListener2 l) {
        m_oOnGridTouchListener = l;
    }
}
