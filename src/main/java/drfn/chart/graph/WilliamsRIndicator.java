/*
 * Places each close within the range between the highest high and the lowest low of the last
 * interval[0] bars, from 0 at the top to -100 at the bottom. It stores this with its
 * interval[1]-bar moving average in the tool packets, formatted × 0.01.
 */
package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Williams %R over interval[0] bars: (HH - C) / (HH - LL) * -100, with its moving average as signal. */
public class WilliamsRIndicator extends Graph {
    public WilliamsRIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "최근 n일간의 최고가와 종가의 차이를 가격 범위에 대한 비율로 나타낸 지표입니다. -20 이상은 과매수, -80 이하는 과매도입니다.";
    }

    @Override
    public void FormulateData() {
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        if (h == null || l == null || c == null) return;
        int n = c.length;
        int p = period(0, 14);
        double[] hh = highest(h, p), ll = lowest(l, p);
        double[] r = new double[n];
        // Bars before p - 1 and bars with a flat range stay 0; e.g. high 120, low 100 and close
        // 115 give -25.
        for (int i = p - 1; i < n; i++) r[i] = hh[i] == ll[i] ? 0 : (hh[i] - c[i]) / (hh[i] - ll[i]) * -100;
        setPackets(new double[][]{r, makeAverage(r, period(1, 9))}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "William's %R";
    }
}
