package drfn.chart.drawtool;

import android.graphics.Canvas;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * Swing chart of the closes in view (the data handed to plot starts at the first bar in view): a
 * line through the turning points, rising legs in upColor and falling legs in downColor.
 */
public class SwingTool extends DrawTool {
    public SwingTool(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
    }

    @Override
    public void plot(Canvas g, double[] data) {
        if (!visible || data == null || data.length == 0) return;
        float w = _cvm.getDataWidth();
        int last = 0;
        int dir = 0;
        for (int i = 1; i <= data.length; i++) {
            int d = i < data.length ? Double.compare(data[i], data[i - 1]) : -dir;
            if (d == 0) continue;
            if (dir != 0 && d != dir || i == data.length) {
                int turn = i - 1;
                if (turn > last) {
                    _cvm.drawLine(g, bounds.left + last * w + w / 2, priceToY(data[last]),
                            bounds.left + turn * w + w / 2, priceToY(data[turn]), data[turn] >= data[last] ? upColor : downColor, lineT);
                }
                last = turn;
            }
            dir = d;
        }
    }
}
