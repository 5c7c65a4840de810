package com.cyvera.corelib.util;

/**
 * A width and height in pixels, as StockSignalRow.getDrawableRecalcSize returns them.
 */
public class IntSize {
    public final int width;
    public final int height;

    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
