/*
 * Computes Parabolic SAR from the high, low and close packets and stores the result as one packet.
 * The first two closes set the starting trend. Each later bar moves the SAR toward the extreme
 * point by the acceleration factor, keeps it outside the prior two bars' range, and flips the
 * trend when price crosses it.
 */
package drfn.chart.indicator;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Parabolic SAR: acceleration factor step interval[0]/100, at most interval[1]/100; the SAR flips to the other side when the price crosses it. */
public class ParabolicSarGraph extends Graph {
    public ParabolicSarGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "Welles Wilder가 개발한 지표로 추세의 전환 시점과 손절매 가격을 나타냅니다.";
    }

    @Override
    public void FormulateData() {
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        if (h == null || l == null || c == null) return;
        int n = c.length;
        // With values 2 and 20, step is 0.02 and maxAf is 0.2.
        double step = period(0, 2) / 100.0, maxAf = period(1, 20) / 100.0;
        double[] sar = new double[n];
        // With fewer than two bars nothing is stored and formulated stays false.
        if (n < 2) return;
        boolean up = c[1] >= c[0];
        double af = step, ep = up ? h[0] : l[0];
        sar[0] = up ? l[0] : h[0];
        for (int i = 1; i < n; i++) {
            double s = sar[i - 1] + af * (ep - sar[i - 1]);
            if (up) {
                // In an uptrend the SAR may not rise above the lows of the last two bars; on bar 1
                // only l[0] exists.
                s = Math.min(s, Math.min(l[i - 1], i > 1 ? l[i - 2] : l[i - 1]));
                if (l[i] < s) {
                    up = false;
                    // On a flip the new SAR is the previous extreme point, and the factor restarts
                    // at step.
                    s = ep;
                    ep = l[i];
                    af = step;
                } else if (h[i] > ep) {
                    ep = h[i];
                    // Each new high raises the factor by step, for example 0.02, 0.04, 0.06, up to
                    // maxAf.
                    af = Math.min(af + step, maxAf);
                }
            } else {
                s = Math.max(s, Math.max(h[i - 1], i > 1 ? h[i - 2] : h[i - 1]));
                if (h[i] > s) {
                    up = true;
                    s = ep;
                    ep = h[i];
                    af = step;
                } else if (l[i] < ep) {
                    ep = l[i];
                    af = Math.min(af + step, maxAf);
                }
            }
            sar[i] = s;
        }
        setPackets(new double[][]{sar}, null);
        formulated = true;
    }

    @Override
    public String getName() {
        return "Parabolic SAR";
    }
}
