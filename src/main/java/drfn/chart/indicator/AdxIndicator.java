/*
 * Computes the average directional index and its two directional indicator lines from the high,
 * low and close packets, writes the three series back into the chart data model under the first
 * three draw tools' packet titles, and plots them. drawGraph runs FormulateData lazily while the
 * formulated flag is false. The adx, diPlus and diMinus fields keep the last computed series, and
 * the crossover signal reuses them.
 */
package drfn.chart.indicator;

import android.graphics.Canvas;

import drfn.chart.drawtool.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.ArrayMath;

public class AdxIndicator extends Graph {
    /**
     * Per-bar ADX values, written to the first draw tool's packet.
     */
    double[] adx;
    double[] diPlus;
    double[] diMinus;

    public AdxIndicator(ChartViewModel chartViewModel, ChartDataModel chartDataModel) {
        super(chartViewModel, chartDataModel);

        this.requiredPackets = new String[]{"고가", "저가", "종가"};

        this.definition = "ADX는 DMI 지표와 함께 사용되는 지표로 DMI지표에서 많이 나타나는 Whipsaw 현상(톱니현상 : 큰 변동성 없이 잦은 등락을 보이는 현상)을 제거하여 현재 진행중인 추세의 상대적 강도를 판단할 수 있는 지표이다. ";
    }

    @Override
    public void FormulateData() {
        double[] high = this._cdm.getSubPacketData("고가");
        double[] low = this._cdm.getSubPacketData("저가");
        double[] close = this._cdm.getSubPacketData("종가");
        // Without a close series nothing is computed. High and low are read at the same indices,
        // so they must be at least as long as close.
        if (close == null) {
            return;
        }
        int length = close.length;
        this.diPlus = new double[length];
        this.diMinus = new double[length];
        this.adx = new double[length];
        double[] TR = new double[]{0.0D, 0.0D, 0.0D};
        // True range per bar; index 0 stays zero because it has no previous bar.
        double[] aIndex = new double[length];

        int i;
        for (i = 1; i < length; ++i) {
            // Only the larger of the up move and the down move counts. High 10 to 12 with low 9 to
            // 8.5 gives an up move of 2 against a down move of 0.5, so diPlus is 2 and diMinus is
            // 0. Equal moves give both 0.
            if (high[i] > high[i - 1] && high[i] - high[i - 1] > low[i - 1] - low[i]) {
                this.diPlus[i] = high[i] - high[i - 1];
            } else {
                this.diPlus[i] = 0.0D;
            }

            if (low[i] < low[i - 1] && high[i] - high[i - 1] < low[i - 1] - low[i]) {
                this.diMinus[i] = low[i - 1] - low[i];
            } else {
                this.diMinus[i] = 0.0D;
            }

            // true range: largest of the three spans
            TR[0] = Math.abs(high[i] - low[i]);
            TR[1] = Math.abs(close[i - 1] - high[i]);
            TR[2] = Math.abs(close[i - 1] - low[i]);
            // With high 12, low 8.5 and previous close 11, the spans are 3.5, 1 and 2.5, so the
            // true range is 3.5.
            aIndex[i] = ArrayMath.getDoubleMaxT(TR);
        }

        // All three series are smoothed with the same period before the ratio is taken, so each DI
        // is smoothed movement over smoothed range.
        this.diPlus = exponentialAverageForKyobo(this.diPlus, this.interval[0]);
        this.diMinus = exponentialAverageForKyobo(this.diMinus, this.interval[0]);
        aIndex = exponentialAverageForKyobo(aIndex, this.interval[0]);

        for (i = 0; i < length; ++i) {
            // Bars before interval[0]-1 are zeroed as warm-up; with a period of 14 that is indices
            // 0 through 12.
            if (i < this.interval[0] - 1) {
                this.diPlus[i] = 0.0D;
                this.diMinus[i] = 0.0D;
                this.adx[i] = 0.0D;
            } else {
                // A zero range or a zero DI sum yields 0 instead of dividing by zero.
                this.diPlus[i] = aIndex[i] == 0.0D ? 0.0D : this.diPlus[i] / aIndex[i] * 100.0D;
                this.diMinus[i] = aIndex[i] == 0.0D ? 0.0D : this.diMinus[i] / aIndex[i] * 100.0D;
                double diSum = this.diPlus[i] + this.diMinus[i];
                // DX is the DI spread as a percent of their sum; DI+ 30 and DI- 10 give 20 / 40 *
                // 100 = 50.
                this.adx[i] = diSum == 0.0D ? 0.0D : Math.abs(this.diPlus[i] - this.diMinus[i]) / diSum * 100.0D;
            }
        }

        // ADX is DX smoothed once more with the same period.
        this.adx = exponentialAverageForKyobo(this.adx, this.interval[0]);

        // Requires at least three draw tools, in the order ADX, DI+, DI-.
        for (i = 0; i < 3; ++i) {
            DrawTool tool = this.drawTools.elementAt(i);
            if (i == 0) {
                this._cdm.setSubPacketData(tool.getPacketTitle(), this.adx);
            } else if (i == 1) {
                this._cdm.setSubPacketData(tool.getPacketTitle(), this.diPlus);
            } else if (i == 2) {
                this._cdm.setSubPacketData(tool.getPacketTitle(), this.diMinus);
            }

            this._cdm.setPacketFormat(tool.getPacketTitle(), "× 0.01");
        }

        this.formulated = true;
    }

    @Override
    public void drawGraph(Canvas canvas) {
        if (!this.formulated) {
            this.FormulateData();
        }

        for (int i = 0; i < 3; ++i) {
            DrawTool tool = this.drawTools.elementAt(i);

            double[] data;
            try {
                data = this._cdm.getSubPacketData(tool.getPacketTitle());
            } catch (ArrayIndexOutOfBoundsException e) {
                // A failed lookup stops drawing of this line and every later one.
                return;
            }

            // The flag lives on the shared view model, so it is set before each plot and is on
            // only for the ADX line.
            if (i == 0) {
                this._cvm.useJipyoSign = true;
            } else {
                this._cvm.useJipyoSign = false;
            }

            tool.plot(canvas, data);
            this.drawBaseLine(canvas);
        }

        DrawTool tool = this.drawTools.elementAt(0);
        // The signal is drawn with the first tool from the DI+ and DI- arrays kept from the last
        // calculation.
        if (this.showSignal) {
            tool.drawSignal(canvas, this.diPlus, this.diMinus);
        }

    }

    @Override
    public void drawGraph_withSellPoint(Canvas canvas) {
    }

    @Override
    public String getName() {
        return "ADX";
    }

    @Override
    public void reFormulateData() {
        this.FormulateData();
        // formulated is forced true even when FormulateData returned early for missing close data,
        // so drawGraph will not retry until the next recalculation.
        this.formulated = true;
    }
}
