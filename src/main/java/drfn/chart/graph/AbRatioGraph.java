/*
 * Builds two series from the open, high, low and close packets. For each bar from p on, the last p
 * bars are summed: A compares highs and lows with the open, and B compares them with the previous
 * close. Both go to setPackets together, A first.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** A ratio (buying pressure from the open) and B ratio (from the previous close) over interval[0] bars. */
public class AbRatioGraph extends Graph {
    public AbRatioGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "AR은 시가 기준, BR은 전일종가 기준으로 매수세와 매도세의 힘을 비교하는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] o = _cdm.getSubPacketData("시가");
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        if (o == null || h == null || l == null || c == null) return;
        int n = c.length;
        int p = period(0, 26);
        double[] a = new double[n], b = new double[n];
        // Starting at p keeps j - 1 at least 0, so the previous close always exists. Bars before p
        // stay 0.
        for (int i = p; i < n; i++) {
            double au = 0, ad = 0, bu = 0, bd = 0;
            for (int j = i - p + 1; j <= i; j++) {
                au += h[j] - o[j];
                ad += o[j] - l[j];
                bu += Math.max(0, h[j] - c[j - 1]);
                bd += Math.max(0, c[j - 1] - l[j]);
            }
            // A zero denominator gives 0 instead of a division. Example: au 30 and ad 20 give 30 /
            // 20 * 100 = 150.
            a[i] = ad == 0 ? 0 : au / ad * 100;
            b[i] = bd == 0 ? 0 : bu / bd * 100;
        }
        setPackets(new double[][]{a, b}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "AB Ratio";
    }
}
