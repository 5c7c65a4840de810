/*
 * Wraps a CameraController2 device, passing settings and getters straight through, and coordinates
 * focus and capture through one shared static state code (0 capturing, 1 focusing, 2 idle, 3 moved
 * focusing). Requests go to the device with this Handler and a reply code: 101 focus, 102 moved
 * focus, 103 picture, 105 to 107 preview frames. handleMessage resets the state and forwards each
 * reply to the CameraCallback. Sensor readings arrive separately as code 104 and update the device
 * side and the shake level that gates capture. startCameraPreview registers the sensor handler
 * before it starts the preview, and stopCameraPreview returns the state to idle.
 */
package com.quariro.mobile.camera.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import app.media.Logger;

import com.quariro.mobile.data.LibInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class CameraController4 extends Handler {
    /**
     * setCameraState writes mCameraState only while holding this lock and mirrors the value into
     * CameraState.cameraState at the same time.
     */
    private static Object stateLock = new Object();
    // 0: capturing, 1: focusing, 2: idle, 3: moved focusing
    public static int mCameraState = 2;

    /**
     * Holds the last mode given to setFlashMode, so it can be reapplied after a moved focus (reply
     * 102) whose flash was switched off.
     */
    private String flashMode;
    /**
     * Set by the focus requests; when true, a focus that cannot start reports a failed capture,
     * and a focus reply is marked with arg1 11 and the flag is cleared.
     */
    private boolean focusPending = false;
    /**
     * Anti-shake gating in doTakePicture applies only when this is true and a sensor reading has
     * arrived.
     */
    private boolean shakeEnabled;
    /**
     * Runs the 300 ms delayed starts of area focus and moved focus.
     */
    private Handler focusHandler = new Handler();
    /**
     * Stays null until the first sensor reading, so the first reading always triggers
     * responseSensorSideChange.
     */
    protected CameraConstants.DeviceSide currentSide = null;

    protected Activity activity;
    protected CameraCallback callback;
    /**
     * Latest sensor reading from a 104 message; while it is null, doTakePicture skips the shake
     * check.
     */
    protected HandlerCallback.OrientationListener.SensorResult sensorInfo;
    protected CameraController2 cameraDevice;

    /**
     * Uses camera id 0.
     */
    public CameraController4(Activity activity, CameraCallback callback) {
        this(activity, callback, 0);
    }

    public CameraController4(Activity activity, CameraCallback callback, int cameraId) {
        this.activity = activity;
        this.callback = callback;
        cameraDevice = CameraController2.newInstance(activity, callback, cameraId);
        LibInfo.printInfo();
    }

    public boolean isInitCamera() {
        return cameraDevice.isInitCamera();
    }

    public void changeCameraSide() {
        cameraDevice.changeCameraSide();
    }

    public void changePictureResolution(Point newSize) {
        cameraDevice.changePictureResolution(newSize);
    }

    /**
     * Forces the idle state before the device applies the new orientation.
     */
    public void changePreviewOrientation(int orientation) {
        setCameraState(2);
        applyPreviewOrientation(orientation);
    }

    public CameraConstants.CameraMode getCameraMode() {
        return OrientationManager.getInstance().getOrientationFixedMode();
    }

    public CameraProfile getCameraProfile() {
        return cameraDevice.getCameraSettings();
    }

    public CameraConstants.DeviceSide getCurrentSide() {
        return currentSide;
    }

    public int getMaxZoom() {
        return cameraDevice.getMaxZoom();
    }

    public List<Point> getPictureResolutionList() {
        return cameraDevice.getPictureResolutionList();
    }

    public Point getPictureSize() {
        return cameraDevice.getPictureSize();
    }

    public View getPreview() {
        return cameraDevice.getPreview();
    }

    public int getPreviewFormat() {
        return cameraDevice.getPreviewFormat();
    }

    public int getPreviewOrientation() {
        return cameraDevice.getPreviewOrientation();
    }

    public Camera.Size getPreviewPictureSize() {
        return cameraDevice.getPreviewPictureSize();
    }

    public Point getPreviewResolution() {
        return cameraDevice.getPreviewResolution();
    }

    public Point getPreviewSize() {
        return cameraDevice.getPreviewSize();
    }

    public View getPreviewTexture() {
        return cameraDevice.getPreviewTexture();
    }

    public int getZoom() {
        return cameraDevice.getZoom();
    }

    private void applyPreviewOrientation(int previewOrientation) {
        cameraDevice.changePreviewOrientation(previewOrientation);
    }

    /**
     * On Samsung devices running Lollipop, returns while focusing (1) or moved focusing (3),
     * leaving the state untouched. Otherwise it cancels on the device only below API 21 and always
     * returns to idle.
     */
    private void cancelAutoFocus() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            if (Build.BRAND.equalsIgnoreCase("samsung")) {
                if (mCameraState == 3) {
                    return;
                }

                if (mCameraState == 1) {
                    return;
                }
            }
        }

        if (!ApiCompat.isSupportAPI21()) {
            cameraDevice.cancelAutoFocus();
        }

        setCameraState(2);
    }

    /**
     * Refuses while focusing (1 or 3) with a failure callback, and while capturing (0) only logs.
     * In any other state it sets 0 first, so focus requests made during the capture are refused. A
     * device result of -1 returns the state to idle and reports failure, and the picture itself
     * arrives as 103.
     */
    private void doTakePicture() {
        if (mCameraState == 1 || mCameraState == 3) {
            Logger.log("d", "Take picture failed. Focusing is now in progress.");
            callback.responseTakePictureFailed();
        } else if (mCameraState == 0) {
            Logger.log("d", "Take picture failed. Capturing is now in progress.");
        } else {
            if (sensorInfo != null && this.shakeEnabled) {
                // The shake threshold comes from shared preferences and defaults to 5. A reading
                // with sensitiveLevel 5 passes, but 6 shows a toast, reports failure and returns
                // to idle.
                int antiShake = PreferenceManager.getDefaultSharedPreferences(activity).getInt("pref_sensor_level", 5);
                Logger.log("d", "anti shake level = " + antiShake);
                if (this.sensorInfo.sensitiveLevel <= antiShake) {
                    setCameraState(0);
                    callback.prepareTakePicture(2);
                    int res = this.cameraDevice.requestTakePicture(this, 103);
                    if (res == -1) {
                        setCameraState(2);
                        callback.responseTakePictureFailed();
                    }
                } else {
                    callback.responseTakePictureFailed();
                    Logger.log("d", "=========== sensitive high ==========");
                    CameraUtils.showSafetyToast(activity, "손떨림이 감지 되었습니다. 다시 촬영해 주세요.");
                    setCameraState(2);
                }
            } else {
                setCameraState(0);
                callback.prepareTakePicture(2);
                int res = this.cameraDevice.requestTakePicture(this, 103);
                if (res == -1) {
                    setCameraState(2);
                    callback.responseTakePictureFailed();
                }
            }
        }
    }

    /**
     * Captures only from idle, with no prepare call and no failure callback; a refused request
     * just returns to idle.
     */
    private void doTakePictureImmediately() {
        if (mCameraState == 2) {
            setCameraState(0);
            int res = this.cameraDevice.requestTakePicture(this, 103);
            if (res == -1) {
                setCameraState(2);
            }
        }
    }

    private void doTakePreviewPicture() {
        // The next preview frame comes back to handleMessage as 105.
        cameraDevice.setPreviewFrameCallback(this, 105);
    }

    private void doTakePreviewPictureRecog() {
        // Same as above, but the frame is returned as 107 and goes to the recognition response.
        cameraDevice.setPreviewFrameCallback(this, 107);
    }

    /**
     * Only a Camera2Controller device receives pause and resume.
     */
    public void onPause() {
        if (cameraDevice instanceof Camera2Controller) {
            ((Camera2Controller) cameraDevice).onPause();
        }
    }

    public void onResume() {
        if (cameraDevice instanceof Camera2Controller) {
            ((Camera2Controller) cameraDevice).onResume();
        }
    }

    /**
     * When the display rotation is 270, decodes the JPEG with a size cap, rotates it 180 degrees
     * and re-encodes it at quality 100. Any other rotation returns the bytes unchanged, and null
     * means decoding failed.
     */
    private byte[] processPictureData(Message msg) {
        byte[] data = null;
        int width = msg.arg1;
        int height = msg.arg2;
        data = (byte[]) msg.obj;
        int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (displayRotation == Surface.ROTATION_270) {
            Bitmap bmp = CameraUtils.makeBitmap(data, CameraConstants.DECODE_MAX_RESOLUTION);
            if (bmp == null) {
                Logger.log("e", "occur OOM bitmap is null");
                return null;
            }

            // Rotate 180 degree
            Bitmap rotatedBmp = CameraUtils.rotate(bmp, 180);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotatedBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            rotatedBmp.recycle();
            data = stream.toByteArray();

            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    public void registerCallbackHandler() {
        // Sensor readings will arrive on callbackHandler as 104.
        cameraDevice.setOrientationCallback(callbackHandler, 104);
    }

    private void setCameraState(int state) {
        synchronized (stateLock) {
            mCameraState = state;
            CameraState.cameraState = mCameraState;
        }
    }

    private void takeOneShotPreview() {
        // The one-shot preview result arrives as 106.
        cameraDevice.requestOneShotPreview(this, 106);
    }

    public void logingOrientation() {
        // Only runs on versions newer than Gingerbread, and only logs rotation values.
        if (!ApiCompat.isGingerbreadOrEarlier()) {
            int displayRotation = CameraUtils.getDisplayRotation(this.activity);
            int displayOrientation = CameraUtils.getDisplayOrientation(displayRotation, this.cameraDevice.getCameraId());
            int cameraDisplayOrientation = CameraUtils.getDisplayOrientation(Surface.ROTATION_0, this.cameraDevice.getCameraId());
            Logger.log("d", "============ displayRotation : " + displayRotation);
            Logger.log("d", "============ displayOrientation : " + displayOrientation);
            Logger.log("d", "============ cameraDisplayOrientation :  " + cameraDisplayOrientation);
            Logger.log("d", "============ deviceOrientation : " + this.cameraDevice.getDeviceOrientation());
        }
    }

    /**
     * Does nothing on API 21 and above. Builds focus parameters with a range of 128 and macro mode
     * enabled around the touched point.
     */
    private void startAreaFocus(Context context, int x, int y) {

        if(ApiCompat.isSupportAPI21()){
            return;
        }

        CameraController.FocusParams lastFocusParam = new CameraController.FocusParams();
        lastFocusParam.point = new Point(x, y);
        Logger.log("e", "area point (" + x + ", " + y + ")");
        lastFocusParam.focusRange = 128;
        lastFocusParam.enableFocusModeMacro = true;
        Point point = lastFocusParam.point;
        lastFocusParam.posX = point.x;
        lastFocusParam.posY = point.y;
        Logger.log("d", "Retry focus area point (" + lastFocusParam.posX + " ," + lastFocusParam.posY + " )");

        /* AutoFocus는 포커싱이나 촬영이 진행중이 아닐 때만 수행 */
        if (mCameraState != 1 && mCameraState != 0 && mCameraState != 3) {
            setCameraState(1);
            int res = cameraDevice.requestAreaFocus(this, 101, lastFocusParam);
            if (res == -1) {
                setCameraState(2);
            }
        } else {
            Logger.log("d", "area focusing camera state = " + mCameraState);
            if (mCameraState == 1) {
                Logger.log("d", "area focusing....");
            } else if (mCameraState == 3) {
                Logger.log("d", "area moved focusing....");
            } else {
                Logger.log("d", "area focus take picture....2014");
            }

            // A capture was waiting on this focus, so the caller is told it failed.
            if (focusPending) {
                callback.responseTakePictureFailed();
            }
        }
    }

    /**
     * Same gating as startAreaFocus, with a whole-frame focus that replies as 101.
     */
    private void startAutoFocus() {

        if(ApiCompat.isSupportAPI21()){
            return;
        }

        /* AutoFocus는 포커싱이나 촬영이 진행중이 아닐 때만 수행 */
        if (mCameraState != 1 && mCameraState != 0 && mCameraState != 3) {
            setCameraState(1);
            int res = cameraDevice.requestAutoFocus(this, 101);
            if (res == -1) {
                setCameraState(2);
            }
        } else {
            Logger.log("d", "auto focusing camera state = " + mCameraState);
            if (mCameraState == 1) {
                Logger.log("d", "auto focusing....");
            } else if (mCameraState == 3) {
                Logger.log("d", "area moved focusing....");
            } else {
                Logger.log("d", "autu focus take picture....2014");
            }

            if (focusPending) {
                callback.responseTakePictureFailed();
            }
        }
    }

    /**
     * Sets state 3 at once. After 300 ms it starts focus only if the state is still 3, and a
     * cancel in between stops it. A result of 0 schedules message 108 three seconds later as a
     * timeout.
     */
    private void startMovedAutoFocus() {

        if(ApiCompat.isSupportAPI21()){
            return;
        }

        /* AutoFocus는 포커싱이나 촬영이 진행중이 아닐 때만 수행 */
        if (mCameraState != 1 && mCameraState != 0 && mCameraState != 3) {

            // Flash is switched off for this focus unless USE_MOVED_AUTO_FOCUS_FLASH is set; reply
            // 102 restores the saved mode.
            if(!CameraConstants.USE_MOVED_AUTO_FOCUS_FLASH) {
                //Turn off the flash for moved auto focus
                cameraDevice.setFlashMode("off");
            }

            setCameraState(3);
            focusHandler.postDelayed(new Runnable() {
                public void run() {
                    if (mCameraState == 3) {
                        int res = cameraDevice.requestAutoFocus(CameraController4.this, 102);
                        if (res == -1) {
                            setCameraState(2);
                        } else if (res == 0) {
                            sendMessageDelayed(obtainMessage(108), 3000);
                        }
                    }
                }
            }, 300);
        } else {
            Logger.log("d", "moved focusing camera state = " + mCameraState);
            if (mCameraState == 3) {
                Logger.log("d", "moved focusing....");
            } else if (mCameraState == 1) {
                Logger.log("d", "focusing....");
            } else {
                Logger.log("d", "moved focus take picture....2014");
            }
        }
    }

    public void startCameraPreview() {
        // The sensor callback is registered before the preview starts so that shake and side
        // readings are available from the first frame.
        registerCallbackHandler();
        cameraDevice.startPreview();
    }

    /**
     * Stops the preview and resets the device callbacks. An in-flight focus is cancelled only in
     * state 1, and the state then always returns to idle.
     */
    public void stopCameraPreview() {
        this.cameraDevice.stopPreview();
        unregisterCallbackHandler();
        if (mCameraState == 1) {
            this.cameraDevice.cancelAutoFocus();
        }
        setCameraState(2);
    }

    public void takeOneShotPreviewPicture() {
        this.callback.prepareOneShotTakePreviewPicture();
        takeOneShotPreview();
    }

    public void takePicture() {
        // The callback receives type 1 here, and receives type 2 again if doTakePicture actually
        // issues the capture.
        this.callback.prepareTakePicture(1);
        doTakePicture();
    }

    public void takePictureImmediately() {
        this.callback.prepareTakePictureImmediately();
        doTakePictureImmediately();
    }

    public void takePreviewPicture() {
        this.callback.prepareTakePreviewPicture();
        doTakePreviewPicture();
    }

    public void takePreviewPictureRecog() {
        doTakePreviewPictureRecog();
    }

    public void unregisterCallbackHandler() {
        this.cameraDevice.resetPreview();
    }

    /**
     * focusPending is stored at once but the focus starts 300 ms later, so a second request within
     * that gap overwrites the flag before the first focus runs.
     */
    public void requestAreaAutoFocus(final Activity activity, final int x, final int y, boolean focusPending) {
        this.callback.prepareAreaAutoFocus(activity, x, y);
        this.focusPending = focusPending;
        focusHandler.postDelayed(new Runnable() {
            public void run() {
                CameraController4.this.startAreaFocus(activity, x, y);
            }
        }, 300);
    }

    public void requestAutoFocus(boolean focusPending) {
        this.callback.prepareAutoFocus();
        this.focusPending = focusPending;
        startAutoFocus();
    }

    public void requestAutoFocusCancel() {
        this.cancelAutoFocus();
    }

    public void requestMovedAutoFocus() {
        startMovedAutoFocus();
    }

    public void setCameraOrientation(CameraConstants.CameraMode mode) {
        this.cameraDevice.setOrientationMode(mode);
    }

    public void setDebugable(boolean mode) {
        CameraConstants.DEBUGABLE = mode;
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
        this.cameraDevice.setFlashMode(flashMode);
    }

    public void setFocusMode(String focusMode) {
        this.cameraDevice.setSceneMode(focusMode);
    }

    public void setMovedAutoFocusFlashEnabled(boolean enable) {
        CameraConstants.USE_MOVED_AUTO_FOCUS_FLASH = enable;
    }

    /**
     * Zero and negative values are ignored here and in the other two resolution setters.
     */
    public void setPictureDesireResolution(int resolution) {
        if (resolution > 0) {
            this.cameraDevice.setPictureDesireResolution(resolution);
        }
    }

    public void setPictureMaxResolution(int resolution) {
        if (resolution > 0) {
            this.cameraDevice.setPictureMaxResolution(resolution);
        }
    }

    public void setPictureMinResolution(int resolution) {
        if (resolution > 0) {
            this.cameraDevice.setPictureMinResolution(resolution);
        }
    }

    public void setPictureSizeMaxWith(int maxWidth) {
        this.cameraDevice.setPictureSizeMaxWidth(maxWidth);
    }

    public void setPreviewSizeMaxWidth(int maxWidth) {
        this.cameraDevice.setPreviewSizeMaxWidth(maxWidth);
    }

    public void setShakeEnabled(boolean enabled) {
        this.shakeEnabled = enabled;
    }

    public void setToastMessage(boolean show) {
        CameraConstants.SHOW_TOAST_MESSGE = show;
    }

    public void setUseHighQualityCamera(boolean highQuality) {
        CameraConstants.USE_HIGH_QUALITY_CAMERA = highQuality;
    }

    public void setUseZoomInit(boolean use) {
        CameraConstants.USE_ZOOM_INIT = use;
    }

    public void setZoom(int zoom) {
        this.cameraDevice.setZoom(zoom);
    }

    /**
     * Each reply updates the state before the callback sees it. The removeMessages call at the end
     * discards any other queued message with the same code.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                onAutoFocusResponse(msg);
                // The controller state is already idle from onAutoFocusResponse; this also resets
                // the device's own state.
                cameraDevice.setCameraState(2);
                break;
            case 102:
                if (cameraDevice != null){
                    cameraDevice.setCameraState(2);

                    // Restores the flash mode turned off by startMovedAutoFocus; an empty saved
                    // mode leaves the flash off.
                    if(!CameraConstants.USE_MOVED_AUTO_FOCUS_FLASH){
                        if(!TextUtils.isEmpty(flashMode)){
                            setFlashMode(flashMode);
                        }
                    }
                }

                onMovedAutoFocusResponse(msg);
                break;
            case 103:
                // responseTakePictureComplete fires before the rotation work, so the callback can
                // react before the bytes are ready.
                callback.responseTakePictureComplete();
                msg.obj = processPictureData(msg);
                onTakePictureResponse(msg);
                break;
            case 105:
                onPreviewPictureResponse(msg);
                break;
            case 106:
                onOneShotPreviewResponse(msg);
                break;
            case 107:
                onPreviewPictureRecogResponse(msg);
                break;
            case 108:
                // Moved-focus timeout: it acts only if no 102 reply has already returned the state
                // to idle.
                if (mCameraState == 3) {
                    cameraDevice.setCameraState(2);

                    cancelAutoFocus();
                }
                break;
            default:
                break;
        }
        removeMessages(msg.what);
    }

    /**
     * Marks the reply with arg1 11 when a capture was waiting on this focus, then clears the flag
     * so later focus replies are not marked.
     */
    private void onAutoFocusResponse(Message response) {
        if (focusPending) {
            response.arg1 = 11;
            focusPending = false;
        }
        setCameraState(2);
        callback.responseAutoFocus(response);
    }

    private void onMovedAutoFocusResponse(Message response) {
        setCameraState(2);
        callback.responseMovedAutoFocus(response);
    }

    private void onOneShotPreviewResponse(Message response) {
        callback.responseOneShotPreviewPicture(response);
    }

    private void onPreviewPictureResponse(Message response) {
        callback.responsePreviewPicture(response);
    }

    private void onPreviewPictureRecogResponse(Message response) {
        callback.responseTakePreviewPictureRecog(response);
    }

    /**
     * Stores the reading for the shake check, reports a side change only when the side differs,
     * and asks for refocus through responseShake only when the camera is idle.
     */
    private void onSensorChanged(Message response) {
        this.sensorInfo = (HandlerCallback.OrientationListener.SensorResult) response.obj;
        if (this.sensorInfo != null) {
            CameraConstants.DeviceSide newSide = this.sensorInfo.currentSide;
            if (this.currentSide == null || this.currentSide != newSide) {
                this.currentSide = newSide;
                this.callback.responseSensorSideChange(this.currentSide);
            }
            this.currentSide = this.sensorInfo.currentSide;
            if (this.sensorInfo.bNeedFocus) {
                Logger.log("d", "== Sensor Shake == currunt state = " + mCameraState);
                if (mCameraState == 2) {
                    this.callback.responseShake();
                }
            }
        }
    }

    private void onTakePictureResponse(Message response) {
        setCameraState(2);
        callback.responseTakePicture(response);
    }

    /**
     * Receives sensor readings (104) registered through setOrientationCallback in
     * registerCallbackHandler.
     */
    private Handler callbackHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 104:
                    onSensorChanged(msg);
                    break;
                default:
                    break;
            }
            removeMessages(msg.what);
        }
    };

    /**
     * Message code 1 forces the shared state back to idle.
     */
    private Handler cameraStateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setCameraState(2);
                    break;
            }
            removeMessages(msg.what);
        }
    };
}
