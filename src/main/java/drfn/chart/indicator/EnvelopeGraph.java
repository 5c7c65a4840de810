/*
 * Builds an envelope indicator from two price sub-packets of the data model, each averaged with
 * interval[0]. The upper band raises the first average by interval[1] percent and the lower band
 * lowers the second by interval[2] percent. The four arrays are stored back in the model under the
 * draw tools' packet titles, which drawGraph reads back to plot. The formulated flag caches the
 * work until reFormulateData forces a rebuild.
 */
package drfn.chart.indicator;

import android.graphics.Canvas;

import drfn.chart.drawtool.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class EnvelopeGraph extends Graph
{

    double highAverage[];
    double lowAverage[];
    double upperBand[];
    double lowerBand[];
    int dataCount;

    public EnvelopeGraph(ChartViewModel viewModel, ChartDataModel dataModel)
    {
        super(viewModel, dataModel);
        dataCount = 0;
        definition = "";
    }

    @Override
    public void FormulateData()
    {
        if (!formulated)
        {
            double highPrices[] = _cdm.getSubPacketData("\uACE0\uAC00");
            double lowPrices[] = _cdm.getSubPacketData("\uC800\uAC00");
            // Returning here leaves formulated false, so the next draw retries.
            if (lowPrices == null)
                return;
            // The first series' length sizes both band arrays.
            dataCount = highPrices.length;
            highAverage = makeAverage(highPrices, interval[0]);
            lowAverage = makeAverage(lowPrices, interval[0]);
            upperBand = new double[dataCount];
            lowerBand = new double[dataCount];
            // bands are the averages shifted up / down by the given percentages
            for (int i = 0; i < dataCount; i++)
            {
                // With interval[1] = 5, an average of 200 gives 200 × 1.05 = 210; interval[2] = 5
                // turns 100 into 95.
                upperBand[i] = highAverage[i] * (1.0D + (double)interval[1] / 100D);
                lowerBand[i] = lowAverage[i] * (1.0D - (double)interval[2] / 100D);
            }

        }
	
		// draw tools in order: upper band, high average, low average, lower band
		int i=0;
		while(i < drawTools.size()){
			DrawTool c = drawTools.elementAt(i);
			// The tool's position picks its array, and any index of 3 or more gets the lower band.
			if(i == 0){
				_cdm.setSubPacketData(c.getPacketTitle(), upperBand);
			}else if(i == 1){
				_cdm.setSubPacketData(c.getPacketTitle(), highAverage);
			}else if(i == 2){
				_cdm.setSubPacketData(c.getPacketTitle(), lowAverage);
			}else{
				_cdm.setSubPacketData(c.getPacketTitle(), lowerBand);
			}

		    if(_cdm.nTradeMulti > 0)
		        _cdm.setSyncPriceFormat(c.getPacketTitle());
		    else
		        _cdm.setPacketFormat(c.getPacketTitle(), "\u00D7 0.01");
		    i++;
		}
		formulated = true;		
    }

    @Override
    public void drawGraph(Canvas canvas)
    {
		
		// Data is computed lazily on first draw.
		if (!formulated) {
			this.FormulateData();
		}
		
		int g=0;
		while(g < drawTools.size()){
			DrawTool c = drawTools.elementAt(g);
			double value[] = null;
			try{
				value = _cdm.getSubPacketData(c.getPacketTitle());
			}catch(ArrayIndexOutOfBoundsException e){
				System.out.println(e.getMessage());
				return;
			}

			_cvm.useJipyoSign =false;
			c.plot(canvas, value);
			g++;
		}
    }

    @Override
    public void drawGraph_withSellPoint(Canvas canvas)
    {
    }

    @Override
    public void reFormulateData()
    {
        // Clearing the flag makes FormulateData recompute the arrays instead of only republishing
        // cached ones.
        formulated = false;
        FormulateData();
        formulated = true;
    }

    @Override
    public String getName()
    {
        return "MAC";
    }
}
