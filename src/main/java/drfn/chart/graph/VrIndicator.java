/*
 * For each bar from interval[0] on, sums the volume of the last interval[0] bars by whether the
 * close rose, fell or held against the close before it. It stores the up-to-down ratio, in
 * percent, in the tool packets, formatted × 0.01.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Volume ratio over interval[0] bars: (up-bar volume + half the unchanged-bar volume) / (down-bar volume + half the unchanged-bar volume), in percent. */
public class VrIndicator extends Graph {
    public VrIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "상승일 거래량과 하락일 거래량의 비율로 시장의 과열과 침체를 나타내는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        double[] v = _cdm.getSubPacketData("기본거래량");
        if (c == null || v == null) return;
        int n = c.length;
        int p = period(0, 20);
        double[] vr = new double[n];
        // Begins at p because the window's first bar is compared with c[i - p]; earlier bars stay
        // 0.
        for (int i = p; i < n; i++) {
            double up = 0, down = 0, same = 0;
            for (int j = i - p + 1; j <= i; j++) {
                if (c[j] > c[j - 1]) up += v[j];
                else if (c[j] < c[j - 1]) down += v[j];
                else same += v[j];
            }
            // Half the unchanged volume goes to each side; e.g. up 600, down 300, unchanged 200
            // give 700 / 400 * 100 = 175. With no down or unchanged volume the value is 0.
            vr[i] = down + same / 2 == 0 ? 0 : (up + same / 2) / (down + same / 2) * 100;
        }
        setPackets(new double[][]{vr}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "VR";
    }
}
