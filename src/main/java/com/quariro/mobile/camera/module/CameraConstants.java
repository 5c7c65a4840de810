/*
 * Shared camera settings: the device-side and fixed-mode enums, size and resolution caps, sensor
 * timing and motion thresholds, and boolean feature flags. The flags are mutable statics set once
 * in the static block. Any code can reassign them at run time, and later readers see the new
 * value.
 */
package com.quariro.mobile.camera.module;

import com.quariro.mobile.data.MIDReaderProfile;

public class CameraConstants {

	public enum DeviceSide { AMBIGUOUS, TOP_UP, LEFT_UP, RIGHT_UP, BOTTOM_UP } 
	
	public enum CameraMode { NOT_FIXED_MODE, LANDSCAPE_FIXED_MODE, PORTRAIT_FIXED_MODE }
	
	public static final int DEFAULT_PREVIEW_SIZE_MAX_WIDTH = 2048;
	
	public static final int DEFAULT_PICTURE_SIZE_MAX_WIDTH = 2048;

	/**
	 * This is a pixel count, not a width: 2560 * 1920 = 4,915,200 pixels.
	 */
	public static final int DECODE_MAX_RESOLUTION = 2560 * 1920;

	/**
	 * Milliseconds. OrientationListener compares this with differences of System.currentTimeMillis
	 * before it works out the device side again.
	 */
	public static final long DEFAULT_SIDE_CHECK_INTERVAL = 500;
	
	public static final long DEFAULT_ACC_CHECK_INTERVAL = 500;
	public static final long DEFAULT_ACC_CHECK_INTERVAL2 = 100;
	
	/**
	 * Compared with the scaled speed computed in OrientationListener.detectMotion; a sample faster
	 * than this asks for a refocus.
	 */
	public static final float DEFAULT_SPEED_THRESHOLD = 30.00f;
	public static final float DEFAULT_DISTANCE_THRESHOLD = 1.5f;
	public static final float DEFAULT_DISTANCE_THRESHOLD_Z = 0.5f;
	
	public static final String TAG = "ML_CAMERA";
	
	public static final String PREF_SENSOR_LEVEL = "pref_sensor_level";
	
	public static final int MSG_SUFACE_DESTROYED = 1;
	
	public static final CameraMode DEFAULT_CAMERA_MODE = CameraMode.LANDSCAPE_FIXED_MODE;
	
	public static int DEFAULT_ZOOM_RATIO = 125;
	
	public static boolean DEBUGABLE;	
	public static boolean USE_ZOOM_INIT;
	public static boolean USE_MOVED_AUTO_FOCUS_FLASH;
	public static boolean USE_HIGH_QUALITY_CAMERA;
	public static boolean MAINTAIN_PREVIEW_ASPECT_RATIO;
	public static boolean SHOW_TOAST_MESSGE;
	public static boolean IS_USE_DEFAULT_PREVIEW_RESOLUTION;
	
	static {
		// The profile's flag is copied once, when this class is first loaded, so later changes to
		// the profile do not reach this field.
		DEBUGABLE = MIDReaderProfile.getInstance().DEBUGABLE;
		
		USE_ZOOM_INIT = false;
		USE_MOVED_AUTO_FOCUS_FLASH = false;
		USE_HIGH_QUALITY_CAMERA = false;
		MAINTAIN_PREVIEW_ASPECT_RATIO = false;
		SHOW_TOAST_MESSGE = true;
		IS_USE_DEFAULT_PREVIEW_RESOLUTION = false;
	}
}
