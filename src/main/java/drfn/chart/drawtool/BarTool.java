package drfn.chart.drawtool;

import android.graphics.Canvas;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * A packet as bars from the base (0, or the bottom of the range when it is above 0). A bar is
 * drawn in upColor when its value rose against the bar before, downColor when it fell, and
 * sameColor when equal (the first bar counts as rising).
 */
public class BarTool extends DrawTool {
    public BarTool(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
    }

    @Override
    public void plot(Canvas g, double[] data) {
        if (!visible || data == null) return;
        int[] w = window(data.length);
        lastY = new float[Math.max(0, w[1] - w[0])];
        float bw = Math.max(1, _cvm.getDataWidth() * 0.7f);
        float base = priceToY(Math.max(0, minMax[0]));
        for (int i = w[0]; i < w[1]; i++) {
            float y = priceToY(data[i]);
            lastY[i - w[0]] = y;
            if (data[i] == 0 && !showZeroValue) continue;
            int[] c = i == 0 || data[i] > data[i - 1] ? upColor : (data[i] < data[i - 1] ? downColor : sameColor);
            float x = indexToX(i) - bw / 2;
            _cvm.drawFillRect(g, x, Math.min(y, base), bw, Math.max(1, Math.abs(base - y)), c, 1);
        }
    }
}
