/*
 * Static helpers for parsing numbers from strings and from byte and char buffers, filling and
 * resizing byte arrays, releasing Android drawables and view trees, rounding, and trimming. The
 * string parsers share isDigit as a pre-check and return 0 when anything fails. The buffer parsers
 * do their own digit arithmetic and check nothing. No state is kept between calls.
 */
package kr.co.velrorel.conds.tbxml;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public class TbxmlUtils {
	public static int getInt(String s) {
		int result = 0;
		// s must not be null. An empty string, a string holding any character other than 0-9, '.'
		// or '-', or one that still does not parse, such as "12.5" or a lone '-', returns 0.
		if(!s.equals("") && isDigit(s)) {
			try {
				result = Integer.parseInt(s);
			} catch(NumberFormatException e) {
			}
		}
		return result;
	}

	/**
	 * Follows the same rules as getInt(String): null throws, and any input that isDigit or
	 * Float.parseFloat rejects (such as "1.2.3") yields 0.0f.
	 */
	public static float getFloat(String s) {
		float result = 0.0f;
		if(!s.equals("") && isDigit(s)) {
			try {
				result = Float.parseFloat(s);
			} catch(NumberFormatException e) {
			}
		}
		return result;
	}

	public static double getDouble(String s) {
		double result = 0.0;
		if(!s.equals("") && isDigit(s)) {
			try {
				result = Double.parseDouble(s);
			} catch(NumberFormatException e) {
			}
		}
		return result;
	}

	/**
	 * Builds the value digit by digit. Each non-space byte multiplies the running total by ten and
	 * adds the byte minus '0'. pos counts the digits after the '.', and these are divided out at
	 * the end. For "12.5" with len 4 the total is 125 with pos 1, so the result is 125/10 = 12.5.
	 * A negative len scans up to the first zero byte instead.
	 */
	public static double getDouble(byte[] bytes, int offset,  int len) {
		int priority = 1;

		double numeric = 0.0;
		// A leading '-' is consumed here and kept only as the sign, which is applied after
		// scaling.
		if(bytes[offset] == '-') {
			priority = -1;
			offset++;
		}

		double weight;
		int pos = 0;
		if(len < 0) {
			boolean flag = false;
			for(int i = offset; bytes[i] != 0; i++) {
				if(bytes[i] != ' ') {
					if(flag) {
						pos++;
					}
					if(bytes[i] == '.') {
						flag = true;
						continue;
					}
					if(i != offset) {
						numeric *= 10.0;
					}

					weight = bytes[i] - '0';
					numeric += weight;
				}
			}
		} else {
			boolean flag = false;
			for(int i = offset; i < offset+len; i++) {
				if(bytes[i] != ' ') {
					if(flag) {
						pos++;
					}
					if(bytes[i] == '.') {
						flag = true;
						continue;
					}
					if(i != offset) {
						numeric *= 10.0;
					}

					weight = bytes[i] - '0';
					numeric += weight;
				}
			}
		}

		// temp ends as 10^pos. Because it is a long, it holds that value for up to 18 fraction
		// digits.
		if(pos > 0) {
			long temp = 1;
			while(--pos >= 0) {
				temp *= 10;
			}
			numeric = numeric / temp;
		}
		if(priority < 0) {
			numeric *= -1;
		}
		return numeric;
	}

	public static int getInt(char c) {
		// Nothing is checked: a non-digit char gives its distance from '0', which may be negative.
		return c-'0';
	}

	/**
	 * Uses the same scheme as getDouble(byte[]) but without spaces or a decimal point. For "42"
	 * with len 2 it computes 4*10+2 = 42. Every char is treated as a digit, and the int wraps
	 * silently once it passes its range.
	 */
	public static int getInteger(char[] sbuf, int offset, int len) {
		int priority = 1;

		int tmp = 0;
		if(sbuf[offset] == '-') {
			priority = -1;
			offset++;
		}
		if(len < 0) {
			for(int i = offset; sbuf[i] != 0; i++) {
				if(i != offset) {
					tmp *= 10;
				}
				tmp += getInt(sbuf[i]);
			}
		} else {
			for(int i = offset; i < offset+len; i++) {
				if(i != offset) {
					tmp *= 10;
				}
				tmp += getInt(sbuf[i]);
			}
		}
		if(priority < 0) {
			tmp *= -1;
		}
		return tmp;
	}

	public static int getInt(byte[] tmp) {
		return getInt(new String(tmp));
	}

	/**
	 * Returns true only when s is non-empty and every char is 0-9, '.' or '-'. Where '.' and '-'
	 * appear, and how many there are, is not checked, so "-.-" passes and the caller's parse step
	 * has to reject it.
	 */
	public static boolean isDigit(String s) {
		boolean result = false;
		for(int i = 0; i < s.length(); i++) {
			if(('0' > s.charAt(i) || s.charAt(i) > '9') && '.' != s.charAt(i)  && '-' != s.charAt(i)) {
				return false;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Sets array[0..len) to the low eight bits of data and returns the same array. A len beyond
	 * the array length throws.
	 */
	public static byte[] memset(byte[] array, int data, int len) {
		for(int i = 0; i < len; i++) {
			array[i] = (byte) data;
		}
		return array;
	}

	/**
	 * Same as above, but fills array[offset..offset+len).
	 */
	public static byte[] memset(byte[] array, int data, int offset, int len) {
		for(int i = 0; i < len; i++) {
			array[i+offset] = (byte)data;
		}
		return array;
	}

	/**
	 * Always returns a new array of exactly size bytes. The first min(buffer.length, size) bytes
	 * are copied and the rest stay zero, so a null buffer gives an all-zero array.
	 */
	public static byte[] reSizeBytes(byte[] buffer, int size) {
		byte[] result = new byte[size];
		if(buffer == null) {
			return result;
		}
		for(int i = 0; i < buffer.length && i < size; i++) {
			result[i] = buffer[i];
		}
		return result;
	}


	/**
	 * Image Recycling
	 */
	public static void recycleBitmap(ImageView iv) {
		// Once recycled, the bitmap can no longer be drawn, so the caller must make sure the view
		// does not display it again. Clearing the callback drops the drawable's link back to its
		// view.
		Drawable d = iv.getDrawable();
		if(d != null) {
			if(d instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if(bitmap != null) {
					bitmap.recycle();
				}
			}
			d.setCallback(null);
		}
	}
	public static void recycleDrawable(Drawable d) {
		if(d != null) {
			if(d instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if(bitmap != null) {
					bitmap.recycle();
				}
			}
			d.setCallback(null);
		}
	}
	/**
	 * Walks the view tree depth-first, clearing callbacks and removing background and image
	 * drawables so they stop referring back to views. Bitmaps are not recycled here, and a null
	 * view is ignored.
	 */
	public static void unbindDrawables(View view) {
		if(view != null) {
			Drawable background = view.getBackground();
			if(background != null) {
				background.setCallback(null);
				view.setBackgroundDrawable(null);
			}
			if(view instanceof ImageView) {
				ImageView imageview = (ImageView)view;
				Drawable d = imageview.getDrawable();
				if(d != null) {
					d.setCallback(null);
					imageview.setImageDrawable(null);
				}
			}
			// Children are unbound before their parent removes them, so each subtree can still be
			// reached while it is being cleared.
			if(view instanceof ViewGroup) {
				for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				// AdapterView does not support removeAllViews()
				if(!(view instanceof AdapterView)) {
					((ViewGroup) view).removeAllViews();
				}
			}
		}
	}


	/**
	 * Rounds half up by scaling: round(1.25, 1) computes floor(12.5 + 0.5) / 10 = 1.3 and formats
	 * it with "%.1f". Negative halves go toward positive infinity, so -1.25 gives -1.2.
	 * String.format uses the default locale, so the decimal separator may not be '.'.
	 */
	public static String round(double d, int n) {
		String formatNumberString = "%."+n+"f";
		double value = Math.floor (d * Math.pow ( 10, n ) + 0.5d )/ Math.pow ( 10, n );
		return String.format(formatNumberString, value);
	}


	public static String trimUni(String str) {
		int len = str.length();
		int start = 0;
		int end = len;
		char[] val = str.toCharArray();

		// 0x3000 is the ideographic space, which String.trim leaves in place. Tabs and other
		// control characters are not stripped here.
		while ((start < len) && (val[start] == 0x3000 || val[start] == ' ')) {
			start++;
		}
		while ((start < end) && (val[end - 1] == 0x3000 || val[end - 1] == ' ')) {
			end--;
		}
		// The same instance comes back when nothing was stripped, and a string made only of spaces
		// yields an empty string.
		return ((start > 0) || (end < len)) ? str.substring(start, end) : str;
	}


}
