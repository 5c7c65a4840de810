package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Volume oscillator: the short (interval[0]) minus the long (interval[1]) moving average of volume, in percent of the long one. */
public class VolumeOscIndicator extends Graph {
    public VolumeOscIndicator(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "거래량의 단기 이동평균과 장기 이동평균의 차이를 백분율로 나타낸 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] v = _cdm.getSubPacketData("기본거래량");
        if (v == null) return;
        int n = v.length;
        double[] s = makeAverage(v, period(0, 5)), lg = makeAverage(v, period(1, 20));
        double[] osc = new double[n];
        for (int i = 0; i < n; i++) osc[i] = lg[i] == 0 ? 0 : (s[i] - lg[i]) / lg[i] * 100;
        setPackets(new double[][]{osc}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "Volume OSC";
    }
}
