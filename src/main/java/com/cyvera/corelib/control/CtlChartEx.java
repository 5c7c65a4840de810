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
import drfn.chartview.ChartView;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Chart control placed on a form. Its properties arrive as name/value string pairs and are applied
 * through the static setter and getter maps below.
 */
public class CtlChartEx extends RelativeLayout implements Control, MessageListener, UserProtocol 
{
    /**
     * The chart variant this control draws; m_chartType starts as BASE_CHART.
     */
    public static enum ChartType {BASE_CHART, MINI_CHART, COMPARE_CHART, NOTB_BASE_CHART, LINEFILL_CHART, LINE_CHART, STANDARDLINE_CHART, INDEX_CHART, PATTERN, MINIBONG_CHART, SPIDER_CHART};
	
	/**
	 * Maps a form property name to the public setter that applies it. Every setter must be public
	 * and take exactly one String, because getMethod only finds public methods with a matching
	 * signature.
	 */
	static Map<String, Method> m_SetFuncMap;
	/**
	 * Maps a property name to a public no-argument getter; a name may appear in both maps and bind
	 * to unrelated methods.
	 */
	static Map<String, Method> m_GetFuncMap;
	static {
		m_SetFuncMap = new HashMap<String, Method>();
		m_GetFuncMap = new HashMap<String, Method>();
		// Registration stops at the first lookup that throws, so every entry after a failing name
		// is left out while earlier ones stay registered; add new entries with that order in mind.
		try {
			m_SetFuncMap.put("name", 			CtlChartEx.class.getMethod("setCtlName", String.class));
			m_SetFuncMap.put("visible",			CtlChartEx.class.getMethod("setVisible", String.class));
			m_SetFuncMap.put("ly_vert",			CtlChartEx.class.getMethod("setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz",			CtlChartEx.class.getMethod("setLayoutHorz", String.class));
			m_SetFuncMap.put("top",				CtlChartEx.class.getMethod("setTopPos", String.class));
			m_SetFuncMap.put("height",			CtlChartEx.class.getMethod("setHeightVal", String.class));			

			m_SetFuncMap.put("type",			CtlChartEx.class.getMethod("setType", String.class));
			m_SetFuncMap.put("useindex",		CtlChartEx.class.getMethod("setUseIndex", String.class));
			m_SetFuncMap.put("upclr",			CtlChartEx.class.getMethod("setUpColor", String.class));
			m_SetFuncMap.put("downclr",			CtlChartEx.class.getMethod("setDownColor", String.class));
			m_SetFuncMap.put("mindatacnt",		CtlChartEx.class.getMethod("setMinDataCount", String.class));

			// "viewdatacnt" goes to initViewDataCount here but to getViewDataCount in the getter
			// map, while "viewcnt" goes to setViewDataCount; the three are separate entry points.
			m_SetFuncMap.put("viewdatacnt",		CtlChartEx.class.getMethod("initViewDataCount", String.class));
			m_SetFuncMap.put("viewcnt", 		CtlChartEx.class.getMethod("setViewDataCount", String.class));
			m_SetFuncMap.put("usetooltip",		CtlChartEx.class.getMethod("setUseToolTip", String.class));
			m_SetFuncMap.put("usehighlowdisp",	CtlChartEx.class.getMethod("setUseHighLowDisp", String.class));
			m_SetFuncMap.put("overlapcnt",		CtlChartEx.class.getMethod("setOverLapCnt", String.class));

			m_SetFuncMap.put("defset", 			CtlChartEx.class.getMethod("setChartDefset", String.class));
			m_SetFuncMap.put("idefset",			CtlChartEx.class.getMethod("setIndicaDefset", String.class));
			m_SetFuncMap.put("showcount",		CtlChartEx.class.getMethod("setIndicaShowCount", String.class));

			m_SetFuncMap.put("periodtype",		CtlChartEx.class.getMethod("SetPacketPeriodType", String.class));
			m_SetFuncMap.put("period",			CtlChartEx.class.getMethod("SetPeriodTime", String.class));

			m_SetFuncMap.put("category",		CtlChartEx.class.getMethod("setMarketCategory", String.class));

			m_SetFuncMap.put("conti",			CtlChartEx.class.getMethod("setContinue", String.class));
			m_SetFuncMap.put("accruevol",		CtlChartEx.class.getMethod("IsAccrueVolume", String.class));
			m_SetFuncMap.put("standardline",	CtlChartEx.class.getMethod("IsStandardLine", String.class));
			m_SetFuncMap.put("standardvalue",	CtlChartEx.class.getMethod("setStandardValue", String.class));
			m_SetFuncMap.put("deleteindicablock",	CtlChartEx.class.getMethod("setDeleteIndicaBlock", String.class));
			m_SetFuncMap.put("clear", 			CtlChartEx.class.getMethod("setDataClear", String.class));

			m_SetFuncMap.put("assetcode",		CtlChartEx.class.getMethod("setAssetCode", String.class));
			m_SetFuncMap.put("accruename",		CtlChartEx.class.getMethod("setAccrueName", String.class));

			m_SetFuncMap.put("drawindex",		CtlChartEx.class.getMethod("drawIndexChart", String.class));

			m_SetFuncMap.put("resize",			CtlChartEx.class.getMethod("setAutoResize", String.class));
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

			// The key string is "expend"; lookups are exact HashMap matches, so form definitions
			// must use this spelling to reach setExpandChart.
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


			// Getters are looked up with no parameter types, so each must be public and take no
			// arguments.
			m_GetFuncMap.put("visible",					CtlChartEx.class.getMethod("getVisible"));
			m_GetFuncMap.put("viewdatacnt",				CtlChartEx.class.getMethod("getViewDataCount"));
			m_GetFuncMap.put("chartname",				CtlChartEx.class.getMethod("getChartName"));
			m_GetFuncMap.put("indicaname",				CtlChartEx.class.getMethod("getIndicaName"));
			m_GetFuncMap.put("dividenum",				CtlChartEx.class.getMethod("getDivideNum"));
		}
		catch (Exception e) { e.printStackTrace(); }
	}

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
	 * Packet period defaults to daily until "periodtype" is applied.
	 */
	private GlobalEnums.ENPacketPeriodType m_enPacketPeriod = GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY;
	String m_sCtlName;
	String m_sExIndicaName = "";
	String[] m_sEventTRList;
	StringBuffer siseResult;


	/**
	 * Movement left over from a flick, scaled on every pass of flickingRunable.
	 */
	float touchMoveRemain = 0.0f;
	/**
	 * Base of the log10 decay factor used while flicking; 10 gives a factor of exactly 1.
	 */
	private float accelLog = 10f;
	private Thread flickingThread;
	/**
	 * Loop flag for flickingRunable; cleared from outside to end the flick.
	 */
	boolean flickingContinue = false;
	float touchDownDistance = 0;

    ViewGroup.MarginLayoutParams m_oParam;

	LAYOUT m_oLayout;
	FormManager m_oFormMgr;
	ControlManager m_oCtrlMgr;

	private String m_sAssetCode = "";
	private String m_sAssetName = "";

	private int m_nE4611=-1;
	private int m_nE4613=-1;
	private int m_nE4622=-1;
	private int m_nE1622=-1;
	private int m_nE1127=-1;
	private int m_nSAH00012U=-1;
	private int m_nSAH00013S=-1;

	private String period = "2";
	private String unit = "1";
	
	private int m_nBlockIndex = -1;
	private int m_nDataCount = 0;
	private String nKey = "";	
	private String[] strDates;
	private double[] strOpens;
	private double[] strHighs;
	private double[] strLows;
	private double[] strCloses;
	private double[] strVolumes;
	private double[] strBusinessEndIndexs;
	private double[] strValues;

	private int m_nTotCount = 0;
	private int m_nMarketIndicator = 0;

	private int m_nTranIndex = -1;

	private boolean m_isConti = false;				// 틱성 차트
	private boolean m_isAccrueVolume = false;		// 거래량차트 누적기능

	boolean m_bIsMultiChart = false; 		// 복수 종목 차트 유무 상태값
	private ArrayList<DATAITEM> m_arrDataItemList;	// 복수 종목 차트 리스트

	private int m_nViewCount = 0;			// <Define> "viewdatacnt" tag를 int로 저장

	// loadchart/savechart 동작 관련 변수
	private String m_sPriceControls = "";
	private String m_sLoadFileName = "";

	/**
	 * Market category defaults to stock until "category" is applied.
	 */
	private GlobalEnums.ENMarketCategoryType m_enMarketCategory = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK;	// 장구분

	private boolean m_bIsMigyul = false; //미결차트 여부 Flag
	private boolean m_bIsLoadChart = false;
	int bBusinessEndCount = 0;

	String[] sPriceData = null;



	private String m_sLineColor = "";
	private String m_sTextColor = "";
	private String m_sHighLowSign = "";
	private String m_sShadow = "";
	private String m_sShowVolume = "";
	private String m_sLineThick = "";

	/**
	 * X scroll and both scales start enabled until the matching "have..." property turns them off.
	 */
	private boolean m_bIsXScroll = true;

	private boolean m_bXScale = true;
	private boolean m_bYScale = true;

	private String m_sTransparent = "";

	/**
	 * Held as a string, not a boolean, so an empty value stays distinct from "false".
	 */
	private String m_sGettingTouchValue = "";	// true/false

	public String m_sIsHideViewNumTextView = ""; //조회 데이터 개수 설정 창 활성화 여부
	public String m_sIsHideDelButton = ""; //삭제버튼 활성화 여부
	public String m_sIsHideChangeBlockButton = ""; // 그룹이동 버튼 활성화 여부
	public String m_sIsHideTouchButton = ""; // 터치 버튼 활성화 여부
	/**
	 * Gestures start enabled until "enabledgesture" is applied.
	 */
	public boolean m_bEnableGesture = true; // chart enabled gesture 설정
	private int m_nE1403 = -1;
	private int m_nE4167 = -1;
	private int m_nE4655 = -1;

	public String m_sShortSell = "";	// 공매도
	private boolean m_bUseDrawPriceLine = false;	// 가격선을 그리는 여부
	public  String m_sHideAdjustedSet = "";
	public  String m_sHideMinTickSet = "";

	private ChartType m_chartType = ChartType.BASE_CHART;	// 생성시 기본 설정

	private boolean m_bDayTick = false;




	private String m_sCode = ""; /*재생을 위해 사용될 Code*/
	private String m_sBoundMark = ""; /*종목경계표시 Tag*/
	private boolean m_bDataReverse = false; /*시세 Data 역순 여부*/
	private boolean m_bHaveToolbar = true; // Toolbar의 Visibility를 컨트롤하기 위해 사용
	private boolean m_bInnerText = false; // 내부 글자 표시 여부
	private String m_investorInfo = ""; // 매매동향 정보
	boolean bOpenData = false; /*시가...정보가 있으면 True or False*/
	private double m_dDivideValue = 0; // 가격 Y축 나누기 값
	private boolean m_bDisableInterceptScroll = false;
	private String m_sGestureItemCode = "";

    private HashMap<String, String> m_oQuoteMap = null;

    private double[] dUpJo = null;
    private double[] dDownJo = null;

	// 플리킹 중 이동량을 계속 감쇠시킴
	private Runnable flickingRunable = new Runnable() {

		@Override
		public void run() {
			try {
				// This is set to true on entry, so a false written before the thread starts
				// running is overwritten; stop the loop by clearing it after the thread has
				// started.
				flickingContinue = true;
				// Nothing inside the loop ends it; it spins until another thread sets
				// flickingContinue to false.
				while (flickingContinue) {
					// Each pass multiplies by log10(accelLog). With the default of 10 the factor
					// is exactly 1.0 and the value never changes; with 5 it is about 0.699, so 100
					// becomes about 69.9 and then 48.9. Any accelLog above 10 makes the value
					// grow.
					touchMoveRemain = (float) (touchMoveRemain * Math.log10(accelLog));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private RelativeLayout chartLayout = null;
	private ChartView chartView = null;
	private boolean m_bIndexChart = false;

	public CtlChartEx(Context context, FormManager oFormMgr, ControlManager oCtrlMgr)
	{
		super(context);

		m_oFormMgr = oFormMgr;
		m_oCtrlMgr = oCtrlMgr;
		m_oLayout = new LAYOUT(m_oFormMgr);

        // Requests a software layer for this view through the main view. It has to happen before
        // any drawing, since it changes how the whole control is rendered.
        CoreUtils.getIMainView().setViewLayerType((View)this, View.LAYER_TYPE_SOFTWARE);
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Returning true consumes the long press, so no further long-click handling runs
				// for this view.
				return true;
			}
		});

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning true for ACTION_DOWN claims the gesture, so the later events of the
				// same touch keep coming to this view when no child takes them.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					
					return true;
				}
				
				// Events after the down return false, so they fall through to the view's own
				// onTouchEvent handling.
				return false;
			}
		});


	}

}
