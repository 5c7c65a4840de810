/*
 * Builds the accumulation/distribution line from high, low, close and volume. It then subtracts
 * the line's long exponential average (period(1, 10)) from its short one (period(0, 3)), bar by
 * bar. A single packet holds the result.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Chaikin oscillator: EMA(interval[0]) minus EMA(interval[1]) of the accumulation/distribution line. */
public class ChaikinOscIndicator extends Graph {
    public ChaikinOscIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "A/D Line의 단기 지수이동평균과 장기 지수이동평균의 차이로 자금의 유출입을 나타내는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        double[] v = _cdm.getSubPacketData("기본거래량");
        if (h == null || l == null || c == null || v == null) return;
        int n = c.length;
        double[] adl = adLine(h, l, c, v);
        double[] s = exponentialAverage(adl, period(0, 3));
        double[] lg = exponentialAverage(adl, period(1, 10));
        double[] co = new double[n];
        // Positive where the short average of the line is above the long one, negative where it is
        // below.
        for (int i = 0; i < n; i++) co[i] = s[i] - lg[i];
        setPackets(new double[][]{co}, "× 1");
        formulated = true;
    }

    @Override
    public String getName() {
        return "Chaikin's OSC";
    }
}
