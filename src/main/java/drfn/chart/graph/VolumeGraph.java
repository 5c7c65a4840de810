package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Volume (or a user bar series): each tool draws the packet of its title as the TR delivers it; there is nothing to compute. */
public class VolumeGraph extends Graph {
    public VolumeGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "";
    }

    @Override
    public void FormulateData() {
        for (int i = 0; i < drawTools.size(); i++) {
            String t = drawTools.elementAt(i).getPacketTitle();
            if (_cdm.getSubPacketData(t) == null) return;
            _cdm.setPacketFormat(t, "× 1");
        }
        formulated = true;
    }

    @Override
    public String getName() {
        return "거래량";
    }
}
