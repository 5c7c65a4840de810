/*
 * Runs end-to-end TR tests. A local TradingServer is started on a free port from a data file, its
 * address is written to system/connect.dat, the activity starts up, NetSession connects, and the
 * screen is loaded and set as the activity's content. The form's Lua requests E4272 at init. The
 * reply fills the import-linked label, table, order-book table and grid, and the completion
 * handler writes the TR id and the message code to lblMsg. startServer, connect and openScreen are
 * shared with FormRealTest. Every wait sleeps and then idles the main looper, so work posted to it
 * runs while the test polls.
 */
package com.cyvera.corelib.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.control.CtlTable;
import com.cyvera.corelib.net.session.MainSessionHandler;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.AppConfigStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.account.UserSession;
import stub.trading.TradingServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormTranTest {

	/** A quote-list screen: the E4272 layout the server speaks, a label importing the first
	 *  record's name, a table its price and volume, a grid with a row for each record, and a
	 *  script that requests the TR when the form opens. */
	static final String FORM = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"9902\" scrname=\"quotes\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,200,1\" ly_horz=\"0,0,640,200,1\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <LABEL name=\"lblName\" import=\"0,1,2\" ly_vert=\"0,0,200,30,1\" ly_horz=\"0,0,200,30,1\"/>\n"
			+ "  <LABEL name=\"lblMsg\" ly_vert=\"0,40,200,30,1\" ly_horz=\"0,40,200,30,1\"/>\n"
			+ "  <TABLE name=\"tblQuote\" rowcount=\"1\" colcount=\"2\" ly_vert=\"200,0,160,30,1\" ly_horz=\"200,0,160,30,1\">\n"
			+ "   <COL_INFO ly_vert_width=\"80,80\" ly_horz_width=\"80,80\"/><ROW_INFO ly_vert_height=\"30\" ly_horz_height=\"30\"/>\n"
			+ "   <CELL_INFO><CELL cell_ly=\"0,0,0,0\" import=\"0,1,3\"/><CELL cell_ly=\"1,0,1,0\" import=\"0,1,7\"/></CELL_INFO>\n"
			+ "  </TABLE>\n"
			+ "  <HOGATABLE name=\"hogaQuote\" rowcount=\"2\" colcount=\"2\" ly_vert=\"200,40,160,60,1\" ly_horz=\"200,40,160,60,1\">\n"
			+ "   <COL_INFO ly_vert_width=\"80,80\" ly_horz_width=\"80,80\"/><ROW_INFO ly_vert_height=\"30,30\" ly_horz_height=\"30,30\"/>\n"
			+ "   <HCELL_INFO><CELL cell_ly=\"0,0,0,0\" import=\"0,1,3\" price=\"1\"/><CELL cell_ly=\"1,0,1,0\" import=\"0,1,7\" rest=\"1\" trade=\"1\"/>"
			+ "<CELL cell_ly=\"0,1,0,1\"/><CELL cell_ly=\"1,1,1,1\"/></HCELL_INFO>\n"
			+ "  </HOGATABLE>\n"
			+ "  <GRID name=\"grdList\" ly_vert=\"0,80,360,120,1\" ly_horz=\"0,80,640,120,1\">\n"
			+ "   <CONTROL_INFO><LABEL name=\"cName\" ly_vert=\"0,0,200,30,1\" ly_horz=\"0,0,200,30,1\"/></CONTROL_INFO>\n"
			+ "   <DEFAULTINFO usetopheader=\"0\"/>\n"
			+ "   <UPDATETR_INFO trtype=\"0\"/>\n"
			+ "   <COLINFO><COLUMN colcount=\"1\"><BODY>\n"
			+ "    <ROWINFO ly_vert_height=\"30\" ly_horz_height=\"30\"/>\n"
			+ "    <CELLINFO><CELL name=\"cName\" import=\"0,1,2\"/></CELLINFO>\n"
			+ "   </BODY></COLUMN></COLINFO>\n"
			+ "  </GRID>\n"
			+ " </CONTROL_INFO>\n"
			+ " <DATAIO_INFO>\n"
			+ "  <TRIO_INFO>\n"
			+ "   <TRAN name=\"E4272\" attribute=\"0\" blockmode=\"1\">\n"
			+ "    <BLOCK name=\"E4272InBlock\" inout=\"in\" occurs=\"0\">\n"
			+ "market^x^1^0^0\nf1^x^2^0^0\nf2^x^2^0^0\nf3^x^1^0^0\nf4^x^1^0^0\nf5^x^1^0^0\nf6^x^1^0^0\nf7^x^1^0^0\nf8^x^1^0^0\nf9^x^1^0^0\nf10^x^1^0^0\n"
			+ "</BLOCK>\n"
			+ "    <BLOCK name=\"E4272OutBlock\" inout=\"out\" occurs=\"20\">\n"
			+ "market^x^1^0^0\ncode^x^6^0^0\nname^x^40^0^0\nprice^x^7^0^0\nsign^x^1^0^0\nchange^x^6^0^0\nrate^x^5^0^0\nvolume^x^9^0^0\n"
			+ "</BLOCK>\n"
			+ "   </TRAN>\n"
			+ "  </TRIO_INFO>\n"
			+ "  <TRID_INFO><TRAN tranid=\"quote\" trcode=\"E4272\"/></TRID_INFO>\n"
			+ " </DATAIO_INFO>\n"
			+ " <SCRIPT_INFO><![CDATA[\n"
			+ "function Form_OnFormInit()\n"
			+ "  DATAMANAGER:requestTranData('quote')\n"
			+ "end\n"
			+ "function DATAMANAGER_OnReceiveTranComplete(tr)\n"
			+ "  lblMsg.caption = tr .. ' ' .. DATAMANAGER:getDataMsgCode('quote')\n"
			+ "end\n"
			+ "]]></SCRIPT_INFO>\n"
			+ "</FORM>\n";

	/**
	 * Set by each test. It stays null if startServer failed, which tearDown checks before stopping
	 * it.
	 */
	private TradingServer server;

	@After
	public void tearDown() throws Exception {
		// Ends the client session before stopping the server it is connected to.
		NetSession.exitNetSession();
		if (server != null) server.stop();
	}

	static TradingServer startServer() throws Exception {
		// Port 0 lets the server take any free port. openScreen reads the port back with getPort()
		// and writes it to connect.dat.
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		return server;
	}

	/** The start's connect to the address system/connect.dat gives (other tests connect through it too). */
	public static void connect(Context context) throws Exception {
		// Reads the address from system/connect.dat into UserSession, which connectSession uses
		// next.
		AppConfigStore.loadConnectInfo(context);
		NetSession.initNetSession(context);
		NetSession.connectSession(UserSession.ms_strServerIP, UserSession.ms_nServerPort, new MainSessionHandler());
		// Polls for at most 400 × 50 ms = 20 s. Each idle lets main-looper callbacks from the
		// session run.
		for (int i = 0; i < 400 && !NetSession.isConnected(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails here if the session never connected, so later waits do not time out for an unclear
		// reason.
		assertTrue(NetSession.isConnected());
	}

	/** The start's connect (address from system/connect.dat), then the screen shown the way
	 *  MainViewManager.loadScreen hands it on: held requests go out once it is attached. */
	static FormManager openScreen(TradingServer server, String name, String xml) throws Exception {
		// Both files must exist before the activity is built and started. connect.dat carries the
		// port actually bound, for example CONN_PORT=54321.
		FormLoaderTest.writeFile("screen/" + name + ".xmf", xml);
		FormLoaderTest.writeFile("system/connect.dat", "CONN_IP=127.0.0.1\nCONN_PORT=" + server.getPort() + "\n");
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormLoaderTest.startUp(activity);

				// Connects before the form loads, so the session is up when the init script
				// requests its TR.
				connect(activity);

		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, name, null);
		assertNotNull(form);
		// Attaching the layout is what lets held requests go out.
		activity.setContentView(form.getLayout());
		return form;
	}

	/**
	 * Returns after 20 s even if the caption is still empty. The assertions that follow report the
	 * failure.
	 */
	private static void waitForCaption(CtlLabel label) throws Exception {
		for (int i = 0; i < 400 && label.getCaption().isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The form's script requests E4272 through NetSession from the trading-server stand-in on
	 *  loopback; the reply fills the label, the table's cells and the grid's rows. */
	@Test
	public void scriptRequestFillsLabelFromServerReply() throws Exception {
		server = startServer();
		FormManager form = openScreen(server, "T99m0002", FORM);
		CtlLabel name = (CtlLabel) form.getControlObject("lblName");
		CtlLabel msg = (CtlLabel) form.getControlObject("lblMsg");
		waitForCaption(msg);
		// "quote" is the tr argument passed to the handler, and "00000" is the message code
		// getDataMsgCode returned for the reply.
		assertEquals("quote 00000", msg.getCaption());
		// The import spec "0,1,2" means TR 0, block 1 (E4272OutBlock), field 2 (name, after market
		// and code).
		assertEquals("Samsung Electronics", name.getCaption().trim());
		CtlTable table = (CtlTable) form.getControlObject("tblQuote");
		// The cells import "0,1,3" (price) and "0,1,7" (volume), fields 3 and 7 of the output
		// block.
		assertEquals("71500", table.getCellValue(0, 0).trim());
		assertEquals("12345678", table.getCellValue(0, 1).trim());
		// the order book (HOGATABLE) takes the reply the same way, as numbers
		CtlTable hoga = (CtlTable) form.getControlObject("hogaQuote");
		// The order-book cells bind the same fields but keep them as floats; a delta of 0 requires
		// exact values.
		assertEquals(71500f, ((com.cyvera.corelib.control.CtlHogaTableCell) hoga.getCell(0, 0)).getDataFloat(), 0f);
		assertEquals(12345678f, ((com.cyvera.corelib.control.CtlHogaTableCell) hoga.getCell(1, 0)).getDataFloat(), 0f);
		CtlGrid grid = (CtlGrid) form.getControlObject("grdList");
		// The row count comes back as a string. The reply holds five records, fewer than the
		// block's occurs of 20.
		assertEquals("5", grid.getRowCount());
		// Row index 3 is the fourth record of the reply, read through the grid cell named cName.
		assertEquals("Ecopro BM", grid.getCellValue("cName", 3).trim());
	}

	/** A TR the server does not serve: its error message reaches the script, no data the label. */
	@Test
	public void unknownTrGetsServerMessageAndNoData() throws Exception {
		server = startServer();
		// String.replace changes every occurrence, so the TRAN name, both block names and the TRID
		// trcode all become E7777.
		FormManager form = openScreen(server, "T99m0005", FORM.replace("E4272", "E7777"));
		CtlLabel msg = (CtlLabel) form.getControlObject("lblMsg");
		waitForCaption(msg);
		// The server's message code for a TR it does not serve still reaches the completion
		// handler.
		assertEquals("quote 99999", msg.getCaption());
		// No data arrived, so the import-linked label keeps its empty caption.
		assertEquals("", ((CtlLabel) form.getControlObject("lblName")).getCaption().trim());
	}
}
