/*
 * Derives floor pivot levels for each bar: a pivot, two resistances and two supports, taken from
 * the high, low and last close of the previous period. A period ends wherever the date key changes
 * between consecutive bars. FormulateData builds each period's running values through makeBongData
 * in the shared bongValues field and computes the five levels at each boundary. It holds those
 * levels until the next boundary and writes them to the chart data model under the draw tools'
 * packet titles. drawGraph plots each tool's packet, computing first if needed.
 */
package drfn.chart.indicator;

import android.graphics.Canvas;

import drfn.chart.drawtool.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartPacket;
import drfn.chart.model.ChartViewModel;

public class PivotIndicator extends Graph {
    /**
     * Number of bars in the close series from the last calculation.
     */
    int dataCount = 0;
    /**
     * Running high, low and last close of the current period, held as strings; null means no bar
     * has been added since the last boundary.
     */
    private String[] bongValues;

    public PivotIndicator(ChartViewModel chartViewModel, ChartDataModel chartDataModel) {
        super(chartViewModel, chartDataModel);
    }

    @Override
    public void FormulateData() {
        double[][] result = null;
        // The calculation runs once and then is skipped until reFormulateData clears the flag.
        if (!formulated) {
            // With date type 4 and pivot data available, the indicator uses the five pivot packet
            // names; otherwise it uses high, low and close.
            if (_cdm.getDateType() == 4 && _cdm.hasPivotData()) {
                setDatakind(new String[]{"피봇2차저항", "피봇1차저항", "피봇가", "피봇1차지지", "피봇2차지지"});
            } else {
                setDatakind(new String[]{"고가", "저가", "종가"});
            }

            double[] highData = this._cdm.getSubPacketData("고가");
            double[] lowData = this._cdm.getSubPacketData("저가");
            double[] closeData = this._cdm.getSubPacketData("종가");
            String[] date = this._cdm.getStringData("자료일자");
            ChartPacket packet = this._cdm.getChartPacket("자료일자");
            if (closeData == null) {
                return;
            }
            this.dataCount = closeData.length;
            int j = 0;
            double dd_r1 = 0.0D;
            double dd_r2 = 0.0D;
            double dd_s1 = 0.0D;
            double dd_s2 = 0.0D;
            double pivot = 0.0D;
            double H = 0.0D;
            double L = 0.0D;
            double C = 0.0D;
            // Rows are R2, R1, pivot, S1, S2, and each draw tool receives the row with its own
            // index, so there can be at most five tools.
            result = new double[5][this.dataCount];

            // keeps its last value when there is no date packet
            boolean isChange = false;
            int i;
            // Bar i is compared with bar i+1 and levels are stored at i+1, so index 0 always stays
            // 0.
            for (i = 0; i < this.dataCount - 1; ++i) {
                if (i == 0) {
                    for (j = 0; j < 5; ++j) {
                        result[j][i] = 0.0D;
                    }
                }

                if (packet != null) {
                    // For date types other than 1, 2 and 3, the packet reduces each raw date to a
                    // period key; for those three, the raw date strings are compared directly.
                    String todayDate = packet.getDate(date[i + 1]);
                    String yesterdayDate = packet.getDate(date[i]);
                    if (this._cdm.getDateType() == 1 || this._cdm.getDateType() == 2 || this._cdm.getDateType() == 3) {
                        todayDate = date[i + 1];
                        yesterdayDate = date[i];
                    }

                    isChange = !todayDate.equals(yesterdayDate);
                }

                // Bar i joins the period before the boundary test, so it belongs to the period
                // that ends between i and i+1.
                this.makeBongData(String.valueOf(highData[i]), String.valueOf(lowData[i]), String.valueOf(closeData[i]));
                if (isChange) {
                    // levels come from the high, low and close of the period just finished
                    if (this.bongValues != null) {
                        H = Double.parseDouble(this.bongValues[0]);
                        L = Double.parseDouble(this.bongValues[1]);
                        C = Double.parseDouble(this.bongValues[2]);
                    }

                    // Worked example: H 110, L 90 and C 100 give pivot 100, R1 110, R2 120, S1 90
                    // and S2 80.
                    pivot = (H + L + C) / 3.0D;
                    dd_r1 = pivot * 2.0D - L;
                    dd_r2 = pivot + H - L;
                    dd_s1 = pivot * 2.0D - H;
                    dd_s2 = pivot - H + L;
                    // Clearing the buffer makes the next bar start a new period.
                    this.bongValues = null;
                }

                // Between boundaries the last levels are repeated, giving one flat step per
                // period; before the first boundary every level is 0.
                result[0][i + 1] = dd_r2;
                result[1][i + 1] = dd_r1;
                result[2][i + 1] = pivot;
                result[3][i + 1] = dd_s1;
                result[4][i + 1] = dd_s2;
            }
        }

        for (int l = 0; l < this.drawTools.size(); ++l) {
            DrawTool tool = this.drawTools.elementAt(l);
            this._cdm.setSubPacketData(tool.getPacketTitle(), result[l]);
            // Output packets use the synchronized price format when nTradeMulti is positive,
            // otherwise the fixed format string.
            if (this._cdm.nTradeMulti > 0) {
                this._cdm.setSyncPriceFormat(tool.getPacketTitle());
            } else {
                this._cdm.setPacketFormat(tool.getPacketTitle(), "× 0.01");
            }
        }

        this.formulated = true;
    }

    @Override
    public void drawGraph(Canvas canvas) {
        if (!this.formulated) {
            this.FormulateData();
        }

        for (int i = 0; i < this.drawTools.size(); ++i) {
            DrawTool tool = this.drawTools.elementAt(i);
            double[] data;
            try {
                data = this._cdm.getSubPacketData(tool.getPacketTitle());
            } catch (ArrayIndexOutOfBoundsException e) {
                // A failed lookup ends drawing, so later lines are skipped too.
                return;
            } catch (NullPointerException e) {
                return;
            }

            tool.plot(canvas, data);
        }

    }

    @Override
    public void drawGraph_withSellPoint(Canvas canvas) {
    }

    @Override
    public String getName() {
        return "Pivot";
    }

    /**
     * Keeps the largest high and smallest low seen so far by comparing parsed values, and
     * overwrites the close with the newest bar. The first call after a reset copies all three
     * values.
     */
    public synchronized void makeBongData(String sH, String sL, String sC) {
        if (this.bongValues == null) {
            this.bongValues = new String[3];
            this.bongValues[0] = sH;
            this.bongValues[1] = sL;
            this.bongValues[2] = sC;
        } else {
            if (Double.parseDouble(this.bongValues[0]) < Double.parseDouble(sH)) {
                this.bongValues[0] = sH;
            }

            if (Double.parseDouble(this.bongValues[1]) > Double.parseDouble(sL)) {
                this.bongValues[1] = sL;
            }

            this.bongValues[2] = sC;
        }

    }

    @Override
    public void reFormulateData() {
        // Clearing the flag first is needed because FormulateData skips the calculation while it
        // is set.
        this.formulated = false;
        this.FormulateData();
        this.formulated = true;
    }
}
