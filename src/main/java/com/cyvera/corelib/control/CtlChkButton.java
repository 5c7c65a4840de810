/*
 * Implements a form-defined check box whose properties arrive as string name/value pairs, from XML
 * attributes or script, and are dispatched by reflection through two static name-to-method tables.
 * Setters store values in fields and in a LAYOUT helper. initAfterCreate then builds the optional
 * animated check drawable, picks the button image and applies the font, so image, font and
 * animation settings made earlier take effect only then. Every checked change goes through one
 * listener, which syncs m_isChecked, reports the value, optionally fires OnChange and data
 * requests, and swaps the caption. Silence mode suppresses the events and animation; it is on from
 * construction until initAfterCreate and briefly inside setCheckSilence.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.checkanimation.CheckDrawable;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.CoreUtils;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CtlChkButton extends CheckBox implements Control {
	//.. 필수 멤버 변수...
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	/**
	 * Only ten properties are readable; getPropMethod returns "" for any other name.
	 */
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
	String m_sCtlName = "";
	int m_nFgColor;
	String m_sCaption = "";
	int m_nFontSize = 0;
	boolean m_isFontBold = false, m_isUnderLine = false;
	boolean m_isEnable = true;
	int m_nFontType = 0;
	/**
	 * Keys passed to DataManager.RequestData on each non-silent change, in array order; null until
	 * setEventTr runs.
	 */
	String[] m_sEventTRList;
	protected ViewGroup.MarginLayoutParams m_oParam;

	//..추가 멤버 변수...
	String m_sChkCaption = "", m_sUnChkCaption = "";
	/**
	 * Only stored and returned; the listener reports "1" or "0" to the owner delegate regardless
	 * of these values.
	 */
	String m_sChkData = "1", m_sUnChkData = "0";
	/**
	 * Mirrors the CheckBox state. setCheckState and setCheckSilence assign it before calling
	 * setChecked, so a listener run and setAnimCheck see the new value.
	 */
	boolean m_isChecked = false;
	int m_sBgColor = 0x00000000;
	boolean m_isTransMode = false;
	/**
	 * When true, the listener skips OnChange and data requests, and setAnimCheck runs without
	 * animation.
	 */
	boolean m_isSilence = false;
	String m_sChkBtnImage = "", m_sUnChkBtnImage = "";
	/**
	 * Alpha values range from 0 to 255; 255 means the colour is applied exactly as given.
	 */
	int m_sFgAlpha = 255, m_sBgAlpha = 255;
	int m_nLmargin = 0, m_nTmargin = 0, m_nRmargin = 0, m_nBmargin = 0;
	/**
	 * Switches setLayoutVert and setLayoutHorz to the setMargin path. Attributes apply in XML
	 * order, so a margin only affects layout strings applied after it.
	 */
	boolean m_isMargin = false;
	boolean m_isAutoSize = false;
	/**
	 * Non-null only for animation types 1 and 2 once createAinimationBox has run; when present, it
	 * replaces the image-based button in setCheckBoxImage.
	 */
	private CheckDrawable _checkDrawable;
	private int _animType = 0;
	LAYOUT m_oLayout;

	private OwnerDelegate m_oOwnerDelegate;
	protected FormManager m_oFormMgr;
	protected ControlManager m_oCtrlMgr;
	protected ResourceManager m_oResMgr;

	public static String IMG_CHECK = "ms_btn_check";
	static {
		// getMethod throws if a named public String setter or no-arg getter does not exist. The
		// single catch then stops filling both tables, so every entry after the failing one is
		// absent.
		try {
			m_SetFuncMap.put("name", CtlChkButton.class.getMethod("setCtlName",	String.class));
			m_SetFuncMap.put("left", CtlChkButton.class.getMethod("setLeftPos",	String.class));
			m_SetFuncMap.put("top", CtlChkButton.class.getMethod("setTopPos", String.class));
			m_SetFuncMap.put("width", CtlChkButton.class.getMethod("setWidthVal", String.class));
			m_SetFuncMap.put("height", CtlChkButton.class.getMethod("setHeightVal",String.class));
			m_SetFuncMap.put("visible", CtlChkButton.class.getMethod("setVisible", String.class));
			m_SetFuncMap.put("ly_vert", CtlChkButton.class.getMethod("setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz", CtlChkButton.class.getMethod("setLayoutHorz", String.class));
			m_SetFuncMap.put("fgcolor", CtlChkButton.class.getMethod("setFgColor", String.class));
			m_SetFuncMap.put("fontsize", CtlChkButton.class.getMethod("setFontSize", String.class));
			m_SetFuncMap.put("fontstyle", CtlChkButton.class.getMethod("setFontStyle", String.class));
			m_SetFuncMap.put("fonttype", CtlChkButton.class.getMethod("setFontType", String.class));
			m_SetFuncMap.put("fontbold", CtlChkButton.class.getMethod("setFontBold", String.class));
			m_SetFuncMap.put("caption", CtlChkButton.class.getMethod("setCaption", String.class));
			m_SetFuncMap.put("enable", CtlChkButton.class.getMethod("setEnable", String.class));
			m_SetFuncMap.put("eventtr", CtlChkButton.class.getMethod("setEventTr", String.class));
			m_SetFuncMap.put("bgcolor", CtlChkButton.class.getMethod("setBgColor", String.class));
			m_SetFuncMap.put("chkcaption", CtlChkButton.class.getMethod("setChkCaption", String.class));
			m_SetFuncMap.put("unchkcaption", CtlChkButton.class.getMethod("setUnChkCaption", String.class));
			m_SetFuncMap.put("chkdata", CtlChkButton.class.getMethod("setChkData", String.class));
			m_SetFuncMap.put("unchkdata", CtlChkButton.class.getMethod("setUnChkData", String.class));
			m_SetFuncMap.put("transmode", CtlChkButton.class.getMethod("setTransMode", String.class));
			m_SetFuncMap.put("checkstate", CtlChkButton.class.getMethod("setCheckState", String.class));
			m_SetFuncMap.put("chksilence", CtlChkButton.class.getMethod("setCheckSilence", String.class));
			m_SetFuncMap.put("chkbtnimage", CtlChkButton.class.getMethod("setChkBgImage", String.class));
			m_SetFuncMap.put("unchkbtnimage", CtlChkButton.class.getMethod("setunChkBgImage", String.class));
			m_SetFuncMap.put("margin", CtlChkButton.class.getMethod("setMarginData", String.class));
			m_SetFuncMap.put("autosize", CtlChkButton.class.getMethod("setImageAutosize", String.class));
			m_SetFuncMap.put("animtype", CtlChkButton.class.getMethod("setAnimationType", String.class));

			m_GetFuncMap.put("name", CtlChkButton.class.getMethod("getCtlName"));
			m_GetFuncMap.put("left", CtlChkButton.class.getMethod("getLeftPos"));
			m_GetFuncMap.put("top", CtlChkButton.class.getMethod("getTopPos"));
			m_GetFuncMap.put("width", CtlChkButton.class.getMethod("getWidthVal"));
			m_GetFuncMap.put("height", CtlChkButton.class.getMethod("getHeightVal"));
			m_GetFuncMap.put("visible", CtlChkButton.class.getMethod("getVisible"));
			m_GetFuncMap.put("enable", CtlChkButton.class.getMethod("getEnable"));
			m_GetFuncMap.put("caption",	CtlChkButton.class.getMethod("getCaption"));
			m_GetFuncMap.put("checkstate", CtlChkButton.class.getMethod("isCheckState"));
			m_GetFuncMap.put("chkdata", CtlChkButton.class.getMethod("getChkData"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers script-visible properties under control ID 4 and type "CHKBUTTON", matching
	 * getControlID and getControlType. A null getter makes the property write-only from script;
	 * name, autosize and animtype are reachable only through setProperty.
	 */
	public static void createScriptMap() {
		ScriptBinder oSB = new ScriptBinder(4, "CHKBUTTON", CtlChkButton.class);
		oSB.addProperty("left", "getLeftPos", "setLeftPos");
		oSB.addProperty("top", "getTopPos", "setTopPos");
		oSB.addProperty("width", "getWidthVal", "setWidthVal");
		oSB.addProperty("height", "getHeightVal", "setHeightVal");
		oSB.addProperty("visible", "getVisible", "setVisible");
		
		oSB.addProperty("caption", "getCaption", "setCaption");
		oSB.addProperty("enable", "getEnable", "setEnable");
		oSB.addProperty("checkstate", "isCheckState", "setCheckState");
		oSB.addProperty("chkdata", "getChkData", "setChkData");

		oSB.addProperty("ly_vert", null, "setLayoutVert");
		oSB.addProperty("ly_horz", null, "setLayoutHorz");
		oSB.addProperty("fgcolor", null, "setFgColor");
		oSB.addProperty("bgcolor", null, "setBgColor");
		oSB.addProperty("fonttype", null, "setFontType");
		oSB.addProperty("fontsize",null, "setFontSize");
		oSB.addProperty("fontstyle",null, "setFontStyle");
		oSB.addProperty("fontbold", null, "setFontBold");
		oSB.addProperty("eventtr", null, "setEventTr");
		oSB.addProperty("chkcaption", null, "setChkCaption");
		oSB.addProperty("unchkcaption", null, "setUnChkCaption");
		oSB.addProperty("unchkdata", null, "setUnChkData");

		oSB.addProperty("transmode", null, "setTransMode");
		oSB.addProperty("chksilence", null, "setCheckSilence");
		oSB.addProperty("chkbtnimage", null, "setChkBgImage");
		oSB.addProperty("unchkbtnimage", null, "setunChkBgImage");

		oSB.addProperty("margin", null, "setMarginData");
		
	}

	@Override
	public int getDesignPos(int pos) {
		return m_oLayout.getDesignPos(pos);
	}

	/**
	 * Uses the current layout width and height, so it must run after size properties are applied;
	 * initAfterCreate calls it. Values of _animType other than 0, 1 or 2 leave _checkDrawable as
	 * it was.
	 */
	private void createAinimationBox() {
		switch(_animType) {
			case 0:
				_checkDrawable = null;
				break;
			case 1:
				_checkDrawable = new CheckDrawable();
				// A stroke width of 4 design units is scaled to pixels for the current screen
				// type.
				_checkDrawable.setHookStrokeWidth(CoreUtils.calcHResize(4,
						m_oFormMgr.getScreenType()));
				_checkDrawable.setCircleColor(m_oFormMgr.getColor(58));
				_checkDrawable.setHideIfUnchecked(true);
				_checkDrawable.setDrawBackgroud(true);
				_checkDrawable.setDuration(250);
				// Arguments are fractions of the laid-out size: for width 200 and height 50, this
				// passes 120, 3, 20 and 35 in the order written.
				_checkDrawable.setPadding(m_oLayout.getPos(LAYOUT.WIDTH) * 0.6f, m_oLayout.getPos(LAYOUT.HEIGHT) * 0.06f, m_oLayout.getPos(LAYOUT.WIDTH) * 0.1f, m_oLayout.getPos(LAYOUT.HEIGHT) * 0.7f);
				break;
			case 2:
				_checkDrawable = new CheckDrawable();
				_checkDrawable.setHookStrokeWidth(CoreUtils.calcHResize(4,
						m_oFormMgr.getScreenType()));
				_checkDrawable.setCircleColor(m_oFormMgr.getColor(58));
				_checkDrawable.setDuration(250);
				break;
		}

	}


	@Override
	public void changeLayoutMode( int nMode ) {
		setLayout( nMode );
	}
	
	/**
	 * Unknown names are ignored. A bad value, such as a non-numeric font size, makes invoke throw;
	 * the error is logged and not propagated.
	 */
	private void setPropMethod(String method, Object... params) {
		try {
			if (m_SetFuncMap.containsKey(method)) {
				Method oMethod = m_SetFuncMap.get(method);
				oMethod.invoke(this, params);
			}
		} catch (Exception e) {		//.. 용의자 : 겟 셋 메소드 key, value값 안맞을때..
			Log.e("chkButton:No Set Method", method);
			e.printStackTrace();
		}
	}

	/**
	 * A missing getter, or any exception during the call, leaves the result as "". Each mapped
	 * getter returns a String, so toString returns its text.
	 */
	private String getPropMethod(String method, Object... params) {
		String ret = "";
		try {
			Method oMethod = m_GetFuncMap.get(method);
			if ( oMethod != null) {
				ret = oMethod.invoke(this, params).toString();
			}
		} catch (Exception e) {
			Log.e("chkButton:No Get Method", method);
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Sets palette colour 4, left and vertically centred text, size index 0 and the regular font.
	 * It also installs the single listener through which every checked change passes.
	 */
	private void CtlDefaultSetting() {
		this.m_nFgColor = m_oFormMgr.getColor(4);
        this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
        this.setTextColor(m_nFgColor);
        this.setTypeface(m_oResMgr.getFont());
		this.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field is updated first, so the caption swap and animation below use the new
                // state.
                m_isChecked = isChecked;
				if(m_oOwnerDelegate != null) {
					// The delegate receives the value even in silent mode, as "1" or "0".
					m_oOwnerDelegate.changeValue(m_sCtlName, m_isChecked?"1":"0");
				}
				if (!CtlChkButton.this.m_isSilence) {
					if (m_oFormMgr != null) {
						// The payload wraps the state in double angle brackets; a checked box
						// sends "<<1>>".
						String str = m_isChecked? "<<1>>" : "<<0>>" ;						
						if(m_oOwnerDelegate != null) {
							m_oOwnerDelegate.fireEvent(m_sCtlName, "OnChange", "S", str);
						} else {
							// Without a delegate, the event goes through the form manager under
							// the full event name resolved by ControlManager.
							m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(CtlChkButton.this.m_sCtlName), "OnChange", "S", str);
						}
					}
					if (m_sEventTRList != null) {
						int nCnt = m_sEventTRList.length;
						// The value "A,B" requests A and then B.
						DataManager dataManager = m_oFormMgr.getDataManager();
						for (int i = 0; i < nCnt; i++) {
							 dataManager.RequestData(m_sEventTRList[i]);
						}
					}
				}
				// The swap also runs in silent mode; an empty caption for the new state clears the
				// visible text.
				if(m_isChecked) {
					setCaption(m_sChkCaption);
				} else {
					setCaption(m_sUnChkCaption);
				}
				// Animation plays only for non-silent changes; silent ones jump straight to the
				// final state.
				setAnimCheck(!m_isSilence);
			}
		});
	}

	/**
	 * LAYOUT and the resource manager are created before CtlDefaultSetting, which uses m_oResMgr.
	 * Silence is switched on afterwards, so setters applied during XML loading fire no OnChange or
	 * data requests.
	 */
	public CtlChkButton(Context context, FormManager oFormMgr, ControlManager oCtrlMgr) {
		super(context);
		this.m_oFormMgr = oFormMgr;
		this.m_oCtrlMgr = oCtrlMgr;
		m_oLayout = new LAYOUT( oFormMgr );
		m_oResMgr = ResourceManager.getInstance(context);
		
		CtlDefaultSetting();
		m_isSilence = true;
	}

	/**
	 * The params object is created once, sized from the layout at that moment. Later calls only
	 * refresh the left and top margins.
	 */
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if (m_oParam == null) {
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
		}
		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
		return m_oParam;
	}


	@Override
	public String getCtlName() {
		return m_sCtlName;
	}
	

	@Override
	public void setCtlName(String name) {
		this.m_sCtlName = name;
	}

	@Override
	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	/**
	 * Each position setter stores the design value and then relays out for the form's current
	 * screen type.
	 */
	@Override
	public void setLeftPos(String pos) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, pos);
		this.setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	@Override
	public void setTopPos(String pos) {
		m_oLayout.setDesignPos(LAYOUT.TOP, pos);
		this.setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}

	@Override
	public void setWidthVal(String values) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, values);
		this.setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

	@Override
	public void setHeightVal(String values) {
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, values);
		this.setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

	public String getVisible() {
		return m_oLayout.isVisible() ? "1":"0";
	}

	@Override
	public void setVisible(String values) {
		m_oLayout.setVisible(values);
		m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
	}
	
	/**
	 * Index 0 is the vertical layout and index 1 the horizontal one. With margins enabled, the
	 * string is parsed by setMargin; otherwise LAYOUT parses it. The view is hidden only when that
	 * layout is invisible and matches the current screen type.
	 */
	@Override
	public void setLayoutVert(String values) {
		if( this.m_isMargin ) {
			setMargin(values, 0);
		}
		else {
			m_oLayout.setLayoutProps(values, 0);
		}
		if (!m_oLayout.m_isVisible[0] && m_oFormMgr.getScreenType() == 0)
			this.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setLayoutHorz(String values) {
		if( this.m_isMargin ) {
			setMargin(values, 1);
		}
		else {
			m_oLayout.setLayoutProps(values, 1);
		}
		if (!m_oLayout.m_isVisible[1] && m_oFormMgr.getScreenType() == 1)
			this.setVisibility(View.INVISIBLE);
	}

	/**
	 * When the alpha is not 255, it replaces the colour's own alpha: alpha 128 with 0xFF112233
	 * gives 0x80112233.
	 */
	public void setFgColor(int color) {
		this.m_nFgColor = color;
		if (this.m_sFgAlpha != 255) {
			int r, g, b;
			r = Color.red(color);
			g = Color.green(color);
			b = Color.blue(color);
			this.setTextColor(Color.argb(m_sFgAlpha, r, g, b));
		} else {
			this.setTextColor(color);
		}
	}

	public void setFgColor(String color) {
		setFgColor(m_oFormMgr.makeColor(color));
	}

	public void setFontSize(String values) {
		// parseInt throws on non-numeric input, which setPropMethod catches. The index is resolved
		// to a pixel size by the resource manager and applied as raw pixels.
		m_nFontSize = Integer.parseInt(values);
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_oResMgr.getFontSize(m_nFontSize));
	}

	/**
	 * Re-wraps the current text with underline or plain styling; setCaption calls this after each
	 * text change.
	 */
	public void setFontStyle() {
		String str = String.valueOf(this.getText());
		if (m_isUnderLine)
			this.setText(m_oResMgr.getUnderLineText(str));
		else
			this.setText(m_oResMgr.getNormalText(str));
	}

	public void setFontStyle(String values) {
		
		// Only a one-character value is considered: "1" turns underline on, any other single
		// character turns it off, and longer strings leave the flag unchanged.
		if (values.length() == 1) {
			m_isUnderLine = values.charAt(0) == '1' ? true : false;
		}
		setFontStyle();
	}

	public void setFontUnderLine(boolean underLine) {
		m_isUnderLine = underLine;
		setFontStyle();
	}

	/**
	 * Stored only; initFontType applies it.
	 */
	public void setFontType(String values) {

		m_nFontType = Integer.parseInt(values);
	}
	
	/**
	 * Type 2 selects the numeric font family and any other value the regular family. The bold flag
	 * then picks the weight.
	 */
	public void initFontType() {

			if (m_nFontType == 2) {
				if (m_isFontBold) {
					this.setTypeface(m_oResMgr.getNumericFontBold());
				} else {
					this.setTypeface(m_oResMgr.getNumericFont());
				}
			} else {
				if (m_isFontBold) {
					this.setTypeface(m_oResMgr.getFontBold());
				} else {
					this.setTypeface(m_oResMgr.getFont());
				}
			}
	}

	public void setFontBold(String values) {
		
		// Only exactly "1" means bold; the typeface changes when initFontType runs.
		m_isFontBold = values.equals("1") ? true : false;
	}

	@Override
	public void setCaption(String values ) {
		m_sCaption = values;
		this.setText(values);
		this.setFontStyle();
	}
	@Override
	public String getCaption() {
		return 	m_sCaption;
	}

	public void setEnable(String values) {
		// Only exactly "1" enables the control; any other value disables it.
		m_isEnable = "1".equals(values);
		this.setEnabled(m_isEnable);
	}

	public void setEventTr(String values) {
		
		// An empty string yields one empty key.
		m_sEventTRList = values.split(",");
	}

	@Override
	public int getControlID() {
		
		return 4;
	}

	/**
	 * Order matters: silence is cleared, the animation drawable is built from the final size,
	 * setCheckBoxImage uses that drawable, and the font is applied last.
	 */
	@Override
	public void initAfterCreate() {
		
		m_isSilence = false;

		this.createAinimationBox();
		setCheckBoxImage();
		this.initFontType();		
	}

	public void setBgColor(int color) {
		m_sBgColor = color;
		// setBackgroundColor replaces the whole background drawable, including any check drawable
		// installed as background, so the alpha is applied to the new one.
		this.setBackgroundColor(color);
        if (m_sBgAlpha != 255) {
			this.getBackground().setAlpha(m_sBgAlpha);
		}
	}

	public void setBgColor(String color) {
		setBgColor(m_oFormMgr.makeColor(color));
	}

	public void setChkCaption(String value) {

		m_sChkCaption = value;

		// The caption is shown immediately only if it belongs to the current state; otherwise the
		// listener shows it on the next toggle.
		if (m_isChecked) {
			setCaption(value);
		}
	}

	public void setUnChkCaption(String value) {

		m_sUnChkCaption = value;

		if (!m_isChecked) {
			setCaption(value);
		}
	}

	public void setChkData(String value) {

		m_sChkData = value;
	}

	public void setUnChkData(String value) {

		m_sUnChkData = value;
	}

	public String getChkData() {
		return m_sChkData;
	}
	public String isCheckState() {

		return m_isChecked ? "1" : "0";
	}

	/**
	 * CompoundButton calls the listener only when the state actually changes. A real change while
	 * not silent fires OnChange and data requests.
	 */
	public void setCheckState(String values) {

		m_isChecked = "1".equals(values);
		this.setChecked(m_isChecked);		
	}
	/**
	 * The listener still runs: the delegate gets changeValue and the caption swaps, but no events
	 * fire and nothing animates. Silence is then cleared, even if it was on before the call.
	 */
	public void setCheckSilence(String values) {

		m_isChecked = "1".equals(values);
		m_isSilence = true;
		this.setChecked(m_isChecked);
		m_isSilence = false;
	}

	public void setTransMode(String values) {

		m_isTransMode = "1".equals(values);

		// "0" forces a fully transparent background; "1" keeps the current one.
		if (!m_isTransMode)
			this.setBgColor(0x00000000);
	}

	public void setChkBgImage(String caption) {
		// Null or empty names are ignored. Before form initialisation finishes, the name is only
		// stored, and initAfterCreate builds the image later.
		if(caption == null || caption.equals("")) {
			return;
		}
		this.m_sChkBtnImage = caption;

		if (m_oFormMgr.getFormState() >= FormManager.STATE_INIT_DONE) {
			setCheckBoxImage();		
		}
	}

	public void setunChkBgImage(String caption) {
		if(caption == null || caption.equals("")) {
			return;
		}
		this.m_sUnChkBtnImage = caption;

		if (m_oFormMgr.getFormState() >= FormManager.STATE_INIT_DONE) {
			setCheckBoxImage();
		}
	}
	
	/**
	 * Expects "left,top,right,bottom" as integers. m_isMargin is set before parsing, so a short or
	 * bad string still enables the margin path, with some margins left unchanged.
	 */
	public void setMarginData(String values) {
		String[] Data = values.split(",");
		m_isMargin = true;
		m_nLmargin = Integer.parseInt(Data[0]);
		m_nTmargin = Integer.parseInt(Data[1]);
		m_nRmargin = Integer.parseInt(Data[2]);
		m_nBmargin = Integer.parseInt(Data[3]);
	}

	/**
	 * With margins 5,5,5,5, "10,20,100,40" gives left 15, top 25, width 90 and height 30 before
	 * scaling. Visibility is true only if a fifth entry equals "1".
	 */
	public void setMargin(String values, int type) {
		int l, t, w, h;		
		String[] Data = values.split(",");
		l = Integer.parseInt(Data[0]) + m_nLmargin;
		t = Integer.parseInt(Data[1]) + m_nTmargin;
		w = Integer.parseInt(Data[2]) - ( m_nLmargin + m_nRmargin );
		h = Integer.parseInt(Data[3]) - ( m_nTmargin + m_nBmargin );
		boolean visible = false;
		if( Data.length > 4)
			visible = Data[4].equals("1") ? true : false;
		
		// Design units are scaled to pixels for the given layout type, horizontally or vertically
		// as appropriate.
		l = CoreUtils.calcResize(l,CoreUtils.HORIZONTAL,type);
		t = CoreUtils.calcResize(t,CoreUtils.VERTICAL,type);
		w = CoreUtils.calcResize(w,CoreUtils.HORIZONTAL,type);
		h = CoreUtils.calcResize(h,CoreUtils.VERTICAL,type);
		
		m_oLayout.setLayoutProps(l,t,w,h,visible,type);
	}

	public void setAnimationType(String value) {
		// Takes effect only when createAinimationBox runs in initAfterCreate.
		_animType = Integer.valueOf(value);
	}

	public void setCheckBoxImage() {
		Drawable checkButtonDrawable;
		if(this._checkDrawable != null) {
			checkButtonDrawable = _checkDrawable;
			// The transparent "alpha" image hides the default box, so the animated drawable shows
			// only as the background.
			super.setButtonDrawable(ResourceManager.getSingleImage("alpha", true));
			super.setBackground(checkButtonDrawable);
			return;
		}

		// A custom pair is used only when a checked image is named; the unchecked name may be
		// empty.
		if(m_sChkBtnImage != null && !m_sChkBtnImage.equals("")) {
			checkButtonDrawable = ResourceManager.getCheckImage(m_sChkBtnImage, m_sUnChkBtnImage, m_oFormMgr.getThemeMode());
		} else {
			checkButtonDrawable = ResourceManager.getAutoImage(IMG_CHECK, true, m_oFormMgr.getThemeMode());
		}
        // Both slots are reset to the transparent image first, so earlier images do not linger.
        this.setBackgroundDrawable(ResourceManager.getSingleImage("alpha", true, m_oFormMgr.getThemeMode()));
		this.setButtonDrawable(ResourceManager.getSingleImage("alpha", true, m_oFormMgr.getThemeMode()));
		// If lookup fails, both slots stay transparent.
		if(checkButtonDrawable == null) return;

        // With autosize, the image becomes the background and is stretched to the view; otherwise
        // it is the button drawable.
        if(m_isAutoSize) {
            this.setBackgroundDrawable(checkButtonDrawable);
        } else {
            this.setButtonDrawable(checkButtonDrawable);
        }
        if (!this.m_sChkCaption.isEmpty() && !m_isAutoSize) {
        	// Before API 17, left padding must include the button width: a 40-pixel image with a
        	// 10-pixel gap gives 50.
        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        		this.setPadding(checkButtonDrawable.getMinimumWidth() + CoreUtils.calcHResize(10, m_oFormMgr.getScreenType()), 0, 0, 0);
        	} else {
        		this.setPadding(CoreUtils.calcHResize(10, m_oFormMgr.getScreenType()), 0, 0, 0);
        	}
		}
	}

	@Override
	public void onChangeParentSize(int width, int height, int pwidth, int pheight) {
		
	}

	@Override
	public void updateRealData(BlockInfo oBI) {

		
	}

	@Override
	public boolean updateInputData(BlockInfo oBI) {

		return false;
	}

	@Override
	public boolean updateOutputData(BlockInfo oBI) {
		
		return false;
	}

	@Override
	public void initDone() {
		
	}

	/**
	 * "data" applies the check state silently. "enable" is applied only when it differs from the
	 * current value, and other actions are ignored.
	 */
	@Override
	public String procMessage(String action, String value, Object userdata) {
		if(action.equals("data")) {
			setCheckSilence(value);
		} else if(action.equals("enable")) {
			if(value != null && !value.equals(getEnable())) {
				setEnable(value);
			}
		}
		return null;
	}

	@Override
	public void destroy() {
	}

	@Override
	public String getControlType() {
		return "CHKBUTTON";
	}

	@Override
	public void initProperty(String type, String value) {
	}

	/**
	 * Attributes are applied in document order through setProperty, so their order matters, for
	 * example margin before ly_vert. Child elements are walked but not used.
	 */
	@Override
	public Boolean initWithXMLAttribute(TBXML tbxml, TBXML.XmlElement element) {
		TBXML.XmlAttribute attrib = element.firstAttribute;
		while(attrib != null) {
			String name = tbxml.attributeName(attrib);
			String value = tbxml.attributeValue(attrib);
			this.setProperty(name, value);
			attrib = attrib.next;
		}

		TBXML.XmlElement child = element.firstChild;
		while(child != null) {
			child = child.nextSibling;
		}

		return true;
	}

	@Override
	public void reloaded() {
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate ownerDelegate) {
		this.m_oOwnerDelegate = ownerDelegate;
	}

	@Override
	public void setProperty(String name, String value) {
		// A null name is ignored.
		if (name != null) {
			setPropMethod(name, value);
		}
	}

	@Override
	public String getProperty(String name) {
		return getPropMethod(name);
	}

	public String getEnable() {
		return m_isEnable ? "1" : "0";
	}

	/**
	 * Does nothing without an animation drawable; otherwise moves it to m_isChecked, animated or
	 * not.
	 */
	public void setAnimCheck(boolean enableAnimation) {
		if (_checkDrawable == null) {
			return;
		}

		_checkDrawable.setChecked(m_isChecked, enableAnimation);
	}

	public void setImageAutosize(String enable) {
		// Only "1" enables autosize; centred gravity keeps the stretched image and text aligned.
		m_isAutoSize = "1".equals(enable);
		if(m_isAutoSize) {
			this.setGravity(Gravity.CENTER);
		} else {
			this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
	}

	@Override
	public void recalcLayout() {
		// Reapplies the layout, pixel font size and images after a screen-type change.
		m_oLayout.recalcLayout(this);
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_oResMgr.getFontSize(m_nFontSize));
		this.setCheckBoxImage();
	}

    @Override
    public void setLayout(int nMode)
    {
        m_oLayout.changeLayout(this,nMode);
    }

    @Override
	public String getDisplayCaption() {
		return null;
	}
	
}
