/*
 * Static checks of the running Android SDK level, used to pick between camera API paths; each
 * answers from Build.VERSION.SDK_INT, except the API 21 check, which always reports false.
 */
package com.quariro.mobile.camera.module;

import android.os.Build;

public class ApiCompat {
	public static boolean isGingerbreadOrEarlier() {
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1;
	}

	/**
	 * Area focus is gated on API 14 (Ice Cream Sandwich) or newer.
	 */
	public static boolean isSupportAreaFocus() {
		return isSupportAPI14();
	}
	
	/**
	 * A TextureView-based preview needs API 11 (Honeycomb) or newer.
	 */
	public static boolean isSupportPreviewTexture() {
		return isSupportAPI11();
	}
	
	public static boolean isSupportAPI9() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isSupportAPI11() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isSupportAPI14() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isSupportAPI16() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	public static boolean isSupportAPI17() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}
	
	// API 21 camera support is disabled
	public static boolean isSupportAPI21() {
		return false;
	}
	
}
