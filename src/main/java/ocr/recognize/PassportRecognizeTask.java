/*
 * Runs one passport recognition on a background thread with an engine owned by the caller. The
 * NV21 frame is recognized at the profile's rotation, and the result is accepted only when all
 * five verification fields read "true". The frame is then decoded to a bitmap, and the on-screen
 * guide rectangle from setGuideRect is mapped into bitmap pixels. The bitmap is rotated, and the
 * guide area is cropped, BMP-encoded and attached to the engine result before it goes into the
 * RecognizeResult singleton. setCallback and setGuideRect must be called before execute; without a
 * usable guide the task reports false.
 */
package ocr.recognize;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;

import app.media.BmpEncoder;
import app.media.Logger;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.mobile.camera.module.CameraUtils;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.PassportRecognizeResult;
import com.quariro.mobile.data.RecognizeResult;

import java.io.ByteArrayInputStream;

public class PassportRecognizeTask extends AsyncTask<Void, Void, Void> {
    private IZMobileReaderJNI reader;
    private byte[] imageData;
    /**
     * Both rectangles are in screen coordinates; screenRect.right and screenRect.bottom act as the
     * screen width and height in the scaling below.
     */
    private Rect guideRect;
    private Rect screenRect;
    private int width;
    private int height;
    private Activity activity;
    private ResultCallback callback;
    public PassportRecognizeTask(Activity activity, byte[] imageData, int width, int height, IZMobileReaderJNI reader) {
        this.reader = reader;
        this.activity = activity;
        this.imageData = imageData;
        this.width = width;
        this.height = height;
    }

    private void recognizePassport() {
        long start = System.currentTimeMillis();
        IZMobileReaderResult result = new IZMobileReaderResult();
        try {
            int nRet = reader.recognize(1, imageData, imageData.length, this.width, this.height, new Rect(0,0,0,0), MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE, result);
            Logger.log("e", "jdoe nRet = " + nRet);
            float timeCheck = (System.currentTimeMillis() - start)/1000.F;
            Logger.log("d", "jdoe timeCheck = " + timeCheck);
            if(nRet != 0){
                callback.onComplete(false);
                return;
            }
            PassportRecognizeResult passportRecognizeResult = new PassportRecognizeResult(result, activity);
            // Each verification getter returns a string that must equal "true". A null value
            // throws inside the equals call, lands in the catch, and also reports false.
            if (!passportRecognizeResult.getPassportChecksumVerified().equals("true") || !passportRecognizeResult.getDateOfBirthVerified().equals("true") || !passportRecognizeResult.getPassportExpireDateVerified().equals(
                    "true") || !passportRecognizeResult.getPassportNumberVerified().equals("true") || !passportRecognizeResult.getPassportPersonalNumberVerifed().equals("true")
            ) {
                callback.onComplete(false);
                return;
            }
            RecognizeResult recognizeResult = RecognizeResult.getInstance();
            byte[] imageBytes = CameraUtils.convertYUVtoJPEG(imageData, ImageFormat.NV21, new Point(this.width, this.height));
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            Rect roiRect = null;
            // Both rectangles must be set and have a positive height; otherwise roiRect stays null
            // and the task fails after storing the origin image.
            if (guideRect != null &&
                    screenRect != null && screenRect.height() > 0 && guideRect.height() > 0) {

                Matrix matrix = new Matrix();
                matrix.postRotate(MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE);

                // In portrait the screen axes are swapped relative to the unrotated bitmap, so
                // screen x is scaled by the bitmap height and screen y by its width. Example: for
                // a 1280 x 720 bitmap and a screen with right 1080 and bottom 1920, guide left 108
                // maps to 108*720/1080 = 72 and top 400 maps to 400*1280/1920 = 266. Multiplying
                // before dividing keeps the integer truncation to one step.
                if(MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT)
                {
                    //guideRect 를 화면 좌표에서 bmp 좌표로 변환.
                    roiRect = new Rect(guideRect.left * bitmap.getHeight() / screenRect.right
                            , guideRect.top * bitmap.getWidth() / screenRect.bottom
                            , guideRect.right * bitmap.getHeight() / screenRect.right
                            , guideRect.bottom * bitmap.getWidth() / screenRect.bottom);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    {//가공 후 문서 이미지 크기 재계산.
                        // Keeps left, top and bottom and sets the width to 1.4204 times the
                        // height; a rect 300 pixels high becomes 426 wide.
                        roiRect.right = roiRect.left + (int) (roiRect.height() * 1.4204F);
                    }
                }
                else
                {
                    //guideRect 를 화면 좌표에서 bmp 좌표로 변환.
                    roiRect = new Rect(guideRect.left * bitmap.getWidth() / screenRect.right
                            , guideRect.top * bitmap.getHeight() / screenRect.bottom
                            , guideRect.right * bitmap.getWidth() / screenRect.right
                            , guideRect.bottom * bitmap.getHeight() / screenRect.bottom);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    {//가공 후 문서 이미지 크기 재계산.
                        // Keeps left, right and top and sets the height to 0.7 times the width; a
                        // rect 500 wide becomes 350 high.
                        roiRect.bottom = roiRect.top + (int) (roiRect.width() * 0.7F);
                    }
                }

                // The crop is taken from the rotated bitmap. createBitmap throws if roiRect
                // reaches past its bounds or has no area, which lands in the catch and reports
                // false.
                result.rgbData = BmpEncoder.save(Bitmap.createBitmap(bitmap, roiRect.left, roiRect.top, roiRect.width(), roiRect.height()));
                result.rgbDataLen = result.rgbData.length;
                result.rgbWidth = roiRect.width();
                result.rgbHeight = roiRect.height();
            }
            // The stored origin is the rotated full bitmap when a guide was usable, and the
            // unrotated decoded frame otherwise. It is stored even when the task then fails for
            // lack of a roi.
            byte[] originImage = Logger.bitmapToByteArray(bitmap);
            recognizeResult.storeOrigin(activity, new ByteArrayInputStream(originImage));
            Logger.log("e", "jdoe calRoi = " + roiRect);
            if (roiRect == null) {
                callback.onComplete(false);
                return;
            }

            // The engine result carries the guide rectangle in bitmap pixels and the screen
            // rectangle as given to whoever later reads the singleton.
            result.guideRect = roiRect;
            result.screenRect = screenRect;
            recognizeResult.setRecognizeResult(activity, 353637664, result, timeCheck);
            callback.onComplete(true);
        } catch (Exception e) {
            if (MIDReaderProfile.getInstance().DEBUGABLE) {
                e.printStackTrace();
            } else {
                Logger.log("e", "error");
            }
            callback.onComplete(false);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        recognizePassport();
        return null;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setGuideRect(Rect guideRect, Rect screenRect) {
        this.guideRect = guideRect;
        this.screenRect = screenRect;
    }

    /**
     * IdCardRecognizeTask uses this callback too. complete is true only after a result has been
     * stored, and the call comes from the background thread.
     */
    public interface ResultCallback {
        void onComplete(boolean complete);
    }
}
