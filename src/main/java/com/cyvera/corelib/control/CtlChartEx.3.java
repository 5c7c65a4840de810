package com.cyvera.corelib.control;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvatix.engine.form.FixedLayout;
import com.cyvera.corelib.control.chart.ChartDraw.DATAITEM;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SystemInfo;

import drfn.chartview.MainFrame;
import drfn.chartview.util.ChartUtil;

import app.control.Control;
import app.control.MessageListener;
import drfn.UserProtocol;
import java.util.ArrayList;

public class CtlChartEx extends RelativeLayout implements Control, MessageListener,  UserProtocol{

    ViewGroup.MarginLayoutParams m_oParam;
    FormManager m_oFormMgr;
    ControlManager m_oCtrlMgr;

    String m_sCtlName;
    private RelativeLayout chartLayout;
    private MainFrame chartView;
    private GlobalEnums.ENPacketPeriodType m_enPacketPeriod;
    private GlobalEnums.ENMarketCategoryType m_enMarketCategory;
    private boolean m_bIsMigyul;
    private boolean m_bIsLoadChart;

    private ArrayList<DATAITEM>		m_arrDataItemList;

    private String m_sAssetName;
    private String m_sLoadFileName;
    private String unit;
    private String m_sLineColor;
    private String m_sTextColor;
    private String m_sHighLowSign;
    private String m_sShadow;
    private String m_sShowVolume;
    private String m_sLineThick;
    private String m_sTransparent;
    private String m_sGettingTouchValue;
    private boolean m_bIsXScroll;
    private boolean m_bXScale;
    private boolean m_bYScale;
    private boolean m_bInnerText;
    private boolean m_bDisableInterceptScroll;
    public boolean m_bEnableGesture;
    private boolean m_bHaveToolbar;
    private boolean m_bUseDrawPriceLine;

    public String m_sShortSell;
    public String m_sIsHideDelButton;
    public String m_sIsHideChangeBlockButton;
    public String m_sIsHideTouchButton;
    public String m_sIsHideViewNumTextView;
    public String m_sHideAdjustedSet;
    public String m_sHideMinTickSet;

    LAYOUT m_oLayout;

    private ChartType m_chartType;

    public enum ChartType {
        BASE_CHART, MINI_CHART, COMPARE_CHART, NOTB_BASE_CHART, LINEFILL_CHART, LINE_CHART, STANDARDLINE_CHART,
        INDEX_CHART, PATTERN, MINIBONG_CHART, SPIDER_CHART
    }


    /**
     * Data sources are connected before the chart is built. Layout slots 2 and 3 supply the width
     * and height.
     */
    @Override
    public void initAfterCreate() {
        connectDataInfo();
        // 2: width, 3: height
        createChart(m_oLayout.getPos(2), m_oLayout.getPos(3));
    }

    /**
     * Stops the chart and drops the reference, so a second call does nothing.
     */
    @Override
    public void destroy() {
        if(chartView != null) {
            chartView.stopAll();
            chartView = null;
        }

    }

    @Override
    public void changeLayoutMode(int mode) {
        // Line and line-fill charts ignore layout mode changes; every other type passes the mode
        // on to setLayout.
        if (m_chartType == ChartType.LINE_CHART || m_chartType == ChartType.LINEFILL_CHART) {

        }
        else {
            this.setLayout(mode);
        }
    }


    @Override
    public String getCtlName() {
        return m_sCtlName;
    }

    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        // The params object is created once. The margins are reapplied on every call from slots 0
        // (left) and 1 (top), with right and bottom always 0.
        if( m_oParam == null )
            m_oParam = new FixedLayout.LayoutParams(m_oLayout.getPos(2), m_oLayout.getPos(3));
        m_oParam.setMargins(m_oLayout.getPos(0), m_oLayout.getPos(1),0,0);
        return m_oParam;
    }

    public String getVisible() {
        if( m_oLayout.isVisible() )	return "1";
        else								return "0";
    }

    @Override
    public int getDesignPos(int nIdx) {
        return m_oLayout.getDesignPos(nIdx);
    }

    public FormManager getFormManager() {
        return m_oFormMgr;
    }

    @Override
    public void initProperty(String sKey, String sValue) {
        // A null key is ignored; a null value is passed through to setProperty.
        if( sKey == null)
            return;
        setProperty(sKey, sValue);
    }

    /**
     * 현재 프로퍼티 정보를 얻는다
     * @param sKey 현재 프로퍼티의 키
     */
    @Override
    public String getProperty(String sKey) {
        return getPropMethod(sKey,null);
    }


    /**
     * Maps 0..6 to tick, minute, daily, weekly, monthly, yearly and second. A number outside that
     * range keeps the previous period. Text that is not a number throws NumberFormatException.
     */
    public void SetPacketPeriodType(String sVal) {

        switch (Integer.parseInt(sVal)) {
            case 0:
                m_enPacketPeriod = GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_TICK;
                break;
            case 1:
                m_enPacketPeriod = GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE;
                break;
            case 2:
                m_enPacketPeriod = GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY;
                break;
            case 3:
                m_enPacketPeriod = GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY;
                break;
            case 4:
                m_enPacketPeriod = GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY;
                break;
            case 5:
                m_enPacketPeriod = GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY;
                break;
            case 6:
                m_enPacketPeriod = GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_SECOND;
                break;
        }

        // For a compare chart, switching to weekly (3) or monthly (4) clears the compare data.
        if (m_chartType == ChartType.COMPARE_CHART && (Integer.parseInt(sVal) == 3 || Integer.parseInt(sVal) == 4)) {
            chartView.clearCompareData();
        }

        // The data type name is refreshed only when a chart exists and a name was already
        // assigned.
        if (chartView != null) {
            if(chartView.ctlDataTypeName != null) {
                chartView.ctlDataTypeName = convertToUD(String.valueOf(m_enPacketPeriod.ordinal()));
            }
        }
    }


    public void SetPeriodTime(String sVal) {
        unit = sVal;
    }


    @Override
    public String getTopPos() {
        return m_oLayout.getDesignStrPos(1);
    }

    @Override
    public String getLeftPos() {
        return m_oLayout.getDesignStrPos(0);
    }

    @Override
    public String getWidthVal() {
        return m_oLayout.getDesignStrPos(2);
    }

    @Override
    public String getHeightVal() {
        return m_oLayout.getDesignStrPos(3);
    }


    /**
     * Uses screen coordinates with strict bounds, so the edges count as outside. With the view at
     * (100,200) and width 50, x=100 and x=150 fail, and x=101..149 pass.
     */
    public boolean checkHorzScrollClick(int x, int y) {
        int[] arrlocation = new int[2];
        getLocationOnScreen(arrlocation);
        return x > arrlocation[0] && x < arrlocation[0] + getWidth() && y > arrlocation[1] && y < arrlocation[1] + getHeight();
    }

    /**
     * Each DATAITEM can carry up to seven snapshot imports and seven real-time imports. Null
     * entries are skipped, so an item may connect any subset.
     */
    public void connectDataInfo() {
        DataManager dataMgr = m_oFormMgr.getDataManager();
        for(int idx=0; idx<m_arrDataItemList.size(); idx++ ) {
            DATAITEM oDataInfo = m_arrDataItemList.get(idx);
            if( oDataInfo.m_oImportDate != null )
                oDataInfo.m_oImportDate.connectDataInfo(dataMgr,this);
            if( oDataInfo.m_oImportOpen != null )
                oDataInfo.m_oImportOpen.connectDataInfo(dataMgr,this);
            if( oDataInfo.m_oImportHigh != null )
                oDataInfo.m_oImportHigh.connectDataInfo(dataMgr,this);
            if( oDataInfo.m_oImportLow != null )
                oDataInfo.m_oImportLow.connectDataInfo(dataMgr,this);
            if( oDataInfo.m_oImportClose != null )
                oDataInfo.m_oImportClose.connectDataInfo(dataMgr, this);
            if( oDataInfo.m_oImportVolume != null )
                oDataInfo.m_oImportVolume.connectDataInfo(dataMgr,this);
            if( oDataInfo.m_oImportAmount != null )
                oDataInfo.m_oImportAmount.connectDataInfo(dataMgr, this);

            if( oDataInfo.m_oRealImportDate != null )
                oDataInfo.m_oRealImportDate.connectDataInfo(dataMgr, this);
            if( oDataInfo.m_oRealImportOpen != null )
                oDataInfo.m_oRealImportOpen.connectDataInfo(dataMgr, this);
            if( oDataInfo.m_oRealImportHigh != null )
                oDataInfo.m_oRealImportHigh.connectDataInfo(dataMgr, this);
            if( oDataInfo.m_oRealImportLow != null )
                oDataInfo.m_oRealImportLow.connectDataInfo(dataMgr, this);
            if( oDataInfo.m_oRealImportClose != null )
                oDataInfo.m_oRealImportClose.connectDataInfo(dataMgr, this);
            if( oDataInfo.m_oRealImportVolume != null )
                oDataInfo.m_oRealImportVolume.connectDataInfo(dataMgr, this);
            if( oDataInfo.m_oRealImportAmount != null )
                oDataInfo.m_oRealImportAmount.connectDataInfo(dataMgr, this);
        }
    }


    /**
     * Returns true when a popup was closed, and false when no indicator layout is open. The detail
     * view is handled before the indicator popup itself.
     */
    public boolean controlPopup() {
        View indicatorDetailView = null;
        if (chartView.indicatorLayout != null) {
            indicatorDetailView = chartView.indicatorLayout.findViewWithTag("detailLayout");
        }
        if (indicatorDetailView != null) {
            // Failures while destroying the detail settings are swallowed so the detail view is
            // still removed.
            try {
                chartView.indicatorConfigView.detailJipyoView.gset.destroy();
            } catch (Exception e) {
            }
            chartView.indicatorLayout.removeView(indicatorDetailView);
            return true;
        }
        //	indicator
        else if (chartView.indicatorLayout != null) {
            chartView.closeIndicatorPopupForBack();
            return true;
        } else {
            return false;
        }
    }

    public void initChart() {
        int nWith = m_oLayout.getPos(2);
        int nHeight = m_oLayout.getPos(3);
        LoadConfig();
    }

    public void createChart(int width, int height) { 

        // These are static fields shared by every chart. Each createChart call overwrites them, so
        // the chart created last decides their values.
        ChartUtil.apiMode = true;
        ChartUtil.setChartMain(CoreUtils.getMainActivity());
        ChartUtil.apiView  = (ViewGroup) m_oCtrlMgr.getViewLayout().getRootView();
        ChartUtil.apiLayout = CtlChartEx.this;
        ChartUtil.bIsMigyul = m_bIsMigyul;

        // A line or line-fill chart without a toolbar leaves isAnalToolbar at whatever value it
        // held before.
        if (m_bHaveToolbar && m_enMarketCategory != GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ACCRUE) {
            ChartUtil.isAnalToolbar = true;
        } else if (m_chartType != ChartType.LINEFILL_CHART && m_chartType != ChartType.LINE_CHART) {
            ChartUtil.isAnalToolbar = false;
        }

        // A null file name counts as not multi.
        if (m_sLoadFileName != null && m_sLoadFileName.contains("multi")) {
            ChartUtil.bIsMulti = true;
        } else {
            ChartUtil.bIsMulti = false;
        }

        if(m_chartType == ChartType.MINI_CHART) {
            ChartUtil.showAnalToolbar = false;
        } else {
            ChartUtil.showAnalToolbar = true;
        }
        if(m_chartType == ChartType.MINIBONG_CHART) {
            ChartUtil.bIsMiniBong = true;
        } else {
            ChartUtil.bIsMiniBong = false;
        }
        // This block must stay after the toolbar flags above. Compare and NOTB_BASE charts force
        // them off regardless of the toolbar setting.
        if(m_chartType == ChartType.COMPARE_CHART) {
            ChartUtil.bIsCompare = true;
            ChartUtil.isAnalToolbar = false;
        } else if(m_chartType == ChartType.NOTB_BASE_CHART) {
            ChartUtil.bIsCompare = false;
            ChartUtil.isAnalToolbar = false;
            ChartUtil.showAnalToolbar = false;
        } else {
            ChartUtil.bIsCompare = false;
        }

        chartLayout = new RelativeLayout(getContext());
        chartLayout.setTag("chartLayout");

        chartLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ChartUtil.chartWidth = width;
        ChartUtil.chartHeight = height;
        ChartUtil.skinType = 1;

        if(SystemInfo.isTx()) {
            ChartUtil.isTX = true;
        }

        ChartUtil.roundType = "ceil";

        if (SystemInfo.isRealTablet()) {
            ChartUtil.nFontSize = ResourceManager.getFontSize(-12);
        } else {
            ChartUtil.nFontSize = ResourceManager.getFontSize(-5);
        }

        // With COMPLEX_UNIT_PX, applyDimension returns the size unchanged as a float, e.g. 14
        // becomes 14.0f.
        ChartUtil.nFontSize_paint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, ChartUtil.nFontSize, getContext().getResources().getDisplayMetrics());
        ChartUtil.typeface = ResourceManager.getFont();

        //Mainframe 을 통한 ui 초기화..
        if (m_chartType == ChartType.PATTERN) {
            ChartUtil.base = "base13";
        } else if (m_chartType == ChartType.SPIDER_CHART) {
            ChartUtil.base = "base17";
        } else{
            ChartUtil.base = "base11";
        }
        // The chart is constructed only after every static ChartUtil setting above has been
        // assigned.
        chartView = new MainFrame(getContext(), chartLayout);

        chartView.userProtocol = this;

        // base_chart setting...
        if(m_chartType == ChartType.LINEFILL_CHART) { //분석차트 채우기 방식
            chartView.setMethod("linefill", "YES");
        } else if(m_chartType == ChartType.LINE_CHART) { //분석차트 라인 방식
            chartView.setMethod("line", "YES");
        } else if(m_chartType == ChartType.INDEX_CHART) { // 지수종목으로 띄어지는 분석차트
            chartView.setMethod("indexchart", "YES");
        } else {
            chartView.setMethod("linefill", "NO");
            chartView.setMethod("line", "NO");
        }


        if (m_bInnerText) {
            chartView.setMethod("innertext", "YES");
        } else {
            chartView.setMethod("innertext", "NO");
        }

        if (m_bXScale) {
            chartView.setMethod("isxscale", "YES");
        } else {
            chartView.setMethod("isxscale", "NO");
        }


        if (m_bYScale) {
            chartView.setMethod("isyscale", "YES");
        } else {
            chartView.setMethod("isyscale", "NO");
        }


        // The string properties read below must be non-null here. For the flag strings, "1" maps
        // to YES and any other value maps to NO.
        if (!m_sLineColor.equals("")) {
            ChartUtil.m_sLineColor = m_sLineColor;
        } else {
            ChartUtil.m_sLineColor = "";
        }

        if (!m_sTextColor.equals("")) {
            ChartUtil.m_sTextColor = m_sTextColor;
        } else {
            ChartUtil.m_sTextColor = "";
        }

        if (m_sHighLowSign.equals("1")) {
            chartView.setMethod("highlowsign", "YES");
        } else {
            chartView.setMethod("highlowsign", "NO");
        }

        if (m_sShadow.equals("1")) {
            chartView.setMethod("shadow", "YES");
        } else {
            chartView.setMethod("shadow", "NO");
        }

        if (m_sShowVolume.equals("1")) {
            chartView.setMethod("showvolume", "YES");
        } else {
            chartView.setMethod("showvolume", "NO");
        }


        if (!m_sLineThick.equals("")) {
            chartView.setMethod("linethick", m_sLineThick);
        } else {
            chartView.setMethod("linethick", "");
        }

        if(m_bXScale) {
            chartView.setMethod("isxscale", "YES");
        } else {
            chartView.setMethod("isxscale", "NO");
        }

        if(m_bIsXScroll) {
            chartView.setMethod("isxscroll", "YES");
        } else {
            chartView.setMethod("isxscroll", "NO");
        }

        if (m_sGettingTouchValue.equals("1")) {
            chartView.setMethod("isgettingtouchvalue", "YES");
        } else {
            chartView.setMethod("isgettingtouchvalue", "NO");
        }
        
        if (m_sIsHideViewNumTextView.equals("1")) {
            chartView.setMethod("ishideviewnumtextview", "YES");
        } else {
            chartView.setMethod("ishideviewnumtextview", "NO");
        }
        
        if (m_sIsHideDelButton.equals("1")) {
            chartView.setMethod("ishidedelbutton", "YES");
        } else {
            chartView.setMethod("ishidedelbutton", "NO");
        }
        
        if (m_sIsHideChangeBlockButton.equals("1")) {
            chartView.setMethod("ishidechangeblockbutton", "YES");
        } else {
            chartView.setMethod("ishidechangeblockbutton", "NO");
        }
        
        if (m_sIsHideTouchButton.equals("1")) {
            chartView.setMethod("ishidetouchbutton", "YES");
        } else {
            chartView.setMethod("ishidetouchbutton", "NO");
        }
        
        if (m_sShortSell.equals("1")) {
            chartView.setMethod("shortsell", "YES");
        } else {
            chartView.setMethod("shortsell", "NO");
        }

        if (m_sHideAdjustedSet.equals("1")) {
            chartView.setMethod("hideadjustedset", "YES");
        } else {
            chartView.setMethod("hideadjustedset", "NO");
        }

        if (m_sHideMinTickSet.equals("1")) {
            chartView.setMethod("hidemintickset", "YES");
        } else {
            chartView.setMethod("hidemintickset", "NO");
        }


        if (m_bEnableGesture) {
            chartView.setMethod("enabledGesture", "YES");
        } else {
            chartView.setMethod("enabledGesture", "NO");
        }

        // Options set before this call are already in place when setUI runs. The market type and
        // the options below are applied after it.
        chartView.setUI();

        chartView.mainBase.baseP.nMarketType = m_enMarketCategory.ordinal();

        if (m_sTransparent.equals("1")) {
            chartView.setMethod("istransparent", "YES");
        } else {
            chartView.setMethod("istransparent", "NO");
        }

        if (m_bUseDrawPriceLine) { // 가격 라인 그리기
            chartView.setMethod("setUseDrawPriceLine", "1");
        }

        // m_enPacketPeriod must already be set, because a null value throws here. The name is
        // built from the enum ordinal, e.g. daily gives "2".
        chartView.ctlDataTypeName = convertToUD(String.valueOf(m_enPacketPeriod.ordinal()));

        if (m_oFormMgr.getThemeMode() == 0) {
            chartView.setSkinType("white");
        } else {
            chartView.setSkinType("black");
        }

        // m_sLoadFileName must be non-null. A non-empty name restores the saved state and marks
        // the chart as loaded, while an empty name skips both.
        if (this.m_sLoadFileName.length() > 0) {
            m_bIsLoadChart = true;
            chartView.loadLastSaveState(m_sLoadFileName);
        }
        // The chart layout is attached last, after configuration and any state restore.
        addView(chartLayout);
    }
    
    public void disableOutScroll(boolean bDisableInterceptScroll) {
        this.m_bDisableInterceptScroll = bDisableInterceptScroll;
    }


    public void drawIndexChart(String sValue) {
        // "1" sends the underlying asset and adds the index graph. Any other value, including
        // null, removes the graph.
        if ("1".equals(sValue)) {
            send_UnderlyingAsset();
            if (chartView != null) {
                chartView.addIndexGraph(m_sAssetName);
            }

        } else {
            if (chartView != null) {
                chartView.removeIndexGraph();
            }
        }
    }

    public void drawYScalePriceLine(String sValue) {
        // A null value or a missing chart makes this a no-op.
        if (sValue != null && chartView != null) {
            chartView.setMethod("drawYScalePriceLine", sValue);
        }

    }


    public String getCurInfoKey(int nIndex) {
        String arKeys[] = {"Code", "Name", "Last", "Sign", "Chg", "ChgRate", "Volume", "DayOpen", "DayHigh", "PreClose", "DayLow", "PreOpen", "PreHigh", "PreLow", "UpLim", "DnLim"};
        // Valid indexes are 0..15, e.g. 2 gives "Last". Anything else returns an empty string.
        if (nIndex >= 0 && nIndex < 16) {
            return arKeys[nIndex];
        }
        return "";
    }

    public String getDivideNum() {
        // Falls back to "1" when no chart exists.
        if(this.chartView != null)
            return "" + chartView.getDivideNum();
        return "1";
    }
}
