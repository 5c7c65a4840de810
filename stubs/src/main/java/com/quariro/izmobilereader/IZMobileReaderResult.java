// Stand-in for the OCR engine's recognition result (IZMobileReader native SDK, not served by any registry).
package com.quariro.izmobilereader;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

public class IZMobileReaderResult {
    public byte[] rgbData;
    public int rgbDataLen;
    public int rgbWidth;
    public int rgbHeight;
    public Rect guideRect;
    public Rect screenRect;
    /** Text fields the engine read, by field name; empty when nothing was read. */
    final Map<String, String> fields = new HashMap<>();

    public String getField(String name) {
        return fields.get(name);
    }

    public void clear() {
        rgbData = null;
        rgbDataLen = 0;
        rgbWidth = 0;
        rgbHeight = 0;
        guideRect = null;
        screenRect = null;
        fields.clear();
    }
}
