package com.cyvera.corelib.control.chart.KernelCore;

import android.graphics.Point;

/** A rectangle of the chart kernel (left, top, right, bottom), with the Win32-style helpers the drawing code uses. */
public class GlobalRect {
    public int left, top, right, bottom;

    public GlobalRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void CopyRect(GlobalRect r) {
        left = r.left;
        top = r.top;
        right = r.right;
        bottom = r.bottom;
    }

    /** True when the rectangle has no area. */
    public boolean IsRectEmpty() {
        return right <= left || bottom <= top;
    }

    public int Width() {
        return right - left;
    }

    public int Height() {
        return bottom - top;
    }

    public Point CenterPoint() {
        return new Point((left + right) / 2, (top + bottom) / 2);
    }
}
