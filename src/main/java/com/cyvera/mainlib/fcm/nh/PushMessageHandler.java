/*
 * Turns a received push Bundle into a system notification. Tapping the notification starts the
 * app's main class with RUNMODE, RUNOPENDATA and RUNSCREEN extras. showMessage is the entry point:
 * it looks up the transaction code in the push.dat mapping to get the screen, and it drops the
 * push when no mapping exists. For code B001, an encrypted Base64 body is decrypted and parsed by
 * PushPayload to get the title, text and open data. For B101, the latest message is fetched from
 * the server and the notification is built in the asynchronous callback; other mapped codes are
 * shown with the bundle's own title and text.
 */
package com.cyvera.mainlib.fcm.nh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.codec.bytes.ByteConverter;
import app.cert.SecureChannelManager;
import com.tms.sdk.TmsSdk;
import com.tms.sdk.api.ApiClient.ResponseListener;
import com.tms.sdk.api.calls.NewMsgRequest;
import com.tms.sdk.db.PushMessage;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.NotiUtils;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.mainlib.ResourceIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageHandler
{
	/**
	 * Relative path looked up first on external storage and then among the bundled assets, so a
	 * copy on storage takes precedence.
	 */
	public static final String PUSH_OPENINFO_FILEPATH = "system/push.dat";
	public static final int FILEIO_BUFFERSIZE = 8192;
	
	/**
	 * Returns the second '|'-separated field of the first line whose key matches tranCode ignoring
	 * case; e.g. the line B001=x|P010 gives P010 for B001. Returns null when the file is absent,
	 * no key matches, the matching value has under two fields, or reading throws IOException.
	 */
	private static String findOpenInfoValue( Context context, String tranCode )
	{
		String openCode = null;
		InputStream in = null;
		FileStorage fs = FileStorage.getInstance( context);
		if( fs == null )
			return null;
		
		in = fs.getInputStreamFromSD( PUSH_OPENINFO_FILEPATH );
		
		if( in == null )
		{
			in = fs.getInputStreamFromAsset( PUSH_OPENINFO_FILEPATH );
			if( in == null )
				return null;
		}
		
    	try 
    	{
    		// The file is decoded as EUC-KR, so it must be saved in that encoding for non-ASCII
    		// text to read correctly.
    		BufferedReader r = new BufferedReader(new InputStreamReader(in, "euc-kr"), FILEIO_BUFFERSIZE);
    		String s = null;
    		
    		while( (s = r.readLine() ) != null)
    		{
    			if( s.trim().equals("") )
    				continue;
    			
    			// Lines without exactly one '=' are skipped, so neither key nor value may contain
    			// '='.
    			String[] st = s.split("=");
    			if( st.length != 2 )
    				continue;
    			
    			if( st[0].compareToIgnoreCase( tranCode ) != 0 )
    				continue;
    			
    			st = st[1].split("\\|");
    			if( st.length >= 2 )
    				openCode = st[1];
    			// The first matching key ends the search even when its value has fewer than two
    			// fields, which leaves the result null.
    			break;
    		}
			r.close();
			in.close();
    	}
    	catch(IOException e)
    	{ }
    	
		return openCode;
	}
	
	/**
	 * Picks a message object from the server response and, when it yields non-empty open data,
	 * posts a notification. Its title and text come from pushMessage, not from the response.
	 */
	private static void showMsgsNotification( final Context context, final int notiType, final int runMode, final String screen, final PushMessage pushMessage, final JSONObject jobj )
	{
		/*
		 * push 에서 사용할 메세지 가져옴
		 */
		JSONObject msgData = null;
		if( jobj != null )
		{
			Object o = jobj.opt("msgs");
			
			if( o instanceof  JSONArray )
			{
				JSONArray a = (JSONArray)o;
				int len;
				if( a != null && (len = a.length()) > 0 )
				{
					JSONObject obj;
					try
					{
						// Stops at the first object with non-empty msgText. Because msgData is
						// assigned before the checks, when none qualifies it is left as the last
						// element, which may be null or have empty text.
						for( int i = 0; i < len; i++ )
						{
							obj = a.optJSONObject(i);
							msgData = obj;
							if( obj == null )
								continue;
							if( TextUtils.isEmpty( obj.optString("msgText") ) != false )
								continue;
							
							break;
						}
					}
					catch( Exception e )
					{
					}
				}
			}
			else if( o instanceof JSONObject )
				msgData = (JSONObject)o;
		}
		
		String runOpenData = ByteConverter.EMPTY_STRING;
		
		if( msgData != null )
		{
            Map<String, String> _args = new HashMap<String, String>();
            _args.put("title", msgData.optString("pushTitle") );
            _args.put("align", "left");

            // For screen P010 the open data packs title, align and msg as key~~@@value pairs
            // joined by ##$$; HashMap gives no fixed pair order. Other screens get only the raw
            // msgText.
            if( "P010".equalsIgnoreCase( screen ) )
            {
            	_args.put("msg",  msgData.optString("msgText") );
                StringBuffer args = new StringBuffer();
                for (String key : _args.keySet())
                {
                    if (args.length() > 0) {
                        args.append("##$$");
                    }
                    args.append(String.format("%s%s%s", key, "~~@@", _args.get(key)));
                }
                runOpenData = args.toString();
            }
            else
            	runOpenData = msgData.optString("msgText");
		}
        
        // A null response, a response without msgs, or an empty msgText on a non-P010 screen ends
        // here with no notification.
        if( TextUtils.isEmpty( runOpenData ) )
        	return;
		
		Intent intent = new Intent() ;
        intent.setClassName(context, SystemInfo.getAppClassName(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra( "RUNMODE", runMode );
        intent.putExtra( "RUNOPENDATA", runOpenData );
        
        intent.putExtra( "RUNSCREEN", screen );
        NotiUtils.showPushNoti(context, intent, pushMessage.notiTitle, pushMessage.notiMsg, ResourceIds.icon, notiType);
	}
	
	/**
	 * Asks the server for messages newer than the largest stored user message id and shows the
	 * notification from the asynchronous response; the response code is not examined.
	 */
	private static void requestAndShowMessage( final Context context, final int notiType, final int runMode, final String screen, final PushMessage pushMessage )
	{
		if( context == null || pushMessage == null || TextUtils.isEmpty( pushMessage.msgId ) )
			return;
		
		new NewMsgRequest( context ).request("N", 
				TmsSdk.getInstance(context).getMaxUserMsgId(), 
				"-1", 
				"1", 
				"10", 
				new ResponseListener()
				{
					@Override
					public void response(String code, JSONObject json) 
					{
						showMsgsNotification( context, notiType, runMode, screen, pushMessage, json );
					}
				});
	}
	/**
	 * Returns without notifying when c-trcode is empty or has no entry in push.dat; the entry's
	 * value becomes the RUNSCREEN extra.
	 */
	public static void showMessage(final Context context, final Bundle bundle )
	{
		String tranCode = bundle.getString("c-trcode");
		if( tranCode == null || TextUtils.isEmpty( tranCode ) )
			return;
		
		String notiTitle = bundle.getString( "notiTitle" );
		String notiMsg = bundle.getString( "notiMsg" );
		String scheme;
		String runOpenData = "";
		int notiType = NotiUtils.NOTI_PUSH;

		scheme = findOpenInfoValue( context, tranCode );
		
		if( scheme == null )
			return;
		
		if( tranCode.equalsIgnoreCase("B001") )
		{
			byte[] rawData = android.util.Base64.decode( bundle.getString("c-data").getBytes(), android.util.Base64.DEFAULT );
			if( rawData == null )
				return;
			
			try 
			{
				byte[] decData = SecureChannelManager.decryptMsgEx( rawData );
				if( decData == null )
					return;

				PushPayload pp = new PushPayload( decData );
				
				// PushPayload's title part (a bracketed, partly masked account for UOM001
				// payloads, otherwise empty) is appended to the bundle's title.
				notiTitle = bundle.getString( "notiTitle" ) + pp.getPushTitleString();
				notiMsg	= pp.getPushString();
				// Open data becomes 2^ followed by the account number decoded from the payload.
				runOpenData = "2" + "^" + pp.accountNo;
				notiType = NotiUtils.NOTI_MICHEALLIM;
			} 
			catch (Exception e)
			{
				// Any failure in decryption or parsing drops the push without a notification.
				e.printStackTrace();
				return;
			}
		}
		else
		if( tranCode.equalsIgnoreCase("B101") )
		{
			// B101 is finished in the asynchronous callback, so returning here keeps a second
			// notification with the bundle text from being posted.
			requestAndShowMessage( context, notiType, 1, scheme, new PushMessage( bundle ) );
			return;
		}
		
		// Reached by B001 with its decrypted values, and by other mapped codes with the bundle's
		// title and text and empty open data.
		Intent intent = new Intent() ;
        intent.setClassName(context, SystemInfo.getAppClassName(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra( "RUNMODE", 1 );
        intent.putExtra( "RUNOPENDATA", runOpenData );
        
        intent.putExtra( "RUNSCREEN", scheme );
        NotiUtils.showPushNoti(context, intent, notiTitle, notiMsg, ResourceIds.icon, notiType);
	}
}
