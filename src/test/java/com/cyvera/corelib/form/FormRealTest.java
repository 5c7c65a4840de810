package com.cyvera.corelib.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.net.session.NetSession;

import app.request.KeyListRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.trading.TradingServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormRealTest {

	/** A real-time screen: the S3 record the server pushes, a label taking its volume (each trade adds to it), and a
	 *  script that registers a stock's key when the form opens and releases it on a button. */
	static final String FORM = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"9903\" scrname=\"real\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,200,1\" ly_horz=\"0,0,640,200,1\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <LABEL name=\"lblVolume\" realrec=\"0,1,4\" ly_vert=\"0,0,200,30,1\" ly_horz=\"0,0,200,30,1\"/>\n"
			+ "  <BUTTON name=\"btnStop\" ly_vert=\"0,40,100,30,1\" ly_horz=\"0,40,100,30,1\"/>\n"
			+ " </CONTROL_INFO>\n"
			+ " <DATAIO_INFO>\n"
			+ "  <TRIO_INFO>\n"
			+ "   <TRAN name=\"S3\" attribute=\"0\" realdata=\"1\">\n"
			+ "    <BLOCK name=\"S3InBlock\" inout=\"in\" occurs=\"0\">\ncode^x^6^0^0\n</BLOCK>\n"
			+ "    <BLOCK name=\"S3OutBlock\" inout=\"out\" occurs=\"0\">\n"
			+ "code^x^6^0^0\nprice^x^7^0^0\nsign^x^1^0^0\nchange^x^6^0^0\nvolume^x^9^0^0\n"
			+ "</BLOCK>\n"
			+ "   </TRAN>\n"
			+ "  </TRIO_INFO>\n"
			+ "  <TRID_INFO><TRAN tranid=\"real\" trcode=\"S3\"/></TRID_INFO>\n"
			+ " </DATAIO_INFO>\n"
			+ " <SCRIPT_INFO><![CDATA[\n"
			+ "function Form_OnFormInit()\n"
			+ "  DATAMANAGER:setDataValue(1, 'real', 'S3InBlock', 'code', 0, '005930')\n"
			+ "  DATAMANAGER:requestRealData('real')\n"
			+ "end\n"
			+ "function btnStop_OnClick()\n"
			+ "  DATAMANAGER:cancelRealData('real')\n"
			+ "end\n"
			+ "]]></SCRIPT_INFO>\n"
			+ "</FORM>\n";

	private TradingServer server;

	@After
	public void tearDown() throws Exception {
		NetSession.exitNetSession();
		if (server != null) server.stop();
	}

	private static String waitForChange(CtlLabel label, String from, int ms) throws Exception {
		for (int i = 0; i < ms / 50 && label.getCaption().trim().equals(from); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return label.getCaption().trim();
	}

	/** The script registers a stock's real-time key; each pushed record updates the label; after
	 *  the release the pushes stop and the label stays. */
	@Test
	public void pushedRecordsUpdateLabelUntilReleased() throws Exception {
		server = FormTranTest.startServer();
		FormManager form = FormTranTest.openScreen(server, "T99m0003", FORM);
		CtlLabel volume = (CtlLabel) form.getControlObject("lblVolume");

		String first = waitForChange(volume, "", 15000);
		assertTrue(Long.parseLong(first) > 12345678L);
		String next = waitForChange(volume, first, 15000);
		assertTrue(Long.parseLong(next) > Long.parseLong(first));

		((android.view.View) form.getControlObject("btnStop")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		String last = volume.getCaption().trim();
		assertEquals(last, waitForChange(volume, last, 2500));
	}

	/** A quote TR linked to the real-time feed (connbclist): once its reply is in, the keys it
	 *  brought (deflink) are registered without a script call, and pushes reach the label. */
	@Test
	public void trReplyRegistersItsLinkedRealTimeKeys() throws Exception {
		String form = FormTranTest.FORM
				.replace("<TRAN tranid=\"quote\" trcode=\"E4272\"/>",
						"<TRAN tranid=\"quote\" trcode=\"E4272\" connbclist=\"0\">"
						+ "<BLOCK name=\"E4272InBlock\"><FIELD defconst=\"2\"/></BLOCK></TRAN>"
						+ "<TRAN tranid=\"real\" trcode=\"S3\"><BLOCK name=\"S3InBlock\"><FIELD deflink=\"0,1,1\"/></BLOCK></TRAN>")
				.replace("   </TRAN>\n  </TRIO_INFO>", "   </TRAN>\n" + FORM.substring(FORM.indexOf("   <TRAN name=\"S3\""), FORM.indexOf("  </TRIO_INFO>")) + "  </TRIO_INFO>")
				.replace("<LABEL name=\"lblName\" import=\"0,1,2\"", "<LABEL name=\"lblVolume\" realrec=\"0,1,4\"");
		server = FormTranTest.startServer();
		FormManager screen = FormTranTest.openScreen(server, "T99m0006", form);
		CtlLabel volume = (CtlLabel) screen.getControlObject("lblVolume");

		String first = waitForChange(volume, "", 15000);
		// the KOSDAQ stock the reply brought (volume 456789 and rising), not another market's
		assertTrue(Long.parseLong(first) > 456789L && Long.parseLong(first) < 1000000L);
		assertTrue(Long.parseLong(waitForChange(volume, first, 15000)) > Long.parseLong(first));
	}

	/** Keys added with the included flag are read back one by one, each whole. */
	@Test
	public void includedKeysReadBackByIndex() {
		KeyListRequest request = new KeyListRequest();
		request.setKeyLength(6);
		request.setKeyData("005930", true);
		request.setKeyData("000660", true);

		assertEquals(2, request.getKeyDataCount());
		assertEquals("000660", request.getKeyData(1));
	}
}
