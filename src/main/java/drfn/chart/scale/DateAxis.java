package drfn.chart.scale;

import android.graphics.Canvas;
import android.graphics.Rect;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * The date scale under the chart: maps bar indexes to x over the plot width and back, and labels
 * the dates of the visible window. The packet shown and the date and time separators come from
 * setProperties.
 */
public class DateAxis {
    private final ChartDataModel _cdm;
    private final ChartViewModel _cvm;
    private final Rect bounds = new Rect();
    private final Rect outBounds = new Rect();
    private String packet = "자료일자";
    private String dateSep = "/", timeSep = ":";
    private int scaleLineType;
    /** Data count seen at the last dataChanged. */
    private int count;

    public DateAxis(ChartDataModel cdm, ChartViewModel cvm) {
        _cdm = cdm;
        _cvm = cvm;
    }

    public void setProperties(String packet, String dateSep, String timeSep) {
        this.packet = packet;
        this.dateSep = dateSep;
        this.timeSep = timeSep;
    }

    public void dataChanged() { count = _cdm.getCount(); }

    public void setBounds(int left, int top, int right, int bottom) { bounds.set(left, top, right, bottom); }
    public Rect getBounds() { return bounds; }
    public void setOuterBounds(int left, int top, int right, int bottom) { outBounds.set(left, top, right, bottom); }
    public void setScaleLineType(int t) { scaleLineType = t; }

    private float barWidth(int n) {
        return n <= 0 ? 0 : (float) bounds.width() / n;
    }

    /** x of the centre of bar index. */
    public float getDateToX(int index) {
        float w = barWidth(_cvm.getViewNum() + _cvm.futureMargin);
        return bounds.left + (index - _cvm.getIndex()) * w + w / 2;
    }

    /** Bar index under x, clamped to the data. */
    public int getXToDate(float x) {
        return getXToDateWithCount(x, _cdm.getCount());
    }

    /** Bar index under x, clamped to 0..count-1. */
    public int getXToDateWithCount(float x, int count) {
        float w = barWidth(_cvm.getViewNum() + _cvm.futureMargin);
        if (w == 0) return 0;
        int i = _cvm.getIndex() + (int) Math.floor((x - bounds.left) / w);
        return Math.max(0, Math.min(count - 1, i));
    }

    /** A label about every 80 pixels: the date with separators, a vertical grid line unless line type 2 or 3. */
    public void draw(Canvas g) {
        String[] dates = _cdm.getStringData(packet);
        if (dates == null || count == 0) count = _cdm.getCount();
        if (dates == null || dates.length == 0) return;
        float w = barWidth(_cvm.getViewNum() + _cvm.futureMargin);
        if (w <= 0) return;
        int every = Math.max(1, (int) (80 / w));
        int start = Math.max(0, _cvm.getIndex());
        int end = Math.min(dates.length, start + _cvm.getViewNum());
        for (int i = start; i < end; i += every) {
            float x = getDateToX(i);
            if (scaleLineType < 2) _cvm.drawLine(g, x, outBounds.top, x, bounds.top, _cvm.CSL, 1);
            String label = label(dates[i]);
            _cvm.drawString(g, _cvm.CST, x - _cvm.GetTextLength(label) / 2f, bounds.bottom - 4, label);
        }
    }

    /** yyyyMMdd as yyyy/MM/dd, HHmm(ss) as HH:mm, and a day with time as MM/dd HH:mm. */
    private String label(String d) {
        d = d.trim();
        if (d.length() == 8) return d.substring(0, 4) + dateSep + d.substring(4, 6) + dateSep + d.substring(6);
        if (d.length() == 6 || d.length() == 4) return d.substring(0, 2) + timeSep + d.substring(2, 4);
        if (d.length() >= 12) return d.substring(4, 6) + dateSep + d.substring(6, 8) + " " + d.substring(8, 10) + timeSep + d.substring(10, 12);
        return d;
    }
}
