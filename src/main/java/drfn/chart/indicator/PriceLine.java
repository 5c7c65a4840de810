/*
 * Copies the 종가 packet into the first draw tool's packet and plots a visible window of it.
 * FormulateData stores the copy and keeps its length in count. drawGraph uses count with the view
 * index and the data model's margin to work out how much blank space to request past the last
 * value.
 */
package drfn.chart.indicator;

import android.graphics.Canvas;
import drfn.chart.drawtool.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class PriceLine extends Graph
{
    double closeValues[];
    int count = 0;
    public PriceLine(ChartViewModel cvm, ChartDataModel cdm)
    {
        super(cvm, cdm);
        definition = "";
    }

    public void FormulateData()
    {
        double[] c = _cdm.getSubPacketData("종가");

        if (c == null) // 데이터가 준비되지 않았음.
        {
            return;
        }
        count = c.length;
        closeValues = new double[count];
        for (int i = 0; i < count; i++)
        {
            closeValues[i] = c[i];
        }
        DrawTool tk = tools.elementAt(0);
        _cdm.setSubPacketData(tk.getPacketTitle(), closeValues);

        formulated = true;
    }

    public void drawGraph_withSellPoint(Canvas g) {

    }

    public void drawGraph(Canvas g)
    {
        // drawGraph never calls FormulateData, so count and the stored packet come from an earlier
        // call.
        int data_num = _cvm.getViewNum();
        int start_point = _cvm.getIndex();
        int margine = _cdm.getMargin();
        // blank_space is the margin minus the number of values from start_point to the end,
        // floored at 0. For example, margin 10, count 100 and start 95 give 5, while start 80
        // gives -10 and so 0.
        int blank_space = margine - (count - start_point);
        if (blank_space <= 0)
            blank_space = 0;
        DrawTool tk = tools.elementAt(0);
        double[] data = _cdm.getSubPacketData(tk.getPacketTitle(), start_point, data_num, blank_space);
        tk.plot(g, data);
    }
    public void reFormulateData()
    {
        FormulateData();
        formulated = true;
    }

    public String getName()
    {
        return "스윙";
    }

}
