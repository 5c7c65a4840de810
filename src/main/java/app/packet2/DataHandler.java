/*
 * Routes Android messages to listener callbacks on the handler's thread, choosing a dispatch
 * method by the message's what code. Each dispatch method unpacks arg1, arg2 and obj. It returns
 * quietly when the payload or its linked listener is null, then calls one listener method inside a
 * try that prints any exception. Real-time data instead goes to every listener in the payload's
 * map, with realProcessing true for the length of that loop. Request timeouts also mark a
 * network-state timeout once the listener has handled them.
 */
package app.packet2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyvera.corelib.net.session.NetStateReceiver;

import app.control.DataReceiveListener;
import app.control.MessageListener;
import app.request.MessageData;
import app.request.RequestDataResult;
import app.request.RequestTranData;

import java.util.HashMap;
import java.util.Set;

public class DataHandler extends Handler {

	/**
	 * Message.what codes handled by handleMessage; any other value matches no case and the message
	 * is ignored.
	 */
	public static final int RECEIVED_REQUESTDATA  = 1;
	public static final int RECEIVED_MESSAGEDATA  = 2;
	public static final int RECEIVED_SYSTEMERROR  = 3;
	public static final int RECEIVED_RELEASEDATA  = 4;
	public static final int RECEIVED_SISEDATA     = 6;
	public static final int REQUEST_TIMEOUT       = 11;
	
	// True while real-time data is being dispatched to the listeners.
	private boolean         realProcessing = false;
	
    @Override
	public void handleMessage(Message msg) {
    	// obj is cast according to what, so a sender must pair each code with the matching payload
    	// type or the cast throws on the handler thread.
    	switch(msg.what) {
    	case RECEIVED_MESSAGEDATA:
    		onMessageDataReceived( msg.arg1, (MessageData)(msg.obj) ); 
    		break;
    		
    	case RECEIVED_RELEASEDATA:
    		onReleaseDataReceived( msg.arg1, (MessageListener)(msg.obj) );
    		break;
    		
    	case RECEIVED_REQUESTDATA:    		
    		onRequestDataReceived( msg.arg1, (RequestTranData)(msg.obj) );
    		break;
    		
    	// For timeouts arg1 carries the request code and arg2 the token number; only the request
    	// code reaches the listener.
    	case REQUEST_TIMEOUT:
    		onRequestTimeout( msg.arg1, msg.arg2, (MessageListener)(msg.obj) );
    		break;
    		
    	case RECEIVED_SISEDATA:
    		onSiseDataReceived( (RequestDataResult)msg.obj );
    		break;
    		
    	case RECEIVED_SYSTEMERROR:
    		onSystemErrorReceived( msg.arg1, (MessageData)(msg.obj) );
    		break;    		    		
    	}
    }
    
    /**
     * Reports whether onSiseDataReceived is currently looping over its listeners.
     */
    public boolean isRealProcessing() {
    	return realProcessing;
    }    

	/**
	 * The listener is taken from the payload itself, so a message with no linked listener is
	 * dropped without notice; msgCode is not used.
	 */
	public void onMessageDataReceived(int msgCode, MessageData receivedData) {  				
		if( receivedData == null ) return;
		
		MessageListener messageListener = receivedData.getTranDataLink();
		if( messageListener == null ) return;
		
		try {
		    messageListener.onMessageData( receivedData );
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Unlike the other handlers, the listener arrives directly in msg.obj, and arg1 is passed on
	 * as the release code.
	 */
	public void onReleaseDataReceived(int code, MessageListener tranDataLink) {  				
		if( tranDataLink == null ) return;
		
		try {
		    tranDataLink.onReleaseData( code );
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}	
	
	public void onRequestDataReceived(int msgCode, RequestTranData receivedData) {  				
		if( receivedData == null ) return;
		
		MessageListener messageListener = receivedData.getTranDataLink();
		if( messageListener == null ) return;

		try {
		    messageListener.onRequestData( receivedData );
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * The log line and setNetStateTimeout run only if the listener callback returns normally; an
	 * exception jumps to the catch and skips both.
	 */
	public void onRequestTimeout( int rqCode, int tokenNum, MessageListener tranDataLink ) {
		if( tranDataLink == null ) {
			return;
		}

		try {
			tranDataLink.onRequestTimeout( rqCode );
			Log.d("PKB", "onRequestTimeout ("+rqCode+", linkTranData)");
			NetStateReceiver.setNetStateTimeout();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}	
	
	public void onSiseDataReceived(RequestDataResult requestData) {   
		if( requestData == null ) return;		
		// Returns early when there is nothing to deliver: no result, or a null or empty listener
		// map.
		if( requestData.m_setDataLink == null || requestData.m_setDataLink.size() <= 0 ) return;
		if( requestData.m_dataResult == null ) return;				
		// Stays true for the whole loop, including while each listener's callback runs.
		realProcessing = true;
		// Iterate over a copy so listeners may register or unregister meanwhile.
		HashMap<DataReceiveListener, Integer> linkTranDataSet = new HashMap<DataReceiveListener, Integer>( requestData.m_setDataLink );
		Set<DataReceiveListener> receivers = linkTranDataSet.keySet();
		for( DataReceiveListener dataReceiveListener : receivers ) {
			if( dataReceiveListener ==  null ) continue;
			
			// One result object is shared by all listeners, so its real-data link is repointed
			// just before each call; with listeners A and B, A sees link A, then B sees link B.
			requestData.m_dataResult.setRealDataLink( dataReceiveListener );
			try {
			    // Exceptions are caught per listener so the remaining listeners still receive the
			    // data.
			    dataReceiveListener.onDataReceived( requestData.m_dataResult );
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}		
		realProcessing = false;
	}
	
	/**
	 * Same lookup as onMessageDataReceived but calls onSystemError; errorCode is not forwarded,
	 * only the MessageData.
	 */
	public void onSystemErrorReceived(int errorCode, MessageData receivedData) {  				
		if( receivedData == null ) return;
		
		MessageListener messageListener = receivedData.getTranDataLink();
		if( messageListener == null ) return;
		
		try {
		    messageListener.onSystemError( receivedData );
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}	
}
