package com.cyvera.corelib.net.session;

import android.util.Log;

/**
 * The handler the start passes to NetSession.connectSession. A connect result of 0 confirms the
 * session and lets real-time requests go out; a failed connect, a disconnect or a lost connection
 * clears both, so that NetSession holds back real-time requests until the next confirmed connect.
 */
public class MainSessionHandler extends SessionHandler
{
	@Override
	public void onConnected(int nErrorNo)
	{
		m_nSessionState = NETSESSION_CONNECTED;
		m_isConnected = (nErrorNo == 0);
		m_isConfirmedSession = m_isConnected;
		m_isReceiveReal = m_isConnected;
		if (!m_isConnected)
			Log.e("NETLOG", "connect failed: " + nErrorNo);
	}

	@Override
	public void onDisconnected(int nErrorNo)
	{
		m_nSessionState = NETSESSION_DISCONNECTED;
		m_isConnected = false;
		m_isConfirmedSession = false;
		m_isReceiveReal = false;
	}

	@Override
	public void onLostConnection()
	{
		m_nSessionState = NETSESSION_LOSTCONNECTION;
		m_isConnected = false;
		m_isConfirmedSession = false;
		m_isReceiveReal = false;
	}
}
