/*
 * Static logging front end with two independent switches. Tag-based calls route by logTarget to
 * Android's Log, to NetSession.sendMsg2Tester, or to both. Class-based calls write to Log only
 * when logEnabled is true, using the class's simple name as the tag.
 */
package com.cyvera.corelib.util;

import android.util.Log;

import com.cyvera.corelib.net.session.NetSession;

/**
 * Logger.java
 * The main purpose of this class is to print application's logging information.
 */
public class Logger
{
	static boolean logEnabled = true; // logging enabled by default
	static int logTarget = 1;	// 1=local and tester | 2=tester only

	public static void setShowLog()
	{
		logEnabled = true;
	}
	
	public static void setHideLog()
	{
		logEnabled = false;
	}	
	
    /**
     * Accepts any int, but only 1 and 2 make the tag-based methods produce output.
     */
    public static void setLogTarget(int target){
    	logTarget = target;
    }
	
	// The tag-based methods ignore logEnabled and depend only on logTarget.
	public static void v(String TAG, String text)
	{		
		// logTarget 1 writes to Log and falls through to the tester send; 2 skips Log but still
		// sends; any other value returns without logging. Only the text, prefixed with "()    ",
		// reaches the tester, not the tag.
		if(logTarget != 1){
			if(logTarget != 2)
				return;
		}
		else
			Log.v(TAG, text);
		
		NetSession.sendMsg2Tester("LOG.v",  "()    " + text);
	}
	
	public static void w(String TAG, String text)
	{		
		if(logTarget != 1){
			if(logTarget != 2)
				return;
		}
		else
			Log.w(TAG, text);
		
		NetSession.sendMsg2Tester("LOG.w",  "()    " + text);
	}	
	
	public static void d(String TAG, String text)
	{		
		if(logTarget != 1){
			if(logTarget != 2)
				return;
		}
		else
			Log.d(TAG, text);
		
		NetSession.sendMsg2Tester("LOG.d.",  "()    " + text);
	}
	
	/**
	 * A null class throws NullPointerException only when logging is enabled, because getSimpleName
	 * is reached only then.
	 */
	public static void d(Class<?> classname, String text)
	{		
		if(logEnabled == true){
			Log.d(classname.getSimpleName(), text);
		}		
	}
	
	public static void e(String TAG, String text)
	{
		if(logTarget != 1){
			if(logTarget != 2)
				return;
		}
		else
			Log.e(TAG, text);
		
		NetSession.sendMsg2Tester("LOG.e",  "()    " + text);
	}
    
    public static void e(Class<?> classname, String text)
    {
        if(logEnabled == true){
            Log.e(classname.getSimpleName(), text);
        }        
    }

	
	public static void i(String TAG, String text)
	{
		if(logTarget != 1){
			if(logTarget != 2)
				return;
		}
		else
			Log.i(TAG, text);
		
		NetSession.sendMsg2Tester("LOG.i",  "()    " + text);
	}
    
    public static void i(Class<?> classname, String text)
    {
        if(logEnabled == true){
            Log.i(classname.getSimpleName(), text);
        }        
    }    

	
	
}
