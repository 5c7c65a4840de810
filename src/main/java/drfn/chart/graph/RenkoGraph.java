package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Renko: bricks of 1% of the last close, a new brick each time the close moves a whole brick past the last one. Each brick is kept as its top and bottom (tool title, title + "_저가") and its direction (title + "_방향"). */
public class RenkoGraph extends Graph {
    public RenkoGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "일정 가격폭 이상 움직일 때마다 벽돌을 쌓아 추세를 나타내는 차트입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        if (n == 0) return;
        double brick = Math.max(c[n - 1] * 0.01, 1e-9);
        java.util.List<double[]> cols = new java.util.ArrayList<double[]>();
        double last = c[0];
        for (int i = 1; i < n; i++) {
            while (c[i] >= last + brick) {
                cols.add(new double[]{last + brick, last, 1});
                last += brick;
            }
            while (c[i] <= last - brick) {
                cols.add(new double[]{last, last - brick, -1});
                last -= brick;
            }
        }
        putColumns(cols);
        formulated = true;
    }

    @Override
    public String getName() {
        return "렌코";
    }
}
