/*
 * Plots one packet over the visible window and records every bar's y in lastY, which the base
 * class's isSelected uses for hit tests.
 */
package drfn.chart.drawtool;

import android.graphics.Canvas;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** A packet as a line through the bar centres; zero values are skipped unless showZeroValue. */
public class LineTool extends DrawTool {
    public LineTool(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
    }

    @Override
    public void plot(Canvas g, double[] data) {
        if (!visible || data == null) return;
        int[] w = window(data.length);
        lastY = new float[Math.max(0, w[1] - w[0])];
        float px = 0, py = 0;
        boolean has = false;
        float width = selected ? lineT + 2 : lineT;
        for (int i = w[0]; i < w[1]; i++) {
            float y = priceToY(data[i]);
            lastY[i - w[0]] = y;
            // A skipped zero breaks the line: the next drawn point starts a new segment instead of
            // joining across the gap, but its y is still kept in lastY.
            if (data[i] == 0 && !showZeroValue) {
                has = false;
                continue;
            }
            float x = indexToX(i);
            if (has) _cvm.drawLine(g, px, py, x, y, upColor, width);
            px = x;
            py = y;
            has = true;
        }
    }
}
