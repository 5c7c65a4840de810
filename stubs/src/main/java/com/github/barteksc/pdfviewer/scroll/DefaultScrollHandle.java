// Stand-in for the android-pdf-viewer library (com.github.barteksc), which no registry here serves.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.view.View;

/** The stand-in's pages scroll in a ScrollView, whose own scroll bar is the handle. */
public class DefaultScrollHandle extends View implements ScrollHandle {
    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
