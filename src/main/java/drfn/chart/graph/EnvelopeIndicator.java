/*
 * Takes the moving average of the close as the middle line and scales it up and down by a
 * percentage to get the bands. The packets go in the order upper, middle, lower.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Envelope: the interval[0]-bar moving average of the close and bands interval[1] percent above and below it. */
public class EnvelopeIndicator extends Graph {
    public EnvelopeIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "이동평균선을 중심으로 일정 비율 위아래에 밴드를 그려 지지와 저항을 판단하는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        double[] mid = makeAverage(c, period(0, 20));
        // The integer setting becomes a fraction. Example: 6 gives 0.06, so an average of 1000
        // gives bands of 1060 and 940.
        double pct = period(1, 6) / 100.0;
        double[] up = new double[n], down = new double[n];
        for (int i = 0; i < n; i++) {
            up[i] = mid[i] * (1 + pct);
            down[i] = mid[i] * (1 - pct);
        }
        setPackets(new double[][]{up, mid, down}, null);
        formulated = true;
    }

    @Override
    public String getName() {
        return "Envelope";
    }
}
