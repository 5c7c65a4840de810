/*
 * Holds one script state handle and the form manager that owns it. Each public entry point wraps
 * an Impl hook that does nothing and returns 0 here, for subclasses to replace. A successful load
 * sets the loaded flag, which callbacks and events need before they run.
 */
package com.lanvatix.engine.form;

public class ScriptBase {

	protected boolean loaded = false;
	protected FormManager2 formManager;
	protected long nativeHandle;	
	
	public long NewState(FormManager2 fm) {
		formManager = fm;
		nativeHandle = NewStateImpl();
		return nativeHandle;		
	}

	public void close() {
		closeImpl();
		nativeHandle = 0;
		formManager = null;
	}
	

	public long NewStateImpl() {
		return 0;
	}
	
	public void callbackUnref(int callbackID) {
	}
	
	public int LoadScript(String script) {
		int result = LoadScriptImpl(script);
		// Only a zero result marks the script as loaded.
		if (result == 0) loaded = true;
		return result;
	}

	public int LoadScriptImpl(String script) {
		return 0;
	}

	public void closeImpl() {
	}

	public int CallCallback(int callbackID , String p1, String p2) {
		// Before any successful load, this returns 0 without calling the hook.
		if (!loaded) return 0;
		return CallCallbackImpl(callbackID , p1, p2);
	}
	public int CallCallbackImpl(int callbackID , String p1, String p2) {
		return 0;
	}
	
	public int CallEvent(String formName, String ctlName, String p1, String p2) {
		if (!loaded) return 0;
		// The function name is the form name and the control name joined by "_", so "main" and
		// "btn" give "main_btn".
		StringBuffer eventName = new StringBuffer(formName);
		eventName.append('_');
		eventName.append(ctlName);
		return CallEventImpl(eventName.toString() , p1, p2);
	}
	public int CallEventImpl(String eventFunction, String p1, String p2) {
		return 0;
	}

	
	public void deleteExtObject(String key) {
	}
	
	public void addExtObject(int callbackid, String funcName, Object object) {
	}
}
