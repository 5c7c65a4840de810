/*
 * Stores the population standard deviation of the closes over interval[0] bars (20 by default) in
 * the tool packets, formatted × 0.01.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Standard deviation of the close over interval[0] bars. */
public class StdevIndicator extends Graph {
    public StdevIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "일정 기간 종가의 표준편차로 변동성을 나타내는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        // The first p - 1 bars are 0; e.g. closes 1, 2, 3 with p = 3 give sqrt(14/3 - 4) ≈ 0.816.
        setPackets(new double[][]{stdev(c, period(0, 20))}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "STDEV";
    }
}
