/*
 * Subtracts the long exponential average of the close from the short one to get MACD, then takes
 * an exponential average of MACD as the signal. Only the difference between the two is stored.
 * MACD must be complete before the signal is computed over it.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** MACD oscillator: MACD (EMA interval[0] - EMA interval[1]) minus its interval[2]-bar EMA signal. */
public class MacdOscGraph extends Graph {
    public MacdOscGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "MACD와 시그널선의 차이를 막대로 나타낸 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        double[] s = exponentialAverage(c, period(0, 12)), lg = exponentialAverage(c, period(1, 26));
        double[] macd = new double[n];
        for (int i = 0; i < n; i++) macd[i] = s[i] - lg[i];
        double[] sig = exponentialAverage(macd, period(2, 9));
        double[] osc = new double[n];
        // Positive bars mean MACD is above its signal.
        for (int i = 0; i < n; i++) osc[i] = macd[i] - sig[i];
        setPackets(new double[][]{osc}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "MACD OSC";
    }
}
