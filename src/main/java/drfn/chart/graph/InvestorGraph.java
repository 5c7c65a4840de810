package drfn.chart.graph;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** A series the TR delivers as it is (investor trading, open interest, base market...): each tool draws the packet of its title; there is nothing to compute, and the graph is ready once the packets are there. */
public class InvestorGraph extends LineGraph {
    public InvestorGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
    }

    @Override
    public String getName() {
        return "Investor";
    }
}
