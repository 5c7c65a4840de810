/*
 * Detects the soft keyboard opening or closing by comparing the root view height with the visible
 * window frame on each layout pass. Only a change of state schedules a KeyboardVisibilityRunnable
 * 200 ms later, which reads the shared view and Rect again.
 */
package com.cyvera.mainlib;

import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final WMSmartBaseActivity activity;
	final View view;
	final Rect visibleFrame;
	private boolean keyboardShown;
	private final int thresholdDp;
	private final int thresholdPx;
	private int keyboardHeight;

	KeyboardLayoutListener(WMSmartBaseActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// On Lollipop and newer, 48 dp is added to the 100 dp base, so the gap must reach 148
			// dp.
			thresholdDp = 48+100;
		}
		else
		{
			thresholdDp = 100;
		}
		visibleFrame = new Rect();
		thresholdPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thresholdDp, view.getResources().getDisplayMetrics());
		keyboardHeight = 0;
	}

	@Override
	public void onGlobalLayout()
	{
		view.getWindowVisibleDisplayFrame(visibleFrame);
		// Example: a 1920 px root and a 1080 px visible frame give 840 px, above the 444 px
		// threshold at density 3.
		keyboardHeight = view.getRootView().getHeight()-(visibleFrame.bottom - visibleFrame.top);
		boolean isShown = keyboardHeight>=thresholdPx;

		if (isShown == keyboardShown)
		{
			return;
		}

		keyboardShown = isShown;

		(new Handler()).postDelayed(new KeyboardVisibilityRunnable(this, isShown), 200);
	}
}
