package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Point and figure: boxes of 1% of the last close, a new column on a reversal of three boxes. Each column is kept as its top and bottom (tool title, title + "_저가") and its direction (title + "_방향": 1 X, -1 O). */
public class PointFigureGraph extends Graph {
    public PointFigureGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "시간 개념 없이 가격의 변화만으로 X(상승)와 O(하락) 칸을 쌓아 추세를 나타내는 차트입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        if (n == 0) return;
        double box = Math.max(c[n - 1] * 0.01, 1e-9);
        java.util.List<double[]> cols = new java.util.ArrayList<double[]>();
        double top = Math.floor(c[0] / box) * box, bottom = top;
        int dir = 0;
        for (int i = 1; i < n; i++) {
            if (dir >= 0 && c[i] >= top + box) {
                top = Math.floor(c[i] / box) * box;
                dir = 1;
            } else if (dir <= 0 && c[i] <= bottom - box) {
                bottom = Math.ceil(c[i] / box) * box;
                dir = -1;
            } else if (dir == 1 && c[i] <= top - 3 * box) {
                cols.add(new double[]{top, bottom, 1});
                bottom = Math.ceil(c[i] / box) * box;
                top -= box;
                dir = -1;
            } else if (dir == -1 && c[i] >= bottom + 3 * box) {
                cols.add(new double[]{top, bottom, -1});
                top = Math.floor(c[i] / box) * box;
                bottom += box;
                dir = 1;
            }
        }
        cols.add(new double[]{top, bottom, dir >= 0 ? 1 : -1});
        putColumns(cols);
        formulated = true;
    }

    @Override
    public String getName() {
        return "P&F";
    }
}
