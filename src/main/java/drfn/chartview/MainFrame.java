package drfn.chartview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Hashtable;

import app.chart.base.IndicatorConfigView;
import drfn.UserProtocol;
import drfn.chart.block.ChartBlock;
import drfn.chartview.util.ChartUtil;

/**
 * The chart a host control (CtlChartEx) holds: it builds the base with its chart in the host's
 * layout, takes the host's settings (setMethod), hands the host's data to the chart and keeps the
 * chart's state between runs.
 */
public class MainFrame {
    private static final String STATUS_PREF = "chartex_status";

    public Context context;
    public RelativeLayout layout;
    public MainBase mainBase;
    public UserProtocol userProtocol;
    public RelativeLayout indicatorLayout;
    public IndicatorConfigView indicatorConfigView;

    /** The host's period code (its UD value); sendTrType is the request under way. */
    public String ctlDataTypeName;
    public String sendTrType = "";
    /** Code whose pen tools came from a stored state; null once the chart has taken them. */
    public String m_storageSymbol;

    public boolean bIsEnabledGesture = true;
    public boolean bIsXScale = true;
    public boolean bIsYScale = true;
    public boolean bIsXScroll = true;
    public boolean bIsGettingTouchValue;
    public boolean bIsHideDelButton;
    public boolean bIsHideChangeBlockButton;
    public boolean bIsHideTouchButton;
    public boolean bHideViewCountSet;
    public boolean bIsOverCandle;
    public boolean bIsShadow;
    public boolean bIsShortSell;
    public boolean bHideAdjustedSet;
    public boolean bHideMinTickSet;
    public boolean isExRightShow;
    public boolean isPeriodConfigSave;
    public boolean isBusinessEndShow;

    /** Host values kept for the chart kinds this engine has no drawing of (pattern, spider). */
    public String avgBuyPrice, patternData, patternPeriod, spiderData;
    public String[] periodList;
    private int divideNum = 1;

    public MainFrame(Context context, RelativeLayout layout) {
        this.context = context;
        this.layout = layout;
        this.mainBase = new MainBase(context, layout);
        ChartUtil._mainFrame = this;
        ChartUtil.chartMode = 0;   // a new chart is a normal one until compare is asked of it
        ChartView chart = mainBase.baseP._chart;
        ChartUtil._neoChart = chart;
        if (chart.getParent() == null) {
            layout.addView(chart, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        chart.init();
        indicatorLayout = layout;
    }

    /** The chart, with the host's protocol handed on to it. */
    private ChartView chart() {
        ChartView c = mainBase.baseP._chart;
        c.userProtocol = userProtocol;
        return c;
    }

    private static boolean yes(String v) {
        return "YES".equalsIgnoreCase(v) || "1".equals(v);
    }

    private static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** One setting of the host: name and value ("YES"/"NO" for the switches). */
    public void setMethod(String name, String value) {
        ChartView c = chart();
        boolean b = yes(value);
        if (name.equals("linefill")) c._cvm.bIsLineFillChart = b;
        else if (name.equals("line")) c._cvm.bIsLineChart = b;
        else if (name.equals("indexchart")) c._cvm.bIsIndexChart = b;
        else if (name.equals("innertext")) c._cvm.bIsInnerText = b;
        else if (name.equals("isxscale")) bIsXScale = b;
        else if (name.equals("isyscale")) {
            bIsYScale = b;
            ChartUtil.bIsyScaleShow = b;
        } else if (name.equals("isxscroll")) bIsXScroll = b;
        else if (name.equals("highlowsign")) c._cvm.bIsHighLowSign = b;
        else if (name.equals("shadow")) bIsShadow = b;
        else if (name.equals("showvolume")) c._cvm.bIsShowVolume = b;
        else if (name.equals("linethick")) {
            if (value != null && value.length() > 0) c.reSetDrawToolThick(toInt(value, 1));
        } else if (name.equals("isgettingtouchvalue")) bIsGettingTouchValue = b;
        else if (name.equals("ishideviewnumtextview")) {
            bHideViewCountSet = b;
            if (c.getBlocks() != null && c.getBlocks().size() > 0) c.setHideViewNumTextView(b);
        } else if (name.equals("ishidedelbutton")) bIsHideDelButton = b;
        else if (name.equals("ishidechangeblockbutton")) bIsHideChangeBlockButton = b;
        else if (name.equals("ishidetouchbutton")) bIsHideTouchButton = b;
        else if (name.equals("shortsell")) bIsShortSell = b;
        else if (name.equals("hideadjustedset")) bHideAdjustedSet = b;
        else if (name.equals("hidemintickset")) bHideMinTickSet = b;
        else if (name.equals("enabledGesture")) bIsEnabledGesture = b;
        else if (name.equals("istransparent")) c._cvm.bIsTransparent = b;
        else if (name.equals("isAnalToolbar")) ChartUtil.isAnalToolbar = b;
        else if (name.equals("setUseDrawPriceLine")) c.setUseDrawPriceLine(value);
        else if (name.equals("drawYScalePriceLine")) c.setYScalePriceLine(value);
        else if (name.equals("setBaselineData")) c.setBaselineData(value);
        else if (name.equals("setStandardValue")) c._cdm.codeItem.strStandardPrice = value;
        else if (name.equals("setExpandChart")) c.clickButtonToExpansion();
        else if (name.equals("setReduceChart")) c.clickButtonToReduction();
        else if (name.equals("setRequestDataCount")) c._cvm.setInquiryNum(toInt(value, c._cvm.getInquiryNum()));
        else if (name.equals("setChartViewNum")) {
            c._cvm.setSetViewNum(toInt(value, c._cvm.getViewNum()));
            c.repaintAll();
        } else if (name.equals("setChartPriceFormat")) {
            String[] f = value.split(",");
            if (f.length >= 2) c.setPriceFormat(toInt(f[0], 10), toInt(f[1], 0));
        } else if (name.equals("setReplayChart")) {
            if ("start".equalsIgnoreCase(value) || "0".equals(value)) c.setReplayStart();
            else if ("stop".equalsIgnoreCase(value) || "2".equals(value)) c.setReplayStop();
            else c.setReplayNext();
        } else if (name.equals("setAvgBuyPrice")) avgBuyPrice = value;
        else if (name.equals("setPatternData")) patternData = value;
        else if (name.equals("setPatternPeriod")) patternPeriod = value;
        else if (name.equals("clearPattern")) patternData = null;
        else if (name.equals("setSpiderData")) spiderData = value;
        c.repaintAll();
    }

    /** The host's TR reply: header (name, price, next key, ...) and the rows. */
    public void setData_data(byte[] header, String[] dates, double[] open, double[] high, double[] low, double[] close,
            double[] volume, double[] amount, String candleType) {
        ChartView c = chart();
        c.setData_header(header, candleType);
        c.setData_data(dates, open, high, low, close, volume, amount == null ? new double[0] : amount);
    }

    public void setRealData(byte[] data) {
        chart().setRealData(data);
    }

    public void setMarketData(String name, double[] data) {
        chart().setMarketData(name, data);
    }

    public void setPriceFormat(String code, int len, int decimal) {
        if (code == null || code.equals(ChartUtil.symbol)) chart().setPriceFormat(len, decimal);
    }

    public void setTradeData(String data) {
        chart().setTradeData(data);
    }

    /**
     * Codes to compare with, ';'-separated: compare mode on, the chart becomes one "Multi" block
     * (each code's change in percent), and each code joins it.
     */
    public void setCompareData(String codes) {
        ChartView c = chart();
        mainBase.showCompareChartUI(true);
        if (c.getBlocks() == null || c.getBlocks().size() == 0 || !c.getBlocks().get(0).getTitle().equals("Multi")) {
            c.removeAllBlocks();
            ChartBlock multi = c.makeBlock(0, 0, "Multi");
            multi.setProperties("지표 Data", 1, c._cvm.getScaleLineType());
            multi.setBlockType(ChartBlock.BASIC_BLOCK);   // the lone block takes the chart's height, as a price block does
            c.addBlock(multi);
            c.reSetUI(true);
        }
        for (String code : codes.split(";")) {
            if (code.trim().length() > 0) mainBase.baseP.addCompareCode(code.trim(), code.trim());
        }
    }

    public void clearCompareData() {
        ChartView c = chart();
        if (c._cvm.chartType == ChartUtil.COMPARE_CHART) {
            mainBase.showCompareChartUI(false);
            mainBase.baseP.clearCompareCodes();
            resetBlocks(c);
            addBasicBlocks(c);
            c.reSetUI(true);
            c.reset();
        }
    }

    /** Accrued (investor) data: names and values, one each. */
    public void setAccrueData(String[] names, String[] values) {
        ChartView c = chart();
        double[] v = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                v[i] = Double.parseDouble(values[i].trim());
            } catch (Exception e) {
                v[i] = 0;
            }
        }
        c._cdm.accrueNames = names;
        c._cdm.accrueBases = v;
        c.repaintAll();
    }

    public int getDataCount() {
        return chart()._cdm.getCount();
    }

    /** The underlying asset's index graph on the price block. */
    public void addIndexGraph(String name) {
        ChartView c = chart();
        c._cvm.bIsIndexChart = true;
        c.addGraph("BaseMarket");
    }

    public void removeIndexGraph() {
        ChartView c = chart();
        c._cvm.bIsIndexChart = false;
        c.removeGraph("BaseMarket");
    }

    /** The host's price controls changed: the chart's quote takes their texts. */
    public void resetPriceData(String open, String high, String low, String tickVolume, String tickGap, String amount) {
        ChartView c = chart();
        c._cdm.codeItem.strGiOpen = open;
        c._cdm.codeItem.strGiHigh = high;
        c._cdm.codeItem.strGiLow = low;
        c._cdm.codeItem.strVolume = tickVolume;
        c._cdm.codeItem.strValue = amount;
        c.repaintAll();
    }

    /** The pattern drawn on the chart; this engine has no pattern drawing, so what the host set. */
    public String getPatternInput(boolean clear) {
        String p = patternData == null ? "" : patternData;
        if (clear) patternData = null;
        return p;
    }

    /** The chart's look again: "1" keeps the blocks, anything else starts from the basic blocks. */
    public void resetBasicUI(String value) {
        ChartView c = chart();
        if (!"1".equals(value)) {
            resetBlocks(c);
            addBasicBlocks(c);
        }
        c.reSetUI(true);
    }

    public void setPeriodList(String list) {
        periodList = list.split(";");
    }

    public void setSelectIndex(int index) {
        ChartView c = chart();
        c._cvm.setIndex(index);
        c.repaintAll();
    }

    public void setSkinType(String skin) {
        ChartView c = chart();
        c._cvm.nSkinType = "black".equals(skin) ? 1 : 0;
        ChartUtil.skinType = c._cvm.nSkinType;
        c.repaintAll();
    }

    /** Lays the chart out in the host's layout (its size) with the basic blocks when it has none. */
    public void setUI() {
        ChartView c = chart();
        resizeChart(layout, false);
        if (c.getBlocks() == null || c.getBlocks().size() == 0) addBasicBlocks(c);
        c.setHideViewNumTextView(bHideViewCountSet);
        c.reSetUI(true);
    }

    /** The chart back to its defaults without blocks (initBlock needs blocks and the legend laid out). */
    private void resetBlocks(ChartView c) {
        if (c.getBlocks() != null && c.viewP != null) c.initBlock();
        else c.removeAllBlocks();
    }

    /** The price block, with its scale set up as ChartView's addBlock sets up the others. */
    private static ChartBlock priceBlock(ChartView c) {
        ChartBlock price = c.makeBlock(0, 0, "가격차트");
        price.setProperties("지표 Data", 1, c._cvm.getScaleLineType());
        return price;
    }

    private void addBasicBlocks(ChartView c) {
        c.addBlock(priceBlock(c));
        c.addBlock_Storage("거래량");
    }

    /** The layout's size changed: the chart takes it. */
    public void resizeChart(RelativeLayout host, boolean redraw) {
        ViewGroup.LayoutParams lp = host.getLayoutParams();
        int w = lp != null && lp.width > 0 ? lp.width : host.getWidth();
        int h = lp != null && lp.height > 0 ? lp.height : host.getHeight();
        ChartUtil.chartWidth = w;
        ChartUtil.chartHeight = h;
        ChartView c = chart();
        c.setBounds(0, 0, w, h);
        if (redraw) c.repaintAll();
    }

    public void stopAll() {
        ChartView c = chart();
        c.deregRT();
        c.destroy();
    }

    /** Closes the chart's popups (indicator list, toolbar layouts). */
    public void closePopup() {
        ChartUtil.closeAllView();
        closeIndicatorPopupForBack();
    }

    public void closeIndicatorPopupForBack() {
        if (indicatorLayout == null) return;
        View v = indicatorLayout.findViewWithTag("detailLayout");
        if (v != null) indicatorLayout.removeView(v);
    }

    /** A menu of the host's toolbar: tag, the root view, the popup's frame. */
    public void selectChartMenuFromParent(Hashtable<String, Object> param) {
        Object tag = param.get("tag");
        int t = tag instanceof Integer ? (Integer) tag : toInt(String.valueOf(tag), -1);
        if (param.get("apiView") instanceof ViewGroup) ChartUtil.apiView = (ViewGroup) param.get("apiView");
        ChartView c = chart();
        if (t == ChartUtil._TAG_INDICATOR_CONFIG) c.openPopupJipyoList();
        else if (t == ChartUtil._TAG_TOOL_SHOW || t == ChartUtil._TAG_TOOL_HIDE) {
            // the pen tool bar opens (or closes) over the chart
            ChartUtil.isAnalToolbar = t == ChartUtil._TAG_TOOL_SHOW;
            if (mainBase.baseP.isToolBarShown() != ChartUtil.isAnalToolbar) mainBase.baseP.showToolBar();
        }
        else if (t == ChartUtil._TAG_SAVE_POPUP) saveStatus(null);
        else if (t == ChartUtil._TAG_LOAD_POPUP) loadLastSaveState(null);
        else if (t == ChartUtil._TAG_SAVELOADMENU_HIDE) ChartUtil.closeAllView();
        c.reSetUI(true);
    }

    public int getDivideNum() {
        return divideNum;
    }

    /** Divided charts: the base holds one chart, so the division stays 1. */
    public void setDivideConfig(View button, Hashtable<String, Object> param, int num) {
        divideNum = 1;
        if (button != null) button.setSelected(false);
        ChartUtil.isDivideBtnState = true;
    }

    /** The stored block bounds become the chart's (redraw: at once). */
    public void setLastBlockInfo(boolean redraw) {
        ChartView c = chart();
        for (int i = 0; i < c.vBlockInfoList.size(); i++) {
            Hashtable<String, Object> item = c.vBlockInfoList.get(i);
            String name = (String) item.get("name");
            Rect r = (Rect) item.get("bound");
            for (ChartBlock blk : c.getBlocks()) {
                if (blk.getTitle().equals(name)) blk.setBounds(r.left, r.top, r.right, r.bottom, redraw);
            }
        }
        if (redraw) c.repaintAll();
    }

    private SharedPreferences status() {
        return context.getSharedPreferences(STATUS_PREF, Context.MODE_PRIVATE);
    }

    /** Keeps the chart's period, view count and blocks (title and bounds) under name. */
    public void saveStatus(String name) {
        ChartView c = chart();
        String key = name == null || name.length() == 0 ? "last" : name;
        StringBuilder sb = new StringBuilder();
        sb.append(ChartUtil.dataTypeName).append('\n').append(c._cvm.getViewNum()).append('\n');
        for (ChartBlock blk : c.getBlocks()) {
            Rect r = blk.getBounds();
            sb.append(blk.getTitle()).append('\t').append(r.left).append(',').append(r.top).append(',').append(r.right)
                    .append(',').append(r.bottom).append('\n');
        }
        status().edit().putString(key, sb.toString()).commit();
    }

    /** The state saveStatus kept under name; the basic blocks when there is none. */
    public void loadLastSaveState(String name) {
        ChartView c = chart();
        String key = name == null || name.length() == 0 ? "last" : name;
        String s = status().getString(key, null);
        sendTrType = "storageType";
        resetBlocks(c);
        if (s == null) {
            addBasicBlocks(c);
        } else {
            String[] lines = s.split("\n");
            if (lines.length > 0 && lines[0].length() > 0) ChartUtil.dataTypeName = lines[0];
            if (lines.length > 1) c._cvm.setSetViewNum(toInt(lines[1], c._cvm.getViewNum()));
            java.util.Vector<Hashtable<String, Object>> bounds = new java.util.Vector<Hashtable<String, Object>>();
            for (int i = 2; i < lines.length; i++) {
                String[] tb = lines[i].split("\t");
                if (tb.length < 2) continue;
                String[] r = tb[1].split(",");
                if (tb[0].equals("가격차트")) c.addBlock(priceBlock(c));
                else c.addBlock_Storage(tb[0]);
                if (r.length == 4) {
                    Hashtable<String, Object> item = new Hashtable<String, Object>();
                    item.put("name", tb[0]);
                    item.put("bound", new Rect(toInt(r[0], 0), toInt(r[1], 0), toInt(r[2], 0), toInt(r[3], 0)));
                    bounds.add(item);
                }
            }
            // addBlock_Storage clears the stored bounds, so they are set once every block stands.
            c.vBlockInfoList.addAll(bounds);
            if (c.getBlocks().size() == 0) addBasicBlocks(c);
        }
        m_storageSymbol = ChartUtil.symbol;
        sendTrType = "";
        c.reSetUI(true);
    }
}
