/*
 * Computes an RSI series from the close-price subpacket and a smoothed signal line, writes both
 * back into the chart data model under the draw tools' packet titles, and plots them. drawGraph
 * runs FormulateData lazily through the formulated flag, and reFormulateData forces a recompute.
 * The first draw tool gets the RSI and each later tool gets the signal.
 */
package drfn.chart.indicator;

import android.graphics.Canvas;

import drfn.chart.drawtool.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class RsiIndicator extends Graph {
	double rsiValues[];
	double signalValues[];

	public RsiIndicator(ChartViewModel cv, ChartDataModel cd) {
		super(cv, cd);
		this.definition = "Welles Wilder에 의해서 개발된 지표입니다.  시장가격의 변동폭 중에서 상승폭이 차지하는 비중이 어느정도인가를 파악하여 추세의 강도가 어느 정도인가를 측정하는 지표입니다.RSI의 수치가 70 이상이면 과열국면으로 판단하며 RSI의 수치가 30 이하이면 침체국면으로 판단합니다. 과열침체권에서는 신뢰도가 있습니다 ";
	}

	@Override
	public void FormulateData() {
		double closeQuotes[] = _cdm.getSubPacketData("종가");
		if (closeQuotes == null) return;

		int dataLength = closeQuotes.length;

		this.rsiValues = new double[dataLength];
		double RSV[] = new double[dataLength];    // 상승분
		double SV[] = new double[dataLength];    // 하락분

		// Index 0 of both arrays stays 0 because the first bar has no previous close; closes 100,
		// 103, 101 give gains 0, 3, 0 and losses 0, 0, 2.
		for (int i = 0; i < dataLength - 1; i++) {
			RSV[i + 1] = (closeQuotes[i + 1] - closeQuotes[i]) > 0 ? closeQuotes[i + 1] - closeQuotes[i] : 0;
			SV[i + 1] = (closeQuotes[i + 1] - closeQuotes[i]) < 0 ? closeQuotes[i] - closeQuotes[i + 1] : 0;
		}

		double avgForRSV[] = this.makeAverageD(RSV, this.interval[0]);
		double avgForSV[] = this.makeAverageD(SV, this.interval[0]);

		// Values before interval[0] stay 0. When both averages are 0 (flat prices), RSI is set to
		// 0 to avoid dividing by zero; an average gain of 2 and loss of 1 gives 2*100/3 ≈ 66.7.
		for (int i = this.interval[0]; i < dataLength; i++) {
			if (avgForSV[i] + avgForRSV[i] > 0)
				this.rsiValues[i] = (avgForRSV[i]) * 100 / (avgForSV[i] + avgForRSV[i]);
			else
				this.rsiValues[i] = 0;
		}
		this.signalValues = this.exponentialAverage(this.rsiValues, this.interval[1], this.interval[0]);
		DrawTool drawTool;
		for (int i = 0; i < this.drawTools.size(); i++) {
			drawTool = this.drawTools.elementAt(i);
			if (i == 0) {
				_cdm.setSubPacketData(drawTool.getPacketTitle(), rsiValues);
				_cdm.setPacketFormat(drawTool.getPacketTitle(), "× 0.01");
			} else {
				_cdm.setSubPacketData(drawTool.getPacketTitle(), signalValues);
				_cdm.setPacketFormat(drawTool.getPacketTitle(), "× 0.01");
			}
		}

		this.formulated = true;
	}

	@Override
	public void drawGraph(Canvas canvas) {
		if (this.formulated == false)
			this.FormulateData();

		if (this.drawTools == null || this.drawTools.size() == 0) return;

		double packetData[];
		DrawTool drawTool;
		for (int i = 0; i < this.drawTools.size(); i++) {
			drawTool = this.drawTools.elementAt(i);
			packetData = _cdm.getSubPacketData(drawTool.getPacketTitle());

			// The flag is true only while the first tool (RSI) plots.
			if (i == 0) _cvm.useJipyoSign = true;
			else _cvm.useJipyoSign = false;

			drawTool.plot(canvas, packetData);
		}

		this.drawBaseLine(canvas);
		// The crossover marks use the arrays from the last FormulateData run, not the packet data
		// read above.
		drawTool = this.drawTools.elementAt(0);
		if (this.showSignal)
			drawTool.drawSignal(canvas, this.rsiValues, this.signalValues);
	}

	@Override
	public void reFormulateData() {
		this.FormulateData();
		this.formulated = true;
	}

	@Override
	public void drawGraph_withSellPoint(Canvas canvas) {

	}

	@Override
	public String getName() {
		return "RSI";
	}
}
