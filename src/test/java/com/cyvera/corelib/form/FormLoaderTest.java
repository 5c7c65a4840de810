/*
 * Loads screens from the app's storage and checks the result: a form's XML is written under
 * screen/, the start-up steps run against a Robolectric activity, and FormLoader builds a
 * FormManager whose controls come from CONTROL_INFO and whose Lua runs at form init. writeFile and
 * startUp are shared helpers that FormTranTest calls in the same order (write the files, build the
 * activity, start up, then load). The packed-screen test only writes files and calls loadTBXML,
 * and it checks that an .xms is read in place of an .xmf with the same name.
 */
package com.cyvera.corelib.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvera.corelib.baseintrf.BaseActivity;
import android.os.Environment;
import android.provider.Settings;

import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.util.ResourceManager;

import com.cyvera.mainlib.view.MainView;

import app.watch.WatchManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormLoaderTest {

	/**
	 * The script builds lblTitle's caption from btnGo's caption, so the expected "init go" shows
	 * that both controls can be reached by name when OnFormInit runs. Other tests derive their
	 * forms from this text with String.replace, so the replaced pieces must stay exactly as
	 * written.
	 */
	static final String FORM = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"9901\" scrname=\"test\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,200,1\" ly_horz=\"0,0,640,200,1\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <LABEL name=\"lblTitle\" caption=\"before\" ly_vert=\"0,0,200,30,1\" ly_horz=\"0,0,200,30,1\"/>\n"
			+ "  <BUTTON name=\"btnGo\" caption=\"go\" ly_vert=\"0,40,100,30,1\" ly_horz=\"0,40,100,30,1\"/>\n"
			+ " </CONTROL_INFO>\n"
			+ " <SCRIPT_INFO><![CDATA[\n"
			+ "function Form_OnFormInit()\n"
			+ "  lblTitle.caption = 'init ' .. btnGo.caption\n"
			+ "end\n"
			+ "]]></SCRIPT_INFO>\n"
			+ "</FORM>\n";

	/** Puts a file in the app's storage, where FormLoader (screen/) and the start (system/) look first. */
	public static void writeFile(String path, String text) throws Exception {
		// Sets a fixed ANDROID_ID before FileStorage.initialize, so any read of it during
		// initialization gets this value rather than none.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// Marks external storage as mounted before initialization, so the SD-style output stream
		// below can be opened.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Runs on every write. Repeating it with the same application lets any test call writeFile
		// first.
		FileStorage.initialize(RuntimeEnvironment.getApplication());
		OutputStream os = FileStorage.getInstance().getOutputStreamFromSD(path);
		// Encodes as EUC-KR to match the encoding declared in each form's XML prolog. Non-ASCII
		// text written in another charset would not read back as written.
		os.write(text.getBytes(Charset.forName("EUC-KR")));
		// Closing flushes the bytes, so the loader sees the whole file.
		os.close();
	}

	/** The parts of the start (WMSmartBaseActivity.onCreate) that forms rest on. */
	public static void startUp(BaseActivity activity) {
		// Configuration comes first, then display info and resources, then the form library and
		// control registry, which must be set before any form is loaded. Call this once for each
		// activity, before getFormManagerWithLoad.
		AppConfigStore.initConfig(activity);
		AppConfigStore.loadMainConfig(activity);
		CoreUtils.initDisplayInfo(activity);
		ResourceManager.initInstance(activity);
		FormLoader.initLibrary(activity, "com.cyvera.mainlib");
		FormLoader.initControl();
		WatchManager.initInstance(activity);
		CoreUtils.setIMainView(new MainView(activity));
	}

	/** A screen built from screen/<name>.xmf: its controls are made from CONTROL_INFO and its Lua
	 *  script runs on OnFormInit, reaching the controls by name. */
	@Test
	public void buildsScreenWithControlsAndScript() throws Exception {
		// The file must exist before the loader looks it up by name (T99m0001 maps to
		// screen/T99m0001.xmf).
		writeFile("screen/T99m0001.xmf", FORM);
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		startUp(activity);

		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0001", null);
		assertNotNull(form);
		assertTrue(form.getControlObject("btnGo") != null);
		CtlLabel label = (CtlLabel) form.getControlObject("lblTitle");
		// 'init ' .. 'go' gives "init go": the script's value replaces the label's own caption,
		// "before".
		assertEquals("init go", label.getCaption());
	}

	/** A packed screen (.xms: a zip whose first five bytes are XORed with 0xFF) is read before
	 *  the plain .xmf of the same name. */
	@Test
	public void packedScreenIsPreferredAndUnpacked() throws Exception {
		// The plain file's scrno becomes "plain", so reading 9901 below can only come from the
		// packed file.
		writeFile("screen/T99m0004.xmf", FORM.replace("9901", "plain"));
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream zout = new ZipOutputStream(zip);
		zout.putNextEntry(new ZipEntry("T99m0004.xmf"));
		zout.write(FORM.getBytes(Charset.forName("EUC-KR")));
		zout.closeEntry();
		zout.close();
		byte[] xms = zip.toByteArray();
		// XOR with 0xFF flips every bit, and flipping twice restores the byte; for example 0x0A
		// becomes 0xF5. The loader must undo this before unzipping for the assertion on 9901 to
		// hold.
		for (int i = 0; i < 5; i++) xms[i] ^= (byte) 0xFF;
		// FileStorage was already initialized by writeFile above.
		OutputStream os = FileStorage.getInstance().getOutputStreamFromSD("screen/T99m0004.xms");
		os.write(xms);
		os.close();
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

		// No startUp is needed here: loadTBXML only reads and parses the screen file.
		TBXML xml = FormLoader.loadTBXML(activity, "T99m0004");
		assertEquals("9901", xml.valueOfAttributeForElement("scrno", xml.childElement("MAP_INFO", xml.rootXMLElement())));
	}

	/** The form's Lua reaches the script object Animation (57): a table of settings and a
	 *  callback make an alpha animation, and start runs it on the named control. */
	@Test
	public void scriptAnimatesAControl() throws Exception {
		// The settings are passed as strings ('250', not 250). The setAlpha callback is an empty
		// function.
		writeFile("screen/T99m0005.xmf", FORM.replace("  lblTitle.caption = 'init ' .. btnGo.caption\n",
				"  Animation:setAlpha({fromAlpha = '1', toAlpha = '0', duration = '250'}, function() end)\n"
				+ "  Animation:start('lblTitle')\n"));
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		startUp(activity);

		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0005", null);
		android.view.animation.Animation running = ((android.view.View) form.getControlObject("lblTitle")).getAnimation();
		assertTrue(running instanceof android.view.animation.AnimationSet);
		// The alpha animation is expected as the first member of the AnimationSet that start puts
		// on the view.
		android.view.animation.Animation alpha = ((android.view.animation.AnimationSet) running).getAnimations().get(0);
		assertTrue(alpha instanceof android.view.animation.AlphaAnimation);
		// The string '250' in the settings ends up as a duration of 250 ms.
		assertEquals(250, alpha.getDuration());
	}
}
