// Stand-in for the android-pdf-viewer library (com.github.barteksc), which no registry here serves.
// It renders the pages with the platform's android.graphics.pdf.PdfRenderer, one image a page,
// in a vertical scroll view.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends RelativeLayout {
    private final LinearLayout pages;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        ScrollView scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** Every page image takes the view's width, its height following the page's proportions. */
    public void fitToWidth() {
        for (int i = 0; i < pages.getChildCount(); i++) {
            ImageView page = (ImageView) pages.getChildAt(i);
            page.setAdjustViewBounds(true);
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public class Configurator {
        private final InputStream stream;
        private OnLoadCompleteListener onLoad;
        private OnRenderListener onRender;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        /**
         * The handle is ignored here, and the pages scroll with the ScrollView's own bar; the
         * library shows the given handle beside the pages.
         */
        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener l) {
            onLoad = l;
            return this;
        }

        public Configurator onRender(OnRenderListener l) {
            onRender = l;
            return this;
        }

        /**
         * Copies the stream to a cache file, renders each page into its own bitmap and calls the
         * listeners synchronously on the calling thread; the library decodes in the background and
         * can pass failures to an error listener, where this stub only logs them.
         */
        public void load() {
            pages.removeAllViews();
            File file = null;
            try {
                file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = stream.read(buf)) > 0) out.write(buf, 0, n);
                }
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    int count = renderer.getPageCount();
                    float firstW = 0, firstH = 0;
                    for (int i = 0; i < count; i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            if (i == 0) {
                                firstW = page.getWidth();
                                firstH = page.getHeight();
                            }
                            Bitmap bmp = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                            bmp.eraseColor(Color.WHITE);
                            page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            ImageView image = new ImageView(getContext());
                            image.setImageBitmap(bmp);
                            pages.addView(image);
                        }
                    }
                    if (onLoad != null) onLoad.loadComplete(count);
                    if (onRender != null) onRender.onInitiallyRendered(count, firstW, firstH);
                }
            } catch (IOException | RuntimeException e) {
                Log.e("PDFView", "cannot show the document", e);
            } finally {
                if (file != null) file.delete();
            }
        }
    }
}
