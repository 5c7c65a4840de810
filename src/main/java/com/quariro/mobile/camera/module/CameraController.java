/*
 * Opens a legacy Android Camera for the requested facing side once its preview surface exists,
 * configures it from a CameraProfile, and routes focus, preview-frame, picture and
 * orientation-sensor events to Handlers. getPreview or getPreviewTexture builds the view and
 * attaches a surface callback. When the surface appears, that callback opens the camera and calls
 * startCameraPreview, which runs applyCameraSettings before binding the surface and starting the
 * preview; when the surface goes away, the preview stops and the camera is released. The flash,
 * focus and picture-resolution setters write into mCameraProfile first and reach the camera only
 * when one is open, so earlier values take effect on the next settings pass. The camera, surfaces
 * and autoFocusState are shared between the surface callbacks and public calls, and closeCamera,
 * startCameraPreview and stopCameraPreview are synchronized on this object.
 */
package com.quariro.mobile.camera.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import app.media.Logger;

import com.quariro.mobile.data.MIDReaderProfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CameraController extends CameraController2 {
    /**
     * Requested settings (resolutions, modes, fps range, formats) that applyCameraSettings reads
     * on every preview start. It also receives the supported picture sizes from
     * chooseBestPictureSize and previewRotation from setOrientationMode.
     */
    public CameraProfile mCameraProfile;

    /**
     * Set only by applyPictureSettings, so getPictureSize needs at least one preview start with an
     * open camera before it has a value to copy.
     */
    private Point pictureResolution;
    /**
     * Chosen by applyPreviewSettings; applyCameraSettings reads it right away as the target size
     * for the picture choice.
     */
    private Point previewResolution;

    /**
     * Either a CameraPreview (SurfaceHolder path) or a CameraPreviewTexture (SurfaceTexture path).
     * startCameraPreview picks the preview target by this view's type, and applyFocusParams
     * divides by its size to map taps.
     */
    private View previewView;

    /**
     * Upper bound passed to determineBestPreviewSize; a change through setPreviewSizeMaxWidth only
     * matters at the next applyCameraSettings.
     */
    private int previewSizeMaxWidth = CameraConstants.DEFAULT_PREVIEW_SIZE_MAX_WIDTH;
    /**
     * Index chosen by findCameraId; it is -1 when no camera's facing matches the requested side.
     */
    private int cameraId = -1;

    /**
     * requestAutoFocus and requestAreaFocus set this to 1 after starting a focus and to 2 after
     * cancelling one. While it is 1, the next request cancels instead of starting, so successive
     * requests alternate between start and cancel unless setCameraState resets the value.
     */
    private int autoFocusState;

    /**
     * Starts at 0 and is only read here, by getDeviceOrientation; being public, other code can
     * write it.
     */
    public int mDeviceOrientation;

    private Activity activity;
    private Camera camera;
    private CameraCallback cameraListener;

    /**
     * Published in surfaceCreated under the controller lock; startCameraPreview binds it when
     * previewView is a CameraPreview.
     */
    @SuppressWarnings("deprecation")
    private SurfaceHolder surfaceHolder;
    private SurfaceHolderCallback surfaceHolderCallback;
    /**
     * Published in onSurfaceTextureAvailable under the controller lock; startCameraPreview binds
     * it for any previewView that is not a CameraPreview.
     */
    @SuppressWarnings("deprecation")
    private SurfaceTexture surfaceTexture;
    private SurfaceTextureCallback textureCallback;

    /**
     * Resolves the camera id and looks up the default accelerometer and magnetometer, but opens
     * nothing and registers no listener; a surface callback opens the camera later. cameraSide is
     * compared with CameraInfo.facing, so under Android's constants 0 selects a back camera and 1
     * a front camera.
     */
    public CameraController(Activity activity, CameraCallback cameraCallback, int cameraSide) {
        this.mDeviceOrientation = 0;
        this.activity = activity;
        this.cameraListener = cameraCallback;
        this.cameraSide = cameraSide;
        this.mCameraProfile = new CameraProfile();
        // Must come after cameraSide is assigned, because the id is searched for that side.
        this.cameraId = findCameraId(this.cameraSide);
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        this.cameraSide = cameraSide;
    }

    /**
     * Drives the camera lifecycle for the CameraPreview path: it opens and starts the camera when
     * the surface is created and stops and releases it when the surface is destroyed.
     */
    private class SurfaceHolderCallback implements SurfaceHolder.Callback {
        private SurfaceHolderCallback() {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // startCameraPreview, which reads surfaceHolder, is synchronized on the same object,
            // so the holder is visible to it once set here.
            synchronized (CameraController.this) {
                surfaceHolder = holder;
            }
            try {
                // A failed open is caught, reported through onCameraError, and returns before any
                // preview start, leaving the camera field without a new value.
                camera = Camera.open(cameraId);
                cameraListener.onCameraOpened();
            } catch (Exception e) {
                Logger.log("e", "Can't open camera with id " + cameraId);
                e.printStackTrace();
                cameraListener.onCameraError("Can't open camera with id " + cameraId);
                return;
            }
            // Clearing willNotDraw lets the preview view's own onDraw run on top of the camera
            // surface.
            if (previewView != null) {
                previewView.setWillNotDraw(false);
            }
            setPreviewWillNotDraw(false);
            startCameraPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The preview is stopped before release because closeCamera nulls the camera, after
            // which stopCameraPreview would do nothing.
            stopCameraPreview();
            closeCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    /**
     * Same open, start, stop and release sequence as SurfaceHolderCallback, for the
     * CameraPreviewTexture path.
     */
    private class SurfaceTextureCallback implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            synchronized (CameraController.this) {
                surfaceTexture = surface;
            }
            try {
                camera = Camera.open(cameraId);
                cameraListener.onCameraOpened();
            } catch (Exception e) {
                Logger.log("e", "Can't open camera with id " + cameraId);
                e.printStackTrace();
                cameraListener.onCameraError("Can't open camera with id " + cameraId);
                return;
            }
            startCameraPreview();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            stopCameraPreview();
            closeCamera();
            // Returning true tells TextureView that no more rendering will go into this
            // SurfaceTexture and that it may release it.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    /**
     * Caps a zoom index at the camera's maximum, for example a request of 45 with a maximum of 30
     * gives 30; lower values, including negative ones, pass unchanged. Needs an open camera.
     */
    @SuppressWarnings("deprecation")
    private int clampZoom(int zoom) {
        int maxZoom = this.camera.getParameters().getMaxZoom();
        if (zoom > maxZoom) {
            Logger.log("e", "max zoom is " + maxZoom);
            return maxZoom;
        }
        return zoom;
    }

    /**
     * Stores every supported picture size in the profile, which is what getPictureResolutionList
     * later returns. When USE_HIGH_QUALITY_CAMERA is on, it takes the largest size; otherwise it
     * delegates to determineBestPictureSize with the target size and the desired, loosest and
     * maximum resolutions.
     */
    private Point chooseBestPictureSize(Camera.Parameters parameters, int viewWidth, int viewHeight, int desireResolution, int loosestResolution, int maxResolution) {
        List<Point> supportedPictureSizes = CameraUtils.convertCameraSizeToPoint(parameters.getSupportedPictureSizes());
        this.mCameraProfile.pictureResolutionList = supportedPictureSizes;
        if (CameraConstants.USE_HIGH_QUALITY_CAMERA) {
            return CameraUtils.getMaximumPictureSize(supportedPictureSizes);
        }
        return CameraUtils.determineBestPictureSize(supportedPictureSizes, this.cameraListener, viewWidth, viewHeight, desireResolution, loosestResolution, maxResolution);
    }

    /**
     * Converts the supported preview sizes to Points and lets determineBestPreviewSize choose one,
     * bounded by previewSizeMaxWidth and told whether the display is landscape.
     */
    private Point chooseBestPreviewSize(Camera.Parameters parameters, int viewWidth, int viewHeight, boolean landScape) {
        return CameraUtils.determineBestPreviewSize(CameraUtils.convertCameraSizeToPoint(parameters.getSupportedPreviewSizes()), this.previewSizeMaxWidth, this.cameraListener, viewWidth, viewHeight, landScape);
    }

    private int cameraSide = 0;

    private final Sensor accelerometer;

    private final Sensor magnetometer;

    private SensorManager sensorManager;

    /**
     * Non-null only while registered; setOrientationCallback refuses a second registration, and
     * resetPreview unregisters the listener and clears this field.
     */
    SensorEventListener sensorListener;

    /**
     * Combines the display rotation with the sensor's mounting angle into the clockwise preview
     * rotation. For example, a back camera mounted at 90 with the display at ROTATION_0 gives (90
     * - 0 + 360) % 360 = 90. applyCameraSettings uses the result for both setRotation and
     * setDisplayOrientation.
     */
    @SuppressWarnings("deprecation")
    private int computeDisplayOrientation() {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(this.cameraId, info);
        int degrees = this.activity.getWindowManager().getDefaultDisplay().getRotation();
        Logger.log("e", "getRotation() : " + degrees);
        // Surface.ROTATION_* are indices 0 to 3, not degrees, so each is mapped to its angle; any
        // other value counts as 0.
        switch (degrees) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        int result;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            // Front images are mirrored, so the summed angle is subtracted from 360, and the outer
            // % 360 turns 360 into 0. Example: mounted at 270 with the display at 90, (270 + 90) %
            // 360 = 0, 360 - 0 = 360, then 360 % 360 = 0.
            result = (360 - ((info.orientation + degrees) % 360)) % 360;
        } else {
            // Adding 360 keeps the difference non-negative before the modulo. Example: mounted at
            // 90 with the display at 270, (90 - 270 + 360) % 360 = 180.
            result = ((info.orientation - degrees) + 360) % 360;
        }
        Logger.log("e", "setDisplayOrientation() : " + result);
        return result;
    }

    /**
     * Returns the lowest camera index whose facing equals cameraSide, or -1 when none matches,
     * which includes a device reporting zero cameras. The result == -1 test keeps the first match
     * even though the loop runs to the end.
     */
    private int findCameraId(int cameraSide) {
        int numberOfCameras = Camera.getNumberOfCameras();
        CameraInfo[] infoArray = new CameraInfo[numberOfCameras];
        for (int i = 0; i < numberOfCameras; i++) {
            infoArray[i] = new CameraInfo();
            Camera.getCameraInfo(i, infoArray[i]);
        }
        int result = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            if (result == -1 && infoArray[i].facing == cameraSide) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns selectedMode if the device lists it, otherwise the device's first listed mode, and
     * null when the list is null or empty. Example: supported [auto, macro] with selected
     * continuous-picture gives auto. Callers skip the setter on a null or empty result.
     */
    private String chooseSupportedMode(List<String> supportedModes, String selectedMode, String modeName) {
        if (supportedModes == null) {
            Logger.log("d", modeName + " list null");
            return null;
        } else if (supportedModes.contains(selectedMode)) {
            Logger.log("d", " mode : " + selectedMode);
            return selectedMode;
        } else {
            Logger.log("d", modeName + " mode not supported : " + selectedMode);
            return supportedModes.size() > 0 ? supportedModes.get(0) : null;
        }
    }

    /**
     * Returns null without an open camera; setZoom only calls it after isZoomSupported has
     * confirmed that a camera is open.
     */
    @SuppressWarnings("deprecation")
    private Camera.Parameters getCameraParameters() {
        if (this.camera != null) {
            return this.camera.getParameters();
        }
        return null;
    }

    /**
     * Synchronized with preview start and stop. The camera is nulled after release so later calls
     * see no camera, and onReleaseCamera fires only when there was one, so a repeated call does
     * nothing.
     */
    @SuppressWarnings("deprecation")
    private synchronized void closeCamera() {
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
            this.cameraListener.onReleaseCamera();
        }
    }

    /**
     * Sets focus and metering areas only where the device reports at least one such area; null
     * areas hand the choice back to the camera driver. Macro focus is chosen only with non-null
     * areas, support for both area kinds, the macro flag and "macro" among the supported focus
     * modes; every other case uses "auto". The result is then committed with setParameters.
     */
    private void applyFocusAreas(Camera camera, List<Camera.Area> areas, boolean isFocusModeMacro) {
        Camera.Parameters parameters = camera.getParameters();
        int maxFocusAreas = parameters.getMaxNumFocusAreas();
        int maxMeterAreas = parameters.getMaxNumMeteringAreas();
        Logger.log("d", "Camera support area - maxNumFocusAreas " + maxFocusAreas + " / maxNumMeteringAreas : " + maxMeterAreas);
        if (maxFocusAreas > 0) {
            parameters.setFocusAreas(areas);
        }
        if (maxMeterAreas > 0) {
            parameters.setMeteringAreas(areas);
        }
        boolean setModeMacro = true;
        if (areas == null || maxFocusAreas < 1 || maxMeterAreas < 1) {
            setModeMacro = false;
        }
        if (setModeMacro && isFocusModeMacro) {
            if (parameters.getSupportedFocusModes().contains("macro")) {
                parameters.setFocusMode("macro");
                Logger.log("d", "focus mode macro");
            } else {
                parameters.setFocusMode("auto");
                Logger.log("d", "focus mode auto");
            }
        } else {
            parameters.setFocusMode("auto");
            Logger.log("d", "focus mode auto");
        }
        camera.setParameters(parameters);
    }

    /**
     * Turns a tap in view pixels into a square of half-size focusRange in Camera.Area's
     * -1000..1000 space. A negative coordinate clears the areas instead. The preview view must
     * have a non-zero size, since its width and height are divisors. Example: a 1080x1920 view, a
     * tap at (540, 480) and focusRange 100 map to a centre of (0, -500) and the rectangle (-100,
     * -600, 100, -400).
     */
    private void applyFocusParams(FocusParams focusParams) {
        int previewWidth = this.previewView.getWidth();
        int previewHeight = this.previewView.getHeight();
        int tapPositionX = focusParams.posX;
        int tapPositionY = focusParams.posY;
        int focusValue = focusParams.focusRange;
        OrientationManager.getInstance().getOrientationFixedMode();
        boolean isFocusModeMacro = focusParams.enableFocusModeMacro;
        if (tapPositionX < 0 || tapPositionY < 0) {
            applyFocusAreas(this.camera, null, isFocusModeMacro);
            return;
        }
        // Map the tap position into the camera's -1000..1000 area coordinates
        int left = ((tapPositionX * 2000) / previewWidth) - 1000;
        int top = ((tapPositionY * 2000) / previewHeight) - 1000;
        int right = left + focusValue;
        int bottom = top + focusValue;
        left -= focusValue;
        top -= focusValue;
        // Each edge is clamped into the -1000..1000 range that Camera.Area coordinates must stay
        // within.
        if (left < -1000) {
            left = -1000;
        }
        if (left > 1000) {
            left = 1000;
        }

        if (right < -1000)
            right = -1000;
        if (right > 1000)
            right = 1000;
        if (top < -1000)
            top = -1000;
        if (top > 1000)
            top = 1000;
        if (bottom < -1000)
            bottom = -1000;
        if (bottom > 1000)
            bottom = 1000;

        // Clamping can collapse a side to zero width when the tap maps past an edge. For example,
        // a mapped x of 1150 with focusRange 100 gives left 1050 and right 1250, both clamp to
        // 1000, and left is then pulled back to 900 so the area keeps a width.
        if (left == right) {
            if (left == 1000) {
                left -= focusValue;
            } else if (left == -1000) {
                right += focusValue;
            }
        }
        if (top == bottom) {
            if (top == 1000) {
                top -= focusValue;
            } else if (top == -1000) {
                bottom += focusValue;
            }
        }
        Rect rect = new Rect(left, top, right, bottom);
        Logger.log("d", "focus Rect Center point (" + rect.centerX() + " ," + rect.centerY() + ")");
        List<Camera.Area> mFocusAreas = new ArrayList<>();
        // 1000 is the top of Camera.Area's 1..1000 weight range; with a single area, there is no
        // other area to weigh it against.
        mFocusAreas.add(new Camera.Area(rect, 1000));
        applyFocusAreas(this.camera, mFocusAreas, isFocusModeMacro);
    }

    @SuppressWarnings("deprecation")
    private void applyParameters(Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }

    @SuppressWarnings("deprecation")
    private void setPreviewWillNotDraw(boolean willNotDraw) {
        if (this.previewView != null) {
            this.previewView.setWillNotDraw(willNotDraw);
        }
    }

    /**
     * Reads the real display size, picks the preview size and then a picture size matched to it,
     * and applies each requested mode through chooseSupportedMode, plus optional initial zoom and
     * rotation. Everything is staged on one Parameters object and committed by a single
     * setParameters before setDisplayOrientation.
     */
    @SuppressWarnings("deprecation")
    private void applyCameraSettings() {
        Camera.Parameters parameters;
        DisplayMetrics dm;
        int width = 0;
        int height = 0;
        boolean isLandscape;


        parameters = this.camera.getParameters();
        dm = new DisplayMetrics();
        // getRealMetrics includes the system bars, so the sizes are those of the whole physical
        // screen.
        this.activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        // width always takes the longer side. For example, a portrait 1080x2340 screen gives width
        // 2340, height 1080 and isLandscape false; a square screen counts as landscape.
        if (dm.widthPixels >= dm.heightPixels) {
            isLandscape = true;
            width = dm.widthPixels;
            height = dm.heightPixels;
        } else {
            isLandscape = false;
            width = dm.heightPixels;
            height = dm.widthPixels;
        }
        Logger.log("e", "display x = " + dm.widthPixels + " // y = " + dm.heightPixels);
        // The display metrics, and below the rotation degree, are published to the
        // MIDReaderProfile singleton for use outside this class.
        MIDReaderProfile.getInstance().DISPLAY_SIZE = dm;

        applyPreviewSettings(parameters, width, height, isLandscape);

        // The picture is matched to the chosen preview resolution rather than to the display, so
        // applyPreviewSettings must run before this line.
        Point point = this.previewResolution;
        int previewWidth = point.x;
        int previewHeight = point.y;

        applyPictureSettings(parameters, previewWidth, previewHeight, this.mCameraProfile.pictureDesireResolution, this.mCameraProfile.pictureMinResolution, this.mCameraProfile.pictureMaxResolution);

        Logger.log("e", "[Preview Resolution] Best width = " + this.previewResolution.x + " // height = " + this.previewResolution.y);
        Logger.log("e", "[Picture Resolution] Best width = " + this.pictureResolution.x + "// height = " + this.pictureResolution.y);


        // Each mode below follows the same rule: the profile's value if the device supports it,
        // the device's first supported mode otherwise, and no change when the device reports no
        // list.
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        String focusMode = chooseSupportedMode(supportedFocusModes, this.mCameraProfile.focusMode, "focusMode");
        if (!TextUtils.isEmpty(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        String flashMode = chooseSupportedMode(supportedFlashModes, this.mCameraProfile.flashMode, "flashMode");
        if (!TextUtils.isEmpty(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        List<String> whiteBalanceSupportedModes = parameters.getSupportedWhiteBalance();
        String whiteBalance = chooseSupportedMode(whiteBalanceSupportedModes, this.mCameraProfile.whiteBalance, "whiteBalance");
        if (!TextUtils.isEmpty(whiteBalance)) {
            parameters.setWhiteBalance(whiteBalance);
        }

        List<String> antibandingModes = parameters.getSupportedAntibanding();
        String antiBandingMode = chooseSupportedMode(antibandingModes, this.mCameraProfile.antiBanding, "antiBanding");
        if (!TextUtils.isEmpty(antiBandingMode)) {
            parameters.setAntibanding(antiBandingMode);
        }

        List<String> sceneModeList = parameters.getSupportedSceneModes();
        String sceneMode = chooseSupportedMode(sceneModeList, this.mCameraProfile.scene, "scene");
        if (!TextUtils.isEmpty(sceneMode)) {
            parameters.setSceneMode(sceneMode);
        }

        if (CameraConstants.USE_ZOOM_INIT) {
            if (parameters.isZoomSupported()) {
                parameters.setZoom(findClosestZoomIndex(parameters));
            }
        }
        // One angle drives both the JPEG rotation and the on-screen preview rotation, as computed
        // from the display rotation at the time of this call.
        MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE = computeDisplayOrientation();

        List<String> colorEffects = parameters.getSupportedColorEffects();
        String colorEffect = chooseSupportedMode(colorEffects, this.mCameraProfile.colorEffect, "colorEffect");
        if (!TextUtils.isEmpty(colorEffect)) {
            parameters.setColorEffect(colorEffect);
        }

        parameters.setRotation(MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE);

        // An unsupported staged value makes setParameters throw a RuntimeException.
        // applyCameraSettings runs before the try block in startCameraPreview, so that exception
        // reaches startCameraPreview's caller.
        camera.setParameters(parameters);
        camera.setDisplayOrientation(MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE);
    }

    /**
     * Stores the chosen size in pictureResolution. Format and JPEG quality are set only when the
     * device lists the profile's picture format; otherwise the device's current format and quality
     * stay in place.
     */
    @SuppressWarnings("deprecation")
    private void applyPictureSettings(Camera.Parameters parameters, int previewWidth, int previewHeight, int desireResolution, int loosestResolution, int maxResolution) {

        this.pictureResolution = chooseBestPictureSize(parameters, previewWidth, previewHeight, desireResolution, loosestResolution, maxResolution);
        parameters.setPictureSize(this.pictureResolution.x, this.pictureResolution.y);
        if (this.camera.getParameters().getSupportedPictureFormats().contains(this.mCameraProfile.pictureFormat)) {
            parameters.setPictureFormat(this.mCameraProfile.pictureFormat);
            parameters.setJpegQuality(this.mCameraProfile.pictureJpegQuality);
            return;
        }
        Logger.log("e", "not support picture image format, check plz getSupportedPictureFormats()");
    }

    /**
     * Picks and stores the preview size and, when the constant asks for it, passes width divided
     * by height to a CameraPreview view (1920x1080 gives about 1.78). It also sets the preview
     * format if supported and fits the profile's fps range against the device's first supported
     * range. Fps values are in thousandths of a frame per second, hence the division by 1000 in
     * the logs.
     */
    @SuppressWarnings("deprecation")
    private void applyPreviewSettings(Camera.Parameters parameters, int previewWidth, int previewHeight, boolean landScape) {
        this.previewResolution = chooseBestPreviewSize(parameters, previewWidth, previewHeight, landScape);
        parameters.setPreviewSize(this.previewResolution.x, this.previewResolution.y);
        if (CameraConstants.MAINTAIN_PREVIEW_ASPECT_RATIO && this.previewView != null) {
            double width = (double) this.previewResolution.x;
            double ratio = (double) this.previewResolution.y;
            Double.isNaN(width);
            Double.isNaN(ratio);
            ratio = width / ratio;
            if (this.previewView instanceof CameraPreview) {
                ((CameraPreview) this.previewView).setAspectRatio(ratio);
            }
        }
        if (this.camera.getParameters().getSupportedPreviewFormats().contains(this.mCameraProfile.previewFormat)) {
            parameters.setPreviewFormat(this.mCameraProfile.previewFormat);
        } else {
            Logger.log("e", "not support picture image format, check plz getSupportedPictureFormats()");
        }
        List<int[]> ranges = this.camera.getParameters().getSupportedPreviewFpsRange();
        // A non-empty list replaces these bounds with its first entry; with an empty list the
        // bounds compared below are {1, 1}.
        int[] previewRange = new int[]{1, 1};
        int minFps;
        int maxFps;
        if (ranges != null) {
            if (ranges.size() > 0) {
                previewRange = ranges.get(0);
            }
            if (previewRange != null) {
                minFps = previewRange[0];
                maxFps = previewRange[1];
                // The profile minimum is raised to the device minimum, for example 10000 becomes
                // 15000 when the first supported range is [15000, 30000].
                if (this.mCameraProfile.previewFpsMin < minFps) {
                    this.mCameraProfile.previewFpsMin = minFps;
                    Logger.log("e", "camera min frame is " + (minFps / 1000) + " FPS");
                }
                if (this.mCameraProfile.previewFpsMin > maxFps) {
                    this.mCameraProfile.previewFpsMax = maxFps;
                    Logger.log("e", "camera max frame is " + (maxFps / 1000) + " FPS");
                }
                Camera.Parameters tempParams = parameters;
                // Only staged here; applyCameraSettings commits it together with all other
                // parameters.
                tempParams.setPreviewFpsRange(this.mCameraProfile.previewFpsMin, this.mCameraProfile.previewFpsMax);
                Logger.log("d", "camera frame is min : " + this.mCameraProfile.previewFpsMin + " / max : " + this.mCameraProfile.previewFpsMax);
            }
        }
    }

    /**
     * Reads fresh parameters on each call and returns false without an open camera.
     */
    boolean isSmoothZoomSupported() {
        if (this.camera != null) {
            return this.camera.getParameters().isSmoothZoomSupported();
        }
        return false;
    }

    boolean isZoomSupported() {
        if (this.camera != null) {
            return this.camera.getParameters().isZoomSupported();
        }
        return false;
    }

    /**
     * The requested zoom is recorded in the profile before clamping, so the profile can hold a
     * value above the camera's maximum. The listener set after starting only logs zoom changes.
     */
    @SuppressWarnings("deprecation")
    void startSmoothZoom(int zoom) {
        getCameraSettings().zoom = zoom;
        if (this.camera != null) {
            zoom = clampZoom(zoom);
            this.camera.startSmoothZoom(zoom);
            this.camera.setZoomChangeListener(new Camera.OnZoomChangeListener() {
                @Override
                public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
                    Log.v("ML_CAMERA", "onZoomChange");
                }
            });
        }
    }

    /**
     * Does nothing until a surface callback or changeCameraSide has opened the camera. It
     * re-applies all settings, binds the surface that matches the view type, and starts the
     * preview. A binding IOException is reported through onCameraError; any other exception inside
     * the try block also triggers onStartCameraFailed.
     */
    @SuppressWarnings("deprecation")
    synchronized void startCameraPreview() {
        if (this.camera == null) {
            Logger.log("d", "mCamera is null, not ready 1");
            return;
        }
        if (!ApiCompat.isSupportAPI14()) {
            this.camera.stopPreview();
        }
        applyCameraSettings();
        noopSetup();
        try {
            // Which of getPreview or getPreviewTexture created the view decides whether
            // surfaceHolder or surfaceTexture must have been set.
            if (this.previewView instanceof CameraPreview) {
                this.camera.setPreviewDisplay(this.surfaceHolder);
            } else {
                this.camera.setPreviewTexture(this.surfaceTexture);
            }
            this.camera.startPreview();
            this.cameraListener.onStartCameraPreview();
        } catch (IOException e) {
            Logger.log("d", "Can't start camera preview due to IOException");
            e.printStackTrace();
            this.cameraListener.onCameraError("Can't start camera preview due to IOException");
        } catch (Exception e) {
            this.cameraListener.onCameraError("Can't start camera preview");
            e.printStackTrace();
            this.cameraListener.onStartCameraFailed();
        }
    }

    /**
     * Exceptions are logged and swallowed, so the surface-destroyed paths still go on to
     * closeCamera.
     */
    @SuppressWarnings("deprecation")
    synchronized void stopCameraPreview() {
        if (this.camera == null) {
            Logger.log("d", "mCamera is null, not ready or already release");
            return;
        }
        try {
            this.camera.stopPreview();
            this.cameraListener.onStopCameraPreview();
        } catch (Exception e) {
            Logger.log("d", "Exception during stopping camera preview");
            e.printStackTrace();
        }
    }

    // Returns the id of the selected camera.
    @Override
    int getCameraId() {
        return this.cameraId;
    }

    @Override
    CameraProfile getCameraSettings() {
        return this.mCameraProfile;
    }

    @Override
    public void setPictureMaxResolution(int pictureMaxResolution) {
        this.mCameraProfile.pictureMaxResolution = pictureMaxResolution;
    }

    @Override
    public void setPictureDesireResolution(int pictureDesireResolution) {
        this.mCameraProfile.pictureDesireResolution = pictureDesireResolution;
    }

    @Override
    public void setPictureMinResolution(int pictureMinResolution) {
        this.mCameraProfile.pictureMinResolution = pictureMinResolution;
    }

    // Unregisters the orientation sensor listener.
    @Override
    void resetPreview() {
        if (this.sensorManager != null && this.sensorListener != null) {
            this.sensorManager.unregisterListener(this.sensorListener);
            // Clearing the field lets a later setOrientationCallback register a new listener.
            this.sensorListener = null;
        }
    }

    /**
     * Switches between sides 0 and 1, then opens the new camera directly instead of through a
     * surface callback, because the surface already exists, and restarts the preview on it. If the
     * open fails, the error is reported and camera stays null after closeCamera. cameraSide is
     * flipped even then, so the next call switches back.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void changeCameraSide() {
        stopCameraPreview();
        closeCamera();
        if (this.cameraSide == 0) {
            this.cameraSide = 1;
        } else {
            this.cameraSide = 0;
        }
        this.cameraId = findCameraId(this.cameraSide);
        try {
            this.camera = Camera.open(this.cameraId);
        } catch (Exception e) {
            Logger.log("e", "Can't open camera with id " + this.cameraId);
            e.printStackTrace();
            this.cameraListener.onCameraError("Can't open camera with id " + this.cameraId);
            return;
        }
        startCameraPreview();
    }

    /**
     * Needs an open camera. It writes the size straight to the camera without updating
     * pictureResolution, so getPictureSize keeps returning the size chosen at the last settings
     * pass.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void changePictureResolution(Point point) {
        Camera.Parameters params = this.camera.getParameters();
        Logger.log("e", "[Picture Resolution Changed] width = " + point.x + "// height = " + point.y);
        params.setPictureSize(point.x, point.y);
        this.camera.setParameters(params);
    }

    /**
     * With an open camera, the preview is stopped around the rotation change and started again;
     * without a camera, nothing happens.
     */
    @Override
    public void changePreviewOrientation(int mDisplayRotation) {
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.setDisplayOrientation(mDisplayRotation);
            this.camera.startPreview();
        }
    }

    // Returns the camera's maximum zoom, or -1 without a camera.
    @Override
    @SuppressWarnings("deprecation")
    int getMaxZoom() {
        if (this.camera != null) {
            return this.camera.getParameters().getMaxZoom();
        }
        Logger.log("e", "mCamera is null");
        return -1;
    }

    /**
     * Returns a copy, so callers cannot change the stored resolution.
     */
    @Override
    Point getPictureSize() {
        return new Point(this.pictureResolution.x, this.pictureResolution.y);
    }

    /**
     * Returns the view's on-screen size, not the camera's preview resolution, which
     * getPreviewResolution gives. getPreview or getPreviewTexture must have been called first.
     */
    @Override
    Point getPreviewSize() {
        return new Point(this.previewView.getWidth(), this.previewView.getHeight());
    }

    // Returns the current zoom, or -1 without a camera.
    @Override
    int getZoom() {
        if (this.camera != null) {
            return this.camera.getParameters().getZoom();
        }
        return -1;
    }

    @Override
    public int getDeviceOrientation() {
        return this.mDeviceOrientation;
    }

    /**
     * Returns null without an open camera.
     */
    @Override
    @SuppressWarnings("deprecation")
    public String getFlashMode() {
        if (this.camera == null) {
            return null;
        }
        return this.camera.getParameters().getFlashMode();
    }

    /**
     * Returns -1 without an open camera.
     */
    @Override
    @SuppressWarnings("deprecation")
    public int getJpegQuality() {
        if (this.camera != null) {
            return this.camera.getParameters().getJpegQuality();
        }
        return -1;
    }

    /**
     * Filled by chooseBestPictureSize during a settings pass; before that, it holds whatever
     * CameraProfile starts with.
     */
    @Override
    public List<Point> getPictureResolutionList() {
        return this.mCameraProfile.pictureResolutionList;
    }

    /**
     * Each call creates a new CameraPreview and callback and replaces previewView; the camera
     * opens only when Android creates the view's surface.
     */
    @Override
    public View getPreview() {
        this.previewView = new CameraPreview(this.activity, this.cameraListener);
        this.surfaceHolderCallback = new SurfaceHolderCallback();
        ((CameraPreview) this.previewView).getHolder().addCallback(this.surfaceHolderCallback);
        return this.previewView;
    }

    /**
     * Needs an open camera.
     */
    @Override
    @SuppressWarnings("deprecation")
    public int getPreviewFormat() {
        return this.camera.getParameters().getPreviewFormat();
    }

    /**
     * Returns the sensor's mounting angle in degrees, or 0 when getCameraInfo throws a
     * RuntimeException.
     */
    @Override
    public int getPreviewOrientation() {
        try {
            CameraInfo cameraInfo = new CameraInfo();
            Camera.getCameraInfo(this.cameraId, cameraInfo);
            return cameraInfo.orientation;
        } catch (RuntimeException e) {
            Log.e("TAG", "RuntimeException when getPreviewOrientation");
            return 0;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public Camera.Size getPreviewPictureSize() {
        return this.camera.getParameters().getPreviewSize();
    }

    /**
     * Returns null without an open camera; otherwise a copy of the chosen preview resolution.
     */
    @Override
    public Point getPreviewResolution() {
        if (this.camera == null) {
            return null;
        }
        return new Point(this.previewResolution.x, this.previewResolution.y);
    }

    /**
     * Texture counterpart of getPreview: the camera opens once the TextureView reports its
     * SurfaceTexture available.
     */
    @Override
    public View getPreviewTexture() {
        this.previewView = new CameraPreviewTexture(this.activity);
        this.textureCallback = new SurfaceTextureCallback();
        ((CameraPreviewTexture) this.previewView).setSurfaceTextureListener(this.textureCallback);
        return this.previewView;
    }

    // Registers the accelerometer and magnetometer listener that reports to the handler.
    @Override
    void setOrientationCallback(Handler callbackHandler, int callbackWhat) {
        // Both sensors feed one listener at SENSOR_DELAY_GAME rate, and only one listener exists
        // at a time; a second call before resetPreview is ignored.
        if (this.sensorManager == null || this.sensorListener != null) {
            Logger.log("d", "already register sensor callback !!");
            return;
        }
        this.sensorListener = new HandlerCallback.OrientationListener(callbackHandler, callbackWhat);
        this.sensorManager.registerListener(this.sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
        this.sensorManager.registerListener(this.sensorListener, this.magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    // Starts auto focus, or cancels it when one is already running.
    @Override
    @SuppressWarnings("deprecation")
    int requestAutoFocus(Handler callbackHandler, int callbackWhat) {
        // Returns 0 only when a focus was started with a handler. A null handler runs autoFocus
        // without a callback, leaves autoFocusState unchanged and returns -1, as does any caught
        // exception.
        if (this.camera == null) {
            Logger.log("d", "mCamera is null");
            return -1;
        }
        try {
            if (callbackHandler != null) {
                // Pending messages for callbackWhat are removed first, so a result from an earlier
                // request is not delivered after this one.
                callbackHandler.removeMessages(callbackWhat);
                if (this.autoFocusState == 1) {
                    this.camera.cancelAutoFocus();
                    this.autoFocusState = 2;
                    return -1;
                }
                this.camera.autoFocus(new HandlerCallback.AutoFocusHandler(callbackHandler, callbackWhat));
                autoFocusState = 1;
                return 0;
            }
            this.camera.autoFocus(null);
            return -1;
        } catch (Exception e) {
            Logger.log("w", "autofocus failed");
            return -1;
        }
    }

    @Override
    public boolean isInitCamera() {
        return this.camera != null;
    }

    // Cancels a running auto focus.
    @Override
    @SuppressWarnings("deprecation")
    void cancelAutoFocus() {
        Logger.log("d", "requestCancelAutoFocus()");
        try {
            if (this.camera != null) {
                this.camera.cancelAutoFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("w", "cancel autofocus failed");
        }
    }

    // Requests a single preview frame for the handler.
    @Override
    @SuppressWarnings("deprecation")
    void requestOneShotPreview(Handler callbackHandler, int callbackWhat) {
        try {
            if (callbackHandler != null) {
                this.camera.setOneShotPreviewCallback(new HandlerCallback.PreviewFrameHandler(callbackHandler, callbackWhat));
            } else {
                this.camera.setOneShotPreviewCallback(null);
            }
        } catch (Exception e) {
            Logger.log("w", "requestPreviewFrame failed");
        }
    }

    // Delivers every preview frame to the handler.
    @Override
    @SuppressWarnings("deprecation")
    void setPreviewFrameCallback(Handler callbackHandler, int callbackWhat) {
        try {
            if (callbackHandler != null) {
                this.camera.setPreviewCallback(new HandlerCallback.PreviewFrameHandler(callbackHandler, callbackWhat));
            } else {
                this.camera.setPreviewCallback(null);
            }
        } catch (Exception e) {
            Logger.log("w", "requestPreviewFrame failed");
        }
    }

    // Starts auto focus on the given area where area focus is supported.
    @Override
    @SuppressWarnings("deprecation")
    int requestAreaFocus(Handler callbackHandler, int callbackWhat, FocusParams focusParams) {
        // Where area focus is supported, the areas are applied before the start-or-cancel check,
        // so even a call that only cancels updates the camera's focus areas. Otherwise it falls
        // back to requestAutoFocus. Return values follow requestAutoFocus: 0 only when a focus was
        // started.
        if (this.camera == null) {
            Logger.log("d", "mCamera is null");
            return -1;
        }
        try {
            if (callbackHandler != null) {
                if (ApiCompat.isSupportAreaFocus()) {
                    applyFocusParams(focusParams);
                    if (this.autoFocusState == 1) {
                        this.camera.cancelAutoFocus();
                        this.autoFocusState = 2;
                        return -1;
                    }
                    this.camera.autoFocus(new HandlerCallback.AutoFocusHandler(callbackHandler, callbackWhat));
                    this.autoFocusState = 1;
                    return 0;
                }
                return requestAutoFocus(callbackHandler, callbackWhat);
            }
            this.camera.autoFocus(null);
            return -1;
        } catch (Exception e) {
            Logger.log("w", "autofocus failed");
            return -1;
        }
    }

    /**
     * The shutter and JPEG callbacks share callbackWhat, and no raw callback is requested; the
     * method returns 0 when the capture was started. Legacy takePicture stops the preview, so
     * startPreview has to be called again after the JPEG callback before preview frames resume.
     */
    @Override
    @SuppressWarnings("deprecation")
    int requestTakePicture(Handler callbackHandler, int callbackWhat) {
        if (this.camera == null) {
            Logger.log("e", "mCamera is null");
            return -1;
        } else if (callbackHandler != null) {
            Logger.log("d", "requestTakePicture");
            try {
                this.camera.takePicture(new HandlerCallback.ShutterHandler(callbackHandler, callbackWhat), null, new HandlerCallback.PictureHandler(callbackHandler, callbackWhat));
                return 0;
            } catch (RuntimeException e) {
                Logger.log("d", "Runtime Exception. takePicture failed.");
                this.cameraListener.onCameraError("Runtime Exception. takePicture failed.");
                return -1;
            }
        } else {
            this.camera.takePicture(null, null, null);
            return -1;
        }
    }

    // Sets the orientation mode and the matching preview rotation for the device.
    @Override
    void setOrientationMode(CameraConstants.CameraMode orientationStatus) {
        OrientationManager.getInstance().setOrientationFixedMode(orientationStatus);
        CameraProfile cameraSetting = getCameraSettings();
        // Specific device models, matched on the lowercased Build.MODEL, get fixed rotations; on
        // the first one, the front camera (side 1) gets 90 and the back camera 270.
        if (orientationStatus == CameraConstants.CameraMode.PORTRAIT_FIXED_MODE) {
            String deviceModelName = Build.MODEL;
            if (deviceModelName.toLowerCase().equals("nexus 5x")) {
                if (this.cameraSide == 1) {
                    cameraSetting.previewRotation = 90;
                } else {
                    cameraSetting.previewRotation = 270;
                    Logger.log("i", "mleader rotated 270");
                }
            } else if (deviceModelName.toLowerCase().equals("mi a1") || deviceModelName.toLowerCase().equals("nexus 6")) {
                cameraSetting.previewRotation = 90;
            } else {
                // Rotations 0 and 270 map to 90, and rotations
                // 90 and 180 map to 270.
                int displayOrientation = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                // The return statements end the method here, since nothing follows the outer
                // if-chain.
                switch (displayOrientation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_270:
                        cameraSetting.previewRotation = 90;
                        return;
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_180:
                        cameraSetting.previewRotation = 270;
                        return;
                    default:
                        return;
                }
            }
        } else if (orientationStatus == CameraConstants.CameraMode.LANDSCAPE_FIXED_MODE) {
            String deviceModelName = Build.MODEL;
            // On this model the back camera is turned 180 in fixed landscape, while the front
            // camera and all other models use 0.
            if (deviceModelName.toLowerCase().equals("nexus 5x")) {
                if (this.cameraSide == 1) {
                    cameraSetting.previewRotation = 0;
                } else {
                    Logger.log("i", "mleader rotated 180 2");
                    cameraSetting.previewRotation = 180;

                }
            } else {
                cameraSetting.previewRotation = 0;
            }

        } else if (orientationStatus == CameraConstants.CameraMode.NOT_FIXED_MODE) {
            String deviceModelName = Build.MODEL;
            // In the non-fixed mode, the two listed models get 180 and every other device gets 0.
            if (deviceModelName.toLowerCase().equals("nexus 5x") || deviceModelName.toLowerCase().equals("nexus 6")) {
                cameraSetting.previewRotation = 180;
                Logger.log("i", "mleader rotated 180 3");
            } else {
                cameraSetting.previewRotation = 0;
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    void setFlashMode(String flashMode) {
        // Storing the mode first makes the next applyCameraSettings use it even when no camera is
        // open. With an open camera, the stored value goes through chooseSupportedMode, so an
        // unsupported mode falls back to the device's first flash mode; a failure is reported
        // through onCameraError.
        getCameraSettings().flashMode = flashMode;
        if (this.camera != null) {
            try {
                Camera.Parameters parameters;
                List<String> supportedFlashModes = this.camera.getParameters().getSupportedFlashModes();

                flashMode = chooseSupportedMode(supportedFlashModes, this.mCameraProfile.flashMode, "flashMode");
                if (!TextUtils.isEmpty(flashMode)) {
                    parameters = this.camera.getParameters();
                    parameters.setFlashMode(flashMode);
                    this.camera.setParameters(parameters);
                }
            } catch (Exception e) {
                this.cameraListener.onCameraError("Failed to set flash mode");
                e.printStackTrace();
            }
        }
    }

    // Stores the focus mode in the profile.
    @Override
    @SuppressWarnings("deprecation")
    void setSceneMode(String sceneMode) {
        getCameraSettings().focusMode = sceneMode;
        if (this.camera != null) {
            // With an open camera, the stored value is applied through chooseSupportedMode in the
            // same way as the flash mode, falling back to the device's first focus mode.
            String focusMode = chooseSupportedMode(this.camera.getParameters().getSupportedFocusModes(), this.mCameraProfile.focusMode, "focusMode");
            if (!TextUtils.isEmpty(focusMode)) {
                Camera.Parameters parameters = this.camera.getParameters();
                parameters.setFocusMode(focusMode);
                this.camera.setParameters(parameters);
            }
        }
    }

    @Override
    void startPreview() {
        startCameraPreview();
    }

    @Override
    void stopPreview() {
        stopCameraPreview();
    }

    /**
     * Overwrites autoFocusState, which decides whether the next focus request starts a focus or
     * cancels one.
     */
    @Override
    public void setCameraState(int toState) {
        this.autoFocusState = toState;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setJpegQuality(int jpegQuality) {
        // Applied only to an open camera and not stored in the profile, so the next
        // applyCameraSettings sets the profile's pictureJpegQuality again whenever the picture
        // format is supported.
        if (this.camera != null) {
            Camera.Parameters param = this.camera.getParameters();
            param.setJpegQuality(jpegQuality);
            this.camera.setParameters(param);
        }
    }

    @Override
    public void setPictureSizeMaxWidth(int pictureMaxSize) {
    }


    @Override
    public void setZoom(int zoom) {
        // getMaxZoom returns the maximum zoom, or -1 without a camera. Zoom values above the
        // maximum, and every zoom without a camera, are ignored.
        if (getMaxZoom() < zoom) {
            return;
        }
        // Smooth zoom is preferred. Otherwise the plain "zoom" parameter is set directly without
        // updating the profile's zoom, and the profile is reset to 0 only when zoom is not
        // supported at all.
        if (isSmoothZoomSupported()) {
            startSmoothZoom(zoom);
            return;
        }
        if (isZoomSupported()) {
            Camera.Parameters params = getCameraParameters();
            params.set("zoom", zoom);
            applyParameters(params);
            Logger.log("e", "not support smooth zoom !!");
            return;
        }
        getCameraSettings().zoom = 0;
        Logger.log("e", "not support zoom !!");
    }

    @Override
    public void setPreviewSizeMaxWidth(int previewMaxSize) {
        // Used as the preview width limit at the next applyCameraSettings.
        this.previewSizeMaxWidth = previewMaxSize;
    }

    private void noopSetup(){

    }

    /**
     * Input to requestAreaFocus: a tap position in preview-view pixels (negative to clear the
     * areas), focusRange as the half-size of the area in -1000..1000 units, and a flag that asks
     * for macro focus; point is stored but not read in this class.
     */
    public static class FocusParams {
        public int posX;
        public int posY;
        public int focusRange;
        public Point point;
        public boolean enableFocusModeMacro;

        public FocusParams() {
        }

        // The boolean flag is accepted but not stored.
        public FocusParams(int posX, int posY, int focusRange, boolean unusedFlag, Point point, boolean enableFocusModeMacro) {
            this.posX = posX;
            this.posY = posY;
            this.focusRange = focusRange;
            this.point = point;
            this.enableFocusModeMacro = enableFocusModeMacro;
        }
    }
}
