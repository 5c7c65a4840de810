/*
 * Declares the contract between a camera host and the controller: operations for switching camera
 * side, flash, zoom, picture and preview sizes and starting or stopping the preview, plus prepare
 * and response hooks. CameraController4 calls the prepare methods before it starts a focus or
 * capture, and calls the response methods when the device reply arrives on its handler.
 */
package com.quariro.mobile.camera.module;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Message;
import android.view.View;

import java.util.List;

public interface CameraCallback {
    
	void changeCameraSide();
    void setFlashMode(String flashMode);
    void changePictureResolution(Point newSize);
    
    View getPreviewTexture();
    List<Point> getPictureResolutionList();
    CameraProfile getCameraProfile();
    Point getPreviewResolution();
    
    void setPreviewSizeMaxWidth(int maxWidth);
    
    int getMaxZoom(); 
    int getZoom();
    int getPreviewFormat();
    
    Camera.Size getPreviewPictureSize();
    
    void setZoom(int factor);
    void setPictureDesireResolution(int resolution);
    void setPictureSizeMaxWidth(int maxWidth);
    void setPictureMaxResolution(int resolution);
    void setPictureMinResolution(int resolution);
    Point getPictureSize();
    Point getPreviewSize();
    
    /*
     * CameraController -> CameraCallback
     */
    void initCamera();
    void onCameraOpened();
    void onStartCameraPreview();
    void onStartCameraFailed();
    void onStopCameraPreview();
    void onReleaseCamera();

    void onPause();
    void onResume();
    
    void notifyPreviewChanged(int id, int msg);
    void onCameraError();
    void onCameraError(String message);
    
    View getPreview();
    void setDebugable(boolean show);
    void setToastMessage(boolean show);
    void prepareOneShotTakePreviewPicture();
    /**
     * CameraController4 calls this with 1 from takePicture, and with 2 just before it asks the
     * device for the capture.
     */
    void prepareTakePicture(int type);
    void prepareAutoFocus();
    void prepareAreaAutoFocus(Activity activity, int x, int y);
    void prepareTakePictureImmediately();
    void prepareTakePreviewPicture();   
    
    void setUseHighQualityCamera(boolean enable);
    void setUseZoomInit(boolean enable);
    /**
     * Receives the device reply to the one-shot preview request (message code 106) unchanged.
     */
    void responseOneShotPreviewPicture(final Message message);
    /**
     * When the focus was requested with focusPending set, the message's arg1 is overwritten with
     * 11 before it arrives here.
     */
    void responseAutoFocus(Message response);
    void responseMovedAutoFocus(Message response);
    /**
     * The message obj holds the JPEG bytes, rotated 180 degrees when the display rotation is 270,
     * or null if decoding for that rotation failed.
     */
    void responseTakePicture(final Message response);
    void responseTakePictureComplete();
    /**
     * Called when focusing blocks a capture, when the shake level is too high, when the device
     * refuses a request, or when a pending-capture focus cannot start.
     */
    void responseTakePictureFailed();
    void responseTakePreviewPictureRecog(final Message response);
    /**
     * Fires only when the sensor reports that refocusing is needed while the camera state is idle.
     */
    void responseShake();
    void responsePreviewPicture(Message response);
    void setMovedAutoFocusFlashEnabled(boolean enable);
    void setCameraOrientation(CameraConstants.CameraMode mode);
    void requestAreaAutoFocus(Activity activity, int x, int y, boolean focusPending);	
    void requestAutoFocus(boolean enable);
    void requestAutoFocusCancel();
    void requestMovedAutoFocus();
    void takeOneShotPreviewPicture();
    void takePicture();
    void takePreviewPictureRecog();
    void takePictureImmediately();
    /**
     * Fires only when the reported side differs from the last known side, including the first
     * reading.
     */
    void responseSensorSideChange(CameraConstants.DeviceSide newSide);
    void startCameraPreview();
    void stopCameraPreview();
    
}
