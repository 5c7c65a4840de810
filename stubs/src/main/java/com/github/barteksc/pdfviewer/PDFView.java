// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not on Maven Central): pages drawn by Android's PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a PDF read from a stream: the bytes go to a cache file that PdfRenderer opens; each page
 * is rendered at the view's width and the pages are drawn one under the other (fit to width).
 */
public class PDFView extends View {
    private final List<Bitmap> pages = new ArrayList<Bitmap>();
    private OnRenderListener renderListener;
    private boolean rendered;
    private int pageCount;
    private float firstPageWidth;
    private float firstPageHeight;
    private File source;
    private float lastY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** Pages are always laid out at the view's width. */
    public void fitToWidth() {
        renderPages();
    }

    public class Configurator {
        private final InputStream stream;
        private OnLoadCompleteListener loadListener;
        private OnRenderListener onRender;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            onRender = listener;
            return this;
        }

        public void load() {
            try {
                source = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                try (FileOutputStream out = new FileOutputStream(source)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = stream.read(buf)) > 0)
                        out.write(buf, 0, n);
                }
                try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY))) {
                    pageCount = renderer.getPageCount();
                    if (pageCount > 0) {
                        PdfRenderer.Page page = renderer.openPage(0);
                        firstPageWidth = page.getWidth();
                        firstPageHeight = page.getHeight();
                        page.close();
                    }
                }
            } catch (IOException | RuntimeException e) {
                Log.e("PDFView", "cannot open the document", e);
                return;
            }
            renderListener = onRender;
            rendered = false;
            if (loadListener != null)
                loadListener.loadComplete(pageCount);
            requestLayout();
            invalidate();
        }
    }

    private void renderPages() {
        if (source == null || getWidth() <= 0)
            return;
        pages.clear();
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY))) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int w = getWidth();
                int h = Math.max(1, Math.round(page.getHeight() * (w / (float) page.getWidth())));
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                pages.add(bitmap);
            }
        } catch (IOException | RuntimeException e) {
            Log.e("PDFView", "cannot render the document", e);
        }
        invalidate();
    }

    /** A vertical drag scrolls through the pages. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int total = 0;
            for (Bitmap page : pages)
                total += page.getHeight();
            int y = getScrollY() + Math.round(lastY - event.getY());
            scrollTo(0, Math.max(0, Math.min(y, Math.max(0, total - getHeight()))));
            lastY = event.getY();
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderPages();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pages.isEmpty() && source != null)
            renderPages();
        int top = 0;
        for (Bitmap page : pages) {
            canvas.drawBitmap(page, null, new Rect(0, top, page.getWidth(), top + page.getHeight()), null);
            top += page.getHeight();
        }
        if (!rendered && !pages.isEmpty() && renderListener != null) {
            rendered = true;
            renderListener.onInitiallyRendered(pageCount, firstPageWidth, firstPageHeight);
        }
    }
}
