/*
 * Shows one short-lived bar at the bottom of the screen with an icon, a text line and a close
 * button, for plain messages and a last-login notice. getInstance hands out one shared instance.
 * The first show on a hidden instance inflates the layout, starts a timer and places the bar;
 * later shows only replace the text and refresh lastShownTime. The timer hides the bar once more
 * than a second has passed since the last show. Dismissal cancels the timer and clears the shared
 * instance, so the next getInstance builds a new one.
 */
package com.cyvera.mainlib.view.popup.message;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.TextFormatUtil;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.view.BottomMenuView;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.StyleIds;

import app.account.UserSession;

import java.util.Timer;
import java.util.TimerTask;

public class MessagePopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener
{
	public static final String LOG_TAG = "메시지팝업";
	
	/**
	 * Shared instance, cleared in releaseMessagePopup.
	 */
	private static MessagePopup instance = null;
	private FrameLayout rootLayout = null;
	/**
	 * Bar height in pixels. initMessagePopup replaces it with BottomMenuView.LAYOUT_HEIGHT, so the
	 * starting 35 applies only before that call.
	 */
	private int height = 35;
	/**
	 * The uptimeMillis value of the latest show; hideTask measures the elapsed time against it.
	 */
	private long lastShownTime = 0;
	/**
	 * The orientation the bar is currently sized for; resetPopupSize compares against it to skip
	 * updates that would change nothing.
	 */
	private boolean landscape = false;
	/**
	 * True from the end of a show until dismissal, and decides whether a show must build and
	 * display the window.
	 */
	private boolean visible = false;
	
	private Timer timer = null;
	/**
	 * The delay before the first timer check and the age a message must exceed to be hidden; later
	 * checks run every CHECK_TIME_INTERVAL ms.
	 */
	public static final long CHECK_TIME_DELAY = 1000;
	public static final long CHECK_TIME_INTERVAL = 500;
	
	private int textColor = Color.WHITE;
	
	/**
	 * Runs on the Timer thread, so the hide is posted to the UI thread. Example: with a show and
	 * the timer start at 0, the check at 1000 ms sees an age of at most 1000 and does nothing, and
	 * the check at 1500 ms hides the bar. Each new show pushes the hide back.
	 */
	private TimerTask hideTask = new TimerTask()
	{
		@Override
		public void run()
		{
			if ((SystemClock.uptimeMillis() - lastShownTime) > CHECK_TIME_DELAY) {
				CoreUtils.getMainActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						hideMessage();
					}
				});
			}
		}
	};	

	/**
	 * Spans the handset width along the bottom. Example: a full height of 1280 and a height of 96
	 * give top 1184 and bottom 1280.
	 */
	private Rect getPopupRect(boolean landscape) {
		Rect r = new Rect(0, 0, 0, 0);	
		r.top = CoreUtils.GetPopupFullHeight(landscape) - height;
		r.right = CoreUtils.GetHandsetWidth(landscape);
		r.bottom = r.top + height;
		return r;
	}

	private MessagePopup(Context context) {
		super(context);
	}
	
	/**
	 * With existOnly set, returns the current instance, possibly null, without creating one.
	 */
	public static MessagePopup getInstance(Context context, boolean existOnly) {
		if (existOnly) return instance;
		if (instance == null) 
			instance = new MessagePopup(context);
		return instance;
	}
	
	public void hideMessage() {
		if (visible) this.dismiss();
	}
	
	public void initMessagePopup(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootLayout = (FrameLayout)inflater.inflate(LayoutIds.popup_main_message, null);
		
		// Called before the ResourceManager lookups below; its result is not used.
		ResourceManager.getInstance(context);
		Resources res = context.getResources();
		height = BottomMenuView.LAYOUT_HEIGHT;		
		
		// Not focusable, so the bar does not take input focus from the screen beneath it.
		this.setFocusable(false);
		
		textColor = Color.rgb(255, 255, 255);
		
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setContentView(rootLayout);
		this.setAnimationStyle(StyleIds.Animation_AlarmPopup);
		this.setOnDismissListener(this);
		
		rootLayout.setVisibility(View.VISIBLE);
		// Black at alpha 204 of 255, about 80 percent opaque.
		rootLayout.setBackgroundColor(Color.argb(204, 0, 0, 0));
		
		// Records the orientation the bar is first sized for, the same flag the show methods use
		// to build its rect.
		landscape = CoreUtils.g_isDisplayLandscape;
		
		// 아이콘
		ImageView imageIcon = (ImageView)rootLayout.findViewById(ViewIds.popup_main_message_image);
		if (imageIcon != null) {
			imageIcon.setBackgroundDrawable(ResourceManager.getSingleImage("ss_img_human", true));
			imageIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)imageIcon.getLayoutParams();
			llp.width = CoreUtils.calcResize(31, CoreUtils.HORIZONTAL);
			llp.height = CoreUtils.calcResize(35, CoreUtils.HORIZONTAL);
			llp.leftMargin = CoreUtils.calcResize(24, CoreUtils.HORIZONTAL);
			imageIcon.setLayoutParams(llp);
		}
		
		TextView textMenu = (TextView)rootLayout.findViewById(ViewIds.popup_main_message_content);
		if (textMenu != null) {
			textMenu.setTypeface(ResourceManager.getFontBold());
			textMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
			textMenu.setTextColor(textColor);
			textMenu.setPadding(CoreUtils.calcResize(15, CoreUtils.HORIZONTAL), 0, 0, 0);
		}
			
		// 닫기버튼
		ImageButton closeBtn = (ImageButton)rootLayout.findViewById(ViewIds.popup_main_message_close);
		if (closeBtn != null) {
			closeBtn.setImageDrawable(ResourceManager.getAutoImage("ss_btn_whiteclose", true));
			closeBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
			closeBtn.setOnClickListener(this);
			closeBtn.setPadding(
					CoreUtils.calcHResize(5), 
					CoreUtils.calcVResize(5), 
					CoreUtils.calcHResize(5), 
					CoreUtils.calcVResize(5));
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)closeBtn.getLayoutParams();
			llp.width = CoreUtils.calcResize(31, CoreUtils.HORIZONTAL);
			llp.height = CoreUtils.calcResize(31, CoreUtils.HORIZONTAL);
			llp.rightMargin = CoreUtils.calcResize(23, CoreUtils.HORIZONTAL);
			closeBtn.setLayoutParams(llp);
		}		
				
		// Each init creates a new Timer, which releaseMessagePopup cancels.
		timer = new Timer();
		timer.schedule(hideTask, CHECK_TIME_DELAY, CHECK_TIME_INTERVAL);
	}
	
	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		if (viewid == ViewIds.popup_main_message_close) {
			hideMessage();
		}
	}
	
	@Override
	public void onDismiss() {
		visible = false;
		releaseMessagePopup();
	}
	
	/**
	 * Afterwards this object is detached: hideTask is gone and instance no longer points here, so
	 * callers must get a new bar through getInstance.
	 */
	public void releaseMessagePopup() {
		if (rootLayout != null) rootLayout = null;
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		hideTask = null;
		instance = null;
	}
	
	public void resetPopupSize(int mode) {

		// Acts only when the orientation differs from the one recorded in landscape, then resizes
		// and moves the bar to match it.
		if(mode == Configuration.ORIENTATION_LANDSCAPE) {
			
			if (landscape) return;
			
			Rect r = getPopupRect(true);
			this.setWindowLayoutMode(r.width(), r.height());
			this.update(r.left, r.top, r.width(), r.height());			
			landscape = true;
			
		} else {
			
			if (!landscape) return;
			
			Rect r = getPopupRect(false);
			this.setWindowLayoutMode(r.width(), r.height());
			this.update(r.left, r.top, r.width(), r.height());	
			landscape = false;			
		}
	}
	
	public void showLoginMessage(View viewFromBase) {
		// Only the first show on a hidden bar inflates and places it; while the bar is visible, a
		// repeat call only swaps the text.
		if (!visible) {		
			this.initMessagePopup(viewFromBase.getContext());
			Rect r = getPopupRect(CoreUtils.g_isDisplayLandscape);
			this.setWindowLayoutMode(r.width(), r.height());
			this.update(r.left, r.top, r.width(), r.height());
			this.showAtLocation(viewFromBase, Gravity.LEFT | Gravity.TOP, r.left, r.top);
		}
		
		TextView textMenu = (TextView)rootLayout.findViewById(ViewIds.popup_main_message_content);
		if (textMenu != null) {
			UserSession session = UserSession.getInstance();
			String welcom = String.format("%s님의 최근 로그인 시간은\n%s %s 입니다.", 
					session.m_strUserName,
					TextFormatUtil.getDateText(session.m_strRecentLoginDate),
					TextFormatUtil.getTimeText(session.m_strRecentLoginTime));			
			int color = ResourceManager.getColor(22);			
			SpannableString ssUserName = new SpannableString(welcom);
			// Colours the user name plus the one character right after it. Example: a name of 3
			// characters gets a span from 0 to 4.
			ssUserName.setSpan(new ForegroundColorSpan(color), 0, session.m_strUserName.length() + 1, 0);			
			textMenu.setText(ssUserName);
		}
		// Restarts the auto-hide countdown that hideTask checks.
		lastShownTime = SystemClock.uptimeMillis();
		visible = true;
	}
	
	public void showMessage(View viewFromBase, String message) {
		// Uses the same placement path as showLoginMessage; the text here is plain, with no colour
		// span.
		if (!visible) {		
			this.initMessagePopup(viewFromBase.getContext());
			Rect r = getPopupRect(CoreUtils.g_isDisplayLandscape);
			this.setWindowLayoutMode(r.width(), r.height());
			this.update(r.left, r.top, r.width(), r.height());
			this.showAtLocation(viewFromBase, Gravity.LEFT | Gravity.TOP, r.left, r.top);			
		}
		
		TextView textMenu = (TextView)rootLayout.findViewById(ViewIds.popup_main_message_content);
		if (textMenu != null) {
			textMenu.setText(message);
		}
		
		lastShownTime = SystemClock.uptimeMillis();
		visible = true;
	}	
}
