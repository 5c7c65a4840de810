/*
 * Computes Heikin-Ashi open, high, low and close for each tool whose title is not the close packet
 * and stores them in the data model. It then draws those tools itself as candles over the bars in
 * view, while the close tool is left to its own plot. drawGraph runs FormulateData lazily first.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.drawtool.DrawTool;
import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** The price candles. A tool on the 종가 packet draws the plain candles; any other tool gets the Heikin-Ashi candles (HA close = (O+H+L+C)/4, HA open = mean of the previous HA open and close, HA high/low include both), kept under its title with the suffixes _시가/_고가/_저가. */
public class HeikinAshiGraph extends Graph {
    public HeikinAshiGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "";
    }

    @Override
    public void FormulateData() {
        double[] o = _cdm.getSubPacketData("시가");
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        // Returning here leaves formulated false, so each drawGraph call tries again.
        if (o == null || h == null || l == null || c == null) return;
        int n = c.length;
        for (int t = 0; t < drawTools.size(); t++) {
            String title = drawTools.elementAt(t).getPacketTitle();
            if (title.equals("종가")) continue;
            double[] ho = new double[n], hh = new double[n], hl = new double[n], hc = new double[n];
            for (int i = 0; i < n; i++) {
                hc[i] = (o[i] + h[i] + l[i] + c[i]) / 4;
                // The first HA open uses the bar's own open and close, since no earlier HA bar
                // exists. Example: O 10, H 14, L 8, C 12 give HA close 11, HA open 11, high 14 and
                // low 8; the next HA open is (11 + 11) / 2 = 11.
                ho[i] = i == 0 ? (o[i] + c[i]) / 2 : (ho[i - 1] + hc[i - 1]) / 2;
                hh[i] = Math.max(h[i], Math.max(ho[i], hc[i]));
                hl[i] = Math.min(l[i], Math.min(ho[i], hc[i]));
            }
            _cdm.setSubPacketData(title, hc);
            _cdm.setSubPacketData(title + "_시가", ho);
            _cdm.setSubPacketData(title + "_고가", hh);
            _cdm.setSubPacketData(title + "_저가", hl);
            _cdm.setSyncPriceFormat(title);
        }
        formulated = true;
    }

    @Override
    public void drawGraph(Canvas g) {
        if (!formulated) FormulateData();
        for (int t = 0; t < drawTools.size(); t++) {
            DrawTool dt = drawTools.elementAt(t);
            String title = dt.getPacketTitle();
            if (title.equals("종가")) {
                dt.plot(g, _cdm.getSubPacketData(title));
                continue;
            }
            double[] o = _cdm.getSubPacketData(title + "_시가"), h = _cdm.getSubPacketData(title + "_고가");
            double[] l = _cdm.getSubPacketData(title + "_저가"), c = _cdm.getSubPacketData(title);
            if (!dt.isVisible() || o == null || h == null || l == null || c == null) continue;
            float bw = Math.max(1, _cvm.getDataWidth() * 0.7f);
            // The loop is clamped to the data length here and to index 0 below, so a view reaching
            // past either end draws only existing bars.
            int end = Math.min(c.length, _cvm.getIndex() + _cvm.getViewNum());
            for (int i = Math.max(0, _cvm.getIndex()); i < end; i++) {
                // An equal open and close take the tool's same-color.
                int[] col = c[i] > o[i] ? dt.getUpColor() : (c[i] < o[i] ? dt.getDownColor() : dt.getSameColor());
                float x = indexToX(i);
                _cvm.drawLine(g, x, valueToY(h[i]), x, valueToY(l[i]), col, 1);
                float top = valueToY(Math.max(o[i], c[i]));
                // The minimum height of 1 keeps a body visible when open and close coincide.
                _cvm.drawFillRect(g, x - bw / 2, top, bw, Math.max(1, valueToY(Math.min(o[i], c[i])) - top), col, 1);
            }
        }
    }

    @Override
    public String getName() {
        return "일본식봉";
    }
}
