/*
 * Runs a form script on ScriptObject with a Java object bound through ScriptBinder. The binder
 * gives type id 90 the name API, declares add and later with their signature strings, and maps the
 * caption property to its getter and setter. The script state is then created, an Api instance is
 * added under "tab.api" with the same id, and the script is loaded. Form and control events are
 * called, and then a callback that the script handed to Java.
 */
package com.lanvatix.engine.form;

import static org.junit.Assert.assertEquals;

import com.cyvera.corelib.util.ScriptBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScriptObjectTest {

	/**
	 * The script writes these fields, so the asserts read them directly; later keeps the handle of
	 * the script function it was given, which CallCallback then takes.
	 */
	public static class Api {
		String caption = "";
		int callback;

		public String getCaption() { return caption; }
		public void setCaption(String s) { caption = s; }
		public int add(int a, int b) { return a + b; }
		public void later(int cb) { callback = cb; }
	}

	/** A form script runs on LuaJ and calls back into an object bound through ScriptBinder. */
	@Test
	public void formScriptCallsBoundObject() {
		ScriptObject.initInstance();
		ScriptBinder binder = new ScriptBinder(90, "API", Api.class);
		binder.addFunction("add", "I", "II");
		binder.addFunction("later", "V", "P");
		binder.addProperty("caption", "getCaption", "setCaption");

		ScriptObject script = new ScriptObject();
		script.NewState(new FormManager2());
		Api api = new Api();
		script.addExtObject(90, "tab.api", api);
		// LoadScript must return 0 for both functions to load.
		assertEquals(0, script.LoadScript(
				"function Form_OnPopupReturn(k, v) tab.api.caption = k .. v .. tab.api:add(2, 3) end\n"
				+ "function tab_btn_OnClick() tab.api:later(function(t) tab.api.caption = 'cb ' .. t end) end"));

		// The "<<key>><<val>>" text gives the two "S" arguments k and v, so the caption becomes
		// "key" .. "val" .. add(2, 3) = "keyval5".
		script.CallEvent("Form", "OnPopupReturn", "SS", "<<key>><<val>>");
		assertEquals("keyval5", api.caption);

		script.CallEvent("tab", "btn_OnClick", "", "");
		// Calls the function that btn_OnClick passed to later, through its stored handle, with
		// "done" as its one string argument.
		script.CallCallback(api.callback, "S", "<<done>>");
		assertEquals("cb done", api.caption);
		script.close();
	}
}
