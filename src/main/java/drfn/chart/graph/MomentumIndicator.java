package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Momentum: the close as a percentage of the close interval[0] bars back, with its moving average as signal. */
public class MomentumIndicator extends Graph {
    public MomentumIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "현재 종가와 n일 전 종가의 비율로 추세의 속도를 나타내는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        int p = period(0, 10);
        double[] m = new double[n];
        for (int i = p; i < n; i++) m[i] = c[i - p] == 0 ? 0 : c[i] / c[i - p] * 100;
        setPackets(new double[][]{m, makeAverage(m, period(1, 9))}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "Momentum";
    }
}
