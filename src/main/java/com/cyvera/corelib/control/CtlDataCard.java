/*
 * Shows rows of cell data as a scrolling list of cards: CardDataMngr holds the row data,
 * CardDelegate is the list adapter that builds each card, and CardListView is the list that shows
 * them. After construction the form calls initWithXMLAttribute, which passes each attribute
 * through a reflective setter map, builds template controls from CONTROL_INFO into a private
 * control manager, and configures CardInfo from CARD_INFO. initAfterCreate then builds the list
 * and links the card info, so attributes must be applied first. Data comes in through
 * updateOutputData and updateRealData, and script calls registered in createScriptMap edit rows or
 * cells and then redraw with reloadDataAt, reloadDatasAll or thinNotifyDataSetChanged. Reaching
 * the bottom of the list fires OnScrollEnd and can request one next page, which is not requested
 * again until output data arrives.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.baseintrf.CardHost;
import com.cyvera.corelib.control.DataCard.CardCellInfo;
import com.cyvera.corelib.control.DataCard.CardDataMngr;
import com.cyvera.corelib.control.DataCard.CardDelegate;
import com.cyvera.corelib.control.DataCard.CardInfo;
import com.cyvera.corelib.control.DataCard.CardLayout;
import com.cyvera.corelib.control.DataCard.CardListView;
import com.cyvera.corelib.control.DataCard.CardV;
import com.cyvera.corelib.control.DataCard.CardWidenInfo;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.CoreUtils;

import app.control.Control;
import app.control.OwnerDelegate;

import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The data manager and the delegate both receive this instance in the constructor, and the
 * CardHost overrides are how they read the host's state and request redraws.
 */
public class CtlDataCard extends FixedLayout implements Control, CardHost {
	private final String LOG_TAG = "CtlDataCard";

	/**
	 * Starts empty; it becomes the name of the template control manager and the event target in
	 * onScrollEnd.
	 */
	private String m_sCtlName = "";
	/**
	 * Card-wide settings such as background colour, default card size, gap between cards, head and
	 * foot controls, and cell info.
	 */
	CardInfo m_oCardInfo;
	/**
	 * Null until initWithXMLAttribute creates it and copies the CONTROL_INFO element into it.
	 */
	TBXML m_oCtlXML;
	/**
	 * Last on-screen rectangle reported through setCardRealLocation; getLocation formats it.
	 */
	public Rect m_oRectReal = new Rect();

	private FormManager m_oFormMgr;
	private ControlManager m_oCtrlMgr;				// 일반적인 컨트롤관리자(child control관리용)
	private ControlManager m_selfCtlMngr;			// 자체 컨트롤 관리자(template관리용)
	/**
	 * Holds the design and actual position and size for each screen type; width and height here
	 * size both this view and the list body.
	 */
	private LAYOUT m_oLayout;

	/**
	 * Created on the first getParams call and reused after that.
	 */
	private ViewGroup.MarginLayoutParams m_oParam;

	/////////////
	int m_nBodyScrollState;
    /**
     * Kept so the code can query the first and last visible rows and scroll to a row without
     * casting the list's layout manager.
     */
    LinearLayoutManager m_oCardLayoutManager;
	CardDataMngr m_oCardDataMngr;
	CardListView m_oBody;
	int m_nCardDir = 0; // 방향 0:vert 1:horz
	/**
	 * -1 until set; getSelectedCtl and the selected-property methods use it as the row index.
	 */
	int m_nSelectRow = -1;

	CardDelegate m_oCardDelegate;

	/**
	 * Set from the "realkey" attribute and returned through getRealKeyCellID, which is a CardHost
	 * method.
	 */
	String m_sRealKeyCellID;
	/**
	 * Name passed to requestNextData when the list reaches its end; a null or empty value turns
	 * off next-page requests.
	 */
	String m_sNextEventTR;

	/////////////
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	/**
	 * Both maps are filled once in the static block; getProperty only knows the keys put into the
	 * getter map, so "rowcount" or "toprow" return an empty string there.
	 */
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

	static {
		// getMethod only finds public methods, so each target must stay public with exactly these
		// parameter types; a failed lookup skips every put that follows it.
		try {
			//공통 프로퍼티
			m_SetFuncMap.put("name", CtlDataCard.class.getMethod("setCtlName", String.class));
			m_SetFuncMap.put("left", CtlDataCard.class.getMethod("setLeftPos", String.class));
			m_SetFuncMap.put("top", CtlDataCard.class.getMethod("setTopPos", String.class));
			m_SetFuncMap.put("width", CtlDataCard.class.getMethod("setWidthVal", String.class));
			m_SetFuncMap.put("height", CtlDataCard.class.getMethod("setHeightVal", String.class));
			m_SetFuncMap.put("visible", CtlDataCard.class.getMethod("setVisible", String.class));
			m_SetFuncMap.put("ly_vert", CtlDataCard.class.getMethod("setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz", CtlDataCard.class.getMethod("setLayoutHorz", String.class));
			
			//데이터카드 프로퍼티
			m_SetFuncMap.put("carddir", CtlDataCard.class.getMethod("setCardDirStr", String.class));
			m_SetFuncMap.put("realkey", CtlDataCard.class.getMethod("setRealKeyCellID", String.class));
			m_SetFuncMap.put("nexteventtr", CtlDataCard.class.getMethod("setNextEventTR", String.class));
			m_SetFuncMap.put("useemptymsg", CtlDataCard.class.getMethod("setEmptyMsgShow", String.class));
			m_SetFuncMap.put("emptytext", CtlDataCard.class.getMethod("setEmptyMsgText", String.class));
			
			m_GetFuncMap.put("name", CtlDataCard.class.getMethod("getCtlName"));
			m_GetFuncMap.put("left", CtlDataCard.class.getMethod("getLeftPos"));
			m_GetFuncMap.put("top", CtlDataCard.class.getMethod("getTopPos"));
			m_GetFuncMap.put("width", CtlDataCard.class.getMethod("getWidthVal"));
			m_GetFuncMap.put("height", CtlDataCard.class.getMethod("getHeightVal"));
			m_GetFuncMap.put("visible", CtlDataCard.class.getMethod("getVisible"));
			
			m_GetFuncMap.put("carddir", CtlDataCard.class.getMethod("getCardDirStr"));
			m_GetFuncMap.put("realkey", CtlDataCard.class.getMethod("getRealKeyCellID"));
			m_GetFuncMap.put("location", CtlDataCard.class.getMethod("getLocation"));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * formMgr must be stored before LAYOUT is built and before the colour lookup, since both read
	 * it.
	 */
	public CtlDataCard(Context context, FormManager formMgr, ControlManager ctrlMgr) {
		super(context);

		m_oFormMgr = formMgr;
		m_oCtrlMgr = ctrlMgr;
		m_oLayout = new LAYOUT(m_oFormMgr);

		m_oCardDataMngr = new  CardDataMngr();
		// Gives the data manager its back-reference before any data can arrive.
		m_oCardDataMngr.setCtlDataCard(this);
		
		m_oCardInfo = new CardInfo();
		m_oCardInfo.setBgColor(m_oFormMgr.getColor(28));
		m_oCardDelegate = new CardDelegate(this);
		
		// Template controls built from CONTROL_INFO are registered here, kept apart from
		// m_oCtrlMgr, which is given as this manager's parent.
		m_selfCtlMngr = new ControlManager(getContext(), null, m_oFormMgr, m_oCtrlMgr);
	}

	/**
	 * 스크립트에서 사용할 프로퍼티와 함수를 등록한다.
	 */
	public static void createScriptMap() {
		// Uses the same ID and type string that getControlID and getControlType return; for each
		// function the second argument is the return code and the third the parameter codes, which
		// line up with the Java signature, so setPropCardCell(String, String, int, String) is
		// "SSIS" and addRow with no arguments is "V".
		ScriptBinder binder = new ScriptBinder(39, "DATACARD", CtlDataCard.class);
		binder.addProperty("left", "getLeftPos", "setLeftPos");
		binder.addProperty("top", "getTopPos", "setTopPos");
		binder.addProperty("width", "getWidthVal", "setWidthVal");
		binder.addProperty("height", "getHeightVal", "setHeightVal");
		binder.addProperty("visible", "getVisible", "setVisible");
		binder.addProperty("ly_vert", null, "setLayoutVert");
		binder.addProperty("ly_horz", null, "setLayoutHorz");
		binder.addProperty("carddir", "getCardDirStr", "setCardDirStr");
		binder.addProperty("realkey", "getRealKeyCellID", "setRealKeyCellID");
		binder.addProperty("rowcount", "getRowCount", "setRowCount", "S");
		binder.addProperty("selectrow", "getSelectRowStr", "setSelectRowStr");
		binder.addProperty("location", "getLocation", null);
		binder.addProperty("toprow", "getTopRow", "setTopRow");
		binder.addFunction("setPropCardCell", "V", "SSIS");
		binder.addFunction("getPropCardCell", "S", "SSI");
		binder.addFunction("setCellVisible", "V", "SIB");
		binder.addFunction("getCellVisible", "B", "SI");
		binder.addFunction("setCellValue", "V", "SIS");
		binder.addFunction("getCellValue", "S", "SI");
		binder.addFunction("deleteRow", "V", "I");
		binder.addFunction("addRow", "I", "V");
		binder.addFunction("sort", "V", "SSBB");
		binder.addFunction("findRow", "I", "SSI");
		binder.addFunction("setCardWHAt", "V", "II");
		binder.addFunction("getCardWHAt", "I", "I");
		binder.addFunction("onRefreshDataAt", "V", "P");
		binder.addFunction("setCtlProp", "V", "SSS");
		binder.addFunction("getCtlProp", "S", "SS");
		binder.addFunction("setHeadControl", "V", "S");
		binder.addFunction("setFootControl", "V", "S");
		binder.addFunction("fitToSize", "I", "V");
		binder.addFunction("refresh", "V", "V");
		binder.addFunction("setWidenForm", "V", "ISIS");
		binder.addFunction("setWidenControl", "V", "IS");
		binder.addFunction("setSelectedCtlProp", "V", "SSS");
		binder.addFunction("getSelectedCtlProp", "S", "SS");
	}
	
	/**
	 * An unknown key makes map.get return null, and a getter that returns null fails on toString;
	 * both are caught, logged and turned into "". For example, getRealKeyCellID before "realkey"
	 * is set yields "".
	 */
	private String getPropMethod(String key, Object... args) {
		String res = "";
		try {
			res = m_GetFuncMap.get(key).invoke(this, args).toString();
		}
		catch(Exception e) {
			Log.e(LOG_TAG, "No Get Method :" + key);
			e.printStackTrace();
		}
		
		return res;
	}

	/**
	 * Keys not in the map are ignored without logging. A setter that throws, such as setCardDirStr
	 * given "x", is logged and leaves the field unchanged.
	 */
	private void setPropMethod(String key, Object... args) {
		try {
			if (m_SetFuncMap.containsKey(key))
				m_SetFuncMap.get(key).invoke(this, args);
		}
		catch(Exception e) {
			Log.e(LOG_TAG, "No Set Method :" + key);
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing unless the message is enabled and its view exists; with zero rows it shows the
	 * view only when the text is non-empty, and otherwise it hides the view.
	 */
	private void procEmptyMessage()
	{
		if (m_bEmptyMsgShow && m_tvRowEmptyMessage != null)
		{
			if (m_oCardDataMngr.getDataCount()==0)
			{
				// 데이타가 없을때 안내문을 보여준다.
				if (!m_sEmptyMsgText.isEmpty())
					m_tvRowEmptyMessage.setVisibility(VISIBLE);
			}
			else
				m_tvRowEmptyMessage.setVisibility(GONE);
		}
	}
	/**
	 * Called only from createBodyList. An empty text is replaced by the default first, so after
	 * creation the text is non-empty unless setEmptyMsgText clears it later.
	 */
	private void createEmptyTextView()
	{
		int nCardWH = m_oCardInfo.getCardWH();
		
		if (m_sEmptyMsgText.isEmpty())
			m_sEmptyMsgText = "조회내역이 없습니다.";
		
		// Turns the two-character sequence backslash-n from attribute text into real line breaks.
		m_sEmptyMsgText = m_sEmptyMsgText.replace("\\n", "\n");
		
		m_tvRowEmptyMessage = new TextView(getContext());
		m_tvRowEmptyMessage.setTypeface(ResourceManager.getFont());
		m_tvRowEmptyMessage.setTextSize( TypedValue.COMPLEX_UNIT_PX,  ResourceManager.getFontSize(2) );
		m_tvRowEmptyMessage.setText(m_sEmptyMsgText);
		m_tvRowEmptyMessage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		m_tvRowEmptyMessage.setTextColor(m_oFormMgr.getColor(24));

		// Centres the 100-unit message box in one card's height; if the resized card size is 300,
		// the top margin is (300 - 100) / 2 = 100. onLayout replaces this margin.
		int nTop = (CoreUtils.calcVResize(nCardWH, m_oFormMgr.getScreenType()) - 100) / 2;

		FixedLayoutParams param = new FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), CoreUtils.calcVResize(100, m_oFormMgr.getScreenType()));
		param.setMargins(0, nTop, 0, 0);

		addView(m_tvRowEmptyMessage, param);

		// Starts hidden; procEmptyMessage decides when to show it.
		m_tvRowEmptyMessage.setVisibility(GONE);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if (m_tvRowEmptyMessage != null)
		{
			MarginLayoutParams lp = (MarginLayoutParams) m_tvRowEmptyMessage.getLayoutParams();
			lp.setMargins(0, m_oLayout.getPos(LAYOUT.HEIGHT) / 3, 0, 0);
			m_tvRowEmptyMessage.setLayoutParams(lp);
		}
	}
	/**
	 * Reads the current layout width and height and the empty-message flag, so the size and
	 * "useemptymsg" attributes must already be applied.
	 */
	public void createBodyList() {
		m_oBody = new CardListView(getContext());
		m_oBody.setBackgroundColor(Color.TRANSPARENT);
		m_oBody.setVerticalScrollBarEnabled(false);
		
		m_oBody.setNestedScrollingEnabled(true);
		m_oBody.setFocusable(false);
		// LinearLayoutManager 생성 및 세로 스크롤 설정
        m_oCardLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        m_oBody.setLayoutManager(m_oCardLayoutManager);

		int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
		int nHeight = m_oLayout.getPos(LAYOUT.HEIGHT);
		FixedLayoutParams param = new FixedLayoutParams(nWidth, nHeight);
		param.setMargins(0, 0, 0, 0);
		addView(m_oBody, param);

		// From here on the delegate supplies every card view.
		m_oBody.setAdapter(m_oCardDelegate);
		m_oBody.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Fires on any scroll-state change while the list cannot scroll further down, so
				// OnScrollEnd can be raised more than once per gesture; m_isRequestNextTr keeps
				// that to a single next-page request.
				super.onScrollStateChanged(recyclerView, newState);

				// 더 이상 아래로 스크롤할 수 없으면 끝에 도달한 것
				if (!recyclerView.canScrollVertically(1)) {
					onScrollEnd();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		
		if (m_bEmptyMsgShow)
			createEmptyTextView();

	}

	/**
	 * The OnScrollEnd event is always raised. A next page is requested only if none is pending, a
	 * TR name is set and at least one row exists, so an empty list never pages.
	 */
	private void onScrollEnd() {
		if (m_oFormMgr != null) {
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnScrollEnd", "", "");
		}
		
		//다음쪽 요청
		if (!m_isRequestNextTr) {
			if (m_sNextEventTR != null && !m_sNextEventTR.isEmpty()) {
				if (m_oCardDataMngr != null && m_oCardDataMngr.getDataCount() > 0) {
					m_oFormMgr.getDataManager().requestNextData(m_sNextEventTR);
					m_isRequestNextTr = true;
				}
			}
		}
	}
	
	/**
	 * True from the moment a notify is queued until the queued runnable runs.
	 */
	boolean	m_isNotifyRunning;
	/**
	 * runOnUiThread runs the action at once when it is called on the main thread, so only calls
	 * from other threads that arrive before the queued action runs are merged into one notify.
	 */
	public void thinNotifyDataSetChanged() {
		if (m_isNotifyRunning)		// 중복호출방지
			return;
		
		m_isNotifyRunning = true;
		
		CoreUtils.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_oCardDelegate.notifyDataSetChanged();
				m_isNotifyRunning = false;
			}
		});
	}
	/**
	 * 카드의 위에 표시될 컨트롤 설정한다.
	 * 
	 * @param sHead
	 */
	public void setHeadControl(String sHead) {
		// The head control is taken out of its current parent first so that a card can hold it.
		m_oCardInfo.setHeadControl(extractControlFromParent(sHead));
		thinNotifyDataSetChanged();
	}

	/**
	 * 카드의 아래에 표시될 컨트롤 설정한다.
	 * 
	 * @param sFoot
	 */
	public void setFootControl(String sFoot) {
		m_oCardInfo.setFootControl(extractControlFromParent(sFoot));
		thinNotifyDataSetChanged();
	}

	/**
	 * 부모폼으로부터 컨트롤을 추출한다.
	 * 
	 * @param sCtlName
	 */
	private Control extractControlFromParent(String sCtlName) {
		// A null or empty name returns null without touching any view; a found control must be a
		// View that is attached to a ViewGroup parent, since it is cast and removed from that
		// parent.
		if (sCtlName == null || sCtlName.isEmpty())
			return null;

		Control ctlFetch = m_oCtrlMgr.getCtlObject(sCtlName);
		if (ctlFetch != null) {
			View vFetch = (View) ctlFetch;
			ViewGroup oParent = (ViewGroup) vFetch.getParent();
			oParent.removeView(vFetch);
		}

		return ctlFetch;
	}

	/**
	 * 카드와 컨트롤간의 내부관계를 만든다.
	 */
	public void connectDataInfo() {
		m_oCardInfo.connectDataInfo(this);
	}

	/**
	 * 카드의 컨트롤 정보
	 */
	@Override
	public ArrayList<CardCellInfo> getCardCellInfoArray() {
		if (m_oCardInfo != null)
			return m_oCardInfo.getCardCellInfoArray();

		return null;
	}

	@Override
	public int getCardDir() {
		return m_nCardDir;
	}

	public String getCardDirStr() {
		return String.valueOf(m_nCardDir);
	}

	/**
	 * 데이터 행 수를 설정한다.
	 */
	public void initRowCount(int nNewCount) {
		m_oCardDataMngr.setDataCount(nNewCount);
	}

	@Override
	public CardDataMngr getCardDataMngr() {
		return m_oCardDataMngr;
	}
	@Override
	public void reloadDatasAt(ArrayList<Integer> aIndexList) {
		m_oBody.getLayoutManager();

		boolean isExist = false;
		// If the visible range is rows 3 to 7, a change list of [1, 5] causes a notify because 5
		// is in range, while [1, 9] redraws nothing.
		int nFirstPosition = m_oCardLayoutManager.findFirstVisibleItemPosition();
		int nLastPosition = m_oCardLayoutManager.findLastVisibleItemPosition();

		for (Integer nRow : aIndexList) {
			if (nRow >= nFirstPosition && nRow <= nLastPosition) {
				isExist = true;
				break;
			}
		}

		if (isExist)
			thinNotifyDataSetChanged();
	}

	@Override
	public void reloadDatasAll() {
		// Notifies at once, without the merging done by thinNotifyDataSetChanged.
		m_oCardDelegate.notifyDataSetChanged();
	}

	public void reloadDataAt(int nRow) {
		// Out-of-range rows, negative ones included, are ignored here.
		if (nRow >= 0 && nRow < m_oCardDataMngr.getDataCount() ) {
			ArrayList<Integer> aIndexList = new ArrayList<>();
			aIndexList.add(nRow);
			reloadDatasAt(aIndexList);
		}
	}

	@Override
	public int getSelectRow() {
		return m_nSelectRow;
	}

	@Override
	public void setSelectRow(int nSel) {
		m_nSelectRow = nSel;
	}

	public String getSelectRowStr() {
		return String.valueOf(getSelectRow());
	}

	public void setSelectRowStr(String sSelRow) {
		// Throws NumberFormatException for text that is not a number, and does not redraw.
		setSelectRow(Integer.valueOf(sSelRow));
	}
	/**
	 * 현재 실제 View위치
	 * @param oLocation
	 */
	@Override
	public void setCardRealLocation(Rect oLocation) {
		// Keeps the caller's Rect object itself, so later changes to it show up in getLocation.
		m_oRectReal = oLocation;
	}

	/**
	 * 현재 실제 View위치
	 * @return "left:top:width:height"
	 */
	public String getLocation() {
		// A rect from (10,20) to (110,70) gives "10:20:100:50"; a null rect gives "0:0:0:0".
		return m_oRectReal != null ? m_oRectReal.left + ":" + m_oRectReal.top + ":"
				+ m_oRectReal.width() + ":" + m_oRectReal.height() : "0:0:0:0";
	}

	/**
	 * The new row's index equals the old count: with 5 rows it inserts at 5 and returns 5. Row
	 * infos are reset before the empty-message check and the full redraw.
	 */
	public int addRow() {
		int nNewRow = m_oCardDataMngr.getDataCount();
		m_oCardDataMngr.insetDatasAt(nNewRow, 1);

		m_oCardDataMngr.resetRowInfos();
		procEmptyMessage();
		reloadDatasAll();
		return nNewRow;
	}

	/**
	 * No range check is done here; an invalid row is handled however the data manager handles it.
	 */
	public void deleteRow(int iRow) {
		m_oCardDataMngr.deleteDataAt(iRow);

		m_oCardDataMngr.resetRowInfos();
		procEmptyMessage();
		reloadDatasAll();
	}

	/**
	 * Null or empty text means zero rows; text that is not a number throws.
	 */
	public void setRowCount(String nCount) {
		String sRow = nCount;
		if (TextUtils.isEmpty(sRow))
			sRow = "0";

		m_oCardDataMngr.setDataCount(Integer.valueOf(sRow));
		thinNotifyDataSetChanged();
	}

	public String getRowCount() {
		return String.valueOf(m_oCardDataMngr.getDataCount());
	}

	/**
	 * Returns "-1" when no row is visible, because the layout manager reports NO_POSITION.
	 */
	public String getTopRow() {
		return String.valueOf(m_oCardLayoutManager.findFirstVisibleItemPosition());
	}

	/**
	 * The scroll is posted so that it runs after pending layout; offset 0 puts the row at the top
	 * edge. m_oBody is checked again because it may change before the runnable runs.
	 */
	public void setTopRow(String sTopRow) {
		if (m_oBody != null && sTopRow != null && !sTopRow.equals("")) {
			final int nTopRow = Integer.valueOf(sTopRow);
			m_oBody.post(new Runnable() {
				@Override
				public void run() {
					if (m_oBody != null) {
						m_oCardLayoutManager.scrollToPositionWithOffset(nTopRow, 0);
					}
				}
			});
		}
	}

	public int findRow(String sColName, String sColVal, int sBeginRow) {
		return m_oCardDataMngr.findRowCell(sColName, sColVal, sBeginRow);
	}

	public void setCtlProp(String sCtlName, String sProp, String sValue) {
		m_oCardDelegate.setCurrentCtlProp(sCtlName, sProp, sValue);
	}

	/**
	 * Visibility is stored as "1" or "0"; getCellVisible treats any value other than "1" as
	 * hidden.
	 */
	public void setCellVisible(String sCellName, int iRow, boolean isVisible) {
		m_oCardDataMngr.setProp("visible", isVisible ? "1" : "0", sCellName, iRow);
		reloadDataAt(iRow);
	}

	public boolean getCellVisible(String sCellName, int iRow) {
		return m_oCardDataMngr.getProp("visible", sCellName, iRow).equals("1");
	}

	public void setCellValue(String sCellName, int iRow, String sValue) {
		m_oCardDataMngr.setValue(sValue, sCellName,  iRow);
		reloadDataAt(iRow);
	}

	public String getCellValue(String sCellName, int iRow) {
		return m_oCardDataMngr.getValue(sCellName, iRow);
	}

	public int getCardWHAt(int nRow) {
		return getCardWHAtRow(nRow);
	}

	/**
	 * Stores a per-row size that getCardWHAtRow returns instead of the card default, then redraws
	 * that row if it is visible.
	 */
	public void setCardWHAt(int nRow, int nHeight) {
		if (m_oCardDataMngr != null) {
			m_oCardDataMngr.setCardWHAtRow(nRow, nHeight);
			reloadDataAt(nRow);
		}
	}

	public void onRefreshDataAt(int nRow) {
		m_oCardDelegate.setRefreshCallback(nRow);
	}

	/**
	 * Only stores the direction; fitToSize reads it to pick which dimension to grow, and
	 * getCardDir returns it to the helpers.
	 */
	public void setCardDirStr(String sCardDir) {
		m_nCardDir = Integer.valueOf(sCardDir);
	}

	/**
	 * 카드에 표시될 컨트롤을 변경한다.
	 * 
	 * @param iRow
	 * @param sCtlName
	 */
	public void setWidenControl(int iRow, String sCtlName) {
		// Passes the actual pixel width, not the design width.
		int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
		m_oCardDelegate.attachControl(iRow, sCtlName, nWidth);

		thinNotifyDataSetChanged();
	}

	/**
	 * 카드에 표시될 랭귀지폼을 변경한다.
	 * 
	 * @param iRow
	 * @param sForm
	 * @param nHeight
	 */
	public void setWidenForm(int iRow, String sForm, int nHeight, String sData) {
		// 폼이름이 없으면 아무것도 하지 않는다
		if (sForm == null || sForm.isEmpty())
			return;

		int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
		// The width is already in actual pixels, while the height is converted from design units
		// for the current screen type.
		m_oCardDelegate.setWidenRowAt(iRow, sForm, nWidth, CoreUtils.calcVResize(nHeight, m_oFormMgr.getScreenType()), sData);

		CardWidenInfo oWidenInfo = m_oCardDelegate.getWidenFormInfo();

		// 스크롤이 필요한지 판단한다.
		if (oWidenInfo != null && oWidenInfo.getCurWidenRow() >= 0) {
			m_oBody.smoothScrollToPosition(iRow);
		}
	}

	/**
	 * 카드객체간의 정렬을 시작한다.
	 * 
	 * @param sCtlName
	 * @param sSortType
	 *            : Ascending(A), Desending(D), Original(O)
	 * @param bNumberic
	 * @param isAll
	 */
	public void sort(String sCtlName, String sSortType, boolean bNumberic, boolean isAll) {
		// Any code other than "A", "D" or "O" keeps the original order; for example "D" with
		// bNumberic true sorts descending as numbers. No redraw is requested here.
		int nType = CardV.SORT_ORG;
		if (sSortType.equals("A"))
			nType = CardV.SORT_AST;
		else if (sSortType.equals("D"))
			nType = CardV.SORT_DST;
		else if (sSortType.equals("O"))
			nType = CardV.SORT_ORG;

		m_oCardDataMngr.doSortDirection(nType, bNumberic ? CardV.SORT_NUM : CardV.SORT_STR, isAll, sCtlName);
	}

	/**
	 * Posted so that it scrolls after the adapter reset in recalcLayout has been laid out.
	 */
	private void moveToScrollPosition(final int nPosition) {
		if (m_oBody != null) {
			m_oBody.post(new Runnable() {
				@Override
				public void run() {
					if (m_oBody != null && m_oCardLayoutManager != null) {
						m_oCardLayoutManager.scrollToPositionWithOffset(nPosition, 0);
					}
				}
			});
		}
	}

    @Override
    public int getCardDataCount() {
        if(m_oCardDataMngr != null)
            return m_oCardDataMngr.getDataCount();
        return 0;
    }
    
	@Override
	public void destroy() {
	}

	@Override
	public TBXML getControlXML() {
		return m_oCtlXML;
	}

	@Override
	public ControlManager getControlMngr() {
		return m_oCtrlMgr;
	}

	@Override
	public CardInfo getCardInfo() {
		return m_oCardInfo;
	}

	/**
	 * Takes the same reflective path as setProperty; a null key is ignored.
	 */
	@Override
	public void initProperty(String key, String val) {
		if (key != null)
			setProperty(key, val);
	}

	@Override
	public String getProperty(String key) {
		// A null varargs array works for the zero-argument getters, because Method.invoke treats
		// null args as no arguments.
		return getPropMethod(key, null);
	}

	@Override
	public void setProperty(String key, String val) {
		if (key != null)
			setPropMethod(key, val);
	}

	public String getCtlProp(String sCtlName, String sAttrName) {
		return m_oCardDelegate.getCurrentCtlProp(sCtlName, sAttrName);
	}

	public void setAutoResize(String sResize) {
		m_oLayout.setResizeProps(sResize);

	}

	/**
	 * Updates the live control in the selected card when that card view is found, and always
	 * writes the stored property for the selected row.
	 */
	public void setSelectedCtlProp(String sCtlName, String sAttrName, String sValue) {
		Control ctlOfCard = getSelectedCtl(sCtlName);
		if (ctlOfCard != null)
			ctlOfCard.setProperty(sAttrName, sValue);

		m_oCardDataMngr.setProp(sAttrName, sValue, sCtlName, m_nSelectRow);
	}

	/**
	 * Prefers the live control's value and falls back to the stored row property when no card view
	 * is found.
	 */
	public String getSelectedCtlProp(String sCtlName, String sAttrName) {
		Control ctlOfCard = getSelectedCtl(sCtlName);
		if (ctlOfCard != null)
			return ctlOfCard.getProperty(sAttrName);

		return m_oCardDataMngr.getProp(sAttrName, sCtlName, m_nSelectRow);
	}
	/**
	 * 현재 선택된 카드 안의 컨트롤을 가져온다.
	 * @param sCtlName
	 */
	public Control getSelectedCtl(String sCtlName) {
		CardLayout oCardLayout = m_oCardDelegate.getCardByPosition(m_nSelectRow, m_oBody);
		if (oCardLayout != null)
			return oCardLayout.getControl(sCtlName);

		return null;
	}
	public String getPropCardCell(String sValName, String sCol, int nRow) {
		return m_oCardDataMngr.getProp(sValName, sCol, nRow);
	}
	
	/**
	 * Calls made while the delegate reports it is binding are dropped, so neither the stored
	 * property nor a redraw is changed then.
	 */
	public void setPropCardCell(String sValName, String sCol, int nRow, String val) {
		if (m_oCardDelegate.isBinding())
			return;
		
		m_oCardDataMngr.setProp(sValName, val, sCol, nRow);
		reloadDataAt(nRow);
	}

	
	@Override
	public String getCtlName() {
		return m_sCtlName;
	}

	@Override
	public void setCtlName(String sCtlName) {
		m_sCtlName = sCtlName;
	}
	
	@Override
	public ControlManager getCardCtlMngr() {
		return m_selfCtlMngr;
	}

	@Override
	public Control getCtlBase() {
		return this;
	}

	@Override
	public Boolean initWithXMLAttribute(TBXML oXML, TBXML.XmlElement nodeControl) {
		TBXML.XmlAttribute pAttr = nodeControl.firstAttribute;
		while (pAttr != null) {
			initProperty(oXML.attributeName(pAttr), oXML.attributeValue(pAttr));

			pAttr = pAttr.next;
		}

		m_selfCtlMngr.setName(getCtlName());

		// A new element is created on every call, replacing any earlier copy.
		m_oCtlXML = new TBXML();

		TBXML.XmlElement pNode = nodeControl.firstChild;
		while (pNode != null) {
			String sNodeName = oXML.elementName(pNode);
			if (sNodeName.equals("CONTROL_INFO")) {
				m_oCtlXML.copyElement(oXML, pNode);

				TBXML.XmlElement ctlNode = pNode.firstChild;
				while (ctlNode != null) {
					String sCtlType = oXML.elementName(ctlNode);

					// 첫 속성이 name인 노드만 컨트롤로 만든다
					if (oXML.attributeName(ctlNode.firstAttribute).equals("name")) {
						m_selfCtlMngr.makeControl(oXML, sCtlType, ctlNode);
					}

					ctlNode = ctlNode.nextSibling;
				}

			}
			else if (sNodeName.equals("CARD_INFO")) {
				// setDefaultCtlProp receives the template manager, so the order of children in the
				// XML decides whether the CONTROL_INFO controls exist yet when the defaults are
				// applied.
				m_oCardInfo.initWithXMLAttribute(oXML, pNode, m_oFormMgr);
				m_oCardInfo.setDefaultCtlProp(m_selfCtlMngr);		// 자동바인딩 강제 설정
			}

			pNode = pNode.nextSibling;
		}

		// Always returns TRUE, whatever the XML contained.
		return Boolean.TRUE;
	}

	@Override
	public boolean updateInputData(BlockInfo data) {
		Log.e(LOG_TAG, "Not implemented updateInputData");
		return false;
	}

	@Override
	public boolean updateOutputData(BlockInfo data) {
		// The pending-page flag is cleared before anything else, so any response allows the next
		// request. Widen info is cleared before the new data replaces the old rows, and then the
		// list is fully redrawn.
		m_isRequestNextTr = false;
		if (m_oCardDataMngr == null)
			return false;

		m_oCardDelegate.clearWidenInfo();
		m_oCardDataMngr.updateOutputData(data);
		procEmptyMessage();
		reloadDatasAll();
		return true;
	}

	@Override
	public void updateRealData(BlockInfo data) {
		if (m_oCardDataMngr == null)
			return;

		m_oCardDataMngr.updateRealData(data);
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		// The width and height come from the first call only; later calls update just the left and
		// top margins.
		if (m_oParam == null)
			m_oParam = new FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));

		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);

		return m_oParam;
	}

	@Override
	public int	getControlID() {
		// Must match the ID given to ScriptBinder in createScriptMap.
		return 39;
	}

	@Override
	public String getControlType() {
		return "DATACARD";
	}

	@Override
	public void onChangeParentSize(int parentDesignW, int parentDeignH, int parentW, int parentH) {
	}

	@Override
	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	@Override
	public void setLeftPos(String absolutePos) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, absolutePos);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	@Override
	public void setTopPos(String absolutePos) {
		m_oLayout.setDesignPos(LAYOUT.TOP, absolutePos);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}
	@Override
	public void setWidthVal(String absolutePos) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, absolutePos);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

	@Override
	public void setHeightVal(String absolutePos) {
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, absolutePos);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setLayoutVert(String alignMode) {
		m_oLayout.setLayoutProps(alignMode, 0);
		if (!m_oLayout.m_isVisible[0] && m_oFormMgr.getScreenType() == 0) {
			setVisibility(INVISIBLE);
		}
	}

	@Override
	public void setLayoutHorz(String alignMode) {
		m_oLayout.setLayoutProps(alignMode, 1);
		if (!m_oLayout.m_isVisible[1] && m_oFormMgr.getScreenType() == 1) {
			setVisibility(INVISIBLE);
		}
	}

	public String getVisible() {
		return m_oLayout.isVisible() ? "1" : "0";
	}

	@Override
	public void setVisible(String sVisible) {
		m_oLayout.setVisible(sVisible);
		m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
		if(m_oLayout.isVisible()) {
		    if(getLayoutParams() != null) {
                if (getLayoutParams().width != m_oLayout.getPos(LAYOUT.WIDTH) ||
                        getLayoutParams().height != m_oLayout.getPos(LAYOUT.HEIGHT)) {
                    recalcLayout();
                }
            }
		}
	}

	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

	@Override
	public void setLayout(int nScreenMode) {
		m_oLayout.changeLayout(this, nScreenMode);
		
		if (m_oBody != null ) {
			int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
			int nHeight = m_oLayout.getPos(LAYOUT.HEIGHT);
	    	LAYOUT.setLayoutSize(m_oBody, nWidth, nHeight);
	    	m_oBody.requestLayout();
	    }
	}

	@Override
	public int getDesignPos(int type) {
		return m_oLayout.getDesignPos(type);
	}
	
	@Override
	public CardListView getCardListView() {
		return m_oBody;
	}
	@Override
	public void clearModifyPropFlag() {
		m_oCardInfo.clearModifyPropFlag();
	}
	@Override
	public int getCardWHAtRow(int iRow) {
		int nCardWH = m_oCardInfo.getCardWH();
		
		if (m_oCardDataMngr != null) {
			nCardWH = m_oCardDataMngr.getCardWHAtRow(iRow, nCardWH);
		}
		
		return nCardWH;
	}
	
	@Override
	public FormManager getFormMngr() {
		return m_oFormMgr;
	}

	@Override
	public String getCaption() {
		return null;
	}

	@Override
	public void setCaption(String sCaption) {

	}

	@Override
	public String getDisplayCaption() {
		return null;
	}
	@Override
	public String procMessage(String svkind, String param1, Object param2) {
		return null;
	}
	@Override
	public void changeLayoutMode(int isHorz) {
		setLayout(isHorz);
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate oOwnerDel) {

	}
	@Override
	public void reloaded() {
		
	}
	@Override
	public void initAfterCreate() {
		createBodyList();
		connectDataInfo();
	}
	@Override
	public void initDone() {
	}
	
	/**
	 * 전체 카드 크기에 맞춰 컨트롤 크기를 조정하고 그 크기를 돌려준다.
	 */
	public int fitToSize() {
		m_oBody.setNestedScrollingEnabled(false);
		
		int nTotalH = getTotalListDesSize();
		
		if (m_nCardDir == CardV.DIR_VERT)
			m_oLayout.setDesignPos(LAYOUT.HEIGHT, nTotalH);
		else
			m_oLayout.setDesignPos(LAYOUT.WIDTH, nTotalH);

		setLayout(m_oFormMgr.getScreenType());
		
		return nTotalH;
	}
	
	/**
	 * Widen heights are added to the row that holds them, and the gap goes only between cards;
	 * zero rows give 0.
	 */
	private int getTotalListDesSize() {
		int nTotalH = 0;
		
		for (int i = 0; i < m_oCardDataMngr.getDataCount(); i++)
		{
			int nCurH = getCardWHAtRow(i);
			CardWidenInfo oWidenForm = m_oCardDelegate.getWidenFormInfo();
			if (oWidenForm != null && oWidenForm.getCurWidenRow() == i)
				nCurH += oWidenForm.getWidenHeight();
			
			CardWidenInfo oWidenCtl = m_oCardDelegate.getWidenControlInfo();
			if (oWidenCtl != null && oWidenCtl.getCurWidenRow() == i)
				nCurH += oWidenCtl.getWidenHeight();

			nTotalH +=  nCurH;
			nTotalH += (i + 1) == m_oCardDataMngr.getDataCount() ? 0 : m_oCardInfo.getMidGap();
		}

		return nTotalH;
	}

	/**
	 * 컨트롤의 사이즈를 바디에 적용한다.
	 */
	public void updateCardLayout() {
		if (m_oBody != null) {
			MarginLayoutParams param = (MarginLayoutParams) getLayoutParams();
	    	LAYOUT.setLayoutSize(m_oBody, param.width, param.height);
	    	m_oBody.requestLayout();
	    }
	}

	@Override
	public void recalcLayout() {
		m_oLayout.recalcLayout(this);
		if (m_oBody != null) {
			LAYOUT.setLayoutSize(m_oBody, m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
			try {
				if( m_tvRowEmptyMessage != null ) {
					m_tvRowEmptyMessage.setTextSize( TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2) );
				}
				
				int firstPosition = m_oBody.getFirstVisiblePosition();
				m_oBody.removeAllViewsInLayout();
				m_oBody.setAdapter(m_oCardDelegate);
				moveToScrollPosition(firstPosition);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			thinNotifyDataSetChanged();
		}
	}
	
	/**
	 * Full redraw with no merging and no empty-message update.
	 */
	public void refresh() {
		m_oCardDelegate.notifyDataSetChanged();
	}
	
	/**
	 * The text is read once, when the message view is created; setting it later only affects
	 * whether procEmptyMessage shows the view, not the text it displays.
	 */
	public void setEmptyMsgText(String sEmptyMsgText) {
		m_sEmptyMsgText = sEmptyMsgText;
	}
	
	/**
	 * Only "1" turns the message on; it must be set before createBodyList, or the message view is
	 * never created.
	 */
	public void setEmptyMsgShow(String isShowString) {
		m_bEmptyMsgShow = isShowString.equals("1");
	}
	
	public void setRealKeyCellID(String sRealKeyCellID) {
		m_sRealKeyCellID = sRealKeyCellID;
	}
	
	@Override
	public String getRealKeyCellID() {
		return m_sRealKeyCellID;
	}
	
	public void setNextEventTR(String sNexteventtr) {
		m_sNextEventTR = sNexteventtr;
	}
	
	// 빈데이타 메시지를 테이블내부에 보여주는 플래그
	boolean	m_bEmptyMsgShow = true;
	// 빈데이타 메시지
	String	m_sEmptyMsgText = "";
	
	/**
	 * Exists only if the message flag was on when createBodyList ran; every use checks for null.
	 */
	TextView	m_tvRowEmptyMessage = null;
	/**
	 * Set in onScrollEnd when a request is sent and cleared in updateOutputData.
	 */
	boolean m_isRequestNextTr = false;	// 다음쪽 요청 중복 방지
}
