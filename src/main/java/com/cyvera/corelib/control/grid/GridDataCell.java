/*
 * Holds the display state of one grid cell: its text, a set of related price strings, sign,
 * colours and flags for enable, visibility and comparison highlighting. Colour strings become int
 * values through the form manager of the grid that owns the parent row, so every colour conversion
 * depends on m_oParent. The LT, EQ and GT background flags choose which comparison colour of a
 * GridInfoStateComp applies, checked in EQ, LT, GT order by both getDiffBackColor and
 * setDiffColor(GridInfoStateComp). init resets a cell for reuse, while destroy drops its strings.
 */
package com.cyvera.corelib.control.grid;

/**
 * 그리드 데이터 셀
 * 
 */
public class GridDataCell {
	/**
	 * setShow only ever writes SHOW_VISIBLE or SHOW_HIDDEN, and SHOW_NOTINIT comes back only
	 * through init.
	 */
	public static final int SHOW_HIDDEN = 0;
	public static final int SHOW_NOTINIT = -1;
	public static final int SHOW_VISIBLE = 1;

	/**
	 * Read by the comparator's attribute-sign mode; a new cell holds 0 until init sets it to 0x30.
	 */
	byte m_bAttr;

	/**
	 * GridDataRow.setUpdateData copies a source cell only when this flag is true on it.
	 */
	boolean m_isChangedData = false;

	// 등락색이 활성화 되었을때 색값
	String m_sDiffColor = "";
	boolean m_isDiffColor = false;

	/**
	 * Only the Bc flags drive colour choice in this class; the Fc flags are stored and reported
	 * without being read here.
	 */
	boolean m_isDrawLTBc = false;
	boolean m_isDrawLTFc = false;
	boolean m_isDrawEQBc = false;
	boolean m_isDrawEQFc = false;
	boolean m_isDrawGTBc = false;
	boolean m_isDrawGTFc = false;

	/**
	 * getParent() on this row must yield a grid with a form manager before setBgColor,
	 * getDiffColorVal or getDiffBackColor is called.
	 */
	GridDataRow m_oParent;

	private boolean m_isEnable = true;
	private String m_sFgColor = "004";
	/**
	 * Already converted by setBgColor, unlike the foreground colour, which stays text; it is 0
	 * until setBgColor runs.
	 */
	private int m_nBgColor = 0;
	private String m_sData = "";
	private String m_sSign = "";
	String m_sName = "";
	String m_sBase = "";
	String m_sOpen = "";
	String m_sHigh = "";
	String m_sLow = "";
	String m_sClose = "";
	String m_sNews = "";
	String m_sGongsi = "";
	String m_sForeignEnterType = "";
	String m_sExtraData = "";
	String m_sMarket = "";

	private boolean m_isUseExtra = false;
	private boolean m_isUseBgColor = false;
	private boolean m_isUseFgColor = false;
	private boolean m_isRealColor = false;

	private int m_isShow = SHOW_NOTINIT;

	/**
	 * Stays null until init or setDelay, unlike the other strings, which start out empty.
	 */
	String m_sDelay;

	public GridDataCell(GridDataRow _oPar) {
		m_oParent = _oPar;
	}

	/**
	 * After this the string getters return null; init reassigns all of these fields except
	 * m_sForeignEnterType, which stays null.
	 */
	public void destroy() {
		m_sFgColor = null;
		m_sData = null;
		m_sSign = null;
		m_sDiffColor = null;
		m_sName = null;
		m_sBase = null;
		m_sOpen = null;
		m_sHigh = null;
		m_sLow = null;
		m_sClose = null;
		m_sNews = null;
		m_sGongsi = null;
		m_sDelay = null;
		m_sForeignEnterType = null;
		m_sExtraData = null;
		m_isUseExtra = false;
		m_sMarket = null;
	}

	public byte getAttrData() {
		return m_bAttr;
	}

	public String getBase() {
		return m_sBase;
	}

	public int getBgColor() {
		return m_nBgColor;
	}

	public String getClose() {
		return m_sClose;
	}

	public String getData() {
		return m_sData;
	}

	public String getDelay() {
		return m_sDelay;
	}

	/**
	 * A cell with both LT and GT flags set gets the LT colour; with no flag set the plain
	 * background is returned.
	 */
	public int getDiffBackColor(GridInfoStateComp _oGridStateColor) {
		if ( isDrawEQBc() ) {
			return m_oParent.getParent().m_oFormMgr.makeColor(_oGridStateColor.getClrEQCompBC());
		} else if ( isDrawLTBc() ) {
			return m_oParent.getParent().m_oFormMgr.makeColor(_oGridStateColor.getClrLTCompBC());
		} else if ( isDrawGTBc() ) {
			return m_oParent.getParent().m_oFormMgr.makeColor(_oGridStateColor.getClrGTCompBC());
		} else {
			return m_nBgColor;
		}
	}

	public int getDiffColorVal() {
		return m_oParent.getParent().m_oFormMgr.makeColor(m_sDiffColor);
	}

	public String getExtraData() {
		return m_sExtraData;
	}

	public String getFgColor() {
		return m_sFgColor;
	}

	public String getForeignEnterType() {
		return m_sForeignEnterType;
	}

	public String getGongsi() {
		return m_sGongsi;
	}

	public String getHigh() {
		return m_sHigh;
	}

	public String getLow() {
		return m_sLow;
	}

	public String getMarketData() {
		return m_sMarket;
	}

	public String getName() {
		return m_sName;
	}

	public String getNews() {
		return m_sNews;
	}

	public String getOpen() {
		return m_sOpen;
	}

	public String getSign() {
		return m_sSign;
	}

	/**
	 * Called by GridDataRow.clearData and setInitData to reuse a cell in place; the show state
	 * goes back to SHOW_NOTINIT.
	 */
	public void init() {
		m_isChangedData = false;

		m_sDiffColor = "";
		m_isDiffColor = false;

		m_isDrawLTBc = false;
		m_isDrawLTFc = false;
		m_isDrawEQBc = false;
		m_isDrawEQFc = false;
		m_isDrawGTBc = false;
		m_isDrawGTFc = false;

		m_isEnable = true;
		m_bAttr = (byte)0x30;
		m_sData = "";
		m_sSign = "";
		m_sFgColor = "004";
		m_sName = "";
		m_sBase = "";
		m_sOpen = "";
		m_sHigh = "";
		m_sLow = "";
		m_sClose = "";
		m_sNews = "";
		m_sGongsi = "";
		m_sDelay = "";

		m_isUseBgColor = false;
		m_isUseFgColor = false;
		m_isShow = SHOW_NOTINIT;

		m_sExtraData = "";
		m_isUseExtra = false;
		m_sMarket = "";
	}

	public boolean isChangedData() {
		return m_isChangedData;
	}

	public boolean isDiffColor() {
		return m_isDiffColor;
	}

	public boolean isDrawEQBc() {
		return m_isDrawEQBc;
	}

	public boolean isDrawEQFc() {
		return m_isDrawEQFc;
	}

	public boolean isDrawGTBc() {
		return m_isDrawGTBc;
	}

	public boolean isDrawGTFc() {
		return m_isDrawGTFc;
	}

	public boolean isDrawLTBc() {
		return m_isDrawLTBc;
	}

	public boolean isDrawLTFc() {
		return m_isDrawLTFc;
	}

	public boolean isEnable() {
		return m_isEnable;
	}

	public boolean isRealColor() {
		return m_isRealColor;
	}

	public int isShow() {
		return m_isShow;
	}

	public boolean isUseBgColor() {
		return m_isUseBgColor;
	}

	public boolean isUseExtra() {
		return m_isUseExtra;
	}

	public boolean isUseFgColor() {
		return m_isUseFgColor;
	}

	public void setAttrData(byte _bData) {
		m_bAttr = _bData;
	}

	public void setBase(String _sBase) {
		m_sBase = _sBase;
	}

	public void setBgColor(String _sColor) {
		m_isUseBgColor = true;
		m_nBgColor = m_oParent.getParent().m_oFormMgr.makeColor(_sColor);
	}

	public void setChangedData(boolean _ltype) {
		m_isChangedData = _ltype;
	}

	public void setClose(String _sClose) {
		m_sClose = _sClose;
	}


	public void setData(String _data) {
		m_sData = _data;
	}

	public void setDelay(String _xx) {
		m_sDelay = _xx;
	}

	public void setDiffColor(boolean _ltype) {
		m_isDiffColor = _ltype;
	}

	public void setDiffColorVal(String _sColor) {
		m_sDiffColor = _sColor;
	}

	public void setDrawEQBc(boolean _ltype) {
		m_isDrawEQBc = _ltype;
	}

	public void setDrawEQFc(boolean _ltype) {
		m_isDrawEQFc = _ltype;
	}

	public void setDrawGTBc(boolean _ltype) {
		m_isDrawGTBc = _ltype;
	}

	public void setDrawGTFc(boolean _ltype) {
		m_isDrawGTFc = _ltype;
	}

	public void setDrawLTBc(boolean _ltype) {
		m_isDrawLTBc = _ltype;
	}

	public void setDrawLTFc(boolean _ltype) {
		m_isDrawLTFc = _ltype;
	}

	public void setEnable(boolean _enable) {
		m_isEnable = _enable;
	}

	public void setExtraData(String _data) {
		m_isUseExtra = true;
		m_sExtraData = _data;
	}

	public void setFgColor(String _sColor) {
		m_isUseFgColor = true;
		m_sFgColor = _sColor;
	}

	public void setForeignEnterType(String _value) {
		m_sForeignEnterType = _value;
	}

	public void setGongsi(String _sGongsi) {
		m_sGongsi = _sGongsi;
	}

	public void setHigh(String _sHigh) {
		m_sHigh = _sHigh;
	}

	public void setLow(String _sLow) {
		m_sLow = _sLow;
	}

	public void setMarketData(String _data) {
		m_sMarket = _data;
	}

	public void setName(String _sName) {
		m_sName = _sName;
	}

	public void setNews(String _sNews) {
		m_sNews = _sNews;
	}

	public void setOpen(String _sOpen) {
		m_sOpen = _sOpen;
	}

	public void setRealColor(boolean _val) {
		m_isRealColor = _val;
	}

	public void setShow(boolean _flag) {
		if(_flag) {
			m_isShow = SHOW_VISIBLE;
		} else {
			m_isShow = SHOW_HIDDEN;
		}
	}

	public void setSign(String _sSign) {
		m_sSign = _sSign;
	}
	
	/**
	 * Only the exact text "1" turns the flag on; any other value turns it off, and a null argument
	 * throws NullPointerException.
	 */
	public void setUseFgColor(String _value) {
		m_isUseFgColor = _value.equals("1");
	}

	/**
	 * The flag is cleared first, so a cell with no background flag reports false while its
	 * previously stored colour string is left in place. The colour is kept as text and converted
	 * later by getDiffColorVal.
	 */
	public boolean setDiffColor(GridInfoStateComp _oGridStateColor) {
		setDiffColor(false);
		if ( isDrawEQBc() ) {
			setDiffColor(true);
			setDiffColorVal(_oGridStateColor.getClrEQCompBC());
		} else if ( isDrawLTBc() ) {
			setDiffColor(true);
			setDiffColorVal(_oGridStateColor.getClrLTCompBC());
		} else if ( isDrawGTBc() ) {
			setDiffColor(true);
			setDiffColorVal(_oGridStateColor.getClrGTCompBC());
		}
		return m_isDiffColor;
	}
}
