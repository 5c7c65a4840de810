package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Price moving averages: tool i gets the simple moving average of the close over interval[i] bars (or over the period its title names). */
public class MovingAverageGraph extends Graph {
    public MovingAverageGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "일정 기간 종가의 평균으로 추세를 나타냅니다.";
    }

    @Override
    public void FormulateData() {
        double[] c = _cdm.getSubPacketData("종가");
        if (c == null) return;
        int n = c.length;
        for (int i = 0; i < drawTools.size(); i++) {
            String t = drawTools.elementAt(i).getPacketTitle();
            _cdm.setSubPacketData(t, makeAverage(c, period(i, periodOf(t))));
            _cdm.setSyncPriceFormat(t);
        }
        formulated = true;
    }

    @Override
    public String getName() {
        return "주가이동평균";
    }

    /** The period a title such as "이평 20" names (0 when it names none). */
    static int periodOf(String title) {
        String digits = title.replaceAll("[^0-9]", "");
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }
}
