/*
 * Holds one event's per-user record: the system fields plus a never-show flag and a day-by-day
 * date. InitItem leaves never-show empty, which isRequiredPopup treats the same as not "1".
 */
package app.event.popup;

public class UserEventInfo{
	
	public UserEventInfo(){
		InitItem();
	}
	
	public void InitItem(){
		m_nIndex = 0;
		m_strUserEventId = "";
		m_strUserPopupMode = "0";
		m_strUserCertOnly = "0";
		m_strUserStartDate = "";
		m_strUserEndDate = "";
		m_strUserNeverShow = "";
		m_strUserDayByDay = "";
		m_strScreenFile = "";
		m_strExcludeMedia = "";
	
	}
	
	public int m_nIndex;
	public String m_strUserEventId;
	public String m_strUserPopupMode;
	public String m_strUserCertOnly;
	public String m_strUserStartDate;
	public String m_strUserEndDate;
	public String m_strUserNeverShow;
	public String m_strUserDayByDay;
	public String m_strScreenFile;
	public String m_strExcludeMedia;
}
