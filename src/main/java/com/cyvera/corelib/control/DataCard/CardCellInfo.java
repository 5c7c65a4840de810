/*
 * Holds the shared template for one card cell, read from a CARDCELL element: the connected control
 * name, a data kind with the CardDataRec built for it, default property values taken from a
 * control, and the names of properties that have been overridden. initWithXMLAttribute sets the
 * name and kind. setDataKind builds the record, and loadFormCtrlDataRecInfo and connectDataInfo
 * only forward to that record once it exists. CardCellVar reads the defaults and the modified list
 * back when it applies properties.
 */
package com.cyvera.corelib.control.DataCard;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.data.DataManager;

import app.control.Control;

import java.util.ArrayList;
import java.util.HashMap;

public class CardCellInfo {
	// Define Members
	int m_nDataKind = 0;
	CardDataRec m_oCardDataRec = null;
	
	HashMap<String,String> m_dicDefaultProp = null;
	ArrayList<String> m_arModifiedProp = null;
	String m_strConCtlName = null;
	
	// Define Method
	public CardCellInfo() {
		super();
	}
	
	public void connectDataInfo(DataManager pManager, Control pCtrl) {
		if(m_oCardDataRec != null) 
			m_oCardDataRec.connectDataInfo(pManager, pCtrl);
	}
	
	public String getConCtlName() {
		return m_strConCtlName;
	}
	
	public int getDataKind() {
		return m_nDataKind;
	}
	
	public CardDataRec getDataRec() {
		return m_oCardDataRec;
	}
	
	public HashMap<String,String> getDefaultPropDic() {
		return m_dicDefaultProp;
	}
	
	public ArrayList<String> getModifiedProps() {
		return m_arModifiedProp;
	}
	
	public String getProp(String strPropName) {
		// Returns "" only when no defaults were ever captured; once the map exists, an unknown
		// name returns null.
		if(m_dicDefaultProp == null) return "";
		return m_dicDefaultProp.get(strPropName);
	}
	
	public boolean initWithXMLAttribute(TBXML pParser, TBXML.XmlElement pElem) {
		if(pElem == null || !pParser.isElementName(pElem, "CARDCELL")) return false;
		
		String strVal = null;
		
		strVal = pParser.valueOfAttributeForElement("name", pElem);
		if(strVal != null) m_strConCtlName = strVal;
		
		strVal = pParser.valueOfAttributeForElement("datakind", pElem);
		// A missing attribute falls back to DATA_NORMAL; a present one must parse as an integer.
		if(strVal != null) setDataKind(Integer.valueOf(strVal));
		else setDataKind(CardV.DATA_NORMAL);
		
		return true;
	}
	
	public void loadFormCtrlDataRecInfo(TBXML pParser, TBXML.XmlElement pElem) {
		if(m_oCardDataRec == null) return;
		
		m_oCardDataRec.loadFormCtrlDataRecInfo(pParser, pElem);
	}
	
	public void setConCtlName(String strName) {
		m_strConCtlName = strName;
	}
	
	public void setDataKind(int nKind) {
		// Setting the same kind again keeps the existing record and whatever was loaded into it.
		if(m_nDataKind != nKind) {
			m_oCardDataRec = CardDataRec.createNewDataRec(nKind);
			m_nDataKind = nKind;
		}
	}
	
	public void setDefaultProp(Control pCtrl) {
		if(pCtrl == null) return;
		if(m_dicDefaultProp == null) m_dicDefaultProp = new HashMap<String, String>();
		
		String strVal = null;
		for(String strProp : CardV.getValidProps()) {
			strVal = pCtrl.getProperty(strProp);
			// Properties the control returns null for are skipped, so an earlier captured value
			// for them survives a second call.
			if(strVal != null) m_dicDefaultProp.put(strProp, strVal);
		}
	}
	
	public void setModifiedProp(String strPropName) {
		if(m_arModifiedProp == null) m_arModifiedProp = new ArrayList<String>();
		
		// Duplicates are ignored, so the list keeps each name once, in first-set order.
		if(m_arModifiedProp.contains(strPropName)) return;
		
		m_arModifiedProp.add(strPropName);
	}
	
	public void clearModifiedPropFlag() {
		
	}
}
