package com.cyvera.mainlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The bottom menu's button strip. After each scroll or layout it tells its listener whether more
 * buttons lie to the left or to the right, so that the arrows show only where there are.
 */
public class BottomMenuScrollView extends HorizontalScrollView
{
	public interface OnScrollStateChangedListener
	{
		void onScrollStateChanged(boolean scrollLeft, boolean scrollRight);
	}

	private OnScrollStateChangedListener listener = null;

	public BottomMenuScrollView(Context context)
	{
		super(context);
	}

	public BottomMenuScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BottomMenuScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener)
	{
		this.listener = listener;
		notifyScrollState();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		notifyScrollState();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		notifyScrollState();
	}

	private void notifyScrollState()
	{
		if (listener == null)
			return;
		listener.onScrollStateChanged(canScrollHorizontally(-1), canScrollHorizontally(1));
	}
}
