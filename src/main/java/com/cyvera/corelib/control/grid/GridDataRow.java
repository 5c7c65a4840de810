/*
 * Holds one grid row as a list of GridDataCell objects, one per body cell, addressed by
 * GridCell.getIndex(). createData builds the list from the parent grid's column info and must run
 * before any cell access; the GridCell-taking methods then map layout cells to data cells.
 * Row-level state such as the original index, memo flag and text, checked flag and state colour is
 * read by the grid and by GridDataComparator when sorting. setDataWithName also fills a cell's
 * name through ItemMaster, and setUpdateData merges changed cells from another row.
 */
package com.cyvera.corelib.control.grid;

import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.util.CameraDevice2;

import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;

import java.util.ArrayList;

public class GridDataRow {
	byte m_bAttrData;

	boolean m_isChecked = false;
	boolean m_isMemo = false;
	private boolean m_isAttrColor = false;
	private final String ATTR_DEF_COLOR = "004:000000000";
	private String m_sAttrColorVal = "";
	/**
	 * Compared by GridDataComparator when both rows are memo rows; clearData drops the memo flag
	 * but keeps this text.
	 */
	private String m_strMemo = "memo";

	public boolean m_isStateBackColor;
	public int m_nStateBackColor;

	// 최초 데이터 배열때의 인덱스
	int m_nOrgIndex = -1;

	// 실시간 정보로 계산이 끝났는지	
	boolean m_isCalEnd = false;

	/**
	 * Supplies the column layout used by createData, setAllData and setUpdateData, and is reached
	 * by each cell for colour conversion.
	 */
	CtlGrid m_oParent;
	private ArrayList<GridDataCell> m_arrData =  new ArrayList<GridDataCell>();

	public GridDataRow(CtlGrid _oParent) {
		m_oParent = _oParent;
	}

	/**
	 * Resets each cell in place, so the cell count stays the same.
	 */
	public void clearData() {
		m_isMemo = false;
		int lnSize = m_arrData.size();
		for(int i=0; i<lnSize; i++) {
			m_arrData.get(i).init();
		}
	}
	
	/**
	 * Appends one cell per body-cell search entry without clearing, so rebuilding the row needs
	 * removeAllData first.
	 */
	public void createData() {
		int lnSize = m_oParent.m_oInfoCol.m_arrBodyCellSearch.size();
		for (int i = 0; i < lnSize; i++) {
			GridDataCell loDataCell = new GridDataCell(this);
			m_arrData.add(loDataCell);
		}
	}	

	/**
	 * Leaves m_arrData null, so any later cell access throws NullPointerException.
	 */
	public void destroy() {
		m_oParent = null;
		m_sAttrColorVal = null;
		m_strMemo = null;
		
		for( GridDataCell loCell : m_arrData) {
			loCell.destroy();
		}
		m_arrData.clear();
		m_arrData = null;
	}

	public String getAttrColorVal() {
		return m_sAttrColorVal;
	}

	public int getColumnCount() {
		return m_arrData.size();
	}

	/**
	 * Unlike getDataCell, the index is not range-checked here, so it must fall within the created
	 * cells.
	 */
	public String getData(GridCell _oCell) {
		String lsValue = "";
		if ( _oCell == null ) {
			return lsValue;
		}

		GridDataCell loCell = m_arrData.get(_oCell.getIndex());
		if ( loCell != null ) {
			lsValue = loCell.getData();
		}

		return lsValue;
	}

	/**
	 * Out-of-range indexes return null, which GridDataComparator treats as a missing value.
	 */
	public GridDataCell getDataCell(GridCell _oCell) {
		if ( _oCell == null ) {
			return null;
		}

		int lnIndex = _oCell.getIndex();
		if ( lnIndex < 0 || lnIndex >= m_arrData.size() ) {
			return null;
		}

		return m_arrData.get(_oCell.getIndex());
	}

	/**
	 * Returns "1" or "0" for the cell's enable flag, or "" when there is no such cell.
	 */
	public String getEnable(GridCell _oCell) {
		String lsValue = "";
		if ( _oCell == null ) {
			return lsValue;
		}

		int lnIndex = _oCell.getIndex();
		if ( lnIndex < 0 || lnIndex >= m_arrData.size() ) {
			return lsValue;
		}

		GridDataCell loCell = m_arrData.get(lnIndex);
		if ( loCell != null ) {
			if( loCell.isEnable() ) {
				lsValue = "1";
			} else {
				lsValue = "0";
			}
		}

		return lsValue;
	}
	
	public String getExtraData(GridCell _oCell) {
		String lsValue = "";
		if ( _oCell == null ) {
			return lsValue;
		}

		GridDataCell loCell = m_arrData.get(_oCell.getIndex());
		if ( loCell != null ) {
			lsValue = loCell.getExtraData();
		}

		return lsValue;
	}

	public int getIndex() {
		return m_nOrgIndex;
	}

	public String getMarketData(GridCell _oCell) {
		String lsValue = "";
		if ( _oCell == null ) {
			return lsValue;
		}

		GridDataCell loCell = m_arrData.get(_oCell.getIndex());
		if ( loCell != null ) {
			lsValue = loCell.getMarketData();
		}

		return lsValue;		
	}

	public String getMemoData() {
		return m_strMemo;
	}

	public CtlGrid getParent() {
		return m_oParent;
	}

	/**
	 * Control type 1 cells sort on the name set by setDataWithName, other cells on their data
	 * text.
	 */
	public String getSortData(GridCell _oCell) {
		String lsValue = "";
		if ( _oCell == null ) {
			return lsValue;
		}

		int lnType = _oCell.getControlType();
		if ( lnType == 1 ) {
			GridDataCell loCell = m_arrData.get(_oCell.getIndex());
			if ( loCell != null ) {
				lsValue = loCell.getName();
			}
		} else {
			GridDataCell loCell = m_arrData.get(_oCell.getIndex());
			if ( loCell != null ) {
				lsValue = loCell.getData();
			}
		}

		return lsValue;
	}

	public int getStateBackColor() {
		return m_nStateBackColor;
	}

	public boolean isAttrColor() {
		return m_isAttrColor;
	}

	public boolean isCalEnd() {
		return m_isCalEnd;
	}

	public boolean isChecked() {
		return m_isChecked;
	}

	public boolean isMemo() {
		return m_isMemo;
	}

	public boolean isStateBackColor() {
		return m_isStateBackColor;
	}

	public boolean isUseExtra(GridCell _oCell){
		if ( _oCell == null ) {
			return false;
		}

		boolean llUse = false;
		GridDataCell loCell = m_arrData.get(_oCell.getIndex());
		if ( loCell != null ) {
			llUse = loCell.isUseExtra();
		}

		return llUse;		
	}

	public void removeAllData() {
		m_arrData.clear();
	}

	/**
	 * Visits every cell of every column's body header; with 3 columns of 2 cells each it writes 6
	 * cells.
	 */
	public void setAllData(String _data) {
		int lnSize = m_oParent.m_oInfoCol.getColumnCount();
		for ( int i = 0; i < lnSize; i++ ) {
			GridColumn loCol = m_oParent.m_oInfoCol.getColumn(i);
			GridHeader loRowCol = loCol.getBodyHeader();
			int lnCell = loRowCol.m_oInfoCell.getCellCount();
			for ( int k = 0; k < lnCell; k++ ) {
				GridCell loCell = loRowCol.m_oInfoCell.getCell(k);
				setData(loCell, _data);
			}
		}
	}

	public void setAttrColor(boolean _isAttr){
		m_isAttrColor = _isAttr;
	}

	/**
	 * Keeps the raw byte together with the colour text derived from it through CameraDevice2 and
	 * ATTR_DEF_COLOR.
	 */
	public void setAttrColorVal(byte _nData) {
		m_bAttrData = _nData;
		m_sAttrColorVal = CameraDevice2.getAttrColor(_nData, ATTR_DEF_COLOR);
	}

	public void setCalEnd(boolean _isEnd) {
		m_isCalEnd = _isEnd;
	}

	public void setChecked(boolean _isCheck) {
		m_isChecked = _isCheck;
	}

	public void setData(GridCell _oCell, String _data) {
		if ( _oCell == null ) {
			return;
		}

		setData(_oCell.getIndex(), _data);
	}

	/**
	 * Does nothing when _isChange is false. The code is looked up as given; if that fails, a
	 * 4-character code is retried through getFullCode with 'F' then 'C', and an 8-character code
	 * with 'O' then 'F'. A found item's name is stored with '#' and '*' removed, so "A#B*" becomes
	 * "AB"; otherwise the old name stays.
	 */
	public void setDataWithName(int _nCol, String _data, boolean _isChange) {
		if ( _nCol < 0 || _nCol >= m_arrData.size() ) {
			return;
		}

		if ( _isChange ) {
			m_arrData.get(_nCol).setData(_data);
			StockInfo loCodeItem = null;
			String lsName = "";
			
			loCodeItem = ItemMaster.getCodeItem(_data);
			
			if(loCodeItem == null) {
				if(_data.length() == 4) {
					loCodeItem = ItemMaster.getCodeItem(ItemMaster.getFullCode(_data, 'F'));
					if(loCodeItem == null) {
						loCodeItem = ItemMaster.getCodeItem(ItemMaster.getFullCode(_data, 'C'));
					}					
				} else if(_data.length() == 8){
					loCodeItem = ItemMaster.getCodeItem(ItemMaster.getFullCode(_data, 'O'));
					if(loCodeItem == null) {
						loCodeItem = ItemMaster.getCodeItem(ItemMaster.getFullCode(_data, 'F'));
					}
				}
			} 
			
			if(loCodeItem != null) {
				lsName =  loCodeItem.getDivName().replace("#", "");
				lsName = lsName.replace("*", "");
				m_arrData.get(_nCol).setName(lsName);
			}
		}
	}

	/**
	 * Control type 1 cells also get their name filled; other cells only take the text.
	 */
	public void setData(GridCell _oCell, String _data, boolean _isChange) {
		if ( _oCell == null ) {
			return;
		}

		int lnType = _oCell.getControlType();
		int index = _oCell.getIndex();

		if ( lnType == 1 ) {
			setDataWithName(index, _data, _isChange);
		} else {
			setData(index, _data, _isChange);
		}
	}

	public void setData(int _nCol, String _data) {
		if ( _nCol < 0 || _nCol >= m_arrData.size() ) {
			return;
		}

		m_arrData.get(_nCol).setData(_data);
	}

	public void setData(int _nCol, String _data, boolean _isChange) {
		if ( _nCol < 0 || _nCol >= m_arrData.size() ) {
			return;
		}

		if ( _isChange ) {
			m_arrData.get(_nCol).setData(_data);
		}
	}

	/**
	 * Only "1" enables the cell; any other text disables it.
	 */
	public void setEnable(GridCell _oCell, String _data) {
		if ( _oCell == null ) {
			return;
		}

		int lnIndex = _oCell.getIndex();
		if ( lnIndex < 0 || lnIndex >= m_arrData.size() ) {
			return;
		}

		GridDataCell loCell = m_arrData.get(lnIndex);
		if ( loCell != null ) {
			loCell.setEnable(_data.equals("1"));
		}
	}

	public void setIndex(int _nOrgIndex) {
		this.m_nOrgIndex = _nOrgIndex;
	}

	/**
	 * Each cell is reset by init first, so colours and flags return to defaults before the shared
	 * text is written.
	 */
	public void setInitData(String _data) {
		int lnCount = m_arrData.size();
		for ( int i = 0; i < lnCount; i++ ) {
			GridDataCell loCell = m_arrData.get(i);
			loCell.init();
			loCell.setData(_data);
		}
	}

	public void setMarketData(GridCell _oCell, String _data) {
		if ( _oCell == null ) {
			return;
		}

		int lnIndex = _oCell.getIndex();
		if ( lnIndex < 0 || lnIndex >= m_arrData.size() ) {
			return;
		}

		GridDataCell loCell = m_arrData.get(lnIndex);
		if ( loCell != null ) {
			loCell.setMarketData(_data);
		}
	}

	public void setMemo(boolean _val) {
		m_isMemo = _val;
	}

	public void setMemoData(String _strMemo) {
		m_strMemo = _strMemo;
	}

	public void setStateColor(boolean _val, int _nColor) {
		m_isStateBackColor = _val;
		m_nStateBackColor = _nColor;
	}

	/**
	 * Copies only cells whose source copy is flagged changed; data, attribute byte and the flag
	 * always copy, while sign, high, low, close and open copy only when non-empty, so a blank
	 * update keeps the earlier value. Both rows need a cell for every body cell, since a null from
	 * getDataCell throws here.
	 */
	public void setUpdateData(GridDataRow _oRow) {
		int lnSize = m_oParent.m_oInfoCol.getColumnCount();
		for ( int i = 0; i < lnSize; i++ ) {
			GridColumn loCol = m_oParent.m_oInfoCol.getColumn(i);
			GridHeader loRowCol = loCol.getBodyHeader();
			int lnCell = loRowCol.m_oInfoCell.getCellCount();
			for ( int k = 0; k < lnCell; k++ ) {
				GridCell loCell = loRowCol.m_oInfoCell.getCell(k);

				GridDataCell loMyCell = getDataCell(loCell);
				GridDataCell loPapaCell = _oRow.getDataCell(loCell);

				if( loPapaCell.isChangedData() ){
					loMyCell.setChangedData(loPapaCell.isChangedData());

					loMyCell.setData(loPapaCell.getData());
					loMyCell.setAttrData(loPapaCell.getAttrData());
					if ( loPapaCell.getSign().length() != 0 ) {
						loMyCell.setSign(loPapaCell.getSign());
					}

					if ( loPapaCell.getHigh().length() != 0 ) {
						loMyCell.setHigh(loPapaCell.getHigh());
					}

					if ( loPapaCell.getLow().length() != 0) {
						loMyCell.setLow(loPapaCell.getLow());
					}

					if ( loPapaCell.getClose().length() != 0) {
						loMyCell.setClose(loPapaCell.getClose());
					}

					if ( loPapaCell.getOpen().length() != 0) {
						loMyCell.setOpen(loPapaCell.getOpen());
					}
				}
			}
		}
	}
}
