/*
 * Builds a popup window with a caption bar, a close button and a content frame from an inflated
 * layout, and ties its life cycle to the two static slots in PopupManager. The constructor runs
 * initView and then the overridable initContent, where subclasses add their content with
 * addContent and setTitle. showPopup sizes the window either as a full-screen portrait frame or as
 * a centred box, then calls onShown. Any dismissal reaches onDismiss, which calls releaseResources
 * to clear the matching slot and notify MainView. The dismissed flag makes each instance one-shot:
 * once it is set, show, hide and back-key calls do nothing.
 */
package com.cyvera.mainlib.view.popup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.view.MainView;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.StyleIds;

public class BasePopup extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener
{
	protected Context context = null;
	
	protected FrameLayout rootLayout = null;
	protected WebView webView = null;
	private ProgressDialog progressDialog = null;
	private int titleColor = Color.WHITE;
	
	/**
	 * Chooses the PopupManager slot for this popup: -1 means the main slot, which also sends the
	 * form clear and refresh messages on show and release; any other value means the event slot.
	 */
	protected int option = -1;
	/**
	 * Set by dismiss and onDismiss and never reset in this class, so an instance is shown at most
	 * once.
	 */
	protected boolean dismissed = false;
	protected boolean fullPopup = false;

	/**
	 * initContent runs inside this constructor, before any field initializers that a subclass
	 * declares, so subclass overrides must not rely on their own initialized fields.
	 */
	public BasePopup(Context context) {
		super(context);
		this.context = context;
		
		initView();
		initContent();
	}
	
	/**
	 * Gives a full-width frame below the status bar: left 0, top at the status bar height, width
	 * of the handset for the given orientation, and bottom at the portrait full height. Example: a
	 * status bar of 48 and a full height of 1280 give a height of 1232.
	 */
	private Rect getPopupRect(boolean landscape) {
		Rect r = new Rect(0, CoreUtils.getStatusBarHeight(), 0, 0);
		r.right = r.left + CoreUtils.GetHandsetWidth(landscape);
		r.bottom = CoreUtils.GetPopupFullHeight(false);
		return r;
	}

	protected void initView() {
		Context context = this.getContext();
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootLayout = (FrameLayout)inflater.inflate(LayoutIds.popup_main_extras, null);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(rootLayout);
		this.setFocusable(true);
		// Because the popup listens to its own dismissal, every close ends in onDismiss and so in
		// releaseResources.
		this.setOnDismissListener(this);
		this.setTouchable(true);
		this.setAnimationStyle(StyleIds.Animation_FormPopup);
		
		// 상단 캡션바를 처리한다.
		FrameLayout caption = (FrameLayout)rootLayout.findViewById(ViewIds.popup_main_extra_caption);
		if (caption != null) {
			caption.setBackgroundColor(ResourceManager.getColor(89));
			// The caption height is scaled from a base of 67 units on the vertical axis.
			caption.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					CoreUtils.calcResize(67, CoreUtils.VERTICAL)));
		}
		ImageButton closeBtn = (ImageButton)rootLayout.findViewById(ViewIds.popup_main_extra_close);
		if (closeBtn != null) {
			closeBtn.setBackgroundDrawable(ResourceManager.getImage("img_close"));
			closeBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
			closeBtn.setOnClickListener(this);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					CoreUtils.calcResize(42, CoreUtils.HORIZONTAL), 
					CoreUtils.calcResize(42, CoreUtils.HORIZONTAL), 
					Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			flp.setMargins(0, 0, CoreUtils.calcResize(15, CoreUtils.HORIZONTAL), 0);
			closeBtn.setLayoutParams(flp);
		}
		View line = rootLayout.findViewById(ViewIds.popup_main_extra_title_line);
		line.setBackgroundColor(ResourceManager.getColor(70));
	}

	protected void initContent() {
	}
	
	//-------------------------------------------------------------------------------
	
	@Override
	public void dismiss() {
		// Makes dismiss idempotent, so a close-button tap and a back press close the window only
		// once.
		if (dismissed) return;
		dismissed = true;
		super.dismiss();
	}
	
	/**
	 * Called from onDismiss. Clears the PopupManager slot that matches option, then tells MainView
	 * that the popup closed. Only a main popup (option -1) also asks for a form refresh, which
	 * pairs with the clear request sent in showPopup.
	 */
	protected void releaseResources() {
		// From here on, addContent and setTitle return without doing anything.
		rootLayout = null;
		hideProgressDialog();
		
		if (option == -1) PopupManager.ms_popupCurrent = null; 
		else PopupManager.ms_popupEvent = null;
		
		MainView.getInstance().sendMessage(HandlerMessages.MESSAGE_NOTI_CLOSED_FORMPOPUP, null);
		if (option == -1) MainView.getInstance().sendMessage(HandlerMessages.MESSAGE_FORM_REFRESHREQUEST, 0, 0);
	}
	
	protected void addContent(View content, int dimW, int dimH) {
		if (rootLayout == null) return;
		FrameLayout frame = (FrameLayout)rootLayout.findViewById(ViewIds.popup_main_extra_content);
		// Replaces any earlier content, so the frame holds one content view at a time.
		frame.removeAllViews();
		frame.addView(content, dimW, dimH);
	}
	
	public Context getContext() { 
		return context; 
	}
	
	protected void setTitle(String title) {
		if (rootLayout == null) return;
		TextView caption = (TextView)rootLayout.findViewById(ViewIds.popup_main_extra_title);
		caption.setText(title);
		caption.setTypeface(ResourceManager.getFontBold());
		caption.setTextColor(titleColor);
		caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));	
	}
	
	public void hidePopup() {
		if (dismissed) return;
		if (isShowing()) 
			dismiss();
	}
	
	public void hideProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) 
				progressDialog.dismiss();
			progressDialog = null;
		}		
	}
	
	/**
	 * Returns true only when this call closed a popup that was showing, so the caller can tell
	 * whether the back key was consumed.
	 */
	public boolean onBackPressed() {
		if (dismissed) return false;
		if (isShowing()) { dismiss(); return true; }
		
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.popup_main_extra_close) 
			dismiss();
	}
	
	@Override
	public void onDismiss() {
		// Sets the flag before cleanup so that later show and hide calls on this instance return
		// early.
		dismissed = true;
		
		releaseResources();
	}
	
	protected void onShown() {
	}
	
	/**
	 * mode is a Configuration orientation constant. Only ORIENTATION_LANDSCAPE picks the landscape
	 * width; any other value picks the portrait width.
	 */
	public void resetPopupSize(int mode) {
		Rect r = getPopupRect(mode == Configuration.ORIENTATION_LANDSCAPE);
		this.update(r.left, r.top, r.width(), r.height());
	}
	
	public void setIsFullPopup(boolean full) {
		fullPopup = full;
	}
	
	public void setOption(final int option) {
		this.option = option;
	}
	
	public void showPopup(View viewFromBase) {
		if (dismissed) return;
		if (viewFromBase == null) return;
		// Any exception while showing is printed and swallowed, and onShown and the clear request
		// are then skipped.
		try {
			// 전체인경우
			if (fullPopup) {
				// A full popup locks the activity to portrait before it is sized with the portrait
				// rect.
				WMSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				Rect r = getPopupRect(false);
				this.update(r.left, r.top, r.width(), r.height());
				this.showAtLocation(viewFromBase, Gravity.LEFT | Gravity.TOP, r.left, r.top);
			} 
			// 상자형인 경우
			else {
				// A box popup releases the orientation lock and is shown centred, 473 by 472 base
				// units.
				WMSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				this.update(0, 0, CoreUtils.calcResize(473, CoreUtils.HORIZONTAL), CoreUtils.calcResize(472, CoreUtils.VERTICAL));
				this.showAtLocation(viewFromBase, Gravity.CENTER, 0, 0);
			}
			// This hook runs after the window is placed; UsageInfoPopup starts loading its page
			// here.
			this.onShown();
			if (option == -1) MainView.getInstance().sendMessage(HandlerMessages.MESSAGE_FORM_CLEARREQUEST, 0, 0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	public void showProgressDialog() {
		// Keeps a single dialog: a call while one exists does nothing.
		if (progressDialog != null) return;
		
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
		progressDialog.setContentView(LayoutIds.dialog_progress_only);
		
		// Clears the field on any dismissal, including a cancel by back key or outside touch as
		// allowed above, so a later call can create a new dialog.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				progressDialog = null;
			}
		});
	}
}
