/*
 * Divides each close by two moving averages of the close and scales the result by 100. This gives
 * two packets in which 100 means the close equals that average.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Disparity: close as a percentage of its short (interval[0]) and long (interval[1]) moving averages. */
public class DisparityIndicator extends Graph {
    public DisparityIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "주가와 이동평균선 사이의 괴리 정도를 백분율로 나타낸 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        double[] sMa = makeAverage(c, period(0, 20));
        double[] lMa = makeAverage(c, period(1, 60));
        double[] s = new double[n], lg = new double[n];
        for (int i = 0; i < n; i++) {
            // A zero average gives 0 rather than a division by zero. Example: close 110 over
            // average 100 gives 110.
            s[i] = sMa[i] == 0 ? 0 : c[i] / sMa[i] * 100;
            lg[i] = lMa[i] == 0 ? 0 : c[i] / lMa[i] * 100;
        }
        setPackets(new double[][]{s, lg}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "이격도";
    }
}
