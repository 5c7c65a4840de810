/*
 * Clips an ImageView's drawn content to a rounded rectangle whose four corners take separate
 * radii, rebuilt from the view's current size on every draw.
 */
package com.tms.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a rounded rectangle; each corner has its own radius in pixels.
 */
public class RoundedImageView extends ImageView {
    /**
     * Path.addRoundRect reads x and y radius pairs in the order top-left, top-right, bottom-right,
     * bottom-left; setCornerRadius writes each radius into both slots, so every corner is
     * circular.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        int[] r = { topLeft, topRight, bottomRight, bottomLeft };
        for (int i = 0; i < 4; i++) {
            radii[i * 2] = r[i];
            radii[i * 2 + 1] = r[i];
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        // The save lets restoreToCount remove the clip once the image is drawn, so drawing after
        // this method is not clipped.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
