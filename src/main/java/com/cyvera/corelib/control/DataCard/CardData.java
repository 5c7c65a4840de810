/*
 * Base of the card cell data types; createNewData picks a subclass by kind and records the kind on
 * it. updateDataAt and updateRealDataRecInfo store the record, block and data manager, refusing a
 * record of a different kind. Subclasses then call getFieldDataType per field; it resolves the
 * record's TR info for that type and reads one field through the manager into a new FieldValue.
 * Reads reuse the stored block and manager, so an update or peek must come first. Base getters
 * return 0, "" or null for subclasses to override.
 */
package com.cyvera.corelib.control.DataCard;

import com.cyvera.corelib.control.TRInfo;
import com.cyvera.corelib.data.DataManager;

import app.control.Control;
import app.data.tran.FieldValue;
import app.data.BlockInfo;

public class CardData {

	// Define Members
	int m_nDataKind;
	
	CardDataRec m_pRecInfo = null;
	BlockInfo m_pTmpUpdateInfo = null;			// use as temp member
	DataManager m_pCtlDataMngr = null;
	
	// Define Method
	public CardData() {
		super();
	}
	
	// data kind: 1 = normal, 2 = candle, 3 = change
	public static CardData createNewData(int nDataKind) {
		CardData pRet = null;
		
		if(nDataKind == CardV.DATA_NORMAL) pRet = new CardDataNormal();
		else if(nDataKind == CardV.DATA_CANDLE) pRet = new CardDataCandle();
		else if(nDataKind == CardV.DATA_CHANGE) pRet = new CardDataChange();
		
		if(pRet != null) pRet.setDataKind(nDataKind);
		
		return pRet;
	}
	
	public void applyDataToCtl(Control pCard) {}	// override
	
	public void clearData() {
		FieldValue[] arFldData = getFieldDatas();
		if(arFldData == null) return;
		
		for(FieldValue fldDt : arFldData) {
			if(fldDt == null) continue;
			
			fldDt.initFieldData();
		}
	}
	
	public int getAttribute() {
		return 0;
	}
	
	public FieldValue getFieldDataTRInfo(TRInfo pTRInfo, int nRowIdx) {
		if(pTRInfo == null) return null;
		
		BlockInfo pBlock = m_pTmpUpdateInfo;
		// Locates the field using the transaction and block indexes of the block stored by the
		// last update or peek; null if the TR info does not describe that block.
		TRInfo.TRBlockField fldInfo = pTRInfo.findIndex(pBlock.nTranIndex, pBlock.nBlockIndex);
		if(fldInfo == null) return null;
		
		FieldValue oFieldData = new FieldValue();
		// A failed read returns null instead of an empty FieldValue, which subclasses treat as
		// "field not found".
		if(m_pCtlDataMngr.getFieldData(pTRInfo.isReal(), nRowIdx, fldInfo.getTRIndex(), fldInfo.getBlockIndex(), fldInfo.getFieldIndex(), oFieldData) == false) return null;
		
		return oFieldData;
	}
	
	public FieldValue[] getFieldDatas() {
		return null;
	}
	
	public FieldValue getFieldDataType(int ntData, boolean bReal, int nRowIdx) {
		if(m_pRecInfo == null || m_pCtlDataMngr == null) return null;
		
		return getFieldDataTRInfo(m_pRecInfo.getTRInfoType(ntData, bReal), nRowIdx);
	}
	
	public float getFloatFieldData(FieldValue pData) {
		if(pData == null) return 0;
		
		// A null field reads as 0; otherwise the text is parsed as a float.
		return (Float.valueOf(pData.strData));
	}
	
	public int getDataKind() {
		return m_nDataKind;
	}
	
	public String getSafeStrFieldData(FieldValue pData) {
		if(pData == null) return "";
		
		return pData.strData;
	}
	
	public String getValue() {
		return "";
	}
	
	public String peekDataAt(int idx, CardDataRec pDataRec, BlockInfo pBlock, DataManager pMng, boolean bReal) {
		// Stores the manager and block but leaves m_pRecInfo alone, reading from the record's
		// primary TR info for the real or non-real case.
		m_pCtlDataMngr = pMng;
		m_pTmpUpdateInfo = pBlock;
		FieldValue pData = getFieldDataTRInfo(pDataRec.getPrimaryTRInfoisReal(bReal), idx);
		if(pData == null) {
			return null;
		}
		else {
			return pData.strData;
		}
	}
	
	public void setDataKind(int nDataKind) {
		m_nDataKind = nDataKind;
	}
	
	public void setValue(String strData) {
		return;
	}
	
	public boolean updateDataAt(int idx, CardDataRec pDataRec, BlockInfo pBlock, DataManager pMng) {
		// Refuses a record built for another kind, leaving the stored record, block and manager
		// unchanged.
		if(getDataKind() != pDataRec.getDataKind()) return false;
		
		m_pRecInfo = pDataRec;
		m_pTmpUpdateInfo = pBlock;
		m_pCtlDataMngr = pMng;
		
		return true;
	}
	
	public void updateRealDataRecInfo(CardDataRec pDataRec, BlockInfo pBlock, DataManager pMng) {
		if(getDataKind() != pDataRec.getDataKind()) return;
		
		m_pRecInfo = pDataRec;
		m_pTmpUpdateInfo = pBlock;
		m_pCtlDataMngr = pMng;
	}
}
