/*
 * Holds one conditional-formatting rule for a grid: a source cell with a row offset is compared
 * against a destination chosen by one of the DESTTYPE codes. Separate flags switch on the value
 * result, the foreground colour and the background colour for the less, equal and greater
 * outcomes. setXMLAttribute trims each attribute and routes it by name to a string setter, which
 * parses numbers or maps "1" to true. That path stores only cell ids; the GridCell references are
 * set through setSrcCell and setDesCell and stay null until a caller does so.
 */
package com.cyvera.corelib.control.grid;

/**
 * 
 * @Description 상태 흐름 
 */
public class GridInfoStateComp {

	/**
	 * 변화를 감지할 셀 변화 범위
	 */
	static public final int	RANGE_CELL = 0;
	/**
	 * The values 0 and 1 here are the reverse of RANGE_ROW and RANGE_CELL in GridInfoUpdateBC, so
	 * a range code from one class names the other range in the other class.
	 */
	static public final int	RANGE_ROW = 1;


	/**
	 * 연산 대상 값 형식 
	 */
	static public final int DESTTYPE_PREROW = 0;
	/**
	 * setDestType stores any integer without checking it against these three codes.
	 */
	static public final int DESTTYPE_CELL = 1;
	static public final int DESTTYPE_VALUE = 2;

	/**
	 * Read from "usestatecomp"; like every other boolean in this class it starts false.
	 */
	private boolean m_isUseStateComp = false;
	private boolean m_isUseAttribute = false;

	/**
	 * Defaults to RANGE_CELL; the string setter throws NumberFormatException on non-numeric text
	 * and stores any number it parses.
	 */
	private int 	m_nChangeRange = RANGE_CELL;

	private int m_nDestType = DESTTYPE_CELL; 		
	private int m_nSrcDiffrow = 0;			// 소스 행 보정값
	/**
	 * Identifier only; the GridCell in m_srcCell is set separately and is not looked up from this
	 * id inside this class.
	 */
	private String	m_sSrcCellId = "";
	private GridCell m_srcCell;

	/**
	 * Fixed comparison number; the string setter uses Double.parseDouble, so "12.5" becomes 12.5
	 * and empty text throws NumberFormatException.
	 */
	private double m_nDesValue = 0;
	private int m_nDesDiffRow = 0;			// 대상 행 보정값
	private String	m_sDesCellId = "";
	private GridCell m_desCell;

	/**
	 * Nine independent flags, one per outcome (LT, EQ, GT) per target (value, foreground,
	 * background); setting one never clears another, so several can be true at once.
	 */
	private boolean m_isUseLTCompOP = false;	// 값 조건
	private boolean m_isUseEQCompOP = false;
	private boolean m_isUseGTCompOP = false;	

	private boolean m_isUseLTCompFC = false;	// 문자 색상 조건 
	private boolean m_isUseEQCompFC = false;
	private boolean m_isUseGTCompFC = false;

	private boolean m_isUseLTCompBC = false;	// 배경 색상 조건 
	private boolean m_isUseEQCompBC = false;
	private boolean m_isUseGTCompBC = false;


	/**
	 * These default colour strings are stored and returned unchanged; this class never parses or
	 * validates their format.
	 */
	private String m_sClrLTCompFC = "002:000000255";	// 아래색
	private String m_sClrEQCompFC = "003:025025025";	// 같음색
	private String m_sClrGTCompFC = "001:255000000";	// 위색

	private String m_sClrLTCompBC = "028:255255255";	// 아래 배경색

	private String m_sClrEQCompBC = "028:255255255";	// 같음 배경색
	private String m_sClrGTCompBC = "028:255255255";	// 위 배경색

	public int getChangeRange() {
		return m_nChangeRange;
	}

	public String getClrEQCompBC() {
		return m_sClrEQCompBC;
	}

	public String getClrEQCompFC() {
		return m_sClrEQCompFC;
	}

	public String getClrGTCompBC() {
		return m_sClrGTCompBC;
	}

	public String getClrGTCompFC() {
		return m_sClrGTCompFC;
	}

	public String getClrLTCompBC() {
		return m_sClrLTCompBC;
	}

	public String getClrLTCompFC() {
		return m_sClrLTCompFC;
	}

	/**
	 * Returns whatever setDesCell last stored, or null if it was never called; no lookup by
	 * m_sDesCellId happens here.
	 */
	public GridCell getDesCell() {
		return m_desCell;
	}

	public String getDesCellId() {
		return m_sDesCellId;
	}

	public int getDesDiffRow() {
		return m_nDesDiffRow;
	}
	public double getDesValue() {
		return m_nDesValue;
	}
	public int getDestType() {
		return m_nDestType;
	}

	public GridCell getSrcCell() {
		return m_srcCell;
	}
	public String getSrcCellId() {
		return m_sSrcCellId;
	}

	public int getSrcDiffrow() {
		return m_nSrcDiffrow;
	}
	/**
	 * Only the exact text "1" is true, so "true" or " 1" give false; a null argument throws
	 * NullPointerException from equals.
	 */
	public boolean isStrTrue( String trueStr){
		return trueStr.equals("1");
	}
	public boolean isUseAttribute() {
		return m_isUseAttribute;
	}
	public boolean isUseEQCompBC() {
		return m_isUseEQCompBC;
	}
	public boolean isUseEQCompFC() {
		return m_isUseEQCompFC;
	}
	public boolean isUseEQCompOP() {
		return m_isUseEQCompOP;
	}
	public boolean isUseGTCompBC() {
		return m_isUseGTCompBC;
	}
	public boolean isUseGTCompFC() {
		return m_isUseGTCompFC;
	}
	public boolean isUseGTCompOP() {
		return m_isUseGTCompOP;
	}
	public boolean isUseLTCompBC() {
		return m_isUseLTCompBC;
	}
	public boolean isUseLTCompFC() {
		return m_isUseLTCompFC;
	}
	public boolean isUseLTCompOP() {
		return m_isUseLTCompOP;
	}
	public boolean isUseStateComp() {
		return m_isUseStateComp;
	}
	public void setChangeRange(int changeRange) {
		m_nChangeRange = changeRange;
	}
	/**
	 * Integer.parseInt rejects surrounding spaces, so "1 " throws here; setXMLAttribute trims
	 * first, but direct callers must pass clean text.
	 */
	public void setChangeRange(String changeRange) {
		m_nChangeRange =  Integer.parseInt(changeRange);
	}
	public void setClrEQCompBC(String clrEQCompBC) {
		m_sClrEQCompBC = clrEQCompBC;
	}
	public void setClrEQCompFC(String clrEQCompFC) {
		m_sClrEQCompFC = clrEQCompFC;
	}
	public void setClrGTCompBC(String clrGTCompBC) {
		m_sClrGTCompBC = clrGTCompBC;
	}
	public void setClrGTCompFC(String clrGTCompFC) {
		m_sClrGTCompFC = clrGTCompFC;
	}
	public void setClrLTCompBC(String clrLTCompBC) {
		m_sClrLTCompBC = clrLTCompBC;
	}
	public void setClrLTCompFC(String clrLTCompFC) {
		m_sClrLTCompFC = clrLTCompFC;
	}
	public void setDesCell(GridCell desCell) {
		m_desCell = desCell;
	}
	public void setDesCellId(String desCellId) {
		m_sDesCellId = desCellId;
	}

	public void setDesDiffRow(int desDiffRow) {
		m_nDesDiffRow = desDiffRow;
	}
	public void setDesDiffRow(String desDiffRow) {
		m_nDesDiffRow = Integer.parseInt(desDiffRow);
	}
	public void setDesValue(double desValue) {
		m_nDesValue = desValue;
	}
	public void setDesValue(String desValue) {
		m_nDesValue = Double.parseDouble(desValue);
	}
	public void setDestType(int destType) {
		m_nDestType = destType;
	}
	public void setDestType(String destType) {
		m_nDestType =  Integer.parseInt(destType);
	}
	public void setSrcCell(GridCell srcCell) {
		m_srcCell = srcCell;
	}
	public void setSrcCellId(String srcCellId) {
		m_sSrcCellId = srcCellId;
	}
	public void setSrcDiffrow(int srcDiffrow) {
		m_nSrcDiffrow = srcDiffrow;
	}
	public void setSrcDiffrow(String srcDiffrow) {
		this.m_nSrcDiffrow = Integer.parseInt(srcDiffrow);
	}

	public void setUseAttribute(boolean isUseAttribute) {
		m_isUseAttribute = isUseAttribute;
	}
	public void setUseAttribute(String isUseAttribute) {
		m_isUseAttribute = isStrTrue(isUseAttribute);
	}
	public void setUseEQCompBC(boolean isUseEQCompBC) {
		m_isUseEQCompBC = isUseEQCompBC;
	}
	public void setUseEQCompBC(String isUseEQCompBC) {
		m_isUseEQCompBC = isStrTrue(isUseEQCompBC);
	}
	public void setUseEQCompFC(boolean isUseEQCompFC) {
		m_isUseEQCompFC = isUseEQCompFC;
	}

	public void setUseEQCompFC(String isUseEQCompFC) {
		m_isUseEQCompFC = isStrTrue(isUseEQCompFC);
	}

	public void setUseEQCompOP(boolean isUseEQCompOP) {
		m_isUseEQCompOP = isUseEQCompOP;
	}
	public void setUseEQCompOP(String isUseEQCompOP) {
		m_isUseEQCompOP = isStrTrue(isUseEQCompOP);
	}

	public void setUseGTCompBC(boolean isUseGTCompBC) {
		m_isUseGTCompBC = isUseGTCompBC;
	}
	public void setUseGTCompBC(String isUseGTCompBC) {
		m_isUseGTCompBC = isStrTrue(isUseGTCompBC);
	}

	public void setUseGTCompFC(boolean isUseGTCompFC) {
		m_isUseGTCompFC = isUseGTCompFC;
	}

	public void setUseGTCompFC(String isUseGTCompFC) {
		m_isUseGTCompFC = isStrTrue(isUseGTCompFC);
	}
	public void setUseGTCompOP(boolean isUseGTCompOP) {
		m_isUseGTCompOP = isUseGTCompOP;
	}

	public void setUseGTCompOP(String isUseGTCompOP) {
		m_isUseGTCompOP = isStrTrue(isUseGTCompOP);
	}
	public void setUseLTCompBC(boolean isUseLTCompBC) {
		m_isUseLTCompBC = isUseLTCompBC;
	}
	public void setUseLTCompBC(String isUseLTCompBC) {
		m_isUseLTCompBC = isStrTrue(isUseLTCompBC);
	}
	public void setUseLTCompFC(boolean isUseLTCompFC) {
		m_isUseLTCompFC = isUseLTCompFC;
	}

	public void setUseLTCompFC(String isUseLTCompFC) {
		m_isUseLTCompFC = isStrTrue(isUseLTCompFC);
	}

	public void setUseLTCompOP(boolean isUseLTCompOP) {
		m_isUseLTCompOP = isUseLTCompOP;
	}

	public void setUseLTCompOP(String isUseLTCompOP) {
		m_isUseLTCompOP = isStrTrue(isUseLTCompOP);
	}
	public void setUseStateComp(boolean isUseStateComp) {
		m_isUseStateComp = isUseStateComp;
	}

	public void setUseStateComp(String isUseStateComp) {
		this.m_isUseStateComp = isStrTrue(isUseStateComp);
	}

	/**
	 * XML 변환 작업
	 */
	public void setXMLAttribute(String name, String attrib){
		// A null name is ignored, but attrib is trimmed straight after, so a null attrib with a
		// non-null name throws NullPointerException.
		if( !( null != name) ){
			return;
		}	
		// Trimming makes " 1 " read as "1", so a flag set through this method becomes true, while
		// the same text passed straight to setUseStateComp(String) gives false.
		attrib = attrib.trim();

		// Names are matched case-sensitively in order, the first match wins, and an unknown name
		// changes nothing; the comparison-flag branches apply isStrTrue before the boolean
		// setters, which gives the same result as the string overloads.
		if (name.equals("usestatecomp"))
			setUseStateComp(attrib);

		else if (name.equals("useattribute"))		// 스타일의 속성값 자체 사용 여부
			setUseAttribute(attrib);

		else if (name.equals("changerange"))			// 변화 감지 적용 범위
			setChangeRange(attrib);

		else if (name.equals("desttype"))			// 대상 값 형식
			setDestType(attrib);

		else if (name.equals("srcdiffrow"))			// 소스 행 보정값				
			setSrcDiffrow(attrib);

		else if (name.equals("srccellid"))			// 소스 셀 ID
			setSrcCellId(attrib);

		else if (name.equals("desvalue"))			// 대상 값 
			setDesValue(attrib);

		else if (name.equals("desdiffrow"))			// 대상 행 보정값				
			setDesDiffRow(attrib);

		else if (name.equals("descellid"))			// 대상 셀 ID				
			setDesCellId(attrib);


		else if (name.equals("useltcompop"))		// 값 비교 조건 사용여부	
			setUseLTCompOP(isStrTrue(attrib));
		else if (name.equals("useeqcompop"))		// 값 비교 조건 사용여부		
			setUseEQCompOP(isStrTrue(attrib));
		else if (name.equals("usegtcompop"))		// 값 비교 조건 사용여부		
			setUseGTCompOP(isStrTrue(attrib));

		else if (name.equals("useltcompfc"))		// 문자 색상 조건 사용여부		
			setUseLTCompFC(isStrTrue(attrib));
		else if (name.equals("useeqcompfc"))		// 문자 색상 조건 사용여부		
			setUseEQCompFC(isStrTrue(attrib));
		else if (name.equals("usegtcompfc"))		// 문자 색상 조건 사용여부		
			setUseGTCompFC(isStrTrue(attrib));


		else if (name.equals("useltcompbc"))		// 배경 색상 조건 사용여부		
			setUseLTCompBC(isStrTrue(attrib));

		else if (name.equals("useeqcompbc"))		// 배경 색상 조건 사용여부		
			setUseEQCompBC(isStrTrue(attrib));

		else if (name.equals("usegtcompbc"))		// 배경 색상 조건 사용여부		
			setUseGTCompBC(isStrTrue(attrib));


		else if (name.equals("clrltcompfc"))		// 색 비교 조건				
			setClrLTCompFC(attrib);

		else if (name.equals("clreqcompfc"))		// 색 비교 조건				
			setClrEQCompFC(attrib);


		else if (name.equals("clrgtcompfc"))		// 색 비교 조건				
			setClrGTCompFC(attrib);


		else if (name.equals("clrltcompbc"))		// 배경색 비교 조건				
			setClrLTCompBC(attrib);


		else if (name.equals("clreqcompbc"))		// 배경색 비교 조건				
			setClrEQCompBC(attrib);


		else if (name.equals("clrgtcompbc"))		// 배경색 비교 조건				
			setClrGTCompBC(attrib);
	}

}
