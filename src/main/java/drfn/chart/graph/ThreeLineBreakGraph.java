package drfn.chart.graph;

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
    public String getName() {
        return "삼선전환도";
    }
}
