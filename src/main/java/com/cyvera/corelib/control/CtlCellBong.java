/*
 * Renders a candlestick cell for a form-driven screen. Base, open, high, low and close prices are
 * kept in float fields and drawn by onDraw through StockSignalRow. Properties arrive by name from
 * XML attributes or script and are dispatched to String setters through static reflective maps.
 * Prices arrive from block or real-time data after connectDataInfo links the configured slots, or
 * as a five-string list through procMessage. The expected order is construction,
 * initWithXMLAttribute, initAfterCreate, then layout calls, which rebuild paddings and text
 * layouts in initLayout.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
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
import com.cyvera.corelib.util.StyledTextPaint;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.StockSignalRow;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.tran.FieldValue;
import app.data.BlockInfo;
import app.stock.model.StockInfo;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A View that plays the role of a form Control. Its layout values come from LAYOUT and its colours
 * from the FormManager given at construction.
 */
public class CtlCellBong extends View implements Control {
	/**
	 * Number of real-time slots in arrRealImport: open, high, low and current price.
	 */
	public static final int REAL_CNT = 4;
	/**
	 * Number of block-data slots in arrImport: base, open, high, low and close.
	 */
	public static final int TRAN_CNT = 5;
	/**
	 * Static, so it is shared by every instance. Each initLayout call overwrites it with a value
	 * scaled for that form's screen type.
	 */
	public static int MARGIN = CoreUtils.calcResize(7, CoreUtils.HORIZONTAL, 0);

	/**
	 * In DrawCellBong only the value 1 selects the bar-around-the-midline branch. Any other value
	 * takes the branch whose bars grow from the horizontal centre.
	 */
	public int m_charttype = 0; // 0. 능형차트, 1.CellBong차트
	/**
	 * Kept as strings and parsed with Double.parseDouble on each DrawCellBong call. Half the value
	 * is the text-placement threshold, so the default "0.3" gives 0.15.
	 */
	String m_minrate = "0.3";
	String m_maxrate = "0.3";

	/**
	 * initLayout recomputes only the W and H paddings for the current screen type. HPADDING_3 and
	 * HPADDING_BONG keep the values computed with screen type 0.
	 */
	public int CellBong_WPADDING = CoreUtils.calcResize(8, CoreUtils.HORIZONTAL, 0);
	public int CellBong_HPADDING = CoreUtils.calcResize(8, CoreUtils.VERTICAL, 0);
	public int CellBong_HPADDING_3 = CoreUtils.calcResize(5, CoreUtils.VERTICAL, 0);
	public int CellBong_HPADDING_BONG = CoreUtils.calcResize(3, CoreUtils.VERTICAL, 0);

	/**
	 * Draw mode. "0" draws a horizontal candle; any other string draws a vertical one (see
	 * onDraw).
	 */
	private String m_CellbongPos = "0";
	String m_sCtlName = "";
	int m_nFontSize = 0;
	boolean m_isFontBold = false;
	boolean m_isEnable = true;
	boolean m_isTransparent = false;
	/**
	 * When true, drawCandle caps the candle thickness at a scaled 16 and uses 15% end margins
	 * instead of fixed scaled margins.
	 */
	boolean m_isGridBong = false;
	/**
	 * Passed straight to StockSignalRow.drawCandleWithBaseLine to select its drawing style. It is
	 * set by setAttrType.
	 */
	int m_attrType = 1;
	MaskInfo m_oMaskInfo = null;

	// 종가, 시가, 고가, 저가
	private float m_nOpen = 0.00f;
	private float m_nHigh = 0.00f;
	private float m_nLow = 0.00f;
	private float m_nClose = 0.00f;
	/**
	 * Reference price for the fluctuation rate in DrawCellBong and for the candle baseline.
	 * Real-time updates reuse the current value rather than replacing it.
	 */
	private float m_nBase = 0.00f;

	StockInfo m_ItemInfo;

	private TextLayout m_CellBongLayout;
	private TextLayout m_FlucLayout; // 등락률

	// 인터페이스 처리를 위한 메소드 맵
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
	FormManager m_oFormMgr;
	ControlManager m_oCtrlMgr;
	LAYOUT m_oLayout;
	private StyledTextPaint m_oPaint;
	int m_nBgColor, m_nFgColor;
	private int m_CellBongUpColor;
	private int m_CellBongDownColor;
	ViewGroup.MarginLayoutParams m_oParam;
	/**
	 * Maps a value range linearly onto a pixel range. The spans are precomputed so that Calc needs
	 * only one multiply and one divide.
	 */
	public class Mapping { 

		double m_nLowValue;
		double m_nHighValue;
		double m_nLowPoint;
		double m_nHighPoint;
		double m_nTempValue;
		double m_nTempPoint;

		public Mapping(double nLowValue, double nHighValue, double nLowPoint,
				double nHighPoint) {
			m_nLowValue = nLowValue;
			m_nHighValue = nHighValue;
			m_nLowPoint = nLowPoint;
			m_nHighPoint = nHighPoint;
			m_nTempValue = m_nHighValue - m_nLowValue;
			m_nTempPoint = m_nHighPoint - m_nLowPoint;
		}

		/**
		 * Example: with Mapping(100, 200, 0, 50), Calc(150) gives 0 + 50 * 50 / 100 = 25. A zero
		 * value span returns the low point instead of dividing by zero. The result is truncated
		 * toward zero by the int cast.
		 */
		public int Calc(double nValue) {
			if (m_nTempValue == 0) {
				return (int) m_nLowPoint;
			}
			double dd = m_nLowPoint + (m_nTempPoint * (nValue - m_nLowValue))
					/ m_nTempValue;
			return (int) dd;
		}

	}

	static {
		// Resolves each setter, which takes one String, and each getter, which takes no arguments,
		// by reflection. If any name is not found, the exception stops the remaining puts and is
		// only printed, so later keys stay unmapped.
		try {
			m_SetFuncMap.put("name",
					CtlCellBong.class.getMethod("setCtlName", new Class[] { String.class }));
			m_SetFuncMap.put("left",
					CtlCellBong.class.getMethod("setLeftPos", new Class[] { String.class }));
			m_SetFuncMap
					.put("top",
							CtlCellBong.class.getMethod("setTopPos",
									new Class[] { String.class }));
			m_SetFuncMap.put("width",
					CtlCellBong.class.getMethod("setWidthVal", new Class[] { String.class }));
			m_SetFuncMap.put("height",
					CtlCellBong.class.getMethod("setHeightVal", new Class[] { String.class }));
			m_SetFuncMap.put("bgcolor",
					CtlCellBong.class.getMethod("setBgColor", new Class[] { String.class }));
			m_SetFuncMap.put("ly_vert",
					CtlCellBong.class.getMethod("setLayoutVert", new Class[] { String.class }));
			m_SetFuncMap.put("ly_horz",
					CtlCellBong.class.getMethod("setLayoutHorz", new Class[] { String.class }));
			m_SetFuncMap.put("fgcolor",
					CtlCellBong.class.getMethod("setFgColor", new Class[] { String.class }));
			m_SetFuncMap.put("charttype",
					CtlCellBong.class.getMethod("setChartType", new Class[] { String.class }));
			m_SetFuncMap.put("minrate",
					CtlCellBong.class.getMethod("setMinRate", new Class[] { String.class }));
			m_SetFuncMap.put("maxrate",
					CtlCellBong.class.getMethod("setMaxRate", new Class[] { String.class }));
			m_SetFuncMap.put("visible",
					CtlCellBong.class.getMethod("setVisible", new Class[] { String.class }));
			m_SetFuncMap.put("fontsize",
					CtlCellBong.class.getMethod("setFontSize", new Class[] { String.class }));
			m_SetFuncMap.put("enable",
					CtlCellBong.class.getMethod("setEnable", new Class[] { String.class }));
			m_SetFuncMap.put("drawmode",
					CtlCellBong.class.getMethod("setdrawmode", new Class[] { String.class }));
			m_SetFuncMap.put("transmode",
					CtlCellBong.class.getMethod("setTransMode", new Class[] { String.class }));
			m_SetFuncMap.put("attrtype",
					CtlCellBong.class.getMethod("setAttrType", new Class[] { String.class }));

			m_GetFuncMap.put("name", CtlCellBong.class.getMethod("getCtlName", new Class[] {}));
			m_GetFuncMap.put("left", CtlCellBong.class.getMethod("getLeftPos", new Class[] {}));
			m_GetFuncMap.put("top", CtlCellBong.class.getMethod("getTopPos", new Class[] {}));
			m_GetFuncMap.put("width", CtlCellBong.class.getMethod("getWidthVal", new Class[] {}));
			m_GetFuncMap.put("height",
					CtlCellBong.class.getMethod("getHeightVal", new Class[] {}));
			m_GetFuncMap.put("visible", CtlCellBong.class.getMethod("getVisible", new Class[] {}));
			m_GetFuncMap.put("caption", CtlCellBong.class.getMethod("getCaption", new Class[] {}));
			m_GetFuncMap.put("charttype",
					CtlCellBong.class.getMethod("getChartType", new Class[] {}));
			m_GetFuncMap.put("minrate", CtlCellBong.class.getMethod("getMinRate", new Class[] {}));
			m_GetFuncMap.put("maxrate", CtlCellBong.class.getMethod("getMaxRate", new Class[] {}));
			m_GetFuncMap.put("enable", CtlCellBong.class.getMethod("getEnable", new Class[] {}));
			m_GetFuncMap.put("fontsize", CtlCellBong.class.getMethod("getFontSize", new Class[] {}));
			m_GetFuncMap
					.put("drawmode", CtlCellBong.class.getMethod("getdrawmode", new Class[] {}));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Registers the properties that script can reach, under type name "CELLBONG" and the same id
	 * that getControlID returns. Where the getter is null, the property can only be written from
	 * script.
	 */
	public static void createScriptMap() {
		ScriptBinder sb = new ScriptBinder(28, "CELLBONG", CtlCellBong.class);
		sb.addProperty("left", "getLeftPos", "setLeftPos");
		sb.addProperty("top", "getTopPos", "setTopPos");
		sb.addProperty("width", "getWidthVal", "setWidthVal");
		sb.addProperty("height", "getHeightVal", "setHeightVal");
		sb.addProperty("visible", "getVisible", "setVisible");
		sb.addProperty("caption", null, "setCaption");
		sb.addProperty("charttype", "getChartType", "setChartType");
		sb.addProperty("minrate", "getMinRate", "setMinRate");
		sb.addProperty("maxrate", "getMaxRate", "setMaxRate");
		sb.addProperty("fontsize", "getFontSize", "setFontSize");
		sb.addProperty("drawmode", "getdrawmode", "setdrawmode");
		sb.addProperty("ly_vert", null, "setLayoutVert");
		sb.addProperty("ly_horz", null, "setLayoutHorz");
		sb.addProperty("bgcolor", null, "setBgColor");
		sb.addProperty("fgcolor", null, "setFgColor");
		sb.addProperty("attrtype", null, "setAttrType");
	}

	/**
	 * Slot order set by initProperty: 0 base, 1 open, 2 high, 3 low, 4 close. updateOutputData
	 * passes them to setCellBong in this order.
	 */
	TRInfo[] arrImport = new TRInfo[TRAN_CNT];
	/**
	 * Slot order: 0 open, 1 high, 2 low, 3 current. The current price becomes the close in
	 * updateRealData.
	 */
	TRInfo[] arrRealImport = new TRInfo[REAL_CNT];

	/**
	 * Calls the mapped getter and converts its result with toString. An unknown key gives a null
	 * Method, and a getter returning null fails at toString. Both land in the catch, which logs
	 * the key and returns "".
	 */
	private String getPropMethod(String key, Object... val) {
		Method oFunc;
		String retVal = "";
		try {
			oFunc = m_GetFuncMap.get(key);
			retVal = oFunc.invoke(this, val).toString();
		} catch (Exception e) {
			Log.e("CellBong : No Get Method", key);
			e.printStackTrace();
		}

		return retVal;
	}

	private boolean isFuture() {
		if (m_ItemInfo != null
				&& (m_ItemInfo.getMarketType() == 'F' || m_ItemInfo
						.getMarketType() == 'C'))
			return true;
		return false;
	}

	private boolean isStock() {
		if (m_ItemInfo != null
				&& (m_ItemInfo.getMarketType() == 'J' || m_ItemInfo
						.getMarketType() == 'Q'))
			return true;
		return false;
	}

	/**
	 * Shrinks the shared paint until the rate text is narrower than nMaxWidth or the paint size
	 * reaches the floor ResourceManager.getFontSize(-3). Each step subtracts 1 when the overflow
	 * is at most 20 px and 2 otherwise. For example, text 130 px wide against a limit of 100 first
	 * drops by 2. Counting starts from m_FlucLayout.mTextSize, not from the paint's current size.
	 */
	private void reduceTextSize(double nMaxWidth) {
		float oldSize = m_FlucLayout.mTextSize;
		int nDrawWidth = (int) m_oPaint.measureText(m_FlucLayout.text);
		while (nDrawWidth >= nMaxWidth
				&& m_oPaint.getTextSize() > ResourceManager.getFontSize(-3))
		{
			oldSize -= (nDrawWidth - nMaxWidth <= 20.0f ? 1.0f : 2.0f);

			m_oPaint.setTextSize(oldSize);
			nDrawWidth = (int) m_oPaint.measureText(m_FlucLayout.text);
		}

	}

	/**
	 * Names without an entry in m_SetFuncMap are silently ignored. Failures inside a setter, such
	 * as a bad number, are caught and logged, so property loading continues.
	 */
	private void setPropMethod(String key, Object... val) {
		Method oFunc;

		try {

			if (m_SetFuncMap.containsKey(key)) {
				oFunc = m_SetFuncMap.get(key);
				oFunc.invoke(this, val);
			}

		} catch (Exception e) {
			Log.e("CellBong : No Set Method", key);
			e.printStackTrace();
		}

	}

	/**
	 * Background and foreground start from the same form colour. The view stays transparent until
	 * setTransMode or setBgColor changes it.
	 */
	public CtlCellBong(Context context, FormManager oFormMgr, ControlManager ctrlMgr) {
		super(context);
	
		
		m_oFormMgr = oFormMgr;
		
		m_oCtrlMgr = ctrlMgr;
	
		m_oLayout = new LAYOUT(oFormMgr);
		m_oPaint = new StyledTextPaint(context);
		m_nBgColor = m_oFormMgr.getColor(28);
		m_nFgColor = m_oFormMgr.getColor(28);
		m_CellBongUpColor = m_oFormMgr.getColor(135);
		m_CellBongDownColor = m_oFormMgr.getColor(136);
		
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * Draws one bar for the fluctuation rate between base and close, plus grey guide lines, using
	 * the bar bounds and guide x-positions passed in. The rate text is placed inside or outside
	 * the bar depending on bar length or rate. The shared paint's colour and text size are left
	 * changed afterwards.
	 */
	public void DrawCellBong(Canvas canvas, int cellbongL, int cellbongT,
			int cellbongR, int cellbongB, int darwtop, int drawbottom,
			int drawright, int drawleft, int drawCenter, int Drawcolor) {
		double maxwidth = (double) m_oLayout.getPos(LAYOUT.WIDTH);
		double maxtext = m_oLayout.getPos(LAYOUT.HEIGHT);
		DecimalFormat df = new DecimalFormat("0.00");
		// Rate in percent, rounded to two decimals through the format. For example, base 10000 and
		// close 10250 give |250 / 10000| * 100 = 2.5, so the text is "2.50". A base of 0 gives an
		// infinite or NaN value, which Double.parseDouble will not accept back from the formatted
		// text.
		double dd = Double.parseDouble(df.format(Math
				.abs((m_nClose - m_nBase) / m_nBase) * 100));
		m_FlucLayout.text = "" + df.format(dd);

		float temp = m_oPaint.getStrokeWidth();
		m_oPaint.setStrokeWidth(3.0f);

		m_oPaint.setTextSize(ResourceManager.getFontSize(m_nFontSize));
		// Bar length as a percentage of half the view width. For example, width 200 and a 60 px
		// bar give 60 / 100 * 100 = 60, which is over 50, so the text goes inside the bar in the
		// foreground colour.
		double bblong = Math.abs((cellbongR - cellbongL) / (maxwidth * 0.5) * 100);

		reduceTextSize(maxtext);
		m_oPaint.setStrokeWidth(temp);
		
		m_oPaint.setColor(Color.LTGRAY);
		canvas.drawLine(drawright, cellbongB, drawright, cellbongT, m_oPaint);

		if (m_charttype == 1) {
			// Makes the height even by moving the bottom down one pixel, so that (top + bottom) /
			// 2 lands on a whole pixel for the midline and text.
			if((cellbongB - cellbongT) % 2 != 0){
				cellbongB = cellbongB+1;
			}
			
			// Left below right is treated as a rise. The rectangle is inset vertically by
			// HPADDING_BONG, and whiskers run from the bar edges to the darwtop and drawbottom
			// x-positions.
			if (cellbongL < cellbongR) { // Up
				m_oPaint.setColor(m_CellBongUpColor);
				Rect up_rc = new Rect();
				up_rc.left = cellbongL;
				up_rc.top = cellbongB-CellBong_HPADDING_BONG;
				up_rc.right = cellbongR;
				up_rc.bottom = cellbongT+CellBong_HPADDING_BONG;
				canvas.drawRect(up_rc, m_oPaint);

				m_oPaint.setColor(m_CellBongUpColor);
				canvas.drawLine(cellbongR, (cellbongT + cellbongB) / 2, darwtop,
						(cellbongT + cellbongB) / 2, m_oPaint);

				canvas.drawLine(drawbottom, (cellbongT + cellbongB) / 2,
						cellbongL, (cellbongT + cellbongB) / 2, m_oPaint);

				// A long bar has room for the text inside, ending before its right edge. A short
				// bar gets the text just past its right edge, coloured by which side of the centre
				// the edge falls on.
				if (bblong > 50) {
					m_oPaint.setColor(m_nFgColor);	
					canvas.drawText(m_FlucLayout.text, cellbongR - CellBong_HPADDING_3*2	- (m_nFontSize * 3), ((cellbongT + cellbongB) / 2)
									+ CellBong_HPADDING_3, m_oPaint);	

				} else {
					if (maxwidth / 2 < cellbongR) {
						m_oPaint.setColor(m_CellBongUpColor);
					} else {
						m_oPaint.setColor(m_CellBongDownColor);
					}
					// A rate of exactly "0.00" always overrides the rise or fall colour with a
					// neutral form colour.
					if (m_FlucLayout.text.equals("0.00"))
						m_oPaint.setColor(m_oFormMgr.getColor(3));
					canvas.drawText(m_FlucLayout.text, (CellBong_HPADDING_3 * 2)	+ cellbongR, ((cellbongT + cellbongB) / 2)
							+ CellBong_HPADDING_3, m_oPaint);
				}
			} else if (cellbongL > cellbongR) { // Down
				// Mirror of the rise case with the fall colour. Right is the bar's leading edge,
				// so long-bar text starts just after cellbongR.
				m_oPaint.setColor(m_CellBongDownColor);
				Rect down_rc = new Rect();
				down_rc.left = cellbongL;
				down_rc.top = cellbongB-CellBong_HPADDING_BONG;
				down_rc.right = cellbongR;
				down_rc.bottom = cellbongT+CellBong_HPADDING_BONG;
				canvas.drawRect(down_rc, m_oPaint);
				m_oPaint.setColor(m_CellBongDownColor);
				canvas.drawLine(cellbongL, (cellbongT + cellbongB) / 2, darwtop,
						(cellbongT + cellbongB) / 2, m_oPaint);

				canvas.drawLine(drawbottom, (cellbongT + cellbongB) / 2,
						cellbongR, (cellbongT + cellbongB) / 2, m_oPaint);
				if (bblong > 50) {
					m_oPaint.setColor(m_nFgColor);
					canvas.drawText(m_FlucLayout.text, CellBong_WPADDING+cellbongR,
							((cellbongT + cellbongB) / 2) + CellBong_HPADDING_3, m_oPaint);
				} else {
					if (maxwidth / 2 < cellbongR) {
						m_oPaint.setColor(m_CellBongUpColor);
					} else {
						m_oPaint.setColor(m_CellBongDownColor);
					}
					if (m_FlucLayout.text.equals("0.00"))
						m_oPaint.setColor(m_oFormMgr.getColor(3));
					canvas.drawText(m_FlucLayout.text, cellbongR - (CellBong_WPADDING*5)	- (m_nFontSize * 3), ((cellbongT + cellbongB) / 2)	+ CellBong_HPADDING_3, m_oPaint);
				}
			} else { // same
				// Equal ends give no bar. A line in the caller's colour and a horizontal whisker
				// are drawn instead.
				m_oPaint.setColor(Drawcolor);
				canvas.drawLine(cellbongL, cellbongT, cellbongR, cellbongB,
						m_oPaint);
				canvas.drawLine(darwtop, (cellbongT + cellbongB) / 2,
						drawbottom, (cellbongT + cellbongB) / 2,
						m_oPaint);
				
				if (m_FlucLayout.text.equals("0.00"))
					m_oPaint.setColor(m_oFormMgr.getColor(3));

				canvas.drawText(
						m_FlucLayout.text,
						cellbongR-(CellBong_WPADDING*7)-(m_nFontSize*4) ,
						((cellbongT + cellbongB) / 2) + CellBong_HPADDING_3,
						m_oPaint);
			}

			} else {

			// In this branch the direction comes from where the right edge sits relative to the
			// half width. FillRect draws from the centre to that edge.
			if ((maxwidth / 2) < cellbongR) { // Up
				FillRect(canvas, cellbongL, cellbongT, cellbongR, cellbongB,true);
				
				// Text goes inside the bar in the foreground colour once the rate reaches half of
				// m_maxrate; below that it sits outside the bar in the rise colour. For example,
				// with "0.3", 0.15 and above counts as inside.
				if (dd >= Double.parseDouble(m_maxrate) / 2) {
					m_oPaint.setColor(m_nFgColor);					
					canvas.drawText(m_FlucLayout.text,((cellbongR - (CellBong_WPADDING * 6))	- (m_nFontSize * 3)), ((cellbongT + cellbongB) / 2)+ CellBong_HPADDING_3, m_oPaint);
	
				} else {
					m_oPaint.setColor(m_CellBongUpColor);
					if (m_FlucLayout.text.equals("0.00"))
						m_oPaint.setColor(m_oFormMgr.getColor(3));
					canvas.drawText(m_FlucLayout.text, (cellbongR +CellBong_WPADDING+CellBong_HPADDING_3)	+ (m_nFontSize * 3), ((cellbongT + cellbongB) / 2)+ CellBong_HPADDING_3, m_oPaint);
				}
				

			} else if ((maxwidth / 2) > cellbongR) { // Down
				FillRect(canvas, cellbongL, cellbongT, cellbongR, cellbongB,
						false);
				// Same rule for falling bars, but the threshold is half of m_minrate.
				if (dd >= Double.parseDouble(m_minrate) / 2) {
					m_oPaint.setColor(m_nFgColor);		
					canvas.drawText(m_FlucLayout.text, CellBong_WPADDING+cellbongR+(m_nFontSize * 3),
							((cellbongT + cellbongB) / 2) + CellBong_HPADDING_3,
							m_oPaint);

				} else {
					m_oPaint.setColor(m_CellBongDownColor);
					if (m_FlucLayout.text.equals("0.00"))
						m_oPaint.setColor(m_oFormMgr.getColor(3));
					canvas.drawText(m_FlucLayout.text,
							(cellbongR - (CellBong_WPADDING*5))- (m_nFontSize * 3), ((cellbongT + cellbongB) / 2)
							+ CellBong_HPADDING_3, m_oPaint);
				}
			} else { // same
				// The bar ends on the centre exactly. Only a line and the text in the neutral
				// colour are drawn.
				m_oPaint.setColor(Drawcolor);
				canvas.drawLine(cellbongL, cellbongT, cellbongR, cellbongB,
						m_oPaint);
				m_oPaint.setColor(m_oFormMgr.getColor(3));
				canvas.drawText( m_FlucLayout.text ,  (cellbongR -(CellBong_WPADDING * 5))- (m_nFontSize * 3), ((cellbongT + cellbongB) / 2)+ CellBong_HPADDING_3, m_oPaint);
			}
		}

		m_oPaint.setStrokeWidth(temp);
		m_oPaint.setColor(Color.LTGRAY);
		// Draws the two grey guide lines at the drawleft and drawCenter positions. The stroke
		// width saved before text sizing is restored first.
		canvas.drawLine(drawleft, cellbongB-CellBong_HPADDING_BONG,drawleft,(cellbongT+CellBong_HPADDING_3), m_oPaint);
		canvas.drawLine(drawCenter, cellbongB-CellBong_HPADDING_BONG,drawCenter, (cellbongT+CellBong_HPADDING_3), m_oPaint);

		invalidate();

	}

	/**
	 * Fills from the horizontal centre of the layout width to brionwx. A rise goes centre-to-right
	 * in the up colour, and a fall goes right-to-centre in the down colour. The rectangle is inset
	 * top and bottom by HPADDING_BONG.
	 */
	public void FillRect(Canvas canvas, int brionx, int brionty, int brionwx, int briony, boolean bang) {
		canvas.save();
		Rect rc = new Rect();
		if (bang) {
			m_oPaint.setColor(m_CellBongUpColor);
			rc.left = m_oLayout.getPos(LAYOUT.WIDTH) / 2;
			rc.top = brionty+CellBong_HPADDING_BONG;
			rc.right = brionwx;
			rc.bottom = briony-CellBong_HPADDING_BONG;
		} else {
			m_oPaint.setColor(m_CellBongDownColor);
			rc.left = brionwx;
			rc.top = brionty+CellBong_HPADDING_BONG;
			rc.right = m_oLayout.getPos(LAYOUT.WIDTH) / 2;
			rc.bottom = briony-CellBong_HPADDING_BONG;

		}
		canvas.drawRect(rc, m_oPaint);

		canvas.restore();
	}

	public void changeLayoutMode(int nGap) {
		setLayout(nGap);
	}

	/**
	 * Links every configured block and real-time slot to the DataManager, with this control as the
	 * receiver. It must run after initProperty has filled the slots, which is why initAfterCreate
	 * calls it.
	 */
	public void connectDataInfo() {
		DataManager dm = m_oFormMgr.getDataManager();

		for (int i = 0; i < TRAN_CNT; i++)
			if (arrImport[i] != null)
				arrImport[i].connectDataInfo(dm, this);
		for (int i = 0; i < REAL_CNT; i++)
			if (arrRealImport[i] != null)
				arrRealImport[i].connectDataInfo(dm, this);

	}

	/**
	 * Draws a 1 px wide vertical line centred on the view, with a margin of one twentieth of the
	 * width at top and bottom. The width is divided as an int first. For example, width 200 gives
	 * margin 10 and x from 99.5 to 100.5.
	 */
	public void drawBaseLine(Canvas canvas) {

		float fMargin = getWidth() / 20; // 5%

		canvas.save();
		// 라인을 그리는것이기 때문에 캔들 그릴때 실시한 계산과는 다름.
		RectF rect = new RectF(getWidth() / 2 - 0.5f, fMargin, getWidth() / 2
				- 0.5f + 1, getHeight() + fMargin - 2 * fMargin);

		m_oPaint.setColor(Color.LTGRAY);
		canvas.drawRect(rect, m_oPaint);

		canvas.restore();
	}

	/**
	 * Fits a candle rectangle and a baseline area into the view, then delegates the price-to-pixel
	 * drawing to StockSignalRow together with the theme. The vertical mode centres the candle
	 * across the width; the horizontal mode centres it across the height.
	 */
	public void drawCandle(Canvas canvas, boolean bVertical) {

		// No candle is drawn while open, high or low is still zero, meaning no data has arrived.
		if (m_nOpen == 0.00 || m_nHigh == 0.00 || m_nLow == 0.00)
			return;

		float fWidth = getWidth();
		float fHeight = getHeight();

		float fCandleWidth;
		float fTopBottomMargin;
		RectF candleRect = new RectF(); // 캔들 이미지를 그리기 위한 사각형
		RectF baseLineRect = new RectF(); // 기준선을 그리기 위한 사각형

		if (bVertical) { // 세로형 캔들

			// 중간 지점에 캔들을 위치 시키기 위해 좌측이랑 우측 margin 위치를 계산
			if (m_isGridBong) {
				// Grid cells cap the candle thickness at a scaled 16 px. Otherwise the candle
				// fills the cross size minus a scaled 4 px.
				fCandleWidth = Math.min(fWidth,	CoreUtils.calcHResize(16, m_oFormMgr.getScreenType()));
			} else {
				fCandleWidth = fWidth - CoreUtils.calcVResize(4, m_oFormMgr.getScreenType());
			}

			if (m_isGridBong) {
				fTopBottomMargin = 0.15f * fHeight;
			} else {
				fTopBottomMargin = CoreUtils.calcVResize(2, m_oFormMgr.getScreenType());
			}

			// Centres the candle across the width. For example, width 40 and candle 16 give left
			// 12 and right 28.
			candleRect.left = ((fWidth - fCandleWidth) / 2);
			candleRect.right = fWidth - candleRect.left;
			candleRect.top = fTopBottomMargin;
			candleRect.bottom = fHeight - fTopBottomMargin;

			// 기준선 영역
			baseLineRect.left = 0;
			// In the vertical mode the baseline area spans the full width but shares the candle's
			// top and bottom margins.
			baseLineRect.right = fWidth ;
			baseLineRect.top = fTopBottomMargin;
			baseLineRect.bottom = fHeight - fTopBottomMargin;
		} else { // 가로형 캔들
			if (m_isGridBong) {
				fCandleWidth = Math.min(fHeight, CoreUtils.calcVResize(16, m_oFormMgr.getScreenType()));
			} else {
				fCandleWidth = fHeight - CoreUtils.calcVResize(4, m_oFormMgr.getScreenType());
			}

			if (m_isGridBong) {
				fTopBottomMargin = 0.15f * fWidth;
			} else {
				fTopBottomMargin = CoreUtils.calcVResize(2, m_oFormMgr.getScreenType());
			}

			candleRect.left = fTopBottomMargin;
			candleRect.right = fWidth - fTopBottomMargin;
			candleRect.top = ((fHeight - fCandleWidth) / 2);
			candleRect.bottom = fHeight - candleRect.top;

			// 기준선 영역
			baseLineRect.left = fTopBottomMargin;
			baseLineRect.right = fWidth - fTopBottomMargin;
			baseLineRect.top = 0;
			baseLineRect.bottom = fHeight;
		}

		// 캔들 그리기
		StockSignalRow.drawCandleWithBaseLine(m_attrType, canvas, m_oPaint, bVertical, candleRect, baseLineRect, m_nBase, m_nOpen, m_nHigh, m_nLow, m_nClose,
				m_oFormMgr.getThemeMode());

	}

	public String getChartType() {
		return Integer.toString(m_charttype);
	}


	public String getCtlName() {
		return m_sCtlName;
	}


	public int getDesignPos(int nPos){
		return m_oLayout.getDesignPos(nPos);
	}


	public String getCaption() {
		return null;
	}

	public boolean getEnable() {
		return m_isEnable;
	}

	public int getFontSize() {
		return m_nFontSize;
	}

	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}


	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	public String getMaxRate() {
		return m_maxrate;
	}

	public String getMinRate() {
		return m_minrate;
	}

	/**
	 * The width and height are read only when the params are first created. Later calls refresh
	 * only the left and top margins from the layout.
	 */
	public ViewGroup.MarginLayoutParams getParams() {
		if (m_oParam == null)
			m_oParam = new FixedLayout.FixedLayoutParams(
					m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));

		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT),
				m_oLayout.getPos(LAYOUT.TOP), 0, 0);

		return m_oParam;
	}


	public String getProperty(String strPropName) {

		return getPropMethod(strPropName);
	}

	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}

	public String getVisible() {
		return m_oLayout.isVisible() ? "1" : "0";
	}

	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}
	public String getdrawmode() {
		return m_CellbongPos;
	}
	
	@Override
	public int getControlID() {
		return 28;
	}
	@Override
	public String getControlType() {
		return "CELLBONG";
	}
	@Override
	public void destroy() {

	}

	@Override
	public String getDisplayCaption() {
		return null;
	}

	public void initAfterCreate() {
		connectDataInfo();
	}
	
	
	/**
	 * Rescales margins and paddings for the form's screen type and resizes both text layouts.
	 * Every setLayout variant and recalcLayout ends here, so the paddings follow the layout.
	 */
	public void initLayout() {

		// Writes the static MARGIN, so the value last computed by any instance is seen by all of
		// them.
		MARGIN = CoreUtils.calcResize(13, CoreUtils.VERTICAL, m_oFormMgr.getScreenType());
		CellBong_WPADDING = CoreUtils.calcResize(8, CoreUtils.HORIZONTAL,	m_oFormMgr.getScreenType());
		CellBong_HPADDING = CoreUtils.calcResize(8, CoreUtils.VERTICAL,	m_oFormMgr.getScreenType());

		int viewwidth = m_oLayout.getPos(LAYOUT.WIDTH);
		int viewheight = m_oLayout.getPos(LAYOUT.HEIGHT);

		if (m_CellBongLayout == null) {
			m_CellBongLayout = new TextLayout();
		}
		m_CellBongLayout.setLayout(0, 0, viewwidth, viewheight);

		int nLeftArea = MARGIN * 8;
		int nRightArea = MARGIN * 8;

		if (m_FlucLayout == null) {
			m_FlucLayout = new TextLayout();
		}
		// The rate-text box sits MARGIN in from the top-left corner, with width and height of
		// eight margins each.
		m_FlucLayout.setLayout(MARGIN, MARGIN, nLeftArea, nRightArea);

		invalidate();
	}
	

	public void initDone() {

	}

	@Override
	public void onChangeParentSize(int nL, int nT, int nW, int nH) {

	}

	/**
	 * Data-binding names create TRInfo slots: plain names as block data, "real…" names as
	 * real-time. All other names go through setProperty.
	 */
	public void initProperty(String sPropName, String sPropVal) {
		if (sPropName != null) {
			// "base" is checked outside the else-if chain. It is stored in slot 0 and then also
			// reaches setProperty, where no setter matches, so it is ignored there.
			if (sPropName.equalsIgnoreCase("base")) {
				if (sPropVal != null)
					arrImport[0] = new TRInfo(sPropVal, false);
			}

			if (sPropName.equalsIgnoreCase("open")) {
				if (sPropVal != null)
					arrImport[1] = new TRInfo(sPropVal, false);
			} else if (sPropName.equalsIgnoreCase("high")) {
				if (sPropVal != null)
					arrImport[2] = new TRInfo(sPropVal, false);
			} else if (sPropName.equalsIgnoreCase("low")) {
				if (sPropVal != null)
					arrImport[3] = new TRInfo(sPropVal, false);
			} else if (sPropName.equalsIgnoreCase("close")) {
				if (sPropVal != null)
					arrImport[4] = new TRInfo(sPropVal, false);
			} else if (sPropName.equalsIgnoreCase("realopen")) {
				if (sPropVal != null)
					arrRealImport[0] = new TRInfo(sPropVal, true);
			} else if (sPropName.equalsIgnoreCase("realhigh")) {
				if (sPropVal != null)
					arrRealImport[1] = new TRInfo(sPropVal, true);
			} else if (sPropName.equalsIgnoreCase("reallow")) {
				if (sPropVal != null)
					arrRealImport[2] = new TRInfo(sPropVal, true);
			} else if (sPropName.equalsIgnoreCase("realcur")) {
				if (sPropVal != null)
					arrRealImport[3] = new TRInfo(sPropVal, true);
			} else {
				setProperty(sPropName, sPropVal);
			}

		}
	}

	/**
	 * Feeds every attribute of the element through initProperty in document order. It returns TRUE
	 * regardless of individual failures.
	 */
	public Boolean initWithXMLAttribute(TBXML oParser,
			com.lanvatix.engine.parser.TBXML.XmlElement oXmlElem) {
		Boolean bFlag = Boolean.TRUE;

		for (TBXML.XmlAttribute curAttr = oXmlElem.firstAttribute; curAttr != null; curAttr = curAttr.next) {
			String attrName = oParser.attributeName(curAttr);
			String attrVal = oParser.attributeValue(curAttr);

			initProperty(attrName, attrVal);
		}

		return bFlag;
	}


	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Draws only when enabled and all four prices are non-zero. Their product is zero if any
		// one of them is.
		if (m_isEnable) {
			if ((m_nOpen * m_nHigh * m_nLow * m_nClose) != 0) {
				if (m_CellbongPos.equals("0")) {
					super.onDraw(canvas);
					drawCandle(canvas, false); // 기본 그래프
				} else {
					drawCandle(canvas, true); // 기본 그래프
				}
			}
		}
	}

	/**
	 * For the "data" class, the data must be a list of at least five strings in the order base,
	 * open, high, low, close. An empty string becomes 0, and a non-numeric one throws
	 * NumberFormatException from Float.parseFloat. Other message classes are ignored, and null is
	 * returned in every case.
	 */
	public String procMessage(String sMsgClass, String sMsgType, Object oData) {

		String result = null;
		if (sMsgClass.equals("data")) {
			if (oData != null) {
				ArrayList<String> oTempList = (ArrayList<String>) oData;
				if (oTempList.get(0).equals("")) {
					m_nBase = 0.0f;
				} else {
					m_nBase = Float.parseFloat(oTempList.get(0));
				}

				if (oTempList.get(1).equals("")) {
					m_nOpen = 0.0f;
				} else {
					m_nOpen = Float.parseFloat(oTempList.get(1));
				}

				if (oTempList.get(2).equals("")) {
					m_nHigh = 0.0f;
				} else {
					m_nHigh = Float.parseFloat(oTempList.get(2));
				}

				if (oTempList.get(3).equals("")) {
					m_nLow = 0.0f;
				} else {
					m_nLow = Float.parseFloat(oTempList.get(3));
				}

				if (oTempList.get(4).equals("")) {
					m_nClose = 0.0f;
				} else {
					m_nClose = Float.parseFloat(oTempList.get(4));
				}
				requestLayout();
				invalidate();
			}
		}
		return result;
	}

	/**
	 * 화면 레이아웃을 다시 계산한다.
	 */
	public void recalcLayout() {
		// LAYOUT recomputes positions from the view before initLayout resizes the text boxes,
		// which depend on those positions.
		m_oLayout.recalcLayout(this);
		initLayout();
	}


	public void reloaded() {

	}

	public void setAttrType(String sVal) {
		m_attrType = Integer.valueOf(sVal);
	}


	public void setBgColor(String sVal) {
		setBgColor(m_oFormMgr.makeColor(sVal));
	}
	
	
	public void setCaption(String sVal) {

	}
	
	/**
	 * Replaces all five prices and schedules a redraw. It returns early when open, high, low and
	 * close are unchanged, so a change to base alone is not applied.
	 */
	public void setCellBong(float base, float open, float high, float low, float close) {

		if (m_nOpen == open && m_nHigh == high && m_nLow == low && m_nClose == close) {		
			return;
		}

		m_nBase = base;
		m_nOpen = open;
		m_nHigh = high;
		m_nLow = low;
		m_nClose = close;		

		invalidate();

	}
	/**
	 * Integer.parseInt throws on non-numeric text. Through setPropMethod that is caught and
	 * logged, and the old type is kept.
	 */
	public void setChartType(String nchartype) {
		m_charttype = Integer.parseInt(nchartype);
		this.invalidate();
	}


	public void setCtlName(String sVal) {
		m_sCtlName = sVal;
	}

	/**
	 * Only the exact string "1" enables the control; null or anything else disables it and stops
	 * onDraw from painting.
	 */
	public void setEnable(String sVal) {
		m_isEnable = "1".equals(sVal);
		setEnabled(m_isEnable);
	}

	public void setFgColor(String sVal) {
		m_nFgColor = m_oFormMgr.makeColor(sVal);
	}

	/**
	 * Stores the numeric size for the text layouts and offsets, and sets the paint size from the
	 * string form.
	 */
	public void setFontSize(String sVal) {
		m_nFontSize = Integer.parseInt(sVal);
		m_oPaint.setTextSize(ResourceManager.getFontSize(sVal));
	}

	public void setHeightVal(String sVal) {
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, sVal);
		setLayout(m_oFormMgr.getScreenType());
	}


	/**
	 * nGap is passed to LAYOUT.changeLayout. The single-value property setters pass the form's
	 * screen type here, while the orientation setters pass 0 or 1.
	 */
	public void setLayout(int nGap) {
		m_oLayout.changeLayout(this, nGap);
		initLayout();
	}

	
	public void setLayout(int nL, int nT, int nW, int nH) {
		m_oLayout.setLayoutProps(nL, nT, nW, nH, true,
				m_oFormMgr.getScreenType());
		initLayout();
	}

	/**
	 * Index 1 is the horizontal layout. Visibility is set to GONE when that layout is hidden, and
	 * this method never sets it back to visible.
	 */
	public void setLayoutHorz(String sVal) {
		m_oLayout.setLayoutProps(sVal, 1);
		setLayout(1);

		if (!m_oLayout.m_isVisible[1])
			setVisibility(GONE);
	}

	@Override
	public void setLayoutVert(String sVal) {
		// Index 0 is the vertical counterpart of setLayoutHorz, with the same one-way GONE rule.
		m_oLayout.setLayoutProps(sVal, 0);
		setLayout(0);

		if (!m_oLayout.m_isVisible[0])
			setVisibility(GONE);
	}

	@Override
	public void setLeftPos(String sVal) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, sVal);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setMaxRate(String mMaxrate) {
		m_maxrate = mMaxrate;
		invalidate();
	}

	public void setMinRate(String mMinrate) {
		m_minrate = mMinrate;
		invalidate();
	}



	@Override
	public void setProperty(String sProp, String sVal) {
		if (sProp != null) {
			setPropMethod(sProp, sVal);
		}
	}


	@Override
	public void setTopPos(String sVal) {
		m_oLayout.setDesignPos(LAYOUT.TOP, sVal);
		setLayout(m_oFormMgr.getScreenType());
	}

	/**
	 * Only "1" makes the background transparent. Any other value applies the stored background
	 * colour.
	 */
	public void setTransMode(String sVal) {
		m_isTransparent = "1".equals(sVal);
		if (m_isTransparent)
			setBackgroundColor(Color.TRANSPARENT);
		else
			setBackgroundColor(m_nBgColor);
	}

	public void setVisible(String sVal) {
		m_oLayout.setVisible(sVal);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setWidthVal(String sVal) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, sVal);
		setLayout(m_oFormMgr.getScreenType());
	}

	public void setdrawmode(String sVal) {
		m_CellbongPos = sVal;
	}
	
	@Override
	public void setOwnerDelegate(OwnerDelegate poDelegate){
		
	}

	@Override
	public boolean updateInputData(BlockInfo blockInfo) {
		return false;
	}

	/**
	 * Reads every row of the block into the five slots, so a later row overwrites an earlier one.
	 * bChanged keeps only the result of the last field read.
	 */
	@Override
	public boolean updateOutputData(BlockInfo blockInfo) {
		DataManager dm = m_oFormMgr.getDataManager();
		FieldValue fieldValue = new FieldValue();

		String[] sData = new String[TRAN_CNT];
		boolean bChanged = false;

		for (int i = 0; i < blockInfo.nCount; i++) {
			for (int j = 0; j < TRAN_CNT; j++) {
				if (arrImport[j] != null) {
					TRInfo.TRBlockField oField = arrImport[j].findIndex(
							blockInfo.nTranIndex, blockInfo.nBlockIndex);
					if (oField != null) {
						bChanged = dm.getFieldData(false, i, oField.m_nTRIndex,
								oField.m_nBlockIndex, oField.m_nFieldIndex,
								fieldValue);
						if (bChanged) {
							sData[j] = fieldValue.strData.trim();
						}
					}
				}
			}
		}

		// If any slot is missing or empty, the update is dropped even if some fields changed. For
		// example, block data without a base field never reaches setCellBong.
		for (int j = 0; j < TRAN_CNT; j++) {
			if (sData[j] == null || sData[j].equals("")) {
				bChanged = false;
				break;
			}
		}
		if (bChanged) {
			// Argument order follows the slot order: base, open, high, low, close. Non-numeric
			// field text throws NumberFormatException from Float.parseFloat.
			setCellBong(Float.parseFloat(sData[0]), Float.parseFloat(sData[1]),Float.parseFloat(sData[2]), Float.parseFloat(sData[3]),Float.parseFloat(sData[4]));
		}
		invalidate();
		return bChanged;
	}

	/**
	 * Same row-by-row collection as updateOutputData, but from the real-time slots and with the
	 * real-time flag set. It returns nothing, so callers get no change flag.
	 */
	@Override
	public void updateRealData(BlockInfo blockInfo) {

		DataManager dm = m_oFormMgr.getDataManager();
		FieldValue fieldValue = new FieldValue();
		String[] sData = new String[REAL_CNT];
		boolean bChanged = false;
		for (int i = 0; i < blockInfo.nCount; i++) {
			for (int j = 0; j < REAL_CNT; j++) {

				if (arrRealImport[j] != null) {
					TRInfo.TRBlockField oField = arrRealImport[j].findIndex(
							blockInfo.nTranIndex, blockInfo.nBlockIndex);
					if (oField != null) {
						bChanged = dm.getFieldData(true, i, oField.m_nTRIndex,
								oField.m_nBlockIndex, oField.m_nFieldIndex,
								fieldValue);
						if (bChanged) {
							sData[j] = fieldValue.strData.trim();
						}
					}
				}
			}
		}
		for (int i = 0; i < REAL_CNT; i++) {
			if (sData[i] == null || sData[i].equals("")) {
				bChanged = false;
				break;
			}

		}
		if (bChanged) {
			// The real-time feed carries no base, so the current m_nBase is kept. The fourth slot,
			// the current price, becomes the close.
			setCellBong(m_nBase, Float.parseFloat(sData[0]),Float.parseFloat(sData[1]), Float.parseFloat(sData[2]),Float.parseFloat(sData[3]));
		}
		invalidate();

	}

	public void setBgColor(int nColor) {
		m_nBgColor = nColor;
		setBackgroundColor(nColor);
	}

	/**
	 * Holds a box position and text for the rate label. DrawCellBong writes the text, and
	 * reduceTextSize reads mTextSize.
	 */
	public class TextLayout {
		private int mLeft = 0;
		private int mTop = 0;
		private int mWidth = 0;
		private int mHeight = 0;
		String text = "";
		/**
		 * Captured from the outer control's font size when the layout is created, so a later
		 * setFontSize does not change this starting size for reduceTextSize.
		 */
		private float mTextSize = ResourceManager.getFontSize(CtlCellBong.this.m_nFontSize);

		public void setLayout(int nLeft, int nTop, int nWidth, int nHeight) {
			mLeft = nLeft;
			mTop = nTop;
			mWidth = nWidth;
			mHeight = nHeight;
		}
	}
}
