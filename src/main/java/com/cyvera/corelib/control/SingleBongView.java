package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One candle of a CtlMultiBong. setChartData gives its prices, calcurateRate places them between
 * the top and bottom prices of all candles on a scale of nRateUnit steps; onDraw scales the steps
 * to the view's height. A close above the open is drawn red, below it blue (the market's rise and
 * fall colours), equal grey.
 */
public class SingleBongView extends View {
    private final Paint m_oPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean m_hasData = false;
    private String m_strTime;
    private float m_fOpen, m_fHigh, m_fLow, m_fClose;
    /** Positions from the top, in steps of the rate unit. */
    private float m_fOpenPos, m_fHighPos, m_fLowPos, m_fClosePos;
    private int m_nRateUnit = 0;

    public SingleBongView(Context context) {
        super(context);
    }

    public void setChartData(String strTime, float fOpen, float fHigh, float fLow, float fClose) {
        m_strTime = strTime;
        m_fOpen = fOpen;
        m_fHigh = fHigh;
        m_fLow = fLow;
        m_fClose = fClose;
        m_hasData = true;
    }

    public void calcurateRate(float fTopPrice, float fBottomPrice, int nRateUnit) {
        m_nRateUnit = nRateUnit;
        float range = fTopPrice - fBottomPrice;
        m_fOpenPos = pos(m_fOpen, fTopPrice, range, nRateUnit);
        m_fHighPos = pos(m_fHigh, fTopPrice, range, nRateUnit);
        m_fLowPos = pos(m_fLow, fTopPrice, range, nRateUnit);
        m_fClosePos = pos(m_fClose, fTopPrice, range, nRateUnit);
    }

    private static float pos(float price, float top, float range, int unit) {
        if (range <= 0) return unit / 2f;
        return (top - price) / range * unit;
    }

    public void cleardata() {
        m_hasData = false;
        m_strTime = null;
        m_nRateUnit = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!m_hasData || m_nRateUnit <= 0) return;
        float scale = getHeight() / (float) m_nRateUnit;
        float cx = getWidth() / 2f;
        int color = m_fClose > m_fOpen ? Color.RED : (m_fClose < m_fOpen ? Color.BLUE : Color.GRAY);
        m_oPaint.setColor(color);
        m_oPaint.setStrokeWidth(1);
        canvas.drawLine(cx, m_fHighPos * scale, cx, m_fLowPos * scale, m_oPaint);
        float top = Math.min(m_fOpenPos, m_fClosePos) * scale;
        float bottom = Math.max(Math.max(m_fOpenPos, m_fClosePos) * scale, top + 1);
        canvas.drawRect(getWidth() / 4f, top, getWidth() * 3 / 4f, bottom, m_oPaint);
    }
}
