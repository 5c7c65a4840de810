/*
 * Thin wrappers over android.util.Log that tag every entry "OTP_SDK" and prefix the message with
 * the calling class and method. Each method creates a new Throwable, whose stack frame 0 is the
 * logging method itself and frame 1 is its caller. For example, Foo.bar calling debug("hi") logs
 * "[pkg.Foo : bar] hi". Because the frame index is fixed, any helper placed between the caller and
 * these methods is reported instead of the real caller.
 */
package com.sysavex.motplib.util;

import android.util.Log;

import app.keypad.util.StringUtils;

public class LogUtil {

	private static final String APP_NAME = "OTP_SDK";

	public static void debug(String message) {
		StackTraceElement st = new Throwable().getStackTrace()[1];		
		Log.d(APP_NAME, StringUtils.newBuilder("[").append(st.getClassName()).append(" : ").append(st.getMethodName()).append("] ").append(message).toString());
	}

	public static void error(String message) {
		StackTraceElement st = new Throwable().getStackTrace()[1];
		Log.e(APP_NAME, StringUtils.newBuilder("[").append(st.getClassName()).append(" : ").append(st.getMethodName()).append("] ").append(message).toString());
	}

	public static void info(String message) {
		StackTraceElement st = new Throwable().getStackTrace()[1];		
		Log.i(APP_NAME, StringUtils.newBuilder("[").append(st.getClassName()).append(" : ").append(st.getMethodName()).append("] ").append(message).toString());
	}

	public static void verbose(String message) {		    
		StackTraceElement st = new Throwable().getStackTrace()[1];		
		Log.v(APP_NAME, StringUtils.newBuilder("[").append(st.getClassName()).append(" : ").append(st.getMethodName()).append("] ").append(message).toString());		
	}

	public static void warn(String message) {		    
		StackTraceElement st = new Throwable().getStackTrace()[1];		
		Log.w(APP_NAME, StringUtils.newBuilder("[").append(st.getClassName()).append(" : ").append(st.getMethodName()).append("] ").append(message).toString());		
	}			
}
