/*
 * Smooths the close three times with an interval[0]-bar EMA and takes the result's percentage
 * change from bar to bar. It stores that change with its interval[1]-bar EMA in the tool packets,
 * formatted × 0.01.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** TRIX: the one-bar percentage change of the triple interval[0]-bar EMA of the close, with its interval[1]-bar EMA as signal. */
public class TrixIndicator extends Graph {
    public TrixIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "종가의 삼중 지수이동평균의 변화율로 추세를 나타내는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        int p = period(0, 12);
        // Each EMA is seeded with its first input, so e3[0] equals the first close.
        double[] e3 = exponentialAverage(exponentialAverage(exponentialAverage(c, p), p), p);
        double[] trix = new double[n];
        // Bar 0 has no previous value and stays 0; e.g. a move from 100 to 100.5 gives 0.5.
        for (int i = 1; i < n; i++) trix[i] = e3[i - 1] == 0 ? 0 : (e3[i] - e3[i - 1]) / e3[i - 1] * 100;
        setPackets(new double[][]{trix, exponentialAverage(trix, period(1, 9))}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "TRIX";
    }
}
