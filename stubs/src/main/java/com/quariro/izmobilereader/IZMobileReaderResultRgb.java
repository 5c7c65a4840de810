// Stand-in for the OCR engine's RGB output (IZMobileReader native SDK, not served by any registry).
package com.quariro.izmobilereader;

public class IZMobileReaderResultRgb {
    public byte[] rgbData;
    public int rgbDataLen;
    public int rgbWidth;
    public int rgbHeight;
}
