package com.cyvera.mainlib.branch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapResourceProvider;

/**
 * Marker images of the branch map: one round marker per branch (marker id = branch index + 1000),
 * drawn in another colour while focused.
 */
public class MarkerResourceProvider extends NMapResourceProvider {
	private static final int COLOR_NORMAL = 0xFF08296C;
	private static final int COLOR_FOCUSED = 0xFFFFAB17;

	private BranchDatabase branchDatabase = null;
	private Drawable normalMarker = null;
	private Drawable focusedMarker = null;

	public MarkerResourceProvider(Context context) {
		super(context);
	}

	public void initProvider(Context context, BranchDatabase database) {
		branchDatabase = database;
		int size = (int) (24 * context.getResources().getDisplayMetrics().density);
		normalMarker = createMarker(COLOR_NORMAL, size);
		focusedMarker = createMarker(COLOR_FOCUSED, size);
	}

	private static Drawable createMarker(int color, int size) {
		GradientDrawable marker = new GradientDrawable();
		marker.setShape(GradientDrawable.OVAL);
		marker.setColor(color);
		marker.setStroke(Math.max(1, size / 8), 0xFFFFFFFF);
		marker.setSize(size, size);
		return marker;
	}

	public void releaseProvider() {
		branchDatabase = null;
		normalMarker = null;
		focusedMarker = null;
	}

	/**
	 * Only markers of a known branch get an image; others are not drawn.
	 */
	@Override
	public Drawable getDrawable(int markerId, boolean focused, NMapOverlayItem item) {
		if (branchDatabase == null || branchDatabase.getBranchInfo(markerId - 1000) == null)
			return null;
		return focused ? focusedMarker : normalMarker;
	}
}
