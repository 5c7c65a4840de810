/*
 * Takes each bar's high-low range and smooths it twice with the same exponential period. It then
 * sums the ratio of the single to the double smoothing over a trailing window of sum bars.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Mass index: the interval[1]-bar sum of EMA(H-L) / EMA(EMA(H-L)), both over interval[0] bars. */
public class MassIndexIndicator extends Graph {
    public MassIndexIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "고가와 저가의 범위 변화로 추세의 반전을 예측하는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        if (h == null || l == null || c == null) return;
        int n = c.length;
        double[] range = new double[n];
        for (int i = 0; i < n; i++) range[i] = h[i] - l[i];
        int p = period(0, 9), sum = period(1, 25);
        double[] e1 = exponentialAverage(range, p), e2 = exponentialAverage(e1, p);
        double[] ratio = new double[n], mi = new double[n];
        // A zero double average gives a ratio of 0 instead of a division.
        for (int i = 0; i < n; i++) ratio[i] = e2[i] == 0 ? 0 : e1[i] / e2[i];
        // Bars before the first full window stay 0. Example: a ratio of 1.0 on every bar with sum
        // 25 gives 25.
        for (int i = sum - 1; i < n; i++) {
            for (int j = i - sum + 1; j <= i; j++) mi[i] += ratio[j];
        }
        setPackets(new double[][]{mi}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "Mass Index";
    }
}
