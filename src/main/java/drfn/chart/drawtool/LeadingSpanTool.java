package drfn.chart.drawtool;

import android.graphics.Canvas;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * An Ichimoku leading span: a line that runs past the last bar (the span is shifted forward). The
 * first span ("...1") also hatches the cloud up to the second span's packet ("...2") in its colour.
 */
public class LeadingSpanTool extends DrawTool {
    public LeadingSpanTool(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
    }

    @Override
    public void plot(Canvas g, double[] data) {
        if (!visible || data == null) return;
        int[] w = window(data.length);
        lastY = new float[Math.max(0, w[1] - w[0])];
        double[] other = null;
        if (title.endsWith("1")) other = _cdm.getSubPacketData(title.substring(0, title.length() - 1) + "2");
        float px = 0, py = 0;
        boolean has = false;
        for (int i = w[0]; i < w[1]; i++) {
            float y = priceToY(data[i]);
            lastY[i - w[0]] = y;
            if (data[i] == 0 && !showZeroValue) {
                has = false;
                continue;
            }
            float x = indexToX(i);
            if (other != null && i < other.length && other[i] != 0) {
                _cvm.drawLine(g, x, y, x, priceToY(other[i]), data[i] >= other[i] ? upColor : downColor, 1);
            }
            if (has) _cvm.drawLine(g, px, py, x, y, upColor, selected ? lineT + 2 : lineT);
            px = x;
            py = y;
            has = true;
        }
    }
}
