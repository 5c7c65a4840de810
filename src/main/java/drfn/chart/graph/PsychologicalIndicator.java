/*
 * Counts, for each bar from interval[0] on, how many of the last interval[0] closes rose above the
 * close before them, and stores that count as a percentage in the tool packets, formatted × 0.01.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Psychological line: the share of up closes among the last interval[0] bars, in percent. */
public class PsychologicalIndicator extends Graph {
    public PsychologicalIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "최근 n일 중 주가가 상승한 날의 비율로 투자심리의 과열과 침체를 나타내는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        int p = period(0, 10);
        double[] psy = new double[n];
        // Starts at p because the window's first comparison reads c[i - p]; earlier bars stay 0,
        // and when p is at least n every bar stays 0.
        for (int i = p; i < n; i++) {
            int up = 0;
            for (int j = i - p + 1; j <= i; j++) if (c[j] > c[j - 1]) up++;
            // E.g. p = 10 with 6 rising closes gives 60; an unchanged close does not count as
            // rising.
            psy[i] = up * 100.0 / p;
        }
        setPackets(new double[][]{psy}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "심리도";
    }
}
