/*
 * Runs a single camera through the android.hardware.Camera API and shows its preview in a
 * CameraPreview view. getPreview creates the view and registers PreviewSurfaceCallback, so the
 * camera is opened when the surface appears and is released when it goes away. startCameraPreview
 * stops any running preview, computes a rotation, and applies sizes, formats and modes from
 * mCameraProfile. It then binds the surface holder and starts the preview. The setters write
 * requested values into the shared mCameraProfile, so they take effect either at once on an open
 * camera or at the next configuration. Most operations return -1, false or null, or do nothing,
 * while no camera is open.
 */
package com.quariro.mobile.camera.module;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.OnZoomChangeListener;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import app.media.Logger;

import com.quariro.mobile.camera.module.CameraConstants.CameraMode;

import java.io.IOException;
import java.util.List;

/**
 * 구형 Camera API 로 카메라 처리를 진행하는 클래스.
 */
public class CameraController3 extends CameraController2 {
	
	/**
	 * Both sensors are looked up once in the constructor and are registered together with one
	 * listener in setOrientationCallback.
	 */
	private final Sensor accelerometer;
	private final Sensor magneticSensor;
	
	private Activity activity;
	private SurfaceHolder surfaceHolder;
	private CameraCallback callback;
	
	private static final int CAM_BACK_SIDE = Camera.CameraInfo.CAMERA_FACING_BACK;
	private static final int CAM_FRONT_SIDE = Camera.CameraInfo.CAMERA_FACING_FRONT;
	/**
	 * configurePreviewSize overwrites this with mCameraProfile.previewMaxSize before each preview
	 * size choice, so a direct setPreviewSizeMaxWidth call lasts only until the next
	 * configuration.
	 */
	private int previewMaxWidth = CameraConstants.DEFAULT_PREVIEW_SIZE_MAX_WIDTH;
	
	public int mDeviceOrientation = 0;
	public CameraProfile mCameraProfile;
	SensorEventListener sensorListener;
	private SensorManager sensorManager;
	
	// data
	private int cameraSide = CAM_BACK_SIDE;
	/**
	 * Stays -1 below API 9, where the camera is opened without an id; findCameraId also yields -1
	 * when no camera faces the requested side.
	 */
	private int cameraId = -1;
	/**
	 * Null whenever no camera is open; closeCamera resets it, and most methods test it before
	 * touching the hardware.
	 */
	private Camera camera;
	private View preview;
	/**
	 * Both sizes are filled in by configureParameters and stay null until the first preview
	 * configuration.
	 */
	private Point previewSize;
	private Point pictureSize;
	private PreviewSurfaceCallback surfaceCallback;
	
	/**
	 * The camera is not opened here; that happens in surfaceCreated. Below API 9 the side stays
	 * back-facing and cameraId stays -1.
	 */
	public CameraController3(Activity activity, CameraCallback callback, int side) {
		this.activity = activity;
		this.callback = callback;
		if ( ApiCompat.isSupportAPI9() ) {
			this.cameraSide = side;
			this.cameraId = findCameraId( cameraSide );
		}
		this.mCameraProfile = new CameraProfile();
		sensorManager = (SensorManager)activity.getSystemService(activity.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}
	
	/**
	 * 요청한 zoom 값을 camera hardware 의 max zoom 으로 제한한다.
	 * @param zoomLevel 요청한 zoom 값
	 * @return camera hardware 에 맞게 제한된 max zoom or zoomLevel
	 */
	private int clampZoom( int zoomLevel ) {
		// Reads the limit from the open camera, so a camera is required. Example: with maxZoom 30,
		// a request of 45 returns 30 and a request of 10 returns 10.
		int maxZoom = camera.getParameters().getMaxZoom();
		if (zoomLevel > maxZoom) {
			Logger.log("e", "max zoom is " + maxZoom);
			return maxZoom;
		} else {
			return zoomLevel;
		}
	}
	
	/**
	 * The full supported list is stored in the profile so getPictureResolutionList can return it.
	 * configureParameters passes the chosen preview size in as deviceWidth and deviceHeight, and
	 * desire, min and max are pixel counts.
	 */
	private Point chooseBestPictureSize( Camera.Parameters parameters, int deviceWidth, int deviceHeight, int desire, int min, int max ) {
		List<Camera.Size> size = parameters.getSupportedPictureSizes();
		List<Point> pictureResolutionList = CameraUtils.convertCameraSizeToPoint(size);
		mCameraProfile.pictureResolutionList = pictureResolutionList;
		if ( CameraConstants.USE_HIGH_QUALITY_CAMERA ) {
			return CameraUtils.getMaximumPictureSize(pictureResolutionList);
		} else {
			return CameraUtils.determineBestPictureSize(pictureResolutionList, callback, deviceWidth, deviceHeight, desire, min, max);
		}
	}
	
	private Point chooseBestPreviewSize( Camera.Parameters parameters, int deviceWidth, int deviceHeight, boolean isDeviceLandscape) {
		// The candidates are the camera's supported preview sizes, bounded by previewMaxWidth.
		List<Camera.Size> size = parameters.getSupportedPreviewSizes();
		List<Point> previewResolutionList = CameraUtils.convertCameraSizeToPoint(size);
		return CameraUtils.determineBestPreviewSize(previewResolutionList, previewMaxWidth, callback, deviceWidth, deviceHeight, isDeviceLandscape);
	}
	
	/**
	 * 프리뷰 카메라 방향과 서페이스뷰 방향을 맞추기 위해 회전을 계산한다.
	 */
	private void updateDisplayOrientation() {
		Logger.log("e", "This method is higher than API level 8.");
		if ( ApiCompat.isSupportAPI9() ) {
			CameraInfo camInfo = new CameraInfo();
			Camera.getCameraInfo(cameraId, camInfo);
			Display display = activity.getWindowManager().getDefaultDisplay();
			int displayRotation = display.getRotation();
			Log.e("ORI", "getRotation() : "+displayRotation);
			int degrees = 0;
			switch (displayRotation) {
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
			}
			// Adding 360 keeps the value non-negative before the modulo. Example: sensor
			// orientation 90 with ROTATION_90 gives (90 - 90 + 360) % 360 = 0, and orientation 270
			// with ROTATION_0 gives 270.
			int result = (camInfo.orientation - degrees + 360) % 360;
			Log.e("ORI", "<<< ("+camInfo.orientation + " - " + degrees + " + 360) %360");
			Log.e("ORI", "setDisplayOrientation() : "+result);
			camera.setDisplayOrientation(result);
		}
	}
	
	/**
	 * Reads the info of every camera, then returns the lowest index whose facing equals the
	 * requested side, or -1 when there is none, including when there are no cameras.
	 */
	private int findCameraId(int cameraSide) {
		int n = Camera.getNumberOfCameras();
		CameraInfo[] camInfo = new Camera.CameraInfo[n];
		for (int i = 0; i < n; i++) {
			camInfo[i] = new Camera.CameraInfo();
			Camera.getCameraInfo( i, camInfo[i] );
		}
		
		int id = -1;
		// Pick the first camera facing the requested side
		for (int i = 0; i < n; i++) {
			// The id == -1 test keeps the first match instead of letting later cameras overwrite
			// it.
			if ( id == -1 && camInfo[i].facing == cameraSide ) {
				id = i;
			}
		}
		return id;
	}
	
	/**
	 * get Supported Mode
	 */
	private String selectSupportedMode( List< String > modes, String userMode, String kind ){
		// A null list returns null, and callers then leave that setting untouched. An unsupported
		// userMode falls back to the first supported entry. Example: modes [auto, macro] with
		// userMode continuous-picture returns auto.
		if ( modes == null ) {
			Logger.log("d", kind + "list null");
			return null;
		}
		
		if( modes.contains( userMode ) ) {
			Logger.log("d", kind + " mode : " + userMode);
			return userMode;
		} else {
			Logger.log("d", kind + " mode not supported : " + userMode);
			return modes.get( 0 );
		}
	}
	
	/**
	 * 카메라가 열려 있으면 Camera Parameters 를 반환한다.
	 */
	private Camera.Parameters getCameraParameters( ) {
		if( camera != null ) {
			return camera.getParameters();
		} else {
			return null;
		}
	}
	
	/**
	 * Locks the same monitor as startCameraPreview and stopCameraPreview. Nulling camera makes later calls
	 * take their early-return paths, and onReleaseCamera fires only if a camera was actually
	 * released.
	 */
	private synchronized void closeCamera() {
		if( camera != null ) {
			camera.release();
			camera = null;
			callback.onReleaseCamera();
		}
	}
	
	private void applyParameters(Camera.Parameters parameters) {
		camera.setParameters( parameters );
	}
	
	private void setPreviewWillNotDraw(boolean will) {
		if ( preview != null ) {
			preview.setWillNotDraw( will );
		}
	}
	
	private void configureParameters( ) {
		// Every setting below is collected on this one Parameters object and applied together by
		// setParameters further down.
		Camera.Parameters parameters = camera.getParameters();
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		int deviceWidth = 0;
		int deviceHeight = 0;
		boolean isLandscape = false;
		// Normalises the dimensions so deviceWidth is the longer side. Example: a 1080x1920
		// portrait display gives deviceWidth 1920, deviceHeight 1080 and isLandscape false. A
		// square display counts as landscape because of >=.
		if( displayMetrics.widthPixels >= displayMetrics.heightPixels ) {
			isLandscape = true;
			deviceWidth = displayMetrics.widthPixels;
			deviceHeight = displayMetrics.heightPixels;
		} else {
			deviceWidth = displayMetrics.heightPixels;
			deviceHeight = displayMetrics.widthPixels;
		}
		
		// setSizeAll
		configurePreviewSize( parameters, deviceWidth, deviceHeight, isLandscape );
		// This must follow configurePreviewSize, because the picture size is chosen from the
		// previewSize that call has just set.
		configurePictureSize( parameters, previewSize.x, previewSize.y, mCameraProfile.pictureDesireResolution, mCameraProfile.pictureMinResolution, mCameraProfile.pictureMaxResolution );
		
		// 프리뷰 카메라에 기본 옵션을 적용한다.
		String focusMode, flashMode, whiteBalance, antiBanding, scene, colorEffect;
		focusMode = selectSupportedMode( parameters.getSupportedFocusModes(), mCameraProfile.focusMode, "focusMode" );
		if( ! TextUtils.isEmpty( focusMode ) ) {
			parameters.setFocusMode( focusMode );
		}
		flashMode = selectSupportedMode( parameters.getSupportedFlashModes(), mCameraProfile.flashMode, "flashMode" );
		if( ! TextUtils.isEmpty( flashMode ) ) {
			parameters.setFlashMode( flashMode );
		}
		
		whiteBalance = selectSupportedMode(parameters.getSupportedWhiteBalance(), this.mCameraProfile.whiteBalance, "whiteBalance");
		if( ! TextUtils.isEmpty(whiteBalance) ) {
			parameters.setWhiteBalance( whiteBalance );
		}
		
		antiBanding = selectSupportedMode(parameters.getSupportedAntibanding(), this.mCameraProfile.antiBanding, "antiBanding");
		if( ! TextUtils.isEmpty(antiBanding) ) {
			parameters.setAntibanding( antiBanding );
		}
		
		scene = selectSupportedMode(parameters.getSupportedSceneModes(), this.mCameraProfile.scene, "scene");
		if( ! TextUtils.isEmpty(scene) ) {
			parameters.setSceneMode( scene );
		}
		
		//check parameters.isZoomSupported() before set zoom
		if(parameters.isZoomSupported()){
			parameters.setZoom(findClosestZoomIndex(parameters));
		}
		
		colorEffect = selectSupportedMode(parameters.getSupportedColorEffects(), this.mCameraProfile.colorEffect, "colorEffect");
		if( ! TextUtils.isEmpty(colorEffect) ) {
			parameters.setColorEffect( colorEffect );
		}
		
		// This is applied before setDisplayOrientation, so the parameters take effect first.
		camera.setParameters( parameters );
		// This runs after updateDisplayOrientation in startCameraPreview, so the profile's
		// previewRotation replaces the computed rotation. The value is 90 by default, and
		// setOrientationMode sets 0 or 90.
		camera.setDisplayOrientation( this.mCameraProfile.previewRotation);
	}
	
	// 사진 크기 및 포맷, 썸네일 사이즈를 지정한다.
	private void configurePictureSize( Camera.Parameters parameters, int previewWidth, int previewHeight, int desire, int min, int max ) {
		setPictureSizeMaxWidth( mCameraProfile.pictureMaxSize );
		// The chosen size is kept in pictureSize so getPictureSize can report it later.
		pictureSize = chooseBestPictureSize( parameters, previewWidth, previewHeight, desire, min, max );
		parameters.setPictureSize( pictureSize.x, pictureSize.y );
		Logger.log("d", "picture size w = " + pictureSize.x + " // h = " + pictureSize.y);
		
		List< Integer > pictureFormats = camera.getParameters().getSupportedPictureFormats();
		// If the profile's format is unsupported, neither the format nor the thumbnail size is
		// changed, and only an error is logged.
		if ( pictureFormats.contains( mCameraProfile.pictureFormat )) {
			parameters.setPictureFormat( mCameraProfile.pictureFormat );
			//Set the size of the JPEG image thumbnail
			if( mCameraProfile.pictureFormat == PixelFormat.JPEG ) {
				List<Camera.Size> size = camera.getParameters().getSupportedJpegThumbnailSizes();
				List<Point> JpegThumbnailList = CameraUtils.convertCameraSizeToPoint(size);
				// A thumbnail size is set only for JPEG and is bounded by
				// pictureJpegThumbnailMaxWidth, which defaults to 200.
				Point pictureJpegThumbnailSize = CameraUtils.determineBestThumbnailSize(JpegThumbnailList, mCameraProfile.pictureJpegThumbnailMaxWidth, callback, 1600, 1200 );
				parameters.setJpegThumbnailSize( pictureJpegThumbnailSize.x, pictureJpegThumbnailSize.y );
				Logger.log("d", "jepg thumbnail size w = " + pictureJpegThumbnailSize.x + " // h = " + pictureJpegThumbnailSize.y);
			}
		} else {
			Logger.log( "e", "not support picture image format, check plz getSupportedPictureFormats()" );
		}
	}
	
	// 프리뷰 이미지 크기 및 포맷을 정한다.
	private void configurePreviewSize( Camera.Parameters parameters, int deviceWidth, int deviceHeight, boolean isLandscape ) {
		// Copying the profile value here makes mCameraProfile.previewMaxSize win over any earlier
		// direct setPreviewSizeMaxWidth call.
		setPreviewSizeMaxWidth( mCameraProfile.previewMaxSize );
		previewSize = chooseBestPreviewSize( parameters, deviceWidth, deviceHeight, isLandscape );
		parameters.setPreviewSize( previewSize.x, previewSize.y );
		Logger.log("d", "preview size w = " + previewSize.x + " // h = " + previewSize.y);
		
		if( CameraConstants.MAINTAIN_PREVIEW_ASPECT_RATIO ) {
			// Example: a 1280x720 preview gives a ratio of about 1.78 for the view. The cast is
			// valid because getPreview always stores a CameraPreview.
			double ratio = ( double ) previewSize.x / ( double ) previewSize.y;
			if ( preview != null ) {
				(( CameraPreview )preview).setAspectRatio( ratio );
			}
		}
		
		List< Integer > previewFormats = camera.getParameters().getSupportedPreviewFormats();
		// An unsupported profile format leaves the camera's current preview format in place.
		if ( previewFormats.contains( mCameraProfile.previewFormat ) ) {
			parameters.setPreviewFormat( mCameraProfile.previewFormat );
		} else{
			Logger.log( "e", "not support preview image format, check plz getSupportedPreviewFormats()");
		}
	}
	
	
	// -------------------------------------
	// Public method (override to CameraController)
	// -------------------------------------
	boolean isSmoothZoomSupported() {
		if( camera != null) {
			return camera.getParameters().isSmoothZoomSupported();
		}
		return false;
	}
	
	boolean isZoomSupported() {
		if( camera != null) {
			return camera.getParameters().isZoomSupported();
		}
		return false;
	}
	
	void startSmoothZoom(int zoomLevel) {
		// The requested level is stored before clamping, so the profile can hold a value above the
		// hardware maximum. Example: with max 30, a direct call with 45 stores 45 but zooms to 30.
		getCameraSettings( ).zoom = zoomLevel;
		if( camera != null ) {
			zoomLevel = clampZoom( zoomLevel );
			camera.startSmoothZoom( zoomLevel );
			camera.setZoomChangeListener(new OnZoomChangeListener() {
				@Override
				public void onZoomChange(int zValue, boolean zState, Camera arg2) {
				}
			});
		}
	}
	
	/**
	 * Synchronized with stopCameraPreview, closeCamera and the holder assignment in
	 * surfaceCreated, so a release cannot happen in the middle of a setup.
	 */
	synchronized void startCameraPreview() {
		if( camera == null ) {
			Logger.log("d", "mCamera is null, not ready");
			return;
		}
		
		// The Camera API does not allow some parameters, such as the preview size, to change while
		// a preview runs, so any running preview is stopped first.
		camera.stopPreview();
		
		updateDisplayOrientation();
		
		configureParameters( );
		onPreviewSetup();
		
		try {
			camera.setPreviewDisplay( surfaceHolder );
			camera.startPreview();
			// onStartCameraPreview fires only after startPreview succeeds; an IOException from
			// binding the surface reports onCameraError instead.
			callback.onStartCameraPreview();
		} catch (IOException e) {
			Logger.log("e", "Can't start camera preview due to IOException" );
			e.printStackTrace();
			callback.onCameraError();
		}
	}
	
	synchronized void stopCameraPreview() {
		if (camera == null) {
			Logger.log("d", "mCamera is null, not ready or already release");
			return;
		}
		// Any exception is logged and swallowed, and onStopCameraPreview is then not called.
		try {
			camera.stopPreview();
			callback.onStopCameraPreview();
		} catch ( Exception e ) {
			Logger.log("e", "Exception during stopping camera preview");
		}
	}
	
	@Override
	int getCameraId() {
		return cameraId;		
	}
	
	@Override
	CameraProfile getCameraSettings() {
		return mCameraProfile;
	}

	@Override
	public void changeCameraSide() {
		Logger.log("e", "This method is higher than API level 8.");
		if ( ApiCompat.isSupportAPI9() ) {
			stopCameraPreview();
			closeCamera();
			if ( cameraSide == CAM_BACK_SIDE ) {
				cameraSide = CAM_FRONT_SIDE;
			} else {
				cameraSide = CAM_BACK_SIDE;
			}
			cameraId = findCameraId( cameraSide );
			try {
				camera = Camera.open( cameraId );
			} catch (Exception e) {
				Logger.log("e", "Can't open camera with id " + cameraId);
				e.printStackTrace();
				callback.onCameraError();
				// Returning here leaves camera null, so later calls take their no-camera paths.
				return;
			}
			
			startCameraPreview();
		}
	}
	
	@Override
	public void changePictureResolution( Point point ) {
			Camera.Parameters parameters = camera.getParameters();
			Logger.log("e", "[Picture Resolution Changed] width = " + point.x + "// height = " + point.y);
			parameters.setPictureSize(point.x, point.y);
			camera.setParameters(parameters);
	};
	
	@Override
	public void changePreviewOrientation(int degrees) {
		if(camera != null) {
			Logger.log("d", "degrees : " +  degrees);
			camera.stopPreview();
			camera.setDisplayOrientation(degrees);
			camera.startPreview();
		}
	};
	
	@Override
	int getMaxZoom() {
		if( camera != null ) {
			return camera.getParameters().getMaxZoom();
		}
		Logger.log("e", "mCamera is null");
		return -1;
	}
	
	@Override
	Point getPictureSize() {
		// Returns a new Point, so callers cannot change the stored pictureSize.
		return new Point( pictureSize.x, pictureSize.y );
	}
	
	@Override
	Point getPreviewSize() {
		// This is the on-screen size of the view; the camera's preview resolution comes from
		// getPreviewResolution or getPreviewPictureSize.
		return new Point( preview.getWidth(), preview.getHeight() );
	}
	
	@Override
	int getZoom() {
		if( camera != null ) {
			return camera.getParameters().getZoom();
		}
		return -1;
	}
	
	@Override
	public int getDeviceOrientation() {
		Logger.log("e", "This method is higher than API level 8.");
		return 0;
	}
	
	@Override
	public String getFlashMode() {
		if(camera == null) {
			return null;
		}
		String flashMode = camera.getParameters().getFlashMode();
		return flashMode;
	}
	
	@Override
	public List<Point> getPictureResolutionList() {
		return mCameraProfile.pictureResolutionList;
	}
	
	@Override
	public View getPreview() {
		// Each call creates a new view and surface callback and replaces the stored preview, and
		// the camera opens when that view's surface is created.
		preview = new CameraPreview( activity, callback );
		surfaceCallback = new PreviewSurfaceCallback();
		((CameraPreview) preview).getHolder().addCallback( surfaceCallback );
		((CameraPreview) preview).getHolder().setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
		return preview;
	}
	
	@Override
	public int getPreviewFormat() {
		return camera.getParameters().getPreviewFormat();
	}
	
	@Override
	public int getPreviewOrientation() {
		Logger.log("e", "This method is higher than API level 8.");
		return 0;
	}
	
	@Override
	public Size getPreviewPictureSize() {
		return  camera.getParameters().getPreviewSize();
	}
	
	@Override
	public Point getPreviewResolution() {
		if(camera == null) {
			return null;
		}
		
		return new Point(previewSize.x , previewSize.y);
	}
	
	@Override
	public View getPreviewTexture() {
		Logger.log("e", "This method is higher than API level 8.");
		return null;
	}
	
	@Override
	void setOrientationCallback(Handler callback, int refreshMsg) {
		// A second call while a listener is registered is ignored, even when it passes a different
		// handler. resetPreview clears the listener so the next call can register again.
		if ( sensorListener == null ) {
			sensorListener = new HandlerCallback.OrientationListener( callback, refreshMsg );
			sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME );
			sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_GAME );
		} else {
			Logger.log("d", "already register sensor callback !!");
		}
	}
	
	@Override
	int requestAutoFocus(Handler callback, int msg) {
		if( camera == null ) {
			Logger.log("e", "mCamera is null");
			return -1;
		}
		
		// Returns 0 when the focus result will be posted to the handler. With a null handler,
		// autofocus still runs but nothing reports back, and -1 is returned.
		if( callback != null ) {
			camera.autoFocus( new HandlerCallback.AutoFocusHandler( callback, msg ) );
			return 0;
		} else {
			camera.autoFocus( null );
			return -1;
		}
	}
	
	@Override
	public boolean isInitCamera() {
		return camera != null;
	}
	
	@Override
	void cancelAutoFocus( ) {
		if ( camera != null ) {
			camera.cancelAutoFocus();
		}
	}
	
	@Override
	void requestOneShotPreview(Handler handlerCallback, int callbackWhat) {
		// A null handler clears any pending one-shot preview callback.
		if ( handlerCallback != null ) {
			camera.setOneShotPreviewCallback( new HandlerCallback.PreviewFrameHandler( handlerCallback, callbackWhat ) );
		} else {
			camera.setOneShotPreviewCallback( null );
		}
	}
	
	@Override
	void setPreviewFrameCallback(Handler handlerCallback, int callbackWhat) {
		// Unlike the one-shot variant, this handler receives every preview frame until it is
		// cleared with null.
		if ( handlerCallback != null ) {
			camera.setPreviewCallback( new HandlerCallback.PreviewFrameHandler( handlerCallback, callbackWhat ) );
		} else {
			camera.setPreviewCallback( null );
		}
	} 
	
	@Override
	int requestAreaFocus(Handler callback, int msg, CameraController.FocusParams focusParams) {
		if ( camera == null ) {
			Logger.log( "e", "mCamera is null" );
			return -1;
		}
		
		// This path only starts autofocus through requestAutoFocus. The actual capture is done
		// by requestTakePicture.
		if ( callback != null ) {
			return requestAutoFocus( callback, msg );
		} else {
			camera.autoFocus( null );
			return -1;
		}
	}
	
	@Override
	int requestTakePicture(Handler callback, int msg) {
		if( camera == null ) {
			Logger.log( "e", "mCamera is null" );
			return -1;
		} 
		
		// The shutter and JPEG callbacks post to the same handler with the same msg, and no
		// raw-data callback is given. The Camera API stops the preview after a capture, so
		// startPreview must be called again to resume live preview.
		if ( callback != null ) {
			camera.takePicture( new HandlerCallback.ShutterHandler( callback, msg ), null, new HandlerCallback.PictureHandler( callback, msg ) );
			return 0;
		} else {
			camera.takePicture( null,null,null );
			return -1;
		}
	}
	
	/**
	 * The rotation chosen here takes effect at the next configureParameters, which means the next
	 * startCameraPreview.
	 */
	@Override
	void setOrientationMode( CameraMode cameraMode ) {
		// The mode is also stored in the process-wide OrientationManager. PORTRAIT_FIXED_MODE
		// gives a rotation of 90, LANDSCAPE_FIXED_MODE and NOT_FIXED_MODE give 0, and any other
		// mode leaves the rotation unchanged.
		OrientationManager.getInstance().setOrientationFixedMode( cameraMode );
		CameraProfile cameraProfile = getCameraSettings();
		if ( cameraMode == CameraConstants.CameraMode.PORTRAIT_FIXED_MODE ) {
			cameraProfile.previewRotation = 90;
		} else if ( cameraMode == CameraConstants.CameraMode.LANDSCAPE_FIXED_MODE ) {
			cameraProfile.previewRotation = 0;
		} else if ( cameraMode == CameraConstants.CameraMode.NOT_FIXED_MODE ) {
			cameraProfile.previewRotation = 0;
		}
	}
	
	@Override
	void setFlashMode(String flashMode) {
		// Stored first, so the choice survives the next configuration even when no camera is open.
		// Example: a request for torch with supported modes [off, on] applies off.
		getCameraSettings().flashMode = flashMode;
		if( camera != null ) {
			String flash = selectSupportedMode( camera.getParameters().getSupportedFlashModes(), mCameraProfile.flashMode, "flashMode" );
			if ( !TextUtils.isEmpty( flash ) ) {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(flash);
				camera.setParameters(parameters);
			}
		}
	}
	
	@Override
	void setSceneMode(String sceneMode) {
		getCameraSettings().focusMode = sceneMode;
		if( camera != null ) {
			String focusMode = selectSupportedMode( camera.getParameters().getSupportedFocusModes(), mCameraProfile.focusMode, "focusMode" );
			if ( !TextUtils.isEmpty( focusMode ) ) {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFocusMode( focusMode );
				camera.setParameters( parameters );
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
	
	@Override
	public void setPictureDesireResolution(int pictureDesireResolution) {
		mCameraProfile.pictureDesireResolution = pictureDesireResolution;
	}
	
	@Override
	public void setPictureMaxResolution(int pictureMaxResolution) {
		mCameraProfile.pictureMaxResolution = pictureMaxResolution;
	}
	
	@Override
	public void setPictureMinResolution(int pictureMinResolution) {
		mCameraProfile.pictureMinResolution = pictureMinResolution;
	}
	
	@Override
	public void setPictureSizeMaxWidth(int pictureSizeMaxWidth) {
	}
	
	@Override
	public void setPreviewSizeMaxWidth(int maxWidth) {
		this.previewMaxWidth = maxWidth;
	}
	
	@Override
	public void setZoom(int zoomLevel) {
		// getMaxZoom() returns the maximum zoom, or -1 with no camera. So with no camera, every
		// non-negative level is ignored.
		if( getMaxZoom() < zoomLevel ) {
			return;
		}
		// Smooth zoom is preferred, then a direct set of the zoom parameter. Without any zoom
		// support, the profile's zoom is reset to 0. Example: with max 30 and smooth zoom
		// supported, setZoom(10) calls startSmoothZoom(10).
		if ( isSmoothZoomSupported( ) ) {
			startSmoothZoom( zoomLevel );
		} else if ( isZoomSupported() ) {
			Camera.Parameters params = getCameraParameters();
			params.set( "zoom", zoomLevel );
			applyParameters( params );
			Logger.log( "e", "not support smooth zoom !!" );
		} else {
			getCameraSettings().zoom = 0;
			Logger.log("e", "not support zoom !!");
		}
	}
	
	@Override
	void resetPreview() {
		// Only the sensor listener is removed here; the preview and the camera are left as they
		// are.
		if( sensorManager != null ) {
			sensorManager.unregisterListener(sensorListener);
			sensorListener = null;
		}
	}
	
	@Override
	public int getJpegQuality() {
		return -1;
	}
	@Override
	public void setCameraState(int cameraState) {
	}
	
	@Override
	public void setJpegQuality(int quality) {
	}
	
	private void onPreviewSetup() {
	}
	
	/**
	 * Ties the camera's lifetime to the preview surface: the camera opens on creation and is
	 * stopped and released on destruction.
	 */
	private class PreviewSurfaceCallback implements SurfaceHolder.Callback {
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Only the holder assignment is locked. startCameraPreview then reads surfaceHolder under
			// the same lock.
			synchronized ( CameraController3.this ) {
				surfaceHolder = holder;
			}
			try {
				if( ApiCompat.isSupportAPI9() ) {
					// cameraId comes from the constructor or from changeCameraSide; below API 9
					// the default camera is opened instead.
					camera = Camera.open( cameraId );
				} else {
					camera = Camera.open( );
				}
				callback.onCameraOpened();
			} catch ( Exception e ) {
				Logger.log( "e", "Can't open camera" );
				e.printStackTrace();
				callback.onCameraError();
				// On failure the preview is not started and camera stays null.
				return;
			}
			// Lets the preview view draw itself again before the camera frames start.
			setPreviewWillNotDraw( false );
			startCameraPreview();
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The preview is stopped before the release, so onStopCameraPreview fires ahead of
			// onReleaseCamera.
			stopCameraPreview();
			closeCamera();
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			
		}
	}
}
