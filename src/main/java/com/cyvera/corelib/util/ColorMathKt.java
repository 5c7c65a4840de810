package com.cyvera.corelib.util;

import android.content.res.Resources;
import android.graphics.Color;

public final class ColorMathKt {
    /**
     * Writes the blended HSV into the first array, which needs at least 3 slots, and returns the
     * packed color. Hue blends linearly, so going from 350 to 10 at fraction 0.5 gives 180.
     */
    public static final int animateColor(float[] $this$animateColor, float[] colorFrom, float[] colorTo, float fraction) {
        $this$animateColor[0] = colorFrom[0] + ((colorTo[0] - colorFrom[0]) * fraction);
        $this$animateColor[1] = colorFrom[1] + ((colorTo[1] - colorFrom[1]) * fraction);
        $this$animateColor[2] = colorFrom[2] + ((colorTo[2] - colorFrom[2]) * fraction);
        return Color.HSVToColor($this$animateColor);
    }

    /**
     * Uses the system display density. At density 2.0, an input of 16 gives 32.
     */
    public static final float toPx(float $this$toPx) {
        Resources system = Resources.getSystem();
        float f2 = system.getDisplayMetrics().density;
        return f2 * $this$toPx;
    }

    public static final float clamp(float $this$clamp, float minVal, float maxVal) {
        return $this$clamp < minVal ? minVal : $this$clamp > maxVal ? maxVal : $this$clamp;
    }

    /**
     * Maps the value linearly without clamping. For example, 5 in 0..10 maps to 50 in 0..100. When
     * oldMin equals oldMax, the result is infinity or NaN.
     */
    public static final float toRange(float $this$toRange, float oldMin, float oldMax, float newMin, float newMax) {
        return ((($this$toRange - oldMin) * (newMax - newMin)) / (oldMax - oldMin)) + newMin;
    }
}
