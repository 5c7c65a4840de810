// Stand-in for the native OCR engine (IZMobileReader JNI, not served by any registry). Edges are found from the
// image's brightness, crops are real warps of the image; it reads no text, so a recognition reports no fields.
package com.quariro.izmobilereader;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Vector;

public class IZMobileReaderJNI {
    public static final int ERR_PARAM = -1;
    public static final int ERR_NOT_INIT = -2;
    public static final int ERR_NO_EDGE = -3;
    /** Least difference from the background's brightness that counts as document. */
    private static final int EDGE_THRESHOLD = 48;

    private boolean initialized;
    private int domainMajor;
    private String configuration;

    public int init(Context context) {
        initialized = context != null;
        return initialized ? 0 : ERR_NOT_INIT;
    }

    public void release() {
        initialized = false;
        domainMajor = 0;
    }

    public int setDomain(int major, Vector<String> names, Vector<String> files) {
        if (!initialized) return ERR_NOT_INIT;
        if (names == null || files == null || files.isEmpty() || names.size() != files.size()) return ERR_PARAM;
        domainMajor = major;
        return 0;
    }

    public int setConfigurations(int key, int value, String mode) {
        if (!initialized) return ERR_NOT_INIT;
        configuration = mode;
        return 0;
    }

    public int setLanguageCode(int lang, int option) {
        return initialized ? 0 : ERR_NOT_INIT;
    }

    public int setBizRegiDb(String path) {
        return initialized && path != null ? 0 : ERR_PARAM;
    }

    /** Brightness of each pixel; the layout (NV21, RGB or RGBA) follows from the length. */
    static int[] luminance(byte[] img, int len, int w, int h) {
        int n = w * h;
        if (img == null || w <= 0 || h <= 0 || len < n || img.length < len) return null;
        int[] lum = new int[n];
        int bpp = len >= n * 4 ? 4 : (len >= n * 3 ? 3 : 1);
        for (int i = 0; i < n; i++) {
            if (bpp == 1) {
                lum[i] = img[i] & 0xff;
            } else {
                int o = i * bpp;
                lum[i] = ((img[o] & 0xff) * 299 + (img[o + 1] & 0xff) * 587 + (img[o + 2] & 0xff) * 114) / 1000;
            }
        }
        return lum;
    }

    /**
     * Finds the four corners (top-left, top-right, bottom-right, bottom-left) of the region that stands out from the
     * background, searched inside roi when it is set. Returns 0 when found.
     */
    public int findEdgePoints(int mode, byte[] img, int len, int w, int h, Rect roi, Rect expanded, Rect shrunk, Point[] points) {
        if (!initialized) return ERR_NOT_INIT;
        int[] lum = luminance(img, len, w, h);
        if (lum == null || points == null || points.length < 4) return ERR_PARAM;
        Rect area = new Rect(0, 0, w, h);
        if (roi != null && !roi.isEmpty() && !area.intersect(roi)) return ERR_NO_EDGE;
        long sum = 0;
        int count = 0;
        for (int x = area.left; x < area.right; x++) {
            sum += lum[area.top * w + x] + lum[(area.bottom - 1) * w + x];
            count += 2;
        }
        for (int y = area.top; y < area.bottom; y++) {
            sum += lum[y * w + area.left] + lum[y * w + area.right - 1];
            count += 2;
        }
        int background = (int) (sum / count);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                if (Math.abs(lum[y * w + x] - background) >= EDGE_THRESHOLD) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // A region under a ninth of the search area is noise, not a document.
        if (right < 0 || (right - left + 1) * 9 < area.width() || (bottom - top + 1) * 9 < area.height()) return ERR_NO_EDGE;
        points[0] = new Point(left, top);
        points[1] = new Point(right, top);
        points[2] = new Point(right, bottom);
        points[3] = new Point(left, bottom);
        return 0;
    }

    /** Warps the quadrilateral of points (clockwise from top-left) to an upright RGB image in out. */
    public int transformPerspective(int mode, byte[] img, int len, int w, int h, Point[] p, IZMobileReaderResultRgb out) {
        if (!initialized) return ERR_NOT_INIT;
        int n = w * h;
        if (img == null || out == null || p == null || p.length < 4 || len < n) return ERR_PARAM;
        for (int i = 0; i < 4; i++) if (p[i] == null) return ERR_PARAM;
        int ow = (int) ((Math.hypot(p[1].x - p[0].x, p[1].y - p[0].y) + Math.hypot(p[2].x - p[3].x, p[2].y - p[3].y)) / 2);
        int oh = (int) ((Math.hypot(p[3].x - p[0].x, p[3].y - p[0].y) + Math.hypot(p[2].x - p[1].x, p[2].y - p[1].y)) / 2);
        if (ow < 1 || oh < 1) return ERR_PARAM;
        boolean nv21 = len < n * 3;
        int bpp = len >= n * 4 ? 4 : 3;
        byte[] rgb = new byte[ow * oh * 3];
        for (int v = 0; v < oh; v++) {
            float t = oh == 1 ? 0 : v / (float) (oh - 1);
            for (int u = 0; u < ow; u++) {
                float s = ow == 1 ? 0 : u / (float) (ow - 1);
                float fx = (1 - t) * ((1 - s) * p[0].x + s * p[1].x) + t * ((1 - s) * p[3].x + s * p[2].x);
                float fy = (1 - t) * ((1 - s) * p[0].y + s * p[1].y) + t * ((1 - s) * p[3].y + s * p[2].y);
                int x = Math.min(w - 1, Math.max(0, Math.round(fx)));
                int y = Math.min(h - 1, Math.max(0, Math.round(fy)));
                int o = (v * ow + u) * 3;
                if (nv21) {
                    int yy = img[y * w + x] & 0xff;
                    int uv = n + (y / 2) * w + (x & ~1);
                    int cr = uv + 1 < len ? (img[uv] & 0xff) - 128 : 0;
                    int cb = uv + 1 < len ? (img[uv + 1] & 0xff) - 128 : 0;
                    rgb[o] = (byte) clamp(yy + 1.402f * cr);
                    rgb[o + 1] = (byte) clamp(yy - 0.344f * cb - 0.714f * cr);
                    rgb[o + 2] = (byte) clamp(yy + 1.772f * cb);
                } else {
                    int i = (y * w + x) * bpp;
                    rgb[o] = img[i];
                    rgb[o + 1] = img[i + 1];
                    rgb[o + 2] = img[i + 2];
                }
            }
        }
        out.rgbData = rgb;
        out.rgbDataLen = rgb.length;
        out.rgbWidth = ow;
        out.rgbHeight = oh;
        return 0;
    }

    private static int clamp(float c) {
        return c < 0 ? 0 : (c > 255 ? 255 : (int) c);
    }

    /**
     * Checks the image and reports where it looked; this engine reads no text, so no field is set and the caller
     * finds the result empty.
     */
    public int recognize(int type, byte[] img, int len, int w, int h, Rect roi, int rotate, IZMobileReaderResult result) {
        if (!initialized) return ERR_NOT_INIT;
        if (result == null || luminance(img, len, w, h) == null) return ERR_PARAM;
        result.clear();
        result.screenRect = new Rect(0, 0, w, h);
        result.guideRect = roi != null && !roi.isEmpty() ? new Rect(roi) : new Rect(0, 0, w, h);
        return 0;
    }
}
