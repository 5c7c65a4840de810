package drfn.chart.drawtool;

import android.graphics.Canvas;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * Candles from the 시가/고가/저가/종가 packets: rising (close above open) in upColor, falling in
 * downColor, unchanged in sameColor; the body is filled when fillUp/fillDown say so. The data
 * handed to plot is the close series.
 */
public class CandleTool extends DrawTool {
    public CandleTool(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
    }

    @Override
    public void plot(Canvas g, double[] close) {
        double[] open = _cdm.getSubPacketData("시가");
        double[] high = _cdm.getSubPacketData("고가");
        double[] low = _cdm.getSubPacketData("저가");
        if (!visible || close == null || open == null || high == null || low == null) return;
        int n = Math.min(Math.min(close.length, open.length), Math.min(high.length, low.length));
        int[] w = window(n);
        lastY = new float[Math.max(0, w[1] - w[0])];
        float bw = Math.max(1, _cvm.getDataWidth() * 0.7f);
        for (int i = w[0]; i < w[1]; i++) {
            lastY[i - w[0]] = priceToY(close[i]);
            if (close[i] == 0) continue;
            boolean up = close[i] > open[i];
            boolean same = close[i] == open[i];
            int[] c = same ? sameColor : (up ? upColor : downColor);
            float x = indexToX(i);
            _cvm.drawLine(g, x, priceToY(high[i]), x, priceToY(low[i]), c, 1);
            float top = priceToY(Math.max(open[i], close[i]));
            float bottom = priceToY(Math.min(open[i], close[i]));
            float h = Math.max(1, bottom - top);
            if (same || (up ? fillUp : fillDown)) _cvm.drawFillRect(g, x - bw / 2, top, bw, h, c, 1);
            else _cvm.drawRect(g, x - bw / 2, top, bw, h, c);
        }
    }
}
