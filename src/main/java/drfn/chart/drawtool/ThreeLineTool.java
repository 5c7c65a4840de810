package drfn.chart.drawtool;

import android.graphics.Canvas;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Three line break: one line (a box from its low to its high) a column, rising in upColor, falling in downColor. */
public class ThreeLineTool extends ColumnTool {
    public ThreeLineTool(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
    }

    @Override
    public void plot(Canvas g, double[] tops) {
        if (!columns(tops)) return;
        float cw = columnWidth(tops.length);
        float bw = Math.max(1, cw * 0.8f);
        for (int i = 0; i < tops.length; i++) {
            float x = bounds.left + i * cw + (cw - bw) / 2;
            float top = priceToY(tops[i]);
            float h = Math.max(1, priceToY(bottoms[i]) - top);
            _cvm.drawFillRect(g, x, top, bw, h, dirs[i] > 0 ? upColor : downColor, 1);
        }
    }
}
