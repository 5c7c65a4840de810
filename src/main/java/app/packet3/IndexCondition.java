package app.packet3;

/**
 * One 351-byte block of IndexSearchPacket. The width comments here must match the setString widths
 * there. The write order follows that loop, not this declaration. Defaults are numeric text, so an
 * untouched condition still sends values such as "0.00" in every parameter and condition field.
 */
public class IndexCondition {
	public String szIndexNo = "0";      // 2 	
	public String szGroupNo = "0";      // 2    그룹번호
	public String szGroupIdxCnt = "0";  // 2	해당 그룹의 지표개수
	public String szTargetBase = "0";   // 4    대상지표
	public String szType = "361";       // 4    지표번호
	public String szType1 = "0";        // 2
	public String szType2 = "0";        // 2
	public String szSTerm = "0";        // 4	시작기간
	public String szETerm = "1";        // 4	종료기간
	public String szRank = "100";       // 4    순위
	public String szTrend = "2";        // 4	추세
	public String szSignalCnt1 = "1";   // 4
	public String szSignalCnt2 = "1";   // 4
	public String szResultViewNum = "0";// 2	결과건수출력
	public String szIndexType = "";     // 1    지표구분
	public String szSearchType = "";    // 4	탐색구분
	public String szOperator = "";      // 1	연산자구분
	public String szReverse = "";       // 1	전환구분
	public String szIdxContiGubun = "0";// 1   다음지표와 연결
	public String szElement = "";       // 1	요소구분
	public String szScode = "";         // 10
	public String szParam1 = "0.00";    // 16	요소파라미터
	public String szParam2 = "0.00";    // 16	요소파라미터
	public String szParam3 = "0.00";    // 16	요소파라미터
	public String szParam4 = "0.00";    // 16	요소파라미터
	public String szParam5 = "0.00";    // 16	요소파라미터
	public String szParam6 = "0.00";    // 16	요소파라미터
	public String szCondition1 = "0.00";// 16	요소값
	public String szCondition2 = "0.00";// 16	요소값
	public String szCondition3 = "0.00";// 16	요소값
	public String szCondition4 = "0.00";// 16	요소값
	public String szCondition5 = "0.00";// 16	요소값
	public String szCondition6 = "0.00";// 16	요소값
	public String szCondition7 = "0.00";// 16	요소값
	public String szCondition8 = "0.00";// 16	요소값
	public String szCondition9 = "0.00";// 16	요소값
	public String szCondition10 = "0.00";// 16	요소값
	public String szCondition11 = "0.00";// 16	요소값
	public String szCondition12 = "0.00";// 16	요소값
}
