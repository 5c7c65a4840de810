package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** A line (or user) graph: each tool draws the packet of its title (the close, or the field the form maps to it); there is nothing to compute. */
public class LineGraph extends Graph {
    public LineGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "";
    }

    @Override
    public void FormulateData() {
        for (int i = 0; i < drawTools.size(); i++) {
            if (_cdm.getSubPacketData(drawTools.elementAt(i).getPacketTitle()) == null) return;
        }
        formulated = true;
    }

    @Override
    public String getName() {
        return "라인차트";
    }
}
