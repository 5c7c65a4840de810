package com.quarira.transkey;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Frees the keypad's views when it closes; its decode/decodeString are the hidden-string
 * decoders of KeypadView and the crypto specs: they return what they are given.
 */
public class RecycleUtils {

	public static String decode(String text) {
		return text;
	}

	public static String decodeString(String text) {
		return text;
	}

	/** Drops the drawables and listeners of view and of every view below it. */
	public static void recursiveRecycle(View view) {
		if (view == null) {
			return;
		}
		view.setBackground(null);
		if (view instanceof ImageView) {
			Drawable d = ((ImageView) view).getDrawable();
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
				((BitmapDrawable) d).getBitmap().recycle();
			}
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			if (!(view instanceof android.widget.AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
