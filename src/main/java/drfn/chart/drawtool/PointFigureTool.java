/*
 * Draws point-and-figure columns from the tops, bottoms and directions that ColumnTool reads, with
 * box() choosing a single box height for every column.
 */
package drfn.chart.drawtool;

import android.graphics.Canvas;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * Point and figure: each column as a stack of boxes, X (rising, upColor) or O (falling,
 * downColor). The box is the smallest step between the columns' tops and bottoms.
 */
public class PointFigureTool extends ColumnTool {
    public PointFigureTool(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
    }

    /**
     * Takes the smallest gap above 1e-9 among each column's top-to-bottom span and the steps
     * between neighbouring tops. Tops 10, 13 over bottoms 8, 10 give spans 2 and 3 and a step of
     * 3, so the box is 2. With no such gap it falls back to 1% of the last top, but at least 1e-9.
     */
    private double box(double[] tops) {
        double box = Double.MAX_VALUE;
        for (int i = 0; i < tops.length; i++) {
            double d = Math.abs(tops[i] - bottoms[i]);
            if (d > 1e-9) box = Math.min(box, d);
            if (i > 0) {
                d = Math.abs(tops[i] - tops[i - 1]);
                if (d > 1e-9) box = Math.min(box, d);
            }
        }
        return box == Double.MAX_VALUE ? Math.max(Math.abs(tops[tops.length - 1]) * 0.01, 1e-9) : box;
    }

    @Override
    public void plot(Canvas g, double[] tops) {
        if (!columns(tops)) return;
        double box = box(tops);
        float cw = columnWidth(tops.length);
        for (int i = 0; i < tops.length; i++) {
            float x = bounds.left + i * cw;
            // Steps up from the bottom one box at a time; the half-box slack still draws the top
            // box despite floating error, and each box spans half a box on either side of v.
            for (double v = bottoms[i]; v <= tops[i] + box / 2; v += box) {
                float y1 = priceToY(v + box / 2), y2 = priceToY(v - box / 2);
                if (dirs[i] > 0) {
                    _cvm.drawLine(g, x + 1, y1, x + cw - 1, y2, upColor, lineT);
                    _cvm.drawLine(g, x + 1, y2, x + cw - 1, y1, upColor, lineT);
                } else {
                    _cvm.drawCircle(g, x + 1, y1, x + cw - 1, y2, false, downColor);
                }
            }
        }
    }
}
