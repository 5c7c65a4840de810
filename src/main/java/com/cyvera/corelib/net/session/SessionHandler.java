/*
 * Dispatches session events posted as Message.what codes 1 to 4 to overridable hooks that do
 * nothing here, passing arg1 as the error number except for a lost connection. Other codes are
 * ignored. The public state fields start as not confirmed, not receiving real-time data, not
 * connected and state -1.
 */
package com.cyvera.corelib.net.session;

import android.os.Handler;
import android.os.Message;

public class SessionHandler extends Handler
{
	public static final int NETSESSION_CONNECTED		= 1;
	public static final int NETSESSION_DISCONNECTED		= 2;
	public static final int NETSESSION_LOSTCONNECTION 	= 3;
	public static final int NETSESSION_GTS_CONNECTED 	= 4;
	
	public boolean m_isConfirmedSession;
	public boolean m_isReceiveReal;
	public boolean m_isConnected;
	public int m_nSessionState;

	public SessionHandler()
	{
		m_isConfirmedSession	= false;
		m_isReceiveReal		= false;
		m_isConnected		= false;	
		m_nSessionState		= -1;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case NETSESSION_CONNECTED:
			{
				onConnected(msg.arg1);
				break;
			}
			case NETSESSION_DISCONNECTED:
			{
				onDisconnected(msg.arg1);
				break;
			}
			case NETSESSION_LOSTCONNECTION:
			{
				onLostConnection();
				break;
			}
			case NETSESSION_GTS_CONNECTED:
			{
				onGtsConnected(msg.arg1);
				break;
			}
		}
	}	
	
	/**
	 * Subclasses override these hooks; each one runs on the looper thread of this handler.
	 */
	public void onConnected(int nErrorNo)
	{
	}
	public void onDisconnected(int nErrorNo)
	{
	}
	public void onLostConnection()
	{
	}
	public void onGtsConnected(int nErrorNo)
	{
	}	
}
