/*
 * Turns high, low and close into a true range for each bar and smooths it with the exponential
 * average helper over period(0, 14). A moving average of that smoothed series becomes the second
 * packet.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Average true range: Wilder's average of the true range over interval[0] bars, with its moving average as signal. */
public class AtrIndicator extends Graph {
    public AtrIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "실질적인 가격 변동폭(True Range)의 평균으로 변동성을 나타내는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        if (h == null || l == null || c == null) return;
        int n = c.length;
        double[] tr = new double[n];
        for (int i = 0; i < n; i++) {
            // The first bar has no previous close, so its range is only high minus low.
            tr[i] = h[i] - l[i];
            // Example: high 12, low 10 and previous close 8 give max(2, 4, 2) = 4.
            if (i > 0) tr[i] = Math.max(tr[i], Math.max(Math.abs(h[i] - c[i - 1]), Math.abs(l[i] - c[i - 1])));
        }
        double[] atr = exponentialAverageForKyobo(tr, period(0, 14));
        setPackets(new double[][]{atr, makeAverage(atr, period(1, 9))}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "ATR";
    }
}
