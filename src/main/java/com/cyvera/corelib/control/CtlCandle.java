/*
 * An Android View that serves as a form control for drawing candles. Form XML attributes pass
 * through initWithXMLAttribute and initProperty: the import and realrec sources are kept as TRInfo
 * objects, and every other name goes to a reflective setter looked up in a static name-to-Method
 * map. Position, size and visibility are stored as design values in a LAYOUT object, and each of
 * those setters re-applies the layout for the form's current screen type. initAfterCreate links
 * the data sources to the DataManager, and later data updates fill one shared FieldValue and
 * request a redraw.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.StyledTextPaint;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;
import app.data.tran.FieldValue;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Class : Chart Control
 *  $anno 컨트롤로 설정함
 *  $property name="left" isdesign="true" desc="좌측 시작 위치"
 *  $property name="top" isdesign="true" desc="상단 시작 위치"
 *  $property name="width" isdesign="true" desc="폭"
 *  $property name="height" isdesign="true" desc="높이"
 *  $property name="visible" isdesign="true" desc="화면 출력 여부"
 *  $property name="fgcolor" isdesign="true" desc="글자 색"
 *  $property name="ly_horz" isdesign="true" desc="가로 레이아웃 조정 옵션"
 *  $property name="ly_vert" isdesign="true" desc="세로 레이아웃 조정 옵션"
 */

@SuppressWarnings("unused")
public class CtlCandle extends View implements Control
{

	/**
	 * Orientation codes; m_nType starts as TYPE_HOR.
	 */
	public static final int TYPE_VER = 0;
	public static final int TYPE_HOR = 1;

	/**
	 * The managers are stored before LAYOUT is built because LAYOUT is given the form manager. The
	 * default foreground colour is whatever the form manager's getColor returns for 95.
	 */
	public CtlCandle(Context context, FormManager formMgr, ControlManager ctrlMgr)
	{
		super(context);

		m_oFormMgr = formMgr;
		m_oCtrlMgr = ctrlMgr;

		m_oLayout = new LAYOUT(m_oFormMgr);
		m_oPaint = new StyledTextPaint(context);
		m_nFgColor = m_oFormMgr.getColor(95);
	}

	/**
	 * import and realrec bypass the setter map. A non-null value builds a TRInfo, with false as
	 * the second argument for the request source and true for the real-time source. A null value
	 * for either key keeps the earlier TRInfo. A null name is ignored, and every other name goes
	 * to setProperty.
	 */
	@Override
	public void initProperty(String name, String value)
	{
		if (name == null) return;

		if (name.equalsIgnoreCase("import"))
		{
		    if (value != null) m_oImport = new TRInfo(value, false);
		}
		else if (name.equalsIgnoreCase("realrec"))
		{
		    if (value != null) m_oRealImport = new TRInfo(value, true);
		}
		else
		{
			setProperty(name, value);
		}
	}

	/**
	 * The arguments are pixel coordinates. If the open y is greater than the previous close y, the
	 * body spans close to open in red. If it is smaller, the body spans open to close in blue. If
	 * they are equal, a flat line in nPaintColor is drawn. The high-low line is drawn last at the
	 * horizontal midpoint, for example nLeft 10 and nNowLeft 30 give x 20, and it reuses the
	 * colour the paint was just given.
	 */
	public void DrawCandle(Canvas canvas, int nLeft, int nNowOpen, int nNowLeft, int nPreyClose, int nPreyHigh, int nPreyLow, int nPaintColor)
	{//캔들부분 그리기
		if( nNowOpen > nPreyClose )
			FillRect(canvas,nLeft, nPreyClose, nNowLeft, nNowOpen, true);
		else if( nNowOpen < nPreyClose )
			FillRect(canvas,nLeft, nNowOpen, nNowLeft, nPreyClose, false);
		else
		{
			m_oPaint.setColor(nPaintColor);
			canvas.drawLine(nLeft, nNowOpen, nNowLeft, nPreyClose, m_oPaint);
		}

		//High 부터 Low 까지 그리기 
		int nMiddle = (nLeft + nNowLeft)/2;
		canvas.drawLine(nMiddle, nPreyHigh, nMiddle, nPreyLow, m_oPaint);
	}

	/**
	 * The rectangle is inset 2 pixels on both sides. For example, nLeft 10 and nRight 30 fill x 12
	 * to 28. true selects red and false selects blue, and that paint colour stays set after
	 * return.
	 */
	public void FillRect(Canvas Canvas, int nLeft, int nTop, int nRight, int nBottom, boolean nColor)
	{//사각형을 그려주는 부분

		Canvas.save();
		if(nColor) m_oPaint.setColor(Color.rgb(255, 0, 0));
		else       m_oPaint.setColor(Color.rgb(0, 0, 255));

		Rect rc = new Rect();
		rc.left=nLeft+2;
		rc.top=nTop;
		rc.right=nRight-2;
		rc.bottom=nBottom;
		Canvas.drawRect(rc, m_oPaint);
		Canvas.restore();
	}

	@Override
	public void changeLayoutMode(int nMode)
	{
		setLayout(nMode);
	}

	/**
	 * Binds each configured TRInfo to the form's DataManager with this control as the target, and
	 * skips sources that were never set. initAfterCreate calls this, so the import attributes must
	 * already have been read by then.
	 */
	public void connectDataInfo()
	{
		DataManager dataMgr = m_oFormMgr.getDataManager();

		if (m_oImport != null) {m_oImport.connectDataInfo(dataMgr, this);}
		if (m_oRealImport != null) {m_oRealImport.connectDataInfo(dataMgr, this);}
	}

	@Override
	public void destroy()
	{

	}

	@Override
	public String getCaption()
	{
		return m_sCaption;
	}

	@Override
	public int getControlID()
	{
		// The same 24 and the CANDLE type are passed to ScriptBinder in createScriptMap.
		return 24;
	}

	@Override
	public String getControlType()
	{
		return "CANDLE";
	}

	@Override
	public String getCtlName()
	{
		return m_sCtlName;
	}

	@Override
	public int getDesignPos(int nPos)
	{
		return m_oLayout.getDesignPos(nPos);
	}

	@Override
	public String getDisplayCaption()
	{
		return m_sCaption;
	}

	@Override
	public String getHeightVal()
	{
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

	@Override
	public String getLeftPos()
	{
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams()
	{
		// The params object is built once, using the layout's width and height at that first call.
		// The left and top margins are reapplied on every call, and the right and bottom margins
		// are always 0.
		if (m_oParam == null)
		{
			m_oParam = new FixedLayout.FixedLayoutParams( m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT) );
		}

		m_oParam.setMargins( m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);

		return m_oParam;
	}

	/**
	 * Returns the getter's result as text through the static getter map.
	 */
	@Override
	public String getProperty(String name)
	{
		return getPropMethod(name);
	}

	@Override
	public String getTopPos()
	{
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	/**
	 * Gives visibility as "1" or "0", the string form written by the visible property.
	 */
	public String getVisible()
	{
		return m_oLayout.isVisible() ? "1" : "0";
	}

	@Override
	public String getWidthVal()
	{
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}

	@Override
	public void initAfterCreate()
	{
		connectDataInfo();
	}

	@Override
	public void initDone()
	{

	}

	/**
	 * Walks the attribute linked list in document order, so a repeated attribute name ends with
	 * its last value. Always returns true.
	 */
	@Override
	public Boolean initWithXMLAttribute(TBXML tbxml, TBXML.XmlElement elem)
	{
		TBXML.XmlAttribute attr = elem.firstAttribute;
		while(attr != null)
		{
			String name = tbxml.attributeName(attr);
			String value = tbxml.attributeValue(attr);

			initProperty(name, value);

			attr = attr.next;
		}

		return true;
	}

	@Override
	public boolean isVisible()
	{
		return m_oLayout.isVisible();
	}

	@Override
	public void onChangeParentSize(int nCurWidth, int nCurHeight, int nParWidth,
			int nParHeight)
	{

	}

	@Override
	public String procMessage(String sMessage, String sParam, Object oData)
	{
		return null;
	}

	@Override
	public void recalcLayout()
	{
		m_oLayout.recalcLayout(this);
	}

	@Override
	public void reloaded()
	{

	}

	/**
	 * Converts the colour text through the form manager, then applies it as the view background.
	 */
	public void setBgColor(String sColor)
	{
		setBgColor( m_oFormMgr.makeColor(sColor) );
	}

	public void setBgColor(int nColor)
	{
		m_nBgColor = nColor;
		setBackgroundColor(m_nBgColor);
	}

	/**
	 * Stores the four values and calls invalidate only when at least one differs, so identical
	 * repeated values cause no redraw. The stored values start at 0, so a first call with all
	 * zeros changes nothing.
	 */
	public void setCandle( int nStart, int nHigh, int nLow, int nEnd )
	{
		if( !((m_nStart == nStart) && (m_nHigh == nHigh )
				&& (m_nLow == nLow) && (m_nEnd == nEnd)))
		{
			m_nStart = nStart;
			m_nHigh = nHigh;
			m_nLow = nLow;
			m_nEnd = nEnd;
			
			invalidate();
		}
	}
	
	@Override
	public void setCaption(String sVal)
	{
		m_sCaption = sVal;
	}

	@Override
	public void setCtlName(String sVal)
	{
		m_sCtlName = sVal;
	}

	public void setFgColor(String sColor)
	{
		setFgColor( m_oFormMgr.makeColor(sColor) );
	}

	/**
	 * Only stores the colour; nothing here triggers a redraw.
	 */
	public void setFgColor(int nColor)
	{
		m_nFgColor = nColor;
	}

	/**
	 * Stores the design value, then recomputes the layout for the current screen type. The left,
	 * top, width and visible setters follow the same two steps.
	 */
	@Override
	public void setHeightVal(String nValue)
	{
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, nValue);
		setLayout( m_oFormMgr.getScreenType() );
	}

	@Override
	public void setLayout(int nMode)
	{
		m_oLayout.changeLayout(this, nMode);
	}

	/**
	 * Index 1 holds the horizontal options and index 0 the vertical ones. The view is hidden at
	 * once only when the option just set makes it invisible and the current screen type matches (1
	 * here, 0 in setLayoutVert). Nothing here makes it visible again.
	 */
	@Override
	public void setLayoutHorz(String sVal)
	{
		m_oLayout.setLayoutProps(sVal, 1);

		if (m_oLayout.m_isVisible[1] == false && m_oFormMgr.getScreenType() == 1) setVisibility(View.INVISIBLE);
	}

	@Override
	public void setLayoutVert(String sVal)
	{
		m_oLayout.setLayoutProps(sVal, 0);

		if (m_oLayout.m_isVisible[0] == false && m_oFormMgr.getScreenType() == 0) setVisibility(View.INVISIBLE);
	}

	@Override
	public void setLeftPos(String nValue)
	{
		m_oLayout.setDesignPos(LAYOUT.LEFT, nValue);
		setLayout( m_oFormMgr.getScreenType() );
	}

	@Override
	public void setOwnerDelegate(OwnerDelegate oDelegate)
	{

	}

	/**
	 * Names missing from m_SetFuncMap are ignored without logging, while exceptions thrown during
	 * the call are logged and swallowed.
	 */
	@Override
	public void setProperty(String name, String value)
	{
		if (name != null)  setPropMethod(name, value);
	}

	@Override
	public void setTopPos(String nValue)
	{
		m_oLayout.setDesignPos(LAYOUT.TOP, nValue);
		setLayout( m_oFormMgr.getScreenType() );
	}

	@Override
	public void setVisible(String sVal)
	{
		m_oLayout.setVisible(sVal);
		setLayout( m_oFormMgr.getScreenType() );
	}
	@Override
	public void setWidthVal(String nValue)
	{
		m_oLayout.setDesignPos(LAYOUT.WIDTH, nValue);
		setLayout( m_oFormMgr.getScreenType() );
	}

	@Override
	public boolean updateInputData(BlockInfo block)
	{
		return false;
	}

	/**
	 * Reads only blocks that match the import source and fetches them with the real-time flag
	 * false. invalidate runs and true is returned only when getFieldData reports success, and
	 * every other path returns false.
	 */
	@Override
	public boolean updateOutputData(BlockInfo block)
	{
		if (m_oImport == null) return false;

		TRInfo.TRBlockField field = m_oImport.findIndex(block.nTranIndex, block.nBlockIndex);
		if (field != null)
		{
			if (m_oData == null) m_oData = new FieldValue();

			DataManager dataMgr = m_oFormMgr.getDataManager();

			if ( dataMgr.getFieldData(false, 0, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex, m_oData) == true)
			{
				invalidate();
				return true;
			}
		}

		return false;
	}

	/**
	 * Uses the same lookup against the realrec source but fetches with the real-time flag true. It
	 * invalidates whenever a matching field is found, without checking getFieldData's result.
	 */
	@Override
	public void updateRealData(BlockInfo block)
	{
		if (m_oRealImport == null) return;

		TRInfo.TRBlockField field = m_oRealImport.findIndex(block.nTranIndex, block.nBlockIndex);
		if (field != null)
		{
			if (m_oData == null) m_oData = new FieldValue();

			DataManager dataMgr = m_oFormMgr.getDataManager();
			dataMgr.getFieldData(true, 0, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex, m_oData);

			invalidate();
		}
	}

	/**
	 * Property 관련
	 */

	public static void createScriptMap() {

		// Registers the script-visible properties by getter and setter name. ly_vert, ly_horz and
		// fgcolor have no getter, so scripts can only write them, and name is absent here although
		// both static maps contain it.
		ScriptBinder script = new ScriptBinder(24, "CANDLE", CtlCandle.class);

		script.addProperty("left", "getLeftPos", "setLeftPos");
		script.addProperty("top", "getTopPos", "setTopPos");
		script.addProperty("width", "getWidthVal", "setWidthVal");
		script.addProperty("height", "getHeightVal", "setHeightVal");
		script.addProperty("visible", "getVisible", "setVisible");
		script.addProperty("caption", "getCaption", "setCaption");
		script.addProperty("ly_vert", null, "setLayoutVert");
		script.addProperty("ly_horz", null, "setLayoutHorz");
		script.addProperty("fgcolor", null, "setFgColor");
	}

	/**
	 * An unknown name gives a null Method, and a getter returning null fails at toString. Both
	 * exceptions are caught, logged and leave the result as the empty string.
	 */
	private String getPropMethod(String sProp, Object... values)
	{
		String tmp = "";
		try {
			tmp = m_GetFuncMap.get(sProp).invoke(CtlCandle.this, values).toString();
		} catch (Exception e) {
			Log.e("Label : No Get Method", sProp);
			e.printStackTrace();
		}
		return tmp;
	}

	private void setPropMethod(String sProp, Object... values)
	{
		try {
			if (m_SetFuncMap.containsKey(sProp)) m_SetFuncMap.get(sProp).invoke(CtlCandle.this, values);
		} catch (Exception e) {
			Log.e("Label : No Set Method", sProp);
			e.printStackTrace();
		}
	}

	/**
	 * Filled once by the static initializer and shared by every instance. Each setter in it takes
	 * one String.
	 */
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();

	static {
		// All lookups share one try block, so if one getMethod call threw, every entry after it
		// would be missing from the maps.
		Method method = null;

		try {

			method = CtlCandle.class.getMethod("setCtlName", String.class );
			m_SetFuncMap.put("name", method);
			method = CtlCandle.class.getMethod("setLeftPos", String.class );
			m_SetFuncMap.put("left", method);
			method = CtlCandle.class.getMethod("setTopPos", String.class );
			m_SetFuncMap.put("top", method);
			method = CtlCandle.class.getMethod("setWidthVal", String.class );
			m_SetFuncMap.put("width", method);
			method = CtlCandle.class.getMethod("setHeightVal", String.class );
			m_SetFuncMap.put("height", method);
			method = CtlCandle.class.getMethod("setVisible", String.class );
			m_SetFuncMap.put("visible", method);
			method = CtlCandle.class.getMethod("setLayoutVert", String.class );
			m_SetFuncMap.put("ly_vert", method);
			method = CtlCandle.class.getMethod("setLayoutHorz", String.class );
			m_SetFuncMap.put("ly_horz", method);
			method = CtlCandle.class.getMethod("setFgColor", String.class );
			m_SetFuncMap.put("fgcolor", method);

			method = CtlCandle.class.getMethod("getCtlName");
			m_GetFuncMap.put("name", method);
			method = CtlCandle.class.getMethod("getLeftPos");
			m_GetFuncMap.put("left", method);
			method = CtlCandle.class.getMethod("getTopPos");
			m_GetFuncMap.put("top", method);
			method = CtlCandle.class.getMethod("getWidthVal");
			m_GetFuncMap.put("width", method);
			method = CtlCandle.class.getMethod("getHeightVal");
			m_GetFuncMap.put("height", method);
			method = CtlCandle.class.getMethod("getVisible");
			m_GetFuncMap.put("visible", method);
			method = CtlCandle.class.getMethod("getCaption");
			m_GetFuncMap.put("caption", method);

		} catch	(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 멤버 변수
	 */

	final public int IMPORT_OPEN  = 0;
	final public int IMPORT_HIGH  = 1;
	final public int IMPORT_LOW   = 2;
	final public int IMPORT_CLOSE = 3;
	final public int IMPORT_CUR   = 4;
	final public int IMPORT_MAX   = 5;

	/**
	 * Mirrors the IMPORT values 0 to 4, with 5 as the count.
	 */
	final public int REAL_OPEN  = 0;
	final public int REAL_HIGH  = 1;
	final public int REAL_LOW   = 2;
	final public int REAL_CLOSE = 3;
	final public int REAL_CUR   = 4;
	final public int REAL_MAX   = 5;

	/**
	 * One FieldValue shared by the request and real-time update paths, created on the first
	 * matching block.
	 */
	FieldValue m_oData;
	ViewGroup.MarginLayoutParams m_oParam;
	StyledTextPaint m_oPaint;
	FormManager     m_oFormMgr;
	ControlManager  m_oCtrlMgr;
	LAYOUT 	 m_oLayout;
	String   m_sCtlName = "";
	String   m_sCaption = "";

	int      m_nBgColor = 0;
	int 	 m_nFgColor;
	boolean  m_isFontBold = false;
	boolean  m_isFontUnderLine = false;
	boolean  m_isEnable = true;

	TRInfo[] m_arrImport;
	TRInfo m_oImport;
	TRInfo m_oRealImport;
	TRInfo m_oRealImportClose;
	TRInfo m_oRealImportHigh;
	TRInfo m_oRealImportLow;

	MaskInfo m_oMaskInfo = null;

	int m_nType = TYPE_HOR;

	/**
	 * Last values passed to setCandle, compared there to skip redundant redraws.
	 */
	private int m_nStart = 0;
	private int m_nHigh  = 0;
	private int m_nLow   = 0;
	private int m_nEnd   = 0;
}
