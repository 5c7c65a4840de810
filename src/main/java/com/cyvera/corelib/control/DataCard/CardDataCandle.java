/*
 * Candle-kind card data holding six fields: base, open, high, low, close and code. updateDataAt
 * re-reads all six at a row and replaces each one, even with null, and succeeds if any was found.
 * updateRealDataRecInfo reads real-time row 0 and replaces only the fields that came back.
 * applyDataToCtl sends the control a "candle" message with the five prices joined by ":", then a
 * "code" message. The code field also backs the value and the attribute.
 */
package com.cyvera.corelib.control.DataCard;

import android.text.TextUtils;

import com.cyvera.corelib.data.DataManager;

import app.control.Control;
import app.data.tran.FieldValue;
import app.data.BlockInfo;

class CardDataCandle extends CardData {
	// Define Members
	FieldValue m_fldBase = null;
	FieldValue m_fldOpen = null;
	FieldValue m_fldHigh = null;
	FieldValue m_fldLow = null;
	FieldValue m_fldClose = null;
	FieldValue m_fldCode = null;
	
	// Define Method
	@Override
	public void applyDataToCtl(Control pCard) {
		// Missing fields become "", so the summary always has five positions; base "100", no open,
		// high "105", low "98", close "103" gives "100::105:98:103".
		String[] arDataSummary = { 
				getSafeStrFieldData(m_fldBase), 
				getSafeStrFieldData(m_fldOpen), 
				getSafeStrFieldData(m_fldHigh), 
				getSafeStrFieldData(m_fldLow), 
				getSafeStrFieldData(m_fldClose)
				};
		
		pCard.procMessage("candle", 
				TextUtils.join(":", arDataSummary), arDataSummary);
		
		// When code is missing, an empty message with a null payload is still sent.
		if(m_fldCode != null) pCard.procMessage("code", m_fldCode.strData, m_fldCode);
		else pCard.procMessage("code", "", null);
	}
	
	@Override
	public int getAttribute() {
		if(m_fldCode == null) return 0;
		return m_fldCode.bAttrValue;
	}
	
	@Override
	public FieldValue[] getFieldDatas() {
		FieldValue[] ret = { m_fldBase, m_fldOpen, m_fldHigh, m_fldLow, m_fldClose, m_fldCode };
		return ret;
	}
	
	@Override
	public String getValue() {
		if(m_fldCode == null) return "";
		return m_fldCode.strData;
	}
	
	@Override
	public void setValue(String strData) {
		// Creates the code field on demand, so a value can be set before any update.
		if(m_fldCode == null) m_fldCode = new FieldValue();	
		m_fldCode.strData = strData;
	}
	
	// field types: 2 = base, 3 = open, 4 = high, 5 = low, 6 = close, 7 = code
	@Override
	public boolean updateDataAt(int idx, CardDataRec pDataRec, BlockInfo pBlock, DataManager pMng) {
		// Fields are left as they were when the base refuses the record's kind.
		if(super.updateDataAt(idx, pDataRec, pBlock, pMng) == false) return false;
		
		m_fldBase = getFieldDataType(CardV.TR_BASE, false, idx);
		m_fldOpen = getFieldDataType(CardV.TR_OPEN, false, idx);
		m_fldHigh = getFieldDataType(CardV.TR_HIGH, false, idx);
		m_fldLow = getFieldDataType(CardV.TR_LOW, false, idx);
		m_fldClose = getFieldDataType(CardV.TR_CLOSE, false, idx);
		m_fldCode = getFieldDataType(CardV.TR_CODE, false, idx);
		
		// Returns false only when all six reads failed.
		if(m_fldBase != null || m_fldOpen != null || m_fldHigh != null 
			|| m_fldLow != null || m_fldClose != null || m_fldCode != null) {
			return true;
		}
		else return false;
	}
	
	@Override
	public void updateRealDataRecInfo(CardDataRec pDataRec, BlockInfo pBlock, DataManager pMng) {
		super.updateRealDataRecInfo(pDataRec, pBlock, pMng);
		
		FieldValue fldTmp = null;
		
		// Real-time data is always read from row 0; fields not found keep their previous value, so
		// a partial real update does not blank the card.
		fldTmp = getFieldDataType(CardV.TR_BASE, true, 0);
		if(fldTmp != null) m_fldBase = fldTmp;
		
		fldTmp = getFieldDataType(CardV.TR_OPEN, true, 0);
		if(fldTmp != null) m_fldOpen = fldTmp;
		
		fldTmp = getFieldDataType(CardV.TR_HIGH, true, 0);
		if(fldTmp != null) m_fldHigh = fldTmp;
		
		fldTmp = getFieldDataType(CardV.TR_LOW, true, 0);
		if(fldTmp != null) m_fldLow = fldTmp;
		
		fldTmp = getFieldDataType(CardV.TR_CLOSE, true, 0);
		if(fldTmp != null) m_fldClose = fldTmp;
		
		fldTmp = getFieldDataType(CardV.TR_CODE, true, 0);
		if(fldTmp != null) m_fldCode = fldTmp;
	}
}
