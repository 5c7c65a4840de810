/*
 * A form control that shows one account's number and is configured entirely through named string
 * properties. A name passed to setProperty or initProperty is looked up in the static setter map
 * and invoked by reflection, and getProperty reads through the getter map the same way. Position
 * and size values are stored in the LAYOUT object, and each geometry or visibility setter at once
 * re-applies the layout for the form manager's current screen type. Once the control is marked as
 * an account child, layout calls and background colour changes are skipped. createScriptMap
 * registers the same property names with a ScriptBinder under ID 23 and type "ACCTNAME".
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.StyledTextPaint;

import app.account.Account;
import app.account.list.AccountManager;
import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CtlAccountLabel extends CtlAccountItem implements Control {
	
	/**
	 * Maps a property name to its one-String setter. The map is shared by every instance and
	 * filled once by the static block.
	 */
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	/**
	 * Only name, left, top, width, height, visible and caption can be read. Any other name makes
	 * getPropMethod return "".
	 */
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
	
	static {
		// One try covers every lookup, so if any getMethod throws, the entries after it are not
		// added and the error is only printed.
		try {
			m_SetFuncMap.put("name", 			CtlAccountLabel.class.getMethod("setCtlName", new Class[]{String.class}));
			m_SetFuncMap.put("left", 			CtlAccountLabel.class.getMethod("setLeftPos", new Class[]{String.class}));
			m_SetFuncMap.put("top", 			CtlAccountLabel.class.getMethod("setTopPos", new Class[]{String.class}));
			m_SetFuncMap.put("width", 			CtlAccountLabel.class.getMethod("setWidthVal", new Class[]{String.class}));
			m_SetFuncMap.put("height", 			CtlAccountLabel.class.getMethod("setHeightVal", new Class[]{String.class}));
			m_SetFuncMap.put("visible", 		CtlAccountLabel.class.getMethod("setVisible", new Class[]{String.class}));
			m_SetFuncMap.put("ly_vert", 		CtlAccountLabel.class.getMethod("setLayoutVert", new Class[]{String.class}));
			m_SetFuncMap.put("ly_horz", 		CtlAccountLabel.class.getMethod("setLayoutHorz", new Class[]{String.class}));
			m_SetFuncMap.put("fgcolor", 		CtlAccountLabel.class.getMethod("setFgColor", new Class[]{String.class}));
			m_SetFuncMap.put("bgcolor", 		CtlAccountLabel.class.getMethod("setBgColor", new Class[]{String.class}));
			m_SetFuncMap.put("fontsize", 		CtlAccountLabel.class.getMethod("setFontSize", new Class[]{String.class}));
			m_SetFuncMap.put("fontstyle", 		CtlAccountLabel.class.getMethod("setFontStyle", new Class[]{String.class}));
			m_SetFuncMap.put("caption", 		CtlAccountLabel.class.getMethod("setCaption", new Class[]{String.class}));
			m_SetFuncMap.put("enable", 			CtlAccountLabel.class.getMethod("setEnable", new Class[]{String.class}));
			
			// Each account display flag turns "0" into false and any other string into true.
			m_SetFuncMap.put("productname",		CtlAccountLabel.class.getMethod("setShowProductName", new Class[]{String.class}));
			m_SetFuncMap.put("acctname",		CtlAccountLabel.class.getMethod("setShowAccountName", new Class[]{String.class}));
			m_SetFuncMap.put("ishorizon",		CtlAccountLabel.class.getMethod("setShowHorizontal", new Class[]{String.class}));
			m_SetFuncMap.put("showfree",		CtlAccountLabel.class.getMethod("setShowFree", new Class[]{String.class}));
			
			m_GetFuncMap.put("name", 			CtlAccountLabel.class.getMethod("getCtlName", new Class[]{}));
			m_GetFuncMap.put("left", 			CtlAccountLabel.class.getMethod("getLeftPos", new Class[]{}));
			m_GetFuncMap.put("top", 			CtlAccountLabel.class.getMethod("getTopPos", new Class[]{}));
			m_GetFuncMap.put("width", 			CtlAccountLabel.class.getMethod("getWidthVal", new Class[]{}));
			m_GetFuncMap.put("height", 			CtlAccountLabel.class.getMethod("getHeightVal", new Class[]{}));
			m_GetFuncMap.put("visible", 		CtlAccountLabel.class.getMethod("getVisible", new Class[]{}));
			m_GetFuncMap.put("caption", 		CtlAccountLabel.class.getMethod("getCaption", new Class[]{}));
					
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built on the first getParams call and reused afterwards.
	 */
	private ViewGroup.MarginLayoutParams m_oParam;
	private String m_strCtlName;
	private StyledTextPaint m_paintDraw = null;
	private FormManager m_oFormMgr;
	private LAYOUT m_oLayout;
	/**
	 * When true, setLayout and recalcLayout do nothing, the background is forced to 0 and bgcolor
	 * is ignored.
	 */
	private boolean m_isAccountChild = false;
	
	/**
	 * Keeps a copy of the flag given to setDisplayHorizontal so that isShowHorizontal can report
	 * it.
	 */
	private boolean m_isDispHorizontal = false;

	public CtlAccountLabel(Context context, FormManager formMgr, ControlManager ctlMgr)
	{
		super(context, null, formMgr);
		m_oFormMgr = formMgr;
		m_oLayout = new LAYOUT(formMgr);
		
		// The paint is stored in m_paintDraw and also handed to the superclass for drawing.
		setDrawPaint(m_paintDraw = new StyledTextPaint(context));
		setTextSize(ResourceManager.getFontSize(0));
		setTextSizeSmall(ResourceManager.getFontSize(-2));
		setTypeface(ResourceManager.getFont());
	}

	@Override
	public void changeLayoutMode(int oldLayout) {
		setLayout(oldLayout);
	}
	@Override
	public String getCaption() {
		// Never returns null: it gives "" when no account is set or the account has no number.
		Account oAcc = getAccountInfo();
		if ( null == oAcc )
			return "";

		String strAccNo = oAcc.m_strAccountNo;
		if ( null == strAccNo )
			return "";
		
		return strAccNo;
	}
	@Override
	public String getCtlName() {
		return m_strCtlName;
	}
	@Override
	public int getDesignPos(int index) {
		return m_oLayout.getDesignPos(index);
	}
	@Override
	public String getDisplayCaption() {
		Account oAcc = getAccountInfo();
		if ( null == oAcc )
			return "";

		String strAccNo = oAcc.m_strAccountNo;
		if ( null == strAccNo )
			return "";
		
		return strAccNo;
	}
	@Override
	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}
	@Override
	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		// Width and height are read only when the params object is first built. Each later call
		// updates just the left and top margins.
		if ( null == m_oParam )
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
		
		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
		return m_oParam;
	}

	@Override
	public String getProperty(String strPropName) {
		if ( null == strPropName )
			return null;

		// The null becomes the varargs array itself, which Method.invoke accepts for the
		// no-argument getters.
		return getPropMethod(strPropName, null );
	}

	@Override
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}
	public String getVisible() {
		return (m_oLayout.isVisible()?"1":"0");
	}
	@Override
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}
	
	@Override
	public void initProperty(String name, String value) {
		if ( null == name )
			return;
		
		setProperty(name, value);
	}
	@Override
	public Boolean initWithXMLAttribute(TBXML xml, TBXML.XmlElement xml_elem) {
		// Attributes are applied in document order, so a left attribute followed by a width
		// attribute re-applies the layout twice.
		for(TBXML.XmlAttribute attr = xml_elem.firstAttribute; attr != null; attr = attr.next) {
            String strKey = xml.attributeName(attr);
            String strValue = xml.attributeValue(attr);
            
            initProperty(strKey, strValue);
        }
        
        // Child elements are walked but not used.
        for (TBXML.XmlElement child_elem = xml_elem.firstChild; child_elem != null; child_elem = child_elem.nextSibling) {
        }
        return true;
	}

	public boolean isShowHorizontal() {
		return m_isDispHorizontal;
	}
	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

	@Override
	public void recalcLayout() {
		if ( true == m_isAccountChild )
			return;
		m_oLayout.recalcLayout(this);
	}

	public void setAccountChild(boolean flag)
	{
		m_isAccountChild = flag;
		if ( true == m_isAccountChild ) {
			// Only setting the flag to true changes the colour. Clearing it later does not restore
			// an earlier background.
			setBackColor(0);
		}
	}
	public void setBgColor(String value) {
		if ( m_isAccountChild )
			return;
		setBackColor(m_oFormMgr.makeColor(value));
	}
	@Override
	public void setCaption(String value) {
		// The value is used as the key for the account lookup. Whatever getAccount returns,
		// including null, is stored, and getCaption then yields "" for null.
		Account oAcc = AccountManager.getInstance().getAccount(value);
		setAccountInfo(oAcc);
	}
	@Override
	public void setCtlName(String value) {
		m_strCtlName = value;
	}
	public void setFgColor(String value) {
		setTextColor(m_oFormMgr.makeColor(value));
	}
	public void setFontSize(String value) {
		setTextSize(ResourceManager.getFontSize(value));
	}
	
	/**
	 * Only the exact string "1" gives true. For example, "1" gives true, while "0" and "10" give
	 * false. The result goes to setTextUnderline.
	 */
	public void setFontStyle(String value) {
		boolean bBold = false;
		if ( 1 == value.length() )
		{
			char nBold = value.charAt(0);
			if ( '1' == nBold )
				bBold = true;
		}

		setTextUnderline( bBold );
	}
	@Override
	public void setHeightVal(String value) {

		m_oLayout.setDesignPos(LAYOUT.HEIGHT, value);
		// Every geometry setter stores the design value first, so the layout it then re-applies
		// for the current screen type already sees the new value.
		setLayout(m_oFormMgr.getScreenType());
	}
	
	@Override
	public void setLayout(int old) {
		if ( true == m_isAccountChild )
			return;
		m_oLayout.changeLayout(this, old);
	}
	
	@Override
	public void setLayoutHorz(String value) {
		// Index 1 holds the horizontal settings and index 0 the vertical ones. These setters can
		// hide the view but never make it visible again.
		m_oLayout.setLayoutProps(value, 1);
		if ( m_oLayout.m_isVisible[1] == false )
			setVisibility(View.INVISIBLE);
	}
	@Override
	public void setLayoutVert(String value) {
		m_oLayout.setLayoutProps(value, 0);
		if ( m_oLayout.m_isVisible[0] == false )
			setVisibility(View.INVISIBLE);
	}
	

	@Override
	public void setLeftPos(String value) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, value);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	@Override
	public void setProperty(String strPropName, String strValue) {
		if ( null == strPropName ) return;

		setPropMethod(strPropName, strValue);
	}
	
	public void setShowAccountName(String value) {
		// A null value throws here. When the call comes through setPropMethod, that exception is
		// caught and logged.
		setDisplayAccountName( !value.equals("0") );
	}
	
	public void setShowFree(String value) {
		setDisplayFree( !value.equals("0") );
	}
	
	// 가로 모드 
	public void setShowHorizontal(String value) {
		// The field and the superclass flag are set from the same test, so isShowHorizontal
		// matches what was passed on.
		m_isDispHorizontal = !value.equals("0");
		setDisplayHorizontal( !value.equals("0") );
	}

	public void setShowProductName(String value) {
		setDisplayProductName( !value.equals("0") );
	}
	@Override
	public void setTopPos(String value) {
		m_oLayout.setDesignPos(LAYOUT.TOP, value);
		setLayout(m_oFormMgr.getScreenType());
	}
	@Override
	public void setVisible(String value) {
		// Visibility is stored in LAYOUT, and changeLayout applies it when the layout is
		// re-applied.
		m_oLayout.setVisible(value);
		setLayout(m_oFormMgr.getScreenType());
	}
	@Override
	public void setWidthVal(String value) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, value);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	private String getPropMethod(String strPropName, Object ... param)
	{
		String strVal = "";
		
		try
		{
			// A name missing from the map, a failed call or a null return all end in the catch, so
			// the result stays "".
			strVal = m_GetFuncMap.get(strPropName).invoke(this, param).toString();
		}
		catch(Exception e)
		{
			Log.e("Account : No Get Method", strPropName);
			e.printStackTrace();
		}
		return strVal;
	}
	
	private void setPropMethod(String strPropName, Object ... param)
	{
		try
		{
			// Names missing from the map are ignored without any log. Exceptions thrown by the
			// setter itself are logged under the "No Set Method" tag.
			if ( false != m_SetFuncMap.containsKey(strPropName) )
			{
				m_SetFuncMap.get(strPropName).invoke(this, param);
			}
		}
		catch(Exception e)
		{
			Log.e("Account : No Set Method", strPropName);
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onChangeParentSize(int oldw, int oldh, int w, int h)
	{
		
	}
	
	@Override
	public String procMessage(String strCode, String strArg,	Object objArg) {
		return null;
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate delegate) {
		
	}

	@Override
	public void initAfterCreate() {
		
	}

	@Override
	public int getControlID() {
		// The same ID is passed to the ScriptBinder in createScriptMap, and getControlType
		// likewise matches its "ACCTNAME".
		return 23;
	}

	@Override
	public boolean updateInputData(BlockInfo block) {
		return false;
	}

	@Override
	public String getControlType() {
		return "ACCTNAME";
	}

	public boolean getEnable() {
		return true;
	}

	@Override
	public boolean updateOutputData(BlockInfo block) {
		return false;
	}

	@Override
	public void updateRealData(BlockInfo block) {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void initDone() {
		
	}

	@Override
	public void reloaded() {
		
	}

	public void setEnable(String value) {
		
	}
	
	
	/**
	 * Repeats the static maps for script access, except that "name" is not registered here. Only
	 * the first six properties have a getter.
	 */
	public static void createScriptMap()
	{
		ScriptBinder oBinder = new ScriptBinder(23, "ACCTNAME", CtlAccountLabel.class);
    	oBinder.addProperty("left",		"getLeftPos",		"setLeftPos");
    	oBinder.addProperty("top", 		"getTopPos",		"setTopPos");
    	oBinder.addProperty("width", 	"getWidthVal",		"setWidthVal");
    	oBinder.addProperty("height", 	"getHeightVal",		"setHeightVal");
    	oBinder.addProperty("visible", 	"getVisible",		"setVisible");
    	oBinder.addProperty("caption", 	"getCaption",		"setCaption");

    	// Scripts may set enable, but setEnable does nothing.
    	oBinder.addProperty("enable", 		null, "setEnable");
    	oBinder.addProperty("ly_vert", 		null, "setLayoutVert");
    	oBinder.addProperty("ly_horz", 		null, "setLayoutHorz");
    	oBinder.addProperty("fgcolor", 		null, "setFgColor");
    	oBinder.addProperty("bgcolor", 		null, "setBgColor");
    	oBinder.addProperty("fontsize", 	null, "setFontSize");
    	oBinder.addProperty("fontstyle", 	null, "setFontStyle");

    	oBinder.addProperty("productname",	null, "setShowProductName");
    	oBinder.addProperty("acctname", 	null, "setShowAccountName");
    	oBinder.addProperty("ishorizon", 	null, "setShowHorizontal");
    	oBinder.addProperty("showfree", 	null, "setShowFree");
	}
	
}
