// Stand-in for the android-pdf-viewer library (com.github.barteksc), which no registry here serves.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
