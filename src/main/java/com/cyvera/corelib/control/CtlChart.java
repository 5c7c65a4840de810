/*
 * Implements a chart control as an Android View whose drawing, visible window and packet storage
 * live in a BasicBlock. initWithXMLAttribute reads the form XML: attributes go through
 * string-keyed reflection setters, DEFINFO creates the BasicBlock, DATASETTING builds field
 * mappings, and CHARTBLOCK and INDICATIONBLOCK build the selectable object lists, after which
 * initChart loads the saved selection. Once initAfterCreate links the mappings to the DataManager,
 * updateOutputData loads query rows and updateRealData folds live rows into the last bar or
 * appends one, each ending in reDrawChart. Side requests for index or extra-indicator data go out
 * through NetSession and are matched back by stored request IDs.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.chart.ChartDraw.BasicBlock;
import com.cyvera.corelib.control.chart.ChartDraw.DATAITEM;
import com.cyvera.corelib.control.chart.ChartDraw.OBJINDEX;
import com.cyvera.corelib.control.chart.Config.ChartChoiceDialog;
import com.cyvera.corelib.control.chart.Config.ConfigDefaltSet;
import com.cyvera.corelib.control.chart.KernelCore.GlobalEnums;
import com.cyvera.corelib.control.chart.KernelCore.GlobalRect;
import com.cyvera.corelib.control.chart.KernelCore.GlobalStructs;
import com.cyvera.corelib.control.chart.KernelCore.Globalutils;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ScriptBinder;

import app.data.BlockInfo;
import app.control.Control;
import app.control.MessageListener;
import app.control.OwnerDelegate;
import app.data.tran.FieldValue;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;
import app.net.util.PacketBuffer;
import app.account.list.LinkData;
import app.stock.model.ItemMaster;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts both as a form Control configured through string properties and as the MessageListener for
 * the TR requests it sends itself; nearly every member dereferences m_gBasicBlock, which stays
 * null until a DEFINFO element has been parsed.
 */
public class CtlChart extends View implements Control, MessageListener {

	/**
	 * Price-overlay objects read from CHARTBLOCK children; LoadConfig keeps a saved overlay name
	 * only when an entry here has the same m_sName.
	 */
	public ArrayList<OBJINDEX>	m_arrChartObjList;
	/**
	 * Indicator objects read from INDICATIONBLOCK children; checkInListIndica accepts a name only
	 * if it appears here, and connectDataInfo and updateOutputData use each entry's m_oImportData.
	 */
	public ArrayList<OBJINDEX>	m_arrIndicaObjList;
	
	/**
	 * Assigned only in the DEFINFO branch of initWithXMLAttribute; a second DEFINFO element would
	 * replace it with a fresh block.
	 */
	private BasicBlock					m_gBasicBlock;					/* Basic Block Class Pointer		*/
	/**
	 * One entry per DATASETTING child, each holding optional query and real-time field sources for
	 * date, open, high, low, close, volume and amount.
	 */
	private ArrayList<DATAITEM>			m_arrDataItemList;

	ConfigDefaltSet						m_DefaltConfig;					/* chart block과 indication block의 default 정보 */

	private ChartChoiceDialog  			configDlg;						/* 지표 설정창									*/

	/**
	 * Size used for the last onDraw; when it differs from the current view size the block is
	 * resized before drawing, and initChart zeroes both so the first draw always resizes.
	 */
	private int							m_nPreHeight;
	private int							m_nPreWidth;
	
	/**
	 * Bar length from the "period" property: minutes for minute charts (nPeriodSec = m_PeriodTime
	 * * 60) and seconds for tick charts; m_PeriodTime * 100 is also added to datetimes whose low
	 * six digits hold the time.
	 */
	private int							m_PeriodTime;
		
	ViewGroup.MarginLayoutParams m_oParam;
			
	String m_sCtlName;

	/**
	 * Daily until "periodtype" is set; it selects request packet bytes, datetime parsing and which
	 * real-time merge branch runs.
	 */
	private GlobalEnums.ENPacketPeriodType m_enPacketPeriod = GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY;

	/**
	 * Values of m_nDataInputType: UPDATE writes query rows into packets already stored, INSERT
	 * allocates new packets and inserts them.
	 */
	private final int UPDATE = 0;
	private final int INSERT = 1;
	
	/**
	 * Used here only as the allocator of fresh ST_PACKET_COREDATA records.
	 */
	GlobalStructs m_gStruct = new GlobalStructs();
	
	String m_sEventTRList[];
	
	/**
	 * Positions inside dValueList, worked out once from the packet data types so each row can be
	 * filled by index.
	 */
	int nDateTimeIndex = GlobalEnums.ChangeDataIndex(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_DATETIME);
	int nCloseIndex = GlobalEnums.ChangeDataIndex(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_CLOSE);
	int nOpenIndex = GlobalEnums.ChangeDataIndex(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_OPEN);
	int nHighIndex = GlobalEnums.ChangeDataIndex(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_HIGH);
	int nLowIndex = GlobalEnums.ChangeDataIndex(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_LOW);
	int nVolumeIndex = GlobalEnums.ChangeDataIndex(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_VOLUME);
	int nAmountIndex = GlobalEnums.ChangeDataIndex(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_AMOUNT);
	int nValueIndex = GlobalEnums.ChangeDataIndex(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_VALUE);
	
	/**
	 * isTouchDown and isScale separate a one-finger drag from a pinch; release starts flicking
	 * only for a drag.
	 */
	boolean isTouchDown = false;
	boolean isScale = false;
	/**
	 * Last per-event x movement of the drag; its sign sets the flicking direction and the loop
	 * decays it towards zero.
	 */
	float touchMoveRemain = 0.0f;
	float touchDownPos;
	/**
	 * Decay base for flicking, reset to 20 on release; each pass multiplies the remaining movement
	 * by log10(accelLog) and then lowers it by 1, so factors run 1.30, 1.28 … 1.0 at 10, then 0.95
	 * … 0.30, and reach 0 at 1, ending after at most 19 moving passes.
	 */
	private float accelLog = 10;

	/**
	 * Loop flag of the flicking thread; cleared on touch down, on a new release and when the left
	 * edge fires OnScrollEnd.
	 */
	boolean flickingContinue = false;
	
	/**
	 * Finger distance recorded at the last pinch step; zoom fires only when the new distance
	 * differs from it by more than 5 pixels.
	 */
	float touchDownDistance = 0.0f;

	/**
	 * Set by "useindex"; only when true does a tap on the market area request the index overlay
	 * and InitPacketSize set the base market name.
	 */
	private boolean m_bIndexChart = true;
	/**
	 * True after an index reply has been added as the "SI" overlay, so the next tap on the market
	 * area removes it and new query data re-requests it.
	 */
	private boolean bIndexDsp = false;
	/**
	 * A tap toggles the index overlay only if it both started and ended inside the market
	 * rectangle.
	 */
	private boolean bMarketClick = false;	

	/**
	 * Cleared once the finger moves more than 10 pixels or a tooltip is showing, so a drag does
	 * not turn into a long-press tooltip; restored on release.
	 */
	private boolean bLongClick = true;
	
	/**
	 * Latch that lets OnScrollEnd fire only once per left-edge reach; set by the event code or
	 * "conti" and cleared when new query data is cleared or prepended.
	 */
	private boolean m_isConti = false;
	
	/**
	 * High and low of the newest bar, seeded from the last packet after each query and raised or
	 * lowered by each real-time close.
	 */
	private double m_dLastHigh = Double.MAX_VALUE;
	private double m_dLastLow = Double.MAX_VALUE;	

	/**
	 * Volume and amount accumulated for the newest bar during real-time merging; a new bar
	 * restarts them.
	 */
	private double m_dSumVolume = 0;
	private double m_dSumAmount = 0;

	/**
	 * Baselines of the cumulative volume and amount feeds for weekly and monthly bars; zero means
	 * the next real row becomes the baseline.
	 */
	private double m_dRealTempVolume = 0;
	private double m_dRealTempAmount = 0;

	/**
	 * For tick and minute charts the time of the newest bar in seconds, compared with each real
	 * row to decide between merging and appending; for other periods the raw last datetime.
	 */
	private double m_LastDataTime;

	/**
	 * When true the next real-time row starts a new bar instead of updating the last one; computed
	 * after every query and cleared once a bar is appended.
	 */
	private boolean m_bRealInsert = false;

	private boolean m_isTick = false;

	/**
	 * Marks that one of the extra indicators FO, IC, FNL or INL is selected, so new query data
	 * triggers a fresh E1633 request.
	 */
	private boolean m_isExportChart = false;
	
	/**
	 * Set by "accruevol"; tick and minute merging then treats the real volume field as a running
	 * total and uses its difference as the tick volume.
	 */
	private boolean m_isAccrueVolume = false;
		
	/**
	 * Prevents opening a second configuration dialog while this flag is true.
	 */
	public boolean m_isConfigDisp = false;
	
	/**
	 * When true reDrawChart adds no indicator blocks, leaving only the price block.
	 */
	private boolean m_isIndicaBlockDelete = false;
	
	/**
	 * Bars requested per screen; 0 means not set yet, and the first query then shows all loaded
	 * rows.
	 */
	private int	m_nViewCount = 0;
	
	/**
	 * Zoom-in never goes below m_MinViewSize bars; checkViewCount recomputes the maximum from the
	 * screen type before each draw.
	 */
	private int	m_MinViewSize = 10;
	private int	m_MaxViewSize = 145;
	
	/**
	 * Rows in the last query block, capped at 1024; before any query it also caps
	 * setViewDataCount.
	 */
	private int m_nDataCount = 1024;
	
	/**
	 * Transaction and block of the last query; a later block of the same transaction is applied to
	 * the same rows instead of creating new ones.
	 */
	private int m_nTranIndex = -1;
	private int m_nBlockIndex = -1;

	private int m_nDataInputType = 1;
	
	/**
	 * First field of the "assetcode" property; empty blocks the underlying-asset request and a
	 * two-character code turns it into an index request.
	 */
	private String m_sAssetCode = "";
	
	/**
	 * Overlay and indicator names to draw; the constructor seeds "MA" and "VL", and LoadConfig or
	 * the defset setters replace them.
	 */
	public ArrayList<String> m_arrDrawChartName = new ArrayList<String>();
	public ArrayList<String> m_arrDrawIndicaName = new ArrayList<String>();
		
	FormManager m_oFormMgr;
	ControlManager m_oCtrlMgr;
	
	LAYOUT m_oLayout;

	/**
	 * Upper limits on overlays ("overlapcnt") and indicator blocks ("showcount"), applied when
	 * names are read; setters use the value current at call time, so these attributes should come
	 * first.
	 */
	public int m_nChartMax = 2;
	public int m_nIndicaMax = 1;
	/**
	 * Name of the selected extra indicator; it chooses the flag bytes of the E1633 packet and
	 * which column of its reply is read.
	 */
	String m_sExIndicaName = "";
	
	/**
	 * Request IDs returned by NetSession.requestData, -1 before a request; replies are routed by
	 * comparing their IDs with these.
	 */
	private int m_nE4611 = -1;
	private int m_nE4613 = -1;
	private int m_nE4622 = -1;
	
	private int m_nE1633 = -1;
	
	/**
	 * Shared reflection tables keyed by property name; setProperty looks up setters here and
	 * quietly ignores unknown keys.
	 */
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
	
	private Thread flickingThread;
	
	static {
		// Every lookup sits in one try, so a single failing getMethod skips all registrations
		// after it and those keys then do nothing.
		try {
			
			m_SetFuncMap.put("name", CtlChart.class.getMethod("setCtlName", String.class));
			m_SetFuncMap.put("visible", CtlChart.class.getMethod("setVisible", String.class));
			
			m_SetFuncMap.put("ly_vert", CtlChart.class.getMethod("setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz", CtlChart.class.getMethod("setLayoutHorz", String.class));
			
			m_SetFuncMap.put("top", CtlChart.class.getMethod("setTopPos", String.class));
			m_SetFuncMap.put("height", CtlChart.class.getMethod("setHeightVal", String.class));
			m_SetFuncMap.put("type", CtlChart.class.getMethod("setChartType", String.class));
			m_SetFuncMap.put("useindex", CtlChart.class.getMethod("setUseIndex", String.class));
			m_SetFuncMap.put("upclr", CtlChart.class.getMethod("setUpColor", String.class));
			m_SetFuncMap.put("downclr", CtlChart.class.getMethod("setDownColor", String.class));
			m_SetFuncMap.put("mindatacnt", CtlChart.class.getMethod("setMinDataCount", String.class));
			m_SetFuncMap.put("viewdatacnt", CtlChart.class.getMethod("initViewDataCount", String.class));
			m_SetFuncMap.put("viewcnt", CtlChart.class.getMethod("setViewDataCount", String.class));
			m_SetFuncMap.put("usetooltip", CtlChart.class.getMethod("setUseToolTip", String.class));
			m_SetFuncMap.put("usehighlowdisp", CtlChart.class.getMethod("setUseHighLowDisp", String.class));
			m_SetFuncMap.put("overlapcnt", CtlChart.class.getMethod("setOverLapCnt", String.class));
			m_SetFuncMap.put("defset", CtlChart.class.getMethod("setChartDefset", String.class));
			m_SetFuncMap.put("idefset", CtlChart.class.getMethod("setIndicaDefset", String.class));
			m_SetFuncMap.put("showcount", CtlChart.class.getMethod("setIndicaShowCount", String.class));
			m_SetFuncMap.put("periodtype", CtlChart.class.getMethod("SetPacketPeriodType", String.class));
			m_SetFuncMap.put("period", CtlChart.class.getMethod("SetPeriodTime", String.class));
			m_SetFuncMap.put("category", CtlChart.class.getMethod("setMarketCategory", String.class));
			m_SetFuncMap.put("conti", CtlChart.class.getMethod("setContinue", String.class));
			m_SetFuncMap.put("accruevol", CtlChart.class.getMethod("IsAccrueVolume", String.class));
			m_SetFuncMap.put("standardline", CtlChart.class.getMethod("IsStandardLine", String.class));
			m_SetFuncMap.put("standardvalue", CtlChart.class.getMethod("setStandardValue", String.class));
			m_SetFuncMap.put("deleteindicablock", CtlChart.class.getMethod("setDeleteIndicaBlock", String.class));
			m_SetFuncMap.put("clear", CtlChart.class.getMethod("setDataClear", String.class));
		
			m_SetFuncMap.put("assetcode", CtlChart.class.getMethod("setAssetCode", String.class));
			m_SetFuncMap.put("accruename", CtlChart.class.getMethod("setAccrueName", String.class));
			m_SetFuncMap.put("drawindex", CtlChart.class.getMethod("drawIndexChart", String.class));
			m_SetFuncMap.put("resize", CtlChart.class.getMethod("setAutoResize", String.class));
			
			m_SetFuncMap.put("reset", CtlChart.class.getMethod("reset", String.class));
			
			m_GetFuncMap.put("visible", CtlChart.class.getMethod("getVisible"));
			m_GetFuncMap.put("viewdatacnt", CtlChart.class.getMethod("getViewDataCount"));
			m_GetFuncMap.put("chartname", CtlChart.class.getMethod("getChartName"));
			m_GetFuncMap.put("indicaname", CtlChart.class.getMethod("getIndicaName"));
			
		} catch( Exception e ) {
			e.printStackTrace();				
		}		
	}

	@Override
	public String getControlType() {
		// Same type name and ID that createScriptMap passes to ScriptBinder.
		return "CHART";
	}

	@Override
	public int getControlID() {
		return 13;
	}
	
	@Override
	public void setCtlName(String ctlName) {
		m_sCtlName = ctlName;
	}

	@Override
	public String getCtlName() {
		return m_sCtlName;
	}
    
    /**
     * Recomputes start and end after a zoom from the current window and the new bar count
     * nViewCount. A count covering all data shows everything; user and slider zooms place the
     * window by moveIdx; other zooms keep the right edge fixed when it is on the newest bar,
     * clamping at 0. Example: ZOOM_IN from 50 to 40 bars with 100 bars and end 99 gives start 99 -
     * 40 + 1 = 60.
     */
    private void RePosHScrollBar(GlobalEnums.ENZoomEventType enEventType, int nViewCount, int nNextViewCount,int moveIdx)
    {
    	int nTotalCount = m_gBasicBlock.GetPacketTotSize();
    	
    	if (nTotalCount <= 0)
    		return;
    	
    	// Cleared first so only the branches that show every bar set it again.
    	m_gBasicBlock.SetFullSizeStatus(false);
    	
    	boolean bisEndIndexend = false;
    	boolean bisStartIndexend = false;
	   	int nEndIndex = m_gBasicBlock.GetEndIndex();
    	int nStartIndex = m_gBasicBlock.GetStartIndex(); 
    	int nStartRetIndex =  0;
    	// Holds the newest index only when the window ends on it, otherwise stays -1.
    	int nLatestIndex = -1;		// 최신 위치일 때만 마지막 인덱스를 가짐
    	
    	if(nViewCount >= nTotalCount) {
    		m_gBasicBlock.SetFullSizeStatus(true);
			m_gBasicBlock.SetPacketViewSize(nTotalCount);
			m_gBasicBlock.SetEndIndex(nTotalCount-1);
			m_gBasicBlock.SetStartIndex(0);
    	} else if (enEventType == GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_USER || enEventType == GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_SLIDER) {
    		if(nViewCount >= nTotalCount) {
				m_gBasicBlock.SetFullSizeStatus(true);
			} else {
				m_gBasicBlock.SetFullSizeStatus(false);
				
				m_nViewCount = nViewCount;

				m_gBasicBlock.SetPacketViewSize(nViewCount);
			
				// Keeps the requested start inside the data; with 100 bars, 30 visible and moveIdx
				// 80, 30 + 80 >= 100 so moveIdx becomes 70.
				if (nViewCount + moveIdx >= nTotalCount)
					moveIdx = nTotalCount - nViewCount;
				
				// When the window ends on the newest bar it stays anchored there and only the
				// start moves.
				if (nEndIndex == nTotalCount-1) {
					if (moveIdx >= 0) {
						nEndIndex = nTotalCount - 1;
						nStartIndex = moveIdx;
					}	
					else {
						nEndIndex = nTotalCount - 1;
						nStartIndex = nTotalCount - nViewCount;
					}
				}
				else if (nStartIndex == 0) {
					if (moveIdx >= 0) {
						nStartIndex = 0;
						nEndIndex = Math.min(nStartIndex + nViewCount - 1, nTotalCount-1);
					}	
					else {
						Math.min(nStartIndex + nViewCount -1, nEndIndex);
						
						nEndIndex = Math.min(nStartIndex + nViewCount - 1, nTotalCount-1);
					}
					
				}
				else {
					// Otherwise the end is kept and the start pulled back to fit the new count,
					// clamped at 0; at 0 the end is recomputed from the start.
					nStartIndex = Math.max(nEndIndex - nViewCount + 1, 0);
					if (nStartIndex == 0) {
						nEndIndex = Math.min(nStartIndex + nViewCount - 1, nTotalCount-1);
					}
				}
				
				m_gBasicBlock.SetEndIndex(nEndIndex);
				m_gBasicBlock.SetStartIndex(nStartIndex);
				return;
			}
    	}

		m_nViewCount = nViewCount;

		m_gBasicBlock.SetPacketViewSize(nViewCount);

		if (nEndIndex == nTotalCount-1) {
			nLatestIndex = nTotalCount - 1;
			bisEndIndexend = true;
		}
		else if (nStartIndex == 0)
			bisStartIndexend = true;

		// When anchored to the newest bar the end stays at the last index; if the start would fall
		// below 0 the window is moved to the first nViewCount bars.
		if (bisEndIndexend) {
			//최신 일때
			m_gBasicBlock.SetEndIndex(nTotalCount - 1);

			if (enEventType == GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_REPOS) {
				m_gBasicBlock.SetStartIndex(nStartIndex - nNextViewCount);
			}
			else
				m_gBasicBlock.SetStartIndex(nEndIndex - nViewCount + 1);

			if (m_gBasicBlock.GetStartIndex() < 0) {
				m_gBasicBlock.SetStartIndex(0);
				m_gBasicBlock.SetEndIndex(nViewCount - 1);
			}	
			m_gBasicBlock.SetCurrentDataIndex(nEndIndex);
		}
		else if (nLatestIndex <= 0) {
			//최신이 아닐 때
			if (enEventType == GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_OUT) {
				// Zooming out near the left edge, when the start is within one zoom step of 0,
				// grows the window to the right by the step instead of moving the start.
				if (nStartIndex <= nNextViewCount)
					m_gBasicBlock.SetEndIndex(Math.min(nEndIndex + nNextViewCount, nTotalCount - 1));
				else
					m_gBasicBlock.SetStartIndex(nEndIndex - nViewCount + 1);
			}
			else
				m_gBasicBlock.SetStartIndex(nEndIndex - nViewCount + 1);
		}
		else {
			//중간 일때
			if (!bisEndIndexend && !bisStartIndexend) {
				if (enEventType == GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_OUT) {
					// Zoom-out in the middle moves the start back by the zoom step, or restarts
					// the window at 0 when the step and the new count would pass the left edge.
					int nPos = nStartIndex - nNextViewCount;
					if (nPos <= 0 && nStartIndex - nViewCount + 1 < 0) {
						nStartRetIndex = 0;
						nEndIndex = Math.min(nStartRetIndex + nViewCount - 1, nTotalCount-1);
					}
					else {						
						nStartRetIndex = Math.max(0, nPos);
					}
					
				}
				else if (enEventType == GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_IN) {
					nStartRetIndex = nEndIndex - nViewCount + 1;
					
					if (nStartRetIndex < m_MinViewSize) {
						nStartRetIndex = nEndIndex - m_MinViewSize + 1;
					}
						
				}
				else {
					nStartRetIndex = nStartIndex;
				}
				
				m_gBasicBlock.SetStartIndex(nStartRetIndex);
				
				m_gBasicBlock.SetEndIndex(nEndIndex);
				m_gBasicBlock.SetCurrentDataIndex(nEndIndex);
			}
			else {
				int nUnusedTaskDataCnt = nViewCount - 1;
				
				m_gBasicBlock.SetStartIndex(0);
				m_gBasicBlock.SetEndIndex(nUnusedTaskDataCnt);
				m_gBasicBlock.SetCurrentDataIndex(nUnusedTaskDataCnt);
			}
		}
    }

    /**
     * Passes the raw "resize" value to the layout; onChangeParentSize reacts only when the layout
     * reports auto-resize.
     */
    public void setAutoResize(String value) {
		m_oLayout.setResizeProps(value);
	}
    
	/**
	 * Runs on its own thread after a drag: each 100 ms pass decays touchMoveRemain and posts ten
	 * one-bar scrolls to the UI thread in its direction, so view state changes only on the UI
	 * thread while the loop itself just sleeps and calls postInvalidate.
	 */
	private Runnable flickingRunable = new Runnable() {			// The method where handle flicking in Chart View
		public void run() {
			try {
				flickingContinue = true;
				
				while(flickingContinue) {
					touchMoveRemain *= Math.log10(accelLog);
					accelLog -= 1.0f;
					
					// Stops once the decayed movement reaches exactly zero, which happens when
					// accelLog reaches 1 because log10(1) is 0.
					if (touchMoveRemain == 0) {
						flickingContinue = false;
						
					} else if (touchMoveRemain < 0) {
						post(new Runnable() {
							public void run() {
								for (int i=0; i<10; i++) {
									OnForceHScroll(true, false);
								}
								invalidate();
							}
						});
						
					} else if (touchMoveRemain > 0) {
						post(new Runnable() {
							public void run() {
								for (int i=0; i<10; i++) {
									OnForceHScroll(false, false);
								}
								invalidate();
							}
						});
					}
					
					// Flinging towards older bars until the start reaches 0 fires OnScrollEnd
					// once, with a datetime one day (daily) or seven days (weekly) before the
					// oldest bar, wrapped as "<<value>>".
					if((touchMoveRemain > 0) && (m_gBasicBlock.GetStartIndex() <= 0)) {
						post( new Runnable() {
							public void run() {
								if(m_oFormMgr != null) {
										
									// m_isConti is set before the checks below, so a zero date or
									// another period type also blocks further attempts until the
									// latch is cleared.
									if(m_isConti == false) {
										m_isConti = true;
										flickingContinue = false;
										double dDateTime = m_gBasicBlock.GetPacket().GetValue(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_DATETIME, 0);
										if(Globalutils.GetDate(dDateTime) == 0)
											return;
										
										if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY ||
											m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY) {
											
											double dTemp = 1;;
											if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY)
												dTemp = 7;
												
											dDateTime = Globalutils.GetYearMonthDay(dDateTime - dTemp); 
										}
										else {
											return;
										}
										
										String strDateTime = "<<" + Integer.toString((int)dDateTime) + ">>";
										m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnScrollEnd", "S", strDateTime);
									}
								}
							}
						});
					}
						
					postInvalidate();
					Thread.sleep(100);
				}
				
				System.out.println(">> FLICKING DEAD");
			} catch(Exception e) {
				e.printStackTrace();	
			}
		}
	};

    /**
     * The BasicBlock does not exist yet; it is built later from the DEFINFO element, so the touch
     * handlers below assume the XML has been parsed.
     */
    public CtlChart(Context context, FormManager oFormMgr, ControlManager oCtrlMgr) {
        super(context);

		m_oFormMgr = oFormMgr;
		m_oCtrlMgr = oCtrlMgr;
		m_oLayout = new LAYOUT(m_oFormMgr);
		m_DefaltConfig = new ConfigDefaltSet();
				
		m_arrDrawChartName.add("MA");
		m_arrDrawIndicaName.add("VL");
			
        // The main view switches this chart to a software layer before any drawing.
        CoreUtils.getIMainView().setViewLayerType(CtlChart.this, LAYER_TYPE_SOFTWARE);
		setOnLongClickListener(new View.OnLongClickListener() {							/* long Click Event 처리 */
			@Override
			public boolean onLongClick(View v) {
				// Shows the tooltip at the x of the last touch-down, and only while bLongClick has
				// not been cleared by movement.
				if ((m_gBasicBlock != null) && bLongClick)
				{
					m_gBasicBlock.SetToolTip(true);
					m_gBasicBlock.SetClickPos((int)touchDownPos);
					invalidate();
				}
				
				return true;
			}
		});
        
		setOnTouchListener(new View.OnTouchListener() {									/* 터치 관련 Handling 수행 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A new touch stops any running flick and hides a tooltip, and records whether it
				// started inside the market-type rectangle.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isTouchDown = true;
					isScale = false;
					touchDownPos = event.getX();
					touchMoveRemain = 0.0f;
					flickingContinue = false;
					
					bMarketClick = isMarketRect((int) event.getX(), (int) event.getY()); 
					
					if (m_gBasicBlock.isToolTip())
						m_gBasicBlock.SetToolTip(false);
					

					// Multi-Touch
					if (event.getPointerCount() > 1) {
		                float xDist = event.getX(1) - event.getX(0);
		                float yDist = event.getY(1) - event.getY(0);
						touchDownDistance = (float)Math.sqrt((double)(xDist * xDist + yDist * yDist));
						isScale = true;
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (isTouchDown == true) {
						// touchDownPos is reset on every move, so posDiff is the step since the
						// previous event and each move scrolls exactly one bar: left drags step
						// towards newer bars, right drags towards older ones.
						float posDiff = event.getX() - touchDownPos;
						
						if ( 10.0f < Math.abs(posDiff) || m_gBasicBlock.isToolTip())
							bLongClick = false;
						
						if ((event.getPointerCount() == 1) && (!isScale) && (!m_gBasicBlock.isToolTip())) {
							if (posDiff < 0) {
								OnForceHScroll(true, true);
							} else if (posDiff > 0) {
								OnForceHScroll(false, true);
							}

							touchDownPos = event.getX();
							// The first historical sample of this event gives the latest finger
							// velocity used later for flicking; with no history flicking gets zero
							// and stops at once.
							if (event.getHistorySize() > 0) {
								touchMoveRemain = event.getX() - event.getHistoricalX(0);
							} else {
								touchMoveRemain = 0.0f;
							}
							
							// Same left-edge OnScrollEnd as the flicking loop, triggered by a
							// rightward drag of more than 3 pixels while the start is already 0.
							if((posDiff > 3) && (m_gBasicBlock.GetStartIndex() <= 0)) {
								post( new Runnable() {
									public void run() {
										if(m_oFormMgr != null) {
												
											if(m_isConti == false) {
												m_isConti = true;
												double dDateTime = m_gBasicBlock.GetPacket().GetValue(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_DATETIME, 0);
												if(Globalutils.GetDate(dDateTime) == 0)
													return;
												if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY ||
													m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY) {
													
													double dTemp = 1;;
													if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY)
														dTemp = 7;
														
													dDateTime = Globalutils.GetYearMonthDay(dDateTime - dTemp); 
												}
												else {
													return;
												}
												
												
												String strDateTime = "<<" + Integer.toString((int)dDateTime) + ">>";
												m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnScrollEnd", "S", strDateTime);
											}
										}
									}
								});
							}
						}
						else if ((event.getPointerCount() == 1) && (m_gBasicBlock.isToolTip())) {
							m_gBasicBlock.SetClickPos((int)event.getX());
							invalidate();
						}
						else if (event.getPointerCount() > 1) {
							// 면적에 따른 데이터 출력
			                float xDist = event.getX(1) - event.getX(0);
			                float yDist = event.getY(1) - event.getY(0);
							float pinchDist = (float)Math.sqrt((double)(xDist * xDist + yDist * yDist));
							
							// Fingers closing by more than 5 pixels zoom out (more bars), opening
							// by more than 5 zoom in; the reference distance is updated only when
							// the fingers are over 10 pixels apart.
							if (touchDownDistance - pinchDist > 5.0f) {
				                OnZoomChange(GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_OUT, 0, -1,true);
							} else if (touchDownDistance - pinchDist < -5.0f) {
				                OnZoomChange(GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_IN, 0, -1,true);
							}
							
							if (pinchDist > 10.0f) {
								if (touchDownDistance == 0) {
									isScale = true;
								}

								touchDownDistance = pinchDist;
							}
						}
					}
                	return true;
				} else if ((event.getAction() == MotionEvent.ACTION_UP) || 
						  (event.getAction() == MotionEvent.ACTION_CANCEL)) {
					// A tap that starts and ends on the market area toggles the index overlay: it
					// removes "SI" if shown, otherwise requests index data for daily, weekly or
					// monthly charts, for the stock or ELW category only; the overlay itself
					// appears in onReleaseData.
					if (bMarketClick) {
						if (isMarketRect((int) event.getX(), (int) event.getY())) {							
							if ( m_bIndexChart ) {
								if (bIndexDsp) {
									m_gBasicBlock.DelFMChartObj("SI", true);
									bIndexDsp = false;
								} else {
									if ( m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY ||
										 m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY ||
										 m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY)  {
										 
										  if ( m_gBasicBlock.GetMarketCategory() == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK ) {
											  send_StockIndex();
										  } else if (m_gBasicBlock.GetMarketCategory() == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ELW) {
											  send_UnderlyingAsset();
										  }
									} 
								}
							}
						}
					}
						
					if (isTouchDown && !isScale) {
						
						// Stops and joins any previous flicking thread first, so only one loop
						// scrolls at a time; interrupt wakes it from its sleep so join returns
						// quickly.
						if (flickingThread != null && flickingThread.isAlive()) {
							flickingContinue = false;
							flickingThread.interrupt();
							try {
								flickingThread.join();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						accelLog = 20;
						flickingThread = new Thread(flickingRunable);
						flickingThread.start();
					}
					
					bLongClick = true;
					isTouchDown = false;
					touchDownDistance = 0;
					isScale = false;
					
				}
				// Returning false for down and up leaves the View's own handling active, which is
				// what still delivers the long click.
				return false;
			}
		});
		
		
    }

    
    /**
     * Restores overlay and indicator names from the "chart.init_name" setting, stored as
     * "overlays;indicators" with comma-separated names. An empty, "0" or ";" value writes the
     * first current name of each list back as the default. Example: "MA,BB;VL" with m_nChartMax 2
     * keeps MA and BB if both exist in m_arrChartObjList, and VL if it is an indicator object.
     */
    public void LoadConfig()
    {
    	String strInitData;
    	String strChartData;
    	
    	strInitData = AppConfigStore.getString("chart.init_name", "");
    	Log.e("ChartView", "Load Config:"+ strInitData);
			
		if(strInitData.equals("") || strInitData.equals("0") || strInitData.equals(";")) {
			// Default 설정
			if(m_arrDrawChartName.size() > 0) 
			{
				strChartData = "";

				if(m_arrDrawChartName.size() != 0)
					strChartData = m_arrDrawChartName.get(0);
				
				String strIndiTemp = "";

				if(m_arrDrawIndicaName.size() != 0)
					strIndiTemp = m_arrDrawIndicaName.get(0);

				AppConfigStore.setString("chart.init_name", strChartData + ";" +strIndiTemp);
			}
			
		} else {
			
			// A stored value needs text on both sides of ';', since the second part is read
			// directly.
			String[] tempArray = strInitData.split(";");
										
			String[] tempArray1 = tempArray[0].split(",");
				
			String[] tempArray2 = tempArray[1].split(",");
			
			if(m_arrDrawChartName != null)
				m_arrDrawChartName.clear();
			
			if(m_arrDrawIndicaName != null)
				m_arrDrawIndicaName.clear();
			
			for(int i = 0 ; i < (Math.min(tempArray1.length, m_nChartMax)) ; i++)
			{
				// Saved names are kept only if they match a parsed chart object, so settings from
				// a different form definition are dropped.
				for(int j = 0; j < m_arrChartObjList.size(); j++)
				{
					if(m_arrChartObjList.get(j).m_sName.equals(tempArray1[i]))
					{
						m_arrDrawChartName.add(tempArray1[i]);
						Log.e("ChartView", "addChartName:"+ tempArray1[i]);
					}
				}
			}
			
			for(int i = 0 ; i < (Math.min(tempArray2.length, m_nIndicaMax)) ; i++)
			{
				checkInListIndica(tempArray2[i]);
			}
			
			// Falls back to the volume block when no saved indicator survived the check.
			if (m_arrDrawIndicaName.size() == 0) {
				m_arrDrawIndicaName.add("VL");
			}
		}
		
    }
    
    /**
     * Always adds the price moving average; the volume moving average is added only when the
     * volume block is among the drawn indicators.
     */
    public void addMovingAverage() {
		AddFMIndicaObj(GlobalEnums.ENObjectYScaleType.GE_OBJECT_YSCALE_PRICE, "PIMA", -1, true, false);
		
		for(int i = 0 ; i < m_arrDrawIndicaName.size() ; i++)
		{
			if(m_arrDrawIndicaName.get(i).equals("VL")) {
				AddFMIndicaObj(GlobalEnums.ENObjectYScaleType.GE_OBJECT_YSCALE_VOLUME, "VLMA", -1, true, false);
			}
		}
    }
    
    /**
     * Adds value only if an indicator object of that name exists. m_sExIndicaName is reset on
     * every call, so the export flag ends up describing just this value: true for FO, IC, FNL or
     * INL, false for any other name, even one not found.
     */
    public void checkInListIndica(String value) {
		m_sExIndicaName = "";
		for (int i = 0; i < m_arrIndicaObjList.size(); i++) {
			if (m_arrIndicaObjList.get(i).m_sName.equals(value)) {
				m_arrDrawIndicaName.add(value);
				if(value.equals("FO") || value.equals("IC") || value.equals("FNL")|| value.equals("INL")) {
					m_sExIndicaName = value;
					m_isExportChart = true;
				}
				break;
			}
		}
    	  
		if (m_sExIndicaName.equals("")) {
			m_isExportChart = false;
		}
    }
    
    /**
     * Removes the overlays that reDrawChart may add, before it adds the current selection again.
     */
    public void delMovingAverage() {
    	m_gBasicBlock.DelFMChartObj("PIMA", true);
    	m_gBasicBlock.DelFMChartObj("VLMA", true);
    }
    
    public void delChartObjAll() {
    	delMovingAverage();
    	m_gBasicBlock.DelFMChartObj("AR", true);
    	
    	m_gBasicBlock.DelFMChartObj("BB", true);
    	m_gBasicBlock.DelFMChartObj("PB", true);
    	m_gBasicBlock.setDrawMaemuldae(false);
    }
    
    /**
     * Registers this chart with the DataManager for every configured query and real-time field and
     * for every indicator import; both lists must already be parsed, which initAfterCreate relies
     * on.
     */
    public void connectDataInfo() {
    	DataManager dataManager = m_oFormMgr.getDataManager();
    	
    	for(int i = 0 ; i < m_arrDataItemList.size() ; i++) {
    		DATAITEM dataitem = m_arrDataItemList.get(i);
    		
    		if(dataitem.m_oImportDate != null)
    			dataitem.m_oImportDate.connectDataInfo(dataManager, this);
    			
    		if(dataitem.m_oImportOpen != null)
    			dataitem.m_oImportOpen.connectDataInfo(dataManager, this);
    			
    		if(dataitem.m_oImportHigh != null)
    			dataitem.m_oImportHigh.connectDataInfo(dataManager, this);

    		if(dataitem.m_oImportLow != null)
    			dataitem.m_oImportLow.connectDataInfo(dataManager, this);
    			
    		if(dataitem.m_oImportClose != null)
    			dataitem.m_oImportClose.connectDataInfo(dataManager, this);
    			
    		if(dataitem.m_oImportVolume != null)
    			dataitem.m_oImportVolume.connectDataInfo(dataManager, this);

    		if(dataitem.m_oImportAmount != null)
    			dataitem.m_oImportAmount.connectDataInfo(dataManager, this);    	

    		if(dataitem.m_oRealImportDate != null)
    			dataitem.m_oRealImportDate.connectDataInfo(dataManager, this);
    			
    		if(dataitem.m_oRealImportOpen != null)
    			dataitem.m_oRealImportOpen.connectDataInfo(dataManager, this);
    			
    		if(dataitem.m_oRealImportHigh != null)
    			dataitem.m_oRealImportHigh.connectDataInfo(dataManager, this);
    			
    		if(dataitem.m_oRealImportLow != null)
    			dataitem.m_oRealImportLow.connectDataInfo(dataManager, this);
    			
    		if(dataitem.m_oRealImportClose != null)
    			dataitem.m_oRealImportClose.connectDataInfo(dataManager, this);
    			
    		if(dataitem.m_oRealImportVolume != null)
    			dataitem.m_oRealImportVolume.connectDataInfo(dataManager, this);
    			
    		if(dataitem.m_oRealImportAmount != null)
    			dataitem.m_oRealImportAmount.connectDataInfo(dataManager, this);
    	}

    	for(int i = 0 ; i < m_arrIndicaObjList.size() ; i++) {
    		OBJINDEX objIndex = m_arrIndicaObjList.get(i);
    		
    		if(objIndex.m_oImportData != null)
    			objIndex.m_oImportData.connectDataInfo(dataManager, this);
    	}
    }

    /**
     * Removes an existing object with the same code before adding, so repeated calls replace
     * rather than duplicate; bRedraw also invalidates between removal and addition.
     */
    public void AddFMIndicaObj(GlobalEnums.ENObjectYScaleType enYScaleMode, String strCode,
    			int nAxisIndex, boolean bRedraw, boolean bAutoAdjust)
    {
		if (m_gBasicBlock.FindFmChartObj(strCode) != null) {
			m_gBasicBlock.DelFMChartObj(strCode, true);
			
			if (bRedraw)
				invalidate();
		}

		m_gBasicBlock.AddFMIndicaObj(enYScaleMode, strCode, nAxisIndex, bAutoAdjust);

		if (bRedraw)
			invalidate();
    }

    // 차트 출력(INDEX)
    public void drawIndexChart(String desc)
    {
    	// "drawindex" value "1" requests index data for stock or ELW categories; any other value
    	// removes the "SI" overlay and rebuilds every block.
    	if("1".equals(desc)) {
    		if ( m_gBasicBlock.GetMarketCategory() == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK ) {
    			send_StockIndex();
    		} else if (m_gBasicBlock.GetMarketCategory() == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ELW) {
    			send_UnderlyingAsset();
    		}
    	}
    	else
    	{
    		m_gBasicBlock.DelFMChartObj("SI", true);
    		
    		bIndexDsp = false;
    		reDrawChart(true);
    	}
    }
    
    @Override
    protected void onDraw(Canvas canvas) {

		// checkViewCount runs before the size test so the block is drawn with a window that
		// already respects the maximum bar count.
		m_gBasicBlock.SetMemDibDC(canvas);
		
		final int nHeight = getHeight();
		final int nWidth = getWidth();
		
		checkViewCount();

		// Resizes only when the block has no usable region yet or the view changed size since the
		// last draw.
		if (m_gBasicBlock.GetBlockRegion().Width() <= 0 ||
			m_gBasicBlock.GetBlockRegion().Height() <= 0 ||
			(m_nPreHeight != nHeight || m_nPreWidth != nWidth)) {				
			m_gBasicBlock.ResizeBasicBlock(new GlobalRect(0, 0, nWidth, nHeight), 1);
		}
		
		m_gBasicBlock.DrawBasicBlock(GlobalEnums.ENDataParsingType.GE_DATA_PARSING_QUERY);
		
		m_nPreHeight = nHeight;
		m_nPreWidth = nWidth;
    }

    /**
     * Caps the visible bars for every type except line charts, at 145 on screen type 0 and 285
     * otherwise, keeping the end fixed; example: 200 bars ending at 499 on screen type 0 become
     * start 355 with 145 bars.
     */
    public void checkViewCount() {
		if(m_gBasicBlock.m_enPriceKind != GlobalEnums.ENPriceKindType.GE_PRICE_KIND_LINE) {
			
			if(m_oFormMgr.getScreenType() == 0) {
				m_MaxViewSize = 145;
			}
			else {
				m_MaxViewSize = 285;
			}
			
			if(m_gBasicBlock.GetPacketViewSize() > m_MaxViewSize) {
				m_gBasicBlock.SetStartIndex(m_gBasicBlock.GetEndIndex() - m_MaxViewSize + 1);
				m_gBasicBlock.SetPacketViewSize(m_MaxViewSize);
			}
		}
    	
    }

    /**
     * Compares screen coordinates against this view's on-screen bounds and reports a scroll area
     * only if some bars are hidden; with 100 bars and a window of 0..99, 99 equals 99 and the
     * result is false.
     */
    public boolean checkHorzScrollClick(int x, int y) {
    	int[] location = new int[2];
    	getLocationOnScreen(location);

    	if (x > location[0] && x < location[0] + getWidth() && y > location[1] && y < location[1] + getHeight()) {
    		int nTotalCount = m_gBasicBlock.GetPacketTotSize();
    		int nStartIndex = m_gBasicBlock.GetStartIndex();
    		int nEndIndex = m_gBasicBlock.GetEndIndex();

    		// 전체 데이터가 다 보이지 않을 때만 스크롤 영역으로 판단
    		if (nTotalCount != 0 && nEndIndex - nStartIndex != nTotalCount - 1)
    			return true;
    	}

    	return false;
    }
    
    /**
     * Exceptions thrown by a setter, such as a NumberFormatException from parseInt, arrive wrapped
     * by Method.invoke and are only printed, so a bad value leaves the property unchanged.
     */
    private void setPropMethod(String strKey, Object... param) {
    	try {
			if(m_SetFuncMap.containsKey(strKey)) {
				Method m = m_SetFuncMap.get(strKey);
				m.invoke(this, param);
			}
			
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * A null parameter array calls the getter with no arguments; an unknown key gives a null
	 * Method whose exception is caught, so every failure returns "".
	 */
	private String getPropMethod(String strKey, Object... param) {
		String strReturn = "";
		
		try {
			Method m = m_GetFuncMap.get(strKey);
			if(param != null)
				strReturn = m.invoke(this, param).toString();
			else
				strReturn = m.invoke(this).toString();
	    	
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	return strReturn;
    }
    
    /**
     * Publishes the properties to the script layer with the same type and ID as getControlType and
     * getControlID; get-only entries have no setter and set-only entries no getter.
     */
    public static void createScriptMap() {
		ScriptBinder binder = new ScriptBinder(13, "CHART", CtlChart.class);
		
		//GET
		binder.addProperty("visible", "getVisible", "setVisible");
		binder.addProperty("viewdatacnt", "getViewDataCount", "initViewDataCount");
		binder.addProperty("chartname", "getChartName", null);
		binder.addProperty("indicaname", "getIndicaName", null);
		binder.addProperty("caption", "getCaption", null);
		
		//SET
		binder.addProperty("ly_vert", null, "setLayoutVert");
		binder.addProperty("ly_horz", null, "setLayoutHorz");
		binder.addProperty("top", null, "setTopPos");
		binder.addProperty("height", null, "setHeightVal");
		binder.addProperty("type", null, "setChartType");
		binder.addProperty("useindex", null, "setUseIndex");
		binder.addProperty("upclr", null, "setUpColor");
		binder.addProperty("downclr", null, "setDownColor");
		binder.addProperty("mindatacnt", null, "setMinDataCount");
		binder.addProperty("viewcnt", null, "setViewDataCount");
		binder.addProperty("usetooltip", null, "setUseToolTip");
		binder.addProperty("usehighlowdisp", null, "setUseHighLowDisp");
		binder.addProperty("overlapcnt", null, "setOverLapCnt");
		binder.addProperty("defset", null, "setChartDefset");
		binder.addProperty("idefset", null, "setIndicaDefset");
		binder.addProperty("showcount", null, "setIndicaShowCount");
		binder.addProperty("periodtype", null, "SetPacketPeriodType");
		binder.addProperty("period", null, "SetPeriodTime");
		binder.addProperty("category", null, "setMarketCategory");
		binder.addProperty("conti", null, "setContinue");
		binder.addProperty("accruevol", null, "IsAccrueVolume");
		binder.addProperty("standardline", null, "IsStandardLine");
		binder.addProperty("standardvalue", null, "setStandardValue");
		binder.addProperty("deleteindicablock", null, "setDeleteIndicaBlock");
		binder.addProperty("clear", null, "setDataClear");
		
		binder.addProperty("assetcode", null, "setAssetCode");
		binder.addProperty("accruename", null, "setAccrueName");
		
		binder.addProperty("drawindex", null, "drawIndexChart");
		binder.addProperty("resize", null, "setAutoResize");
		binder.addProperty("reset", null, "reset");
    }
    
    public void setAssetCode(String desc)
    {
    	// Expects "code,market name"; the second field becomes the block's base market name, so a
    	// value without a comma fails at sDesc[1].
    	String[] sDesc = desc.split(",");

    	m_sAssetCode = sDesc[0];
 
    	m_gBasicBlock.SetBaseMarketName(sDesc[1]);
    }
    
    public void setAccrueName(String desc) {
    	if (!desc.equals(""))
    		m_gBasicBlock.m_arrAccrueName = desc.split(",");
    }
    
    public void send_UnderlyingAsset()
    {
    	// No asset code means nothing is requested, and a two-character code is sent as an index
    	// request instead.
    	if ( m_sAssetCode.length() <= 0)
    	{
    		return;
    	}

    // 기초자산 코드가 2자리(업종코드)인 경우 업종지수로 조회
    if ( m_sAssetCode.length() == 2 )
      {
        send_StockIndex();
        return;
      }

    	String  strCurrentDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
            
    	// Fields are written in order: asset code (6), today's date as yyyyMMdd (8), the loaded
    	// bar count (4), "000", then a period byte ('2' weekly, '3' monthly, '1' otherwise) and a
    	// closing 'k'.
    	PacketBuffer ppack = new PacketBuffer(75);
    	ppack.setAttrUse(true);
    	
    	ppack.setStringNE(m_sAssetCode, 6);
    	ppack.setStringNE(strCurrentDate, 8);
    	ppack.setStringNE(m_gBasicBlock.GetPacketTotSize()+"", 4);
    	ppack.setStringNE("000", 3);
        
      if ( m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY)
        {
        	ppack.setByte((byte) '2');
        }
      else if ( m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY)
        {
        	ppack.setByte((byte) '3');
        }
      else {
        	ppack.setByte((byte) '1');
      }
      
    	ppack.setByte((byte) 'k');
    	
	    byte[] buf = ppack.getBuffer();
	    
	    TrRequest req = new TrRequest();
	    req.setTranDataLink (this);
	    req.setTrCode ("E4622");
	    req.setPacketFlag((byte)0x10);
	    req.setReqData (buf);

	    // The returned ID is kept so onRequestData and onReleaseData can recognise the reply; a
	    // negative ID is only logged.
	    m_nE4622 = NetSession.requestData(req);

	    if ( m_nE4622 < 0 )
	      Log.e("ChartView", "===  Request Error  ===");
    }
    
    // 차트 출력(INDEX)
    public void send_StockIndex()
    {
    	// bFlag picks E4611 over E4613; it is set when the base market name equals one fixed name,
    	// or when the asset code is "28" or the base name is a second fixed name, and in that last
    	// case the asset code replaces "01" as the market code.
    	boolean bFlag = false;
    	
    	if ( m_gBasicBlock.GetBaseMarketName().equals("KOSPI") )
  		{
  			bFlag = true;
  		}
  		
  		String strMarketCode = "01";
    	
    	if(m_sAssetCode.equals("28") || m_gBasicBlock.GetBaseMarketName().equals("KOSPI 200"))
    	{
    		strMarketCode = m_sAssetCode;
    		bFlag = true;
    	}

    	String  strCurrentDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
            
    PacketBuffer ppack = new PacketBuffer(75);
 		     ppack.setAttrUse(true);
  
  	// Market code (2), date (8), bar count (4), "000", a period byte from '1' daily to '4' minute,
  	// another "000" and 'k'; tick and yearly periods write no period byte.
  	ppack.setStringNE(strMarketCode, 2);
  	ppack.setStringNE(strCurrentDate, 8);
    	ppack.setStringNE(m_gBasicBlock.GetPacketTotSize()+"", 4);
  		ppack.setStringNE("000", 3);
    
      	if ( m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY)
        {
  		ppack.setByte((byte) '1');	/*  일간               */
  	} else if ( m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY) {
  		ppack.setByte((byte) '2');	/*  주간               */
  	} else if ( m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY) {
  		ppack.setByte((byte) '3');	/*  월간               */
  	} else if ( m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
  		ppack.setByte((byte) '4');	/*  분간               */
  	}

  	    ppack.setStringNE("000", 3);
  			ppack.setByte((byte) 'k');
  		
  	    byte[] buf = ppack.getBuffer();

  	    TrRequest req = new TrRequest();
  	    req.setTranDataLink (this);
  	      
  	    if ( bFlag )
  	      req.setTrCode ("E4611");
  	    else 
  	      req.setTrCode ("E4613");
  			req.setPacketFlag((byte)0x10);
  	    req.setReqData (buf);

  	    int nSendTID;
  	  
  	    nSendTID = NetSession.requestData (req);
  	    
  	    if ( nSendTID < 0 )
  	      Log.e("ChartView", "===  Request Error  ===");

  	    // Stored under the code actually sent so the reply handler can tell the two index replies
  	    // apart.
  	    if ( bFlag )
  		      m_nE4611 = nSendTID;
  	    else
  		      m_nE4613 = nSendTID;
    }
    
  	public void send_E1633()
    {
		String  strCurrentDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
    	
    	PacketBuffer	cpacket;
    	// Code (6), date (8) and bar count (4) come first, followed by a period byte for daily,
    	// weekly or monthly only.
    	String strKind = LinkData.getCodeData(1);
    
    	cpacket = new PacketBuffer(39);
  	          cpacket.setAttrUse(true);

  	cpacket.setStringNE(strKind, 6);
  	cpacket.setStringNE(strCurrentDate, 8);
  	cpacket.setStringNE(m_gBasicBlock.GetPacketTotSize()+"", 4);
  	
  	if ( m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY)
    {
  		cpacket.setByte((byte) '1');			    /*  구분               */
  	} else if ( m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY){
  		cpacket.setByte((byte) '2');			    /*  구분               */
  	} else if ( m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY){
  		cpacket.setByte((byte) '3');			    /*  구분               */
  	}

  	// FO adds '1', any other name a space; FNL, IC and INL then add one more '1', so for example
  	// IC ends with ' ' followed by '1'.
  	if ( m_sExIndicaName.equals("FO") ) {
  		cpacket.setByte((byte) '1');
  	} else 
  		cpacket.setByte((byte) ' ');
  	
	if(m_sExIndicaName.equals("FNL") || m_sExIndicaName.equals("IC") || m_sExIndicaName.equals("INL"))
		cpacket.setByte((byte) '1');				

  	byte[] buf = cpacket.getBuffer();

    TrRequest req = new TrRequest();
    req.setTranDataLink (this);
   
	req.setTrCode ("E1633");
    req.setPacketFlag((byte)0x80);
    req.setReqData (buf);

    int nSendTID;
  
    nSendTID = NetSession.requestData (req);
    
    if ( nSendTID < 0 )
      Log.e("ChartView", "===  Request Error  ===");

    m_nE1633 = nSendTID;

 }

	/**
	 * Scrolls one bar, towards newer data when bNext is true, keeping the view size; it stops when
	 * the window already ends on the last bar or starts at 0. Example: 100 bars, 30 visible, start
	 * 70: 70 + 29 >= 99, so nothing moves.
	 */
	public void OnForceHScroll(boolean bNext, boolean bRedraw)
	{
		int nLastIndex = m_gBasicBlock.GetPacketTotSize() - 1;
		int nStartIndex = m_gBasicBlock.GetStartIndex();

		if (!bNext) {
			if (nStartIndex <= 0)
				return;
			nStartIndex--;
		}

		int nViewSize = m_gBasicBlock.GetPacketViewSize();

		if (bNext) {
			if (nStartIndex + nViewSize - 1 >= nLastIndex)
				return;
			nStartIndex++;
		}

		m_gBasicBlock.SetStartIndex(nStartIndex);
		m_gBasicBlock.SetEndIndex(Math.min(nLastIndex, nStartIndex + nViewSize - 1));
		m_gBasicBlock.SetCurrentDataIndex(m_gBasicBlock.GetEndIndex());

		if (bRedraw)
			invalidate();
	}

	/**
	 * Jumps to an absolute start without checking it; only the end is clamped to the last bar, so
	 * callers pass a valid start.
	 */
	public void OnHScroll(int nStartIndex, boolean bRedraw)
	{
		int nLastIndex = m_gBasicBlock.GetPacketTotSize() - 1;
		int nViewSize = m_gBasicBlock.GetPacketViewSize();

		m_gBasicBlock.SetStartIndex(nStartIndex);
		m_gBasicBlock.SetEndIndex(Math.min(nLastIndex, nStartIndex + nViewSize - 1));
		m_gBasicBlock.SetCurrentDataIndex(m_gBasicBlock.GetEndIndex());

		if (bRedraw)
			invalidate();
	}

	/**
	 * Applies a zoom event and returns false when nothing can change: no data, zoom-in already at
	 * m_MinViewSize, or zoom-out with more visible bars than data. For events other than user and
	 * slider, nViewCount only flags full size when it is 1 and is then replaced by the current bar
	 * count.
	 */
	public boolean OnZoomChange(GlobalEnums.ENZoomEventType enEventType, int nViewCount, int moveIdx, boolean bRedraw)
	{
		int nTotalCount = m_gBasicBlock.GetPacketTotSize();

		if (nTotalCount <= 0)
			return false;

		int nCurViewSize = m_gBasicBlock.GetPacketViewSize();

		if (enEventType == GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_IN && nCurViewSize <= m_MinViewSize)
			return false;

		if (enEventType == GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_OUT && nCurViewSize > m_gBasicBlock.GetPacketTotSize())
			return false;

		boolean bFullSize;

		if (enEventType != GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_USER && enEventType != GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_SLIDER) {
			bFullSize = nViewCount == 1;
			nViewCount = nCurViewSize;
		}
		else if (nViewCount >= nTotalCount) {
			nViewCount = nTotalCount;
			bFullSize = true;
		}
		else {
			bFullSize = false;
		}

		switch (enEventType) {
			case GE_DATA_ZOOM_OUT:
			{
				// The step grows with the visible count; 50 bars give a step of 10, so zoom-out
				// asks for min(60, total) bars and zoom-in for max(40, m_MinViewSize).
				int nZoomCount = Get1ZoomCountFromViewSize(nViewCount);
				int nNewViewCount = Math.min(nViewCount + nZoomCount, m_gBasicBlock.GetPacketTotSize());

				if (nNewViewCount >= nTotalCount) {
					m_gBasicBlock.SetFullSizeStatus(true);
				}
				else {
					m_gBasicBlock.SetFullSizeStatus(false);
					// nTotalCount is reused to carry the new count into RePosHScrollBar; when the
					// step reaches all data the full count is passed.
					nTotalCount = nNewViewCount;
				}

				RePosHScrollBar(enEventType, nTotalCount, nZoomCount, -1);
				break;
			}

			case GE_DATA_ZOOM_IN:
			{
				int nZoomCount = Get1ZoomCountFromViewSize(nViewCount);
				int nNewViewCount = Math.max(nViewCount - nZoomCount, m_MinViewSize);

				m_gBasicBlock.SetFullSizeStatus(false);
				RePosHScrollBar(enEventType, nNewViewCount, nZoomCount, -1);
				break;
			}

			// Shows every bar only when the caller passed 1; otherwise the view size is set to the
			// current count, though the full-size flag is still set.
			case GE_DATA_ZOOM_ALL:
				if (bFullSize) {
					m_gBasicBlock.SetEndIndex(nTotalCount - 1);
					m_gBasicBlock.SetStartIndex(0);
				}
				else {
					nTotalCount = nViewCount;
				}

				m_gBasicBlock.SetFullSizeStatus(true);
				m_gBasicBlock.SetPacketViewSize(nTotalCount);
				break;

			case GE_DATA_ZOOM_USER:
			case GE_DATA_ZOOM_SLIDER:
				RePosHScrollBar(enEventType, nViewCount, -1, moveIdx);
				break;

			// A reposition is handled as a user zoom with the given moveIdx.
			case GE_DATA_ZOOM_REPOS:
				RePosHScrollBar(GlobalEnums.ENZoomEventType.GE_DATA_ZOOM_USER, nViewCount, -1, moveIdx);
				break;

			default:
				break;
		}

		if (bRedraw)
			invalidate();

		return true;
	}
    
	/**
	 * Step table: up to 20 bars step 2, 21 to 40 step 5, up to 80 step 10, up to 160 step 20, up
	 * to 500 step 40, then 60, 80, 120, 160 and 240 beyond 12000; the ranges cover every int, so
	 * -1 is never returned.
	 */
	private int Get1ZoomCountFromViewSize(int size)
	{
		int nRet = -1;

		if (size <= 20)
			nRet = 2;
		else if (size > 20 && size <= 40)
			nRet = 5;
		else if (size > 40 && size <= 80)
			nRet = 10;
		else if (size > 80 && size <= 160)
			nRet = 20;
		else if (size > 160 && size <= 500)
			nRet = 40;
		else if (size > 500 && size <= 1000)
			nRet = 60;
		else if (size > 1000 && size <= 3000)
			nRet = 80;
		else if (size > 3000 && size <= 6000)
			nRet = 120;
		else if (size > 6000 && size <= 12000)
			nRet = 160;
		else if (size > 12000)
			nRet = 240;

		return nRet;
	}

    public String getIndicaName()
    {
    	String strInitData;
    	String strRet;
    	
    	strInitData = AppConfigStore.getString("chart.init_name", "");
    	// Reads the part after ';' of the stored setting; a value without it throws, which
    	// getPropMethod turns into "".
    	strRet = strInitData.split(";")[1];
    	
    	return strRet;
    	
    }
    
    public String getChartName()
    {
    	String strInitData;
    	String strRet;
    	
    	strInitData = AppConfigStore.getString("chart.init_name", "");
    	strRet = strInitData.split(";")[0];
    	
    	return strRet;
    }
    
    public String getViewDataCount()
    {
    	return (m_gBasicBlock.GetPacketViewSize()+"");
    }

    /**
     * "viewdatacnt" sets the count directly, unlike setViewDataCount, which caps it at
     * m_nDataCount (1024 before the first query).
     */
    public void initViewDataCount(String desc) {
		final int nPerPageViewDataCount = Integer.parseInt(desc);
    	
		m_nViewCount = nPerPageViewDataCount;

		m_gBasicBlock.SetPacketViewSize(nPerPageViewDataCount);
	}

    public void setChartDefset(String desc)
    {
		 // The list is cleared before the empty check, so an empty value leaves no overlays; names
		 // are not checked against m_arrChartObjList, and with m_nChartMax 2 "MA,BB,PB" keeps MA
		 // and BB.
		 String[] tempArray = desc.split(",");
		 
		if(m_arrDrawChartName != null)
			m_arrDrawChartName.clear();
		
		if("".equals(tempArray[0]))
		{
			return;
		}
			
		 for(int i = 0 ; i < (Math.min(tempArray.length, m_nChartMax)) ; i++)
		 {
			 m_arrDrawChartName.add(tempArray[i]);
		 }	
    }

    public void setContinue(String desc)
    {
    	if ("1".equals(desc))
    		m_isConti = true;
    	else
    		m_isConti = false;
    }

    public void setDeleteIndicaBlock(String desc)
    {
    	// Any value other than "1" only clears the flag; "1" also removes the block at index 1 at
    	// once and keeps reDrawChart from adding indicators.
    	if ("1".equals(desc))
    		m_isIndicaBlockDelete = true;
    	else
    		m_isIndicaBlockDelete = false;
    	
    	if (m_isIndicaBlockDelete) {
    			m_gBasicBlock.DeleteObjAt(1);
    	}
    }
    
    public void setDataClear(String desc)
    {
   	 	// Only "1" clears the stored packets and repaints.
   	 	if ("1".equals(desc)) {
	    	m_gBasicBlock.ClearAllBlockData();
	    	invalidate();
   	 	}
    }
    
    public void setDownColor(String desc)
    {
    	m_gBasicBlock.setDnColor(m_oFormMgr.makeColor(desc));
    }

	public void setEventTr(String desc)
    {
    	m_sEventTRList = desc.split(",");
    }
        
    public void setIndicaDefset(String desc)
    {
    	// An empty value keeps the current indicators; otherwise each name is checked by
    	// checkInListIndica, so m_arrIndicaObjList must exist, and VL is used when none is
    	// accepted.
    	if ("".equals(desc)) {
    		return;
    	}
    	
		String[] tempArray = desc.split(",");
		 
		if(m_arrDrawIndicaName != null)
			m_arrDrawIndicaName.clear();
		
		for(int i = 0 ; i < (Math.min(tempArray.length, m_nIndicaMax)) ; i++) 
		{
			if(!"".equals(tempArray[i])) {
				checkInListIndica(tempArray[i]);
			}
		}
		if (m_arrDrawIndicaName.size() == 0) {
			m_arrDrawIndicaName.add("VL");
		}
    }
    
    public void setIndicaShowCount(String desc)
    {
		 // 0 makes initChart skip the volume block; LoadConfig and setIndicaDefset read at most
		 // this many names.
		 m_nIndicaMax = Integer.parseInt(desc);
    }

	public void setMarketCategory(String desc) {
		
		// Code 0 and unknown codes keep the stock category; 1 and 6 switch the block to two
		// decimal places, and 5 replaces the overlays with "AR".
		GlobalEnums.ENMarketCategoryType enmarketCate = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK;

		switch(Integer.parseInt(desc)) {
			case 1:
				enmarketCate = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_INDUSTRY;
				m_gBasicBlock.SetPacketFloatingPoint(2);
				break;
				
			case 2:
				enmarketCate = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ELW;
				break;
				
			case 3:
				enmarketCate = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_FUTURE_DOMESTIC;
				break;
				
			case 4:
				enmarketCate = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_OPTION_DOMESTIC;
				break;
				
			case 5:
				enmarketCate = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ACCRUE;
				
				m_arrDrawChartName.clear();
				m_arrDrawChartName.add("AR"); // 기본 지표 설정
				
				break;
				
			case 6:
				enmarketCate = GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_FUND;
				m_gBasicBlock.SetPacketFloatingPoint(2);
				break;
		}
		
		m_gBasicBlock.SetMarketCategory(enmarketCate);
	}
    
    @Override
    public void setHeightVal(String desc)
    {
    	// Stores the design value and re-applies the layout for the current screen type;
    	// setLeftPos alone checks the form manager for null first.
    	m_oLayout.setDesignPos(LAYOUT.HEIGHT, desc);
		setLayout(m_oFormMgr.getScreenType());
    }
    
    @Override
    public void setWidthVal(String desc)
    {
    	m_oLayout.setDesignPos(LAYOUT.WIDTH, desc);
		setLayout(m_oFormMgr.getScreenType());   	
    }
    
    @Override
    public void setLeftPos(String desc)
    {
 		 m_oLayout.setDesignPos(LAYOUT.LEFT, desc);
 		 
 		 if(m_oFormMgr != null)
 			 setLayout(m_oFormMgr.getScreenType());
    }

    @Override
    public void setTopPos(String desc)
    {
    	m_oLayout.setDesignPos(LAYOUT.TOP, desc);
    	setLayout(m_oFormMgr.getScreenType());
    }
	
    @Override
    public void setLayoutVert(String desc)
    {
		// Index 0 holds vertical and 1 horizontal layout settings; a hidden result sets INVISIBLE
		// here, but a visible result does not show the view again.
		m_oLayout.setLayoutProps(desc, 0);
		
		if(m_oLayout.m_isVisible[0] == false)
			setVisibility(View.INVISIBLE);
    }

    @Override
    public void setLayoutHorz(String desc)
    {
		m_oLayout.setLayoutProps(desc, 1);
		
		if(m_oLayout.m_isVisible[1] == false)
			setVisibility(View.INVISIBLE);
    }
    
    public void setMinDataCount(String desc)
    {
    	// Lower bound used by OnZoomChange and RePosHScrollBar when zooming in.
    	m_MinViewSize = Integer.parseInt(desc);
    }
    
    public void setOverLapCnt(String desc)
    {
		 m_nChartMax = Integer.parseInt(desc);
    }
    
    @Override
	public void setProperty(String strKey, String strValue) {
		if(strKey != null)
			setPropMethod(strKey, strValue);
	}

    @Override
	public String getProperty(String strKey) {
		// Casting null to Object[] passes a null array rather than an array holding null, which
		// getPropMethod treats as the no-argument call.
		return getPropMethod(strKey, (Object[]) null);
	}

    @Override
	public void initProperty(String strKey, String strValue) {
		// XML attributes arrive here and follow the same reflection path as script property
		// writes.
		if(strKey != null)
			setProperty(strKey, strValue);
	}

    public void setStandardValue(String desc)
    {
    	m_gBasicBlock.set_StandardValue(desc);
    }
    
    public void setUpColor(String desc)
    {
    	m_gBasicBlock.setUpColor(m_oFormMgr.makeColor(desc));
    }
    
    public void setUseHighLowDisp(String desc)
    {
    	m_gBasicBlock.SetShowMaxMin(desc.equals("1"));
    }
    
    public void setUseIndex(String desc)
    {
			m_bIndexChart = desc.equals("1");
    }

    public void setUseToolTip(String desc)
    {
    	m_gBasicBlock.SetUseToolTip(desc.equals("1"));
    }

    public void setViewDataCount(String desc)
    {
		final int nPerPageViewDataCount = Integer.parseInt(desc);
    	
		// Example: "2000" before any query gives min(2000, 1024) = 1024 bars.
		m_nViewCount = Math.min(nPerPageViewDataCount, m_nDataCount);
		m_gBasicBlock.SetPacketViewSize(m_nViewCount);
    }

    @Override
    public void setVisible(String desc)
    {
		m_oLayout.setVisible(desc);

		m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
    }
        
    public void setChartType(String desc)
    {
    	 // 0 candle, 1 line and 2 bar; other values keep the current kind. Line charts skip the
    	 // maximum-bar cap in checkViewCount.
    	 if (desc.equals("0")) {
    		 m_gBasicBlock.m_enPriceKind = GlobalEnums.ENPriceKindType.GE_PRICE_KIND_CANDLE;
		 }
		 else if (desc.equals("1")) {
			 m_gBasicBlock.m_enPriceKind = GlobalEnums.ENPriceKindType.GE_PRICE_KIND_LINE;
		 }
		 else if (desc.equals("2")) {
			 m_gBasicBlock.m_enPriceKind = GlobalEnums.ENPriceKindType.GE_PRICE_KIND_USABAR;
		 }
    }
    
    public void IsAccrueVolume(String desc)
    {
    	m_isAccrueVolume = "1".equals(desc);
    }
    
    public void IsStandardLine(String desc)
    {
    	m_gBasicBlock.setStandardLine("1".equals(desc));
    }
    
	public String getVisible() {
		return (m_oLayout.isVisible() ? "1" : "0");
	}

	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

    public void SetPacketPeriodType(String desc) {
    	// Codes 0 to 5 map to tick, minute, daily, weekly, monthly and yearly; other codes leave
    	// the period unchanged.
    	switch (Integer.parseInt(desc)) {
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
    	}
    }
	
    public void SetPeriodTime(String desc) {
    	// Pushes the frequency using the current period type, so "periodtype" must be applied
    	// before "period" for the block to get the right pair.
    	m_PeriodTime = Integer.parseInt(desc);
    	
    	this.SetPacketFreqValues(m_enPacketPeriod, m_PeriodTime);
    	if (m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_TICK && m_PeriodTime == 1)
    		m_isTick = true;
    	else
    		m_isTick = false;
    }
    
    public void reset(String desc) {
    	// Reloads the saved selection and rebuilds the blocks, sending extra-indicator requests
    	// where needed.
    	LoadConfig();
		changeChart();
    }
    
    public void InitPacketSize() {
    	// For the stock category with the index feature on, names the base market from the type of
    	// the current code; an empty code leaves the name as it is.
    	m_gBasicBlock.InitPacketSize();
    	
    	// Market Name
		if ( m_gBasicBlock.GetMarketCategory() == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK) {
			String strKind =  LinkData.getCodeData(1);

			
			if( !strKind.equals("") && m_bIndexChart) {
				m_gBasicBlock.SetBaseMarketName(ItemMaster.getMarketTypeText(strKind));
			}
		}
    }
    
    @Override
    public String getWidthVal() {
    	return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
    }
    
    @Override
    public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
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
	public int getDesignPos(int nIndex) {
		return m_oLayout.getDesignPos(nIndex);
	}
	
	@Override
	public void reloaded() {
		
	}
	
    @Override
	public void recalcLayout() {
		m_oLayout.recalcLayout(this);
	}

    @Override
	public void onChangeParentSize(int nW, int nH, int nScreenW, int nScreenH) {
    	// Only layouts marked for auto-resize are refitted to the new screen size.
    	if (false == m_oLayout.isAutoResize()) {
			return;
		}

		m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), nScreenW, nScreenH);
	}

	@Override
	public void setLayout(int nScreenMode) {
		m_oLayout.changeLayout(this, nScreenMode);
	}

	@Override
	public void changeLayoutMode(int nScreenMode) {
		setLayout(nScreenMode);
	}
	
	@Override
	public ViewGroup.MarginLayoutParams getParams()
	{
		// The params object is built once with the first width and height; later calls refresh
		// only the left and top margins.
		if(m_oParam == null)
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));

		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
		return m_oParam;
	}

	public void openConfigDialog() {
		// The dialog receives this chart; the flag must be cleared elsewhere before another dialog
		// can open.
		if (!m_isConfigDisp) {
			if (configDlg != null)
				configDlg = null;

			configDlg = new ChartChoiceDialog(getContext(), this);
			configDlg.OpenChartChoiceDlg();
			m_isConfigDisp = true;
		}
	}

	public void changeChart() {
		// Sends one E1633 request for each selected extra indicator before rebuilding, so its
		// values can arrive for the new overlay.
		m_isExportChart = false;
    	
		for(int i = 0 ; i < m_arrDrawIndicaName.size() ; i++) {
			String name = m_arrDrawIndicaName.get(i);
			if(name.equals("FO") || name.equals("IC") || name.equals("FNL") || name.equals("INL")) {
				m_sExIndicaName = name;
				m_isExportChart = true;
				send_E1633();
			}
		}

		reDrawChart(true);  //차트 설정값에 따른 재설정
	}
	
	public void reDrawChart(boolean bRefresh) {
		
		// Removes every block after the first price block, deleting from the end; with three
		// blocks the last two go, then indicators and overlays are rebuilt from the name lists.
		int nChartBlockCount = m_gBasicBlock.GetBlockCount() - 1;  // Chart Block은 제외

		for (int i = 0; i < nChartBlockCount; i++) {
			m_gBasicBlock.DeleteObjAt(m_gBasicBlock.GetBlockCount()-1);
		}

		for(int i = 0 ; i < m_arrDrawIndicaName.size() ; i++)
		{
			String strName = m_arrDrawIndicaName.get(i);
			
			if (m_isIndicaBlockDelete)
				break;
			
			// Auto-adjust is passed only from the first indicator index that reaches the block
			// count after the deletions.
			boolean bLastIndex = i>=  m_gBasicBlock.GetBlockCount()-1  ? true : false;
			
			// The volume block is deleted and recreated as a basic chart object at position 1; any
			// other name becomes a logic-scale indicator object.
			if (strName.equals("VL")) {
				m_gBasicBlock.DeleteObjAt(m_gBasicBlock.GetVolumeChtBlockIndex());  // 거래량 블록 삭제
				m_gBasicBlock.AddBasicChartObj(1, GlobalEnums.ENObjectKindType.GE_OBJECT_KIND_VOLUME);
				
				m_gBasicBlock.m_currIndicaName = "VL";
			}
			else {
				AddFMIndicaObj(GlobalEnums.ENObjectYScaleType.GE_OBJECT_YSCALE_LOGIC, strName, -1, false, bLastIndex);
				
				m_gBasicBlock.m_currIndicaName = strName;
			}
		}
		
		delChartObjAll();
		
		// Overlays are added after delChartObjAll: "MA" adds the moving averages, "MM" only
		// switches a drawing flag, and other names become price-scale objects.
		for(int i = 0 ; i < m_arrDrawChartName.size() ; i++)
		{
			String strName = m_arrDrawChartName.get(i);			
			if (strName.equals("MA")) {
				addMovingAverage();
			}
			else if (strName.equals("MM")){
				m_gBasicBlock.setDrawMaemuldae(true);
			}
			else if(!strName.equals(""))
				AddFMIndicaObj(GlobalEnums.ENObjectYScaleType.GE_OBJECT_YSCALE_PRICE, strName, -1, false, false);
		}
	
	
		if (bRefresh)
			invalidate();
	}

	public FormManager getFormManager() {
		return m_oFormMgr;
	}

	@Override
	public String getCaption() {
		return null;
	}

	@Override
	public String getDisplayCaption() {
		return null;
	}

	@Override
	public void setCaption(String newCtlCaption) {
	}
	
	@Override
	public void initAfterCreate() {
		// Must run after initWithXMLAttribute, because it walks the data and indicator lists built
		// there.
		connectDataInfo();
	}

	@Override
	public void initDone() {
	}

	@Override
	public void destroy() {

	}

	@Override
	public String procMessage(String ControlID, String CodeString, Object value) {
		return null;
	}

	@Override
	public void onRecvPacket(int rqid, int size) {

	}

	@Override
	public void onMessageData(MessageData msg) {
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate delegate) {
	}

	@Override
	public boolean updateInputData(BlockInfo blockInfo) {
		return false;
	}

	@Override
	public boolean updateOutputData(BlockInfo blockInfo) {

		// An empty block changes nothing and is reported as handled.
		if(blockInfo.nCount <= 0) {
			return true;
		}
	
		FieldValue fieldValue = new FieldValue();
		DataManager dataManager = m_oFormMgr.getDataManager();
		boolean bUpdate = false;
		
		// A later block of the same transaction updates the rows already stored. Otherwise a fresh
		// query (request type 0) clears all packets and the latch, while other request types
		// insert the rows before existing data.
		if((m_nTranIndex == blockInfo.nTranIndex && m_nBlockIndex < blockInfo.nBlockIndex)) {
			m_nDataInputType = UPDATE;
			m_nBlockIndex = blockInfo.nBlockIndex;
		}
		else {
			// 차트 재생성
			if(blockInfo.nReqType == 0) {
				
				m_gBasicBlock.ClearAllBlockData();
				m_isConti = false;
			}

			m_nTranIndex = blockInfo.nTranIndex;
			m_nBlockIndex = blockInfo.nBlockIndex;
			m_nDataInputType = INSERT;
			
			// View size example: with no count set and 500 rows, 500 bars are shown; with 200
			// requested and 150 rows, 150 are shown and 200 is kept unless the block already
			// showed more.
			m_nDataCount = Math.min(blockInfo.nCount, 1024);	
			
			if(m_nViewCount >= m_nDataCount) {
				if(m_gBasicBlock.GetPacketViewSize() > m_nDataCount)
					m_nViewCount = m_gBasicBlock.GetPacketViewSize();
				m_gBasicBlock.SetPacketViewSize(m_nDataCount);
			}
			else {
				if(m_nViewCount == 0) {
					m_nViewCount = m_nDataCount;
				}
				m_gBasicBlock.SetPacketViewSize(m_nViewCount);
			}
		}
		
		
		for(int i = 0 ; i < m_arrDataItemList.size() ; i++) {
			
			DATAITEM dataiteim = m_arrDataItemList.get(i);
			
			// Rows are inserted at index 0 one by one, so with three rows the stored order is row
			// 2, row 1, row 0, and in update mode row j maps to packet m_nDataCount - j - 1; both
			// put row 0 last.
			for(int j = 0 ; j < m_nDataCount ; j++) {
				
				GlobalStructs.ST_PACKET_COREDATA pdata = null;
				
				if(m_nDataInputType == INSERT)
					pdata = m_gStruct.AllocPacketCoreData();
				else {
					pdata = m_gBasicBlock.getPacketCoreData(m_nDataCount - j - 1);
				}
			
				if(dataiteim.m_oImportDate != null) {
					TRInfo.TRBlockField blockfield = dataiteim.m_oImportDate.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
					if(blockfield != null) {
						if(dataManager.getFieldData(false, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
							// 날짜정보 처리
							pdata.dValueList[nDateTimeIndex] = Globalutils.getDateFormat(false
									, m_gBasicBlock.GetMarketCategory(), m_enPacketPeriod, fieldValue.strData.trim());
							
							bUpdate = true;
						}		
					}
				}
			
        		if(dataiteim.m_oImportOpen != null) {
					TRInfo.TRBlockField blockfield = dataiteim.m_oImportOpen.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
					if(blockfield != null) {
						if(dataManager.getFieldData(false, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
							pdata.dValueList[nOpenIndex] = Double.parseDouble(fieldValue.strData.trim());
							
							bUpdate = true;
						}			
					}
				}
			
				if(dataiteim.m_oImportHigh != null) {
					TRInfo.TRBlockField blockfield = dataiteim.m_oImportHigh.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
					if(blockfield != null) {
						if(dataManager.getFieldData(false, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
							pdata.dValueList[nHighIndex] = Double.parseDouble(fieldValue.strData.trim());
							
							bUpdate = true;
						}		
					}
				}
			
				if(dataiteim.m_oImportLow != null) {
					TRInfo.TRBlockField blockfield = dataiteim.m_oImportLow.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
					if(blockfield != null) {
						if(dataManager.getFieldData(false, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
							pdata.dValueList[nLowIndex] = Double.parseDouble(fieldValue.strData.trim());
							
							bUpdate = true;
						}			
					}
				}
			
				if(dataiteim.m_oImportClose != null) {
					TRInfo.TRBlockField blockfield = dataiteim.m_oImportClose.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
					if(blockfield != null) {
						if(dataManager.getFieldData(false, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
							pdata.dValueList[nCloseIndex] = Double.parseDouble(fieldValue.strData.trim());
							
							// The price kind follows the data item: candle when open, high and low
							// sources exist, line otherwise.
							m_gBasicBlock.SetObjPriceType(dataiteim.m_KindType);
							
							bUpdate = true;
						}	
					}
				}

				
				if(dataiteim.m_oImportVolume != null) {
					TRInfo.TRBlockField blockfield = dataiteim.m_oImportVolume.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
					if(blockfield != null) {
						if(dataManager.getFieldData(false, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
							pdata.dValueList[nVolumeIndex] = Double.parseDouble(fieldValue.strData.trim());
							
							bUpdate = true;
						}		
					}
				}
			
				if(dataiteim.m_oImportAmount != null) {
					TRInfo.TRBlockField blockfield = dataiteim.m_oImportAmount.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
					if(blockfield != null) {
						if(dataManager.getFieldData(false, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
							pdata.dValueList[nAmountIndex] = Double.parseDouble(fieldValue.strData.trim());
							
							bUpdate = true;
						}		
					}
				}
				
				// A packet is stored only if at least one field was read for this row; the flag is
				// reset for the next row.
				if(bUpdate) {
					if(m_nDataInputType == INSERT) {
						m_gBasicBlock.InsertPacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, 0, pdata);
					}
					else
					{					
						m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, pdata, m_nDataCount - j - 1);
					}
					
					bUpdate = false;
				}
				
			}	
		}
				
		// Indicator imports fill the VALUE field of the same packets, using the same row-to-index
		// mapping.
		for(int i = 0 ; i < m_arrIndicaObjList.size() ; i++) {
			
			OBJINDEX objindex = m_arrIndicaObjList.get(i);
			
			if(objindex.m_oImportData != null) {
				for(int j = 0 ; j < m_nDataCount ; j++) {
					TRInfo.TRBlockField blockfield = objindex.m_oImportData.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
					if(blockfield != null) {
						if(dataManager.getFieldData(false, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
							m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_VALUE,  
									Double.parseDouble(fieldValue.strData.trim()), m_nDataCount - j - 1);
						}	
					}
				}
			}
		}
		
		if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_TICK || m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
			
			double currDateTime =  m_gBasicBlock.getLastPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_DATETIME);
			
			if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
				// If the newest minute bar is closer to the previous one than a full period, its
				// time becomes previous + m_PeriodTime * 100; with 5-minute bars, 100000 and
				// 100200 make the last bar 100500. The previous bar's time is then used as the
				// reference.
				double prevDateTime = m_gBasicBlock.getLastPrevPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_DATETIME);

				// 마지막 봉의 시간 간격이 주기보다 짧으면 주기만큼 보정
				if(m_PeriodTime * 100 > currDateTime - prevDateTime) {
					m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_DATETIME,
							prevDateTime + m_PeriodTime * 100);
				}

				currDateTime = prevDateTime;
			}
				
			// The low six digits hold the time, which is converted to seconds for comparison with
			// real-time rows.
			int curTime = (int)(currDateTime % 1000000);
			
			m_LastDataTime = Globalutils.GetTimeToSec(curTime);
			m_bRealInsert =  Globalutils.isRealDataInsert(m_enPacketPeriod, currDateTime);
		} else {
			
			double currDateTime = m_LastDataTime = m_gBasicBlock.getLastPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_DATETIME);
			m_bRealInsert =  Globalutils.isRealDataInsert(m_enPacketPeriod, currDateTime);
		}
		
		// Seeds the running sums and high/low from the newest stored bar so real-time rows
		// continue that bar.
		m_dSumVolume = m_gBasicBlock.getLastPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_VOLUME);
		m_dSumAmount = m_gBasicBlock.getLastPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_AMOUNT);	
	
		m_dLastHigh = m_gBasicBlock.getLastPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_HIGH);
		m_dLastLow = m_gBasicBlock.getLastPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_LOW);
		
		// Prepended rows resize the packet store and re-arm OnScrollEnd; fresh queries instead set
		// the period and recompute packet sizes.
		if(blockInfo.nReqType == 1 && m_nDataInputType == INSERT) {
			
			m_gBasicBlock.RePacketSize(m_nDataCount);
			m_isConti = false;
		}
		else {
			if(blockInfo.nReqType != 1) {
				m_gBasicBlock.SetPacketPeriodType(m_enPacketPeriod);
				InitPacketSize();
			}
		}
		
		// New rows lack extra-indicator values, so the request is sent again; onReleaseData sets
		// the flag back when the reply is released.
		if(m_isExportChart) {		// 추가지표 데이터 요청 재처리 루틴	
			m_isExportChart = false;
			send_E1633();
		}
		
		// A shown index overlay is re-requested for the new range, or dropped for periods that
		// have no index request.
		if (bIndexDsp) { // 지수 Chart 재조회 
			if ( m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY ||
					 m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY ||
					 m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY)  {
			
				if ( m_gBasicBlock.GetMarketCategory() == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_STOCK ) {
					send_StockIndex();
				} else if (m_gBasicBlock.GetMarketCategory() == GlobalEnums.ENMarketCategoryType.GE_MARKET_CATE_ELW) {
					send_UnderlyingAsset();
				} 
			} else {
				m_gBasicBlock.DelFMChartObj("SI", true);
			}
		}
		
		reDrawChart(true);
		
		return true;
	}

	/**
	 * Merges each real-time row into the chart, walking rows from the last to the first. Daily
	 * bars update the last packet or append one; weekly, monthly and yearly bars rebuild high,
	 * low, close, volume and amount from running values; minute and tick bars merge while inside
	 * the current period and append a new bar once it has passed. The chart is rebuilt after all
	 * rows.
	 */
	@Override
	public void updateRealData(BlockInfo blockInfo) {

		FieldValue fieldValue = new FieldValue();
		DataManager dataManager = m_oFormMgr.getDataManager();
		boolean bUpdate = false;

		for(int i = 0 ; i < m_arrDataItemList.size() ; i++) {

			DATAITEM dataiteim = m_arrDataItemList.get(i);

			for(int j = blockInfo.nCount - 1 ; j >= 0 ; j--) {

				GlobalStructs.ST_PACKET_COREDATA pdata;

				// Without an insert pending (minute and tick charts aside), the fields are written
				// straight into the existing packet, found by counting back from the end (row j maps
				// to total - j - 1).
				if(m_bRealInsert || m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE
						|| m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_TICK)
					pdata = m_gStruct.AllocPacketCoreData();
				else
					pdata = m_gBasicBlock.getPacketCoreData(m_gBasicBlock.GetPacketTotSize() - j - 1);

				// Nothing is merged if no packet was obtained for this row.
				if(pdata != null && m_gBasicBlock != null) {

					if(dataiteim.m_oRealImportDate != null) {
						TRInfo.TRBlockField blockfield = dataiteim.m_oRealImportDate.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
						if(blockfield != null) {
							if(dataManager.getFieldData(true, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
								pdata.dValueList[nDateTimeIndex] = Globalutils.getDateFormat(true
										, m_gBasicBlock.GetMarketCategory(), m_enPacketPeriod, fieldValue.strData.trim());

								bUpdate = true;
							}
						}
					}

					if(dataiteim.m_oRealImportOpen != null) {
						TRInfo.TRBlockField blockfield = dataiteim.m_oRealImportOpen.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
						if(blockfield != null) {
							if(dataManager.getFieldData(true, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
								pdata.dValueList[nOpenIndex] = Double.parseDouble(fieldValue.strData.trim());

								bUpdate = true;
							}
						}
					}

					if(dataiteim.m_oRealImportHigh != null) {
						TRInfo.TRBlockField blockfield = dataiteim.m_oRealImportHigh.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
						if(blockfield != null) {
							if(dataManager.getFieldData(true, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
								pdata.dValueList[nHighIndex] = Double.parseDouble(fieldValue.strData.trim());

								bUpdate = true;
							}
						}
					}

					if(dataiteim.m_oRealImportLow != null) {
						TRInfo.TRBlockField blockfield = dataiteim.m_oRealImportLow.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
						if(blockfield != null) {
							if(dataManager.getFieldData(true, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
								pdata.dValueList[nLowIndex] = Double.parseDouble(fieldValue.strData.trim());

								bUpdate = true;
							}
						}
					}

					if(dataiteim.m_oRealImportClose != null) {
						TRInfo.TRBlockField blockfield = dataiteim.m_oRealImportClose.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
						if(blockfield != null) {
							if(dataManager.getFieldData(true, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
								pdata.dValueList[nCloseIndex] = Double.parseDouble(fieldValue.strData.trim());

								bUpdate = true;
							}
						}
					}

					if(dataiteim.m_oRealImportVolume != null) {
						TRInfo.TRBlockField blockfield = dataiteim.m_oRealImportVolume.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
						if(blockfield != null) {
							if(dataManager.getFieldData(true, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
								pdata.dValueList[nVolumeIndex] = Double.parseDouble(fieldValue.strData.trim());

								bUpdate = true;
							}
						}
					}

					if(dataiteim.m_oRealImportAmount != null) {
						TRInfo.TRBlockField blockfield = dataiteim.m_oRealImportAmount.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
						if(blockfield != null) {
							if(dataManager.getFieldData(true, j, blockfield.m_nTRIndex, blockfield.m_nBlockIndex, blockfield.m_nFieldIndex, fieldValue)) {
								pdata.dValueList[nAmountIndex] = Double.parseDouble(fieldValue.strData.trim());

								bUpdate = true;
							}
						}
					}

					if(bUpdate) {
						// Daily rows take the business date, and a zero open, high, low or close
						// is replaced by the value of the last stored bar.
						if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_DAILY) {
							// 일간 : 영업일 기준으로 비어있는 값은 마지막 데이터로 채움
							pdata.dValueList[nDateTimeIndex] = Double.parseDouble(LinkData.getBizDate());

							if(pdata.dValueList[nCloseIndex] == 0)
								pdata.dValueList[nCloseIndex] = m_gBasicBlock.getLastPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_CLOSE);

							if(pdata.dValueList[nOpenIndex] == 0)
								pdata.dValueList[nOpenIndex] = m_gBasicBlock.getLastPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_OPEN);

							if(pdata.dValueList[nHighIndex] == 0)
								pdata.dValueList[nHighIndex] = m_gBasicBlock.getLastPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_HIGH);

							if(pdata.dValueList[nLowIndex] == 0)
								pdata.dValueList[nLowIndex] = m_gBasicBlock.getLastPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_LOW);

							if(m_bRealInsert) {
								m_gBasicBlock.AddPacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, pdata);
								m_gBasicBlock.InitPacketSize();
								m_bRealInsert = false;
							}
							else {
								m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, pdata);
							}
						}
						else if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY ||
								m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY ||
								m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY) {

							// A new weekly, monthly or yearly bar is dated from the business date
							// or host time and opens with high, low and open equal to the close,
							// carrying the volume and amount summed so far; the sums and the
							// pending-insert flag are then cleared.
							if(m_bRealInsert) {
								if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_WEEKLY) {
									pdata.dValueList[nDateTimeIndex] = Double.parseDouble(LinkData.getBizDate());
								}
								else if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MONTHLY) {
									pdata.dValueList[nDateTimeIndex] = Double.parseDouble(LinkData.getHostTime().format("%Y%m"));
								}
								else if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY) {
									pdata.dValueList[nDateTimeIndex] = Double.parseDouble(LinkData.getHostTime().format("%Y"));
								}

								pdata.dValueList[nOpenIndex] = pdata.dValueList[nCloseIndex];
								pdata.dValueList[nHighIndex] = pdata.dValueList[nCloseIndex];
								pdata.dValueList[nLowIndex] = pdata.dValueList[nCloseIndex];
								pdata.dValueList[nVolumeIndex] = m_dSumVolume;
								pdata.dValueList[nAmountIndex] = m_dSumAmount;

								m_dLastHigh = pdata.dValueList[nCloseIndex];
								m_dLastLow = pdata.dValueList[nCloseIndex];

								m_gBasicBlock.AddPacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, pdata);
								m_gBasicBlock.InitPacketSize();

								m_dSumVolume = 0;
								m_dSumAmount = 0;
								m_bRealInsert = false;
							}
							else {
								// Only one of high or low can move per row, and the close is
								// always rewritten.
								if(m_dLastHigh < pdata.dValueList[nCloseIndex]) {
									m_dLastHigh = pdata.dValueList[nCloseIndex];
									m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_HIGH, m_dLastHigh);
								}
								else if(m_dLastLow > pdata.dValueList[nCloseIndex]) {
									m_dLastLow = pdata.dValueList[nCloseIndex];
									m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_LOW, m_dLastLow);
								}

								m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_CLOSE,
										pdata.dValueList[nCloseIndex]);

								if(m_enPacketPeriod != GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_YEARLY) {
									// The first row sets the volume baseline. Example: first row
									// 12,000 adds (0 + 500) / 1000 = 0.5 and sets the baseline to
									// 12,500; a next row of 15,400 adds (15,400 - 12,500 + 500) /
									// 1000 = 3.4 and sets it to 15,900.
									if(m_dRealTempVolume == 0)
										m_dRealTempVolume = pdata.dValueList[nVolumeIndex];

									// 누적 거래량 증가분을 천 단위로 반올림하여 합산
									double dVolume = (pdata.dValueList[nVolumeIndex] - m_dRealTempVolume + 500) / 1000;

									if(dVolume > 0) {
										m_dSumVolume += dVolume;
										m_dRealTempVolume = pdata.dValueList[nVolumeIndex] + 500;
									}

									m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_VOLUME, m_dSumVolume);
								}

								// Amount adds only positive increases of the cumulative feed over
								// its baseline, with no scaling.
								if(m_dRealTempAmount == 0)
									m_dRealTempAmount = pdata.dValueList[nAmountIndex];

								double dAmount = pdata.dValueList[nAmountIndex] - m_dRealTempAmount;

								if(dAmount > 0) {
									m_dSumAmount += dAmount;
									m_dRealTempAmount = pdata.dValueList[nAmountIndex];
								}

								m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_AMOUNT, m_dSumAmount);
							}
						}
						else if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE ||
								m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_TICK) {

							// The row's time in seconds is compared with the newest bar's time;
							// minute periods count m_PeriodTime * 60 seconds and tick periods
							// m_PeriodTime seconds.
							int nCurTime = Globalutils.GetTimeToSec((int) pdata.dValueList[nDateTimeIndex]);
							int nPeriodSec;

							if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE)
								nPeriodSec = m_PeriodTime * 60;
							else
								nPeriodSec = m_PeriodTime;

							if(!m_bRealInsert && nCurTime - (int) m_LastDataTime < nPeriodSec) {
								// 같은 주기 안의 데이터는 마지막 봉에 반영
								if(m_dLastHigh < pdata.dValueList[nCloseIndex]) {
									m_dLastHigh = pdata.dValueList[nCloseIndex];
									m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_HIGH, m_dLastHigh);
								}
								else if(m_dLastLow > pdata.dValueList[nCloseIndex]) {
									m_dLastLow = pdata.dValueList[nCloseIndex];
									m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_LOW, m_dLastLow);
								}

								m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_CLOSE,
										pdata.dValueList[nCloseIndex]);

								// With a running-total feed the tick volume is the increase over
								// the stored sum, which then takes the new total; otherwise the
								// row volume is added. Amount grows by close times tick volume.
								double dTickVolume = pdata.dValueList[nVolumeIndex];
								if(m_isAccrueVolume) {
									dTickVolume = pdata.dValueList[nVolumeIndex] - m_dSumVolume;
									m_dSumVolume = pdata.dValueList[nVolumeIndex];
								}
								else
									m_dSumVolume += pdata.dValueList[nVolumeIndex];

								m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_VOLUME, m_dSumVolume);

								m_dSumAmount = m_dSumAmount + pdata.dValueList[nCloseIndex] * dTickVolume;

								m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_AMOUNT, m_dSumAmount);
							}
							else {
								// 새 봉 추가
								if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_TICK) {
									// Tick bars prefix the host month and day, giving MMDD *
									// 1000000 + time.
									pdata.dValueList[nDateTimeIndex] = Double.parseDouble(LinkData.getHostTime().format("%m%d")) * 1000000
											+ pdata.dValueList[nDateTimeIndex];
								}
								else if(m_enPacketPeriod == GlobalEnums.ENPacketPeriodType.GE_PACKET_PERIOD_MINUTE) {
									// Minute bars advance the last datetime by whole periods; with
									// 5-minute bars, a last time of 36000 seconds and a row at
									// 36750, (36750 - 36000) / 300 = 2 steps add 1000.
									int nStep = (nCurTime - (int) m_LastDataTime) / nPeriodSec;
									double lastDateTime = m_gBasicBlock.getLastPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_DATETIME);

									pdata.dValueList[nDateTimeIndex] = lastDateTime + m_PeriodTime * nStep * 100;
								}

								// A new bar opens at the previous close, starts high and low at
								// its own close, and restarts the sums from this row;
								// m_LastDataTime takes the row's own time rather than the bar
								// start.
								pdata.dValueList[nOpenIndex] = m_gBasicBlock.getLastPacketData(GlobalEnums.ENPacketDataType.GE_PACKET_CORE_CLOSE);
								pdata.dValueList[nHighIndex] = pdata.dValueList[nCloseIndex];
								pdata.dValueList[nLowIndex] = pdata.dValueList[nCloseIndex];
								pdata.dValueList[nAmountIndex] = pdata.dValueList[nCloseIndex] * pdata.dValueList[nVolumeIndex];

								m_dLastHigh = pdata.dValueList[nCloseIndex];
								m_dLastLow = pdata.dValueList[nCloseIndex];

								m_gBasicBlock.AddPacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, pdata);
								m_gBasicBlock.InitPacketSize();

								m_LastDataTime = nCurTime;

								m_dSumVolume = pdata.dValueList[nVolumeIndex];
								m_dSumAmount = pdata.dValueList[nAmountIndex];
								m_bRealInsert = false;
							}
						}

						bUpdate = false;
					}
				}
			}
		}

		reDrawChart(true);
	}
	
	public boolean isMarketRect( int x, int y ) {
		// Bounds are inclusive on all four sides, in view coordinates from the touch event.
		GlobalRect oRc = m_gBasicBlock.m_rcMarketType;
  		
  		if ( oRc.left <= x && oRc.right  >= x && oRc.top <= y && oRc.bottom >= y )
  			return true;
  		
  		return false;
    }

	@Override
	public void onReleaseData(int rqID) {
		// Index replies add the "SI" overlay on the price scale; the extra-indicator reply adds
		// the selected indicator on the logic scale.
		if(rqID == m_nE4611 || rqID == m_nE4613 || rqID == m_nE4622) {
			AddFMIndicaObj(GlobalEnums.ENObjectYScaleType.GE_OBJECT_YSCALE_PRICE, "SI", -1, true, false);
			bIndexDsp = true;
		}
		else if(rqID == m_nE1633) {
			AddFMIndicaObj(GlobalEnums.ENObjectYScaleType.GE_OBJECT_YSCALE_LOGIC, m_sExIndicaName, -1, true, false);
			m_isExportChart = true;
		}
	}
	
	@Override
	public void onRequestData(RequestTranData data) {
	
		if(data.getData() != null && data.getDataLength() > 0) {
			
			PacketBuffer pa = new PacketBuffer(data.getData(), data.getDataLength());
			pa.setAttrUse(true);
			
			// Each index record starts with an 8-character date field whose first six characters
			// are parsed into the INDEX field; the reply must hold at least one record per stored
			// bar, and record i goes to packet total - i - 1, so the first record lands on the
			// newest bar.
			if(data.getRqID() == m_nE4611 || data.getRqID() == m_nE4613) {
				if(data.getBlockName().equals("E4611OutBlock2") || data.getBlockName().equals("E4613OutBlock2")) {
					for(int i = 0 ;i < m_gBasicBlock.GetPacketTotSize() ; i++) {
						
						String strDateTime = pa.getStringNE(8);
						
						m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_INDEX, 
								Double.parseDouble(strDateTime.substring(0, 6)), m_gBasicBlock.GetPacketTotSize()-i-1);				
						// Index records are 8 + 10 + 9 = 27 bytes, underlying-asset records 8 + 9
						// + 9 = 26.
						pa.skipData(10);
						pa.skipData(9);
					}
				}
			}
			else if(data.getRqID() == m_nE4622) {
				if(data.getBlockName().equals("E4622OutBlock2")) {
					for(int i = 0 ;i < m_gBasicBlock.GetPacketTotSize() ; i++) {
						
						String strDateTime = pa.getStringNE(8);						
						m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_INDEX, 
								Double.parseDouble(strDateTime.substring(0, 6)), m_gBasicBlock.GetPacketTotSize()-i-1);
						
						pa.skipData(9);
						pa.skipData(9);
					}
				}
			}
			else if(data.getRqID() == m_nE1633) {
				if(data.getBlockName().equals("E1633OutBlock")) {
					for(int i = 0 ;i < m_gBasicBlock.GetPacketTotSize() ; i++) {

						// Each E1633OutBlock record skips 8 bytes, reads its value with
						// getDouble(5, 2) and skips 10.
						pa.skipData(8);
						
						double dValue = pa.getDouble(5, 2);
						m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_VALUE, 
								dValue, m_gBasicBlock.GetPacketTotSize()-i-1);
						
						pa.skipData(10);
					}					
				}	
				else if(data.getBlockName().equals("E1633OutBlock1")) {
					// E1633OutBlock1 records hold 9-wide columns after an 8-byte field; FNL reads
					// the first, INL the third and IC the fourth, skipping the rest so each record
					// is consumed fully.
					if(m_sExIndicaName.equals("FNL")) {
						for(int i = 0 ;i < m_gBasicBlock.GetPacketTotSize() ; i++) {
							pa.skipData(8);
							double dValue = pa.getDouble(9, 0);
							m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_VALUE, 
									dValue, m_gBasicBlock.GetPacketTotSize()-i-1);								
							pa.skipData(9);					
							pa.skipData(9);
							pa.skipData(9);
							pa.skipData(9);
							pa.skipData(9);
						}
					} else if(m_sExIndicaName.equals("IC")) {
						for(int i = 0 ;i < m_gBasicBlock.GetPacketTotSize() ; i++) {
							pa.skipData(8);
							
							pa.skipData(9);
							pa.skipData(9);
							pa.skipData(9);
							
							double dValue = pa.getDouble(9, 0);
							m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_VALUE, 
									dValue, m_gBasicBlock.GetPacketTotSize()-i-1);								
							pa.skipData(9);					
							pa.skipData(9);
						}						
					}
					else if(m_sExIndicaName.equals("INL")) {
						for(int i = 0 ;i < m_gBasicBlock.GetPacketTotSize() ; i++) {
							pa.skipData(8);
							
							pa.skipData(9);
							pa.skipData(9);
							
							double dValue = pa.getDouble(9, 0);
							m_gBasicBlock.UpdatePacket(GlobalEnums.ENPacketMemoryType.GE_BPACKET_PRICE, GlobalEnums.ENPacketDataType.GE_PACKET_CORE_VALUE, 
									dValue, m_gBasicBlock.GetPacketTotSize()-i-1);								
							pa.skipData(9);					
							pa.skipData(9);
							pa.skipData(9);
						}						
					}
				}
			}
						
		} else {
			Log.e("ChartView", "===  Response Error  ===");
		}
	}
	
	@Override
	public Boolean initWithXMLAttribute(TBXML xmlData, TBXML.XmlElement element) {
		
		// The element's own attributes are applied before any child, when m_gBasicBlock is still
		// null, so setters that use it only take effect from DEFINFO on.
		TBXML.XmlAttribute att = element.firstAttribute;
		
		while(att != null) {
			initProperty(xmlData.attributeName(att), xmlData.attributeValue(att));
			att = att.next;
		}
		
		TBXML.XmlElement sub = element.firstChild;
		
		while(sub != null) {
			String strTagName = xmlData.elementName(sub);
			
			if(strTagName.equals("DEFINFO") == true) {
				// A new block is created before DEFINFO's attributes are applied, so block-based
				// properties belong on DEFINFO or later elements.
				m_gBasicBlock = new BasicBlock(getContext());	
				
				TBXML.XmlAttribute att2 = sub.firstAttribute;
				while(att2 != null) {
					initProperty(xmlData.attributeName(att2), xmlData.attributeValue(att2));
					att2 = att2.next;
				}
			}
			else if(strTagName.equals("DATASETTING") == true) {
				
				if(m_arrDataItemList != null) {
					m_arrDataItemList.clear();
					m_arrDataItemList = null;
				}
				
				m_arrDataItemList = new ArrayList<DATAITEM>();
				
				TBXML.XmlElement sub2 = sub.firstChild;
				
				TBXML.XmlAttribute att2;
	            while(sub2 != null) {

	            	att2 = sub2.firstAttribute;
	            	DATAITEM dataitem = new DATAITEM();
	            	
	                while(att2 != null) {
	                	dataitem.setImportData(xmlData.attributeName(att2), xmlData.attributeValue(att2));
	                    
	                	att2 = att2.next;
	                }
	                            
	                // A data item draws as candles only when open, high and low sources are all
	                // present.
	                if(dataitem.m_oImportOpen != null && dataitem.m_oImportHigh != null && dataitem.m_oImportLow != null)
	            		dataitem.m_KindType = GlobalEnums.ENPriceKindType.GE_PRICE_KIND_CANDLE;
	            	else
	            		dataitem.m_KindType = GlobalEnums.ENPriceKindType.GE_PRICE_KIND_LINE;
	                
	            	m_arrDataItemList.add(dataitem);

 	                sub2 = sub2.nextSibling;
	            }
			}
			else if(strTagName.equals("CHARTBLOCK") == true) {

				// CHARTBLOCK attributes run before its children are read, so overlay names set
				// here are not checked against the objects below.
				TBXML.XmlAttribute att2 = sub.firstAttribute;
				while(att2 != null) {
					initProperty(xmlData.attributeName(att2), xmlData.attributeValue(att2));
					att2 = att2.next;
				}

				if(m_arrChartObjList != null) {
					m_arrChartObjList.clear();
					m_arrChartObjList = null;
				}
				
				m_arrChartObjList = new ArrayList<OBJINDEX>();
												
				TBXML.XmlElement sub2 = sub.firstChild;

				while(sub2 != null) {
                    att2 = sub2.firstAttribute;
                    OBJINDEX object = new OBJINDEX();
                    
                    while(att2 != null) {
    					String attName = xmlData.attributeName(att2);
    					String strValue = xmlData.attributeValue(att2);

                        // Attribute names are matched case-insensitively and unknown ones are
                        // ignored; every object is also passed to the default configuration.
                        if( attName.equalsIgnoreCase("name"))
                        {
                        	object.m_sName = strValue;
                        }
                        else if( attName.equalsIgnoreCase("disp"))
                        {
                            object.m_sDisp = strValue;
                        }
                        else if( attName.equalsIgnoreCase("import"))
                        {
                        	object.m_oImportData = new TRInfo(strValue, false);
                        }
                        else if( attName.equalsIgnoreCase("data"))
                        {
                            object.m_sData = strValue;
                        }
                        else if( attName.equalsIgnoreCase("color"))
                        {
                            object.m_sColor = strValue;
                        }
			
                        att2 = att2.next;
            		}

            		m_arrChartObjList.add(object);
            		m_DefaltConfig.setConfigData(object);
            		sub2 = sub2.nextSibling;
				}
			}
			else if(strTagName.equals("INDICATIONBLOCK") == true) {
				
				if(m_arrIndicaObjList != null) {
					m_arrIndicaObjList.clear();
					m_arrIndicaObjList = null;
				}
				
				// The list is created before the attributes run, so a setter that searches it
				// finds an empty list instead of null.
				m_arrIndicaObjList = new ArrayList<OBJINDEX>();
				
				
				TBXML.XmlAttribute att2 = sub.firstAttribute;
				while(att2 != null) {
					initProperty(xmlData.attributeName(att2), xmlData.attributeValue(att2));
					att2 = att2.next;
				}
		
				TBXML.XmlElement sub2 = sub.firstChild;
			
		        while(sub2 != null) {
                    att2 = sub2.firstAttribute;
                    OBJINDEX object = new OBJINDEX();
                    while(att2 != null) {
    					String attName = xmlData.attributeName(att2);
    					String strValue = xmlData.attributeValue(att2);
    			
                        if( attName.equalsIgnoreCase("name"))
                        {
                        	object.m_sName = strValue;
                        }
                        else if( attName.equalsIgnoreCase("disp"))
                        {
                            object.m_sDisp = strValue;
                        }
                        else if( attName.equalsIgnoreCase("import"))
                        {
                        	object.m_oImportData = new TRInfo(strValue, false);
                        }
                        else if( attName.equalsIgnoreCase("data"))
                        {
                            object.m_sData = strValue;
                        }
                        else if( attName.equalsIgnoreCase("color"))
                        {
                            object.m_sColor = strValue;
                        }
            
                        att2 = att2.next;
                    }
               
                    m_arrIndicaObjList.add(object);
                    m_DefaltConfig.setConfigData(object);
                    sub2 = sub2.nextSibling;
            }
			}
			
			sub = sub.nextSibling;
		}
		
		// Runs once after all children are read, so LoadConfig can check saved names against both
		// object lists.
		initChart();
		
		return true;
	}
	
	public void initChart() {
		
		// Size comes from the design layout and is applied only when both sides are known.
		final int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
		final int nHeight = m_oLayout.getPos(LAYOUT.HEIGHT);
		
		LoadConfig();
		
		if(nHeight != 0 && nWidth != 0){
			m_gBasicBlock.initSize(nHeight, nWidth);				// Init BasicBlock Size
		}
		
		m_nPreHeight = 0;
		m_nPreWidth = 0;
		
		// The volume block is added only when at least one indicator may be shown, then any stored
		// data is cleared.
		m_gBasicBlock.InitBasicBlock();

		if (m_nIndicaMax != 0) {
			m_gBasicBlock.AddBasicChartObj(1, GlobalEnums.ENObjectKindType.GE_OBJECT_KIND_VOLUME);
		}
		
		m_gBasicBlock.ClearAllBlockData(); 
	}

	@Override
	public void onSystemError(MessageData msg) {
	}
	
	@Override
	public void onRequestTimeout(int rqID) {
	}
     
	public void SetPacketFreqValues(GlobalEnums.ENPacketPeriodType enPeriod, int nTimeOffset)
	{
		// Passes period and frequency straight to the block, which owns the values.
		m_gBasicBlock.SetPacketFreqValues(enPeriod, nTimeOffset);
	}

	public int GetPacketFreqValues(GlobalEnums.ENPacketPeriodType enPeriod)
	{
		return m_gBasicBlock.GetPacketFreqValues(enPeriod);
	}
}
