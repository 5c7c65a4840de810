/*
 * Derives the directional moves and the true range from consecutive bars and smooths all three
 * with makeAverageD over the same period. Each smoothed move is then divided by the smoothed
 * range, giving +DI and -DI as percentages.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Directional movement index: +DI and -DI over interval[0] bars with Wilder's smoothing. */
public class DmiIndicator extends Graph {
    public DmiIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "Welles Wilder가 개발한 지표로 +DI와 -DI의 크기로 추세의 방향을 판단합니다.";
    }

    @Override
    public void FormulateData() {
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        if (h == null || l == null || c == null) return;
        int n = c.length;
        double[] pdm = new double[n], mdm = new double[n], tr = new double[n];
        // Starts at 1 because each step needs the previous bar; index 0 keeps 0 in all three
        // arrays.
        for (int i = 1; i < n; i++) {
            double up = h[i] - h[i - 1], down = l[i - 1] - l[i];
            // Only the larger move counts, and only when it is positive; equal moves give 0 to
            // both. Example: high 10→12 (up 2) and low 8→7 (down 1) give pdm 2 and mdm 0.
            pdm[i] = up > down && up > 0 ? up : 0;
            mdm[i] = down > up && down > 0 ? down : 0;
            tr[i] = Math.max(h[i] - l[i], Math.max(Math.abs(h[i] - c[i - 1]), Math.abs(l[i] - c[i - 1])));
        }
        int p = period(0, 14);
        double[] sp = makeAverageD(pdm, p), sm = makeAverageD(mdm, p), st = makeAverageD(tr, p);
        double[] pdi = new double[n], mdi = new double[n];
        for (int i = 0; i < n; i++) {
            // A zero smoothed range gives 0 for both lines.
            pdi[i] = st[i] == 0 ? 0 : sp[i] / st[i] * 100;
            mdi[i] = st[i] == 0 ? 0 : sm[i] / st[i] * 100;
        }
        setPackets(new double[][]{pdi, mdi}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "DMI";
    }
}
