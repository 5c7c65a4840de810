/*
 * Holds the state of one table cell: its text and attribute byte in a FieldValue, its rectangle,
 * padding, merge and line-drawing settings, colours, font, alignment and the import, export and
 * real-import descriptors. Most setters parse definition strings or char arrays such as "1" or
 * "10,2,2,2" into fields, and the getters hand the values back. getValidTextRect combines the
 * rectangle stored by setPosition with the padding to give the area for text. When fluctuation is
 * on, setData also derives a fluctuation state from the first encoded byte of the new text. The
 * typeface is cached and recomputed only by initFontType, so call it after the bold, font type and
 * mask settings.
 */
package com.cyvera.corelib.control;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.StyledTextPaint;

import app.data.tran.FieldValue;

import java.io.UnsupportedEncodingException;

public class CtlTableCell {
	
	/**
	 * Marks unset entries in the merge and position arrays; stored in the float position array it
	 * reads back as -1.0 until a position is set.
	 */
	private final int 	NONE					= -1;

	/**
	 * WIDTH and HEIGHT share the values 2 and 3 with RIGHT and BOTTOM: the position array is
	 * indexed by LEFT, TOP, WIDTH, HEIGHT, while the padding and merge arrays use LEFT, TOP,
	 * RIGHT, BOTTOM.
	 */
	public static final int	WIDTH					= 2;
	public static final int	HEIGHT					= 3;

	public static final int LEFT					= 0;
	public static final int TOP						= 1;
	public static final int RIGHT					= 2;
	public static final int BOTTOM					= 3;

	////////////////  Common ////////////////
	boolean				m_isScriptColor			= false;
	/**
	 * Set only through setMultiLine, which treats exactly "1" as true.
	 */
	protected boolean	m_isMultiLine			= false;

	////////////////////////////////////////////
	protected int		m_nLineSpace;

    /**
     * Parsed by setAttrTextType; isStyledText is true only when this is 2, and the default 0 means
     * not styled.
     */
    protected int		m_nAttrType;
    
	private FieldValue m_data;
	TRInfo				m_oImport				= null;
	TRInfo				m_oExport				= null;
	TRInfo				m_oRealImport			= null;

	/*member var*/
	private boolean		m_isFluct				= false;
	private boolean		m_isReal				= false;
	private boolean		m_isRealShow			= false;
	private boolean		m_isVisible				= true;
	private boolean		m_isAutoFontSize		= false;
	private boolean		m_isEmpty				= false;
	private int			m_nReal					= -1;		//(-1 : none, 0:first)

	private int			m_nBgColor;
	private int			m_nFgColor;
	private int			m_nRealColor;
	/**
	 * Written either directly by setStateFluct(int) or through the byte mapping in
	 * setStateFluct(byte), which setData uses.
	 */
	private int			m_nStateFluct			= 0;
	private float		m_nTextSize				= 18.0F;
	public int			m_nDsnTextSize			= 0;	// 디자인 폰트 사이즈 값
	private String		m_strSubData			= "";
	/**
	 * Stays null until setPaddingInfo receives at least four values; getValidTextRect then uses
	 * these already-scaled sizes in place of its padding argument.
	 */
	private float[]		m_arrPaddingInfo		= null;
	private int			m_nVAlign				= StyledTextPaint.VPOS_CENTER;
	private Paint.Align	m_nHAlign				= Paint.Align.CENTER;
	private int			m_nFontType				= 0;
	/**
	 * Cached typeface; changing bold, font type or mask has no effect on it until initFontType
	 * runs again.
	 */
	private Typeface	m_oTypeface				= ResourceManager.getFont();
	private boolean		m_isTouch				= false;
	private boolean		m_isTouchable			= true;
	private boolean		m_isShowSubData			= false;
	private MaskInfo	m_oMaskInfo				= null;
	private boolean		m_isBold				= false;
	private boolean		m_isUnderLine			= false;
	private boolean 	m_isPlusMinusColor 		= false;

	////////////////////////////////////////////
	private float[] m_arrPositionInfo;
	/**
	 * Two flags at indices 0 and 1, which isDrawLine and setDrawLine(int, boolean) address as
	 * positions 2 and 3; both start true.
	 */
	private boolean[] m_arrLineDrawInfo;
	private int[] m_arrMergyInfo;

	/**
	 * Every merge and position entry starts as NONE, so getPosition returns -1 for a side that was
	 * never set. The initial text size of 18 is replaced here by the size ResourceManager gives
	 * for design size 0.
	 */
	public CtlTableCell(FormManager oFormManager) {
		m_data = new FieldValue();
		m_arrLineDrawInfo = new boolean[] { true, true };
		m_arrMergyInfo = new int[] { NONE, NONE, NONE, NONE };
		m_arrPositionInfo = new float[] { NONE, NONE, NONE, NONE };

		m_nBgColor = oFormManager.getColor(38);
		m_nFgColor = oFormManager.getColor(4);
		m_nRealColor = oFormManager.getColor(29);
		m_nTextSize = ResourceManager.getFontSize(0);
	}

	/**
	 * Drops the data, text and array references, so later calls such as getData, getMergy or
	 * setData throw NullPointerException.
	 */
	public void destroy() {
		m_data = null;
		m_strSubData = null;
		m_oImport = null;
		m_oExport = null;
		m_oRealImport = null;
		m_arrLineDrawInfo = null;
		m_arrMergyInfo = null;
		m_arrPositionInfo = null;
	}

	/**
	 * Advances the real counter from its current value; setReal(true) resets it to 0 and
	 * setReal(false) to NONE.
	 */
	public void doReal() {
		m_nReal++;
	}

	public byte getAttr() {
		return m_data.bAttrValue;
	}

	/**
	 * Returns the same attribute byte as getAttr.
	 */
	public byte getAttrColor() {
		return m_data.bAttrValue;
	}

	public int getBgColor() {
		return m_nBgColor;
	}

	public String getData() {
		return m_data.strData;
	}

	public int getFgColor() {
		return m_nFgColor;
	}

	public FieldValue getFieldData() {
		return m_data;
	}

	public Typeface getFontType() {
		return m_oTypeface;
	}

	public int getLineSpace() {
		return m_nLineSpace;
	}

	/**
	 * Without mask settings the raw text is returned unchanged; otherwise the MaskInfo formats the
	 * raw text.
	 */
	public String getMaskedData() {
		if (m_oMaskInfo == null) {
			return m_data.strData;
		} else {
			return m_oMaskInfo.getMaskData(m_data.strData);
		}
	}

	/**
	 * No bounds check: nPos must be 0 to 3, and an unset side returns NONE.
	 */
	public int getMergy(int nPos) {
		return m_arrMergyInfo[nPos];
	}

	public boolean getMultiLine() {
		return m_isMultiLine;
	}

	/**
	 * Out-of-range indices return 0 here, unlike setPosition(int, int), which has no check.
	 */
	public float getPosition(int nPos) {
		if (nPos < 0 || nPos >= m_arrPositionInfo.length) {
			return 0;
		}
		return m_arrPositionInfo[nPos];
	}

	public int getReal() {
		return m_nReal;
	}

	public int getRealColor() {
		return m_nRealColor;
	}

	public int getStateFluct() {
		return m_nStateFluct;
	}

	public String getSubData() {
		return m_strSubData;
	}

	public TRInfo getTRInfoExport() {
		return m_oExport;
	}

	public TRInfo getTRInfoImport() {
		return m_oImport;
	}

	public TRInfo getTRInfoRealImport() {
		return m_oRealImport;
	}

	public Paint.Align getTextHAlign() {
		return m_nHAlign;
	}

	public float getTextSize() {
		return m_nTextSize;
	}

	public int getTextVAlign() {
		return m_nVAlign;
	}

	/**
	 * Left and right fall back to nPadding when no padding is set or that side is 0, while top and
	 * bottom just add nothing. Example: position (10, 20, 100, 30), padding null, nPadding 4 gives
	 * left 14, top 20, right 106, bottom 50; with padding {6, 2, 0, 3} it gives 16, 22, 106, 47.
	 */
	public RectF getValidTextRect(float nPadding) {
		RectF oRect = new RectF();

		if (m_arrPaddingInfo == null || m_arrPaddingInfo[LEFT] == 0) {
			oRect.left = nPadding + m_arrPositionInfo[LEFT];
		} else {
			oRect.left = m_arrPaddingInfo[LEFT] + m_arrPositionInfo[LEFT];
		}
		oRect.top = (m_arrPaddingInfo == null ? 0 : m_arrPaddingInfo[TOP]) + m_arrPositionInfo[TOP];
		if (m_arrPaddingInfo == null || m_arrPaddingInfo[RIGHT] == 0) {
			oRect.right = m_arrPositionInfo[LEFT] + m_arrPositionInfo[WIDTH] - nPadding;
		} else {
			oRect.right = m_arrPositionInfo[LEFT] + m_arrPositionInfo[WIDTH] - m_arrPaddingInfo[RIGHT];
		}
		oRect.bottom = m_arrPositionInfo[TOP] + m_arrPositionInfo[HEIGHT] - (m_arrPaddingInfo == null ? 0 : m_arrPaddingInfo[BOTTOM]);

		return oRect;
	}

	/**
	 * Font type 1 forces the plain font, 2 the numeric one, and otherwise the mask decides, as
	 * isNumericFont shows.
	 */
	public void initFontType() {
		m_oTypeface = ResourceManager.getFont(m_isBold, isNumericFont());
	}

	public boolean isAutoFontSize() {
		return m_isAutoFontSize;
	}

	public boolean isBold() {
		return m_isBold;
	}

	/**
	 * nPos must be 2 or 3 (RIGHT or BOTTOM); it is shifted to index 0 or 1, and any other value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public boolean isDrawLine(int nPos) {
		return m_arrLineDrawInfo[nPos - 2];
	}

	public boolean isEmpty() {
		return m_isEmpty;
	}

	public boolean isFluctuation() {
		return m_isFluct;
	}

	/**
	 * Reads the mask's number flag directly, whereas isNumericFont calls isNumberMasked and also
	 * lets the font type override it.
	 */
	public boolean isNumberData() {
		if (m_oMaskInfo == null) {
			return false;
		} else {
			return m_oMaskInfo.m_isNumber;
		}
	}

	protected boolean isNumericFont() {
		if (m_nFontType == 1) {
			return false;
		} else if (m_nFontType == 2) {
			return true;
		} else {
			if (m_oMaskInfo == null) {
				return false;
			} else {
				return m_oMaskInfo.isNumberMasked();
			}
		}
	}

	public boolean isPlusMinusColor() {
		return m_isPlusMinusColor;
	}

	public boolean isReal() {
		return m_isReal;
	}

	public boolean isRealShow() {
		return m_isRealShow;
	}

	public boolean isScriptColor() {
		return m_isScriptColor;
	}

	public boolean isShowSubData() {
		return m_isShowSubData;
	}

	public boolean isStyledText() {
		if(2 == m_nAttrType) {				// 스타일인식
			return true;
		}
		return false;
	}
	
	public boolean isTouchable() {
		return m_isTouchable;
	}

	public boolean isTouched() {
		return m_isTouch;
	}

	public boolean isUnderLine() {
		return m_isUnderLine;
	}

	public boolean isVisible() {
		return m_isVisible;
	}

	public void setAttrColor(byte bAttr) {
		m_data.bAttrValue = bAttr;
	}

	/**
	 * On a non-numeric string the stack trace is printed and the previous attribute type is kept.
	 */
	public void setAttrTextType(String strAttrType) {
        try {
        	m_nAttrType = Integer.parseInt(strAttrType);    
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
	/**
	 * Any non-zero value turns auto sizing on.
	 */
	public void setAutoFontSize(int nAutoResize) {
		m_isAutoFontSize = (nAutoResize != 0);
	}
	
	public void setBgColor(int nColor) {
		m_nBgColor = nColor;
	}

	/**
	 * The text is stored first in every case. With fluctuation on, an empty string encodes to zero
	 * bytes and returns early with the state unchanged, and a null string throws
	 * NullPointerException from getBytes.
	 */
	public void setData(String strData) {
		m_data.strData = strData;
		if (m_isFluct) {
			try {

				byte[] arrStatusByte = strData.getBytes("euc-kr");
				if (arrStatusByte == null || arrStatusByte.length <= 0) {
					return;
				}
				// Passing a byte selects the byte overload, which maps it through CameraDevice2.
				// setStateFluct(int) stores the value as is.
				setStateFluct(arrStatusByte[0]);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same index shift as isDrawLine: only positions 2 and 3 are valid.
	 */
	public void setDrawLine(int nPos, boolean isDraw) {
		m_arrLineDrawInfo[nPos - 2] = isDraw;
	}

	public void setEmpty(boolean isEmpty) {
		m_isEmpty = isEmpty;
	}

	public void setExport(char[] arrExport, int nOffset) {
		m_oExport = new TRInfo(arrExport, nOffset, false);
	}


	public void setFgColor(int nColor) {
		m_nFgColor = nColor;
	}

	public void setFluctuation(boolean isFluct) {
		m_isFluct = isFluct;
	}

	/**
	 * strBold must not be null; only "1" turns bold on. Call initFontType afterwards for the
	 * typeface to change.
	 */
	public void setFontBold(String strBold) {
		m_isBold = strBold.equals("1") ? true : false;
	}

	public void setFontStyle(String strStyle) {
		if (strStyle != null) {
			// Only the first character counts, '1' meaning underline; an empty string throws
			// StringIndexOutOfBoundsException.
			m_isUnderLine = strStyle.charAt(0) == '1';
		}
	}

	public void setFontType(String strType) {
		// Throws NumberFormatException on a non-numeric string; the new value reaches the typeface
		// only through initFontType.
		m_nFontType = Integer.parseInt(strType);
	}

	public void setImport(char[] arrImport, int nOffset) {
		m_oImport = new TRInfo(arrImport, nOffset, false);
	}

	public void setLineSpace(int nLineSpace) {
		this.m_nLineSpace = nLineSpace;
	}

	/**
	 * An existing MaskInfo is reused, so repeated calls update one object instead of creating
	 * another.
	 */
	public void setMaskInfo(char[] arrMask, int nOffset) {
		if (m_oMaskInfo == null) {
			m_oMaskInfo = new MaskInfo();
		}
		m_oMaskInfo.setMaskInfo(arrMask, nOffset);
	}

	public void setMergy(int nFirst, int nSecond, int nThird, int nFourth) {
		m_arrMergyInfo[LEFT] = nFirst;
		m_arrMergyInfo[TOP] = nSecond;
		m_arrMergyInfo[RIGHT] = nThird;
		m_arrMergyInfo[BOTTOM] = nFourth;
	}

	/**
	 * Null-safe: null or anything but "1" gives false.
	 */
	public void setMultiLine(String strMultiLine) {
		m_isMultiLine = "1".equals(strMultiLine);
	}

	/**
	 * Fewer than four comma-separated values leave the previous padding in place. Each value is
	 * parsed as an int and scaled by CoreUtils.calcResize, horizontally for left and right and
	 * vertically for top and bottom; a non-numeric entry throws NumberFormatException.
	 */
	public void setPaddingInfo(String strPadding) {
		String[] arrPadding = strPadding.split(",");		// 10,2,2,2

		if (arrPadding.length >= 4) {
			m_arrPaddingInfo = new float[4];
			m_arrPaddingInfo[LEFT] = CoreUtils.calcResize(Integer.parseInt(arrPadding[LEFT]), CoreUtils.HORIZONTAL);
			m_arrPaddingInfo[TOP] = CoreUtils.calcResize(Integer.parseInt(arrPadding[TOP]), CoreUtils.VERTICAL);
			m_arrPaddingInfo[RIGHT] = CoreUtils.calcResize(Integer.parseInt(arrPadding[RIGHT]), CoreUtils.HORIZONTAL);
			m_arrPaddingInfo[BOTTOM] = CoreUtils.calcResize(Integer.parseInt(arrPadding[BOTTOM]), CoreUtils.VERTICAL);
		}
	}

	public void setPlusMinusColor(String strPlusMinusColor) {
		// strPlusMinusColor must not be null, unlike the check in setMultiLine.
		m_isPlusMinusColor = strPlusMinusColor.equals("1");
	}

	/**
	 * nPos must be 0 to 3 (LEFT, TOP, WIDTH, HEIGHT); there is no bounds check.
	 */
	public void setPosition(int nPos, int nValue) {
		m_arrPositionInfo[nPos] = nValue;
	}
	
	public void setReal(boolean isReal) {
		m_isReal = isReal;
		// Turning real on resets the counter to 0, the value doMain's first step starts from;
		// turning it off sets NONE.
		if (isReal) {
			m_nReal = 0;
		} else {
			m_nReal = NONE;
		}
	}

	public void setRealImport(char[] arrImport, int nOffset) {
		m_oRealImport = new TRInfo(arrImport, nOffset, true);
	}

	public void setRealShow(boolean isShow) {
		m_isRealShow = isShow;
	}

	public void setScriptColor(boolean isScriptColor) {	
		m_isScriptColor = isScriptColor;
	}

	public void setShowSubData(boolean isShowSubData) {
		m_isShowSubData = isShowSubData;
	}

	public void setStateFluct(int nStateNormal) {
		m_nStateFluct = nStateNormal;
	}

	public void setSubData(String strSubData) {
		m_strSubData = strSubData;
	}

	/**
	 * Values other than 0, 1 and 2 leave the current alignment unchanged.
	 */
	public void setTextHAlign(int nAlign) {
		if (nAlign == 0) {
			m_nHAlign = Paint.Align.LEFT;
		} else if (nAlign == 1) {
			m_nHAlign = Paint.Align.CENTER;
		} else if (nAlign == 2) {
			m_nHAlign = Paint.Align.RIGHT;
		}
	}

	/**
	 * Sets the rendered size only; the design size in m_nDsnTextSize keeps its old value.
	 */
	public void setTextSize(float nTextSize) {
		m_nTextSize = nTextSize;
	}

	/**
	 * Values other than 0, 1 and 2 leave the current vertical alignment unchanged.
	 */
	public void setTextVAlign(int nAlign) {
		if (nAlign == 0) {
			m_nVAlign = StyledTextPaint.VPOS_TOP;
		} else if (nAlign == 1) {
			m_nVAlign = StyledTextPaint.VPOS_CENTER;
		} else if (nAlign == 2) {
			m_nVAlign = StyledTextPaint.VPOS_BOTTOM;
		}
	}

	public void setTouchable(boolean isTouchable) {
		m_isTouchable = isTouchable;
	}

	public void setTouched(boolean isTouch) {
		m_isTouch = isTouch;
	}

	public void setVisible(boolean isVisible) {
		m_isVisible = isVisible;
	}

	/**
	 * Sets both flags at once; index 0 is the one isDrawLine reads as position 2, index 1 as
	 * position 3.
	 */
	public void setDrawLine(boolean isFirst, boolean isSecond) {
		m_arrLineDrawInfo[0] = isFirst;
		m_arrLineDrawInfo[1] = isSecond;
	}

	/**
	 * A null string leaves any existing export descriptor in place; the import variants below
	 * behave the same way.
	 */
	public void setExport(String strExport) {
		if (strExport != null) {
			m_oExport = new TRInfo(strExport, false);
		}
	}

	public void setImport(String strImport) {
		if (strImport != null) {
			m_oImport = new TRInfo(strImport, false);
		}
	}

	public void setPlusMinusColor(boolean isPlusMinusColor) {
		m_isPlusMinusColor = isPlusMinusColor;
	}

	public void setPosition(float nLeft, float nTop, float nWidth, float nHeight) {
		m_arrPositionInfo[LEFT] = nLeft;
		m_arrPositionInfo[TOP] = nTop;
		m_arrPositionInfo[WIDTH] = nWidth;
		m_arrPositionInfo[HEIGHT] = nHeight;
	}

	public void setRealImport(String strImport) {
		if (strImport != null) {
			m_oRealImport = new TRInfo(strImport, true);
		}
	}
	
	public void setStateFluct(byte bData) {
		m_nStateFluct = CameraDevice2.getStateFluct(bData);
	}

	/**
	 * Stores the design size and maps it through ResourceManager to the size used for drawing.
	 */
	public void setTextSize(int nSize) {
		m_nDsnTextSize = nSize;
		m_nTextSize = ResourceManager.getFontSize(m_nDsnTextSize);
	}

	/**
	 * Expects "left,top" from nOffset on. Example " 1,0 ": the leading space is skipped, "1" is
	 * read up to the comma, then "0" up to the next space or NUL character, giving {true, false}.
	 * Without a comma, or without a space or NUL after the second number, a scan runs past the
	 * array end and throws.
	 */
	public void setDrawLine(char[] arrDrawLine, int nOffset) {
		int i;
		int nStart = nOffset;
		int nEnd = 0;
		for (i = nOffset; arrDrawLine[i] == ' '; i++)
			;
		nStart = i;
		for (i = nStart; arrDrawLine[i] != ','; i++)
			;
		nEnd = i;
		int nLeftLine = CoreUtils.getInteger(arrDrawLine, nStart, nEnd - nStart);

		nStart = i + 1;
		for (i = nStart; arrDrawLine[i] != ' '; i++) {
			if (arrDrawLine[i] == (char) 0) {
				break;
			}
		}
		nEnd = i;
		int nTopLine = CoreUtils.getInteger(arrDrawLine, nStart, nEnd - nStart);
		m_arrLineDrawInfo[0] = (nLeftLine != 0);
		m_arrLineDrawInfo[1] = (nTopLine != 0);
	}

	public void setMaskInfo(String strMask) {
		// Strings shorter than five characters are ignored, so any earlier mask stays in effect.
		if (strMask.length() < 5) {
			return;
		}
		if (m_oMaskInfo == null) {
			m_oMaskInfo = new MaskInfo();
		}
		m_oMaskInfo.setMaskInfo(strMask);
	}

	public void setTextHAlign(String strAlign) {
		setTextHAlign(Integer.parseInt(strAlign));
	}

	/**
	 * The design size is parsed from the string (0 for null or empty), but the drawing size comes
	 * from the String overload of getFontSize, which gets the raw string.
	 */
	public void setTextSize(String strSize) {
		if (null != strSize && !strSize.isEmpty()) {
			m_nDsnTextSize = Integer.parseInt(strSize);
		} else
			m_nDsnTextSize = 0;

		m_nTextSize = ResourceManager.getFontSize(strSize);
	}

	/**
	 * Throws NumberFormatException on a non-numeric string; numeric values follow
	 * setTextVAlign(int).
	 */
	public void setTextVAlign(String strAlign) {
		setTextVAlign(Integer.parseInt(strAlign));
	}

}
