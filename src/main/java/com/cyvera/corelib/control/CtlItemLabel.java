/*
 * Renders one stock item as a custom Android view: the item name, plus an optional market label
 * with status icons, an optional code, an optional small candle and an optional memo icon.
 * Properties arrive as strings from XML attributes or script, through reflection maps or
 * initProperty; each setter that affects layout reruns initLayout, which computes the
 * sub-rectangles that onDraw reads. Item text is filled by setCodeData, usually driven from
 * procMessage, which looks the code up in ItemMaster and sets name, code, market text and GTS
 * real-time state. Candle prices come from TR or real-time blocks mapped through the TRInfo
 * arrays. The TYPE_END bit records that initAfterCreate has run; after that, display-flag changes
 * relayout at once.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.StockSignalRow;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.tran.FieldValue;
import app.data.BlockInfo;
import app.stock.model.StockInfo;
import app.stock.model.ItemMaster;
import app.memo.MemoStore;
import app.account.list.LinkData;
import app.account.UserSession;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Also serves as the Control registered under id 12 and type "ITEMNAME". All drawing state lives
 * in the TextLayout fields and the m_Type bit set.
 */
public class CtlItemLabel extends View implements Control {

	private final String LOG_TAG = "CtlItemLabel";
	/**
	 * Bit flags combined in m_Type; each display part is tested with a mask such as (m_Type &
	 * TYPE_CANDLE) != 0.
	 */
	public static final byte TYPE_MARKET = 0x01;
	public static final byte TYPE_CODE = 0x02;
	public static final byte TYPE_CANDLE = 0x04;
	public static final byte TYPE_MEMO = 0x08;
	/**
	 * Not a display part: initAfterCreate sets this bit, and from then on setType relayouts
	 * immediately.
	 */
	public static final byte TYPE_END = 0x40;

	/**
	 * Slot count for arrImport: 0 base, 1 open, 2 high, 3 low, 4 close, as assigned in
	 * initProperty.
	 */
	public static final int TRAN_CNT = 5; 
	/**
	 * Slot count for arrRealImport: 0 high, 1 low, 2 close; base and open are kept from the last
	 * TR update.
	 */
	public static final int REAL_CNT = 3;

	/**
	 * Static, and recomputed by every instance's initLayout with its own screen type, so all
	 * labels share the value from the most recent layout.
	 */
	public static int MARGIN = CoreUtils.calcResize(7, CoreUtils.HORIZONTAL, 0);
	/**
	 * These initial values are replaced in initLayout; CANDLE_WIDTH becomes 0 whenever the candle
	 * flag is off.
	 */
	public int CANDLE_WIDTH = CoreUtils.calcResize(25, CoreUtils.HORIZONTAL, 0);
	public int CANDLE_WPADDING = CoreUtils.calcResize(6, CoreUtils.HORIZONTAL, 0);
	public int CANDLE_HPADDING = CoreUtils.calcResize(8, CoreUtils.VERTICAL, 0);

	public static int CODE_MARGIN = CoreUtils.calcResize(50, CoreUtils.HORIZONTAL, 0);
	/**
	 * Size of each status icon slot in the market row; the slots sit side by side, each IMG_WIDTH
	 * wide.
	 */
	public static int IMG_WIDTH = CoreUtils.calcResize(18, CoreUtils.HORIZONTAL, 0);
	public static int IMG_HEIGHT = CoreUtils.calcResize(18, CoreUtils.VERTICAL, 0);
	public static int IMG_MARGIN = CoreUtils.calcResize(0, CoreUtils.VERTICAL, 0);

	private int m_nDesignType;
	FormManager m_oFormMgr;
	ControlManager m_oCtrlMgr;
	LAYOUT m_oLayout;
	private StyledTextPaint	m_oPaint;
	String m_sCtlName;
	private int m_nFontSize = 0;
	int m_nFgColor;
	int m_nFgSubColor;
	/**
	 * Candle prices set only through setCandle; onDraw skips the candle while any of open, high,
	 * low or close is 0.
	 */
	private float m_nStart = 0f;
	private float m_nHigh = 0f;
	private float m_nLow = 0f;
	private float m_nEnd = 0f;
	private float m_nBase = 0f;
	/**
	 * Market and code are shown by default; candle and memo are off until their disp properties
	 * are set to "1".
	 */
	private byte m_Type = TYPE_MARKET | TYPE_CODE;
	boolean m_isNewImg = false;
	boolean m_isGonsiImg = false;
	boolean m_isForeignEnterImg = false;
	boolean m_isDelayImg = false;
	int m_nGtsReal = 0; //0 : none, 1 : delay, 2 : gts off, 3 : gts on

	/**
	 * Icon drawables are loaded lazily on first need and then kept for the life of the view, so a
	 * later theme mode change does not reload them.
	 */
	BitmapDrawable bd, bd2, bd3, m_bdDelay, m_gts_off_Image, m_gts_on_Image;

	BitmapDrawable m_bd_foreign_enter = null;
	boolean m_isFontBold = false;
	private boolean m_isCtlETF;
	Rect m_rect_news, m_rect_gongsi, m_rect_foreign_enter, m_rect_delay;
	String m_sMarket = "";
	RectF m_candleRect;
	RectF m_baseLineRect;

	private StockInfo m_ItemInfo;

	/**
	 * Position, size, font size and text for one drawn part; initLayout fills the geometry and
	 * onDraw reads it.
	 */
	public class TextLayout {
		private int mLeft = 0;
		private int mTop = 0;
		private int mWidth = 0;
		private int mHeight = 0;
		private String text = "";
		/**
		 * Evaluated when the TextLayout is created, from the current m_nFontSize; initLayout
		 * overwrites it anyway.
		 */
		private float mTextSize = ResourceManager.getFontSize(m_nFontSize);
		private String textNation = ""; //gts 증시정보를 위해  실제 kor 또는  기타 증시  output 값에 대한것
		/**
		 * For GTS items holds the real item code, while text holds the symbol that is displayed.
		 */
		private String textCode = "";
		public TextLayout() {

		}

		public void setLayout(int l, int t, int w, int h) {
			mLeft = l;
			mTop = t;
			mWidth = w;
			mHeight = h;
		}
	}

	/**
	 * Created lazily by initLayout. Market and code layouts stay null until their flag has been on
	 * during a layout, and setters that write text do nothing while the target is null.
	 */
	private TextLayout m_MarketLayout;
	private TextLayout m_NameLayout;
	private TextLayout m_CodeLayout;
	private TextLayout m_CandleLayout;

	ViewGroup.MarginLayoutParams m_oParam;
	/**
	 * Item-code mode: bold text, clickable, and a different vertical split in initLayout.
	 */
	boolean b_isItemCode = false;
	/**
	 * When set, name and code are drawn together by drawCDNSName and the separate code row gets
	 * zero height.
	 */
	boolean m_isCDNS = false;

	/**
	 * 해당 Control 수신, 송신에 필요한 TR List.
	 */
	TRInfo[] arrImport = new TRInfo[TRAN_CNT];
	/**
	 * Filled by initProperty from XML attributes; a null slot means that field is not bound to any
	 * data block.
	 */
	TRInfo[] arrRealImport = new TRInfo[REAL_CNT];

	String m_sHintText; 


	/****************************************************************************
	 * SCRIPT MAPPING
	 ****************************************************************************/
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	/**
	 * Both maps are static and shared by every instance; getProperty and setProperty look names up
	 * here.
	 */
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

	public void setDesignType(int nDesignType) {
		m_nDesignType = nDesignType;
	}

	static {
		// All lookups share one try, so a missing method aborts the remaining puts and leaves
		// later names unregistered, with only a printed stack trace.
		try {
			m_SetFuncMap.put("name",	CtlItemLabel.class.getMethod("setCtlName", new Class[] { String.class }));
			m_SetFuncMap.put("caption",	CtlItemLabel.class.getMethod("setCaption", new Class[] { String.class }));
			m_SetFuncMap.put("bgcolor",	CtlItemLabel.class.getMethod("setBgColor", new Class[] { String.class }));
			m_SetFuncMap.put("fgcolor",	CtlItemLabel.class.getMethod("setFgColor", new Class[] { String.class }));
			m_SetFuncMap.put("left",	CtlItemLabel.class.getMethod("setLeftPos", new Class[] { String.class }));
			m_SetFuncMap.put("top",	CtlItemLabel.class.getMethod("setTopPos", new Class[] { String.class }));
			m_SetFuncMap.put("width",	CtlItemLabel.class.getMethod("setWidthVal", new Class[] { String.class }));
			m_SetFuncMap.put("height",	CtlItemLabel.class.getMethod("setHeightVal", new Class[] { String.class }));
			m_SetFuncMap.put("visible",	CtlItemLabel.class.getMethod("setVisible", new Class[] { String.class }));
			m_SetFuncMap.put("ly_vert",	CtlItemLabel.class.getMethod("setLayoutVert", new Class[] { String.class }));
			m_SetFuncMap.put("ly_horz",	CtlItemLabel.class.getMethod("setLayoutHorz", new Class[] { String.class }));
			m_SetFuncMap.put("fontsize",	CtlItemLabel.class.getMethod("setFontSize", new Class[] { String.class }));
			m_SetFuncMap.put("fontbold",	CtlItemLabel.class.getMethod("setFontBold", new Class[] { String.class }));
			m_SetFuncMap.put("bongdisp",	CtlItemLabel.class.getMethod("setBongDisp", new Class[] { String.class }));
			m_SetFuncMap.put("typedisp",	CtlItemLabel.class.getMethod("setMarketDisp", new Class[] { String.class }));
			m_SetFuncMap.put("codedisp",	CtlItemLabel.class.getMethod("setCodeDisp", new Class[] { String.class }));
			m_SetFuncMap.put("cdns",	CtlItemLabel.class.getMethod("setCDNS", new Class[] { String.class }));			
			m_SetFuncMap.put("memodisp",	CtlItemLabel.class.getMethod("setMemoDisp", new Class[] { String.class }));

			// A null parameter-type array asks getMethod for the no-argument overload.
			m_GetFuncMap.put("name",	CtlItemLabel.class.getMethod("getCtlName", null));
			m_GetFuncMap.put("left",	CtlItemLabel.class.getMethod("getLeftPos", null));
			m_GetFuncMap.put("top",	CtlItemLabel.class.getMethod("getTopPos", null));
			m_GetFuncMap.put("width",	CtlItemLabel.class.getMethod("getWidthVal", null));
			m_GetFuncMap.put("height",	CtlItemLabel.class.getMethod("getHeightVal", null));
			m_GetFuncMap.put("visible",	CtlItemLabel.class.getMethod("getVisible", null));
			m_GetFuncMap.put("linecount",CtlItemLabel.class.getMethod("getLineCount", null));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" for unknown names. A getter returning null (getCtlName before a name is set)
	 * makes toString throw; the exception is logged and "" is returned.
	 */
	private String getPropMethod(String str, Object... args) {
		String result = "";
		try {
			Method m = m_GetFuncMap.get(str);
			if (m != null)
				result = m.invoke(this, args).toString();
		} catch (Exception e) {
			Log.e("ItemLabel:No GetMethod", str);
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Unknown names are ignored silently. Exceptions from the setter, such as a non-numeric
	 * fontsize, arrive wrapped by invoke and are logged, not rethrown.
	 */
	private void setPropMethod(String str, Object... args) {
		try {
			if (m_SetFuncMap.containsKey(str)) {
				Method m = m_SetFuncMap.get(str);
				m.invoke(this, args);
			}
		} catch (Exception e) {
			Log.e("ItemLabel:No SetMethod", str);
			e.printStackTrace();
		}
	}

	/****************************************************************************
	 * CONSTRUCTOR
	 ****************************************************************************/
	public CtlItemLabel(Context context, FormManager fm, ControlManager cm) {
		// Default foreground and sub colors come from the form palette; the background starts
		// fully transparent.
		super(context);
		m_oFormMgr = fm;
		m_oCtrlMgr = cm;
		m_oLayout = new LAYOUT(m_oFormMgr);
		m_oPaint = new StyledTextPaint(context);
		m_nFgColor = m_oFormMgr.getColor(95);
		m_nFgSubColor = m_oFormMgr.getColor(96);
		m_nGtsReal = 0;
		setBackgroundColor(0x00000000);
	}

	public static void createScriptMap() {
		// Registers the script-visible properties under the same id and type string that
		// getControlID and getControlType return.
		ScriptBinder sb = new ScriptBinder(12, "ITEMNAME", CtlItemLabel.class);

		sb.addProperty("left", "getLeftPos", "setLeftPos");
		sb.addProperty("top", "getTopPos", "setTopPos");
		sb.addProperty("width", "getWidthVal", "setWidthVal");
		sb.addProperty("height", "getHeightVal", "setHeightVal");
		sb.addProperty("visible", "getVisible", "setVisible");
		sb.addProperty("caption", null, "setCaption");

		sb.addProperty("ly_vert", null, "setLayoutVert");
		sb.addProperty("ly_horz", null, "setLayoutHorz");

		sb.addProperty("bgcolor", null, "setBgColor");
		sb.addProperty("fgcolor", null, "setFgColor");
		sb.addProperty("fontsize", null, "setFontSize");
		sb.addProperty("fontbold", null, "setFontBold");

		sb.addProperty("bongdisp", null, "setBongDisp");
		sb.addProperty("typedisp", null, "setMarketDisp");
		sb.addProperty("codedisp", null, "setCodeDisp");

		sb.addProperty("linecount", "getLineCount", null);
		
		sb.addProperty("memodisp", null, "setMemoDisp");
	}
	/****************************************************************************
	 * METHOD MAPPING
	 ****************************************************************************/

	public void reloaded() {

	}

	public void setHeightVal(String value) {
		// Each position setter stores the design value, then reapplies the layout for the current
		// screen type; that reruns initLayout so the sub-rectangles follow the new size.
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setLeftPos(String value) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setTopPos(String value) {
		m_oLayout.setDesignPos(LAYOUT.TOP, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setWidthVal(String value) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, value);
		setLayout(m_oFormMgr.getScreenType());
	}

	public String getCtlName() {
		return m_sCtlName;
	}

	public void setCtlName(String srt) {
		m_sCtlName = srt;
	}

	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}

	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

	public void setLayoutVert(String value) {
		// Index and mode 0 is the vertical layout, 1 the horizontal one.
		m_oLayout.setLayoutProps(value, 0);
		setLayout(0);

		// This only hides the view; nothing here sets it back to VISIBLE when the mode is visible.
		if (!m_oLayout.m_isVisible[0])
			setVisibility(GONE);
	}

	public void setLayoutHorz(String value) {
		m_oLayout.setLayoutProps(value, 1);
		setLayout(1);

		if (!m_oLayout.m_isVisible[1])
			setVisibility(GONE);
	}


	public void setVisible(String value) {
		m_oLayout.setVisible(value);
		setLayout(m_oFormMgr.getScreenType());
	}

	public String getVisible() {
		return m_oLayout.isVisible() ? "1" : "0";
	}

	public void setFgColor(String value) {
		// The sub color keeps the same RGB at alpha 0x7F. For example, if makeColor returns
		// 0xFF112233, the sub color is 0x7F112233; it is used for the market, code and hint text.
		m_nFgColor = m_oFormMgr.makeColor(value);
		m_nFgSubColor = Color.argb(0x7F, Color.red(m_nFgColor), Color.green(m_nFgColor), Color.blue(m_nFgColor));
	}

	public void setBgColor(String value) {
		setBackgroundColor(m_oFormMgr.makeColor(value));
	}

	public void setFontSize(String value) {
		// Takes effect at the next initLayout. A non-numeric value throws NumberFormatException.
		m_nFontSize = Integer.parseInt(value);
	}

	public float getFontSize() {
		// Requires initLayout to have run, because m_NameLayout is created there.
		return m_NameLayout.mTextSize;
	}

	public float getTextSize() {
		return m_NameLayout.mTextSize;
	}

	public void setFontBold(String value) {
		// Only "1" turns bold on. In item-code mode the name is drawn bold regardless.
		m_isFontBold = value.equals("1")? true : false;

	}

	public String getNameData() {
		if (m_NameLayout != null)
			return m_NameLayout.text;
		else
			return "";
	}

	public void setBongDisp(String value) {
		// The display-flag setters go through setType, which relayouts only after initAfterCreate.
		setType(TYPE_CANDLE, "1".equals(value));
	}

	public void setMemoDisp(String value) {
		setType(TYPE_MEMO, "1".equals(value));
	}
	
	public void setMarketDisp(String value) {
		setType(TYPE_MARKET, "1".equals(value));
	}

	public void setCDNS(String display) {
		// Does not relayout by itself; initLayout and onDraw read it, so set it before the layout
		// is computed.
		m_isCDNS = "1".equals(display);
	}

	public void setCodeDisp(String value) {
		setType(TYPE_CODE, "1".equals(value));
	}

	public void setNewImage(String display) {
		if ("1".equals(display)) {
			m_isNewImg = true;
		}
		else {
			m_isNewImg = false;
		}
	}

	public void setGonsiImage(String display) {
		if ("1".equals(display)) {
			m_isGonsiImg = true;
		}
		else {
			m_isGonsiImg = false;
		}
	}

	public void setForeignEnterImage(String value) {
		// value is an image name passed to ResourceManager. The final flag depends only on whether
		// an image came back for that name.
		if (value.equals("0")) {
			m_isForeignEnterImg =  false;
		}
		m_bd_foreign_enter = (BitmapDrawable)ResourceManager.getSingleImage(value, m_oFormMgr.getThemeMode());
		if (m_bd_foreign_enter == null) {
			m_isForeignEnterImg = false;
		}	
		else {
			m_isForeignEnterImg = true;
		}
	}

	public void setDelay(String display){
		if ("1".equals(display)){
			m_isDelayImg = true;
		}
		else {
			m_isDelayImg = false;
		}
	}

	public void setCaption(String value) {
		// "empty" clears the item; null or "" is ignored and leaves the current text in place.
		if (value != null && !value.equals("")) {
			if (value.equals("empty"))
				setCodeData("");
			else
				setCodeData(value);
		}
	}

	/**
	 * Created on the first call with the size at that moment and reused after that; later calls
	 * refresh only the left and top margins.
	 */
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if (m_oParam == null)
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));

		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);

		return m_oParam;
	}

	/**
	 * Applies the stored layout for the given mode, then rebuilds the sub-rectangles for the new
	 * size.
	 */
	@Override
	public void setLayout(int mode) {
		m_oLayout.changeLayout(this, mode);

		initLayout();
	}

	/**
	 * Sets absolute pixel geometry for the current screen type and recomputes the sub-rectangles.
	 */
	public void setLayout(int left, int top, int width, int height) {
		m_oLayout.setLayoutProps(left, top, width, height, true, m_oFormMgr.getScreenType());

		initLayout();
	}

	@Override
	public void changeLayoutMode(int mode) {
		setLayout(mode);
	}

	@Override
	public void recalcLayout() {
		m_oLayout.recalcLayout(this);
		initLayout();
	}

	@Override
	public String getProperty(String prop) {
		return getPropMethod(prop);
	}

	@Override
	public void setProperty(String prop, String value) {
		if (prop != null)
			setPropMethod(prop, value);
	}

	/**
	 * Binds the TRInfo slots that the XML attributes created, then sets TYPE_END so later setType
	 * calls relayout at once.
	 */
	@Override
	public void initAfterCreate() {
		connectDataInfo();
		m_Type |= TYPE_END;
	}

	@Override
	public void onChangeParentSize(int oldWidth, int oldHeight, int newWidth, int newHeight) {

	}

	@Override
	public void setOwnerDelegate(OwnerDelegate delegate) { 

	}

	/**
	 * Must match the id passed to ScriptBinder in createScriptMap.
	 */
	@Override
	public int getControlID() {
		return 12;
	}

	@Override
	public String getControlType() {
		return "ITEMNAME";
	}

	/**
	 * Always null; the shown code is read through getCodeData instead.
	 */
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

	public int getDesignPos(int type) {
		return m_oLayout.getDesignPos(type);
	}

	/**
	 * The palette color depends on m_nDesignType, so call setDesignType first. Item-code mode
	 * changes the vertical split, but this method does not relayout, so the change shows at the
	 * next initLayout.
	 */
	public void setIsItemCode(boolean isItem) {
		b_isItemCode = isItem;
		if (isItem) {
			if(m_nDesignType == 1){
				m_nFgColor = m_oFormMgr.getColor(95);
			}else{
				m_nFgColor = m_oFormMgr.getColor(19);
			}
			m_nFgSubColor = Color.argb(0x7F, Color.red(m_nFgColor), Color.green(m_nFgColor), Color.blue(m_nFgColor));
			m_isFontBold = true;
			setClickable(true);
		}
		else {
			setClickable(false);
		}
	}

	public void setHintText(String sHintText) {
		m_sHintText = sHintText;
	}

	/****************************************************************************
	 * 해당 컴포넌트가 필요한 data오브젝트 리스트
	 ****************************************************************************/
	public void connectDataInfo() {
		// Only non-null slots are connected, which is why XML parsing (initProperty) must come
		// before this call.
		DataManager dataMgr = m_oFormMgr.getDataManager();

		for (int i = 0; i < TRAN_CNT; i++) {
			if (arrImport[i] != null)
			{
				arrImport[i].connectDataInfo(dataMgr, this);
			}
		}

		for (int i = 0; i < REAL_CNT; i++) {
			if (arrRealImport[i] != null)
				arrRealImport[i].connectDataInfo(dataMgr, this);
		}
	}

	/****************************************************************************
	 * Control에 대한 개별 속성 초기화를 위한 메서드
	 ****************************************************************************/
	public void initProperty(String name, String value) {
		// Data-binding names fill the TRInfo slots and other names go to setProperty. "base"
		// stands in its own if, so after filling slot 0 it also reaches setProperty, which ignores
		// it because no setter is mapped.
		if (name != null) {
			if (name.equalsIgnoreCase("base")) {
				if (value != null)
					arrImport[0] = new TRInfo(value, false);
			}
			if (name.equalsIgnoreCase("open")) {
				if (value != null)
					arrImport[1] = new TRInfo(value, false);
			}
			else if (name.equalsIgnoreCase("high")) {
				if (value != null)
					arrImport[2] = new TRInfo(value, false);
			}
			else if (name.equalsIgnoreCase("low")) {
				if (value != null)
					arrImport[3] = new TRInfo(value, false);
			}
			else if (name.equalsIgnoreCase("close")) {
				if (value != null)
					arrImport[4] = new TRInfo(value, false);
			}
			else
				if (name.equalsIgnoreCase("realhigh")) {
					if (value != null)
						arrRealImport[0] = new TRInfo(value, true);
				}
				else if (name.equalsIgnoreCase("reallow")) {
					if (value != null)
						arrRealImport[1] = new TRInfo(value, true);
				}
				else if (name.equalsIgnoreCase("realclose")) {
					if (value != null)
						arrRealImport[2] = new TRInfo(value, true);
				}
				else {
					setProperty(name, value);

				}
		}
	}

	/**
	 * XML 속성으로 Control을 초기화한다.
	 */
	public Boolean initWithXMLAttribute(TBXML tbxml, TBXML.XmlElement element) {
		// cnt is only 0 or 1. Attributes are walked in document order along the linked list, and
		// initLayout runs once at the end, so layout-affecting attributes may appear in any order.
		final int cnt = element.firstAttribute != null ? 1 : 0;
		if (cnt > 0) {
			TBXML.XmlAttribute attribute = element.firstAttribute;
			while (attribute != null) {

				initProperty(tbxml.attributeName(attribute), tbxml.attributeValue(attribute));

				attribute = attribute.next;
			}
		}
		initLayout();
		return true;
	}	

	@Override
	public boolean updateInputData(BlockInfo blkInfo) {
		return false;
	}

	/**
	 * TR 응답 데이터로 캔들 값을 갱신한다.
	 */
	@Override
	public boolean updateOutputData(BlockInfo blkInfo) {
		// Reads every row for each bound slot, so a later row overwrites an earlier one. After the
		// loop, bUpdate reflects only the last getFieldData call and is then cleared if any of the
		// five slots is missing or empty, so all five must be bound. Each value must be a plain
		// integer string for Integer.parseInt. For example, {"100","98","105","97","103"} gives
		// setCandle(100, 98, 105, 97, 103).
		DataManager dataManager = m_oFormMgr.getDataManager();
		FieldValue fieldValue = new FieldValue();
		String[] arr = new String[TRAN_CNT];
		boolean bUpdate = false;
		for (int i = 0; i < blkInfo.nCount; i++) {
			for (int nFieldCol = 0; nFieldCol < TRAN_CNT; nFieldCol++) {
				if (arrImport[nFieldCol] == null)
					continue;

				TRInfo.TRBlockField fieldInfo = arrImport[nFieldCol].findIndex(blkInfo.nTranIndex, blkInfo.nBlockIndex);
				if (fieldInfo != null) {
					bUpdate = dataManager.getFieldData(false, i, fieldInfo.m_nTRIndex, fieldInfo.m_nBlockIndex, fieldInfo.m_nFieldIndex, fieldValue);
					if (bUpdate)
						arr[nFieldCol] = fieldValue.strData.trim();
				}
			}
		}

		for (int i = 0; i < TRAN_CNT; i++) {
			if (arr[i] == null || arr[i].equals("")) {
				bUpdate = false;
				break;
			}
		}

		if (bUpdate) {
			setCandle(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2]),
					Integer.parseInt(arr[3]), Integer.parseInt(arr[4]));
		}

		return bUpdate;
	}

	/**
	 * 리얼 데이터로 캔들 값을 갱신한다.
	 */
	@Override
	public void updateRealData(BlockInfo blkInfo) {
		// Same merge as updateOutputData, but with real-time fields. Only high, low and close come
		// from the block; base and open are reused from the last candle, so a TR update must come
		// first for a complete candle.
		DataManager dataManager = m_oFormMgr.getDataManager();
		FieldValue fieldValue = new FieldValue();
		String[] arr = new String[REAL_CNT];
		boolean bUpdate = false;
		for (int i = 0; i < blkInfo.nCount; i++) {
			for (int nFieldCol = 0; nFieldCol < REAL_CNT; nFieldCol++) {
				if (arrRealImport[nFieldCol] == null)
					continue;

				TRInfo.TRBlockField fieldInfo = arrRealImport[nFieldCol].findIndex(blkInfo.nTranIndex, blkInfo.nBlockIndex);
				if (fieldInfo != null) {
					bUpdate = dataManager.getFieldData(true, i, fieldInfo.m_nTRIndex, fieldInfo.m_nBlockIndex, fieldInfo.m_nFieldIndex, fieldValue);
					if (bUpdate)
						arr[nFieldCol] = fieldValue.strData.trim();
				}
			}
		}

		for (int i = 0; i < REAL_CNT; i++) {
			if (arr[i] == null || arr[i].equals("")) {
				bUpdate = false;
				break;
			}
		}

		if (bUpdate) {
			setCandle(m_nBase, m_nStart, Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2]));
		}
	}

	/****************************************************************************
	 * UTIL METHOD
	 ****************************************************************************/

	public void initLayout() {
		// With calcResize returning its input, a 300x60 control with market and code on and no
		// candle gives: market (0,39,143,21), code (300,39,143,21), name (0,6,293,33).
		int nWidth = m_oLayout.getPos(LAYOUT.WIDTH);
		int nHeight = m_oLayout.getPos(LAYOUT.HEIGHT);

		MARGIN = CoreUtils.calcResize(7, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
		CANDLE_WIDTH = 0;
		CANDLE_WPADDING = CoreUtils.calcResize(6, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
		// The candle leaves 22% of the height as padding above and below; for a height of 60 that
		// is 13 pixels each.
		CANDLE_HPADDING = (int) (0.22 * nHeight);

		int nCandleW = 0;
		if ((m_Type & TYPE_CANDLE) != 0) {

			CANDLE_WIDTH = CoreUtils.calcResize(24, CoreUtils.HORIZONTAL, m_oFormMgr.getScreenType());
			// Candle body width is the slot minus padding on both sides: 24 - 2*6 = 12.
			nCandleW = CANDLE_WIDTH - CANDLE_WPADDING * 2;
			int nCandleH = nHeight - CANDLE_HPADDING * 2;

			if (m_CandleLayout == null)
				m_CandleLayout = new TextLayout();
			m_CandleLayout.setLayout(0, CANDLE_HPADDING, CANDLE_WIDTH, nCandleH);
			if(m_candleRect ==null){
				m_candleRect = new RectF();
			}
			m_candleRect.set(CANDLE_WPADDING, CANDLE_HPADDING, CANDLE_WPADDING+nCandleW, CANDLE_HPADDING+nCandleH);

			if(m_baseLineRect == null){
				m_baseLineRect= new RectF();
			}

			// The base line extends half a padding past the body on each side: x from 3 to 21 when
			// the slot is 24 and the padding 6.
			m_baseLineRect.set(CANDLE_WPADDING/2,m_CandleLayout.mTop,CANDLE_WIDTH-CANDLE_WPADDING/2,m_CandleLayout.mTop+m_CandleLayout.mHeight);

		}

		int nMarketHeight = 0;
		int nCodeHeight = 0;
		if ((m_Type & TYPE_MARKET) != 0) {
			// The market row takes half of the width left after the candle body; its height is 35%
			// of the view, starting at 65% of the height.
			int tWidth = (nWidth - nCandleW) / 2;
			int tHeight = (int) (nHeight * 0.35f);
			int tPosY = (int) (nHeight * 0.65f);


			// Item-code mode starts the lower row higher: for a height of 60, y = 35 instead of
			// 39.
			if (b_isItemCode)
				tPosY = nHeight * 7 / 12;

			int tPosMX = 0;

			if (m_MarketLayout == null)
				m_MarketLayout = new TextLayout();

			if ((m_Type & TYPE_CANDLE) != 0)
				m_MarketLayout.setLayout(tPosMX + CANDLE_WIDTH, tPosY, tWidth - MARGIN, tHeight);
			else
				m_MarketLayout.setLayout(tPosMX, tPosY, tWidth - MARGIN, tHeight);
				
			if (b_isItemCode) {
				m_MarketLayout.mTextSize = ResourceManager.getFontSize(m_nFontSize - 7);
				// Landscape currently picks the same size as portrait.
				if(isLandscape()){
					m_MarketLayout.mTextSize = ResourceManager.getFontSize(m_nFontSize - 7);
				}
			}
			else {
				m_MarketLayout.mTextSize = ResourceManager.getFontSize(m_nFontSize - 8);
			}

			nMarketHeight = tHeight;
		}

		if ((m_Type & TYPE_CODE) != 0) {
			int tWidth;
			// The code's x starts at the right side; onDraw ignores this x and right-aligns the
			// code against the view width.
			int tPosX = nWidth - nCandleW; 
			int tHeight = (int) (nHeight * 0.35f);
			int tPosY = (int) (nHeight * 0.65f);

			if (b_isItemCode)
				tPosY = nHeight * 7 / 12;

			if (nCandleW > 0)
				tWidth = (tPosX - MARGIN) / 2;
			else
				tWidth = nWidth / 2 - MARGIN;

			nCodeHeight = tHeight;

			// CDNS gives the code row no height, so the name keeps the full height unless the
			// market row is on.
			if (m_isCDNS)
			{
				nCodeHeight = 0;
				tHeight = 0;
			}

			if (m_CodeLayout == null)
				m_CodeLayout = new TextLayout();

			if (!m_isCDNS)
			{
				if ((m_Type & TYPE_CANDLE) != 0)
					m_CodeLayout.setLayout(tPosX + CANDLE_WIDTH, tPosY, tWidth, tHeight);
				else
					m_CodeLayout.setLayout(tPosX, tPosY, tWidth, tHeight);
			}
			else
				m_CodeLayout.setLayout(0, 0, 0, 0);

			if (b_isItemCode) {
				m_CodeLayout.mTextSize = ResourceManager.getFontSize(m_nFontSize - 7);
				if(isLandscape()){//landscape true

					m_CodeLayout.mTextSize = ResourceManager.getFontSize(m_nFontSize - 7);
				}
			}
			else
				m_CodeLayout.mTextSize = ResourceManager.getFontSize(m_nFontSize - 6);
		}

		if (m_NameLayout == null)
			m_NameLayout = new TextLayout();

		int tFactor = 0;
		// The name takes the height left above the taller lower row. When any lower row exists, it
		// is shifted down by 10% of the height: 60 - 21 = 39, minus 6, gives 33 at y = 6.
		int tHeight = nHeight - Math.max(nMarketHeight, nCodeHeight);

		if (tHeight != nHeight) {
			tFactor = (int) (nHeight * 0.1);
			tHeight -= tFactor;
		}

		if ((m_Type & TYPE_CANDLE) != 0)
			m_NameLayout.setLayout(CANDLE_WIDTH, tFactor, nWidth - nCandleW - MARGIN, tHeight);
		else
			m_NameLayout.setLayout(0, tFactor, nWidth - nCandleW - MARGIN, tHeight);
		m_NameLayout.mTextSize = ResourceManager.getFontSize(m_nFontSize);
	}

	/**
	 * Returns "" while no ItemMaster match is stored, even when code text is displayed. For GTS
	 * items it returns the real code rather than the displayed symbol.
	 */
	public String getCodeData() {
		String sData = "";	

		if (m_CodeLayout != null	&& m_ItemInfo != null) {
			sData = m_CodeLayout.text;

			if (isGTSCode()) {
				sData = m_CodeLayout.textCode;
			}
		}

		return sData;
	}

	/**
	 * Requires m_MarketLayout, which exists only after a layout with TYPE_MARKET on. For GTS items
	 * it returns the raw market value instead of the translated text.
	 */
	public String getMarketData() {
		String sData = m_MarketLayout.text;

		if (isGTSCode())
			sData = m_MarketLayout.textNation;

		return sData;
	}

	public String getLineCount() {
		// Counts the same lines drawCDNSName draws: the name is wrapped at the full control width,
		// and one line is added if the code plus two spaces does not fit after the last line.
		if (m_NameLayout == null || m_CodeLayout == null)
			return "0";

		String sName = m_NameLayout.text == null ? "" : m_NameLayout.text;
		String sCode = m_CodeLayout.text == null ? "" : m_CodeLayout.text;

		if (sName.isEmpty() && sCode.isEmpty())
			return "0";

		m_oPaint.setTypeface(ResourceManager.getFont());
		m_oPaint.setTextSize(m_NameLayout.mTextSize);

		final int tMaxWidth = m_oLayout.getPos(LAYOUT.WIDTH);
		StyledTextPaint.TextLayoutInfo tli = m_oPaint.getTextPaintInfo(sName, tMaxWidth, 0f, 0);
		final float tCodeWidth = m_oPaint.getTextWidth(sCode + "  ");

		ArrayList<StyledTextPaint.TextBlock> arrTextBlock = tli.arrTextBlock;
		// 마지막 줄에 코드가 들어가지 않으면 한 줄 추가
		boolean bCodeWrap = arrTextBlock.get(arrTextBlock.size() - 1).width + tCodeWidth > tMaxWidth;

		// Example: the name wraps to 2 lines, the last 250 px wide, and the code is 60 px in a 300
		// px control; 310 > 300, so the result is "3".
		return String.format("%d", tli.arrTextBlock.size() + (bCodeWrap ? 1 : 0));
	}

	public boolean isGTSCode() {
		// Market types 'S', 'T', 'G' and 'N' take the GTS paths: symbol display, nation text and
		// real-time icons.
		if (m_ItemInfo == null) return false;
		return m_ItemInfo.getMarketType() == 'S' || m_ItemInfo.getMarketType() == 'T' || m_ItemInfo.getMarketType() == 'G'|| m_ItemInfo.getMarketType() == 'N';
	}

	private boolean isFuture() {
		return m_ItemInfo != null && (m_ItemInfo.getMarketType() == 'F' || m_ItemInfo.getMarketType() == 'C');
	}

	private boolean isOption() {
		return m_ItemInfo != null && m_ItemInfo.getMarketType() == 'O';
	}

	private boolean isELW() {
		return m_ItemInfo != null && m_ItemInfo.getMarketType() == 'W';
	}

	private boolean isStock() {
		return m_ItemInfo != null && (m_ItemInfo.getMarketType() == 'J' || m_ItemInfo.getMarketType() == 'Q');
	}

	/**
	 * Input in "code~name" form is split at the first '~' and returns early. The item lookup,
	 * market text and GTS state are then left as they were. For example, "A~B" shows code "A" and
	 * name "B".
	 */
	public void setCodeData(String sValue) {
		StockInfo itemInfo = null;
		if (sValue != null && sValue.length() != 0) {
			int nPos = sValue.indexOf("~");
			if(nPos>=0){//code와 name을 같이 쓰고 구분자로 ~를 쓴다.
				if (m_CodeLayout != null)
					m_CodeLayout.text = sValue.substring(0, nPos);
				if (m_NameLayout != null)
					m_NameLayout.text = sValue.substring(nPos +1);
				return;
			}


			// Cleared before every lookup so a previous item's delay state does not carry over.
			m_isDelayImg = false;
			itemInfo = ItemMaster.getCodeItem(sValue);
			if (itemInfo == null) {
				// Codes with no direct match are retried as full codes by length. 4 characters try
				// 'F' then 'C'; 8 characters try 'O', 'F', 'H', 'Y', 'A' in that order, and the
				// first hit wins. Other lengths get only the direct lookup.
				if (sValue.length() == 4) {
					itemInfo = ItemMaster.getCodeItem(ItemMaster.getFullCode(sValue, 'F'));
					if (itemInfo == null)
						itemInfo = ItemMaster.getCodeItem(ItemMaster.getFullCode(sValue, 'C'));
				}
				else if (sValue.length() == 8) {
					itemInfo = ItemMaster.getCodeItem(ItemMaster.getFullCode(sValue, 'O'));
					if (itemInfo == null)
						itemInfo = ItemMaster.getCodeItem(ItemMaster.getFullCode(sValue, 'F'));
					if (itemInfo == null)
						itemInfo = ItemMaster.getCodeItem(ItemMaster.getFullCode(sValue, 'H'));
					if (itemInfo == null)
						itemInfo = ItemMaster.getCodeItem(ItemMaster.getFullCode(sValue, 'Y'));
					if (itemInfo == null)
						itemInfo = ItemMaster.getCodeItem(ItemMaster.getFullCode(sValue, 'A'));
				}
			}

			// Must be stored before setMarketData and isGTSCode run below, because both read
			// m_ItemInfo.
			m_ItemInfo = itemInfo;

			if (itemInfo != null) {
				if (m_CodeLayout != null) {
					if (isGTSCode()) {
						m_CodeLayout.text = itemInfo.getSymbol();
						m_CodeLayout.textCode = itemInfo.getCode();
					}
					else
						m_CodeLayout.text = itemInfo.getCode();
				}

				setNameData(itemInfo.getDivName());

				if (m_isCtlETF) {
					setMarketData("ETF");
				} else {		
					setMarketData(itemInfo.getMarketTypeText());
				}

				// Chooses the GTS icon state. A real-time flag of 0 or less gives 1, or 2 for
				// codes starting with "USA". A positive flag gives 2, or 3 when the session has a
				// certificate login. substring(0, 3) needs a code of at least three characters.
				if (isGTSCode()) { 
					int nGTSRealGBL = LinkData.getRealGBL(itemInfo.getCode());

					String sNationKey = itemInfo.getCode().substring(0, 3);

					if (nGTSRealGBL <= 0) {
						m_isDelayImg = true;
						m_nGtsReal = 1;
						if ("USA".equalsIgnoreCase(sNationKey)) {
							m_nGtsReal = 2;
						}
					} else {
						m_isDelayImg = false;
						m_nGtsReal = 2;											
						if (UserSession.isCertLogin()) { 
							m_nGtsReal = 3; 
						}
					}											

					// Only the drawable for the chosen state is loaded here, once; onDraw picks it
					// by m_nGtsReal.
					if (m_nGtsReal == 1) {
						if (m_bdDelay == null)
							m_bdDelay = (BitmapDrawable) ResourceManager.getSingleImage("ss_img_gts_watch_delay", m_oFormMgr.getThemeMode());
					} else if (m_nGtsReal == 2) {
						if (m_gts_off_Image == null)
							m_gts_off_Image = (BitmapDrawable) ResourceManager.getSingleImage("ss_img_gts_watch_off", m_oFormMgr.getThemeMode());
					} else if (m_nGtsReal == 3) {
						if (m_gts_on_Image == null)
							m_gts_on_Image = (BitmapDrawable) ResourceManager.getSingleImage("ss_img_gts_watch_on", m_oFormMgr.getThemeMode());
					}	

				} else {
					m_nGtsReal = 0;
				}	

			} else {
				// No match: the code is still shown, and the market text comes from m_sMarket,
				// which only a "dataEx" message sets and which persists across later calls.
				setNameData("");
				m_nGtsReal = 0;
				if (m_sMarket != null && !m_sMarket.equals("")) {
					// 'R' and '9' expand the code with getFullCode before it is displayed, and
					// before the "Z" check below inspects its first character.
					if ("R".equals(m_sMarket))
						sValue = ItemMaster.getFullCode(sValue, 'R');
					else if ("9".equals(m_sMarket))
						sValue = ItemMaster.getFullCode(sValue, '9');

					// For "Z" the label depends on the first character of the (possibly expanded)
					// code: 'J' gives one label, anything else the other.
					if (m_sMarket.equals("Z")) {
						char cMarket = sValue.charAt(0);
						if (cMarket == 'J')
							setMarketData("신주인수");
						else
							setMarketData("수익증권");
					} else {
						setMarketData(ItemMaster.getMarketTextFromType(m_sMarket.charAt(0)));
					}
				} else {
					setMarketData("");
				}

				if (m_CodeLayout != null)
					m_CodeLayout.text = sValue;
			}
		} else {
			// Null or empty input clears code, name, market text, the stored item and the GTS icon
			// state.
			if (m_CodeLayout != null)
				m_CodeLayout.text = "";
			m_ItemInfo = null;
			setNameData("");
			setMarketData("");
			m_nGtsReal = 0;
		}
	}

	public void setNameData(String sValue) {
		// Trims surrounding spaces, so names padded in the master data draw flush left.
		if (m_NameLayout != null)
			m_NameLayout.text = sValue.trim();
	}

	public void setMarketData(String sValue) {
		if (m_MarketLayout != null){
			// For GTS items the displayed text is the Korean nation name derived from sValue, and
			// the raw value is kept for getMarketData.
			if (isGTSCode()) {
				m_MarketLayout.text = ItemMaster.getGtsNationKor(sValue);

				m_MarketLayout.textNation = sValue;					
			}
			else {
				m_MarketLayout.text = sValue;
				m_MarketLayout.textNation = "";
			}
		}
	}

	public void setType(int nType, boolean bAdd) {
		// The inner checks make adding or removing a bit idempotent. The int argument is narrowed
		// back into the byte field by the compound assignment.
		if (bAdd) {
			if ((m_Type & nType) == 0) {
				m_Type |= nType;
			}
		}
		else {
			if ((m_Type & nType) != 0) {
				m_Type &= ~nType;
			}
		}

		// Before initAfterCreate, the flag is only recorded; initWithXMLAttribute's final
		// initLayout then uses it.
		if ((m_Type & TYPE_END) != 0)
			initLayout();
	}

	public byte getType() {
		return m_Type;
	}

	public void setCandle(float fBase, float fOpen, float fHigh, float fLow, float fClose) {

		// Skips the update and the repaint when open, high, low and close are all unchanged; a
		// change in base alone is not stored.
		if(m_nStart == fOpen && m_nHigh == fHigh && m_nLow == fLow && m_nEnd == fClose)
			return;

		m_nBase = fBase;
		m_nStart = fOpen;
		m_nHigh = fHigh;
		m_nLow = fLow;
		m_nEnd = fClose;

		invalidate();
	}

	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}

	/**
	 * Draws in a fixed order: hint (which ends the draw), name, market row with icons, code,
	 * candle, memo icon. The paint is shared, so each section resets its size, color and typeface
	 * first, and each section is wrapped in save/restore so its clipping does not leak.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		m_oPaint.setTextAlign(Paint.Align.LEFT);
		m_oPaint.setTypeface(ResourceManager.getFont());

		// The hint replaces all other content only while both name and code text are empty.
		if (m_sHintText != null && m_sHintText.length() !=0) //이름과 코드가 비어 있으면 힌트 문구를 표시
		{
			if (m_NameLayout == null || m_NameLayout.text.length() == 0) {
				if (m_CodeLayout == null || m_CodeLayout.text.length() == 0) {
					canvas.save();

					int nHeight = m_oLayout.getPos(LAYOUT.HEIGHT);
					if (b_isItemCode) {
						m_oPaint.setColor(m_nFgSubColor);
					} else {
						m_oPaint.setColor(m_oFormMgr.getColor(96));
					}
					m_oPaint.setTextSize(ResourceManager.getFontSize(1));
					m_oPaint.setTypeface(ResourceManager.getFont());
					int nAlignX = 0;					
					// The hint is vertically centered in the whole view at the size returned by
					// getFontSize(1), starting at x = 0.
					int nAlignY = (m_oPaint.getTextAlignPos(StyledTextPaint.VPOS_CENTER, 1, nHeight));
					canvas.drawText(m_sHintText, nAlignX, nAlignY, m_oPaint);

					canvas.restore();
					return;
				}
			}
		}

		boolean bSubDraw = false;

		if (m_NameLayout != null) {
			canvas.save();

			// CDNS draws name and code together; the separate code section below is skipped for
			// it.
			if (m_isCDNS)
			{
				drawCDNSName(canvas);
			}
			else {
				m_oPaint.setTextSize(m_NameLayout.mTextSize);

				if (isEnabled()) {
					if (b_isItemCode) {
						m_oPaint.setColor(m_nFgColor);
						m_oPaint.setTypeface(ResourceManager.getFontBold());
					} else {
						m_oPaint.setColor(m_nFgColor);
						if (m_isFontBold)
							m_oPaint.setTypeface(ResourceManager.getFontBold());
					}

					if (isELW()) {
						if (m_ItemInfo.getCodeType() == '3')
							m_oPaint.setColor(m_oFormMgr.getColor(3));	
					}
				} else {
					m_oPaint.setColor(m_oFormMgr.getColor(96));
				}

				int t_nLeft = m_NameLayout.mLeft;
				int t_nTop = m_NameLayout.mTop;
				int t_nHeight = m_NameLayout.mHeight;
				int nAlignX = t_nLeft + MARGIN;

				// Clipping keeps a long name from running into the candle or the code area.
				canvas.clipRect(m_NameLayout.mLeft, m_NameLayout.mTop, m_NameLayout.mLeft + m_NameLayout.mWidth, m_NameLayout.mTop + m_NameLayout.mHeight);
				// First try: shrink the name to fit one line, down to getFontSize(-3). If it still
				// does not fit, shrink toward about two lines' worth of width, down to
				// getFontSize(-10), and wrap it. bSubDraw is true when more than one line was
				// drawn, and it pushes the market and code rows down by 15% of their heights.
				if (reduceTextSize(m_NameLayout.mWidth - MARGIN *2, ResourceManager.getFontSize(-3))) {
					canvas.drawText(m_NameLayout.text, nAlignX, t_nTop + m_oPaint.getTextAlignPos(StyledTextPaint.VPOS_CENTER, 1, t_nHeight), m_oPaint);
				}
				else {
					reduceTextSize((m_NameLayout.mWidth - MARGIN * 3) *2, ResourceManager.getFontSize(-10));
					bSubDraw = m_oPaint.drawTextSimple(true, canvas, m_NameLayout.text, nAlignX, t_nTop, m_NameLayout.mWidth- (MARGIN*2), t_nHeight, Paint.Align.LEFT, 4, 0f, 2) > 1;
				}

			}

			canvas.restore();
		}

		if (m_MarketLayout != null && ((m_Type & TYPE_MARKET) != 0)) {
			canvas.save();

			m_oPaint.setTextSize(m_MarketLayout.mTextSize);
			m_oPaint.setColor(m_nFgSubColor);
			m_oPaint.setTypeface(ResourceManager.getFont()); 

			int t_nLeft = m_MarketLayout.mLeft;
			int t_nTop = m_MarketLayout.mTop;
			int t_nHeight = m_MarketLayout.mHeight;
			int nAlignX = t_nLeft + MARGIN;
			if (bSubDraw)
				t_nTop += (int) (t_nHeight*0.15);
			int tPosX = m_MarketLayout.mWidth / 3;
			int nHeight = m_MarketLayout.mHeight;


			// All three icon rectangles are computed whenever any icon is on, so each icon keeps a
			// fixed slot: news first, then gongsi, then foreign-enter, each IMG_WIDTH to the
			// right.
			if (m_isNewImg || m_isGonsiImg || m_isForeignEnterImg) {
				m_rect_news = new Rect(nAlignX, t_nTop - IMG_MARGIN, nAlignX + IMG_WIDTH, t_nTop + IMG_HEIGHT- IMG_MARGIN );
				m_rect_gongsi = new Rect(m_rect_news.right, t_nTop - IMG_MARGIN , m_rect_news.right + IMG_WIDTH, t_nTop + IMG_HEIGHT - IMG_MARGIN);
				m_rect_foreign_enter = new Rect(m_rect_gongsi.right, t_nTop - IMG_MARGIN , m_rect_gongsi.right + IMG_WIDTH, t_nTop + IMG_HEIGHT - IMG_MARGIN);
			}

			if (m_isNewImg) {
				if (bd == null) {//Theme 별로 나뉨
					bd = (BitmapDrawable) ResourceManager.getSingleImage("ss_img_news2", m_oFormMgr.getThemeMode());
				}

				if (bd != null) {
					Rect newsBackgroundFrom = new Rect(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
					canvas.drawBitmap(bd.getBitmap(), newsBackgroundFrom, m_rect_news, m_oPaint);
				}
			}

			if (m_isGonsiImg) {
				if (bd2 == null) {
					bd2 = (BitmapDrawable) ResourceManager.getSingleImage("ss_img_gong2", m_oFormMgr.getThemeMode());
				}

				if (bd2 != null) {
					Rect noticeBackgroundFrom = new Rect(0, 0, bd2.getIntrinsicWidth(), bd2.getIntrinsicHeight());
					canvas.drawBitmap(bd2.getBitmap(), noticeBackgroundFrom, m_rect_gongsi, m_oPaint);
				}
			}


			if (m_nGtsReal > 0) {
				// The GTS icon starts at the same left edge as the news icon, in a 19x18 box
				// before adjustment.
				m_rect_delay = new Rect(nAlignX, t_nTop - IMG_MARGIN, nAlignX + CoreUtils.calcResize(19, CoreUtils.HORIZONTAL, 0), t_nTop - IMG_MARGIN + CoreUtils.calcResize(18, CoreUtils.VERTICAL, 0));

				BitmapDrawable gts_image = null;
				if (m_nGtsReal == 1) {
					gts_image = m_bdDelay;
				} else if (m_nGtsReal == 2) {
					gts_image = m_gts_off_Image;
				} else if (m_nGtsReal == 3) {
					gts_image = m_gts_on_Image;
				}

				if (gts_image != null) {
					m_oPaint.setAlpha(0xff);

					Rect gts_BackgroundFrom = new Rect(0, 0, gts_image.getIntrinsicWidth(), gts_image.getIntrinsicHeight());

					// Stretches one side of the box by the size difference per 100 between the
					// source image and the box. For example, a 40x30 source against 19x18: 12/100
					// = 0.12 < 21/100 = 0.21, so bottom becomes top + (int)(18 + 18*0.21) = top +
					// 21.
					if (((double)(gts_BackgroundFrom.height() - m_rect_delay.height()) / 100.0) > ((double)(gts_BackgroundFrom.width() - m_rect_delay.width()) / 100.0) )
					{	//넓이 기준으로 조절할 때
						m_rect_delay.right = m_rect_delay.left + (int)(m_rect_delay.width() + 
								(m_rect_delay.width() * ((double)(gts_BackgroundFrom.height() - m_rect_delay.height()) / 100.0)));		
						canvas.drawBitmap(gts_image.getBitmap(), gts_BackgroundFrom, m_rect_delay, m_oPaint);

					} 
					else if (((double)(gts_BackgroundFrom.height() - m_rect_delay.height()) / 100.0) < ((double)(gts_BackgroundFrom.width() - m_rect_delay.width()) / 100.0) )
					{	//높이 기준으로 조절할 때
						m_rect_delay.bottom = m_rect_delay.top + (int)(m_rect_delay.height() + 
								(m_rect_delay.height() * ((double)(gts_BackgroundFrom.width() - m_rect_delay.width()) / 100.0)));		
						canvas.drawBitmap(gts_image.getBitmap(), gts_BackgroundFrom, m_rect_delay, m_oPaint);

					} 
					else 
					{
						canvas.drawBitmap(gts_image.getBitmap(), gts_BackgroundFrom, m_rect_delay, m_oPaint);
					}
				}
			}	

			if (m_isForeignEnterImg) {
				if (m_bd_foreign_enter != null) {
					Rect porei_enterBackgroundFrom = new Rect(0, 0, m_bd_foreign_enter.getIntrinsicWidth(), m_bd_foreign_enter.getIntrinsicHeight());
					canvas.drawBitmap(m_bd_foreign_enter.getBitmap(), porei_enterBackgroundFrom, m_rect_foreign_enter, m_oPaint); 
				}
			}

			// Market text is drawn only when none of the news, gongsi or foreign-enter icons is
			// shown. With a GTS icon, it starts after the icon width plus a resized 4 px gap.
			if (!(m_isNewImg || m_isGonsiImg || m_isForeignEnterImg)) {
				if (m_nGtsReal > 0)
					canvas.drawText(m_MarketLayout.text, nAlignX + m_rect_delay.width() + CoreUtils.calcResize(4, CoreUtils.HORIZONTAL, 0), t_nTop + m_oPaint.getTextAlignPos(StyledTextPaint.VPOS_TOP, 1, nHeight)+CameraProfile.INLINE_WIDTH, m_oPaint);
				else
					canvas.drawText(m_MarketLayout.text, nAlignX, t_nTop + m_oPaint.getTextAlignPos(StyledTextPaint.VPOS_TOP, 1, nHeight)+CameraProfile.INLINE_WIDTH, m_oPaint);

			}
			canvas.restore();
		}

		if (m_CodeLayout != null && (m_Type & TYPE_CODE) != 0 && !m_isCDNS) {
			canvas.save();

			m_oPaint.setTextSize(m_CodeLayout.mTextSize);
			m_oPaint.setColor(m_nFgSubColor);
			m_oPaint.setTypeface(ResourceManager.getFont());

			int t_nWidth = (int) m_oPaint.getTextWidth(m_CodeLayout.text);

			// Right-aligned against the actual view width. For example, a 300 px view and 60 px of
			// text give x = 239.
			int t_nLeft = getWidth()-1-t_nWidth;
			int t_nTop = m_CodeLayout.mTop;
			int t_nHeight = m_CodeLayout.mHeight;
			int nAlignX = t_nLeft;
			if (bSubDraw)
				t_nTop += (int) (t_nHeight*0.15);

			m_oPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(m_CodeLayout.text, nAlignX, t_nTop + m_oPaint.getTextAlignPos(StyledTextPaint.VPOS_TOP, 1, t_nHeight), m_oPaint);

			canvas.restore();
		}

		if (m_CandleLayout != null && ((m_Type & TYPE_CANDLE) != 0)) {

			// The candle is drawn for stocks, GTS items or when no item is matched, and only when
			// the product of the four prices is non-zero, which means none of them is 0.
			if (((isStock()) || m_ItemInfo == null || (isGTSCode())) && m_nStart *m_nHigh *m_nLow *m_nEnd != 0) {

				StockSignalRow.drawCandleWithBaseLine(1, canvas, m_oPaint, true,m_candleRect,m_baseLineRect,m_nBase, m_nStart, m_nHigh, m_nLow, m_nEnd, m_oFormMgr.getThemeMode());
			}
		}

		if (((m_Type & TYPE_MEMO) != 0) && m_ItemInfo != null) 
		{

			// The memo icon is drawn at its intrinsic size in the bottom-right corner, raised by
			// CameraProfile.INLINE_WIDTH.
			if ( MemoStore.get().isMemoExist( m_ItemInfo.getCode() ) ) 
			{

				BitmapDrawable Icon = StockSignalRow.getMemoIcon(m_oFormMgr.getThemeMode());

				if (Icon != null) 
				{

					m_oPaint.setAlpha(0xff);

					Rect RectFrom1st = new Rect(0, 0, Icon.getIntrinsicWidth(), Icon.getIntrinsicHeight());

					Rect RectTo = new Rect( (getWidth() - RectFrom1st.width()), getHeight() - RectFrom1st.height() - CameraProfile.INLINE_WIDTH,getWidth(),getHeight() - CameraProfile.INLINE_WIDTH);

					canvas.drawBitmap(Icon.getBitmap(), RectFrom1st, RectTo, m_oPaint);

				}

			}
		}

		super.onDraw(canvas);
	}

	/**
	 * Ignores m_NameLayout's position: it wraps the name from the top-left corner at the full
	 * control width, then draws the code in the sub color with the code font size. The code goes
	 * after the last name line when it fits there, otherwise on the next line.
	 */
	private void drawCDNSName(Canvas c) {

		if (m_NameLayout == null || m_CodeLayout == null)
			return;

		String sName = "";
		String sCode = "";

		sName = m_NameLayout.text == null ? "" : m_NameLayout.text;
		sCode = m_CodeLayout.text == null ? "" : m_CodeLayout.text; 


		if (sName.isEmpty() && sCode.isEmpty())
			return;


		m_oPaint.setTextSize(m_NameLayout.mTextSize);
		m_oPaint.setColor(m_nFgColor);

		final int tMaxWidth = m_oLayout.getPos(LAYOUT.WIDTH);
		final float tCodeWidth = m_oPaint.getTextWidth(sCode + "  ");
		boolean bSameLine = false;

		StyledTextPaint.TextLayoutInfo tli = m_oPaint.getTextPaintInfo(sName, tMaxWidth, 0f, 0);

		StyledTextPaint.TextBlock tb = tli.arrTextBlock.get(tli.arrTextBlock.size() - 1);

		// 코드가 이름의 마지막 줄 뒤에 들어갈 수 있으면 같은 줄에 그린다
		if (tb.width + tCodeWidth > tMaxWidth) {
			m_oPaint.getLineHeight(0);
		} else {
			bSameLine = true;
		}

		// The first baseline is placed at the ascent so the top of the first line touches y = 0.
		float tAscent = -m_oPaint.getFontMetrics().ascent;
		int nDefaultSpace = m_oPaint.getLineHeight(0);
		float tDrawY = tAscent;

		// Each wrapped block is drawn from its start offset in the shared text, one line height
		// apart.
		for (int i = 0; i < tli.arrTextBlock.size(); i++) {
			tb = tli.arrTextBlock.get(i);
			c.drawText(tb.text, tb.start, tb.start + tb.length, 0f, tDrawY, m_oPaint);
			tDrawY += nDefaultSpace;
		}

		m_oPaint.setTextSize(m_CodeLayout.mTextSize);
		m_oPaint.setColor(m_nFgSubColor);
		int nCodeSpace = m_oPaint.getLineHeight(0);

		Paint.FontMetrics fm2 = m_oPaint.getFontMetrics();

		if (bSameLine){
			// tDrawY is one line past the last name line. Subtracting nDefaultSpace + tAscent
			// gives that line's top; adding the difference in line heights and the code's ascent
			// puts the smaller code on the same bottom edge, nudged up by one resized pixel.
			c.drawText("  " + sCode, tb.width, tDrawY - (nDefaultSpace + tAscent) + (nDefaultSpace - nCodeSpace) - fm2.ascent - CoreUtils.calcHResize(1), m_oPaint);
		}
		else{
			// Otherwise the code gets its own line directly below the last name line, using the
			// code font's ascent.
			c.drawText(sCode, 0f, tDrawY - tAscent - fm2.ascent + CoreUtils.calcHResize(1), m_oPaint);
		}

		return ;
	}

	public boolean isLandscape() {
		return CoreUtils.getOrientationEx() != 0;
	}

	private boolean reduceTextSize(int nStdwidth, float nMinSize) {
		// Works on the shared paint's current size and leaves it reduced, so the caller draws at
		// the size found here. Returns true once the name fits, and false once the size is no
		// longer above nMinSize.
		float fTextSize = m_oPaint.getTextSize();

		while (true) {
			int nTextWidth = (int)m_oPaint.measureText(m_NameLayout.text);

			if (nTextWidth > nStdwidth) {
				if (m_oPaint.getTextSize() > nMinSize) {
					// Steps by 1 when the overshoot is 20 px or less, otherwise by 1.5. For
					// example, 230 px text in a 200 px width at size 16 drops to 14.5; if it then
					// measures 210 px, it drops to 13.5.
					if (nTextWidth - nStdwidth <= 20)
						fTextSize -= 1;
					else
						fTextSize -= 1.5f;

					m_oPaint.setTextSize(fTextSize);
					continue;
				}

				return false;
			}

			return true;
		}
	}

	public void setEnable(String strEnable) {
		// Only "1" enables the view; a disabled view draws the name in the palette's disabled
		// color.
		setEnabled(strEnable.equals("1"));
	}

	public void initDone() {

	}

	/**
	 * "code" takes the item code from code. "data" prefers FieldValue.strData from param and falls
	 * back to code. "dataEx" also needs param as the market type string, which setCodeData uses
	 * for unmatched codes. Each accepted message repaints the view, and the method always returns
	 * null.
	 */
	public String procMessage(String msg, String code, Object param) {
		if (msg.equals("code")) {
			setCodeData(code);
			invalidate();
		}
		else if (msg.equals("data")) {
			if (param != null) {
				FieldValue value = (FieldValue)param;
				if (value != null && value.strData != null) {
					setCodeData(value.strData);
					invalidate();
				}
			}
			else {
				if (code != null) {
					setCodeData(code);
					invalidate();
				}
			}
		}
		else if (msg.equals("dataEx")) {
			if (code != null) {
				if (param != null) {
					m_sMarket = (String)param;
					setCodeData(code);
					invalidate();
				}
			}
		}
		return null;
	}

	/**
	 * Read by setCodeData, so it takes effect at the next code change: matched items then show
	 * "ETF" as their market text.
	 */
	public void setCtlETF(boolean iscetf) {
		m_isCtlETF = iscetf;
	}
}
