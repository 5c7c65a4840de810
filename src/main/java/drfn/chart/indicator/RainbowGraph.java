/*
 * Builds evenly spaced moving averages of the price subpacket and plots each as a band; the
 * formulated flag makes them build once, on first draw, until reFormulateData forces a rebuild.
 */
package drfn.chart.indicator;

import android.graphics.Canvas;

import drfn.chart.drawtool.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

import java.util.Vector;

public class RainbowGraph extends Graph{
	
	Vector <double[]> averages;
	Vector <DrawTool> drawTools = getDrawTool();
	
	public RainbowGraph(ChartViewModel cvm, ChartDataModel cdm) {
		super(cvm, cdm);
		definition = "";
	}
	
	public void FormulateData() {
		if (formulated == false)
		{
			averages = new Vector<double []> ();
			
			double []  prices = _cdm.getSubPacketData("종가");
			// Leaves the flag false, so the next draw retries.
			if (prices == null) return;
			
			// one moving average per band, periods growing by interval[1]
			for (int i = 1; i <= interval[2]; i++)
			{
				// With interval {5,2,3} this builds periods 7, 9 and 11.
				averages.addElement(makeAverage (prices, interval[0]+interval[1]*i));
			}
			formulated = true;
		}
	}

	public void drawGraph(Canvas g) {
		if (formulated == false) FormulateData();
		 DrawTool dt = drawTools.elementAt(0);
		 for (int i = 0; i < averages.size(); i++) {
			 double [] values = averages.elementAt(i);
			dt.plot(g, values);
		 }
	}

	public void drawGraph_withSellPoint(Canvas canvas) {
	}
	public void reFormulateData() {
		// Clearing the flag lets FormulateData rebuild instead of returning at once.
		formulated = false;
		FormulateData();
		formulated = true;
	}

	public String getName() {
		return "Rainbow";
	}

}
