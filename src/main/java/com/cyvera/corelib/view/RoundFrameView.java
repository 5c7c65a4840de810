package com.cyvera.corelib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import com.cyvera.corelib.util.CameraProfile;

/**
 * The rounded, bordered frame a form is shown in inside a frame popup or dialog. FormManager sets
 * its background colour (the form's) and border colour (the form's "bordercolor").
 */
public class RoundFrameView extends FrameLayout {
    private static final float RADIUS_DP = 8f;

    private final GradientDrawable shape = new GradientDrawable();
    private int borderColor = Color.TRANSPARENT;

    public RoundFrameView(Context context) {
        super(context);
        shape.setCornerRadius(RADIUS_DP * context.getResources().getDisplayMetrics().density);
        shape.setColor(Color.WHITE);
        setBackground(shape);
        setClipToOutline(true);
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        shape.setStroke(Math.max(1, CameraProfile.INLINE_WIDTH), borderColor);
        invalidate();
    }
}
