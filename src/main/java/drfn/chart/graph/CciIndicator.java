/*
 * Averages high, low and close into a typical price and takes its moving average. For each full
 * window it scales the distance from that average by the mean absolute deviation. The index and
 * its own moving average become the two packets.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Commodity channel index over interval[0] bars: (TP - SMA(TP)) / (0.015 * mean deviation), with its moving average as signal. */
public class CciIndicator extends Graph {
    public CciIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "평균가격과 이동평균의 편차로 추세의 강도와 방향을 나타내는 지표입니다. +100 이상은 과매수, -100 이하는 과매도로 봅니다.";
    }

    @Override
    public void FormulateData() {
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        if (h == null || l == null || c == null) return;
        int n = c.length;
        int p = period(0, 20);
        double[] tp = new double[n];
        for (int i = 0; i < n; i++) tp[i] = (h[i] + l[i] + c[i]) / 3;
        double[] ma = makeAverage(tp, p);
        double[] cci = new double[n];
        // Begins at p - 1, the first bar with a full window; earlier bars stay 0.
        for (int i = p - 1; i < n; i++) {
            double md = 0;
            // Every bar in the window is measured against the current average ma[i], not against
            // its own.
            for (int j = i - p + 1; j <= i; j++) md += Math.abs(tp[j] - ma[i]);
            md /= p;
            // A flat window (md 0) gives 0. Example: tp 110, ma 100 and md 5 give 10 / 0.075 ≈
            // 133.3.
            cci[i] = md == 0 ? 0 : (tp[i] - ma[i]) / (0.015 * md);
        }
        setPackets(new double[][]{cci, makeAverage(cci, period(1, 9))}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "CCI";
    }
}
