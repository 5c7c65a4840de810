package com.quariro.mobile.camera.module;

/**
 * Static fields, so one value is shared by every user in the process.
 */
public class CameraState {
	// AF State
	public static boolean isFocusSuccess = false;
	
	// Camera State
	public static int cameraState = 2;
}
