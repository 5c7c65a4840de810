package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.dialog.OrderPwdDialog;
import com.cyvera.corelib.view.FormDialog;
import com.cyvera.corelib.dialog.OrderPwdKeypadDialog;
import com.cyvera.corelib.form.FormManager;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyActivityTest;

import app.account.UserSession;
import app.account.list.AccountManager;
import stub.trading.TradingServer;

/** After a login, the account order screen (2330) asks the order password (OrderPwdDialog, the full-screen keypad), checked and reported with E0940. */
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
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** The start, then the ID login through the login form (the stand-in's user demo). */
	static WMSmartActivity startAndLogin(TradingServer server) throws Exception {
		WMSmartActivity activity = Launch.start(server.getPort(), 20000);
		WMLoginActivityTest.loginAndReturn(activity, "demo", "demo1234");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	@Test
	public void rightPasswordIsTakenAndWrongOneCountedByTheServer() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = startAndLogin(server);
			assertTrue(UserSession.isLoginUser());
			// theme colour 22, the bar's colour, is also the bottom menu's 전체메뉴 on its colour 260
			assertTrue(ChartCondLaunchTest.readsOnItsBackground((TextView) NavigateTest.findText(activity.getWindow().getDecorView(), "전체메뉴", View.NO_ID)));
			activity.getMainView().openScreen("2330");
			assertEquals("2330", NavigateTest.waitScreen(activity, "2330"));
			FormManager form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			CtlLabel result = (CtlLabel) form.getControlObject("lblPwd");

			((CtlButton) form.getControlObject("btnPwd")).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof OrderPwdDialog && dialog.isShowing());
			android.widget.ImageView key = dialog.findViewById(com.cyvera.mainlib.ViewIds.keyImage);
			assertTrue(key.isShown() && key.getWidth() > 0 && key.getDrawable() != null && key.getDrawable().getIntrinsicWidth() > 0);
			// the bar's title and 저장 read whole, and after a wrong password the two-line count does, inside the bar above the
			// edit frame, every word of it 4.5:1 on the title's band
			TextView title = dialog.findViewById(ViewIds.orderPwdTitle), save = dialog.findViewById(ViewIds.saveCheckBox);
			for (TextView t : new TextView[] {title, save}) {
				assertTrue(t.length() > 0 && ChartCondLaunchTest.readsOnItsBackground(t));
				NavigateTest.assertWhole("order password bar", t);
			}
			typed(activity, "9999");
			waitFor(() -> UserSession.getOrderPwdFailCount() == 1);
			assertEquals(1, UserSession.getOrderPwdFailCount());
			shadowOf(Looper.getMainLooper()).idle();
			NavigateTest.assertWhole("order password bar", title);
			assertTrue(title.getLineCount() == 2 && title.getBottom() <= dialog.findViewById(ViewIds.editContainer).getTop());
			for (int i = 0; i < title.length(); i++) {
				ForegroundColorSpan[] at = ((Spanned) title.getText()).getSpans(i, i + 1, ForegroundColorSpan.class);
				int color = at.length > 0 ? at[at.length - 1].getForegroundColor() : title.getCurrentTextColor();
				assertTrue(NavigateTest.contrast(color, ((ColorDrawable) title.getBackground()).getColor()) >= 4.5);
			}
			// the keypad is shown again for the next try
			assertTrue(dialog.isShowing());
			typed(activity, "1234");
			assertFalse(dialog.isShowing());
			assertEquals("\ud655\uc778", result.getCaption());
			waitFor(() -> UserSession.getOrderPwdFailCount() == 0);
			assertEquals(0, UserSession.getOrderPwdFailCount());

			// the landscape dialog (as the caption's order-password button opens it) takes the same keypad
			form.setFormSharedData(FormManager.ORDERPWD_KEY, "");
			OrderPwdKeypadDialog landscape = new OrderPwdKeypadDialog(activity, form, true);
			landscape.show();
			shadowOf(Looper.getMainLooper()).idle();
			key = landscape.findViewById(com.cyvera.mainlib.ViewIds.keyImage);
			assertTrue(key.isShown() && key.getWidth() > 0 && key.getDrawable() != null);
			Intent right = typed(activity, "1234");
			assertFalse(landscape.isShowing());
			assertEquals(right.getStringExtra("mTK_secureData"), form.getFormSharedData(FormManager.ORDERPWD_KEY));

			// five wrong passwords: the server locks it (E0940 92300) and the lock form opens (X12m9400: the ID login skips the certificate, so it counts as one)
			form.setFormSharedData(FormManager.ORDERPWD_KEY, "");
			((CtlButton) form.getControlObject("btnPwd")).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 1; i <= 5; i++) {
				typed(activity, "9999");
				final int n = i;
				waitFor(() -> UserSession.getOrderPwdFailCount() == n);
			}
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof FormDialog);
			FormManager lock = ((FormDialog) ShadowDialog.getLatestDialog()).getFormManager();
			assertEquals("9400", lock.getScreenNo());
			CtlLabel msg = (CtlLabel) lock.getControlObject("lblMsg");
			assertTrue(msg.getCaption().contains("5\ud68c") && msg.getWidth() > 0);
			// the keypad shown again for a next try is left with the back key (its listener is static)
			Robolectric.buildActivity(TransKeyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().onBackPressed();
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** The account order screen (FormAccountOrder) lists the user's accounts; a row moved and confirmed is the new order, saved. */
	@Test
	public void accountOrderScreenSavesNewOrder() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = startAndLogin(server);
			activity.getMainView().openScreen("2330");
			assertEquals("2330", NavigateTest.waitScreen(activity, "2330"));
			FormManager form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
			CtlGrid grid = (CtlGrid) form.getControlObject("C0.Grid0");
			assertEquals("2", grid.getRowCount());
			assertEquals("Demo Stock", grid.getCellValue("name", 0).trim());
			grid.onItemDrop(0, 1);
			((CtlButton) form.getControlObject("C0.btnConfirm")).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("20112345602", AccountManager.getInstance().getAccount(0).getAccountNo());
			File saved = new File(activity.getExternalFilesDir(null), "user/AccountOrder2.dat");
			assertEquals(3, Files.readAllLines(saved.toPath()).size());
		} finally {
			Launch.finish();
			server.stop();
		}
	}
}
