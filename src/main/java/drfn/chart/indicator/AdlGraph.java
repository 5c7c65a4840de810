package drfn.chart.indicator;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Accumulation/distribution line: the running sum of the close location value ((C - L) - (H - C)) / (H - L) times the volume. */
public class AdlGraph extends Graph {
    public AdlGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "종가의 위치와 거래량으로 매집과 분산을 누적하여 나타낸 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        double[] v = _cdm.getSubPacketData("기본거래량");
        if (h == null || l == null || c == null || v == null) return;
        double[] adl = adLine(h, l, c, v);
        setPackets(new double[][]{adl}, "× 1");
        formulated = true;
    }

    @Override
    public String getName() {
        return "ADL";
    }
}
