/*
 * Computes three percentage series from the "종가" subpacket, one per drawing tool, and draws each
 * tool's title with the last visible value. FormulateData walks the visible window, derives each
 * tool's series from the close and the tool's bong max and min, and writes it back to the data
 * model under the tool's packet title. drawGraph recomputes the data first, then reads each series
 * back to build the title, so the tool order must match the j branches.
 */
package drfn.chart.indicator;

import android.graphics.Canvas;

import drfn.chart.block.ChartBlock;
import drfn.chart.drawtool.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chartview.util.ChartFormat;
import drfn.chartview.util.ChartUtil;

import java.util.Arrays;
import java.util.Vector;

public class HighCloseLowRatio extends Graph {

	String []dataKinds;
	Vector<DrawTool> drawTools;

	public HighCloseLowRatio(ChartViewModel cView, ChartDataModel data4Code) {
		super(cView, data4Code);
		dataKinds = new String[1];
		dataKinds[0] = "종가";
		this.setDatakind(dataKinds);

		drawTools = getDrawTool();
	}

	@Override
	public void FormulateData() {
		int startIndex = 0;
		int endIndex = 0;
		int packetNum = _cdm.getCount();

		// The visible span is viewNum plus the future margin, capped at the packet count.
		endIndex = _cvm.getViewNum() + _cvm.futureMargin;

		if (endIndex > packetNum)
			endIndex = packetNum;

		int index = _cvm.getIndex();
		double[] closePriceData = _cdm.getSubPacketData(dataKinds[0]);

		if (index > 0) {
			startIndex = index;
		} else {
			startIndex = 0;
		}

		// the end is offset by the unclamped view index
		endIndex += index;
		
		if (endIndex > packetNum)
			endIndex = packetNum;

		for (int j = 0; j < drawTools.size(); j++) {

			DrawTool drawTool = drawTools.elementAt(j);
			// A fresh zeroed array per tool, so indexes outside the window read as 0.
			double[] data = new double[packetNum];
			Arrays.fill(data, 0.0);

			double max = drawTool.getBongMax();
			double min = drawTool.getBongMin();

			if (j == 0) {

				for (int i = startIndex; i < endIndex; i++) {
					// The distance below max is rounded to two decimals, e.g. max 200 and close
					// 190 give round(0.05*10000)=500, so 5.00.
					double tmp = (double) (Math
							.round((max - closePriceData[i]) / max * 100 * 100));
					double ratio = tmp / 100;
					// The stored value is never positive: a positive ratio is negated, and a
					// non-positive one is kept.
					if (ratio > 0) {
						data[i] = -ratio;
					} else {
						data[i] = ratio;
					}
				}

			} else if (j == 1) {
				for (int i = startIndex; i < endIndex; i++) {
					// Same rounding, e.g. min 100 and close 105 store 5.00.
					double tmp = (double) (Math
							.round((closePriceData[i] - min) / min * 100 * 100));
					double ratio = tmp / 100;
					data[i] = ratio;
				}

			} else if (j == 2) {
				for (int i = startIndex; i < endIndex; i++) {
					// This range is constant, so every index in the window gets the same value.
					double tmp = (double) (Math
							.round((max - min) / min * 100 * 100));
					double ratio = tmp / 100;
					data[i] = ratio;
				}
			}

			if (packetNum > 0) {
				_cdm.setSubPacketData(drawTool.getPacketTitle(), data);
				// Values are written and labeled only when the model holds data.
				_cdm.setPacketFormat(drawTool.getPacketTitle(), "× 0.01");
			}
		}
		formulated = true;
	}

	@Override
	public void drawGraph(Canvas dc) {
		FormulateData();

		Vector<ChartBlock> blocks = ChartUtil._mainFrame.mainBase.baseP._chart.blocks;
		ChartBlock priceblock = null;

		if (blocks != null) {
			priceblock = blocks.get(0);

			// fall back to the first block titled as the price chart
			if (!priceblock.getTitle().equals("가격차트")) {
				// This index advances in step with the loop, so it points at the first block
				// titled "가격차트". If none matches, the first block is kept.
				int priceblockIndex = 0;

				Vector<ChartBlock> allBlocks = ChartUtil._mainFrame.mainBase.baseP._chart.blocks;
				for (ChartBlock b : allBlocks) {
					if (b.getTitle().equals("가격차트")) {
						priceblock = allBlocks.get(priceblockIndex);
						break;
					}
					priceblockIndex++;
				}
			}
		}

		for (int j = 0; j < drawTools.size(); j++) {
			DrawTool drawTool = drawTools.elementAt(j);

			if (drawTool != null) {

				try {
					int startIndex = _cvm.getIndex();
					int endIndex = _cvm.getViewNum()
							+ _cvm.futureMargin;
					int packetNum = _cdm.getCount();

					// The last visible index is capped at count-1, e.g. index 10, viewNum 50,
					// margin 0, count 100 gives 59.
					int tmp = startIndex + endIndex;
					if (tmp > packetNum) {
						packetNum = packetNum - 1;
					} else {
						packetNum = tmp - 1;
					}

					double[] data = _cdm.getSubPacketData(drawTool
							.getPacketTitle());
					double d = data[packetNum];

					String sData = d + "";
					sData = ChartFormat.getFormatedData(sData, 14);
					String drawTitle = drawTool.getPacketTitle() + ":" + sData
							+ "%";
					drawTool.setViewTitle(drawTitle);
					drawTool.subTitle = drawTitle;
					if (priceblock != null) {
						priceblock.resetTitleBounds();
					}
					drawTool.drawTitle(dc);
				} catch (ArrayIndexOutOfBoundsException ex) {
					System.out.println(ex.getMessage());
					// Returning here leaves the titles of any later tools undrawn.
					return;
				}
			}
		}
	}

	@Override
	public void reFormulateData() {
		FormulateData();
		this.formulated = true;
	}

	@Override
	public String getName() {
		return "HC/LC/LH";
	}

	@Override
	public void drawGraph_withSellPoint(Canvas dc) {
	}
}
