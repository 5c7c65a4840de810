package drfn.chart.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import drfn.chart.block.ChartBlock;
import drfn.chart.scale.PriceScale;
import drfn.chart.util.DataPoint;
import drfn.chartview.util.ChartColors;
import drfn.chartview.util.ChartFormat;

/**
 * A pen tool (analysis drawing) on a chart block. Its points are held as DataPoint (x the bar's
 * date from the 자료일자 packet, y a price), so they stay on their bars when the chart scrolls or
 * zooms. selectedPoint says what isSelected hit: 0 the whole tool, 1..pointCount that point; a
 * drag moves it from where it was when the drag began (prevData).
 */
public abstract class AnalTool {
    private static final String DATE = "자료일자";

    /** The block the tool is drawn on. */
    public ChartBlock _ac;
    public DataPoint[] data;
    /** The points as they were when the current drag began. */
    protected DataPoint[] prevData;
    protected DataPoint[] extraData;
    protected int pointCount;
    public boolean isSelect;
    protected int selectedPoint;
    protected int selectAreaWidth = 10;
    protected int lineWidth = 1;
    protected int selectLineWidth = 2;
    protected int[] color = ChartColors.at_col;
    /** The block's graph area (outBounds), the view's bounds, and the area a tool clips to. */
    protected Rect outBounds, bounds, drawBounds;
    /** The down point of the drag prevData belongs to. */
    private Point dragFrom;

    public AnalTool(ChartBlock block) {
        _ac = block;
        outBounds = block.getOutBounds();
        bounds = block._cvm.getBounds();
        drawBounds = block.getGraphBounds();
    }

    public abstract void draw(Canvas g);

    public abstract boolean isSelected(Point p);

    public abstract String getTitle();

    // ---- points ----

    /** A touch point becomes the next point of the tool; once all are set, it replaces the last. */
    public void addPoint(Point p) {
        addAnalInfo(getDateAtX(p.x), getPriceAtY(p.y));
    }

    /** A saved point (date, price) becomes the next point of the tool; once all are set, it replaces the last. */
    public void addAnalInfo(double date, double price) {
        if (data == null || data.length == 0) return;
        int i = 0;
        while (i < data.length - 1 && data[i] != null) i++;
        data[i] = new DataPoint(date, price);
        prevData = copy(data);
    }

    /** Moves the selected point, or the whole tool, by the drag from from to to. */
    public void changePoint(Point from, Point to) {
        if (data == null) return;
        if (from != dragFrom || prevData == null) {
            dragFrom = from;
            prevData = copy(data);
        }
        if (selectedPoint >= 1 && selectedPoint <= data.length) {
            data[selectedPoint - 1] = new DataPoint(getDateAtX(to.x), getPriceAtY(to.y));
            return;
        }
        int shift = xToIndex(to.x) - xToIndex(from.x);
        double dPrice = getPriceAtY(to.y) - getPriceAtY(from.y);
        for (int i = 0; i < data.length; i++) {
            if (prevData[i] == null) continue;
            int idx = getIndexWithDate(prevData[i].x);
            data[i] = new DataPoint(dateOf(idx < 0 ? -1 : idx + shift, prevData[i].x), prevData[i].y + dPrice);
        }
    }

    /** The points as they stand now are where the next drag starts. */
    public void resetPoint() {
        prevData = copy(data);
        dragFrom = null;
    }

    public void setColor(int[] c) {
        if (c != null) color = c;
    }

    public void setLineT(int t) {
        lineWidth = t;
    }

    // ---- coordinates ----

    /** y of price v on the block's price scale. */
    public int priceToY(double v) {
        PriceScale[] s = _ac.getYScale();
        return s == null || s[0] == null ? 0 : (int) s[0].priceToY(v);
    }

    /** x of the centre of bar index. */
    public int getDateToX(int index) {
        float w = _ac._cvm.getDataWidth();
        return (int) (_ac.getGraphBounds().left + (index - _ac._cvm.getIndex()) * w + w / 2);
    }

    /** x of the bar of date. */
    public int dateToX(double date) {
        return getDateToX(getIndexWithDate(date));
    }

    /** Index of the bar of date, or of the last bar before it; -1 when it lies before the data. */
    public int getIndexWithDate(double date) {
        String[] dates = _ac._cdm.getStringData(DATE);
        if (dates == null) return -1;
        int found = -1;
        for (int i = 0; i < dates.length; i++) {
            double d = parse(dates[i]);
            if (d == date) return i;
            if (d < date) found = i;
        }
        return found;
    }

    /** Highest high and lowest low of the bars between the two indexes. */
    public double[] getMinMax(int idx1, int idx2) {
        double[] h = _ac._cdm.getSubPacketData("고가"), l = _ac._cdm.getSubPacketData("저가");
        double[] r = {0, 0};
        if (h == null || l == null || h.length == 0) return r;
        int a = Math.max(0, Math.min(idx1, idx2)), b = Math.min(h.length - 1, Math.max(idx1, idx2));
        if (a > b) return r;
        r[0] = h[a];
        r[1] = l[a];
        for (int i = a + 1; i <= b; i++) {
            r[0] = Math.max(r[0], h[i]);
            r[1] = Math.min(r[1], l[i]);
        }
        return r;
    }

    private int xToIndex(int x) {
        float w = _ac._cvm.getDataWidth();
        if (w <= 0) return _ac._cvm.getIndex();
        return _ac._cvm.getIndex() + (int) Math.floor((x - _ac.getGraphBounds().left) / w);
    }

    private double getDateAtX(int x) {
        String[] dates = _ac._cdm.getStringData(DATE);
        if (dates == null || dates.length == 0) return 0;
        return dateOf(Math.max(0, Math.min(dates.length - 1, xToIndex(x))), 0);
    }

    /** The date of bar index, or def when there is no such bar. */
    private double dateOf(int index, double def) {
        String[] dates = _ac._cdm.getStringData(DATE);
        if (dates == null || index < 0 || index >= dates.length) return def;
        return parse(dates[index]);
    }

    private double getPriceAtY(int y) {
        PriceScale[] s = _ac.getYScale();
        return s == null || s[0] == null ? 0 : s[0].getChartPrice(y);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static DataPoint[] copy(DataPoint[] d) {
        if (d == null) return null;
        DataPoint[] r = new DataPoint[d.length];
        for (int i = 0; i < d.length; i++) if (d[i] != null) r[i] = new DataPoint(d[i].x, d[i].y);
        return r;
    }

    // ---- hit tests and drawing ----

    /** True when p lies within half the selection width of the segment (x1, y1)-(x2, y2); horizontal: the segment is level and only its y band counts. */
    protected boolean isSelectedLine(Point p, int x1, int y1, int x2, int y2, boolean horizontal) {
        int tol = Math.max(1, selectAreaWidth / 2);
        if (horizontal) {
            return p.x >= Math.min(x1, x2) - tol && p.x <= Math.max(x1, x2) + tol && Math.abs(p.y - y1) <= tol;
        }
        double dx = x2 - x1, dy = y2 - y1, len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - x1) * dx + (p.y - y1) * dy) / len));
        double ex = x1 + t * dx - p.x, ey = y1 + t * dy - p.y;
        return ex * ex + ey * ey <= tol * tol;
    }

    /** A dotted line: dots of 2 px every 4 px when fine, dashes of 6 px every 10 px otherwise. */
    protected void drawDotLine(Canvas g, int x1, int y1, int x2, int y2, boolean fine) {
        double len = Math.hypot(x2 - x1, y2 - y1);
        if (len == 0) return;
        int on = fine ? 2 : 6, step = fine ? 4 : 10;
        double ux = (x2 - x1) / len, uy = (y2 - y1) / len;
        for (double s = 0; s < len; s += step) {
            double e = Math.min(len, s + on);
            _ac._cvm.drawLine(g, (float) (x1 + ux * s), (float) (y1 + uy * s), (float) (x1 + ux * e), (float) (y1 + uy * e), color, lineWidth);
        }
    }

    /** The price text beside the point (x, y) of bar index, kept inside the block's area. */
    protected void drawValueLabel(Canvas g, int x, int y, int index, String value) {
        if (index < 0) return;
        String text;
        try {
            text = ChartFormat.getFormatedData(value, _ac._cdm.getPriceFormat());
        } catch (RuntimeException e) {
            text = value;
        }
        int w = _ac._cvm.GetTextLength(text);
        int tx = x + 4;
        if (outBounds != null && tx + w > outBounds.right) tx = x - 4 - w;
        _ac._cvm.drawString(g, color, tx, y - 4, text);
    }
}
