/*
 * Builds ColorStateList objects for checkable views from a checked and an unchecked color. Both
 * builders pair their colors with the shared states table, so pressed, checked and unchecked text
 * colors follow one row order.
 */
package com.cyvera.corelib.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

/*
 * 칼라를 만들기 위한 Factory
 * Class
 */
public class ColorStateFactory {
	/**
	 * Rows are matched in order and the first match wins, so the pressed rows must stay ahead of
	 * the plain rows; the color arrays below index into this same order.
	 */
	public static int[][] states = new int[][] {
		    new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, // item 이 체크 되었을때 (pressed)
		    new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, // item 이 체크 안 된 state (pressed)
		    new int[] { android.R.attr.state_checked }, // item 이 체크 되었을때
		    new int[] { -android.R.attr.state_checked } // item 이 체크 안 된 state
		};

		public final int NONE = -1;
		public ColorStateFactory() {
		}

		/**
		 * The first three slots get checked, so a pressed item shows the checked color even while
		 * unchecked.
		 */
		public ColorStateList getColor(int checked, int unchecked) {
		    int[] colors = new int[] {
		            checked, checked, checked, 
		            unchecked 
		    };
		    ColorStateList colorList = new ColorStateList(states, colors);
		    return colorList;
		}

		/**
		 * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		 */
		public ColorStateList getColorWithString(String colorChecked, String colorUnchecked) {
		    int checked, unchecked;
		    checked = unchecked = Color.parseColor(colorChecked);
		    unchecked = Color.parseColor(colorUnchecked);
		    int[] colors = new int[] {
		            checked, checked, checked, 
		            unchecked 
		    };
		    ColorStateList colorList = new ColorStateList(states, colors);
		    return colorList;
		}

		public void setColorWithView(TextView text, int checked, int unchecked) {
		    ColorStateList col = getColor(checked, unchecked);
		    text.setTextColor(col);
		}
}
