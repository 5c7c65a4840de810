package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Zigzag: the turning points of the close where it reverses by at least interval[0] percent (5 by default), joined by straight lines. */
public class ZigzagGraph extends Graph {
    public ZigzagGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "일정 비율 이상의 가격 변동만을 연결하여 추세를 단순하게 나타내는 차트입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        double pct = period(0, 5) / 100.0;
        double[] z = new double[n];
        if (n == 0) return;
        int last = 0, ext = 0, dir = 0;
        for (int i = 1; i < n; i++) {
            if (dir == 0) {
                // the first move of pct from the first close sets the direction
                if (c[i] >= c[0] * (1 + pct)) dir = 1;
                else if (c[i] <= c[0] * (1 - pct)) dir = -1;
                if (dir != 0) ext = i;
            } else if (dir == 1) {
                if (c[i] > c[ext]) ext = i;
                else if (c[i] <= c[ext] * (1 - pct)) {
                    join(z, c, last, ext);
                    last = ext;
                    ext = i;
                    dir = -1;
                }
            } else {
                if (c[i] < c[ext]) ext = i;
                else if (c[i] >= c[ext] * (1 + pct)) {
                    join(z, c, last, ext);
                    last = ext;
                    ext = i;
                    dir = 1;
                }
            }
        }
        join(z, c, last, ext);
        if (ext < n - 1) join(z, c, ext, n - 1);
        setPackets(new double[][]{z}, null);
        formulated = true;
    }

    @Override
    public String getName() {
        return "지그재그차트";
    }

    /** Straight line from bar a to bar b. */
    private static void join(double[] z, double[] c, int a, int b) {
        for (int i = a; i <= b; i++) z[i] = b == a ? c[a] : c[a] + (c[b] - c[a]) * (i - a) / (b - a);
    }
}
