package app.packet3;

/**
 * One record of a condition search request, 361 bytes once ConditionSearchPacket writes it. Every
 * default is non-null because each field is passed to setString. Values wider than their slot are
 * cut: szCond_Tag and szCode get 10 bytes, the szParam and szCondition fields get 16.
 */
public class ConditionItem {
	
	public String szCond_Tag = "";				//조건고유 Tag
	public String szIndexNo = "0";				//조건순서
	public String szGroupNo = "0";				//GroupNo 복합조건
	public String szGroupIdxCnt = "0";			//GroupIdCnt 복합조건
	public String szTargetBase = "0";			//대상물 '0' : 투자자별검색, '1' : 업종검색, '2' : 기타검색 
	public String szType = "361";				//조건타입
	public String szType1 = "0";				//조건Type1
	public String szType2 = "0";				//조건Type2
	public String szSTerm = "0";				//조건 시작기간 (지표가 완성되려면 시작기간에서 종료기간까지 기간 필요.)
	public String szETerm = "1";				//조건 종료기간
	public String szRank = "100";				//등수
	public String szTrend = "2";				//접근법(1 : 추세 2: 신호)
	public String szSignalCnt1 = "1";           //신호발생수량
	public String szSignalCnt2 = "1";           //신호비발생수량
	public String szResultViewNum = "0";        //결과값갯수
	public String szIndexType = "";				//지표조건구분 '1'이면 매수, '0'이면 매도.
	public String szSearchType = "";			//검색방식
	public String szOperator = "";				//연산자 크다 작다 등.
	public String szReverse = "";				//선행반전 5일선행반전 등.
	public String szIdxContiGubun = "0";        //연속비연속구분 
	public String szElement = "";				//조건항목 (예 : 주가, 거래량, 거래대금 등)
	public String szCode = "";					//조건종류 ex)주가 => 1101
	public String szParam1 = "0.00";            //검색 수식 1
	public String szParam2 = "0.00";
	public String szParam3 = "0.00";            //검색 수식 2
	public String szParam4 = "0.00";
	public String szParam5 = "0.00";            //검색 수식 3 
	public String szParam6 = "0.00";
	public String szCondition1 = "0.00";        //검색 조건식 1
	public String szCondition2 = "0.00";
	public String szCondition3 = "0.00";        //검색 조건식 2
	public String szCondition4 = "0.00";
	public String szCondition5 = "0.00";        //검색 조건식 3
	public String szCondition6 = "0.00";
	public String szCondition7 = "0.00";        //검색 조건식 4
	public String szCondition8 = "0.00";
	public String szCondition9 = "0.00";        //검색 조건식 5
	public String szCondition10 = "0.00";
	public String szCondition11 = "0.00";       //검색 조건식 6 
	public String szCondition12 = "0.00";

}
