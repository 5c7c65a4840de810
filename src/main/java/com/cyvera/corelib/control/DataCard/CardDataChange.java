/*
 * Change-kind card data holding a data field and a sign field. updateDataAt re-reads both at a
 * row, replacing each even with null, and succeeds if either was found. updateRealDataRecInfo
 * reads real-time row 0 and replaces only the fields that came back. applyDataToCtl sends "data"
 * and "sign" messages, with "" and a null payload for a missing field. The data field also
 * supplies the value and the attribute.
 */
package com.cyvera.corelib.control.DataCard;

import com.cyvera.corelib.data.DataManager;

import app.control.Control;
import app.data.tran.FieldValue;
import app.data.BlockInfo;

class CardDataChange extends CardData {
	// Define Members
	FieldValue m_fldData = null;
	FieldValue m_fldSign = null;
	
	// Define Method
	@Override
	public void applyDataToCtl(Control pCard) {
		// A missing field still sends a message, with "" and a null payload.
		if(m_fldData != null) pCard.procMessage("data", m_fldData.strData, m_fldData);
		else pCard.procMessage("data", "", null);
		
		if(m_fldSign != null) pCard.procMessage("sign", m_fldSign.strData, m_fldSign);
		else pCard.procMessage("sign", "", null);
	}
	
	@Override
	public int getAttribute() {
		if(m_fldData == null) return 0;
		return m_fldData.bAttrValue;
	}
	
	@Override
	public FieldValue[] getFieldDatas() {
		FieldValue[] ret = { m_fldData, m_fldSign };
		return ret;
	}
	
	@Override
	public String getValue() {
		if(m_fldData == null) return "";
		return m_fldData.strData;
	}
	
	@Override
	public void setValue(String strData) {
		// Creates the data field if needed, so a value can be set before any update.
		if(m_fldData == null) m_fldData = new FieldValue();
		m_fldData.strData = strData;
	}
	
	// field types: 1 = data, 8 = sign
	@Override
	public boolean updateDataAt(int idx, CardDataRec pDataRec, BlockInfo pBlock, DataManager pMng) {
		if(super.updateDataAt(idx, pDataRec, pBlock, pMng) == false) return false;
		
		// The data field is read with the TR_IMPORT type.
		m_fldData = getFieldDataType(CardV.TR_IMPORT, false, idx);
		m_fldSign = getFieldDataType(CardV.TR_SIGN, false, idx);
		
		if(m_fldData != null || m_fldSign != null) return true;
		else return false;
	}
	
	@Override
	public void updateRealDataRecInfo(CardDataRec pDataRec, BlockInfo pBlock, DataManager pMng) {
		super.updateRealDataRecInfo(pDataRec, pBlock, pMng);
		
		FieldValue fldTmp = getFieldDataType(CardV.TR_IMPORT, true, 0);
		// Real-time reads use row 0 and keep the previous field when nothing comes back.
		if(fldTmp != null) m_fldData = fldTmp;
		
		fldTmp = getFieldDataType(CardV.TR_SIGN, true, 0);
		if(fldTmp != null) m_fldSign = fldTmp;
	}

}
