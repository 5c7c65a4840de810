// Stand-in for the OCR engine's second entry class (IZMobileReader native SDK): the same engine under another name.
package com.quariro.izmobilereader;

public class IZMobileleader extends IZMobileReaderJNI {
}
