package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import com.cyvera.corelib.dialog.OrderPwdDialog;
import com.cyvera.corelib.dialog.OrderPwdKeypadDialog;
import com.cyvera.corelib.form.FormManager;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyActivityTest;

import app.account.UserSession;
import app.account.list.LinkData;
import app.cert.SecureChannelManager;
import stub.trading.TradingServer;

/** J20/J44: shown, the order-password dialogs take the typed password, hash it (type 3), check it and report it with E0940. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderPwdDialogTest {

	/**
	 * Types keys on the keypad that showing a dialog started: its in-place keys are looked up by
	 * hidden resource names, so TransKeyCtrl hands the input to the full-screen keypad.
	 */
	private static Intent typed(WMSmartActivity activity, String keys) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TransKeyActivity.class.getName(), started.getComponent().getClassName());
		TransKeyActivity keypad = Robolectric.buildActivity(TransKeyActivity.class, started).setup().get();
		TransKeyActivityTest.type(keypad, keys);
		return shadowOf(keypad).getResultIntent();
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	@Test
	public void rightPasswordIsTakenAndWrongOneCountedByTheServer() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			FormManager formManager = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			// what the login (E9223) leaves: the user and the hash of the order password
			UserSession.initSession();
			UserSession.setUserID("demo");
			UserSession.setOrderPwdFailCount(3);
			UserSession.setOrderPwd(SecureChannelManager.getHashText2(3, "demo", "1234".getBytes()));
			LinkData.setData("&USER_ID", "demo");
			LinkData.setData("&ORDER_PWD", UserSession.getOrderPwd());

			OrderPwdDialog dialog = new OrderPwdDialog(activity, formManager, true);
			dialog.show();
			Intent right = typed(activity, "1234");
			assertFalse(dialog.isShowing());
			assertEquals(right.getStringExtra("mTK_secureData"), formManager.getFormSharedData(FormManager.ORDERPWD_KEY));
			waitFor(() -> UserSession.getOrderPwdFailCount() == 0);
			assertEquals(0, UserSession.getOrderPwdFailCount());

			// the landscape dialog takes the same keypad
			formManager.setFormSharedData(FormManager.ORDERPWD_KEY, "");
			OrderPwdKeypadDialog landscape = new OrderPwdKeypadDialog(activity, formManager, true);
			landscape.show();
			right = typed(activity, "1234");
			assertFalse(landscape.isShowing());
			assertEquals(right.getStringExtra("mTK_secureData"), formManager.getFormSharedData(FormManager.ORDERPWD_KEY));

			dialog = new OrderPwdDialog(activity, formManager, true);
			dialog.show();
			typed(activity, "9999");
			assertFalse(LinkData.isOrderPwdCorrect());
			waitFor(() -> UserSession.getOrderPwdFailCount() == 1);
			assertEquals(1, UserSession.getOrderPwdFailCount());
			// the keypad is shown again for the next try
			assertTrue(dialog.isShowing());
			assertEquals(TransKeyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.stop();
		}
	}
}
