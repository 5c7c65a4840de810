/*
 * Runs a camera preview loop that looks for a document edge in each preview frame and decides when
 * to take a full picture. CameraDelegate owns an AutoCaptureCamera and passes itself in as its
 * callback, so most calls go down to the controller and the controller's responses come back up.
 * Each frame flows from takeOneShotPreviewPicture to responseOneShotPreviewPicture, then to one of
 * three findEdge variants, then to an EdgeDetectTask. Its onFindEdgeFinish either asks for the
 * next frame or calls takePicture, and responseTakePicture stores the bytes in the background
 * before calling pictureCallback. The static timing fields are shared by these variants and are
 * reset when the preview stops; onResume must build the reader before the camera resumes.
 */
package app.edge.capture;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import com.quariro.izmobilereader.IZMobileleader;
import com.quariro.mobile.camera.module.CameraCallback;
import com.quariro.mobile.camera.module.CameraConstants;
import com.quariro.mobile.camera.module.CameraController4;
import com.quariro.mobile.camera.module.CameraProfile;
import com.quariro.mobile.camera.module.CameraState;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;
import com.quariro.mobile.recogdemolib.CameraPreviewInterface;
import com.quariro.mobile.view.overlay.OverlayView;

import app.media.BeepPlayer;
import app.media.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class AutoCaptureCamera extends CameraController4 {
    /**
     * Timing for the current run of focused edge detections, kept static so every instance shares
     * it. A value of 0 means no run has started; onStopCameraPreview sets both back to 0.
     */
    private static long captureStartTime = 0;
    private static long lastCaptureTime = 0;

    /**
     * Lifecycle notifications passed on from the controller; each call is null-checked, so the
     * listener is optional.
     */
    public interface PreviewStartListener {
        void onCameraOpened();
        void onStartCameraPreview();
        void onCameraReleased();
    }
    public interface StartCameraFailedCallback {
        void callback();
    }
    /**
     * Called without a null check from responseTakePicture and responseTakePictureFailed, so it
     * must be set before any capture is attempted.
     */
    public interface TakePictureFailedCallback {
        void callback();
    }
    /**
     * Receives raw frames from responseTakePreviewPictureRecog, which invokes it without a null
     * check.
     */
    public interface PreviewPictureCallback {
        void callback(byte[] data);
    }
    public interface PictureCallback {
        void callback();
    }

    /**
     * Receives every controller response, and its flags and timing fields choose what happens to
     * each preview frame.
     */
    public static class CameraDelegate implements CameraCallback {
        /**
         * Lets the findEdgeAndTakePicture variants call takePicture; when false, frames are only
         * drawn on the overlay and polling continues.
         */
        private boolean autoCaptureEnabled = false;
        /**
         * Sends frames to findEdge, which never captures, unless the profile's beep flag is set,
         * because that flag is checked first in responseOneShotPreviewPicture.
         */
        private boolean findEdgeOnly = false;
        private CameraPreviewInterface preview;
        private CameraController4 camera;
        private Activity activity;
        /**
         * At most one detection is kept; each findEdge variant cancels the previous task before
         * storing a new one.
         */
        private EdgeDetectTask edgeTask;
        /**
         * Created again on every onResume by initEdgeDetector, which replaces any earlier
         * instance.
         */
        private IZMobileleader reader;
        private PictureCallback pictureCallback;
        private PreviewPictureCallback previewPictureCallback;
        private PreviewStartListener previewStartListener;
        private StartCameraFailedCallback startCameraFailedCallback;
        private TakePictureFailedCallback takePictureFailedCallback;
        /**
         * Starts at 0, and Surface.ROTATION_0 is also 0, so the first call made while the device
         * is upright returns early without changing the preview orientation.
         */
        private int lastRotation;
        /**
         * Read only in initEdgeDetector, so it must be set before onResume to take effect: 16
         * selects domain 60, 8 selects the "paper" configuration, and any other value gives domain
         * 10 with "card".
         */
        private int recogType = -1;

        /**
         * Starts at 0 but is reset to 1 after a success or after giving up. So the first failure
         * series tries three times (counts 0, 1, 2) and later series try twice (counts 1, 2).
         */
        protected int focusTryCount = 0;
        protected int movedFocusTryCount = 0;

        /**
         * The controller is built with this delegate as its callback before activity and preview
         * are assigned.
         */
        public CameraDelegate(Activity activity, CameraPreviewInterface preview) {
            camera = new AutoCaptureCamera(activity, this);
            this.activity = activity;
            this.preview = preview;
        }

        public CameraDelegate(Activity activity, CameraPreviewInterface preview, int view_id) {
            camera = new AutoCaptureCamera(activity, this, view_id);
            this.activity = activity;
            this.preview = preview;
        }

		@Override
		public void initCamera() {
		}

        /**
         * Cancels with interruption allowed, and only when a task exists and is not already
         * cancelled.
         */
        private void cancelEdgeTask() {
            if (edgeTask != null && !edgeTask.isCancelled())
                edgeTask.cancel(true);
        }

        /**
         * Each step that returns a nonzero code logs it and stops with false. onResume ignores the
         * boolean, so a failed setup still leaves reader pointing at the new instance.
         */
        private boolean initEdgeDetector() {
            reader = new IZMobileleader();
            int ret = reader.init(activity.getBaseContext());

            if(ret != 0) {
                Logger.log("d", "initFindEdge() :: ZMobileReader init failed : " + ret);
				return false;
            }

            // Both vectors get exactly one entry: the saved data file path and an empty key.
            Vector<String> dataPathVet = new Vector<String>();
            Vector<String> licKeyVet = new Vector<String>();

            int major = 10;
            if(recogType == 16) {
                major = 60;
            }

            // Set ZMobileReader domain
            dataPathVet.add(Logger.saveDataFile(activity, Logger.getCrmFileName(activity), false));
            licKeyVet.add("");

            // Uses the major value picked from recogType just above.
            ret = reader.setDomain(major, dataPathVet, licKeyVet);
            if(ret != 0) {
                Logger.log("d", "initFindEdge() :: IZMobileReader set domain failed : " + ret);
				return false;
            }

            // Set ZMobileReader configuration values
            if(recogType == 8)
                reader.setConfigurations(10, 5002, "paper");
            else
                reader.setConfigurations(10, 5002, "card");

			return true;
        }

        /**
         * No null check, so setPreviewPictureCallbackListener must be called before recognition
         * frames arrive.
         */
        private void invokePreviewPictureCallback(byte[] data) {
            previewPictureCallback.callback(data);
        }

        @Override
        public void changeCameraSide() {
            camera.changeCameraSide();
        }

        @Override
        public void changePictureResolution(Point p) {
            camera.changePictureResolution(p);
        }

        /**
         * Used when findEdgeOnly is set. It reads the preview and overlay geometry, replaces any
         * pending detection, and on completion always asks for another preview frame, so the loop
         * keeps running and no picture is ever taken here.
         */
        public void findEdge(byte[] data) {
            OverlayView overlayView = preview.getOverlayView();
            Point previewSize = getPreviewResolution();
            Point overlaySize = new Point(overlayView.getWidth(), overlayView.getHeight());
            Rect guideRect = overlayView.getGuideRect();
            // Detection threshold comes from the preview, while the beep variant uses a fixed
            // 0.1f.
            float detectThreshold = preview.AUTO_CAPTUREING_THRESHOLD;
            cancelEdgeTask();
            edgeTask = new EdgeDetectTask(reader, previewSize,
                    overlaySize,
                    guideRect,
                    detectThreshold,
                    data) {
                @Override
                public void onFindEdgeFinish(EdgeResult result) {
                    // In edge-only mode the overlay is marked as found whatever the result's
                    // success, and only its points are drawn.
                    if (findEdgeOnly) {
                        overlayView.foundEdgeCallBack(true, result.getEdgePointsOnOverlayView());
                        takeOneShotPreviewPicture();
                        // The empty branch skips focusing. Focus is requested only when
                        // mCameraState is neither 1 nor 3, focus has not succeeded, and
                        // cameraState is 2.
                        if (CameraController4.mCameraState == 1 || CameraController4.mCameraState == 3 || CameraState.isFocusSuccess || CameraState.cameraState != 2) {
                        } else {
                            requestAutoFocus(false);
                        }
                    } else {
                        overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
                        takeOneShotPreviewPicture();
                    }

                }
            };
            edgeTask.execute();
        }

        /**
         * Captures only after an edge has been found on every frame, while focused, for
         * AUTO_CAPTRUE_WAIT_TIME. Any frame without an edge or without focus moves
         * captureStartTime to that frame's time. For example, with a wait of 1000, start 5000 and
         * frames at 5400 and 6100, the first frame gives an elapsed time of 400 and keeps polling,
         * and the second gives 1100 and captures.
         */
        public void findEdgeAndTakePicture(byte[] data) {
            OverlayView overlayView = preview.getOverlayView();
            Point previewSize = getPreviewResolution();
            Point overlaySize = new Point(overlayView.getWidth(), overlayView.getHeight());
            Rect guideRect = overlayView.getGuideRect();
            float detectThreshold = preview.AUTO_CAPTUREING_THRESHOLD;
            cancelEdgeTask();
            edgeTask = new EdgeDetectTask(reader, previewSize,
                    overlaySize,
                    guideRect,
                    detectThreshold,
                    data) {
                @Override
                public void onFindEdgeFinish(EdgeResult result) {
                    if (autoCaptureEnabled) {
                        if (result.isSuccess()) {
                            if (CameraState.isFocusSuccess && CameraState.cameraState == 2) {
                                // Set before the check below, so lastCaptureTime is always nonzero
                                // there and the branch depends only on whether captureStartTime is
                                // 0.
                                lastCaptureTime = System.currentTimeMillis();
                                overlayView.foundEdgeCallBack(true, result.getEdgePointsOnOverlayView());
                                // After a failing frame captureStartTime is already nonzero, so
                                // the next focused success goes straight to the elapsed check
                                // measured from that failing frame.
                                if (lastCaptureTime != 0 && captureStartTime != 0) {
                                    long checkElapsedTime = lastCaptureTime - captureStartTime;
                                    if (checkElapsedTime >= preview.AUTO_CAPTRUE_WAIT_TIME) {
                                        // While mCameraState is 1 or 3, capture is held back and
                                        // polling goes on, so the next qualifying frame tries
                                        // again.
                                        if (CameraController4.mCameraState != 1 && CameraController4.mCameraState != 3) {
                                            takePicture();
                                        } else {
                                            takeOneShotPreviewPicture();
                                        }
                                    } else {
                                        takeOneShotPreviewPicture();
                                    }
                                } else {
                                    captureStartTime = System.currentTimeMillis();
                                    lastCaptureTime = System.currentTimeMillis();
                                    takeOneShotPreviewPicture();
                                }
                            } else {
                                // Focus is requested only when the camera is in state 2 and not
                                // yet focused, and the timing window restarts either way.
                                if (!CameraState.isFocusSuccess && CameraState.cameraState == 2) {
                                    requestAutoFocus(false);
                                }
                                captureStartTime = System.currentTimeMillis();
                                lastCaptureTime = System.currentTimeMillis();
                                takeOneShotPreviewPicture();
                            }
                        } else {
                            // A missed edge restarts the window from now and draws the overlay as
                            // not found.
                            captureStartTime = System.currentTimeMillis();
                            lastCaptureTime = System.currentTimeMillis();
                            overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
                            takeOneShotPreviewPicture();
                        }
                    } else {
                        overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
                        takeOneShotPreviewPicture();
                    }

                }
            };

            edgeTask.execute();
        }

        /**
         * Same timing rules as findEdgeAndTakePicture, but with a fixed threshold of 0.1f and a
         * beep that plays while a stable edge is held, pauses when it is lost, and is shut off
         * before capture.
         */
        public void findEdgeAndTakePictureWithBeepSound(byte[] data) {
            OverlayView overlayView = preview.getOverlayView();
            Point previewSize = getPreviewResolution();
            Point overlaySize = new Point(overlayView.getWidth(), overlayView.getHeight());
            Rect guideRect = overlayView.getGuideRect();
            cancelEdgeTask();
            edgeTask = new EdgeDetectTask(reader, previewSize,
                    overlaySize,
                    guideRect,
                    0.1f,
                    data) {
                @Override
                public void onFindEdgeFinish(EdgeResult result) {
                    if (autoCaptureEnabled) {
                        if (result.isSuccess()) {
                            if (CameraState.isFocusSuccess && CameraState.cameraState == 2) {
                                lastCaptureTime = System.currentTimeMillis();
                                // The beep starts on the first focused detection and is resumed if
                                // paused; if it is already playing, nothing changes.
                                if (MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND && !BeepPlayer.getInstance().isPlayed()) {
                                    BeepPlayer.getInstance().playBeepSound();
                                } else if (MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND && BeepPlayer.getInstance().isPaused()) {
                                    BeepPlayer.getInstance().resumeBeepSound();
                                }
                                overlayView.foundEdgeCallBack(true, result.getEdgePointsOnOverlayView());
                                if (lastCaptureTime != 0 && captureStartTime != 0) {
                                    long checkElapsedTime = lastCaptureTime - captureStartTime;
                                    if (checkElapsedTime >= preview.AUTO_CAPTRUE_WAIT_TIME) {
                                        if (CameraController4.mCameraState != 1 && CameraController4.mCameraState != 3) {
                                            // Clearing the shared profile flag makes
                                            // responseOneShotPreviewPicture send later frames to
                                            // findEdge or findEdgeAndTakePicture instead of this
                                            // method.
                                            if (MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND) {
                                                BeepPlayer.getInstance().releaseSoundPool();
                                                MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND = false;
                                            }
                                            takePicture();
                                        } else {
                                            takeOneShotPreviewPicture();
                                        }
                                    } else {
                                        takeOneShotPreviewPicture();
                                    }
                                } else {
                                    captureStartTime = System.currentTimeMillis();
                                    lastCaptureTime = System.currentTimeMillis();
                                    takeOneShotPreviewPicture();
                                }
                            } else {
                                if (!CameraState.isFocusSuccess && CameraState.cameraState == 2) {
                                    requestAutoFocus(false);
                                }
                                captureStartTime = System.currentTimeMillis();
                                lastCaptureTime = System.currentTimeMillis();
                                takeOneShotPreviewPicture();
                            }
                        } else {
                            captureStartTime = System.currentTimeMillis();
                            lastCaptureTime = System.currentTimeMillis();
                            // Pauses only a beep that is playing and not already paused, so
                            // repeated misses do not pause it again.
                            if (MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND) {
                                if (BeepPlayer.getInstance().isPlayed() && !BeepPlayer.getInstance().isPaused()) {
                                    BeepPlayer.getInstance().pauseBeepSound();
                                }
                            }
                            overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
                            takeOneShotPreviewPicture();
                        }
                    } else {
                        overlayView.foundEdgeCallBack(false, result.getEdgePointsOnOverlayView());
                        takeOneShotPreviewPicture();
                    }

                }
            };

            edgeTask.execute();
        }

		/**
		 * These getters return whatever the controller reports.
		 */
		@Override
		public CameraProfile getCameraProfile() {
			return camera.getCameraProfile();
		}

		@Override
		public int getMaxZoom() {
			return camera.getMaxZoom();
		}

		@Override
		public List<Point> getPictureResolutionList() {
			return camera.getPictureResolutionList();
		}

		@Override
		public Point getPictureSize() {
			return camera.getPictureSize();
		}

		@Override
		public View getPreview() {
			return camera.getPreview();
		}

		@Override
		public int getPreviewFormat() {
			return camera.getPreviewFormat();	
		}

		@Override
		public Camera.Size getPreviewPictureSize() {
			return camera.getPreviewPictureSize();
		}

		@Override
		public Point getPreviewResolution() {
			return camera.getPreviewResolution();
		}

        @Override
        public Point getPreviewSize() {
            return camera.getPreviewSize();
        }

		@Override
		public View getPreviewTexture() {
			return camera.getPreviewTexture();
		}

		@Override
		public int getZoom() {
			return camera.getZoom();
		}

		/**
		 * Ignores format and byteLength; a preview change cancels any pending autofocus and
		 * re-enables the buttons.
		 */
		@Override
		public void notifyPreviewChanged(int format, int byteLength) {
            camera.requestAutoFocusCancel();
            preview.setButtonsEnabled(true);
		}
		
		@Override
		public void onCameraError() {
			Logger.log("e", "onCameraError");
		}

		@Override
		public void onCameraError(String arg0) {
			Logger.log("e", "onCameraError " + arg0);
		}

        @Override
        public void onCameraOpened() {
            if (previewStartListener != null)
                previewStartListener.onCameraOpened();
        }


		@Override
		public void onPause() {
			camera.onPause();
		}

		@Override
		public void onReleaseCamera() {
            if (previewStartListener != null)
			    previewStartListener.onCameraReleased();
		}

		/**
		 * The reader is rebuilt before the camera resumes, so it exists before any frame reaches a
		 * findEdge variant.
		 */
		@Override
		public void onResume() {
            initEdgeDetector();
			camera.onResume();
		}

		@Override
		public void onStartCameraFailed() {
            Logger.log("e", "StartCameraFailed");
            if (startCameraFailedCallback != null)
                startCameraFailedCallback.callback();
        }

		@Override
		public void onStartCameraPreview() {
            if (previewStartListener != null)
                previewStartListener.onStartCameraPreview();
		}

		/**
		 * Zeroing the timing fields makes the next preview start a new stable-edge window instead
		 * of counting from a stale start time.
		 */
		@Override
		public void onStopCameraPreview() {
            camera.unregisterCallbackHandler();
            captureStartTime = 0;
            lastCaptureTime = 0;
		}

		@Override
		public void requestAreaAutoFocus(Activity activity, int x, int y, boolean useFlash) {
			camera.requestAreaAutoFocus(activity, x, y, useFlash);	
		}

		/**
		 * Reports "not focused" to the listener first so the UI reflects the new attempt, then
		 * starts focusing.
		 */
		@Override
		public void requestAutoFocus(boolean useFlash) {
            if (preview.getCameraFocusListener() != null)
                preview.getCameraFocusListener().responseAutoFocus(false);
            camera.requestAutoFocus(useFlash);
		}

		@Override
		public void requestAutoFocusCancel() {
			camera.requestAutoFocusCancel();
		}

		@Override
		public void requestMovedAutoFocus() {
            if (preview.getCameraFocusListener() != null)
                preview.getCameraFocusListener().responseAutoFocus(false);
			camera.requestMovedAutoFocus();
		}

		/**
		 * msg.arg1 of 11 marks a focus started for a shutter press; any other value is background
		 * focusing. The cast and unboxing throw if msg.obj is not a non-null Boolean.
		 */
		@Override
		public void responseAutoFocus(Message msg) {
			boolean success = (Boolean) msg.obj;
            if (preview.getCameraFocusListener() != null)
                preview.getCameraFocusListener().responseAutoFocus(success);

			if (success) {
				Logger.log("d", "focus success");
				// Resetting to 1 means the next failure series starts at one third of the width
				// rather than at the left edge.
				focusTryCount = 1;
				if (msg.arg1 == 11) {
					camera.takePicture();
				} else {
                    preview.setButtonsEnabled(true);
                }
			} else {
				// 셔터가 클릭되었으면 포커스를 다시 시도한다.
				if (msg.arg1 == 11) {
					// Retries use flash. After a reset to 1 that gives two retries (counts 1 and
					// 2) before giving up with a toast.
					if (focusTryCount < 3) {
						camera.requestAutoFocus(true);
						Logger.log("d", "STATE_CAPTURE focus try count : " + focusTryCount);
						focusTryCount++;
					} else {
                        preview.setButtonsEnabled(true);
						Logger.showToastMessage(activity, "str_focus_error");
						Logger.log("e", "STATE_CAPTURE focus failed!!!!!!");
						focusTryCount = 1;
                        // In auto capture mode the frame loop starts again after focus fails, so
                        // detection continues without a shutter press.
                        if (autoCaptureEnabled)
						    takeOneShotPreviewPicture();
					}
					
				// 평상시에는 screen 좌표를 1/3씩 이동시키면서 focus를 시도한다.
				} else {
					// 자동 포커스가 화면 가로 1/3 씩 이동하면서
					// 계속 포커스가 맞지 않으면 시도 횟수를 초기화함.
					if (focusTryCount < 3) {
						// Moves the focus point across the screen: with a preview of 1200 by 720,
						// count 1 focuses at (400, 480) and count 2 at (800, 480), using integer
						// division.
						camera.requestAreaAutoFocus(activity,  getPreviewSize().x * focusTryCount/3, getPreviewSize().y * 2/3, false);
						Logger.log("d", "focus try count : " + focusTryCount);
						focusTryCount++;
					}
					else {
						Logger.log("e", "focus failed!!!!!!");
						focusTryCount = 1;
					}
				}
                // Logged after every failure branch, whether a retry or a give-up.
                Logger.log("d", "focus fail");
			}
			
		}
		
		/**
		 * Same retry pattern as responseAutoFocus but with its own counter; it is reached through
		 * responseShake, which calls requestMovedAutoFocus.
		 */
		@Override
		public void responseMovedAutoFocus(Message msg) {
			boolean success = (Boolean) msg.obj;
            Log.i("", "responseMovedAutoFocus:" + success);
			
            if (preview.getCameraFocusListener() != null)
                preview.getCameraFocusListener().responseAutoFocus(success);

			if (success) {
				movedFocusTryCount = 1;
				
				// 자동 포커스가 화면 가로 1/3 씩 이동하면서
				// 계속 포커스가 맞지 않으면 시도 횟수를 초기화함.
			} else if (movedFocusTryCount < 3) {
				// Count 0 on the first series focuses at x 0, then one third, then two thirds of
				// the width, always at two thirds of the height.
				camera.requestAreaAutoFocus(activity, getPreviewSize().x * movedFocusTryCount/3, getPreviewSize().y * 2/3, false);
				Logger.log("d", "moved focus try count : " + movedFocusTryCount);
				movedFocusTryCount++;
			} else {
				Logger.log("e", "moved focus failed!!!!!!");
				movedFocusTryCount = 1;
			}
		}
		
		/**
		 * Frames are dropped until the controller has a preview resolution. Routing order is beep
		 * flag first, then findEdgeOnly, then the default auto-capture path.
		 */
		@Override
		public void responseOneShotPreviewPicture(Message mag) {
            if (camera.getPreviewResolution() == null)
                return;
            if (MIDReaderProfile.getInstance().SET_USE_BEEP_SOUND) {
                findEdgeAndTakePictureWithBeepSound((byte[]) mag.obj);
            } else if (findEdgeOnly) {
                findEdge((byte[]) mag.obj);
            } else {
                findEdgeAndTakePicture((byte[]) mag.obj);
            }
		}
		
		@Override
		public void responsePreviewPicture(Message msg) {
		}

		@Override
		public void responseSensorSideChange(CameraConstants.DeviceSide side) {
		}

		@Override
		public void responseShake() {
			requestMovedAutoFocus();
		}
		
		/**
		 * Buttons stay disabled while the picture is handled. Null or empty data goes to the
		 * failure callback; otherwise the bytes are stored on a background thread and
		 * pictureCallback runs on the UI thread afterwards.
		 */
		@Override
		public void responseTakePicture(Message msg) {
            preview.setButtonsEnabled(false);
			byte[] data = (byte[]) msg.obj;
            if (data == null || data.length == 0) {
                takePictureFailedCallback.callback();
            } else {
                final ByteArrayInputStream stream = new ByteArrayInputStream(data);
                new AsyncTask<ByteArrayInputStream, Void, Void>() {
                    protected Void doInBackground(ByteArrayInputStream... params) {
                        // Earlier results are cleared unless the recognizer allows a further shot,
                        // so a new capture replaces stored data by default.
                        if (!RecognizeResult.getInstance().enableNextShot())
                            RecognizeResult.getInstance().clean();
                        RecognizeResult.getInstance().storeOrigin(activity.getApplicationContext(), params[0]);
                        try {
                            params[0].close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    protected void onPostExecute(Void result) {
                        if (pictureCallback != null) {
                            pictureCallback.callback();
                        }
                        super.onPostExecute(result);
                    }
                }.execute(stream);
            }
		}
		
		/**
		 * Preview is stopped once the capture completes, which also runs onStopCameraPreview
		 * through the controller's callback.
		 */
		@Override
		public void responseTakePictureComplete() {
            camera.stopCameraPreview();
		}
		
		/**
		 * The failure is reported first, then the frame loop restarts in either auto mode so
		 * detection resumes, and the buttons are re-enabled.
		 */
		@Override
		public void responseTakePictureFailed() {
            takePictureFailedCallback.callback();

            if (autoCaptureEnabled || findEdgeOnly) {
				takeOneShotPreviewPicture();
            }
            
            preview.setButtonsEnabled(true);
		}
		
		/**
		 * Requests focus when needed but still passes the current frame on without waiting for
		 * focus.
		 */
		@Override
		public void responseTakePreviewPictureRecog(Message mag) {
            if (camera.getPreviewResolution() == null)
                return;
            if (!CameraState.isFocusSuccess && CameraState.cameraState == 2) {
                requestAutoFocus(false);
            }
            invokePreviewPictureCallback((byte[]) mag.obj);
        }

        public void setAutoCaptureEnable(boolean enabled) {
            autoCaptureEnabled = enabled;
        }
		
		/**
		 * 카메라 방향을 설정하는 함수.
		 * @param mode 카메라 방향 설정값
		 */
		@Override
		public void setCameraOrientation(CameraConstants.CameraMode mode) {	
			camera.setCameraOrientation(mode);
		}

        /**
         * Converts display rotation to degrees and subtracts it from the controller's preview
         * orientation. For example, an orientation of 90 with ROTATION_270 gives (90 - 270 + 360)
         * % 360 = 180. It runs only when the rotation has changed since the last call.
         */
        public void setCameraPreviewOrientation() {
            Display display = activity.getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            if (lastRotation == rotation)
                return;

            lastRotation = rotation;
            int degrees = 0;
            switch (rotation) {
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

            // Adding 360 keeps the value non-negative before %, because Java's remainder keeps the
            // sign of a negative left operand.
            int preview_orientation = (camera.getPreviewOrientation() - degrees + 360) % 360;
            camera.changePreviewOrientation(preview_orientation);
            // A rotation change cancels any pending focus and re-enables the buttons, as
            // notifyPreviewChanged does.
            camera.requestAutoFocusCancel();
            preview.setButtonsEnabled(true);
        }

		@Override
		public void setDebugable(boolean isDebugable) {
			camera.setDebugable(isDebugable);
		}

        public void setFindEdgeOnlyEnable(boolean enabled) {
            findEdgeOnly = enabled;
        }
		
		@Override
		public void setFlashMode(String mode) {
			camera.setFlashMode(mode);
		}

		@Override
		public void setMovedAutoFocusFlashEnabled(boolean enabled) {
			camera.setMovedAutoFocusFlashEnabled(enabled);	
		}

        public void setPictureCallbackListener(PictureCallback callback) {
            pictureCallback = callback;
        }
		
		@Override
		public void setPictureDesireResolution(int widthRatio) {
			camera.setPictureDesireResolution(widthRatio);
		}

		@Override
		public void setPictureMaxResolution(int maxResolution) {
			camera.setPictureMaxResolution(maxResolution);
		}

		@Override
		public void setPictureMinResolution(int minResolution) {
			camera.setPictureMinResolution(minResolution);
		}
		
		@Override
		public void setPictureSizeMaxWidth(int pictureMaxWidth) {
			camera.setPictureSizeMaxWith(pictureMaxWidth);
		}

        public void setPreviewPictureCallbackListener(PreviewPictureCallback callback) {
            previewPictureCallback = callback;
        }

		@Override
		public void setPreviewSizeMaxWidth(int previewWidth) {
			camera.setPreviewSizeMaxWidth(previewWidth);
		}

        public void setPreviewStartNotificationListener(PreviewStartListener listener) {
            previewStartListener = listener;
        }

        public void setRecogType(int type) {
            recogType = type;
        }

        public void setStartCameraFailedCallbackListener(StartCameraFailedCallback callback) {
            startCameraFailedCallback = callback;
        }
		
		public void setTakePictureFailedCallbackListener(TakePictureFailedCallback callback) {
            takePictureFailedCallback = callback;
		}
		
		@Override
		public void setToastMessage(boolean useToastMessage) {
			camera.setToastMessage(useToastMessage);
		}

		@Override
		public void setUseHighQualityCamera(boolean isEnable) {
			camera.setUseHighQualityCamera(isEnable);
		}
		
		@Override
		public void setUseZoomInit(boolean isUseZoomInit) {	
			camera.setUseZoomInit(isUseZoomInit);
		}

		@Override
		public void setZoom(int zoom) {
			camera.setZoom(zoom);
		}

		@Override
		public void startCameraPreview() {
			camera.startCameraPreview();
		}

		@Override
		public void stopCameraPreview() {
			camera.stopCameraPreview();
		}
		
		@Override
		public void takeOneShotPreviewPicture() {
			camera.takeOneShotPreviewPicture();
		}

		@Override
		public void takePicture() {
			camera.takePicture();
		}

		@Override
		public void takePictureImmediately() {
			camera.takePictureImmediately();
		}

		@Override
		public void takePreviewPictureRecog() {
			camera.takePreviewPictureRecog();
		}

		/**
		 * Detaches the controller's message handler without stopping the preview or resetting the
		 * timing fields.
		 */
		public void unRegisterCameraCallback() {
			camera.unregisterCallbackHandler();
		}

        /**
         * The prepare hooks below do nothing.
         */
        @Override
        public void prepareAutoFocus() {

        }

        @Override
        public void prepareAreaAutoFocus(Activity activity, int x, int y) {

        }

        @Override
        public void prepareTakePicture(int time) {

        }

        @Override
        public void prepareTakePictureImmediately() {

        }

        @Override
        public void prepareOneShotTakePreviewPicture() {

        }

        @Override
        public void prepareTakePreviewPicture() {

        }

    }

    /**
     * Hands the delegate to CameraController4, which sends all camera responses to it.
     */
    public AutoCaptureCamera(Activity activity, CameraDelegate callback) {
        super(activity, callback);
    }

    public AutoCaptureCamera(Activity activity, CameraDelegate callback, int view_id) {
        super(activity, callback, view_id);
    }

    /**
     * Adds nothing to the parent's message handling.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    public void setFocusAndTakePictureEnable(boolean enabled) {

    }

}
