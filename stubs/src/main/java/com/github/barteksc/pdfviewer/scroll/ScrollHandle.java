// Stand-in for the android-pdf-viewer library (com.github.barteksc), which no registry here serves.
package com.github.barteksc.pdfviewer.scroll;

/** The handle shown beside the pages while they scroll. */
public interface ScrollHandle {
}
