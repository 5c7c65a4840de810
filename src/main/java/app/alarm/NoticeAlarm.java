/*
 * Holds a notice alarm's user id, title, message and screen-opening fields; clearData nulls them
 * after the base class clears its own.
 */
package app.alarm;

public class NoticeAlarm extends AlarmInfo {
	public String m_strUserId;
	public String m_strTitle;
	public String m_strMessage;

	public String m_sScreeNo;
	public String m_sFileName;
	public String m_sOpenData;

	public NoticeAlarm() {
		super();
		m_strUserId = "";
		m_strTitle = "";
		m_strMessage = "";
		m_sScreeNo = "";
		m_sFileName = "";
		m_sOpenData = "";
	}

	@Override
	public void clearData() {
		super.clearData();
		m_strUserId = null;
		m_strTitle = null;
		m_strMessage = null;
		m_sScreeNo = null;
		m_sFileName = null;
		m_sOpenData = null;
	}
}
