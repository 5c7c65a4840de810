/*
 * Holds one market-operation alarm as strings and classifies it by its gubun and number codes,
 * which AlarmNotifier uses to pick a sound and a message.
 */
package app.alarm;

public class MarketAlarm extends AlarmInfo {
	public String m_strGubun;
	public String m_strState;
	public String m_strNumber;
	public String m_strTime;
	public String m_strIssueItemCode;
	public String m_strMessage;

	public MarketAlarm() {
		super();
		m_strGubun = "";
		m_strState = "";
		m_strNumber = "";
		m_strTime = "";
		m_strIssueItemCode = "";
		m_strMessage = "";
	}

	@Override
	public void clearData() {
		super.clearData();
		// After clearData, the predicates below throw on the null fields, so call them only before
		// it.
		m_strGubun = null;
		m_strState = null;
		m_strNumber = null;
		m_strTime = null;
		m_strIssueItemCode = null;
		m_strMessage = null;
	}

	public String getMarketName() {
		String strMarketName = "파생상품시장";
		// Gubun 1 or 2 selects the stock-market name, and any other value, including an empty one,
		// selects the derivatives-market name.
		if(isStockMarket())
			strMarketName = "유가증권시장";

		return strMarketName;
	}

	public String getTimeText() {
		// Splits the first six characters into pairs, e.g. 093000 gives 09:30:00; null or shorter
		// text yields an empty string, and extra characters are ignored.
		if(m_strTime == null || m_strTime.length() < 6)
			return "";

		return  m_strTime.substring(0, 2) + ":" + m_strTime.substring(2, 4) + ":" + m_strTime.substring(4, 6);
	}

	public boolean isCircuitBreak() {
		if(m_strNumber.equals("174") || m_strNumber.equals("175") || m_strNumber.equals("172"))
			return true;
		else
			return false;
	}

	public boolean isKospiMarket() {
		if(m_strGubun.equals("1"))
			return true;
		else
			return false;
	}

	public boolean isStockMarket() {
		if(m_strGubun.equals("1") || m_strGubun.equals("2"))
			return true;
		else
			return false;
	}

	@Override
	public String toString() {
		return String.format("[장운영] 구분:%s,상태:%s,번호:%s,시간:%s,종목:%s,메시지:%s\n사운드 파일 :%s", new Object[] { m_strGubun, m_strState, m_strNumber, m_strTime,
				m_strIssueItemCode, m_strMessage, m_strSoundFile });
	}
}
