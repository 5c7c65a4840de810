package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlItemLabel;
import com.cyvera.corelib.form.FormManager;
import app.stock.model.ItemMaster;
import com.cyvera.mainlib.view.MainView;
import com.cyvera.mainlib.view.rotate.RotateView;
import com.cyvera.mainlib.view.rotate.SpeedView;

import stub.trading.TradingServer;

/** J3, J26: the start screen's 회전속도 (GM.StartRotateSpeed) shows the speed view (form X92m0004) over the bottom menu, running; StopRotateSpeed closes it; 자동회전 (GM.StartRotate) shows the rotate view (X92m0003) and the ticker rotates through the watch group. */
@RunWith(RobolectricTestRunner.class)
public class RotateSpeedViewTest {

	@Test
	public void speedAndRotateViewsStartAndStop() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = MarketLaunchTest.start(server);
			FormManager form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();

			// the start screen's 회전속도 opens the speed view, running (stop button shown); StopRotateSpeed closes it
			form.fireEvent("btnSpeed", "OnClick", "", "");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			SpeedView speed = find(MainView.getInstance(), SpeedView.class);
			assertNotNull(speed);
			assertEquals(View.VISIBLE, speed.getVisibility());
			assertEquals("0004", speed.m_oForm.getScreenNo());
			assertEquals(View.VISIBLE, ((CtlButton) speed.m_oForm.getControlObject("BtnStop")).getVisibility());
			assertNotEquals(View.VISIBLE, ((CtlButton) speed.m_oForm.getControlObject("BtnStart")).getVisibility());

			GMManager.getInstance().StopRotateSpeed();
			assertEquals(View.GONE, speed.getVisibility());

			// 자동회전 shows the rotate view (form X92m0003, its period table read as seconds) and the ticker rotates
			// through the chosen category: the watch group's stocks (those the master holds)
			form.fireEvent("cmbTicker", "OnEditComplete", "I", "<<0>>");
			form.fireEvent("btnRotate", "OnClick", "", "");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			RotateView rotate = find(MainView.getInstance(), RotateView.class);
			assertEquals(View.VISIBLE, rotate.getVisibility());
			assertEquals("0003", rotate.m_oForm.getScreenNo());
			CtlItemLabel ticker = (CtlItemLabel) form.getControlObject("itmTicker");
			MarketLaunchTest.await(() -> !ticker.getNameData().isEmpty());
			assertEquals(ItemMaster.getCodeItem("005930").getName(), ticker.getNameData());
			GMManager.getInstance().StopRotate();
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T s = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (s != null)
					return s;
			}
		return null;
	}
}
