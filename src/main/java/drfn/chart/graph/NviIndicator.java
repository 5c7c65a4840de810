package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Negative volume index (from 1000, changed by the close's percentage change on bars whose volume fell), with its interval[0]-bar moving average as signal. */
public class NviIndicator extends Graph {
    public NviIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "거래량이 감소한 날의 주가 변화를 누적한 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        double[] v = _cdm.getSubPacketData("기본거래량");
        if (c == null || v == null) return;
        int n = c.length;
        double[] nvi = new double[n];
        if (n > 0) nvi[0] = 1000;
        for (int i = 1; i < n; i++) {
            nvi[i] = nvi[i - 1];
            if (v[i] < v[i - 1] && c[i - 1] != 0) nvi[i] += nvi[i - 1] * (c[i] - c[i - 1]) / c[i - 1];
        }
        setPackets(new double[][]{nvi, makeAverage(nvi, period(0, 9))}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "NVI";
    }
}
