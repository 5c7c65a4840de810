/*
 * Runs after the listener's delay: it measures the keyboard height again through the listener's
 * view and Rect, then passes the visibility and height to the activity's view manager.
 */
package com.cyvera.mainlib;

import com.cyvera.corelib.util.CameraProfile;

class KeyboardVisibilityRunnable implements Runnable
{
	final KeyboardLayoutListener listener;
	final boolean shown;

	KeyboardVisibilityRunnable(KeyboardLayoutListener listener, boolean shown)
	{
		this.listener = listener;
		this.shown = shown;
	}

	@Override
	public void run()
	{
		listener.view.getWindowVisibleDisplayFrame(listener.visibleFrame);
		int keyboardHeight = listener.view.getRootView().getHeight() - (listener.visibleFrame.bottom - listener.visibleFrame.top);
		// Subtracts the value from CameraProfile's navigation bar method, so the bar is not
		// counted as keyboard.
		keyboardHeight -= CameraProfile.getShowingNavigateionbarHeight(listener.activity);
		if(listener.activity.mainView != null)
			listener.activity.mainView.getViewManager().onKeyboardVisibilityChanged(shown, keyboardHeight);
	}
}
