package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.drawtool.DrawTool;
import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Compare chart: each tool's packet (a code's closes) is turned into its change in percent from its first value, kept under the title plus "_1", which is what is drawn. */
public class MultiGraph extends Graph {
    public MultiGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "여러 종목의 등락률을 비교하는 차트입니다.";
    }

    @Override
    public void FormulateData() {
        for (int t = 0; t < drawTools.size(); t++) {
            String title = drawTools.elementAt(t).getPacketTitle();
            double[] d = _cdm.getSubPacketData(title);
            if (d == null) continue;
            double base = 0;
            for (int i = 0; i < d.length && base == 0; i++) base = d[i];
            double[] r = new double[d.length];
            for (int i = 0; i < d.length; i++) r[i] = base == 0 || d[i] == 0 ? 0 : (d[i] - base) / base * 100;
            _cdm.setSubPacketData(title + "_1", r);
            _cdm.setPacketFormat(title + "_1", "× 0.01");
        }
        formulated = true;
    }

    @Override
    public void drawGraph(Canvas g) {
        if (!formulated) FormulateData();
        for (DrawTool dt : drawTools) dt.plot(g, _cdm.getSubPacketData(dt.getPacketTitle() + "_1"));
    }

    @Override
    public String getName() {
        return "Multi";
    }
}
