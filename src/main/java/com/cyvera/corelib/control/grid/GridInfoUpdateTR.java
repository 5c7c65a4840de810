package com.cyvera.corelib.control.grid;

/**
 * 
 * @Description 실시간 형식
 */
public class GridInfoUpdateTR {

	/*
	 *  TR 수신 형식
	 */ 

	public static final int DATA_DELETE = 0;
	public static final int DATA_APPEND = 1;
	public static final int DATA_UPDATE = 2;
	public static final int DATA_TOP_INSERT = 3;
	public static final int DATA_AUTO = 4;
	public static final int DATA_KEY_UPDATE = 5;	// 지정된 키로 Update

	private boolean		m_isPriceHighlight = false;		// 가격 컬럼의 hightlight 사용 여부 
	private String 		m_sSignCellId = "";				// 가격에 따른 sign 선언셀 Id	
	private String 		m_sPriceCellId = "";			// hightlight하고자 하는 가격셀 id
	/**
	 * Defaults to DATA_AUTO when the XML has no trtype attribute.
	 */
	private int 		m_nTrType = DATA_AUTO;			// 수신받는 형식

	/**
	 * Clears only the id strings; m_isPriceHighlight and m_nTrType keep their values.
	 */
	public void destroy()
	{
		m_sSignCellId = null;				// 가격에 따른 sign 선언셀 Id	
		m_sPriceCellId = null;			// hightlight하고자 하는 가격셀 id	
	}
	
	public String getPriceCellId() {
		return m_sPriceCellId;
	}
	public String getSignCellId() {
		return m_sSignCellId;
	}
	public int getTrType() {
		return m_nTrType;
	}
	public boolean isPriceHighlight() {
		return m_isPriceHighlight;
	}
	public void setPriceCellId(String priceCellId) {
		m_sPriceCellId = priceCellId;
	}
	/**
	 * Only the exact text "1" turns highlighting on; null throws NullPointerException.
	 */
	public void setPriceHighlight(String isPriceHighlight) {
		m_isPriceHighlight = isPriceHighlight.equals("1");
	}
	public void setSignCellId(String signCellId) {
		m_sSignCellId = signCellId;
	}
	public void setTrType(int trType) {
		m_nTrType = trType;
	}
	/**
	 * Any integer is accepted, including values outside DATA_DELETE to DATA_KEY_UPDATE.
	 */
	public void setTrType(String trType) {
		m_nTrType = Integer.parseInt(trType);
	}
	/*********************************************************
	 *  InfoGrid : XML 변환 작업
	 *  Name : setXMLAttribute
	 *  Parameter : name,attrib
	 ********************************************************/
	public void setXMLAttribute(String name, String attrib){
		// attrib is not trimmed, so a padded trtype throws NumberFormatException; unknown names
		// are ignored.
		if( !( null != name) )	{
			return;
		}
		
		if (name.equals("trtype"))		// 수신 형식
			setTrType(attrib);			
		else if (name.equals("pricehighlight")) // 가격 하이라이트 사용 여부
			setPriceHighlight(attrib);
		else if (name.equals("signcellid")) // 사인에 사용될 셀 ID
			setSignCellId(attrib);
		else if (name.equals("pricecellid")) // 가격 셀 ID
			setPriceCellId(attrib);
	}

	public void setPriceHighlight(boolean isPriceHighlight) {
		m_isPriceHighlight = isPriceHighlight;
	}

}
