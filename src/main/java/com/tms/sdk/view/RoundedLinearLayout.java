/*
 * Clips a LinearLayout, background and children alike, to a rounded rectangle with one radius
 * given in dp, rebuilt from the current size on each draw.
 */
package com.tms.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose background and children are clipped to rounded corners (radius in dp).
 */
public class RoundedLinearLayout extends LinearLayout {
    private float radius;
    private final Path path = new Path();

    public RoundedLinearLayout(Context context) {
        super(context);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(Context context, int dp) {
        // Converts dp to pixels by the display density, so 8 dp at density 2.0 gives a 16-pixel
        // radius; until this is called the radius is 0 and the corners stay square.
        radius = dp * context.getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
