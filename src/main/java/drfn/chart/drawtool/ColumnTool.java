package drfn.chart.drawtool;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * Base of the stand charts' tools: the graph keeps its columns as tops (the tool's packet),
 * bottoms (title + "_저가") and directions (title + "_방향": 1 up, -1 down); every column is
 * drawn, spread over the tool's width.
 */
abstract class ColumnTool extends DrawTool {
    protected double[] bottoms, dirs;

    ColumnTool(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
    }

    /** Reads the bottoms and directions of the columns; false when there is nothing to draw. */
    protected boolean columns(double[] tops) {
        bottoms = _cdm.getSubPacketData(title + "_저가");
        dirs = _cdm.getSubPacketData(title + "_방향");
        return visible && tops != null && bottoms != null && dirs != null && tops.length > 0
                && bottoms.length >= tops.length && dirs.length >= tops.length;
    }

    /** Width of one column when n columns fill the bounds. */
    protected float columnWidth(int n) {
        return Math.max(1f, (float) bounds.width() / Math.max(1, n));
    }
}
