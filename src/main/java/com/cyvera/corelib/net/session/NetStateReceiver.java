/*
 * Watches Wi-Fi signal strength, connectivity changes and cellular signal strength, and stores the
 * readings in NetworkState. It also decides, after a short settle period, whether the main
 * activity should be told to reconnect. One static instance is created and registered by
 * startNetStateReceiver and torn down by stopNetStateReceiver, and every static entry point locks
 * on the LOG_TAG string. Connectivity events and the static setters arm a countdown in waitCount.
 * A worker thread started at registration ticks every 100 ms, and when the countdown reaches zero
 * it asks SystemInfo for a reconnect reason and sends MESSAGE_NETWORK_RECONNECT. The
 * netDisconnected and timeoutOccurred flags carry what caused the countdown into that decision and
 * are cleared afterwards.
 */
package com.cyvera.corelib.net.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.SystemInfo;
import app.net.util.NetworkState;
import h.j.a.j.nettrace.NetStateTracer;

public class NetStateReceiver extends BroadcastReceiver implements Runnable {

	public static final String LOG_TAG = "PKB - 네트워크";	
	/**
	 * Counts are in worker ticks of pollIntervalMs, so 10 ticks is about 1 second after a connect
	 * or timeout and 30 ticks about 3 seconds after a cellular disconnect.
	 */
	private static int connectedWaitCount = 10;
	private static int disconnectWaitCount = 30;	
	private static int pollIntervalMs = 100;
	
    /**
     * Created on the first start and set back to null by stop; the static setters do nothing while
     * it is null.
     */
    private static NetStateReceiver instance;

    private boolean connected = false;
    private boolean registered = false;
    
    private Thread worker = null;
    private boolean running = false;    
    private int waitCount = 0;    
    private boolean netDisconnected = false;    
    private boolean timeoutOccurred = false;
	private Context context = null;
    
    /**
     * Repeated calls reuse the instance; registration is guarded by the registered flag, so only
     * connected is set again.
     */
    public static void startNetStateReceiver( Context context ) {
        synchronized(LOG_TAG) {
        	if(instance == null) {
        	    instance = new NetStateReceiver();
        	}

            instance.registerNetStateReceiver(context);
            instance.connected = true;
        }
    }

    /**
     * connected is cleared just before the check, so the check passes and the receiver is
     * unregistered and the instance dropped.
     */
    public static void stopNetStateReceiver( Context context ) {
        synchronized(LOG_TAG) {
            if(instance != null ) {
                instance.connected = false;
                if(!instance.isConnectionExist()) {
                    instance.unregisterNetStateReceiver(context);
                    instance = null;
                }
            }
        }
    }

    public boolean isConnectionExist() {
        return connected;
    }

    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
		if( action.equals(WifiManager.RSSI_CHANGED_ACTION) ) {
        	handleWifiRssiChanged(context, intent);
        } else if( action.equals(ConnectivityManager.CONNECTIVITY_ACTION) ) {
        	handleConnectivityChange(context, intent);
        } 
    }

    /**
     * Stores cellular strength on the GSM level scale and refreshes the tracer after each update.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

    	@Override  
		public void onSignalStrengthsChanged(SignalStrength signalStrength) { 
	             if( signalStrength.isGsm() )
	             {
	                 NetworkState.ms_n3GStrength = signalStrength.getGsmSignalStrength();  
	             }else
	             {
	            	 // CDMA dBm is preferred, then EVDO. For example, -75 dBm gives round((-75 +
	            	 // 113) / 2) = 19, and -113 dBm gives 0.
	            	 int signalDbm = -1;
	            	 if( signalStrength.getCdmaDbm() < 0 )
	            		 signalDbm = signalStrength.getCdmaDbm();
	            	 else if( signalStrength.getEvdoDbm() < 0 )
	            		 signalDbm = signalStrength.getEvdoDbm();

                     // dBm mapped onto the GSM level scale, 99 when no value is known
                     if( signalDbm < 0 )
                         NetworkState.ms_n3GStrength = Math.round((signalDbm + 113.0F) / 2.0F);
                     else
                         NetworkState.ms_n3GStrength = 99;

	             }

	            NetStateTracer.updateNetStateTracer();
    		
        }
    };    
    
    /**
     * Only CONNECTED and DISCONNECTED states are handled; other states and events without network
     * info are ignored.
     */
    private void handleConnectivityChange(Context context, Intent intent) {
       	NetworkInfo netInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
       	if( netInfo == null ) {
            return;
       	}

       	if( netInfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
       		if( netInfo.getState() == NetworkInfo.State.CONNECTED || netInfo.getState() == NetworkInfo.State.DISCONNECTED ) {
                NetStateTracer.updateNetStateTracer();

               	// Losing mobile data while the environment reports a 3G connection starts the
               	// longer disconnect countdown. Any other mobile change restarts the short settle
               	// countdown.
               	if( SystemInfo.ms_envNet != null && SystemInfo.ms_envNet.is3GConnected() && netInfo.getState() == NetworkInfo.State.DISCONNECTED ) {
               		markNetDisconnected();
               	} else {
               		resetWaitCount();
               	}
           	}
      	} else if( netInfo.getType() == ConnectivityManager.TYPE_WIFI ) {
            if( netInfo.getState() == NetworkInfo.State.CONNECTED || netInfo.getState() == NetworkInfo.State.DISCONNECTED ) {
                NetStateTracer.updateNetStateTracer();
                resetWaitCount();
            }
        }
    }

	/**
	 * The RSSI is stored as given; 0 is used when the extra is missing.
	 */
	private void handleWifiRssiChanged(Context context, Intent intent) {
        int signalLevel = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0); 
	    NetworkState.setWifiStrength(signalLevel);
        NetStateTracer.updateNetStateTracer();
	}
	
	/**
	 * A no-op once registered. Otherwise it resets the connect reason and registers for RSSI and
	 * connectivity broadcasts and for telephony signal strength. It seeds the Wi-Fi strength from
	 * the current connection and starts the worker thread.
	 */
	public void registerNetStateReceiver( Context context ) {
		if (registered) 
			return;
		
		NetworkState.ms_nConnectReason = 0;
		
		IntentFilter intent = new IntentFilter();
		intent.addAction(WifiManager.RSSI_CHANGED_ACTION); //wifi 신호강도 변경
		
		intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //connection state 변경
		context.registerReceiver(this, intent);
			
		TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    //GSM신호와 3G신호를 listen 하기위한 Listener 등록
	    telephony.listen(phoneStateListener , PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);		
	    WifiManager wifiManager         = (WifiManager)(context.getSystemService(Context.WIFI_SERVICE));
        if( wifiManager != null )
        {	            
        
        	WifiInfo wifiInfo                 = wifiManager.getConnectionInfo() ;
            if(wifiInfo != null)
                NetworkState.setWifiStrength(wifiInfo.getRssi());
        }
		
	    // The worker reads this context when the countdown ends, so it is set before the thread
	    // starts.
	    this.context = context;
		worker = new Thread(this);
		worker.setName(getClass().getName());
		worker.start();
	          
	    registered = true;	
	}


	/**
	 * running becomes true only once this thread runs, so events that arrive before that are
	 * dropped by the running checks in the countdown helpers.
	 */
	@Override
	public void run() {
        running = true;		
  	
		while(running) {
			try {
				Thread.sleep(pollIntervalMs);			
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			// With no countdown armed, the loop only sleeps.
			if( waitCount <= 0) {
				continue;
			}
			
  			// A connection attempt in progress cancels the countdown and forgets its causes, so no
  			// reconnect is requested while one is under way.
  			if( NetworkState.isConnecting() ) {
                waitCount = 0;
                netDisconnected = false;
                timeoutOccurred = false;
            }else if( --waitCount <= 0) {
                waitCount = 0;
                
                NetworkState netEnv = SystemInfo.getConnectionState(context);
  				if (netEnv == null) {
  					continue;
  				}
        	    	
                // unregister may have stopped the receiver during the state query, so nothing is
                // sent after that.
                if( !running ) return;
  				// The reason from SystemInfo wins. Without one, a recorded disconnect sends reason
  				// 1, and otherwise only a log line is written.
  				int nReason = SystemInfo.getRequiredReconnect(netEnv, timeoutOccurred);
              // -1: no reconnect reason, 18: network state message to the main activity
              if( nReason != -1 ) 
  			{
  				Log.d( LOG_TAG, "통신 재접속 이유(nReason != NetEnv.NET_CONNECT_REASON_NONE) : " + nReason );
  				CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_NETWORK_RECONNECT, nReason, 0);
  			} else if( netDisconnected ) {
				Log.d( LOG_TAG, "통신 재접속 이유(m_isNetDisconnected) : " + nReason );
  				CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_NETWORK_RECONNECT, 1, 0);
  			} else {
				Log.d( LOG_TAG, "통신 재접속 이유(else) : " + nReason );	  			
  			}
              // Both causes are cleared after each decision, so every countdown is judged only on
              // events since the previous one.
              netDisconnected = false;
              timeoutOccurred = false;
                
			}			
		}
	}

	/**
	 * Restarting at the short count also shortens a longer disconnect countdown already under way.
	 */
	private void resetWaitCount() {
	    if( !running ) return;

		waitCount = connectedWaitCount;
	}	


    /**
     * Returns false only when the worker is not running; a countdown already under way keeps its
     * remaining ticks.
     */
    private boolean markNetDisconnected() {
        if( !running ) return false;

        netDisconnected = true;

        if( waitCount > 0 ) {
            // a countdown is already running
            return true;
        }

        waitCount = disconnectWaitCount;
        return true;
    }

    /**
     * Every timeout is counted and traced, even one that does not arm a countdown.
     */
    private void onNetTimeout() {
        if( !running ) return;

        NetworkState.ms_nTimeoutCount++;
        NetStateTracer.updateNetStateTracer();

        // A pending disconnect already forces a reconnect decision, so the timeout flag is not
        // needed.
        if(netDisconnected) {
            return;
        }

        timeoutOccurred = true;

        if( waitCount > 0 ) {
            // a countdown is already running
            return;
        }

        waitCount = connectedWaitCount;
    }

	/**
	 * Returns false without an instance or after stop, and true whenever an instance exists and is
	 * connected.
	 */
	public static boolean setNetStateDisconnected() {

	    synchronized(LOG_TAG) {
			if( instance != null ) {
	            if(!instance.connected) {
	                Log.d(LOG_TAG, "setNetStateDisconnected - ms_instance.m_isConnected == false");
	                return false;
	            }

	            instance.markNetDisconnected();
	            return true;
	        } else {
	            Log.d(LOG_TAG,"setNetStateDisconnected - ms_instance == null");
	        }
	    }
	    return false;
	}

	public static void setNetStateTimeout() {

	    synchronized(LOG_TAG) {
	        if(instance != null) {
	            if(!instance.connected) {
	                Log.d(LOG_TAG,"setNetStateTimeout - ms_instance.m_isConnected == false");
	                return;
	            }

	            instance.onNetTimeout();
	        } else {
	            Log.d(LOG_TAG,"setNetStateTimeout - ms_instance == null");
	        }
	    }
	}
	
	/**
	 * Stopping only clears running, so the worker leaves its loop after its current sleep of up to
	 * 100 ms. The receiver and listener are removed through the context that was passed in, since
	 * the stored one is cleared first.
	 */
	public void unregisterNetStateReceiver( Context context ) {
		if( !registered ) return;		
		this.context = null;
		
		if(worker != null) {
            running = false;
            worker = null;
        }				

		try {			
			context.unregisterReceiver(this);		
		} catch(Exception e) {
			e.printStackTrace();
		}
		    
	    TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    telephony.listen(phoneStateListener , PhoneStateListener.LISTEN_NONE);
	    registered = false;
	}	
}
