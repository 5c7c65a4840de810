/*
 * Draws a filled rectangle over the drawable's bounds, then solid strips along the edges whose
 * width is above zero. Widths and colours are kept per side in two arrays indexed by the side
 * constants, and each setter asks for a redraw. A single Paint is reused for every fill, so its
 * colour and alpha are reset before each rectangle, and a colour filter set on it applies to the
 * background and all borders.
 */
package com.cyvera.corelib.control.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A rectangle in a back colour with a border on only the sides that were set, each in its own
 * width and colour (ShapeItem's rectangle shape).
 */
public class BorderDrawable extends Drawable {
    private static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;

    private final Paint paint = new Paint();
    private final int backColor;
    private final int[] widths = new int[4];
    private final int[] colors = new int[4];
    /**
     * Drawable-wide alpha from setAlpha, combined with each colour's own alpha when drawing.
     */
    private int alpha = 255;

    public BorderDrawable(int backColor) {
        this.backColor = backColor;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setLeftBorder(int width, int color) { setBorder(LEFT, width, color); }
    public void setTopBorder(int width, int color) { setBorder(TOP, width, color); }
    public void setRightBorder(int width, int color) { setBorder(RIGHT, width, color); }
    public void setBottomBorder(int width, int color) { setBorder(BOTTOM, width, color); }

    private void setBorder(int side, int width, int color) {
        widths[side] = width;
        colors[side] = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setColor(backColor);
        // setColor also sets the paint's alpha, so it is overwritten with the product of both
        // alphas; for example colour alpha 128 and drawable alpha 128 give 128*128/255 = 64.
        paint.setAlpha(Color.alpha(backColor) * alpha / 255);
        canvas.drawRect(b, paint);
        // A side with width 0, the default, is skipped. Sides are drawn left, top, right, bottom,
        // so at a corner the later side covers the earlier one: the top strip covers the top end
        // of the left strip.
        if (widths[LEFT] > 0) fill(canvas, LEFT, b.left, b.top, b.left + widths[LEFT], b.bottom);
        if (widths[TOP] > 0) fill(canvas, TOP, b.left, b.top, b.right, b.top + widths[TOP]);
        if (widths[RIGHT] > 0) fill(canvas, RIGHT, b.right - widths[RIGHT], b.top, b.right, b.bottom);
        if (widths[BOTTOM] > 0) fill(canvas, BOTTOM, b.left, b.bottom - widths[BOTTOM], b.right, b.bottom);
    }

    private void fill(Canvas canvas, int side, int l, int t, int r, int bottom) {
        paint.setColor(colors[side]);
        paint.setAlpha(Color.alpha(colors[side]) * alpha / 255);
        canvas.drawRect(l, t, r, bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
