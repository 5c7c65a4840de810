package com.quarira.transkey;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen facts the keypad sizes its keys by. deviceType and platform name special devices the
 * keypad lays out differently; with no table of such devices every device is 0, the plain case.
 */
public class DeviceFeatureChecker {

	public int deviceType;
	public int platform;
	public boolean portrait;
	/** Screen height in pixels, set by detect. */
	public int height;
	private Context context;
	private DisplayMetrics metrics;

	public void init(Context context) {
		this.context = context;
	}

	public void detect() {
		metrics = context.getResources().getDisplayMetrics();
		height = metrics.heightPixels;
		portrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public int getScreenHeight() {
		return height;
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenDpi() {
		return metrics.densityDpi;
	}

	public float getDensity() {
		return metrics.density;
	}

	/** Density bucket: 1 ldpi, 2 mdpi, 3 hdpi, 4 xhdpi, 5 xxhdpi, 6 xxxhdpi, 7 above. */
	public int getDensityIndex() {
		int[] buckets = { DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_HIGH,
		        DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XXXHIGH };
		for (int i = 0; i < buckets.length; i++) {
			if (metrics.densityDpi <= buckets[i]) {
				return i + 1;
			}
		}
		return buckets.length + 1;
	}

	public boolean isLandscape() {
		return !portrait;
	}

	public boolean isTablet() {
		return (context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
