package drfn.chart.scale;

import android.graphics.Canvas;
import android.graphics.Rect;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chartview.util.ChartFormat;

/**
 * The value scale of a block: maps values of the block's range (mm_data) to y in the graph area
 * (outer bounds) and draws its ticks and labels in its own strip (bounds), on the left (position
 * 0) or the right (1). format_index is the ChartFormat of the labels.
 */
public class PriceScale {
    private final ChartDataModel _cdm;
    private final ChartViewModel _cvm;
    public int format_index = 10;
    public double[] mm_data = {0, 1};
    private final Rect bounds = new Rect();
    private final Rect outBounds = new Rect();
    private Rect orgBounds;
    private int marginL, marginR, marginT, marginB;
    private int position;
    private String title = "";
    private String datakind = "";
    private int index;
    private boolean showCurrPrice, isLog;
    private double[] volumeSaleData;
    private int[] lineColor = {204, 204, 204}, textColor = {85, 85, 85}, backColor = {255, 255, 255};
    private int scaleLineType;

    public PriceScale(ChartDataModel cdm, ChartViewModel cvm) {
        _cdm = cdm;
        _cvm = cvm;
    }

    /** The scale's position: 0 left, 1 right. */
    public int getPos() {
        return position;
    }

    /** position 0 left / 1 right, the block title and the scale's index in the block. */
    public void setProperties(int position, String title, int index) {
        this.position = position;
        this.title = title;
        this.index = index;
    }

    /** Label format and the packet the scale follows. */
    public void setProperties2(int format, String datakind) {
        format_index = format;
        this.datakind = datakind;
    }

    public void setMinMax(double[] mm) {
        if (mm != null && mm.length >= 2) mm_data = mm;
    }

    public void setLog(boolean b) { isLog = b; }

    public void setBounds(int left, int top, int right, int bottom) { bounds.set(left, top, right, bottom); }
    public Rect getBounds() { return bounds; }
    public void setOuterBounds(int left, int top, int right, int bottom) { outBounds.set(left, top, right, bottom); }
    public void setOrg_bounds(Rect r) { orgBounds = new Rect(r); }

    public void setMargine(int l, int r, int t, int b) {
        marginL = l;
        marginR = r;
        marginT = t;
        marginB = b;
    }

    public void setShowCurrPrice(boolean b) { showCurrPrice = b; }
    public void setVolumeSaleData(double[] d) { volumeSaleData = d; }
    public void setLineColor(int[] c) { lineColor = c; }
    public void setTextColor(int[] c) { textColor = c; }
    public void setBackColor(int[] c) { backColor = c; }
    public void setScaleLineType(int t) { scaleLineType = t; }

    private double lin(double v) {
        return isLog && v > 0 ? Math.log(v) : v;
    }

    public float priceToY(double v) {
        double min = lin(mm_data[0]), max = lin(mm_data[1]);
        if (max == min) return outBounds.centerY();
        return (float) (outBounds.bottom - (lin(v) - min) * outBounds.height() / (max - min));
    }

    /** The value at y. */
    public double getChartPrice(float y) {
        double min = lin(mm_data[0]), max = lin(mm_data[1]);
        if (outBounds.height() == 0) return mm_data[0];
        double v = min + (outBounds.bottom - y) * (max - min) / outBounds.height();
        return isLog && mm_data[0] > 0 ? Math.exp(v) : v;
    }

    /** Lines at the day's upper and lower price limits (the quote header's highest and lowest), where in range. */
    public void drawPriceLimit(Canvas g) {
        String[] limits = {_cdm.codeItem.strHighest, _cdm.codeItem.strLowest};
        int[][] colors = {{255, 0, 0}, {0, 0, 255}};
        for (int i = 0; i < 2; i++) {
            double v;
            try {
                v = Double.parseDouble(limits[i].trim());
            } catch (Exception e) {
                continue;
            }
            if (v < mm_data[0] || v > mm_data[1]) continue;
            float y = priceToY(v);
            _cvm.drawLine(g, outBounds.left, y, outBounds.right, y, colors[i], 1);
        }
    }

    /** About five round steps over the range: grid lines across the graph (scale line type 0 or 1) and labels in the strip. */
    public void draw(Canvas g) {
        double min = mm_data[0], max = mm_data[1];
        if (!(max > min)) return;
        double raw = (max - min) / 5;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / mag >= 5 ? 5 * mag : raw / mag >= 2 ? 2 * mag : mag;
        boolean right = position == 1 || bounds.left >= outBounds.right;
        // a step below v's rounding does not move it: a range that narrow gets no more ticks, like an empty one
        for (double v = Math.ceil(min / step) * step; v <= max && v + step > v; v += step) {
            float y = priceToY(v);
            if (scaleLineType <= 1) _cvm.drawLine(g, outBounds.left, y, outBounds.right, y, lineColor, 1);
            String s = ChartFormat.getFormatedData(String.valueOf(v), format_index);
            float x = right ? bounds.left + 2 : bounds.right - _cvm.GetTextLength(s) - 2;
            _cvm.drawString(g, textColor, x, y + 4, s);
        }
        if (showCurrPrice) {
            double[] c = _cdm.getSubPacketData("종가");
            if (c != null && c.length > 0 && c[c.length - 1] >= min && c[c.length - 1] <= max) {
                float y = priceToY(c[c.length - 1]);
                String s = ChartFormat.getFormatedData(String.valueOf(c[c.length - 1]), format_index);
                _cvm.drawFillRect(g, bounds.left, y - 8, bounds.width(), 16, textColor, 1);
                _cvm.drawString(g, backColor, bounds.left + 2, y + 4, s);
            }
        }
    }
}
