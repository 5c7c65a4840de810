/*
 * Builds screens as form XML files, loads each through FormLoader.getFormManagerWithLoad on a
 * Robolectric BaseActivity after FormLoaderTest.startUp, then finds controls by name with
 * FormManager.getControlObject and checks what the form's Form_OnFormInit script set or what an
 * action on a control produced. form() writes one screen holding every type listed in CONTROLS,
 * and showForm() writes a small screen from the markup it is given. writeThemeImages and
 * writeMaster put theme images and the stock master where the controls read them, so they run
 * before the form that needs them is loaded. Work the controls post to the main looper only runs
 * when a test idles or steps that looper.
 */
package com.cyvera.corelib.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.control.DataCard.CardData;
import com.cyvera.corelib.control.DataCard.CardV;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormLoaderTest;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.FileStorage;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyActivityTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.control.Control;
import app.edge.capture.EdgeDetectTaskTest;
import app.stock.model.ItemMaster;

/** The form controls, each built from a form's CONTROL_INFO and given data by its script. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormControlsTest {

	/** Type, name, and the attributes and children a control of the type is written with. */
	static final String[][] CONTROLS = {
		{"EDIT", "edtQty", "", ""}, {"CHKBUTTON", "chkAll", "", ""}, {"COMBO", "cboType", "", ""},
		{"TAB", "tabMain", " tabcount=\"2\"", "<TABPAGE name=\"pg1\" caption=\"One\"><CONTROL_INFO><LABEL name=\"lbl_pg1\" ly_vert=\"0,0,100,30,1\" ly_horz=\"0,0,100,30,1\"/></CONTROL_INFO></TABPAGE><TABPAGE name=\"pg2\" caption=\"Two\"><CONTROL_INFO><LABEL name=\"lbl_pg2\" ly_vert=\"0,0,100,30,1\" ly_horz=\"0,0,100,30,1\"/></CONTROL_INFO></TABPAGE>"},
		{"FORMTAB", "ftabMain", " tabcount=\"2\"", "<TABPAGE name=\"fpg1\" caption=\"One\"><CONTROL_INFO><LABEL name=\"lbl_fpg1\" ly_vert=\"0,0,100,30,1\" ly_horz=\"0,0,100,30,1\"/></CONTROL_INFO></TABPAGE><TABPAGE name=\"fpg2\" caption=\"Two\"><CONTROL_INFO><LABEL name=\"lbl_fpg2\" ly_vert=\"0,0,100,30,1\" ly_horz=\"0,0,100,30,1\"/></CONTROL_INFO></TABPAGE>"},
		{"ITEMCODE", "icCode", "", "<ITEMNAME ly_vert=\"0,0,200,30,1\" ly_horz=\"0,0,200,30,1\"/>"}, {"ITEMNAME", "inName", "", ""}, {"IMAGE", "imgLogo", "", ""},
		{"WEBVIEW", "webInfo", "", ""}, {"CALENDAR", "calDate", "", ""}, {"LINKFORM", "lnkSub", " linkfile=\"T99m0010\"", ""},
		{"ACCOUNT", "acnMain", "", ""}, {"ACCTNAME", "acnName", "", ""},
		{"RADIOGROUP", "rdoKind", "", "<RADIO_INFO><RADIO caption=\"Buy\"/><RADIO caption=\"Sell\"/></RADIO_INFO>"},
		{"CANDLE", "cndDay", "", ""}, {"CHANGE", "chgPrice", "", ""},
		{"CONTAINER", "ctnBox", "", "<CONTROL_INFO><LABEL name=\"lblInBox\" ly_vert=\"0,0,100,30,1\" ly_horz=\"0,0,100,30,1\"/></CONTROL_INFO>"},
		{"MULTIBONG", "mbgDay", "", ""}, {"CELLBONG", "cbgDay", "", ""}, {"GRAPH", "grpPie", "", ""},
		{"HORZLIST", "hlsMenu", "", ""}, {"LAYOUTTBL", "ltbMain", "", ""}, {"DATACARD", "dcdList", "", ""},
		{"GESTURE", "gstMain", "", ""}, {"HOGATABLE", "hogaMain", "", ""},
	};

	/**
	 * The script is placed between "function Form_OnFormInit()" and "end", so each of its lines
	 * must end with a newline. Each control gets a 30-high row at y steps of 32: the 25 entries of
	 * CONTROLS sit at y = 0, 32, … 768, and the last one ends at 798, inside the form's height of
	 * 900.
	 */
	static String form(String script) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<FORM>\n"
				+ " <MAP_INFO scrno=\"9903\" scrname=\"controls\"/>\n"
				+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,900,1\" ly_horz=\"0,0,640,900,1\"/>\n <CONTROL_INFO>\n");
		int y = 0;
		for (String[] c : CONTROLS) {
			// c[2] is appended right after the ly_horz attribute, so it must start with a space;
			// c[3] goes between the open and close tags as the control's children.
			sb.append("  <").append(c[0]).append(" name=\"").append(c[1]).append("\" ly_vert=\"0,").append(y)
					.append(",360,30,1\" ly_horz=\"0,").append(y).append(",640,30,1\"").append(c[2]).append(">")
					.append(c[3]).append("</").append(c[0]).append(">\n");
			y += 32;
		}
		sb.append(" </CONTROL_INFO>\n <SCRIPT_INFO><![CDATA[\nfunction Form_OnFormInit()\n").append(script)
				.append("end\n]]></SCRIPT_INFO>\n</FORM>\n");
		return sb.toString();
	}

	/** The theme images the controls draw with, as the update delivers them (theme/<name>.png). */
	static void writeThemeImages(String... names) throws Exception {
		// The same 20×20 ARGB bitmap is encoded as PNG for each name, so only the file's presence
		// and format matter to the controls.
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		for (String name : names) {
			OutputStream os = FileStorage.getInstance().getOutputStreamFromSD("theme/" + name + ".png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			// The stream is closed before the next name is written.
			os.close();
		}
	}

	/** The stock master the update leaves in master/. */
	static void writeMaster(BaseActivity activity, String kospiLines) throws Exception {
		// The path is the external files dir plus FOLDER_MASTER, FILE_KOSPI_STOCK and
		// FILE_EXTENSION; its parent folder is created first, because Files.write does not create
		// folders.
		File kospi = new File(activity.getExternalFilesDir(null), FileStorage.FOLDER_MASTER + ItemMaster.FILE_KOSPI_STOCK + ItemMaster.FILE_EXTENSION);
		kospi.getParentFile().mkdirs();
		// The lines are written in EUC-KR, one stock per line as code;name;name;1 in these tests.
		Files.write(kospi.toPath(), kospiLines.getBytes("EUC-KR"));
		// After the file is written, ItemMaster.requestE1118 and then ItemMaster.init run, so that
		// later lookups (icCode's 005930 → SAMSUNG) see this master.
		ItemMaster.requestE1118();
		ItemMaster.init(activity);
	}

	/**
	 * Checks that every type in CONTROLS is built with getControlType equal to its tag, and that
	 * each value the script sets can be read back from its control.
	 */
	@Test
	public void eachControlIsBuiltAndTakesData() throws Exception {
		FormLoaderTest.writeFile("screen/T99m0003.xmf", form(
				"  edtQty.caption = '100'\n"
				+ "  icCode.caption = '005930'\n"
				+ "  calDate.caption = '20261214'\n"
				+ "  chgPrice.caption = '1500'\n"
				+ "  chkAll.caption = 'All'\n"
				+ "  cboType.caption = 'Limit'\n"
				+ "  cndDay.caption = '100'\n"
				+ "  tabMain.currenttab = 1\n"
				+ "  ftabMain.currenttab = 1\n"
				+ "  rdoKind.currentindex = 1\n"
				+ "  ctnBox.lblInBox.caption = 'inside'\n"
				+ "  dcdList.rowcount = 3\n"
				+ "  imgLogo.imagefilepth = 'ss_img_logo'\n"
				+ "  grpPie.graphstringaux = 'var w = $(window).width();'\n"));
		// The screen LINKFORM's linkfile names; it must exist before T99m0003 is loaded, because
		// the linked form's script sets lblSub to 'linked'.
		FormLoaderTest.writeFile("screen/T99m0010.xmf", "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<FORM>\n"
				+ " <MAP_INFO scrno=\"9910\" scrname=\"linked\"/>\n"
				+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,30,1\" ly_horz=\"0,0,640,30,1\"/>\n"
				+ " <CONTROL_INFO><LABEL name=\"lblSub\" ly_vert=\"0,0,360,30,1\" ly_horz=\"0,0,640,30,1\"/></CONTROL_INFO>\n"
				+ " <SCRIPT_INFO><![CDATA[\nfunction Form_OnFormInit()\n  lblSub.caption = 'linked'\nend\n]]></SCRIPT_INFO>\n</FORM>\n");
		// Written before the form loads, because imgLogo's imagefilepth names ss_img_logo.
		writeThemeImages("ss_img_logo");
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormLoaderTest.startUp(activity);
		// The master is written after startUp (it needs the activity's files dir) and before the
		// load, so the caption of icCode resolves to SAMSUNG.
		writeMaster(activity, "005930;SAMSUNG;SAMSUNG;1\n");
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0003", null);
		assertNotNull(form);
		// The second column of each entry is the control name and the first is the expected type,
		// used also as the assertion message.
		for (String[] c : CONTROLS) {
			Control ctl = (Control) form.getControlObject(c[1]);
			assertNotNull(c[0], ctl);
			assertEquals(c[0], ctl.getControlType());
		}
		// the script's values
		assertEquals("100", ((Control) form.getControlObject("edtQty")).getCaption());
		assertEquals("All", ((Control) form.getControlObject("chkAll")).getCaption());
		assertEquals("Limit", ((Control) form.getControlObject("cboType")).getCaption());
		assertEquals("005930", ((CtlItemCode) form.getControlObject("icCode")).getCodeItem());
		assertEquals("SAMSUNG", ((Control) form.getControlObject("icCode")).getCaption());
		assertEquals("20261214", ((Control) form.getControlObject("calDate")).getCaption());
		assertEquals("1500", ((Control) form.getControlObject("chgPrice")).getCaption());
		assertEquals("100", ((Control) form.getControlObject("cndDay")).getCaption());
		assertEquals(1, ((CtlTab) form.getControlObject("tabMain")).getCurrentTab());
		assertEquals(1, ((CtlFormTab) form.getControlObject("ftabMain")).getCurrentTab());
		// Unlike getCurrentTab, getCurrentIndex returns a String, so the expected value is "1".
		assertEquals("1", ((CtlRadioGroup) form.getControlObject("rdoKind")).getCurrentIndex());
		// A control inside a CONTAINER is addressed as container.child, the same path the script
		// used.
		assertEquals("inside", ((Control) form.getControlObject("ctnBox.lblInBox")).getCaption());
		assertEquals("3", ((CtlDataCard) form.getControlObject("dcdList")).getRowCount());
		// The image is checked only after the layout is set and the looper has run, since its
		// drawable is read from the view after that.
		activity.setContentView(form.getLayout());
		shadowOf(Looper.getMainLooper()).idle();
		CtlImage img = (CtlImage) form.getControlObject("imgLogo");
		assertTrue(img.getDrawable() instanceof BitmapDrawable);
		// the linked form is loaded into LINKFORM and runs its own script
		assertEquals("linked", EdgeDetectTaskTest.find((View) form.getControlObject("lnkSub"), CtlLabel.class).getCaption());
		// GRAPH: the chart page holds the script's aux text as written, jQuery's $ included
		CtlGraph graph = (CtlGraph) form.getControlObject("grpPie");
		// makeChart(0) loads the chart page into m_WebView; the last loadDataWithBaseURL must hold
		// the aux text, $ included, directly before " Highcharts".
		graph.makeChart(0);
		assertTrue(shadowOf(graph.m_WebView).getLastLoadDataWithBaseURL().data.contains(" var w = $(window).width(); Highcharts"));
	}

	/** In an EDIT control: a secure field (password 1) takes what is typed on the keypad it shows and, left, still hides it. */
	@Test
	public void secureEditTakesTypedText() throws Exception {
		// A form with no SCRIPT_INFO: the field starts empty and gets its text only from the
		// keypad.
		FormLoaderTest.writeFile("screen/T99m0006.xmf", "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<FORM>\n"
				+ " <MAP_INFO scrno=\"9906\" scrname=\"secure\"/>\n"
				+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,100,1\" ly_horz=\"0,0,640,100,1\"/>\n"
				+ " <CONTROL_INFO><EDIT name=\"edtPwd\" password=\"1\" maxlength=\"8\" ly_vert=\"0,0,200,30,1\" ly_horz=\"0,0,200,30,1\"/></CONTROL_INFO>\n"
				+ "</FORM>\n");
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormLoaderTest.startUp(activity);
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0006", null);
		activity.setContentView(form.getLayout());
		CtlEditText edit = (CtlEditText) form.getControlObject("edtPwd");

		// showKeySecEditor starts an activity; the test takes the Intent it started and builds
		// TransKeyActivity from it, so the keypad sees the same extras the field sent.
		edit.showKeySecEditor();
		Intent started = shadowOf(activity).getNextStartedActivity();
		TransKeyActivity keypad = Robolectric.buildActivity(TransKeyActivity.class, started).setup().get();
		TransKeyActivityTest.type(keypad, "ab1");
		assertEquals("ab1", edit.getCaption());
		// and the field left: it still shows a placeholder a character, not the password
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		edit.clearFocus();
		// 3 is the length of the typed "ab1", so the shown text is the masked form of three
		// characters.
		assertEquals(app.cert.TransKeyHelper.makePassword(3), edit.getDisplayCaption());
	}

	/** "flip" turns the container edge-on first; only then does the back control take the front one's place. */
	@Test
	public void flipSwapsWhenEdgeOn() throws Exception {
		// Both labels share the same rectangle inside the container, so only their visibility
		// tells which one is showing.
		FormManager form = showForm("<CONTAINER name=\"ctnFlip\" ly_vert=\"0,0,200,30,1\" ly_horz=\"0,0,200,30,1\"><CONTROL_INFO>"
				+ "<LABEL name=\"lblFront\" ly_vert=\"0,0,200,30,1\" ly_horz=\"0,0,200,30,1\"/><LABEL name=\"lblBack\" ly_vert=\"0,0,200,30,1\" ly_horz=\"0,0,200,30,1\"/>"
				+ "</CONTROL_INFO></CONTAINER>");
		shadowOf(Looper.getMainLooper()).idle();
		View front = (View) form.getControlObject("ctnFlip.lblFront");

		// runOneTask runs the next queued main-looper task and moves Robolectric's clock to its
		// time, so took is the scheduled delay before the front label stops being visible; 400 is
		// the duration given to setAnimation.
		long start = android.os.SystemClock.uptimeMillis();
		form.setAnimation("ctnFlip.lblFront,ctnFlip.lblBack", "flip", 0, 0, 400);
		// Bounded to 1000 tasks, so the test ends even if the front label never hides.
		for (int i = 0; i < 1000 && front.getVisibility() == View.VISIBLE; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		long took = android.os.SystemClock.uptimeMillis() - start;
		assertTrue("swapped " + took + " ms in", took >= 400);
		assertEquals(View.VISIBLE, ((View) form.getControlObject("ctnFlip.lblBack")).getVisibility());
	}

	/** CANDLE: a day whose open lies below its close on the view is drawn with its body filled red between them. */
	@Test
	public void candleFillsItsBody() throws Exception {
		// Loaded without setContentView: DrawCandle is called straight on a 40×100 bitmap canvas.
		FormLoaderTest.writeFile("screen/T99m0007.xmf", "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<FORM>\n"
				+ " <MAP_INFO scrno=\"9907\" scrname=\"candle\"/>\n"
				+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,100,1\" ly_horz=\"0,0,640,100,1\"/>\n"
				+ " <CONTROL_INFO><CANDLE name=\"cndDay\" ly_vert=\"0,0,40,100,1\" ly_horz=\"0,0,40,100,1\"/></CONTROL_INFO>\n"
				+ "</FORM>\n");
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormLoaderTest.startUp(activity);
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0007", null);
		CtlCandle candle = (CtlCandle) form.getControlObject("cndDay");
		Bitmap bmp = Bitmap.createBitmap(40, 100, Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(bmp);
		// The point checked, (5, 50), has a y between the 20 and 80 passed in, so it lies in the
		// body; it must come out red even though BLACK is the colour argument.
		candle.DrawCandle(canvas, 0, 80, 20, 20, 10, 90, android.graphics.Color.BLACK);
		assertEquals(android.graphics.Color.RED, bmp.getPixel(5, 50));
	}

	/** MULTIBONG with the default three moving averages: the MA column beside the candles is given a width. */
	@Test
	public void multiBongShowsItsMovingAverages() throws Exception {
		// After idling, the first TextView found inside the MULTIBONG must have been laid out with
		// a width above 0.
		FormManager form = showForm("<MULTIBONG name=\"mbgDay\" ly_vert=\"0,0,360,100,1\" ly_horz=\"0,0,640,100,1\"/>");
		shadowOf(Looper.getMainLooper()).idle();
		// find returns the first view of the class under the control, here the one holding the
		// moving averages.
		assertTrue(EdgeDetectTaskTest.find((View) form.getControlObject("mbgDay"), android.widget.TextView.class).getWidth() > 0);
	}

	/** GRID: sorted by a column (by number, by text), a row dropped at another place, its codes added to a new watch group, the column order the column editor sets and its reset to the default. */
	@Test
	public void gridSortsMovesRowsAndOrdersColumns() throws Exception {
		// The script adds three rows: B/200, A/1000, C/30, so text order and number order of
		// cPrice differ.
		FormLoaderTest.writeFile("screen/T99m0007.xmf", "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<FORM>\n"
				+ " <MAP_INFO scrno=\"9907\" scrname=\"grid\"/>\n"
				+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,200,1\" ly_horz=\"0,0,640,200,1\"/>\n"
				+ " <CONTROL_INFO>\n"
				+ "  <GRID name=\"grdList\" colcount=\"2\" ly_vert=\"0,0,360,200,1\" ly_horz=\"0,0,640,200,1\">\n"
				+ "   <CONTROL_INFO><LABEL name=\"cName\" ly_vert=\"0,0,200,30,1\" ly_horz=\"0,0,200,30,1\"/>"
				+ "<LABEL name=\"cPrice\" ly_vert=\"0,0,160,30,1\" ly_horz=\"0,0,160,30,1\"/></CONTROL_INFO>\n"
				+ "   <DEFAULTINFO usetopheader=\"0\" initrowcount=\"0\"/>\n"
				+ "   <UPDATETR_INFO trtype=\"0\"/>\n"
				+ "   <COLINFO ly_vert_visible=\"0,0\" ly_horz_visible=\"0,0\"><COLUMN colcount=\"1\"><BODY><ROWINFO ly_vert_height=\"30\" ly_horz_height=\"30\"/>"
				+ "<CELLINFO><CELL name=\"cName\"/></CELLINFO></BODY></COLUMN>"
				+ "<COLUMN colcount=\"1\"><BODY><ROWINFO ly_vert_height=\"30\" ly_horz_height=\"30\"/>"
				+ "<CELLINFO><CELL name=\"cPrice\"/></CELLINFO></BODY></COLUMN></COLINFO>\n"
				+ "  </GRID>\n"
				+ " </CONTROL_INFO>\n"
				+ " <SCRIPT_INFO><![CDATA[\nfunction Form_OnFormInit()\n"
				+ "  local names = {'B', 'A', 'C'}\n"
				+ "  local prices = {'200', '1000', '30'}\n"
				+ "  for i = 1, 3 do\n"
				+ "    local r = grdList:addRow() - 1\n"
				+ "    grdList:setCellValue('cName', r, names[i])\n"
				+ "    grdList:setCellValue('cPrice', r, prices[i])\n"
				+ "  end\n"
				+ "end\n]]></SCRIPT_INFO>\n</FORM>\n");
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormLoaderTest.startUp(activity);
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0007", null);
		activity.setContentView(form.getLayout());
		CtlGrid grid = (CtlGrid) form.getControlObject("grdList");
		assertEquals("3", grid.getRowCount());

		// Descending by number gives 1000, 200, 30 → A,B,C; descending by text would give "30",
		// "200", "1000" → C,B,A, so this checks that "N" is honoured.
		grid.sort("cPrice", "D", "N");
		assertEquals("A,B,C", names(grid));
		grid.sort("cName", "D", "S");
		assertEquals("C,B,A", names(grid));

		// From C,B,A, the row at 0 (C) dropped at 2 gives B,A,C.
		grid.onItemDrop(0, 2);
		assertEquals("B,A,C", names(grid));

		// the grid's codes added to a new watch group (add-to-group), the watch list loaded as the start loads it
		writeMaster(activity, "005930;SAMSUNG;SAMSUNG;1\n005940;NH;NH;1\n");
		app.account.list.LinkData.initLinkData();
		app.watch.WatchManager.initInstance(activity);
		app.cloud.group.GroupCloudSync.initInstance(app.watch.WatchManager.get());
		app.watch.WatchManager.get().load();
		app.watch.WatchMix2.initInstance(activity);
		// Rows 0 and 1 are given stock codes and row 2 is removed, so the grid offers exactly
		// 005930 and 005940.
		grid.setCellValue("cName", 0, "005930");
		grid.setCellValue("cName", 1, "005940");
		grid.deleteRow(2);
		// registerIntrAll opens a dialog; buttons are found by their label text, then the next
		// dialog's text field names the group "Mine" before it is confirmed.
		grid.registerIntrAll("cName");
		findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\uc0c8\uadf8\ub8f9").performClick();
		View newGroup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		EdgeDetectTaskTest.find(newGroup, android.widget.EditText.class).setText("Mine");
		findButton(newGroup, "\ub4f1\ub85d").performClick();
		StringBuilder codes = new StringBuilder();
		// Only the items of the group named "Mine" are collected, in list order, separated by
		// spaces.
		for (app.watch.WatchGroup g : app.watch.WatchManager.get().getGroupList())
			if ("Mine".equals(g.getName()))
				for (app.watch.WatchItem item : g.getItems())
					codes.append(item.getCode()).append(' ');
		assertEquals("005930 005940", codes.toString().trim());

		// the column editor's order: only the listed columns are shown
		grid.changeColumnOrder("1");
		assertEquals(1, grid.m_oInfoCol.getVisible(0));
		assertEquals(0, grid.m_oInfoCol.getVisible(1));
		// reset to the shipped default (same fixed column, order "0"): the default order is applied
		File apk = new File(activity.getCacheDir(), "defaults.zip");
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(apk))) {
			zip.putNextEntry(new java.util.zip.ZipEntry("assets/temp/" + grid.getDefaultConfigFileName()));
			zip.write((grid.m_nChangedFixedCol + "\n0\n").getBytes());
		}
		// AssetManager is created by reflection and given the zip with addAssetPath, and
		// FileStorage is reinitialised with a wrapper returning it, so loadConfigFile(true) reads
		// this default.
		final AssetManager assets = AssetManager.class.newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		FileStorage.initialize(new android.content.ContextWrapper(activity) {
			@Override public AssetManager getAssets() { return assets; }
		});
		assertTrue(grid.loadConfigFile(true));
		// The default order "0" swaps the visibility: column 0 now 0, column 1 now 1.
		assertEquals(0, grid.m_oInfoCol.getVisible(0));
		assertEquals(1, grid.m_oInfoCol.getVisible(1));
		// a saved layout with no order line, or a fixed count that is not a number, is not read
		assertTrue(grid.saveConfigFile("", 1));
		assertFalse(grid.loadConfigFile(false));
		// "x" as the fixed count is not a number, so the file is refused and column 1 keeps the
		// visibility the default set.
		try (OutputStream os = FileStorage.getInstance().getOutputStreamFromSD("user/" + grid.getConfigFileName())) {
			os.write("x\n0\n".getBytes());
		}
		assertFalse(grid.loadConfigFile(false));
		assertEquals(1, grid.m_oInfoCol.getVisible(1));
	}

	/** Screen T99m0008 holding the given controls, loaded and on the screen. */
	static FormManager showForm(String controls) throws Exception {
		FormLoaderTest.writeFile("screen/T99m0008.xmf", "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<FORM>\n"
				+ " <MAP_INFO scrno=\"9908\" scrname=\"controls\"/>\n"
				+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,300,1\" ly_horz=\"0,0,640,300,1\"/>\n"
				+ " <CONTROL_INFO>" + controls + "</CONTROL_INFO>\n"
				+ "</FORM>\n");
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormLoaderTest.startUp(activity);
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0008", null);
		activity.setContentView(form.getLayout());
		return form;
	}

	/** A form holding one WEBVIEW (webInfo). */
	static FormManager webViewForm() throws Exception {
		return showForm("<WEBVIEW name=\"webInfo\" ly_vert=\"0,0,360,300,1\" ly_horz=\"0,0,640,300,1\"/>");
	}

	/** WEBVIEW: closing its form releases the web view. */
	@Test
	public void webViewIsReleasedWithItsForm() throws Exception {
		// destroy() on the form must reach the WebView's destroy, as seen by its shadow.
		FormManager form = webViewForm();
		CtlWebView web = (CtlWebView) form.getControlObject("webInfo");
		form.destroy();
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	/** WEBVIEW: a PDF link is fetched while the screen goes on: set while the server holds its answer, setURLPath returns at once. */
	@Test
	public void webViewFetchesAPdfLinkWithoutHoldingTheScreen() throws Exception {
		// The handler blocks on the latch for up to 2 s before answering and counts each answer,
		// so answered stays 0 while setURLPath runs only if that call does not wait for the
		// server.
		final byte[] pdf = "%PDF-1.4 report".getBytes(StandardCharsets.ISO_8859_1);
		final CountDownLatch hold = new CountDownLatch(1);
		final AtomicInteger answered = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/doc/", exchange -> {
			// An interrupt is ignored: the handler still answers after the wait.
			try { hold.await(2, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			answered.incrementAndGet();
			exchange.sendResponseHeaders(200, pdf.length);
			exchange.getResponseBody().write(pdf);
			exchange.close();
		});
		server.start();
		// The server is stopped in finally, so its port is freed even when an assertion fails.
		try {
			CtlWebView web = (CtlWebView) webViewForm().getControlObject("webInfo");
			web.setURLPath("http://127.0.0.1:" + server.getAddress().getPort() + "/doc/report.pdf");
			assertEquals("answers the screen waited for", 0, answered.get());
			hold.countDown();
			// until the fetch ends (the length, then the file)
			for (int i = 0; i < 100 && answered.get() < 2; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			server.stop(0);
		}
	}

	/** A change card's cell takes a value set before any data reached it. */
	@Test
	public void changeCardTakesAValueBeforeAnyData() {
		// A card value created alone, with no data row behind it.
		CardData change = CardData.createNewData(CardV.DATA_CHANGE);
		change.setValue("1500");
		assertEquals("1500", change.getValue());
	}

	/**
	 * Depth-first search of the view tree; contentEquals compares against the CharSequence getText
	 * returns. Returns the first matching Button, or null when none matches.
	 */
	private static Button findButton(View root, String text) {
		if (root instanceof Button && text.contentEquals(((Button) root).getText()))
			return (Button) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) root).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	/**
	 * Reads cName of rows 0, 1 and 2, trimmed, joined by commas; it assumes the grid has at least
	 * three rows, as it does where it is called.
	 */
	private static String names(CtlGrid grid) {
		return grid.getCellValue("cName", 0).trim() + "," + grid.getCellValue("cName", 1).trim() + ","
				+ grid.getCellValue("cName", 2).trim();
	}
}
