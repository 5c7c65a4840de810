/*
 * Android Activity base whose messaging, command, logout, link, dialog and exit hooks are empty
 * and whose handler and analytics getters return null, so subclasses supply that behaviour. The
 * one method that does real work recolours the status bar and picks a matching icon shade.
 */
package com.cyvera.corelib.baseintrf;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.StockSignalRow;

public class BaseActivity extends Activity {

	/**
	 * Does nothing here, like the other empty hooks. A subclass must override it for the message
	 * to reach anything.
	 */
	public void sendMessage(int msgCode, final int wParam, final int lParam, final Object msg) {

	}

	public void sendMessage(int msgCode, final int wParam, final int lParam) {

	}
	public void executeExtraCommand(final String cmd, final String targetFormID, final String targetCtrlID,
			final String value, final FormManager tgFormMngr){

	}

	/**
	 * Returns null in this class, so callers get no handler unless a subclass overrides this.
	 */
	public Handler getMsgHandler() {
		return null;
	}

	public void setStatusColor(int color) {
		// Runs only on API 23 and later, where the light status bar flag exists; on older versions
		// the call changes nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// add flag to indicate that we are going to draw the system bar backgrounds
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			Window window = getWindow();
			// finally change the color
			window.setStatusBarColor(color);
			// Reads the current flags so that only the light-status-bar bit changes and every
			// other system UI flag is kept. A dark colour clears the bit for light icons; a light
			// colour sets it for dark icons.
			int flags = getWindow().getDecorView().getSystemUiVisibility();
			if(StockSignalRow.isColorDark(color)) {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			else {
				flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	/**
	 * Both analytics getters return null here, so callers must check before logging.
	 */
	public Tracker getGATracker() {
		return null;
	}

	public FirebaseAnalytics getFirebaseAnalytics() {
		return null;
	}

	public void startLogout(boolean bFailSessionExpired, boolean bNetCancel) {}
	public void openExternalLink(int gtsOpenLinkType, String gtsURL, String gtsParam, Activity activty) {};

	public void sendDelayedMessage(int msgCode, final int wParam, final int lParam, long delay) {
	}
	public void sendDelayedMessage(int msgCode, final int wParam, final int lParam, final Object msg, long delay) {
	}

	public void openCommonDialog(String title, String msg, String posbtnmsg, FormManager fm) {
	}
	public void terminateApp() {
	}
}
