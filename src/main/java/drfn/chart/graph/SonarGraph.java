package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Sonar: the interval[0]-bar EMA of the close minus that EMA interval[1] bars back, with its interval[1]-bar moving average as signal. */
public class SonarGraph extends Graph {
    public SonarGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "지수이동평균의 변화로 추세의 전환을 나타내는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        double[] ema = exponentialAverage(c, period(0, 20));
        int back = period(1, 9);
        double[] s = new double[n];
        for (int i = back; i < n; i++) s[i] = ema[i] - ema[i - back];
        setPackets(new double[][]{s, makeAverage(s, back)}, "× 0.01");
        formulated = true;
    }

    @Override
    public String getName() {
        return "Sonar";
    }
}
