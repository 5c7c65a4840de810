/*
 * A TextureView whose measured size keeps a ratio chosen, at construction, from the fixed mode in
 * OrientationManager: 4:3 for the landscape and not-fixed modes, 3:4 for portrait.
 * setAspectRatio(int, int) only records a preview size. onMeasure applies the ratio only once both
 * recorded values are nonzero.
 */
package com.quariro.mobile.camera.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import com.quariro.mobile.camera.module.CameraConstants.CameraMode;

@SuppressLint("NewApi")
public class CameraPreviewTexture extends TextureView {
	/**
	 * 0.75 remains only when the fixed mode matches none of the three values checked below, for
	 * example when it is null.
	 */
	private double aspectRatio = 0.75;
	private int previewWidth;
	private int previewHeight;
	
	public CameraPreviewTexture(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setAspectRatio(context);
	}
	
	private void setAspectRatio(Context context) {
		CameraMode orientationFixedMode = OrientationManager.getInstance().getOrientationFixedMode();
		
		if (orientationFixedMode == CameraMode.LANDSCAPE_FIXED_MODE) {
			aspectRatio = (double) 4 / (double) 3;
		}
		else if (orientationFixedMode == CameraMode.PORTRAIT_FIXED_MODE) {
			aspectRatio = (double) 3 / (double) 4;
		}
		else if (orientationFixedMode == CameraMode.NOT_FIXED_MODE) {
			aspectRatio = (double) 4 / (double) 3;
		}
	}

	public CameraPreviewTexture(Context context, AttributeSet attrs) {
		super(context, attrs);

		setAspectRatio(context);
	}

	public CameraPreviewTexture(Context context) {
		super(context);
		
		setAspectRatio(context);
	}
	
	/**
	 * The width and height only act as a switch: their values never change the ratio. Negative
	 * values throw, and a zero in either one turns the fitting off.
	 */
	public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
	    
	    previewWidth = width;
	    previewHeight = height;
	    
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		
		if (previewWidth != 0 && previewHeight != 0) {
			// Fits inside the parent spec and rounds to the nearest pixel with +0.5. Example:
			// 1080x1920 at a ratio of 4/3 gives 1080 < 2560, so the height is (int)(810 + 0.5) =
			// 810 and the view measures 1080x810.
			if (width < height * aspectRatio) {
				setMeasuredDimension(width, (int) (width / aspectRatio + 0.5));
			} else {
				setMeasuredDimension((int) (height * aspectRatio + 0.5), height);
			}
		} else {
			setMeasuredDimension(width, height);
		}		
	}
}
