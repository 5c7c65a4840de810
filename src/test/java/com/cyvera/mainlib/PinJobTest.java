package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvera.corelib.security.pin.PinActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stub.trading.TradingServer;

/**
 * J36 PIN: MainView's script commands open PinActivity, which registers the software
 * authenticator with the trading-server stand-in (PinRequester's PIN01-PIN04), checks the local
 * registration, logs in (PIN12, PIN09-PIN11), authenticates and signs (PIN13, PIN07, PIN08) and
 * cancels it (PIN06, PIN04).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PinJobTest {

	private TradingServer server;

	@After
	public void tearDown() throws Exception {
		Launch.finish();
		if (server != null)
			server.stop();
	}

	@Test
	public void registerCheckAndCancelPin() throws Exception {
		server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		WMSmartActivity main = Launch.start(server.getPort(), 20000);

		ShadowActivity.IntentForResult reg = command(main, "PIN_REG", "8001011234567", "pin-pass", "phone");
		assertEquals(601, reg.requestCode);
		assertResult(run(reg.intent), Activity.RESULT_OK, "0000");

		assertResult(run(command(main, "PIN_CHECK", "", "", "").intent), Activity.RESULT_OK, "0000");

		// login: work sequence, secret key (the RUID found with the password), session
		PinActivity login = run(command(main, "PIN_LOGIN", "", "pin-pass", "").intent);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Intent result = shadowOf(login).getResultIntent();
		assertEquals(8, result.getStringExtra("PIN_WORKDATE").length());
		assertEquals("0001", result.getStringExtra("PIN_WORKSEQ"));
		// with another password the device finds no RUID and the server refuses the session
		assertResult(run(command(main, "PIN_LOGIN", "", "other-pass", "").intent), Activity.RESULT_CANCELED, "9999");

		// authentication (check user, secret key, session, full signature), then a signature
		assertResult(run(command(main, "PIN_AUTH", "8001011234567", "pin-pass", "").intent), Activity.RESULT_OK, "0000");
		PinActivity sign = run(command(main, "PIN_SIGN", "8001011234567", "pin-pass", "order 005930 10").intent);
		assertResult(sign, Activity.RESULT_OK, "0000");
		assertTrue(shadowOf(sign).getResultIntent().getStringExtra("PIN_CMSSIGN").contains("uafResponse"));
		assertResult(run(command(main, "PIN_SIGN", "8001011234567", "other-pass", "x").intent), Activity.RESULT_CANCELED, "9999");

		assertResult(run(command(main, "PIN_UNREG", "8001011234567", "", "").intent), Activity.RESULT_OK, "0000");
		assertResult(run(command(main, "PIN_CHECK", "", "", "").intent), Activity.RESULT_CANCELED, "9999");
		// nothing left to cancel: the server's NODATA
		PinActivity again = run(command(main, "PIN_UNREG", "8001011234567", "", "").intent);
		assertResult(again, Activity.RESULT_CANCELED, "9999");
		assertTrue(shadowOf(again).getResultIntent().getStringExtra("PIN_ERRMSG").contains("없습니다"));
	}

	private static ShadowActivity.IntentForResult command(WMSmartActivity main, String cmd, String a1, String a2, String a3) {
		main.getMainView().sendMessage(cmd, a1, a2, a3, null);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(cmd + " started nothing", started);
		return started;
	}

	/** Runs the PIN step until it has finished (its replies come from the stand-in). */
	private static PinActivity run(Intent intent) throws Exception {
		PinActivity pin = Robolectric.buildActivity(PinActivity.class, intent).setup().get();
		long end = System.currentTimeMillis() + 30000;
		while (!pin.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue("PIN step did not finish", pin.isFinishing());
		return pin;
	}

	private static void assertResult(PinActivity pin, int resultCode, String errCode) {
		Intent data = shadowOf(pin).getResultIntent();
		String msg = data.getStringExtra("PIN_ERRMSG");
		assertEquals(msg, resultCode, shadowOf(pin).getResultCode());
		assertEquals(msg, errCode, data.getStringExtra("PIN_ERRCODE"));
	}
}
