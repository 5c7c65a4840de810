package drfn.chart.drawtool;

import android.graphics.Canvas;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Renko bricks: one box a column, rising bricks hollow in upColor, falling ones filled in downColor. */
public class RenkoTool extends ColumnTool {
    public RenkoTool(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
    }

    @Override
    public void plot(Canvas g, double[] tops) {
        if (!columns(tops)) return;
        float cw = columnWidth(tops.length);
        for (int i = 0; i < tops.length; i++) {
            float x = bounds.left + i * cw;
            float top = priceToY(tops[i]);
            float h = Math.max(1, priceToY(bottoms[i]) - top);
            if (dirs[i] > 0) _cvm.drawRect(g, x, top, cw, h, upColor);
            else _cvm.drawFillRect(g, x, top, cw, h, downColor, 1);
        }
    }
}
