/*
 * Weights each bar's typical price by its volume. Over a trailing window, it splits these flows by
 * whether the typical price rose or fell from the bar before, giving a single packet.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Money flow index over interval[0] bars: 100 * positive money flow / (positive + negative money flow). */
public class MfiIndicator extends Graph {
    public MfiIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "거래량을 고려한 RSI로 자금의 유입과 유출 강도를 나타내는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        double[] v = _cdm.getSubPacketData("기본거래량");
        if (h == null || l == null || c == null || v == null) return;
        int n = c.length;
        int p = period(0, 14);
        double[] tp = new double[n];
        for (int i = 0; i < n; i++) tp[i] = (h[i] + l[i] + c[i]) / 3;
        double[] mfi = new double[n];
        // Starting at p keeps j - 1 at least 0; earlier bars stay 0.
        for (int i = p; i < n; i++) {
            double pos = 0, neg = 0;
            for (int j = i - p + 1; j <= i; j++) {
                // An unchanged typical price adds to neither side.
                if (tp[j] > tp[j - 1]) pos += tp[j] * v[j];
                else if (tp[j] < tp[j - 1]) neg += tp[j] * v[j];
            }
            // Example: pos 300 and neg 100 give 75. A window with no flow at all gives 0.
            mfi[i] = pos + neg == 0 ? 0 : pos * 100 / (pos + neg);
        }
        setPackets(new double[][]{mfi}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "MFI";
    }
}
