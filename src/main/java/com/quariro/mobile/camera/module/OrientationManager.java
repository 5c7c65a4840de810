/*
 * Keeps one process-wide camera orientation mode behind a lazily created singleton. The mode
 * starts at CameraConstants.DEFAULT_CAMERA_MODE. getInstance uses double-checked locking on the
 * volatile instance field, so concurrent first calls create one instance.
 */
package com.quariro.mobile.camera.module;

import com.quariro.mobile.camera.module.CameraConstants.CameraMode;

public class OrientationManager {
	private static volatile OrientationManager instance;
	/**
	 * The mode is shared process-wide through the singleton and changed by setOrientationMode.
	 */
	private CameraMode orientationFixedMode = CameraConstants.DEFAULT_CAMERA_MODE;
	
	public static OrientationManager getInstance(){
		 if(instance == null){
			 synchronized (OrientationManager.class) {
			 	if(instance == null) {
					instance = new OrientationManager();
				 }
			 }
		 }
		 return instance;
	 }
	
	public CameraMode getOrientationFixedMode() {
		return orientationFixedMode;
	}

	public void setOrientationFixedMode(CameraMode orientationFixedMode) {
		this.orientationFixedMode = orientationFixedMode;
	}
	
}
