package com.cyvera.mainlib.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormLoaderTest;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.FormTranTest;
import com.cyvera.mainlib.form.FormHogaCalc;

import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.AppConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.trading.TradingServer;

/** J19: the order helpers a form opens through DialogManager hand the chosen value back to its script. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderHelpersTest {

	static final String FORM = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<FORM>\n"
			+ " <MAP_INFO scrno=\"9908\" scrname=\"order\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,100,1\" ly_horz=\"0,0,640,100,1\"/>\n"
			+ " <CONTROL_INFO><LABEL name=\"lblResult\" ly_vert=\"0,0,360,30,1\" ly_horz=\"0,0,640,30,1\"/></CONTROL_INFO>\n"
			+ " <SCRIPT_INFO><![CDATA[\n"
			+ "function Form_OnCommonDialogReturn(kind, key, value)\n"
			+ "  if key ~= 'DISMISS' then lblResult.caption = kind .. ' ' .. key .. ' ' .. value end\n"
			+ "end\n"
			+ "]]></SCRIPT_INFO>\n</FORM>\n";

	private static FormManager openForm(BaseActivity activity) throws Exception {
		FormLoaderTest.writeFile("screen/T99m0008.xmf", FORM);
		FormLoaderTest.startUp(activity);
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0008", null);
		activity.setContentView(form.getLayout());
		return form;
	}

	/** The stock master the update leaves in master/ (the code's type decides the tick). */
	private static void loadMaster(BaseActivity activity) throws Exception {
		java.io.File kospi = new java.io.File(activity.getExternalFilesDir(null),
				com.cyvera.corelib.util.FileStorage.FOLDER_MASTER + app.stock.model.ItemMaster.FILE_KOSPI_STOCK + app.stock.model.ItemMaster.FILE_EXTENSION);
		kospi.getParentFile().mkdirs();
		java.nio.file.Files.write(kospi.toPath(), "005930;SAMSUNG;SAMSUNG;1\n".getBytes("EUC-KR"));
		app.stock.model.ItemMaster.requestE1118();
		app.stock.model.ItemMaster.init(activity);
	}

	private static Button button(View root, String text) {
		if (root instanceof Button && text.contentEquals(((Button) root).getText()))
			return (Button) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	@Test
	public void quantityPopupsReturnTappedQuantity() throws Exception {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormManager form = openForm(activity);
		DialogManager.initInstance();
		DialogManager.getInstance(activity).OpenDialog(form, "Q", "qty", "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(100).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("QtyPopup qty 100", ((CtlLabel) form.getControlObject("lblResult")).getCaption());

		// futures and options: contract counts
		DialogManager.getInstance(activity).OpenDialog(form, "Q_FO", "qtyfo", "");
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(15).performClick();
		assertEquals("QtyFuOpPopup qtyfo 15", ((CtlLabel) form.getControlObject("lblResult")).getCaption());
	}

	@Test
	public void calculatorReturnsTypedPrice() throws Exception {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormManager form = openForm(activity);
		DialogManager.initInstance();
		DialogManager.getInstance(activity).OpenDialog(form, "KP_P", "price", "1:005930:0");
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		for (String key : new String[] {"7", "2", "5", "0", "0"})
			button(root, key).performClick();
		root.findViewById(com.cyvera.mainlib.ViewIds.confirmBtn).performClick();
		assertEquals("OrderCalcPopup price 72500", ((CtlLabel) form.getControlObject("lblResult")).getCaption());
	}

	/** FormHogaCalc (a form of formclass FormHogaCalc): the price ladder between the limits, one tick a row. */
	@Test
	public void hogaCalcFormFillsPriceLadder() throws Exception {
		FormLoaderTest.writeFile("screen/T99m0009.xmf", "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<FORM>\n"
				+ " <MAP_INFO scrno=\"9909\" scrname=\"hoga\" formclass=\"FormHogaCalc\"/>\n"
				+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,300,1\" ly_horz=\"0,0,640,300,1\"/>\n"
				+ " <CONTROL_INFO>\n"
				+ "  <GRID name=\"Grid0\" ly_vert=\"0,0,360,300,1\" ly_horz=\"0,0,640,300,1\">\n"
				+ "   <CONTROL_INFO><LABEL name=\"bd_price\" ly_vert=\"0,0,120,30,1\" ly_horz=\"0,0,120,30,1\"/>"
				+ "<LABEL name=\"bd_rate\" ly_vert=\"0,0,120,30,1\" ly_horz=\"0,0,120,30,1\"/>"
				+ "<LABEL name=\"bd_ohl\" ly_vert=\"0,0,120,30,1\" ly_horz=\"0,0,120,30,1\"/></CONTROL_INFO>\n"
				+ "   <DEFAULTINFO usetopheader=\"0\" initrowcount=\"0\"/>\n"
				+ "   <UPDATETR_INFO trtype=\"0\"/>\n"
				+ "   <COLINFO><COLUMN colcount=\"3\"><BODY><ROWINFO ly_vert_height=\"30\" ly_horz_height=\"30\"/>"
				+ "<CELLINFO><CELL name=\"bd_price\"/><CELL name=\"bd_rate\"/><CELL name=\"bd_ohl\"/></CELLINFO></BODY></COLUMN></COLINFO>\n"
				+ "  </GRID>\n"
				+ " </CONTROL_INFO>\n</FORM>\n");
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormLoaderTest.startUp(activity);
		loadMaster(activity);
		app.account.list.LinkData.initLinkData();
		app.account.list.LinkData.setData("&HOGA_PARAM", "005930^KOSPI^72600^70600^71500^71500");
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0009", null);
		assertEquals(FormHogaCalc.class, form.getClass());
		com.cyvera.corelib.control.CtlGrid grid = (com.cyvera.corelib.control.CtlGrid) form.getControlObject("Grid0");
		// KOSPI between 50000 and 100000: a tick of 100, the limits themselves left out
		assertEquals("19", grid.getRowCount());
		assertEquals("72500", grid.getCellValue("bd_price", 0).split("\\.")[0]);
		assertEquals("1.4", grid.getCellValue("bd_rate", 0));
		assertEquals("70700", grid.getCellValue("bd_price", 18).split("\\.")[0]);
	}

	@Test
	public void movePopupsReturnTappedButton() throws Exception {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormManager form = openForm(activity);
		DialogManager.initInstance();
		DialogManager.getInstance(activity).OpenDialog(form, "MovePopupType", "2:Buy,Sell:red,blue", "10:10:100:30");
		button(MoveTypePopup.getInstance().getContentView(), "Sell").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MovePopupType 1 2", ((CtlLabel) form.getControlObject("lblResult")).getCaption());

		// the screen-move popup of type 1 (correct/cancel, quote, chart)
		DialogManager.getInstance(activity).OpenDialog(form, "MovePopup", "1", "10:10:100:30");
		button(MoveScreenPopup.getInstance().getContentView(), "\ucc28\ud2b8").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MovePopup 2 1", ((CtlLabel) form.getControlObject("lblResult")).getCaption());

		// the press box: a screen shown at the pressed place, closed when the orientation changes
		DialogManager.getInstance(activity).OpenDialog(form, "GMP", "10:10:100:30", "T99m0008");
		android.widget.PopupWindow box = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(box instanceof PressBoxPopup && box.isShowing());
		DialogManager.getInstance(activity).chagneOrientation();
		assertFalse(box.isShowing());
	}

	/** Opens price popup kind for 005930 against the trading-server stand-in and waits for its limits. */
	private static android.widget.TextView openPricePopup(TradingServer server, FormManager[] form, String kind, int limitId) throws Exception {
		FormLoaderTest.writeFile("system/connect.dat", "CONN_IP=127.0.0.1\nCONN_PORT=" + server.getPort() + "\n");
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		form[0] = openForm(activity);
		loadMaster(activity);
		FormTranTest.connect(activity);
		DialogManager.initInstance();
		DialogManager.getInstance(activity).OpenDialog(form[0], kind, "price", "005930");
		android.widget.TextView limit = (android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(limitId);
		for (int i = 0; i < 400 && !limit.getText().toString().contains("("); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return limit;
	}

	/** The price popup asks the server for the stock's limits (E1111) and returns the one tapped. */
	@Test
	public void pricePopupShowsServerLimitsAndReturnsTappedOne() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			FormManager[] form = new FormManager[1];
			android.widget.TextView up = openPricePopup(server, form, "T", com.cyvera.mainlib.ViewIds.uplimitprice);
			// previous close 70900: 30% up is 92170, on the tick of 100
			assertTrue(up.getText().toString(), up.getText().toString().endsWith("(92,100)"));
			up.performClick();
			assertEquals("PricePopup price 92100.0", ((CtlLabel) form[0].getControlObject("lblResult")).getCaption());
		} finally {
			NetSession.exitNetSession();
			server.stop();
		}
	}

	/** Kind 'P' asks with E1110, whose reply puts the limits at other offsets. */
	@Test
	public void pricePopupKindPReadsE1110() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			FormManager[] form = new FormManager[1];
			android.widget.TextView down = openPricePopup(server, form, "P", com.cyvera.mainlib.ViewIds.dnlimitprice);
			// previous close 70900: 30% down is 49630, up to the tick of 50
			assertTrue(down.getText().toString(), down.getText().toString().endsWith("(49,650)"));
			down.performClick();
			assertEquals("PricePopup price 49650.0", ((CtlLabel) form[0].getControlObject("lblResult")).getCaption());
		} finally {
			NetSession.exitNetSession();
			server.stop();
		}
	}
}
