/*
 * A SurfaceView that fits its measured size to an aspect ratio set through setAspectRatio, and
 * tells an optional CameraCallback each time it is measured. onMeasure asks getMeasureSpec for the
 * fitted values and applies them. A ratio of zero or below, which is the default, lets the
 * parent's sizes through unchanged.
 */
package com.quariro.mobile.camera.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView {
	private double aspectRatio;
	private CameraCallback previewListener;
	
	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraPreview(Context context, CameraCallback previewListener) {
		this(context);
		this.previewListener = previewListener;
	}

	public CameraPreview(Context context) {
		super(context);
	}
	
	/**
	 * Fills size[0] and size[1], so the caller must pass at least two elements. The ratio is
	 * always applied as long side over short side, whatever the orientation. Example: specs of
	 * 1080x1920 with no padding and a ratio of 4/3 give beyond=false, so finalWidth=1920 and
	 * finalHeight=1080. Since 1920 > 1080*1.333=1440, finalWidth becomes 1440, and mapping back
	 * gives 1080 wide by 1440 high.
	 */
	public void getMeasureSpec(int[] size, int widthMeasureSpec, int heightMeasureSpec) {
		double aspectRatio = this.aspectRatio;

		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		if (aspectRatio <= 0) {
			size[0] = widthSpecSize;
			size[1] = heightSpecSize;
			return;
		}

		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int contentWidth = widthSpecSize - horizontalPadding;
		int contentHeight = heightSpecSize - verticalPadding;
		boolean beyond = contentWidth > contentHeight;
		int finalWidth = beyond ? contentWidth : contentHeight;
		int finalHeight = beyond ? contentHeight : contentWidth;
		if (finalWidth > finalHeight * aspectRatio) {
			// limit by the height
			finalWidth = (int) (finalHeight * aspectRatio);
		} else {
			// limit by the width
			finalHeight = (int) (finalWidth / aspectRatio);
		}

		// map back to the original orientation
		int measuredWidth = beyond ? finalWidth : finalHeight;
		int measuredHeight = beyond ? finalHeight : finalWidth;
		measuredHeight += verticalPadding;
		measuredWidth += horizontalPadding;

		// The padding is added back before the sizes are packed as EXACTLY measure specs.
		size[0] = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
		size[1] = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int[] size = new int[2];
	    getMeasureSpec(size, widthMeasureSpec, heightMeasureSpec);
	    
	    setMeasuredDimension(size[0], size[1]);
	    
	    // The listener gets the parent's original specs, not the fitted ones.
	    if (previewListener != null)
	    	previewListener.notifyPreviewChanged(widthMeasureSpec, heightMeasureSpec);
	}

	public void setAspectRatio(double aspectRatio) {
		this.aspectRatio = aspectRatio;
		
		// Requests a new layout so that the new ratio triggers a fresh onMeasure.
		requestLayout();
	}
}
