/*
 * A form button whose look and behaviour are set by attribute name and string value, and which
 * reacts to clicks and pushed data. The static initializer maps each attribute name to a public
 * method by reflection. initWithXMLAttribute, initProperty and setProperty all send a name and
 * value through setPropMethod, and getProperty reads through getPropMethod; createScriptMap
 * registers the same names with a ScriptBinder. The constructor applies default colours and font,
 * then the attributes run in order, then initAfterCreate chooses the final background. The
 * background setters share m_nBgColor, m_oShape, m_sBtnImgFile and m_arrPadding, so the order of
 * calls decides what is drawn. On click it fires OnClick, requests the listed transactions and may
 * open a linked screen, dialog or popup.
 */
package com.cyvera.corelib.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.common.IconAdapter;
import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.StockSignalRow;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.tran.FieldValue;
import app.data.BlockInfo;
import app.codec.bytes.ByteConverter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements Control so the form can drive it entirely by property-name strings; the data-update
 * and lifecycle hooks at the end do nothing or return fixed values.
 */
public class CtlButton extends Button implements Control{
	private ControlManager m_oCtrlMgr;
	private FormManager m_oFormMgr;
	
	private String m_sCtlName;
	/**
	 * Transaction names split from the "eventtr" value; performClick requests each one in order,
	 * and null means none.
	 */
	private String[] m_sEventTRList;
	/**
	 * The value 2 selects the numeric font family in initFontType; any other value uses the
	 * regular font.
	 */
	private int m_nFontType = 0;
	/**
	 * Index handed to ResourceManager.getFontSize; recalcLayout reads it again so the pixel size
	 * follows the current screen.
	 */
	private int m_nFontSize = 0;
	private boolean m_isFontBold = false;
	private boolean m_isFontShadow = true;
	private boolean m_isUnderLine = false; 
	private boolean m_isEnable = true;
	/**
	 * Set only in procMessage to the position of ':' in the last grid data string, or -1 when
	 * there is none.
	 */
	private int m_nimageidx = 0;
	private String m_sCaption = "";
	private String m_sBtnImgFile = null;
	/**
	 * Becomes empty when grid data carries no image part; a non-empty value makes
	 * isBackgroundColor return false.
	 */
	private String m_sScrBgImage = "";   //스크립트로 강제로 설정한 BG icon
	private boolean m_isUseGridScript = false;
	private boolean m_isMultiLine = false;
	/**
	 * OR-ed with m_nHalign in setVertAlign and setHorzAlign; m_nHalign is also passed to the icon
	 * adapter for icon placement.
	 */
	private int m_nValign = Gravity.CENTER_VERTICAL;
	private int m_nHalign = Gravity.CENTER_HORIZONTAL;
	private int m_nFgColor;
	private int m_nBgColor;
	/**
	 * Defaults to 0, which matches none of OPENSCREEN, OPENDIALOG or OPENPOPUP, so a link file
	 * with no action event opens nothing.
	 */
	private int m_nBtnEvent = 0;
	private String m_sLinkArgValue = null;
	/**
	 * Stays null until initAfterCreate, setBgImage or setShapeInfo creates it.
	 */
	ShapeAdapter  m_oShape = null;
	private boolean m_isTransMode = false;
	IconAdapter  m_oIconAdapter = null;
	/**
	 * Design-unit margins from setMarginData; zero means that side is unset, which changes how
	 * setMargin and applyMargin treat the opposite side.
	 */
	int m_nLmargin=0,m_nTmargin=0,m_nRmargin=0,m_nBmargin=0;
	/**
	 * Once true, setLayoutVert and setLayoutHorz route their values through setMargin.
	 */
	boolean m_isMargin=false;
        /**
         * Raw padding string, kept so recalcLayout can scale it again for the current screen type.
         */
        String m_sPaddingInfo = ByteConverter.EMPTY_STRING;
        /**
         * Already-scaled pixel values; stays null until a string with at least four parts arrives.
         */
        int [] m_arrPadding = null;   //패딩값 {left, top, right, bottom}
	
        /**
         * 255 means opaque; setFgColor rebuilds an ARGB colour only when this differs from 255.
         */
        private int m_nFgAlpha = 255;

	/**
	 * Created once by getParams and reused after that.
	 */
	private ViewGroup.MarginLayoutParams m_oParam;
	private LAYOUT m_oLayout;
	
	/**
	 * Accepted values of the "btnactionevent" attribute, checked in performClick.
	 */
	private static final int OPENSCREEN=1;
	private static final int OPENDIALOG=2;
	private static final int OPENPOPUP=3;
	
	/**
	 * When set, click events go to this delegate under the bare control name instead of to the
	 * form manager.
	 */
	private OwnerDelegate m_oOwnerDelegate;
	
	/**
	 * Static maps shared by every instance, keyed by attribute name.
	 */
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
	static{
		// getMethod finds only public methods with the exact signature, so each listed name needs
		// a public method taking one String; the first lookup that fails stops the rest of the
		// entries from being registered, and the error is only printed.
		try {
			//setFucnMap
			m_SetFuncMap.put("name", CtlButton.class.getMethod("setCtlName",String.class));
			m_SetFuncMap.put("left", CtlButton.class.getMethod("setLeftPos",String.class));
			m_SetFuncMap.put("top", CtlButton.class.getMethod("setTopPos",String.class));
			m_SetFuncMap.put("width", CtlButton.class.getMethod("setWidthVal",String.class));
			m_SetFuncMap.put("height", CtlButton.class.getMethod("setHeightVal",String.class));
			m_SetFuncMap.put("visible", CtlButton.class.getMethod("setVisible",String.class));
			m_SetFuncMap.put("ly_vert", CtlButton.class.getMethod("setLayoutVert",String.class));
			m_SetFuncMap.put("ly_horz", CtlButton.class.getMethod("setLayoutHorz",String.class));
			m_SetFuncMap.put("caption", CtlButton.class.getMethod("setCaption",String.class));
                        m_SetFuncMap.put("fgalpha", CtlButton.class.getMethod("setFgAlpha",String.class));
			m_SetFuncMap.put("fgcolor", CtlButton.class.getMethod("setFgColor",String.class));
			m_SetFuncMap.put("bgcolor", CtlButton.class.getMethod("setBgColor",String.class));
			m_SetFuncMap.put("fonttype", CtlButton.class.getMethod("setFontType",String.class));
			m_SetFuncMap.put("fontsize", CtlButton.class.getMethod("setFontSize",String.class));
			m_SetFuncMap.put("fontstyle", CtlButton.class.getMethod("setFontStyle",String.class));
			m_SetFuncMap.put("fontbold", CtlButton.class.getMethod("setFontBold",String.class));
			m_SetFuncMap.put("enable", CtlButton.class.getMethod("setEnable",String.class));
			m_SetFuncMap.put("eventtr", CtlButton.class.getMethod("setEventTr",String.class));
			
			m_SetFuncMap.put("btnimage", CtlButton.class.getMethod("setBgImage",String.class));
			m_SetFuncMap.put("singleimage", CtlButton.class.getMethod("setSingleBgImage",String.class));
			m_SetFuncMap.put("valign", CtlButton.class.getMethod("setVertAlign",String.class));
			m_SetFuncMap.put("halign", CtlButton.class.getMethod("setHorzAlign",String.class));
			m_SetFuncMap.put("linkfile", CtlButton.class.getMethod("setLinkFile",String.class));
			m_SetFuncMap.put("btnactionevent", CtlButton.class.getMethod("setActionEvent",String.class));
			m_SetFuncMap.put("shadow", CtlButton.class.getMethod("setFontShadow",String.class));
			m_SetFuncMap.put("margin", CtlButton.class.getMethod("setMarginData",String.class));
			m_SetFuncMap.put("multiline", CtlButton.class.getMethod("setMultiLine",String.class));
			m_SetFuncMap.put("usegridscript", CtlButton.class.getMethod("setUseGridScript",String.class));
                        m_SetFuncMap.put("paddinginfo", CtlButton.class.getMethod("setPaddingInfo",String.class));
			m_SetFuncMap.put("resize", CtlButton.class.getMethod("setAutoResize",String.class));
			m_SetFuncMap.put("iconinfo", CtlButton.class.getMethod("setIconInfo",String.class));
			m_SetFuncMap.put("shapeinfo", CtlButton.class.getMethod("setShapeInfo",String.class));
			m_SetFuncMap.put("transmode", CtlButton.class.getMethod("setTransMode",String.class));
			m_SetFuncMap.put("selected", CtlButton.class.getMethod("setSelected",String.class));
			m_SetFuncMap.put("iconimage", CtlButton.class.getMethod("setIconImage",String.class));
                        m_SetFuncMap.put("bringchildtofront", CtlButton.class.getMethod("bringChildToFront",String.class)); //컨트롤 z-index 속성


			//getFuncMap
			m_GetFuncMap.put("name", CtlButton.class.getMethod("getCtlName"));
			m_GetFuncMap.put("left", CtlButton.class.getMethod("getLeftPos"));
			m_GetFuncMap.put("top", CtlButton.class.getMethod("getTopPos"));
			m_GetFuncMap.put("width", CtlButton.class.getMethod("getWidthVal"));
			m_GetFuncMap.put("height", CtlButton.class.getMethod("getHeightVal"));
			m_GetFuncMap.put("visible", CtlButton.class.getMethod("getVisible"));
			m_GetFuncMap.put("caption", CtlButton.class.getMethod("getCaption"));
			m_GetFuncMap.put("dispcaption", CtlButton.class.getMethod("getDisplayCaption"));
			m_GetFuncMap.put("location", CtlButton.class.getMethod("getLocation"));
			m_GetFuncMap.put("selected", CtlButton.class.getMethod("getSelected"));
			m_GetFuncMap.put("enable", CtlButton.class.getMethod("getEnable"));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	public static void createScriptMap()
	{
		// The ID 1 and the name "BUTTON" match getControlID and getControlType; a null getter
		// makes a property write-only, and a null setter makes it read-only.
		ScriptBinder oBind = new ScriptBinder(1, "BUTTON", CtlButton.class);
		
		oBind.addProperty("left", "getLeftPos", "setLeftPos");
		oBind.addProperty("top", "getTopPos", "setTopPos");
		oBind.addProperty("width", "getWidthVal", "setWidthVal");
		oBind.addProperty("height", "getHeightVal", "setHeightVal");
		oBind.addProperty("visible", "getVisible", "setVisible");
		oBind.addProperty("caption", "getCaption", "setCaption");
		oBind.addProperty("dispcaption", "getDisplayCaption", null);
		oBind.addProperty("location", "getLocation", null);
		
		oBind.addProperty("ly_vert", null, "setLayoutVert");
		oBind.addProperty("ly_horz", null, "setLayoutHorz");
                oBind.addProperty("fgalpha", null, "setFgAlpha");
		oBind.addProperty("fgcolor", null, "setFgColor");
		oBind.addProperty("bgcolor", null, "setBgColor");
		oBind.addProperty("fonttype", null, "setFontType");
		oBind.addProperty("fontsize", null, "setFontSize");
		oBind.addProperty("fontstyle", null, "setFontStyle");
		oBind.addProperty("fontbold", null, "setFontBold");
		oBind.addProperty("enable", null, "setEnable");
		oBind.addProperty("eventtr", null, "setEventTr");
		
		oBind.addProperty("btnimage", null, "setBgImage");
		oBind.addProperty("singleimage", null, "setSingleBgImage");
		oBind.addProperty("valign", null, "setVertAlign");
		oBind.addProperty("halign", null, "setHorzAlign");
		oBind.addProperty("linkfile", null, "setLinkFile");
		oBind.addProperty("btnactionevent", null, "setActionEvent");
		oBind.addProperty("shadow", null, "setFontShadow");
		oBind.addProperty("margin", null, "setMarginData");
		oBind.addProperty("multiline", null, "setMultiLine");
		oBind.addProperty("usegridscript", null, "setUseGridScript");
                oBind.addProperty("paddinginfo", null, "setPaddingInfo");
		oBind.addProperty("resize", null, "setAutoResize");
		oBind.addProperty("shapeinfo", null, "setShapeInfo");
		oBind.addProperty("iconinfo", null, "setIconInfo");
		oBind.addProperty("iconimage", null, "setIconImage");
		oBind.addProperty("selected", "getSelected", "setSelected");
                oBind.addProperty("bringchildtofront", null, "bringChildToFront");  //컨트롤 z-index 속성
	}
	
	public CtlButton(Context context, FormManager oFormMgr, ControlManager ctrMgr) {
		super(context);
		
		m_oFormMgr = oFormMgr;
		m_oCtrlMgr = ctrMgr;
		m_oLayout = new LAYOUT(oFormMgr);
		
		CtlDefaultSetting();
	}

	/**
	 * Calls the mapped getter and returns its toString(). An unknown name returns "". So does a
	 * getter that returns null, such as getCtlName before a name is set: toString throws, and the
	 * exception is caught and logged.
	 */
	private String getPropMethod(String strProp, Object ... arg)
	{
		String strResult = "";
		try
		{
			Method oMethod = m_GetFuncMap.get(strProp);
			if(oMethod != null) strResult = oMethod.invoke(this, arg).toString();
		}catch (Exception e) {
			Log.e("Button : No Get Method", strProp);
			e.printStackTrace();
		}
		return strResult;
	}
	
	/**
	 * True only when nothing else owns the background, meaning no transparent mode, no active
	 * shape, and no designed or script image. setEnableColor checks this so it does not paint a
	 * flat colour over a shape or an image.
	 */
	private boolean isBackgroundColor() {		
		if(m_isTransMode) return false;
		if(m_oShape!=null && m_oShape.isUseShape()) return false;
		if(m_sBtnImgFile!=null && !m_sBtnImgFile.isEmpty()) return false;
		if(m_sScrBgImage!=null && !m_sScrBgImage.isEmpty()) return false;
		return true;
	}
	/**
	 * Unknown names are ignored. If a setter throws, for example parseInt on a non-numeric value,
	 * the error is caught and logged, and whatever the setter changed before failing stays
	 * changed.
	 */
	private void setPropMethod(String strProp, Object ... arg)
	{
		try
		{
			Method oMethod = m_SetFuncMap.get(strProp);			
			if(oMethod != null) oMethod.invoke(this, arg);
		}catch (Exception e) {
			Log.e("Button : No Set Method", strProp);
			e.printStackTrace();
		}
	}

	/**
	 * Runs from the constructor, before any attribute is read, so the font size here uses the
	 * default index 0.
	 */
	public void CtlDefaultSetting()
	{
		m_nFgColor = m_oFormMgr.getColor(4);
		m_nBgColor = m_oFormMgr.getColor(39);
		
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
		setTextColor(m_nFgColor);
		setTypeface(ResourceManager.getFont());
		CoreUtils.getIMainView().setViewLayerType(this, 1);
		setPadding(0,0,0,0);

		// Returns false so the button's normal press and click handling still runs after the
		// keypad is hidden on touch down.
		setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					CameraDevice2.hideFormEditKeypad();
				}
				return false;
			}
		});
	}
	
	/**
	 * Shifts the positions already stored in m_oLayout by the scaled margins. With left 10 and
	 * right 0, l grows by scaled 10 and w is unchanged. With left 10 and right 5, l grows by 10
	 * and w shrinks by scaled 15. With left 0 and right 5, l moves back by 5. Later ly_vert or
	 * ly_horz values are recomputed from their raw numbers by setMargin.
	 */
	public void applyMargin() {
		if(!m_isMargin) return;
		int l = m_oLayout.getPos(LAYOUT.LEFT);
		int t = m_oLayout.getPos(LAYOUT.TOP);
		int w = m_oLayout.getPos(LAYOUT.WIDTH);
		int h = m_oLayout.getPos(LAYOUT.HEIGHT);
		
		if(m_nLmargin!=0) {
			l += CoreUtils.calcHResize(m_nLmargin);
		}
		if(m_nTmargin!=0) {
			t += CoreUtils.calcVResize(m_nTmargin);
		}
		if(m_nLmargin==0 && m_nRmargin!=0) {
			l -= CoreUtils.calcHResize(m_nRmargin);
		}
		if(m_nTmargin==0 && m_nBmargin!=0) {
			t -= CoreUtils.calcVResize(m_nBmargin);
		}
		if(m_nLmargin!=0 && m_nRmargin!=0) {
			w -= CoreUtils.calcHResize(m_nLmargin+m_nRmargin);
		}
		if(m_nTmargin!=0 && m_nBmargin!=0) {
			h -= CoreUtils.calcVResize(m_nTmargin+m_nBmargin);
		}
		// Stores the result and applies it using the form's layout mode.
		m_oLayout.setLayoutProps(l, t, w, h, 
					m_oLayout.isVisible(), m_oFormMgr.getLayoutMode());
		this.setLayout(m_oFormMgr.getLayoutMode());
	}
        
        //컨트롤 z-index 속성
        public void bringChildToFront(String value) {
            // Only the exact value "1" raises the view; any other value leaves the z-order as it
            // is.
            if (!TextUtils.isEmpty(value) && "1".equals(value)) this.bringToFront();
        }

	@Override
	public void changeLayoutMode(int nMode) {
		setLayout(nMode);
	}
	@Override
	public String getCaption() {
		return m_sCaption;
	}

	@Override
	public String getCtlName() {
		return m_sCtlName;
	}

	@Override
	public int getDesignPos(int index) {
		return m_oLayout.getDesignPos(index);
	}

	@Override
	public String getDisplayCaption() {
		// Reads the text currently on the view, not the stored m_sCaption.
		return getText().toString();
	}

	public String getEnable() {
		return (m_isEnable?"1":"0");
	}

	@Override
	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

	@Override
	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	/**
	 * Returns the on-screen visible rectangle as "left:top:width:height". A rect from (20,40) to
	 * (120,80) gives "20:40:100:40". A view with no visible part gives "0:0:0:0".
	 */
	public String getLocation() {
		Rect bound = new Rect();
		if(!this.getGlobalVisibleRect(bound)) {
			return "0:0:0:0";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(bound.left).append(":")
		.append(bound.top).append(":")
		.append(bound.width()).append(":")
		.append(bound.height());
		return sb.toString();
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
	
		// Width and height are set only when the params object is created here; later calls update
		// just the left and top margins.
		if(null == m_oParam)
		{
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
		}		
		
		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);		
		
		return m_oParam;
	}

	@Override
	public String getProperty(String strPropName) {
		return getPropMethod(strPropName);
	}

	public String getSelected() {
		return this.isSelected()?"1":"0";
	}

	@Override
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	public String getVisible() {
		return m_oLayout.isVisible()?"1":"0";
	}

	@Override
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}
	

	@Override
	public void initAfterCreate() {
		
		// The font is applied first, because the fonttype and fontbold attributes only store
		// flags.
		initFontType();
		if(m_isTransMode) {
			// Transparent mode removes the background and uses either the stored padding or zero
			// padding.
			setBackground(null);
			if(m_arrPadding!=null) {
				setPadding(m_arrPadding[0], m_arrPadding[1], m_arrPadding[2], m_arrPadding[3]);
			}else {
				setPadding(0, 0, 0, 0);
			}
		}else {
		
			// A designed image takes priority. With no image, a default shape is built when no
			// shapeinfo was given; if shapeinfo left the shape inactive, a plain colour is used.
			if(m_sBtnImgFile!=null && !m_sBtnImgFile.isEmpty()) {
				setBgImage(m_sBtnImgFile);
			}else {
				if(m_oShape==null) {
					m_oShape = new ShapeAdapter(m_oFormMgr);
					m_oShape.applyDefualtButtonShape(m_nBgColor, this);
				}else if(!m_oShape.isUseShape()) {
					ResourceManager.setBackgroundColor(this, m_nBgColor);
				}
			}
			if(m_arrPadding!=null) {
				setPadding(m_arrPadding[0], m_arrPadding[1], m_arrPadding[2], m_arrPadding[3]);
			}
		}
        
        // The disabled colours are applied after the background has been chosen, so
        // isBackgroundColor sees the final state.
        if (!m_isEnable) setEnableColor(m_isEnable);
	}
	
	public void initFontType()
	{
		if(m_nFontType == 2)
		{
			if(m_isFontBold) setTypeface(ResourceManager.getNumericFontBold());
			else setTypeface(ResourceManager.getNumericFont());
		}
		else
		{
			if(m_isFontBold) setTypeface(ResourceManager.getFontBold());
			else setTypeface(ResourceManager.getFont());
		}
	}
	
	@SuppressLint("UseValueOf")
	@Override
	public void initProperty(String strAttrName, String strAttrValue) {
		// Null names are ignored; this follows the same path as setProperty.
		if(strAttrName == null) return;
		setPropMethod(strAttrName, strAttrValue);
	}

	@Override
	public Boolean initWithXMLAttribute(TBXML oXML, TBXML.XmlElement oElement) {
	
		// Setters run in XML attribute order. That order matters for pairs such as margin and
		// ly_vert, iconinfo and iconimage, or bgcolor and shapeinfo.
		TBXML.XmlAttribute oAttr = oElement.firstAttribute;
		while(oAttr!=null)
		{
			String strPropName = oXML.attributeName(oAttr); 
			String strPropValue = oXML.attributeValue(oAttr);
			initProperty(strPropName, strPropValue);
			oAttr = oAttr.next;
		}
		return true;
	}

	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

	@Override
	public void onChangeParentSize(int ox, int oy, int nx, int ny) {
	
		// Does nothing unless auto-resize is on; only the new parent size is used.
		if(!m_oLayout.isAutoResize()) return;
		
		m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), nx, ny);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The icon is laid out again only when the bounds actually changed.
		if(!changed) return;
		if(m_oIconAdapter!=null) m_oIconAdapter.applyLayout(this, m_nHalign);	
	}

    @Override
	public boolean performClick() {
		// A hidden button skips every action but still calls super.performClick. A shown one fires
		// OnClick, then requests the transactions, then opens the link.
		if(this.isShown())
		{
			CameraDevice2.hideFormEditKeypad();	// 키패드 여기서 내려야 한다.
			if(m_oOwnerDelegate != null)
				m_oOwnerDelegate.fireEvent(m_sCtlName, "OnClick", "", "");
			else if(m_oFormMgr!=null){
				// Without a delegate, the control name is expanded by the control manager into the
				// form's full event name.
				m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnClick", "", "");
			}
			
			if(m_sEventTRList != null)
			{
				int nCount = m_sEventTRList.length;
				DataManager oDataManager = m_oFormMgr.getDataManager();
				for(int nIndex=0; nIndex<nCount; nIndex++)
				{
					oDataManager.RequestData(m_sEventTRList[nIndex]);
				}
			}
			
			// 윈도우,대화,화면호출
			if(m_sLinkArgValue!=null && m_sLinkArgValue.length()!=0) {
				String filename;
				// The name is cut at the first '.', so "abc.xml" opens "abc" and "a.b.c" opens
				// "a".
				if(m_sLinkArgValue.indexOf(".")>-1) {
					filename = m_sLinkArgValue.substring(0,m_sLinkArgValue.indexOf("."));
				}else {
					filename = m_sLinkArgValue;
				}
				if(m_nBtnEvent == OPENSCREEN){
					m_oFormMgr.openScreen(filename, "");
				}else if(m_nBtnEvent == OPENDIALOG){
					m_oFormMgr.openDialog(filename, "", "");
				}else if(m_nBtnEvent == OPENPOPUP){
					m_oFormMgr.openPopup(filename, "", "");
				}
			}
			return super.performClick();
		}
		
		return super.performClick();
	}
	
	@Override
	public String procMessage(String strCmd, String strOpt, Object oData) {
		// Only a "data" message carrying a FieldValue changes the caption, and the method always
		// returns null. In grid-script mode, "Buy:img1" sets caption "Buy" and image "img1".
		// "Buy:" gives just the caption, because split drops trailing empty strings. ":img1" gives
		// an empty caption.
		if(strCmd.equals("data") && oData!=null) {
			FieldValue value = (FieldValue)oData;
			if(m_isUseGridScript) {
				m_nimageidx = value.strData.indexOf(":");
				if(m_nimageidx!=-1) {
					String[] data = value.strData.split(":");
					setCaption(data.length >= 1 ? data[0] : "");
					m_sScrBgImage = data.length >= 2 ? data[1] : "";
				}else {
					setCaption(value.strData);
					m_sScrBgImage = "";
				}
				// An empty image brings back the designed background through setBgImage.
				setBgImageForScript(m_sScrBgImage);
			}else {
				setCaption(value.strData);
			}			
		}else if(strCmd.equals("enable") && strOpt!=null) {
			setEnable(strOpt);
		}
		return null;
	}

	@Override
	public void recalcLayout() {
	
		// Padding is parsed again from the raw string because its scaling depends on the screen
		// type, and the font size is recomputed for the same reason.
		m_oLayout.recalcLayout(this);	
	    setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
	    if(TextUtils.isEmpty(m_sPaddingInfo) == false)
	    {
	    		setPaddingInfo(m_sPaddingInfo);
		    if(m_arrPadding!=null) {
			    setPadding(m_arrPadding[0], m_arrPadding[1], m_arrPadding[2], m_arrPadding[3]);
			}
	    }
	    if(m_oIconAdapter!=null) {
	    	m_oIconAdapter.applyLayout(this, m_nHalign);
	    }
	    postInvalidate();
	}	

	public void setActionEvent(String eventType) {
		// A non-numeric value throws, and setPropMethod catches it.
		m_nBtnEvent = Integer.parseInt(eventType);
	}
	
	public void setAutoResize(String strValue) {
		
		m_oLayout.setResizeProps(strValue);
	}
	
	/**
	 * An empty value is ignored. In transparent mode the colour is still stored, so a later enable
	 * or disable change can use it.
	 */
	public void setBgColor(String strValue) {
		if(strValue == null || strValue.isEmpty()) return;
		m_nBgColor = m_oFormMgr.makeColor(strValue);
		if(m_isTransMode) return;
		if(m_oShape!=null && m_oShape.isUseShape()) {
			m_oShape.setBackColor(m_nBgColor);
			m_oShape.applyButtonShape(this);
		}else {
			ResourceManager.setBackgroundColor(this, m_nBgColor);
		}
	}

	/**
	 * A null or empty name falls back to a shape or a plain colour. A name starting with "alpha"
	 * removes the background. Any other name loads an image.
	 */
	public void setBgImage(String imgbtn) {

		m_sBtnImgFile = imgbtn;
		if(m_sBtnImgFile==null || m_sBtnImgFile.isEmpty()) {
			if(m_oShape==null) {
				m_oShape = new ShapeAdapter(m_oFormMgr);
				m_oShape.applyDefualtButtonShape(m_nBgColor, this);
			}else if(!m_oShape.isUseShape()){
				ResourceManager.setBackgroundColor(this, m_nBgColor);
			}else {
				m_oShape.applyButtonShape(this);
			}
		}else {
			if(m_sBtnImgFile.startsWith("alpha")) {
				setBackgroundDrawable(null);
			}else {
				setBackgroundDrawable(ResourceManager.getAutoImage(m_sBtnImgFile, true, true, m_oFormMgr.getThemeMode()));
			}
		}
		// Padding is applied again because setting a background drawable can replace the view's
		// padding with the drawable's own.
		if(m_arrPadding!=null) {
			setPadding(m_arrPadding[0], m_arrPadding[1], m_arrPadding[2], m_arrPadding[3]);
		}
	}
	
	public void setBgImageForScript(String strScrBgImage) {
		m_sScrBgImage = strScrBgImage;
		if( m_sScrBgImage.equals("")) {
			setBgImage(m_sBtnImgFile);
			return;
		}
		
		if(m_sScrBgImage.startsWith("alpha")) {
			setBackgroundDrawable(null);
		}else {
			setBackgroundDrawable(ResourceManager.getAutoImage(m_sScrBgImage, true, true, m_oFormMgr.getThemeMode()));
		}
		if(m_arrPadding!=null) {
			setPadding(m_arrPadding[0], m_arrPadding[1], m_arrPadding[2], m_arrPadding[3]);
		}
	}
	
	/**
	 * In multi-line mode, "\r\n" and the two-character sequence backslash-n both become a real
	 * newline. Otherwise the text is stored as given. The icon is laid out again because the text
	 * width may have changed.
	 */
	@Override
	public void setCaption(String strValue) {
		//스크립트에서 caption 값에 들어오는 escape 문자들을 실제 escape 문자로 변환
		if(m_isMultiLine) {
			strValue = m_sCaption = strValue.replace("\r\n", "\n");
			m_sCaption = strValue.replace("\\n", "\n");
		}else {
			m_sCaption = strValue;
		}
		setText(m_sCaption);	
		if(m_oIconAdapter!=null) m_oIconAdapter.applyLayout(this, m_nHalign);
	}

	@Override
	public void setCtlName(String strValue)
	{
		m_sCtlName = strValue;
	}	
	
	/**
	 * Any value other than "1", including null, disables the button.
	 */
	public void setEnable(String strValue) {
		if("1".equals(strValue)) m_isEnable = true;
		else m_isEnable = false;
		setEnableColor(m_isEnable);
		this.setEnabled(m_isEnable);
	}
	/**
	 * Sets the text colour with alpha: opaque white text drops to alpha 150, any other colour to
	 * 90. The background is recoloured only when a flat colour owns it.
	 */
	public void setEnableColor(boolean isEnable) {
		if(isEnable) {
			setTextColor(StockSignalRow.getAlphaColor(m_nFgColor,m_nFgAlpha));
			if(isBackgroundColor()) setBackgroundColor(m_nBgColor);
		}else {
			int alpha = (m_nFgColor==0xffffffff?150:90);
			int fgclr = StockSignalRow.getAlphaColor(m_nFgColor, alpha);
			setTextColor(fgclr);
			if(isBackgroundColor()) setBackgroundColor(StockSignalRow.getDiableColor(m_nBgColor));
		}
	}
	
	public void setEventTr(String eventTr) {
		// "TR1,TR2" gives two requests on click; an empty value gives a single empty name.
		m_sEventTRList = eventTr.split(",");
	}
	/**
	 * An out-of-range value such as -1 or 300 is reset to 255 by the int overload.
	 */
	public void setFgAlpha(String strValue) {
		int alpha = Integer.parseInt(strValue);
		setFgAlpha(alpha);
	}
	/**
	 * An empty value applies the current colour again, which also applies the current alpha again.
	 */
	public void setFgColor(String strValue) {
		if(TextUtils.isEmpty(strValue)) {
			setFgColor(m_nFgColor);
		}else {
			setFgColor(m_oFormMgr.makeColor(strValue));
		}
	}
	
	public void setFontBold(String strValue) {
		// Only stores the flag; initFontType applies it.
		m_isFontBold = strValue.equals("1");
	}	
	
	/**
	 * "1" draws a dark-grey shadow 2 px below with radius 1; any other value clears the shadow.
	 */
	public void setFontShadow(String value) {
		if("1".equals(value))
		{
			m_isFontShadow =true;
			setShadowLayer(1, 0, 2, Color.DKGRAY);
		}else{	
			m_isFontShadow = false;
			setShadowLayer(0, 0, 0, 0);
		}
	}	
	
	public void setFontSize(String strValue) 
	{
		m_nFontSize = Integer.parseInt(strValue);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(m_nFontSize));
	}	
	
	public void setFontStyle(String strValue) {
		
		// Only a one-character value can change the underline flag; either way, the current text
		// is restyled.
		if(strValue.length() == 1) {
			m_isUnderLine = (strValue.charAt(0) == '1'?true:false);
		}
		setFontStyle();
	}
	
	public void setFontType(String strValue) 
	{
		m_nFontType = Integer.parseInt(strValue);
	}	
	
	public void setFontUnderLine(String value) {
		if("1".equals(value))
		{
			m_isUnderLine =true;
		}else{
			m_isUnderLine = false;
		}		
		setFontStyle();
	}	
	
	@Override
	public void setHeightVal(String strHeight) {
		// Position setters apply the layout using the screen type as the mode, while applyMargin
		// uses getLayoutMode.
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, strHeight);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setHorzAlign(String strValue) {
		// A value outside 0 to 2 keeps the previous alignment but still applies the gravity again.
		int value = Integer.parseInt(strValue);
		switch(value) {
		case 0: m_nHalign = Gravity.LEFT; break;
		case 1: m_nHalign = Gravity.CENTER_HORIZONTAL; break;
		case 2: m_nHalign = Gravity.RIGHT; break;	
		}
		setGravity(m_nValign | m_nHalign);
	}

	/**
	 * Does nothing until setIconInfo has created the adapter.
	 */
	public void setIconImage(String strValue) {
		if(m_oIconAdapter!=null) {
			m_oIconAdapter.setIconImage(strValue, this);
			m_oIconAdapter.applyLayout(this, m_nHalign);
		}
	}

	public void setIconInfo(String strValue) {
		if(m_oIconAdapter==null) m_oIconAdapter = new IconAdapter();
		m_oIconAdapter.setIconInfo(strValue, this, m_oFormMgr);
	}

	@Override
	public void setLayout(int nMode)
	{
		m_oLayout.changeLayout(this,nMode);
		if(m_oLayout.isVisible()) invalidate();
	}
	
	@Override
	public void setLayoutHorz(String strValue) {

		// When the layout for the current screen type is marked invisible, the view is hidden;
		// this method never makes it visible again.
		if(m_isMargin) {
			setMargin(strValue, 1);
		}else {
			m_oLayout.setLayoutProps(strValue, 1);
		}
		
		if(!m_oLayout.m_isVisible[1] && m_oFormMgr.getScreenType() == 1) {
			setVisibility(INVISIBLE);
		}
	}

	@Override
	public void setLayoutVert(String strValue) {
		
		if(m_isMargin) {
			setMargin(strValue, 0);
		}else {
			m_oLayout.setLayoutProps(strValue, 0);
		}
		
		if(!m_oLayout.m_isVisible[0] && m_oFormMgr.getScreenType() == 0) {
			setVisibility(INVISIBLE);
		}
	}

	@Override
	public void setLeftPos(String strLeft) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, strLeft);
		setLayout(m_oFormMgr.getScreenType());
	}


	public void setLinkFile(String value) {
		m_sLinkArgValue = value;
	}	

	public void setMargin(String strArray, int nType) {
	
		// With margins left 10, right 5 and no top or bottom, "100,50,200,40,1" becomes left 110,
		// top 50, width 185, height 40 and visible, before scaling. Without a fifth value the
		// layout is invisible. At least four numbers are needed.
		String arrValue[] = strArray.split(",");
		
		int left =  Integer.parseInt(arrValue[0]);
		int top = Integer.parseInt(arrValue[1]);
		int width = Integer.parseInt(arrValue[2]);
		int height = Integer.parseInt(arrValue[3]);
		
		if(m_nLmargin!=0) {
			left = left+m_nLmargin;
		}
		if(m_nTmargin!=0) {
			top = top+m_nTmargin;
		}
		if(m_nLmargin==0 && m_nRmargin!=0) {
			left = left-m_nRmargin;
		}
		if(m_nTmargin==0 && m_nBmargin!=0) {
			top = top-m_nBmargin;
		}
		if(m_nLmargin!=0 && m_nRmargin!=0) {
			width = width-(m_nLmargin+m_nRmargin);
		}
		if(m_nTmargin!=0 && m_nBmargin!=0) {
			height = height-(m_nTmargin+m_nBmargin);
		}
		
		boolean  isVisible = false;
		if (arrValue.length > 4)
			isVisible = arrValue[4].equals("1") ? true : false;

		// Margins are added in design units here and scaled together with the position, whereas
		// applyMargin scales them separately.
		left = CoreUtils.calcResize(left, CoreUtils.HORIZONTAL, nType);
		top = CoreUtils.calcResize(top, CoreUtils.VERTICAL, nType);
		width = CoreUtils.calcResize(width, CoreUtils.HORIZONTAL, nType);
		height = CoreUtils.calcResize(height, CoreUtils.VERTICAL, nType);
		
		m_oLayout.setLayoutProps(left, top, width, height, isVisible, nType);
	}
	
	public void setMarginData(String strValue) {
		String arrValue[] = strValue.split(",");
		// The flag is set before applyMargin, which returns early when the flag is false.
		m_isMargin = true;
		m_nLmargin = Integer.parseInt(arrValue[0]);
		m_nTmargin = Integer.parseInt(arrValue[1]);
		m_nRmargin = Integer.parseInt(arrValue[2]);
		m_nBmargin = Integer.parseInt(arrValue[3]);
		applyMargin();
	}

	public void setMultiLine(String strValue) {
		m_isMultiLine = strValue.equals("1");
		this.setSingleLine(!m_isMultiLine);
		// Calls setCaption again so the newline conversion holds whichever of caption or multiline
		// is read first.
		setCaption(m_sCaption);
	}
	
	@Override
	public void setOwnerDelegate(OwnerDelegate oInst) {
		m_oOwnerDelegate = oInst;
	}

    public void setPaddingInfo(String strValue) {
        // "4,2,,1" sets right padding to 0. "4,2,," is ignored because split drops the trailing
        // empty strings and leaves fewer than four parts. Left and top must be numbers.
        String[] padInfo = strValue.split(",");
        if (padInfo.length>=4) {
	        	m_sPaddingInfo = strValue;
	        m_arrPadding = new int[4];
	        m_arrPadding[0] = CoreUtils.calcResize(Integer.parseInt(padInfo[0]), CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
	        m_arrPadding[1] = CoreUtils.calcResize(Integer.parseInt(padInfo[1]), CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
	        m_arrPadding[2] = CoreUtils.calcResize(padInfo[2].isEmpty()?0:Integer.parseInt(padInfo[2]), CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
	        m_arrPadding[3] = CoreUtils.calcResize(padInfo[3].isEmpty()?0:Integer.parseInt(padInfo[3]), CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
        }
    }

	@SuppressLint("UseValueOf")
	@Override
	public void setProperty(String strAttrName, String strAttrValue) {
	
		if(strAttrName == null) return;
		setPropMethod(strAttrName, strAttrValue);
	}

	public void setSelected(String value) {
		this.setSelected("1".equals(value));
	}

	public void setShapeInfo(String strValue) {
		if(m_oShape==null) m_oShape = new ShapeAdapter(m_oFormMgr);
		// The shape takes the current m_nBgColor, so a bgcolor attribute read earlier changes the
		// shape's colour.
		m_oShape.setShapeAttribute(strValue, m_nBgColor);
		if(m_oShape.isUseShape()) {
			m_oShape.calcPressShape();
			m_oShape.calcDisableShape();
			m_oShape.applyButtonShape(this);
		}
		if(m_arrPadding!=null) {
			setPadding(m_arrPadding[0], m_arrPadding[1], m_arrPadding[2], m_arrPadding[3]);
		}
	}

	public void setSingleBgImage(String imgbtn) {
		m_sBtnImgFile = imgbtn;

		// A null name is stored and nothing else changes; an empty name loads a fixed default
		// resource.
		if(m_sBtnImgFile == null) return;
		
		if(!m_sBtnImgFile.isEmpty())
			setBackgroundDrawable(ResourceManager.getSingleImage(m_sBtnImgFile, m_oFormMgr.getThemeMode()));
		else
			setBackgroundDrawable(ResourceManager.getSingleImage("ctl_btn_o.9", m_oFormMgr.getThemeMode()));
		if(m_arrPadding!=null) {
			setPadding(m_arrPadding[0], m_arrPadding[1], m_arrPadding[2], m_arrPadding[3]);
		}		
	}


	@Override
	public void setTopPos(String strTop) {
		m_oLayout.setDesignPos(LAYOUT.TOP, strTop);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setTransMode(String strValue) {
		// A value other than "1" only clears the flag; it does not restore a background.
		m_isTransMode = "1".equals(strValue);
		if(m_isTransMode) ResourceManager.setBackgroundColor(this, Color.TRANSPARENT);
	}

	public void setUseGridScript(String strValue) {
		// Only "1" changes the flag, so this setter can turn grid-script mode on but never off.
		if(strValue.equals("1")) {
			m_isUseGridScript = true;
		}
	}

	
	public void setVertAlign(String strValue) {
		int value = Integer.parseInt(strValue);
		switch(value) {
		
		case 0: m_nValign = Gravity.TOP; break;
		case 1: m_nValign = Gravity.CENTER_VERTICAL; break;
		case 2: m_nValign = Gravity.BOTTOM; break;
		}
		setGravity(m_nValign | m_nHalign);
	}
	
	@Override
	public void setVisible(String strValue) {
		// Stores the visibility and then applies it for the current screen type.
		m_oLayout.setVisible(strValue);
		m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
	}	
	@Override
	public void setWidthVal(String strWidth) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, strWidth);
		setLayout(m_oFormMgr.getScreenType());	
	}
	private void setFgAlpha(int nValue) {
		if(nValue>255 || nValue<0) m_nFgAlpha = 255;
		else m_nFgAlpha = nValue;
		
		setTextColor(Color.argb(m_nFgAlpha, Color.red(m_nFgColor), Color.green(m_nFgColor), Color.blue(m_nFgColor)));
	}
	/**
	 * When alpha is below 255, the RGB is combined with the stored alpha so a colour change keeps
	 * the transparency.
	 */
	private void setFgColor(int color) {
		m_nFgColor = color;
		if(m_nFgAlpha!=255) {
			setTextColor(Color.argb(m_nFgAlpha, Color.red(m_nFgColor), Color.green(m_nFgColor), Color.blue(m_nFgColor)));
		}else {
			setTextColor(m_nFgColor);
		}
	}	
	/**
	 * Restyles the text on the view now; a later setCaption sets plain text and drops the
	 * underline.
	 */
	private void setFontStyle() {
	
		String strLabel = String.valueOf(this.getText());
		
		if(m_isUnderLine) setText(ResourceManager.getUnderLineText(strLabel));
		else setText(ResourceManager.getNormalText(strLabel));
	}

	@Override
	public void destroy() {
		
	}

	/**
	 * Matches the ID and type registered in createScriptMap.
	 */
	@Override
	public int getControlID() {
		return 1;
	}

	@Override
	public String getControlType() {
		return "BUTTON";
	}

	@Override
	public void initDone() {
		
	}

	@Override
	public void reloaded() {
		
	}

	/**
	 * The button exchanges no block data, so both input and output updates report false.
	 */
	@Override
	public boolean updateInputData(BlockInfo oInfo) {
		return false;
	}

	@Override
	public boolean updateOutputData(BlockInfo oInfo) {
		return false;
	}

	@Override
	public void updateRealData(BlockInfo oInfo) {
		
	}
}
