/*
 * Drives an Android camera through the camera2 API. The constructor resolves a camera id for the
 * requested side and picks preview and picture sizes plus an ImageReader. When the preview
 * TextureView's surface appears, openCamera opens the device, and deviceCallback leads to
 * onCameraOpened, which builds one capture session feeding both the preview surface and the
 * reader. requestAutoFocus records the caller's Handler and message code, then captureListener
 * steps captureState through focus lock, an optional exposure precapture and one still capture.
 * The image bytes are copied on the background thread and posted to that Handler. A one-permit
 * semaphore keeps closeCamera from overlapping an open in progress, and onResume/onPause bracket
 * the background thread around opening and closing.
 */
package com.quariro.mobile.camera.module;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.media.Logger;

/**
 * Camera2-based controller. The constructor picks the camera and sizes its outputs. Once the
 * preview texture is available the camera is opened, and on open the preview session starts.
 * requestAutoFocus runs a focus/exposure sequence and hands the still image to the caller's
 * Handler.
 */
@SuppressLint("NewApi")
public class Camera2Controller extends CameraController2 {
	
	/**
	 * Maps display rotation (Surface.ROTATION_*) to the JPEG_ORIENTATION degrees set on every
	 * still capture; for example a display at ROTATION_90 yields 0 and one at ROTATION_0 yields
	 * 90.
	 */
	private static final SparseIntArray SENSOR_ORIENTATIONS = new SparseIntArray();
	
	static {
		SENSOR_ORIENTATIONS.append(Surface.ROTATION_0, 90);
		SENSOR_ORIENTATIONS.append(Surface.ROTATION_90, 0);
		SENSOR_ORIENTATIONS.append(Surface.ROTATION_180, 270);
		SENSOR_ORIENTATIONS.append(Surface.ROTATION_270, 180);
	}
	
	/**
	 * Set by getPreviewTexture; configureTransform and onResume cast it to CameraPreviewTexture,
	 * so getPreviewTexture must run before onResume.
	 */
	private View				previewView;
	private PreviewTextureListener	textureListener;
	/**
	 * Stored when the preview texture becomes available; createPreviewSession sizes its buffer to
	 * previewSize and wraps it in the preview Surface.
	 */
	private SurfaceTexture surfaceTexture;
	// Preview size
	private Point previewSize;
	/**
	 * Upper bound on preview width handed to CameraUtils.determineBestPreviewSize; read only when
	 * setUpCameraOutputs runs.
	 */
	private int previewMaxWidth = 2048;
	private Point pictureSize;
	
	/**
	 * Target Handler and message code for the next still image; imageListener reads both when an
	 * image arrives, so a later requestAutoFocus redirects the next image.
	 */
	private Handler callbackHandler;
	private int callbackWhat;
	
	/**
	 * Thread whose looper runs device callbacks, capture results and image copying; it exists only
	 * between onResume and onPause.
	 */
	private HandlerThread backgroundThread;
	private Handler backgroundHandler;
	
	private CameraDevice cameraDevice;
	private ImageReader imageReader;
	private CameraCaptureSession captureSession;
	private CaptureRequest.Builder previewRequestBuilder;
	/**
	 * Repeating preview request built in onConfigured before any focus trigger is placed on
	 * previewRequestBuilder; unlockFocus repeats it again to resume plain preview.
	 */
	private CaptureRequest previewRequest;
	/**
	 * Set by setUpCameraOutputs and cleared only by closeCamera, so outputs are sized once per
	 * open/close cycle; the constructor's run leaves it set, so the first onCameraOpened reuses
	 * those sizes and that reader.
	 */
	private boolean configuring;
	/**
	 * Single permit taken by openCamera and returned by whichever deviceCallback method fires, or
	 * at once if openCamera throws; closeCamera takes it, so closing waits for an open in
	 * progress.
	 */
	private Semaphore cameraLock = new Semaphore(1);
	
	private Activity activity;
	private CameraCallback callback;
	private CameraProfile pictureSettings;
	
	private String cameraId;
	
	/**
	 * Written by lockFocus, runPrecaptureSequence, captureListener and unlockFocus;
	 * captureListener.process reads it to choose the next step of the still-capture sequence.
	 */
	private int captureState = STATE_PREVIEW;
	
	/**
	 * Used to mark that the current state is preview which is not for capturing an image, but continuously displaying the preview screen.
	 */
	private static final int STATE_PREVIEW = 0;
	
	/**
	 * Used to mark that the current state is waiting for AF (Auto Focus) to lock.
	 */
	private static final int STATE_WAITING_FOR_AUTO_FOCUS_TIMEOUT = 1;
	
	/**
	 * It will be awaked for a Pre-capture sequence which is a continuous operation from a focus lock
	 * request, through an EV taking, until an image capturing.
	 */
	private static final int STATE_WAITING_PRE_CAPTURE = 2;
	
	/**
	 * It will be awaked for a a non-pre-capture after a pre-capture sequence is performed.
	 */
	private static final int STATE_WAITING_NON_PRE_CAPTURE = 3;
	
	/**
	 * Used to mark that a still image is about to be capturing. At this point, a CaptureRequest can be
	 * sent and its result will be gotten by a CameraCaptureSession.CaptureCallback.
	 */
	private static final int STATE_CAPTURING = 4;
	
	/**
	 * Each method returns the permit taken by openCamera. onOpened stores the device before
	 * onCameraOpened builds the session on it; on disconnect or error the device is closed and
	 * cleared, so later requests see null and return early.
	 */
	private final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
		@Override
		public void onOpened(CameraDevice device) {
			cameraLock.release();
			cameraDevice = device;
			onCameraOpened();
		}
		
		@Override
		public void onDisconnected(CameraDevice device) {
			cameraLock.release();
			device.close();
			cameraDevice = null;
			callback.onReleaseCamera();
		}
		
		@Override
		public void onError(CameraDevice device, int error) {
			cameraLock.release();
			device.close();
			cameraDevice = null;
			callback.onCameraError();
		}
	};
	
	/**
	 * Runs on the thread given to the reader; the reader is created with room for one image, so
	 * the image goes to ImageDataTask, which closes it after copying and frees the slot for the
	 * next capture.
	 */
	private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
		@Override
		public void onImageAvailable(ImageReader reader) {
			backgroundHandler.post(new ImageDataTask(reader.acquireNextImage(), callbackHandler, callbackWhat));
		}
	};
	
	private final CameraCaptureSession.CaptureCallback captureListener = new CameraCaptureSession.CaptureCallback() {
		
		// Advances the still-capture sequence from each partial or total result. STATE_PREVIEW and
		// STATE_CAPTURING take no action, so preview frames and results arriving after a capture
		// starts cause nothing further.
		private void process(CaptureResult result) {
			switch (captureState) {
				case STATE_PREVIEW:
					break;
				// A device reporting no AF state is captured at once. Once AF locks, focused or
				// not, the picture is taken if AE is absent or converged; otherwise an exposure
				// precapture starts. Any other AF state leaves captureState unchanged so the next
				// result is checked again.
				case STATE_WAITING_FOR_AUTO_FOCUS_TIMEOUT: {
					Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
					if(afState == null) {
						captureState = STATE_CAPTURING;
						captureStillPicture();
					} else {
						if(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
								|| CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState){
							Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
							if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
								captureState = STATE_CAPTURING;
								captureStillPicture();
							} else {
								runPrecaptureSequence();
							}
						}
					}
					break;
				}
				// Waits until AE enters precapture, reports that flash is required, or reports
				// nothing, then moves on to waiting for precapture to end.
				case STATE_WAITING_PRE_CAPTURE: {
					Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
					if (aeState == null ||
							aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
							aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
						captureState = STATE_WAITING_NON_PRE_CAPTURE;
					}
					break;
				}
				// Captures as soon as AE reports any state other than PRECAPTURE, or no state at
				// all.
				case STATE_WAITING_NON_PRE_CAPTURE: {
					Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
					if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
						captureState = STATE_CAPTURING;
						captureStillPicture();
					}
					break;
				}
			}
		}
		
		@Override
		public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
			// Partial results pass through the same checks, so a lock reported early can advance
			// the sequence before the full result arrives.
			process(partialResult);
		}
		
		@Override
		public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
		}
		
		@Override
		public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
			process(result);
		}
	};
	
	/**
	 * cameraId is resolved first because setUpCameraOutputs reads that camera's characteristics;
	 * both run before any preview view or background thread exists.
	 */
	public Camera2Controller(final Activity activity, CameraCallback callback, int cameraFacing) {
		this.activity = activity;
		this.callback = callback;
		pictureSettings = new CameraProfile();
		cameraId = getCameraId(cameraFacing);
		setUpCameraOutputs();
	}
	
	/**
	 * Copies a captured Image into a byte array and delivers it as a Message: what is the caller's
	 * code, arg1 the width, arg2 the height, obj the bytes.
	 */
	private static class ImageDataTask implements Runnable {
		
		private final Image image;
		private Handler handler;
		private int what;
		
		public ImageDataTask(Image image, Handler handler, int what) {
			this.image = image;
			this.handler = handler;
			this.what = what;
		}
		
		@Override
		public void run() {
			// Only the first plane is copied; the buffer's remaining count sets the array length.
			ByteBuffer buffer = image.getPlanes()[0].getBuffer();
			byte[] bytes = new byte[buffer.remaining()];
			buffer.get(bytes);
			int width = image.getWidth();
			int height = image.getHeight();
			// Closing before sending returns the reader's only image slot as soon as the bytes are
			// copied.
			image.close();
			Message message = handler.obtainMessage(what, width, height, bytes);
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Lock the focus as the first step for a still image capture.
	 */
	private int beginCapture(){
		// Returns lockFocus's result: 0 once the focus request is submitted, -1 otherwise.
		return lockFocus();
	}
	
	/**
	 * Builds a still request aimed only at the ImageReader surface, with continuous-picture AF,
	 * auto-flash AE and an orientation from SENSOR_ORIENTATIONS; returns silently if the activity
	 * or device is gone.
	 */
	private void captureStillPicture() {
		try {
			if (null == activity || null == cameraDevice) {
				return;
			}
			
			final CaptureRequest.Builder captureBuilder =
					cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
			captureBuilder.addTarget(imageReader.getSurface());
			captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
			captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
			
			int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
			captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, SENSOR_ORIENTATIONS.get(rotation));
			
			CameraCaptureSession.CaptureCallback captureCallback =
					new CameraCaptureSession.CaptureCallback() {
						@Override
						public void onCaptureCompleted(CameraCaptureSession session,
						                               CaptureRequest request,
						                               TotalCaptureResult result) {
							// After the still completes, unlockFocus cancels the AF trigger and
							// restarts the preview.
							unlockFocus();
							
						}
					};
			
			// The repeating preview is stopped before the still request is queued; unlockFocus
			// restarts it once the capture completes.
			captureSession.stopRepeating();
			captureSession.capture(captureBuilder.build(), captureCallback, null);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases session, device and reader in that order and nulls each, so later calls see a
	 * closed camera.
	 */
	private void closeCamera() {
		try {
			// Taking the permit makes closing wait until any open in progress has reached a
			// deviceCallback method.
			Thread.sleep(20);
			cameraLock.acquire();
			if (null != captureSession) {
				captureSession.close();
				captureSession = null;
			}
			if (null != cameraDevice) {
				cameraDevice.close();
				cameraDevice = null;
			}
			if (null != imageReader) {
				imageReader.close();
				imageReader = null;
			}
		} catch (InterruptedException e) {
			throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
		} catch (Exception e) {
			Log.e("Cammanager2", "Sudden Exception");
		} finally {
			// Clearing configuring lets the next onCameraOpened run setUpCameraOutputs again and
			// rebuild the ImageReader closed above; an InterruptedException is rethrown as
			// RuntimeException after this runs.
			cameraLock.release();
			configuring = false;
		}
	}
	
	/**
	 * Both the preview surface and the reader surface must be declared when the session is
	 * created, since camera2 requests may target only surfaces the session was configured with;
	 * the repeating request targets only the preview.
	 */
	private void createPreviewSession() {
		try {
			// Setting the buffer to previewSize makes preview frames that size; configureTransform
			// maps them onto the view.
			surfaceTexture.setDefaultBufferSize(previewSize.x, previewSize.y);
			Surface previewSurface = new Surface(surfaceTexture);
			
			// We set up a CaptureRequest.Builder with the output Surface.
			previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
			previewRequestBuilder.addTarget(previewSurface);
			
			cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()),
					new CameraCaptureSession.StateCallback() {
						
						@Override
						public void onConfigured(CameraCaptureSession cameraCaptureSession) {
							// The camera is already closed
							if (null == cameraDevice) {
								return;
							}
							
							// captureSession is assigned only here, so lockFocus returns -1 until
							// a session has been configured.
							captureSession = cameraCaptureSession;
							try {
								previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
								previewRequest = previewRequestBuilder.build();
								
								// Finally, we start displaying the camera preview.
								captureSession.setRepeatingRequest(previewRequest, captureListener, backgroundHandler);
								// The callback is told only after the repeating request was
								// accepted; an access failure skips it.
								callback.onStartCameraPreview();
							} catch (CameraAccessException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onConfigureFailed(
								CameraCaptureSession cameraCaptureSession) {
						}
					}, null
			);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With CameraConstants.USE_HIGH_QUALITY_CAMERA the largest size wins and the resolution bounds
	 * are ignored; otherwise CameraUtils chooses using desired, minimum and maximum resolution.
	 * configurePictureSize passes the chosen preview size as the display dimensions.
	 */
	private Point chooseBestPictureSize(Size[] size, int displayWidth, int displayHeight,
				int desireResolution,
				int minResolution,
				int maxResolution) {
		List<Size> list = Arrays.asList(size);
		
		if (CameraConstants.USE_HIGH_QUALITY_CAMERA) {
			return CameraUtils.getMaximumPictureSize(CameraUtils.convertUtilSizeToPoint(list));
		} else {
			return CameraUtils.determineBestPictureSize(CameraUtils.convertUtilSizeToPoint(list), callback, displayWidth, displayHeight, desireResolution, minResolution, maxResolution);
		}
	}
	
	/**
	 * rotateFlag tells CameraUtils whether the display was already landscape; previewMaxWidth caps
	 * the chosen width.
	 */
	private Point chooseBestPreviewSize(Size[] size, int displayWidth, int displayHeight, boolean rotateFlag) {
		List<Size> list = Arrays.asList(size);
		
		return CameraUtils.determineBestPreviewSize(CameraUtils.convertUtilSizeToPoint(list), previewMaxWidth, callback, displayWidth, displayHeight, rotateFlag);
	}
	
	/**
	 * Maps the preview buffer onto the view. At 90/270 the buffer rect is centred on the view,
	 * filled, scaled so the buffer covers the view, then rotated by 90*(rotation-2): ROTATION_90
	 * (value 1) gives -90 degrees, ROTATION_270 (value 3) gives 90. ROTATION_180 gets a half turn;
	 * ROTATION_0 keeps the identity matrix.
	 */
	private void configureTransform(int viewWidth, int viewHeight) {
		if (null == previewView || null == previewSize || null == activity) {
			return;
		}
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		Matrix matrix = new Matrix();
		RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
		RectF bufferRect = new RectF(0, 0, previewSize.x, previewSize.y);
		float centerX = viewRect.centerX();
		float centerY = viewRect.centerY();
		if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
			bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
			matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
			// The larger ratio makes the buffer cover the view; e.g. a 1920x1080 view with a
			// 1920x1080 preview gives max(1080/1920, 1920/1080) ≈ 1.78.
			float scale = Math.max(
					(float) viewHeight / previewSize.x,
					(float) viewWidth / previewSize.y);
			matrix.postScale(scale, scale, centerX, centerY);
			matrix.postRotate(90 * (rotation - 2), centerX, centerY);
		} else if (Surface.ROTATION_180 == rotation) {
			matrix.postRotate(180, centerX, centerY);
		}
		
		((CameraPreviewTexture)previewView).setTransform(matrix);
	}
	
	/**
	 * which == 0 selects the back lens, any other value the front; returns the first matching id
	 * in the manager's order, or null when none matches, access fails, or a missing LENS_FACING
	 * value fails to unbox.
	 */
	private String getCameraId(int which) {
		int facing = (which == 0)?
				CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;
		CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
		
		try {
			for (String cameraId : manager.getCameraIdList()) {
				CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
				int cameraLensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
				if (cameraLensFacing == facing) {
					return cameraId;
				}
			}
		} catch (CameraAccessException c) {
			c.printStackTrace();
		} catch (NullPointerException p) {
			Logger.log("e", "Not Support Camera2 API");
		}
		
		return null;
	}
	
	/**
	 * Initiate a still image capture by locking the focus.
	 */
	private int lockFocus() {
		try {
			if (null == captureSession) {
				return -1;
			}
			// This is how to tell the camera to lock focus.
			previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
					CameraMetadata.CONTROL_AF_TRIGGER_START);
			// Tell #captureCallback to wait for the lock.
			captureState = STATE_WAITING_FOR_AUTO_FOCUS_TIMEOUT;
			// captureState is set before submission so the first result is read as the focus wait;
			// the START trigger stays on previewRequestBuilder until unlockFocus sets CANCEL.
			captureSession.capture(previewRequestBuilder.build(), captureListener,
					backgroundHandler);
			return 0;
		} catch (CameraAccessException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Opens cameraId asynchronously on backgroundHandler; success or failure is reported through
	 * deviceCallback, and any failure here ends in callback.onCameraError.
	 */
	@SuppressLint("MissingPermission")
	private void openCamera() {
		CameraManager manager = (CameraManager)activity.getSystemService(Context.CAMERA_SERVICE);
		try {
			// After a short delay, waits up to 2500 ms for the permit; a timeout throws a
			// RuntimeException that the last catch below turns into onCameraError.
			Thread.sleep(30);
			if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
				throw new RuntimeException("Time out waiting to lock camera opening.");
			}
			
			try {
				manager.openCamera(cameraId, deviceCallback, backgroundHandler);
			} catch (CameraAccessException | RuntimeException e) {
				// No device callback will arrive when openCamera itself throws, so the permit is
				// returned here before rethrowing.
				cameraLock.release();
				throw e;
			}
		} catch (CameraAccessException e) {
			Logger.log("e", "Can't open camera with id " + cameraId);
			e.printStackTrace();
			callback.onCameraError();
		} catch (InterruptedException e) {
			Logger.log("e", "Interrupted while trying to lock camera opening." + cameraId);
			callback.onCameraError();
		} catch(Exception e) {
			Logger.log("e", "Can't open camera by any reason with id " + cameraId);
			callback.onCameraError();
		}
	}
	
	/**
	 * Reached when AF has locked but AE has not converged; sets the AE precapture trigger on the
	 * shared builder and sends one request, then captureListener waits for AE.
	 */
	private void runPrecaptureSequence() {
		try {
			// This is how to tell the camera to trigger.
			previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
					CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
			// Tell #captureCallback to wait for the precapture sequence to be set.
			captureState = STATE_WAITING_PRE_CAPTURE;
			captureSession.capture(previewRequestBuilder.build(), captureListener,
					backgroundHandler);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only stores the target; imageListener reads both when the next image arrives.
	 */
	private void setCaptureTarget(Handler handler, int what) {
		this.callbackHandler = handler;
		this.callbackWhat = what;
	}
	
	/**
	 * Chooses preview and picture sizes for cameraId from the display size and creates the
	 * ImageReader; it returns at once while configuring is set.
	 */
	private void setUpCameraOutputs() {
		try {
			if(this.configuring) {
				return;
			}
			this.configuring = true;
			CameraManager manager =
					(CameraManager) activity.getSystemService(Activity.CAMERA_SERVICE);
			CameraCharacteristics characteristics =
					manager.getCameraCharacteristics(cameraId);
			
			int displayWidth = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			int displayHeight = activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
			boolean rotateFlag = true;
			// Normalises to landscape: the larger side becomes the width. A 1080x2340 portrait
			// display becomes 2340x1080 with rotateFlag false; an already landscape display keeps
			// rotateFlag true.
			if (displayWidth < displayHeight) {
				displayWidth = activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
				displayHeight = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
				rotateFlag = false;
			}
			Logger.log("d", "displayWidth : "+displayWidth+"displayHeight : "+displayHeight);
			Logger.log("d", "metrics x = "+activity.getWindow().getWindowManager().getDefaultDisplay().getWidth()+" // y = "+activity.getWindow().getWindowManager().getDefaultDisplay().getHeight());
			configurePreviewSize(characteristics, displayWidth, displayHeight, rotateFlag);
			// The picture size is chosen relative to the preview size, so the preview must be
			// chosen first.
			configurePictureSize(characteristics, previewSize.x, previewSize.y,
					                     pictureSettings.pictureDesireResolution,
					                     pictureSettings.pictureMinResolution,
					                     pictureSettings.pictureMaxResolution);
			Logger.log("d", "mBestPrewviewSize : width : "+previewSize.x+" // h : "+previewSize.y);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The reader holds one image, so a new image can be acquired only after ImageDataTask closes
	 * the previous one.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void configurePictureSize(CameraCharacteristics characteristics, int prevWidth, int prevHeight, int desireResolution, int miniResolution, int maxResolution) {
		StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
		pictureSize =
				chooseBestPictureSize(map.getOutputSizes(pictureSettings.pictureFormat), prevWidth, prevHeight, desireResolution, miniResolution, maxResolution);
		imageReader = ImageReader.newInstance(pictureSize.x, pictureSize.y, pictureSettings.pictureFormat, 1);
		imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);
		
		Logger.log("e", "[Picture Resolution] Best width = "+pictureSize.x+"// height = "+pictureSize.y);

		setJpegQuality(pictureSettings.pictureJpegQuality);
	}
	
	/**
	 * Chooses among the sizes the camera can stream to a SurfaceTexture.
	 */
	private void configurePreviewSize(CameraCharacteristics characteristics, int width, int height, boolean rotateFlag) {
		StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
		
		previewSize =
				chooseBestPreviewSize(map.getOutputSizes(SurfaceTexture.class), width, height, rotateFlag);
		
		Logger.log("e", "[Preview Resolution] Best width = "+previewSize.x+" // height = "+previewSize.y);
	}
	
	private void startBackgroundThread() {
		backgroundThread = new HandlerThread("CameraBackground");
		backgroundThread.start();
		backgroundHandler = new Handler(backgroundThread.getLooper());
	}
	
	private void stopBackgroundThread() {
		// quitSafely lets messages already due finish, then join waits for the thread to end; if
		// interrupted, the fields are left set.
		backgroundThread.quitSafely();
		try {
			backgroundThread.join();
			backgroundThread = null;
			backgroundHandler = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlock the focus. This method should be called when still image capture sequence is
	 * finished.
	 */
	private void unlockFocus() {
		try {
			// Reset the auto-focus trigger
			previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
					CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
			previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
					CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
			// One request with CANCEL releases the focus lock; captureState then returns to
			// preview and the stored previewRequest, built before any trigger was set, repeats
			// again.
			captureSession.capture(previewRequestBuilder.build(), captureListener,
					backgroundHandler);
			captureState = STATE_PREVIEW;
			captureSession.setRepeatingRequest(previewRequest, captureListener,
					backgroundHandler);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	Point getPictureSize() {
		// Returns a new Point so callers cannot change the stored size.
		return new Point(pictureSize.x, pictureSize.y);
	}
	
	@Override
	Point getPreviewSize() {
		return new Point(previewSize.x, previewSize.y);
	}
	
	/**
	 * Called once the camera device has been opened.
	 */
	synchronized void onCameraOpened() {
		if(cameraDevice == null) {
			Logger.log("d", "mCamera is null, not ready");
			return;
		} else {
			// On the first open the constructor left configuring set, so this returns at once and
			// its sizes and reader are reused; after closeCamera it re-sizes and rebuilds the
			// reader.
			setUpCameraOutputs();
			if(!ApiCompat.isSupportAPI21()) {
				closeCamera();
			}
		}
		// Reached only with a non-null device; the session includes the current imageReader
		// surface.
		createPreviewSession();
	}

	/*************
	 * EXTERNAL  *
	 *************/
	@Override
	public List<Point> getPictureResolutionList() {
		return pictureSettings.pictureResolutionList;
	}
	
	@Override
	View getPreview() {
		return getPreviewTexture();
	}
	
	@Override
	public int getPreviewFormat() {
		return callback.getPreviewFormat();
	}
	
	@Override
	Point getPreviewResolution() {
		// Null until setUpCameraOutputs has chosen a size.
		if(previewSize == null) {
			return null;
		} else {
			return new Point(previewSize.x, previewSize.y);
		}
	}
	
	@Override
	View getPreviewTexture() {
		// Each call creates a new view and listener, replacing the previous ones; onResume and
		// configureTransform use the latest.
		previewView = new CameraPreviewTexture(activity);
		textureListener = new PreviewTextureListener();
		((CameraPreviewTexture)previewView).setSurfaceTextureListener(textureListener);
		return previewView;
	}
	
	@Override
	int requestAutoFocus(Handler handler, int what) {
		// Returns -1 when no device is open; otherwise the result of lockFocus.
		if(cameraDevice == null) {
			Logger.log("e", "mCameraDevice is null");
			return -1;
		}
		// The target is stored before the focus request so the resulting image reaches this
		// Handler.
		setCaptureTarget(handler, what);
		return beginCapture();
	}

	/**
	 * The camera is closed before the thread its callbacks run on is stopped.
	 */
	public void onPause() {
		closeCamera();
		stopBackgroundThread();
	}
	
	public void onResume() {
		startBackgroundThread();
		
		CameraPreviewTexture textureView = (CameraPreviewTexture)previewView;
		// An already available surface will raise no availability callback, so the camera is
		// opened now; otherwise the listener opens it when the surface appears.
		if (textureView.isAvailable()) {
			openCamera();
		} else {
			textureView.setSurfaceTextureListener(textureListener);
		} 
	}

	@Override
	public void setPictureDesireResolution(int desireResolution) {
		pictureSettings.pictureDesireResolution = desireResolution;
	}
	
	@Override
	public void setPictureMaxResolution(int maxResolution) {
		pictureSettings.pictureMaxResolution = maxResolution;
	}
	
	@Override
	public void setPictureMinResolution(int minResolution) {
		pictureSettings.pictureMinResolution = minResolution;
	}
	
	@Override
	public void setPictureSizeMaxWidth(int pictureMaxWidth) {
		// Writes previewMaxWidth, which limits the preview size choice at the next
		// setUpCameraOutputs run.
		previewMaxWidth = pictureMaxWidth;
	}
	
	@Override
	public void setPreviewSizeMaxWidth(int width) {
	}
	
	@Override
	public void setJpegQuality(int quality) {
	}
	
	/**
	 * Ties the camera lifecycle to the preview surface: open on availability, re-transform on
	 * resize, close on destruction.
	 */
	private class PreviewTextureListener implements TextureView.SurfaceTextureListener {
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surf, int width, int height) {
			// Locks on the controller, the same monitor as onCameraOpened.
			synchronized (Camera2Controller.this) {
				surfaceTexture = surf;
			}
			configureTransform(width, height);
			// The transform is set before opening so the first frames are already mapped to the
			// view.
			openCamera();
		}
		
		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surf, int width, int height) {
			configureTransform(width, height);
		}
		
		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surf) {
			closeCamera();
			// Returning true lets the TextureView release the SurfaceTexture itself after the
			// camera is closed.
			return true;
		}
		
		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surf) {
		}
	}

	/*************
	 * NOT USED  *
	 *************/
	@Override
	void setOrientationMode(CameraConstants.CameraMode cameraMode) {
	
	}
	
	@Override
	public void changeCameraSide() {
	
	}
	
	@Override
	public void changePictureResolution(Point pictureSize) {
	
	}
	
	@Override
	public void changePreviewOrientation(int orientation) {
	
	}
	
	@Override
	public Camera.Size getPreviewPictureSize() {
		return null;
	}
	
	@Override
	void setOrientationCallback(Handler handler, int what) {
	}
	
	/*******************
	 * NOT IMPLEMENTED *
	 *******************/
	
	@Override
	int requestTakePicture(Handler handler, int what) {
		// Returns 0 without taking a picture; in this class stills are taken only through
		// requestAutoFocus.
		return 0;
	}
	
	@Override
	void startPreview() {
	}
	
	@Override
	void stopPreview() {
	}
	
	@Override
	void cancelAutoFocus() {
	}

	@Override
	void requestOneShotPreview(Handler handler, int what) {
	}
	
	@Override
	void setPreviewFrameCallback(Handler handler, int what) {
	}
	
	@Override
	boolean isInitCamera() {
		// Always false in this class.
		return false;
	}
	
	@Override
	public void setCameraState(int state) {
	}
	
	@Override
	int getMaxZoom() {
		return 0;
	}
	
	@Override
	public String getFlashMode() {
		return null;
	}
	
	@Override
	void setFlashMode(String mode) {
	}
	
	@Override
	int getPreviewOrientation() {
		return 0;
	}
	
	@Override
	public int getDeviceOrientation() {
		return 0;
	}
	
	@Override
	int getZoom() {
		return 0;
	}
	
	@Override
	void setSceneMode(String scene) {
	
	}

	@Override
	void setZoom(int zoomLevel) {
	
	}
	
	@Override
	int getCameraId() {
		return 0;
	}

	@Override
	void resetPreview() {
	
	}

	@Override
	public int getJpegQuality() {
		return 0;
	}
	
	@Override
	CameraProfile getCameraSettings() {
		return null;
	}

	@Override
	int requestAreaFocus(Handler handler, int what, CameraController.FocusParams focusParams) {
		return 0;
	}
}
