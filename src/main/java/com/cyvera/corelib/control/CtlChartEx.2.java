package com.cyvera.corelib.control;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENMarketCategoryType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENPacketPeriodType;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ScriptBinder;

import drfn.UserProtocol;
import drfn.chartview.MainFrame;
import drfn.chartview.util.ChartUtil;

import app.control.Control;
import app.control.MessageListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/*
 * Chart control exposed to form scripts: property registration, period and
 * market helpers, string padding, cloud data access and the positioning of
 * the chart's popup dialogs.
 */
public class CtlChartEx extends RelativeLayout implements Control, MessageListener, UserProtocol {

    /**
     * These maps are static and shared by every instance; getPropMethod and setPropMethod look
     * methods up in them by name.
     */
    static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
    static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

    FormManager m_oFormMgr;
    ControlManager m_oCtrlMgr;

    private ChartType m_chartType;

    public static enum ChartType {
        BASE_CHART, MINI_CHART, COMPARE_CHART, NOTB_BASE_CHART, LINEFILL_CHART, LINE_CHART, STANDARDLINE_CHART, INDEX_CHART, PATTERN, MINIBONG_CHART, SPIDER_CHART
    }

    /**
     * Together these select the date pattern, the period code and the float flag used by the
     * helpers below.
     */
    private ENPacketPeriodType m_enPacketPeriod;
    private ENMarketCategoryType m_enMarketCategory;
    private boolean m_bDayTick;

    private MainFrame chartView;

    /**
     * Returns a date-format pattern chosen only by the packet period; the time argument is never
     * read. Daily and weekly share YYYYMMDD, and monthly and yearly share YYYYMM.
     */
    private String convertToRdate(String time) {
        String retDate = "DDHHMMSS";
        if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY || m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY) {
            retDate = "YYYYMMDD";
        } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY || m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY) {
            retDate = "YYYYMM";
        } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
            retDate = "MMDDHHMM";
        } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK) {
            // Tick keeps the initial DDHHMMSS pattern unless the market is ELW or m_bDayTick is
            // set, in which case the day part is dropped.
            if (m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ELW || m_bDayTick)
                retDate = "HHMMSS";
        } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_SECOND) {
            retDate = "DDHHMMSS";
        } else {
            // Any other period, including a null m_enPacketPeriod, yields an empty pattern.
            retDate = "";
        }
        return retDate;
    }

    /**
     * Maps the packet period to a one-digit code; the argument is not read. The codes are not in
     * enum order: second is 7, yearly is 8, and no period here gives 6. A null or unmatched period
     * returns "".
     */
    private String convertToUD(String ud) {
        String retUD = "";
        if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY)
            retUD = "1";
        else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY)
            retUD = "2";
        else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY)
            retUD = "3";
        else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE)
            retUD = "4";
        else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
            retUD = "5";
        else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY)
            retUD = "8";
        else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_SECOND)
            retUD = "7";
        return retUD;
    }

    /**
     * True only for the four listed categories; every other category, or null, gives false.
     */
    private boolean isFloatType() {
        boolean bFloatType = false;
        if (m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_FUTURE_DOMESTIC || m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_INDUSTRY ||
            m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK || m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE)
            bFloatType = true;
        return bFloatType;
    }

    /**
     * Each property pairs a script name with a getter and a setter method name. A null getter
     * makes the property write-only, and a null setter makes it read-only. Both "type" and
     * "charttype" write through setChartType.
     */
    public static void createScriptMap() {
        ScriptBinder reg = new ScriptBinder(14, "CHARTEX", CtlChartEx.class);
        reg.addProperty("visible", "getVisible", "setVisible");
        // Reading uses getViewDataCount, but writing goes through initViewDataCount; "viewcnt" is
        // the name that writes through setViewDataCount.
        reg.addProperty("viewdatacnt", "getViewDataCount", "initViewDataCount");
        reg.addProperty("chartname", "getChartName", null);
        reg.addProperty("indicaname", "getIndicaName", "setIndicaName");
        reg.addProperty("dividenum", "getDivideNum", "setDivideNum");
        reg.addProperty("caption", "getCaption", null);
        reg.addProperty("ly_vert", null, "setLayoutVert");
        reg.addProperty("ly_horz", null, "setLayoutHorz");
        reg.addProperty("top", null, "setTopPos");
        reg.addProperty("height", null, "setHeightVal");
        reg.addProperty("type", null, "setChartType");
        reg.addProperty("useindex", null, "setUseIndex");
        reg.addProperty("upclr", null, "setUpColor");
        reg.addProperty("downclr", null, "setDownColor");
        reg.addProperty("mindatacnt", null, "setMinDataCount");
        reg.addProperty("viewcnt", null, "setViewDataCount");
        reg.addProperty("usetooltip", null, "setUseToolTip");
        reg.addProperty("usehighlowdisp", null, "setUseHighLowDisp");
        reg.addProperty("overlapcnt", null, "setOverLapCnt");
        reg.addProperty("defset", null, "setChartDefset");
        reg.addProperty("idefset", null, "setIndicaDefset");
        reg.addProperty("showcount", null, "setIndicaShowCount");
        reg.addProperty("periodtype", null, "SetPacketPeriodType");
        reg.addProperty("period", null, "SetPeriodTime");
        reg.addProperty("category", null, "setMarketCategory");
        reg.addProperty("conti", null, "setContinue");
        reg.addProperty("accruevol", null, "IsAccrueVolume");
        reg.addProperty("standardline", null, "IsStandardLine");
        reg.addProperty("standardvalue", null, "setStandardValue");
        reg.addProperty("deleteindicablock", null, "setDeleteIndicaBlock");
        reg.addProperty("clear", null, "setDataClear");
        reg.addProperty("assetcode", null, "setAssetCode");
        reg.addProperty("accruename", null, "setAccrueName");
        reg.addProperty("drawindex", null, "drawIndexChart");
        reg.addProperty("resize", null, "setAutoResize");
        reg.addProperty("reset", null, "reset");
        reg.addProperty("openchart", null, "openChart");
        reg.addProperty("opendlg", null, "OpenDlg");
        reg.addProperty("pricedata", null, "setPriceData");
        reg.addProperty("loadchart", null, "setLoadChart");
        reg.addProperty("savechart", null, "setSaveChart");
        reg.addProperty("charttype", null, "setChartType");
        reg.addProperty("periodlist", null, "setPeriodList");
        reg.addProperty("comparedata", null, "setCompareData");
        reg.addProperty("curcodename", null, "setCurCodeName");
        reg.addProperty("resetpricedata", null, "resetPriceData");
        reg.addProperty("jisucode", null, "setJisuCode");
        reg.addProperty("tradedata", null, "setTradeData");
        reg.addProperty("boundmark", null, "setBoundMark");
        reg.addProperty("datareverse", null, "setDataReverse");
        reg.addProperty("accruedata", null, "setAccrueData");
        reg.addProperty("havetoolbar", null, "setHaveToolbar");
        reg.addProperty("innertext", null, "setInnerText");
        reg.addProperty("dividedata", null, "setDivideData");
        reg.addProperty("havexscale", null, "setHaveXScale");
        reg.addProperty("haveyscale", null, "setHaveYScale");
        reg.addProperty("haveyscale", null, "setHaveYScale");
        reg.addProperty("haveyscale", null, "setHaveYScale");
        reg.addProperty("haveyscale", null, "setHaveYScale");
        reg.addProperty("haveyscale", null, "setHaveYScale");
        reg.addProperty("haveyscale", null, "setHaveYScale");
        reg.addProperty("haveyscale", null, "setHaveYScale");
        reg.addProperty("haveyscale", null, "setHaveYScale");
        reg.addProperty("haveyscale", null, "setHaveYScale");
        reg.addProperty("haveyscale", null, "setHaveYScale");
        reg.addProperty("haveyscale", null, "setHaveYScale");
        reg.addProperty("linecolor", null, "setLineColor");
        reg.addProperty("textcolor", null, "setTextColor");
        reg.addProperty("highlowsign", null, "setHighLowSign");
        reg.addProperty("shadow", null, "setShadow");
        reg.addProperty("showvolume", null, "setShowVolume");
        reg.addProperty("linethick", null, "setLineThick");
        reg.addProperty("havexscroll", null, "setIsXScroll");
        reg.addProperty("expend", null, "setExpandChart");
        reg.addProperty("reduce", null, "setReduceChart");
        reg.addProperty("transparent", null, "setIsTransparant");
        reg.addProperty("touchvalue", null, "setIsGettingTouchValue");
        reg.addProperty("hideviewnumtext", null, "setHideViewNumTextView");
        reg.addProperty("hidedelbutton", null, "setHideDelButton");
        reg.addProperty("hidechangeblockbutton", null, "setHideChangeBlockButton");
        reg.addProperty("hidetouchbutton", null, "setHideTouchButton");
        reg.addProperty("enabledgesture", null, "setEnabledGesture");
        reg.addProperty("priceinfo", null, "setPriceInfo");
        reg.addProperty("avgbuyprice", null, "setAvgBuyPrice");
        reg.addProperty("replaychart", null, "setReplayChart");
        reg.addProperty("priceformat", null, "setPriceFormat");
        reg.addProperty("shortsell", null, "setShortSell");
        reg.addProperty("usepriceline", null, "setUseDrawPriceLine");
        reg.addProperty("drawpriceline", null, "drawYScalePriceLine");
        reg.addProperty("requestdatacount", null, "setRequestDataCount");
        reg.addProperty("hideadjustedset", null, "setHideAdjustedSet");
        reg.addProperty("hidemintickset", null, "setHideMinTickSet");
        reg.addProperty("savepattern", null, "setSavePattern");
        reg.addProperty("searchpattern", null, "setSearchPattern");
        reg.addProperty("patternperiod", null, "setPatternPeriod");
        reg.addProperty("patterndata", null, "setPatternData");

        reg.addFunction("disableOutScroll", "V", "B");
    }

    // size of the string in EUC-KR bytes
    public static int getByteSize(String str) {
        // Null or empty input counts as 0 bytes, and so does an encoding failure. In EUC-KR a
        // Hangul syllable takes 2 bytes and ASCII takes 1, so "가A" measures 3.
        if (str != null && str.length() != 0) {
            byte[] bytes = null;
            try {
                bytes = str.getBytes("EUC-KR");
            } catch (UnsupportedEncodingException e) {
            }
            if (bytes == null)
                return 0;
            return bytes.length;
        }
        return 0;
    }

    public static String getCloudData() {
        String data = "";
        try {
            // Any failure is swallowed and reported as "", so callers cannot tell an error from
            // empty cloud data.
            data = ChartUtil.getCloudData(CoreUtils.getMainActivity().getApplicationContext());
        } catch (Exception e) {
        }
        return data;
    }

    public static void setCloudData(String data) {
        // Unlike getCloudData, exceptions here reach the caller.
        ChartUtil.setCloudData(CoreUtils.getMainActivity().getApplicationContext(), data);
    }

    /**
     * Pads on the left to len measured in EUC-KR bytes, not characters. For example, lpad("가", 4,
     * '0') gives "00가": 2 bytes of text plus 2 pad characters. A null str returns len pad
     * characters.
     */
    public static String lpad(String str, int len, char padChar) {
        int idx = 0;
        if (str != null) {
            int byteSize = getByteSize(str);
            if (byteSize > len)
                return str.substring(0, len);
            if (byteSize == len)
                return str;
            int padCount = len - byteSize;
            StringBuffer sb = new StringBuffer();
            for (; idx < padCount; idx++)
                sb.append(padChar);
            return sb.append(str).toString();
        }
        StringBuffer sb = new StringBuffer();
        for (; idx < len; idx++)
            sb.append(padChar);
        return sb.toString();
    }

    /**
     * Same byte-based sizing as lpad, padding on the right. For example, rpad("AB", 5, ' ') gives
     * "AB" followed by three spaces, and a null str gives len pad characters.
     */
    public static String rpad(String str, int len, char padChar) {
        int idx = 0;
        if (str != null) {
            int byteSize = getByteSize(str);
            if (byteSize > len)
                return str.substring(0, len);
            if (byteSize == len)
                return str;
            int padCount = len - byteSize;
            StringBuffer sb = new StringBuffer(str);
            for (; idx < padCount; idx++)
                sb.append(padChar);
            return sb.toString();
        }
        StringBuffer sb = new StringBuffer();
        for (; idx < len; idx++)
            sb.append(padChar);
        return sb.toString();
    }

    /**
     * An unknown name returns "". Any exception is printed and also yields "", including a getter
     * that returns null, whose toString() throws.
     */
    private String getPropMethod(String sFuncName, Object... args) {
        String result = "";
        try {
            Method m = m_GetFuncMap.get(sFuncName);
            if (m != null)
                result = m.invoke(this, args).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An unknown name is silently ignored. Invocation failures are printed, not rethrown, so
     * callers cannot detect a failed set.
     */
    private void setPropMethod(String sFuncName, Object... args) {
        try {
            if (m_SetFuncMap.containsKey(sFuncName)) {
                Method m = m_SetFuncMap.get(sFuncName);
                m.invoke(this, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void LoadConfig() {
        String init_name = AppConfigStore.getString("chart.init_name", "");
        Log.e("ChartExView", "Load Config:" + init_name);
        // A lone ";" splits to an empty array, so it is rejected here before item[0] is read.
        // Otherwise the value is expected as "keys;values", each a comma-separated list.
        if (init_name.equals("") || init_name.equals("0") || init_name.equals(";")) {
            return;
        } else {
            String[] item = init_name.split(";");
            String[] strKeys = item[0].split(",");
            String[] strValues = item[1].split(",");
        }
    }

    /**
     * strName is either "dialog" or "dialog;controlName". The second part names the control the
     * popup is positioned against.
     */
    public void OpenDlg(String strName) {
        String strDlgName = strName;
        Control oCtrl = null;

        String[] str = new String[2];
        str = strDlgName.split(";");
        if (str.length == 2) {
            strDlgName = str[0];
            oCtrl = m_oCtrlMgr.getCtlObject(str[1]);
        }

        new Button(this.getContext());
        Hashtable<String, Object> hashParam = new Hashtable<String, Object>();
        // triangle position(left margin)
        int triXpos = 0;
        // The default means an unrecognised dialog name is sent as the indicator config tag.
        int tag = ChartUtil._TAG_INDICATOR_CONFIG;
        if (strDlgName.equals("indicator"))
            tag = ChartUtil._TAG_INDICATOR_CONFIG;
        else if (strDlgName.equals("divide"))
            tag = ChartUtil._TAG_DIVIDECHART_CONFIG;
        else if (strDlgName.equals("sync"))
            tag = ChartUtil._TAG_SYNC_CONFIG;
        else if (strDlgName.equals("tool_show"))
            tag = ChartUtil._TAG_TOOL_SHOW;
        else if (strDlgName.equals("tool_hide"))
            tag = ChartUtil._TAG_TOOL_HIDE;
        else if (strDlgName.equals("saveload_show"))
            tag = ChartUtil._TAG_SAVELOADMENU_SHOW;
        else if (strDlgName.equals("saveload_hide"))
            tag = ChartUtil._TAG_SAVELOADMENU_HIDE;
        else if (strDlgName.equals("save"))
            tag = ChartUtil._TAG_SAVE_POPUP;
        else if (strDlgName.equals("load"))
            tag = ChartUtil._TAG_LOAD_POPUP;

        // The default frame covers the whole form layout at the origin. It stays in use for tool
        // show/hide, save, load and saveload hide, which have no positioning branch below.
        RelativeLayout.LayoutParams frame = new RelativeLayout.LayoutParams(m_oFormMgr.getLayout().getWidth(),m_oFormMgr.getLayout().getHeight());
        frame.leftMargin = 0;
        frame.topMargin = 0;
        // find the location and size of custom chart control.
        View oApi = ((View) oCtrl);
        int[] loc = new int[2];
        // Screen coordinates of the anchoring control; every positioned popup derives its margins
        // from these.
        oApi.getLocationOnScreen(loc);
        int loc_offset = CoreUtils.calcResize(oCtrl.getWidthVal(), 1);
        // The scaled height is added to the control's top, so popups open just below the control.
        int loc_offset_y = CoreUtils.calcResize(oCtrl.getHeightVal(), 0);
        if (tag == ChartUtil._TAG_INDICATOR_CONFIG) {
            if (ChartUtil.deviceMode.equals("honeycomb")) {
                if (m_chartType != ChartType.MINI_CHART) {
                    frame = new RelativeLayout.LayoutParams((int) ChartUtil.getPixel(338.0f), (int) ChartUtil.getPixel(650.0f));
                    frame.leftMargin = loc[0] - (int) ChartUtil.getPixel(245.0f) + loc_offset;
                    frame.topMargin = loc[1] + loc_offset_y;
                    triXpos = 225;
                } else {
                    // The mini chart centres its popup horizontally in the root view. For example,
                    // a root width of 1080 px with a 612 px popup gives a leftMargin of 540 - 306
                    // = 234.
                    int chartWidth = m_oCtrlMgr.getViewLayout().getRootView().getWidth();
                    frame = new RelativeLayout.LayoutParams((int) ChartUtil.getPixel(306.0f), (int) ChartUtil.getPixel(650.0f));
                    frame.leftMargin = chartWidth / 2 - (int) ChartUtil.getPixel(306.0f) / 2;
                    // This margin is raw pixels and does not go through getPixel like the other
                    // sizes.
                    frame.topMargin = 85;
                    triXpos = -1;
                }
            } else {
                // Outside honeycomb mode the indicator config fills the entire root view.
                frame = new RelativeLayout.LayoutParams(m_oCtrlMgr.getViewLayout().getRootView().getWidth(), m_oCtrlMgr.getViewLayout().getRootView().getHeight());
                frame.leftMargin = 0;
                frame.topMargin = 0;
                triXpos = -1;
            }
        } else if (tag == ChartUtil._TAG_SAVELOADMENU_SHOW) {
            if (ChartUtil.deviceMode.equals("honeycomb")) {
                frame = new RelativeLayout.LayoutParams((int) ChartUtil.getPixel(258.0f), (int) ChartUtil.getPixel(140.0f));
                frame.leftMargin = loc[0] - loc_offset - (int) ChartUtil.getPixel(200.0f);
                frame.topMargin = loc[1] + loc_offset_y;
                triXpos = 235;
            } else {
                int frame_width = (int) ChartUtil.getPixel(86.13f);
                int frame_height = (int) ChartUtil.getPixel(60.39f);
                int frame_y = (int) ChartUtil.getPixel(9.9f);
                frame = new RelativeLayout.LayoutParams(frame_width, frame_height);
                // Centres the popup under the control: control centre loc[0] + loc_offset/2, minus
                // half the popup width. For example, loc[0]=500, loc_offset=100 and width 200 give
                // 450. frame_y adds a small gap below the control.
                frame.leftMargin = loc[0] - frame_width / 2 + loc_offset / 2;
                frame.topMargin = loc[1] + loc_offset_y + frame_y;
            }
        } else if (tag == ChartUtil._TAG_DIVIDECHART_CONFIG) {
            if (ChartUtil.deviceMode.equals("honeycomb")) {
                frame = new RelativeLayout.LayoutParams(
                        (int) ChartUtil.getPixel(200.0f),
                        (int) ChartUtil.getPixel(300.0f));
                frame.leftMargin = loc[0]
                        - (int) ChartUtil.getPixel(100.0f);
                frame.topMargin = loc[1] + loc_offset_y;
                triXpos = 105;
            } else {
                int frame_width = (int) ChartUtil.getPixel(160.0f);
                int frame_height = (int) ChartUtil.getPixel(240.0f);
                frame = new RelativeLayout.LayoutParams(frame_width, frame_height);
                // Centred on the control the same way as the saveload menu.
                frame.leftMargin = loc[0] + loc_offset / 2 - frame.width / 2;
                frame.topMargin = loc[1] + loc_offset_y;
                // Because the frame is centred on the control, the triangle sits at the frame's
                // midpoint.
                triXpos = frame.width / 2;
            }
        } else if (tag == ChartUtil._TAG_SYNC_CONFIG) {
            if (ChartUtil.deviceMode.equals("honeycomb")) {
                frame = new RelativeLayout.LayoutParams(
                        (int) ChartUtil.getPixel(186.0f),
                        (int) ChartUtil.getPixel(170.0f));
                frame.leftMargin = loc[0] - loc_offset
                        - (int) ChartUtil.getPixel(50.0f);
                frame.topMargin = loc[1] + loc_offset_y;
                triXpos = 85;
            } else {
                int frame_width = (int) ChartUtil.getPixel(128.0f);
                int frame_height = (int) ChartUtil.getPixel(128.0f);
                frame = new RelativeLayout.LayoutParams(frame_width, frame_height);
                frame.leftMargin = loc[0] + loc_offset / 2 - frame.width / 2;
                frame.topMargin = loc[1] + loc_offset_y;
                // Same centring rule as the divide popup, with the triangle at the midpoint.
                triXpos = frame.width / 2;
            }
        } else {
            // Every tag without a positioning branch gets -1 and keeps the full-form default
            // frame.
            triXpos = -1;
        }

        // The values travel in a Hashtable, which rejects null keys and values, so frame and the
        // root view must be non-null here.
        hashParam.put("tag", tag);
        hashParam.put("apiView", m_oCtrlMgr.getViewLayout().getRootView());
        hashParam.put("frame", frame);
        // The triangle offset is stored as a string, unlike tag, which is boxed as an Integer.
        hashParam.put("triXpos", String.valueOf(triXpos));
        chartView.selectChartMenuFromParent(hashParam);

    }
}
