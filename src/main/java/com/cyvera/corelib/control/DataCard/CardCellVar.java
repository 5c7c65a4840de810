/*
 * Per-instance state of one card cell built from a shared CardCellInfo: it owns a CardData of the
 * info's kind and a map of this instance's property overrides. Property reads fall back from the
 * instance map to the info's defaults. Writes go to the instance map and also mark the name as
 * modified in the shared info. Data calls pass the info's CardDataRec down to the CardData and
 * return null or do nothing when the kind produced no data object.
 */
package com.cyvera.corelib.control.DataCard;

import com.cyvera.corelib.data.DataManager;

import app.control.Control;
import app.data.BlockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CardCellVar {

	// Define Members
	HashMap<String,String> m_dicCardProp = null;
	CardData m_oCardData = null;
	
	CardCellInfo m_pCellInfo = null;
	
	// Define Method
	public CardCellVar(CardCellInfo pSource) {
		m_pCellInfo = pSource;
		
		m_oCardData = CardData.createNewData(pSource.getDataKind());
	}
	
	public void applyPropImplToCtl(Control pCtrl, HashMap<String,String> dicSource, ArrayList<String> arProps) {
		if(dicSource == null || arProps == null) return;
		
		for(String strKey : arProps) {
			// A modified name with no captured default is set to null on the control.
			pCtrl.setProperty(strKey, dicSource.get(strKey));
		}
	}
	
	public void applyPropImplToCtl(Control pCtrl, HashMap<String,String> dicSource) {
		if(dicSource == null) return;
		
		for(Map.Entry<String, String> entry : dicSource.entrySet()) {
			pCtrl.setProperty(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * Order matters: every property that any instance has modified is first reset to its default,
	 * then this instance's overrides are set on top. For example, if another instance changed
	 * "color" but this one did not, the control gets the default color rather than the leftover
	 * value.
	 */
	public void applyPropToCtl(Control pCtrl) {
		applyPropImplToCtl(pCtrl, m_pCellInfo.getDefaultPropDic(), m_pCellInfo.getModifiedProps());
		applyPropImplToCtl(pCtrl, m_dicCardProp);
	}
	
	public void clearData() {
		if(m_dicCardProp != null) m_dicCardProp.clear();
		if(m_oCardData != null) m_oCardData.clearData();
	}
	
	public int getAttribute() {
		return m_oCardData.getAttribute();
	}
	
	public String getConCtlName() {
		return (m_pCellInfo != null? m_pCellInfo.getConCtlName(): "");
	}
	
	public CardData getData() {
		return m_oCardData;
	}
	
	public String getProp(String strPropName) {
		// Names not accepted by CardV.isValidProp always read as "" and are ignored by setProp.
		if(!CardV.isValidProp(strPropName)) return "";
		
		String ret = null;
		if(m_dicCardProp != null) ret = m_dicCardProp.get(strPropName);
		if(ret == null && m_pCellInfo != null) ret = m_pCellInfo.getProp(strPropName);

		// Example: no override and no default for "font" gives "", never null.
		return (ret != null? ret : "");
	}
	
	public String getValue() {
		if(m_oCardData == null) return null;
		return m_oCardData.getValue();
	}
	
	public String peekDataAt(int idx, BlockInfo pBlock, DataManager pMng, boolean bReal) {
		if(m_oCardData == null) return null;
		
		return m_oCardData.peekDataAt(idx, m_pCellInfo.getDataRec(), pBlock, pMng, bReal);
	}
	
	public void setProp(String strPropName, String strVal) {
		if(!CardV.isValidProp(strPropName)) return;
		
		if(m_dicCardProp == null) m_dicCardProp = new HashMap<String,String>();
		m_dicCardProp.put(strPropName, strVal);
		
		// Marks the name in the shared info, so applyPropToCtl on every instance of this cell will
		// reset it to the default.
		if(m_pCellInfo != null) m_pCellInfo.setModifiedProp(strPropName);
	}
	
	public void setValue(String strVal) {
		m_oCardData.setValue(strVal);
	}
	
	public void updateDataAt(int idx, BlockInfo pBlock, DataManager pMng) {
		if(m_oCardData == null) return;
		
		m_oCardData.updateDataAt(idx, m_pCellInfo.getDataRec(), pBlock, pMng);
	}
	
	public void updateRealData(BlockInfo pBlock, DataManager pMng) {
		if(m_oCardData == null) return;
		
		m_oCardData.updateRealDataRecInfo(m_pCellInfo.getDataRec(), pBlock, pMng);
	}
}
