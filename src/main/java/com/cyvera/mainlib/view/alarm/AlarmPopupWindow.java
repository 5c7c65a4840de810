/*
 * Shows one alarm banner as a popup window across the bottom of the screen, filling its
 * AlarmContentView from an alarm record and colouring the frame by alarm kind. getInstance hands
 * out one shared popup. showAlarm either builds and shows it, or, while it is up, swaps in the new
 * alarm and restarts the auto-hide timer. A background Timer checks every second after a
 * four-second delay and posts hideAlarm to the UI thread once the last show is older than four
 * seconds. Dismissal clears the showing flag, cancels the timer and drops the shared instance, so
 * the next getInstance creates a fresh popup.
 */
package com.cyvera.mainlib.view.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.view.BottomMenuView;
import com.cyvera.mainlib.view.MainView;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.StyleIds;

import app.account.list.LinkData;
import app.alarm.AlarmInfo;
import app.alarm.ExecutionData;
import app.alarm.NoticeAlarm;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmPopupWindow
extends PopupWindow
implements View.OnClickListener, PopupWindow.OnDismissListener
{
	public static final String LOG_TAG = "알람팝업";
	/**
	 * Initial timer delay; the timer task compares against the same four seconds written as a
	 * literal.
	 */
	public static final long CHECK_TIME_DELAY = 4000L;
	public static final long CHECK_TIME_INTERVAL = 1000L;
	/**
	 * Shared popup; releaseAlarmPopup clears it, so the next getInstance call with existOnly false
	 * builds a new one.
	 */
	private static AlarmPopupWindow instance;
	private FrameLayout contentFrame;
	private int popupHeight;
	private Timer hideTimer;
	private long lastShowTime;
	private boolean isLandscape;
	/**
	 * Set by showAlarm and cleared only by onDismiss.
	 */
	private boolean isShowing;

	private AlarmPopupWindow(Context context)
	{
		super(context);
		this.contentFrame = null;
		// Placeholder height until initAlarmPopup copies the bottom menu height.
		this.popupHeight = 30;
		this.hideTimer = null;
		this.lastShowTime = 0L;
		this.isLandscape = false;
		this.isShowing = false;
	}

	/**
	 * With existOnly true it never creates, so it returns null when no popup exists; otherwise the
	 * context is used only for the first creation.
	 */
	public static AlarmPopupWindow getInstance(Context context, boolean existOnly)
	{
		if (existOnly)
			return instance;

		if (instance == null) {
			instance = new AlarmPopupWindow(context);
		}
		return instance;
	}

	/**
	 * Inflates a new content frame on each call, so nothing from an earlier popup is reused;
	 * showAlarm calls this every time the popup is not showing.
	 */
	public void initAlarmPopup(Context context) {
		this.contentFrame = 
			((FrameLayout)((LayoutInflater)
					context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(
							LayoutIds.popup_main_alarm, 
							null));

		// Sets the statics that AlarmContentView reads when it builds its text views, so this must
		// run before content is set.
		AlarmContentView.ms_typefaceTicker = ResourceManager.getFontBold();
		
		context.getResources();

		// The popup is as tall as the bottom menu and sits at the bottom edge, as laid out by
		// computeRect.
		this.popupHeight = BottomMenuView.LAYOUT_HEIGHT;
		AlarmContentView.ms_fTextSize = ResourceManager.getFontSize(-2);

		setBackgroundDrawable(new BitmapDrawable());

		// Not focusable, so focus and key input stay with the screen underneath.
		setFocusable(false);

		setContentView(this.contentFrame);
		setAnimationStyle(StyleIds.Animation_AlarmPopup);

		setOnDismissListener(this);

		this.contentFrame.setVisibility(View.VISIBLE);

		// Caches the orientation so resetPopupSize can skip work when it has not changed.
		this.isLandscape = CoreUtils.g_isDisplayLandscape;

		ImageButton btn = (ImageButton)this.contentFrame
				.findViewById(ViewIds.popup_main_alarm_close);

		if (btn != null)
		{
			Drawable image = ResourceManager.getAutoImage("ss_btn_whiteclose", true);

			btn.setImageDrawable(image);
			btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
			btn.setOnClickListener(this);

			btn.setPadding(
					CoreUtils.calcHResize(5),
					CoreUtils.calcVResize(5),
					CoreUtils.calcHResize(5),
					CoreUtils.calcVResize(5));

			// Assumes the close button sits in a LinearLayout; its size and right margin scale
			// horizontally from 31 and 23 base units.
			LinearLayout.LayoutParams param = 
				(LinearLayout.LayoutParams)btn.
					getLayoutParams();

			param.width = CoreUtils.calcResize(31, CoreUtils.HORIZONTAL);
			param.height = CoreUtils.calcResize(31, CoreUtils.HORIZONTAL);
			param.rightMargin = CoreUtils.calcResize(23, CoreUtils.HORIZONTAL);

			btn.setLayoutParams(param);
		}
	}

	/**
	 * Each run checks how long ago the popup was last shown, and showAlarm refreshes that time on
	 * every alarm, so a burst of alarms keeps the popup up. Shown at uptime 0, the first check at
	 * 4000 ms sees no more than 4000, which is not greater, so the hide is posted at the 5000 ms
	 * check.
	 */
	public TimerTask getTimerTask()
	{
		// hides the popup on the UI thread once it has been shown long enough
		return new TimerTask()
		{
			public void run()
			{
				long delayTime = SystemClock.uptimeMillis() - AlarmPopupWindow.this.lastShowTime;
				if (delayTime > 4000L)
				{
					Activity mainAcitivty = CoreUtils.getMainActivity();
					// The Timer runs on its own thread, so the dismiss is posted to the main
					// activity's UI thread.
					mainAcitivty.runOnUiThread(
							new Runnable()
					{
						public void run()
						{
							AlarmPopupWindow.this.hideAlarm();
						}
					});
				}
			}
		};
	}

	/**
	 * Always cancels the previous timer first; with show false no new one starts, so the popup
	 * stays until it is closed by hand.
	 */
	private void restartTimer(boolean show)
	{
		cancelTimer();
		if (show)
		{
			this.hideTimer = new Timer();
			this.hideTimer.schedule(
					getTimerTask(), 
					CHECK_TIME_DELAY,
					CHECK_TIME_INTERVAL);
		}
	}

	private void cancelTimer()
	{
		// A cancelled Timer cannot be scheduled again, which is why restartTimer creates a new
		// one.
		if (this.hideTimer != null)
			this.hideTimer.cancel();

		this.hideTimer = null;
	}

	/**
	 * Acts only when the orientation differs from the cached one, then moves and resizes the
	 * showing popup to the bottom strip for the new orientation.
	 */
	public void resetPopupSize(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (this.isLandscape)
				return;

			Rect rect = computeRect(true);
			setWindowLayoutMode(rect.width(), rect.height());
			update(rect.left, rect.top, rect.width(), rect.height());
			this.isLandscape = true;
		} 
		else
		{
			if (!this.isLandscape)
				return;

			Rect rect = computeRect(false);
			setWindowLayoutMode(rect.width(), rect.height());
			update(rect.left, rect.top, rect.width(), rect.height());
			this.isLandscape = false;
		}
	}

	/**
	 * Spans the full handset width from left 0 and ends at the bottom of the popup area; for
	 * example, full height 1200 with popupHeight 90 gives top 1110 and bottom 1200.
	 */
	private Rect computeRect(boolean isLandscapSkin) 
	{
		Rect rect = new Rect(0, 0, 0, 0);
		rect.top = CoreUtils.GetPopupFullHeight(isLandscapSkin) -
				this.popupHeight;
		rect.right = CoreUtils.GetHandsetWidth(isLandscapSkin);
		rect.bottom = (rect.top + this.popupHeight);
		return rect;
	}

	/**
	 * Returns false when the alarm yields no content. On first show, a failed fill releases the
	 * shared instance without showing anything. When already showing, the timer and background are
	 * updated first, but the previous content stays because setAlarmInfo returns before removing
	 * views.
	 */
	public boolean showAlarm(View view, AlarmInfo item) {
		if (!this.isShowing) {
			initAlarmPopup(view.getContext());
			// ALARM_ITEMTYPE_UNFAIR_SPELL alarms start no timer and stay until closed.
			restartTimer(item.getItemType() != AlarmInfo.ALARM_ITEMTYPE_UNFAIR_SPELL);
			applyBackground(item);

			Rect rect = computeRect(CoreUtils.g_isDisplayLandscape);

			setWindowLayoutMode(rect.width(), rect.height());
			update(rect.left, rect.top, rect.width(), rect.height());

			View popupContent = this.contentFrame
					.findViewById(ViewIds.popup_main_alarm_content);
			if (popupContent != null) {
				// The tag carries the alarm to onClick for notice routing.
				popupContent.setTag(item);
				popupContent.setOnClickListener(this);

				if (!((AlarmContentView)popupContent).setAlarmInfo(item, false))
				{
					releaseAlarmPopup();
					return false;
				}

			}
			popupContent.setPadding(CoreUtils.calcHResize(24), 0, 0, 0);
			
			// rect.left and rect.top are offsets from the top-left corner.
			showAtLocation(view, Gravity.TOP | Gravity.LEFT, rect.left, rect.top);

			// Recorded after showing; the hide timer measures elapsed time from here.
			this.lastShowTime = SystemClock.uptimeMillis();
		} else {
			restartTimer(item.getItemType() != AlarmInfo.ALARM_ITEMTYPE_UNFAIR_SPELL);
			applyBackground(item);

			if (this.contentFrame == null) {
				return false;
			}

			View popupContent = this.contentFrame.findViewById(ViewIds.popup_main_alarm_content);
			if (popupContent != null) {
				popupContent.setTag(item);
				popupContent.setOnClickListener(this);
				if (!((AlarmContentView)popupContent).setAlarmInfo(item, false)) {
					return false;
				}

			}

			// Refreshing this pushes the auto-hide back to four seconds from now.
			this.lastShowTime = SystemClock.uptimeMillis();
		}

		this.isShowing = true;
		return true;
	}

	/**
	 * Guarded by isShowing, so a call that arrives after dismissal, such as a queued timer tick,
	 * does nothing.
	 */
	public void hideAlarm() {
		if (this.isShowing)
			dismiss();
	}

	private void applyBackground(AlarmInfo item)
	{
		int clrBack = Color.argb(242, 102, 102, 102);

		// Market alarms and every other non-order type get translucent black.
		if (item.getItemType() == AlarmInfo.ALARM_ITEMTYPE_MARKET) {
			clrBack = Color.argb(204, 0, 0, 0);
		}
		else if (item.getItemType() == AlarmInfo.ALARM_ITEMTYPE_CHEGYUL)
		{
			ExecutionData chegyulItem = (ExecutionData)item;
			// Checks run in order, so a modified order gets the modified colour even if it is also
			// maedo or maesu; orders matching none of the checks fall back to translucent black.
			if (chegyulItem.isModifiedOrder())
				clrBack = Color.argb(242, 0, 195, 166);
			else if (chegyulItem.isCancelledOrder())
				clrBack = Color.argb(242, 141, 60, 253);
			else if (chegyulItem.isMaedo())
				clrBack = Color.argb(255, 33, 135, 255);
			else if (chegyulItem.isMaesu())
				clrBack = Color.argb(255, 255, 47, 47);
			else
				clrBack = Color.argb(204, 0, 0, 0);
		} 
		else
		{
			clrBack = Color.argb(204, 0, 0, 0);
		}
		this.contentFrame.setBackgroundColor(clrBack);
	}

	/**
	 * Close hides the popup; taps on the content are ignored in landscape.
	 */
	public void onClick(View v) {
		if (v.getId() == ViewIds.popup_main_alarm_close) {
			hideAlarm();
		} 
		else if (v.getId() == ViewIds.popup_main_alarm_content) 
		{
			if (CoreUtils.isLandscape())
				return;

			AlarmContentView contentView = (AlarmContentView)
					this.contentFrame.findViewById(ViewIds.popup_main_alarm_content);
			if (contentView != null) 
			{
				// Order alarms pass the account through LinkData under "&ACCOUNT" before the
				// screen opens. The screen is chosen by the GTS flag first, then by market type
				// letter, with a default for other types. The popup stays up.
				if (contentView.m_isChegyulPopup)
				{
					LinkData.setData(
							"&ACCOUNT", contentView.m_strChegyulAccountNo);
					
					if (contentView.m_strGTSChegyul.equals("1"))
					{
						MainView.getInstance().openScreen("3560", "");
					}
					else
					{
						if(contentView.m_strMarketType.equals("F") ||
								contentView.m_strMarketType.equals("O") ||
								contentView.m_strMarketType.equals("H") ||
								contentView.m_strMarketType.equals("Y") ||
								contentView.m_strMarketType.equals("L") ||
								contentView.m_strMarketType.equals("M") ||
								contentView.m_strMarketType.equals("A"))
							MainView.getInstance().openScreen("7330", "");
						else if (contentView.m_strMarketType.equals("C")) 
							MainView.getInstance().openScreen("7530", "");
						else
							MainView.getInstance().openScreen("4320", "");
					}
				}
				else if ( ( contentView != null )
						&& ( contentView.getTag() instanceof AlarmInfo ) ) 
				{
					AlarmInfo alarmInfo = ( AlarmInfo ) contentView.getTag();
					// Notices prefer a screen number over a file name and hide the popup only when
					// one of them opens; other alarm kinds do nothing on tap.
					if ( alarmInfo instanceof NoticeAlarm ) 
					{
						NoticeAlarm notice = ((NoticeAlarm)alarmInfo);

						if ( !TextUtils.isEmpty(notice.m_sScreeNo ) ) 
						{
							MainView.getInstance().openScreen(
									notice.m_sScreeNo,
									notice.m_sOpenData );

							hideAlarm();
						}
						else if ( !TextUtils.isEmpty(notice.m_sFileName ) ) 
						{
							MainView.getInstance().openScreenPopupWithFileName(
									notice.m_sFileName, notice.m_sOpenData );

							hideAlarm();
						}
					}
				}
			}
		}
	}

	/**
	 * Runs for any dismissal once initAlarmPopup has registered it, whether from the close button
	 * or the timer.
	 */
	public void onDismiss()
	{
		this.isShowing = false;
		releaseAlarmPopup();
	}

	/**
	 * Also called from showAlarm when content cannot be built, which drops the shared instance
	 * without a dismissal.
	 */
	public void releaseAlarmPopup()
	{
		if (this.contentFrame != null)
			this.contentFrame = null;

		cancelTimer();

		instance = null;
	}
}
