package drfn.chart.drawtool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * Draws one packet of a graph in the graph's bounds over the visible window of the view model.
 * drawType1 picks the kind (0 candle, 1 line, 2 bar), drawType2 its variant. Values map to y by
 * the range the block gives the graph (setMinMax), on a log scale when setLog(true).
 * Subclasses do the plotting.
 */
public abstract class DrawTool {
    protected ChartViewModel _cvm;
    protected ChartDataModel _cdm;
    /** Name shown in the legend (e.g. "가격"). */
    public String subTitle = "";
    protected String title = "";
    protected String viewTitle = "";
    protected int drawType1, drawType2;
    protected int[] upColor = {255, 0, 0}, downColor = {0, 0, 255}, upColor2 = {255, 0, 0}, downColor2 = {0, 0, 255};
    protected int[] sameColor = {0, 0, 0};
    protected boolean fillUp = true, fillDown = true, fillUp2, fillDown2;
    protected int lineT = 1;
    protected boolean visible = true, showZeroValue, isLog, selected;
    protected boolean standScaleLabelPositionRight, standScalePercentLabelShow, standScaleVolumeLabelShow;
    protected int dataType, averageCalcType;
    protected double[] bongMinMax;
    protected double[] minMax = {0, 1};
    protected final Rect bounds = new Rect();
    protected final Rect titleBounds = new Rect();
    /** x positions of the last plotted bars, for hit tests. */
    protected float[] lastX;
    protected float[] lastY;

    public DrawTool(ChartViewModel cvm, ChartDataModel cdm) {
        _cvm = cvm;
        _cdm = cdm;
    }

    public void setProperties(int drawType1, int drawType2, String title, int[] color) {
        this.drawType1 = drawType1;
        this.drawType2 = drawType2;
        this.title = title;
        if (subTitle.length() == 0) subTitle = title;
        if (color != null) upColor = color;
    }

    public abstract void plot(Canvas g, double[] data);

    // ---- the mapping the graph hands down ----

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void setMinMax(double[] mm) {
        if (mm != null && mm.length >= 2) minMax = mm;
    }

    /** y of value v in the bounds. */
    protected float priceToY(double v) {
        double min = minMax[0], max = minMax[1];
        if (isLog && min > 0 && v > 0) {
            min = Math.log(min);
            max = Math.log(max);
            v = Math.log(v);
        }
        if (max == min) return bounds.centerY();
        return (float) (bounds.bottom - (v - min) * bounds.height() / (max - min));
    }

    /** x of the centre of bar index (an index into the data). */
    protected float indexToX(int index) {
        float w = _cvm.getDataWidth();
        return bounds.left + (index - _cvm.getIndex()) * w + w / 2;
    }

    /** First and one-past-last index of the visible window for n values. */
    protected int[] window(int n) {
        int start = Math.max(0, _cvm.getIndex());
        int end = Math.min(n, start + _cvm.getViewNum());
        return new int[]{start, end};
    }

    // ---- titles and values ----

    public String getPacketTitle() { return title; }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public void setViewTitle(String t) { viewTitle = t; }
    public Rect getTitleBounds() { return titleBounds; }

    /** The legend entry (subTitle) in upColor at the top left of the bounds; its bounds are kept for hit tests. */
    public void drawTitle(Canvas g) {
        int x = bounds.left + 2;
        int y = bounds.top + _cvm.XSCALE_H;
        _cvm.drawString(g, upColor, x, y, subTitle);
        titleBounds.set(x, bounds.top, x + _cvm.GetTextLength(subTitle), y);
    }

    public String getFormatData(int index) {
        return _cdm.getFormatData(title, index);
    }

    public String getFormatData(int index, String packet) {
        return _cdm.getFormatData(packet, index);
    }

    /** Change in percent of this packet's value at index against the bar before. */
    public String getCompareData(int index) {
        double[] d = _cdm.getSubPacketData(title);
        if (d == null || index <= 0 || index >= d.length || d[index - 1] == 0) return "0.00";
        return String.format("%.2f", (d[index] - d[index - 1]) * 100 / d[index - 1]);
    }

    /** Whether point lies on this tool's plot at bar index (within a few pixels). */
    public boolean isSelected(Point point, int index) {
        if (!visible || lastY == null || index < 0) return false;
        int i = index - _cvm.getIndex();
        if (i < 0 || i >= lastY.length) return false;
        return Math.abs(lastY[i] - point.y) <= Math.max(6, _cvm.getDataWidth());
    }

    public void setSelected(boolean b) { selected = b; }

    /** Back to the unselected, default-width look. */
    public void reSet() {
        selected = false;
        lineT = 1;
    }

    /**
     * Buy/sell marks where value crosses signal: up-crossings under the bar in upColor,
     * down-crossings above it in downColor.
     */
    public void drawSignal(Canvas g, double[] value, double[] signal) {
        if (value == null || signal == null) return;
        int[] w = window(Math.min(value.length, signal.length));
        int s = (int) Math.max(3, _cvm.getDataWidth() / 2);
        for (int i = Math.max(1, w[0]); i < w[1]; i++) {
            boolean up = value[i - 1] <= signal[i - 1] && value[i] > signal[i];
            boolean down = value[i - 1] >= signal[i - 1] && value[i] < signal[i];
            if (!up && !down) continue;
            float x = indexToX(i);
            float y = priceToY(value[i]);
            _cvm.drawFillRect(g, x - s / 2f, up ? y + s : y - 2 * s, s, s, up ? upColor : downColor, 1);
        }
    }

    // ---- settings ----

    public int getDrawType1() { return drawType1; }
    public void setDrawType1(int t) { drawType1 = t; }
    public int getDrawType2() { return drawType2; }
    public void setDrawType2(int t) { drawType2 = t; }
    public int[] getUpColor() { return upColor; }
    public void setUpColor(int[] c) { upColor = c; }
    public int[] getDownColor() { return downColor; }
    public void setDownColor(int[] c) { downColor = c; }
    public int[] getUpColor2() { return upColor2; }
    public int[] getDownColor2() { return downColor2; }
    public int[] getSameColor() { return sameColor; }
    public void setSameColor(int[] c) { sameColor = c; }
    public boolean isFillUp() { return fillUp; }
    public boolean isFillDown() { return fillDown; }
    public boolean isFillUp2() { return fillUp2; }
    public boolean isFillDown2() { return fillDown2; }
    public int getLineT() { return lineT; }
    public void setLineT(int t) { lineT = t; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean b) { visible = b; }
    public boolean getShowZeroValue() { return showZeroValue; }
    public void setShowZeroValue(boolean b) { showZeroValue = b; }
    public void setLog(boolean b) { isLog = b; }
    public int getDataType() { return dataType; }
    public int getAverageCalcType() { return averageCalcType; }
    public boolean isStandScaleLabelPositionRight() { return standScaleLabelPositionRight; }
    public void setStandScaleLabelPositionRight(boolean b) { standScaleLabelPositionRight = b; }
    public boolean isStandScalePercentLabelShow() { return standScalePercentLabelShow; }
    public void setStandScalePercentLabelShow(boolean b) { standScalePercentLabelShow = b; }
    public boolean isStandScaleVolumeLabelShow() { return standScaleVolumeLabelShow; }
    public void setStandScaleVolumeLabelShow(boolean b) { standScaleVolumeLabelShow = b; }

    /** The candle extent of the visible window (low, high), from the block. */
    public void setBongMinMax(double[] mm) { bongMinMax = mm; }
    public double getBongMin() { return bongMinMax == null ? minMax[0] : bongMinMax[0]; }
    public double getBongMax() { return bongMinMax == null ? minMax[1] : bongMinMax[1]; }
}
