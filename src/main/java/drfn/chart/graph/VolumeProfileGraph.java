/*
 * Splits the block's price range (minMax) into equal bands and, on every draw, adds each visible
 * bar's volume to the band its close falls in. It then draws one bar per band from the left edge.
 * FormulateData only sets the packet format. drawGraph builds the band totals and writes them back
 * as the first tool's packet, so they follow the visible bars and the block's range.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.drawtool.DrawTool;
import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Volume profile (매물대): the volume of the visible bars summed into price bands of equal height, drawn as horizontal bars from the left; the fullest band in the tool's down colour, the band of the last close in its same colour. */
public class VolumeProfileGraph extends Graph {
    /** Number of price bands. */
    private static final int BANDS = 10;

    public VolumeProfileGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "가격대별 거래량의 분포로 지지와 저항 구간을 나타냅니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        double[] v = _cdm.getSubPacketData("기본거래량");
        if (c == null || v == null) return;
        int n = c.length;
        if (drawTools.isEmpty()) return;
        _cdm.setPacketFormat(drawTools.elementAt(0).getPacketTitle(), "× 1");
        formulated = true;
    }

    @Override
    public void drawGraph(Canvas g) {
        if (!formulated) FormulateData();
        double[] c = _cdm.getSubPacketData("종가"), v = _cdm.getSubPacketData("기본거래량");
        if (drawTools.isEmpty() || c == null || v == null) return;
        DrawTool dt = drawTools.elementAt(0);
        int start = Math.max(0, _cvm.getIndex()), end = Math.min(Math.min(c.length, v.length), start + _cvm.getViewNum());
        // The range comes from setMinMax, so the bands cover what the block shows; an empty view
        // or a flat range draws nothing.
        double min = minMax[0], max = minMax[1];
        if (end <= start || max <= min) return;
        double[] band = new double[BANDS];
        for (int i = start; i < end; i++) {
            // E.g. a range of 100 to 200 puts close 155 in band 5; a close of 200 gives 10, which
            // is clamped to band 9, and closes at or below 0 are skipped.
            int b = (int) ((c[i] - min) / (max - min) * BANDS);
            if (c[i] > 0) band[Math.max(0, Math.min(BANDS - 1, b))] += v[i];
        }
        _cdm.setSubPacketData(dt.getPacketTitle(), band);
        double most = 0;
        int top = 0;
        // The strict comparison keeps the lowest band when two bands tie for the most volume.
        for (int b = 0; b < BANDS; b++) if (band[b] > most) { most = band[b]; top = b; }
        // This is the band of the last visible close; its colour is chosen before the fullest
        // band's when both are the same band.
        int cur = Math.max(0, Math.min(BANDS - 1, (int) ((c[end - 1] - min) / (max - min) * BANDS)));
        float h = bounds.height() / (float) BANDS;
        for (int b = 0; b < BANDS && most > 0; b++) {
            int[] col = b == cur ? dt.getSameColor() : (b == top ? dt.getDownColor() : dt.getUpColor());
            // The fullest band spans a third of the width, and every other band is scaled against
            // it.
            float w = (float) (band[b] / most * bounds.width() / 3);
            // Bands stack up from the bottom, each inset by one pixel at its top and bottom.
            _cvm.drawFillRect(g, bounds.left, bounds.bottom - (b + 1) * h + 1, w, h - 2, col, 0.5f);
        }
    }

    @Override
    public String getName() {
        return "매물대분석";
    }
}
