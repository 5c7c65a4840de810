/*
 * Implements a drop-down combo control on top of Button. Property strings from form XML or script
 * reach setter methods through reflection tables, and those setters fill two index-aligned lists,
 * keys and display texts, from inline text, a resource file, a plan list or an item master. A
 * click fires OnClick and opens either an in-place PopupWindow list or, in the bottom design, a
 * managed form popup. Picking an item sets the caption and calls the change listener, which
 * records the index and key, fires OnEditComplete and requests the configured TRs. Export binding
 * later copies the current key into a data field.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.StockSignalRow;
import com.cyvera.corelib.util.ColorStateFactory;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.Logger;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.TextFormatUtil;
import com.cyvera.corelib.view.FormPopup;
import com.cyvera.corelib.view.ManagedFormPopup;

import app.control.Control;
import app.codec.bytes.ByteConverter;
import app.stock.model.StockItem;
import app.stock.model.ItemMaster;
import app.account.list.LinkData;
import app.account.list.PlanManager;
import app.account.PlanInfo;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class CtlCombo extends Button implements Control {

	/**
	 * Design type that switches to the line-style arrow image and to the external form popup
	 * instead of the in-place list.
	 */
	public static final int DESIGN_BOTTOM = 3;

	/**
	 * Row height computed once at class load from 51 vertical design units.
	 */
	private static final int LIST_HEIGHT = CoreUtils.calcResize(51, CoreUtils.VERTICAL, 0);
	String m_sCtlName;
	/**
	 * TR ids split from the "eventtr" property on commas; the selection listener requests each one
	 * in order.
	 */
	String[] m_sEventTRList;
	String		m_sCaption			= "";
	ViewGroup.MarginLayoutParams m_oParam;

	int m_nFontSize = 0;
	boolean m_isUnderLine = false;
	boolean m_isEnable = true;
	int m_nFontType = 0;
	boolean m_bFontBold = false;

	/**
	 * Index into both m_arrListKey and m_arrListData. "initkeyindex" can set it before any list
	 * exists, so each loader uses it to pick the initial key and caption.
	 */
	int m_nCurKeyIdx = 0;
	String		m_sCurKey = "";

	String		m_sCbBgImage = null;

	/**
	 * One of INPUT_DIRECT, INPUT_READFILE or INPUT_PLANLIST; only the plan-list value changes
	 * behaviour (link data updates and clearing).
	 */
	int			m_nCbInputDataType = 0;
	String		m_sCbInputDataFile = "";
	String		m_sCbInputField =  "";
	String		m_sCbListBgImage = "";
	/**
	 * -1 until set. setListWidth fixes it; otherwise setMaxListWidth widens it while entries load.
	 */
	int			m_nCbListWidth = -1;
	/**
	 * Maximum number of visible rows in the in-place list, not a pixel height.
	 */
	int			m_nCbListHcnt = 4;
	boolean		m_isCbListSizeMode = true;			//리스트의 size가 지정되어있지 않은지 체크
	/**
	 * performClick opens the list while this is false and dismisses it while true.
	 */
	boolean		m_isCbListOpened = false;

	/**
	 * Display texts, kept the same length as m_arrListKey and aligned by index; the drop list
	 * adapter holds this same list object.
	 */
	ArrayList<String> m_arrListData = null;
	ArrayList<String> m_arrListKey  = null;

	/**
	 * Value 2 renders the caption and list rows as styled attributed strings; other values use
	 * plain text.
	 */
	int m_nAttrTextType				= 0;

	/**
	 * Import and export bindings built from the XML "import" and "export" attributes;
	 * connectDataInfo wires them to the data manager.
	 */
	TRInfo m_oImport = null;
	TRInfo m_oExport = null;

	/**
	 * 0 anchors the in-place popup on the root view; any other value uses m_oPopupVG when one was
	 * given.
	 */
	int			m_nPopupType = 0;

	ComboPopup		m_oPopup;
	ViewGroup		m_oPopupVG;
	private ManagedFormPopup m_oFormPopup = null;

	/**
	 * The constructor installs the default listener; list row clicks and form popup results both
	 * report through it.
	 */
	private OnChangedComboListener		 m_oComboChangeListener;
	
	private String m_sPopupTitle = ByteConverter.EMPTY_STRING;
	
	private String m_sPopupValue = ByteConverter.EMPTY_STRING;

	/**
	 * Plan-type filters for setMapDataPlanList, set from the three-character "plantype" mask; all
	 * default to included.
	 */
	boolean	m_isPlanTypeDC = true;
	boolean	m_isPlanTypeCPIRP = true;
	boolean	m_isPlanTypePSIRP = true;	

	/**
	 * Property name to setter taking one String, and to no-argument getter. Both maps are filled
	 * once at class load; if any lookup throws, the error is logged and the entries after it are
	 * not added.
	 */
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
	static 
	{
		try
		{
			//공통
			m_SetFuncMap.put("name",		CtlCombo.class.getMethod("setCtlName",	new Class[]{String.class}));
			m_SetFuncMap.put("left",		CtlCombo.class.getMethod("setLeftPos",	new Class[]{String.class}));
			m_SetFuncMap.put("top",			CtlCombo.class.getMethod("setTopPos",	new Class[]{String.class}));
			m_SetFuncMap.put("width",		CtlCombo.class.getMethod("setWidthVal",	new Class[]{String.class}));
			m_SetFuncMap.put("height",		CtlCombo.class.getMethod("setHeightVal",new Class[]{String.class}));
			
			m_SetFuncMap.put("visible",     CtlCombo.class.getMethod("setVisible",	new Class[]{String.class}));
			
			m_SetFuncMap.put("ly_vert",		CtlCombo.class.getMethod("setLayoutVert",new Class[]{String.class}));
			m_SetFuncMap.put("ly_horz",		CtlCombo.class.getMethod("setLayoutHorz",new Class[]{String.class}));
			
			m_SetFuncMap.put("caption",		CtlCombo.class.getMethod("setCaption",	new Class[]{String.class}));
			m_SetFuncMap.put("fontsize",	CtlCombo.class.getMethod("setFontSize",	new Class[]{String.class}));
			m_SetFuncMap.put("fontstyle",	CtlCombo.class.getMethod("setFontStyle",new Class[]{String.class}));
			m_SetFuncMap.put("fonttype",	CtlCombo.class.getMethod("setFontType",	new Class[]{String.class}));
			m_SetFuncMap.put("fontbold",	CtlCombo.class.getMethod("setFontBold",	new Class[]{String.class}));

			m_SetFuncMap.put("enable",		CtlCombo.class.getMethod("setEnable",	new Class[]{String.class}));
			m_SetFuncMap.put("fgcolor",		CtlCombo.class.getMethod("setFgColor",	new Class[]{String.class}));

			m_SetFuncMap.put("eventtr",		CtlCombo.class.getMethod("setEventTr",new Class[]{String.class}));

			//Combo 속성
			m_SetFuncMap.put("initkeyindex",	CtlCombo.class.getMethod("setInitKeyIndex",		new Class[]{String.class}));
			m_SetFuncMap.put("cblistbgimage",	CtlCombo.class.getMethod("setListBgImage",		new Class[]{String.class})); 
			m_SetFuncMap.put("cblistfgcolor",	CtlCombo.class.getMethod("setListFgColor",		new Class[]{String.class})); 
			m_SetFuncMap.put("cblistheight",	CtlCombo.class.getMethod("setListHeight",		new Class[]{String.class})); 
			m_SetFuncMap.put("cblistwidth",		CtlCombo.class.getMethod("setListWidth",		new Class[]{String.class})); 
			m_SetFuncMap.put("cbinputdatatype",	CtlCombo.class.getMethod("setInDataType",		new Class[]{String.class})); 
			m_SetFuncMap.put("cbinputdatatext",	CtlCombo.class.getMethod("setInDataText",		new Class[]{String.class})); 
			m_SetFuncMap.put("cbinputdatafile",	CtlCombo.class.getMethod("setInDataFile",		new Class[]{String.class})); 
			m_SetFuncMap.put("cbinputfieldselect",CtlCombo.class.getMethod("setInFieldSelect",	new Class[]{String.class})); 

			m_SetFuncMap.put("cbadddatatext",	CtlCombo.class.getMethod("addInDataText",		new Class[]{String.class})); 
			m_SetFuncMap.put("currentindex",	CtlCombo.class.getMethod("setCurrentIndex",		new Class[]{String.class})); 
			m_SetFuncMap.put("cbkeydata",		CtlCombo.class.getMethod("setKeyData",			new Class[]{String.class})); 

			m_SetFuncMap.put("clear",			CtlCombo.class.getMethod("setClear",			new Class[]{String.class})); 
			m_SetFuncMap.put("loadmaster",		CtlCombo.class.getMethod("loadMaster",			new Class[]{String.class})); 
			m_SetFuncMap.put("resize",			CtlCombo.class.getMethod("setAutoResize",		new Class[]{String.class})); 
			m_SetFuncMap.put("btnimage",		CtlCombo.class.getMethod("setBgImage",			new Class[]{String.class})); 

			m_SetFuncMap.put("plantype",		CtlCombo.class.getMethod("setPlanType",			new Class[]{String.class})); 
			m_SetFuncMap.put("designtype",		CtlCombo.class.getMethod("setDesignType",		new Class[]{String.class})); 
			
			m_SetFuncMap.put("attrtexttype",	CtlCombo.class.getMethod("setAttrTextTypeStr",	new Class[]{String.class})); 


			//공통
			m_GetFuncMap.put("name",		CtlCombo.class.getMethod("getCtlName",	new Class[]{}));
			m_GetFuncMap.put("left",		CtlCombo.class.getMethod("getLeftPos",	new Class[]{}));
			m_GetFuncMap.put("top",			CtlCombo.class.getMethod("getTopPos",	new Class[]{}));
			m_GetFuncMap.put("width",		CtlCombo.class.getMethod("getWidthVal",	new Class[]{}));
			m_GetFuncMap.put("height",		CtlCombo.class.getMethod("getHeightVal",new Class[]{}));
			m_GetFuncMap.put("visible",		CtlCombo.class.getMethod("getVisible",	new Class[]{}));
			m_GetFuncMap.put("caption",		CtlCombo.class.getMethod("getCaption",	new Class[]{}));
			m_GetFuncMap.put("cbkeydata",	CtlCombo.class.getMethod("getKeyData",	new Class[]{}));
			m_GetFuncMap.put("currentindex",CtlCombo.class.getMethod("getCurrentIndex",	new Class[]{}));
			m_GetFuncMap.put("rowcount",	CtlCombo.class.getMethod("getRowCount",	new Class[]{}));

			m_GetFuncMap.put("attrtexttype",	CtlCombo.class.getMethod("getAttrTextTypeStr",	new Class[]{})); 
		}
		catch(Exception e)
		{
			Logger.e("CtlCombo : No Create Method", e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers the control with the script binder under ID 16 and type "COMBO". A null getter or
	 * setter name leaves that direction unexposed; for example "rowcount" is read-only and
	 * "enable" is write-only. setDropListTitle takes one String argument, while showDropList and
	 * hideDropList take none.
	 */
	public static void createScriptMap()
	{
		ScriptBinder binder = new ScriptBinder(16, "COMBO", CtlCombo.class);

		binder.addProperty("left",			"getLeftPos",		"setLeftPos");
		binder.addProperty("top",			"getTopPos",		"setTopPos");
		binder.addProperty("width",			"getWidthVal",		"setWidthVal");
		binder.addProperty("height",		"getHeightVal",		"setHeightVal");
		binder.addProperty("visible",		"getVisible",		"setVisible");
		binder.addProperty("caption",		"getCaption",		"setCaption");
		binder.addProperty("cbkeydata",		"getKeyData",		"setKeyData");
		binder.addProperty("currentindex",	"getCurrentIndex",	"setCurrentIndex");
		binder.addProperty("enable",		null,				"setEnable");
		binder.addProperty("rowcount",		"getRowCount",		null);

		binder.addProperty("ly_vert",		null,				"setLayoutVert");
		binder.addProperty("ly_horz",		null,				"setLayoutHorz");
		binder.addProperty("fgcolor",		null,				"setFgColor");
		binder.addProperty("fonttype",		null,				"setFontType");
		binder.addProperty("fontbold",		null,				"setFontBold");
		binder.addProperty("fontsize",		null,				"setFontSize");
		binder.addProperty("fontstyle",		null,				"setFontStyle");
		binder.addProperty("eventtr",		null,				"setEventTr");
		//Combo 속성
		binder.addProperty("initkeyindex",	null,				"setInitKeyIndex");
		binder.addProperty("cblistbgimage",	null,				"setListBgImage"); 
		binder.addProperty("cblistfgcolor",	null,				"setListFgColor"); 
		binder.addProperty("cblistheight",	null,				"setListHeight"); 
		binder.addProperty("cblistwidth",	null,				"setListWidth"); 
		binder.addProperty("cbinputdatatype",null,				"setInDataType"); 
		binder.addProperty("cbinputdatatext",null,				"setInDataText"); 
		binder.addProperty("cbinputdatafile",null,				"setInDataFile"); 
		binder.addProperty("cbinputfieldselect",null,			"setInFieldSelect"); 
		binder.addProperty("cbadddatatext",null,				"addInDataText"); 

		binder.addProperty("clear",			null,				"setClear"); 
		binder.addProperty("loadmaster",	null,				"loadMaster");
		binder.addProperty("resize",		null,				"setAutoResize");
		binder.addProperty("btnimage",		null,				"setBgImage");
		binder.addProperty("plantype",		null,				"setPlanType");
		binder.addProperty("designtype",	null,				"setDesignType");
		binder.addProperty("attrtexttype",	"getAttrTextTypeStr", "setAttrTextTypeStr");
		
		binder.addFunction("showDropList",		"V",		"V");
		binder.addFunction("hideDropList",		"V",		"V");	

		binder.addFunction("setDropListTitle",		"V",		"S");
	}

	/**
	 * Looks up the getter and returns its result as text. An unknown name, a failing call or a
	 * null result all end up returning "", and the two failure cases are logged.
	 */
	private String getPropMethod(String propName, Object ...args)
	{
		String value = "";
		try
		{
			Method m = m_GetFuncMap.get(propName);
			if(m != null)
			{
				value = m.invoke(this, args).toString();
			}
		}
		catch(Exception e)
		{
			Log.e("Combo : No Get Method", "ctlid:" + m_sCtlName + " propname:" + propName);
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * Unknown names are ignored silently. Exceptions thrown inside a setter, such as a
	 * NumberFormatException from parseInt, are caught and logged here, so one bad attribute value
	 * does not stop the rest of the XML from being applied.
	 */
	private void setPropMethod(String propName, Object ...args)
	{
		try
		{
			if(m_SetFuncMap.containsKey(propName))
			{
				Method m = m_SetFuncMap.get(propName);
				if(m != null)
					m.invoke(this, args);
			}
		}
		catch(Exception e)
		{
			Log.e("Combo : No Set Method", "ctlid:" + m_sCtlName + " propname:" + propName);
			e.printStackTrace();
		}
	}

	FormManager		m_oFormMgr;
	ControlManager	m_oCtrlMgr;
	LAYOUT			m_oLayout;
	ResourceManager m_oResMgr;

	/**
	 * Values of m_nCbInputDataType, as set by setInDataType.
	 */
	private static final int	INPUT_DIRECT = 0;
	private static final int	INPUT_READFILE = 1;
	private static final int	INPUT_PLANLIST = 2;

	/**
	 * Separates key from display text in each entry: "01`Apple" gives key "01" and display text
	 * "Apple".
	 */
	private static final String	DIV_SYMBOL = "`";
	
	int			m_nCbFgColor;
	int			m_nCbListFgColor;
	int			m_nCbListFgSelColor;
	int 		m_nDesignType = 1;
	/**
	 * Colors come from form manager indexes. The second setTypeface call replaces the first, so
	 * the face stays bold until initFontType applies the configured font.
	 */
	public CtlCombo(Context context, FormManager oFormMgr, ControlManager oCtrlMgr)
	{
		super(context);

		m_oFormMgr	= oFormMgr;
		m_oCtrlMgr	= oCtrlMgr;
		m_oLayout   = new LAYOUT(m_oFormMgr);
		m_oResMgr   = ResourceManager.getInstance(context);
		
		m_nCbFgColor		= m_oFormMgr.getColor(95);
		m_nCbListFgColor	= m_oFormMgr.getColor(4);
		m_nCbListFgSelColor	= m_oFormMgr.getColor(5);

		setTypeface(ResourceManager.getFont());
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getDefaultFontSize());
		setTypeface(ResourceManager.getFontBold());
		setSingleLine();

		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setTextColor(m_nCbFgColor);

		// Default listener: stores the chosen index and key, publishes the plan number for plan
		// lists, fires OnEditComplete with the index wrapped as "<<n>>" (index 2 gives "<<2>>"),
		// and then requests each event TR.
		setOnChangedComboListener(new OnChangedComboListener(){
			@Override
			public void OnListSelChanged(int nIndex) {
				m_nCurKeyIdx = nIndex;
				m_sCurKey = m_arrListKey.get(nIndex);

				if(m_nCbInputDataType == INPUT_PLANLIST){
					PlanInfo oPlan = PlanManager.getInstance().getPlan(m_sCurKey);
					if(oPlan != null)
					{
						//선택된 플랜의 번호를 링크 데이터에 설정
						LinkData.setData("&PLAN_NO", oPlan.getPlanNo());
					}
				}
				if(m_oFormMgr != null) {
					String sStrVal = "<<"+m_nCurKeyIdx+">>";
					String sCtlName = m_oCtrlMgr.getFullEventCtlName(m_sCtlName);
					m_oFormMgr.fireEvent(sCtlName, "OnEditComplete", "I", sStrVal);	
				}
				
				//TR 요청 처리
				if(m_sEventTRList != null){
					// TR requests run only after the edit event has fired, in the order they were
					// listed in "eventtr".
					int nCount = m_sEventTRList.length;
					DataManager dataMgr = m_oFormMgr.getDataManager();
					for(int i = 0; i < nCount; i++){
						dataMgr.RequestData(m_sEventTRList[i]);
					}					
				}
			}
		});
	}

	//=====================================================
	//control 오버라이딩
	@Override
	public int getControlID(){
		// Must match the ID used in createScriptMap.
		return 16;
	}
	@Override
	public String getControlType(){
		return "COMBO";
	}
	@Override
	public String getCaption(){
		return m_sCaption;					};
	@Override
	public String getDisplayCaption() {
		return null;
	};
	@Override
	public String getCtlName(){
		return m_sCtlName;								};
	@Override
	public int getDesignPos(int nField){
		return m_oLayout.getDesignPos(nField);
	};
	@Override
	public String getHeightVal(){
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}
	/**
	 * Returns the current index, which may differ from the value "initkeyindex" originally set.
	 */
	public int getInitKeyIndex(){
		return m_nCurKeyIdx;						}				// COMBO
	public String getKeyData(){	
		return m_sCurKey;							}				// COMBO
	@Override
	public String getLeftPos(){		
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);	}
	@Override
	public ViewGroup.MarginLayoutParams getParams()
	{
		// The params object is created on the first call with the layout's width and height at
		// that moment. Later calls only refresh the left and top margins.
		if(m_oParam == null){
			// FixedLayout 을 사용하므로 FixedLayout으로 생성
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
		}
		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
		return m_oParam;
	}
	@Override
	public String getProperty(String sPropName){
		return getPropMethod(sPropName);
	}

	/**
	 * Size of the display list as text; a missing list counts as "0".
	 */
	public String getRowCount(){
		if(m_arrListData != null && m_arrListData.size() >0)
			return String.valueOf(m_arrListData.size());
		return "0";
	}
	@Override
	public String getTopPos(){		
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);		}
	public String getVisible() {
		return m_oLayout.isVisible()? "1" : "0";
	}
	@Override
	public String getWidthVal(){
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}
	/**
	 * Every attribute goes through initProperty in document order. Child elements are stepped over
	 * without being read, and the result is always TRUE.
	 */
	@Override
	public Boolean initWithXMLAttribute(TBXML tbx, TBXML.XmlElement oTBElement) {
		TBXML.XmlAttribute oAttr = oTBElement.firstAttribute;
		while(oAttr != null) 
		{
			initProperty(tbx, oAttr);
			oAttr = oAttr.next;
		}
		TBXML.XmlElement oXmlElement = oTBElement.firstChild;
		while (oXmlElement != null) 
		{
			oXmlElement = oXmlElement.nextSibling;
		}
		return Boolean.TRUE;
	}
	@Override
	public boolean isVisible(){
		return m_oLayout.isVisible();
	}
	/**
	 * Only the width and height deltas are passed on; the top and left offsets are not used here.
	 */
	@Override
	public void onChangeParentSize(int nTopOffset, int nLeftOfset, int nDeltaWidth, int nDeltaHeight){
	
		if(m_oLayout.isAutoResize() == false) 
			return;
		m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), nDeltaWidth, nDeltaHeight);
	}
	@Override
	public String procMessage(String sMessage, String sCallerID, Object oObject){
		return null;
	};
	@Override
	public void reloaded(){		};
	/**
	 * Closes any open list first, because its position was computed from the old layout, then
	 * reapplies the stored font size.
	 */
	@Override
	public void recalcLayout(){
		m_oLayout.recalcLayout(this);
		dismissDropList();
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
	}
	/**
	 * The resize string is stored in the layout; onChangeParentSize acts on it only when auto
	 * resize is enabled.
	 */
	public void setAutoResize(String sResize){
		m_oLayout.setResizeProps(sResize);
	}
	@Override
	public void setCaption(String sCaption){
		m_sCaption = sCaption;
		setText(sCaption);
	}
	@Override
	public void setCtlName(String sCtlName){		
		m_sCtlName = sCtlName;
	}
	
	/**
	 * Each position setter stores the design value and then re-lays out for the current screen
	 * type, which also closes any open list.
	 */
	@Override
	public void setHeightVal(String sHeightVal){
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, sHeightVal);
		setLayout(m_oFormMgr.getScreenType());
	}
	@Override
	public void setLayout(int nLayoutMode) {
		dismissDropList();
		m_oLayout.changeLayout(this, nLayoutMode);
	}
	/**
	 * Slot 1 of m_isVisible is for screen type 1. The control is hidden only when that screen is
	 * the current one, and it is never made visible again here.
	 */
	@Override
	public void setLayoutHorz(String sHorz){
		m_oLayout.setLayoutProps(sHorz, 1);

		if(m_oLayout.m_isVisible[1] == false &&	m_oFormMgr.getScreenType() == 1){
			setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Same as setLayoutHorz, but for slot 0 and screen type 0.
	 */
	@Override
	public void setLayoutVert(String sVert){
		m_oLayout.setLayoutProps(sVert, 0);
		
		if(m_oLayout.m_isVisible[0] == false &&	m_oFormMgr.getScreenType() == 0){
			setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void setLeftPos(String sLeftPos){
		m_oLayout.setDesignPos(LAYOUT.LEFT, sLeftPos);
		setLayout(m_oFormMgr.getScreenType());
	}
	/**
	 * Null names are dropped; all other names go through the setter map.
	 */
	@Override
	public void setProperty(String sPropName, String sPropVal){		
		if(sPropName == null)
			return;

		setPropMethod(sPropName, sPropVal);
	}
	
	@Override
	public void setTopPos(String sTopPos){
		m_oLayout.setDesignPos(LAYOUT.TOP, sTopPos);
		setLayout(m_oFormMgr.getScreenType());
		
	}
	/**
	 * Stores the flag and applies it for the current screen type; getVisible reports it as "1" or
	 * "0".
	 */
	@Override
	public void setVisible(String sVisible){
		m_oLayout.setVisible(sVisible);
		m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());

	}
	@Override
	public void setWidthVal(String sWidthVal){
		m_oLayout.setDesignPos(LAYOUT.WIDTH, sWidthVal);
		setLayout(m_oFormMgr.getScreenType());

	}

	/**
	 * Row adapter for the in-place list. ComboPopup passes it m_arrListData itself, so rows
	 * reflect later changes to that list. mDir is 0 when the list opens downward and 1 when it
	 * opens upward, as set through ComboListView.setDir.
	 */
	private class DropListAdapter extends BaseAdapter {
		private ArrayList<String> m_arrData;
		private int 					mDir = 0;
		public DropListAdapter(ArrayList<String> arrData){
			m_arrData = arrData;
		}

		public int getCount() {
			return m_arrData == null? 0 : m_arrData.size();
		}

		public Object getItem(int arg0) {
			return m_arrData.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}
		/**
		 * Puts the arrow image on the right of a row, sized with calcResize from the image's 14 by
		 * 7 design size. It uses the image name with "_sn" still in it, unlike the outer
		 * applyDropdownDesign.
		 */
		public void applyDropdownDesign(TextView oStatic)
		{
			IMAGE oImg = IMAGE.DROP;
			if(DESIGN_BOTTOM == m_nDesignType)
			{
				oImg = IMAGE.LINE;
			}
			int width	= CoreUtils.calcResize(oImg.width, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
			int height	= CoreUtils.calcResize(oImg.height, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
			Drawable drawable = ResourceManager.getSingleImage(oImg.onImage, false, m_oFormMgr.getThemeMode());
			drawable.setBounds(0,  0,  width, height);
			oStatic.setPadding(CameraProfile.DEF_PADDING, getPaddingTop(), CameraProfile.DEF_PADDING, getPaddingBottom());
			oStatic.setCompoundDrawables(null, null, drawable, null);
		}
		/**
		 * Reuses the recycled TextView when one is passed and builds styling only for new views.
		 * The row for m_nCurKeyIdx gets a different background color index from the other rows.
		 */
		public View getView(final int pos, View view, ViewGroup arg2) {

			TextView   oStatic = (TextView)view;

			if(oStatic == null){
				oStatic = new TextView(getContext());
				ColorStateFactory colorFactory = new ColorStateFactory();
				oStatic.setTextColor(colorFactory.getColor(m_nCbListFgSelColor, m_nCbListFgColor));
				
				if(m_nFontType == 2)
					oStatic.setTypeface(ResourceManager.getNumericFont());
				else
					oStatic.setTypeface(ResourceManager.getFont());

				oStatic.setSingleLine();
				oStatic.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
				oStatic.setHeight(m_oLayout.getPos(LAYOUT.HEIGHT));
				oStatic.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
				oStatic.setPadding(CameraProfile.DEF_PADDING, 0, 0, 0);
			}

			oStatic.setBackgroundColor(m_oFormMgr.getColor(pos == m_nCurKeyIdx? 100 : 52));
			
			if(m_arrData != null){
				//string값 가져오기
				int type = m_nAttrTextType;
				// Text is read from m_arrListData, which is the same object as m_arrData when
				// ComboPopup built this adapter.
				CharSequence	text = m_arrListData.get(pos);
				if(2 == type)
				{
					text = TextFormatUtil.getStyledAttributedString(
							(String)text, getCurTypeFace(), m_nFontSize, m_nCbListFgColor);
				}
				oStatic.setText(text);
			}
			// Only the row that the list opens from gets the arrow: row 0 going down, or the last
			// row going up. All other rows clear their drawables because recycled views may still
			// carry the icon.
			if(m_nDesignType == 2)	//펼침 방향의 첫 항목에 드롭다운 아이콘 표시
			{
				int nSize = m_arrData.size();
				if( (mDir==0&& pos==0)||(mDir==1 && pos==nSize-1)){
					oStatic.setSelected(true);
					applyDropdownDesign(oStatic);
				}
				else
				{
					oStatic.setCompoundDrawables(null, null, null, null);
				}
			}

			// The listener is reattached on every bind, so pos always matches the row currently
			// shown in this view. It sets the caption, notifies the change listener and closes the
			// list.
			oStatic.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(m_arrData != null){
						CtlCombo.this.setCaption(m_arrData.get(pos));
						m_oComboChangeListener.OnListSelChanged(pos);
					}
					dismissDropList();
				}
				
			});
			return oStatic;
		}
		public void setDir(int dir)
		{
			mDir = dir;
		}
	}

	/**
	 * Arrow images per design with their design-unit size, 14 wide and 7 high.
	 */
	private enum IMAGE
	{
		DROP("ms_btn_dropdown_sn", "ms_btn_dropdown_nn", 14, 7),
		LINE("ms_btn_downarrow_sn", "ms_btn_downarrow_nn", 14, 7)
		;
		String onImage;
		String offImage;
		int width;
		int height;

		private IMAGE(String on, String off, int nw, int nh)
		{
			this.onImage = on;
			this.offImage = off;
			this.width = nw;
			this.height = nh;
		}
	};
	/**
	 * List view for the in-place popup, with a thin divider and no fading edge or scrolling cache.
	 */
	private class ComboListView extends ListView
	{
		ShapeAdapter	mShape = new ShapeAdapter(m_oFormMgr);
		public ComboListView(Context context) {
			super(context);

			setDivider(new ColorDrawable(m_oFormMgr.getColor(25)));
			setDividerHeight(CameraProfile.INLINE_WIDTH);
			setCacheColorHint(m_oFormMgr.getColor(87));
			setScrollingCacheEnabled(false);
			setVerticalFadingEdgeEnabled(false);

			setClipChildren(true);

			mShape = new ShapeAdapter(m_oFormMgr);
		}
		
		@Override
		protected void dispatchDraw(Canvas canvas) { 
			if(mShape != null && mShape.isUseShape())
			{
				float rect[] = mShape.getRadii();
				
				if(rect != null){
					Path path = new Path();
					path.addRoundRect(
							new RectF(
									CameraProfile.LINE_WIDTH,
									CameraProfile.LINE_WIDTH,
									getWidth()-CameraProfile.LINE_WIDTH,
									getHeight()-CameraProfile.LINE_WIDTH), rect, Path.Direction.CW);
					canvas.clipPath(path);
				}
			}
			super.dispatchDraw(canvas); //call the superclass's method
		}
		/*
			mode 0=down, 1=up
		*/
		public void setDir(int dir)
		{
			if(m_nDesignType == 2){
				
				int side = 3;
				if(dir == 0)
				{
					side = 12;
				}
				mShape.setShape(
						0, 
						m_oFormMgr.getColor(52), 
						m_oFormMgr.getColor(58), 
						CameraProfile.LINE_WIDTH, 
						CameraProfile.DEF_RADIUS, 
						side);
				mShape.applyShape(this);
			}
			else
			{
				mShape.applyDefaultSelectBorderShape(this);
			}
			
			DropListAdapter adapter = (DropListAdapter)getAdapter();
			adapter.setDir(dir);
		}
	}
	/**
	 * PopupWindow holding a ComboListView over m_arrListData. Because it is focusable and
	 * outside-touchable, a touch outside the window closes it; on older platform versions that
	 * close also needs the background drawable.
	 */
	private class ComboPopup extends PopupWindow
	{
		private ComboListView m_viewList;

		public ComboPopup(Context context) {
			super(context);
			
			m_viewList = new ComboListView(context);
			m_viewList.setAdapter(new DropListAdapter(m_arrListData));

			setContentView(m_viewList);
			setOutsideTouchable(true);
			setFocusable(true);
			setClickable(true);

			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// Any close routes through dismissDropList. By then the window is no longer showing,
			// so that call only clears state.
			setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					CtlCombo.this.dismissDropList();
				}
			}); 
		}

		/**
		 * 
		 * @param parent		팝업을 띄울 부모 뷰
		 * @param width			리스트의 길이
		 * @param n				리스트 항목 개수
		 * @param x				앵커 X좌표
		 * @param y				앵커 Y좌표
		 */
		public void showPopup(View parent, int width, int n, int x, int y)
		{
			if(m_isCbListSizeMode && width < m_oLayout.getPos(LAYOUT.WIDTH))
				width = m_oLayout.getPos(LAYOUT.WIDTH);

			int height = n * m_oLayout.getPos(LAYOUT.HEIGHT);
			height += CameraProfile.LINE_WIDTH * 2;

			int hiddennHeight = CoreUtils.GetHandsetHeight() - ( m_oLayout.getPos(LAYOUT.HEIGHT) + height);

			boolean point = false; //false:아래 true:위
			update(x, y, width, height);
			if(hiddennHeight>=y)
				point = false;
			else
				point = true;
			if(!point){ //아래
				// Going down, the list starts just below the control, overlapping it by one line.
				// Design 2 instead starts at the control's own top, so its first row covers the
				// control.
				y = y + (m_nDesignType==2?0:m_oLayout.getPos(LAYOUT.HEIGHT) - CameraProfile.LINE_WIDTH);
				m_viewList.setDir(0);
			}
			else{ //위
				// Going up, the list's bottom edge lands on the control's top. Design 2 also moves
				// it down by one row, so its last row covers the control.
				int UpperDis = height - CameraProfile.LINE_WIDTH;
				if(m_nDesignType==2)
					UpperDis -= (m_oLayout.getPos(LAYOUT.HEIGHT) - CameraProfile.LINE_WIDTH );
				y -= UpperDis;
				m_viewList.setDir(1);
			}

			showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);				
		}
	}
	
	/**
	 * Appends one entry. "A`Apple" gives key A and text Apple; "A`" gives text "", because split
	 * drops trailing empty parts; "a`b`c" keeps only a and b. Text without the divider is used as
	 * both key and text. The caption updates once the list reaches the current index.
	 */
	public void addInDataText(String sData){
		if(m_arrListData == null){
			m_arrListData = new ArrayList<String>();
		}
		if(m_arrListKey == null){
			m_arrListKey = new ArrayList<String>();
		}

		if(sData.indexOf(DIV_SYMBOL) != -1){
			String[] sValArr = sData.split(DIV_SYMBOL);
			m_arrListKey.add(sValArr[0]);
			m_arrListData.add(sValArr.length >= 2 ? sValArr[1] : "");
		}
		else{
			m_arrListKey.add(sData);
			m_arrListData.add(sData);
		}

		int nDataCount = m_arrListData.size();
		if(nDataCount > m_nCurKeyIdx)
			setCaption(m_arrListData.get(m_nCurKeyIdx));
	}

	/**
	 * With no background image, designs 2 and 3 clear the background, every design except 2 gets
	 * the default edit shape, and all get the arrow. An image name starting with "alpha" clears
	 * the background and keeps the arrow; any other name becomes the background and removes the
	 * arrow. Exceptions are only printed.
	 */
	public void applyDesign()
	{
		try
		{
			setPadding(0,0,0,0);

			if(TextUtils.isEmpty(m_sCbBgImage))
			{
				if(m_nDesignType == 2 || m_nDesignType == DESIGN_BOTTOM)
				{
					setBackground(null);
				}
				if(m_nDesignType != 2){
					ShapeAdapter shape = new ShapeAdapter(m_oFormMgr);
					shape.applyDefaultEditShape(m_nDesignType , this);
				}
				applyDropdownDesign();
			}
			else
			{
				if(m_sCbBgImage.startsWith("alpha")){
					setBackgroundDrawable(null);
					applyDropdownDesign();
				}else{
					setBackgroundDrawable (ResourceManager.getAutoImage(m_sCbBgImage, true, m_oFormMgr.getThemeMode()));
					setCompoundDrawables (null, null, null, null);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Loads the arrow without "_sn" in its name ("ms_btn_dropdown_sn" becomes "ms_btn_dropdown")
	 * and sizes it for the screen type. If the image is missing, the existing drawables are left
	 * untouched.
	 */
	public void applyDropdownDesign()
	{
		IMAGE oImg = IMAGE.DROP;
		if(DESIGN_BOTTOM == m_nDesignType)
		{
			oImg = IMAGE.LINE;
		}
		Drawable drawable = ResourceManager.getAutoImage(oImg.onImage.replace("_sn", ""), true, true, m_oFormMgr.getThemeMode());
		if(drawable == null)
			return;
		int width	= CoreUtils.calcResize(oImg.width, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
		int height	= CoreUtils.calcResize(oImg.height, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());

		drawable.setBounds(0,  0,  width, height);
		setPadding(CameraProfile.DEF_PADDING, getPaddingTop(), CameraProfile.DEF_PADDING, getPaddingBottom());
		setCompoundDrawables(null, null, drawable, null);
	}


	@Override
	public void changeLayoutMode(int nMode) {
		setLayout(nMode);
	}

	/**
	 * Binds whichever of the import and export TRs were declared to the form's data manager.
	 */
	public void connectDataInfo() 
	{
		DataManager oDataMgr = m_oFormMgr.getDataManager();
		if (m_oImport != null){
			m_oImport.connectDataInfo(oDataMgr, this);
		}
		if (m_oExport != null){
			m_oExport.connectDataInfo(oDataMgr, this); 
		}
	}

	@Override
	public void destroy()
	{
		dismissDropList();
	}
	
	/**
	 * Closes both popup kinds, clears both references and the opened and selected flags, and
	 * restores the arrow. It is called from the popups' own close listeners as well as directly.
	 */
	public void dismissDropList(){
		if(m_oPopup != null && m_oPopup.isShowing()){
			m_oPopup.dismiss();
		}
		m_oPopup = null;
		if(m_oFormPopup != null){
			m_oFormPopup.dismiss();
		}
		m_oFormPopup = null;
		setOpened(false);
		setSelected(false);
		applyDropdownDesign();
	}

	public String getAttrTextTypeStr(){
		return Integer.toString(m_nAttrTextType);
	}

	/**
	 * Font type 2 selects the numeric family; m_bFontBold selects the weight. The font setters
	 * store values that take effect only when this or initFontType is called.
	 */
	public Typeface getCurTypeFace()
	{
		Typeface oFace = null;
		if(m_nFontType == 2){
			if(m_bFontBold)
				oFace = ResourceManager.getNumericFontBold();
			else
				oFace = ResourceManager.getNumericFont();
		}
		else{
			if(m_bFontBold)
				oFace = ResourceManager.getFontBold();
			else
				oFace = ResourceManager.getFont();
		}
		return oFace;
	}
	public String getCurrentIndex(){
		return String.valueOf(m_nCurKeyIdx);
	}
	public void hideDropList(){
		dismissDropList();
	}

	/**
	 * Runs after all XML attributes are applied: data binding, then fonts, then background design.
	 * The disabled look is applied last, and only when the XML disabled the control, since it
	 * starts enabled.
	 */
	@Override
	public void initAfterCreate() {
		connectDataInfo();
		initFontType();
		applyDesign();

		if(m_isEnable == false){
			setEnable("0");
		}
	}

	@Override
	public void initDone() {
	}

	public void initFontType(){
		if(m_nFontType == 2){
			if(m_bFontBold)
				setTypeface(ResourceManager.getNumericFontBold());
			else
				setTypeface(ResourceManager.getNumericFont());
		}
		else{
			if(m_bFontBold)
				setTypeface(ResourceManager.getFontBold());
			else
				setTypeface(ResourceManager.getFont());
		}
	}


	/**
	 * Import and export build TR bindings from the raw XML characters; every other attribute goes
	 * through the setter map in document order. So "initkeyindex" must precede the data attributes
	 * to pick the initial caption, "cbinputdatafile" must precede "cbinputfieldselect", and
	 * "plantype" must follow "cbinputdatatype" set to 2.
	 */
	public void initProperty(TBXML tbx, TBXML.XmlAttribute oAttr){	
		if (tbx.isAttributeName(oAttr, "import")){
			m_oImport = new TRInfo(tbx.chars, oAttr.value, false);
		}else if (tbx.isAttributeName(oAttr, "export")){
			m_oExport = new TRInfo(tbx.chars, oAttr.value, false); 
		}else{
			
			String sAttrName  = tbx.attributeName(oAttr);
			String sAttrValue = tbx.attributeValue(oAttr);
			setPropMethod(sAttrName, sAttrValue);
		}
	}
	
	@Override
	public void initProperty(String name, String value) {
	}
	@Override
	public void setOwnerDelegate(OwnerDelegate oDelegate) {
	}
	/**
	 * If the export TR has a field for this transaction and block, the current key (not the
	 * display text) is written into it and true is returned.
	 */
	@Override
	public boolean updateInputData(BlockInfo oReal) {
		if (m_oExport == null){
			return false;
		}
		TRInfo.TRBlockField tTRField = m_oExport.findIndex(oReal.nTranIndex, oReal.nBlockIndex);
		if(tTRField != null)
		{
			DataManager oDataMgr = m_oFormMgr.getDataManager();
			String  value = m_sCurKey;
			Log.e("TransFer Combo Data", "Value : " + value);
			oDataMgr.setFieldData(false, 0, tTRField.m_nTRIndex, tTRField.m_nBlockIndex, tTRField.m_nFieldIndex, value);
			return true;
		}
		return false;
	}
	@Override
	public boolean updateOutputData(BlockInfo oReal) {
		return false;
	}
	@Override
	public void updateRealData(BlockInfo oReal) {
	}
	/**
	 * Loads names and codes from the named item master list; any other name leaves the current
	 * lists untouched. For the two index lists the first character of each code is dropped from
	 * the key, so "K001" would become "001".
	 */
	public void loadMaster(String sGubn)
	{
		ArrayList<StockItem> arrList = null;
		boolean bOffset = false;
		if(sGubn.equalsIgnoreCase("KSPINDEX"))
		{				
			arrList = ItemMaster.m_arrKOSPIUpJong;
			bOffset = true;
		}
		else if(sGubn.equalsIgnoreCase("KSDINDEX"))
		{
			arrList = ItemMaster.m_arrKOSDAQUpJong;
			bOffset = true;
		}
		else if(sGubn.equalsIgnoreCase("FUTURE"))
		{
			arrList = ItemMaster.m_arrFutureList;
		}
		if(arrList == null)
			return;
		
		if(m_arrListKey != null)
			m_arrListKey.clear();
		else
			m_arrListKey = new ArrayList<String>();
		if(m_arrListData != null)
			m_arrListData.clear();
		else
			m_arrListData = new ArrayList<String>();

		for(int n = 0; n < arrList.size(); n++)
		{
			StockItem item = arrList.get(n);

			if(bOffset)
				m_arrListKey.add(item.getCode().substring(1));
			else
				m_arrListKey.add(item.getCode());
			m_arrListData.add(item.getName());
			// The entry at the current index sets both the key and the caption while the loop
			// runs.
			if(m_nCurKeyIdx == n){
				m_sCurKey = m_arrListKey.get(n);
				setCaption(m_arrListData.get(m_nCurKeyIdx));
			}

			if(m_isCbListSizeMode){
				String sStrVal = m_arrListData.get(n);
				setMaxListWidth(sStrVal);
			}
		}
	}

	/**
	 * An empty value keeps the current type. The caption is set again so it re-renders in the
	 * chosen style.
	 */
	public void setAttrTextTypeStr(String sValue)
	{
		if(TextUtils.isEmpty(sValue) == false){
			m_nAttrTextType = Integer.parseInt(sValue);
		}
		setCaption(m_sCaption);
	}

	public void setBgImage(String sBgImage){
		m_sCbBgImage = sBgImage;
		applyDesign();
	}
	/**
	 * The lists are emptied but kept, so an adapter holding them sees no rows. The current index
	 * is not reset. For plan lists the linked plan number is cleared too.
	 */
	public void setClear(String sVal){
		if(m_arrListKey != null)m_arrListKey.clear();
		if(m_arrListData != null)m_arrListData.clear();

		if(m_nCbInputDataType == INPUT_PLANLIST)
			LinkData.getDataClear("&PLAN_NO", true);

		setCaption("");
	}
	/**
	 * Empty or out-of-range values are ignored: "3" with two items changes nothing. A valid index
	 * updates the key and caption and, for plan lists, the linked plan number.
	 */
	public void setCurrentIndex(String sIndex){
		if(sIndex != null && sIndex.length() != 0)
		{
			int nVal = Integer.parseInt(sIndex);

			if(m_arrListData != null && nVal >= 0 && nVal < m_arrListData.size()){
				m_nCurKeyIdx = nVal;
				if(m_arrListKey != null && nVal < m_arrListKey.size()){
					m_sCurKey = m_arrListKey.get(m_nCurKeyIdx);
				}

				setCaption(m_arrListData.get(m_nCurKeyIdx));

				if(m_nCbInputDataType == INPUT_PLANLIST){
					PlanInfo oPlan = PlanManager.getInstance().getPlan(m_sCurKey);
					if(oPlan != null)
					{
						LinkData.setData("&PLAN_NO", oPlan.getPlanNo());
					}
				}
			}
		}
	}
	/**
	 * Stores the design number and rebuilds the look at once; a non-numeric value throws and is
	 * logged by setPropMethod.
	 */
	public void setDesignType(String sStrVal){
		m_nDesignType = Integer.valueOf(sStrVal);
		applyDesign();
	}
	/**
	 * Does nothing until a display list exists. It closes any earlier popup, marks the control
	 * selected, then uses the form popup for the bottom design or the in-place list otherwise. The
	 * list is placed at the parent's window position plus the layout's left and top.
	 */
	public void setDropDownList(View parent) {

		if(m_arrListData == null)
			return;

		if(m_oPopup != null){
			m_oPopup.dismiss();
			m_oPopup = null;
		}
		if(m_oFormPopup != null){
			m_oFormPopup.dismiss();
			m_oFormPopup = null;
		}

		setSelected(true);
		applyDropdownDesign();
		if(DESIGN_BOTTOM == m_nDesignType)		//추가 형태 외부 폼에 그리는 폼
		{
			showLineModeListPopup();
		}
		else
		{
			m_oPopup = new ComboPopup(getContext());

			int [] location = new int[2];
			
			View vg = (View)getParent();
			vg.getLocationInWindow(location);

			location[0] = location[0] + m_oLayout.getPos(LAYOUT.LEFT);
			location[1] = location[1] + m_oLayout.getPos(LAYOUT.TOP);

			// Visible rows are the smaller of m_nCbListHcnt and the item count, at least 1: with a
			// limit of 4, ten items show 4 rows and an empty list shows 1.
			int nCount = Math.min(m_nCbListHcnt, m_arrListData.size());
			if(nCount==0)
				nCount=1;

			if(m_nPopupType == 0){

				m_oPopup.showPopup(getRootView(), m_nCbListWidth, nCount, location[0], location[1]);
			}
			else{
				if(m_oPopupVG == null){
					m_oPopup.showPopup(getRootView(), m_nCbListWidth, nCount, location[0], location[1]);
				}
				else{
					m_oPopup.showPopup(m_oPopupVG, m_nCbListWidth, nCount, location[0], location[1]);
				}
			}
			// When a form popup instance exists, closing it also closes this drop list.
			FormPopup oPopup = FormPopup.getInstance();
			if(oPopup != null){
				oPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						dismissDropList();
					}
				});
			}
		}
		setOpened(false);
	}
	
	public void setDropListTitle(String sMsg){
		m_sPopupTitle = sMsg;
	}

	/**
	 * Only "1" enables. Any other value, null included, disables the control and dims the text to
	 * alpha 180 of the foreground color.
	 */
	public void setEnable(String sEnable)
	{
		if("1".equals(sEnable))
		{
			m_isEnable = true;
			setTextColor(m_nCbFgColor);
		}
		else
		{
			m_isEnable = false;
			setTextColor(StockSignalRow.getAlphaColor(m_nCbFgColor, 180));
		}
		setEnabled(m_isEnable);
	}

	/**
	 * "TR1,TR2" gives two requests; spaces around names are kept.
	 */
	public void setEventTr(String sTrString)
	{
		m_sEventTRList = sTrString.split(",");
	}
	
	public void setFgColor(String sStrVal)
	{			
		m_nCbFgColor = m_oFormMgr.makeColor(sStrVal);
		setTextColor(m_nCbFgColor);
	}
	public void setFontBold(String sFontBold){
		m_bFontBold = sFontBold.equals("1");
	}
	/**
	 * Stores the numeric size for recalcLayout and list rows, and applies the size looked up from
	 * the original string.
	 */
	public void setFontSize(String sFontSize){
		m_nFontSize = Integer.parseInt(sFontSize);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(sFontSize));
		
	}
	/**
	 * Rebuilds the caption from the current text as underlined or plain.
	 */
	public void setFontStyle(){
		String sCaption = String.valueOf(getText());
		if(m_isUnderLine)
			setText(ResourceManager.getUnderLineText(sCaption));
		else 
			setText(ResourceManager.getNormalText(sCaption));
	}
	/**
	 * Only a one-character value changes the underline flag; longer values just re-render with the
	 * existing flag.
	 */
	public void setFontStyle(String sFontStyle){
		if(sFontStyle.length() == 1){
			m_isUnderLine = sFontStyle.charAt(0) == '1';
		}
		setFontStyle();
	}
	public void setFontType(String sFontType){
		m_nFontType	= Integer.parseInt(sFontType);
	}
	public void setFontUnderLine(boolean isUnderLine){
		if(isUnderLine){
			m_isUnderLine = true;
		}
		else{
			m_isUnderLine = false;
		}
		setFontStyle();
	}

	public void setInDataFile(String sData){
		m_sCbInputDataFile = sData;
	}
	public void setInDataText(String sData)
	{
		setMapDataText(sData); 
	}
	/**
	 * Type 2 loads the plan list immediately; the other types wait for a data attribute.
	 */
	public void setInDataType(String sType){
		m_nCbInputDataType = Integer.parseInt(sType);
		if(m_nCbInputDataType == INPUT_PLANLIST){
			setMapDataPlanList();
		}
	}
	/**
	 * Reads "combo/" plus the data file name from storage first and falls back to assets, decoding
	 * EUC-KR. Lines after the first line containing the field name are collected until an empty
	 * line, and one-character lines are skipped. With "[FRUIT]", "01`Apple", "02`Pear", "" and
	 * field FRUIT, two entries load. If the field is never found, the empty text still produces
	 * one blank entry.
	 */
	public void setInFieldSelect(String sField)
	{
		String sMapData = new String();		
		m_sCbInputField = sField.trim();
		
		FileStorage storageMgr =  FileStorage.getInstance(getContext());
		if(storageMgr == null)
			return;	
		
		InputStream inputStream = storageMgr.getInputStreamFromSD ("combo/" + m_sCbInputDataFile);
		
		if(inputStream == null){
			inputStream = storageMgr.getInputStreamFromAsset ("combo/" + m_sCbInputDataFile);
		}
		
		if(inputStream == null)
			return;

		try 
		{
			boolean isFound = false;

			BufferedReader br=new BufferedReader(new InputStreamReader(inputStream,"euc-kr"));
			String sLine = null; 
			
			while (( sLine = br.readLine()) != null) 
			{
				if(isFound == true && sLine.length() > 1)
				{
					sMapData += sLine + "\r\n";
				}
				else if(isFound == true && sLine.length() == 0){
					break;
				}
				if(sLine.indexOf(m_sCbInputField) != -1){
					isFound = true;
				}
			}
			setMapDataText(sMapData);
		} 
		catch (IOException e) 
		{
			e.printStackTrace(); 
		}
	}

	/**
	 * Only stores the index; the caption changes when data is next loaded.
	 */
	public void setInitKeyIndex(String sIndex){
		m_nCurKeyIdx = Integer.parseInt(sIndex);
	}

	/**
	 * The first matching key wins and updates the index, caption and, for plan lists, the plan
	 * link. An unknown key leaves the selection unchanged.
	 */
	public void setKeyData(String sKeyVal)
	{
		if(m_arrListKey == null) return;

		int nCount = m_arrListKey.size();

		for(int n = 0; n < nCount; n++)
		{
			if(m_arrListKey.get(n).equals(sKeyVal))
			{
				m_sCurKey = sKeyVal;
				m_nCurKeyIdx = n;
				setCaption(m_arrListData.get(n));
				if(m_nCbInputDataType == INPUT_PLANLIST)
				{
					PlanInfo oPlan = PlanManager.getInstance().getPlan(m_sCurKey);
					if(oPlan != null)
					{
						LinkData.setData("&PLAN_NO", oPlan.getPlanNo());
					}
				}
				break;
			}
		}
	}
	public void setListBgImage(String sBgImg){
		m_sCbListBgImage = sBgImg;
	}
	public void setListFgColor(String sStrVal){
		m_nCbListFgColor = m_oFormMgr.makeColor(sStrVal);

	}
	public void setListHeight(String sStrVal){
		m_nCbListHcnt = Integer.parseInt(sStrVal);
	}
	/**
	 * A fixed width turns off auto sizing in both showPopup and setMaxListWidth.
	 */
	public void setListWidth(String sWidthVel){
		m_nCbListWidth = CoreUtils.calcResize(sWidthVel, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
		m_isCbListSizeMode = false;
	}
	/**
	 * Rebuilds the lists from the plan manager, starting at index 0. Plans are skipped when their
	 * type filter is off or the pension account is not valid. Keys are account numbers and texts
	 * are captions. If the plan manager is missing, the lists stay empty.
	 */
	public void setMapDataPlanList()
	{
		int nCount = 0;

		m_nCurKeyIdx = 0 ; 

		if(m_arrListKey != null)
			m_arrListKey.clear();
		else
			m_arrListKey = new ArrayList<String>();

		if(m_arrListData != null)
			m_arrListData.clear();
		else
			m_arrListData = new ArrayList<String>();	

		PlanManager oPlanMgr = PlanManager.getInstance();
		if(oPlanMgr == null)
			return;
		
		String sLinkPlanNo = LinkData.getDataClear("&PLAN_NO", true);
		
		LinkedHashMap<String, PlanInfo> oHash = oPlanMgr.getPlanList();
		if(oHash != null)
		{
			Iterator<Entry<String, PlanInfo>> oIter = oHash.entrySet().iterator();
			while(oIter.hasNext())
			{
				Entry<String, PlanInfo> oEntry = oIter.next();
				PlanInfo oPlan = oEntry.getValue();
				if(oPlan == null) continue;
				if ((Integer.parseInt(oPlan.getRgmCode()) == 2) && (!m_isPlanTypeDC))
					continue;
				if ((Integer.parseInt(oPlan.getRgmCode()) == 3) && (!m_isPlanTypeCPIRP))
					continue;
				if ((Integer.parseInt(oPlan.getRgmCode()) == 4) && (!m_isPlanTypePSIRP))
					continue;
				
				if(!oPlan.isValidatePensionAccount())
					continue;
				
				// A plan matching the linked plan number becomes current. If the third kept plan
				// matches, the index becomes 2 and the key becomes its account number, replacing
				// the first plan's key that was set earlier.
				if(sLinkPlanNo.equals(oPlan.getPlanNo())) m_nCurKeyIdx = nCount;
				
				if(m_nCurKeyIdx == nCount)
					m_sCurKey = oPlan.getAccountNo();

				m_arrListKey.add(oPlan.getAccountNo());
				m_arrListData.add(oPlan.getCaption());
				nCount++;
			}
		}
		// After loading, the chosen plan's number is published again as the link value.
		if(m_arrListData.size() > 0)
		{
			setCaption(m_arrListData.get(m_nCurKeyIdx));
			PlanInfo oPlan = PlanManager.getInstance().getPlan(m_sCurKey);
			if(oPlan != null)
			{
				LinkData.setData("&PLAN_NO", oPlan.getPlanNo());
			}
		}
	}
	/**
	 * Splits the text on CRLF; split drops trailing empty parts, so a final CRLF adds no row. With
	 * "01`Apple\r\n02`Pear" and index 1, the key is "02" and the caption is "Pear". The current
	 * index must fall within the parsed rows for the final caption.
	 */
	public void setMapDataText(String sData){

		if(m_arrListKey != null)
			m_arrListKey.clear();
		else
			m_arrListKey = new ArrayList<String>();
		if(m_arrListData != null)
			m_arrListData.clear();
		else
			m_arrListData = new ArrayList<String>();

		String[] sValArr = sData.split("\r\n");
		int nSize = sValArr.length;

		for(int n = 0; n < nSize; n++){
			// sValArr 데이터 중에 값이 없는 경우에 대한 예외처리.
			String[]  sVal1 = sValArr[n].split(DIV_SYMBOL);
			if(sValArr[n].indexOf(DIV_SYMBOL) != -1)
			{
				if(m_nCurKeyIdx == n)
					m_sCurKey = sVal1[0];

				m_arrListKey.add(sVal1[0]);
				m_arrListData.add(sVal1.length >= 2 ? sVal1[1] : "");
			}
			else
			{
				if(m_nCurKeyIdx == n)
					m_sCurKey = sValArr[n];

				m_arrListKey.add(sValArr[n]);
				m_arrListData.add(sValArr[n]);

			}
			if(m_isCbListSizeMode){
				String sStrVal = m_arrListData.get(n);
				setMaxListWidth(sStrVal);
			}
		}
		setCaption(m_arrListData.get(m_nCurKeyIdx));
	}
	/**
	 * Zero-padded positions become the keys: item 3 gets "03" and item 12 gets "12". As with the
	 * text version, the current index must fall within arrData.
	 */
	public void setMapDataText(ArrayList<String> arrData){

		if(m_arrListKey != null)
			m_arrListKey.clear();
		else
			m_arrListKey = new ArrayList<String>();
		if(m_arrListData != null)
			m_arrListData.clear();
		else
			m_arrListData = new ArrayList<String>();

		//항목 순번을 두 자리 키로 사용
		for(int n = 0; n < arrData.size(); n++){
			String sKey;
			if(n < 10)
				sKey = "0" + n;
			else
				sKey = String.valueOf(n);

			if(m_nCurKeyIdx == n)
				m_sCurKey = sKey;

			m_arrListKey.add(sKey);
		}
		m_arrListData.addAll(arrData);
		setCaption(m_arrListData.get(m_nCurKeyIdx));
	}
	/**
	 * Measures the text at the current text size, so the font size should be set before data
	 * loads. The width only ever grows: at density 1 it is the measured width plus 10; otherwise
	 * the measure goes through calcUnResize before 10 is added.
	 */
	public void setMaxListWidth(String sStrVal){
		StyledTextPaint oPaint = new StyledTextPaint(getContext());
		oPaint.setTextSize(getTextSize());
		int nT = (int)oPaint.measureText(sStrVal);

		if(m_nCbListWidth < nT){
			if(CoreUtils.g_fDisplayDensity == 1)
				m_nCbListWidth = nT +10;
			else
				m_nCbListWidth = (int) CoreUtils.calcUnResize(nT, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType()) + 10;
		}
	}
	
	public interface OnChangedComboListener{
		void OnListSelChanged(int nIndex);
	};

	public void setOnChangedComboListener(OnChangedComboListener oListener){
		m_oComboChangeListener = oListener;
	}

	public void setOpened(boolean isOpen){
		m_isCbListOpened = isOpen;
	}
	/**
	 * A three-character mask in the order DC, CPIRP, PSIRP: "101" keeps DC and PSIRP plans and
	 * drops CPIRP. It only applies to plan lists, ignores other lengths and reloads the list.
	 */
	public void setPlanType(String sVal){
		//0: 가입구분(DC,CPIRP,PSIRP) 
		if(m_nCbInputDataType != INPUT_PLANLIST)
			return;

		if(sVal.length() != 3)
			return;

		m_isPlanTypeDC = sVal.charAt(0) == '1';
		m_isPlanTypeCPIRP = sVal.charAt(1) == '1';
		m_isPlanTypePSIRP = sVal.charAt(2) == '1';
		
		setMapDataPlanList();		
	}
	/**
	 * Sets the container and anchor mode used when the in-place list is shown.
	 */
	public void setPopupType(ViewGroup parent, int nType){
		m_oPopupVG = parent;
		m_nPopupType = nType;
	}
	/**
	 * Unlike setCurrentIndex, this writes the text without updating m_sCaption and does not update
	 * the plan link.
	 */
	public void setSelection(int nIndex)
	{
		m_nCurKeyIdx = nIndex;
		if(m_arrListData != null && m_arrListData.size() > m_nCurKeyIdx){
			m_sCurKey = m_arrListKey.get(m_nCurKeyIdx);
			setText(m_arrListData.get(m_nCurKeyIdx));				
		}		
	}
	
	/**
	 * Overloads rather than overrides TextView.setText(CharSequence), so only calls with a String
	 * argument, such as from setCaption, get the styled rendering for text type 2.
	 */
	public void setText (String sText) {

		int type = m_nAttrTextType;
		if(2 == type)
		{
			super.setText(TextFormatUtil.getStyledAttributedString(
					sText, getCurTypeFace(), m_nFontSize, m_nCbFgColor));
		}
		else
		{
			super.setText(sText);
		}
	};

	/**
	 * Goes through performClick, so a script call fires the same OnClick event and toggles the
	 * list.
	 */
	public void showDropList(){
		performClick();
	}
		
	/**
	 * Uses the popup name from link data, falling back to a default name when it is empty. The
	 * entries are packed as key`text pairs joined by ★, such as "01`Apple★02`Pear", and the slide
	 * type, title and current text are published to link data before the popup opens.
	 */
	private void showLineModeListPopup(){
		String sPopupName = LinkData.getDataClear("NATIVE_COMBO_SLIDE_POPUP", false);
		boolean bPopupDefault = TextUtils.isEmpty(sPopupName);
		try {
			if (bPopupDefault) {
				sPopupName = "X92sCOMS";
			}
			
			m_sPopupValue = ByteConverter.EMPTY_STRING;
			for(int i = 0; i < m_arrListKey.size(); i++) {
				String sStrVal = m_arrListData.get(i);
				if(TextUtils.isEmpty(m_sPopupValue))
					m_sPopupValue = String.format("%s`%s", m_arrListKey.get(i), sStrVal);
				else
					m_sPopupValue = String.format("%s★%s", m_sPopupValue, String.format("%s`%s", m_arrListKey.get(i), sStrVal));
			}
			LinkData.setData("NATIVE_SLIDE_TYPE", "combo");
			LinkData.setData("NATIVE_SLIDE_TITLE", m_sPopupTitle);
			LinkData.setData("NATIVE_SLIDE_DEF_SELECT", m_arrListData.get(m_nCurKeyIdx));
			m_oFormPopup = ManagedFormPopup.openPopup(getContext(), sPopupName, m_sPopupValue, ManagedFormPopup.POPUP_NORMAL);
			m_oFormPopup.setOnResultListener(new ManagedFormPopup.PopupResultListener() {
				@Override
				public void onResult(String key, String value) {
					try {
						// The popup returns a key; setKeyData selects it, and the listener then
						// gets the resulting index.
						setKeyData(value);
						m_oComboChangeListener.OnListSelChanged(m_nCurKeyIdx);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissDropList();			
				}
				
				@Override
				public void onClose() {
					dismissDropList();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			if(m_oFormPopup != null) {
				m_oFormPopup.dismiss(); 
			}
    		m_oFormPopup = null;
		}
	}

	/**
	 * Hides the form keypad, fires OnClick, toggles the list based on the opened flag, and then
	 * lets Button run its normal click handling.
	 */
	@Override
	public boolean performClick(){
		CameraDevice2.hideFormEditKeypad();
		
		if(m_oFormMgr != null){
			String sCtlName = m_oCtrlMgr.getFullEventCtlName(m_sCtlName);
			m_oFormMgr.fireEvent(sCtlName, "OnClick", "", "");
		}
		if(m_isCbListOpened == false)
			setDropDownList(this);
		else
			dismissDropList();
		return super.performClick();
	}
}
