package drfn.chart.indicator;

import android.graphics.Canvas;

import drfn.chart.drawtool.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class AdrIndicator extends Graph {
    boolean dataReady = false;
    double[] adrValues;

    public AdrIndicator(ChartViewModel chartViewModel, ChartDataModel chartDataModel) {
        super(chartViewModel, chartDataModel);


        definition = "등락주선은 시장의 내부세력을 측정하는 데 가장 널리 이용되는 중요한 분석수단으로 주가가 전체적으로 상승추세에 있는가 아니면 하락추세에 있는가를 판단하는 데 있어 다른 어떤 지표보다 먼저 나타나게 된다. 이는 전일의 종가에 비해 오른 종목수에서 내린 종목수를 뺀 것을 매일 누계해서 그것을 선으로 이어서 작성한 것이다.";
    }

    @Override
    public void FormulateData() {
        // Cleared first, so missing close or advance data leaves it false and drawGraph retries.
        this.dataReady = false;
        double[] close = this._cdm.getSubPacketData("종가");
        if (close == null) {
            return;
        }
        int nLength = close.length;

        double[] advance = this._cdm.getSubPacketData("상승종목");
        double[] decline = this._cdm.getSubPacketData("하락종목");
        if (advance == null) {
            return;
        }

        this.dataReady = true;
        double[] ASum = new double[nLength];
        double[] DSum = new double[nLength];
        // This is the first index with a full window. Earlier entries stay zero.
        int i = this.interval[0] - 1;

        int j;
        // Each sum covers the interval[0] bars ending at j. With interval 3, ASum[5] is advance[3]
        // + advance[4] + advance[5].
        for (j = i; j < nLength; ++j) {
            for (int k = j; k > j - this.interval[0]; --k) {
                ASum[j] += advance[k];
                DSum[j] += decline[k];
            }
        }

        this.adrValues = new double[nLength];

        for (j = i; j < nLength; ++j) {
            if (advance.length > j) {
                // Summed advances as a percentage of summed declines. Example: 30 over 20 gives
                // 150.
                this.adrValues[j] = ASum[j] / DSum[j] * 100.0D;
            } else {
                this.adrValues[j] = 0.0D;
            }
        }

        DrawTool tool;
        // Only the first draw tool receives the series.
        for (j = 0; j < this.drawTools.size(); ++j) {
            tool = this.drawTools.elementAt(j);
            if (j == 0) {
                this._cdm.setSubPacketData(tool.getPacketTitle(), this.adrValues);
                this._cdm.setPacketFormat(tool.getPacketTitle(), "× 0.01");
            }
        }

        this.formulated = true;
    }

    @Override
    public void drawGraph(Canvas canvas) {
        if (!this.dataReady) {
            this.FormulateData();
        }

        if (!this.formulated) {
            this.FormulateData();
        }

        for (int i = 0; i < this.drawTools.size(); ++i) {
            DrawTool tool = this.drawTools.elementAt(i);
            double[] data = this._cdm.getSubPacketData(tool.getPacketTitle());
            if (i == 0) {
                this._cvm.useJipyoSign = true;
            } else {
                this._cvm.useJipyoSign = false;
            }

            tool.plot(canvas, data);
        }

        this.drawBaseLine(canvas);
    }

    @Override
    public void drawGraph_withSellPoint(Canvas canvas) {
    }

    @Override
    public String getName() {
        return "ADR";
    }

    @Override
    public void reFormulateData() {
        this.FormulateData();
        this.formulated = true;
    }
}
