package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** On-balance volume: the running sum of the volume, added on up bars and taken off on down bars, with its interval[0]-bar moving average as signal. */
public class ObvIndicator extends Graph {
    public ObvIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "주가가 상승한 날의 거래량은 더하고 하락한 날의 거래량은 빼서 누적한 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        double[] v = _cdm.getSubPacketData("기본거래량");
        if (c == null || v == null) return;
        int n = c.length;
        double[] obv = new double[n];
        for (int i = 1; i < n; i++) {
            obv[i] = obv[i - 1] + (c[i] > c[i - 1] ? v[i] : (c[i] < c[i - 1] ? -v[i] : 0));
        }
        setPackets(new double[][]{obv, makeAverage(obv, period(0, 9))}, "× 1");
        formulated = true;
    }

    @Override
    public String getName() {
        return "OBV";
    }
}
