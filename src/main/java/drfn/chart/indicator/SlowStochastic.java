/*
 * Computes the slow stochastic from the 고가, 저가 and 종가 packets and draws it. FormulateData builds a
 * fastK series over interval[0] and averages it over interval[1] to get slowK. It then averages
 * slowK over interval[2] to get slowD and stores the two under the first and second tools' packet
 * titles. drawGraph computes on first use, plots every tool, draws the base line, and when
 * showSignal is set draws signal marks comparing the two lines. upRatio is a separate helper that
 * rates how often a series rose.
 */
package drfn.chart.indicator;

import android.graphics.Canvas;
import drfn.chart.drawtool.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.ArrayMath;

public class SlowStochastic extends Graph
{
    public SlowStochastic(ChartViewModel cvm, ChartDataModel cdm)
    {
        super(cvm, cdm);
        packetNames = new String[] {"고가", "저가", "종가"};
        definition = "Fast Stochastics\ub294 \uc9c0\ud45c\uc758 \ub4f1\ub77d\uc774 \uc0c1\ub2f9\ud788 \uc2ec\ud55c \uacbd\uc6b0\uac00 \uc788\uae30 \ub54c\ubb38\uc5d0 Fast Stochastics\uc758 \uac12\uc744 \ub2e4\uc2dc\ud55c\ubc88 \uc774\ub3d9\ud3c9\uade0\ud558\uc5ec \ud3c9\ud65c\uc2dc\ud0a8 \uac83\uc774 Slow Stochastics\uc785\ub2c8\ub2e4.  \uc0ac\uc6a9\uc790 \uc785\ub825\uc218\uce58\ub294 Fast %K\ub97c \uad6c\ud558\uae30 \uc704\ud55c \uae30\uac04\uac12\uacfc Slow %K (=Fast %D)\ub97c \uad6c\ud558\uae30 \uc704\ud55c \uc774\ub3d9\ud3c9\uade0\uae30\uac04, Slow %D\uac12\uc744 \uad6c\ud558\uae30 \uc704\ud55c \uc774\ub3d9\ud3c9\uade0\uae30\uac04\uc785\ub2c8\ub2e4.";
    }

    public void FormulateData()
    {
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");

        if (c == null)
        {
            return;
        }

        // The loop below starts at 1, so fastK[0] is never computed and stays 0.
        int len = c.length;
        double[] slowK, slowD, fastK;
        double highest, lowest;
        fastK = new double[len];
        for (int i = 1; i < len; i++)
        {
            // Each value places the close within the high and low returned for end i + 1 and
            // length interval[0]; high 120, low 100 and close 115 give 75. A flat range is set to
            // 0 instead of dividing by zero.
            lowest = ArrayMath.getRangeMin(l, i + 1, interval[0]);
            highest = ArrayMath.getRangeMax(h, i + 1, interval[0]);
            if (highest == lowest)
                fastK[i] = 0;
            else
                fastK[i] = (c[i] - lowest) * 100 / (highest - lowest);
        }

        // slowD is an average of slowK rather than of fastK, so both smoothing periods apply to
        // it.
        slowK = makeAverage(fastK, interval[1]);
        slowD = makeAverage(slowK, interval[2]);

        // Unlike Macd, both packets here always get the × 0.01 format, whatever nTradeMulti holds.
        for (int i = 0; i < tools.size(); i++)
        {
            DrawTool tk = tools.elementAt(i);
            if (i == 0)
            {
                _cdm.setSubPacketData(tk.getPacketTitle(), slowK);
                _cdm.setPacketFormat(tk.getPacketTitle(), "× 0.01");
            }
            else
            {
                _cdm.setSubPacketData(tk.getPacketTitle(), slowD);
                _cdm.setPacketFormat(tk.getPacketTitle(), "× 0.01");
            }
        }

        formulated = true;
    }

    public void drawGraph_withSellPoint(Canvas g) {

    }

    public void drawGraph(Canvas g)
    {
        if (!formulated) {
            FormulateData();
        }
        for (int i = 0; i < tools.size(); i++)
        {
            DrawTool tk = tools.elementAt(i);
            double[] data;
            try
            {
                data = _cdm.getSubPacketData(tk.getPacketTitle());
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                return;
            }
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

        drawBaseLine(g);

        // These lines read the second tool, so signal drawing needs at least two tools; both
        // series are read back from the data model under the tools' titles.
        DrawTool tk = tools.elementAt(0);
        DrawTool tk2 = tools.elementAt(1);
        double[] data = _cdm.getSubPacketData(tk.getPacketTitle());
        double[] data2 = _cdm.getSubPacketData(tk2.getPacketTitle());
        if (showSignal)
            tk.drawSignal(g, data, data2);
    }
    public void reFormulateData()
    {
        FormulateData();
        formulated = true;
    }

    /**
     * Returns, for each index from aDay on, the share of the aDay steps ending there in which
     * column 0 rose over the previous row, as an integer percent. With aDay 5 and 3 rises it gives
     * 3 * 100 / 5 = 60. Indexes below aDay stay 0, and starting at aDay keeps j - 1 from going
     * below 0.
     */
    public int[] upRatio(int aData[][], int aDay)
    {
        int len = aData.length;
        int stamp = aDay;
        int[] ratio = new int[len];

        for (int i = stamp; i < len; i++)
        {
            int cnt = 0;
            for (int j = i; j > i - stamp; j--)
            {
                if (aData[j - 1][0] < aData[j][0]) //전날 가격 보다 큰 데이터
                    cnt++;
            }
            if (cnt == 0)
            {
                ratio[i] = 0;
            }
            else
            {
                ratio[i] = cnt * 100 / aDay;
            }
        }

        return ratio;
    }
    public String getName()
    {
        return "Slow Stochastic";
    }
}
