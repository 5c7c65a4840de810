/*
 * Computes the MACD indicator from the 종가 packet and draws it. FormulateData takes two exponential
 * averages of that packet and subtracts them to get the MACD series. It then takes an exponential
 * average of that series to get a signal series, and writes both into the data model under the
 * draw tools' packet titles. drawGraph computes on first use, plots every tool from the stored
 * packets, and draws the base line. When showSignal is set, it also has the first tool draw signal
 * marks from the two series.
 */
package drfn.chart.indicator;

import android.graphics.Canvas;
import drfn.chart.drawtool.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class Macd extends Graph
{
    /**
     * Kept on the instance so drawGraph can hand the MACD and signal series straight to
     * drawSignal; only FormulateData fills them.
     */
    double[] m_dMacdData;
    double[] m_dSignalData;

    public Macd(ChartViewModel cvm, ChartDataModel cdm)
    {
        super(cvm, cdm);
        packetNames = new String[] {"종가"};
        definition = "MACD\ub294 \uc8fc\uac00\uc758 \uc7a5,\ub2e8\uae30 \uc774\ub3d9\ud3c9\uade0\uc120\uc758 \uad00\uacc4\ub97c \ubcf4\uc5ec\uc8fc\ub294 \uc9c0\ud45c\uc785\ub2c8\ub2e4.  MACD\ub294 \ub2e8\uc21c\uc774\ub3d9\ud3c9\uade0\uc744 \uc0ac\uc6a9\ud558\uc9c0 \uc54a\uace0 \uc9c0\uc218\uc774\ub3d9\ud3c9\uade0 (Exponential Moving Average)\uc744 \uc0ac\uc6a9\ud569\ub2c8\ub2e4.  \uad50\ucc28\ubd84\uc11d, \uacfc\ub9e4\ub3c4/\uacfc\ub9e4\uc218 \ubd84\uc11d \ub4f1\uc744 \ud1b5\ud574 \ub9e4\ub9e4\uc2dc\uc810\uc744 \uc7a1\uc544\ub0bc \uc218 \uc788\uc2b5\ub2c8\ub2e4.  \uc0ac\uc6a9\uc790 \uc785\ub825\uc218\uce58\ub294 \ub2e8\uae30 \uc774\ub3d9\ud3c9\uade0\uae30\uac04, \uc7a5\uae30\uc774\ub3d9\ud3c9\uade0\uae30\uac04, Signal Line\uc744 \uad6c\ud558\ub294 \uc774\ub3d9\ud3c9\uade0\uae30\uac04\uc785\ub2c8\ub2e4.  \ucd94\ucc9c\ud558\ub294 \uae30\uac04\uac12\uc740 \ub2e8\uae30 12, \uc7a5\uae30 26, \uc2dc\uadf8\ub110\ub77c\uc778 9\uc785\ub2c8\ub2e4.  MACD\uc5d0\uc11c \ubc1c\uc804\ud55c \uc9c0\ud45c\uac00 MACD OSC\uc785\ub2c8\ub2e4";
    }
    
    public void FormulateData()
    {
        double[] c = _cdm.getSubPacketData("종가");

        if (c == null) {
            return;
        }

        // f uses interval[0] and s uses interval[1]; each MACD value is f[i] - s[i], so averages
        // of 105 and 100 at a bar give 5 there.
        double[] f, s;
        f = exponentialAverage(c, interval[0]);
        s = exponentialAverage(c, interval[1]);
        int len = c.length;
        m_dMacdData = new double[len];
        for (int i = 0; i < len; i++)
        {
            m_dMacdData[i] = f[i] - s[i];
        }

        // The signal is averaged from the MACD series itself, so it has to come after the loop
        // above has filled m_dMacdData.
        m_dSignalData = exponentialAverage(m_dMacdData, interval[2]);

        // The first tool receives the MACD series and every later tool the signal series. With
        // nTradeMulti above zero the packet takes the synced price format, otherwise the × 0.01
        // format.
        for (int i = 0; i < tools.size(); i++)
        {
            DrawTool tk = tools.elementAt(i);
            if (i == 0)
            {
                _cdm.setSubPacketData(tk.getPacketTitle(), m_dMacdData);
            }
            else
            {
                _cdm.setSubPacketData(tk.getPacketTitle(), m_dSignalData);
            }
            if (_cdm.nTradeMulti > 0)
            {
                _cdm.setSyncPriceFormat(tk.getPacketTitle());
            }
            else
            {
                _cdm.setPacketFormat(tk.getPacketTitle(), "× 0.01");
            }
        }

        formulated = true;
    }

    public void drawGraph_withSellPoint(Canvas g) {

    }

    public void drawGraph(Canvas g) {
        // Computing on first draw means callers need not run FormulateData beforehand.
        if (!formulated)
        {
            FormulateData();
        }
        for (int i = 0; i < tools.size(); i++)
        {
            DrawTool tk = tools.elementAt(i);
            double[] data;
            // A lookup that throws ArrayIndexOutOfBoundsException ends the whole draw, so the base
            // line and signal marks are not drawn either.
            try
            {
                data = _cdm.getSubPacketData(tk.getPacketTitle());
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                return;
            }
            // useJipyoSign is a view-model flag set just before each plot, on only while the first
            // tool's line is drawn.
            if (i == 0)
            {
                _cvm.useJipyoSign = true;
            }
            else
            {
                _cvm.useJipyoSign = false;
            }
            tk.plot(g, data);
        }
        // With no tools there is no first tool to draw signals with, so the base line is skipped
        // as well.
        if (tools.size() == 0) {
            return;
        }
        drawBaseLine(g);

        DrawTool tk = tools.elementAt(0);
        if (showSignal)
            tk.drawSignal(g, m_dMacdData, m_dSignalData);
    }

    /**
     * Recomputes regardless of the formulated flag, whereas drawGraph only computes while it is
     * false.
     */
    public void reFormulateData()
    {
        FormulateData();
        formulated = true;
    }
    
    public String getName()
    {
        return "MACD";
    }
}
