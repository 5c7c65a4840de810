package drfn.chart.model;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import drfn.chart.event.ViewChangedEvent;
import drfn.chart.listener.ViewChangedListener;

import java.util.Vector;

/**
 * What the chart shows and how: the visible window (first index, bar count), layout margins,
 * chart-type flags, scale options, toolbar state, colours, and the drawing primitives every graph,
 * scale and pen tool paints with (colours are {r, g, b} triples).
 */
public class ChartViewModel {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    private static int dp(float v) {
        return (int) (v * DENSITY + 0.5f);
    }

    // ---- layout (pixels) ----
    public int Margin_L = dp(2), Margin_R = dp(50), Margin_T = dp(4), Margin_B = dp(2);
    /** Height of the date scale, the scroll bar and the under-toolbar. */
    public int XSCALE_H = dp(18), SCROLL_B = dp(12), TOOLBAR_B = dp(40);
    public int nChartHeight;
    /** Blank bars right of the last bar (the Ichimoku leading span reaches into them). */
    public int futureMargin = 0;

    // ---- chart type and options ----
    public int chartType;
    public boolean isLog, isCrosslineMode, useJipyoSign;
    public boolean bIsLineChart, bIsLineFillChart, bIsMiniBongChart, bIsIndexChart, bInvestorChart, bIsUpdownChart;
    public boolean bIsInnerText, bIsInnerTextVertical, bIsTransparent, bIsHighLowSign, bIsMigyul, bIsShowVolume = true;
    public int nSkinType;
    /** Base lines to draw (types 1..8). */
    public Vector<Integer> baseLineType = new Vector<Integer>();
    /** Saved pen tools (each a Hashtable of tool settings). */
    public Vector analItem;
    public Vector<String> indicatorItem = new Vector<String>();
    /** Moving averages of the price and of the volume: shown flags and titles. */
    public boolean[] average_state, vol_average_state;
    public String[] average_title, vol_average_title;
    public int autoTerm, autoTrendHighType, autoTrendLowType, autoTrendLineType, autoTrendLineExType, autoTrendWaveType;
    public int preName, endName;
    public int preViewNum = -1;
    public int curIndex;
    /** Scale and graph colours. */
    public int[] CSL = {204, 204, 204}, CST = {85, 85, 85};

    private final Vector<ViewChangedListener> listeners = new Vector<ViewChangedListener>();
    private final Rect bounds = new Rect();
    private int index, viewNum = 100, setViewNum = 100, inquiryNum = 200;
    private int toolbarState = 9999;
    private int onePage;
    private boolean change, resize, standGraph, isQuery, simpleMenu, usePrice, verticalMode;
    private boolean candleMinMax, scaleMode = true;
    private int scaleLineType, volDrawType, candleBasePrice, candleSameColorType, skinType;
    private int blockMarginT, blockMarginB;
    private int[] backColor = {255, 255, 255}, analToolColor = {0, 0, 255}, blockBoundLineColor = {204, 204, 204};
    private String dragPrice = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartViewModel() {
        paint.setTextSize(dp(10));
        initAverage();
    }

    /** Price averages 5/20/60/120 (the first two shown) and volume averages 5/20. */
    public void initAverage() {
        average_title = new String[]{"5", "20", "60", "120"};
        average_state = new boolean[]{true, true, false, false};
        vol_average_title = new String[]{"5", "20"};
        vol_average_state = new boolean[]{true, false};
    }

    public void addViewChangedListener(ViewChangedListener l) {
        if (!listeners.contains(l)) listeners.addElement(l);
    }

    private void fire(int what) {
        ViewChangedEvent e = new ViewChangedEvent(this);
        for (ViewChangedListener l : new Vector<ViewChangedListener>(listeners)) {
            switch (what) {
                case 0: l.ViewBackColorChanged(e); break;
                case 1: l.ViewModeChanged(e); break;
                case 2: l.ViewIndexChanged(e); break;
                default: l.ViewNumChanged(e);
            }
        }
    }

    public void destroy() {
        listeners.removeAllElements();
        if (analItem != null) analItem.removeAllElements();
        indicatorItem.removeAllElements();
    }

    // ---- window ----
    public int getIndex() { return index; }

    public void setIndex(int i) {
        index = Math.max(0, i);
        fire(2);
    }

    public int getViewNum() { return viewNum; }

    public void setViewNum(int n) {
        viewNum = Math.max(1, n);
        fire(3);
    }

    /** Shows n bars and keeps n as the count the user configured. */
    public void setSetViewNum(int n) {
        setViewNum(n);
        setViewNum = viewNum;
    }

    /** The count the user configured (a full load returns to it). */
    public int getSetViewNum() { return setViewNum; }

    public void setInquiryNum(int n) { inquiryNum = n; }
    public int getInquiryNum() { return inquiryNum; }

    public void setBounds(int left, int top, int right, int bottom) { bounds.set(left, top, right, bottom); }

    public Rect getBounds() { return bounds; }

    /** Width of one bar: the plot width shared by the visible bars and the blank future bars. */
    public float getDataWidth() {
        int w = bounds.width() - Margin_L - Margin_R;
        return w <= 0 ? 0 : (float) w / (viewNum + futureMargin);
    }

    public void setMarginL(int m) { Margin_L = m; }
    public void setMarginR(int m) { Margin_R = m; }
    public void setMarginB(int m) { Margin_B = m; }
    public void setBlockMarginT(int m) { blockMarginT = m; }
    public void setBlockMarginB(int m) { blockMarginB = m; }

    // ---- state ----
    public int getToolbarState() { return toolbarState; }
    public void setToolbarState(int s) { toolbarState = s; }
    public boolean isChange() { return change; }
    public void setChangeState(boolean b) { change = b; }
    public boolean isResize() { return resize; }
    public void setResizeState(boolean b) { resize = b; }
    /** One-page mode: all bars in view (1) or the scrolled window (0). */
    public boolean isOnePage() { return onePage != 0; }
    public void setOnePage(int v) { onePage = v; }
    public boolean isStandGraph() { return standGraph; }
    public void setStandGraph(boolean b) { standGraph = b; }
    public void setIsQuery(boolean b) { isQuery = b; }
    public boolean isSimpleMenuStyle() { return simpleMenu; }
    public void setUseSimpleMenu(boolean b) { simpleMenu = b; }
    public void setUsePrice(boolean b) { usePrice = b; }
    public void setVerticalMode(boolean b) { verticalMode = b; }
    public void setDragPrice(String p) { dragPrice = p; }
    public boolean useStatusBar() { return !bIsMiniBongChart; }
    public boolean useTooltip() { return isCrosslineMode; }
    public boolean useUnderToolbar() { return toolbarState != 9999; }

    // ---- scale and candle options ----
    public boolean getIsLog() { return isLog; }
    public void setIsLog(boolean b) { isLog = b; }
    public boolean getScaleMode() { return scaleMode; }
    public boolean getIsCandleMinMax() { return candleMinMax; }
    public void setIsCandleMinMax(boolean b) { candleMinMax = b; }
    public int getScaleLineType() { return scaleLineType; }

    public void setScaleLineType(int t) {
        scaleLineType = t;
        fire(1);
    }

    public int getVolDrawType() { return volDrawType; }
    public void setVolDrawType(int t) { volDrawType = t; }
    public int getCandle_basePrice() { return candleBasePrice; }
    public void setCandle_basePrice(int t) { candleBasePrice = t; }
    public int getCandle_sameColorType() { return candleSameColorType; }
    public void setCandle_sameColorType(int t) { candleSameColorType = t; }
    public int getSkinType() { return skinType; }

    // ---- colours ----
    public int[] getBackColor() { return backColor; }

    public void setBackColor(int[] c) {
        backColor = c;
        fire(0);
    }

    public void setScaleLineColor(int[] c) {
        CSL = c;
        fire(0);
    }

    public void setScaleTextColor(int[] c) {
        CST = c;
        fire(0);
    }

    public void setBlockBoundLineColor(int[] c) { blockBoundLineColor = c; }
    public void setAnalToolColor(int[] c) { analToolColor = c; }

    // ---- drawing ----
    private Paint paint(int[] c, Paint.Style style) {
        paint.setStyle(style);
        paint.setARGB(255, c[0], c[1], c[2]);
        return paint;
    }

    public void setLineWidth(float w) { paint.setStrokeWidth(w); }

    public void drawLine(Canvas g, float x1, float y1, float x2, float y2, int[] c, float width) {
        float old = paint.getStrokeWidth();
        paint.setStrokeWidth(width);
        g.drawLine(x1, y1, x2, y2, paint(c, Paint.Style.STROKE));
        paint.setStrokeWidth(old);
    }

    /** The same line on an OpenGL surface (the GL chart mode). */
    public void drawLine(GL10 gl, float x1, float y1, float x2, float y2, int[] c, float width) {
        FloatBuffer fb = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(new float[]{x1, y1, x2, y2}).position(0);
        gl.glColor4f(c[0] / 255f, c[1] / 255f, c[2] / 255f, 1f);
        gl.glLineWidth(width);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fb);
        gl.glDrawArrays(GL10.GL_LINES, 0, 2);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    public void drawRect(Canvas g, float x, float y, float w, float h, int[] c) {
        g.drawRect(x, y, x + w, y + h, paint(c, Paint.Style.STROKE));
    }

    /** A filled rectangle; alpha 0..1. */
    public void drawFillRect(Canvas g, float x, float y, float w, float h, int[] c, float alpha) {
        Paint p = paint(c, Paint.Style.FILL);
        p.setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
        g.drawRect(x, y, x + w, y + h, p);
        p.setAlpha(255);
    }

    /** The oval inside (x1, y1)-(x2, y2). */
    public void drawCircle(Canvas g, float x1, float y1, float x2, float y2, boolean fill, int[] c) {
        g.drawOval(new RectF(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2)),
                paint(c, fill ? Paint.Style.FILL : Paint.Style.STROKE));
    }

    /** A half circle of |radius| round center: the upper half for a positive radius, the lower one for a negative. */
    public void drawArc(Canvas g, int radius, Point center, boolean fill, int[] c) {
        int r = Math.abs(radius);
        RectF oval = new RectF(center.x - r, center.y - r, center.x + r, center.y + r);
        g.drawArc(oval, radius >= 0 ? 180 : 0, 180, fill, paint(c, fill ? Paint.Style.FILL : Paint.Style.STROKE));
    }

    public void drawString(Canvas g, int[] c, float x, float y, String text) {
        g.drawText(text, x, y, paint(c, Paint.Style.FILL));
    }

    public int GetTextLength(String text) {
        return (int) Math.ceil(paint.measureText(text));
    }
}
