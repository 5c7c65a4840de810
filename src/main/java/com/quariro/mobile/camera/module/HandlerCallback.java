/*
 * Adapters that turn Android camera and sensor callbacks into Messages on a Handler, each sent
 * with the messageWhat given at construction. Focus results go out with the success flag as obj.
 * Preview frames and still pictures go out with the bytes as obj and the camera's current preview
 * or picture size as arg1 and arg2. OrientationListener combines accelerometer and magnetometer
 * readings to decide whether a refocus is needed and which device side faces up, then posts a
 * SensorResult. The shutter callback does nothing.
 */
package com.quariro.mobile.camera.module;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import app.media.Logger;
import com.quariro.mobile.camera.module.CameraConstants.DeviceSide;

public abstract class HandlerCallback  {
    protected Handler handler;
    protected int messageWhat;
    
    public void setHandler(final Handler handler, final int messageWhat) {
    	this.handler = handler;
    	this.messageWhat = messageWhat;
    }
    
    
	public static class AutoFocusHandler extends HandlerCallback implements Camera.AutoFocusCallback {
		public AutoFocusHandler(final Handler handler, final int messageWhat) {
			setHandler(handler, messageWhat);
		}
		
		@Override
	    public void onAutoFocus(boolean success, Camera camera) {
			// The shared focus flag is written before the handler check, so it updates even when
			// no handler is set.
			CameraState.isFocusSuccess = success;
			
	        if (handler == null)
	            return;
	        
	        // The boolean is boxed into Message.obj.
	        Message message = handler.obtainMessage(messageWhat, success);
	        handler.sendMessage(message);
		}
	}



	public static class PreviewFrameHandler extends HandlerCallback implements Camera.PreviewCallback {
		public PreviewFrameHandler(final Handler handler, final int messageWhat) {
			setHandler(handler, messageWhat);
		}
		
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
	        if (handler == null)
	            return;

			if (data == null) {
				Logger.log("d", "preview frame data is null");
				return;
			}

			try {
				// The size is read from the camera's parameters at delivery time. If reading them
				// throws, the error is logged and the frame is dropped.
				Camera.Parameters params = camera.getParameters();
				Camera.Size size = params.getPreviewSize();

				Message message = handler.obtainMessage(messageWhat, size.width, size.height, data);
				handler.sendMessage(message);
			} catch (Exception e) {
				Logger.log("w", "CameraPreviewCallback error");
			}
		}		
	}


	public static class PictureHandler extends HandlerCallback implements Camera.PictureCallback {
		public PictureHandler(final Handler handler, final int messageWhat) {
			setHandler(handler, messageWhat);
		}
		
		@Override
	    public void onPictureTaken(byte[] data, Camera camera) {
	        if (handler == null)
	            return;
	        
			if (data == null) {
				Logger.log("d", "preview taken data is null");
				return;
			}
			
	        Camera.Parameters params = camera.getParameters();
	        Camera.Size size = params.getPictureSize();
	        
			// arg1 and arg2 carry the configured picture size; obj carries the picture bytes.
			Message message = handler.obtainMessage(messageWhat, size.width, size.height, data);
			handler.sendMessage(message);
		}
	}


	public static class ShutterHandler extends HandlerCallback implements Camera.ShutterCallback {
		public ShutterHandler(final Handler handler, final int messageWhat) {
			setHandler(handler, messageWhat);
		}
		
		@Override
		public void onShutter() {
		}
	}


	public static class OrientationListener extends HandlerCallback implements SensorEventListener {
		/**
		 * Static, so every listener instance shares it. An AMBIGUOUS reading is replaced with the
		 * last side decided by any instance.
		 */
		private static DeviceSide lastSide = DeviceSide.AMBIGUOUS;

		/**
		 * The minimum gap, in milliseconds, between accepted accelerometer samples.
		 */
		private long minIntervalMs = CameraConstants.DEFAULT_ACC_CHECK_INTERVAL;

		//속도가 특정 값보다 큰 초점을 다시 잡는다.
		private float speedThreshold = CameraConstants.DEFAULT_SPEED_THRESHOLD;
		//특정 거리만큼 움직이면 초점을 다시 잡는다.
		private float distanceThreshold = CameraConstants.DEFAULT_DISTANCE_THRESHOLD;
		private float distanceThresholdZ = CameraConstants.DEFAULT_DISTANCE_THRESHOLD_Z;

		private long lastEventTime = 0;
		private float speed = 0;
		private float accumulatedDistance = 0;
		private float accumulatedDistanceZ = 0;

		private float lastX = 0;
		private float lastY = 0;
		private float lastZ = 0;
		private float currentX;
		private float currentY;
		private float currentZ;

		private int azimuth = 0;
		private int pitch = 0; // x
		private int roll = 0; // y

		private float lastTilt = 0;
		private float tiltDelta = 0;

		/**
		 * The latest copies of each sensor's readings. The full orientation is computed only once
		 * both are set.
		 */
		float[] gravityValues = null;
		float[] geomagneticValues = null;
		float[] rotationMatrix = new float[9];
		float[] orientationAngles = new float[3];

		/**
		 * A new result is built for every sensor event. sensitiveLevel runs from 1 to 6 by speed,
		 * and currentSide stays null unless a side check runs.
		 */
		public static class SensorResult {
			public int sensitiveLevel = 0;
			public boolean bNeedFocus = false;
			public DeviceSide currentSide = null;
		}

		public OrientationListener(final Handler handler, final int messageWhat) {
			setHandler(handler, messageWhat);
		}

		private void processMotion(SensorEvent event, long time, long duration, SensorResult result) {
			detectMotion(event, time, duration, result);
		}

		private void detectMotion(SensorEvent event, long time, long duration, SensorResult result) {
			// Only samples arriving more than minIntervalMs after the last accepted one are
			// processed. Otherwise speed keeps its previous value and bNeedFocus stays false.
			// Accepted samples also reset lastEventTime, which the side check reads.
			if (duration > minIntervalMs) {
				lastEventTime = time;

				currentX = event.values[0];
				currentY = event.values[1];
				currentZ = event.values[2];

				// The absolute change of the summed axes, per millisecond, scaled by 10000.
				// Example: a sum moving from 9.8 to 10.1 over 600 ms gives 0.3/600*10000 = 5,
				// which is below the threshold of 30.
				speed = Math.abs(currentX + currentY + currentZ - lastX - lastY - lastZ) / duration * 10000;

				//특정 거리 누적을하고 distanceThreshold 거리를 넘을 경우 초점을 새로잡는다.
				accumulatedDistance = accumulatedDistance
						+ Math.abs((currentX - lastX) * (currentX - lastX) + (currentY - lastY) * (currentY - lastY) + (currentZ - lastZ) * (currentZ - lastZ));
				// The Z accumulator adds three times the squared z change. Example: a z change of
				// 0.5 adds 0.75, which alone passes the Z threshold of 0.5.
				accumulatedDistanceZ = accumulatedDistanceZ
						+ Math.abs((currentZ - lastZ) * (currentZ - lastZ) + (currentZ - lastZ) * (currentZ - lastZ) + (currentZ - lastZ) * (currentZ - lastZ));

				// Either trigger clears both accumulators, so the next refocus needs fresh
				// movement.
				if (speed > speedThreshold) {
					accumulatedDistance = 0;
					accumulatedDistanceZ = 0;
					result.bNeedFocus = true;
				} else if (accumulatedDistance > distanceThreshold || accumulatedDistanceZ > distanceThresholdZ) {
					accumulatedDistance = 0;
					accumulatedDistanceZ = 0;
					result.bNeedFocus = true;
				} else {
					result.bNeedFocus = false;
				}

				// The reference values move only on accepted samples, so the next delta spans the
				// whole interval.
				lastX = event.values[0];
				lastY = event.values[1];
				lastZ = event.values[2];
			}

			// Bands are 3 wide: a speed of 5 gives level 2, and 15 or more gives 6. Speed is never
			// negative because it comes from Math.abs.
			if (speed >= 0 && speed < 3)
				result.sensitiveLevel = 1;
			else if (speed >= 3 && speed < 6)
				result.sensitiveLevel = 2;
			else if (speed >= 6 && speed < 9)
				result.sensitiveLevel = 3;
			else if (speed >= 9 && speed < 12)
				result.sensitiveLevel = 4;
			else if (speed >= 12 && speed < 15)
				result.sensitiveLevel = 5;
			else
				result.sensitiveLevel = 6;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			int sensorValueType = event.sensor.getType();
			long currentTime = System.currentTimeMillis();
			long duration = currentTime - lastEventTime;

			SensorResult result = new SensorResult();

			switch (sensorValueType) {
				case Sensor.TYPE_ACCELEROMETER:
					processMotion(event, currentTime, duration, result);

					// Copies the readings so that later events cannot alter the stored values.
					gravityValues = event.values.clone();
					break;

				case Sensor.TYPE_MAGNETIC_FIELD:
					geomagneticValues = event.values.clone();
					break;
			}

			// The side check runs when more than DEFAULT_SIDE_CHECK_INTERVAL has passed since the
			// last accepted accelerometer sample. A magnetometer event can trigger it without
			// resetting lastEventTime.
			if (duration > CameraConstants.DEFAULT_SIDE_CHECK_INTERVAL) {
				if (gravityValues != null && geomagneticValues != null) {
					SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, geomagneticValues);
					SensorManager.getOrientation(rotationMatrix, orientationAngles);
					double aziDouble = orientationAngles[0] * 180;
					int aziInt = (int) (aziDouble / Math.PI) % 360;

					// Converts the azimuth to degrees in the range 0 to 360 by adding 360 to
					// negative values.
					orientationAngles[0] = (float) Math.toDegrees(orientationAngles[0]);
					if (orientationAngles[0] < 0.0f) {
						orientationAngles[0] += 360.0f;
					}
					azimuth = (int) orientationAngles[0];

					String rota_info = "azimuth(z) : " + azimuth;
					pitch = (int) Math.toDegrees(orientationAngles[1]);
					rota_info += " / ROTA_ pitch(x) : " + pitch;
					roll = (int) Math.toDegrees(orientationAngles[2]);
					rota_info += " / ROTA_ roll(y) : " + roll;

					// A pitch of 45 degrees or more decides top or bottom. Between those limits,
					// roll decides left or right, and a roll within ±45 is ambiguous. Example:
					// pitch -20 with roll -90 gives RIGHT_UP, while pitch 10 with roll 100 gives
					// LEFT_UP.
					if (pitch <= -45 && pitch >= -90) {
						// top up
						result.currentSide = DeviceSide.TOP_UP;
					} else if (pitch <= 0 && pitch > -45) {
						if (roll >= -45 && roll <= 45) {
							result.currentSide = DeviceSide.AMBIGUOUS;
						} else if (roll >= 145 && roll <= 180 || roll <= -145 && roll >= -180) {
							result.currentSide = DeviceSide.BOTTOM_UP;
						} else if (roll <= 0 && roll >= -180) {
							result.currentSide = DeviceSide.RIGHT_UP;
						} else if (roll > 0 && roll <= 180) {
							result.currentSide = DeviceSide.LEFT_UP;
						}
					} else if (pitch >= 45 && pitch <= 90) {
						// bottom up
						result.currentSide = DeviceSide.BOTTOM_UP;
					} else if (pitch >= 0 && pitch < 45) {
						if (roll >= -45 && roll <= 45) {
							result.currentSide = DeviceSide.AMBIGUOUS;
						} else if (roll >= 0 && roll <= 180) {
							result.currentSide = DeviceSide.LEFT_UP;
						} else if (roll < 0 && roll >= -180) {
							result.currentSide = DeviceSide.RIGHT_UP;
						}
					}

					Message message = handler.obtainMessage(messageWhat);

					// An ambiguous side takes the last decided side, or TOP_UP when none has been
					// decided yet.
					if (result.currentSide == DeviceSide.AMBIGUOUS) {
						if (lastSide == DeviceSide.AMBIGUOUS) {
							result.currentSide = DeviceSide.TOP_UP;
						} else {
							result.currentSide = lastSide;
						}
					}

					lastSide = result.currentSide;

					message.obj = result;
					handler.sendMessage(message);

					// Returning here means the gravity-only fallback below runs only while no
					// magnetometer reading exists.
					return;
				}

				// The tilt is the negated z reading times 100, and a change of more than 5 from
				// the previous fallback posts TOP_UP. Example: z moving from -9.8 to -9.7 gives
				// tilts of 980 and 970, a change of 10, so a message is posted. lastTilt starts at
				// 0, so the first pass with a z of about -9.8 posts as well.
				if (gravityValues != null) {
					float x = gravityValues[0];
					float y = gravityValues[1];
					float z = -gravityValues[2] ;
					float previousTilt = lastTilt;
					lastTilt = z * 100;
					tiltDelta = Math.abs(lastTilt - previousTilt);

						if (Math.abs(tiltDelta) > 5.0f) {
							Message message = handler.obtainMessage(messageWhat);
							result.currentSide = DeviceSide.TOP_UP;
							lastSide = result.currentSide;
							message.obj = result;
							handler.sendMessage(message);
						}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
