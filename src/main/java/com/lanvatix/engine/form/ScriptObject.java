/*
 * Runs the script engine behind a shared instance, passing the current nativeHandle to the
 * matching static LuaScript call on every wrapper. The state has to exist first, because
 * NewStateImpl reads the form manager that NewState sets. LoadScript runs a shared common script
 * ahead of the form's own script in the same state and reports load errors through the form
 * manager. Extension objects and metatables are registered through the add and reg wrappers, and
 * the stack wrappers let Java push values, call functions and read results.
 */
package com.lanvatix.engine.form;

import android.util.Log;

import luascript.LuaScript;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Java front end of a script state (LuaJ through luascript.LuaScript, in the native library's
 * place). Every stack and global call works on ScriptBase.nativeHandle,
 * so it is only meaningful between NewState and close.
 */
public class ScriptObject extends ScriptBase {
	private int LcallbackUnref(long L, int id) { return LuaScript.LcallbackUnref(L, id); }
	private int LcallCallback(long L, int id, String value1, String value2) { return LuaScript.LcallCallback(L, id, value1, value2); }
	private int LcallFunction(long L, String functionName, String value1, String value2) { return LuaScript.LcallFunction(L, functionName, value1, value2); }
	private long LnewState(Object formManager, Object dataManager) { return LuaScript.LnewState(formManager, dataManager); }
	private void Lcall(long L, int nargs, int nresults) { LuaScript.Lcall(L, nargs, nresults); }
	private void Lclose(long L) { LuaScript.Lclose(L); }
	private void LinitializeExt() { LuaScript.LinitializeExt(); }
	private void LterminateExt() { LuaScript.LterminateExt(); }
	private String LtoString(long L, int index) { return LuaScript.LtoString(L, index); }
	private int LtoInteger(long L, int index) { return LuaScript.LtoInteger(L, index); }
	private String LcheckString(long L, int index) { return LuaScript.LcheckString(L, index); }
	private void LaddExtObject(long L, int index, String funcName, Object obj) { LuaScript.LaddExtObject(L, index, funcName, obj); }
	private void LaddRegMetaExtObject(int index, String funcName, Class cl, String indexFunctionName, String newindexFunctionName, String callFunctionName, String tostringFunctionName, boolean isGlobal) { LuaScript.LaddRegMetaExtObject(index, funcName, cl, indexFunctionName, newindexFunctionName, callFunctionName, tostringFunctionName, isGlobal); }
	private void LbeginRegMetaExtObject(int index, String funcName, int checktable) { LuaScript.LbeginRegMetaExtObject(index, funcName, checktable); }
	private void LendRegMetaExtObject(int index) { LuaScript.LendRegMetaExtObject(index); }
	private void Lpop(long L, int count) { LuaScript.Lpop(L, count); }
	private void LpushString(long L, String data) { LuaScript.LpushString(L, data); }
	private void LpushInteger(long L, int data) { LuaScript.LpushInteger(L, data); }
	private void LgetGlobal(long L, String name) { LuaScript.LgetGlobal(L, name); }
	private void LsetGlobal(long L, String name) { LuaScript.LsetGlobal(L, name); }
	private void LdeleteExtObject(long L, String funcName) { LuaScript.LdeleteExtObject(L, funcName); }
	private int LloadScript(long L, String script) { return LuaScript.LloadScript(L, script); }

	/**
	 * Created eagerly. initInstance replaces it with a fresh instance and initializes extensions,
	 * and any state opened on the old instance stays with that old object.
	 */
	private static ScriptObject s_instance = new ScriptObject();
	protected static String commonScript;

	public static ScriptObject getObject(){
		return s_instance;
	}
	public static void initInstance() {
		s_instance = new ScriptObject();
		s_instance.initializeExt();
	}
	/**
	 * The common script's result is ignored, although its success alone still sets loaded. Only
	 * the form script's result is returned. On failure, the value at stack index 1 is logged and
	 * shown as the alert text.
	 */
	@Override public int LoadScript(String script) {
		//공통 스크립트를 추가한다.
		if (commonScript != null)
			super.LoadScript(commonScript);
		
		int resultVal = super.LoadScript(script);
		if (resultVal != 0) {
			String errorMsg = LtoString(nativeHandle, 1);
			Log.e("SCRIPT", "LoadScript Error : " + errorMsg);
			formManager.showAlert("ScriptLoadError", errorMsg);

		}
		return resultVal;
	}
	
	public void terminateExt() {
		LterminateExt();
	}
	
	public static void setCommonScript(String newScript)
	{
		// Static, so every later LoadScript call on any instance uses the new text, and null turns
		// the prefix off.
		commonScript = newScript;
		if (commonScript != null && commonScript.length() > 0)
		{
			Pattern pt = Pattern.compile("\n");
			Matcher mc = pt.matcher(commonScript);
			while(mc.find())
			{
			}
		}
	}
	
	@Override public long NewStateImpl() {
		// formManager must already be set, which NewState does before calling this, or
		// getMVDataManager throws.
		return LnewState(formManager, formManager.getMVDataManager());
	}

	@Override public int LoadScriptImpl(String script) {
		return LloadScript(nativeHandle, script);
	}
	
	@Override public int CallCallbackImpl(int callbackID, String p1, String p2) {
		return LcallCallback(nativeHandle, callbackID , p1, p2);
	}

	@Override public int CallEventImpl(String eventFunction, String p1, String p2) {
		return LcallFunction(nativeHandle, eventFunction , p1, p2);
	}
	
	@Override public void callbackUnref(int callbackID) {
		LcallbackUnref(nativeHandle, callbackID);
	}

	public void getGlobal(String key) {
		LgetGlobal(nativeHandle, key);
	}
	
	public void pushString(String v) {
		LpushString(nativeHandle, v);
	}
	
	public void pushInteger(int n) {
		LpushInteger(nativeHandle, n);
	}
	
	public void setGlobal(String key) {
		LsetGlobal(nativeHandle, key);
	}
	
	/**
	 * nargs counts the values pushed before the call, and nresults counts the values left on the
	 * stack afterwards, following Lua's call convention.
	 */
	public void call(int nargs, int nresults) {
		Lcall(nativeHandle, nargs, nresults);
	}
	
	public void pop(int no) {
		Lpop(nativeHandle, no);
	}
	
	public String toString(int index) {
		return LtoString(nativeHandle, index);
	}
	
	public int toInteger(int index)
	{
		return LtoInteger(nativeHandle, index);
	}

	public String checkString(int index) {
		return LcheckString(nativeHandle, index);
	}
	
	public void addExtObject(int callbackid, String funcName, Object object) {
		LaddExtObject(nativeHandle, callbackid, funcName, object);
	}
	
	public void addRegMetaExtObject(int callbackid, String funcName, Class object, String indexfuncName, String newindexfuncName, String callfuncName, String tostringfuncName, boolean global) {
		LaddRegMetaExtObject(callbackid, funcName, object, indexfuncName, newindexfuncName, tostringfuncName, callfuncName, global);
	}
	
	public void beginRegMetaExtObject(int callbackid, String funcName, int checktable) {
		// Registration names get the prefix "_meta_", so "Grid" is registered as "_meta_Grid".
		LbeginRegMetaExtObject(callbackid, "_meta_" + funcName, checktable);
	}
	
	public void endRegMetaExtObject(int callbackid) {
		LendRegMetaExtObject(callbackid);
	}
	
	public void deleteExtObject(String funcName) {
		LdeleteExtObject(nativeHandle, funcName);
	}
	
	public void initializeExt() {
		// Terminating before initializing lets a repeated call start from a fresh extension setup.
		LterminateExt();
		LinitializeExt();
	}
	@Override public void closeImpl() {
		// A handle of 0 means no state was created or it was already closed, since close zeroes it
		// after this runs, so a second close does nothing.
		if (nativeHandle != 0) {
			Lclose(nativeHandle);
		}
	}
	/**
	 * Counts newlines plus one. "a\nb" gives 2, an empty string gives 1, and a trailing newline
	 * adds one more line.
	 */
	public int getLineCount(String filterTable) {
		Pattern pt = Pattern.compile("\n");
		Matcher mc = pt.matcher(filterTable);
		int   count = 1;
		while(mc.find()) {
			count++;
		}
		return count;
	}
}
