/*
 * A full-screen FrameLayout sized from shared static widths scaled from a 1080 by 1920 reference.
 * Helpers switch the layout direction, move the view off to the left and pick a dimmed or image
 * background; touch events go through the normal dispatch.
 */
package com.cyvera.mainlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;

public class BackgroundView extends FrameLayout implements View.OnClickListener
{
	/**
	 * Both values are shared by every instance, scale along the horizontal axis and are recomputed
	 * by resetLayout.
	 */
	public static int  VERLAYOUT_WIDTH = CoreUtils.calcResize(1080, CoreUtils.HORIZONTAL);
	public static int  HORLAYOUT_WIDTH = CoreUtils.calcResize(1920, CoreUtils.HORIZONTAL);
	
	public BackgroundView(Context context, MainView viewManager)
	{
		super(context);

		this.viewManager = viewManager;
		viewManager.getViewManager();
	}

	private boolean ltrLayout = false;
	private MainView viewManager = null;

	@Override
	public boolean dispatchTouchEvent (MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN: 
				{
					ev.getX();
					ev.getY();
				}
				break;
				
			case MotionEvent.ACTION_UP:
				{
					ev.getX();
					ev.getY();
				}
				break;
			default:
				break;
			
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Only a change of direction clears the children and stores the flag; asking for the current
	 * direction logs and returns with the children kept.
	 */
	public void initLayout(boolean ltr)
	{
		if (this.ltrLayout != ltr)
		{
			this.removeAllViews();
			this.ltrLayout = ltr;
		}
		else
		{
			Log.e("BackgroundView", "initView() : ctrlForm == null");
			return;
		}
	}

	public void initView()
	{
		// Registering a listener makes the view clickable, so touches that no child takes stop
		// here, and onClick does nothing with them.
		this.setOnClickListener(this);
	}

	public boolean isLtoR()
	{
		return ltrLayout;
	}

	@Override
	public void onClick(View v)
	{
	}

	public void resetLayout()
	{
		VERLAYOUT_WIDTH = CoreUtils.calcResize(1080, CoreUtils.HORIZONTAL);
		HORLAYOUT_WIDTH = CoreUtils.calcResize(1920, CoreUtils.HORIZONTAL);
		
		// The view must already hold FrameLayout.LayoutParams; a negative left margin equal to its
		// own width puts it wholly left of the parent's origin.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.getLayoutParams();
		lp.leftMargin = -VERLAYOUT_WIDTH;
		lp.width = VERLAYOUT_WIDTH;
		lp.height = HORLAYOUT_WIDTH;
		this.setLayoutParams(lp);
	}

	public void setBackGround(boolean useLayer) {
		// Alpha 0xB3 is 179 of 255, about 70 percent black; without the layer, a missing image
		// leaves the current background in place.
		if (useLayer) { setBackgroundColor(Color.argb(0xB3, 0, 0, 0)); }
		else          { Drawable bg = ResourceManager.getSingleImage("alpha"); if(bg != null) setBackgroundDrawable(bg); }
	}
}
