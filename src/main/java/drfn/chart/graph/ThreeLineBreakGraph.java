package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Three line break: a new line each time the close passes the last line; against the trend only when it passes the extreme of the last three lines. Each line is kept as its top and bottom (tool title, title + "_저가") and its direction (title + "_방향"). */
public class ThreeLineBreakGraph extends Graph {
    public ThreeLineBreakGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "종가가 직전 세 개 선의 범위를 벗어날 때 추세가 전환된 것으로 보는 차트입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        if (n == 0) return;
        java.util.List<double[]> cols = new java.util.ArrayList<double[]>();
        double top = c[0], bottom = c[0];
        for (int i = 1; i < n; i++) {
            int dir = cols.isEmpty() ? 0 : (int) cols.get(cols.size() - 1)[2];
            if (c[i] > top) {
                if (dir == -1) {
                    double hi = top;
                    for (int j = Math.max(0, cols.size() - 3); j < cols.size(); j++) hi = Math.max(hi, cols.get(j)[0]);
                    if (c[i] <= hi) continue;
                }
                cols.add(new double[]{c[i], top, 1});
                bottom = top;
                top = c[i];
            } else if (c[i] < bottom) {
                if (dir == 1) {
                    double lo = bottom;
                    for (int j = Math.max(0, cols.size() - 3); j < cols.size(); j++) lo = Math.min(lo, cols.get(j)[1]);
                    if (c[i] >= lo) continue;
                }
                cols.add(new double[]{bottom, c[i], -1});
                top = bottom;
                bottom = c[i];
            }
        }
        putColumns(cols);
        formulated = true;
    }

    @Override
    public void reFormulateData() {
        formulated = false;
        FormulateData();
    }

    @Override
    public void drawGraph(Canvas g) {
        if (!formulated) FormulateData();
        plotTools(g);
    }

    @Override
    public void drawGraph_withSellPoint(Canvas g) {
    }

    @Override
    public String getName() {
        return "삼선전환도";
    }

    /** Columns (or boxes/lines) as top, bottom and direction (1 up, -1 down) packets under the tool's title. */
    private void putColumns(java.util.List<double[]> cols) {
        if (drawTools.isEmpty()) return;
        String t = drawTools.elementAt(0).getPacketTitle();
        double[] top = new double[cols.size()], bottom = new double[cols.size()], dir = new double[cols.size()];
        for (int i = 0; i < cols.size(); i++) {
            top[i] = cols.get(i)[0];
            bottom[i] = cols.get(i)[1];
            dir[i] = cols.get(i)[2];
        }
        _cdm.setSubPacketData(t, top);
        _cdm.setSubPacketData(t + "_저가", bottom);
        _cdm.setSubPacketData(t + "_방향", dir);
        _cdm.setSyncPriceFormat(t);
    }
}
