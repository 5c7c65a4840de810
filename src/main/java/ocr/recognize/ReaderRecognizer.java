/*
 * Decodes the origin image held by the shared RecognizeResult into raw pixel bytes and hands them
 * to the inherited native reader, writing outcomes back into that same shared object.
 * recognizeInContext first calls autoCrop, which finds document corners (or uses supplied or
 * whole-image corners) and perspective-corrects the image into an IZMobileReaderResultRgb. It then
 * branches on recognizeType: it either stores the crop as is, or runs recognition on it through
 * recognizeRaw or recognizeCropped. recognizeInRects skips cropping and recognizes a region of the
 * full image that it maps from screen coordinates. MIDReaderProfile flags control rotation,
 * orientation tolerance, origin re-cropping and saving debug images.
 */
package ocr.recognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.izmobilereader.IZMobileReaderResult;
import com.quariro.izmobilereader.IZMobileReaderResultRgb;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;

import app.media.Logger;
import image.filter.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 리더사 OCR 엔진 클래스
 *
 */
public class ReaderRecognizer extends BaseRecognizeTask {

    /********************************************************************************************************************
     * 					Override 메소드
     *********************************************************************************************************************/
    @Override
    protected void recognizeInContext(Context context) {
        long startTime;
        int originImageWidth, originImageHeight;
        byte[] rawImageData;
        IZMobileReaderResultRgb resultRgb;
        IZMobileReaderResult result;
        int recognizeResult;
        RecognizeResult recognizeResultObj;

        try {
            // The result object is a shared singleton; if it or its origin bytes are missing, the
            // method only logs and returns, so no result code is recorded.
            recognizeResultObj = RecognizeResult.getInstance();
            if(recognizeResultObj == null){
                Logger.log("e", "recognizeResult is null!");
                return;
            }else{
                if(recognizeResultObj.origin() == null) {
                    Logger.log("e", "원본이미지가 존재하지 않습니다.");
                    return;
                }
                // origin() holds encoded image bytes, so they are decoded here to reach the pixel
                // size and pixel data.
                Bitmap bitmap = BitmapFactory.decodeByteArray( recognizeResultObj.origin(), 0, recognizeResultObj.origin().length);
                if (bitmap != null) {
                    originImageWidth = bitmap.getWidth();
                    originImageHeight = bitmap.getHeight();

                    // For type 8 with the portrait profile, a landscape image is turned to
                    // portrait before cropping. For example, 1920x1080 becomes 1080x1920, and
                    // width and height are read again so later steps see the rotated size.
                    if (this.recognizeType == 8 && MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT){
                        if(originImageHeight<originImageWidth){
                            bitmap = BitmapUtils.getRotatedBitmap(bitmap,90);
                            originImageWidth = bitmap.getWidth();
                            originImageHeight = bitmap.getHeight();
                        }
                    }

                    // Sized as rowBytes times height so copyPixelsToBuffer has exactly the room it
                    // needs. For a 1080-wide ARGB_8888 bitmap, rowBytes is 4320, so a height of
                    // 1920 gives 8,294,400 bytes.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getRowBytes()*bitmap.getHeight());
                    bitmap.copyPixelsToBuffer(byteBuffer);
                    // array() returns the buffer's backing array, so clearing the buffer
                    // afterwards only resets its position and limit and leaves the copied pixels
                    // in place.
                    rawImageData = byteBuffer.array();
                    ((Buffer) byteBuffer).clear();
                    // The bitmap can be recycled here because its width, height and pixels have
                    // already been copied out.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if (rawImageData == null) {
                        Logger.log("e", "rawImageData is null!");
                        return;
                    }
                }else{
                    Logger.log("e", "원본이미지가 존재하지 않습니다.");
                    return;
                }
            }

            // Fresh holders on every run, so values from an earlier recognition cannot leak into
            // this one.
            resultRgb = new IZMobileReaderResultRgb();
            result = new IZMobileReaderResult();
            // Timing starts after decoding, so the reported times cover cropping and recognition
            // only.
            startTime = System.currentTimeMillis();

            // ==========================================================================================
            //	1. AutoCrop..
            //	2. 만약 실패했다면 Return
            // ==========================================================================================
            recognizeResult = autoCrop(rawImageData, originImageWidth, originImageHeight, recognizeResultObj, resultRgb);
            // A nonzero code means cropping failed; on most of its failure paths autoCrop has
            // already stored the code in the result object.
            if (recognizeResult != 0) {
                if (MIDReaderProfile.getInstance().SAVE_IMAGE) {
                    Logger.saveOriginImageForDebug("AutoCropFail");
                }
                return;
            }

            // Type 8 and type 2 store the corrected crop without running recognition, type 6
            // recognizes the crop with a fixed orientation, and any other type goes through
            // orientation checks in recognizeCropped.
            switch (recognizeType) {
                case 8 :
                    // Milliseconds are converted to seconds, for example 1530 ms elapsed gives
                    // 1.53.
                    float takeTimes = (float) ((System.currentTimeMillis() - startTime)) / 1000;
                    // recognizeResult is always 0 at this point, because nonzero codes returned
                    // earlier.
                    recognizeResultObj.setRecognizeResultFail(context, recognizeResult, resultRgb, takeTimes) ;
                    Logger.log("d", "transformPerspective success, take times : " + takeTimes);
                    break;
                case 6 :
                    // The cropped RGB data from autoCrop is the input here, not the original raw
                    // image.
                    recognizeRaw(context,resultRgb.rgbData, resultRgb.rgbWidth, resultRgb.rgbHeight ,
                            result, recognizeResultObj, startTime);
                    Logger.log("d", "BusinessRegi OCR success");
                    break;
                case 2 :
                    float backTimes = (float) ((System.currentTimeMillis() - startTime)) / 1000;
                    recognizeResultObj.setRecognizeResultBackside(context, recognizeResult, resultRgb, backTimes) ;
                    Logger.log("d", "transformPerspective success, take times : " + backTimes);
                    break;
                default :
                    recognizeCropped(context, result, resultRgb, recognizeResultObj, startTime);
                    break;
            }
        }catch(Exception e){
            // Any exception is only logged, so in that case the result object keeps whatever was
            // stored before it.
            Logger.log("e", " " + e.getMessage());
        }
    }

    /**
     * Each constructor only forwards its arguments to BaseRecognizeTask; the forms differ in
     * whether a rectangle, rectangles for the destination and expansion, or four corner points
     * describe the region.
     */
    public ReaderRecognizer(Context context, Rect roi, String clientID, String userID, String code, int rType, boolean enableFlag, Rect dstRoi, Rect expand) {
        super(context, roi, clientID, userID, code, rType, enableFlag, dstRoi, expand);
    }

    public ReaderRecognizer(Context context, Rect roi, String clientID, String userID, String code, int rType, boolean enableFlag) {
        super(context, roi, clientID, userID, code, rType, enableFlag);
    }

    public ReaderRecognizer(Context context, Point[] points, String clientID, String userID, String code, int rType, boolean enableFlag) {
        super(context, points, clientID, userID, code, rType, enableFlag);
    }

    /*********************************************************************************************************************
     * 	Method Name	: AutoCrop
     * 	내용			: 모서리를 검출(또는 지정된 좌표 사용)하여 원근 보정한 영상을 resultRgb에 담는다.
     **********************************************************************************************************************/
    private int autoCrop(byte[] rawImageData, int originImageWidth, int originImageHeight, RecognizeResult recognizeResult, IZMobileReaderResultRgb resultRgb){
        // 0 means success, and every other value is an engine or mapped error code passed back to
        // the caller.
        int nRet = 0;
        // Filled by findEdgePoints in the automatic path, or replaced in the manual path.
        Point points[] = new Point[4];

        // Without a reader, a fixed error code is returned and setCroppedPoints receives the
        // still-empty array.
        if (this.reader != null) {
            //AutoCrop 호출
            if (this.enabledFlag) {
                //자동으로 모서리 찾기
                nRet =  this.reader.findEdgePoints(6,
                        rawImageData,
                        rawImageData.length,
                        originImageWidth,
                        originImageHeight,
                        this.roi, this.expandedRoi, this.shrunkRoi, points);

                if (nRet != 0) {
                    Logger.log("e", "모서리 추출 실패, 실패 코드 : " + nRet);
                    if(MIDReaderProfile.getInstance().SAVE_IMAGE) Logger.saveOriginImageForDebug("AutoCropFail");

                    // One engine code is mapped to another before it is stored, so callers see the
                    // mapped value.
                    if (nRet == -2130509791){
                        nRet = 707275328;
                    }
                    recognizeResult.setRecognizeResult(nRet);

                    return nRet;

                }else{
                    Logger.log("d", "모서리 추출 성공, 모서리 좌표값="+points[0]+", "+points[1]+", "+points[2]+", "+points[3]);
                    // For types 1 to 4, corners that touch or leave the frame are rejected. The
                    // checks treat the points as top-left, top-right, bottom-right and
                    // bottom-left.
                    if(this.recognizeType == 1
                            || this.recognizeType == 2
                            || this.recognizeType == 3
                            || this.recognizeType == 4
                            ){
                        // Left corners need x above 0 and top corners need y above 0, so a corner
                        // at exactly 0 also fails.
                        if( 0 >= points[0].x || 0 >= points[3].x || 0 >= points[0].y ||0 >= points[1].y){
                            Logger.log("e", "추출 영역이 유효하지 않음, 모서리 추출 실패");
                            recognizeResult.setRecognizeResult(-1568496640);

                            return -1568496640;
                        }else if (points[1].x > originImageWidth - 10 || points[2].x > originImageWidth - 10 ){
                            Logger.log("e", "추출 영역이 유효하지 않음, 모서리 추출 실패");
                            recognizeResult.setRecognizeResult(-1568496640);

                            return -1568496640;
                        }else if(points[2].y > originImageHeight - 10 || points[3].y > originImageHeight - 10 ){
                            Logger.log("e", "추출 영역이 유효하지 않음, 모서리 추출 실패");
                            recognizeResult.setRecognizeResult(-1568496640);

                            return -1568496640;
                        }
                    }
                }

                // =============================================================================
                //	perspective transform
                // =============================================================================
                nRet = this.reader.transformPerspective(6, rawImageData, rawImageData.length, originImageWidth, originImageHeight, points, resultRgb);

                Logger.log("d", "cropimage width = " + resultRgb.rgbWidth + ", cropimage height = " + resultRgb.rgbHeight);

                // 잘린 영상의 종횡비가 허용 범위를 벗어나면 실패 처리
                MIDReaderProfile profile = MIDReaderProfile.getInstance();
                // Only type 1 checks the aspect ratio, as short side over long side. For example,
                // 950x600 gives 0.6316, which must lie within the profile's MIN and MAX. A square
                // crop matches neither branch and passes.
                if (resultRgb.rgbWidth > resultRgb.rgbHeight && this.recognizeType == 1) {
                    float ratio = (float) resultRgb.rgbHeight / resultRgb.rgbWidth;
                    if (ratio > profile.MAX_ASPECT_RATIO || ratio < profile.MIN_ASPECT_RATIO) {
                        if (MIDReaderProfile.getInstance().SAVE_IMAGE) {
                            Logger.saveOriginImageForDebug("AutoCropFail");
                        }
                        Logger.log("d", "Fail, ratio = " + ratio);
                        recognizeResult.setRecognizeResult(-1465865984);
                        return -1465865984;
                    }
                } else if (resultRgb.rgbWidth < resultRgb.rgbHeight && this.recognizeType == 1) {
                    float ratio = (float) resultRgb.rgbWidth / resultRgb.rgbHeight;
                    if (ratio > profile.MAX_ASPECT_RATIO || ratio < profile.MIN_ASPECT_RATIO) {
                        if (MIDReaderProfile.getInstance().SAVE_IMAGE) {
                            Logger.saveOriginImageForDebug("AutoCropFail");
                        }
                        Logger.log("d", "Fail, ratio = " + ratio);
                        recognizeResult.setRecognizeResult(-1465865984);
                        return -1465865984;
                    }
                }
            } else {
                // tempPoints keeps the fresh array so the array returned by getPoints is never
                // written to.
                Point[] tempPoints = points;
                points = getPoints();

                // When no corners were supplied, the whole image is used, from the top-left around
                // to the bottom-left.
                if( points == null) {
                    tempPoints[0] = new Point(0,0);
                    tempPoints[1] = new Point(originImageWidth,0);
                    tempPoints[2] = new Point(originImageWidth,originImageHeight);
                    tempPoints[3] = new Point(0,originImageHeight);
                    points = tempPoints;
                }else{
                    // In portrait mode, supplied corners are converted to this image's
                    // orientation. For a landscape image, each corner shifts by one index.
                    // Otherwise x and y are swapped and the order changes, so points[1] = (100,40)
                    // becomes tempPoints[0] = (40,100).
                    if(MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT){
                        if(originImageWidth>originImageHeight){
                            tempPoints[0] = points[1];
                            tempPoints[1] = points[2];
                            tempPoints[2] = points[3];
                            tempPoints[3] = points[0];
                            points = tempPoints;
                        }else{
                            tempPoints[0] = new Point(points[1].y, points[1].x);
                            tempPoints[1] = new Point(points[0].y, points[0].x);
                            tempPoints[2] = new Point(points[3].y, points[3].x);
                            tempPoints[3] = new Point(points[2].y, points[2].x);
                            points = tempPoints;
                        }
                    }
                }

                // =============================================================================
                //	perspective transform
                // =============================================================================
                nRet = this.reader.transformPerspective(6, rawImageData, rawImageData.length, originImageWidth, originImageHeight, points, resultRgb);
            }

        }else{
            nRet =  -2130509824;
        }

        // Two transform codes are merged into one result code.
        if(nRet == -2130509790
                ||nRet == -2130509789){
            nRet = 1414550656;
        }

        // Corners are stored on every path that reaches here, including the whole-image fallback;
        // recognizeCropped reads them back after a successful recognition.
        recognizeResult.setCroppedPoints(points);
        return nRet;
    }

    /**
     * Recognizes the whole cropped image with an empty Rect as region and a fixed orientation of
     * 90.
     */
    private void recognizeRaw(Context context, byte[] rawImageData, int croppedWidth, int croppedHeight,
                              IZMobileReaderResult result, RecognizeResult recognizeResult, long startTime) {
        int nRet;
        Rect recRoi = new Rect(0,0,0,0) ;
        int orientation =90;

        Logger.log("d", "rawImageData.length:" + rawImageData.length);
        Logger.log("d", "originImageWidth:" + croppedWidth );
        Logger.log("d", "originImageHeight:" + croppedHeight);

        // With no reader, nothing is recorded in the result object.
        if (this.reader != null) {
            nRet = reader.recognize(6, rawImageData, rawImageData.length,
                    croppedWidth, croppedHeight, recRoi, orientation, result);

            float takeTimes = (float) ((System.currentTimeMillis() - startTime)) / 1000;

            if (MIDReaderProfile.getInstance().SAVE_IMAGE) {
                if (nRet != 0) {
                    Logger.saveOriginImageForDebug("RecogFail("+nRet+")");
                } else {
                    Logger.saveOriginImageForDebug("SUCCESS");
                }
            }

            Logger.log("d", "recongnize success and take times:" + takeTimes);
            // The code is stored whether it is success or failure, together with the elapsed
            // seconds.
            recognizeResult.setRecognizeResult(context, nRet, result, takeTimes);
        }
        return;
    }
    /**
     * Recognizes the perspective-corrected crop, choosing an orientation from its shape, the
     * profile and the type. On success it may also replace the stored origin with a margin-padded
     * crop.
     */
    private void recognizeCropped(Context context, IZMobileReaderResult result, IZMobileReaderResultRgb resultRgb, RecognizeResult recognizeResult, long startTime){

        Logger.log("d", "mleader RECOGNIZE!");

        MIDReaderProfile profile = MIDReaderProfile.getInstance();

        int  nRet;
        Rect recRoi = new Rect(0,0,0,0) ;
        // 0 is kept for landscape crops; portrait crops change it below.
        int orientation = 0 ;

        // A portrait crop is accepted only when the profile allows other orientations or the
        // screen is portrait; otherwise code 19 is stored and recognition is skipped.
        if (resultRgb.rgbWidth < resultRgb.rgbHeight) {
            if (profile.ALLOW_TO_RECOG_DIFFER_ORIENTATION) {
                orientation = 90;
            } else if (profile.SET_USER_SCREEN_PORTRAIT) {
                orientation = 90;
            } else {
                recognizeResult.setRecognizeResult(19);
                Logger.log("e", "recognize failed, different recognition orientation");
                return;
            }
        }

        if (this.reader != null) {
            // Type 4 ignores the shape-based value. In portrait mode it uses 90 minus
            // IMAGE_ROTATE_DEGREE, so 0 gives 90 and 90 gives 0; otherwise it uses the degree
            // directly.
            orientation = this.recognizeType == 4
                    ? (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT ?90-MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE
                    : MIDReaderProfile.getInstance().IMAGE_ROTATE_DEGREE)
                    : orientation;
            nRet = reader.recognize(6, resultRgb.rgbData, resultRgb.rgbDataLen, resultRgb.rgbWidth,
                    resultRgb.rgbHeight, recRoi, orientation, result);

            // One retry turned by 180, for example 90 becomes 270. Its code replaces the first
            // attempt's code.
            if (nRet != 0 && profile.ALLOW_TO_RECOG_DIFFER_ORIENTATION) {
                nRet = reader.recognize(6, resultRgb.rgbData, resultRgb.rgbDataLen, resultRgb.rgbWidth,
                        resultRgb.rgbHeight, recRoi, orientation + 180, result);
            }

            if (nRet != 0) {
                // Failures are stored with a time of 0 instead of the elapsed time.
                recognizeResult.setRecognizeResult(context, nRet, result, 0F) ;
                Logger.log("e", "recognize failed, errorCode = " + nRet);

                if (MIDReaderProfile.getInstance().SAVE_IMAGE) {
                    Logger.saveOriginImageForDebug("cropedImage("+nRet+")");
                }
            }else{
                float takeTimes = (float) ((System.currentTimeMillis() - startTime)) / 1000;

                if (MIDReaderProfile.getInstance().SAVE_IMAGE) {
                    Logger.saveOriginImageForDebug("SUCCESS");
                }

                // These are the corners that autoCrop stored for this run.
                Point[] points = RecognizeResult.getInstance().getCroppedPoints();

                //procedure for screen portrait
                if(MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT
                        && (MIDReaderProfile.getInstance().ORIGIN_IMAGE_CROP_THRESHOLD>0)){
                    ByteArrayOutputStream bos = null;
                    try {
                        Bitmap orgBItmap = RecognizeResult.getInstance().getOriginImage();

                        bos = new ByteArrayOutputStream();
                        orgBItmap.compress(Bitmap.CompressFormat.JPEG, 100,bos);

                        int thresholdPixel = MIDReaderProfile.getInstance().ORIGIN_IMAGE_CROP_THRESHOLD;

                        Rect rect = null;

                        // A landscape origin is rotated 90 degrees clockwise, so the corners are
                        // mapped into the rotated frame. Take a 1920x1080 origin, threshold 20,
                        // points[0] = (300,200) and points[2] = (1600,900). The rotated width is
                        // 1080, giving left 1080-900-20=160, top 300-20=280, right 1080-200+20=900
                        // and bottom 1600+20=1620. Each edge is clamped to the bitmap.
                        if (orgBItmap.getWidth() > orgBItmap.getHeight()){
                            Matrix m = new Matrix();
                            m.postRotate(90);
                            orgBItmap= Bitmap.createBitmap(orgBItmap,
                                    0, 0, orgBItmap.getWidth(), orgBItmap.getHeight(),
                                    m, true);

                            rect = new Rect((((orgBItmap.getWidth()-points[2].y-thresholdPixel)<0) ? 0 : (orgBItmap.getWidth()-points[2].y-thresholdPixel)),
                                    (((points[0].x-thresholdPixel)<0) ? 0 : (points[0].x-thresholdPixel)),
                                    (((orgBItmap.getWidth()-points[0].y+thresholdPixel)>orgBItmap.getWidth()) ? orgBItmap.getWidth() : (orgBItmap.getWidth()-points[0].y+thresholdPixel)),
                                    (((points[2].x+thresholdPixel)>orgBItmap.getHeight()) ? orgBItmap.getHeight() : (points[2].x+thresholdPixel)));
                        }else{
                            // Without rotation, the box from points[0] to points[2] is widened by
                            // the threshold on each side and clamped to 0 and to the bitmap size.
                            rect = new Rect(
                                    (((points[0].x-thresholdPixel)<0) ? 0 : (points[0].x-thresholdPixel)),
                                    (((points[0].y-thresholdPixel)<0) ? 0 : (points[0].y-thresholdPixel)),
                                    (((points[2].x+thresholdPixel)>orgBItmap.getWidth()) ? orgBItmap.getWidth() : (points[2].x+thresholdPixel)),
                                    (((points[2].y+thresholdPixel)>orgBItmap.getHeight()) ? orgBItmap.getHeight() : (points[2].y+thresholdPixel)));
                        }

                        // Width and height come from the clamped edges, so the crop stays inside
                        // the bitmap for valid corners.
                        Bitmap cropBitmap =  Bitmap.createBitmap(
                                orgBItmap,
                                rect.left,
                                rect.top,
                                (rect.right - rect.left),
                                (rect.bottom - rect.top));
                        ByteArrayInputStream bais = new ByteArrayInputStream(Logger.bitmapToByteArray(cropBitmap));

                        // Replaces the shared origin with the padded crop, so later readers of
                        // origin() see this smaller image.
                        RecognizeResult.getInstance().storeOrigin(this.context, bais);
                        cropBitmap.recycle();
                        bos.close();

                    }catch(Exception e){
                        Logger.log("e", "mleader error "+e.getMessage());
                    }
                }
                Logger.log("d", "인식 성공, 총 걸린 시간 : " + takeTimes);
                recognizeResult.setRecognizeResult(context, nRet, result, takeTimes);
            }

        }

    }


    /**
     * Recognizes a region of the uncropped image. The region is given by roi in screen coordinates
     * and scaled to image pixels. After a success it can attach a crop of the on-screen guide
     * area.
     */
    @Override
    protected void recognizeInRects(Context context, Rect screenRect, Rect realScreenRect) {

        IZMobileReaderResult result;
        long startTime;
        byte[] rawImageData;
        int originImageWidth, originImageHeight;
        // Stays empty when no screenRect is given.
        Rect recRoi = new Rect(0,0,0,0) ;
        int orientation =0;

        RecognizeResult recognizeResult = RecognizeResult.getInstance();
        if(recognizeResult == null){
            Logger.log("e", "recognizeResult is null!");
            return;
        }

        if(recognizeResult.origin() == null) {
            Logger.log("e", "recognizeResult.origin() is null!");
            return;
        }

        Bitmap originImage= BitmapFactory.decodeByteArray( recognizeResult.origin(), 0, recognizeResult.origin().length);
        if (originImage == null) {
            Logger.log("e", "originImage is null!");
            return;
        }

        originImageWidth = originImage.getWidth();
        originImageHeight = originImage.getHeight();
        Logger.log("d", "mleader originImage "+originImageWidth+" / "+originImageHeight);

        // Same pixel extraction as in recognizeInContext: the backing array keeps the copied
        // pixels after clear.
        ByteBuffer byteBuffer = ByteBuffer.allocate(originImage.getRowBytes()*originImage.getHeight());
        originImage.copyPixelsToBuffer(byteBuffer);
        rawImageData = byteBuffer.array();
        ((Buffer) byteBuffer).clear();

        if (originImage != null) {
            originImage.recycle();
        }

        result = new IZMobileReaderResult();
        startTime = System.currentTimeMillis();

        // Scales roi by image size over screen size, using right and bottom as the screen extent.
        // For example, roi.left 100, image width 1920 and screen right 1080 give 100*1920/1080 =
        // 177 with integer division.
        if (screenRect != null) {
            recRoi = new Rect((this.roi.left * originImageWidth / screenRect.right), (this.roi.top * originImageHeight / screenRect.bottom),
                    (this.roi.right * originImageWidth / screenRect.right), (this.roi.bottom * originImageHeight / screenRect.bottom));

            // For a portrait screen over a landscape image, roi is scaled with swapped dimensions
            // and then turned into image coordinates. With a 1920x1080 image, a 1080x1920 screen
            // and roi (100,500,980,800), the rotated rect is the same, and recRoi becomes left
            // 500, top 1080-980=100, right 800, bottom 1080-100=980.
            if (screenRect.right < screenRect.bottom && originImageWidth > originImageHeight) {
                orientation = 90;
                Rect rotatedRect =  new Rect((this.roi.left * originImageHeight / screenRect.right), (this.roi.top * originImageWidth / screenRect.bottom),
                        (this.roi.right * originImageHeight / screenRect.right), (this.roi.bottom * originImageWidth / screenRect.bottom));
                recRoi = new Rect();
                recRoi.left = rotatedRect.top;
                recRoi.top= originImageHeight - rotatedRect.right;
                recRoi.right = rotatedRect.bottom;
                recRoi.bottom = originImageHeight - rotatedRect.left;
            }
        } else {
            // Without screen geometry, the portrait profile alone decides the 90-degree
            // orientation.
            if(MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) orientation = 90;
        }


        if (this.reader != null) {
            int nRet = reader.recognize(6, rawImageData, rawImageData.length,
                    originImageWidth, originImageHeight, recRoi, orientation, result);

            float takeTimes = (float) ((System.currentTimeMillis() - startTime)) / 1000;

            // On failure the code is stored and the result is cleared, so no partial fields go
            // further.
            if (nRet != 0) {
                Logger.log("d", "passport Recognize Fail.. nRet=" + nRet);
                recognizeResult.setRecognizeResult(nRet);
                result.clear();
                return;
            } else {
                if (MIDReaderProfile.getInstance().SAVE_IMAGE) {
                    if (nRet != 0) {
                        Logger.saveOriginImageForDebug("RecogFail("+nRet+")");
                    } else {
                        Logger.saveOriginImageForDebug("SUCCESS");
                    }
                }
                Logger.log("d", "mleader recongnize success and take times:" + takeTimes);

                // Both rectangles are needed to map the guide area from screen to bitmap pixels;
                // otherwise no crop is attached.
                if(realScreenRect != null && screenRect != null){
                    Bitmap bitmap = recognizeResult.getOriginImage();
                    Rect recognizedRect;
                    // In portrait over a landscape image, the scaling uses swapped bitmap
                    // dimensions, and the bitmap is rotated 90 degrees so the rectangle matches
                    // the rotated bitmap.
                    if(MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT && (originImageWidth > originImageHeight) ){
                        recognizedRect = new Rect((realScreenRect.left*bitmap.getHeight()  / (screenRect.right-screenRect.left))
                                , (realScreenRect.top*bitmap.getWidth()  / (screenRect.bottom-screenRect.top))
                                , (realScreenRect.right*bitmap.getHeight()  / (screenRect.right-screenRect.left))
                                , (realScreenRect.bottom*bitmap.getWidth() / (screenRect.bottom-screenRect.top))
                        );
                        Matrix m = new Matrix();
                        m.postRotate(90);
                        bitmap= Bitmap.createBitmap(bitmap,
                                0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                m, true);

                    }else{
                        recognizedRect = new Rect( (realScreenRect.left*bitmap.getWidth()  / (screenRect.right-screenRect.left))
                                , (realScreenRect.top*bitmap.getHeight()  / (screenRect.bottom-screenRect.top))
                                , (realScreenRect.right*bitmap.getWidth()  / (screenRect.right-screenRect.left))
                                , (realScreenRect.bottom*bitmap.getHeight() / (screenRect.bottom-screenRect.top))
                        );
                    }

                    // The guide rectangle in bitmap pixels is kept in the result alongside the
                    // crop taken from it.
                    result.guideRect = recognizedRect;

                    Bitmap cropBitmap =  Bitmap.createBitmap(
                            bitmap,
                            recognizedRect.left,
                            recognizedRect.top,
                            recognizedRect.width(),
                            recognizedRect.height());

                    // rgbData holds the bytes produced by Logger.bitmapToByteArray for the crop,
                    // and its length is recorded next to it.
                    result.rgbData = Logger.bitmapToByteArray(cropBitmap);
                    result.rgbDataLen = result.rgbData.length;
                    // Width and height come from the rectangle, which matches the crop's size.
                    result.rgbWidth = recognizedRect.width();
                    result.rgbHeight = recognizedRect.height();

                }
                // screenRect is stored as given, including when it is null.
                result.screenRect = screenRect;
                recognizeResult.setRecognizeResult(context, nRet, result, takeTimes);
            }
        }
    }
}
