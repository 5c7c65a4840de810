/*
 * Implements a text label control for a form engine, configured by string name/value properties
 * and fed by transaction (TR) data. Properties from XML attributes (initWithXMLAttribute,
 * initProperty) or from scripts (setProperty) are routed through the static m_SetFuncMap to
 * one-String setters; getProperty reads through m_GetFuncMap. Field data arrives through
 * updateOutputData, updateRealData or procMessage("data") into m_oData, and setCaption turns it
 * into the shown text after masking and optional styled markup. onDraw picks one of three paths: a
 * sign image, plain TextView drawing when an icon adapter is set, or custom background and text
 * drawing through the shared StyledTextPaint. initAfterCreate must run after all properties are
 * applied, because it binds data, sets the typeface, installs the background, re-renders the
 * caption and sets m_isInit, which later setters check.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.codec.bytes.ByteConverter;
import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;
import app.data.tran.FieldValue;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.common.IconAdapter;
import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.StockSignalRow;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.TextFormatUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementing Control lets the form engine create, configure, feed, lay out and destroy the label
 * through one interface. Text is drawn by onDraw's own code rather than by TextView, except when
 * an icon adapter exists.
 */
public class CtlLabel extends AppCompatTextView implements Control {
	/**
	 * TR bindings parsed from the import, export and realrec properties. Import and realrec supply
	 * captions through updateOutputData and updateRealData, and export receives the caption in
	 * updateInputData. Each stays null until its property is given.
	 */
	protected TRInfo m_oImport = null;
	protected TRInfo m_oExport = null;
	protected TRInfo m_oRealImport = null;

    protected String m_sCtlName = ""; /*컨트롤 이름*/
	protected FormManager m_oFormMgr;
	protected ControlManager m_oCtrlMgr;
	
	/**
	 * One paint is shared by background, border, text and sign drawing, so each draw method sets
	 * the size, colour and style it needs before using it.
	 */
	protected StyledTextPaint  m_oPaint;
	/**
	 * Holds design-unit positions and their scaled pixel values. Sizes such as the text bounds are
	 * read from here rather than from the view's measured size.
	 */
	protected LAYOUT m_oLayout;
	/**
	 * Caption text plus attribute byte. strData may be null until a caption or data arrives, so
	 * readers such as getCaption and getDispForeColor check for null first.
	 */
	protected FieldValue m_oData;
	protected ViewGroup.MarginLayoutParams m_oParam;
	protected MaskInfo m_oMaskInfo;
	
	protected int m_nFontSize = 0;
	protected int m_nFgColor;
	protected int m_nBgColor;
	protected boolean m_isTransparent = true;
	private boolean m_isFontBold = false;
	protected boolean m_isUnderLine = false;
	protected boolean m_isEnable = true;	
	
	/**
	 * Set at the end of initAfterCreate. Before that, setFontBold, setHorzAlign and setVertAlign
	 * only store their values, and initDispType or initAfterCreate applies them later.
	 */
	protected boolean m_isInit = false;
	/**
	 * Margins from setMarginData. While m_isMargin is true, setMargin adds them to or subtracts
	 * them from the rectangles given to ly_vert and ly_horz.
	 */
	int m_nLmargin=0,m_nTmargin=0,m_nRmargin=0,m_nBmargin=0;
	boolean m_isMargin = false;

	protected int m_nFontType = 0;
	protected int m_nValign = Gravity.CENTER_VERTICAL;

	protected int m_nHalign = Gravity.LEFT;
	protected boolean m_isMultiLine = false;
    protected int m_nLineSpace = 0;
    private boolean m_isAutoFontSize = false;

	/**
	 * In drawBackground, 0 means no border, 1 a rectangle and 2 a rounded rectangle. Any other
	 * value gives a pill shape, or a circle when the design width equals the design height. Value
	 * 4 hands the background to m_oShape when one exists.
	 */
	protected int m_nBorderType = 0;
	protected int m_nBorderColor;
    protected boolean m_isPlusMinusColor = false;
    protected boolean m_isFluct;
    protected boolean m_isTextDot=false;
    protected boolean m_isHtmlType = false;
    protected boolean m_isStyledType = false;
    
    protected int	m_borderThickness = 1;
	protected int m_nFgAlpha = 255;
	protected int m_nBgAlpha = 255;
	/**
	 * m_sPaddingInfo keeps the raw paddinginfo string so recalcLayout can rescale it for the
	 * current screen type. m_arrPadding holds the scaled pixel values applied last.
	 */
	protected String m_sPaddingInfo = ByteConverter.EMPTY_STRING;
	protected int[]  m_arrPadding = null;

	protected RectF m_oRect = new RectF();
	/**
	 * Last sign state, computed from the caption in drawFluctuation or from a byte in
	 * setStateFluct.
	 */
	protected int   m_nStateFluct = 0; /*등락상태*/

	private IconAdapter m_oIconAdapter = null;
	private ShapeAdapter m_oShape = null;

	/**
	 * One styled range from the style_add property, in the form "colour,start,end[,flags]", where
	 * the flags are b, u and i in any case. For example ",2,5,b,u" has no colour and makes
	 * characters 2 through 5 bold and underlined.
	 */
	protected class StyleItem {
		public int nStart = 0;
		public int nEnd = 0;
		public int fcolor = 0;
		public boolean isUsefcolor = false;
		public boolean isBold = false;
		public boolean isItalic = false;
		public boolean isUnderline = false;
		public StyleItem(String s)
		{
			String data[] = s.split(","); 
			// With fewer than three fields the item keeps all flags false, so DrawStyledString
			// adds no span for it. A non-numeric start or end throws NumberFormatException out of
			// the constructor.
			if (data.length < 3) return;
			if (data[0] != null && data[0].trim().length() != 0) {
				isUsefcolor = true;
				fcolor = m_oFormMgr.makeColor(data[0]);
			} else { 
				isUsefcolor = false; 
			}
			
			nStart = Integer.parseInt(data[1]);
			nEnd = Integer.parseInt(data[2]);
			
			for (int i = 3; i < data.length; i++) {
				if ("b".equalsIgnoreCase(data[i])) isBold = true;
				else if ("u".equalsIgnoreCase(data[i])) isUnderline = true;
				else if ("i".equalsIgnoreCase(data[i])) isItalic = true;
			}
		}
	};

	/**
	 * Created on the first addStyle and emptied by clearStyle. Only DrawStyledString reads it, and
	 * setCaption does not reapply these spans.
	 */
	protected ArrayList<StyleItem> m_arrStyles = null;

	/**
	 * With value 0, updateOutputData and updateRealData zero the attribute byte of incoming data.
	 * The value is also passed on to the colour and sign-image lookups.
	 */
	protected int	m_attrType = 1;

	private OwnerDelegate m_oOwnerDelegate = null;
	/**
	 * The isButton flag is ignored, so this builds the same label as the three-argument
	 * constructor.
	 */
	public CtlLabel(Context context, FormManager tmpMgr, ControlManager tmpMgrCtrl, boolean isButton) {
		this(context, tmpMgr, tmpMgrCtrl);
	}
	
	public CtlLabel(Context context, FormManager tmpMgr, ControlManager tmpMgrCtrl) {
		super(context);
		
		m_oFormMgr = tmpMgr;
		m_oCtrlMgr = tmpMgrCtrl;

		// Paint, layout and data holder are created before CtlDefaultSetting and before any
		// property setter, because those setters dereference all three.
		m_oPaint = new StyledTextPaint(context);
		m_oLayout = new LAYOUT(m_oFormMgr);
		m_oData = new FieldValue();
		CtlDefaultSetting();
	}
	private void CtlDefaultSetting() {
		// Defaults come from the form manager's colour palette and font size code 0. The label
		// starts single-line, non-clickable, and aligned left and vertically centred.
		m_nFgColor = m_oFormMgr.getColor(4);
		m_nBgColor = m_oFormMgr.getColor(28);
		m_nBorderColor = m_oFormMgr.getColor(17);
		setSingleLine();
		setGravity(m_nValign|m_nHalign);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
		setTextColor(m_nFgColor);
		setClickable(false);
	}
	
	/**
	 * Returns 3, the same id given to the ScriptBinder in createScriptMap.
	 */
	public int getControlID() {
		return 3;		
	}

	public String getControlType() {
		return "LABEL";
	}
	
    /**
     * Each setter takes one String. Any exception from the lookup or the setter, such as
     * NumberFormatException on a bad value, is caught and logged, so one bad property does not
     * stop later properties from being applied.
     */
    private void setPropMethod(String key, Object... params) {
    	try {
    		Method method = m_SetFuncMap.get(key);
    		if (method != null) {
    			method.invoke(this,params);
    		}
    		else {
    			Log.e("Label : No Get Method",key);
    		}
		} catch (Exception e) {
			Log.e("Label : No Set Method", key);
			e.printStackTrace();
		}
    }
    /**
     * Returns "" when the key is unknown or the getter fails. A null result from a getter makes
     * toString throw, which is caught, so the caller also gets "".
     */
    private String getPropMethod(String key, Object... params) {
    	String value = "";
    	try {
    		Method method = m_GetFuncMap.get(key);
    		if (method != null) {
    			value = method.invoke(this,params).toString();
    		}
    		else {
    			Log.e("Label : No Get Method", key);
    		}
		} catch (Exception e) {
			Log.e("Label : No Get Method", key);
			e.printStackTrace();
		}
    	return value;
	}
    
    private boolean isFluctuation() {
		return m_isFluct;
	}
    
	/**
	 * Registers script-visible properties and functions separately from the reflective maps below.
	 * A new property needs an entry in each place it should be reachable from.
	 */
	public static void createScriptMap() {
		ScriptBinder scriptBinder = new ScriptBinder(3,"LABEL",CtlLabel.class);
		
		scriptBinder.addProperty("left", "getLeftPos", "setLeftPos");
		scriptBinder.addProperty("top", "getTopPos", "setTopPos");
		scriptBinder.addProperty("width", "getWidthVal", "setWidthVal");
		scriptBinder.addProperty("height", "getHeightVal", "setHeightVal");
		scriptBinder.addProperty("visible", "getVisible", "setVisible");
		scriptBinder.addProperty("caption", "getCaption", "setCaption");
		scriptBinder.addProperty("dispcaption", "getDisplayCaption", null);
		scriptBinder.addProperty("linecnt", "getCurLineCount", null);
		
		scriptBinder.addProperty("ly_vert", null, "setLayoutVert");
		scriptBinder.addProperty("ly_horz", null, "setLayoutHorz");
		scriptBinder.addProperty("fgalpha", null, "setFgAlpha");
		scriptBinder.addProperty("bgalpha", null, "setBgAlpha");
		scriptBinder.addProperty("bgcolor", null, "setBgColor");
		scriptBinder.addProperty("fgcolor", null, "setFgColor");
		scriptBinder.addProperty("fontsize", null, "setFontSize");
		scriptBinder.addProperty("fontstyle", null, "setFontStyle");
		scriptBinder.addProperty("fontbold", null, "setFontBold");
		scriptBinder.addProperty("enable", null, "setEnable");
        scriptBinder.addProperty("plusminuscolor", null, "setPlusMinusColor");
        scriptBinder.addProperty("attrcolor", "getAttribute", "setAttribute");

		scriptBinder.addProperty("mask", null, "setMaskFormat");
		
		scriptBinder.addProperty("transmode", null, "setTransMode");
		scriptBinder.addProperty("valign", null, "setVertAlign");
		scriptBinder.addProperty("halign", null, "setHorzAlign");
		scriptBinder.addProperty("multiline", null, "setMultiLine");
		
		scriptBinder.addProperty("border", null, "setBorder");
		scriptBinder.addProperty("bordercolor", null, "setBorderColor");
		scriptBinder.addProperty("usesign", null, "setFluctuation");
		scriptBinder.addProperty("margin", null, "setMarginData");
        scriptBinder.addProperty("paddinginfo", null, "setPaddingInfo");
        scriptBinder.addProperty("fonttype", null, "setFontType");
        scriptBinder.addProperty("maxlines", null, "setMaxLinesCount");
        scriptBinder.addProperty("autofontsize", null, "setAutoFontSize");
        scriptBinder.addProperty("resize", null, "setAutoResize");
        scriptBinder.addProperty("textdot", null, "setTextDot");
        scriptBinder.addProperty("decimallen", null, "setDecimalLen");
		
		scriptBinder.addProperty("borderthickness", null, "setBorderThickness");
		
		// 스타일 추가
		scriptBinder.addProperty("style_add", null, "addStyle");
		scriptBinder.addProperty("style_clear", null, "clearStyle");
		
		// 속성타입
		scriptBinder.addProperty("attrtype", null, "setAttrType");
		
		scriptBinder.addFunction("resizeAutoWidth","I","V");
		scriptBinder.addFunction("getTextHeight","I","V");

		scriptBinder.addProperty("iconinfo", null, "setIconInfo");		
		scriptBinder.addProperty("iconimage", null, "setIconImage");
		
		scriptBinder.addProperty("htmltype", null, "setHtmlType");	
		
		scriptBinder.addProperty("styledtype", null, "setStyledType");	
		
		scriptBinder.addProperty("shapeinfo", null, "setShapeInfo");
		scriptBinder.addProperty("bringchildtofront", null, "bringChildToFront");	
	}
	
	/**
	 * Keyed by lower-case property name. Filled once in the static initializer and shared by every
	 * instance.
	 */
	static protected Map<String,Method> m_SetFuncMap = new HashMap<String, Method>();
	static protected Map<String,Method> m_GetFuncMap = new HashMap<String, Method>();
	
	static {
		// A failed getMethod lookup jumps to the catch, so every entry after the failing one is
		// left unregistered.
		try {
			m_SetFuncMap.clear();

			m_SetFuncMap.put("name",CtlLabel.class.getMethod("setCtlName", String.class));
			m_SetFuncMap.put("left",CtlLabel.class.getMethod("setLeftPos", String.class));
			m_SetFuncMap.put("top",CtlLabel.class.getMethod("setTopPos", String.class));
			m_SetFuncMap.put("width",CtlLabel.class.getMethod("setWidthVal", String.class));
			m_SetFuncMap.put("height",CtlLabel.class.getMethod("setHeightVal", String.class));
			m_SetFuncMap.put("visible",CtlLabel.class.getMethod("setVisible", String.class));
			
			m_SetFuncMap.put("ly_vert",CtlLabel.class.getMethod("setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz",CtlLabel.class.getMethod("setLayoutHorz", String.class));
			m_SetFuncMap.put("fgalpha",CtlLabel.class.getMethod("setFgAlpha", String.class));
			m_SetFuncMap.put("fgcolor",CtlLabel.class.getMethod("setFgColor", String.class));
			m_SetFuncMap.put("fontsize",CtlLabel.class.getMethod("setFontSize", String.class));
			m_SetFuncMap.put("fontstyle",CtlLabel.class.getMethod("setFontStyle", String.class));
			m_SetFuncMap.put("fontbold",CtlLabel.class.getMethod("setFontBold", String.class));
			
			m_SetFuncMap.put("enable",CtlLabel.class.getMethod("setEnable", String.class));
			m_SetFuncMap.put("plusminuscolor",CtlLabel.class.getMethod("setPlusMinusColor", String.class));
			m_SetFuncMap.put("attrcolor",CtlLabel.class.getMethod("setAttribute", String.class));

			m_SetFuncMap.put("caption",CtlLabel.class.getMethod("setCaption", String.class));
			m_SetFuncMap.put("mask",CtlLabel.class.getMethod("setMaskFormat", String.class));

			m_SetFuncMap.put("bgalpha",CtlLabel.class.getMethod("setBgAlpha", String.class));
			m_SetFuncMap.put("bgcolor",CtlLabel.class.getMethod("setBgColor", String.class));
			
			m_SetFuncMap.put("transmode",CtlLabel.class.getMethod("setTransMode", String.class));
			m_SetFuncMap.put("valign",CtlLabel.class.getMethod("setVertAlign", String.class));
			m_SetFuncMap.put("halign",CtlLabel.class.getMethod("setHorzAlign", String.class));
			m_SetFuncMap.put("multiline",CtlLabel.class.getMethod("setMultiLine", String.class));
			m_SetFuncMap.put("border",CtlLabel.class.getMethod("setBorder", String.class));
			m_SetFuncMap.put("bordercolor",CtlLabel.class.getMethod("setBorderColor", String.class));

			m_SetFuncMap.put("usesign",CtlLabel.class.getMethod("setFluctuation", String.class));
			m_SetFuncMap.put("margin",CtlLabel.class.getMethod("setMarginData", String.class));
			
            m_SetFuncMap.put("paddinginfo", CtlLabel.class.getMethod("setPaddingInfo", String.class));
            m_SetFuncMap.put("fonttype", CtlLabel.class.getMethod("setFontType", String.class));
            m_SetFuncMap.put("maxlines", CtlLabel.class.getMethod("setMaxLinesCount", String.class));
            m_SetFuncMap.put("autofontsize", CtlLabel.class.getMethod("setAutoFontSize", String.class));
            m_SetFuncMap.put("resize", CtlLabel.class.getMethod("setAutoResize", String.class));
            m_SetFuncMap.put("textdot", CtlLabel.class.getMethod("setTextDot", String.class));
			
            m_SetFuncMap.put("decimallen", CtlLabel.class.getMethod("setDecimalLen", String.class));
           
            m_SetFuncMap.put("borderthickness", CtlLabel.class.getMethod("setBorderThickness", String.class));
			

            // 스타일 추가
            m_SetFuncMap.put("style_add", CtlLabel.class.getMethod("addStyle", String.class));
            m_SetFuncMap.put("style_clear", CtlLabel.class.getMethod("clearStyle", String.class));
            
            // 속성타입
            m_SetFuncMap.put("attrtype", CtlLabel.class.getMethod("setAttrType", String.class));
            
            m_SetFuncMap.put("useaction", CtlLabel.class.getMethod("setUseAction", String.class));
            m_SetFuncMap.put("linespace", CtlLabel.class.getMethod("setLineSpace", String.class));
            m_SetFuncMap.put("iconinfo", CtlLabel.class.getMethod("setIconInfo", String.class));
            m_SetFuncMap.put("iconimage", CtlLabel.class.getMethod("setIconImage", String.class));   
            
            m_SetFuncMap.put("shapeinfo", CtlLabel.class.getMethod("setShapeInfo", String.class));   
            
            m_SetFuncMap.put("htmltype", CtlLabel.class.getMethod("setHtmlType", String.class));                
            
            m_SetFuncMap.put("styledtype", CtlLabel.class.getMethod("setStyledType", String.class));                
            
            m_SetFuncMap.put("bringchildtofront", CtlLabel.class.getMethod("bringChildToFront", String.class));             
            
			// GET 메소드 리스트
			m_GetFuncMap.put("name",CtlLabel.class.getMethod("getCtlName"));
			m_GetFuncMap.put("left",CtlLabel.class.getMethod("getLeftPos"));
			m_GetFuncMap.put("top",CtlLabel.class.getMethod("getTopPos"));
			m_GetFuncMap.put("width",CtlLabel.class.getMethod("getWidthVal"));
			m_GetFuncMap.put("height",CtlLabel.class.getMethod("getHeightVal"));
			m_GetFuncMap.put("visible",CtlLabel.class.getMethod("getVisible"));
			
			m_GetFuncMap.put("caption",CtlLabel.class.getMethod("getCaption"));
			m_GetFuncMap.put("dispcaption",CtlLabel.class.getMethod("getDisplayCaption"));
			
			m_GetFuncMap.put("linecnt",CtlLabel.class.getMethod("getCurLineCount"));

            m_GetFuncMap.put("attrcolor",CtlLabel.class.getMethod("getAttribute"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the shown text as a SpannableString from the current display text and every stored
	 * StyleItem, then replaces the view's text. It returns without change when no styles exist.
	 */
	public void DrawStyledString()
	{
		if (m_arrStyles == null || m_arrStyles.size() == 0 ) return;
		String s = getDisplayText();
		final SpannableString str = new SpannableString(s);
		for (int i = 0; i < m_arrStyles.size(); i++) {
			StyleItem item = m_arrStyles.get(i);
			if (item == null) continue;
			if (item.nStart < 0 ) {
				item.nStart = 0;
			}
			// The end index is inclusive and is clamped to the last character. For example, on
			// "ABCDEF" an item with range 2 to 10 becomes 2 to 5 and gets spans [2,6). The clamped
			// values are written back into the item, so they stay clamped for later text.
			if (item.nEnd >= s.length() ) {
				item.nEnd = s.length() - 1;
			}
			if (item.isUsefcolor == true) {
				str.setSpan(new ForegroundColorSpan(item.fcolor), item.nStart, item.nEnd+1, 0);
			}
			
			// Bold and italic together need a single BOLD_ITALIC span, because StyleSpan takes one
			// typeface style.
			if (item.isBold) {
				if (item.isItalic) {
					str.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), item.nStart, item.nEnd+1, 0);
				}
				else {
					str.setSpan(new StyleSpan(Typeface.BOLD), item.nStart, item.nEnd+1, 0);
				}
			}
			else if (item.isItalic) {
				str.setSpan(new StyleSpan(Typeface.ITALIC), item.nStart, item.nEnd+1, 0);
			}
			if (item.isUnderline) {
				str.setSpan(new UnderlineSpan(),item.nStart, item.nEnd + 1, 0);
			}
		}	
		setText(str);		
	}
	/**
	 * Adds the item and redraws at once against the current caption, so the caption should be set
	 * before styles are added.
	 */
	public void addStyle(String str)
	{
		if (m_arrStyles == null) {
			m_arrStyles = new ArrayList();
		}
		m_arrStyles.add(new StyleItem(str));
		DrawStyledString();
		return;
	}

	/**
	 * Only the exact value "1" raises the view; empty or other values do nothing.
	 */
	public void bringChildToFront(String strIsBringToFront)
	{
	    if (TextUtils.isEmpty(strIsBringToFront))
            return;
	    
	    if(isChecked(strIsBringToFront))
	        bringToFront();
	}
	
	/**
	 * Only the exact string "1" counts as on. For example "true", " 1" and null all give false.
	 */
	private boolean isChecked(String value)
    {
        return "1".equals(value);    
    }    
    
	/**
	 * The mode is passed to setLayout as a screen type, which recomputes positions and redraws.
	 */
	@Override
	public void changeLayoutMode(int mode) {
		setLayout(mode);
	}
	/**
	 * The parameter is ignored. Re-setting the caption replaces the spanned text with plain or
	 * markup-styled text, which drops the old spans.
	 */
	public void clearStyle(String str)
	{
		if (m_arrStyles != null) {
			m_arrStyles.clear();
		}
		if (m_oData.strData != null ) {
			setCaption(m_oData.strData);
		}
	}

	/**
	 * 객체 정보를 조회하여 자신과 연결된 TR 데이터 정보를 세팅
	 */
	public void connectDataInfo() {
		// Each non-null TR binding is linked to the form's DataManager with this control as the
		// target. initAfterCreate calls this, so bindings must be parsed before it runs.
		DataManager dataManager = m_oFormMgr.getDataManager();
		
		if (m_oImport != null) {
			m_oImport.connectDataInfo(dataManager, this);
		}
		
		if ( m_oExport != null ) {
			m_oExport.connectDataInfo(dataManager, this);
		}
		
		if ( m_oRealImport != null ) {
			m_oRealImport.connectDataInfo(dataManager, this);
		}
	}
	/**
	 * Drops references for release. After this, methods that use m_oFormMgr, m_oLayout or m_oData
	 * cannot run, and the click listener skips the form manager because it checks for null.
	 */
	public void destroy() {
		m_oFormMgr = null;
		m_oCtrlMgr = null;
		
		m_oPaint = null;
		m_oLayout = null;
		m_oData = null;
		m_oMaskInfo = null;
		
		m_oImport = null;
		m_oRealImport = null;
		m_oExport = null;

		m_oRect = null;
		m_sCtlName = null;
		if (m_arrStyles != null) {
			m_arrStyles.clear();
			m_arrStyles = null;
		}
	}
	
	/**
	 * Called from onDraw and, when an icon adapter is set, from BackgroundDrawable. It returns
	 * early when nothing would be painted: a transparent background with border type 0.
	 */
	protected void drawBackground(Canvas canvas) {
		if (m_isTransparent && m_nBorderType == 0) return;
		canvas.save();

		final float fWidth = getWidth();
		final float fHeight = getHeight();
		
		// For a stroke width w the rectangle is inset by w/2 on every side, so the whole stroke
		// stays inside the view bounds.
		if (m_nBorderType != 0) {
			m_oPaint.setStrokeWidth(CameraProfile.LINE_WIDTH);
			float fTempPos = CameraProfile.LINE_WIDTH/2;
			m_oRect.set(0.0f + fTempPos, 0.0f + fTempPos, fWidth + 0.0f - fTempPos, fHeight + 0.0f - fTempPos);
		}
		else {
			m_oRect.set(0.0f,0.0f,fWidth + 0.0f,fHeight + 0.0f);
		}
		
		if (m_nBorderType == 0 || m_nBorderType == 1) {
			if (!m_isTransparent) {
				m_oPaint.setStyle(Paint.Style.FILL);
				m_oPaint.setColor(m_nBgColor);
				canvas.drawRect(m_oRect,m_oPaint);
			}
			
			if (m_nBorderType == 1) {
				m_oPaint.setColor(m_nBorderColor);
				m_oPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(m_oRect,m_oPaint);
			}
		}
		else {
			int nRadius;
			boolean isCircle = true;

			// Type 2 uses a fixed corner radius of 6 design units scaled for the screen. Other
			// types use half the view height, which gives pill-shaped ends, or a circle when the
			// design width equals the design height.
			if (m_nBorderType == 2) {
				nRadius = CoreUtils.calcResize(6, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
				isCircle = false;
			} else {
				nRadius = getHeight() / 2;
				isCircle = m_oLayout.getDesignPos(LAYOUT.WIDTH) == m_oLayout.getDesignPos(LAYOUT.HEIGHT);
			}
			
			if (!m_isTransparent) {
				m_oPaint.setStyle(Paint.Style.FILL);
				m_oPaint.setColor(m_nBgColor);
				if (isCircle) {
					final float fMin = Math.min(m_oRect.width(), m_oRect.height());
					final float fRadius = fMin / 2;
					canvas.drawCircle((m_oRect.left + m_oRect.width())/2, (m_oRect.top + m_oRect.height())/2, fRadius, m_oPaint);					
				}
				else {
					canvas.drawRoundRect(m_oRect, nRadius, nRadius, m_oPaint);					
				}
			}
			
			// For border types other than 0 and 1 the outline is always stroked, even over a
			// transparent background.
			m_oPaint.setColor(m_nBorderColor);
			m_oPaint.setStyle(Paint.Style.STROKE);
			if (isCircle) {
				final float fMin = Math.min(m_oRect.width(), m_oRect.height());
				final float fRadius = fMin / 2;
				canvas.drawCircle((m_oRect.left + m_oRect.width())/2, (m_oRect.top + m_oRect.height())/2, fRadius, m_oPaint);
			}
			else {
				canvas.drawRoundRect(m_oRect, nRadius, nRadius, m_oPaint);
			}
		}
		
		// The style is reset to FILL because the same paint is used next for text and sign
		// drawing.
		m_oPaint.setStyle(Paint.Style.FILL);
		
		canvas.restore();
	}

	/**
	 * Draws border type 1 as four filled strips m_borderThickness wide. For example, with width
	 * 100 and thickness 2, fw is 99 and the right strip covers x from 98 to 100.
	 */
	protected void drawBoarder(Canvas canvas)
	{
		if (m_nBorderType == 1)
		{
			canvas.save();
			m_oPaint.setColor(m_nBorderColor);
			int fw = getWidth() - 1;
			int fh = getHeight() - 1;
			canvas.drawRect(0.0f,             0.0f, 0 + m_borderThickness,    fh, m_oPaint);
			canvas.drawRect(0.0f,             0.0f,           fw, 0 + m_borderThickness, m_oPaint);
			canvas.drawRect(fw - m_borderThickness + 1,         0.0f,   fw + 1,           fh, m_oPaint);
			canvas.drawRect(0.0f,  fh - m_borderThickness + 1,  fw,          fh + 1,     m_oPaint);
			canvas.restore();
		}
	}
	
	/**
	 * In this path only the sign image is drawn; the caption text is not drawn.
	 */
	protected void drawFluctuation(Canvas canvas) {
		getWidth();
		final float fHeight = getHeight();

		// The state computed from the caption is stored and then read back through getStateFluct,
		// which subclasses may override.
		int stateFluct = m_nStateFluct = CameraDevice2.getStateFluct(getCaption());
		stateFluct = getStateFluct();
		
		
		m_oPaint.setTextSize(ResourceManager.getFontSize(m_nFontSize));
		m_oPaint.getTextAlignPos(StyledTextPaint.VPOS_CENTER,1,fHeight);

		// The image is placed at x 0 across the full height. It is chosen by state, attribute type
		// and theme mode.
		StockSignalRow.drawSignImage(canvas,stateFluct,m_attrType,0,fHeight,m_oFormMgr.getThemeMode());
	}

    /**
     * Text is drawn within getValidTextBounds using the font size, colour and underline worked out
     * for this frame. The save and restore keep canvas changes from affecting anything drawn
     * later.
     */
    protected void drawText(Canvas canvas) {
		canvas.save();
		RectF validRect = getValidTextBounds();

		m_oPaint.setTextSize(getDispFontSize());
		m_oPaint.setColor(getDispForeColor());
		if (m_isUnderLine) m_oPaint.setUnderlineText(true);
		else m_oPaint.setUnderlineText(false);

		// With textdot on, the display text is shortened to fit the width. Otherwise the view's
		// current text is used, including any spans set by setText.
		CharSequence sTemp = m_isTextDot ? getDisplayTextDot() : getText();

		// Gravity values are mapped to StyledTextPaint positions by exact match. For example, any
		// vertical value other than TOP or BOTTOM is centred.
		int vPos;
		if (m_nValign == Gravity.TOP) vPos = StyledTextPaint.VPOS_TOP;
		else if (m_nValign == Gravity.BOTTOM) vPos = StyledTextPaint.VPOS_BOTTOM;
		else vPos = StyledTextPaint.VPOS_CENTER;

		Paint.Align hAlign = Paint.Align.LEFT;
		if (m_nHalign == Gravity.CENTER_HORIZONTAL) hAlign = Paint.Align.CENTER;
		else if (m_nHalign == Gravity.RIGHT) hAlign = Paint.Align.RIGHT;

		// styled text (setCaption's markup spans: bold, colours) is drawn with its spans
		if (m_isStyledType) m_oPaint.drawStyledText(canvas, m_isMultiLine, sTemp, validRect, hAlign, vPos, m_nLineSpace);
		else m_oPaint.drawText(canvas, m_isMultiLine, sTemp, validRect, hAlign, vPos, m_nLineSpace);
		canvas.restore();
	}

	/**
	 * The byte is masked to 0 to 255, so a stored -1 is returned as "255".
	 */
	public String getAttribute() {
		int nValue = (0xFF) & m_oData.bAttrValue;
		return String.valueOf(nValue);
	}

	public String getCaption() {
		if ( m_oData.strData == null )
			return "";
		else
			return m_oData.strData;
	}

	/**
	 * Returns the raw caption when no mask exists or masking is off, and "" when there is no
	 * caption.
	 */
	protected String getCaptionMasked()
	{
		if ( m_oData.strData == null )
			return "";
		else if ( m_oMaskInfo == null || m_oMaskInfo.isMasked() == false)
			return m_oData.strData;
		
		return m_oMaskInfo.getMaskData(m_oData.strData);
	}

	public String getCtlName() {
		return m_sCtlName;
	}

	public String getCurLineCount() {
		return String.valueOf(getLineCount());
	}

	public int getDesignPos(int flag) {
		return m_oLayout.getDesignPos(flag);
	}
	
	/**
	 * With autofontsize on, the largest size is chosen that fits the current text into the padded
	 * bounds, starting from m_nFontSize. It also accounts for boldness, numeric font and
	 * multi-line mode.
	 */
	protected float getDispFontSize() {
		if ( m_isAutoFontSize ) {
			// 텍스트의 사이즈에 따라 자동으로 폰트 사이즈를 결정한다
			RectF validRect = getValidTextBounds();
			return ResourceManager.getAutoFontSizeWithUnit(getText().toString(), validRect.width(), validRect.height(), m_nFontSize, m_isFontBold, isNumericFont(), m_isMultiLine);
		} else {
			return ResourceManager.getFontSize(m_nFontSize);
		}
		
	}
	
	/**
	 * Empty data keeps the base foreground colour. Otherwise the trimmed text, attribute byte,
	 * plus/minus flag and theme choose the colour, so signed values can be coloured differently.
	 */
	protected int getDispForeColor()
	{
		if (m_oData.strData == null || m_oData.strData.isEmpty())
			return m_nFgColor;

		String  temp = m_oData.strData.trim();
		return StockSignalRow.getAttributeColor(m_attrType,m_isPlusMinusColor,temp,m_oData.bAttrValue,m_nFgColor,m_oFormMgr.getThemeMode());
	}
	// 마스킹 관련 메소드
	@Override
	public String getDisplayCaption()
	{
		return getDisplayText();	
	}
	
	/**
	 * Can return null when there is no mask and no caption, so callers such as setCaption check
	 * the result.
	 */
	public String getDisplayText()
	{
		if ( m_oMaskInfo != null && m_oMaskInfo.isMasked() ) {
			return getCaptionMasked();
		}
		else {
			return m_oData.strData;
		}
	}
	/**
	 * 텍스트 Dot 관련 추가
	 * @return 텍스트를 Dot으로 바꾼 데이터
	 */
    protected String getDisplayTextDot() {
		// The width comes from the layout width minus horizontal padding, not from the measured
		// view width.
		int width = m_oLayout.getPos(LAYOUT.WIDTH) - getPaddingLeft() - getPaddingRight();
		String str = ResourceManager.getTextDot(getDisplayText(), width , m_nFontSize);
		return str;
	}
	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}
	
	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}
	
	/**
	 * The params object is created once with the layout size. Later calls only refresh the left
	 * and top margins, so its width and height keep their first values.
	 */
	public ViewGroup.MarginLayoutParams getParams() {
		if (m_oParam == null) m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH),m_oLayout.getPos(LAYOUT.HEIGHT));
			
		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT),m_oLayout.getPos(LAYOUT.TOP),0,0);
		return m_oParam;
	}

	public String getProperty(String valName) {
		return getPropMethod(valName);
	}
	protected int getStateFluct() {
		return m_nStateFluct;
	}
	/**
	 * 텍스트의 높이를 구해서 돌려줌
	 */
	public int getTextHeight() {		
		RectF validRect = getValidTextBounds();
		
		m_oPaint.setTextSize(getDispFontSize());
		if (m_isUnderLine) m_oPaint.setUnderlineText(true);
		else m_oPaint.setUnderlineText(false);
		// Only a SpannedString is measured with StaticLayout. Other text is measured by the paint,
		// with line breaks taken into account.
		if ( getText() instanceof SpannedString ) {
			final StaticLayout staticLayout = new StaticLayout(getText(), m_oPaint, (int)validRect.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, m_nLineSpace, false);
			// The pixel height is converted back to design units, then 1 is added and the value
			// truncated. For example, 23.4 becomes 24.
			return (int) (CoreUtils.calcUnResizeV(staticLayout.getHeight(),m_oFormMgr.getScreenType()) + 1.0f);
		} else {
			// 개행문자를 반영한 높이를 구한다
			return (int) (CoreUtils.calcUnResizeV(m_oPaint.getTextPaintInfo(getText(), (int)validRect.width(), m_nLineSpace,0).height,m_oFormMgr.getScreenType()) + 1.0f);
		}
	}
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}
	
	/**
	 * Padding is subtracted from the layout's scaled size. For example, a width of 200 with 10 px
	 * padding on each side gives left 10 and right 190.
	 */
	protected RectF getValidTextBounds() {
		RectF rcTemp = new RectF();
		rcTemp.left = getPaddingLeft();
		rcTemp.top = getPaddingTop();
		rcTemp.right = m_oLayout.getPos(LAYOUT.WIDTH) - getPaddingRight();
		rcTemp.bottom = m_oLayout.getPos(LAYOUT.HEIGHT) - getPaddingBottom();
		return rcTemp;
	}
	
	public String getVisible() {
		return (m_oLayout.isVisible()) ? "1" : "0";
	}
	
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}
	
	public void initAfterCreate() {
		// Data bindings and the typeface go first, because setCaption below renders with both.
		connectDataInfo();
		initDispType();

		// With an icon adapter, TextView draws the text, so gravity must be applied. The
		// background is either the shape or a BackgroundDrawable that reuses drawBackground.
		if ( m_oIconAdapter != null ) {
			setGravity(m_nValign | m_nHalign);	
			
			if (m_nBorderType == 4 && m_oShape != null) {
                m_oShape.applyShape(this);
			} else {
                BackgroundDrawable bg = new BackgroundDrawable(getContext());                    
			    setBackground(bg);
            }

		}
		// Re-rendering here applies mask, styled type and icon layout settings that may have been
		// set after the caption.
		if( m_oData.strData != null ) {			
			setCaption(m_oData.strData);
		}
		
		m_isInit = true;
	}
	
	public void initDispType() {
		// The font depends on boldness and on isNumericFont. It is set on both the TextView and
		// the custom paint, so both drawing paths match.
		Typeface oFont = ResourceManager.getFont(m_isFontBold, isNumericFont());
		setTypeface(oFont);
		m_oPaint.setTypeface(oFont);
		m_oPaint.setTextSize(ResourceManager.getFontSize(m_nFontSize));	
	}
	
	/**
	 * The import, export and realrec names build TR bindings, with realrec marked as real-time.
	 * Every other name goes to the reflective setters, so a mask given here is handled by
	 * setMaskFormat.
	 */
	public void initProperty(String propName, String propValue) {		
		if (propName != null) {
			if (propName.equalsIgnoreCase("import")) {
				if (propValue != null) m_oImport = new TRInfo(propValue,false);				
			}
			else if (propName.equalsIgnoreCase("export")) {
				if (propValue != null) m_oExport = new TRInfo(propValue,false);				
			}
			else if (propName.equalsIgnoreCase("realrec")) {
				if (propValue != null) m_oRealImport = new TRInfo(propValue,true);				
			}
			else {
				setProperty(propName,propValue);
			}
		}
	}
	
	/**
	 * Same routing for parsed XML attributes, except that mask is read straight from the parser's
	 * character buffer into MaskInfo instead of through setMaskFormat.
	 */
	public void initProperty(TBXML tbXml, TBXML.XmlAttribute attr) {
		if (tbXml.isAttributeName(attr, "import")) {
			m_oImport = new TRInfo(tbXml.chars,attr.value,false);				
		}
		else if (tbXml.isAttributeName(attr, "export")) {
			m_oExport = new TRInfo(tbXml.chars,attr.value,false);				
		}
		else if (tbXml.isAttributeName(attr, "realrec")) {
			m_oRealImport = new TRInfo(tbXml.chars,attr.value,true);				
		}
		else if (tbXml.isAttributeName(attr, "mask")) {
			if (m_oMaskInfo == null) m_oMaskInfo = new MaskInfo();
			m_oMaskInfo.setMaskInfo(tbXml.chars,attr.value);
		}
		else {
			setPropMethod(tbXml.attributeName(attr),tbXml.attributeValue(attr));
		}
	}
	
	/**
	 * Applies every attribute in document order, so the order of attributes matters, for example
	 * margin before ly_vert. It always returns true.
	 */
	public Boolean initWithXMLAttribute(TBXML tbXml, TBXML.XmlElement elem) {
		TBXML.XmlAttribute attr = elem.firstAttribute;
		while( attr != null ) {
			initProperty(tbXml,attr);
			attr = attr.next;
		}
		return true;
	}
	/**
	 * Font type 1 forces the text font and 2 forces the numeric font. Any other value uses the
	 * numeric font only when a mask exists and is numeric.
	 */
	protected boolean isNumericFont() {
		if (m_nFontType == 1) {
			return false;
		} else if (m_nFontType == 2) {
			return true;
		} else {
			if ( m_oMaskInfo != null && m_oMaskInfo.isNumberMasked() ) {
				// 마스크 형태가 숫자 여부에 따라서 폰트 설정
				return true;
			} else {
				return false;
			}
		}					
	}
	
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}
	
	/**
	 * Does nothing unless auto-resize was enabled through the resize property. Otherwise the
	 * rectangle is recomputed from the parent's new width and height.
	 */
	public void onChangeParentSize(int parent_x, int parent_y, int parent_width, int parent_height) {
		if (m_oLayout.isAutoResize() == false) return;		
		m_oLayout.setAutoResizeRect(this,m_oFormMgr.getScreenType(),parent_width,parent_height);
	}
	
	/**
	 * The sign image takes precedence, then TextView drawing when an icon adapter exists.
	 * Otherwise the label draws its own background and text, skipping the background when a type-4
	 * shape supplies it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 등락화면 사용
		if ( isFluctuation() ) {
			drawFluctuation(canvas);
		} else if ( m_oIconAdapter != null ) {
			super.onDraw(canvas);
		} else {
			if (m_nBorderType != 4 || m_oShape == null) {
				drawBackground(canvas);	
			}
			drawText(canvas);
		}
	}
	/**
	 * The icon position depends on the view size, so it is reapplied only when the bounds actually
	 * changed.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);	
		// 사이즈가 변경되지 않았으면 리턴한다..
		if ( !changed ) return;
		
		// 아이콘 어댑터 설정되어 있으면 새로운 사이즈로 레이아웃에 설정
		if ( m_oIconAdapter != null ) {
			m_oIconAdapter.applyLayout(this, m_nHalign);
		}
	}
	/**
	 * Handles only "data" messages that carry a FieldValue, and always returns null. The attribute
	 * byte is copied before the caption is set, so the colour lookup sees the new attribute.
	 */
	public String procMessage(String strMsg, String param, Object addParam) {
		if (strMsg.equals("data") && addParam != null) {
			FieldValue data = (FieldValue)(addParam);
			
			if (data == null || data.strData == null ) return null; 
			
			m_oData.bAttrValue = data.bAttrValue;
			// Text such as "Buy@MENU@spec" shows "Buy" and passes "spec" to setIconInfo. This also
			// turns styled type on, and it stays on for later data.
			if( data.strData.indexOf("@MENU@") != -1 ) {
				String[] displayData = data.strData.split("@MENU@");
				m_oData.strData = displayData[0];
				if ( displayData.length >= 2 ) {
					setIconInfo(displayData[1]);
				}				
				m_isStyledType = true;
			} else {
				m_oData.strData = data.strData;
			}
			setCaption(m_oData.strData);
			// Without an owner delegate, a side with zero padding gets 10 horizontal design units
			// on the side the text is aligned to; centred text gets none.
			if (m_oOwnerDelegate == null) {
				if(m_nHalign == Gravity.LEFT && getPaddingLeft() == 0) {
					setPadding(CoreUtils.calcResize(10, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType()), getPaddingTop(), getPaddingRight(), getPaddingBottom());
				} else if(m_nHalign == Gravity.RIGHT && getPaddingRight() == 0) {
					setPadding(getPaddingLeft(), getPaddingTop(), CoreUtils.calcResize(10, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType()), getPaddingBottom());
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Padding is rescaled for the current screen type after the layout is recomputed, then the
	 * icon is repositioned. postInvalidate allows this to be called off the UI thread.
	 */
	public void recalcLayout() {
		m_oLayout.recalcLayout(this);
		// 패딩 값은 재계산 시 다시 설정한다.
		if ( !TextUtils.isEmpty(m_sPaddingInfo) )  setPaddingInfo(m_sPaddingInfo);
		if ( m_oIconAdapter != null ) {
			m_oIconAdapter.applyLayout(this, m_nHalign);
		}
		postInvalidate();
	}
    /**
     * 라벨컨트롤 사이즈 자동조절
     */
	public int resizeAutoWidth()
	{			
		// The pixel width of the text plus horizontal padding is converted to design units and
		// rounded half up. For example, 123.6 becomes 124. The result is stored as the design
		// width, and the control is laid out again. The width uses the paint's current text size.
		String text = getText().toString();
		double width = CoreUtils.calcUnResizeH(m_oPaint.getTextWidth(text) + getPaddingLeft() + getPaddingRight(),m_oFormMgr.getScreenType());
		int resizeWidth = (int) (width + 0.5);
		m_oLayout.setDesignPos(LAYOUT.WIDTH,resizeWidth);
		setLayout(m_oFormMgr.getScreenType());
		
		return resizeWidth;
	}

	/**
	 * Integer.valueOf throws on non-numeric input, and that exception is caught in setPropMethod.
	 */
	public void setAttrType(String param) {
		m_attrType = Integer.valueOf(param);
	}
	
	/**
	 * The number is converted to the stored attribute byte, then the label redraws with the colour
	 * that attribute selects.
	 */
	public void setAttribute(String param)
	{
		m_oData.bAttrValue = CoreUtils.getAttrByte(Integer.parseInt(param));
		invalidate();
	}
	public void setAutoFontSize(String param) { m_isAutoFontSize = isChecked(param); }
	public void setAutoResize(String param) { m_oLayout.setResizeProps(param); }	
	/**
	 * An empty value leaves the alpha unchanged; other values go to the int overload, which clamps
	 * them.
	 */
	public void setBgAlpha(String param) { if (TextUtils.isEmpty(param)) return; setBgAlpha(Integer.parseInt(param)); }
	/**
	 * An empty value reapplies the current colour, which also reapplies the shape and alpha.
	 */
	public void setBgColor(String param) {
		if (TextUtils.isEmpty(param)) setBgColor(m_nBgColor);
		else setBgColor(m_oFormMgr.makeColor(param));
	}	
	/**
	 * Only stores the type; the change shows at the next redraw.
	 */
	public void setBorder(String param) { m_nBorderType = Integer.valueOf(param); }
	public void setBorderColor(String param) {
		m_nBorderColor = m_oFormMgr.makeColor(param);
		invalidate();
	}		
	public void setBorderThickness(String param)  { m_borderThickness = Integer.parseInt(param); }
	/**
	 * A null argument becomes "". In multi-line mode, "a\r\nb" is stored as "a\nb". The shown text
	 * then goes through the mask, and through markup styling when styled type is on.
	 */
	public void setCaption(String strData) {
		m_oData.strData = (strData != null) ? strData : "";
		if (m_isMultiLine && strData != null && strData.contains("\r\n")) {
			m_oData.strData = m_oData.strData.replace("\r\n", "\n");
		}
		String result = getDisplayText();
		if (result != null) {
			if ( m_isStyledType ) {
				setText(TextFormatUtil.getStyledAttributedString(result, getTypeface(), m_nFontSize, m_nFgColor));		
			} else {
				setText(result);
			}
		}
		
		// The text width may have changed, so the icon position is recomputed.
		if ( m_oIconAdapter != null ) {
			m_oIconAdapter.applyLayout(this, m_nHalign);
		}
	}
	/**
	 * Unlike setCaption, this stores the value as given, including null. It does not convert line
	 * endings or reposition the icon.
	 */
	public void setCaptionData(String data) {
		m_oData.strData = data;
		if (m_isStyledType) {
			setText(TextFormatUtil.getStyledAttributedString((m_oMaskInfo != null && m_oMaskInfo.isMasked() ? getCaptionMasked() : m_oData.strData), getTypeface(), m_nFontSize, m_nFgColor));		
		} else if (m_oMaskInfo != null && m_oMaskInfo.isMasked()) {
			setText(getCaptionMasked());		
		} else {
			setText(m_oData.strData);		
		}
	}
	public void setCtlName(String propValue) { m_sCtlName = propValue; }
	/**
	 * Applies only to numeric masks. The caption is rendered again so the new number of decimals
	 * shows at once.
	 */
	public void setDecimalLen(String param) {
		if (m_oMaskInfo == null) return;
		
		if (m_oMaskInfo.isNumberMasked()) { 
			m_oMaskInfo.m_nFixedPoint = Integer.parseInt(param);
			setCaption(getCaption());
		}
	}
	/**
	 * Stores the flag and enables or disables the view to match.
	 */
	public void setEnable(String param) {
		boolean isEnable = isChecked(param); 
		setEnabled(m_isEnable = isEnable);  
	}
	public void setFgAlpha(String param) { if (TextUtils.isEmpty(param)) return; setFgAlpha(Integer.parseInt(param));}	
	public void setFgColor(String param) {
		if (TextUtils.isEmpty(param)) setFgColor(m_nFgColor);
		else setFgColor(m_oFormMgr.makeColor(param));
	}	
	public void setFluctuation(String param) { m_isFluct = isChecked(param);  }
	public void setFontBold(String param) { 
		m_isFontBold = param.equals("1");		
		// Before init this only records the flag, and initDispType picks it up later.
		if ( m_isInit ) {
			Typeface oFont = ResourceManager.getFont(m_isFontBold, isNumericFont());
			setTypeface(oFont);
			m_oPaint.setTypeface(oFont);
			invalidate();
		}
	}
	/**
	 * The value is a size code resolved by ResourceManager.getFontSize. It is applied to both the
	 * custom paint and the TextView so that measuring and drawing agree.
	 */
	public void setFontSize(String param) {
		m_nFontSize = Integer.parseInt(param);		
		m_oPaint.setTextSize(ResourceManager.getFontSize(m_nFontSize));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
	}
	/**
	 * Only a one-character value changes underline: "1" turns it on and any other single character
	 * turns it off. Longer values keep the current setting but still reapply it.
	 */
	public void setFontStyle(String param) {
		if (param.length()==1) m_isUnderLine = (param.charAt(0)=='1');
		setFontStyle();
	}
	public void setFontType(String param) { m_nFontType = Integer.parseInt(param); }
	public void setHeightVal(String param) {
		m_oLayout.setDesignPos(LAYOUT.HEIGHT,param);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setHorzAlign(String param) {
		int align = Integer.parseInt(param);
		// Values other than 0, 1 and 2 leave the alignment unchanged. drawText reads m_nHalign
		// directly, so custom drawing follows the change even before init.
		switch (align) {
		case 0: m_nHalign = Gravity.LEFT;  break;
		case 1: m_nHalign = Gravity.CENTER_HORIZONTAL;  break;
		case 2: m_nHalign = Gravity.RIGHT;  break;
		}
		if( m_isInit )  setGravity(m_nValign|m_nHalign);
	}
	public void setHtmlType(String param) { 
	    if (TextUtils.isEmpty(param)) 
	        return;
	    
	    m_isHtmlType = isChecked(param); 
	}
	/**
	 * Does nothing until setIconInfo has created the adapter.
	 */
	public void setIconImage(String imageInfo) {
		if (m_oIconAdapter == null) return;		
		m_oIconAdapter.setIconImage(imageInfo,this);
		m_oIconAdapter.applyLayout(this, m_nHalign);
	}
	/**
	 * Creating the adapter switches onDraw to TextView drawing. From initAfterCreate on, it also
	 * switches the background to the shape or a BackgroundDrawable.
	 */
	public void setIconInfo(String param) {
		if ( m_oIconAdapter == null )  m_oIconAdapter = new IconAdapter();		
		m_oIconAdapter.setIconInfo(param,this, m_oFormMgr);
	}
	/**
	 * The layout updates positions and params for the given screen type, then the view redraws.
	 */
	public void setLayout(int screenMode) {
		m_oLayout.changeLayout(this,screenMode);
		invalidate();
	}
	public void setLayoutHorz(String param)
	{
		// In margin mode the value is read as a margin rectangle for slot 1. Otherwise the layout
		// parses it directly.
		if (m_isMargin) {
			setMargin(param,1);
		}
		else	m_oLayout.setLayoutProps(param,1);
		// The view is hidden only when slot 1 is marked invisible and the current screen type is
		// 1.
		if (!m_oLayout.m_isVisible[1] && m_oFormMgr.getScreenType()==1 )
			this.setVisibility(View.GONE);
	}
	public void setLayoutVert(String param) {
		if (m_isMargin) {
			setMargin(param,0);
		}
		else	m_oLayout.setLayoutProps(param,0);
		if (!m_oLayout.m_isVisible[0] && m_oFormMgr.getScreenType()==0 )
			this.setVisibility(View.GONE);
	}
	public void setLeftPos(String param) {
		m_oLayout.setDesignPos(LAYOUT.LEFT,param);
		setLayout(m_oFormMgr.getScreenType());
	}
	/**
	 * An empty value means no extra spacing. Otherwise the value is scaled vertically for the
	 * current screen type.
	 */
	public void setLineSpace(String param) { m_nLineSpace = (param.isEmpty()) ? 0 : CoreUtils.calcVResize(Integer.valueOf(param), m_oFormMgr.getScreenType());	}

	/**
	 * The value is "left,top,right,bottom[,resize]", where resize is on only for "1". The type
	 * selects the slot and is also passed to calcResize as the screen type.
	 */
	public void setMargin(String param, int type) {
		String[] arr = param.split(",");
		int left = Integer.parseInt(arr[0]);
		int top = Integer.parseInt(arr[1]);
		int right = Integer.parseInt(arr[2]);
		int bottom = Integer.parseInt(arr[3]);

    	// Example: margins left 5 and right 5 with "10,0,100,0" give left 15 and right 90. With
    	// only a right margin of 5, left becomes 5 and right stays 100.
    	if (m_nLmargin != 0) left += m_nLmargin; 
    	if (m_nTmargin != 0) top += m_nTmargin; 
    	if (m_nLmargin == 0 && m_nRmargin != 0) left -= m_nRmargin; 
    	if (m_nTmargin == 0 && m_nBmargin != 0) top -= m_nBmargin; 
    	
    	if(m_nLmargin != 0 && m_nRmargin != 0) right -= (m_nLmargin + m_nRmargin);
    	if(m_nTmargin != 0 && m_nBmargin != 0) bottom -= (m_nTmargin + m_nBmargin);
		
		boolean isResize = false;
		if( arr.length > 4 )		isResize = (arr[4].equals("1")) ? true : false;
		
		left = CoreUtils.calcResize(left, CoreUtils.HORIZONTAL, type);
		top = CoreUtils.calcResize(top, CoreUtils.VERTICAL, type);
		right = CoreUtils.calcResize(right, CoreUtils.HORIZONTAL, type);
		bottom = CoreUtils.calcResize(bottom, CoreUtils.VERTICAL, type);
		
		m_oLayout.setLayoutProps(left, top, right, bottom,isResize, type);
	}	
	/**
	 * 마진 레이아웃 세팅
	 * @param param
	 */
	public void setMarginData(String param) {
		// Must run before ly_vert and ly_horz for them to use margin mode, because they check
		// m_isMargin when called. Four integers are required.
		String[] arr = param.split(",");
		m_isMargin = true;
		// 마진 값 설정
		m_nLmargin = Integer.parseInt(arr[0]);		m_nTmargin = Integer.parseInt(arr[1]);
		m_nRmargin = Integer.parseInt(arr[2]);		m_nBmargin = Integer.parseInt(arr[3]);
	}
	/**
	 * The caption is rendered again so the new mask shows at once.
	 */
	public void setMaskFormat(String param) {
		if (m_oMaskInfo == null) m_oMaskInfo = new MaskInfo();
		m_oMaskInfo.setMaskInfo(param);
        setCaption(m_oData.strData);
	}
	/**
	 * Empty or non-numeric values are ignored. A valid count renders the caption again under the
	 * new limit.
	 */
	public void setMaxLinesCount(String param) {
		if (param == null || param.length() <= 0)  return;
		
		try {
			setMaxLines(Integer.valueOf(param));
			if( m_oData.strData != null )  setCaption(m_oData.strData);
		} catch (NumberFormatException e) {
			return;
		}		
	}
	/**
	 * Multi-line mode allows up to 100 lines. The caption is rendered again so that "\r\n" is
	 * converted to "\n".
	 */
	public void setMultiLine(String param){
		m_isMultiLine = isChecked(param);
		setSingleLine(!m_isMultiLine);
		if (m_isMultiLine) {
			setMaxLines(100);
			if( m_oData.strData != null ) setCaption(m_oData.strData);
		}
	}
	
	public void setOwnerDelegate(OwnerDelegate ownerDelegate) {
		m_oOwnerDelegate = ownerDelegate;			
	}	
	
	/**
	 * String.split drops trailing empty parts, so "10,5,," has two parts and is ignored. Empty
	 * middle parts count as 0, so "10,,5,0" gives padding 10, 0, 5, 0 before scaling.
	 */
	public void setPaddingInfo(String param) {				
		String[] pads = param.split(",");
		if (pads.length < 4) return;
		m_sPaddingInfo = param;		
		m_arrPadding = new int[4];
		m_arrPadding[0] = CoreUtils.calcResize(TextUtils.isEmpty(pads[0]) ? 0 : Integer.parseInt(pads[0]),CoreUtils.HORIZONTAL,m_oFormMgr.getScreenType());
		m_arrPadding[1] = CoreUtils.calcResize(TextUtils.isEmpty(pads[1]) ? 0 : Integer.parseInt(pads[1]),CoreUtils.VERTICAL,m_oFormMgr.getScreenType());
		m_arrPadding[2] = CoreUtils.calcResize(TextUtils.isEmpty(pads[2]) ? 0 : Integer.parseInt(pads[2]),CoreUtils.HORIZONTAL,m_oFormMgr.getScreenType());
		m_arrPadding[3] = CoreUtils.calcResize(TextUtils.isEmpty(pads[3]) ? 0 : Integer.parseInt(pads[3]),CoreUtils.VERTICAL,m_oFormMgr.getScreenType());
		
		setPadding(m_arrPadding[0], m_arrPadding[1], m_arrPadding[2], m_arrPadding[3]);
	}
	

	public void setPlusMinusColor(String param) {
		m_isPlusMinusColor = isChecked(param);
	}
	/**
	 * A null name is ignored; other names go to the reflective setter map.
	 */
	public void setProperty(String valName, String val) {
		if (valName != null) setPropMethod(valName,val);
	}
	
	/**
	 * set shape info
	 * @param param
	 */
    public void setShapeInfo(String param) {
        // The shape gets background colour 0 while transparent, otherwise the current background
        // colour. It is applied only for border type 4. Stored padding is set again after the
        // shape so that those values are the ones left on the view.
        if ( m_oShape == null ) {
        	m_oShape = new ShapeAdapter(m_oFormMgr);        	
        }
        m_oShape.setShapeAttribute(param, m_isTransparent ? 0 : m_nBgColor);
        if ( 4 == m_nBorderType && m_oShape != null ) {
            m_oShape.applyShape(this);
        }
        // 패딩을 다시 설정한다
        if ( m_arrPadding != null ) {
            setPadding(m_arrPadding[0], m_arrPadding[1], m_arrPadding[2], m_arrPadding[3]);
        }
    }

	
	
	/**
	 * Converts a raw state byte into the value drawFluctuation reads through getStateFluct.
	 */
	protected void setStateFluct(byte stateByte) {
		m_nStateFluct = CameraDevice2.getStateFluct(stateByte);
	}
	public void setStyledType(String param) { 
	    if (TextUtils.isEmpty(param)) 
	        return;
	    
	    m_isStyledType = isChecked(param); 
	}
	public void setTextDot(String param) { m_isTextDot = isChecked(param); }

	public void setTopPos(String param) {
		m_oLayout.setDesignPos(LAYOUT.TOP,param);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	/**
	 * Turning transparency on clears the background colour. Turning it off keeps the current
	 * background and reapplies the stored alpha when it is not 255.
	 */
	public void setTransMode(String param) {
		m_isTransparent = isChecked(param);
		if ( m_isTransparent ) {
			setBackgroundColor(Color.TRANSPARENT);
		} else if ( m_nBgAlpha != 255 ) {
			getBackground().setAlpha(m_nBgAlpha);
		}
	}
	
	/**
	 * The value "1" makes the label clickable. A click goes to the owner delegate with the plain
	 * control name when one is set, otherwise to the form manager with the full event name from
	 * the control manager. Any other value removes the listener.
	 */
	public void setUseAction(String param) {
		// 액션 이벤트 설정
		setClickable(param.equals("1") ? true : false);
		if( isClickable() ) {			
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ( m_oOwnerDelegate != null ) {
						m_oOwnerDelegate.fireEvent(m_sCtlName, "OnClick", "", "");				
					} else {
						if ( m_oFormMgr != null ) {
							m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnClick", "", "");
						}
					}
					
				} });					
		} else {
			setOnClickListener(null);	
		}
		
	}

	/**
	 * Values other than 0, 1 and 2 leave the alignment unchanged. Gravity is applied at once only
	 * after init.
	 */
	public void setVertAlign(String param){
		int align = Integer.parseInt(param);

		switch (align) {
		case 0: 
			m_nValign  = Gravity.TOP; 
			break;
		case 1: 
			m_nValign = Gravity.CENTER_VERTICAL;  
			break;
		case 2: 
			m_nValign = Gravity.BOTTOM;  
			break;
		}
		if( m_isInit )
			setGravity(m_nValign|m_nHalign);
	}

	/**
	 * Stores the visibility value, then applies it for the current screen type.
	 */
	public void setVisible(String param) {
		m_oLayout.setVisible(param);
		m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
	}

	public void setWidthVal(String param) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH,param);
		setLayout(m_oFormMgr.getScreenType());
	}
	/**
	 * Writes the current caption to the export field that matches the block. It returns true only
	 * when such a field exists.
	 */
	public boolean updateInputData(BlockInfo info) {
		boolean isTemp = false;
		TRInfo.TRBlockField field = m_oExport.findIndex(info.nTranIndex,info.nBlockIndex); /*TR FIELD 인덱스*/		
		if(field!=null)  {
			DataManager dataManager = m_oFormMgr.getDataManager();
			String data = getCaption();
			dataManager.setFieldData(false,0,field.m_nTRIndex,field.m_nBlockIndex,field.m_nFieldIndex,data);
			isTemp = true;
		}
		return isTemp;
	}
	/**
	 * Returns true when the caption was cleared or refreshed from the import field that matches
	 * the block, and false when there is no import binding or no match.
	 */
	public boolean updateOutputData(BlockInfo info) {
		boolean isTemp = false;
		if(m_oImport == null)  return false;
			
		TRInfo.TRBlockField field = m_oImport.findIndex(info.nTranIndex,info.nBlockIndex); /*TR FIELD 인덱스*/
		if(field!=null) {
			if(m_oData==null)  m_oData = new FieldValue();
			
			// A clear request empties the caption without reading data.
			if (info.bClear) {
				setCaption("");
				isTemp = true;
			} else {
				if ( m_oFormMgr.getDataManager().getFieldData(false,0,field.m_nTRIndex,field.m_nBlockIndex,field.m_nFieldIndex,m_oData)) {
					if (m_attrType == 0) {
						m_oData.bAttrValue = 0;
					}					
					setCaption(m_oData.strData);
					isTemp = true;	
				}
			}			
		}
		return isTemp; 
	}

	/**
	 * Same as updateOutputData but reads the real-time data set. There is no clear handling and no
	 * return value.
	 */
	public void updateRealData(BlockInfo info) {
		if(m_oRealImport == null) return;
		TRInfo.TRBlockField field = m_oRealImport.findIndex(info.nTranIndex,info.nBlockIndex); /*TR FIELD 인덱스*/
		if(field!=null) {
			if(m_oData == null)
				m_oData = new FieldValue();
			if (m_oFormMgr.getDataManager().getFieldData(true,0,field.m_nTRIndex,field.m_nBlockIndex,field.m_nFieldIndex,m_oData)) {
				if (m_attrType == 0) {
					m_oData.bAttrValue = 0;
				}
				setCaption(m_oData.strData);
			}
		}
	}
	/**
	 * Background used when an icon adapter is present. Drawing is delegated to the outer
	 * drawBackground, so border and background match the custom path. setAlpha and setColorFilter
	 * do nothing, so alpha set through getBackground() does not change it.
	 */
	class BackgroundDrawable extends Drawable {

	    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    private float mDensity;

	    private int mPaddingLeft = 0;

	    public BackgroundDrawable(Context ctx) {
	        mPaint.setColor(Color.BLACK);
	        mDensity = ctx.getResources().getDisplayMetrics().density;
	    }

	    @Override
	    public void draw(Canvas canvas) {
	        drawBackground(canvas);
	    }

	    @Override
	    public void setAlpha(int alpha) {}

	    @Override
	    public void setColorFilter(ColorFilter cf) {}

	    @Override
	    public int getOpacity() {
	        return PixelFormat.TRANSLUCENT;
	    }
	}
    /**
     * 배경 투명 처리
     * @param bgAlpha	배경 투명도
     */
	private void setBgAlpha(int bgAlpha) {
		// Out-of-range values fall back to fully opaque: 300 and -1 both become 255.
		if (bgAlpha > 255 || bgAlpha < 0) bgAlpha = 255;
		
		m_nBgAlpha = bgAlpha;
		getBackground().setAlpha(m_nBgAlpha);
		invalidate();
	}	
	/**
	 * 배경색 설정
	 * @param bgColor	배경색
	 */
	private void setBgColor(int bgColor) {
		m_nBgColor = bgColor;
		// With a type-4 shape, the shape is rebuilt with the new colour. The stored alpha is then
		// reapplied to whatever background is now set.
		if ( 4 == m_nBorderType && m_oShape != null ) { 		
		    m_oShape.setBackColor(bgColor);
	        m_oShape.applyShape(this);
		}
		// 배경색 변경 후 백그라운드에 알파값을 다시 적용시킨다		
		if ( m_nBgAlpha != 255 ) getBackground().setAlpha(m_nBgAlpha);
		invalidate();
	}
	public void setBorder(boolean isBorder) { m_nBorderType = isBorder ? 1 : 0; }
	/**
	 * 전경 투명처리
	 * @param fgAlpha
	 */
	private void setFgAlpha(int fgAlpha) {
		// Out-of-range values become 255. The alpha is combined with the RGB of the current
		// foreground colour; for example, alpha 128 gives argb(128, r, g, b). drawText takes its
		// colour from getDispForeColor rather than from this text colour.
		if (fgAlpha > 255 || fgAlpha < 0) fgAlpha = 255;	
		m_nFgAlpha = fgAlpha;
		setTextColor(Color.argb(m_nFgAlpha,Color.red(m_nFgColor), Color.green(m_nFgColor), Color.blue(m_nFgColor)));
	}
	/**
	 * 전경색 설정
	 * @param fgColor
	 */
	private void setFgColor(int fgColor) {
		// Keeps any alpha set earlier, so changing the colour does not reset transparency.
		m_nFgColor = fgColor;
		if (m_nFgAlpha != 255)
			setTextColor(Color.argb(m_nFgAlpha,Color.red(m_nFgColor), Color.green(m_nFgColor), Color.blue(m_nFgColor)));
		else
			setTextColor(m_nFgColor);

		invalidate();
	}

	public void setFluctuation(boolean isFluct) { m_isFluct = isFluct; }
	/**
	 * Sets or clears the TextView paint's underline flag; drawText reads m_isUnderLine directly
	 * for the custom paint.
	 */
	private void setFontStyle() {
	    if ( m_isUnderLine )  setPaintFlags(getPaintFlags()  | Paint.UNDERLINE_TEXT_FLAG);  else setPaintFlags(getPaintFlags() &(~Paint.UNDERLINE_TEXT_FLAG)); 
	}

	@Override
    public void reloaded() {
    }

	@Override
    public void initDone() {
        
    }
}
