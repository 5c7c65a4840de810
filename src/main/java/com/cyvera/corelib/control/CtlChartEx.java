package com.cyvera.corelib.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.cyvera.corelib.control.chart.ChartDraw.DATAITEM;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;

import app.control.Control;
import app.control.MessageListener;
import drfn.UserProtocol;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.graphics.Canvas;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.Toast;
import app.account.list.CloudConfigManager;
import app.account.list.LinkData;
import app.control.OwnerDelegate;
import app.data.BlockInfo;
import app.data.tran.FieldValue;
import app.net.util.PacketBuffer;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;
import app.stock.model.ItemMaster;
import com.cyvera.corelib.control.TRInfo.TRBlockField;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENMarketCategoryType;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums.ENPacketPeriodType;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.SystemInfo;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML.XmlAttribute;
import com.lanvatix.engine.parser.TBXML.XmlElement;
import com.lanvatix.engine.parser.TBXML;
import drfn.chartview.MainFrame;
import drfn.chartview.util.ChartUtil;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;


public class CtlChartEx extends RelativeLayout implements Control, MessageListener, UserProtocol 
{
    /**
     * Chosen from a string by setChartType. createChart reads it to pick the toolbar flags, the
     * ChartUtil.base name and the line, linefill or indexchart method, so a type set after
     * initAfterCreate only reaches the later code paths that test it. A new control starts as
     * BASE_CHART.
     */
    public static enum ChartType {BASE_CHART, MINI_CHART, COMPARE_CHART, NOTB_BASE_CHART, LINEFILL_CHART, LINE_CHART, STANDARDLINE_CHART, INDEX_CHART, PATTERN, MINIBONG_CHART, SPIDER_CHART};
	
	/**
	 * Maps form property keys to public one-String setters. It is filled once when the class loads
	 * and read by setPropMethod, both for XML attributes and for setProperty calls. All lookups
	 * share one try block, so if getMethod threw for one entry, every key registered after it
	 * would stay unmapped and be ignored without notice.
	 */
	static Map<String, Method> m_SetFuncMap;
	/**
	 * Maps readable keys to public no-argument getters used by getPropMethod. getProperty passes a
	 * null argument array, which Method.invoke accepts for a method with no parameters, and the
	 * getter's return value is turned into text with toString.
	 */
	static Map<String, Method> m_GetFuncMap;
	static {
		m_SetFuncMap = new HashMap<String, Method>();
		m_GetFuncMap = new HashMap<String, Method>();
		try {
			m_SetFuncMap.put("name", 			CtlChartEx.class.getMethod("setCtlName", String.class));
			m_SetFuncMap.put("visible",			CtlChartEx.class.getMethod("setVisible", String.class));
			m_SetFuncMap.put("ly_vert",			CtlChartEx.class.getMethod("setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz",			CtlChartEx.class.getMethod("setLayoutHorz", String.class));
			m_SetFuncMap.put("top",				CtlChartEx.class.getMethod("setTopPos", String.class));
			m_SetFuncMap.put("height",			CtlChartEx.class.getMethod("setHeightVal", String.class));			

			// Here "type" reaches setType, which only reacts to "2"; the script binding in
			// createScriptMap sends the same key to setChartType instead.
			m_SetFuncMap.put("type",			CtlChartEx.class.getMethod("setType", String.class));
			m_SetFuncMap.put("useindex",		CtlChartEx.class.getMethod("setUseIndex", String.class));
			m_SetFuncMap.put("upclr",			CtlChartEx.class.getMethod("setUpColor", String.class));
			m_SetFuncMap.put("downclr",			CtlChartEx.class.getMethod("setDownColor", String.class));
			m_SetFuncMap.put("mindatacnt",		CtlChartEx.class.getMethod("setMinDataCount", String.class));

			// There are two keys for view counts: "viewdatacnt" goes to initViewDataCount, whose
			// body is empty, while "viewcnt" forwards the count to the chart view through
			// setViewDataCount.
			m_SetFuncMap.put("viewdatacnt",		CtlChartEx.class.getMethod("initViewDataCount", String.class));
			m_SetFuncMap.put("viewcnt", 		CtlChartEx.class.getMethod("setViewDataCount", String.class));
			m_SetFuncMap.put("usetooltip",		CtlChartEx.class.getMethod("setUseToolTip", String.class));
			m_SetFuncMap.put("usehighlowdisp",	CtlChartEx.class.getMethod("setUseHighLowDisp", String.class));
			m_SetFuncMap.put("overlapcnt",		CtlChartEx.class.getMethod("setOverLapCnt", String.class));

			m_SetFuncMap.put("defset", 			CtlChartEx.class.getMethod("setChartDefset", String.class));
			m_SetFuncMap.put("idefset",			CtlChartEx.class.getMethod("setIndicaDefset", String.class));
			m_SetFuncMap.put("showcount",		CtlChartEx.class.getMethod("setIndicaShowCount", String.class));

			// periodtype takes a number from 0 to 6 and parses it with Integer.parseInt, while
			// period stores the unit string as given.
			m_SetFuncMap.put("periodtype",		CtlChartEx.class.getMethod("SetPacketPeriodType", String.class));
			m_SetFuncMap.put("period",			CtlChartEx.class.getMethod("SetPeriodTime", String.class));

			m_SetFuncMap.put("category",		CtlChartEx.class.getMethod("setMarketCategory", String.class));

			m_SetFuncMap.put("conti",			CtlChartEx.class.getMethod("setContinue", String.class));
			m_SetFuncMap.put("accruevol",		CtlChartEx.class.getMethod("IsAccrueVolume", String.class));
			m_SetFuncMap.put("standardline",	CtlChartEx.class.getMethod("IsStandardLine", String.class));
			m_SetFuncMap.put("standardvalue",	CtlChartEx.class.getMethod("setStandardValue", String.class));
			m_SetFuncMap.put("deleteindicablock",	CtlChartEx.class.getMethod("setDeleteIndicaBlock", String.class));
			// clear and deleteindicablock act on the existing chart view, which exists only after
			// createChart; clear on a non-pattern chart dereferences chartView directly.
			m_SetFuncMap.put("clear", 			CtlChartEx.class.getMethod("setDataClear", String.class));

			m_SetFuncMap.put("assetcode",		CtlChartEx.class.getMethod("setAssetCode", String.class));
			m_SetFuncMap.put("accruename",		CtlChartEx.class.getMethod("setAccrueName", String.class));

			m_SetFuncMap.put("drawindex",		CtlChartEx.class.getMethod("drawIndexChart", String.class));

			m_SetFuncMap.put("resize",			CtlChartEx.class.getMethod("setAutoResize", String.class));
			// reset, openchart, loadchart and savechart are command keys: each call performs an
			// action instead of storing a value. openchart takes "1" to hide the chart and any
			// other text to attach it again.
			m_SetFuncMap.put("reset",			CtlChartEx.class.getMethod("reset", String.class));
			m_SetFuncMap.put("openchart",		CtlChartEx.class.getMethod("openChart", String.class));

			m_SetFuncMap.put("indicaname",		CtlChartEx.class.getMethod("setIndicaName", String.class));
			m_SetFuncMap.put("opendlg",			CtlChartEx.class.getMethod("OpenDlg", String.class));
			m_SetFuncMap.put("pricedata",		CtlChartEx.class.getMethod("setPriceData", String.class));
			m_SetFuncMap.put("loadchart",		CtlChartEx.class.getMethod("setLoadChart", String.class));
			m_SetFuncMap.put("savechart",		CtlChartEx.class.getMethod("setSaveChart", String.class));
			m_SetFuncMap.put("charttype",		CtlChartEx.class.getMethod("setChartType", String.class));
			m_SetFuncMap.put("dividenum",		CtlChartEx.class.getMethod("setDivideNum", String.class));
			m_SetFuncMap.put("periodlist",		CtlChartEx.class.getMethod("setPeriodList", String.class));
			m_SetFuncMap.put("comparedata",		CtlChartEx.class.getMethod("setCompareData", String.class));
			m_SetFuncMap.put("curcodename",		CtlChartEx.class.getMethod("setCurCodeName", String.class));
			m_SetFuncMap.put("resetpricedata",	CtlChartEx.class.getMethod("resetPriceData", String.class));
			m_SetFuncMap.put("jisucode",		CtlChartEx.class.getMethod("setJisuCode", String.class));
			m_SetFuncMap.put("tradedata",		CtlChartEx.class.getMethod("setTradeData", String.class));
			m_SetFuncMap.put("boundmark",		CtlChartEx.class.getMethod("setBoundMark", String.class));
			m_SetFuncMap.put("datareverse",		CtlChartEx.class.getMethod("setDataReverse", String.class));
			m_SetFuncMap.put("accruedata",		CtlChartEx.class.getMethod("setAccrueData", String.class));
			m_SetFuncMap.put("havetoolbar",		CtlChartEx.class.getMethod("setHaveToolbar", String.class));

			m_SetFuncMap.put("innertext",		CtlChartEx.class.getMethod("setInnerText", String.class));

			m_SetFuncMap.put("dividedata",		CtlChartEx.class.getMethod("setDivideData", String.class));

			m_SetFuncMap.put("havexscale",		CtlChartEx.class.getMethod("setHaveXScale", String.class));
			m_SetFuncMap.put("haveyscale",		CtlChartEx.class.getMethod("setHaveYScale", String.class));

			m_SetFuncMap.put("havexscroll",		CtlChartEx.class.getMethod("setHaveXScroll", String.class));

			m_SetFuncMap.put("linecolor",		CtlChartEx.class.getMethod("setLineColor", String.class));
			m_SetFuncMap.put("textcolor",		CtlChartEx.class.getMethod("setTextColor", String.class));
			m_SetFuncMap.put("highlowsign",		CtlChartEx.class.getMethod("setHighLowSign", String.class));
			m_SetFuncMap.put("shadow",			CtlChartEx.class.getMethod("setShadow", String.class));
			m_SetFuncMap.put("showvolume",		CtlChartEx.class.getMethod("setShowVolume", String.class));
			m_SetFuncMap.put("linethick",		CtlChartEx.class.getMethod("setLineThick", String.class));

			m_SetFuncMap.put("expend",			CtlChartEx.class.getMethod("setExpandChart", String.class));
			m_SetFuncMap.put("reduce",			CtlChartEx.class.getMethod("setReduceChart", String.class));

			m_SetFuncMap.put("transparent",		CtlChartEx.class.getMethod("setIsTransparant", String.class));
			m_SetFuncMap.put("touchvalue",		CtlChartEx.class.getMethod("setIsGettingTouchValue", String.class));

			m_SetFuncMap.put("hideviewnumtext",			CtlChartEx.class.getMethod("setHideViewNumTextView", String.class));
			m_SetFuncMap.put("hidedelbutton",			CtlChartEx.class.getMethod("setHideDelButton", String.class));
			m_SetFuncMap.put("hidechangeblockbutton",	CtlChartEx.class.getMethod("setHideChangeBlockButton", String.class));
			m_SetFuncMap.put("hidetouchbutton",			CtlChartEx.class.getMethod("setHideTouchButton", String.class));

			m_SetFuncMap.put("enabledgesture",		CtlChartEx.class.getMethod("setEnabledGesture", String.class));
			m_SetFuncMap.put("gestureitemcode",		CtlChartEx.class.getMethod("setGestureItemCode", String.class));

			// priceinfo fills m_oQuoteMap and pricedata names the quote controls; updateOutputData
			// prefers the map whenever it exists.
			m_SetFuncMap.put("priceinfo",		CtlChartEx.class.getMethod("setPriceInfo", String.class));
			m_SetFuncMap.put("avgbuyprice",		CtlChartEx.class.getMethod("setAvgBuyPrice", String.class));

			m_SetFuncMap.put("replaychart",		CtlChartEx.class.getMethod("setReplayChart", String.class));
			m_SetFuncMap.put("priceformat",		CtlChartEx.class.getMethod("setPriceFormat", String.class));

			m_SetFuncMap.put("shortsell",		CtlChartEx.class.getMethod("setShortSell", String.class));	// 공매도
			m_SetFuncMap.put("usepriceline",	CtlChartEx.class.getMethod("setUseDrawPriceLine", String.class));	// 차트에 가격선을 그리는 기능

			m_SetFuncMap.put("drawpriceline",	CtlChartEx.class.getMethod("drawYScalePriceLine", String.class));
			m_SetFuncMap.put("requestdatacount",CtlChartEx.class.getMethod("setRequestDataCount", String.class));
			m_SetFuncMap.put("hideadjustedset",	CtlChartEx.class.getMethod("setHideAdjustedSet", String.class));
			m_SetFuncMap.put("hidemintickset",	CtlChartEx.class.getMethod("setHideMinTickSet", String.class));
			m_SetFuncMap.put("savepattern",		CtlChartEx.class.getMethod("setSavePattern", String.class));

			m_SetFuncMap.put("searchpattern",	CtlChartEx.class.getMethod("setSearchPattern", String.class));
			m_SetFuncMap.put("patternperiod",	CtlChartEx.class.getMethod("setPatternPeriod", String.class));
			m_SetFuncMap.put("patterndata",		CtlChartEx.class.getMethod("setPatternData", String.class));


			// Each registered getter returns text or a value whose toString gives the text, such
			// as "1" or "0" for visible.
			m_GetFuncMap.put("visible",					CtlChartEx.class.getMethod("getVisible"));
			m_GetFuncMap.put("viewdatacnt",				CtlChartEx.class.getMethod("getViewDataCount"));
			m_GetFuncMap.put("chartname",				CtlChartEx.class.getMethod("getChartName"));
			m_GetFuncMap.put("indicaname",				CtlChartEx.class.getMethod("getIndicaName"));
			m_GetFuncMap.put("dividenum",				CtlChartEx.class.getMethod("getDivideNum"));
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * These key strings equal the names getCurInfoKey hands out and updateOutputData reads from
	 * m_oQuoteMap; the methods spell the keys as literals.
	 */
	private final String KEY_LAST		= "Last";
	private final String KEY_SIGN		= "Sign";
	private final String KEY_CHG		= "Chg";
	private final String KEY_CHGRATE	= "ChgRate";
	private final String KEY_VOLUME		= "Volume";

	private final String KEY_BASE		= "Base";
	private final String KEY_UPLIM		= "UpLim";
	private final String KEY_DNLIM		= "DnLim";
	private final String KEY_DAYOPEN	= "DayOpen";
	private final String KEY_DAYHIGH	= "DayHigh";
	private final String KEY_DAYLOW		= "DayLow";
	private final String KEY_PREOPEN	= "PreOpen";
	private final String KEY_PREHIGH	= "PreHigh";
	private final String KEY_PRELOW		= "PreLow";
	private final String KEY_PRECLOSE	= "PreClose";

	private final String KEY_CODE		= "Code";
	private final String KEY_NAME		= "Name";
	
	/**
	 * Packet period chosen by SetPacketPeriodType, starting as daily. It drives date normalisation
	 * in updateOutputData and setCurCodeName, the UD and RDATET values of the header, and the
	 * period byte of several requests.
	 */
	private GlobalEnums.ENPacketPeriodType m_enPacketPeriod = GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY;
	String m_sCtlName;
	String m_sExIndicaName = "";
	/**
	 * Filled by setEventTr from a comma-separated list, e.g. "a,b" becomes {"a","b"}.
	 */
	String[] m_sEventTRList;
	StringBuffer siseResult;


	/**
	 * Remaining scroll distance that flickingRunable keeps rescaling while flickingContinue is
	 * true.
	 */
	float touchMoveRemain = 0.0f;
	/**
	 * Base of the log10 factor in flickingRunable. With 10, log10 gives 1.0, so touchMoveRemain
	 * keeps its value on each pass; a base of 5 would scale it by about 0.699 per pass.
	 */
	private float accelLog = 10f;
	private Thread flickingThread;
	boolean flickingContinue = false;
	float touchDownDistance = 0;

    /**
     * Created once by getParams with the layout's width and height; later getParams calls reuse
     * the object and only refresh its left and top margins.
     */
    ViewGroup.MarginLayoutParams m_oParam;

	/**
	 * Holds the design positions, visibility and resize settings per screen type; every position
	 * getter and setter below goes through it.
	 */
	LAYOUT m_oLayout;
	FormManager m_oFormMgr;
	ControlManager m_oCtrlMgr;

	private String m_sAssetCode = "";
	private String m_sAssetName = "";

	/**
	 * Request IDs returned by NetSession.requestData for each request kind, compared with getRqID
	 * in onRequestData to route a reply. -1 means no request of that kind has been posted; a
	 * failed post stores its negative key the same way.
	 */
	private int m_nE4611=-1;
	private int m_nE4613=-1;
	private int m_nE4622=-1;
	private int m_nE1622=-1;
	private int m_nE1127=-1;
	private int m_nSAH00012U=-1;
	private int m_nSAH00013S=-1;

	/**
	 * Period code as text ("0" tick, "1" minute, "2" day, "3" week, "4" month), updated by
	 * requestInfo; unit is the minute or tick multiple, from SetPeriodTime or requestInfo. Both
	 * feed the UD and UT part of the data header, although convertToUD reads m_enPacketPeriod
	 * rather than its argument.
	 */
	private String period = "2";
	private String unit = "1";
	
	/**
	 * Compared with each incoming block index in updateOutputData to decide whether a fresh query
	 * clears m_isConti.
	 */
	private int m_nBlockIndex = -1;
	/**
	 * Row count of the data set being assembled. It is set from the first block of a sequence,
	 * reduced when market-end rows are removed, and written into the header as a 5-digit
	 * zero-padded count.
	 */
	private int m_nDataCount = 0;
	/**
	 * Date string of the row stored at array slot 0 in the last assembled data set, written into
	 * the header as a 14-byte right-padded field.
	 */
	private String nKey = "";	
	/**
	 * Parallel per-row arrays (dates, OHLC, volume, amount) indexed by the same offset. They are
	 * allocated when m_nTranIndex is -1 and set to null right after the data is handed to
	 * chartView, so they only live across the blocks of one query.
	 */
	private String[] strDates;
	private double[] strOpens;
	private double[] strHighs;
	private double[] strLows;
	private double[] strCloses;
	private double[] strVolumes;
	/**
	 * One slot per row; -1 marks a minute row whose time carries a market-end marker, so the row
	 * is dropped before sending.
	 */
	private double[] strBusinessEndIndexs;
	private double[] strValues;

	/**
	 * Row count for market-series requests and replies, taken from the chart's nTotCount callback
	 * or from chartView.getDataCount. Reply arrays are allocated at 64 times this size and filled
	 * from index m_nTotCount-1 downward.
	 */
	private int m_nTotCount = 0;
	/**
	 * 0 when requestInfo receives the title 외국인지분율 and 1 for the other titles that reach
	 * send_E1622; send_E1622 writes one flag byte for 0 and two for 1.
	 */
	private int m_nMarketIndicator = 0;

	/**
	 * Position within a multi-block query: -1 means the next block starts a new data set and
	 * allocates the arrays, and any other value counts the non-close blocks already received.
	 */
	private int m_nTranIndex = -1;

	/**
	 * Set true once a continuation (scroll-end) request is fired and back to false when data is
	 * delivered. While it is true, a reply with nReqType 1 goes out with UM=A, and further
	 * scroll-end keys are not fired again.
	 */
	private boolean m_isConti = false;				// 틱성 차트
	private boolean m_isAccrueVolume = false;		// 거래량차트 누적기능

	boolean m_bIsMultiChart = false; 		// 복수 종목 차트 유무 상태값
	/**
	 * Built from the DATASETTING element of the form XML. connectDataInfo, updateOutputData and
	 * updateRealData iterate it without a null check, so the form must supply DATASETTING before
	 * initAfterCreate.
	 */
	private ArrayList<DATAITEM> m_arrDataItemList;	// 복수 종목 차트 리스트

	private int m_nViewCount = 0;			// <Define> "viewdatacnt" tag를 int로 저장

	// loadchart/savechart 동작 관련 변수
	private String m_sPriceControls = "";
	/**
	 * File name for saved chart state: createChart and setLoadChart("reload") load it and
	 * setSaveChart writes it, and a name containing "multi" switches ChartUtil.bIsMulti on. The
	 * field above holds the ';'-separated names of the quote controls set by setPriceData.
	 */
	private String m_sLoadFileName = "";

	/**
	 * Market category from setMarketCategory, starting as stock. It decides the request codes, the
	 * price header layout through isFloatType, and which send_ requests run.
	 */
	private GlobalEnums.ENMarketCategoryType m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK;	// 장구분

	private boolean m_bIsMigyul = false; //미결차트 여부 Flag
	/**
	 * True while a saved state is being loaded. While it is set, requestInfo fires OnRequestData
	 * only for a selected index above 0 (or always in GTS multi mode), and the next delivered data
	 * set clears it.
	 */
	private boolean m_bIsLoadChart = false;
	/**
	 * Count of minute rows flagged in strBusinessEndIndexs for the current data set; reset after
	 * those rows are removed.
	 */
	int bBusinessEndCount = 0;

	/**
	 * Quote strings by position: 0 name, 1 last, 2 sign, 3 change, 4 rate, 5 volume, 6 to 8 day
	 * open, high and low. For GTS it starts as the split control-name list from setPriceData, and
	 * updateOutputData overwrites it with captions.
	 */
	String[] sPriceData = null;



	/**
	 * Display options stored as strings; createChart treats "1" as on for the sign, shadow and
	 * volume flags, and forwards the colour and thickness text as given.
	 */
	private String m_sLineColor = "";
	private String m_sTextColor = "";
	private String m_sHighLowSign = "";
	private String m_sShadow = "";
	private String m_sShowVolume = "";
	private String m_sLineThick = "";

	/**
	 * Scroll and axis flags, all on by default; createChart sends them as "YES" or "NO".
	 */
	private boolean m_bIsXScroll = true;

	private boolean m_bXScale = true;
	private boolean m_bYScale = true;

	/**
	 * Transparency flag; "1" makes createChart send istransparent YES.
	 */
	private String m_sTransparent = "";

	private String m_sGettingTouchValue = "";	// true/false

	public String m_sIsHideViewNumTextView = ""; //조회 데이터 개수 설정 창 활성화 여부
	public String m_sIsHideDelButton = ""; //삭제버튼 활성화 여부
	public String m_sIsHideChangeBlockButton = ""; // 그룹이동 버튼 활성화 여부
	public String m_sIsHideTouchButton = ""; // 터치 버튼 활성화 여부
	public boolean m_bEnableGesture = true; // chart enabled gesture 설정
	private int m_nE1403 = -1;
	private int m_nE4167 = -1;
	private int m_nE4655 = -1;

	public String m_sShortSell = "";	// 공매도
	private boolean m_bUseDrawPriceLine = false;	// 가격선을 그리는 여부
	public  String m_sHideAdjustedSet = "";
	public  String m_sHideMinTickSet = "";

	private ChartType m_chartType = ChartType.BASE_CHART;	// 생성시 기본 설정

	/**
	 * Set when a tick data set's slot-0 date is shorter than 7 characters; convertToRdate then
	 * reports HHMMSS for tick data. It is cleared at the start of each data set.
	 */
	private boolean m_bDayTick = false;




	private String m_sCode = ""; /*재생을 위해 사용될 Code*/
	private String m_sBoundMark = ""; /*종목경계표시 Tag*/
	private boolean m_bDataReverse = false; /*시세 Data 역순 여부*/
	private boolean m_bHaveToolbar = true; // Toolbar의 Visibility를 컨트롤하기 위해 사용
	private boolean m_bInnerText = false; // 내부 글자 표시 여부
	private String m_investorInfo = ""; // 매매동향 정보
	boolean bOpenData = false; /*시가...정보가 있으면 True or False*/
	/**
	 * Positive values divide every open, high, low and close read from query data, e.g. 1000 with
	 * 100 becomes 10; 0, or a failed parse in setDivideData, leaves values unchanged.
	 */
	private double m_dDivideValue = 0; // 가격 Y축 나누기 값
	/**
	 * Set through the disableOutScroll script function; onInterceptTouchEvent then asks parents
	 * not to intercept a gesture that starts here.
	 */
	private boolean m_bDisableInterceptScroll = false;
	/**
	 * Item code set by the form. When non-empty, it replaces LinkData.getCodeData in the send_
	 * requests and in the stock branch of updateOutputData.
	 */
	private String m_sGestureItemCode = "";

    /**
     * Quote values keyed by getCurInfoKey names, created on the first setPriceInfo; when present,
     * updateOutputData builds the header from it instead of from quote controls.
     */
    private HashMap<String, String> m_oQuoteMap = null;

    /**
     * Rise and fall counts per row, allocated only when a DATAITEM is named E4611 or E4613 and
     * released after being sent as market data.
     */
    private double[] dUpJo = null;
    private double[] dDownJo = null;

	// 플리킹 중 이동량을 계속 감쇠시킴
	private Runnable flickingRunable = new Runnable() {

		// Rescales touchMoveRemain by log10(accelLog) on each pass until another thread sets
		// flickingContinue to false. The loop sets the flag to true itself on entry, so a false
		// written before run starts is overwritten.
		@Override
		public void run() {
			try {
				flickingContinue = true;
				while (flickingContinue) {
					touchMoveRemain = (float) (touchMoveRemain * Math.log10(accelLog));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Child layout that holds the chart, created by createChart. recalcLayout, setLayout and
	 * onChangeParentSize dereference it and chartView without checks, so they need createChart to
	 * have run.
	 */
	private RelativeLayout chartLayout = null;
	/**
	 * Chart engine, created in createChart with this control as its userProtocol and set to null
	 * by destroy; most command setters forward to it.
	 */
	private MainFrame chartView = null;
	/**
	 * Set by setUseIndex, true only for "1".
	 */
	private boolean m_bIndexChart = false;

	/**
	 * Keeps the form and control managers, creates the layout helper and installs the listeners;
	 * the chart itself is built later in createChart.
	 */
	public CtlChartEx(Context context, FormManager oFormMgr, ControlManager oCtrlMgr)
	{
		super(context);

		m_oFormMgr = oFormMgr;
		m_oCtrlMgr = oCtrlMgr;
		m_oLayout = new LAYOUT(m_oFormMgr);

        // Switches this view to software rendering through the main view.
        CoreUtils.getIMainView().setViewLayerType(this, View.LAYER_TYPE_SOFTWARE);
		// Returning true marks every long press as handled.
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Claiming ACTION_DOWN keeps the rest of the gesture coming to this view; other
				// actions return false, so the view's own onTouchEvent still runs for them.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					
					return true;
				}
				
				return false;
			}
		});


	}

    /**
     * Picks the RDATET date pattern for the header from m_enPacketPeriod; the argument is not
     * read. Daily and weekly give YYYYMMDD, monthly and yearly YYYYMM, minute MMDDHHMM and second
     * DDHHMMSS. Tick gives HHMMSS for ELW or day-tick data and otherwise keeps the initial
     * DDHHMMSS; any other period gives an empty string.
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
            if (m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ELW || m_bDayTick)
                retDate = "HHMMSS";
        } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_SECOND) {
            retDate = "DDHHMMSS";
        } else {
            retDate = "";
        }
        return retDate;
    }

    /**
     * Maps m_enPacketPeriod to the UD code of the header, ignoring the argument: daily 1, weekly
     * 2, monthly 3, minute 4, tick 5, second 7, yearly 8, anything else empty. For example,
     * SetPacketPeriodType("3") followed by this call yields "2".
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
     * True for domestic futures, industry, GTS stock and CME futures. These categories use a
     * 30-byte name field with no 10-byte code field in the headers, and the SC0 or JS0 codes
     * instead of S31.
     */
    private boolean isFloatType() {
        boolean bFloatType = false;
        if (m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_FUTURE_DOMESTIC || m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_INDUSTRY ||
            m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK || m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE)
            bFloatType = true;
        return bFloatType;
    }

    /**
     * Registers script properties with ScriptBinder under id 14 and type name CHARTEX, the same id
     * and type that getControlID and getControlType return. Each property names its getter and
     * setter by method name, and null leaves that direction unavailable to scripts.
     */
    public static void createScriptMap() {
        ScriptBinder reg = new ScriptBinder(14, "CHARTEX", CtlChartEx.class);
        reg.addProperty("visible", "getVisible", "setVisible");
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

        // Exposes disableOutScroll to scripts as a function, with the two signature strings given
        // to ScriptBinder.
        reg.addFunction("disableOutScroll", "V", "B");
    }

    // size of the string in EUC-KR bytes
    public static int getByteSize(String str) {
        // Counts the EUC-KR bytes of the text, which drive the padding helpers: "AB" gives 2 and
        // "가A" gives 3, since a Hangul syllable takes two bytes. Null, empty text or an
        // unsupported encoding give 0.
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

    /**
     * Reads saved chart configuration through ChartUtil; any exception yields an empty string.
     */
    public static String getCloudData() {
        String data = "";
        try {
            data = ChartUtil.getCloudData(CoreUtils.getMainActivity().getApplicationContext());
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Writes chart configuration through ChartUtil; unlike getCloudData, it lets exceptions
     * propagate. onRequestData uses it to store a decoded reply before reloading the chart state.
     */
    public static void setCloudData(String data) {
        ChartUtil.setCloudData(CoreUtils.getMainActivity().getApplicationContext(), data);
    }

    /**
     * Left-pads text to len EUC-KR bytes with padChar, e.g. lpad("123", 6, ' ') gives "   123".
     * Text of exactly len bytes is returned as is, longer text is cut to its first len characters,
     * and null yields len pad characters.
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
     * Right-pads to len EUC-KR bytes, shortening longer text one character at a time until it
     * fits: rpad("가나다", 4, ' ') starts at 6 bytes, steps to "가나" at 4 bytes and returns it.
     * rpad("AB", 5, '*') gives "AB***", and null gives len pad characters.
     */
    public static String rpad(String str, int len, char padChar) {
        int idx = 0;
        if (str != null) {
            int byteSize = getByteSize(str);
            if (byteSize > len) {
                int end = Math.min(str.length(), len);
                while (end > 0 && getByteSize(str.substring(0, end)) > len)
                    end--;
                str = str.substring(0, end);
                byteSize = getByteSize(str);
            }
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
     * Looks the key up in m_GetFuncMap and invokes the getter on this control. An unknown key
     * gives an empty string; a failing getter also gives an empty string, after its stack trace is
     * printed.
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
     * Invokes the setter mapped to the key with the given arguments. Unknown keys are ignored, and
     * any exception from the setter is printed and swallowed, so one failing XML attribute does
     * not stop the rest from being applied.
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

    /**
     * Reads chart.init_name from the app config and returns for "", "0" or ";". Any other value is
     * split on ';' and item[1] is read, so the value must have text after a ';'; the split keys
     * and values stay local to this method.
     */
    public void LoadConfig() {
        String init_name = AppConfigStore.getString("chart.init_name", "");
        Log.e("ChartExView", "Load Config:" + init_name);
        if (init_name.equals("") || init_name.equals("0") || init_name.equals(";")) {
            return;
        } else {
            String[] item = init_name.split(";");
            String[] strKeys = item[0].split(",");
            String[] strValues = item[1].split(",");
        }
    }

    /**
     * Opens a chart menu or popup by name; unrecognised names fall back to the indicator
     * configuration tag. The frame size and position depend on the tag and on
     * ChartUtil.deviceMode, and the result goes to chartView.selectChartMenuFromParent, so
     * chartView must exist.
     */
    public void OpenDlg(String strName) {
        String strDlgName = strName;
        // The popup opens below the control named after ';', or below the chart itself.
        Control oCtrl = this;

        String[] str = new String[2];
        // Exactly two parts are needed to change the anchor: "divide;btn1" anchors to the control
        // named btn1, while "divide" or "a;b;c" keep this chart as the anchor and use the whole
        // text as the name.
        str = strDlgName.split(";");
        if (str.length == 2) {
            strDlgName = str[0];
            oCtrl = m_oCtrlMgr.getCtlObject(str[1]);
        }

        new Button(this.getContext());
        Hashtable<String, Object> hashParam = new Hashtable<String, Object>();
        // triangle position(left margin)
        int triXpos = 0;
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

        // The default frame covers the whole form layout at offset 0,0; tags with no branch below
        // keep it.
        RelativeLayout.LayoutParams frame = new RelativeLayout.LayoutParams(m_oFormMgr.getLayout().getWidth(),m_oFormMgr.getLayout().getHeight());
        frame.leftMargin = 0;
        frame.topMargin = 0;
        // find the location and size of custom chart control.
        View oApi = ((View) oCtrl);
        // Screen position of the anchor. loc_offset and loc_offset_y are its design width and
        // height scaled for the screen, used to place popups against its right or bottom edge.
        int[] loc = new int[2];
        oApi.getLocationOnScreen(loc);
        int loc_offset = CoreUtils.calcResize(oCtrl.getWidthVal(), CoreUtils.HORIZONTAL);
        int loc_offset_y = CoreUtils.calcResize(oCtrl.getHeightVal(), CoreUtils.VERTICAL);
        if (tag == ChartUtil._TAG_INDICATOR_CONFIG) {
            // Honeycomb mode places a fixed-size popup beside the anchor; otherwise the indicator
            // dialog covers the whole root view. For a non-mini chart, the left edge of the 338 by
            // 650 popup is the anchor x minus 245 scaled pixels, plus the anchor width.
            if (ChartUtil.deviceMode.equals("honeycomb")) {
                if (m_chartType != ChartType.MINI_CHART) {
                    frame = new RelativeLayout.LayoutParams((int) ChartUtil.getPixel(338.0f), (int) ChartUtil.getPixel(650.0f));
                    frame.leftMargin = loc[0] - (int) ChartUtil.getPixel(245.0f) + loc_offset;
                    frame.topMargin = loc[1] + loc_offset_y;
                    triXpos = 225;
                } else {
                    // Mini charts centre the popup horizontally on the root view: with a root 1000
                    // wide and getPixel(306) giving 306, the left margin is 500 - 153 = 347.
                    int chartWidth = m_oCtrlMgr.getViewLayout().getRootView().getWidth();
                    frame = new RelativeLayout.LayoutParams((int) ChartUtil.getPixel(306.0f), (int) ChartUtil.getPixel(650.0f));
                    frame.leftMargin = chartWidth / 2 - (int) ChartUtil.getPixel(306.0f) / 2;
                    frame.topMargin = 85;
                    triXpos = -1;
                }
            } else {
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
                // Outside honeycomb mode, the save/load menu is centred under the anchor and moved
                // down by a scaled 9.9.
                int frame_width = (int) ChartUtil.getPixel(86.13f);
                int frame_height = (int) ChartUtil.getPixel(60.39f);
                int frame_y = (int) ChartUtil.getPixel(9.9f);
                frame = new RelativeLayout.LayoutParams(frame_width, frame_height);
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
                // Centres the popup on the anchor's middle: with x 100, scaled width 60 and popup
                // width 160, left = 100 + 30 - 80 = 50, and the arrow offset triXpos is 80, half
                // the popup width.
                int frame_width = (int) ChartUtil.getPixel(160.0f);
                int frame_height = (int) ChartUtil.getPixel(240.0f);
                frame = new RelativeLayout.LayoutParams(frame_width, frame_height);
                frame.leftMargin = loc[0] + loc_offset / 2 - frame.width / 2;
                frame.topMargin = loc[1] + loc_offset_y;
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
                triXpos = frame.width / 2;
            }
        } else {
            // Tags without a layout branch keep the default frame and send -1 as triXpos.
            triXpos = -1;
        }

        // All parameters travel in one Hashtable; triXpos is passed as a string.
        hashParam.put("tag", tag);
        hashParam.put("apiView", m_oCtrlMgr.getViewLayout().getRootView());
        hashParam.put("frame", frame);
        hashParam.put("triXpos", String.valueOf(triXpos));
        chartView.selectChartMenuFromParent(hashParam);

    }


    @Override
    public void initAfterCreate() {
        // Data links are connected before the chart is built. createChart then turns every flag
        // stored during XML initialisation into chart settings, so those properties must already
        // be set.
        connectDataInfo();
        // 2: width, 3: height
        createChart(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
    }

    @Override
    public void destroy() {
        // Stops the chart engine and drops the reference; setters that reach chartView without a
        // null check must not run after this.
        if(chartView != null) {
            chartView.stopAll();
            chartView = null;
        }

    }

    @Override
    public void changeLayoutMode(int mode) {
        // Line and linefill charts keep their size on a layout-mode change; all other types
        // relayout for the new mode.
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
        // The params object is sized only when it is first created; later calls update just its
        // margins from the current left and top positions.
        if( m_oParam == null )
            m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
        m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP),0,0);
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
        // Null keys are ignored; other keys go through setProperty to the reflection map.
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
        // A null argument array is passed on to Method.invoke for the no-argument getter.
        return getPropMethod(sKey,null);
    }


    public void SetPacketPeriodType(String sVal) {

        // Maps 0 tick, 1 minute, 2 day, 3 week, 4 month, 5 year, 6 second. Other numbers leave the
        // period unchanged, and non-numeric text throws NumberFormatException.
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

        // Switching a compare chart to weekly or monthly clears its compare series; this branch
        // needs chartView to exist.
        if (m_chartType == ChartType.COMPARE_CHART && (Integer.parseInt(sVal) == 3 || Integer.parseInt(sVal) == 4)) {
            chartView.clearCompareData();
        }

        // Keeps the chart's data-type code in step, e.g. "3" makes it "2", but only when the chart
        // already holds a code.
        if (chartView != null) {
            if(chartView.ctlDataTypeName != null) {
                chartView.ctlDataTypeName = convertToUD(String.valueOf(m_enPacketPeriod.ordinal()));
            }
        }
    }


    public void SetPeriodTime(String sVal) {
        // Stores the unit for the UT field of later headers without sending anything.
        unit = sVal;
    }


    @Override
    public String getTopPos() {
        return m_oLayout.getDesignStrPos(LAYOUT.TOP);
    }

    @Override
    public String getLeftPos() {
        return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
    }

    @Override
    public String getWidthVal() {
        return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
    }

    @Override
    public String getHeightVal() {
        return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
    }


    /**
     * Tests whether a screen point lies strictly inside this view: at location (10, 20) with size
     * 100 by 50, (60, 40) is inside, while (10, 40) on the left edge is not.
     */
    public boolean checkHorzScrollClick(int x, int y) {
        int[] arrlocation = new int[2];
        getLocationOnScreen(arrlocation);
        return x > arrlocation[0] && x < arrlocation[0] + getWidth() && y > arrlocation[1] && y < arrlocation[1] + getHeight();
    }

    public void connectDataInfo() {
        DataManager dataMgr = m_oFormMgr.getDataManager();
        // Links every non-null query and realtime import of each data item to the form's
        // DataManager, with this control as listener; the list must already have been built from
        // DATASETTING.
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
     * Handles a back request: a visible indicator detail view is removed first, otherwise an open
     * indicator popup is closed. Returns true if something was closed and false when nothing is
     * open; errors while destroying the detail settings are ignored, so the view is still removed.
     */
    public boolean controlPopup() {
        View indicatorDetailView = null;
        if (chartView.indicatorLayout != null) {
            indicatorDetailView = chartView.indicatorLayout.findViewWithTag("detailLayout");
        }
        if (indicatorDetailView != null) {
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

    /**
     * Only LoadConfig has an effect here; initAfterCreate builds the chart later.
     */
    public void initChart() {
        int nWith = m_oLayout.getPos(LAYOUT.WIDTH);
        int nHeight = m_oLayout.getPos(LAYOUT.HEIGHT);
        LoadConfig();
    }

    public void createChart(int width, int height) { 

        // These ChartUtil fields are static and shared by every chart in the process, so each
        // createChart overwrites the values an earlier chart set. They are assigned before the
        // MainFrame is constructed.
        ChartUtil.apiMode = true;
        ChartUtil.setChartMain(CoreUtils.getMainActivity());
        ChartUtil.apiView  = (ViewGroup) m_oCtrlMgr.getViewLayout().getRootView();
        ChartUtil.apiLayout = CtlChartEx.this;
        ChartUtil.bIsMigyul = m_bIsMigyul;

        // A chart with a toolbar and a category other than accrue turns the analysis toolbar on.
        // Otherwise, line and linefill charts leave the value an earlier chart set, and every
        // other type turns it off.
        if (m_bHaveToolbar && m_enMarketCategory != GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ACCRUE) {
            ChartUtil.isAnalToolbar = true;
        } else if (m_chartType != ChartType.LINEFILL_CHART && m_chartType != ChartType.LINE_CHART) {
            ChartUtil.isAnalToolbar = false;
        }

        if (m_sLoadFileName != null && m_sLoadFileName.contains("multi")) {
            ChartUtil.bIsMulti = true;
        } else {
            ChartUtil.bIsMulti = false;
        }

        // Mini charts hide the analysis toolbar. Below, compare and no_toolbar charts also switch
        // isAnalToolbar off, and no_toolbar hides the toolbar as well.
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

        // The chart is hosted in a child layout sized to the design width and height, and that
        // size is also published to ChartUtil.
        chartLayout = new RelativeLayout(getContext());
        chartLayout.setTag("chartLayout");

        chartLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ChartUtil.chartWidth = width;
        ChartUtil.chartHeight = height;
        ChartUtil.skinType = 1;

        // isTX is set only to true in this class, so once a TX system sets it, later charts keep
        // it.
        if(SystemInfo.isTx()) {
            ChartUtil.isTX = true;
        }

        ChartUtil.roundType = "ceil";

        // Real tablets use ResourceManager.getFontSize(-12) and other devices getFontSize(-5).
        if (SystemInfo.isRealTablet()) {
            ChartUtil.nFontSize = ResourceManager.getFontSize(-12);
        } else {
            ChartUtil.nFontSize = ResourceManager.getFontSize(-5);
        }

        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so nFontSize_paint
        // equals nFontSize as a float.
        ChartUtil.nFontSize_paint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, ChartUtil.nFontSize, getContext().getResources().getDisplayMetrics());
        ChartUtil.typeface = ResourceManager.getFont();

        //Mainframe 을 통한 ui 초기화..
        if (m_chartType == ChartType.PATTERN) {
            // Pattern charts use base13, spider charts base17 and every other type base11.
            ChartUtil.base = "base13";
        } else if (m_chartType == ChartType.SPIDER_CHART) {
            ChartUtil.base = "base17";
        } else{
            ChartUtil.base = "base11";
        }
        chartView = new MainFrame(getContext(), chartLayout);

        // Linking back as userProtocol lets the chart engine call requestInfo for its events.
        chartView.userProtocol = this;

        // base_chart setting...
        if(m_chartType == ChartType.LINEFILL_CHART) { //분석차트 채우기 방식
            // Only linefill, line and index charts get their own method; all other types
            // explicitly switch linefill and line off.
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


        // An empty colour clears the shared ChartUtil value instead of keeping the colour an
        // earlier chart set.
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

        // String flags count as on only when they are exactly "1"; any other text, including
        // empty, sends NO.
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


        // Line thickness text is passed through unchanged, or as an empty string when unset.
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

        // The settings above are sent before setUI and the rest after it; chartView.mainBase is
        // dereferenced right after this call.
        chartView.setUI();

        // The market category's enum ordinal is given to the chart as its market type.
        chartView.mainBase.baseP.nMarketType = m_enMarketCategory.ordinal();

        if (m_sTransparent.equals("1")) {
            chartView.setMethod("istransparent", "YES");
        } else {
            chartView.setMethod("istransparent", "NO");
        }

        // The price line is only switched on here; when the flag is off, nothing is sent.
        if (m_bUseDrawPriceLine) { // 가격 라인 그리기
            chartView.setMethod("setUseDrawPriceLine", "1");
        }

        // Initial data-type code from the current period, e.g. minute gives "4".
        chartView.ctlDataTypeName = convertToUD(String.valueOf(m_enPacketPeriod.ordinal()));

        // Theme mode 0 selects the white skin and any other mode the black skin.
        if (m_oFormMgr.getThemeMode() == 0) {
            chartView.setSkinType("white");
        } else {
            chartView.setSkinType("black");
        }

        // A saved-state name makes the chart load that state immediately and marks the load as
        // pending until data arrives.
        if (this.m_sLoadFileName.length() > 0) {
            m_bIsLoadChart = true;
            chartView.loadLastSaveState(m_sLoadFileName);
        }
        // The child layout is attached last, after every setting is in place.
        addView(chartLayout);
    }
    
    public void disableOutScroll(boolean bDisableInterceptScroll) {
        // Read by onInterceptTouchEvent on each ACTION_DOWN.
        this.m_bDisableInterceptScroll = bDisableInterceptScroll;
    }


    public void drawIndexChart(String sValue) {
        // "1" requests the underlying-asset series and adds an index graph named after the asset;
        // any other value removes the graph. send_UnderlyingAsset returns early when there is no
        // chart or no asset code.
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
        // Forwards the price text only when both the value and the chart exist; requestInfo also
        // calls it with a dragged Y-scale price.
        if (sValue != null && chartView != null) {
            chartView.setMethod("drawYScalePriceLine", sValue);
        }

    }


    public String getCurInfoKey(int nIndex) {
        // A position in a ';'-separated quote string maps to these keys, e.g. index 2 gives "Last"
        // and index 9 gives "PreClose". Indexes outside 0 to 15 give an empty string.
        String arKeys[] = {"Code", "Name", "Last", "Sign", "Chg", "ChgRate", "Volume", "DayOpen", "DayHigh", "PreClose", "DayLow", "PreOpen", "PreHigh", "PreLow", "UpLim", "DnLim"};
        if (nIndex >= 0 && nIndex < 16) {
            return arKeys[nIndex];
        }
        return "";
    }

    public String getDivideNum() {
        // Reports "1" until the chart exists.
        if(this.chartView != null)
            return "" + chartView.getDivideNum();
        return "1";
    }

	
	@Override
	public Boolean initWithXMLAttribute(TBXML oFormXml, XmlElement xeElement)
	{	
		// Applies the element's own attributes first, then the DEFINFO, CHARTBLOCK and
		// INDICATIONBLOCK attributes, all as properties in document order; DATASETTING children
		// become data items. Returns true whatever the content.
		String sName, sValue;
		for(XmlAttribute atAttr = xeElement.firstAttribute; atAttr != null; atAttr = atAttr.next)
		{
			sName = oFormXml.attributeName(atAttr); 
			sValue = oFormXml.attributeValue(atAttr);			
			initProperty(sName, sValue);
		}
		for(XmlElement xeProperty = xeElement.firstChild; xeProperty != null; xeProperty = xeProperty.nextSibling)
		{
			sName = oFormXml.elementName(xeProperty);
			if(sName.equals("DEFINFO"))
			{
				for(XmlAttribute atAttr = xeProperty.firstAttribute; atAttr != null; atAttr = atAttr.next)
				{
					sName = oFormXml.attributeName(atAttr); 
					sValue = oFormXml.attributeValue(atAttr);			
					initProperty(sName, sValue);
				}
			} 
			else if(sName.equals("DATASETTING"))
			{	
				if(m_arrDataItemList != null)
				{
					// A repeated DATASETTING replaces the previous item list.
					m_arrDataItemList.clear();
					m_arrDataItemList = null;
				}
				
				m_arrDataItemList = new ArrayList<DATAITEM>();
				
				for(XmlElement xeDataItem = xeProperty.firstChild; xeDataItem != null; xeDataItem = xeDataItem.nextSibling)
				{
					XmlAttribute atAttr = xeDataItem.firstAttribute;
					
					DATAITEM oDataItem = new DATAITEM();
					
					while(atAttr != null){
						sName = oFormXml.attributeName(atAttr); 
						sValue = oFormXml.attributeValue(atAttr);
						
						oDataItem.setImportData(sName, sValue);
						
						atAttr = atAttr.next;
					}
					
					// An item with open, high and low imports draws candles; missing any of the
					// three makes it a line.
					if(oDataItem.m_oImportOpen != null && oDataItem.m_oImportHigh != null && oDataItem.m_oImportLow != null)
						oDataItem.m_KindType = GlobalEnums.ENPriceKindType.GE_PRICE_KIND_CANDLE;
					else
						oDataItem.m_KindType = GlobalEnums.ENPriceKindType.GE_PRICE_KIND_LINE;
					
					m_arrDataItemList.add(oDataItem);
				}
			} 
			else if(sName.equals("CHARTBLOCK"))
			{
				for(XmlAttribute atAttr = xeProperty.firstAttribute; atAttr != null; atAttr = atAttr.next)
				{
					sName = oFormXml.attributeName(atAttr); 
					sValue = oFormXml.attributeValue(atAttr);	
					initProperty(sName, sValue);
				}
				
				for (XmlElement xeChart = xeProperty.firstChild; xeChart != null; xeChart = xeChart.nextSibling) 
				{					
					for(XmlAttribute atAttr = xeChart.firstAttribute ;atAttr != null;atAttr = atAttr.next)
					{
					}
				}
			} else if(sName.equals("INDICATIONBLOCK"))
			{
				for(XmlAttribute atAttr = xeProperty.firstAttribute; atAttr != null; atAttr = atAttr.next)
				{
					sName = oFormXml.attributeName(atAttr); 
					sValue = oFormXml.attributeValue(atAttr);	
					initProperty(sName, sValue);
				}
				
				for (XmlElement xeIndication = xeProperty.firstChild; xeIndication != null; xeIndication = xeIndication.nextSibling) 
				{					
					for(XmlAttribute atAttr = xeIndication.firstAttribute; atAttr != null; atAttr = atAttr.next)
					{
					}
				}
			}
		}
		
		// initChart then reads chart.init_name; the chart view itself is created later by
		// initAfterCreate.
		initChart();
		
		return true;
	}


	@Override
	public boolean isVisible() 
	{
		return m_oLayout.isVisible();
	}

///////////////////////////////////////////////////////////////////////////////
//Message 		
//////////////////////////////////////////////////////////////////////////////		
	@Override
	public void onChangeParentSize(int nScrType, int nScrRatio, int nWidth, int nHeight) 
	{
		// Resizing follows the parent only when auto-resize is set; the two screen values tested
		// on the next line also skip it.
		if(!m_oLayout.isAutoResize()) return;
		if(nScrType == 1282 || nScrRatio == 554) return;
		
		// Recomputes this control's rect, then rebuilds the child layout params at the new size
		// and asks the chart to resize with its flag set to true.
		m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), nWidth, nHeight);
		ViewGroup.MarginLayoutParams marginP = getParams();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(marginP.width, marginP.height);
		
		chartLayout.setLayoutParams(params);
		chartView.resizeChart(chartLayout, true);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// No drawing is done here; the chart lives in a child view, which the ViewGroup draws in
		// dispatchDraw.
		getHeight();
		getWidth();
	}
	
	@Override
	public boolean onInterceptTouchEvent (MotionEvent ev) 
	{
		// When enabled, a gesture starting here stops parents from intercepting its later events,
		// so an enclosing scroll view does not take over a drag on the chart.
		if (m_bDisableInterceptScroll && ev.getAction() == MotionEvent.ACTION_DOWN)
			requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onReleaseData(int nRqID) 
	{
		if(nRqID == m_nE4611 || nRqID == m_nE4613 || nRqID == m_nE4622)
		{
		}
	}
	
	@Override
	public void onRequestData(RequestTranData oRequest) {
		
		// Replies without data are only logged. Otherwise the request ID picks the decoder, and
		// each decoder reads fixed-width records from a PacketBuffer.
		if(oRequest.getData() != null && oRequest.getDataLength()>0 )
		{

				PacketBuffer oData = new PacketBuffer(oRequest.getData(), oRequest.getDataLength());
				oData.setAttrUse(true);

				if(oRequest.getRqID() == m_nSAH00012U) {
					// Save confirmation for the configuration-store request; the reply body is not
					// read.
					Toast.makeText(this.getContext(), "Chart Configuration is saved.", Toast.LENGTH_SHORT).show();
				} else if(oRequest.getRqID() == m_nSAH00013S) {
					// The first 176 bytes are skipped before the string that holds the stored
					// configuration.
					oData.skipData(176);

					String strAlias = null;
					try {
						strAlias = oData.getString();				
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// the first 7 characters hold the length of the encoded data that follows
					int nAliasLen = -1;
					// With "0000005abcdefgh" the length is 5 and the payload is "abcde". A
					// non-numeric prefix leaves -1, and the reply is logged as an error.
					if(strAlias != null && strAlias.length() >= 7)
					{
						try {
							nAliasLen = Integer.parseInt(strAlias.substring(0, 7));
						} catch (NumberFormatException e2) {
							nAliasLen = -1;
						}
					}
					// The bound check keeps substring inside the string. The decoded payload is
					// saved as cloud data, and the chart reloads its saved state from it.
					if(nAliasLen >= 0 && nAliasLen <= strAlias.length() - 7)
					{
						strAlias = strAlias.substring(7, nAliasLen+7);
						CtlChartEx.setCloudData(ChartUtil.getDecodeData(strAlias));
						chartView.loadLastSaveState(m_sLoadFileName);
						Toast.makeText(this.getContext(), "Chart Configuration is loaded.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Log.e("ChartExView", "===  Response Error  ===");
					}
				} else if(oRequest.getRqID() == m_nE4611 || oRequest.getRqID() == m_nE4613)
				{

					// Counters start at 1 and the fill loop runs while below nCount, so it fills
					// nCount-1 slots from the top. With m_nTotCount 5 and 81 bytes (3 records of
					// 27), slots 4 and 3 get data and slots 2, 1 and 0 are zeroed; only the first
					// m_nTotCount entries of the 64-fold array are written.
					int i = 1;
					if(oRequest.getBlockName().equals("E4611OutBlock2") || oRequest.getBlockName().equals("E4613OutBlock2"))
					{									
						if(m_nTotCount>0)
						{
							double[] dData = new double[m_nTotCount * 64];	
							
							// Each record is 27 bytes: an 8-byte value read with getDouble, then
							// 10 and 9 bytes skipped. The record count is capped at m_nTotCount.
							int nCount = oRequest.getDataLength() / 27;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							while(i<nCount)
							{
								dData[m_nTotCount - i] 	= oData.getDouble(8, 2);
								oData.skipData(10);
								oData.skipData(9);
								i++;
							}
							
							while(i<=m_nTotCount)
							{
								dData[m_nTotCount - i] 	= 0.0;
								i++;
							}
							
							chartView.setMarketData("BaseMarket", dData);
						}
					}
				
				} else if(oRequest.getRqID() == m_nE4622)
				{
					int j = 1;
					if(oRequest.getBlockName().equals("E4622OutBlock2"))
					{				
						if(m_nTotCount>0)
						{
							double[] dData = new double[m_nTotCount * 64];		
							
							// Records here are 26 bytes: an 8-byte value followed by two 9-byte
							// skips.
							int nCount = oRequest.getDataLength() / 26;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							while(j<nCount)
							{
								dData[m_nTotCount - j] 	= oData.getDouble(8, 0);
								oData.skipData(9);
								oData.skipData(9);
										
								j++;
							}
							
							while(j<=m_nTotCount)
							{
								dData[m_nTotCount - j] 	= 0.0;
								j++;
							}
							
							chartView.setMarketData("BaseMarket", dData);
						}
					}
					
				} else if(oRequest.getRqID() == m_nE1622)
				{					
					// Replies to this request come in several blocks, each matched by block name
					// and decoded into its own named series.
					if(oRequest.getBlockName().equals("E1622OutBlock"))
					{								
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData = new double[m_nTotCount * 64];		
					
							int nCount = oRequest.getDataLength() / 26;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							while(k<nCount)
							{	
								// Each record skips 8 bytes, reads a 5-byte value and skips 10
								// more.
								oData.skipData(8);
								dData[m_nTotCount - k] 	= oData.getDouble(5,2);
								oData.skipData(10);
								k++;
							}
							
							while(k<=m_nTotCount)
							{
								dData[m_nTotCount - k] 	= 0.0;
								k++;
							}
							
							chartView.setMarketData("외국인지분율:End", dData);
						}
					} else if(oRequest.getBlockName().equals("E1622OutBlock1"))
					{								
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData1 = new double[m_nTotCount * 64];		
							double[] dData2 = new double[m_nTotCount * 64];	
							double[] dData3 = new double[m_nTotCount * 64];	
							double[] dData4 = new double[m_nTotCount * 64];	
							double[] dData5 = new double[m_nTotCount * 64];	
							double[] dData6 = new double[m_nTotCount * 64];	
							double[] dData7 = new double[m_nTotCount * 64];	
							double[] dData8 = new double[m_nTotCount * 64];	
					
							int nCount = oRequest.getDataLength() / 97;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							// This loop runs while k < nCount + 1, so all nCount records are read,
							// unlike the other decoders. Each record skips 8 bytes, then reads
							// eight values of alternating 9- and 11-byte widths; a read error
							// stops the loop silently.
							k = 1;
							try
							{
								while(k<nCount + 1)
								{	
									
									oData.skipData(8);
									dData1[m_nTotCount - k] 	= oData.getDouble(9, 0);
									dData2[m_nTotCount - k] 	= oData.getDouble(11, 0);
									dData3[m_nTotCount - k] 	= oData.getDouble(9, 0);
									dData4[m_nTotCount - k] 	= oData.getDouble(11, 0);
									dData5[m_nTotCount - k] 	= oData.getDouble(9, 0);
									dData6[m_nTotCount - k] 	= oData.getDouble(11, 0);
									dData7[m_nTotCount - k] 	= oData.getDouble(9, 0);
									dData8[m_nTotCount - k] 	= oData.getDouble(11, 0);
									k++;
								}
							} catch(Exception e)
							{
								
							}
							
							// New double arrays already hold 0.0, so slots past the received
							// records stay zero in all eight series.
							while(k<=m_nTotCount)
							{
								dData1[m_nTotCount - k] 	= 0.0;
								dData2[m_nTotCount - k] 	= 0.0;
								dData3[m_nTotCount - k] 	= 0.0;
								dData4[m_nTotCount - k] 	= 0.0;
								dData5[m_nTotCount - k] 	= 0.0;
								dData6[m_nTotCount - k] 	= 0.0;
								k++;
							}
							
							chartView.setMarketData("외국인순매수_기타외국인 포함", dData1);
							chartView.setMarketData("외국인누적_기타외국인 포함", dData2);
							chartView.setMarketData("기관순매수", dData3);
							chartView.setMarketData("기관누적", dData4);
							chartView.setMarketData("개인순매수", dData5);
							chartView.setMarketData("개인누적", dData6);
							chartView.setMarketData("외국인순매수", dData7);
							chartView.setMarketData("외국인누적:End", dData8);
							
							
								
						}
					}
					else if(oRequest.getBlockName().equals("E1622OutBlock2"))
					{								
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData = new double[m_nTotCount * 64];		
							int nCount = oRequest.getDataLength() / 19;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							// A record that fails to read ends the loop; the remaining slots are
							// zeroed below.
							while(k<nCount)
							{	
								try
								{
									oData.skipData(8);
									dData[m_nTotCount - k] 	= oData.getDouble(9, 0);
								}catch(Exception e)
								{
									break;
								}
								k++;
							}
							
							while(k<=m_nTotCount)
							{
								dData[m_nTotCount - k] 	= 0.0;
								k++;
							}
							
							// Values equal to 999999999 are replaced by 999999999999.0 before the
							// series is sent.
							for(k=0; k<m_nTotCount; k++)
							{
								if(dData[k] == 999999999)
									dData[k] = 999999999999.0;
							}
							
							chartView.setMarketData("신용:End", dData);
						}
					}else if(oRequest.getBlockName().equals("E1622OutBlock3"))
					{								
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData = new double[m_nTotCount * 64];		
					
							int nCount = oRequest.getDataLength() / 22;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							while(k<nCount)
							{	
								try
								{
									oData.skipData(8);
									dData[m_nTotCount - k] 	= oData.getDouble(12, 0);
								}catch(Exception e)
								{
									break;
								}
								k++;
							}
							
							while(k<=m_nTotCount)
							{
								dData[m_nTotCount - k] 	= 0.0;
								k++;
							}
							
							chartView.setMarketData("공매도수량:End", dData);
						}
					}
					
				} else if(oRequest.getRqID() == m_nE1127)
				{					
					if(oRequest.getBlockName().equals("E1127OutBlock"))
					{
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData1 = new double[m_nTotCount * 64];		
							double[] dData2 = new double[m_nTotCount * 64];	
							double[] dData3 = new double[m_nTotCount * 64];																
					
							int nCount = oRequest.getDataLength() / 49;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							// Each record skips 33 bytes, then reads values of 1, 5 and 3 bytes
							// into three series.
							while(k<nCount)
							{	
								oData.skipData(12);
								oData.skipData(7);
								oData.skipData(7);
								oData.skipData(7);
								dData1[m_nTotCount - k] 	= oData.getDouble(1, 0);
								dData2[m_nTotCount - k] 	= oData.getDouble(5, 0);
								dData3[m_nTotCount - k] 	= oData.getDouble(3, 0);
								k++;
							}
							
							while(k<=m_nTotCount)
							{
								dData1[m_nTotCount - k] 	= 0.0;
								dData2[m_nTotCount - k] 	= 0.0;
								dData3[m_nTotCount - k] 	= 0.0;
								k++;
							}

							chartView.setMarketData("락구분", dData1);
							chartView.setMarketData("락비율", dData2);
							chartView.setMarketData("뉴스건수:End", dData3);
						}
					}
				} else if(oRequest.getRqID() == m_nE1403) 
				{					
					if(oRequest.getBlockName().equals("E1403OutBlock1"))
					{				
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData1 = new double[m_nTotCount * 64];		
							double[] dData2 = new double[m_nTotCount * 64];																
					
							int nCount = oRequest.getDataLength() / 107;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							// Each record logs its first 8 bytes, skips 45, reads two 9-byte
							// values and skips 25; only the second series is sent.
							while(k<nCount)
							{	
								Log.d("ChartExView", k + " ===  Response ===" + oData.getString(8));
								oData.skipData(7);
								oData.skipData(7);
								oData.skipData(7);
								oData.skipData(7);
								oData.skipData(9);
								oData.skipData(8);
								dData1[m_nTotCount - k] = oData.getDouble(9, 0);
								dData2[m_nTotCount - k] = oData.getDouble(9, 0);
								oData.skipData(10);
								oData.skipData(15);
								
								k++;
							}
							
							while(k<=m_nTotCount)
							{
								dData1[m_nTotCount - k] 	= 0.0;
								dData2[m_nTotCount - k] 	= 0.0;
								k++;
							}

								chartView.setMarketData("대주:End", dData2);
						}
					}
				} else if(oRequest.getRqID() == m_nE4167)
				{					
					if(oRequest.getBlockName().equals("E4167OutBlock"))
					{
						int k = 1;
						if(m_nTotCount>0)
						{
							double[] dData1 = new double[m_nTotCount * 64];			
							double[] dData2 = new double[m_nTotCount * 64];
															
							int nCount = oRequest.getDataLength() / 167;
							if (nCount > m_nTotCount)
								nCount = m_nTotCount;
							
							// After an 8-byte skip, a 10-byte long goes into the first series;
							// after 96 more skipped bytes, a 16-byte value goes into the second.
							// Only the second series is sent.
							while(k<nCount)
							{	
								oData.skipData(8);
								dData1[m_nTotCount - k] 	= oData.getLong(10);
								oData.skipData(6);
								oData.skipData(15);
								oData.skipData(7);
								oData.skipData(1);
								oData.skipData(6);
								oData.skipData(5);
								oData.skipData(9);
								oData.skipData(15);
								oData.skipData(16);
								oData.skipData(16);
								dData2[m_nTotCount - k] 	= oData.getDouble(16, 0);
								oData.skipData(16);
								oData.skipData(6);
								
								k++;
							}
							
							while(k<=m_nTotCount)
							{
								dData1[m_nTotCount - k] 	= 0.0;
								dData2[m_nTotCount - k] 	= 0.0;
								k++;
							}
							
								chartView.setMarketData("대차잔고:End", dData2);
						}
					}
				} else if(oRequest.getRqID() == m_nE4655)
				{					
					if(oRequest.getBlockName().equals("E4655OutBlock"))
					{
						if(m_nTotCount>0) {
							// After an 8-byte field, four 15-byte previous-day values are read and
							// sent as one string such as
							// "giPreOpen:100,giPreHigh:120,giPreLow:90,giPreClose:110".
							oData.getStringNE(8);
							
							String sPreOpen = oData.getStringNE(15);
							String sPreHigh = oData.getStringNE(15);
							String sPreLow = oData.getStringNE(15);
							String sPreClose = oData.getStringNE(15);
							
							String sData = String.format("giPreOpen:%s,giPreHigh:%s,giPreLow:%s,giPreClose:%s", sPreOpen, sPreHigh, sPreLow, sPreClose);						
							
							if(chartView != null)
								chartView.setMethod("setBaselineData", sData);
						}
					}
				}
		} else {
			// Replies without data are only logged.
			Log.e("ChartExView", "===  Response Error  ===");
		}

	}


	public void openChart(String sStatus) {
		// "1" hides and detaches the chart layout; any other value attaches it again and makes
		// this chart the current ChartUtil frame. addView needs the layout to have no parent, and
		// createChart already attaches it, so a showing call must follow a hiding one.
		if(sStatus.equals("1")) {
			chartLayout.setVisibility(View.GONE);
			removeView(chartLayout);
		} else {
			ChartUtil._mainFrame = chartView;
			ChartUtil._neoChart = chartView.mainBase.baseP._chart;

			addView(chartLayout);
			chartLayout.setVisibility(View.VISIBLE);
		}
	}

	public void openConfigDialog() {
		// Opens the indicator configuration popup through OpenDlg.
		OpenDlg("indicator");
	}
	
	@Override
	public void recalcLayout()
	{
		// Recomputes the layout, then resizes the child layout and the chart; here the chart gets
		// false as its flag, unlike in setLayout and onChangeParentSize.
		m_oLayout.recalcLayout(this);
		
		MarginLayoutParams mp = getParams();
		LayoutParams lp = new LayoutParams(mp.width, mp.height);
		
		chartLayout.setLayoutParams(lp);
		chartView.resizeChart(chartLayout, false);		
	}
	
/*******************************************************************************/	
	@Override
	public void requestInfo(int val,Hashtable<String, String> data) {
		// Dispatches chart callbacks by tag. The period tags set period to the same codes
		// SetPacketPeriodType uses (2 day, 3 week, 4 month, 1 minute, 0 tick) with unit 1, except
		// the minute presets, which take the unit from data.
		if(val == ChartUtil.PERIOD_CONFIG_DAY)
		{
			period = "2";
			unit = "1";
		}else if(val == ChartUtil.PERIOD_CONFIG_WEEK)
		{
			period = "3";
			unit = "1";
		}else if(val == ChartUtil.PERIOD_CONFIG_MONTH)
		{
			period = "4";
			unit = "1";
		}else if(val == ChartUtil.PERIOD_CONFIG_MIN)
		{
			period = "1";
			unit = "1";
		}else if(val >= ChartUtil.PERIOD_CONFIG_MIN1 && val <= ChartUtil.PERIOD_CONFIG_MIN6)
		{
			period = "1";
			unit = data.get("unit");
		}else if(val == ChartUtil.PERIOD_CONFIG_TIC)
		{
			period = "0";
			unit = "1";
		}else if(val == ChartUtil._TAG_STORAGE_TYPE)
		{
			// A storage-type callback asks the form for data: symbol "A001", period "1" and unit
			// "5" fire OnRequestData with "<<1>><<A001;1;5>>". A missing selIndex counts as "1".
			String code = data.get("symbol");
			unit = data.get("unit");
			period = data.get("period");
			String selIndex = data.get("selIndex");

			if(selIndex == null)
				selIndex = "1";

			String strCode = code + ";" + period + ";" + unit;

			if(m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK)
			{
				// GTS charts in multi mode always fire. Otherwise the event fires unless a saved
				// state is loading with a selected index of 0 or below.
				if(ChartUtil.bIsMulti || !m_bIsLoadChart || (m_bIsLoadChart && selIndex != null &&  Integer.parseInt(selIndex) > 0)){

					m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnRequestData", "IS" , "<<1>><<" + strCode + ">>");
				}
			}
			else
			{
				if(!m_bIsLoadChart || (m_bIsLoadChart && selIndex != null &&  Integer.parseInt(selIndex) > 0)){
                    m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnRequestData", "IS", "<<1>><<" + strCode + ">>");
				}
			}
		}
		else if(val == ChartUtil._TAG_DATACNT_CONFIG)
		{

		}
		else if(val == ChartUtil._TAG_VIEWCNT_CONFIG)
		{

		}
		else if(val == ChartUtil._TAG_REQUESTADD_TYPE)
		{

			// A scroll-end callback requests older data, and a missing data table returns at once.
			// The local nKey here shadows the field of the same name.
			if (data == null) return;
			String nKey = data.get("nKey");
			
			// Only one continuation is fired at a time: m_isConti blocks further keys until the
			// data arrives and clears it.
			if(m_oFormMgr != null && m_isConti == false && (!nKey.trim().equals("")))
			{
				m_isConti = true;
				
				// The key is cut to 8 characters and decremented: "12345678" becomes 12345677,
				// while "12/34/56" fails to parse, loses its slashes and becomes 123455. Anything
				// still unparsable becomes 0.
				if(nKey.length() > 8) nKey = new String(nKey.substring(0,8));
				
				int nParseKey = 0;
				
				try
				{
					if(nKey.equals("")) nParseKey = 0;
					else nParseKey = Integer.parseInt(nKey) - 1;
				}
				catch(Exception ss)
				{
					try
					{
						nParseKey = Integer.parseInt(nKey.replace("/", "")) - 1;	
					}
					catch(Exception eee)
					{
						nParseKey = 0;
					}					
				}				
				
				String sScrollKey = "<<" + nParseKey + ">>";
				
				// For weekly data, a positive key is read as year, month and day from its first 8
				// digits, moved back seven days and reformatted as yyyyMMdd. This works on the key
				// already decremented above.
				if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY)
				{
					if(nParseKey > 0)
					{
						// weekly data continues from one week before the key date
						String strKey = String.valueOf(nParseKey);
						Calendar oCalender = GregorianCalendar.getInstance();				
						oCalender.set(Integer.parseInt(strKey.substring(0, 4)), Integer.parseInt(strKey.substring(4, 6)) - 1, Integer.parseInt(strKey.substring(6, 8)));
						oCalender.add(Calendar.DAY_OF_MONTH, -7);					
						
						sScrollKey = "<<" + String.format("%d%02d%02d", oCalender.get(Calendar.YEAR), oCalender.get(Calendar.MONTH) + 1, oCalender.get(Calendar.DAY_OF_MONTH)) + ">>";
					}
				}				
				
				m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnScrollEnd", "S", sScrollKey);
			}
			else
			{				
				// When no key can be sent, tick and minute charts still mark a continuation and
				// fire OnScrollEnd with an empty key.
				if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_TICK || m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE)
				{
					m_isConti = true;
					m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnScrollEnd", "S", "");
				}							
			}
			
		}
		else if( val == ChartUtil._TAG_REQUEST_MARKET_TYPE) {

			//시장구분데이터
			if( data.get("nTotCount") != null )
			{
				// Market-series callbacks set the row count, then the title picks the request.
				// Some titles request only for daily or stock data and otherwise send a null
				// series, and the remaining titles fall through to send_E1622.
				m_nTotCount = Integer.parseInt(data.get("nTotCount"));

				if( data.get("title").equals("뉴스건수") || data.get("title").equals("권리락") )
				{
					if(m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY) send_E1127();
					return;
				}
				else if( data.get("title").equals("기준선전일") )
				{
					send_E4655();
					return;
				}
				else if( data.get("title").equals("공매도수량") || data.get("title").equals("신용"))
				{
					if(m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_STOCK) send_E1622();
					return;
				}
				else if( data.get("title").equals("대주") ) {
					if(m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_STOCK && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY) {
						send_E1403();
					} else {
						chartView.setMarketData("대주:End", null);
					}
					return;
				} else if ( data.get("title").equals("대차잔고") ) {
					if(m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_STOCK && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY) {
						send_E4167();
					} else {
						chartView.setMarketData("대차잔고:End", null);
					}
					return;
				}
				else if( data.get("title").equals("외국인지분율") )
				{
					// The indicator flag decides whether send_E1622 writes one or two flag bytes.
					m_nMarketIndicator = 0;
				}
				else
				{
					m_nMarketIndicator = 1;
				}

				send_E1622();

			}

		} else if ( val == ChartUtil._TAG_SELEDTED_CHART ) {

			// Non-GTS charts drop the stored quote strings, so updateOutputData builds them again
			// for the next data set. The local sPriceData declared below shadows that field and
			// carries the chart's priceInfo into the event.
			if(m_enMarketCategory != ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK)
			{
				sPriceData = null;
			}

			String selIndex = data.get("selIndex");
			int nSelected = Integer.parseInt(selIndex);
			String sPriceData = data.get("priceInfo");

			// The chart's 0-based selection becomes 1-based: selIndex "0" fires "<<1>><<info>>".
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnSelectedChart", "IS", "<<" + (nSelected + 1) + ">><<" + sPriceData + ">>");

		} else if ( val == ChartUtil._TAG_RESET_MULTICODES ) {

			String strKey2 = data.get("totNum");
			int nSelected = Integer.parseInt(strKey2);
			strKey2 = data.get("sCodeData");
			String strKey3 = data.get("sRealData");
			// Builds "<<count>><<codes>><<real data>>" for OnDivideChart; a non-numeric totNum
			// throws.
			strKey2 = "<<" + nSelected + ">><<" + strKey2 + ">><<" + strKey3 + ">>";
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnDivideChart", "ISS", strKey2);

		} else if ( val == ChartUtil._TAG_SAVE_CLOUD ) {
			// Notifies CloudConfigManager of the changed configuration and shows a toast saying it
			// was saved.
			CloudConfigManager.getInstance(getContext()).onChangedChartConfig();
			
			Toast.makeText(getContext(), "차트설정 변경 내용이 저장되었습니다.",
					Toast.LENGTH_SHORT).show();
		} else if( val == ChartUtil._TAG_SET_PERIOD_UNITS){

			String strPeriodList = data.get("periodList");
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnChangePeriod", "S", "<<" + strPeriodList + ">>");
			
		} else if( val == ChartUtil._TAG_SET_ADJUSTEDSTOCK){
			
			String adjustedStock = "<<"+data.get("adjustedStock")+">>";
			
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnChangeAdjustedStock", "S", adjustedStock);
		}
		else if( val == ChartUtil._TAG_REQUESTADD_BYNUMBER) {
			
			String viewNum = "<<"+data.get("viewnum")+">>";
			
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnByNumber", "S", viewNum);	
		}
		else if( val == ChartUtil._TAG_SHOW_NEWS_SCREEN )
		{
			String symbol = data.get("symbol");
			String date = data.get("date");
			
			String symbol1 = "<<"+symbol+">>";
			String date1 = "<<"+date+">>";
			
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName),"OnShowNewsScreen", "SS", symbol1+date1);
		}
		else if( val == ChartUtil._TAG_SELECT_VIEW )
		{
			ChartUtil._mainFrame = chartView;
			ChartUtil._neoChart = chartView.mainBase.baseP._chart;
		}
		else if( val == ChartUtil._TAG_TOOL_DESELECT )
		{
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnToolDeselect", "S", "<<0>>");
		}
		else if( val == ChartUtil._TAG_SAVELOADMENU_DESELECT )
		{
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnSaveLoadMenuDeselect", "S", "<<0>>");
		}
		else if( val == ChartUtil._TAG_CHART_TOUCHED )
		{
			// String.valueOf turns a missing value into the text "null" rather than failing.
			String date = String.valueOf(data.get("date"));
			String candle_price = String.valueOf(data.get("candle_price"));
			String yScale_Price = String.valueOf(data.get("yscale_price"));
			
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnChartTouch", "S", "<<" + date + ";" + candle_price + ";" + yScale_Price + ">>");
		}
		else if( val == ChartUtil._TAG_INDICATOR_CLOSE_EVENT )
		{
			String strInitType = data.get("inittype");
			
			if(strInitType != null && strInitType.equals("1")) ;
					
		}
		else if( val == ChartUtil._TAG_SEND_YSCALEDRAGPRICE )
		{
			String strYScaleDragPrice = data.get("yscaleDragPrice");
			// Thousands separators are dropped, so "12,345" becomes "12345", before the price line
			// is redrawn and the event fires.
			strYScaleDragPrice = strYScaleDragPrice.replace(",", "");
			
			if(m_bUseDrawPriceLine)
				drawYScalePriceLine(strYScaleDragPrice);
			
			String strYscaleDragPrice1 = "<<"+strYScaleDragPrice+">>";
				
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnChangeYScaleDragPrice", "S", strYscaleDragPrice1);
		}
		else if( val == ChartUtil._TAG_DRAW_PATTERN )
		{
			sendPattern();
		}
		else if( val == ChartUtil._TAG_REQUESTADD_VIEW_COUNT )
		{
			String viewNum = "<<"+data.get("viewnum")+">>";
			
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnChangeViewCount", "S", viewNum);
		}
		else if( val == ChartUtil._TAG_DRAW_SPIDER )
		{
			String levelDatas = "<<"+data.get("levelDatas")+">>";
			
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnChangeLevel", "S", levelDatas);
		}
	}
/*******************************************************************************/		
	
	public void resetPriceData(String key)
	{
		// Needs at least six ';'-separated control names in m_sPriceControls. Their captions, in
		// order, become the open, high, low, tick volume, tick gap and volume-price defaults
		// passed to chartView.
		if(m_sPriceControls != null && !m_sPriceControls.equals(""))
		{
			String[] _sPriceConrols = m_sPriceControls.split(";");
			
			Control _priceCtls_0 = m_oCtrlMgr.getCtlObject(_sPriceConrols[0]);
			Control _priceCtls_2 = m_oCtrlMgr.getCtlObject(_sPriceConrols[1]);
			Control _priceCtls_4 = m_oCtrlMgr.getCtlObject(_sPriceConrols[2]);
			Control _priceCtls_6 = m_oCtrlMgr.getCtlObject(_sPriceConrols[3]);
			Control _priceCtls_7 = m_oCtrlMgr.getCtlObject(_sPriceConrols[4]);
			Control _priceCtls_8 = m_oCtrlMgr.getCtlObject(_sPriceConrols[5]);			
			
			String defValueStartPrice	= _priceCtls_0.getCaption();
			String defValueHighPrice	= _priceCtls_2.getCaption();
			String defValueLowPrice		= _priceCtls_4.getCaption();
			String defValueTickVolume	= _priceCtls_6.getCaption();
			String defValueTickGap		= _priceCtls_7.getCaption();
			String defValueVolumePrice	= _priceCtls_8.getCaption();

			chartView.resetPriceData( defValueStartPrice , defValueHighPrice, defValueLowPrice, defValueTickVolume, defValueTickGap, defValueVolumePrice );
			
		}
	}
	
	public void sendPattern()
	{
		// Sends the drawn pattern to the form only when its text is at least 80 characters long.
		if( chartView == null ) return;
		
		String pat = chartView.getPatternInput(false);
		if( pat.length() < 80 ) return;
		
		// pad the pattern with "999" up to 120 entries
		int end = 120 - pat.length()/3;
		// Entries are three characters each: a 90-character pattern has 30 entries, gets 90 more
		// "999" entries and ends at 360 characters. A pattern already longer than 360 characters
		// is sent without padding.
		for( int idx = 0; idx < end; idx++){
			pat += "999";
		}
		pat = "<<" + pat + ">>";
		
		m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnPatternDrawEnd", "S", pat);
	}	
	/*******************************************************************************/
	public void 	// 뉴스건수, 권리락
	send_E1127()
	{
		// Requests for non-stock categories are skipped. The 39-byte buffer holds the code in 6
		// bytes, today's date as yyyyMMdd, the row count twice (in 4 and 3 bytes) and two letters;
		// masking with 0x7f leaves these ASCII letters unchanged.
		if(m_enMarketCategory != ENMarketCategoryType.GE_MARKET_CATE_STOCK) return;


		SimpleDateFormat formData = new SimpleDateFormat ( "yyyyMMdd", Locale.KOREA );
		Date time = new Date ();
		String date = formData.format( time );
		String code = "";

		if(m_sGestureItemCode.equals(""))
			code = LinkData.getCodeData( 1 );
		else
			code = m_sGestureItemCode;

		PacketBuffer p = new PacketBuffer ( 39 );
		p.setAttrUse(true);
		p.setStringNE( code, 6 );
		p.setStringNE( date, 8 );
		p.setStringNE( m_nTotCount + "", 4 );
		p.setStringNE( m_nTotCount + "", 3 );
		p.setByte( (byte) (0x7f & 'K'));
		p.setByte( (byte) (0x7f & '1'));

		byte [] destData = p.getBuffer();

		// Each request names this control as its data link and carries the 0x80 packet flag.
		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode( "E1127" );
		req.setPacketFlag( (byte)0x80 );
		req.setReqData( destData );

		// The request ID is stored even when negative, so a failed post leaves a key that matches
		// no reply.
		int key = NetSession.requestData( req );
		if( key < 0 )
		{
			Log.e( "ChartView", "===  Request Error  ===" );
		}

		m_nE1127 = key;
	}
	/**
	 * Uses the same stock-only layout, with the count capped to three digits: m_nTotCount 1200 is
	 * sent as "900".
	 */
	public void 	// 대주
	send_E1403()
	{
		if(m_enMarketCategory != ENMarketCategoryType.GE_MARKET_CATE_STOCK) return;

		SimpleDateFormat formData = new SimpleDateFormat ( "yyyyMMdd", Locale.KOREA );
		Date time = new Date ();
		String date = formData.format( time );
		String code = "";

		if(m_sGestureItemCode.equals(""))
			code = LinkData.getCodeData( 1 );
		else
			code = m_sGestureItemCode;

		PacketBuffer p = new PacketBuffer ( 39 );
		p.setAttrUse(true);
		p.setStringNE( code, 6 );
		p.setStringNE( date, 8 );
		if(m_nTotCount > 900)
			p.setStringNE( 900 + "", 3 );
		else
			p.setStringNE( m_nTotCount + "", 3 );
		p.setByte( (byte) (0x7f & 'k' ));

		byte [] destData = p.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode( "E1403" );
		req.setPacketFlag( (byte)0x80 );
		req.setReqData( destData );

		int key = NetSession.requestData( req );
		if( key < 0 )
		{
			Log.e( "ChartView", "===  Request Error  ===" );
		}

		m_nE1403 = key;
	}

	/**
	 * Requests the stock market-indicator blocks. After the code, the date and a 4-byte count, it
	 * writes the period byte ('1' day, '2' week, '3' month, a space otherwise), then one flag byte
	 * for indicator 0 or a space plus a flag for indicator 1, then three more flag bytes.
	 */
	public void   			// 시장지표 (공매도수량, 신용, 외국인지분율 등)
	send_E1622()
	{
		if(m_enMarketCategory != ENMarketCategoryType.GE_MARKET_CATE_STOCK) return;

		SimpleDateFormat formData = new SimpleDateFormat ( "yyyyMMdd", Locale.KOREA );
		Date time = new Date ();
		String date = formData.format( time );
		String code = "";

		if(m_sGestureItemCode.equals(""))
			code = LinkData.getCodeData( 1 );
		else
			code = m_sGestureItemCode;

		PacketBuffer p = new PacketBuffer ( 42 );
		p.setAttrUse(true);
		p.setStringNE( code, 6 );
		p.setStringNE( date, 8 );
		p.setStringNE( m_nTotCount + "", 4 );

		if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY )
			p.setByte( (byte) (0x7f & '1'));
		else if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY )
			p.setByte( (byte) (0x7f & '2'));
		else if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY )
			p.setByte( (byte) (0x7f & '3'));
		else
			p.setByte( (byte) (0x7f & ' '));

		//외국인지분율만 1개 나머지는 2개
		if(m_nMarketIndicator == 0) {
			p.setByte( (byte) (0x7f & '1'));
		} else {
			p.setByte( (byte) (0x7f & ' '));
			p.setByte( (byte) (0x7f & '1'));
		}

		p.setByte( (byte) (0x7f & '1'));
		p.setByte( (byte) (0x7f & '1'));
		p.setByte( (byte) (0x7f & '1'));

		byte [] destData = p.getBuffer();

		TrRequest req = new TrRequest();
		req.setTranDataLink(this);
		req.setTrCode( "E1622" );
		req.setPacketFlag( (byte)0x80 );
		req.setReqData( destData );

		int key = NetSession.requestData( req );
		if( key < 0 )
		{
			Log.e( "ChartView", "===  Request Error  ===" );
		}
		m_nE1622 = key;
	}
    
    /**
     * Sends only the code and today's date; (byte) -128 has the same bit pattern as the 0x80 flag
     * used by the other requests.
     */
    public void send_E4167()
    {
        if (m_enMarketCategory != GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK)
            return;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        Date date = new Date(System.currentTimeMillis());
        String sDate = dateFormat.format(date);

        String _inputCode = "";
        if(m_sGestureItemCode.equals(""))
        	_inputCode = LinkData.getCodeData(1);
        else
        	_inputCode = m_sGestureItemCode;

        PacketBuffer pb = new PacketBuffer(39);
        pb.setAttrUse(true);
        pb.setStringNE(_inputCode, 6);
        pb.setStringNE(sDate, 8);
        
        byte[] buffer = pb.getBuffer();

        TrRequest req = new TrRequest();
        req.setTranDataLink(this);
        req.setTrCode("E4167");
        req.setPacketFlag((byte) -128);
        req.setReqData(buffer);

        int nCmdID = NetSession.requestData(req);
        if (nCmdID < 0)
            Log.e("ChartView", "===  Request Error  ===");
        
        m_nE4167 = nCmdID;
        
        return;
    }
    
    /**
     * Runs only for stock, domestic futures and ELW: a one-character market type ("1" stock, "2"
     * ELW, "3" futures) comes before the 9-byte code.
     */
    public void send_E4655()
    {
        if (m_enMarketCategory != GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK &&
            m_enMarketCategory != GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_FUTURE_DOMESTIC &&
            m_enMarketCategory != GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ELW)
            return;
        
        String _inputCode = "";
        if(m_sGestureItemCode.equals(""))
        	_inputCode = LinkData.getCodeData(1);
        else
        	_inputCode = m_sGestureItemCode;
        
        PacketBuffer pb = new PacketBuffer(39);
        pb.setAttrUse(true);
        if (m_enMarketCategory == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK)
            pb.setStringNE("1", 1);
        else if (m_enMarketCategory == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ELW)
            pb.setStringNE("2", 1);
        else pb.setStringNE("3", 1);
        pb.setStringNE(_inputCode, 9);

        byte[] buffer = pb.getBuffer();

        TrRequest req = new TrRequest();
        req.setTranDataLink(this);
        req.setTrCode("E4655");
        req.setPacketFlag((byte) -128);
        req.setReqData(buffer);

        int nCmdID = NetSession.requestData(req);
        if (nCmdID < 0)
            Log.e("ChartView", "===  Request Error  ===");
        
        m_nE4655 = nCmdID;
        
        return;
    }
	
	/**
	 * Requests an index series sized to the chart's row count: asset code "28" uses E4611 with
	 * that code, and any other code uses E4613 with "01". Periods other than day, week, month and
	 * minute write no period byte, so the following fields move up one byte.
	 */
	public void send_StockIndex()
    {
        char dataType = 0;

        if(chartView == null)
        	return;
        
        m_nTotCount = chartView.getDataCount();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        Date date = new Date(System.currentTimeMillis());
        String sDate = dateFormat.format(date);

        String _inputCode = null;
        if (m_sAssetCode.equals("28"))
        {
            dataType = 1;
            _inputCode = m_sAssetCode;
        }
        else
        {
            dataType = 0;
            _inputCode = "01";
        }

        PacketBuffer pb = new PacketBuffer(75);
        pb.setAttrUse(true);
        pb.setStringNE(_inputCode, 2);
        pb.setStringNE(sDate, 8);
        pb.setStringNE(m_nTotCount + "", 4);
        pb.setStringNE("000", 3);

        if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY)
            pb.setByte((byte) '1');
        else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY)
            pb.setByte((byte) '2');
        else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY)
            pb.setByte((byte) '3');
        else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE)
            pb.setByte((byte) '4');

        pb.setStringNE("000", 3);
        pb.setByte((byte) 'k');

        byte[] buffer = pb.getBuffer();

        TrRequest req = new TrRequest();
        req.setTranDataLink(this);

        // The request code and the field that stores its ID follow the same dataType choice, so
        // onRequestData can tell the two replies apart.
        if (dataType != 0)
            req.setTrCode("E4611");
        else req.setTrCode("E4613");

        req.setPacketFlag((byte) 16);
        req.setReqData(buffer);

        int nCmdID = NetSession.requestData(req);
        if (nCmdID < 0)
            Log.e("ChartView", "===  Request Error  ===");

        if (dataType != 0)
            m_nE4611 = nCmdID;
        else m_nE4613 = nCmdID;
        return;

    }
    
    /**
     * Fetches the underlying-asset series after reading the row count. An empty asset code sends
     * nothing and a 2-character code goes to send_StockIndex; any other code is sent as E4622,
     * with week, month or otherwise day as the period byte.
     */
    public void send_UnderlyingAsset()
    {
        if(chartView == null)
        	return;
        
        m_nTotCount = chartView.getDataCount();

        if (m_sAssetCode.length() <= 0)
            return;
        else if (m_sAssetCode.length() == 2)
        {
            send_StockIndex();
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        Date date = new Date(System.currentTimeMillis());
        String sDate = dateFormat.format(date);

        PacketBuffer pb = new PacketBuffer(75);
        pb.setAttrUse(true);
        pb.setStringNE(m_sAssetCode, 6);
        pb.setStringNE(sDate, 8);
        pb.setStringNE(m_nTotCount + "", 4);
        pb.setStringNE("000", 3);
        
        if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY)
            pb.setByte((byte) '2');
        else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY)
            pb.setByte((byte) '3');
        else pb.setByte((byte) '1');
        
        pb.setByte((byte) 'k');
        byte[] buffer = pb.getBuffer();

        TrRequest req = new TrRequest();
        req.setTranDataLink(this);
        req.setTrCode("E4622");
        req.setPacketFlag((byte) 16);
        req.setReqData(buffer);
        
        // The ID is stored before the error check, so a failed post leaves a negative key.
        m_nE4622 = NetSession.requestData(req);
        if (m_nE4622 < 0)
            Log.e("ChartView", "===  Request Error  ===");

        return;
    }

	public void setAccrueData(String value)
    {
        String[] valueList = null;
        String[] accrueNum = null;
        String[] accrueList = null;
        String   accrueName = null;
        String   accrueValue = null;

        // Expects "names=values" with ';'-separated lists on both sides, e.g. "a;b=1;2" gives
        // names {"a","b"} and values {"1","2"}. Text without '=' throws when valueList[1] is read.
        valueList = value.split("=");
        accrueName = valueList[0];
        accrueValue = valueList[1];

        accrueNum = accrueName.split(";");
        accrueList = accrueValue.split(";");

        if (null != chartView)
            chartView.setAccrueData(accrueNum, accrueList);
    }
	
	public void setAccrueName(String value)
    {
		// Spider charts hide the analysis toolbar and take the value as spider data. Other charts
		// keep it as m_investorInfo, which updateOutputData checks for a comma token 지수 and an
		// updown_upjong suffix, and rebuild their basic UI. Both branches need chartView.
		if (m_chartType == ChartType.SPIDER_CHART) {
			chartView.setMethod("isAnalToolbar", "NO");
			chartView.setMethod("setSpiderData", value);
		}
		else {
			m_investorInfo = value;			
			chartView.resetBasicUI(value);			
		}
    }
	
    public void setAssetCode(String value)
    {
        String[] valueList = null;
        String   assetCode = null;
        String   assetName = null;

        // Expects "code,name", e.g. "28,Name"; the code's length later decides which request
        // send_UnderlyingAsset makes.
        valueList = value.split(",");
        assetCode = valueList[0];
        assetName = valueList[1];
        m_sAssetCode = assetCode;
        m_sAssetName = assetName;
    }
    
    public void setAutoResize(String value)
    {
        m_oLayout.setResizeProps(value);
    }
    
    public void setAvgBuyPrice(String value)
    {
    	chartView.setMethod("setAvgBuyPrice", value);
    }
    
    public void setBoundMark(String value)
    {
        m_sBoundMark = value;
    }
    
    public void setChartDefset(String value)
    {
    	value.split(",");
    }
    
    public void setChartType(String value)
    {
    	// Unknown names leave the type unchanged. createChart reads the type, so it must be set
    	// before initAfterCreate.
    	if (value.equals("mini"))
    		m_chartType = ChartType.MINI_CHART;
    	else if (value.equals("compare"))
    		m_chartType = ChartType.COMPARE_CHART;
    	else if (value.equals("no_toolbar"))
    		m_chartType = ChartType.NOTB_BASE_CHART;
    	else if (value.equals("linefill"))
    		m_chartType = ChartType.LINEFILL_CHART;
    	else if (value.equals("line"))
    		m_chartType = ChartType.LINE_CHART;
    	else if (value.equals("standardline"))
    		m_chartType = ChartType.STANDARDLINE_CHART;
    	else if (value.equals("index"))
    		m_chartType = ChartType.INDEX_CHART;
    	else if (value.equals("pattern"))
    		m_chartType = ChartType.PATTERN;
    	else if (value.equals("minibong"))
    		m_chartType = ChartType.MINIBONG_CHART;
    	else if (value.equals("spider"))
    		m_chartType = ChartType.SPIDER_CHART;    	
    }
    
    public void setCompareData(String value)
    {
        // Null or empty values and a missing chart are ignored.
        if (null != value)
        	if (null != chartView)
            	if (value.length() > 0)
            		chartView.setCompareData(value);
    }

	@Override
	public void setCtlName(String value)
    {
        m_sCtlName = value;
    }
	
	public void setCurCodeName(String value)
    {
		// Loads a comparison series for TR tr_num and expects exactly "tr;symbol;name"; other
		// shapes return without change. The row count comes from block 2 of that TR, dates from
		// block 2 and closes from block 3, while opens, highs, lows, volumes and amounts stay
		// zero.
		if (value == null || chartView == null)
			return;
		
        String[] valueList = null;

        valueList = value.split(";");
        
        if (valueList.length != 3) return;
        
        String tr_num  = valueList[0];
        String symbol = valueList[1];
        String codeName = valueList[2];
        
		DataManager mgr = m_oFormMgr.getDataManager();
		int TRIndex = mgr.getTranIndex(0, tr_num);
		int nDataCount = mgr.getDataCount(0, TRIndex, 2);
		
		m_nDataCount = nDataCount;
    
		strDates = new String[nDataCount];
		strOpens = new double[nDataCount];
		strHighs = new double[nDataCount];
		strLows = new double[nDataCount];
		strCloses = new double[nDataCount];
		strVolumes = new double[nDataCount];
		strValues = new double[nDataCount];
        
		m_bDayTick = false;
		
		FieldValue fv = new FieldValue();  
		
		int nIdx = 0;
		
		for(int i=0; i<m_arrDataItemList.size(); i++) {
			DATAITEM dataItem = m_arrDataItemList.get(i);
			
			// Only data items named after the TR are read, and each matching item sends its own
			// data set.
			if(!dataItem.m_sName.equals(tr_num))
				continue;
			
			// Rows are stored in reverse order
			for(int j=0; j<m_nDataCount; j++) {
				// Row j lands at slot count-1-j: with 5 rows, row 0 goes to slot 4 and row 4 to
				// slot 0.
				nIdx = m_nDataCount - j - 1;
								
		        TRInfo info = dataItem.m_oImportDate;
		        if(info != null)
		        {
		        	TRInfo.TRBlockField field = info.findIndex(TRIndex, 2);
					if(field != null)
					{
						if(mgr.getFieldData(false, j,
									field.m_nTRIndex,
									field.m_nBlockIndex,
									field.m_nFieldIndex, fv)) {
							
							String strDate = fv.strData.trim();
							
							// Normalize the date field for the current period
							if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY || m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY) {
		                    	// A 12-character value keeps its first 6 characters. A 6-character
		                    	// value gets a century prefix, "19" when it starts with 7, 8 or 9
		                    	// and "20" otherwise, and slashes are then removed.
		                    	if (strDate.length() == 12){
		                    		strDate = strDate.substring(0, 6);
		                    	}
		                    	if (strDate.length() == 6) {
		                    		if (Integer.parseInt(strDate.substring(0, 1)) >= 7) strDate = "19"+strDate;
		                    		else strDate = "20"+strDate;
		                    	}
		                    	strDate = strDate.replace("/", "");
		
		                    }
		                    else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE)
		                    {
		                        // Minute values keep characters 2 to 9, padded by makeZero to 8.
		                        if (strDate.length() >= 10)
		                            strDate = ChartUtil.makeZero(strDate.substring(2, 10), 8);
		                    }
		                    else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
		                    {
		                        // Tick values of 12 or more characters keep characters 4 to 11. An
		                        // 8-character time loses its colons, so "12:34:56" becomes
		                        // "123456", while one starting with "00" is cut first, turning
		                        // "00:12:34" into "1234".
		                        if (strDate.length() >= 12)
		                        {
		                            strDate = ChartUtil.makeZero(strDate.substring(4, 12), 8);
		                        }
		                        else if (strDate.length() == 8)
		                        {
		                            String strNoColon = strDate.replace(":", "");
		                            if (strDate.startsWith("00"))
		                                strDate = strDate.substring(2, 8);
		                            else
		                                strDate = strNoColon;
		                        }
		                        strDate = strDate.replace(":", "");
		                    }
		                    else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_SECOND)
		                    {
		                        if (strDate.length() >= 12)
		                            strDate = strDate.substring(4, 12);
		                        else if (strDate.length() == 8)
		                            strDate = strDate.replace(":", "");
	
		                        strDate = strDate.replace(":", "");
		                    }
		                    else if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY) {
		                    	// A 4-character month value gets the same century prefix as daily
		                    	// data.
		                    	if(strDate.length() == 4)
		                    	{
		                    		if(Integer.parseInt(strDate.substring(0, 1)) >= 7) 
		                    			strDate = "19"+strDate;
			                    	else 
			                    		strDate = "20"+strDate;
		                    	}
		                    }
							
							strDates[nIdx] = strDate;
							
						}
					}
		        }
				
				info = dataItem.m_oImportClose;
		        if(info != null)
		        {
		        	TRInfo.TRBlockField field = info.findIndex(TRIndex, 3);
					if(field != null)
					{
						// Close prices come straight from the numeric field reader, with no divide
						// or scale adjustment.
						double nClose = mgr.getFieldDoubleData(false, j, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex);
			            strCloses[nIdx] = nClose;
					}
		        }
				
			}
			
			StringBuffer bf = new StringBuffer(388);
			
			boolean isFuture = false;
			int nHogaLen = 20;
			int nLimitUL = 0;

			// Float-type categories use a 30-byte name field and drop the 10-byte code field, so
			// both layouts give the same 126-byte header before the 252-byte period block.
			if(isFloatType()) {
				isFuture = true;
				nHogaLen = 30;
			}

		    bf.append(rpad("", nHogaLen, ' '));
		    
		    if (!isFloatType())
		    	bf.append(rpad("", 10, ' '));
		
			bf.append(rpad(0+"", 10, ' '));
		    if((nLimitUL+"").length() < 1)
		    	bf.append(nLimitUL+"");
		    else
		    	bf.append(nLimitUL+"");
		    
		    bf.append(lpad(0+"", 10, ' '));
		    bf.append(lpad(0+"", 6, ' '));
		    bf.append(lpad(null, 10, ' '));
		    bf.append(lpad(null, 10, ' '));
		    bf.append(lpad(null, 10, ' '));
		    bf.append(lpad(null, 10, ' '));
		    // nKey still holds the key of the last updateOutputData data set. Its 14 bytes are
		    // followed by "   256", the 5-digit row count (37 rows give "00037") and the literal
		    // "0252".
		    bf.append(rpad(nKey, 14, ' '));
		    bf.append(lpad("256", 6, ' '));
		    bf.append(lpad(m_nDataCount + "", 5, '0'));
		    bf.append("0252");
			
			if (ChartUtil.getSendTrType().equals("requestAddData")) {
				ChartUtil.setSendTrType("");
			}		
			
			// For daily data with unit 1, the period block reads
			// "UM=E@UD=1@UT=1@RDATET=YYYYMMDD@", padded with spaces to 252 bytes.
			String sTmpUD = convertToUD(period);		
			String sTmpUT = "1";
			if (null != unit && !unit.equals(""))
				sTmpUT = unit;

			String sTmpRDATET = convertToRdate(sTmpUD);		
			
			String sUserPeriod = "UM=E@UD=" + sTmpUD + "@UT=" + sTmpUT + "@RDATET=" + sTmpRDATET + "@";
			
			try {
				// For the ASCII text built here, the default-charset bytes decode unchanged as
				// EUC-KR, so the padded length stays 252.
				sUserPeriod = new String(rpad(sUserPeriod, 252, ' ').getBytes(), "EUC-KR");
			} catch( Exception e ) {
			}
		
			bf.append(sUserPeriod);
					
			byte[] bytes = null;
	        try
	        {
	            // The whole header is encoded as ms949 for the chart engine; an encoding failure
	            // returns without sending.
	            bytes = bf.toString().getBytes("ms949");
	        }
	        catch( Exception e )
	        {
	            return;
	        }

	        ChartUtil.symbol = symbol;
	        ChartUtil.codeName = codeName;
	        
	        // Float-type categories send the comparison with the futures code and SC0, all others
	        // with the stock code and S31.
	        if(isFuture) {
	        	ChartUtil.apCode = ChartUtil.TR_COMPARE_FUTURE;
	        	ChartUtil.lcode = "SC0";	        	
	        }
	        else {
	        	ChartUtil.apCode = ChartUtil.TR_COMPARE_STOCK;
	        	ChartUtil.lcode = "S31";	
	        }
	        
	        chartView.setData_data( bytes, strDates, strOpens, strHighs, strLows, strCloses, strVolumes, strValues, "");
	        
	        // After sending, the load and continuation flags are cleared and the arrays released.
	        m_bIsLoadChart = false;        
		    m_isConti = false;
		    
		    strDates = null;
		    strOpens = null;
		    strHighs = null;
		    strLows = null;		    
		    strCloses = null;
		    strVolumes = null;
		    strValues = null;
		}
	}
    
    public void setDataClear(String value)
    {
        // Pattern charts clear their pattern when the chart exists; every other type clears
        // compare data, which needs chartView.
        if (m_chartType == ChartType.PATTERN)
        {
        	if ( chartView != null )
        		chartView.setMethod("clearPattern", "");
        }
        else chartView.clearCompareData();
    }
    
    public void setDataReverse(String value)
    {
    	// "1" turns reversal on; null, empty or any other text turns it off. With reversal on,
    	// updateOutputData keeps rows in received order instead of flipping them.
    	if (value != null) {
	    	if (value.length() > 0)
	    	{
		    	if (value.equals("1"))	m_bDataReverse = true;
		    	else m_bDataReverse = false;
	    	}
	    	else m_bDataReverse = false;
    	}
    	else m_bDataReverse = false;
    }
    
    public void setDeleteIndicaBlock(String value)
    {
    	// "1" removes the indicator named 거래량; any other text is taken as the name of the
    	// indicator to remove.
    	if (value.equals("1"))
    		chartView.mainBase.removeIndicatorConfig("거래량");
    	else
    		chartView.mainBase.removeIndicatorConfig(value);
    }
    
    public void setDivideData(String value)
    {
        // Unparsable text keeps the previous divisor.
        try
        {
            m_dDivideValue = Double.parseDouble(value);
        }
        catch (Exception e) { }
    }
    
    public void setDivideNum(String value)
    {
        // Ignored for null, empty text or a missing chart; non-numeric text throws
        // NumberFormatException.
        if (value != null)
        	if (null != chartView)
            	if (value.length() > 0)
            		chartView.setSelectIndex(Integer.parseInt(value));
    }
    
    public void setEnabledGesture(String value)
    {
    	// "1" enables chart gestures; null, empty or any other text disables them. createChart
    	// sends the flag once.
    	if (value != null) {
	    	if (value.length() > 0)
	    	{
		    	if (value.equals("1"))	m_bEnableGesture = true;
		    	else m_bEnableGesture = false;
	    	}
	    	else m_bEnableGesture = false;
    	}
    	else m_bEnableGesture = false;
    }
    
    public void setEventTr(String value)
    {
        // Splits on commas, so "a,,b" gives three entries, including an empty one.
        String[] szData = value.split(",");
        m_sEventTRList = szData;
    }
    
    public void setExpandChart(String value)
    {
    	// Forwards the value to the chart without a null check, so the chart must exist.
    	chartView.setMethod("setExpandChart", value);
    }
    
	public void setGestureItemCode(String value)
	{
		// Used by the send_ requests and by the stock header path in place of LinkData's current
		// code.
		m_sGestureItemCode = value;
	}
	
    public void setHaveToolbar(String value)
    {
    	// "1" keeps the toolbar; null, empty or any other value removes it. createChart combines
    	// this flag with the category and chart type.
    	if (value != null) {
	    	if (value.length() > 0)
	    	{
		    	if (value.equals("1"))	m_bHaveToolbar = true;
		    	else m_bHaveToolbar = false;
	    	}
	    	else m_bHaveToolbar = false;
    	}
    	else m_bHaveToolbar = false;
    }
    
    public void setHaveXScale(String value)
    {
    	// "1" shows the X scale; anything else, including null, hides it.
    	if (value != null) {
	    	if (value.length() > 0)
	    	{
		    	if (value.equals("1"))	m_bXScale = true;
		    	else m_bXScale = false;
	    	}
	    	else m_bXScale = false;
    	}
    	else m_bXScale = false;
    }
    
    public void setHaveXScroll(String value)
    {
    	// "1" allows X scrolling; anything else, including null, disallows it.
    	if (value != null) {
	    	if (value.length() > 0)
	    	{
		    	if (value.equals("1"))	m_bIsXScroll = true;
		    	else m_bIsXScroll = false;
	    	}
	    	else m_bIsXScroll = false;
    	}
    	else m_bIsXScroll = false;
    }

    public void setHaveYScale(String set) {
        // "1" shows the Y scale; null, empty or any other text hides it.
        if (set != null && set.length() > 0) {
            if (set.equals("1"))
                m_bYScale = true;
            else
                m_bYScale = false;
        } else {
            m_bYScale = false;
        }
    }
    
    @Override
    public void setHeightVal(String sValue) {
        // The design height is stored first; setLayout then dereferences chartLayout and
        // chartView, so the resize only completes after createChart.
        m_oLayout.setDesignPos(LAYOUT.HEIGHT, sValue);
        setLayout(m_oFormMgr.getScreenType());
    }
    
    public void setHideAdjustedSet(String set) {
        // The hide flags are stored as text, and createChart sends YES only for exactly "1".
        m_sHideAdjustedSet = set;
    }
    
    public void setHideChangeBlockButton(String set) {
        m_sIsHideChangeBlockButton = set;
    }
    
    public void setHideDelButton(String set) {
        m_sIsHideDelButton = set;
    }
    
    public void setHideMinTickSet(String set) {
        m_sHideMinTickSet = set;
    }
    
    public void setHideTouchButton(String set) {
        m_sIsHideTouchButton = set;
    }
    
    public void setHideViewNumTextView(String set) {
        m_sIsHideViewNumTextView = set;
    }

    public void setHighLowSign(String set) {
        m_sHighLowSign = set;
    }
    
    public void setIndicaDefset(String set) {
        if( "".equals(set))
            return;

        set.split(",");
    }
    
    public void setIndicaName(String set) {
        // Only "MIGYUL" sets the flag, and nothing in this class clears it; createChart copies it
        // to ChartUtil.bIsMigyul.
        if(set.equals("MIGYUL"))
            this.m_bIsMigyul = true;
    }

    public void setInnerText(String set) {
        // "1" draws text inside the chart; null, empty or any other text turns it off.
        if (set != null && set.length() > 0) {
            if (set.equals("1"))
                m_bInnerText = true;
            else
                m_bInnerText = false;
        } else {
            m_bInnerText = false;
        }
    }

    public void setIsGettingTouchValue(String set) {
        m_sGettingTouchValue = set;
    }

    public void setIsTransparant(String set) {
        m_sTransparent = set;
    }

    public void setJisuCode(String set) {
        // Code used by the industry header path, and as the GTS code when non-empty.
        m_sCode = set;
    }
    
    @Override
    public void setLayout(int screenType) {

        // Applies the layout for the screen type, then gives the child layout and the chart the
        // new size; this needs createChart to have run.
        m_oLayout.changeLayout(this, screenType);
        
        ViewGroup.MarginLayoutParams oTmpDimension = getParams();

        RelativeLayout.LayoutParams oCtlParams = new RelativeLayout.LayoutParams(oTmpDimension.width, oTmpDimension.height);
        chartLayout.setLayoutParams(oCtlParams);

        chartView.resizeChart(chartLayout, true);
    }

    @Override
    public void setLayoutHorz(String hLayout) {
        // A horizontal layout marks the chart as a multi-chart. Index 1 holds the horizontal
        // settings and 0 the vertical ones, and a hidden layout makes the control invisible.
        m_bIsMultiChart = true;
        
        m_oLayout.setLayoutProps(hLayout, 1);

        if (m_oLayout.m_isVisible[1] == false) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLayoutVert(String vLayout) {
        m_oLayout.setLayoutProps(vLayout, 0);
        
        if (m_oLayout.m_isVisible[0] == false) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLeftPos(String sValue) {
        // Unlike the top, width and height setters, this one relayouts only when a form manager
        // exists.
        m_oLayout.setDesignPos(LAYOUT.LEFT, sValue);
        if (m_oFormMgr != null) {
            setLayout(m_oFormMgr.getScreenType());
        }
    }
    

    public void setLineColor(String set) {
        m_sLineColor = set;
    }

    public void setLineThick(String set) {
        m_sLineThick = set;
    }

    /**
    * <pre>
    * 설명 : 사전에 지정한 차트값으로 차트출력 ( 일봉, 분봉...)
    * </pre>
    * @param sFileName  :
    */
    public void setLoadChart(String sFileName) {
        // "reload" loads the stored file's state into the existing chart with the current skin.
        // Any other value is only remembered as the file name for createChart, setSaveChart and
        // later reloads.
        if (sFileName.equals("reload")) {
            if (chartView != null) {
                ChartUtil._mainFrame = chartView;
                ChartUtil._neoChart = chartView.mainBase.baseP._chart;

                m_bIsLoadChart = true;

                if(m_oFormMgr.getThemeMode() == 0) {
                    chartView.setSkinType("white");
                } else {
                    chartView.setSkinType("black");
                }
                
                chartView.loadLastSaveState(m_sLoadFileName);
            }
        } else {
            m_sLoadFileName = sFileName;
        }
    }

    public void setMarketCategory(String set) {
        // Numbers 0 to 12 select a category; 0, 10 and unknown numbers mean stock, and non-numeric
        // text throws. setType uses "5" to select accrue.
        int marketCate = Integer.parseInt(set);

        switch( marketCate ) {
            case 1: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_INDUSTRY; break;
            case 2: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ELW; break;
            case 3: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_FUTURE_DOMESTIC; break;
            case 4: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_OPTION_DOMESTIC; break;
            case 5: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ACCRUE; break;
            case 6: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_FUND; break;
            case 7: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE; break;
            case 8: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_KOTC; break;
            case 9: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_PREEMPTIVE; break;

            case 11: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK; break;
            case 12: m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_KONEX;break;

            // 기본은 주식시장
            case 0:
            default:
                m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK; break;
        }
    }
    
    /**
     * <pre>
     * 설명 : 차트 내부에 패턴정보를 설정한다.
     * </pre>
     * @param sInfo :
     */
    public void setPatternData(String sInfo){
        // The pattern, period, standard-value and period-list setters all ignore null, empty text
        // or a missing chart.
        if (sInfo != null && chartView != null && sInfo.length() > 0)
            chartView.setMethod("setPatternData", sInfo);
    }


    /**
    * <pre>
    * 설명 : 패턴 주기단위 (일,주,월) 설정
    * </pre>
    * @param sData  :
    */
    public void setPatternPeriod(String sData) {
        if (sData != null && chartView != null && sData.length() > 0)
            chartView.setMethod("setPatternPeriod", sData);
    }

    public void setPeriodList(String sPeriodList) {
        if (sPeriodList != null && chartView != null && sPeriodList.length() > 0)
            chartView.setPeriodList(sPeriodList);
    }

    public void setPriceData(String sPriceData) {

        // The raw text is kept for resetPriceData and updateOutputData, which split it again and
        // expect six control names. Only GTS charts also keep the split list as sPriceData, so the
        // category must be set first.
        String sFieldData[] = sPriceData.split(";");

        m_sPriceControls = sPriceData;

        // GTS 종목일 때만 필드 목록을 보관한다.
        if( m_enMarketCategory == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) {
            this.sPriceData = sFieldData;
        } else {
            this.sPriceData = null;
        }
    }

    public void setPriceFormat(String set) {
        if (chartView != null)
            chartView.setMethod("setChartPriceFormat", set);
    }

    public void setPriceInfo(String sPrices) {
        // 시세
        if(sPrices == null) return;

        // Tokens are positional, following getCurInfoKey: "A001;Name;1,200;2" stores Code A001,
        // Name, Last 1200 and Sign 2. Empty tokens keep the previous value, and every token past
        // the 16th is stored under the empty key.
        if(m_oQuoteMap == null) {
            m_oQuoteMap = new HashMap<String, String>();
        }

        String[] priceToken = sPrices.split(";");
        for (int i = 0; i < priceToken.length; i++) {
            String curInfo = priceToken[i];
            if(curInfo != null && !curInfo.equals("")) {
                curInfo = curInfo.replace(",", "");

                String key = getCurInfoKey(i);
                if(key != null) {
                    m_oQuoteMap.put(key, curInfo);
                }
            }
        }
    }
    
    @Override
    public void setProperty(String type, String value) {
        // Null keys are ignored; the value reaches the mapped setter through reflection.
        if( type != null)
            setPropMethod(type, value);
    }

    /**
    * <pre>
    * 설명 : 급락급등 상세 조건 설정 
    * </pre>
    * @param sData  :
    */
    public void setReduceChart(String sData) {
        // Forwards without a null check, as setReplayChart does; both need the chart to exist.
        chartView.setMethod("setReduceChart", sData);
    }

    /**
    * <pre>
    * 설명 : 다시 보기 
    * </pre>
    * @param sData  :
    */
    public void setReplayChart(String sData) {
        chartView.setMethod("setReplayChart", sData);
    }

    public void setRequestDataCount(String sCount) {
        // Forwarded only when both the count and the chart exist.
        if (sCount != null && chartView != null)
            chartView.setMethod("setRequestDataCount", sCount);
    }
    
    /**
     * <pre>
     * 설명 : 현재 설정된 정보로 차트파일 저장
     * </pre>
     * @param sData :
     */
    public void setSaveChart(String sData) {
        // Saves the state and closes the popup only when a file name was set through setLoadChart.
        if ((chartView != null) && (m_sLoadFileName != null && m_sLoadFileName.length() > 0)) {
            chartView.saveStatus(m_sLoadFileName);
            chartView.closePopup();
        }
    }

    /**
     * <pre>
     * 설명 : 패턴 이미지를 사용자 경로에 png 파일로 저장
     * </pre>
     * @param sData  :
     */
    public void setSavePattern(String sData) {
        String filename;
        
        // The pattern image goes to the user path under the given name with .png added, e.g. "p1"
        // becomes p1.png.
        FileStorage fs = FileStorage.getInstance();
        filename = sData + ".png";
        if (chartView != null)
            chartView.setMethod("savePatternImage", fs.GetUserPath(filename));
    }

    /**
    * <pre>
    * 설명 : 패턴 전송
    * </pre>
    * @param sData  :
    */
    public void setSearchPattern(String sData) {
        // Sends the pattern currently drawn; the argument is not read.
        sendPattern();
    }

    public void setShadow(String set) {
        m_sShadow = set;
    }

    public void setShortSell(String set) {
        m_sShortSell = set;
    }

    public void setShowVolume(String set) {
        m_sShowVolume = set;
    }

    /**
    * <pre>
    * 설명 : 기준물 경로 및 기준가 표시 
    * </pre>
    * @param sData  :
    */
    public void setStandardValue(String sData) {
        if (sData != null && chartView != null && sData.length() > 0)
            chartView.setMethod("setStandardValue", sData);
    }

    public void setTextColor(String set) {
        m_sTextColor = set;
    }

    @Override
    public void setTopPos(String sValue) {
        m_oLayout.setDesignPos(LAYOUT.TOP, sValue);
        setLayout(m_oFormMgr.getScreenType());
    }
    
    /**
     * <pre>
     * 설명 : 체결 데이터 설정
     * </pre>
     * @param sTradeData :
     */
    public void setTradeData(String sTradeData){
        if (sTradeData != null && chartView != null) {
            chartView.setTradeData(sTradeData);
        }
    }

    public void setType(String set) {

        // The test reduces to set equalling "2", which removes the toolbar and switches the
        // category to accrue; "0", "1" and other values change nothing.
        if (!set.equals("0") && !set.equals("1") && set.equals("2")) {
            m_bHaveToolbar = false;
            setMarketCategory("5");
        }
    }

    /**
    * <pre>
    * 설명 : 가격선 표시 여부 
    * </pre>
    * @param sData  :
    */
    public void setUseDrawPriceLine(String sData) {
        // Only "1" turns the price line on; the flag also makes drag callbacks in requestInfo
        // redraw the line.
        if (sData.equals("1"))
            m_bUseDrawPriceLine = true;
        else
            m_bUseDrawPriceLine = false;

        if (chartView != null)
            chartView.setMethod("setUseDrawPriceLine", sData);
    }

    /**
     * <pre>
     * 설명 : 지수 차트 사용 여부
     * </pre>
     * @param set :
     */
    public void setUseIndex(String set)
    {
        m_bIndexChart = set.equals("1") ? true : false;
    }
    
    /**
     * <pre>
     * 설명 : 차트 Data Count 설정
     * </pre>
     * @param sCount :
     */
    public void setViewDataCount(String sCount) {
        // Errors from the chart, including a missing chart, are swallowed.
        try {
            chartView.setMethod("setChartViewNum", sCount);
        } catch(Exception ex) {
        }
    }
    

    @Override
    public void setVisible(String sValue) {
        // Stores the visibility and applies it for the current screen type.
        m_oLayout.setVisible(sValue);
        m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
    }

    @Override
    public void setWidthVal(String sValue) {
        m_oLayout.setDesignPos(LAYOUT.WIDTH, sValue);
        setLayout(m_oFormMgr.getScreenType());
    }

    // Copies the received TR block into the price series, builds the quote header
    // packet and hands everything to the chart view once the close block arrives.
    @Override
    public boolean updateOutputData(BlockInfo block) {
        // An empty continuation reply (nReqType 1 with no rows) ends the continuation: the request
        // type is cleared, the next block starts a new data set, and nothing is drawn.
        if (block.nCount <= 0 && block.nReqType == 1) {
            ChartUtil.setSendTrType("");
            m_nTranIndex = -1;
            return true;
        }

        // Compare charts only record the row count and return without drawing.
        if (m_chartType == ChartType.COMPARE_CHART) {
            m_nDataCount = block.nCount;
            m_nTranIndex = -1;
            return true;
        }

        FieldValue fieldValue = new FieldValue();
        DataManager dataManager = this.m_oFormMgr.getDataManager();

        // isTran stays true unless some item's close import maps to this block, so the block that
        // carries close prices is treated as the last of the query. isJo is set when any item is
        // named E4611 or E4613.
        boolean isTran = true;
        boolean isJo = false;
        for(int a=0; a<m_arrDataItemList.size(); a++) {
            DATAITEM dataitem = m_arrDataItemList.get(a);
            for(int b=0; b<1; b++) {
                boolean bFind = false;
                if (dataitem.m_oImportClose != null)
                    bFind = dataitem.m_oImportClose.findIndex(block.nTranIndex, block.nBlockIndex) != null;

                if (bFind)
                    isTran = false;
            }
            if (dataitem.m_sName.equals("E4611") || dataitem.m_sName.equals("E4613"))
                isJo = true;
        }

        // A fresh query (nReqType 0) from another TR, or from a block index not after
        // m_nBlockIndex, clears a pending continuation.
        if ((m_nTranIndex != block.nTranIndex || m_nBlockIndex >= block.nBlockIndex) && block.nReqType == 0)
            m_isConti = false;

        String nVal = "";
        double existValue = 0.0f;

        isFloatType();
        // The first block of a data set fixes the array size to its row count, and later blocks of
        // the same query fill the same arrays.
        if (m_nTranIndex == -1) {
            m_nDataCount = block.nCount;
            strDates = new String[m_nDataCount];
            strOpens = new double[m_nDataCount];
            strHighs = new double[m_nDataCount];
            strLows = new double[m_nDataCount];
            strCloses = new double[m_nDataCount];
            strVolumes = new double[m_nDataCount];
            strValues = new double[m_nDataCount];
            strBusinessEndIndexs = new double[m_nDataCount];
            m_bDayTick = false;

            if (isJo) {
                dUpJo = new double[m_nDataCount];
                dDownJo = new double[m_nDataCount];
            }
        }

        // 종가 블록을 받으면 m_nTranIndex 초기화, 아니면 다음 TR로 진행
        if (!isTran) {
            m_nTranIndex = -1;
        } else {
            m_nTranIndex++;
        }

        // bOpenData is cleared on the close block and set again only if that same block supplies
        // opens; otherwise the data is drawn as a line.
        if (isTran == false)
            bOpenData = false;

        int nDataCount = m_nDataCount;
        // 지수업종 대비차율 데이터
        if (!isTran) {
            String[] sj = m_investorInfo.split(",");
            for (int i=0; i<sj.length; i++) {
                if (sj[i].equals("지수")) {
                    if (m_nDataCount > block.nCount)
                        nDataCount = block.nCount;
                    break;
                }
            }
        }
        double lastValue = -1.0;
        int nDecimalpoint = -1;

        for(int a=0; a<m_arrDataItemList.size(); a++) {
            DATAITEM dataitem = m_arrDataItemList.get(a);
            for(int b=0; b<nDataCount; b++) {
                // Without reversal, rows are flipped: with 5 rows, row 0 goes to slot 4 and row 4
                // to slot 0. With m_bDataReverse set, row b stays at slot b.
                int offset = b;
                if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ACCRUE && m_bDataReverse)
                    offset = b;
                else if (m_bDataReverse == false)
                    offset = nDataCount - b - 1;

                if (dataitem.m_oImportDate != null) {
                    TRBlockField blockField = dataitem.m_oImportDate.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        boolean bfind1 = dataManager.getFieldData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex, fieldValue);
                        if (bfind1) {
                            String leftDate = "";
                            // GTS minute data also reads field 0 of the same row; its characters 4
                            // to 7 become the month-day prefix when the time field has 6
                            // characters.
                            if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
                                leftDate = dataManager.getFieldData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, 0);
                            }

                            String chartStr = fieldValue.strData.trim();
                            // 주기별 날짜 문자열을 차트 형식으로 변환
                            if (m_investorInfo.endsWith("updown_upjong") == false) {
                                if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_DAILY
                                        || m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY) {
                                    // Separators are removed first. A 12-character value then
                                    // keeps its first 6 characters, and a 6-character value gets
                                    // "19" when it starts with 7 to 9 and "20" otherwise.
                                    chartStr = chartStr.replace("/", "");
                                    chartStr = chartStr.replace(":", "");
                                    if (chartStr.length() == 12)
                                        chartStr = chartStr.substring(0, 6);
                                    if (chartStr.length() == 6) {
                                        if (Integer.parseInt(chartStr.substring(0, 1)) >= 7) {
                                            chartStr = "19" + chartStr;
                                        } else {
                                            chartStr = "20" + chartStr;
                                        }
                                    }
                                } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
                                    String date = "";
                                    if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) {
                                        if (!leftDate.equals("") && leftDate.length() == 8) {
                                            date = leftDate.substring(4, 8);
                                        } else {
                                            date = LinkData.getHostTime().format("%m%d");
                                        }
                                    }
                                    chartStr = chartStr.replace(":", "");
                                    // A value of 10 or more characters keeps characters 2 to 9. A
                                    // 6-character time such as "093000" keeps "0930" behind a
                                    // month-day prefix taken from the GTS field or from LinkData's
                                    // host time.
                                    if (chartStr.length() >= 10)
                                        chartStr = ChartUtil.makeZero(chartStr.substring(2, 10), 8);
                                    else if (chartStr.length() == 6) {
                                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) {
                                            chartStr = date + chartStr.substring(0, 4);
                                        } else
                                            chartStr = LinkData.getHostTime().format("%m%d") + chartStr.substring(0, 4);
                                    }
                                } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK) {
                                    // Tick values follow the same rules as in setCurCodeName:
                                    // "12:34:56" becomes "123456" and "00:12:34" becomes "1234".
                                    if (chartStr.length() >= 12)
                                        chartStr = ChartUtil.makeZero(chartStr.substring(4, 12), 8);
                                    else if (chartStr.length() == 8) {
                                        String noColon = chartStr.replace(":", "");
                                        if (chartStr.startsWith("00")) {
                                            chartStr = chartStr.substring(2, 8);
                                        } else {
                                            chartStr = noColon;
                                        }
                                    }
                                    chartStr = chartStr.replace(":", "");
                                } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_SECOND) {
                                    // Second values of 12 or more characters keep characters 4 to
                                    // 11, and colons are always removed.
                                    if (chartStr.length() >= 12)
                                        chartStr = chartStr.substring(4, 12);
                                    else if (chartStr.length() == 8) {
                                        chartStr = chartStr.replace(":", "");
                                    }
                                    chartStr = chartStr.replace(":", "");
                                } else if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY) {
                                    if (chartStr.length() == 4) {
                                        if (Integer.parseInt(chartStr.substring(0, 1)) >= 7) {
                                            chartStr = "19" + chartStr;
                                        } else {
                                            chartStr = "20" + chartStr;
                                        }
                                    }
                                }
                            }

                            // When the chart hides market-end rows, a minute row whose characters
                            // 4 to 7 are "9999" or "1999" is flagged -1 and counted for removal;
                            // it is still stored for now.
                            if (!chartView.isBusinessEndShow && this.m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
                                // 장종료 시간 체크
                                if (chartStr.substring(4, 8).equals("9999") || chartStr.substring(4, 8).equals("1999")) {
                                    strBusinessEndIndexs[offset] = -1;
                                    bBusinessEndCount++;
                                }

                                strDates[offset] = chartStr;
                            } else
                                strDates[offset] = chartStr;

                            // The row at slot 0 supplies nKey for the header; a tick time there
                            // shorter than 7 characters marks the set as day-tick data.
                            if (offset == 0) {
                                nKey = chartStr;

                                if (m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK && chartStr.length() < 7)
                                    m_bDayTick =  true;
                            }
                        }
                    }
                }

                if (dataitem.m_oImportOpen != null) {
                    TRBlockField blockField = dataitem.m_oImportOpen.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        // Accrue data parse the field text; text that fails to parse leaves
                        // existValue at the value from the previous field or row.
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ACCRUE) {
                            nVal = dataManager.getFieldData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);
                            try {
                                existValue = Double.parseDouble(nVal);
                            } catch (ArrayIndexOutOfBoundsException ae) {
                            } catch (Exception e) {
                            }
                        } else
                            existValue = dataManager.getFieldDoubleData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);

                        // A positive divisor scales the value, e.g. 1000 with m_dDivideValue 100
                        // gives 10.
                        if (m_dDivideValue > 0)
                            existValue /= m_dDivideValue;

                        // CME선물 체결차트 값 100 보정
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE
                                && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
                            existValue /= 100.0;
                        // CME tick values have already been divided by 100 at this point, e.g.
                        // 12345 becomes 123.45. Storing an open also marks the set as having open
                        // prices.
                        strOpens[offset] = existValue;
                        bOpenData = true;
                    }
                }

                if (dataitem.m_oImportHigh != null) {
                    TRBlockField blockField = dataitem.m_oImportHigh.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ACCRUE) {
                            nVal = dataManager.getFieldData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);
                            try {
                                existValue = Double.parseDouble(nVal);
                            } catch (ArrayIndexOutOfBoundsException ae) {
                            } catch (Exception e) {
                            }
                        } else
                            existValue = dataManager.getFieldDoubleData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);

                        if (m_dDivideValue > 0)
                            existValue /= m_dDivideValue;

                        // CME선물 체결차트 값 100 보정
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE
                                && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
                            existValue /= 100.0;

                        strHighs[offset] = existValue;
                    }
                }

                if (dataitem.m_oImportLow != null) {
                    TRBlockField blockField = dataitem.m_oImportLow.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ACCRUE) {
                            nVal = dataManager.getFieldData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);
                            try {
                                existValue = Double.parseDouble(nVal);
                            } catch (ArrayIndexOutOfBoundsException ae) {
                            } catch (Exception e) {
                            }
                        } else
                            existValue = dataManager.getFieldDoubleData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);

                        if (m_dDivideValue > 0)
                            existValue /= m_dDivideValue;

                        // CME선물 체결차트 값 100 보정
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE
                                && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
                            existValue /= 100.0;

                        strLows[offset] = existValue;

                        // 상승종목:종목코드 하락종목:종목코드
                        if (dataitem.m_sName.equals("E4611") || dataitem.m_sName.equals("E4613")) {

                            // Rise and fall counts come from fields 4 and 5 of the same TR and
                            // block as the low field: TR 3 with block 1 builds the specs "3,1,4"
                            // and "3,1,5".
                            String strImport1 = String.format("%d,%d,4", blockField.getTRIndex(), blockField.getBlockIndex());
                            TRInfo m_oImportClose1 = new TRInfo(strImport1, false);
                            TRBlockField blockField1 = m_oImportClose1.findIndex(block.nTranIndex, block.nBlockIndex);
                            if (blockField1 != null) {
                                existValue = dataManager.getFieldDoubleData(false, b, blockField1.m_nTRIndex, blockField1.m_nBlockIndex, blockField1.m_nFieldIndex);
                                dUpJo[offset] = existValue;
                            }

                            String strImport2 = String.format("%d,%d,5", blockField1.getTRIndex(), blockField1.getBlockIndex());
                            TRInfo m_oImportClose2 = new TRInfo(strImport2, false);
                            TRBlockField blockField2 = m_oImportClose2.findIndex(block.nTranIndex, block.nBlockIndex);
                            if (blockField2 != null) {
                                existValue = dataManager.getFieldDoubleData(false, b, blockField2.m_nTRIndex, blockField2.m_nBlockIndex, blockField2.m_nFieldIndex);
                                dDownJo[offset] = existValue;
                            }
                        }
                    }
                }

                if (dataitem.m_oImportClose != null) {
                    TRBlockField blockField = dataitem.m_oImportClose.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ACCRUE) {
                            nVal = dataManager.getFieldData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);
                            try {
                                existValue = Double.parseDouble(nVal);
                            } catch (ArrayIndexOutOfBoundsException ae) {
                            } catch (Exception e) {
                            }
                        } else
                            existValue = dataManager.getFieldDoubleData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);

                        if (m_dDivideValue > 0)
                            existValue /= m_dDivideValue;

                        // CME선물 체결차트 값 100 보정
                        if (m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE && m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
                            existValue /= 100.0;

                        // 숏카트 소숫점자리수 설정
                        if (m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) {
                            // The widest fraction across GTS closes wins: 12.345 gives "345",
                            // which is 3 digits, while 12.0 is ignored. The result later sets the
                            // price format.
                            try {
                                String sValueText = String.valueOf(existValue);
                                int nPointPos = sValueText.indexOf(".");
                                String sFraction = sValueText.substring(nPointPos+1);
                                String sPointFraction = sValueText.substring(nPointPos);
                                if (sPointFraction.equals(".0") == false) {
                                    int nFractionLen = sFraction.trim().length();
                                    if (nFractionLen > nDecimalpoint)
                                        nDecimalpoint = nFractionLen;
                                }
                            } catch (Exception e) {

                            }
                        }

                        // The close at slot block.nCount-1 is kept as the fill value for rows the
                        // block did not cover.
                        if (offset == block.nCount - 1)
                            lastValue = existValue;

                        strCloses[offset] = existValue;
                    }
                }

                if (dataitem.m_oImportVolume != null) {
                    TRBlockField blockField = dataitem.m_oImportVolume.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        existValue = dataManager.getFieldDoubleData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);
                        strVolumes[offset] = existValue;
                    }
                }

                if (dataitem.m_oImportAmount != null) {
                    TRBlockField blockField = dataitem.m_oImportAmount.findIndex(block.nTranIndex, block.nBlockIndex);
                    if (blockField != null) {
                        existValue = dataManager.getFieldDoubleData(false, b, blockField.m_nTRIndex, blockField.m_nBlockIndex, blockField.m_nFieldIndex);
                        strValues[offset] = existValue;
                    }
                }
            }
        }

        // 받지 못한 구간의 종가는 마지막 종가로 채움
        if (m_nDataCount > nDataCount) {
            // Only a positive last close is used for filling; otherwise the slots from nDataCount
            // up keep their current values.
            if (lastValue > 0) {
                for (int p = nDataCount; p < m_nDataCount; p++) {
                    strCloses[p] = lastValue;
                }
            }
        }

        // Only the close block builds the header and delivers the data; earlier blocks just fill
        // the arrays.
        if (isTran == false) {
            // 장종료 구간 제외
            if (!chartView.isBusinessEndShow && this.m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
                // Market-end rows are dropped by copying the other rows into shorter arrays: 10
                // rows with 2 flagged leave 8, in their original order.
                nDataCount = m_nDataCount - bBusinessEndCount;
                String[] vDates = new String[nDataCount];
                double[] vOpens = new double[nDataCount];
                double[] vHighs = new double[nDataCount];
                double[] vLows = new double[nDataCount];
                double[] vCloses = new double[nDataCount];
                double[] vVolumes = new double[nDataCount];
                double[] vValues = new double[nDataCount];

                int comCount = 0;
                for (int nCount = 0; nCount< strBusinessEndIndexs.length; nCount++) {
                    if (strBusinessEndIndexs[nCount] == -1) {
                        continue;
                    }
                    try {
                        vDates[comCount] = strDates[nCount];
                        vOpens[comCount] = strOpens[nCount];
                        vHighs[comCount] = strHighs[nCount];
                        vLows[comCount] = strLows[nCount];
                        vCloses[comCount] = strCloses[nCount];
                        vVolumes[comCount] = strVolumes[nCount];
                        vValues[comCount] = strValues[nCount];

                        ++comCount;
                    } catch (Exception e) {
                        System.out.println("aa");
                    }
                }

                strDates = vDates;
                strOpens = vOpens;
                strHighs = vHighs;
                strLows = vLows;
                strCloses = vCloses;
                strVolumes = vVolumes;
                strValues = vValues;

                m_nDataCount = nDataCount;
                bBusinessEndCount = 0;
            }

            Control oNameCtl = null;
            Control oPriceCtl = null;
            Control oSignCtl = null;
            Control oChangeCtl = null;
            Control oRateCtl = null;
            Control oVolumeCtl = null;

            // 현재가 데이터는 Map이 있으면 Map에서, 없으면 현재가 컨트롤에서 가져옴
            if (m_oQuoteMap != null) {
                // A missing array is created with 10 slots, and indexes 0 to 8 are filled from the
                // map.
                if (sPriceData == null) this.sPriceData = new String[10];
                sPriceData[0] = m_oQuoteMap.get("Name");
                sPriceData[1] = m_oQuoteMap.get("Last");
                sPriceData[2] = m_oQuoteMap.get("Sign");
                sPriceData[3] = m_oQuoteMap.get("Chg");
                sPriceData[4] = m_oQuoteMap.get("ChgRate");

                // 등락률 없으면 직접 계산
                String calRate = sPriceData[4];
                // Without a rate, the previous close is PreClose or is rebuilt from Last and Chg:
                // sign "4" or "5" adds the change and other signs subtract it. Last 10000, Chg 500
                // and sign "5" give 10500 and a rate of 500 / 10500 * 100 = 4.76.
                if (calRate == null || calRate.length() == 0) {
                    String last = m_oQuoteMap.get("Last");
                    String JUP = m_oQuoteMap.get("PreClose");
                    double vJUP = 0;
                    if (JUP != null && JUP.length() > 0)
                        vJUP = Double.parseDouble(JUP);
                    String Chg = m_oQuoteMap.get("Chg");
                    if (JUP == null || JUP.length() == 0) {
                        String Sign = m_oQuoteMap.get("Sign");
                        if (Chg.startsWith("-"))
                            Chg = Chg.substring(1);

                        if (Sign.equals("4") || Sign.equals("5"))
                            vJUP = Double.parseDouble(last) + Double.parseDouble(Chg);
                        else
                            vJUP = Double.parseDouble(last) - Double.parseDouble(Chg);
                    }
                    double calrate = 0;
                    if (vJUP > 0) {
                        try {
                            calrate = (Double.parseDouble(Chg) / vJUP) * 100;
                        } catch (Exception e) {
                            calrate = 0;
                        }
                    }
                    calRate = String.format("%.2f", calrate);
                }

                sPriceData[4] = calRate;
                sPriceData[5] = m_oQuoteMap.get("Volume");
                sPriceData[6] = m_oQuoteMap.get("DayOpen");
                sPriceData[7] = m_oQuoteMap.get("DayHigh");
                sPriceData[8] = m_oQuoteMap.get("DayLow");
            } else if (m_sPriceControls != null && !m_sPriceControls.equals("")) {
                // The quote controls are looked up by the six ';'-separated names; a missing
                // control gives "" for the name and "0" for the numbers.
                String[] sPriceControls = m_sPriceControls.split(";");

                oNameCtl = m_oCtrlMgr.getCtlObject(sPriceControls[0]);
                oPriceCtl = m_oCtrlMgr.getCtlObject(sPriceControls[1]);
                oSignCtl = m_oCtrlMgr.getCtlObject(sPriceControls[2]);
                oChangeCtl = m_oCtrlMgr.getCtlObject(sPriceControls[3]);
                oRateCtl = m_oCtrlMgr.getCtlObject(sPriceControls[4]);
                oVolumeCtl = m_oCtrlMgr.getCtlObject(sPriceControls[5]);

                if (sPriceData == null)
                    this.sPriceData = sPriceControls.clone();
                if (oNameCtl != null)
                    this.sPriceData[0] = oNameCtl.getCaption();
                else
                    this.sPriceData[0] = "";
                if (oPriceCtl != null)
                    this.sPriceData[1] = oPriceCtl.getCaption();
                else
                    this.sPriceData[1] = "0";
                if (oSignCtl != null)
                    this.sPriceData[2] = oSignCtl.getCaption();
                else
                    this.sPriceData[2] = "0";
                if (oChangeCtl != null)
                    this.sPriceData[3] = oChangeCtl.getCaption();
                else
                    this.sPriceData[3] = "0";
                if (oRateCtl != null)
                    this.sPriceData[4] = oRateCtl.getCaption();
                else
                    this.sPriceData[4] = "0";
                if (oVolumeCtl != null)
                    this.sPriceData[5] = oVolumeCtl.getCaption();
                else
                    this.sPriceData[5] = "0";
            }

            // For non-float categories the fields are: name 20, code 10, price 15, sign 1, change
            // 15, rate 6, volume 15, three day prices of 15 each, a blank 15, key 14, "256" in 6,
            // count 5 and "0252". That makes 171 characters when the sign is one character, plus
            // 252 for the period block gives the 423 reserved here; float types trade the code
            // field for 10 more name bytes and reach the same total.
            StringBuffer sb = new StringBuffer(423);
            boolean isFloat = isFloatType();
            int len = 20;
            if (isFloat) {
                len = 30;
            }
            // 순차차트 처리
            if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) {
                // GTS names longer than the field are cut with ChartUtil.subString before padding.
                if (oNameCtl == null)
                    sb.append(rpad("", len, ' '));
                else {
                    String sName = oNameCtl.getCaption();
                    int nameLen = sName.getBytes().length;
                    if (nameLen > len)
                        sName = ChartUtil.subString(sName, 0, len - 1);

                    sb.append(rpad(sName, len, ' '));
                }
                if (!isFloatType())
                    sb.append(rpad("", 10, ' ')); // 코드값 10 byte
                if (oPriceCtl == null)
                    sb.append(rpad("0", 15, ' '));
                else
                    sb.append(lpad(oPriceCtl.getCaption(), 15, ' '));

                String oCaption = "0";
                if (oSignCtl != null) {
                    oCaption = oSignCtl.getCaption();
                }
                if (oCaption.length() < 1)
                    sb.append("0");
                else
                    sb.append(oCaption);

                if (oChangeCtl == null)
                    sb.append(lpad("0", 15, ' '));
                else
                    sb.append(lpad(oChangeCtl.getCaption(), 15, ' '));

                if (oRateCtl == null)
                    sb.append(lpad("0", 6, ' '));
                else
                    sb.append(lpad(oRateCtl.getCaption(), 6, ' '));

                if (oVolumeCtl == null)
                    sb.append(lpad("0", 15, ' '));
                else
                    sb.append(lpad(oVolumeCtl.getCaption(), 15, ' '));
            } else {
                if (sPriceData != null && sPriceData.length > 5) {
                    // Names of at least len EUC-KR bytes are cut to their first len bytes; shorter
                    // names make the String constructor throw and are kept as they are before
                    // padding.
                    String sName = sPriceData[0].trim();
                    // 한글자 2Byte 처리
                    try {
                        byte[] aa = sName.getBytes("EUC-KR");
                        sName = new String(aa,0,len);
                    } catch (Exception e) {

                    }
                    sb.append(rpad(sName, len, ' '));
                } else {
                    if (oNameCtl == null)
                        sb.append(rpad("", len, ' '));
                    else
                        sb.append(rpad(oNameCtl.getCaption(), len, ' '));
                }
                if (!isFloatType()) // 옵션 go money 종목코드 처리
                    sb.append(rpad("", 10, ' ')); // 코드값 10 byte
                if (sPriceData != null && sPriceData.length > 5) {
                    sb.append(lpad(sPriceData[1].trim(), 15, ' '));
                } else {
                    if (oPriceCtl == null)
                        sb.append(rpad("0", 15, ' '));
                    else
                        sb.append(lpad(oPriceCtl.getCaption(), 15, ' '));
                }
                // A blank sign in the quote strings becomes "3". Without quote strings, a missing
                // sign control gives "0", and an empty caption is written as "0".
                String oCaption = "3";
                if (sPriceData != null && sPriceData.length > 5) {
                    oCaption = sPriceData[2].trim();
                    if (oCaption.trim().length() < 1)
                        oCaption = "3";
                } else {
                    if (oSignCtl != null) {
                        oCaption = oSignCtl.getCaption();
                    } else
                        oCaption = "0";
                }
                if (oCaption.length() < 1)
                    sb.append("0");
                else
                    sb.append(oCaption);

                if (sPriceData != null && sPriceData.length > 5) {
                    sb.append(lpad(sPriceData[3].trim(), 15, ' '));
                } else {
                    if (oChangeCtl == null)
                        sb.append(lpad("0", 15, ' '));
                    else
                        sb.append(lpad(oChangeCtl.getCaption(), 15, ' '));
                }

                if (sPriceData != null && sPriceData.length > 5) {
                    // Rates are reformatted with two decimals, e.g. "4.7619" becomes "4.76"; text
                    // that does not parse becomes six spaces.
                    String rate = sPriceData[4].trim();
                    String strResult = "";
                    try {
                        strResult = String.format("%.2f", Double.parseDouble(rate));
                    } catch(Exception e) {
                        strResult = "";
                    }

                    sb.append(lpad(strResult, 6, ' '));
                } else {
                    if (oRateCtl == null)
                        sb.append(lpad("0", 6, ' '));
                    else
                        sb.append(lpad(oRateCtl.getCaption(), 6, ' '));
                }

                if (sPriceData != null && sPriceData.length > 5) {
                    sb.append(lpad(sPriceData[5].trim(), 15, ' '));
                } else {
                    if (oVolumeCtl == null)
                        sb.append(lpad("0", 15, ' '));
                    else
                        sb.append(lpad(oVolumeCtl.getCaption(), 15, ' '));
                }
            }

            // Day open, high and low are written when at least seven quote strings exist;
            // otherwise three blank 15-byte fields keep the layout.
            if (sPriceData != null && sPriceData.length > 6) {
                sb.append(lpad(sPriceData[6].trim(), 15, ' '));
                sb.append(lpad(sPriceData[7].trim(), 15, ' '));
                sb.append(lpad(sPriceData[8].trim(), 15, ' '));
            } else {
                sb.append(lpad(null, 15, ' '));
                sb.append(lpad(null, 15, ' '));
                sb.append(lpad(null, 15, ' '));
            }

            sb.append(lpad(null, 15, ' '));
            sb.append(rpad(nKey, 14, ' '));
            sb.append(lpad("256", 6, ' '));

            String sCount = lpad(String.valueOf(m_nDataCount), 5, '0');

            sb.append(sCount);
            sb.append("0252");

            String strUm = "";
            // A continuation reply (m_isConti with nReqType 1) is tagged UM=A; every other reply
            // is tagged UM=E and clears a pending requestAddData state.
            if (m_isConti == true && block.nReqType == 1)
                strUm = "A";
            else {
                if (ChartUtil.getSendTrType().equals("requestAddData"))
                    ChartUtil.setSendTrType("");        // 추가 조회 상태 초기화
                strUm = "E";
            }

            String strUd = convertToUD(this.period);

            String unitStr = "1";
            if (this.unit != null && !this.unit.equals(""))
                unitStr = this.unit;

            String RDATET = convertToRdate(strUd);

            // For minute data with unit 5 and no bound mark, this builds
            // "UM=E@UD=4@UT=5@RDATET=MMDDHHMM@@BOUNDMARK=@", which is then padded to 252 bytes.
            String strImplied = "UM=".concat(strUm);
            strImplied += "@UD=".concat(strUd);
            strImplied += "@UT=" + unitStr;
            strImplied += "@RDATET=" + RDATET + "@";
            strImplied += "@BOUNDMARK=" + m_sBoundMark + "@";

            try {
                strImplied = new String(rpad(strImplied, 252, ' ').getBytes(), "EUC-KR");
            } catch (Exception e) {

            }

            sb.append(strImplied);

            byte[] byteArray = null;
            try {
                byteArray = sb.toString().getBytes("ms949");
            } catch (Exception e) {
                return false;
            }

            // The decimal count is applied only to GTS charts.
            if (this.m_enMarketCategory != ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) { // 숏카트 생성할때만 쓰는것
                nDecimalpoint = -1;
            }
            // Each category has its own source for the symbol: GTS uses m_sCode or LinkData, stock
            // the gesture code or LinkData, industry m_sCode, and the other listed categories
            // LinkData with their own selector. Categories not listed keep the literal default.
            String codeName = "005930";
            if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) {
                if (m_sCode != null && !m_sCode.equals(""))
                    codeName = this.m_sCode;
                else {
                    codeName = LinkData.getCodeData(32);
                }
            }
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_STOCK) {
                if (!m_sGestureItemCode.equals(""))
                    codeName = m_sGestureItemCode;
                else
                    codeName = LinkData.getCodeData(1);
            }
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_FUTURE_DOMESTIC)
                codeName = LinkData.getCodeData(12);
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_CME_FUTURE)
                codeName = LinkData.getCodeData(16);
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_KOTC)
                codeName = LinkData.getCodeData(64);
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_PREEMPTIVE)
                codeName = LinkData.getCodeData(128);
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_KONEX)
                codeName = LinkData.getCodeData(256);
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ELW)
                codeName = LinkData.getCodeData(2);
            else if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_INDUSTRY) {
                codeName = m_sCode;
            }

            ChartUtil.symbol = codeName;
            ChartUtil.codeName = ItemMaster.getItemName(codeName);

            // Accrue uses the investor chart with S31; float types use the industry chart (JS0) or
            // the futures chart (SC0); all others use the stock chart with S31.
            if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_ACCRUE) {
                ChartUtil.apCode = ChartUtil.TR_CHART_INVESTOR;
                ChartUtil.lcode = "S31";
            }
            else {
                if (isFloat) {
                    if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_INDUSTRY) {
                        ChartUtil.apCode = ChartUtil.TR_CHART_UPJONG;
                        ChartUtil.lcode = "JS0";
                    } else {
                        ChartUtil.apCode = ChartUtil.TR_CHART_FUTURE;
                        ChartUtil.lcode = "SC0";
                    }
                } else {
                    ChartUtil.apCode = ChartUtil.TR_CHART_STOCK;
                    ChartUtil.lcode = "S31";
                }
            }

            boolean isLine = false;

            // Data without open prices is drawn as a line, and a LINE_CHART always is; the choice
            // is passed as the label 라인 or 캔들.
            if (!bOpenData && m_nDataCount != 0)
                isLine = true;

            if (m_chartType == ChartType.LINE_CHART)
                isLine = true;

            String isCandle = isLine ? "라인" : "캔들";

            // Hands the header and arrays to the chart; the arrays are then released, and the load
            // and continuation flags cleared.
            this.chartView.setData_data(byteArray, strDates, strOpens, strHighs, strLows,
                    strCloses, strVolumes, strValues, isCandle);

            // 소숫점 자리수 적용
            if (this.m_enMarketCategory == ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK && nDecimalpoint >= 0)
                this.chartView.setPriceFormat(codeName, 10, nDecimalpoint);

            m_bIsLoadChart = false;
            m_isConti = false;

            strDates = null;
            strOpens = null;
            strHighs = null;
            strLows = null;
            strCloses = null;
            strVolumes = null;
            strValues = null;

            // 장종료 표시 변수값 초기화
            if (!chartView.isBusinessEndShow && this.m_enPacketPeriod == ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
                bBusinessEndCount = 0;
                strBusinessEndIndexs = null;
            }

            // 상승,하락종목 적용 부분
            if (isJo) {
                // The rise and fall series go out as two market-data series and are then released.
                chartView.setMarketData("상승종목", dUpJo);
                chartView.setMarketData("하락종목:End", dDownJo);

                dUpJo = null;
                dDownJo = null;
            }
        }

        return true;
    }

    @Override
    public void setOwnerDelegate(OwnerDelegate delegate) {}

    @Override
    public String getDisplayCaption() { return null; }
    @Override
    public String getCaption() { return null; }
    /**
     * The same type name that createScriptMap registers.
     */
    @Override
    public String getControlType() { return "CHARTEX"; }
    @Override
    public void setCaption(String caption) {}
    @Override
    public String procMessage(String sKey, String sValue, Object data) {    return null;   }
    @Override
    public void initDone() {  }
    @Override
    public void reloaded() {  }
    @Override
    public boolean updateInputData(BlockInfo oBlockInfo) { return  false;   }
    /**
     * These setters have empty bodies, so the mapped properties are accepted and change nothing.
     */
    public void reset(String sValue) {  }
    /**
     * Always reports "0"; the view count is not tracked.
     */
    public String getViewDataCount() {
        return "0";
    }
    public void initViewDataCount(String sValue) {   }
    public void setMinDataCount(String sValue) {   }
    public void setIndicaShowCount(String sValue) {   }
    public void setOverLapCnt(String sValue) {   }
    public void setUseHighLowDisp(String sValue) {   }
    public void setUseToolTip(String sValue) {   }



    @Override
    public void updateRealData(BlockInfo oBlockInfo) {
        // Builds one realtime record from the matching rows of the realtime block and passes it to
        // chartView.setRealData, so chartView must exist.
        FieldValue oFieldValue = new FieldValue();

        DataManager oDataMgr = m_oFormMgr.getDataManager();

        int i,j;

        String sCode=null, sValue=null, sRate=null, sChange=null, sGubun=null, sAmount="", sTime=null;

        String sValBuySum = null, sValOpen = null, sValHigh = null;
        String sValLow = null, sValEndTime=null;

        for(i=0; i<m_arrDataItemList.size(); i++) {

            DATAITEM stDataItem = m_arrDataItemList.get(i);

            // Rows are visited from last to first, so when several rows match, row 0 supplies the
            // values that end up in the record.
            for(j=oBlockInfo.nCount-1; j>=0; j--) {
                // Default field positions; the TR name prefix below can replace them when no code
                // or sign import is configured.
                int nCodeIdx=0, nDateIdx=1, nSignIdx=2, nChangeIdx=3, nRateIdx=5,nCloseIdx=4;
                int nOpenIdx=14, nHighIdx=6, nLowIdx=7,  nVolIdx=10,    nChVolIdx=12, nAmountIdx=13;

                TRInfo.TRBlockField stInfo = null;
                if ( stDataItem.m_oRealImportDate != null ) stInfo = stDataItem.m_oRealImportDate.findIndex(oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex );
                if(stInfo != null){

                    // Without code or sign imports, the field positions come from a table keyed by
                    // the lower-cased TR name prefix, with a few prefixes matched
                    // case-sensitively. With either import configured, each configured import sets
                    // its own position instead.
                    if ( stDataItem.m_oRealImportCode == null && stDataItem.m_oRealImportSign == null ) {
                        // j8, s5 and names not listed below keep the default indexes
                        if ( stDataItem.m_sName.toLowerCase().startsWith("k8") || stDataItem.m_sName.toLowerCase().startsWith("s6") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 3; nChangeIdx = 4; nCloseIdx = 2; nRateIdx = 5;
                            nVolIdx = 10; nChVolIdx = 12; nAmountIdx = 13; nHighIdx = 6; nLowIdx = 7; nOpenIdx = 14;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("ec") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 3; nChangeIdx = 4; nCloseIdx = 2; nRateIdx = 5;
                            nVolIdx = 9; nChVolIdx = 11; nAmountIdx = 12; nHighIdx = 7; nLowIdx = 8; nOpenIdx = 6;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("u1") || stDataItem.m_sName.toLowerCase().startsWith("k1") ||
                                stDataItem.m_sName.toLowerCase().startsWith("u3") || stDataItem.m_sName.toLowerCase().startsWith("u0") ||
                                stDataItem.m_sName.toLowerCase().startsWith("k0") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 3; nChangeIdx = 4; nCloseIdx = 2; nRateIdx = 12;
                            nVolIdx = 5; nChVolIdx = 0; nAmountIdx = 6; nHighIdx = 8; nLowIdx = 10; nOpenIdx = 7;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("f8") || stDataItem.m_sName.startsWith("hC") || stDataItem.m_sName.startsWith("fC") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 2; nChangeIdx = 3; nCloseIdx = 4; nRateIdx = 21;
                            nVolIdx = 8; nChVolIdx = 7; nAmountIdx = 10; nHighIdx = 5; nLowIdx = 6; nOpenIdx = 27;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("o2") || stDataItem.m_sName.toLowerCase().startsWith("s4") ||
                                stDataItem.m_sName.startsWith("rC") || stDataItem.m_sName.startsWith("xC") ){
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 3; nChangeIdx = 4; nCloseIdx = 5; nRateIdx = 47;
                            nVolIdx = 10; nChVolIdx = 9; nAmountIdx = 12; nHighIdx = 7; nLowIdx = 8; nOpenIdx = 6;
                        } else if ( stDataItem.m_sName.startsWith("rc") || stDataItem.m_sName.startsWith("RC") ){
                            nCodeIdx = 0; nDateIdx = 3; nSignIdx = 6; nChangeIdx = 7; nCloseIdx = 5; nRateIdx = 8;
                            nVolIdx = 9; nChVolIdx = 11; nAmountIdx = 10; nHighIdx = 13; nLowIdx = 14; nOpenIdx = 12;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("n6") ){
                            nCodeIdx = 0; nDateIdx = 2; nSignIdx = 4; nChangeIdx = 5; nCloseIdx = 3; nRateIdx = 6;
                            nVolIdx = 10; nChVolIdx = 0; nAmountIdx = 0; nHighIdx = 8; nLowIdx = 9; nOpenIdx = 7;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("ri") ){
                            nCodeIdx = 0; nDateIdx = 2; nSignIdx = 4; nChangeIdx = 5; nCloseIdx = 3; nRateIdx = 6;
                            nVolIdx = 7; nChVolIdx = 9; nAmountIdx = 8; nHighIdx = 11; nLowIdx = 12; nOpenIdx = 10;
                        } else if (stDataItem.m_sName.toLowerCase().startsWith("y2") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 2; nChangeIdx = 3; nCloseIdx = 4; nRateIdx = 5;
                            nVolIdx = 11; nChVolIdx = 13; nAmountIdx = 14; nHighIdx = 7; nLowIdx = 8; nOpenIdx = 6;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("l2") ) {
                            nCodeIdx = 0; nDateIdx = 10; nSignIdx = 8; nChangeIdx = 9; nCloseIdx = 3; nRateIdx = 4;
                            nVolIdx = 17; nChVolIdx = 5; nAmountIdx = 7; nHighIdx = 14; nLowIdx = 15; nOpenIdx = 13;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("i2") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 3; nChangeIdx = 4; nCloseIdx = 2; nRateIdx = 5;
                            nVolIdx = 11; nChVolIdx = 13; nAmountIdx = 14; nHighIdx = 7; nLowIdx = 8; nOpenIdx = 6;
                        } else if ( stDataItem.m_sName.toLowerCase().startsWith("n2") ) {
                            nCodeIdx = 0; nDateIdx = 1; nSignIdx = 2; nChangeIdx = 3; nCloseIdx = 4; nRateIdx = 13;
                            nVolIdx = 9; nChVolIdx = 8; nAmountIdx = 10; nHighIdx = 6; nLowIdx = 7; nOpenIdx = 5;
                        }
                    } else {
                        // every lookup below also replaces stInfo, whose block is checked afterwards
                        if ( stDataItem.m_oRealImportCode != null && (stInfo = stDataItem.m_oRealImportCode.findIndex(    oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nCodeIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportDate != null && (stInfo = stDataItem.m_oRealImportDate.findIndex(oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nDateIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportSign != null && (stInfo = stDataItem.m_oRealImportSign.findIndex(    oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nSignIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportChange != null && (stInfo = stDataItem.m_oRealImportChange.findIndex( oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nChangeIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportOpen != null && (stInfo = stDataItem.m_oRealImportOpen.findIndex(  oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nOpenIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportHigh != null && (stInfo = stDataItem.m_oRealImportHigh.findIndex(  oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nHighIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportLow != null && (stInfo = stDataItem.m_oRealImportLow.findIndex(   oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nLowIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportClose != null && (stInfo = stDataItem.m_oRealImportClose.findIndex( oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nCloseIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportRate != null && (stInfo = stDataItem.m_oRealImportRate.findIndex(  oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nRateIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportVolume != null && (stInfo = stDataItem.m_oRealImportVolume.findIndex( oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nVolIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportChVol != null && (stInfo = stDataItem.m_oRealImportChVol.findIndex( oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nChVolIdx = stInfo.getFieldIndex();
                        if ( stDataItem.m_oRealImportAmount != null && (stInfo = stDataItem.m_oRealImportAmount.findIndex( oBlockInfo.nTranIndex, oBlockInfo.nBlockIndex )) != null ) nAmountIdx = stInfo.getFieldIndex();
                    }

                    boolean bResult = oDataMgr.getFieldData( true,j, stInfo.m_nTRIndex, stInfo.m_nBlockIndex, stInfo.m_nFieldIndex, oFieldValue);
                    if( bResult ) {
                        // Items named exactly k8 or k8_1 take fixed sign, change and close
                        // positions, even after an import lookup.
                        if ( stDataItem.m_sName.equals("k8") || stDataItem.m_sName.equals("k8_1") ) {
                            nSignIdx = 3; nChangeIdx = 4; nCloseIdx = 2;
                        }
                        sCode = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nCodeIdx);
                        // In compare charts, the codes of k1 items get a "2" prefix.
                        if (m_chartType == ChartType.COMPARE_CHART) {
                            if (stDataItem.m_sName.startsWith("k1")) {
                                sCode = "2" + sCode;
                            }
                        }
                        sTime = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nDateIdx);
                        // Colons are removed, so "09:30:25" becomes "093025".
                        sTime = sTime.replace(":", "");

                        sGubun = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nSignIdx);
                        sChange = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nChangeIdx);
                        sValue = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nCloseIdx);
                        sRate = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nRateIdx);
                        sValBuySum = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nVolIdx);
                        sValEndTime = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nChVolIdx);
                        sValHigh = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nHighIdx);
                        sValLow = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nLowIdx);

                        sValOpen = oDataMgr.getFieldData(true, j, stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nOpenIdx);
                        sAmount = oDataMgr.getFieldData(true, j,stInfo.m_nTRIndex, stInfo.m_nBlockIndex, nAmountIdx);
                        if (stDataItem.m_sName.startsWith("n6")) {
                            // n6 prices are truncated, not rounded, to two decimals: "12.3456"
                            // becomes 1234.56, truncates to 1234 and is formatted as "12.34".
                            sValue = String.format("%.2f", Float.valueOf((int)(Double.parseDouble(sValue) * 100.0) / 100.0F)).trim();
                            sValHigh = String.format("%.2f", Float.valueOf((int)(Double.parseDouble(sValHigh) * 100.0) / 100.0F)).trim();
                            sValLow = String.format("%.2f", Float.valueOf((int)(Double.parseDouble(sValLow) * 100.0) / 100.0F)).trim();
                            sValOpen = String.format("%.2f", Float.valueOf((int)(Double.parseDouble(sValOpen) * 100.0) / 100.0F)).trim();
                        }
                    }
                }
            }
        }

        StringBuffer sRealData = new StringBuffer(159);
        // The record starts with "0001" and then 151 zero-padded to four characters by makeZero.
        // The fields appended after these eight characters add up to 151 characters when the sign
        // is one character, matching the 159 reserved above.
        sRealData.append("0001").append(ChartUtil.makeZero(String.valueOf(151), 4));
        // The market code is GTS for GTS stock, JS0 for industry, SC0 for other float types and
        // S31 for the rest.
        sRealData.append((m_enMarketCategory == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_GTS_STOCK) ? "GTS" :
                ((m_enMarketCategory == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_INDUSTRY) ? "JS0" :
                (isFloatType() ? "SC0" : "S31")));
        sRealData.append(rpad(sCode, 20, ' '));
        sRealData.append(lpad(ChartUtil.makeZero(" ", 2), 2, ' '));

        String strTime = "";
        strTime = String.valueOf(sTime);
        // Times are normalised to six digits: 8 characters keep their first 6 ("12345678" gives
        // "123456"), 7 characters keep their first 5 behind a "0" ("9302512" gives "093025"), and
        // 5 characters get a leading "0" ("93025" gives "093025").
        if(strTime.length() == 8)
        {
            strTime = strTime.substring(0,6);
        }
        else if (strTime.length() == 7)
        {
            strTime = "0" + strTime.substring(0,5);
        }
        else if (strTime.length() == 5)
        {
            strTime = "0" + strTime;
        }

        sRealData.append(lpad(strTime, 6, ' '));                       // 체결시간
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sValue), 12), 12, ' '));
        sRealData.append(lpad((sValOpen == null ? ChartUtil.makeZero(String.valueOf("0"), 12) :
                ChartUtil.makeZero(String.valueOf(sValOpen), 12)), 12, ' '));
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sValHigh), 12), 12, ' '));
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sValLow), 12), 12, ' '));
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sValBuySum), 12), 12, ' '));
        sRealData.append(lpad(ChartUtil.makeZero(" ", 10), 10, ' '));
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sAmount), 15), 15, ' '));
        sRealData.append(sGubun);
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sChange), 12), 12, ' '));
        sRealData.append(lpad(ChartUtil.makeZero((sRate), 10), 10, ' '));
        sRealData.append(lpad(ChartUtil.makeZero(String.valueOf(sValEndTime), 12), 12, ' '));

        byte[] sEncodeData = null;
        try {
            // Encoded as ms949; an encoding failure drops the update.
            sEncodeData = sRealData.toString().getBytes("ms949");
        } catch (Exception e) {
            return;
        }

        chartView.setRealData(sEncodeData);
    }


    public void IsAccrueVolume(String str) {}
    public void IsStandardLine(String str) {}


    @Override
    public void onMessageData(MessageData msgData) {  }
    @Override
    public void onRequestTimeout(int trCode) {}
    @Override
    public void onSystemError(MessageData msg) {}
    @Override
    public void onRecvPacket(int trCode, int dataLen) {}


    /**
     * Matches the id used in createScriptMap.
     */
    @Override
    public int getControlID() {
        return 14;
    }


    /**
     * Returns the fixed text "Chart Name", whatever the chart shows.
     */
    public String getChartName(){
        return "Chart Name";
    }

    public String getIndicaName() {
        return "Indica Name";
    }

    public void setContinue(String sValue) {
    }

    public void setUpColor(String sValue) {

    }

    public void setDownColor(String sValue) {

    }

}
