/*
 * A black view that blinks for as long as it is attached to a window.
 */
package com.quarira.transkey;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/** The blinking input cursor of the keypads' input fields. */
public class CursorView extends ImageView {

	public CursorView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AlphaAnimation blink = new AlphaAnimation(1f, 0f);
		blink.setDuration(500);
		// With REVERSE each repeat runs from 0 back to 1, so the cursor fades out and in again
		// instead of jumping back to opaque.
		blink.setRepeatMode(Animation.REVERSE);
		blink.setRepeatCount(Animation.INFINITE);
		startAnimation(blink);
	}

	@Override
	protected void onDetachedFromWindow() {
		clearAnimation();
		super.onDetachedFromWindow();
	}
}
