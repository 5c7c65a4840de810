/*
 * Holds one condition's settings as public fields, most with string defaults, plus a nested items
 * list. CondSearch.setLoadStrategy fills it from a loaded strategy, and openSearchView reads its
 * strIndexType.
 */
package app.cond.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @description CondItem class 모델 클래스
*/
public class CondItem{
	public String title;
	public String condGbn;
	
    public String filename;
    /**
     * Child conditions; null until assigned, unlike arrCompleteIndexName, which starts as an empty
     * list.
     */
    public List<CondItem> items;  
    public String strMapType;
    public String strMapName;
    public String strGroupName;
    public String strCompleteIndexName;
    public String strType1;
    public String strType2;
    public String strTargetBaseType;
    public String strTargetBase = null;
    public ArrayList<String> arrCompleteIndexName = new ArrayList<String>();
    public String price;
    public StrategyItem strategyItem;
    public int nStrategyType;
    public String strNonAlert = "0";
    public String strContinueGubun = "0"; // 0: 일반조건, 1: 연속조건
    /**
     * Copied into the szIndexType of each packet item that openSearchView sends.
     */
    public String strIndexType = "0";
    public String strShowNotResult = "1"; // 조건미달적용
    public String strReverse = "0"; // 조건부정
	
    public String title2;
	
    public String strChartValSet = "0";
    public String strFieldValue = "0";
    public String strFieldState = "0";
    public String strResultFieldID = "0";
    public String strResultViewNum = "0";
    public List<CtlAttr> controls;
}
