/*
 * Shows a push message as a dialog-styled activity. onCreate builds a PushMessage from the
 * launching Intent's extras, and applyPayload styles the title, text, buttons, background and
 * corners from SdkSettings. It then fills the media area with a Volley-loaded image, a WebView
 * holding a URL or HTML, or nothing. The webView field is shared by the lifecycle callbacks, which
 * pause and resume its timers and cookie syncing and destroy it in onDestroy. A new Intent
 * arriving while the dialog is shown finishes this instance and starts a fresh one carrying the
 * new extras.
 */
package com.tms.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tms.sdk.api.RequestManager;
import com.tms.sdk.db.PushMessage;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.SdkSettings;
import com.tms.sdk.settings.StringUtil;
import com.tms.sdk.view.BitmapLruCache;
import com.tms.sdk.view.RoundedImageView;
import com.tms.sdk.view.RoundedLinearLayout;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;

public class DefaultDialog extends AppCompatActivity {

	/**
	 * applyPayload compares the configured corner style with this value for the rectangular look
	 * and with 2 for the rounded look. Any other value makes applyPayload return before the media
	 * area is set up.
	 */
	public static final int CORNER_STYLE_RECTANGLE = 1;

	private RelativeLayout viewContainer;
	private LinearLayout dialogContainer;
	private RoundedLinearLayout dialogSubContainer;
	private RelativeLayout mediaContainer;
	private TextView titleText;
	private TextView contentText;
	private Button leftButton;
	private Button rightButton;
	private WebView webView;
	private RoundedImageView notiImage;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		if (SdkSettings.isHasTransition(getApplicationContext())) {
			overridePendingTransition(AnimRes.defaultdialog_fadein,
					AnimRes.defaultdialog_hold);
		}

		if (getActionBar() != null) {
			getActionBar().hide();
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// When lock-screen display is enabled, the dialog can appear over the keyguard and keeps
		// the screen on while it is visible.
		if (SdkSettings.isShowOnLockScreen(getApplicationContext()))
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(LayoutIds.defaultdialog_activity);

		viewContainer = (RelativeLayout) findViewById(ViewIds.dialog_relativelayout_viewContainer);
		dialogContainer = (LinearLayout) findViewById(ViewIds.dialog_linearlayout_dialogContainer);
		dialogSubContainer = (RoundedLinearLayout) findViewById(ViewIds.dialog_linearlayout_dialogSubContainer);
		mediaContainer = (RelativeLayout) findViewById(ViewIds.dialog_relativelayout_mediaContainer);
		titleText = (TextView) findViewById(ViewIds.dialog_textview_title);
		contentText = (TextView) findViewById(ViewIds.dialog_textview_content);
		leftButton = (Button) findViewById(ViewIds.dialog_button_left);
		rightButton = (Button) findViewById(ViewIds.dialog_button_right);
		webView = (WebView) findViewById(ViewIds.dialog_webView);
		notiImage = (RoundedImageView) findViewById(ViewIds.dialog_imageView);
		progressBar = (ProgressBar) findViewById(ViewIds.dialog_progressBar);

		// The views must be looked up before this point, because applyPayload writes to every view
		// field.
		PushMessage payload = new PushMessage(getIntent().getExtras());
		Logger.w("onCreate) DefaultDialog Payloads " + payload.toString());

		applyPayload(payload);

		// createInstance must run before the CookieSyncManager.getInstance calls in onPause and
		// onResume. Third-party cookies for the WebView can only be enabled on API 21 and above.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers acts on all WebViews in the process, not just this one, so onResume must
		// call resumeTimers to undo it.
		webView.pauseTimers();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().stopSync();
		}
	}

	@Override
	protected void onResume() {
		Logger.w("onResume)");
		super.onResume();
		try {
			// WebView.onResume is invoked through reflection. Any reflection failure is only
			// printed, so resumeTimers and cookie syncing still run afterwards.
			WebView.class
					.getMethod("onResume").invoke(webView);

		} catch(IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		webView.resumeTimers();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().startSync();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// After destroy the field is set to null, so no callback may touch webView once onDestroy
		// has run.
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		webView.clearView();
		webView.destroy();
		webView = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Logger.w("onNewIntent)");
		// The payload is not re-applied in place. This instance closes, and a new DefaultDialog
		// receives the new extras through onCreate.
		finish();

		Intent i = new Intent(getApplicationContext(), DefaultDialog.class);
		i.putExtras(intent);
		startActivity(i);
	}

	/**
	 * Styling runs first, then button and outside-tap behaviour, then title and content text, then
	 * corners, and the media area comes last. An unknown corner style returns early, so the media
	 * area keeps its layout defaults.
	 */
	private void applyPayload(final PushMessage payload) {
		titleText.setTextSize(SdkSettings.getTitleTextSize(getApplicationContext()));
		titleText.setTextColor(SdkSettings.getTitleTextColor(getApplicationContext()));

		contentText.setTextSize(SdkSettings.getContentTextSize(getApplicationContext()));
		contentText.setTextColor(SdkSettings.getContentTextColor(getApplicationContext()));

		// A button with empty configured text is hidden and gets no listener. Otherwise its text,
		// text colour and background tint all come from SdkSettings.
		if (TextUtils.isEmpty(SdkSettings.getLeftButtonText(getApplicationContext()))) {
			leftButton.setVisibility(View.GONE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(SdkSettings.getLeftButtonText(getApplicationContext()));
			leftButton.setTextColor(SdkSettings.getLeftButtonTextColor(getApplicationContext()));
			// MULTIPLY tints the existing button background with the configured colour rather than
			// replacing the drawable.
			leftButton.getBackground().setColorFilter(SdkSettings.getLeftButtonBackgroundColor(getApplicationContext()), PorterDuff.Mode.MULTIPLY);

			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String leftButtonClickListenerAction = SdkSettings.getLeftButtonClickListenerAction(getApplicationContext());
					String leftButtonClickListenerReceiver = SdkSettings.getLeftButtonClickListenerReceiver(getApplicationContext());

					// The left button broadcasts only when a receiver class name is configured.
					// The dialog closes in every case, including after ClassNotFoundException.
					if (!TextUtils.isEmpty(leftButtonClickListenerReceiver)) {
						try {
							Class<?> clazz = Class.forName(leftButtonClickListenerReceiver);
							Intent intent = new Intent(getApplicationContext(), clazz);

							// The broadcast carries the extras of the Intent that started this
							// activity, which after onNewIntent are the newer message's extras.
							intent.putExtras(getIntent().getExtras());
							intent.setAction(leftButtonClickListenerAction);
							sendBroadcast(intent);
						} catch (ClassNotFoundException e) {
							Logger.e(e.getMessage());
						}
					}

					finish();
				}
			});
		}

		if (TextUtils.isEmpty(SdkSettings.getRightButtonText(getApplicationContext()))) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(SdkSettings.getRightButtonText(getApplicationContext()));
			rightButton.setTextColor(SdkSettings.getRightButtonTextColor(getApplicationContext()));
			rightButton.getBackground().setColorFilter(SdkSettings.getRightButtonBackgroundColor(getApplicationContext()), PorterDuff.Mode.MULTIPLY);
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String rightButtonClickListenerAction = SdkSettings.getRightButtonClickListenerAction(getApplicationContext());
					String rightButtonClickListenerReceiver = SdkSettings.getRightButtonClickListenerReceiver(getApplicationContext());

					Class<?> clazz;

					// The right button tries the broadcast without checking the receiver name
					// first. A ClassNotFoundException is logged, and the dialog still closes.
					try {
						clazz = Class.forName(rightButtonClickListenerReceiver);
						Intent intent = new Intent(getApplicationContext(), clazz);

						intent.putExtras(getIntent().getExtras());
						intent.setAction(rightButtonClickListenerAction);
						sendBroadcast(intent);
					} catch (ClassNotFoundException e) {
						Logger.e(e.getMessage());
					}

					finish();
				}
			});
		}

		// When cancellable, a tap on the surrounding container closes the dialog. Otherwise the
		// container listener is cleared and outside taps do nothing.
		if (SdkSettings.isCancellable(getApplicationContext())) {
			viewContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Swallow clicks on the dialog itself so they don't reach the outer container
			dialogContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else {
			viewContainer.setOnClickListener(null);
		}

		// If outside dimming is disabled, the window's dim-behind flag is cleared instead of a
		// background colour being set.
		if (SdkSettings.isDimOnOutside(getApplicationContext())) {
			viewContainer.setBackgroundColor(Color.parseColor(""));
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		// The shadow is a translationZ elevation of 16, which applies only on API 21 and above.
		if (SdkSettings.isHasShadow(getApplicationContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialogContainer.setTranslationZ(16f);
		}

		// Title and message go through Html.fromHtml only when StringUtil.isHtml accepts them. The
		// mode-taking overload is used only above API 24, so API 24 itself uses the
		// single-argument form.
		if (StringUtil.isHtml(payload.notiTitle)) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
				titleText.setText(Html.fromHtml(payload.notiTitle, Html.FROM_HTML_MODE_LEGACY));
			} else {
				titleText.setText(Html.fromHtml(payload.notiTitle));
			}
		} else {
			titleText.setText(payload.notiTitle);
		}

		if (StringUtil.isHtml(payload.notiMsg)) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
				contentText.setText(Html.fromHtml(payload.notiMsg, Html.FROM_HTML_MODE_LEGACY));
			} else {
				contentText.setText(Html.fromHtml(payload.notiMsg));
			}
		} else {
			contentText.setText(payload.notiMsg);
		}

		dialogSubContainer.setBackgroundColor(SdkSettings.getBackgroundColor(getApplicationContext()));

		if (DefaultDialog.CORNER_STYLE_RECTANGLE == SdkSettings.getCornerStyle(getApplicationContext())) {

			dialogContainer.setBackgroundResource(DrawableIds.defaultdialog_shape_rectangle);

			dialogSubContainer.setCornerRadius(getApplicationContext(), 0);

			notiImage.setCornerRadius(0, 0, 0, 0);
		} else if (2 == SdkSettings.getCornerStyle(getApplicationContext())) {
			dialogContainer.setBackgroundResource(DrawableIds.defaultdialog_shape_rounded);
			dialogSubContainer.setCornerRadius(getApplicationContext(), 16);
			notiImage.setCornerRadius(16, 16, 0, 0);
		} else {
			Logger.w("unKnown CornerStyle..");
			return;
		}

		// Three outcomes follow. The first branch shows an image if notiImg is set, otherwise it
		// collapses the media area. The second loads a non-empty message into the WebView. The
		// last hides every media view.
		if (!"".equals(payload.msgType) && !"".equals(payload.msgType)) {
			mediaContainer.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(payload.notiImg)) {
				notiImage.setVisibility(View.VISIBLE);
				RequestQueue queue = RequestManager.getInstance()
						.getRequestQueue();
				// The shared request queue's cache is cleared before each load. With a new
				// BitmapLruCache per call, images are not reused across dialogs.
				queue.getCache().clear();
				ImageLoader imgLoader = new ImageLoader(queue,
						new BitmapLruCache());
				imgLoader.get(payload.notiImg,
						new ImageLoader.ImageListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Logger.e("onErrorResponse:" + error.getMessage());
							}

							@Override
							public void onResponse(ImageLoader.ImageContainer response,
									boolean isImmediate) {
								// Volley's ImageLoader can call this twice: once immediately with
								// isImmediate true, and again once the image is loaded. Each call
								// sets the bitmap and hides the progress bar.
								if (response == null)
									Logger.e("response is null");
								if (response.getBitmap() == null)
									Logger.e("bitmap is null");

								notiImage.setImageBitmap(response.getBitmap());

								notiImage.setVisibility(View.VISIBLE);

								progressBar.setVisibility(View.GONE);
							}
						});
			} else {
				// With no image URL, every media view is collapsed, so no empty space is left for
				// media.
				notiImage.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				mediaContainer.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		} else if (!TextUtils.isEmpty(payload.message)) {
			notiImage.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			mediaContainer.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);

			webView.clearCache(true);
			webView.clearHistory();
			webView.clearFormData();
			webView.clearView();
			// A colour of 0 makes the WebView transparent, so the dialog's background colour shows
			// through the page.
			webView.setBackgroundColor(0);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setUseWideViewPort(true);
			// JavaScript is off while DOM storage stays enabled, and zoom gestures are disabled
			// with the on-screen zoom controls hidden.
			webView.getSettings().setJavaScriptEnabled(false);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
			// LOAD_NO_CACHE together with the cache clearing above makes every dialog fetch its
			// page fresh.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setSupportMultipleWindows(true);

			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setAppCacheEnabled(false);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setGeolocationEnabled(true);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				webView.getSettings().setSafeBrowsingEnabled(true);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Hardware layers are used from API 19. Older versions fall back to a software
				// layer.
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			// Every navigation the page attempts is handed to an external ACTION_VIEW activity,
			// and the method returns true, so the WebView itself never leaves its first page.
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					Logger.i("");
					// onProgressChanged at 100 does the same hide-and-show, so whichever callback
					// arrives first reveals the page.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
							webView.setVisibility(View.VISIBLE);
						}
					});

					// Cookies are persisted after each page: CookieSyncManager.sync below API 21
					// and CookieManager.flush from API 21.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						CookieSyncManager.getInstance().sync();
					} else {
						CookieManager.getInstance().flush();
					}
				}

				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					super.onReceivedError(view, request, error);
					Logger.i("webView onReceivedError()");
				}

				@Override
				public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
					super.onReceivedHttpError(view, request, errorResponse);
					Logger.i("webView onReceivedHttpError()");
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
					Logger.i("webview shouldOverrideUrlLoading() url : " + urlNewString);

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(urlNewString));
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
							| Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// If no app handles the URL, the error is only logged. The method still
					// returns true, so the link does nothing.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Logger.e(e.getMessage());
					}

					return true;
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);

					// Progress is reported from 0 to 100, so the page is treated as loaded once
					// the value reaches 100.
					if (newProgress >= 100) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								webView.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			});

			// The message loads as a URL only when msgType passes this check and the text starts
			// with "http", which also matches "https". Otherwise it is treated as HTML, and the
			// title and content views are hidden so the HTML forms the whole body.
			if ("".equals(payload.msgType)
					&& payload.message.startsWith("http")) {
				webView.loadUrl(payload.message);
			} else {
				titleText.setVisibility(View.GONE);
				contentText.setVisibility(View.GONE);
				String html = stripDensityTag(payload.message);
				webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
			}
		} else {
			notiImage.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			mediaContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * Above API 16 this removes the exact substring ", target-densitydpi=device-dpi". For example,
	 * "width=device-width, target-densitydpi=device-dpi" becomes "width=device-width". Any other
	 * spelling of the tag is returned unchanged.
	 */
	private String stripDensityTag(String msg) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			if (msg.indexOf("target-densitydpi") != -1) {
				return msg.replace(", target-densitydpi=device-dpi", "");
			} else {
				return msg;
			}
		} else {
			return msg;
		}
	}

	/**
	 * overridePendingTransition must be called right after super.finish for the closing animation
	 * to apply. It runs only when transitions are enabled.
	 */
	@Override
	public void finish() {
		super.finish();

		if (SdkSettings.isHasTransition(getApplicationContext())) {
			overridePendingTransition(AnimRes.defaultdialog_hold,
					AnimRes.defaultdialog_fadeout);
		}
	}

	/**
	 * After the two regex replacements, the second of which removes every '+', the string is
	 * URL-decoded as UTF-8. Because the '+' signs are already gone, they vanish instead of
	 * becoming spaces.
	 */
	public String getEscapeHtml(String s) {
		s = s.replaceAll("", "%25").replaceAll("\\+", "");
		// On UnsupportedEncodingException the error is logged, and the replaced but undecoded
		// string is returned.
		try {
			s = URLDecoder.decode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Logger.e(e.getMessage());
		}
		return s;
	}
}
