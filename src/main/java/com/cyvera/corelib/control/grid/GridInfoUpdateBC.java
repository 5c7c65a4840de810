/*
 * Holds the real-time update settings of one CtlGrid: how received data is placed (top insert,
 * append or update at a row), which key cell governs duplicates, how many records arrive at once,
 * the change-detection range and the highlight colour rules. setXMLAttribute routes attributes by
 * name to string setters that parse integers without trimming. Ids are only stored there;
 * initCellInfo must run afterwards to resolve the key and highlight cells, and destroy clears ids
 * and references.
 */
package com.cyvera.corelib.control.grid;

import com.cyvera.corelib.control.CtlGrid;

/**
 * 
 * @Description 실시간 업데이트 형식 
 */
public class GridInfoUpdateBC {

	/*
	 * 실시간 수신 받는 TR 형식
	 */ 
	static public final int SPECIAL_KEY = 0;
	static public final int SPECIAL_ROW = 1;

	/**
	 * 업데이트 형식
	 */
	static public final int DATA_TOP_INSERT = 0;
	/**
	 * m_nUpdateType starts at 0, which is DATA_TOP_INSERT; the setters store any integer without
	 * checking it against these codes.
	 */
	static public final int DATA_APPEND = 1;
	static public final int DATA_UPDATE = 2;

	/*
	 * 변화 감지 형식
	 */
	static public final int RANGE_ROW = 0;
	/**
	 * RANGE_ROW is 0 here but 1 in GridInfoStateComp; m_nRangeType starts at 0, so the default is
	 * row range.
	 */
	static public final int RANGE_CELL = 1;
	
	
	private CtlGrid		m_oCtlGrid;

	private int	m_nRealTrType = 0;		// 받은 TR에 따른 형식 구분, 특수 TR에 대한 처리
	private int	m_nUpdateType = 0;		// 업데이트 형식
	private	int m_nUpdateRow = 0;		// 수신 받은 데이터를 삽입할 로우	(Row)
	private boolean m_isAllowDuplKey = false;
	private String m_sKeyCellId = "";	// 추가 삽입시 중복시 교체를 위한 메인 키
	/**
	 * Becomes true only through setKeyCellId with a non-null, non-empty id and is never reset, so
	 * a later empty or null id leaves it true.
	 */
	private boolean m_isUseKeyCellId = false;	// KeyCell사용 여부
	private GridCell m_keyCell  = null;

	private int	m_nRealCount = 1;				// 한번에 받을 데이터의 수
	private int	m_nRangeType = 0;		
	private String m_sRangeCellId = "";
	private String m_sHLColorCellId ="" ;	// 지정색 복원용
	private GridCell m_HLColorCell = null;


	private int	m_nColorType = 0;		// 색상 형식

	/**
	 * Set in the constructor from the form manager's getColor and replaced when setRealColor
	 * converts its text through makeColor.
	 */
	private int	m_nRealColor;					// 지정색
	
	/**
	 * Positions filled by setUseHighLightBC; while null, isUseHighlightBC answers false for every
	 * position.
	 */
	private int[] m_arrUseHighlightBC;
	/**
	 * Has no access modifier, so classes in this package can write it directly and skip the index
	 * reset in setHighlightUse.
	 */
	boolean				m_isHighlightUse = false;	// 하이라이트 사용 여부
	private int			m_nHighLightIdx = -1;		// 하이라이트 인덱스
	

	/**
	 * The grid and its m_oFormMgr must already exist, because the default colour is read here.
	 */
	public GridInfoUpdateBC(CtlGrid g){
		m_oCtlGrid = g;
		m_nRealColor = m_oCtlGrid.m_oFormMgr.getColor(29);
	}

	/**
	 * Clears ids and references but keeps the grid; initCellInfo called after this passes null ids
	 * to getBodyCellFromID.
	 */
	public void destroy()
	{
		m_sKeyCellId = null;			// 추가 삽입시 중복시 교체를 위한 메인 키
		m_keyCell = null;
		
		m_arrUseHighlightBC = null;
		m_sHLColorCellId = null;	// 사용 필요시 셀 BackCol 복원용
		m_HLColorCell = null;
		m_sRangeCellId = null;
	}

	public int getColorType() {
		return m_nColorType;
	}

	public GridCell getHLColorCell() {
		return m_HLColorCell;
	}

	public String getHLColorCellId() {
		return m_sHLColorCellId;
	}

	public int getHighlightIndex(){
		return m_nHighLightIdx;
	}

	public GridCell getKeyCell() {
		return m_keyCell;
	}

	public String getKeyCellId() {
		return m_sKeyCellId;
	}

	public String getRangeCellId() {
		return m_sRangeCellId;
	}
	public int getRangeType() {
		return m_nRangeType;
	}

	public int getRealColor() {
		return m_nRealColor;
	}
	public int getRealCount() {
		return m_nRealCount;
	}
	public int getRealType() {
		return m_nRealTrType;
	}
	public int getRealUpdateType() {
		return m_nUpdateType;
	}
	public int getUpdateRow() {
		return m_nUpdateRow;
	}

	/**
	 * Call after keycellid and hlcolorcellid are set, otherwise the lookups use the empty default
	 * ids.
	 */
	public void initCellInfo(CtlGrid g){
		m_keyCell = g.getBodyCellFromID(m_sKeyCellId);
		m_HLColorCell = g.getBodyCellFromID(m_sHLColorCellId);
	}
	public boolean isAllowDuplKey() {
		return m_isAllowDuplKey;
	}

	public boolean isHighlightUse() {
		return m_isHighlightUse;
	}
	
	public boolean isKeyCellId() {
		return m_isUseKeyCellId;
	}
	/**
	 * Linear search; with positions [3, 5], pos 5 returns true and pos 4 returns false.
	 */
	public boolean isUseHighlightBC(int pos) {
		if( m_arrUseHighlightBC == null)
			return false;
		
		final int count = m_arrUseHighlightBC.length;
		for(int i = 0; i < count; i++)
			if(pos == m_arrUseHighlightBC[i])
				return true;
		
		return false;
	}

	public void setAllowDuplKey(String allowDuplKey) {
		m_isAllowDuplKey = allowDuplKey.equals("1");
	}

	public void setAllowDuplKey(boolean allowDuplKey) {
		m_isAllowDuplKey = allowDuplKey;
	}

	public void setColorType(int colorType) {
		m_nColorType = colorType;
	}

	public void setColorType(String colorType) {
		this.m_nColorType = Integer.parseInt(colorType);
	}

	/**
	 * Any call switches highlighting on, even with an empty id.
	 */
	public void setHLColorCellId(String colID) {
		m_sHLColorCellId = colID;

		m_isHighlightUse = true;
	}
	
	public void setHighlightIndex(final int idx){
		m_nHighLightIdx = idx;
	}


	/**
	 * Turning highlighting off also resets the index to -1, its starting value.
	 */
	public void setHighlightUse(boolean isUsed) {
		m_isHighlightUse = isUsed;
		
		if (!m_isHighlightUse)
		{
			setHighlightIndex(-1);
		}
	}

	public void setKeyCellId(String keyCellId) {
		m_sKeyCellId = keyCellId;
		if( null!=m_sKeyCellId && !m_sKeyCellId.equals(""))
		{			
			m_isUseKeyCellId = true;
		}	
	}
	public void setRangeCellId(String rangeCellId) {
		m_sRangeCellId = rangeCellId;
	}

	public void setRangeType(int rangeType) {
		m_nRangeType = rangeType;
	}
	public void setRangeType(String rangeType) {
		this.m_nRangeType = Integer.parseInt(rangeType);
	}
	public void setRealColor(String hexa) {
		m_nRealColor = m_oCtlGrid.m_oFormMgr.makeColor(hexa);
	}

	public void setRealCount(int realCount) {
		m_nRealCount = realCount;
	}
	public void setRealCount(String realCount) {
		m_nRealCount = Integer.parseInt(realCount);
	}
	public void setRealType(int realType) {
		this.m_nRealTrType = realType;
	}
	public void setRealType(String realType) {
		m_nRealTrType = Integer.parseInt(realType);

	}
	public void setRealUpdateType(int updateType) {
		m_nUpdateType = updateType;
	}


	public void setRealUpdateType(String updateType) {
		this.m_nUpdateType = Integer.parseInt(updateType);
	}


	public void setUpdateRow(int updateRow) {
		m_nUpdateRow = updateRow;
	}


	public void setUpdateRow(String updateRow) {		
		m_nUpdateRow = Integer.parseInt(updateRow);
	}

	/**
	 * Splits on commas without trimming, so "3,5" gives [3, 5] while "3, 5" or empty text throws
	 * NumberFormatException; each call replaces the previous array.
	 */
	public void setUseHighLightBC(String cells) {

		final String[] s = cells.split(",");
		final int count = s.length; 
		m_arrUseHighlightBC = new int[count];
		for(int i = 0; i < count; i++)
			m_arrUseHighlightBC[i] = Integer.valueOf(s[i]);
	}

	/*********************************************************
	 *  InfoGrid : XML 변환 작업
	 *  Name : setXMLAttribute
	 *  Parameter : name,attrib
	 ********************************************************/
	public void setXMLAttribute(String name, String attrib){
		// Null names are ignored; unlike GridInfoStateComp no trimming happens, so numeric values
		// with spaces throw from Integer.parseInt, and unknown names change nothing.
		if( !( null != name) ){
			return;
		}	
		if (name.equals("realtrtype"))
			setRealType(attrib);

		else if (name.equals("updatetype"))
			setRealUpdateType(attrib);

		else if (name.equals("updaterow"))
			setUpdateRow(attrib);

		else if (name.equals("keycellid"))
			setKeyCellId(attrib);

		else if (name.equals("allowduplkey"))
			setAllowDuplKey(attrib);


		else if (name.equals("realcount"))
			setRealCount(attrib);

		else if (name.equals("rangetype"))
			setRangeType(attrib);

		else if (name.equals("rangecellid"))
			setRangeCellId(attrib);

		else if (name.equals("hlcolorcellid"))
			setHLColorCellId(attrib);

		else if (name.equals("usehighlightbc"))
			setUseHighLightBC(attrib);

		else if (name.equals("colortype"))
			setColorType(attrib);

		else if (name.equals("realcolor"))
			setRealColor(attrib);
	}
}
