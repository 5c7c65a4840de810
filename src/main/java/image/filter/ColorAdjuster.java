/*
 * Keeps a brightness matrix and a contrast matrix and applies their combination as a color filter,
 * either live on a Drawable or baked into a new bitmap. Each adjust call rebuilds one matrix in
 * the shared scratch matrix, copies it into place and reapplies the combined filter, so the other
 * setting is kept.
 */
package image.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class ColorAdjuster {
    private ColorMatrix brightnessMatrix;
    private ColorMatrix contrastMatrix;
    private ColorMatrix scratchMatrix;

    public ColorAdjuster() {
        initMatrices();
    }

    private void initMatrices() {
        brightnessMatrix = new ColorMatrix();
        contrastMatrix = new ColorMatrix();
        scratchMatrix = new ColorMatrix();
        brightnessMatrix.reset();
        contrastMatrix.reset();
    }

    /**
     * 밝기 설정
     */
    public void adjustBrightness(Drawable imageView, int brightness) {
        setBrightness(scratchMatrix, brightness);
        brightnessMatrix.set(scratchMatrix);
        imageView.setColorFilter(new ColorMatrixColorFilter(mixedColorMatrix()));
    }

    /**
     * 대비 설정
     */
    public void adjustContrast(Drawable imageView, float contrast) {
        setContrast(scratchMatrix, contrast);
        contrastMatrix.set(scratchMatrix);
        imageView.setColorFilter(new ColorMatrixColorFilter(mixedColorMatrix()));
    }

    /**
     * ColorMatrix 설정이 적용된 bitmap 생성 (원본 bitmap은 recycle 된다)
     */
    public Bitmap createBitmapAppliedColorMatrix(Bitmap bitmap) {
        ColorMatrixColorFilter imageMatrix = new ColorMatrixColorFilter(mixedColorMatrix());
        Bitmap copyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copyBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(imageMatrix);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return copyBitmap;
    }

    /**
     * 밝기 ColorMatrix와 대비 ColorMatrix를 합친 ColorMatrix를 반환한다.
     */
    public ColorMatrix mixedColorMatrix() {
        // The brightness offset is applied first and contrast scales the result, so a brightness
        // change is also stretched by contrast.
        ColorMatrix cm = new ColorMatrix(brightnessMatrix);
        cm.postConcat(contrastMatrix);
        return cm;
    }

    /**
     * 설정한 ColorMatrix를 Reset(초기화) 한다
     */
    public void resetColorMatrix() {
        // Only the stored matrices return to identity; a filter already set on a Drawable stays
        // until the next adjust call.
        if (brightnessMatrix != null) {
            brightnessMatrix.reset();
        }
        if (contrastMatrix != null) {
            contrastMatrix.reset();
        }
    }

    /**
     * Brightness값을 설정한다.
     */
    public void setBrightness(ColorMatrix matrix, int brightness) {
        // Adds the same offset, on the 0 to 255 scale, to red, green and blue and leaves alpha
        // alone, so 30 lifts a channel of 100 to 130.
        float[] data = new float[]{
                1.0f, 0.0f, 0.0f, 0.0f, (float)brightness,
                0.0f, 1.0f, 0.0f, 0.0f,(float)brightness,
                0.0f, 0.0f, 1.0f, 0.0f, (float)brightness,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        };

        matrix.set(data);
    }

    /**
     * Contrast값을 설정한다.
     */
    public void setContrast(ColorMatrix matrix, float contrast) {
        // Scaling around mid-gray keeps 127.5 fixed. Contrast 0.5 gives scale 1.5 and translate
        // -63.75, so 200 maps to 236.25; 0 is the identity and -1 flattens everything to gray.
        float scale = contrast + 1f;
        float translate = (-.5f * scale + .5f) * 255f;
        float[] data = new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0
        };

        matrix.set(data);
    }
}
