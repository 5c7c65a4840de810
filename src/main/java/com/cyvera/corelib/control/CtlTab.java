/*
 * Provides a tab control that stacks a header strip and a body in a vertical LinearLayout, where
 * the body holds one CtlTabPage per tab in tab order. Properties arrive as name/value strings,
 * from XML attributes or scripts, and are dispatched by reflection through static name-to-method
 * maps. initWithXMLAttribute must run first to apply attributes, build the pages and add the
 * views; initAfterCreate then loads page content and shows the current page. Until that point, tab
 * changes only record the index. Afterwards, a change loads the new page, unloads or keeps the old
 * one according to the loading type, requests the page's data and fires OnTabChanged.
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

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.baseintrf.TabPageHost;
import com.cyvera.corelib.control.common.RoundedCornerLayout;
import com.cyvera.corelib.control.common.ShapeItem;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.CoreUtils;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CtlTab extends LinearLayout implements Control, TabPageHost {
	/**
	 * Body container; child index i is the page for tab i, which every index-based lookup in this
	 * class relies on.
	 */
	RoundedCornerLayout m_oTabBody;
	private CtlTabHeader m_oTabHeaderLayout;
	private CtlTabPage m_oCurrentTabPage;
	private int m_defaultBackColor;
	private TabPageHost.TabChangeListener m_oTabChangeListener;
	
	protected ShapeItem m_oBodyShape;

	FormManager m_oFormMgr;
	private final int MSG_REMOVE_TABPAGE = 1;

	/**
	 * Runs a deferred page removal. The message code travels in arg1 and the tab index in arg2,
	 * not in what.
	 */
	public class TabHandler extends Handler {
		CtlTab m_Owner;

		public TabHandler(CtlTab owner) {
			m_Owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == MSG_REMOVE_TABPAGE) {
				int removeIndex = msg.arg2;
				// If the user has switched back to this tab before the message is handled, the
				// page is in view again, so it is kept.
				if (removeIndex == m_Owner.getCurrentTab())
					return;
				m_Owner.removeTabPage(removeIndex);
			}
		}
	};

	private String m_sCtlName;
	int m_nFontSize = 0;

	private boolean m_isEnable = true;
	String m_sFgColor;
 

	/**
	 * Loading types set from the loadingtype property: 0 loads every page up front, 1 (the
	 * default) loads only the current page and unloads the old one when leaving it, and 2 loads
	 * pages on demand without unloading in the listener.
	 */
	private static final byte ALL_LOAD_SH = 0;
	private static final byte ONE_LOAD_UN = 1;
	private static final byte ONE_LOAD_SH = 2;

	private final int DEFAULT_W = 100;
	private final int DEFAULT_H = 30;
	/**
	 * Unscaled design sizes, kept so that recalcLayout can rescale the header for a new screen
	 * type.
	 */
	private int m_nOrgHeadWidth = DEFAULT_W;
	private int m_nOrgHeadHeight = DEFAULT_H;
	private int m_nHeadWidth = CoreUtils.calcResize(DEFAULT_W, CoreUtils.HORIZONTAL);
	private int m_nHeadHeight =  CoreUtils.calcResize(DEFAULT_H, CoreUtils.VERTICAL);
	private int m_nCurrentTab = 0;
	private int m_nTabCount = 3;
	private byte m_bOption = ONE_LOAD_UN;
	private byte m_bWidthType = 0; 
	private boolean m_isInit = false;
	private float m_fTouchDownX = 0.0f;
	private float m_fTouchDownY = 0.0f;
	private float m_fTouchUpX = 0.0f;
	private float m_fTouchUpY = 0.0f;
	private boolean m_isMultiTouch = false;
	private boolean m_isValid = true;
 

	private String m_Flicking = "1";
	/**
	 * Header position; 3 puts the body first and pushes the header down by a top margin, and any
	 * other value puts the header above the body.
	 */
	int m_nTabPos = 0;

	LAYOUT m_oLayout;
	ControlManager m_oCtrlMgr;
  
    ViewGroup.MarginLayoutParams	m_oParam;

    /**
     * Shared by every instance. Keys are the property names used by setProperty and getProperty,
     * values are one-String setters or no-arg getters.
     */
    static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
    static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

    static {
    	// All lookups share one try, so a failing getMethod stops the entries after it from being
    	// added.
    	try {
    		m_SetFuncMap.put("name", CtlTab.class.getMethod("setCtlName", String.class));
    		m_SetFuncMap.put("left", CtlTab.class.getMethod("setLeftPos", String.class));
    		m_SetFuncMap.put("top", CtlTab.class.getMethod("setTopPos", String.class));
    		m_SetFuncMap.put("width", CtlTab.class.getMethod("setWidthVal", String.class));
    		m_SetFuncMap.put("height", CtlTab.class.getMethod("setHeightVal", String.class));
    		m_SetFuncMap.put("visible", CtlTab.class.getMethod("setVisible", String.class));
    		m_SetFuncMap.put("ly_vert", CtlTab.class.getMethod("setLayoutVert", String.class));
    		m_SetFuncMap.put("ly_horz", CtlTab.class.getMethod("setLayoutHorz", String.class));
    		m_SetFuncMap.put("enable", CtlTab.class.getMethod("setEnable", String.class));
    		m_SetFuncMap.put("fontsize", CtlTab.class.getMethod("setFontSize", String.class));
    		m_SetFuncMap.put("currenttab", CtlTab.class.getMethod("setCurrentTab", String.class));
    		m_SetFuncMap.put("loadingtype", CtlTab.class.getMethod("setLoadingType", String.class));
    		m_SetFuncMap.put("tabcount", CtlTab.class.getMethod("setTabCount", String.class));
    		m_SetFuncMap.put("tabwidthtype", CtlTab.class.getMethod("setTabWidthType", String.class));
    		m_SetFuncMap.put("tabheadwidth", CtlTab.class.getMethod("setTabHeadWidth", String.class));
    		m_SetFuncMap.put("tabheadheight", CtlTab.class.getMethod("setTabHeadHeight", String.class));
    		m_SetFuncMap.put("tabheadposition", CtlTab.class.getMethod("setTabHeadPosition", String.class));
    		m_SetFuncMap.put("configtype", CtlTab.class.getMethod("setUseConfig", String.class));
    		m_SetFuncMap.put("currenttabid", CtlTab.class.getMethod("setCurrentTabId", String.class));
    		m_SetFuncMap.put("tabpageflicking", CtlTab.class.getMethod("setPageFlicking", String.class));
    		m_SetFuncMap.put("tabheadstyle", CtlTab.class.getMethod("setTabHeadStyle", String.class));
    		m_SetFuncMap.put("shapeinfo", CtlTab.class.getMethod("setShapeInfo", String.class));
    		m_GetFuncMap.put("name", CtlTab.class.getMethod("getCtlName", (Class<?>[]) null));
    		m_GetFuncMap.put("left", CtlTab.class.getMethod("getLeftPos", (Class<?>[]) null));
    		m_GetFuncMap.put("top", CtlTab.class.getMethod("getTopPos", (Class<?>[]) null));
    		m_GetFuncMap.put("width", CtlTab.class.getMethod("getWidthVal", (Class<?>[]) null));
    		m_GetFuncMap.put("height", CtlTab.class.getMethod("getHeightVal", (Class<?>[]) null));
    		m_GetFuncMap.put("visible", CtlTab.class.getMethod("getVisible", (Class<?>[]) null));
    		m_GetFuncMap.put("enable", CtlTab.class.getMethod("getEnable", (Class<?>[]) null));
    		m_GetFuncMap.put("tabcount", CtlTab.class.getMethod("getTabCount", (Class<?>[]) null));
    		m_GetFuncMap.put("currenttab", CtlTab.class.getMethod("getCurrentTab", (Class<?>[]) null));
    		m_GetFuncMap.put("tabheadwidth", CtlTab.class.getMethod("getTabHeadWidth", (Class<?>[]) null));
    		m_GetFuncMap.put("tabheadheight", CtlTab.class.getMethod("getTabHeadHeight", (Class<?>[]) null));
    		m_GetFuncMap.put("fontsize", CtlTab.class.getMethod("getFontSize", (Class<?>[]) null));
    		m_GetFuncMap.put("tabpageflicking", CtlTab.class.getMethod("getPageFlicking", (Class<?>[]) null));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
 
	/**
	 * Header head sizes are rescaled here with the form's screen type, replacing the field
	 * initializers that scaled without it.
	 */
	public CtlTab(Context context, FormManager formmanager,
			ControlManager ctrlManager) {
		super(context);
		m_oFormMgr = formmanager;
		m_oCtrlMgr = ctrlManager;

		m_oLayout = new LAYOUT(m_oFormMgr);
		m_oTabBody = new RoundedCornerLayout(context);
		m_nHeadWidth = CoreUtils.calcResize(DEFAULT_W, CoreUtils.HORIZONTAL,
				m_oFormMgr.getScreenType());
		m_nHeadHeight =  CoreUtils.calcResize(DEFAULT_H, CoreUtils.VERTICAL,
				m_oFormMgr.getScreenType());
		setOrientation(LinearLayout.VERTICAL);

		m_oTabHeaderLayout = new CtlTabHeader(context, this);
		// The listener runs only from setCurrentTab(int) after init. By then m_nCurrentTab already
		// holds the new index, so the check below is true exactly when the tab really changed.
		setOnChangedTabListener(new TabPageHost.TabChangeListener() {

			@Override
			public void OnChange(int nOldTab, int nNewTab) {
				if (m_nCurrentTab != nOldTab) {
					if (m_bOption == ALL_LOAD_SH) {
					} else if (m_bOption == ONE_LOAD_UN) {
						// Type 1 unloads the old page before loading the new one. Type 0 skips
						// both calls because all pages were loaded in initTapPage.
						removeTabPage(nOldTab);

						loadTabPage(nNewTab, true);
					} else {
						loadTabPage(nNewTab, true);
					}
					showTabPage();
				}

				// Runs even when the tab did not change, so reselecting the same tab still
				// re-requests the page's data and fires the event. Empty entries are skipped.
				if (m_oCurrentTabPage.getEventTr() != null) {
					String[] saTr = m_oCurrentTabPage.getEventTr();
					int nCnt = saTr.length;
					DataManager oDataMgr = m_oFormMgr.getDataManager();
					for (int i = 0; i < nCnt; i++) {
						if (saTr[i].length() > 0)
							oDataMgr.RequestData(saTr[i]);
					}
				}
				
				// fire OnTabChanged event
				if (m_oFormMgr != null) {
					// The event parameter wraps the new index; for example, tab 2 yields "<<2>>".
					String sParam = "<<"+nNewTab+">>";
					m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnTabChanged", "I", sParam);
				}
			}

		});
	}
 
    /**
     * Registers script access under id 9 and type "TAB", matching getControlID and getControlType.
     * A null getter makes a property write-only from scripts.
     */
    public static void createScriptMap() {
    	ScriptBinder scriptBinder = new ScriptBinder(9, "TAB", CtlTab.class);
    	scriptBinder.addProperty("left", "getLeftPos", "setLeftPos");
		scriptBinder.addProperty("top", "getTopPos", "setTopPos");
		scriptBinder.addProperty("width", "getWidthVal", "setWidthVal");
		scriptBinder.addProperty("height", "getHeightVal", "setHeightVal");
		scriptBinder.addProperty("visible", "getVisible", "setVisible");
		scriptBinder.addProperty("enable", "getEnable", "setEnable");
		scriptBinder.addProperty("tabcount", "getTabCount", "setTabCount");
		scriptBinder.addProperty("currenttab", "getCurrentTab", "setCurrentTab");
		scriptBinder.addProperty("tabwidthtype", null, "setTabWidthType");
		scriptBinder.addProperty("tabheadwidth", "getTabHeadWidth", "setTabHeadWidth");
		scriptBinder.addProperty("tabheadheight", "getTabHeadHeight", "setTabHeadHeight");
		scriptBinder.addProperty("fontsize", "getFontSize", "setFontSize");
		scriptBinder.addProperty("tabpageflicking", "getPageFlicking", "setPageFlicking");
		
		scriptBinder.addProperty("ly_vert", null, "setLayoutVert");
		scriptBinder.addProperty("ly_horz", null, "setLayoutHorz");
		scriptBinder.addProperty("loadingtype", null, "setLoadingType");
		scriptBinder.addProperty("tabheadposition", null, "setTabHeadPosition");
		scriptBinder.addProperty("useconfig", null, "setUseConfig");
		scriptBinder.addProperty("currenttabid", null, "setCurrentTabId");
		
		scriptBinder.addProperty("tabheadstyle", null, "setTabHeadStyle");
    }
    
	/**
	 * An unknown name leaves method null, so invoke throws. That is caught and logged, and an
	 * empty string is returned.
	 */
	private String getPropMethod(String name, Object... args) {
		Method method = null;
		String retValue = "";
		try {
			method = m_GetFuncMap.get(name);
			if(args != null)
				retValue = method.invoke(this, args).toString();
			else
				retValue = method.invoke(this, (Object[]) null).toString();
		} catch (Exception e) {
			Log.e("Tab : No Get Method", name);
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * Names missing from the map are ignored silently. A setter that throws, for example parseInt
	 * on a non-number, is logged and the property stays unchanged.
	 */
	private void setPropMethod(String name, Object... args) {
		Method method = null;
		try {
			if (m_SetFuncMap.containsKey(name)) {
				method = m_SetFuncMap.get(name);
				method.invoke(this, args);
			}
		} catch (Exception e) {
			Log.e("Tab : No Set Method", name);
			e.printStackTrace();
		}
	}
    
	@Override
	public void changeLayoutMode(int mode) {
		setLayout(mode);
		// Position 3 example: a total height of 300 with a 30 header gives the body 270 and a
		// header top margin of 270. The flicking offset is always 0 here.
		if(m_nTabPos == 3){
			int hdrOffset = 0;
			int height = m_oLayout.getPos(LAYOUT.HEIGHT) - m_nHeadHeight;
			hdrOffset = height; 
			
			int sPageFlicking = 0;
			
			ViewGroup.LayoutParams pt = m_oTabBody.getLayoutParams();
	        pt.height = height - sPageFlicking;
	        pt.width = m_oLayout.getPos(LAYOUT.WIDTH);
	        m_oTabBody.setLayoutParams(pt);				        
	   
			ViewGroup.MarginLayoutParams t = (ViewGroup.MarginLayoutParams) m_oTabHeaderLayout
					.getLayoutParams();
			t.topMargin = hdrOffset - sPageFlicking;
			m_oTabHeaderLayout.setLayoutParams(t);
		}else{
			int sPageFlicking = 0;
			int height = m_oLayout.getPos(LAYOUT.HEIGHT) - m_nHeadHeight;
			
			ViewGroup.LayoutParams pt = m_oTabBody.getLayoutParams();
	        pt.height = height - sPageFlicking;
	        pt.width = m_oLayout.getPos(LAYOUT.WIDTH);
	        m_oTabBody.setLayoutParams(pt);  
		}

		// After the size change, header widths and scroll position are recomputed so the selected
		// head stays in view.
		m_oTabHeaderLayout.adjustTabWidth();
		m_oTabHeaderLayout.reScrollPos();
	}

	/**
	 * Reached from the currenttab property. Unlike setCurrentTab(int), it never calls the
	 * listener, so no data requests are made and no OnTabChanged event fires.
	 */
	public void changeTab(int newTab) {
		if (newTab == m_nCurrentTab) {
			return;
		}
		m_oTabHeaderLayout.ChangeSelect(newTab);

		// Before initTapPage has run, only the index is stored; initTapPage and showTabPage use it
		// later.
		if (m_oTabChangeListener != null && m_isInit) {
			int stord = m_nCurrentTab;
			m_nCurrentTab = newTab;
			if (m_bOption == ALL_LOAD_SH) {

			} else {
				loadTabPage(newTab, true);
				// The old page is unloaded through the message queue, after the new page is shown,
				// and only for loading types other than 0.
				delayRemoveTabPage(stord);
			}
			showTabPage();
		} else {
			m_nCurrentTab = newTab;
		}

	}

	public void delayRemoveTabPage(int cancelIndex) {
		// The no-arg Handler binds to the calling thread's Looper, so the call must come from a
		// thread that has one, normally the UI thread.
		Handler h = new TabHandler(this);
		Message m = new Message();
		m.arg1 = MSG_REMOVE_TABPAGE;
		m.arg2 = cancelIndex;
		h.sendMessage(m);
	}

	@Override
	public void changeListTabPage(String[] listTabName) {
	}

	@Override
	public String getCtlName() {
		return m_sCtlName;
	}

	@Override
	public int getControlID() {
		return 9;
	}

	@Override
	public String getCurrentTabPageID() {
		// Also refreshes the cached current page from the body, so the cache follows
		// m_nCurrentTab.
		m_oCurrentTabPage = (CtlTabPage) m_oTabBody
				.getChildAt(m_nCurrentTab);
		return m_oCurrentTabPage.getCtlName();
	}

	public View getCurrentHeader() {
		return m_oTabBody.getChildAt(m_nCurrentTab);
	}
	
	@Override
	public int getCurrentTab() {
		return m_nCurrentTab;
	}

	@Override
	public int getDesignPos(int axisXY) {
		return m_oLayout.getDesignPos(axisXY);
	}
	
	public String getEnable() {
		return m_isEnable ? "1" : "0";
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

	@Override
	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	public String getPageFlicking() {
		return m_Flicking;
	}

	public FixedLayout getPageLayoutIndex(int nTabIndex) {
		return (FixedLayout) m_oTabBody.getChildAt(nTabIndex);
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		// Size is fixed when the params are first created. Left and top margins are refreshed from
		// the layout on every call.
		if (m_oParam == null) {
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH),
					m_oLayout.getPos(LAYOUT.HEIGHT));
		}
		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
		return m_oParam;
	}

	@Override
	public String getProperty(String name) {
		return getPropMethod(name, (Object[])null);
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

	@Override
	public byte getTabWidthType() {
		return m_bWidthType;
	}

	@Override
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	public String getUseConfig() {
		return m_oTabHeaderLayout.isUseConfig() ? "1" : "0";
	}
	
	public String getVisible() {
		return m_oLayout.isVisible() ? "1" : "0";
	}
	
	@Override
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}

	@Override
	public void initAfterCreate() {
		m_oTabBody.setShapeInfo(m_oBodyShape);
		initTapPage();
		showTabPage();
	}

	@Override
	public void initDone() {
		// Pages are initialised with the same set rule as loading: every page for type 0,
		// otherwise only the current one.
		if (m_bOption == ALL_LOAD_SH) {
			for (int i = 0; i < m_nTabCount; i++) {
				CtlTabPage layout = (CtlTabPage) m_oTabBody.getChildAt(i);
				if (layout != null)
					layout.initDone();
			}
		} else {
			CtlTabPage layout = (CtlTabPage) m_oTabBody.getChildAt(m_nCurrentTab);
			if (layout != null)
				layout.initDone();
		}

	}

	@Override
	public void initProperty(String name, String value) {
		if(name == null)
			return;
		setProperty(name, value);
	}

	public void initTapPage() {
		// Setting this flag first turns on the listener path in changeTab and setCurrentTab and
		// allows recalcTabHeaderPos to rebuild the views.
		m_isInit = true;

		m_oCurrentTabPage = (CtlTabPage) m_oTabBody.getChildAt(m_nCurrentTab);

		// Pages loaded here get false for isListener, while loads triggered by a tab change pass
		// true.
		if (m_bOption == ALL_LOAD_SH) {
			for (int i = 0; i < m_nTabCount; i++) {
				loadTabPage(i, false);
			}
		} else {
			loadTabPage(m_nCurrentTab, false);
		}
	}

	@Override
	public Boolean initWithXMLAttribute(TBXML tbxml, TBXML.XmlElement element) {
		TBXML.XmlAttribute attr = element.firstAttribute;
		String sAttrName;
		String sAttrValue;

		// Attributes are applied before the children are read, so tabcount must already be set
		// when the arrays below are sized. The XML should hold no more tab children than that
		// count.
		while (attr != null) {
			sAttrName = tbxml.attributeName(attr);
			sAttrValue = tbxml.attributeValue(attr);

			initProperty(sAttrName, sAttrValue);

			attr = attr.next;
		}

		TBXML.XmlElement child = element.firstChild;
		int count = 0;
		String name;
		String title;
		String[] names = new String[m_nTabCount];
		String[] titles = new String[m_nTabCount];
		while (child != null) {

			// Each child element becomes one page, added at its position so that the body index
			// matches the tab index.
			title = tbxml.valueOfAttributeForElement("caption", child);
			name = tbxml.valueOfAttributeForElement("name", child);

			names[count] = title;
			titles[count] = name;

			String headerType = tbxml.valueOfAttributeForElement(
					"tabordertype", child);
			// A child without tabordertype gets header type "0".
			if (headerType == null) {
				headerType = "0";
			}
			m_oTabHeaderLayout.addHeaderType(headerType);
			CtlTabPage tabPage = new CtlTabPage(m_oFormMgr, m_oCtrlMgr, this);
			tabPage.initWithXMLAttribute(tbxml, child);
			m_oTabBody.addView(tabPage, count);

			child = child.nextSibling;
			count++;
		}

		// Header content is set up only after every page exists, and widths are adjusted before
		// the views are attached.
		m_oTabHeaderLayout.initTabHeaderInfo();
		m_oTabHeaderLayout.setTabHeader(names, titles);
		
		m_oTabHeaderLayout.adjustTabWidth();
		
		Drawable bg_head = null;
		
		// Style 0 gets a nine-patch background only under the SystemInfo.isPensionDesign check,
		// style 1 always gets one, and other styles get none.
		if (m_oTabHeaderLayout.getHeadStyle() == 0 )
		{
			if (SystemInfo.isPensionDesign() )
			bg_head = ResourceManager.getSingleNineImage("ctl_tab3_hdr_top.9", true, m_oFormMgr.getThemeMode());
		}
		
		else if (m_oTabHeaderLayout.getHeadStyle() == 1 )
		{
			bg_head = ResourceManager.getSingleNineImage("ctl_tab2_hdr_top.9", true, m_oFormMgr.getThemeMode());
		} 
		
		
		
		// Every style other than 3 and 4 gets the form manager's color 18 as the control
		// background.
		if ( m_oTabHeaderLayout.getHeadStyle() == 4 || m_oTabHeaderLayout.getHeadStyle() == 3)  // head styles 3 and 4 keep no background color
		{
			
		}
		else
		{
			m_defaultBackColor = m_oFormMgr.getColor(18);
			setBackgroundColor(m_defaultBackColor);
		}
		
		// Properties such as tabheadposition were applied before init, when recalcTabHeaderPos
		// does nothing, so this is where the views are first added.
		if(m_nTabPos == 3){
			int hdrOffset = 0;
			int height = m_oLayout.getPos(LAYOUT.HEIGHT) - m_nHeadHeight;
			hdrOffset = height; 
			int sPageFlicking = 0;
			// Position 3 adds the body first and pushes the header down by a top margin equal to
			// the body height.
			addView(m_oTabBody, m_oLayout.getPos(LAYOUT.WIDTH), height - sPageFlicking);
		
			ViewGroup.MarginLayoutParams t = new FixedLayout.FixedLayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
		        	m_nHeadHeight - sPageFlicking);
			
			m_oTabHeaderLayout.setBackgroundDrawable(bg_head);
			
			t.topMargin = hdrOffset - sPageFlicking;
			
			addView(m_oTabHeaderLayout, t);			
		}else{
			// Other positions add the header above the body. The body gets the control height
			// minus the scaled head height.
			int sPageFlicking = 0;
			LinearLayout.LayoutParams t = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
		        	m_nHeadHeight - sPageFlicking);
			
			m_oTabHeaderLayout.setBackgroundDrawable(bg_head);
			
			addView(m_oTabHeaderLayout, t);
			int height = m_oLayout.getPos(LAYOUT.HEIGHT) - m_nHeadHeight;
			addView(m_oTabBody, m_oLayout.getPos(LAYOUT.WIDTH), height - sPageFlicking);
		}
		return true;
	}

	@Override
	public boolean isEnable() {
		return m_isEnable;
	}

	/**
	 * Any non-zero orientation value counts as landscape.
	 */
	public boolean isLandscape() {
		if (CoreUtils.getOrientationEx() != 0)
			return true;
		else
			return false;
	}

	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

	public void loadTabPage(int index, boolean isListener) {

		CtlTabPage parent = (CtlTabPage) m_oTabBody.getChildAt(index);
		// A page that already has children counts as loaded, so repeated calls do not rebuild it.
		if ((parent != null) && (parent.getChildCount() == 0))
			parent.loadPageView(index, isListener);
	}

	@Override
	public void onChangeParentSize(int w, int h, int oldw, int oldh) {

	}

	@Override
	public String procMessage(String action, String param, Object extra) {
		return null;
	}

	@Override
	public void recalcLayout() {

		m_oLayout.recalcLayout(this);
		// The header height is rescaled from the stored design value, so repeated recalculations
		// do not compound scaling.
		m_nHeadHeight = CoreUtils.calcResize(m_nOrgHeadHeight,  CoreUtils.VERTICAL,
				m_oFormMgr.getScreenType());

		// Every page is recalculated, including pages that are not loaded or not visible.
		int childCount = m_oTabBody.getChildCount();
		for (int i = 0; i < childCount; i++) {
			CtlTabPage tabPage = (CtlTabPage)m_oTabBody.getChildAt(i);
			tabPage.recalcLayout();
		}
		
		// Same sizing as changeLayoutMode, but header widths and scroll position are not refreshed
		// here.
		if(m_nTabPos == 3){
			int hdrOffset = 0;
			int height = m_oLayout.getPos(LAYOUT.HEIGHT) - m_nHeadHeight;
			hdrOffset = height; 
	
			int sPageFlicking = 0;
			
			ViewGroup.LayoutParams pt = m_oTabBody.getLayoutParams();
	        pt.height = height - sPageFlicking;
	        pt.width = m_oLayout.getPos(LAYOUT.WIDTH);
	        m_oTabBody.setLayoutParams(pt);				        
	   
			ViewGroup.MarginLayoutParams t = (ViewGroup.MarginLayoutParams) m_oTabHeaderLayout
					.getLayoutParams();
			t.topMargin = hdrOffset - sPageFlicking;
			m_oTabHeaderLayout.setLayoutParams(t);
		}else{
			int sPageFlicking = 0;
			int height = m_oLayout.getPos(LAYOUT.HEIGHT) - m_nHeadHeight;
			
			ViewGroup.LayoutParams pt = m_oTabBody.getLayoutParams();
	        pt.height = height - sPageFlicking;
	        pt.width = m_oLayout.getPos(LAYOUT.WIDTH);
	        m_oTabBody.setLayoutParams(pt);  
		}
	}

	public void recalcTabHeaderPos() {
		// Before init the views have not been added yet, so setters only store their values and
		// initWithXMLAttribute places the views later.
		if (!m_isInit) {
			return;
		}
		if (m_oTabBody != null && m_oTabHeaderLayout != null) {
			// Both views are removed and re-added so the child order can follow a new header
			// position.
			removeView(m_oTabBody);
			removeView(m_oTabHeaderLayout);
			m_oTabHeaderLayout.adjustTabWidth();
			Drawable bg_head = null;
			
			// Unlike initWithXMLAttribute, styles 3 and 4 also get the nine-patch background under
			// the isPensionDesign check here.
			if (m_oTabHeaderLayout.getHeadStyle() == 0 || m_oTabHeaderLayout.getHeadStyle() == 4 || m_oTabHeaderLayout.getHeadStyle() == 3 )
			{
				if ( SystemInfo.isPensionDesign() )
				bg_head = ResourceManager.getSingleNineImage("ctl_tab3_hdr_top.9", true, m_oFormMgr.getThemeMode());
				
			}
			
			else if (m_oTabHeaderLayout.getHeadStyle() == 1 )
			{
				bg_head = ResourceManager.getSingleNineImage("ctl_tab2_hdr_top.9", true, m_oFormMgr.getThemeMode());
			} 
			
			if(m_nTabPos == 3){
				int hdrOffset = 0;
				int height = m_oLayout.getPos(LAYOUT.HEIGHT) - m_nHeadHeight;
				hdrOffset = height; 
		
				int sPageFlicking = 0;
				addView(m_oTabBody, m_oLayout.getPos(LAYOUT.WIDTH), height - sPageFlicking);
			
				ViewGroup.MarginLayoutParams t = new FixedLayout.FixedLayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
			        	m_nHeadHeight - sPageFlicking);
				
				m_oTabHeaderLayout.setBackgroundDrawable(bg_head);
				
				t.topMargin = hdrOffset - sPageFlicking;
		
				addView(m_oTabHeaderLayout, t);			
			}else{
				int sPageFlicking = 0;
				LinearLayout.LayoutParams t = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
			        	m_nHeadHeight - sPageFlicking);
				
				m_oTabHeaderLayout.setBackgroundDrawable(bg_head);
				
				addView(m_oTabHeaderLayout, t);
				int height = m_oLayout.getPos(LAYOUT.HEIGHT) - m_nHeadHeight;
				addView(m_oTabBody, m_oLayout.getPos(LAYOUT.WIDTH), height - sPageFlicking);
			}
		}
	}

	@Override
	public void reloaded() {
		// Reload follows the loading type: every page for type 0, otherwise only the current page.
		if (m_bOption == ALL_LOAD_SH) {
			for (int i = 0; i < m_nTabCount; i++) {
				CtlTabPage layout = (CtlTabPage) m_oTabBody.getChildAt(i);
				if (layout != null)
					layout.reloaded();
			}
		} else {
			CtlTabPage layout = (CtlTabPage) m_oTabBody.getChildAt(m_nCurrentTab);
			if (layout != null)
				layout.reloaded();
		}

	}

	public void removeAllPage() {
		int count = m_nTabCount;
		// Iterates to m_nTabCount rather than the body's child count, so the count must not exceed
		// the number of pages.
		for (int i = 0; i < count; i++) {
			CtlTabPage page = (CtlTabPage) m_oTabBody.getChildAt(i);
			page.removeAllViews();
		}
	}

	public void removeTabPage(int tabIndex) {
		// An index with no page is ignored.
		if (m_oTabBody != null)
			if (m_oTabBody.getChildAt(tabIndex) != null) {
				CtlTabPage page = (CtlTabPage) m_oTabBody.getChildAt(tabIndex);
				page.removeTabPage();
		}

	}

	@Override
	public void setCaption(String caption) {

	}

	@Override
	public void setCtlName(String name) {
		m_sCtlName = name;
	}

	@Override
	public void setCurrentTab(int curTab) {
		// The new index is stored before the listener runs; the listener compares against it to
		// detect a real change.
		int pastTab = m_nCurrentTab;
		m_nCurrentTab = curTab;

		m_oCurrentTabPage = (CtlTabPage) m_oTabBody.getChildAt(m_nCurrentTab);
		// Before init the index and cache are only updated, with no loading and no event.
		if (m_oTabChangeListener != null && m_isInit)
			m_oTabChangeListener.OnChange(pastTab, m_nCurrentTab);

		m_oTabHeaderLayout.reScrollPos();
	}

	public void setEnable(String value) {
		// Only "1" enables the control; any other value, including null, disables it.
		m_isEnable = "1".equals(value);

		setEnabled(m_isEnable);

		// The header is told only when the control is disabled; enabling again makes no header
		// call.
		if (m_oTabHeaderLayout != null)
			if (!m_isEnable)
				m_oTabHeaderLayout.setTabHeaderUnable();
	}

	public void setFontSize(String value) {
		// A non-numeric value throws, and setPropMethod catches and logs it.
		m_nFontSize = Integer.parseInt(value);
	}

	@Override
	public void setHeightVal(String value) {
		// Position setters store the design value and then re-lay out for the form's current
		// screen type.
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setLayout(int screenMode) {
			m_oLayout.changeLayout(this, screenMode);
	}
 
	@Override
	public void setLayoutHorz(String layoutInfo) {
		m_oLayout.setLayoutProps(layoutInfo, 1);

		// Mode index 1 is horizontal and 0 is vertical. The control is hidden only when the
		// current screen type is that mode; it is never made visible here.
		if (!m_oLayout.m_isVisible[1] && m_oFormMgr.getScreenType() == 1) {
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLayoutVert(String layoutInfo) {
		m_oLayout.setLayoutProps(layoutInfo, 0);

		if (!m_oLayout.m_isVisible[0] && m_oFormMgr.getScreenType() == 0) {
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLeftPos(String value) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setLoadingType(String value) {
		// Values are expected to be 0, 1 or 2, matching the loading-type constants.
		m_bOption = Byte.parseByte(value);
	}

	public void setOnChangedTabListener(TabPageHost.TabChangeListener l) {
		m_oTabChangeListener = l;
	}

	public void setPageFlicking(String value) {
		m_Flicking = value;
	}

	@Override
	public void setProperty(String name, String value) {
		if(name == null)
			return;
	
		// Shared entry point for XML attributes and scripts; null names are dropped.
		setPropMethod(name, value);
	}

	public void setShapeInfo(String value){
		// The shape object is created once and then updated in place by each call.
		if(m_oBodyShape == null)
			m_oBodyShape = new ShapeItem();
    	m_oBodyShape.setShapeAttribute(value, m_oFormMgr.getThemeMode());
	}
	
	public void setCurrentTabId(String tabId) {

	}

	public void setTabCount(String value) {
		m_nTabCount = Integer.parseInt(value);
	}

	public void setTabHeadHeight(String value) {
		// The unscaled value is kept for recalcLayout, and the scaled one is used now and passed
		// to the header.
		m_nOrgHeadHeight = Integer.parseInt(value);
		int nTmp = CoreUtils.calcResize(value,  CoreUtils.VERTICAL,
				m_oFormMgr.getScreenType());
		m_nHeadHeight = nTmp;
		if(m_oTabHeaderLayout != null)
			m_oTabHeaderLayout.setHeadHeight(nTmp);
		
		// Has a visible effect only after init; during XML parsing it only stores the height.
		recalcTabHeaderPos();
	}

	public void setTabHeadPosition(String value) {
		// Rebuilds the view order after init; during parsing the value is used by
		// initWithXMLAttribute.
		m_nTabPos = Integer.parseInt(value);
		recalcTabHeaderPos();
	}
	
	public void setTabHeadStyle(String value) {
		if(m_oTabHeaderLayout != null)
			m_oTabHeaderLayout.setHeadStyle( value);
	}

	public void setTabHeadWidth(String value) {
		// Only the stored widths change; no layout is triggered.
		m_nOrgHeadWidth = Integer.parseInt(value);
		int nTmp = CoreUtils.calcResize(value,  CoreUtils.HORIZONTAL,
				m_oFormMgr.getScreenType());
		m_nHeadWidth = nTmp;
	}

	public void setTabWidthType(String value) {
		m_bWidthType = Byte.parseByte(value);
	}

	@Override
	public void setTopPos(String value) {
		m_oLayout.setDesignPos(LAYOUT.TOP, value);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	public void setUseConfig(String cfType) {
		// Integer.valueOf throws on a non-numeric or null value; through setProperty this is
		// caught and logged.
		m_oTabHeaderLayout.setUseConfig(Integer.valueOf(cfType));
	}
	
	@Override
	public void setVisible(String viewType) {
		m_oLayout.setVisible(viewType);
		m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
	}

	@Override
	public void setWidthVal(String value) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void showTabPage() {
		// Every page is hidden, then the current one is shown; the header is not touched.
		int count = m_oTabBody.getChildCount();
		for (int i = 0; i < count; i++) {
			View page = m_oTabBody.getChildAt(i);
			page.setVisibility(View.GONE);
		}
		// m_nCurrentTab must index an existing page, or getChildAt returns null.
		m_oTabBody.getChildAt(m_nCurrentTab).setVisibility(View.VISIBLE);
	}
	 
	public void setCurrentTab(String value) {
		// Null or empty values are ignored so that a blank attribute does not change the tab.
		if (value == null)
			return;
		if (value.length() == 0)
			return;

		// changeTab returns early for the current index; the header is rescrolled either way.
		changeTab(Integer.parseInt(value));
		m_oTabHeaderLayout.reScrollPos();
	}

	public boolean checkHorzScrollClick(int clickX, int clickY) {
		return false;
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
	public void destroy() {
		
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate ownerDelegate) {
		
	}

	@Override
	public String getControlType() {
		return "TAB";
	}

	@Override
	public boolean updateInputData(BlockInfo oBlkInfo) {
		return false;
	}

	@Override
	public boolean updateOutputData(BlockInfo oBlkInfo) {
		return false;
	}

	@Override
	public void updateRealData(BlockInfo oBlkInfo) {
		
	}

}
