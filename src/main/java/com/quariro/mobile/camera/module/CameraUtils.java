/*
 * Static helpers for a camera pipeline built on android.hardware.Camera. Supported sizes are first
 * turned into Point lists by the convert methods, and the determine/getMaximum methods then choose
 * picture, preview or thumbnail sizes from those lists. The rotation helpers read
 * Camera.CameraInfo to turn display rotation into preview and JPEG angles. The bitmap helpers
 * decode JPEG bytes within a pixel budget and rotate the result, and the YUV helpers compress raw
 * frames to JPEG. The class keeps no state of its own; it only reads or sets flags in
 * CameraConstants.
 */
package com.quariro.mobile.camera.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.widget.Toast;

import app.media.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class CameraUtils {

    private static final String LOG_TAG = "k";

    // Descending order comparator for the value of float.
    private static Comparator<Float> descendingComparator = new Comparator<Float>(){

        @Override
        public int compare(Float object1, Float object2) {
            if (object1 > object2) {
                return -1;
            } else if (object1 < object2) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Boxes every value, sorts in descending order and returns the first element, so the result is
     * the largest value. An empty array makes get(0) throw.
     */
    private static float findMaxValue(float[] field) {

        ArrayList<Float> floatField = new ArrayList<Float>();

        for(float value : field) {
            floatField.add(value);
        }

        Collections.sort(floatField, descendingComparator);

        return floatField.get(0);
    }

    /**
     * lowerBound is the smallest whole-number factor that keeps width*height/factor² within
     * maxNumOfPixels. upperBound is the largest factor that keeps both sides at least
     * minSideLength. Example: a 4000x3000 image with minSideLength -1 and maxNumOfPixels 1,000,000
     * gives lowerBound ceil(sqrt(12)) = 4 and upperBound 128, so the result is 4.
     */
    private static int calculateRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double width = options.outWidth;
        double height = options.outHeight;
        int upperBound = -1;
        int lowerBound = maxNumOfPixels < 0 ? 1 : (int) Math.ceil(Math.sqrt(((width * height) / maxNumOfPixels)));
        if (minSideLength < 0) {
            upperBound = 128;
        } else {
            double sideLength = minSideLength;
            double min = Math.min(Math.floor((width / sideLength)), Math.floor((height / sideLength)));
            upperBound = (int) min;
        }
        // When the side constraint would allow less shrinking than the pixel budget needs, the
        // pixel budget wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // If both limits are negative the result is 1. If only maxNumOfPixels is set, lowerBound
        // is used; otherwise upperBound is used.
        return (maxNumOfPixels >= 0 || minSideLength >= 0) ? minSideLength < 0 ? lowerBound : upperBound : 1;
    }

    /**
     * Raw sizes up to 8 are rounded up to a power of two, and larger ones to a multiple of 8. For
     * example, 5 becomes 8 and 10 becomes 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int rawSampleSize = calculateRawSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize = 8;
        if (rawSampleSize <= 8) {
            // round up to the next power of two
            for (roundedSize = 1; roundedSize < rawSampleSize; roundedSize <<= 1) {
            }
        } else {
            roundedSize = 8 * ((rawSampleSize + 7) / 8);
        }
        return roundedSize;
    }

    /**
     * Keeps list order, so indexes into the result match the camera's list.
     */
    public static List<Point> convertCameraSizeToPoint(List<Camera.Size> list) {

        List<Point> result = new ArrayList<>();

        for (Camera.Size size : list) {
            result.add(new Point(size.width, size.height));
        }

        return result;
    }

    public static List<Point> convertUtilSizeToPoint(List<Size> list) {

        List<Point> result = new ArrayList<>();

        for (Size size : list) {
            result.add(new Point(size.getWidth(), size.getHeight()));
        }

        return result;
    }

    /**
     * Compresses YUV data to JPEG at quality 90.
     */
    public static ByteArrayOutputStream convertYUVtoJPEG(byte[] cameraData, int imageFormat, Size size) {
        YuvImage yuvImage = new YuvImage(cameraData, imageFormat, size.getWidth(), size.getHeight(), null);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 90, os);

        return os;
    }

    /**
     * Scores each size by closeness to the target area maxAreaResoluton and to the height/width
     * ratio, normalises both scores to 0..1 and averages them. Needs a non-empty list. Example:
     * with target 2,000,000 and ratio 0.75, 1600x1200 scores (0+1)/2 = 0.5 and 1920x1080 scores
     * (0.08+0)/2 = 0.04, so 1600x1200 wins.
     */
    public static Point determineBestPictureSize(List<Point> sizes,
            CameraCallback callback, int width, int height, int maxAreaResoluton,
            int minAreaResoluton, int maxAreaResolution) {

      List<Point> tempList = new ArrayList<>();

      for (Point point : sizes) {
          int area = point.x * point.y;

          if (area >= minAreaResoluton && area <= maxAreaResolution) {
              tempList.add(point);
          }
      }

      // If no size falls in the area window, all sizes are scored instead of none.
      if (tempList.size() != 0) {
          sizes = tempList;
      }

      int s = sizes.size();
      float ratio = height * 1.00f / width;
      float[] areaCriterion = new float[s];
      float[] ratioCriterion = new float[s];
      float[] totalCriterion = new float[s];
      float maxAreaCriterion, maxRatioCriterion;

      Point bestSize = sizes.get(s / 2);

      for (int i = 0; i < s; i++) {
          Point element = sizes.get(i);
          int w = element.x, h = element.y;
          areaCriterion[i] = Math.abs(maxAreaResoluton - w * h);
          ratioCriterion[i] = Math.abs(ratio - h * 1.00f / w);
      }

      maxAreaCriterion = findMaxValue(areaCriterion);
      maxRatioCriterion = findMaxValue(ratioCriterion);

      for (int i = 0; i < s; i++) {

          // Dividing by the largest distance maps the worst size to 0 and an exact match to 1.
          // When every distance is zero the values stay at 0, so that criterion does not favour
          // any size.
          if (maxAreaCriterion != 0) {
              areaCriterion[i] = 1.00f - areaCriterion[i] / maxAreaCriterion;
          }

          if (maxRatioCriterion != 0) {
              ratioCriterion[i] = 1.00f - ratioCriterion[i] / maxRatioCriterion;
          }

          totalCriterion[i] = (areaCriterion[i] + ratioCriterion[i]) / 2.00f;
      }

      float max = findMaxValue(totalCriterion);

      // Find the best size.
      for (int i = 0; i < s; i++) {
          // findMaxValue returns an element of totalCriterion, so the first size with the top
          // score is picked and later ties are ignored.
          if (Math.abs(max - totalCriterion[i]) < 0.0001) {
              bestSize = sizes.get(i);
              break;
          }
      }

      if (bestSize.equals(new Point(1920, 1080))) {
          // prefer 1920x1088 when it is supported
          Point magicSize = new Point(1920, 1088);
          for (Point val : sizes) {
              if (val.equals(magicSize)) {
                  return magicSize;
              }
          }
      }

      Logger.log("i", " bestsize ratio = "+(float)bestSize.y/bestSize.x);
      Logger.log("v", "mleader best picture size = "+bestSize.toString());

      return bestSize;
  }

    /**
     * Tries these in order: an exact width and height match; the widest size over 640 wide whose
     * height equals the rounded width*surfaceRatio, within safePreviewResolution; a ratio
     * comparison; a 0.05 tolerance on width/height; and finally the first size. Example: for a
     * 1920x1080 surface, the ratio is 0.5625 and 1280x720 matches because round(1280*0.5625) =
     * 720.
     */
    public static Point determineBestPreviewSize(List<Point> sizes,
            int safePreviewResolution, CameraCallback callback,
            int act_width, int act_height, boolean isAutoSize) {

        float surfaceRatio = (float)act_height/(float)act_width;
        Logger.log("i", "mleader display w = "+act_width+" h = "+act_height);

        Point bestSize = null;
        Point oriRatio = null; // largest matching size up to 2560 wide
        Point tempResult = null; // closest ratio among sizes over 2 MP
        int x = 0;
        int y = 0;

        float tempDis;
        float minDis = 100f;

        for (Point point : sizes) {

            x = point.x;
            y = point.y;

            if (x == act_width && y == act_height) {
                bestSize = point;
                break;
            }
            else {
                if (x > 640) {
                    int surfaceCalcHeight = (int)((float)x*surfaceRatio + 0.5f);

                    boolean isUnderSafeRes = x <= safePreviewResolution;
                    boolean isLargerThanBest = (bestSize == null || (x > bestSize.x));
                    boolean isLargerThanLow = (oriRatio == null || (x > oriRatio.x));
                    boolean isSupportLowResolution = x <= 2560;
                    boolean isResolutionWith1mp = x*y > 2000000;

                    tempDis = surfaceRatio-(float)y/x;
                    // Records the size above 2,000,000 pixels whose ratio is nearest to the
                    // surface ratio.
                    if (isResolutionWith1mp && Math.abs(tempDis) < minDis) {
                        minDis = Math.abs(tempDis);
                        tempResult = point;
                    }

                    // Because of else-if, a size taken as bestSize is not also offered to
                    // oriRatio. oriRatio only collects ratio matches above the safe limit but no
                    // wider than 2560.
                    if (surfaceCalcHeight==y && (isUnderSafeRes && isLargerThanBest)) {
                        // matches the surface ratio
                        bestSize = point;
                    }
                    else if (surfaceCalcHeight==y && (isSupportLowResolution && isLargerThanLow)) {
                        // matches the surface ratio
                        oriRatio = point;
                    }
                }
            }
        }

        if (bestSize==null) {
            Logger.log("i", "mleader setting preview process phase1...");

            // compare the first size's ratio with the closest ratio over 2 MP
            float t1, t2;
            t1 = Math.abs(surfaceRatio - (float)sizes.get(0).y/sizes.get(0).x);
            // The nearest large size wins only if it is strictly closer to the surface ratio than
            // the first listed size. Otherwise oriRatio is used, and it may still be null.
            if(tempResult!=null && t1 > (t2=Math.abs(surfaceRatio-(float)tempResult.y/tempResult.x))) {
                bestSize = tempResult;
            } else {
                bestSize = oriRatio;
            }
        }
        // offset 0.05
        double offset = 0.05;
        if (bestSize==null) {
            Logger.log("i", "mleader setting preview process phase2...");
            // This pass compares width/height, the inverse of surfaceRatio, with each size's x/y.
            double millisRatio = (double) act_width / (double) act_height;
            Point closestSize = null;
            // run progress with very small offset (by 0.05)
            for (Point point : sizes) {

                double ratioDis = Math.abs(millisRatio - (double) point.x / (double) point.y);

                // enter the criterion depend on offset
                if (ratioDis < offset) {
                    bestSize = point;
                    break;
                }
                // find minimum point if no point match the criterion
                if (ratioDis < minDis) {
                    minDis = (float) ratioDis;
                    closestSize = point;
                }
            }
            if (bestSize==null) {
                bestSize = closestSize;
            }
            if (bestSize==null) {
                Logger.log("e", "mleader set size as default");
                bestSize = sizes.get(0);
                // The global flag tells other code that no better size was found and the first
                // supported preview size is in use.
                CameraConstants.IS_USE_DEFAULT_PREVIEW_RESOLUTION = true;
            }
        }

        Logger.log("i", "mleader displayRatio = "+surfaceRatio+" bestsize ratio = "+(float)bestSize.y/bestSize.x);
        Logger.log("v", "mleader best preview size = "+bestSize.toString());

        return bestSize;
    }

    /**
     * Uses the same ratio matching as the preview chooser, but without an exact-size check or
     * tolerance pass. Prefers the widest match within safePreviewResolution, then the widest match
     * up to 2560 wide.
     */
    public static Point determineBestThumbnailSize(List<Point> sizes,
            int safePreviewResolution, CameraCallback callback,
            int act_width, int act_height) {

        float surfaceRatio = (float)act_height/(float)act_width;

        Point bestSize = null;
        Point rleaderSize = null;
        int x = 0;
        int y = 0;

        for (Point point : sizes) {

            x = point.x;
            y = point.y;

            if (x > 640) {
                int surfaceCalcHeight = (int)((float)x*surfaceRatio + 0.5f);

                boolean isUnderSafeRes = x <= safePreviewResolution;
                boolean isLargerThanBest = (bestSize == null || (x > bestSize.x));
                boolean isLargerThanLow = (rleaderSize == null || (x > rleaderSize.x));
                boolean isSupportLowResolution = x <= 2560;

                if (surfaceCalcHeight==y && (isUnderSafeRes && isLargerThanBest)) {
                    // matches the surface ratio
                    bestSize = point;

                }
                else if (surfaceCalcHeight==y && (isSupportLowResolution && isLargerThanLow)) {
                    // matches the surface ratio
                    rleaderSize = point;
                }

            }
        }

        if (bestSize == null) {
            if (rleaderSize != null) {
                bestSize = rleaderSize;
            } else {
                // Reports the failure through the callback but still returns the first size, so
                // callers always get a Point from a non-empty list.
                callback.onCameraError("determineBestThumbnailSize()");
                bestSize = sizes.get(0);
            }
        }

        return bestSize;
    }

    public static int getCameraOrientation(int cameraId) {

        // On old API levels the guard returns 0 without querying the camera.
        if (ApiCompat.isGingerbreadOrEarlier()) {
            Logger.log("e", "This method is higher than API level 10.");
            return 0;
        }

        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);

          return camInfo.orientation;
    }

    public static int getDisplayOrientation(int degrees, int cameraId) {

        if (ApiCompat.isGingerbreadOrEarlier()) {
            Logger.log("e", "This method is higher than API level 10.");
            return 0;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int result;

        // Example for a front camera: orientation 270 and degrees 90 give (270+90)%360 = 0, then
        // (360-0)%360 = 0. The second step reverses the angle because front-camera previews are
        // mirrored.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        }
        else {  // back-facing
            // Example for a back camera: orientation 90 and degrees 270 give (90-270+360)%360 =
            // 180. Adding 360 keeps the result non-negative.
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }

    public static int getDisplayRotation(Activity act) {
        int rotation = 0;

        // Any rotation value other than the four Surface constants leaves the result at 0.
        switch (act.getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_0:
            rotation = 0;
            break;
        case Surface.ROTATION_90:
            rotation = 90;
            break;
        case Surface.ROTATION_180:
            rotation = 180;
            break;
        case Surface.ROTATION_270:
            rotation = 270;
            break;
        }

        return rotation;
    }

    /**
     * A rotation of -1 skips the camera query and yields 0. Front and back cameras apply rotation
     * with opposite signs. For example, orientation 90 with rotation 90 gives 180 on a back
     * camera, and orientation 270 with rotation 90 gives 180 on a front camera.
     */
    public static int getJpegRotation(int cameraId, int rotation) {

        if (ApiCompat.isGingerbreadOrEarlier()) {
            Logger.log("e", "This method is higher than API level 10.");
            return 0;
        }

        int jpegRotation = 0;

        if (rotation != -1) {

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                jpegRotation = (info.orientation - rotation + 360) % 360;

            }
            else {
                jpegRotation = (info.orientation + rotation) % 360;
            }
        }

        return jpegRotation;
    }

    /**
     * The strict > keeps the first size among those with equal largest area. An empty list returns
     * null.
     */
    public static Point getMaximumPictureSize(List<Point> sizes) {

        Point maxSize = null;
        int maxSizeArea = -1;

        for (Point point : sizes) {
            int area = point.x * point.y;

            if (area > maxSizeArea) {
                maxSizeArea = area;
                maxSize = point;
            }
        }

        return maxSize;
    }

    public static boolean isDefaultToPortrait(Activity act) {
        Display display = act.getWindowManager().getDefaultDisplay();

        Point displaySize = new Point();
        displaySize.x = display.getWidth();
        displaySize.y = display.getHeight();

        Point point;
        int rotation = display.getRotation();
        // At 0 and 180 degrees the reported size is swapped, and at 90 and 270 it is kept as is.
        // In both cases point.x ends up as the natural height and point.y as the natural width.
        // The method therefore returns true when the device's natural width is smaller than its
        // height.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            point = new Point(displaySize.y, displaySize.x);
        }
        else {  // rotation Surface.ROTATION_90, Surface.ROTATION_270
            point = new Point(displaySize.x, displaySize.y);
        }


        return point.y < point.x;
    }

    public static Bitmap makeBitmap(byte[] data, int maxNumOfPixels) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first decode reads only the bounds, so the sample size can be chosen before any
            // pixel memory is allocated.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // A width or height of -1 means the bytes could not be decoded.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) return null;
            // Only the pixel budget is used here. For example, 4000x3000 with 1,000,000 pixels
            // decodes at sample size 4, giving about 1000x750.
            options.inSampleSize = computeSampleSize(options, -1, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            // RGB_565 uses two bytes per pixel, half of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        catch (OutOfMemoryError e) {
            Logger.log("e", LOG_TAG + " : Got oom exception");
            return null;
        }
    }

    /**
     * Rotates about the centre with filtering enabled. When a new bitmap is produced, the input is
     * recycled, so callers must use only the returned bitmap. On OutOfMemoryError the unrotated
     * input is returned.
     */
    public static Bitmap rotate(Bitmap b, int rotateAngle){

        Matrix matrix = new Matrix();
        if (rotateAngle != 0) {
            matrix.postRotate(rotateAngle, (b.getWidth()/2.0f), (b.getHeight()/2.0f));
        }
        try {
            Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            // createBitmap can hand back the same instance when no change is needed, and recycling
            // it then would invalidate the result.
            if (b != rotated) {
                b.recycle();
                b = rotated;
            }
        }
        catch (OutOfMemoryError ex) { ex.printStackTrace(); }

        return b;
    }

    public static void showSafetyToast(Context context, String msg) {
        // A global switch in CameraConstants suppresses every toast.
        if (!CameraConstants.SHOW_TOAST_MESSGE)
            return;

        if (context != null) {
            // The application context is used, so the toast does not hold on to the caller's
            // context.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the same as the Size overload, but takes the dimensions from a Point and returns the
     * compressed bytes instead of the stream.
     */
    public static byte[] convertYUVtoJPEG(byte[] cameraData, int imageFormat, Point size) {

        YuvImage yuvImage = new YuvImage(cameraData, imageFormat, size.x, size.y, null);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 90, os);
        byte[] myByteArray = os.toByteArray();

        return myByteArray;
    }

    /**
     * Returns -1, 0 or 1 by area, with width as the tie-breaker. For example, 1920x1080 against
     * 1080x1920 has equal areas, so the widths give 1.
     */
    public static int compareSizes(int lhsWidth, int lhsHeight, int rhsWidth, int rhsHeight) {

        // Multiplying as long keeps large dimensions from overflowing int.
        long lhsArea = (long) lhsWidth * lhsHeight;
        long rhsArea = (long) rhsWidth * rhsHeight;

        if (lhsArea == rhsArea) {
            // equal areas: compare widths instead
            lhsArea = lhsWidth;
            rhsArea = rhsWidth;
        }

        return (lhsArea < rhsArea) ? -1 : (lhsArea > rhsArea) ? 1 : 0;
    }

}
