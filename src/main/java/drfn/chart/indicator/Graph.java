package drfn.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Rect;

import drfn.chart.block.ChartBlock;
import drfn.chart.drawtool.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An indicator or price graph of a chart block: it computes its series from the data model
 * (FormulateData), stores them as packets named by its draw tools, and draws each tool's packet
 * in the block's bounds over the range the block gives it (setMinMax). interval holds the
 * indicator's periods; they default by graph id (setProperties) and change through
 * changeControlValue.
 */
public abstract class Graph {
    /** Default periods by graph id. */
    private static final Hashtable<Integer, int[]> INTERVALS = new Hashtable<Integer, int[]>();
    /** Default base lines (e.g. RSI 30/70) by graph id. */
    private static final Hashtable<Integer, int[]> BASE_VALUES = new Hashtable<Integer, int[]>();

    static {
        int[][] iv = {
                {30001, 12, 26, 9}, {30002, 12, 26, 9}, {30003, 5, 3, 3}, {30004, 5, 3}, {30005, 14},
                {30006, 14}, {30007, 26}, {30008, 14, 9}, {30009, 9}, {30010, 25}, {30011, 20, 9},
                {30012, 20}, {30013, 5, 20}, {30014, 20}, {30015, 20}, {30016, 10}, {30017, 14},
                {30018, 10}, {30019, 20}, {30020, 3, 10}, {30021, 20, 6, 6}, {30022, 14}, {30023, 9, 25},
                {30024, 9}, {30025, 12, 9}, {30026, 20}, {30027, 20}, {30029, 14},
                {40000, 2, 20}, {40001, 20, 200}, {40002, 20, 6}, {40003, 9, 26, 26, 52}, {40004, 2, 2, 9},
                {40006, 5, 20, 60, 120}, {40007, 5, 20}};
        for (int[] r : iv) {
            int[] v = new int[r.length - 1];
            System.arraycopy(r, 1, v, 0, v.length);
            INTERVALS.put(r[0], v);
        }
        int[][] bv = {
                {30001, 0}, {30002, 0}, {30003, 20, 80}, {30004, 20, 80}, {30008, 30, 70}, {30015, 100},
                {30017, -80, -20}, {30018, 100}, {30019, -100, 100}, {30022, 20, 80}, {30025, 0}};
        for (int[] r : bv) {
            int[] v = new int[r.length - 1];
            System.arraycopy(r, 1, v, 0, v.length);
            BASE_VALUES.put(r[0], v);
        }
    }

    protected ChartViewModel _cvm;
    protected ChartDataModel _cdm;
    public int[] interval = new int[0];
    public boolean formulated;
    public String graphTitle = "";
    public String definition = "";
    public boolean m_bUseJipyoSign;
    protected String[] packetNames;
    /** Packets the indicator reads. */
    protected String[] requiredPackets;
    protected boolean showSignal;
    /** The draw tools, one per packet; tools is the same list. */
    protected Vector<DrawTool> drawTools = new Vector<DrawTool>();
    protected Vector<DrawTool> tools = drawTools;
    protected ChartBlock parent;
    protected int graphType, graphId;
    protected String[] datakind;
    protected final Rect bounds = new Rect();
    protected final Rect titleBounds = new Rect();
    protected double[] minMax = {0, 1};
    private int[] baseValue;
    private boolean[] baseVisible;
    private boolean hideTitleButton;

    public Graph(ChartViewModel cvm, ChartDataModel cdm) {
        _cvm = cvm;
        _cdm = cdm;
    }

    public abstract void FormulateData();

    /** The series are computed again. */
    public void reFormulateData() {
        formulated = false;
        FormulateData();
    }

    /** Computes the series when they are not yet, then plots each tool's packet. */
    public void drawGraph(Canvas g) {
        if (!formulated) FormulateData();
        plotTools(g);
    }

    /** Buy and sell points: an indicator draws none unless it says otherwise. */
    public void drawGraph_withSellPoint(Canvas g) {
    }

    public abstract String getName();

    /** type: 0 own block, 1 price, 2 overlay on the price block, 3 special chart; id picks the default periods and base lines. */
    public void setProperties(int type, String title, int id) {
        graphType = type;
        graphTitle = title;
        graphId = id;
        int[] iv = INTERVALS.get(id);
        if (iv != null) interval = iv.clone();
        int[] bv = BASE_VALUES.get(id);
        if (bv != null) {
            baseValue = bv.clone();
            baseVisible = new boolean[bv.length];
            java.util.Arrays.fill(baseVisible, true);
        }
    }

    public int getGraphType() { return graphType; }
    public String getGraphTitle() { return graphTitle; }
    public void setParent(ChartBlock block) { parent = block; }
    public void setDatakind(String[] kinds) { datakind = kinds; }
    /** The packets the graph reads; when none were set, the packets its tools draw. */
    public String[] getGraphDatakind() {
        if (datakind != null || drawTools.isEmpty()) return datakind;
        String[] kinds = new String[drawTools.size()];
        for (int i = 0; i < kinds.length; i++) kinds[i] = drawTools.elementAt(i).getPacketTitle();
        return kinds;
    }
    public void setHideTitleButton(boolean b) { hideTitleButton = b; }

    public void add(DrawTool dt) {
        drawTools.addElement(dt);
        formulated = false;
    }

    public Vector<DrawTool> getDrawTool() { return drawTools; }

    /** Removes the tool whose packet is title, and its packet. */
    public void removeDrawTool(String title) {
        for (int i = 0; i < drawTools.size(); i++) {
            if (drawTools.elementAt(i).getPacketTitle().equals(title)) {
                drawTools.removeElementAt(i);
                _cdm.removePacket(title);
                return;
            }
        }
    }

    /** New periods from the configuration; the series are computed again. */
    public void changeControlValue(int[] values) {
        interval = values.clone();
        formulated = false;
    }

    /** The periods go back to the defaults of the graph's id; the series are computed again. */
    public void resetControlValue() {
        int[] iv = INTERVALS.get(graphId);
        if (iv != null) changeControlValue(iv);
    }

    public int[] getBaseValue() { return baseValue; }

    public boolean isBaseLineVisiility(int i) {
        return baseVisible != null && i >= 0 && i < baseVisible.length && baseVisible[i];
    }

    public boolean isSellingSignalShow() { return showSignal; }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void setMinMax(double[] mm) { minMax = mm; }

    /** Hands bounds and range to the tools, then draws. */
    public void draw(Canvas g) {
        for (DrawTool dt : drawTools) {
            dt.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
            dt.setMinMax(minMax);
            dt.setLog(_cvm.isLog && graphType != 0);
        }
        drawGraph(g);
    }

    /** Dotted-free base lines at the visible base values, across the bounds. */
    protected void drawBaseLine(Canvas g) {
        if (baseValue == null || baseValue.length == 0) return;
        double min = minMax[0], max = minMax[1];
        if (max == min) return;
        for (int i = 0; i < baseValue.length; i++) {
            if (!isBaseLineVisiility(i) || baseValue[i] < min || baseValue[i] > max) continue;
            float y = (float) (bounds.bottom - (baseValue[i] - min) * bounds.height() / (max - min));
            _cvm.drawLine(g, bounds.left, y, bounds.right, y, _cvm.CSL, 1);
        }
    }

    // ---- title ----

    public void setGraphTitleBounds(int x, int y) {
        titleBounds.set(x, y, x + _cvm.GetTextLength(graphTitle), y + _cvm.XSCALE_H);
    }

    public Rect getGraphTitleBounds() { return titleBounds; }

    /** The title with the values of the tools at bar index. */
    public void setGraphDataTitle(int x, int y, int index) {
        StringBuilder sb = new StringBuilder(graphTitle);
        for (DrawTool dt : drawTools) sb.append(' ').append(dt.getFormatData(index));
        titleBounds.set(x, y, x + _cvm.GetTextLength(sb.toString()), y + _cvm.XSCALE_H);
    }

    // ---- series maths ----

    /** Simple moving average of period n; the first n-1 values are 0. */
    protected double[] makeAverage(double[] data, int n) {
        double[] r = new double[data.length];
        if (n <= 0) return r;
        double sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i];
            if (i >= n) sum -= data[i - n];
            if (i >= n - 1) r[i] = sum / n;
        }
        return r;
    }

    /** Wilder's smoothed average of period n: the mean of data[1..n] at n, then (prev * (n-1) + x) / n. */
    protected double[] makeAverageD(double[] data, int n) {
        double[] r = new double[data.length];
        if (n <= 0 || data.length <= n) return r;
        double sum = 0;
        for (int i = 1; i <= n; i++) sum += data[i];
        r[n] = sum / n;
        for (int i = n + 1; i < data.length; i++) r[i] = (r[i - 1] * (n - 1) + data[i]) / n;
        return r;
    }

    /** Exponential average of period n (weight 2/(n+1)), seeded with the first value. */
    protected double[] exponentialAverage(double[] data, int n) {
        return exponentialAverage(data, n, 0);
    }

    /** Exponential average of period n starting at index start (earlier values 0). */
    protected double[] exponentialAverage(double[] data, int n, int start) {
        double[] r = new double[data.length];
        if (start >= data.length || n <= 0) return r;
        double k = 2.0 / (n + 1);
        r[start] = data[start];
        for (int i = start + 1; i < data.length; i++) r[i] = data[i] * k + r[i - 1] * (1 - k);
        return r;
    }

    /** Exponential average with weight 1/n (Wilder's smoothing), seeded with the first value. */
    protected double[] exponentialAverageForKyobo(double[] data, int n) {
        double[] r = new double[data.length];
        if (data.length == 0 || n <= 0) return r;
        r[0] = data[0];
        for (int i = 1; i < data.length; i++) r[i] = r[i - 1] + (data[i] - r[i - 1]) / n;
        return r;
    }

    /** Mean of the last n values (the current bar's moving average after a real-time update). */
    protected double getEndAverage(double[] data, int n) {
        if (data == null || n <= 0 || data.length < n) return 0;
        double sum = 0;
        for (int i = data.length - n; i < data.length; i++) sum += data[i];
        return sum / n;
    }

    /** Series i goes to tool i (the last series to any further tool); format null: shown like the prices. */
    protected void setPackets(double[][] series, String format) {
        for (int i = 0; i < drawTools.size() && series.length > 0; i++) {
            String t = drawTools.elementAt(i).getPacketTitle();
            _cdm.setSubPacketData(t, series[Math.min(i, series.length - 1)]);
            if (format == null || _cdm.nTradeMulti > 0) _cdm.setSyncPriceFormat(t);
            else _cdm.setPacketFormat(t, format);
        }
    }

    /** Plots each tool's packet (the first with the indicator's sign), then the base lines. */
    protected void plotTools(Canvas g) {
        for (int i = 0; i < drawTools.size(); i++) {
            DrawTool dt = drawTools.elementAt(i);
            _cvm.useJipyoSign = i == 0 && m_bUseJipyoSign;
            dt.plot(g, _cdm.getSubPacketData(dt.getPacketTitle()));
        }
        drawBaseLine(g);
    }

    /** Period i of the configuration, or def when the graph has fewer periods. */
    protected int period(int i, int def) {
        return i < interval.length && interval[i] > 0 ? interval[i] : def;
    }

    /** Highest value of the n bars ending at each bar. */
    protected static double[] highest(double[] data, int n) {
        double[] r = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            double m = data[i];
            for (int j = Math.max(0, i - n + 1); j < i; j++) m = Math.max(m, data[j]);
            r[i] = m;
        }
        return r;
    }

    /** Lowest value of the n bars ending at each bar. */
    protected static double[] lowest(double[] data, int n) {
        double[] r = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            double m = data[i];
            for (int j = Math.max(0, i - n + 1); j < i; j++) m = Math.min(m, data[j]);
            r[i] = m;
        }
        return r;
    }

    /** Population standard deviation of the n bars ending at each bar (0 before n bars). */
    protected static double[] stdev(double[] data, int n) {
        double[] r = new double[data.length];
        for (int i = n - 1; i < data.length && n > 0; i++) {
            double sum = 0, sq = 0;
            for (int j = i - n + 1; j <= i; j++) {
                sum += data[j];
                sq += data[j] * data[j];
            }
            double mean = sum / n;
            r[i] = Math.sqrt(Math.max(0, sq / n - mean * mean));
        }
        return r;
    }

    /** Columns (or boxes/lines) as top, bottom and direction (1 up, -1 down) packets under the tool's title. */
    protected void putColumns(java.util.List<double[]> cols) {
        if (drawTools.isEmpty()) return;
        String t = drawTools.elementAt(0).getPacketTitle();
        double[] top = new double[cols.size()], bottom = new double[cols.size()], dir = new double[cols.size()];
        for (int i = 0; i < cols.size(); i++) {
            top[i] = cols.get(i)[0];
            bottom[i] = cols.get(i)[1];
            dir[i] = cols.get(i)[2];
        }
        _cdm.setSubPacketData(t, top);
        _cdm.setSubPacketData(t + "_저가", bottom);
        _cdm.setSubPacketData(t + "_방향", dir);
        _cdm.setSyncPriceFormat(t);
    }

    /** Accumulation/distribution line: the running sum of volume weighted by where the close lies in the bar's range. */
    protected static double[] adLine(double[] h, double[] l, double[] c, double[] v) {
        double[] adl = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            double range = h[i] - l[i];
            double clv = range == 0 ? 0 : ((c[i] - l[i]) - (h[i] - c[i])) / range;
            adl[i] = (i > 0 ? adl[i - 1] : 0) + clv * v[i];
        }
        return adl;
    }

    /** y of value v in the graph's bounds over its range. */
    protected float valueToY(double v) {
        double min = minMax[0], max = minMax[1];
        if (max == min) return bounds.centerY();
        return (float) (bounds.bottom - (v - min) * bounds.height() / (max - min));
    }

    /** x of the centre of bar index. */
    protected float indexToX(int index) {
        float w = _cvm.getDataWidth();
        return bounds.left + (index - _cvm.getIndex()) * w + w / 2;
    }

    public void destroy() {
        for (DrawTool dt : drawTools) _cdm.removePacket(dt.getPacketTitle());
        drawTools.removeAllElements();
        parent = null;
    }
}
