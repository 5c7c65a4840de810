/*
 * Float helpers for animation and layout: animateColor blends two HSV triples into the caller's
 * hsv buffer and packs it into a color int, toPx scales by system screen density, clamp bounds a
 * value, and toRange maps it between intervals.
 */
package com.cyvera.corelib.util;

import android.content.res.Resources;
import android.graphics.Color;

public final class ColorMathKt {
    public static final int animateColor(float[] hsv, float[] colorFrom, float[] colorTo, float fraction) {
        hsv[0] = colorFrom[0] + ((colorTo[0] - colorFrom[0]) * fraction);
        hsv[1] = colorFrom[1] + ((colorTo[1] - colorFrom[1]) * fraction);
        hsv[2] = colorFrom[2] + ((colorTo[2] - colorFrom[2]) * fraction);
        return Color.HSVToColor(hsv);
    }

    public static final float toPx(float value) {
        Resources system = Resources.getSystem();
        float density = system.getDisplayMetrics().density;
        return density * value;
    }

    public static final float clamp(float value, float minVal, float maxVal) {
        return value < minVal ? minVal : value > maxVal ? maxVal : value;
    }

    public static final float toRange(float value, float oldMin, float oldMax, float newMin, float newMax) {
        // Example: 5 in 0..10 maps to 150 in 100..200; equal oldMin and oldMax make this a float
        // division by zero.
        return (((value - oldMin) * (newMax - newMin)) / (oldMax - oldMin)) + newMin;
    }
}
