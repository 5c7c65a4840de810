/*
 * Holds the settings the camera controller reads whenever it configures a preview: preview and
 * picture size limits, formats, picture resolution targets counted in pixels, and the starting
 * zoom, rotation and mode strings. Every field is public and mutable. The controller's setters
 * write into one shared instance, and the values take effect at the next configuration.
 */
package com.quariro.mobile.camera.module;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraProfile {
	// PREVIEW
	public int previewMaxSize = CameraConstants.DEFAULT_PREVIEW_SIZE_MAX_WIDTH;
	public int previewFormat = ImageFormat.NV21;
	public int previewFpsMax = 30 * 1000;
	public int previewFpsMin = 30 * 1000;
	
	// PICTURE
	public int pictureMaxSize = CameraConstants.DEFAULT_PICTURE_SIZE_MAX_WIDTH;
	public int pictureFormat = ImageFormat.JPEG;
	public int pictureJpegThumbnailMaxWidth = 200;
	public int pictureJpegQuality = 100;
	public int pictureDesireResolution = 2000000; // pixel resolution 2M about 1600*1200
	public int pictureMaxResolution = 8000000; // pixel resolution 8M
	public int pictureMinResolution = 900000; // pixel resolution 900K
	/**
	 * Empty until a picture size is chosen, when it is replaced with the camera's supported
	 * picture sizes.
	 */
	public List< Point > pictureResolutionList = new ArrayList< Point >();
	
	// INIT
	public int zoom = 0;
	/**
	 * Passed to setDisplayOrientation on every configuration; setOrientationMode changes it.
	 */
	public int previewRotation = 90;
	public String flashMode = Camera.Parameters.FLASH_MODE_OFF;
	public String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
	
	public String whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
	public String colorEffect = Camera.Parameters.EFFECT_NONE;
	public String scene = Camera.Parameters.SCENE_MODE_AUTO;
	public String antiBanding = Camera.Parameters.ANTIBANDING_AUTO;
	
	public CameraProfile() {
	}
	
}
