package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Volume moving averages: tool i gets the simple moving average of the volume over interval[i] bars (or the period its title names). */
public class VolumeMovingAverageGraph extends Graph {
    public VolumeMovingAverageGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "일정 기간 거래량의 평균입니다.";
    }

    @Override
    public void FormulateData() {
        double[] v = _cdm.getSubPacketData("기본거래량");
        if (v == null) return;
        for (int i = 0; i < drawTools.size(); i++) {
            String t = drawTools.elementAt(i).getPacketTitle();
            _cdm.setSubPacketData(t, makeAverage(v, period(i, MovingAverageGraph.periodOf(t))));
            _cdm.setPacketFormat(t, "× 1");
        }
        formulated = true;
    }

    @Override
    public String getName() {
        return "거래량이동평균";
    }
}
