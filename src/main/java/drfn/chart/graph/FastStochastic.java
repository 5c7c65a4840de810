/*
 * For each bar with a full window, places the close between the highest high and the lowest low of
 * the last p bars, as a percentage (%K). Its moving average is the second packet.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Fast stochastic: %K over interval[0] bars and %D, its interval[1]-bar moving average. */
public class FastStochastic extends Graph {
    public FastStochastic(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "최근 n일간의 최고가와 최저가 범위에서 현재 종가의 위치를 백분율로 나타낸 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        if (h == null || l == null || c == null) return;
        int n = c.length;
        int p = period(0, 5);
        double[] hh = highest(h, p), ll = lowest(l, p);
        double[] k = new double[n];
        // A flat window, where the highest equals the lowest, gives 0. Example: high 120, low 100
        // and close 115 give 15 / 20 * 100 = 75.
        for (int i = p - 1; i < n; i++) k[i] = hh[i] == ll[i] ? 0 : (c[i] - ll[i]) / (hh[i] - ll[i]) * 100;
        setPackets(new double[][]{k, makeAverage(k, period(1, 3))}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "Fast Stochastic";
    }
}
