package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import com.cyvera.corelib.dialog.OrderPwdDialog;
import com.cyvera.corelib.form.FormManager;
import com.quarira.transkey.TransKeyActivity;

import app.account.UserSession;
import app.account.list.LinkData;
import app.cert.SecureChannelManager;
import stub.trading.TradingServer;

/** J20: the order-password dialog hashes the typed password (type 3), checks it and reports it with E0940. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderPwdDialogTest {

	/** The keypad's result for the typed keys (the full-screen keypad; the in-place one needs hidden resource names). */
	private static Intent typed(String keys) {
		Intent intent = new Intent().putExtra("mTK_keypadType", 4).putExtra("mTK_inputType", 2)
				.putExtra("mTK_maxLength", 8).putExtra("mTK_cryptType", 1);
		TransKeyActivity keypad = Robolectric.buildActivity(TransKeyActivity.class, intent).setup().get();
		ViewGroup rows = keypad.findViewById(R.id.keypad_keys);
		for (char k : (keys + "\n").toCharArray())
			for (int r = 0; r < rows.getChildCount(); r++)
				for (int i = 0; i < ((ViewGroup) rows.getChildAt(r)).getChildCount(); i++) {
					View key = ((ViewGroup) rows.getChildAt(r)).getChildAt(i);
					if ((k == '\n' ? "OK" : String.valueOf(k)).contentEquals(((Button) key).getText()))
						key.performClick();
				}
		return shadowOf(keypad).getResultIntent();
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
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
			Intent right = typed("1234");
			dialog.done(right);
			assertEquals(right.getStringExtra("mTK_secureData"), formManager.getFormSharedData(FormManager.ORDERPWD_KEY));
			waitFor(() -> UserSession.getOrderPwdFailCount() == 0);
			assertEquals(0, UserSession.getOrderPwdFailCount());

			dialog = new OrderPwdDialog(activity, formManager, true);
			try {
				dialog.done(typed("9999"));
			} catch (Resources.NotFoundException e) {
				// showing the in-place keypad again: its drawables are looked up by hidden names
			}
			assertFalse(LinkData.isOrderPwdCorrect());
			waitFor(() -> UserSession.getOrderPwdFailCount() == 1);
			assertEquals(1, UserSession.getOrderPwdFailCount());
		} finally {
			server.stop();
		}
	}
}
