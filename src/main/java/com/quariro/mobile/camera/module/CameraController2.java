/*
 * Defines the operations a camera controller offers: preview lifecycle, focus and capture requests
 * that answer through a Handler and message code, and resolution, zoom and flash settings.
 * newInstance picks the concrete controller from the platform level, and findClosestZoomIndex is a
 * shared helper over legacy Camera.Parameters.
 */
package com.quariro.mobile.camera.module;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;

import java.util.List;

public abstract class CameraController2 {

	/**
	 * API 21 and above gets Camera2Controller; Gingerbread or earlier gets CameraController3;
	 * otherwise CameraController is tried, falling back to CameraController3 if its constructor
	 * throws. cameraSide is passed through unchanged.
	 */
	public static CameraController2 newInstance(Activity activity, CameraCallback callback, int cameraSide) {
		CameraController2 cameraController = null;

		if(ApiCompat.isSupportAPI21()) {
			cameraController = new Camera2Controller(activity, callback, cameraSide);
		} else if(ApiCompat.isGingerbreadOrEarlier()) {
			cameraController = new CameraController3(activity, callback, cameraSide);
		} else {
			try {
				cameraController = new CameraController(activity, callback, cameraSide);
			} catch(Exception e) {
				cameraController = new CameraController3(activity, callback, cameraSide);
				e.printStackTrace();
			}
		}
		return cameraController;
	}

	/**
	 * Returns the index of the zoom ratio closest to the default zoom ratio.
	 */
	protected int findClosestZoomIndex(Camera.Parameters params) {
		// Scans every ratio once, keeping the index with the smallest distance to
		// CameraConstants.DEFAULT_ZOOM_RATIO; the strict comparison keeps the first of equal
		// distances. With ratios 100, 150, 200 and a target of 160 the distances are 60, 10, 40,
		// so index 1 is returned. An empty list returns -1.
		int index = -1;
		int minRatioDiff = -1;
		
		List<Integer> zoomRatios = params.getZoomRatios();
		for(int i=0; i<zoomRatios.size(); i++) {
			int ratio = zoomRatios.get(i);
			int diffRatio = Math.abs(ratio-CameraConstants.DEFAULT_ZOOM_RATIO);
			if(index < 0 || diffRatio < minRatioDiff) {
				index = i;
				minRatioDiff = diffRatio;
			}
		}
		return index;
	}
	
	/** ****************************
	 * State Method *
	 * ***************************** */
	abstract void startPreview();
	abstract void stopPreview();
	abstract void setOrientationMode(CameraConstants.CameraMode cameraMode);
	abstract CameraProfile getCameraSettings();
	abstract boolean isInitCamera();

	/** ****************************
	 * Easy Interface *
	 * ***************************** */
	abstract View getPreviewTexture();
	abstract View getPreview();
	
	/** ****************************
	 * Camera Resource Management *
	 * ***************************** */
	abstract void cancelAutoFocus();
	
	/** ****************************
	 * Capture Request *
	 * ***************************** */
	abstract int requestTakePicture(Handler callbackHandler, int callbackWhat);
	
	/**
	 * Camera2Controller returns -1 when the capture cannot start and 0 once the focus request is
	 * sent; the image arrives later as a message with callbackWhat on callbackHandler.
	 */
	abstract int requestAutoFocus(Handler callbackHandler, int callbackWhat);
	
	abstract void setOrientationCallback(Handler callbackHandler, int callbackWhat);
	
	abstract void requestOneShotPreview(Handler callbackHandler, int callbackWhat);
	
	abstract void setPreviewFrameCallback(Handler callbackHandler, int callbackWhat);
	
	abstract int requestAreaFocus(Handler callbackHandler, int callbackWhat, CameraController.FocusParams params);

	abstract void setFlashMode(String flash);

	abstract void setSceneMode(String scene);

	abstract void setZoom(int zoomLevel);

	abstract int getCameraId();

	abstract void resetPreview();
	
	/*************
	 * EXTERNAL  *
	 *************/
	
	/**
	 * setting API
	 */
	public abstract void setCameraState(int state);
	
	public abstract void changePictureResolution(Point pictureResolution);
	
	public abstract void changePreviewOrientation(int previewOrientation);
	
	/**
	 * setting API
	 */
	public abstract void setPictureDesireResolution(int desireResolution);
	
	public abstract void setPictureMaxResolution(int maxResolution);
	
	public abstract void setPictureMinResolution(int minResolution);

	public abstract void changeCameraSide();
	
	/**
	 * For picture,preview Resolution,
	 */
	public abstract void setPreviewSizeMaxWidth(int maxWidth);
	
	public abstract void setPictureSizeMaxWidth(int maxWidth);
	
	public abstract void setJpegQuality(int quality);
	
	/*************
	 * RESULT  *
	 *************/
	
	abstract Point getPreviewResolution();
	
	/**
	 * getter
	 */
	
	abstract Point getPreviewSize();
	
	/**
	 * Camera2Controller returns a copy of the size chosen for its ImageReader.
	 */
	abstract Point getPictureSize();
	
	abstract int getPreviewFormat();
	
	abstract int getMaxZoom();
	
	public abstract String getFlashMode();
	
	abstract int getPreviewOrientation();
	
	public abstract int getDeviceOrientation();
	
	abstract int getZoom();
	
	public abstract List<Point> getPictureResolutionList();
	
	public abstract Camera.Size getPreviewPictureSize();
	
	public abstract int getJpegQuality();


}
