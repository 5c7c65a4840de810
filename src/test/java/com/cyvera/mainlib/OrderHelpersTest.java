package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlHogaTableCell;
import com.cyvera.corelib.control.CtlItemCode;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.control.CtlTable;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.view.FormDialog;
import com.cyvera.mainlib.cert.DialogManager;
import com.cyvera.mainlib.cert.MoveScreenPopup;
import com.cyvera.mainlib.cert.MoveTypePopup;
import com.cyvera.mainlib.cert.PressBoxPopup;
import com.cyvera.mainlib.form.FormHogaCalc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.edge.capture.EdgeDetectTaskTest;
import stub.trading.TradingServer;

/** The order book (2310) and the order helpers (2320) a screen's script opens through DialogManager, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderHelpersTest {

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

	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** The texts of the labels under v that lie inside the window, one a line. */
	private static String labels(View v, Rect window) {
		if (v instanceof CtlLabel)
			return window.contains(onScreen(v)) ? ((CtlLabel) v).getText() + "\n" : "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(labels(((ViewGroup) v).getChildAt(i), window));
		return sb.toString();
	}

	private static Rect onScreen(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
	}

	/** The screen opened as the menu opens it. */
	private static FormManager screen(WMSmartActivity activity, String no) throws Exception {
		activity.getMainView().openScreen(no);
		assertEquals(no, NavigateTest.waitScreen(activity, no));
		return activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
	}

	/** The screen opened as the menu opens it, with the code chosen (as the code search hands it over). */
	private static FormManager open(WMSmartActivity activity, String no) throws Exception {
		FormManager form = screen(activity, no);
		((CtlItemCode) form.getControlObject("icCode")).setCodeItem("005930");
		return form;
	}

	private static void tap(FormManager form, String name) {
		((CtlButton) form.getControlObject(name)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The price popup's limit for the code, once the server's answer is in. */
	private static TextView limit(int id) throws Exception {
		TextView limit = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
		waitFor(() -> limit.getText().toString().contains("("));
		return limit;
	}

	/** The order book fills from the stand-in (E1101) for the code; the price popup (E1111) returns the limit tapped; FormHogaCalc lays out the ticks between the limits. */
	@Test
	public void orderBookFillsAndPricePopupReturnsTappedPrice() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			FormManager form = screen(activity, "2310");
			CtlTable book = (CtlTable) form.getControlObject("hogaTbl");
			// a fresh start opens it on the code history's default stock (005940): its name in the box, its book (price 10350), no toast
			waitFor(() -> ((CtlHogaTableCell) book.getCell(0, 5)).getDataFloat() > 0);
			assertEquals("NH투자증권", ((CtlItemCode) form.getControlObject("icCode")).getCaption());
			assertEquals(10350f, ((CtlHogaTableCell) book.getCell(0, 5)).getDataFloat(), 10350 * 0.03f);
			assertEquals(0, ShadowToast.shownToastCount());
			// then the code chosen, whose book (71500) replaces it
			((CtlItemCode) form.getControlObject("icCode")).setCodeItem("005930");
			waitFor(() -> ((CtlHogaTableCell) book.getCell(0, 5)).getDataFloat() > 20000);
			// the first bid the price (71500, moved by the start screen's real time), the first ask a tick of 100 above
			float bid = ((CtlHogaTableCell) book.getCell(0, 5)).getDataFloat();
			assertEquals(71500f, bid, 71500 * 0.03f);
			assertEquals(bid + 100f, ((CtlHogaTableCell) book.getCell(0, 4)).getDataFloat(), 0f);
			assertEquals(12345f, ((CtlHogaTableCell) book.getCell(1, 5)).getDataFloat(), 0f);

			tap(form, "btnPrice");
			TextView up = limit(ViewIds.uplimitprice);
			// previous close 70900: 30% up is 92170, on the tick of 100
			assertTrue(up.getText().toString(), up.getText().toString().endsWith("(92,100)"));
			up.performClick();
			assertEquals("92100.0", ((CtlLabel) form.getControlObject("lblPrice")).getCaption());

			tap(form, "btnCalc");
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof FormDialog);
			FormManager calc = ((FormDialog) ShadowDialog.getLatestDialog()).getFormManager();
			assertEquals(FormHogaCalc.class, calc.getClass());
			// the ladder between the limits (themselves left out), one tick a row
			assertEquals("92000", ((CtlGrid) calc.getControlObject("Grid0")).getCellValue("bd_price", 0).split("\\.")[0]);
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** Each helper the screen's buttons open hands the value tapped back to its script. */
	@Test
	public void helpersReturnTheirValuesToTheScreen() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			FormManager form = open(activity, "2320");
			CtlLabel result = (CtlLabel) form.getControlObject("lblResult");

			// the quantity popups (futures and options: contract counts): each button reads whole the quantity it hands back,
			// the title reads and the close button shows; a finger on it closes the popup, one on a quantity hands that back
			for (String[] q : new String[][] {{"btnQty", "9", "100", "QtyPopup qty 100"}, {"btnQtyFo", "16", "15", "QtyFuOpPopup qtyfo 15"}}) {
				tap(form, q[0]);
				Dialog dialog = ShadowDialog.getLatestDialog();
				View window = dialog.getWindow().getDecorView();
				ChartCondLaunchTest.assertTextsWhole(q[0], window);
				java.util.List<View> buttons = new java.util.ArrayList<>();
				ScreenLockTest.find(window.findViewById(ViewIds.contentView), Button.class, buttons);
				assertEquals(Integer.parseInt(q[1]), buttons.size());
				for (View b : buttons)
					assertEquals(String.valueOf(b.getId()), ((Button) b).getText().toString());
				assertTrue(((TextView) window.findViewById(ViewIds.titleView)).getText().length() > 0);
				ChartCondLaunchTest.back(window.findViewById(ViewIds.titleclose));
				ChartCondLaunchTest.tap(window, window.findViewById(ViewIds.titleclose));
				assertFalse(dialog.isShowing());
				tap(form, q[0]);
				window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
				ChartCondLaunchTest.assertPressedFace(window.findViewById(Integer.parseInt(q[2])));
				ChartCondLaunchTest.tap(window, window.findViewById(Integer.parseInt(q[2])));
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
				assertEquals(q[3], result.getCaption());
			}

			tap(form, "btnCalc");
			View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			for (String key : new String[] {"7", "2", "5", "0", "0"})
				button(root, key).performClick();
			root.findViewById(ViewIds.confirmBtn).performClick();
			assertEquals("OrderCalcPopup price 72500", result.getCaption());
			// opened again, its 상한가 shows the code's upper limit from its quote (E1111), and no toast of the quote's message (00221)
			tap(form, "btnCalc");
			View calc = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			button(calc, "\uc0c1\ud55c\uac00").performClick();
			TextView entry = (TextView) calc.findViewById(ViewIds.layout2_Text);
			waitFor(() -> "92,100".equals(entry.getText().toString()));
			assertTrue(entry.getText().toString(), entry.isShown() && "92,100".equals(entry.getText().toString()));
			assertEquals(0, ShadowToast.shownToastCount());
			// its keys read as buttons with their words on faces that change while pressed (its window has the focus, as
			// a shown dialog's has); the entry shows its clear icon on its frame
			((ShadowViewRootImpl) Shadow.extract(calc.getViewRootImpl())).callWindowFocusChanged(true);
			shadowOf(Looper.getMainLooper()).idle();
			for (String word : new String[] {"1", "\uc9c0\uc6b0\uae30", "\u25b2", "\u25bc", "\uc0c1\ud55c\uac00", "\ud604\uc7ac\uac00", "\ud558\ud55c\uac00", "\ucde8\uc18c", "\ud655\uc778"}) {
				ChartCondLaunchTest.assertPressedFace(button(calc, word));
			}
			WMLoginActivityTest.imageShown((ImageView) ((ViewGroup) calc.findViewById(ViewIds.linearLayout2_sub)).getChildAt(3), true);
			ChartCondLaunchTest.back(calc.findViewById(ViewIds.linearLayout2_sub));
			ChartCondLaunchTest.tap(calc, button(calc, "\ud655\uc778"));
			assertEquals("OrderCalcPopup price 92100", result.getCaption());

			// kind 'P' asks with E1110: previous close 70900, 30% down is 49630, up to the tick of 50
			tap(form, "btnPrice");
			TextView down = limit(ViewIds.dnlimitprice);
			assertTrue(down.getText().toString(), down.getText().toString().endsWith("(49,650)"));
			down.performClick();
			assertEquals("PricePopup price 49650.0", result.getCaption());

			tap(form, "btnMoveType");
			button(MoveTypePopup.getInstance().getContentView(), "\ub9e4\ub3c4").performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("MovePopupType 1 2", result.getCaption());

			// the screen-move popup of type 1 (correct/cancel, quote, chart)
			tap(form, "btnMove");
			button(MoveScreenPopup.getInstance().getContentView(), "\ucc28\ud2b8").performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("MovePopup 2 1", result.getCaption());

			// the press box: a screen shown at the pressed place, closed when the orientation changes
			tap(form, "btnPress");
			android.widget.PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(box instanceof PressBoxPopup && box.isShowing());
			// in it 2321 lists the code's ticks between its limits (92100, 49650), shown whole as 2310's book shows them
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			CtlGrid ladder = EdgeDetectTaskTest.find(box.getContentView(), CtlGrid.class);
			assertEquals("92000", ladder.getCellValue("bd_price", 0).split("\\.")[0]);
			// on the screen below 호가창's row: prices and rates whole inside the window; 호가창 neither under the box nor dimmed
			View decor = activity.getWindow().getDecorView();
			String shown = labels(ladder, new Rect(0, 0, decor.getWidth(), decor.getHeight()));
			assertTrue(shown, ladder.getWidth() > 0 && shown.matches("(?s)\\d{5}\n\\d+\\.\\d+\n.*") && !shown.contains(".000"));
			NavigateTest.assertLabelsWhole("2321", ladder);
			Rect press = onScreen((View) form.getControlObject("btnPress"));
			for (int i = 0; i < ((ViewGroup) box.getContentView()).getChildCount(); i++)
				assertFalse(Rect.intersects(press, onScreen(((ViewGroup) box.getContentView()).getChildAt(i))));
			DialogManager.getInstance(activity).chagneOrientation();
			assertFalse(box.isShowing());
		} finally {
			Launch.finish();
			server.stop();
		}
	}
}
