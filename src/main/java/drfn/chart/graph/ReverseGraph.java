/*
 * Computes moving averages of the close and the volume into packets under the first tool's title,
 * then draws them as one line with volume on x and price on y. Each axis is scaled to its own
 * minimum and maximum over the visible bars. drawGraph reads the packets that FormulateData
 * stored, and calls it first when formulated is false.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.drawtool.DrawTool;
import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Reverse clock line (역시계곡선): the interval[0]-bar moving averages of volume (x) and close (y) of the visible bars, joined in time order. */
public class ReverseGraph extends Graph {
    public ReverseGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "주가와 거래량의 이동평균을 좌표로 그려 시장의 국면을 판단하는 차트입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        double[] v = _cdm.getSubPacketData("기본거래량");
        if (c == null || v == null) return;
        int n = c.length;
        int p = period(0, 25);
        // Without a tool there is no title to store the packets under, so formulated stays false
        // and drawGraph returns as well.
        if (drawTools.isEmpty()) return;
        String t = drawTools.elementAt(0).getPacketTitle();
        // The close average goes under the title and the volume average under title + "_거래량";
        // drawGraph reads both names back.
        _cdm.setSubPacketData(t, makeAverage(c, p));
        _cdm.setSubPacketData(t + "_거래량", makeAverage(v, p));
        _cdm.setSyncPriceFormat(t);
        formulated = true;
    }

    @Override
    public void drawGraph(Canvas g) {
        if (!formulated) FormulateData();
        if (drawTools.isEmpty()) return;
        DrawTool dt = drawTools.elementAt(0);
        double[] pm = _cdm.getSubPacketData(dt.getPacketTitle());
        double[] vm = _cdm.getSubPacketData(dt.getPacketTitle() + "_거래량");
        if (pm == null || vm == null || !dt.isVisible()) return;
        int start = Math.max(0, _cvm.getIndex()), end = Math.min(pm.length, start + _cvm.getViewNum());
        double pMin = Double.MAX_VALUE, pMax = -Double.MAX_VALUE, vMin = Double.MAX_VALUE, vMax = -Double.MAX_VALUE;
        for (int i = start; i < end; i++) {
            // makeAverage leaves the first p - 1 bars at 0, so zero bars are kept out of both
            // scales and out of the line.
            if (pm[i] == 0) continue;
            pMin = Math.min(pMin, pm[i]);
            pMax = Math.max(pMax, pm[i]);
            vMin = Math.min(vMin, vm[i]);
            vMax = Math.max(vMax, vm[i]);
        }
        // When no nonzero average is in view, the minimum stays above the maximum and nothing is
        // drawn.
        if (pMin > pMax) return;
        float px = 0, py = 0;
        boolean has = false;
        for (int i = start; i < end; i++) {
            if (pm[i] == 0) continue;
            // E.g. visible volume averages from 1000 to 3000 put 2000 at half the width; a flat
            // range puts every point at the centre.
            float x = (float) (bounds.left + (vMax == vMin ? 0.5 : (vm[i] - vMin) / (vMax - vMin)) * bounds.width());
            float y = (float) (bounds.bottom - (pMax == pMin ? 0.5 : (pm[i] - pMin) / (pMax - pMin)) * bounds.height());
            // Each point joins the one before it in bar order, in the tool's up colour and line
            // thickness.
            if (has) _cvm.drawLine(g, px, py, x, y, dt.getUpColor(), dt.getLineT());
            px = x;
            py = y;
            has = true;
        }
    }

    @Override
    public String getName() {
        return "Reverse";
    }
}
