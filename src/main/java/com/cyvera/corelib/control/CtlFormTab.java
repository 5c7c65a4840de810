/*
 * Implements a form tab control that builds its pages from form XML or from "name,caption,type"
 * strings, draws a header strip of captions above or below a body, and shows one page at a time.
 * The body is either a rounded body view holding the current page, or a ViewPager whose pages come
 * back through getPage/getPageCount/getItemPosition. Named properties are dispatched by reflection
 * through two static maps, and every geometry setter ends in setLayout and resetLayout. A tab
 * switch clears the current page's requests, fires its close event, loads the new page, and posts
 * a message that unloads the old page's form later. Properties such as tabcount, usepg,
 * tabheadheight and tabheadposition must arrive before initWithXMLAttribute parses the child
 * pages, and initAfterCreate must run afterwards to load the first page and set m_isInit.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.baseintrf.TabPageHost;
import com.cyvera.corelib.control.common.CtlPagerAdapter;
import com.cyvera.corelib.control.common.ICtlViewPager;
import com.cyvera.corelib.control.common.PageStateViewer;
import com.cyvera.corelib.control.common.RoundedCornerLayout;
import com.cyvera.corelib.control.common.ShapeItem;
import com.cyvera.corelib.dialog.tabheader.TabHeaderInfo.HeaderItem;
import com.cyvera.corelib.dialog.tabheader.TabHeaderInfo.HeaderItemList;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.SystemInfo;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The overridden getPage, getPageCount, getItemPosition and onFinishPageUpdate form the
 * pager-facing side, and the CtlPagerAdapter built in initWithXMLAttribute receives this instance.
 */
public class CtlFormTab extends FixedLayout implements Control, TabPageHost, ICtlViewPager
{		
	//Message code
	private final int MSG_REMOVE_TABPAGE = 1;							// 탭 전환시 기존의 페이지방 Remove
	/**
	 * Design-unit defaults for the header width and height; they are scaled for the screen in the
	 * field initialisers below.
	 */
	private final int DEFAULT_W = 100;
	private final int DEFAULT_H = 30;
	
	/**
	 * Filled from form color 18 in initWithXMLAttribute, except when the header style is 3 or 4,
	 * in which case the background is left alone.
	 */
	private int m_BackColor;

	//Control Manager
	ControlManager m_oCtrlMgr;
	
	//Form Manger
	FormManager m_oFormMgr;
	
	//LAYOUT
	LAYOUT m_oLayout;
	
	//control layout tag name
	private String m_sCtlName;
	
	
	/**
	 * Stays -2 until a "fontsize" property is parsed; getFontSize returns it unchanged.
	 */
	int m_nFontSize = -2;
	String m_sFgColor;
	
	private boolean m_isEnable= true;

	// Tab Header property
	private int m_nOrgHeadWidth = DEFAULT_W;				//디폴트 탭 헤더 tabheadwidth
	private int m_nOrgHeadHeight = DEFAULT_H;				//디폴트 탭 헤더 tabheadheight
	/**
	 * The scaled values are the ones used in every pixel calculation. A scaled head height of 0
	 * means addTabHeader adds no header, and the body takes the full height.
	 */
	private int m_nHeadWidth = CoreUtils.calcResize(DEFAULT_W, CoreUtils.HORIZONTAL);
	private int m_nHeadHeight = CoreUtils.calcResize(DEFAULT_H, CoreUtils.VERTICAL);
	
	/**
	 * Index into m_oPageList and into the header buttons. changeListTabPage sets it to -1, and the
	 * range checks in clearCurrentRequest and callCloseFormEvent skip that value.
	 */
	private int m_nCurrentTab = 0;  		// 현재 선택된 탭
	/**
	 * Kept apart from m_oPageList.size(). It comes from the "tabcount" property before the
	 * children are parsed and sizes the caption arrays there; addUserPage increments it,
	 * deletePage decrements it, and setUserFormScreen resets it, and it feeds the page-bar count.
	 */
	private int m_nTabCount = 0;     		// 탭의 개수
	private byte m_bWidthType = 0;
	/**
	 * Until initAfterCreate sets this, changeTab and setCurrentTab only record the index without
	 * loading pages, and recalcTabHeaderPos does nothing.
	 */
	private boolean m_isInit = false;		//init 끝났는지 여부
	private boolean m_isValid = true;
	private String m_Flicking = "1";		// Page Flick
	/**
	 * The value comes from Integer.parseInt in setTabHeadPosition, and the default 0 places the
	 * header on top.
	 */
	int m_nTabPos; 							// 탭 헤더 위치. 3 : 하단, 그 외 : 상단

	
	private LinearLayout m_oTopLine;
	/**
	 * Created only by the three-argument constructor; the one-argument constructor leaves it null.
	 */
	private CtlTabHeader m_oTabHeaderLayout;
	
	//TabPage list
	protected List<CtlFormTabPage> m_oPageList = new ArrayList<CtlFormTabPage>();
	
	
	/**
	 * Applied to the body view only when that view is created, so "shapeinfo" must be set before
	 * initWithXMLAttribute or setUserFormScreen builds the body.
	 */
	protected ShapeItem m_oBodyShape = null;							// 탭바디 영역의 라운드 shape
/*
 * 	Pager 사용	
 * 	헤더 있음 : 탭헤더레이아웃 + 뷰페이저 + (+페이지바)
 * 	헤더 없음 : 뷰페이저 (+페이지바)
 * 
 * 	Pager 미사용
 * 	헤더 있음 : 탭헤더레이아웃 + 탭바디 뷰
 * 	헤더 없음 : 탭바디 뷰
 */			
	boolean m_isPager = false;	
	/**
	 * The string form is kept so resetLayout can rescale it. The scaled height only reserves space
	 * in ViewPager mode, and a page bar is created only when it is greater than 0.
	 */
	String m_sOrgPageBarHeight="0";
	int m_nPageBarHeight=0;
	
	/**
	 * In non-pager mode it holds exactly one page view at a time, because loadTabPage calls
	 * removeAllViews before adding the current page.
	 */
	RoundedCornerLayout m_oTabBodyView; 									// Tab Body
	//Current Title Tab
	private CtlFormTabPage m_oCurrentTabPage;
	
	//tab body width,height
	ViewGroup.MarginLayoutParams m_oParam;
	
	
	// ViewPager 형식 사용시
	ViewPager  m_oViewPager;
	CtlPagerAdapter	m_oPagerAdapter;
	PageStateViewer m_oPageStateBar;
	
	// 롤링 모드 관련 상태
	boolean m_isRollingMode=false;
	int 	m_nSelectPageIndex= -1;	
	boolean m_isPageTouched = false;
	boolean m_isScrollMode = false;
	
	//On Changed Tab Listener
	private TabPageHost.TabChangeListener m_oTabChangeListener;
	
	// Touch Point
	private float m_fTouchDownX = 0;
	private float m_fTouchDownY = 0;
	private float m_fTouchUpX = 0;
	private float m_fTouchUpY = 0;
	private boolean m_isMultiTouch = false;
	
	//map
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
	static
	{
		try
		{					
			m_SetFuncMap.put("name", CtlFormTab.class.getMethod("setCtlName",new Class[]{String.class}));
			m_SetFuncMap.put("left", CtlFormTab.class.getMethod("setLeftPos",new Class[]{String.class}));
			m_SetFuncMap.put("top", CtlFormTab.class.getMethod("setTopPos",new Class[]{String.class}));
			m_SetFuncMap.put("width", CtlFormTab.class.getMethod("setWidthVal",new Class[]{String.class}));
			m_SetFuncMap.put("height", CtlFormTab.class.getMethod("setHeightVal",new Class[]{String.class}));
			m_SetFuncMap.put("visible", CtlFormTab.class.getMethod("setVisible",new Class[]{String.class}));		
			m_SetFuncMap.put("ly_vert", CtlFormTab.class.getMethod("setLayoutVert",new Class[]{String.class}));
			m_SetFuncMap.put("ly_horz", CtlFormTab.class.getMethod("setLayoutHorz",new Class[]{String.class}));	
			m_SetFuncMap.put("enable", CtlFormTab.class.getMethod("setEnable",new Class[]{String.class}));
			m_SetFuncMap.put("fontsize", CtlFormTab.class.getMethod("setFontSize",new Class[]{String.class}));
		    m_SetFuncMap.put("currenttab", CtlFormTab.class.getMethod("setCurrentTab", new Class[]{String.class}));	
		    m_SetFuncMap.put("tabcount", CtlFormTab.class.getMethod("setTabCount",new Class[]{String.class}));
		    m_SetFuncMap.put("tabwidthtype", CtlFormTab.class.getMethod("setTabWidthType",new Class[]{String.class}));
		    m_SetFuncMap.put("tabheadwidth", CtlFormTab.class.getMethod("setTabHeadWidth",new Class[]{String.class}));
		    m_SetFuncMap.put("tabheadheight", CtlFormTab.class.getMethod("setTabHeadHeight",new Class[]{String.class}));
			m_SetFuncMap.put("usepg", CtlFormTab.class.getMethod("setPageScroll",new Class[]{String.class}));
			m_SetFuncMap.put("pgbarheight", CtlFormTab.class.getMethod("setPageBarHeight",new Class[]{String.class}));
		    m_SetFuncMap.put("deletepage", CtlFormTab.class.getMethod("deletePage",new Class[]{String.class}));
		    m_SetFuncMap.put("showpage", CtlFormTab.class.getMethod("showPage",new Class[]{String.class}));
		    m_SetFuncMap.put("hidepage", CtlFormTab.class.getMethod("hidePage",new Class[]{String.class}));
			m_SetFuncMap.put("tabheadposition", CtlFormTab.class.getMethod("setTabHeadPosition",new Class[]{String.class}));	
			m_SetFuncMap.put("configkey", CtlFormTab.class.getMethod("getConfigKey",new Class[]{String.class}));
		    m_SetFuncMap.put("currenttabpageid", CtlFormTab.class.getMethod("setCurrentTabPageID", new Class[]{String.class}));
			m_SetFuncMap.put("resize", CtlFormTab.class.getMethod("setAutoResize",new Class[]{String.class}));
			m_SetFuncMap.put("tabpageflicking", CtlFormTab.class.getMethod("setPageFlicking", new Class[]{String.class}));
			m_SetFuncMap.put("tabheadstyle", CtlFormTab.class.getMethod("setTabHeadStyle",new Class[]{String.class}));		
			m_SetFuncMap.put("shapeinfo", CtlFormTab.class.getMethod("setShapeInfo",new Class[]{String.class}));		
			m_SetFuncMap.put("configtype", CtlFormTab.class.getMethod("setUseConfig",new Class[]{String.class}));	
			m_SetFuncMap.put("bgcolor", CtlFormTab.class.getMethod("setBgColor",new Class[]{String.class}));	
		    
		    
			m_GetFuncMap.put("name", CtlFormTab.class.getMethod("getCtlName", new Class[]{}));
			m_GetFuncMap.put("left", CtlFormTab.class.getMethod("getLeftPos", new Class[]{}));
			m_GetFuncMap.put("top", CtlFormTab.class.getMethod("getTopPos", new Class[]{}));
			m_GetFuncMap.put("width", CtlFormTab.class.getMethod("getWidthVal", new Class[]{}));
			m_GetFuncMap.put("height", CtlFormTab.class.getMethod("getHeightVal", new Class[]{}));
			m_GetFuncMap.put("visible", CtlFormTab.class.getMethod("getVisible", new Class[]{}));	
			m_GetFuncMap.put("enable", CtlFormTab.class.getMethod("getEnable", new Class[]{}));
			m_GetFuncMap.put("tabcount", CtlFormTab.class.getMethod("getTabCount", new Class[]{}));	
			m_GetFuncMap.put("currenttab",CtlFormTab.class.getMethod("getCurrentTab", new Class[]{}));
			m_GetFuncMap.put("currenttabpageid", CtlFormTab.class.getMethod("getCurrentTabPageID", new Class[]{}));
			m_GetFuncMap.put("tabwidthtype",CtlFormTab.class.getMethod("getTabWidthType", new Class[]{}));
			m_GetFuncMap.put("tabheadwidth",CtlFormTab.class.getMethod("getTabHeadWidth", new Class[]{}));
			m_GetFuncMap.put("tabheadheight",CtlFormTab.class.getMethod("getTabHeadHeight", new Class[]{}));
			m_GetFuncMap.put("fontsize", CtlFormTab.class.getMethod("getFontSize", new Class[]{}));
			m_GetFuncMap.put("tabpageflicking", CtlFormTab.class.getMethod("getPageFlicking", new Class[]{}));
	  
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Leaves the managers, the layout helper and the header unset.
	 */
	public CtlFormTab(Context context)
	{
		super(context);
	}
	
	public CtlFormTab(Context context, FormManager oFormMgr, ControlManager oCtrlMgr)
	{
		super(context);
		m_oFormMgr = oFormMgr;
		m_oCtrlMgr = oCtrlMgr;
		// The layout helper holds both the design positions and the scaled positions that every
		// size calculation below reads.
		m_oLayout = new LAYOUT(oFormMgr);
		m_oTabHeaderLayout = new CtlTabHeader(context, this);
		
		// Handles switches requested through setCurrentTab. Example: from tab 0, setCurrentTab(2)
		// stores 2 and then calls OnChange(0, 2), which closes page 0, loads page 2, and then
		// either moves the pager to item 2 or posts the removal of page 0.
		setOnChangedTabListener(new TabPageHost.TabChangeListener()
		{
			@Override
			public void OnChange(int nOld, int nNew) {
				// setCurrentTab has already stored nNew, so this branch runs whenever nNew differs
				// from nOld. The else branch handles re-selecting the same tab by refreshing its
				// form.
				if(m_nCurrentTab != nOld)
				{
					clearCurrentRequest();
					m_nCurrentTab = nNew;
					callCloseFormEvent(nOld);
					loadTabPage(nNew);
					if(m_oViewPager != null) {
						m_oViewPager.setCurrentItem(nNew);
						if(m_oPageStateBar != null) m_oPageStateBar.setCurrentPage(m_nCurrentTab);
					} else {
						delayRemoveTabPage(nOld);
					}
				}
				else
				{
					m_oCurrentTabPage = m_oPageList.get(m_nCurrentTab);
					if(m_oCurrentTabPage != null) {
						m_oCurrentTabPage.refreshForm();
					}
				}
				
				if(m_oFormMgr != null) {
					// The new index goes out wrapped in double angle brackets with type "I"; for
					// example, tab 2 produces "<<2>>".
					String sCount = "<<" + nNew + ">>";
					m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnTabChanged", "I", sCount);
				}
			}
		});
	}
	
	//Get/Set 메소드 map에 등록하기
	public static void createScriptMap()
	{
		// The ID 10 and the type "FORMTAB" match getControlID and getControlType. A null getter
		// registers a write-only property, and "tabcount" is registered twice, once read/write and
		// once write-only.
		ScriptBinder oMap = new ScriptBinder(10, "FORMTAB", CtlFormTab.class);
		oMap.addProperty("left", "getLeftPos", "setLeftPos");
		oMap.addProperty("top", "getTopPos", "setTopPos");
		oMap.addProperty("width", "getWidthVal", "setWidthVal");
		oMap.addProperty("height", "getHeightVal", "setHeightVal");
		oMap.addProperty("visible", "getVisible", "setVisible");
		oMap.addProperty("enable", "getEnable", "setEnable");		
		oMap.addProperty("fontsize", "getFontSize", "setFontSize");
	    oMap.addProperty("tabcount", "getTabCount", "setTabCount");
	    oMap.addProperty("currenttab", "getCurrentTab", "setCurrentTab");	
	    oMap.addProperty("currenttabpageid", "getCurrentTabPageID", "setCurrentTabPageID");	
	    oMap.addProperty("tabwidthtype", "getTabWidthType", "setTabWidthType");
	    oMap.addProperty("tabheadwidth", "getTabHeadWidth", "setTabHeadWidth");
	    oMap.addProperty("tabheadheight", "getTabHeadHeight", "setTabHeadHeight");
	    oMap.addProperty("tabpageflicking", "getPageFlicking", "setPageFlicking");	    
		oMap.addProperty("ly_vert", null, "setLayoutVert");
		oMap.addProperty("ly_horz", null, "setLayoutHorz");
		oMap.addProperty("fonttype", null, "setFontType");
		oMap.addProperty("tabcount", null, "setTabCount");
		oMap.addProperty("usepg", null, "setPageScroll");
		oMap.addProperty("pgbarheight", null, "setPageBarHeight");
		oMap.addProperty("deletepage", null, "deletePage");
		oMap.addProperty("showpage", null, "showPage");
		oMap.addProperty("hidepage", null, "hidePage");
		oMap.addProperty("tabheadposition", null, "setTabHeadPosition");
		oMap.addProperty("configtype", null, "setUseConfig");
		oMap.addProperty("configkey", null, "getConfigKey");
		oMap.addProperty("resize", null, "setAutoResize");
		oMap.addProperty("tabheadstyle", null, "setTabHeadStyle");	
		oMap.addProperty("bgcolor", null, "setBgColor");	
		
		oMap.addFunction("setScrollMode", "V", "B"); 
	}
	
	//Get 메소드 반환
	private String getPropMethod(String sPropName, Object... args)
	{
		// A name missing from the map yields a null Method, so invoke throws. That exception and
		// any thrown by the getter are logged, and the result stays "".
		String result="";
		
		try
		{	
			Method getMethod = m_GetFuncMap.get(sPropName);
			
			// getProperty passes a null array, which takes the no-argument invoke branch.
			if(args!= null)
				result = getMethod.invoke(this, args).toString();
			else
				result = getMethod.invoke(this, new Object[]{}).toString();
			
		}
		catch(Exception e)
		{
			Log.e("Tab : No Get Method", sPropName);
			e.printStackTrace();
		}
		
		return result;
	}
	
	//Set 메소드 실행
	private void setPropMethod(String key, Object... values)
	{
		// Unknown keys are ignored without a log. A setter that throws, for example from
		// Integer.parseInt on a non-numeric value, is wrapped in an InvocationTargetException,
		// logged and swallowed, so that property keeps its previous value.
		try
		{				
			if(m_SetFuncMap.containsKey(key))
			{
				Method setMethod = m_SetFuncMap.get(key);
				
				setMethod.invoke(this, values);
			}
		}
		catch(Exception e)
		{
			Log.e("Tab : No Set Method", key);
			e.printStackTrace();
		}
	}
	
	//탭 상단에 나오는 헤더
	public void addTabHeader() {
		
		// Uses the control's scaled width and height. With the header at the bottom, for example a
		// height of 300 and a header of 30, the header's top margin is 270.
		int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
		int nHeight = m_oLayout.getPos(LAYOUT.HEIGHT);
		FixedLayout.FixedLayoutParams param;
		
		//init DefaultTabHeader
		if(m_nHeadHeight != 0)
		{
			Drawable head_img = null;
			int nHeaderStyle = m_oTabHeaderLayout.getHeadStyle();
			// Style 0 gets a header image only in the isPensionDesign case and style 1 always gets
			// one; every other style sets a null background.
			if(nHeaderStyle == 0){
				if(SystemInfo.isPensionDesign()){
					head_img = ResourceManager.getSingleNineImage("ctl_tab3_hdr_top.9",  true, m_oFormMgr.getThemeMode());
				}
			}else if(m_oTabHeaderLayout.getHeadStyle() == 1){
				head_img = ResourceManager.getSingleNineImage("ctl_tab2_hdr_top.9",  true, m_oFormMgr.getThemeMode());
			}
			m_oTabHeaderLayout.setBackgroundDrawable(head_img);
			
			if(m_nTabPos == 3){  // 헤더를 하단에 배치
			
				param = new FixedLayout.FixedLayoutParams(nWidth, m_nHeadHeight);
				param.topMargin = nHeight - m_nHeadHeight;
				addView(m_oTabHeaderLayout, param);
				
			}else {
				
				param = new FixedLayout.FixedLayoutParams(nWidth, m_nHeadHeight);
				addView(m_oTabHeaderLayout, param);	
			
			}
		}
		
	}
	
	/**
	 * Expects "name,caption,type". If the body was never built, it delegates to setUserFormScreen,
	 * which builds a tab holding just this page. Strings with fewer than three fields are ignored.
	 */
	public void addUserPage(String sPageInfo) {
		if(m_oTabBodyView == null) {
			setUserFormScreen(new String[]{sPageInfo});
			return;
		}
		
		String[] sUserPage = sPageInfo.split(",");
		if(sUserPage.length < 3) return;
		
		m_nTabCount ++;
		String sCaption = sUserPage[1];
		
		// 유저 탭페이지 생성
		CtlFormTabPage page = new CtlFormTabPage(getContext(), m_oFormMgr, m_oCtrlMgr, this);
		// The page name also serves as its link file, the same as in setUserFormScreen.
		page.setCtlName(sUserPage[0]);
		page.setLinkFile(sUserPage[0]);
		m_oPageList.add(page);
		
		m_oTabHeaderLayout.addHeaderType(sUserPage[2]);
		// tabPage 추가
		m_oTabHeaderLayout.addTabView(sCaption, m_oPageList.size()-1);
		// 재정렬
		m_oTabHeaderLayout.adjustTabWidth();
	}
	
	//탭페이지의 공통 화면 닫을때 호출되는 메소드.
	public void callCloseFormEvent(int nPage){
		// Indices such as -1 or a stale index after deletions are ignored instead of throwing.
		if( nPage >= 0 && nPage < m_oPageList.size()){
			m_oPageList.get(nPage).callCloseFormEvent();
		}
	}
		
	@Override
	public void changeLayoutMode(int nType) {
		// The tab re-lays itself out first, then the header widths and scroll position, then every
		// page gets the same mode, whether or not it is loaded.
		setLayout(nType);
		m_oTabHeaderLayout.adjustTabWidth();
		m_oTabHeaderLayout.reScrollPos();
		
		//Tab Page 확인
		Iterator<CtlFormTabPage> oPage = m_oPageList.iterator(); // 모든 TabPage를 동일 레이아웃으로 Setting
		while(oPage.hasNext())
		{
			CtlFormTabPage oTabPage = oPage.next();
			oTabPage.changeLayoutMode(nType);
		}
	}
    
	@Override
	public void changeListTabPage(String[] sCtlName) {
		// Rebuilds the page list in the given name order and drops names with no matching page;
		// the header buttons are not touched.
		ArrayList<CtlFormTabPage> oPageList = new ArrayList<CtlFormTabPage>();
		for(int nIndex = 0 ; nIndex < sCtlName.length ; nIndex++) {
			CtlFormTabPage oPage = getTabPage(sCtlName[nIndex]);
			if(oPage != null) {
				oPageList.add(oPage);
			}
		}
		m_oPageList.clear();
		m_oPageList = oPageList;
		// Setting -1 means a following changeTab to any index n ≥ 0 is not short-circuited by the
		// equality check, and the range checks skip closing a page.
		m_nCurrentTab = -1; 
	}
	
	/*
	 * 화면에서 탭헤더를 누르는 이벤트에서 호출되는 함수
	 */
	public void changeTab(final int nNext) {
		// Re-selecting the current tab does nothing, not even a header update.
		if(nNext == m_nCurrentTab) return; // 같지 않을때만
		m_oTabHeaderLayout.ChangeSelect(nNext);
   	 	// Before init, or without a listener, only the header selection and the index change, and
   	 	// loading is left to initAfterCreate.
   	 	if(m_oTabChangeListener != null && m_isInit) {
   	 		
   	 		clearCurrentRequest();
   	 		int nOldPage = m_nCurrentTab;
	        m_nCurrentTab = nNext;
	        // In pager mode every page stays attached, so there is no close event and no delayed
	        // removal; only the new page is loaded and scrolled to.
	        if(m_oViewPager != null) {
	        	loadTabPage(nNext);
	        	m_oViewPager.setCurrentItem(nNext);
	        	if(m_oPageStateBar != null) m_oPageStateBar.setCurrentPage(m_nCurrentTab);
	        } else {
	        	
	        	// 현재창을 닫고 새 페이지를 로드한 뒤, 이전 페이지는 나중에 제거한다.
	        	callCloseFormEvent(nOldPage);
	        	loadTabPage(nNext);
        		delayRemoveTabPage(nOldPage);
	        }
   	 	}
   	 	else {
   	 		m_nCurrentTab = nNext;
   	 	}
	}
	
	/**
	 * Clears the pending requests of the page being left, before the index moves.
	 */
	public void clearCurrentRequest(){
		if(m_nCurrentTab >= 0 && m_nCurrentTab < m_oPageList.size())
			m_oPageList.get(m_nCurrentTab).clearAllRequest();
	}

	/**
	 * Handler's default constructor binds to the Looper of the calling thread, so this must run on
	 * a thread that has one, normally the UI thread. The removal then runs after the current work
	 * finishes.
	 */
	public void delayRemoveTabPage(int nOldTabIndex){
		FormTabHandler oFormTabHandler = new FormTabHandler(this);
		
		Message oMsg = new Message();
		oMsg.arg1 = MSG_REMOVE_TABPAGE;
		oMsg.arg2 = nOldTabIndex;
		
		oFormTabHandler.sendMessage(oMsg);
	}
	
	/**
	 * Matches names case-insensitively and deletes only the first match. The adapter and page-bar
	 * refresh run even when no page matched, which deletePage(int) does not do on its own.
	 */
	public void deletePage(String sTabPageCtlName) {
		int nPageCnt = m_oPageList.size();
		for(int nIndex = 0 ; nIndex < nPageCnt; nIndex++) {
			if(m_oPageList.get(nIndex).getCtlName().equalsIgnoreCase(sTabPageCtlName)) {
				deletePage(nIndex);
				break;
			}
		}
		if(m_oPagerAdapter!= null) m_oPagerAdapter.notifyDataSetChanged();
		if(m_oPageStateBar!= null){
			m_oPageStateBar.setPageCount(m_nTabCount);
			m_oPageStateBar.setCurrentPage(m_nCurrentTab);
		}
	}
	
	/**
	 * Example with 4 pages: deleting the current index 3 moves to tab 0; deleting the current
	 * index 1 keeps index 1, now the former page 2; with current 2, deleting index 0 shifts the
	 * current index to 1.
	 */
	public void deletePage(int nIndex) {
		int nPageCnt = m_oPageList.size();
		if(nIndex >= 0 && nIndex < nPageCnt) {
			m_nTabCount--;
			m_oPageList.remove(nIndex);
			m_oTabHeaderLayout.deleteHeader(nIndex);
			m_oTabHeaderLayout.adjustTabWidth();
			
			int nCurrent = m_nCurrentTab;
			// When the deleted page was the only one left, m_nTabCount is 0, so the current index
			// is left as it was.
			if(nCurrent == nIndex && m_nTabCount > 0) {
				// 마지막 페이지가 삭제되면 첫 페이지로 이동
				if(nIndex == --nPageCnt)
					m_nCurrentTab = 0;
				else
					m_nCurrentTab = nIndex;
				m_oTabHeaderLayout.ChangeSelect(m_nCurrentTab);
				loadTabPage(m_nCurrentTab);
			}
			else if(nCurrent > nIndex) {
				nCurrent--;
				m_nCurrentTab = nCurrent;
			}
		}
	}
	
	@Override
	public void destroy() {
		// Each page is destroyed before the list is cleared and nulled, and later calls that use
		// the list or the header will find them null.
		m_oLayout = null;
		m_sCtlName = null;
		m_sFgColor = null;
		m_oCurrentTabPage = null;
		m_oTopLine = null;
		if(m_oTabHeaderLayout != null)
		{
			m_oTabHeaderLayout.destroy();
			m_oTabHeaderLayout = null;
		}

		if(m_oPageList != null){
			Iterator<CtlFormTabPage> oPage = m_oPageList.iterator();
			while(oPage.hasNext()) {
				oPage.next().destroy();
			}
			m_oPageList.clear();
			m_oPageList = null;
		}
		
		m_oFormMgr = null;
		m_oCtrlMgr = null;
		m_oParam = null;
		m_oTabBodyView = null;
		m_oViewPager = null;
		m_oPagerAdapter = null;
		m_oPageStateBar = null;
		m_oTabChangeListener = null;
	}
	
	/**
	 * Returns the first page whose name matches case-insensitively, or null.
	 */
	public CtlFormTabPage findTabPage(String sCtlName) {
		CtlFormTabPage oRetPage = null;
		
		int nPageCnt = m_oPageList.size();
		for(int nIndex = 0 ; nIndex < nPageCnt ; nIndex++) {
			CtlFormTabPage oTabPage = m_oPageList.get(nIndex);
			if(oTabPage.getCtlName().equalsIgnoreCase(sCtlName)) {
				oRetPage = oTabPage;
				break;
			}
		}
		
		return oRetPage;
	}

	public boolean checkHorzScrollClick(int nX, int nY) {
		return false;
	}

	@Override
	public String getCaption() {
		return null;
	}

	public String getConfigKey(String skey){
		return skey;
	}
	
	@Override
	public int getControlID() {
		return 10;
	}

	@Override
	public String getControlType() {
		return "FORMTAB";
	}

	@Override
	public String getCtlName() {
		return m_sCtlName;
	}
	
	/**
	 * Returns the page view at the current index.
	 */
	public View getCurrentHeader() {
		return m_oPageList.get(m_nCurrentTab);
	}
	
	@Override
	public int getCurrentTab() {
		return m_nCurrentTab;
	}

	@Override
	public String getCurrentTabPageID() {
		return m_oPageList.get(m_nCurrentTab).getCtlName();
	}

	@Override
	public String getDisplayCaption() {
		return null;
	}

	@Override
	public int getDesignPos(int nPosType) {
		return m_oLayout.getDesignPos(nPosType);
	}

	public String getEnable() {
		return m_isEnable?"1":"0";
	}

	@Override
	public int getFontSize() {
		return m_nFontSize;
	}

	@Override
	public FormManager getFormManager() {
		return m_oFormMgr;
	}

	@Override
	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

	/**
	 * Compares by identity; -1 means the object is not one of the pages.
	 */
	@Override
	public int getItemPosition(Object object) {
		int nPageCnt = m_oPageList.size();
		for(int nIndex = 0 ; nIndex < nPageCnt ; nIndex++) {
			if(object == m_oPageList.get(nIndex))
				return nIndex;
		}
		return -1;
	}

	@Override
	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	@Override
	public View getPage(int nIndex) { // nIndex에 해당하는 페이지를 로드한 뒤 반환
		loadTabPage(nIndex);
		return m_oPageList.get(nIndex);
	}

	@Override
	public int getPageCount() {
		return m_oPageList.size();
	}
	
	public String getPageFlicking()
	{
		return m_Flicking;
	}

	
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		// The width and height are fixed when first created; later calls only move the margins to
		// the current left and top.
		if (m_oParam == null)
		   m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
		
		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
		
		return m_oParam;
	}

	@Override
	public String getProperty(String sPropName) {
		
		return getPropMethod(sPropName, null);
	}
	
	@Override
	public int getTabCount() {
		return m_nTabCount;
	}

	@Override
	public int getTabHeadHeight() {
		return m_nHeadHeight;
	}

	@Override
	public int getTabHeadWidth() {
		return m_nHeadWidth;
	}

	public CtlFormTabPage getTabPage(String sCtlName){
		
		Iterator<CtlFormTabPage> oFormTabPage = m_oPageList.iterator();
		while( oFormTabPage.hasNext() ){
			CtlFormTabPage oTab = oFormTabPage.next();
			if(oTab.getCtlName().equalsIgnoreCase(sCtlName)) return oTab;
		}
		
		return null;
	}
	
	/**
	 * The caption is read from the header button at the page's index, not from the page.
	 */
	public String getTabPageCaption(String sTabPageCtrlName) {
		int nPageCnt = m_oPageList.size();
		for(int nIndex = 0 ; nIndex < nPageCnt ; nIndex++) {
			CtlFormTabPage oTabPage = m_oPageList.get(nIndex);
			if(oTabPage.getCtlName().equalsIgnoreCase(sTabPageCtrlName)) 
				return m_oTabHeaderLayout.getCaption(nIndex);
		}
		
		return "";
	}

	/**
	 * Compares the page's own caption case-insensitively and skips null entries.
	 */
	public CtlFormTabPage getTabPage_Caption(String sCaption)
	{
		for(int nIndex = 0 ; nIndex < m_oPageList.size() ; nIndex++) {
			CtlFormTabPage oTabPage = m_oPageList.get(nIndex);
			if(oTabPage != null && oTabPage.getCaption().equalsIgnoreCase(sCaption))
				return oTabPage;
		}

		return null;		
	}
	
	@Override
	public byte getTabWidthType() {
		return m_bWidthType;
	}

	@Override
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	public String getUseConfig() {
		return m_oTabHeaderLayout.isUseConfig()? "1" : "0";
	}

	public String getVisible() {
		return m_oLayout.isVisible()?"1":"0";
	}

	@Override
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}
	
	/**
	 * Unloads the page's form only if it is an unload-type page, then hides its header button. The
	 * current index is not changed, even when the hidden page is current.
	 */
	public void hidePage(String sTabPageCtrlName) {
		int nPageCnt = m_oPageList.size();
		for(int nIndex = 0 ; nIndex < nPageCnt ; nIndex++){
			CtlFormTabPage oTabPage = m_oPageList.get(nIndex);
			if(oTabPage.getCtlName().equalsIgnoreCase(sTabPageCtrlName)) {
				removeTabPage(nIndex);
				m_oTabHeaderLayout.setVisibleTabButton(false, nIndex);
				// 탭리스트 재 설정
				m_oTabHeaderLayout.adjustTabWidth();
				break;
			}
		}
	}
	
	@Override
	public void initAfterCreate() {
		// Runs after creation: it picks the current page, loads it, and then syncs the pager and
		// page bar. Only then does it set m_isInit, so switches from here on do full loading.
		initTapPage();
		loadTabPage(m_nCurrentTab);
		m_nSelectPageIndex = m_nCurrentTab; 
		
		if(m_oViewPager!=null){
			m_oViewPager.setCurrentItem(m_nSelectPageIndex);
			if(m_oPageStateBar!= null) m_oPageStateBar.setCurrentPage(m_nCurrentTab);
		}
		m_isInit = true;
	}

	@Override
	public void initDone() {
		// Only the current page is notified; other pages get nothing here.
		if(m_oCurrentTabPage != null) 
			m_oCurrentTabPage.initDone();
	}
	
	@Override
	public void initProperty(String sPropName, String sValue) {
		if(sPropName != null)
			setPropMethod(sPropName, sValue);
		
	}
	/**
	 * An out-of-range current index leaves m_oCurrentTabPage as it was.
	 */
	public void initTapPage() {
		if (m_oPageList.size() == 0) 
			return;
		
		if(m_nCurrentTab < m_oPageList.size())
			m_oCurrentTabPage = m_oPageList.get(m_nCurrentTab);
	}
	
	/**
	 * All attributes are applied first, so "tabcount" has already set the size of the caption and
	 * name arrays before the children are counted.
	 */
	@Override
	public Boolean initWithXMLAttribute( TBXML xml, TBXML.XmlElement element ) 
	{
		// 1. 속성 처리 
		for( TBXML.XmlAttribute attr = element.firstAttribute; attr != null; attr = attr.next )				
		{
			initProperty(xml.attributeName(attr), xml.attributeValue(attr));
		}
		
		// 2. 자식 처리				
   	 TBXML.XmlElement child = element.firstChild;
   	 int i = 0;
   	 String sCaptions[] = new String[m_nTabCount];
   	 String sNames[] = new String[m_nTabCount];
   	 while( child != null )
   	 {	 
		 String sCaption = xml.valueOfAttributeForElement("caption", child);
		 String sName = xml.valueOfAttributeForElement("name", child);
		 // Children without a caption create no page and do not advance i, so i counts only
		 // captioned pages.
		 if(sCaption == null || sCaption.length() < 1)
		 {
			 if(m_nTabCount < i) break;
			 child = child.nextSibling; // 다음 tag 로 넘어감.
			 continue;
		 }
		 sCaptions[i] = sCaption;
		 sNames[i] = sName;

		String sHeaderType = xml.valueOfAttributeForElement("tabordertype", child);
		// A missing "tabordertype" counts as header type "0"; one type is added per page, in page
		// order.
		if(sHeaderType == null) sHeaderType = "0";
		m_oTabHeaderLayout.addHeaderType(sHeaderType);
		
		CtlFormTabPage oPage = new CtlFormTabPage( this.getContext(), m_oFormMgr, m_oCtrlMgr, this );
		
		oPage.initWithXMLAttribute( xml, child );
		
		m_oPageList.add( oPage );
		child = child.nextSibling;	
		i++;	 
   	 }
   	 // The header info is reset before the header is attached and the captions are set; the widths
   	 // are adjusted last, once all buttons exist.
   	 m_oTabHeaderLayout.initTabHeaderInfo();
   	 addTabHeader();	
   	 // 3. 탭헤더 만들기
   m_oTabHeaderLayout.setTabHeader(sCaptions, sNames);
   m_oTabHeaderLayout.adjustTabWidth();
   int nParentWidth = m_oLayout.getPos( LAYOUT.WIDTH );
   int nParentHeight = m_oLayout.getPos( LAYOUT.HEIGHT );
   // Header styles 3 and 4 keep the default background; every other style uses form color 18.
   if( m_oTabHeaderLayout.getHeadStyle() != 4 && m_oTabHeaderLayout.getHeadStyle() != 3  )	{
	   m_BackColor = m_oFormMgr.getColor( 18 );
	   setBackgroundColor(m_BackColor);
   }
   
   ViewGroup.MarginLayoutParams param;
	//4. 탭바디 영역 만들기
   if(m_isPager){
		m_oViewPager = new ViewPager(m_oFormMgr.getActivity());
		m_oPagerAdapter = new CtlPagerAdapter(this);
		m_oViewPager.setAdapter(m_oPagerAdapter);
		
	   // Keeps the header, the page bar and the current index in step with swipes.
	   m_oViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
	   {
		   
		   @Override
		   public void onPageScrolled(int arg0, float arg1, int arg2) {			  
			   m_isPageTouched = true;
		   }
		   @Override
		   public void onPageScrollStateChanged(int arg0) {	
		   }
		   
		   @Override
		   public void onPageSelected(int position) {
			   // Swiping to the page that is already current does nothing. Otherwise the new
			   // page's requests are cleared and its form refreshed.
			   if(m_nCurrentTab != position)
			   {
				   	clearCurrentRequest();
					m_oCurrentTabPage = m_oPageList.get(position);
					
					if( m_oCurrentTabPage != null ) {
						m_oCurrentTabPage.refreshForm();
					}

				   	
					m_isPageTouched = true;
					
				   // Outside rolling mode a swipe is a real tab change and fires OnTabChanged with
				   // "<<position>>". In rolling mode only the target position is recorded.
				   if(!m_isRollingMode)
				   {	
					   m_oTabHeaderLayout.ChangeSelect(position);
					   m_nCurrentTab = position;
					   if(m_oPageStateBar!= null) m_oPageStateBar.setCurrentPage(m_nCurrentTab);
					   if(m_oFormMgr != null ){
						   String sCount = "<<" + position + ">>";
						   m_oFormMgr.fireEvent(  m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnTabChanged", "I" ,sCount);
					   }
				   }
				   else m_nSelectPageIndex = position;
			   }
		   }
		   
	   });
	   
	   
	   // The pager gets the height left after the header and the page bar; for example, 400 - 30 -
	   // 20 = 350.
	   param = new FixedLayout.FixedLayoutParams(nParentWidth, nParentHeight - m_nHeadHeight - m_nPageBarHeight);
	   
	   // A margin on the header's side keeps the body clear of it.
	   if(m_nTabPos == 3){  // 헤더가 하단에 있음
			param.bottomMargin = m_nHeadHeight;		
	   }else {
		   param.topMargin = m_nHeadHeight;
	   }
	   
	   CtlFormTab.this.addView(m_oViewPager, param);
	   
	   //Page State 그리기. 
	   if( m_nPageBarHeight>0)
	   {
		   // The bar sits at the bottom edge; with a height of 400 and a bar of 20 it starts at
		   // 380.
		   m_oPageStateBar = new PageStateViewer( m_oFormMgr.getActivity() );
		   m_oPageStateBar.setPageCount(m_nTabCount);
		   m_oPageStateBar.setCurrentPage(m_nCurrentTab);
		   
		   param = new FixedLayout.FixedLayoutParams(nParentWidth, m_nPageBarHeight);
		   param.topMargin = nParentHeight - m_nPageBarHeight;
		   CtlFormTab.this.addView(m_oPageStateBar, param);
		   
	   }
	   
   }else{
	   //RoundedCornerLayout를 먼저 백그라운드로 만들어 놓는다.
	   m_oTabBodyView = new RoundedCornerLayout(m_oFormMgr.getActivity());
	   m_oTabBodyView.setShapeInfo(m_oBodyShape);
	   param = new FixedLayout.FixedLayoutParams(nParentWidth, nParentHeight - m_nHeadHeight);
	   
	   //탭 상단과 하단에 탭헤더가 붙은 부분때문에...
	   if(m_nTabPos == 3){  // 헤더가 하단에 있음
		   param.bottomMargin = m_nHeadHeight;		
	   }else {
		   param.topMargin = m_nHeadHeight;
	   }
	   
	   CtlFormTab.this.addView(m_oTabBodyView, param);
   } 
   
   return true;
   
	}
	
	@Override
	public boolean isEnable()
	{
		return m_isEnable;
	}
	
	public boolean isLandscape() {
		// Any orientation value other than 0 counts as landscape.
		return (CoreUtils.getOrientationEx() != 0);
	}
	
	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

	public boolean isVisibleTab(int nTabPageIndex) {
		return m_oTabHeaderLayout.isVisibleTabButton(nTabPageIndex);
	}	
	
	/**
	 * An out-of-range nPage keeps the previously current page and reloads that one instead.
	 */
	public void loadTabPage(int nPage) {
		if(m_oPageList.size() != 0 && nPage < m_oPageList.size())
			m_oCurrentTabPage = m_oPageList.get(nPage);
		
		if( m_oCurrentTabPage != null )
		{
			// A page with no form manager yet, or an unload-type page, gets its view built again.
			// Otherwise the existing view is re-attached and refreshed.
			if( m_oCurrentTabPage.getPageFormMgr() == null || m_oCurrentTabPage.isFormTypeUnload() )
			{
				m_oCurrentTabPage.loadPageView();
				// In pager mode there is no body view, so this step only builds the page view.
				if(m_oTabBodyView != null)
				{
					m_oTabBodyView.removeAllViews();
	
					ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)m_oTabBodyView.getLayoutParams();
					m_oTabBodyView.addView( m_oCurrentTabPage, param.width, param.height );
					
					m_oCurrentTabPage.changeLayout( param.width, param.height );
				}
			}
			else
			{
				if(m_oTabBodyView != null)
				{
					ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)m_oTabBodyView.getLayoutParams();
					
					m_oTabBodyView.removeAllViews();
					m_oTabBodyView.addView( m_oCurrentTabPage, param.width, param.height );
					
					m_oCurrentTabPage.changeLayout( param.width, param.height );
					m_oCurrentTabPage.refreshForm();
				}
			}
		}
	}

	@Override
	public void onChangeParentSize(int nOldWidth, int nOldHeight,
			int nNewWidth, int nNewHeight) {
		// A control without auto-resize ignores size changes of its parent.
		if (!m_oLayout.isAutoResize())
			return;

		m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), nNewWidth, nNewHeight);
		
		resetLayout();
	}

	@Override
	public void onFinishPageUpdate(View page) {
		// In rolling mode, once a page update finishes, the pager is forced back to the current
		// tab if a swipe had moved it elsewhere.
		if(m_isRollingMode)
			if(m_nSelectPageIndex != m_nCurrentTab){
				m_nSelectPageIndex = m_nCurrentTab;
				m_oViewPager.setCurrentItem(m_nSelectPageIndex);
			}
	}
	
	@Override
	public String procMessage(String sMessage, String sParam, Object oValue) {
		// Only the "caption" message is handled. sParam is first tried as a page name, then as a
		// numeric index, and an unmatched value gives "". Other messages return null.
		if (sMessage.equalsIgnoreCase("caption"))
		{
			CtlFormTabPage oFormTabPage = findTabPage(sParam);
			if( oFormTabPage != null )
				return oFormTabPage.getCaption();
			else if(CoreUtils.isDigit( sParam ))
			{
				int nTabIndex = Integer.parseInt( sParam );
				if(nTabIndex>=0 && nTabIndex< m_oPageList.size() )
					return m_oPageList.get(nTabIndex).getCaption();
			}
			return "";
		}
		return null;
	}

	@Override
	public void recalcLayout() {
		
		// The tab is laid out first so its own size is final before the pages recompute theirs.
		m_oLayout.recalcLayout(this);
				
		resetLayout();   
		
		Iterator<CtlFormTabPage> oPage = m_oPageList.iterator();
		while(oPage.hasNext())
		{
			CtlFormTabPage oTabPage = oPage.next();
			oTabPage.recalcLayout();
		}
		
	}
	
	// 탭헤더 버튼이 변경 되었을때 TabHeader와 탭바디의 좌표를 다시 계산하여 바꾼다.
	public void recalcTabHeaderPos(){
		// Pager mode is skipped because its views are positioned only by initWithXMLAttribute and
		// resetLayout.
		if(!m_isInit) return;// 초기화 되지 않는 상태에서는 화면을 그리지 않는다.
		
		if(m_isPager) return; // view pager 방식일때는 건너뜀.
	 // Both views are detached and added again so that their positions reflect the new header
	 // height or position.
	 if(m_oTabBodyView != null && m_oTabHeaderLayout != null){
		 //기존에 붙어있는 탭의 바디와 헤더를 삭제한다.
		removeView(m_oTabBodyView);
		removeView(m_oTabHeaderLayout);
		
		int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
		int nHeight = m_oLayout.getPos(LAYOUT.HEIGHT);
		FixedLayout.FixedLayoutParams param;
		m_oTabHeaderLayout.adjustTabWidth();
		
		if(m_nTabPos == 3){  // 헤더를 하단에 배치
			// With the header at the bottom, the body is added at the origin and the header below
			// it at height minus head height.
			addView(m_oTabBodyView, nWidth, nHeight - m_nHeadHeight);
			
			param = new FixedLayout.FixedLayoutParams(nWidth, m_nHeadHeight);
			param.topMargin = nHeight - m_nHeadHeight;
			addView(m_oTabHeaderLayout, param);
			
		}else {
			
			param = new FixedLayout.FixedLayoutParams(nWidth, m_nHeadHeight);
			addView(m_oTabHeaderLayout, param);	
			param = new FixedLayout.FixedLayoutParams(nWidth, nHeight - m_nHeadHeight);
			param.topMargin =  m_nHeadHeight;
			addView(m_oTabBodyView, param);
		}
		
	  }
	}

	@Override
	public void reloaded() {
		if(m_oCurrentTabPage != null)
			m_oCurrentTabPage.reloaded();
	}
	
	/**
	 * Strips the child views from every page but keeps the pages in the list.
	 */
	public void removeAllPage() {
		int nPageCnt = m_oPageList.size(); 
		for(int nIndex = 0 ; nIndex < nPageCnt ; nIndex++) {
			CtlFormTabPage oTabPage = m_oPageList.get(nIndex);
			oTabPage.removeAllViews();
		}
	}

	public void removeTabPage(int nPage)
	{
		if(m_oPageList == null) return;
		if(nPage >=0 && nPage < m_oPageList.size() )
		{
			CtlFormTabPage oPage  = m_oPageList.get(nPage);
			// Only unload-type pages give up their form; other pages keep it loaded in the
			// background.
			if( oPage.isFormTypeUnload()  )
				oPage.unloadForm();
		}
	}
	
	/**
	 * The sizes come from this control's own layout params, which must be MarginLayoutParams. For
	 * example, with a height of 400, a header of 30 and a bar of 20, the pager gets 350 and the
	 * body 370.
	 */
	public void resetLayout()
	{
		m_nHeadHeight = CoreUtils.calcVResize(m_nOrgHeadHeight);
		m_nPageBarHeight = CoreUtils.calcVResize(m_sOrgPageBarHeight);
		
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)getLayoutParams();
		int nWidth = param.width;
		int nHeight = param.height;
		
		if(m_nHeadHeight != 0) {
			param = (ViewGroup.MarginLayoutParams)m_oTabHeaderLayout.getLayoutParams();
			if( param != null )
			{
				param.width = nWidth;
				param.height = m_nHeadHeight;
				m_oTabHeaderLayout.setLayoutParams(param);
				
				m_oTabHeaderLayout.recalcTabHeaderWidth(m_nOrgHeadWidth);				
			}
		}

		if(m_isPager){
			param = (ViewGroup.MarginLayoutParams)m_oViewPager.getLayoutParams();
			if( param != null )
			{
				param.width = nWidth;
				param.height = nHeight - m_nHeadHeight- m_nPageBarHeight;
				m_oViewPager.setLayoutParams(param);
				
				if(m_nPageBarHeight>0){ 
					param = (ViewGroup.MarginLayoutParams)m_oPageStateBar.getLayoutParams();
					param.topMargin = nHeight - m_nPageBarHeight;
					param.width = nWidth;
					m_oPageStateBar.setLayoutParams(param);
				}
			}
		}else{
			param = (ViewGroup.MarginLayoutParams)m_oTabBodyView.getLayoutParams();
			if( param != null )
			{
				param.width = nWidth;
				param.height = nHeight - m_nHeadHeight;
				m_oTabBodyView.setLayoutParams(param);
			}
		}
		
		// Every page is sized to the body height without subtracting the page bar, whether or not
		// the page is loaded.
		int nTabPageCnt = m_oPageList.size();
		for(int nIndex = 0 ; nIndex < nTabPageCnt ; nIndex++)
		{
			CtlFormTabPage oTabPage = m_oPageList.get(nIndex);
			if( oTabPage != null )
				oTabPage.changeLayout(nWidth, nHeight - m_nHeadHeight );
		}
	}

	public void setAutoResize(String sValue) {
		m_oLayout.setResizeProps(sValue);
	}
	public void setBgColor(String sValue) {
		setBackgroundColor(m_oFormMgr.makeColor(sValue));
	}
	
	@Override
	public void setCaption(String caption) {
	}

	@Override
	public void setCtlName(String sCtlName) {
		m_sCtlName = sCtlName;
	}

	/**
	 * The index is stored before the listener runs, because OnChange reads m_nCurrentTab to decide
	 * between switching and refreshing.
	 */
	@Override
	public void setCurrentTab(int nTab) {
		int nOld = m_nCurrentTab;
		m_nCurrentTab = nTab; // onChangedTabListener 에서 Current Tab 을 사용함으로 값을 선조치 해야 한다.
			
   	 	if(m_oTabChangeListener != null && m_isInit)
	        m_oTabChangeListener.OnChange(nOld, nTab);
	}

	/**
	 * The string path goes through changeTab, not through the listener. Null or empty input is
	 * ignored, and a non-numeric value throws NumberFormatException.
	 */
	public void setCurrentTab(String sTab) {
		if(sTab == null) return;
		if(sTab.length() == 0) return;
		changeTab(Integer.parseInt(sTab));
	}

	public void setCurrentTabId(String  sTabPageId) {
		setCurrentTabPageID(sTabPageId);
	}
	
	/**
	 * Unlike the other lookups, the name match is case-sensitive. When header info exists, the
	 * code assumes header items and pages share indices and only considers shown items.
	 */
	public void setCurrentTabPageID(String sTabPageId) {
		
		// 헤더 정보가 있으면 표시 중인 탭만 대상
		if(sTabPageId.equals("")) return;
		HeaderItemList oHeaderItemList = m_oTabHeaderLayout.getHeaderItemList();
		boolean isHeaderValid = (oHeaderItemList != null) ;
		
		for(int i = 0; i < m_oPageList.size(); i++) {
			if(isHeaderValid) {
				HeaderItem oHeaderItem = oHeaderItemList.getList().get(i);
				if(oHeaderItem.m_isShow && sTabPageId.equals( m_oPageList.get(i).getCtlName())) {
					m_oTabHeaderLayout.ChangeSelect(i);
					setCurrentTab(i);
					break;
				}
			}
			else {
				if( sTabPageId.equals( m_oPageList.get(i).getCtlName()) ) {
					m_oTabHeaderLayout.ChangeSelect(i);
					setCurrentTab(i);
					break;
				}
			}
		}
	}

	public void setEnable(String mode)
	{
		// The field is assigned inside the call, so the View's enabled flag and m_isEnable never
		// differ. Only "1" enables the control.
		setEnabled(m_isEnable = "1".equals(mode));
		if(null != m_oTabHeaderLayout) {
			// Disabling reaches the header too, but enabling does not undo the header change here.
			if(!m_isEnable)
				m_oTabHeaderLayout.setTabHeaderUnable();
		}
	}

	/**
	 * Does nothing when the header has no item list, and considers only pages whose header item is
	 * shown.
	 */
	public void setEnableTabPage(String sCtlName, boolean isEnabled) {
		
		// 표시 중인 탭만 대상
		if(sCtlName.equals("")) return;
		HeaderItemList oHeaderItemList = m_oTabHeaderLayout.getHeaderItemList();
		boolean isHeaderValid = (oHeaderItemList != null) ;
		
		for(int i = 0; i < m_oPageList.size(); i++) {
			if(isHeaderValid) {
				HeaderItem oHeaderItem = oHeaderItemList.getList().get(i);
				if(oHeaderItem.m_isShow) {
					
					CtlFormTabPage oFormTabPage = m_oPageList.get(i);
					if(sCtlName.equals( oFormTabPage.getCtlName() )) {
						oFormTabPage.setEnabled(isEnabled);
						m_oTabHeaderLayout.setEnableTabButton(i, isEnabled);
						break;
					}
				}
			}
		}
	}	
	
	
	public void setFontSize(String nSize) {
		m_nFontSize = Integer.parseInt(nSize);
	}

	@Override
	public void setHeightVal(String sHeightVal) {
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, sHeightVal);
		
		
		// Any position or size change is applied at once for the current screen type.
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setLayout(int nType) {
		// Layout Set
		
		m_oLayout.changeLayout(this, nType);	
		resetLayout();	
	}
	
	@Override
	public void setLayoutHorz(String sLyHorz) {
		// Index 1 holds the horizontal-layout settings. The control is only ever made invisible
		// here, when it is hidden in that layout and the screen type is 1; it is never made
		// visible.
		m_oLayout.setLayoutProps(sLyHorz, 1);
		
		
		if( !m_oLayout.m_isVisible[1] && m_oFormMgr.getScreenType() == 1 )
		{
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLayoutVert(String sLyVert) {
		m_oLayout.setLayoutProps(sLyVert, 0);
		
		// The vertical counterpart uses index 0 and screen type 0.
		if( !m_oLayout.m_isVisible[0] && m_oFormMgr.getScreenType() == 0 )
		{
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLeftPos(String sLeft) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, sLeft);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setOnChangedTabListener(TabPageHost.TabChangeListener oNewListener) {
		m_oTabChangeListener = oNewListener;
	}
	public void setPageBarHeight(String sScroll){
		m_sOrgPageBarHeight = sScroll;
		// Both forms are kept: resetLayout rescales the string, and the scaled value is used when
		// the body is built.
		m_nPageBarHeight = CoreUtils.calcResize(sScroll, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
	}
	public void setPageFlicking(String sFlicking) {
		m_Flicking = sFlicking;
	}
	
	public void setPageScroll(String sScroll){
		// Only "1" turns on ViewPager mode; any other value, including null, turns it off.
		m_isPager = ("1".equals(sScroll)); 
	}
	
	@Override
	public void setProperty(String sPropName, String sValue) {
		
		if(sPropName != null)
			setPropMethod(sPropName, sValue);
	}		
	
	
	/**
	 * Rebuilds every page's layout as either a scroll view or a plain form layout, depending on
	 * the flag.
	 */
	public void setScrollMode(boolean isVertScroll) {
		m_isScrollMode = isVertScroll;
		 if(m_oPageList != null)
		 {
			 Iterator<CtlFormTabPage> oPage = m_oPageList.iterator();
			 while(oPage.hasNext())
			 {
				 CtlFormTabPage oTabPage = oPage.next();
				 if(oTabPage != null){ 
					 // Scroll 설정에 따라 화면배치를 다르게 설치함.
					 if(m_isScrollMode)
						 oTabPage.createScrollView();
					 else 
						 oTabPage.addFormLayout();
				 }
			 }
		 }
	}
	
	//탭 바디의 모양을 바꾼다.
	public void setShapeInfo(String sShapeInfo){
		// Repeated calls update the same ShapeItem, so the most recent attribute string takes
		// effect for a body created later.
		if(m_oBodyShape == null)
			m_oBodyShape = new ShapeItem();
		m_oBodyShape.setShapeAttribute(sShapeInfo, m_oFormMgr.getThemeMode());
	}
	
	public void setTabCount (String sTabCount) {
		m_nTabCount = Integer.parseInt(sTabCount);
	}
	
	public void setTabHeadHeight(String sHeight) {
		
		// Both the design value and the scaled value are stored, and the header gets the new
		// height before recalcTabHeaderPos runs, which re-places the views only after init.
		m_nOrgHeadHeight = Integer.parseInt(sHeight);
		m_nHeadHeight = CoreUtils.calcResize(sHeight, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
		if(m_oTabHeaderLayout != null) m_oTabHeaderLayout.setHeadHeight(m_nHeadHeight);

		// 탭헤더가 변경 되었을때 TabHeader와 탭바디의 좌표를 다시 계산하여 바꾼다.
		recalcTabHeaderPos();
	}

	public void setTabHeadPosition(String sPos){
		m_nTabPos = Integer.parseInt(sPos);
		// 탭헤더가 변경 되었을때 TabHeader와 탭바디의 좌표를 다시 계산하여 바꾼다.
		recalcTabHeaderPos();
	}
	public void setTabHeadStyle(String sStyle){
		
		if(m_oTabHeaderLayout != null)
			m_oTabHeaderLayout.setHeadStyle(sStyle);
	}

	/**
	 * The scaled width is written straight into the header's field. The unscaled value is later
	 * passed to recalcTabHeaderWidth by resetLayout.
	 */
	public void setTabHeadWidth(String sWidth) {
		m_nOrgHeadWidth= Integer.parseInt(sWidth);
		
		m_nHeadWidth = CoreUtils.calcResize(sWidth, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
		if(m_oTabHeaderLayout != null)	m_oTabHeaderLayout.m_nHeadWidth = m_nHeadWidth;
	}

	/**
	 * Renames only the header button of the first case-insensitive name match; the page's own
	 * caption is not changed.
	 */
	public void setTabPageCaption(String sTabPageId, String sCaption) {
		int nPageCnt = m_oPageList.size();
		for(int nIndex = 0 ; nIndex < nPageCnt ; nIndex++ ) {
			CtlFormTabPage oTabPage = m_oPageList.get(nIndex);			
			if(oTabPage.getCtlName().equalsIgnoreCase(sTabPageId)) {
				m_oTabHeaderLayout.setCaption(nIndex, sCaption);
				break;
			}
		}
	}
	
	public void setTabWidthType(String sTabWidthType) {
		m_bWidthType = Byte.parseByte(sTabWidthType);
	}

	@Override
	public void setTopPos(String sTop)
	{
		m_oLayout.setDesignPos(LAYOUT.TOP, sTop);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	/**
	 * A non-numeric value throws NumberFormatException from Integer.valueOf.
	 */
	public void setUseConfig(String nUse)
	{
		m_oTabHeaderLayout.setUseConfig(Integer.valueOf(nUse));
	}

	/**
	 * The first call builds the header and the body; later calls reuse them and only replace the
	 * pages. Each entry has the form "name,caption,type".
	 */
	public void setUserFormScreen(String[] sPage) {
      		if(m_oTabBodyView == null) {
      			addTabHeader();
      			
      	      	//RoundedCornerLayout를 먼저 백그라운드로 만들어 놓는다.
      			m_oTabBodyView = new RoundedCornerLayout(m_oFormMgr.getActivity());
      			m_oTabBodyView.setShapeInfo(m_oBodyShape); 

      		    ViewGroup.MarginLayoutParams param;
      		    int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
      		    int nHeight = m_oLayout.getPos(LAYOUT.HEIGHT);

      		    param = new FixedLayout.FixedLayoutParams(nWidth, nHeight - m_nHeadHeight);
      		    
      			//탭 상단과 하단에 탭헤더가 붙은 부분때문에...
      			if(m_nTabPos == 3){  // 헤더가 하단에 있음
      				param.bottomMargin = m_nHeadHeight;		
      			}else {
      				param.topMargin = m_nHeadHeight;
      			}

      		    CtlFormTab.this.addView(m_oTabBodyView, param);
      		}
      		
			// The current form is unloaded before the views are cleared, so its page does not stay
			// loaded after the list is rebuilt.
			if(m_oCurrentTabPage != null){
				m_oCurrentTabPage.unloadForm();
			}
      		m_oCurrentTabPage = null;
      		m_oTabBodyView.removeAllViews();
		    // 기존 페이지와 헤더를 모두 지우고 새로 구성
      		m_oPageList.clear();
      		m_oTabHeaderLayout.deleteAll();
		    // Entries with fewer than three fields are skipped but still counted here, and their
		    // caption and name slots stay null. No page is loaded, and the current index is kept.
		    m_nTabCount = sPage.length;
		    String sCaptions[] = new String[m_nTabCount];
		    String sNames[] = new String[m_nTabCount];
		    m_oTabHeaderLayout.initTabHeaderInfo();
		    
		    for(int i=0; i < sPage.length; i++) {
		    	String sAddPage = sPage[i];
		    	String sAddPageData[] = sAddPage.split(",");
		    	if(sAddPageData.length < 3) continue;

		    	sCaptions[i] = sAddPageData[1];
		    	sNames[i] = sAddPageData[0];
		    	m_oTabHeaderLayout.addHeaderType(sAddPageData[2]);
		    	CtlFormTabPage oTabPage = new CtlFormTabPage(getContext(), m_oFormMgr, m_oCtrlMgr, this);
		    	oTabPage.setCtlName(sAddPageData[0]);
		    	oTabPage.setLinkFile(sAddPageData[0]);
		    	m_oPageList.add(oTabPage);
		    }

		    m_oTabHeaderLayout.setTabHeader(sCaptions, sNames);
		    // 재정렬
		    m_oTabHeaderLayout.adjustTabWidth();
		}
	
	@Override
	public void setVisible(String nVisible)
	{
		// Stores the visibility and applies it at once for the current screen type.
		m_oLayout.setVisible(nVisible);
		m_oLayout.changeVisible(this, this.m_oFormMgr.getScreenType());
	}
	
	@Override
	public void setWidthVal(String sWidthVal) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, sWidthVal);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void updateRealData(BlockInfo block) {
		
	}

	@Override
	public boolean updateInputData(BlockInfo block) {
		return false;
	}

	@Override
	public boolean updateOutputData(BlockInfo block) {
		return false;
	}
	/**
	 * A page that is already current is loaded again before its button is shown; the header widths
	 * are then redistributed.
	 */
	public void showPage(String sTabPageCtrlName) {
		int nPageCnt = m_oPageList.size();
		for(int nIndex = 0 ;nIndex < nPageCnt ; nIndex++) {
			CtlFormTabPage oTabPage = m_oPageList.get(nIndex);
			
			if(oTabPage.getCtlName().equalsIgnoreCase(sTabPageCtrlName)) {
				if(m_nCurrentTab == nIndex)
					loadTabPage(nIndex);
				
				m_oTabHeaderLayout.setVisibleTabButton(true, nIndex);
				// 탭리스트 재 설정
				m_oTabHeaderLayout.adjustTabWidth();
				break;
			}
		}
	}
	
	@Override
	public void setOwnerDelegate(OwnerDelegate oOwnerDelegate) 
	{
	}

	// 탭 전환 후 이전 페이지를 제거하는 핸들러
	public class FormTabHandler extends Handler {
		CtlFormTab m_Owner;
		public FormTabHandler(CtlFormTab oOwner) {
			m_Owner = oOwner;
		}
		
		@Override
		public void handleMessage(Message msg) {
			int nMsg = msg.arg1;
			if(nMsg == MSG_REMOVE_TABPAGE){
				int nOldTabPage = msg.arg2;
				// If the user switched back to that tab before the message ran, it is the current
				// page again and must not be unloaded.
				if(nOldTabPage == m_Owner.getCurrentTab())
					return;
				m_Owner.removeTabPage(nOldTabPage);
			}
		}
	}
	
}
