/*
 * Holds one event's definition as read from the system file; the constructor calls InitItem, which
 * sets popup mode and cert flag to "0" and every other string to empty.
 */
package app.event.popup;

public class SystemEventInfo {
	
	public SystemEventInfo() {
		InitItem();
	}
	
	public void InitItem() {
		m_nIndex = 0;
		m_strSystemEventId = "";
		m_strSystemPopupMode = "0";
		m_strSystemCertOnly = "0";
		m_strSystemStartDate = "";
		m_strSystemEndDate = "";
		m_strScreenFile = "";
		m_strExcludeMedia = "";
	}
	
	public int m_nIndex;
	public String m_strSystemEventId;
	public String m_strSystemPopupMode;
	public String m_strSystemCertOnly;
	public String m_strSystemStartDate;
	public String m_strSystemEndDate;
	public String m_strScreenFile;
	public String m_strExcludeMedia;
}
