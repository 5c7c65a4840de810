/*
 * A tab page view keeps its own copy of its XML definition and applies the root element's
 * attributes as properties through reflection maps. Later it builds its child controls from that
 * XML into a control manager of its own. setProperty looks up a setter by name in a static map and
 * invokes it with the string value. The position and visibility setters store the value in the
 * layout helper and lay the view out again for the form's current screen type.
 * initWithXMLAttribute must run before loadPageView, which reads the stored XML copy.
 * removeTabPage tears the page's control manager down and clears the child views.
 */
package com.cyvera.corelib.control;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.XmlAttribute;
import com.lanvatix.engine.parser.TBXML.XmlElement;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ScriptBinder;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CtlTabPage extends FixedLayout implements Control {
	/**
	 * Filled once by the static block, keyed by property name; every setter takes a single String
	 * argument.
	 */
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
	LAYOUT m_oLayout;
	CtlTab m_oParent;
	/**
	 * m_oCtrlMgr is the owning manager passed in; m_oPageCtrlMgr is created by loadPageView and
	 * reset to null by removeTabPage.
	 */
	ControlManager m_oCtrlMgr, m_oPageCtrlMgr;
	FormManager m_oFormMgr;		// 윈도우에 대한 포인터 
	String m_sCtlName;
	
	/**
	 * Private copy of this page's XML element, made in initWithXMLAttribute and read again on each
	 * loadPageView.
	 */
	TBXML				m_oXMLPageInfo;
	
	int 				m_nBgColor;
	/**
	 * 255 is opaque; setBgColor touches the drawable's alpha only when this differs from 255.
	 */
	int 				m_nBgAlpha;
	
	public static final int  	TYPE_DEFALT =0;
	public static final int  	TYPE_BG_COLOR =1;
	public static final int  	TYPE_BG_IMG =2;
	
	int					m_nTabBodyType = TYPE_DEFALT;
	/**
	 * Comma-split value of the "eventtr" property; null until that property is set.
	 */
	String 				m_sEventTRList[];

	public CtlTabPage(FormManager _oFormMgr, ControlManager oCtrManager, CtlTab oParent) {
		super(oParent.getContext());
		m_nBgAlpha = 255;
		
		m_oFormMgr     = _oFormMgr;
		m_oCtrlMgr       = oCtrManager;
		m_oParent = oParent;
		m_oLayout = new LAYOUT(m_oFormMgr);
		
		m_nBgColor = m_oFormMgr.getColor(42);
		// Background starts from the form manager's color table and is reapplied at the start of
		// every loadPageView.
		setBackgroundColor(m_nBgColor);
	}
	
	public static void createScriptMap()
	{
		// Registers the script-visible properties under the same id and type name returned by
		// getControlID and getControlType; ly_vert, ly_horz, eventtr and tabbodytype have no
		// getter, so they are write-only.
		ScriptBinder oScriptBind = new ScriptBinder(32, "TABPAGE", CtlTabPage.class);
		oScriptBind.addProperty("left", "getLeftPos", "setLeftPos");
		oScriptBind.addProperty("top", "getTopPos", "setTopPos");
		oScriptBind.addProperty("width", "getWidthVal", "setWidthVal");
		oScriptBind.addProperty("height", "getHeightVal", "setHeightVal");
		oScriptBind.addProperty("visible", "getVisible", "setVisible");
		oScriptBind.addProperty("ly_vert", null, "setLayoutVert");
		oScriptBind.addProperty("ly_horz", null, "setLayoutHorz");
		oScriptBind.addProperty("eventtr", null, "setEventTr");
		oScriptBind.addProperty("tabbodytype",null, "setBodyType");
	}

	static {
		// getMethod throws if a name does not resolve, and the single catch would stop
		// registration there, leaving later entries out of both maps.
		try {
			m_SetFuncMap.put("name", CtlTabPage.class.getMethod("setCtlName", String.class));
			m_SetFuncMap.put("left", CtlTabPage.class.getMethod("setLeftPos", String.class));
			m_SetFuncMap.put("top", CtlTabPage.class.getMethod("setTopPos", String.class));
			m_SetFuncMap.put("width", CtlTabPage.class.getMethod("setWidthVal", String.class));
			m_SetFuncMap.put("height", CtlTabPage.class.getMethod("setHeightVal", String.class));
			m_SetFuncMap.put("visible", CtlTabPage.class.getMethod("setVisible", String.class));
			m_SetFuncMap.put("ly_vert", CtlTabPage.class.getMethod("setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz", CtlTabPage.class.getMethod("setLayoutHorz", String.class));
			m_SetFuncMap.put("eventtr", CtlTabPage.class.getMethod("setEventTr", String.class));
			m_SetFuncMap.put("tabbodytype", CtlTabPage.class.getMethod("setBodyType", String.class));

			m_GetFuncMap.put("name", CtlTabPage.class.getMethod("getCtlName"));
			m_GetFuncMap.put("left", CtlTabPage.class.getMethod("getLeftPos"));
			m_GetFuncMap.put("top", CtlTabPage.class.getMethod("getTopPos"));
			m_GetFuncMap.put("width", CtlTabPage.class.getMethod("getWidthVal"));
			m_GetFuncMap.put("height", CtlTabPage.class.getMethod("getHeightVal"));
			m_GetFuncMap.put("visible", CtlTabPage.class.getMethod("getVisible"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * An unknown name gives a null Method, and a getter returning null fails on toString; both
	 * cases end in the catch and return "". getProperty passes no varargs, so strParams is an
	 * empty array here rather than null.
	 */
	private String getPropMethod(String strName, Object... strParams) {
		String strRtn = "";

		try {
			Method getFunc = m_GetFuncMap.get(strName);
			if (strParams != null) {
				strRtn = getFunc.invoke(this, strParams).toString();
			} else {
				strRtn = getFunc.invoke(this).toString();
			}
		} catch (Exception ex) {
			Log.e("TabPage : No Get Method", strName);
			ex.printStackTrace();
			strRtn = "";
		}

		return strRtn;
	}

	/**
	 * Unknown names are skipped silently; an exception thrown inside a setter is logged, not
	 * rethrown, so the previous value stays.
	 */
	private void setPropMethod(String strName, Object... strParams) {
		try {
			if (m_SetFuncMap.containsKey(strName)) {
				Method setFunc = m_SetFuncMap.get(strName);
				setFunc.invoke(this, strParams);
			}
		} catch (Exception ex) {
			Log.e("TabPage : No Set Method", strName);
			ex.printStackTrace();
		}
	}
	@Override
	public String getControlType() {
		return  "TABPAGE";
	}

	@Override
	public int getControlID() {
		return  32;
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		// Created lazily once and reused; the margins are reset on every call.
		if(m_oParam == null) {
			m_oParam = new FixedLayoutParams(2, 3);
		}
		
		m_oParam.setMargins(0, 1, 0, 0);
				
		return m_oParam;
	}
	ViewGroup.MarginLayoutParams m_oParam;
	public String getCtlName() {
		return m_sCtlName;
	}

	public void setCtlName(String _sData) {
		m_sCtlName = _sData;
	}
	
	/**
	 * Expects the root's first child to be named CONTROL_INFO, with one child element per control
	 * whose element name is the control type; any other first child returns false.
	 */
	public boolean loadPageView(int pageIndex, boolean init) {
		setBackgroundColor(m_nBgColor);
		XmlElement rootElement = m_oXMLPageInfo.rootXMLElement();

		XmlElement controlElement =  rootElement.firstChild;
		XmlElement controlInfo =  controlElement.firstChild;

		// Child controls are parented to this view, and the owning manager is passed as the parent
		// manager.
		m_oPageCtrlMgr = new ControlManager(m_oParent.getContext(), this, this.m_oCtrlMgr.getFormManager(), m_oCtrlMgr);

		String sParentName = m_oParent.getCtlName();
		// For example, tab "tab1" and page "page2" give the manager name "tab1.page2".
		m_oPageCtrlMgr.setName(sParentName + "." + m_sCtlName);

		if(m_oXMLPageInfo.elementName(controlElement).equalsIgnoreCase("CONTROL_INFO"))
		{
			String ctlType; 
			while(controlInfo != null) {
				ctlType = m_oXMLPageInfo.elementName(controlInfo);
				m_oPageCtrlMgr.makeControl(m_oXMLPageInfo, ctlType, controlInfo);
				controlInfo = controlInfo.nextSibling;
			}
		
			// Scripts are added only after every control exists, then initAfterCreate runs.
			// initDone runs only when init is true; otherwise the caller must call initDone()
			// later.
			m_oPageCtrlMgr.addScriptControls();			
			m_oPageCtrlMgr.initAfterCreate();
			
			if (init)
				m_oPageCtrlMgr.initDone();
			return true;
		}
		return false;
	}
	
	public void removeTabPage()
	{
		// After this, recalcLayout, initDone and reloaded do nothing until loadPageView builds a
		// new manager.
		if(m_oPageCtrlMgr != null)
        {
          	m_oPageCtrlMgr.disconnectData();
          	m_oPageCtrlMgr.destroy();
          	m_oPageCtrlMgr = null;
        }
        this.removeAllViews();	
	}

	public String getProperty(String strName) {
		return getPropMethod(strName);
	}

	public void setProperty(String strName, String strValue) {
		// A null name is ignored here; an unknown name is ignored in setPropMethod.
		if(strName == null)
			return;
				
		setPropMethod(strName, strValue);
	}

	public void initProperty(String strName, String strValue) {
		
	}

	public void updateRealData(BlockInfo oBlock) {
		
	}

	public boolean updateInputData(BlockInfo oBlock) {
		return false;
	}

	public boolean updateOutputData(BlockInfo oBlock) {
		return false;
	}

	public void setOwnerDelegate(OwnerDelegate delegate) {
		
	}

	public String getCaption() {
		return null;
	}

	public String getDisplayCaption() {
		return null;
	}

	public void setCaption(String strValue) {
		
	}

	public void initAfterCreate() {
		
	}

	public void destroy() {
		
	}

	public void setLayoutVert(String strValue) {
		// Slot 0 is the vertical layout. If it reports the page as not visible, the view is
		// hidden, and nothing in these two setters shows it again.
		m_oLayout.setLayoutProps(strValue,  0);
		
		if(!m_oLayout.m_isVisible[0])
			this.setVisibility(View.INVISIBLE);
	}
	
	public void setVisible(String strValue) {
		// Each position or visibility change lays the view out again at once, using the form's
		// current screen type.
		m_oLayout.setVisible(strValue);
		
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setLayout(int nLayoutMode) {
		m_oLayout.changeLayout(this, nLayoutMode);		
	}

	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

	public void setLeftPos(String strValue) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, strValue);
		
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setTopPos(String strValue) {
		m_oLayout.setDesignPos(LAYOUT.TOP, strValue);
		
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setWidthVal(String strValue) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, strValue);
		
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setHeightVal(String strValue) {
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, strValue);
		
		setLayout(m_oFormMgr.getScreenType());
	}
	
	public void setLayoutHorz(String strValue) {
		m_oLayout.setLayoutProps(strValue, 1);  
		if(!m_oLayout.m_isVisible[1])
			this.setVisibility(View.INVISIBLE);
	}

	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}

	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

	public String getVisible() {
		// The "1"/"0" form matches the string values used by the "visible" property.
		if(m_oLayout.isVisible())
			return "1";
		else
			return "0";	
	}

	public int getDesignPos(int nType) {
		return m_oLayout.getDesignPos(nType);
	}

	public void recalcLayout() {
		if(m_oPageCtrlMgr != null)
			m_oPageCtrlMgr.resetLayout();
	}

	public void setBgColor(String strValue) {
		// The string is converted to a color by the form manager, then handed to the int overload.
		int nColor = m_oFormMgr.makeColor(strValue);
		setBgColor(nColor);	
	}
	
	public void setBgColor(int nColor) {
		m_nBgColor = nColor;
		setBackgroundColor(m_nBgColor);
		// Alpha is set after setBackgroundColor, because that call installs a new background
		// drawable.
		if(m_nBgAlpha != 255 )
			getBackground().setAlpha(m_nBgAlpha); 
	}

	public void setBodyType(String nTabbodyType) {
		// A non-numeric value throws NumberFormatException; through setProperty it is only logged,
		// and the previous body type is kept.
		this.m_nTabBodyType = Integer.parseInt(nTabbodyType);
		
	}
	public int getBodyType(){
		return m_nTabBodyType;
	}
	public void setEventTr(String strTR) {
		// "A01,B02" gives ["A01","B02"]; entries are not trimmed, so "A01, B02" keeps a leading
		// space on the second entry.
		m_sEventTRList = strTR.split(",");
		
	}
	public String[] getEventTr() {
		return m_sEventTRList;
	}
	
	public void initDone() {
		if(m_oPageCtrlMgr != null) {
			m_oPageCtrlMgr.initDone();
		}
	}
	
	public String procMessage(String msgStr, String ptrStr, Object listener)
	{
		return null;
	}
	public void changeLayoutMode(int nLayoutMode) {
		setLayout(nLayoutMode);	
	}
	
	public void onChangeParentSize(int w, int h, int oldw, int oldh)
	{

	}

	public void reloaded() {
		if(m_oPageCtrlMgr != null)
			m_oPageCtrlMgr.reloaded();
	}

	@Override
	public Boolean initWithXMLAttribute(TBXML oXML, XmlElement rootElement) {
		// The element is copied into a fresh TBXML, so the copy's root is this page's own element.
		m_oXMLPageInfo = new TBXML();
		m_oXMLPageInfo.copyElement(oXML, rootElement);
		TBXML xmlControlInfo = m_oXMLPageInfo; 
		
		XmlElement pageProperty = m_oXMLPageInfo.rootXMLElement();	
		XmlAttribute attrName = pageProperty.firstAttribute;
		for( ; attrName != null; attrName = attrName.next) {
			String oAttName  = xmlControlInfo.attributeName(attrName);
			String oAttacVal = xmlControlInfo.attributeValue(attrName);
			// Attributes are applied in document order, and each position setter lays the view out
			// again as it runs.
			setProperty(oAttName, oAttacVal);
		}		
		// Returns false on every path, whatever the attributes held.
		return false;
	}
}
