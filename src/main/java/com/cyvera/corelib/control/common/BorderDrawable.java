package com.cyvera.corelib.control.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled rectangle with a border of its own width and colour on each side that is set; sides
 * not set have no border. The borders are drawn inside the bounds.
 */
public class BorderDrawable extends Drawable {
    private final Paint m_oPaint = new Paint();
    private final int m_nBackColor;
    /** Width and colour of the left, top, right and bottom borders. */
    private final int[] m_arrWidth = new int[4];
    private final int[] m_arrColor = new int[4];

    public BorderDrawable(int nBackColor) {
        m_nBackColor = nBackColor;
        m_oPaint.setStyle(Paint.Style.FILL);
    }

    public void setLeftBorder(int nWidth, int nColor) { set(0, nWidth, nColor); }
    public void setTopBorder(int nWidth, int nColor) { set(1, nWidth, nColor); }
    public void setRightBorder(int nWidth, int nColor) { set(2, nWidth, nColor); }
    public void setBottomBorder(int nWidth, int nColor) { set(3, nWidth, nColor); }

    private void set(int side, int nWidth, int nColor) {
        m_arrWidth[side] = nWidth;
        m_arrColor[side] = nColor;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        m_oPaint.setColor(m_nBackColor);
        canvas.drawRect(b, m_oPaint);
        if (m_arrWidth[0] > 0) fill(canvas, m_arrColor[0], b.left, b.top, b.left + m_arrWidth[0], b.bottom);
        if (m_arrWidth[1] > 0) fill(canvas, m_arrColor[1], b.left, b.top, b.right, b.top + m_arrWidth[1]);
        if (m_arrWidth[2] > 0) fill(canvas, m_arrColor[2], b.right - m_arrWidth[2], b.top, b.right, b.bottom);
        if (m_arrWidth[3] > 0) fill(canvas, m_arrColor[3], b.left, b.bottom - m_arrWidth[3], b.right, b.bottom);
    }

    private void fill(Canvas canvas, int color, int l, int t, int r, int bt) {
        m_oPaint.setColor(color);
        canvas.drawRect(l, t, r, bt, m_oPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        m_oPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        m_oPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
