package drfn.chartview;

import android.content.Context;
import android.widget.RelativeLayout;

import app.chart.base.ChartBase;
import drfn.chartview.util.ChartUtil;

/**
 * The base a MainFrame shows: one ChartBase (baseP, the chart with its toolbar) and the title
 * texts of the selected chart (code name, period, count).
 */
public class MainBase {
    public ChartBase baseP;
    public String codeName = "";
    public String periodName = "";
    public String countText = "";

    public MainBase(Context context, RelativeLayout layout) {
        baseP = new ChartBase(context);
        layout.addView(baseP);
    }

    public void setCodeName(String name) {
        codeName = name == null ? "" : name;
    }

    /** The period's name; an empty name stands for the period now selected. */
    public void setPeriodName(String name) {
        periodName = name == null || name.length() == 0 ? ChartUtil.getPeriod() : name;
    }

    /** The count text; an empty text stands for the count of rows loaded. */
    public void setCountText(String text) {
        countText = text == null || text.length() == 0 ? ChartUtil.count : text;
    }

    /** Makes chart the one the shared state and the helpers work on. */
    public void selectChart(ChartView chart) {
        ChartUtil._neoChart = chart;
    }

    /** Index of the selected chart among the base's charts; the base holds one. */
    public int getSelectedIndex() {
        return 0;
    }

    /** Takes the indicator's block (or its graph in the price block) off the chart. */
    public void removeIndicatorConfig(String title) {
        ChartView chart = baseP._chart;
        if (chart.checkBlock(title)) chart.removeBlock(title);
        else chart.removeGraph(title);
        chart.repaintAll();
    }

    /** Compare mode on or off for the chart. */
    public void showCompareChartUI(boolean on) {
        ChartUtil.chartMode = on ? ChartUtil.COMPARE_CHART : 0;
        baseP._chart._cvm.chartType = ChartUtil.chartMode;
        baseP._chart.repaintAll();
    }
}
