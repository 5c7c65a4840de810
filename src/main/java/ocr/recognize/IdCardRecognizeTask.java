/*
 * Runs one ID card recognition on a background thread with an engine the caller has already set up
 * and keeps alive. It locates the card's four corners in an NV21 camera frame of width by height
 * and warps that area into a flat RGB crop. It then recognizes the crop and checks that a license
 * number or a date was read. On success it stores the original frame as JPEG, together with the
 * engine result, in the shared RecognizeResult singleton. Every path ends in a callback.onComplete
 * call made from the background thread, so setCallback must be called before execute.
 */
package ocr.recognize;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.media.Logger;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultRgb;
import com.quariro.mobile.camera.module.CameraUtils;
import com.quariro.mobile.data.IDCardRecognizeResult;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;

import java.io.ByteArrayInputStream;

public class IdCardRecognizeTask extends AsyncTask<Void, Void, Void> {
    private IZMobileReaderJNI reader;
    private byte[] imageData;
    private int width;
    private int height;
    private Activity activity;
    private PassportRecognizeTask.ResultCallback callback;

    public IdCardRecognizeTask(Activity activity, byte[] imageData, int width, int height, IZMobileReaderJNI reader) {
        this.reader = reader;
        this.activity = activity;
        this.imageData = imageData;
        this.width = width;
        this.height = height;
    }

    private void recognizeIdCard() {
        long start = System.currentTimeMillis();
        IZMobileReaderResult result = new IZMobileReaderResult();
        // findEdgePoints fills this array with the four corners, and transformPerspective then
        // uses them to cut out the card.
        Point[] detectResult = new Point[4];
        try {
            int returnValue = reader.findEdgePoints(1, imageData, imageData.length, width, height,
                    new Rect(0, 0, 0, 0), new Rect(0, 0, 0, 0), new Rect(0, 0, 0, 0), detectResult);
            long end = System.currentTimeMillis();
            if (returnValue != 0) {
                callback.onComplete(false);
                return;
            }
            IZMobileReaderResultRgb croppedRgb = new IZMobileReaderResultRgb();
            returnValue = reader.transformPerspective(1, imageData, imageData.length, width, height, detectResult, croppedRgb);
            long end1 = System.currentTimeMillis();
            if (returnValue != 0) {
                callback.onComplete(false);
                return;
            }
            // A crop taller than it is wide is recognized with rotate 90: a 600 x 950 crop passes
            // 90, while 950 x 600 passes 0.
            int rotate = 0;
            if (croppedRgb.rgbWidth < croppedRgb.rgbHeight) {
                rotate = 90;
            }
            returnValue = reader.recognize(6, croppedRgb.rgbData, croppedRgb.rgbDataLen, croppedRgb.rgbWidth, croppedRgb.rgbHeight,
                    new Rect(0, 0, 0, 0), rotate, result);
            long end2 = System.currentTimeMillis();
            Logger.log("d", "jdoe recognize ret = " + returnValue);
            Logger.log("d", "jdoe result = " + result);
            // Elapsed seconds from start to the end of recognize; this is the time stored with the
            // result.
            float timeCheck = (end2-start)/1000.F;
            Logger.log("d", "인식, 걸린 시간 : " + timeCheck);
            if (returnValue != 0) {
                callback.onComplete(false);
                return;
            }
            Logger.log("e", "jdoe recognize SUCCESS!!!");
            Logger.log("d", "성공, 총 걸린 시간 : " + timeCheck);

            if (MIDReaderProfile.getInstance().SAVE_IMAGE) {
                Logger.saveOriginImageForDebug("SUCCESS");
            }
            Logger.log("d", "jdoe recongnize success, take times : " + timeCheck);
            IDCardRecognizeResult idCardRecognizeResult = new IDCardRecognizeResult(result, activity);

            // Fails only when both fields are empty, so reading either one is enough to accept the
            // result.
            if (TextUtils.isEmpty(idCardRecognizeResult.getLicenseNumber()) && TextUtils.isEmpty(idCardRecognizeResult.getDate())) {
                callback.onComplete(false);
                return;
            }

            // The stored origin is the full camera frame re-encoded as JPEG, not the
            // perspective-corrected crop.
            RecognizeResult.getInstance().storeOrigin(activity, new ByteArrayInputStream(CameraUtils.convertYUVtoJPEG(imageData, ImageFormat.NV21,new Point(width, height))));
            RecognizeResult.getInstance().setRecognizeResult(activity, 353637664, result, timeCheck);
            callback.onComplete(true);
        } catch (Exception e) {
            if (MIDReaderProfile.getInstance().DEBUGABLE) {
                e.printStackTrace();
            } else {
                Logger.log("e", "error 1");
            }
            callback.onComplete(false);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        recognizeIdCard();
        return null;
    }

    public void setCallback(PassportRecognizeTask.ResultCallback callback) {
        this.callback = callback;
    }
}
