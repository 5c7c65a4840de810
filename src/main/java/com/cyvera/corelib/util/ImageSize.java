package com.cyvera.corelib.util;

/**
 * Width and height of an image in pixels (CoreUtils.calcSize scales one).
 */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
