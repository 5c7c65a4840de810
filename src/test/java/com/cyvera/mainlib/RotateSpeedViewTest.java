package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlItemLabel;
import com.cyvera.corelib.form.FormManager;
import app.account.list.CategoryManager;
import app.stock.model.ItemMaster;
import com.cyvera.mainlib.view.MainView;
import com.cyvera.mainlib.view.rotate.RotateView;
import com.cyvera.mainlib.view.rotate.SpeedView;

import app.edge.capture.EdgeDetectTaskTest;
import stub.trading.TradingServer;

/** The start screen's 회전속도 (GM.StartRotateSpeed) shows the speed view (form X92m0004) over the bottom menu, running; its START, speed choice, 정지 and 시작 act on the ticker (1110's Form_OnLinkData), a category changed while paused included; StopRotateSpeed closes it; 자동회전 (GM.StartRotate) shows the rotate view (X92m0003) and the ticker rotates through the watch group, and after 정지, a category change and 시작 through the new one. */
@RunWith(RobolectricTestRunner.class)
public class RotateSpeedViewTest {

	@Test
	public void speedAndRotateViewsStartAndStop() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = MarketLaunchTest.start(server);
			FormManager form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();

			// the start screen's 회전속도 opens the speed view, running (stop button shown), the ticker on 코스피; StopRotateSpeed closes it
			form.setCtlProp("cmbTicker", "currentindex", "1");
			form.fireEvent("cmbTicker", "OnEditComplete", "I", "<<1>>");
			form.fireEvent("btnSpeed", "OnClick", "", "");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			SpeedView speed = EdgeDetectTaskTest.find(MainView.getInstance(), SpeedView.class);
			assertNotNull(speed);
			assertEquals(View.VISIBLE, speed.getVisibility());
			assertEquals("0004", speed.m_oForm.getScreenNo());
			assertEquals(View.VISIBLE, ((CtlButton) speed.m_oForm.getControlObject("BtnStop")).getVisibility());
			assertNotEquals(View.VISIBLE, ((CtlButton) speed.m_oForm.getControlObject("BtnStart")).getVisibility());
			// its 닫기 shows whole and reads on the dark bar (its tint over the form's black)
			CtlButton close = (CtlButton) speed.m_oForm.getControlObject("BtnClose");
			NavigateTest.assertWhole("X92m0004", close);
			int back = androidx.core.graphics.ColorUtils.compositeColors(((ColorDrawable) close.getBackground()).getColor(), ((ColorDrawable) speed.m_oForm.getLayout().getBackground()).getColor());
			assertTrue(close.isShown() && NavigateTest.contrast(close.getCurrentTextColor(), back) >= 4.5);

			// its START rotates the ticker (1110's Form_OnLinkData); 빠르게 turns it every 3 s
			CtlItemLabel ticker = (CtlItemLabel) form.getControlObject("itmTicker");
			MarketLaunchTest.await(() -> !ticker.getNameData().isEmpty());
			speed.m_oForm.fireEvent("TblSpeed", "OnClick", "II", "<<0>><<2>>");
			assertEquals("3", CategoryManager.instance().getProperty(CategoryManager.MARKET_STOCK, "time"));
			String shown = ticker.getNameData();
			long tapped = System.currentTimeMillis();
			MarketLaunchTest.await(() -> !shown.equals(ticker.getNameData()));
			assertTrue(System.currentTimeMillis() - tapped < 4800);
			// 정지, then a category (코스닥) chosen while paused: 시작 rotates through it
			kosdaqAfterPause(speed.m_oForm, form, ticker);

			GMManager.getInstance().StopRotateSpeed();
			assertEquals(View.GONE, speed.getVisibility());

			// 자동회전 shows the rotate view (form X92m0003, its period table read as seconds) and the ticker rotates
			// through the chosen category: the watch group's stocks (those the master holds)
			form.setCtlProp("cmbTicker", "currentindex", "0");
			form.fireEvent("cmbTicker", "OnEditComplete", "I", "<<0>>");
			form.fireEvent("btnRotate", "OnClick", "", "");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			RotateView rotate = EdgeDetectTaskTest.find(MainView.getInstance(), RotateView.class);
			assertEquals(View.VISIBLE, rotate.getVisibility());
			assertEquals("0003", rotate.m_oForm.getScreenNo());
			MarketLaunchTest.await(() -> ItemMaster.getCodeItem("005930").getName().equals(ticker.getNameData()));
			assertEquals(ItemMaster.getCodeItem("005930").getName(), ticker.getNameData());
			// its 정지, the category changed to 코스닥 while stopped, then 시작: the ticker turns to a KOSDAQ stock
			kosdaqAfterPause(rotate.m_oForm, form, ticker);
			GMManager.getInstance().StopRotate();
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** The view's 정지, 1110's category changed to 코스닥 while stopped, then 시작: the ticker turns to a KOSDAQ stock. */
	static void kosdaqAfterPause(FormManager view, FormManager form, CtlItemLabel ticker) throws Exception {
		view.fireEvent("BtnStop", "OnClick", "", "");
		form.setCtlProp("cmbTicker", "currentindex", "2");
		form.fireEvent("cmbTicker", "OnEditComplete", "I", "<<2>>");
		view.fireEvent("BtnStart", "OnClick", "", "");
		MarketLaunchTest.await(() -> kosdaqShown(ticker));
		assertTrue(ticker.getNameData(), kosdaqShown(ticker));
	}

	/** The ticker shows a KOSDAQ stock. */
	static boolean kosdaqShown(CtlItemLabel ticker) {
		for (app.stock.model.StockItem s : ItemMaster.m_mapKosdaqStock.values())
			if (s.getName().equals(ticker.getNameData()))
				return true;
		return false;
	}
}
