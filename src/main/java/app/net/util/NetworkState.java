package app.net.util;

import android.net.wifi.WifiManager;

/**
 * 네트워크 상태를 정의한 클래스
 */
public class NetworkState {
	/**
	 * The codes are not in declaration order. Only -1 means no reconnect, so isConnecting is true
	 * even for NORMAL (0).
	 */
	public static final int NET_CONNECT_REASON_NONE			= -1;// 재접속 사유 없음
	public static final int NET_CONNECT_REASON_NONETWORK	= 7;// 네트워크 연결 끊김
	public static final int NET_CONNECT_REASON_CLOSED		= 1;// 연결 끊김
	public static final int NET_CONNECT_REASON_SWITCHINGWIFI= 4;// 다른 Wifi AP(BSSID)로 전환
	public static final int NET_CONNECT_REASON_TO3G			= 6;// Wifi->3G 스위칭
	public static final int NET_CONNECT_REASON_3GWEAK		= 2;// 3G망이 약한망이라서 재접속이 필요한 경우
	public static final int NET_CONNECT_REASON_TOWIFI		= 5;// 3G->Wifi 스위칭
	public static final int NET_CONNECT_REASON_WIFIWEAK		= 3;// WifiSS(Signal Strength)가 약할 경우
	public static final int NET_CONNECT_REASON_NORMAL		= 0;// 일반

	public static final int _3G_SIGNAL_STRENGTH_NONE		= 99;
	public static final int _3G_SIGNAL_STRENGTH_MIN			= 5;
	public static final int WIFI_RSSI_LEVEL_MIN				= 3;
	public static final int WIFI_RSSI_LEVEL_MAX				= 10;

	public boolean	m_isConnectionWifi	= false;
	public boolean	m_isConnection3G	= false;

	public String m_strWifiSSID			= "";
	public String m_strWifiBSSID;

	/**
	 * These are static and shared by every instance. getRequiredReconnect reads the strengths
	 * stored here, not values held by either state object.
	 */
	public static int ms_nConnectReason	= NET_CONNECT_REASON_NONE;
	public static int ms_n3GStrength		= 0;
	public static int ms_nWifiStrength		= 0;
	public static int ms_nTimeoutCount		= 0;
	public static int ms_nReconnect		= 0;

	/**
	 * 상태 연결 사유 반환
	 * @return 상태 연결 사유 반환
	 */
	static public int getConnectReason() {
		return ms_nConnectReason;
	}

	/**
	 * 상태 연결 여부
	 * @return 상태 연결 여부 
	 */
	static public boolean isConnecting() {
		return (ms_nConnectReason != NET_CONNECT_REASON_NONE);
	}

	/**
	 * 상태 연결 결과 초기화
	 */
	static public void resetConnectReason() {
		ms_nConnectReason = NET_CONNECT_REASON_NONE;
	}

	/**
	 * 상태 연결 사유 설정
	 * @param nReason 상태 연결 사유
	 */
	static public void setConnectReason(int nReason) {
		ms_nConnectReason = nReason;
	}

	/**
	 * 무선 세기 설정
	 * @param nRSSI 무선 세기
	 */
	static public void setWifiStrength(int nRSSI) {
		// With 10 levels the result runs from 0 to 9. A level of 3 or less counts as weak Wi-Fi in
		// getRequiredReconnect.
		ms_nWifiStrength = WifiManager.calculateSignalLevel(nRSSI, WIFI_RSSI_LEVEL_MAX);
	}

	/**
	 * 네트워크 상태 텍스트 반환
	 * @return 상태 연결 결과 스트링
	 */
	public String getNetStateText() {
		// 3G is checked first, so with both flags set this reports Mobile.
		if (m_isConnection3G)
			return "Mobile";
		else if (m_isConnectionWifi)
			return "WiFi[" + m_strWifiSSID + "]";
		else
			return "알 수 없음";
	}

	/**
	 * 재접속 사유 판정
	 * @param state 새 네트워크 상태 값
	 * @param isEnd true이면 신호 세기가 약한 경우도 재접속 사유로 판정
	 * @return 재접속 사유 (NET_CONNECT_REASON_*)
	 */
	public int getRequiredReconnect(NetworkState state, boolean isEnd) {
		int reason;

		// A new state with no connection always returns NONE, whatever the current state is.
		if (!state.m_isConnectionWifi && !state.m_isConnection3G) {
			return NET_CONNECT_REASON_NONE;
		}

		if (m_isConnectionWifi) {
			if (state.m_isConnectionWifi) {
				// Both BSSIDs being null also counts as an AP switch. The null tests must stay
				// ahead of equals, which is reached only when m_strWifiBSSID is non-null.
				if ((m_strWifiBSSID == null && state.m_strWifiBSSID == null) ||
					(state.m_strWifiBSSID == null && m_strWifiBSSID != null) ||
					(m_strWifiBSSID == null && state.m_strWifiBSSID != null) ||
					(!m_strWifiBSSID.equals(state.m_strWifiBSSID))) {
					reason = NET_CONNECT_REASON_SWITCHINGWIFI;
				} else if (isEnd && ms_nWifiStrength <= WIFI_RSSI_LEVEL_MIN) {
					reason = NET_CONNECT_REASON_WIFIWEAK;
				} else{
					reason = NET_CONNECT_REASON_NONE;
				}
			} else{
				reason = NET_CONNECT_REASON_TO3G;
			}
		} else if (m_isConnection3G) {
			if (state.m_isConnectionWifi) {
				reason = NET_CONNECT_REASON_TOWIFI;
			} else {
				if (state.m_isConnection3G) {
					if (isEnd && ms_n3GStrength <= _3G_SIGNAL_STRENGTH_MIN) {
						reason = NET_CONNECT_REASON_3GWEAK;
					} else{
						reason = NET_CONNECT_REASON_NONE;
					}
				} else {
					reason = NET_CONNECT_REASON_NONETWORK;
				}
			}
		}
		else {
			// Coming from no connection, 3G is chosen when the new state reports both.
			if (state.m_isConnection3G) {
				reason = NET_CONNECT_REASON_TO3G;
			} else if (state.m_isConnectionWifi) {
				reason = NET_CONNECT_REASON_TOWIFI;
			} else {
				reason = NET_CONNECT_REASON_NONE;
			}
		}

		return reason;
	}

	/**
	 * 3G 연결 상태 반환
	 * @return 3G 연결 상태 반환
	 */
	public boolean is3GConnected() {
		return !m_isConnectionWifi && m_isConnection3G;
	}

	/**
	 * 네트워크 연결 가능성 검사
	 * @return 네트워크 연결 가능 상태 여부 
	 */
	public boolean isNetworkAvailable() {
		if (m_isConnection3G || m_isConnectionWifi)
			return true;
		return false;
	}

	@Override
	/**
	 * 현재 네트워크 상태를 문자열로 변환
	 * @return 현재 네트워크 상태값을 문자열로 변환하여 구성
	 */
	public String toString() {
		String retString = "";
		retString += "NetEnv";
		retString += "\n";
		retString += "Mobile(";
		retString += m_isConnection3G ? "Y" : "N";
		retString += ") ";
		retString += "\n";
		retString += "Wifi(";
		retString += m_isConnectionWifi ? "Y" : "N";
		retString += ") ";
		retString += "(";
		retString += m_strWifiSSID;
		retString += ")";
		retString += "(";
		retString += m_strWifiBSSID;
		retString += ")";
		retString += "\n";
		return retString;
	}
}
