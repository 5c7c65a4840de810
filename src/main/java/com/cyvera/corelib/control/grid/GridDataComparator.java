/*
 * Orders GridDataRow objects for a grid sort, configured through setters before use: sort type,
 * the GridCell to read, numeric or string mode and attribute mode. SORT_ORG restores original row
 * order; other types put memo rows first, then compare cell values. Descending order negates only
 * the value comparisons, so rows with missing or unparsable values stay last either way.
 */
package com.cyvera.corelib.control.grid;

import java.util.Comparator;

public class GridDataComparator implements Comparator<GridDataRow> {
	/**
	 * Any sort type other than SORT_ORG or SORT_DST sorts ascending.
	 */
	public static final int SORT_ORG = 0;
	public static final int SORT_AST = 1;
	public static final int SORT_DST = 2;

	int m_nRow, m_nCol;
	int m_nSortType;

	GridCell m_oCell;

	boolean m_isNum = false;
	/**
	 * Only 1 has effect: positive numbers take the sign getAttrColor gives for the cell's
	 * attribute byte, so 500 with a -1 result sorts as -500.
	 */
	int m_nAttr = -1;
	String m_sCellId = "";

	/**
	 * Returns -1, 0 or 1 by float order, negated for SORT_DST; 3 against 5 gives -1, or 1 when
	 * descending.
	 */
	public int compareNum(float _n1, float _n2) {
		int i = 0;
		if ( _n1 > _n2 ) {
			i = 1;
		} else if ( _n1 < _n2 ) {
			i = -1;
		} else {
			int lnEqual;
			if ( _n1 > _n2 ) {
				lnEqual = 1;
			} else if ( _n1 == _n2 ) {
				lnEqual = 0;
			} else {
				lnEqual = -1;
			}
		}
		if ( m_nSortType == SORT_DST ) {
			return i * -1;
		}

		return i;
	}

	/**
	 * Plain string order, so "10" sorts before "9".
	 */
	public int compareStr(String _sFirst, String _sSecond) {
		int i = _sFirst.compareTo(_sSecond);
		if ( m_nSortType == SORT_DST ) {
			return i * -1;
		}

		return i;
	}

	public void destroy() {
		m_sCellId = null;
		m_oCell = null;
	}

	public void setAttr(int _nVal) {
		m_nAttr = _nVal;
	}

	public void setCell(GridCell _oCell) {
		m_oCell = _oCell;
	}

	public void setCellId(String _sId) {
		m_sCellId = _sId;
	}

	@Deprecated
	public void setIndex(int _nCol, int _nRow) {
		m_nCol = _nCol;
		m_nRow = _nRow;
	}

	public void setSortType(int _nType) {
		m_nSortType = _nType;
	}

	/**
	 * 0 selects string comparison; any other value selects numeric.
	 */
	public void setType(int _lType) {
		if ( _lType == 0 ) {
			m_isNum = false;
		} else {
			m_isNum = true;
		}
	}

	@Override
	public int compare(GridDataRow _o1, GridDataRow _o2) {
		if ( m_nSortType == SORT_ORG ) {
			return compareNum(_o1.getIndex(), _o2.getIndex());
		}

		// These fixed -1 and 1 results are not negated, so memo rows lead in both directions.
		if( (_o1.isMemo() == true) && (_o2.isMemo() == true) ) {
			return compareStr(_o1.getMemoData(), _o2.getMemoData());
		} else if( _o1.isMemo() == true ) {
			return -1;
		} else if( _o2.isMemo() == true ) {
			return 1;
		} else {
			GridDataCell loCell1 = _o1.getDataCell(m_oCell);
			GridDataCell loCell2 = _o2.getDataCell(m_oCell);
			if ( loCell1 == null ) {
				return (loCell2 == null) ? 0 : getInvalidReturn(true);
			} else if( loCell2 == null ) {
				return getInvalidReturn(false);
			}
	
			float n1 = 0, n2 = 0;
			boolean isInvalid1 = false;
			String sValue1 = _o1.getSortData(m_oCell);
			String sValue2 = _o2.getSortData(m_oCell);
			
			// Commas are stripped, so "1,234" parses as 1234; a bad first value is only recorded
			// so the second can still be checked, and two bad values compare equal.
			if ( m_isNum ) {
				{
					try {
						sValue1 = sValue1.replaceAll(",", "");
						if ( sValue1.equals("") ) {
							isInvalid1 = true;
						}
						
						n1 = Float.parseFloat(sValue1);
	
						if ( m_nAttr == 1 && n1 > 0) {
							n1 *= getAttrColor(loCell1.getAttrData());
						}
					} catch(Exception e) {
						isInvalid1 = true;
					}
				}
	
				{
					try {
						sValue2 = sValue2.replaceAll(",", "");
						if ( sValue2.equals("") ) {
							return isInvalid1 ? 0 : getInvalidReturn(false);
						}
						
						n2 = Float.parseFloat(sValue2);
						
						if ( m_nAttr == 1 && n2 > 0) {
							n2 *= getAttrColor(loCell2.getAttrData());
						}
					} catch(Exception e) {
						return isInvalid1 ? 0 : getInvalidReturn(false);
					}		
				}
	
				if ( isInvalid1 ) {
					return getInvalidReturn(true);
				}
				return compareNum(n1, n2);
			} else {
				return compareStr(sValue1, sValue2);
			}
		}
	}

	/**
	 * Examples: 0xA0 has the high bit set and 0xA0 & 0x70 is 0x20, giving -1; 0x32 gives -1; 0x30
	 * gives 1.
	 */
	public int getAttrColor(byte _char) {
		if ( (_char & 0xFF & 0x80) != 0 ) {
			if ( (_char & 0xFF & 0x70) == 0x20 ) {
				return -1;
			} else {
				return 1;
			}
		} else {
			if ( _char == (byte)0x32 ) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	public int getInvalidReturn(boolean _isFirst) {
		if ( _isFirst ) {
			return 1;
		}

		return -1;
	}
}
