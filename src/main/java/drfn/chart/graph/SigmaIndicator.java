/*
 * Divides each close's distance from its interval[0]-bar average by the standard deviation over
 * the same window, and stores the result in the tool packets, formatted × 0.01.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Sigma: how many standard deviations the close is from its interval[0]-bar moving average. */
public class SigmaIndicator extends Graph {
    public SigmaIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "종가가 이동평균에서 표준편차의 몇 배만큼 떨어져 있는지를 나타내는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        int p = period(0, 20);
        double[] ma = makeAverage(c, p), sd = stdev(c, p);
        double[] s = new double[n];
        // Before p - 1 bars, or when a window holds only equal closes, the deviation is 0 and so
        // is the value; e.g. close 110, average 100, deviation 5 gives 2.
        for (int i = 0; i < n; i++) s[i] = sd[i] == 0 ? 0 : (c[i] - ma[i]) / sd[i];
        setPackets(new double[][]{s}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "Sigma";
    }
}
