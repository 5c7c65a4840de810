package app.cond.model;

/**
 * One saved strategy: its place on the server (date, time, seq, user flag U/S/E) plus what the lists
 * show. strRate, strJongCnt and strCondCount stay null until a rate analysis fills them.
 */
public class StrategyItem {
	public String strTitle;
	public String strGroupName;
	public String strDate;
	public String strTime;
	public String strSeq;
	public String strMemo;
	public String strUserFlag;
	public String strBlindFlag;
	public String strPassFlag = "";
	public String strPassWord = "";
	public String strRemainCnt = "";
	public String strUserId = "";
	public String strRate;
	public String strJongCnt;
	public String strCondCount;

	public StrategyItem(String title, String group, String date, String time, String seq, String memo,
			String userFlag, String blindFlag) {
		strTitle = title;
		strGroupName = group;
		strDate = date;
		strTime = time;
		strSeq = seq;
		strMemo = memo;
		strUserFlag = userFlag;
		strBlindFlag = blindFlag;
	}

	// A strategy received from another user (share inbox).
	public StrategyItem(String title, String group, String date, String time, String seq, String memo,
			String passFlag, String passWord, String remainCnt, String userId, String blindFlag) {
		this(title, group, date, time, seq, memo, "E", blindFlag);
		strPassFlag = passFlag;
		strPassWord = passWord;
		strRemainCnt = remainCnt;
		strUserId = userId;
	}
}
