// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not on Maven Central): pages drawn by Android's PdfRenderer.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/** No indicator is drawn here: the view scrolls without one. */
public class DefaultScrollHandle implements ScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
