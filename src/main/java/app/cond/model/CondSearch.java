/*
 * Turns a list of condition maps into a condition-search packet and sends it through the tab bar's
 * protocol. Entries reach m_condItemList either singly through searchResult or in bulk through
 * setLoadStrategy, which decodes a stored strategy response into one map per condition; both then
 * call openSearchView. openSearchView chooses the logic expression, sets the exclusion bits and
 * copies each active map's keyed strings onto a ConditionItem. It then records the packet in
 * CondUtil.g_CondTR and sends it together with a condition count. The tab bar controller must be
 * set before any search runs.
 */
package app.cond.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.cond.util.CondUtil;
import app.cond.util.UserProtocol;
import app.packet3.ConditionItem;
import app.packet3.ConditionSearchPacket;
import app.packet3.LoadStrategyRequest;
import app.packet3.PacketBuffer;

import kr.co.velrorel.conds.comp.DRLogicEditCtrl;
import kr.co.velrorel.conds.view.CondTabBarView;

/**
 * @description CondSearch class 모델 클래스
*/
public class CondSearch{
	/**
	 * One map per condition, keyed by short codes such as MAP_TYPE, P1 to P6 and C1 to C12. Every
	 * map that openSearchView sends must also hold a CondItem under "item", because its
	 * strIndexType is read from there.
	 */
	public ArrayList<Map<Object, Object>> m_condItemList=new ArrayList<>();
	/**
	 * Expression sent when the tab bar's condition type is not 1. searchResult sets it to "A!",
	 * and setLoadStrategy sets it to the loaded LogicExp.
	 */
	public String strLogicText="";
	/**
	 * Supplies the condition type, the exclusion flag and the protocol used to send.
	 * openSearchView dereferences it directly, so it must be set before a search.
	 */
	CondTabBarView condTabBar;
	List<CondItem> condItems;
	/**
	 * Source of the expression when the tab bar's condition type is 1.
	 */
	DRLogicEditCtrl logicEditor;
	// The request tag openSearchView sends under; the easy mode's manager sends 100021.
	int searchTag = CondUtil._TAG_CONDITION_SEARCH;

	public CondTabBarView getCondTabBarController(){
		return condTabBar;
	}

	public void setCondTabBarController(CondTabBarView x){
		condTabBar=x;
	}

	/**
	 * Returns without sending when the list is empty; otherwise builds and sends one packet.
	 * Entries are filtered by LOGIC_VIEW and renumbered from 1, so the packet's index numbers stay
	 * consecutive even when some conditions are switched off.
	 */
	public void openSearchView(){
		if(m_condItemList.size()<1) return;
		
		ConditionSearchPacket send = new ConditionSearchPacket();
		if(getCondTabBarController().getCondType()==1){
			send.send.szTargetExp = logicEditor.getLogicText();
		} else {
			send.send.szTargetExp = strLogicText;
		}

		// 제외 종목 비트
		if(CondUtil.g_bMstSet && getCondTabBarController().bUseExclusion) {
			send.send.szTargetBitChk = "1";
			send.send.szTargetBit = new String(CondUtil.g_mstbit);
		} else {
			send.send.szTargetBitChk = "0";
		}	
        
		// groupCount ends as the number of entries whose LOGIC_VIEW is absent, "true" or "1",
		// ignoring case. Example: three entries with "1", "0" and null give 3 - 1 = 2. With a
		// single entry the flag is not checked, so groupCount is 1 even when it is "0".
		int cnt = m_condItemList.size();
		int groupCount = cnt;
		String logic_view;
		if(cnt<= 1){
			groupCount = cnt;
		} else {
			for(int i=0; i<cnt; i++){
				Map<Object, Object> mapCurData = m_condItemList.get(i);
				logic_view = (String)mapCurData.get("LOGIC_VIEW");
				
				if( logic_view!=null && !(logic_view.toLowerCase().equals("true")) && !(logic_view.toLowerCase().equals("1")) ){
					groupCount--;
				}
			}
		}
		
		int index = 0;
		
		for(int i=0; i<cnt; i++){
			Map<Object, Object> hashCurData = (Map<Object, Object>)m_condItemList.get(i);

			CondItem overcondItem = (CondItem)hashCurData.get("item");
			
			// A lone condition is always sent, which matches the groupCount rule above.
			if(cnt <= 1){
				logic_view = null;
			} else {
				logic_view = (String)hashCurData.get("LOGIC_VIEW");
			}
			
			if(logic_view==null || (logic_view.toLowerCase().equals("true")) ||(logic_view.toLowerCase().equals("1")))
			{
				// index counts only the entries that are sent. Example: if entries 0 and 2 of
				// three are sent, they get szIndexNo "1" and "2", and both carry szGroupIdxCnt
				// "2".
				index++;
				
				String type = (String)hashCurData.get("MAP_TYPE");
				String type1 = (String)hashCurData.get("T1");
				String type2 = (String)hashCurData.get("T2");
				
				ConditionItem item = new ConditionItem();
				item.szIndexNo = ""+index;
				item.szGroupIdxCnt = ""+groupCount;
				
                item.szTargetBase = (String)hashCurData.get("TARGETBASE");
                item.szType = type;
                item.szType1 = type1;
                item.szType2 = type2; 
                
                // Each optional key below overwrites the packet item's field only when the map
                // holds a non-null value; otherwise the ConditionItem keeps its own initial value.
                String tempStr = (String)hashCurData.get("STERM");
                if (tempStr != null) item.szSTerm = tempStr;
                
                tempStr = (String)hashCurData.get("ETERM");
                if (tempStr != null) item.szETerm = tempStr;
                
                tempStr = (String)hashCurData.get("RANK");
                if (tempStr != null) item.szRank = tempStr;
                
                tempStr = (String)hashCurData.get("TR");
                if (tempStr != null) item.szTrend = tempStr;
                
                tempStr = (String)hashCurData.get("SCNT1");
                if (tempStr != null) item.szSignalCnt1 = tempStr;
                            
                tempStr = (String)hashCurData.get("SCNT2");
                if (tempStr != null) item.szSignalCnt2 = tempStr;
								
                // Result view number and search type are set to "0" here, whatever RESULTVIEWNUM
                // or SEARCHTYPE the map holds.
                item.szResultViewNum = "0";
					
                // A map without an "item" entry throws NullPointerException here, outside the try
                // block further down, so the exception leaves this method.
                item.szIndexType = overcondItem.strIndexType;
                item.szSearchType = "0";
                
                // The match is case-sensitive: "or" becomes "0", "->" becomes "2", and any other
                // non-null text becomes "1". An absent key leaves the default operator.
                tempStr = (String) hashCurData.get("LOGIC_OPERATION");
                if (tempStr != null) {
                	if(tempStr.equals("or")){
                		item.szOperator = "0";
                	} else if(tempStr.equals("->")){
                		item.szOperator = "2";
                	} else {
                		item.szOperator = "1";
                	}
                } 
                
                // Only "^" marks negation. setLoadStrategy writes "^" for Reverse "1", so a loaded
                // reverse flag comes back here as szReverse "1".
                tempStr = (String)hashCurData.get("LOGIC_NOT");
                if (tempStr != null) {
                	if(tempStr.equals("^")){
                		item.szReverse = "1";
                	} else {
                		item.szReverse = "0";
                	}	
                }
                
                tempStr = (String)hashCurData.get("CONT");
                if (tempStr != null) item.szIdxContiGubun = tempStr;
                
                tempStr = (String)hashCurData.get("LOGIC_ELEMENT");
                if (tempStr != null) item.szElement = tempStr;
                
                
                // The code defaults to "000000" and is replaced only when the map has a CODE
                // value.
                item.szCode = "000000";
                tempStr = (String)hashCurData.get("CODE");
                if (tempStr != null) item.szCode = tempStr;
                
                tempStr = (String)hashCurData.get("P1");
                if (tempStr != null) item.szParam1 = tempStr;
                
                tempStr = (String)hashCurData.get("P2");
                if (tempStr != null) item.szParam2 = tempStr;
                
                tempStr = (String)hashCurData.get("P3");
                if (tempStr != null) item.szParam3 = tempStr;

                tempStr = (String)hashCurData.get("P4");
                if (tempStr != null) item.szParam4 = tempStr;

                tempStr = (String)hashCurData.get("P5");
                if (tempStr != null) item.szParam5 = tempStr;

                tempStr = (String)hashCurData.get("P6");
                if (tempStr != null) item.szParam6 = tempStr;
                
                tempStr = (String)hashCurData.get("C1");
                if (tempStr != null) item.szCondition1 = tempStr;
                
                tempStr = (String)hashCurData.get("C2");
                if (tempStr != null) item.szCondition2 = tempStr;
                
                tempStr = (String)hashCurData.get("C3");
                if (tempStr != null) item.szCondition3 = tempStr;
                
                tempStr = (String)hashCurData.get("C4");
                if (tempStr != null) item.szCondition4 = tempStr;
                
                tempStr = (String)hashCurData.get("C5");
                if (tempStr != null) item.szCondition5 = tempStr;
                
                tempStr = (String)hashCurData.get("C6");
                if (tempStr != null) item.szCondition6 = tempStr;
                
                tempStr = (String)hashCurData.get("C7");
                if (tempStr != null) item.szCondition7 = tempStr;
                
                tempStr = (String)hashCurData.get("C8");
                if (tempStr != null) item.szCondition8 = tempStr;
                
                tempStr = (String)hashCurData.get("C9");
                if (tempStr != null) item.szCondition9 = tempStr;
                
                tempStr = (String)hashCurData.get("C10");
                if (tempStr != null) item.szCondition10 = tempStr;
                
                tempStr = (String)hashCurData.get("C11");
                if (tempStr != null) item.szCondition11 = tempStr;
                
                tempStr = (String)hashCurData.get("C12");
                if (tempStr != null) item.szCondition12 = tempStr;
                
				send.send.arr.add(item);
			}
		}
		// Equals the number of items added, which is always the same value as groupCount.
		send.send.szTargetIdxCnt=""+index;
		// The built packet is stored in CondUtil.g_CondTR before sending, so it is kept even when
		// no protocol is available.
		CondUtil.g_CondTR = send;

		
		UserProtocol prot = getCondTabBarController().userProtocol;
		// Without a protocol nothing is sent. Any exception from serializing or from either
		// request is swallowed, so a failed send gives no signal, and the count request is skipped
		// if the data request throws.
		if (prot != null) {
			try {
				byte[] tempBytePacket = send.getPacketData();
				
				prot.requestCondData(searchTag,tempBytePacket);
				Hashtable hash = new Hashtable<>();
				// For condition type 1 the reported count covers every entry; otherwise it covers
				// only the active entries.
				if(getCondTabBarController().getCondType()==1){
					hash.put("condCount", ""+cnt);
				} else {
					hash.put("condCount", ""+groupCount);
				}
				
				prot.requestInfo(CondUtil._TAG_CONDITION_COUNT, hash);
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Replaces all conditions with one map and the fixed expression "A!", then searches at once.
	 * With a single entry LOGIC_VIEW is ignored, but the map still needs a CondItem under "item".
	 */
	public void searchResult(Map<Object, Object> hashSearch){
    	m_condItemList.clear();
    	m_condItemList.add(hashSearch);
    	strLogicText = "A!";
    	openSearchView();
    }
	
	/**
	 * Decodes a stored-strategy response into fresh condition maps, then searches. The new list
	 * replaces m_condItemList only after every record is built, so an exception leaves the
	 * previous list in place and sends nothing. An exception inside the record loop, however,
	 * comes after strLogicText has already been replaced.
	 */
	public void setLoadStrategy(byte[] respData){
		LoadStrategyRequest receive = new LoadStrategyRequest();
    	try{
    		receive.setPacketData(new PacketBuffer(respData));
        	// A missing or non-numeric ConditionCount throws here, before anything has changed.
        	// The count must not exceed the size of itemList, or get(i) throws.
        	int nCurRecCnt = Integer.parseInt(receive.recv.ConditionCount);
        	ArrayList<Map<Object, Object>> arrList = new ArrayList<Map<Object, Object>>();
        	strLogicText = receive.recv.LogicExp;
        	for(int i=0; i<nCurRecCnt; i++){
            	Map<Object, Object> HashCond = new HashMap<Object, Object>();
            	// Each record fills both a CondItem, stored under "item" for openSearchView's
            	// index type, and flat string keys that openSearchView copies into the packet.
            	CondItem condItem = new CondItem();
        		condItem.title = receive.recv.itemList.get(i).Name;
        		condItem.condGbn = receive.recv.itemList.get(i).TagName;
        		condItem.filename = receive.recv.itemList.get(i).FileName;
        		condItem.strTargetBaseType = receive.recv.itemList.get(i).TargetBaseType;
        		condItem.strTargetBase = receive.recv.itemList.get(i).TargetBase;
        		condItem.strNonAlert = receive.recv.itemList.get(i).NonAlert;
        		condItem.strContinueGubun = receive.recv.itemList.get(i).GubunUser;
        		// The later GUBUN put in this same record replaces this value with Gubun.
        		// GubunUser still survives in strContinueGubun and GUBUN_USER.
        		HashCond.put("GUBUN", condItem.strContinueGubun);
                condItem.strIndexType = receive.recv.itemList.get(i).IndexType;
                condItem.strShowNotResult = receive.recv.itemList.get(i).NotUser;
                condItem.strReverse = receive.recv.itemList.get(i).Reverse;
                condItem.strChartValSet = receive.recv.itemList.get(i).ChartValSet;
                condItem.strFieldValue = receive.recv.itemList.get(i).FieldValue;
                condItem.strFieldState = receive.recv.itemList.get(i).FieldState;
                HashCond.put("item", condItem);
        		
        		HashCond.put("CONT", receive.recv.itemList.get(i).Gubun);
        		// ConditionUse becomes LOGIC_VIEW, which decides whether openSearchView sends this
        		// condition when more than one is loaded.
        		HashCond.put("LOGIC_VIEW", receive.recv.itemList.get(i).ConditionUse);

        		HashCond.put("CHART_VALSET", receive.recv.itemList.get(i).ChartValSet);
        		HashCond.put("FIELD_VAL", receive.recv.itemList.get(i).FieldValue);
        		HashCond.put("FIELD_STATE", receive.recv.itemList.get(i).FieldState);
        		HashCond.put("FIELD_ENABLE", receive.recv.itemList.get(i).FieldEnable);
        		HashCond.put("TARGETBASE_TYPE", receive.recv.itemList.get(i).TargetBaseType);
        		HashCond.put("TARGETBASE", receive.recv.itemList.get(i).TargetBase);
        		HashCond.put("RANK", receive.recv.itemList.get(i).Rank);
        		HashCond.put("TR", receive.recv.itemList.get(i).Trend);
        		HashCond.put("RESULTVIEWNUM", receive.recv.itemList.get(i).ResultViewnum);
        		HashCond.put("INDEXTYPE", receive.recv.itemList.get(i).IndexType);
        		HashCond.put("SEARCHTYPE", receive.recv.itemList.get(i).SearchType);
        		HashCond.put("OPERATOR", receive.recv.itemList.get(i).Operator);
        		HashCond.put("NOT_USER", receive.recv.itemList.get(i).NotUser);
        		String reverse = receive.recv.itemList.get(i).Reverse;
        		HashCond.put("REVERSE", reverse);
        		
        		// A null Reverse throws here, and the catch then abandons the whole load.
        		if (reverse.equals("1")) {
        			HashCond.put("LOGIC_NOT", "^");
        		} else {
        			HashCond.put("LOGIC_NOT", "");
        		}
        		
        		HashCond.put("GUBUN_USER", receive.recv.itemList.get(i).GubunUser);
        		HashCond.put("GUBUN", receive.recv.itemList.get(i).Gubun);
	
        		HashCond.put("CODE", receive.recv.itemList.get(i).Code);
        		HashCond.put("condTitle", receive.recv.itemList.get(i).TitleName);
        		HashCond.put("SCNT1", receive.recv.itemList.get(i).SignalCnt1);
        		HashCond.put("SCNT2", receive.recv.itemList.get(i).SignalCnt2);
        		
        		// These three keys become the packet item's szType, szType1 and szType2.
        		HashCond.put("MAP_TYPE", receive.recv.itemList.get(i).Type);
        		HashCond.put("T1", receive.recv.itemList.get(i).Type1);
        		HashCond.put("T2", receive.recv.itemList.get(i).Type2);
        		
        		HashCond.put("P1", receive.recv.itemList.get(i).Param1);
        		HashCond.put("P2", receive.recv.itemList.get(i).Param2);
        		HashCond.put("P3", receive.recv.itemList.get(i).Param3);
        		HashCond.put("P4", receive.recv.itemList.get(i).Param4);
        		HashCond.put("P5", receive.recv.itemList.get(i).Param5);
        		HashCond.put("P6", receive.recv.itemList.get(i).Param6);
        		
        		HashCond.put("C1", receive.recv.itemList.get(i).Condition1);
        		HashCond.put("C2", receive.recv.itemList.get(i).Condition2);
        		HashCond.put("C3", receive.recv.itemList.get(i).Condition3);
        		HashCond.put("C4", receive.recv.itemList.get(i).Condition4);
        		HashCond.put("C5", receive.recv.itemList.get(i).Condition5);
        		HashCond.put("C6", receive.recv.itemList.get(i).Condition6);
        		HashCond.put("C7", receive.recv.itemList.get(i).Condition7);
        		HashCond.put("C8", receive.recv.itemList.get(i).Condition8);
        		HashCond.put("C9", receive.recv.itemList.get(i).Condition9);
        		HashCond.put("C10", receive.recv.itemList.get(i).Condition10);
        		HashCond.put("C11", receive.recv.itemList.get(i).Condition11);
        		HashCond.put("C12", receive.recv.itemList.get(i).Condition12);
        		
        		HashCond.put("STERM", receive.recv.itemList.get(i).STerm);
        		HashCond.put("ETERM", receive.recv.itemList.get(i).ETerm);
        		
        		HashCond.put("LOGIC_ELEMENT", receive.recv.itemList.get(i).LogicElement);
        		HashCond.put("LOGIC_OPERATION", receive.recv.itemList.get(i).LogicOperation);
        		HashCond.put("LOGIC_BRACKET", receive.recv.itemList.get(i).LogicBracket);
        		HashCond.put("LOGIC_BRACKETCNT", receive.recv.itemList.get(i).LogicBracketCnt);

            	arrList.add(HashCond);
        	} 
        	// A loaded strategy is searched right away, still subject to openSearchView's
        	// empty-list and protocol checks; a ConditionCount of 0 therefore sends nothing.
        	m_condItemList = arrList;
        	openSearchView();
    	} catch (Exception e){
    	}
	}
}
