/*
 * Shows one floating, draggable popup with network diagnostics: mobile and Wi-Fi on/off, signal
 * strengths, Wi-Fi SSID and BSSID, and timeout and reconnect counters. The static methods share a
 * single lazily created instance. showNetStateTracer builds and shows it at a position restored
 * from AppConfigStore, and updateNetStateTracer refreshes its texts only while it is showing.
 * Dismissing fires onDismiss, which drops the instance so the next show builds a new one. A touch
 * interceptor records the press point, previews moves on a copy of the stored rectangle, and on
 * release clamps the rectangle to the screen and saves its corner.
 */
package h.j.a.j.nettrace;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.SystemInfo;

import com.cyvera.mainlib.DimenRes;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;
import app.net.util.NetworkState;

public class NetStateTracer extends PopupWindow implements
		PopupWindow.OnDismissListener,
		View.OnTouchListener
{
	/**
	 * The single shared popup; set by showNetStateTracer and reset to null on dismiss, or by
	 * hideNetStateTracer when it is not showing.
	 */
	private static NetStateTracer instance = null;
	
	private Context					context = null;
	private LinearLayout			contentLayout = null;

	/**
	 * Raw screen coordinates of the last ACTION_DOWN; every drag offset is measured from here.
	 */
	private Point					touchOrigin = new Point(0, 0);
	/**
	 * Committed popup rectangle in screen pixels; only showPopup and finishDrag change it, while
	 * dragTo works on a copy.
	 */
	private Rect					bounds = new Rect(0, 0, 0, 0);
	
	public static void showNetStateTracer(Context context, View parentView) {
		if(instance == null) {
			instance = new NetStateTracer(context);
		}
		if(!instance.isShowing())
			instance.showPopup(parentView);
	}
	
	/**
	 * When showing, dismiss fires onDismiss, which clears the instance; otherwise it is cleared
	 * here; the context argument is not used.
	 */
	public static void hideNetStateTracer(Context context) {
		if(instance == null)
			return;
		if(instance.isShowing())
			instance.dismissIfShowing();
		else
			instance = null;
	}
	
	/**
	 * Synchronized on the class; refreshes only an existing popup that is showing.
	 */
	public static synchronized void updateNetStateTracer() {
		if(instance == null)
			return;
		if(!instance.isShowing())
			return;
		instance.refreshStates();
	}

	
	@Override
	public void onDismiss() {
		clearInstance();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Every action other than DOWN and MOVE, including UP, OUTSIDE and CANCEL, commits the
		// drag through finishDrag.
		if(event.getAction() == MotionEvent.ACTION_DOWN) startDrag((int)event.getRawX(), (int)event.getRawY());
		else if(event.getAction() == MotionEvent.ACTION_UP) finishDrag((int)event.getRawX(), (int)event.getRawY());
		else if(event.getAction() == MotionEvent.ACTION_MOVE) dragTo((int)event.getRawX(), (int)event.getRawY());
		else if(event.getAction() == MotionEvent.ACTION_OUTSIDE) finishDrag((int)event.getRawX(), (int)event.getRawY());
		else finishDrag((int)event.getRawX(), (int)event.getRawY());
		// Returning false leaves the event to the popup's normal touch handling.
		return false;
	}

	// Moves the popup while dragging without changing the stored bounds.
	private void dragTo(int x, int y) {
		// Touch down at (100,200) then move to (130,180) gives offset (30,-20) applied to a copy,
		// so each MOVE measures from the original rectangle instead of adding up.
		int offsetX = x - touchOrigin.x;
		int offsetY = y - touchOrigin.y;
		Rect	temp = new Rect(bounds);
		temp.offset(offsetX, offsetY);
		clampToScreen(temp);
		update(temp.left, temp.top, temp.width(), temp.height());
	}
	
	// Commits the drag and remembers the position for the next time.
	private void finishDrag(int x, int y) {
		int offsetX = x - touchOrigin.x;
		int offsetY = y - touchOrigin.y;
		// Applies the total distance since ACTION_DOWN to the committed rectangle, then clamps it
		// before it is shown and saved.
		bounds.offset(offsetX, offsetY);
		clampToScreen(bounds);
		update(bounds.left, bounds.top, bounds.width(), bounds.height());
		// These saved coordinates are read back by showPopup as the next starting position.
		AppConfigStore.setInt("test.nettrace.x", bounds.left);
		AppConfigStore.setInt("test.nettrace.y", bounds.top);
	}

	private void startDrag(int x, int y) {
		touchOrigin.set(x, y);
	}
	
	/**
	 * Private so instances come only from showNetStateTracer.
	 */
	private NetStateTracer(Context context) {
		super(context);
		this.context = context;
		initView();
	}


	private void initView() {
		LayoutInflater	inflater;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the popup window itself hosts the view.
		contentLayout = (LinearLayout)inflater.inflate(LayoutIds.popup_main_nettrace, null);
		
		// Alpha 100 of 255 gives a translucent black backdrop.
		setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
		setContentView(contentLayout);
		// Not focusable, so the screen underneath keeps input focus; touchable stays on so drags
		// still reach the interceptor.
		setFocusable(false);
		setOnDismissListener(this);
		setTouchable(true);
		setTouchInterceptor(this);
	}

	// Shifts the rectangle back inside the screen; width and height swap in landscape.
	private void clampToScreen(Rect bounds) {
		// In portrait with a screen width of 720, a rectangle from left 700 to right 900 gets
		// offsetX -180 and ends at 520 to 720; a negative left or top is first shifted to zero.
		int		offsetX = 0, offsetY = 0;
		
		if(bounds.left < 0) offsetX = -bounds.left;
		if(bounds.top < 0) offsetY = -bounds.top;
		
		if(CoreUtils.g_isDisplayLandscape) {
			if(bounds.right > CoreUtils.GetHandsetHeight(false))
				offsetX -= (bounds.right - CoreUtils.GetHandsetHeight(false));
			if(bounds.bottom > CoreUtils.GetHandsetWidth(false))
				offsetY -= (bounds.bottom - CoreUtils.GetHandsetWidth(false));
		} else {
			if(bounds.right > CoreUtils.GetHandsetWidth(false))
				offsetX -= (bounds.right - CoreUtils.GetHandsetWidth(false));
			if(bounds.bottom > CoreUtils.GetHandsetHeight(false))
				offsetY -= (bounds.bottom - CoreUtils.GetHandsetHeight(false));
		}
		
		if(offsetX != 0 || offsetY != 0)
			bounds.offset(offsetX, offsetY);
	}
	
	private void clearInstance() {
		instance = null;
	}

	private void dismissIfShowing() {
		if(isShowing()) dismiss();
	}

	private void refreshStates() {
		NetworkState	netState;
		String			str3GOnOff, strWifiOnOff, strWifiSSID, strWifiBSSID;
	
		// Queried fresh on each refresh; when it returns null, all four text values fall back to
		// "unknown".
		netState = SystemInfo.getConnectionState(context);
		if(netState != null) {
			str3GOnOff = netState.m_isConnection3G ? "ON" : "OFF";
			strWifiOnOff = netState.m_isConnectionWifi ? "ON" : "OFF";
			strWifiSSID = netState.m_strWifiSSID;
			strWifiBSSID = netState.m_strWifiBSSID;
		} else {
			str3GOnOff = strWifiOnOff = strWifiSSID = strWifiBSSID = "unknown";
		}
		// Signal strengths and counters are static fields of NetworkState, read whether or not a
		// connection state was returned.
		int n3GStrength = NetworkState.ms_n3GStrength;
		int nWifiStrength = NetworkState.ms_nWifiStrength;
		int nTimeoutCount = NetworkState.ms_nTimeoutCount;
		int nReconnect = NetworkState.ms_nReconnect;
		
		View	contentView = getContentView();
		// Stops when no content view is set; each later lookup expects a TextView with that id in
		// the inflated layout.
		if(contentView == null) return;
		
		TextView	view = null;
		view = (TextView)contentView.findViewById(ViewIds.popup_main_nettrace_3gonoff);
		// The labels are fixed Korean text; only the value after the colon changes between
		// refreshes.
		view.setText("연결여부 : " + str3GOnOff);
		
		view = (TextView)contentView.findViewById(ViewIds.popup_main_nettrace_3gstrength);
		view.setText("신호강도 : " + Integer.toString(n3GStrength));
		
		view = (TextView)contentView.findViewById(ViewIds.popup_main_nettrace_wifionoff);
		view.setText("연결여부 : " + strWifiOnOff);
		
		view = (TextView)contentView.findViewById(ViewIds.popup_main_nettrace_wifistrength);
		view.setText("신호강도 : " + Integer.toString(nWifiStrength));
		
		view = (TextView)contentView.findViewById(ViewIds.popup_main_nettrace_wifissid);
		view.setText("연결SSID : " + strWifiSSID);
		
		view = (TextView)contentView.findViewById(ViewIds.popup_main_nettrace_wifibssid);
		view.setText("연결BSSID : " + strWifiBSSID);
		
		view = (TextView)contentView.findViewById(ViewIds.popup_main_nettrace_timeout);
		view.setText("타임아웃 : " + Integer.toString(nTimeoutCount));
		
		view = (TextView)contentView.findViewById(ViewIds.popup_main_nettrace_reconnect);
		view.setText("재접속발생 : " + Integer.toString(nReconnect));		
	}

	private void showPopup(View parentView) {
		Resources	resources;
		// With no saved position, the default corner is half the screen width on both axes; width
		// 720 gives (360,360) before clamping.
		int borderX = CoreUtils.GetHandsetWidth(false) / 2;
		int borderY = borderX;
		int posX = AppConfigStore.getInt("test.nettrace.x", borderX);
		int posY = AppConfigStore.getInt("test.nettrace.y", borderY);

		resources = context.getResources();
		int width = resources.getDimensionPixelSize(DimenRes.main_nettrace_width);
		int height = resources.getDimensionPixelSize(DimenRes.main_nettrace_height);
		// The rectangle is sized from dimension resources at the origin, then moved to the saved
		// or default corner and clamped.
		bounds.set(0, 0, width, height);
		bounds.offset(posX, posY);
		clampToScreen(bounds);
		update(bounds.left, bounds.top, bounds.width(), bounds.height());
		showAtLocation(parentView, Gravity.LEFT|Gravity.TOP, bounds.left, bounds.top);
		// Fills the labels once on show; later changes appear only through updateNetStateTracer.
		refreshStates();
	}
}
