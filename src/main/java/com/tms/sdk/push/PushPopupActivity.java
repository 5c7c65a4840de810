/*
 * Shows a push message as a full-screen popup activity that can appear over the lock screen.
 * onCreate sizes the popup to 80% of the shorter screen side and registers a receiver for
 * "receiver_popup_change". It then builds the UI from the intent extras through settingPopupUI,
 * which onNewIntent also calls. settingPopupUI either inflates XML layouts supplied by the shared
 * PopupUtil and binds their views by tag, or builds the views in code: an optional title bar, then
 * text or WebView content, then a bottom button row. Types "H" and "L" take the WebView path and
 * every other type takes the text path. Clicks and link touches go to PopupUtil listeners, and a
 * one-second timer closes the activity once the configured showing time has passed.
 */
package com.tms.sdk.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tms.sdk.PopupHelper;
import com.tms.sdk.db.PushMessage;
import com.tms.sdk.settings.ConfigStore;
import com.tms.sdk.settings.DeviceInfo;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.PopupUtil;
import com.tms.sdk.settings.SdkSettings;
import com.tms.sdk.settings.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class PushPopupActivity extends Activity {
    /**
     * Holds the most recently created instance, which onCreate hands to the shared PopupUtil.
     */
    private static Activity activity;
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Label for each bottom button, read by button index; it may be shorter than the button count.
     */
    private String[] buttonNames = null;
    private RelativeLayout rootLayout = null;
    /**
     * Scratch layout params shared by all builders; each builder assigns a new object before using
     * it, so a builder never depends on a value left by another.
     */
    private LinearLayout.LayoutParams layoutParams = null;
    private WebView webView = null;
    private TextView textView = null;
    private PushMessage msgData = null;
    private Timer timer = null;
    /**
     * Background image resource for each bottom button, by index; it is read only when
     * "bottom_btn_res_id" is configured.
     */
    private int[] buttonImageResIds = null;
    private int textBtnCount = 0;
    private int richBtnCount = 0;
    /**
     * Popup width in pixels, 80% of the shorter screen side, set once in onCreate.
     */
    private int popupWidth = 0;
    /**
     * Display time in milliseconds from the "push_popup_showing_time" config, and 0 when that is
     * empty; the timer takes 1000 from the remaining time on each tick.
     */
    private int showingTime = 0;
    /**
     * Countdown that the timer lowers and that touches on the web content reset to showingTime.
     */
    private int remainingTime = 0;
    private PopupUtil popupUtil = null;

    /**
     * Label laid over an image-background bottom button; Color.parseColor throws if the configured
     * color string cannot be parsed.
     */
    private View createBottomTextButton(String buttonName) {
        TextView t = new TextView(context);
        t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        t.setText(buttonName);
        t.setTextColor(Color.parseColor(popupUtil.getBottomBtnTextColor()));
        t.setGravity(Gravity.CENTER);
        t.setPadding(10, 10, 10, 10);
        t.setTextSize(popupUtil.getBottomBtnTextSize());
        return t;
    }

    /**
     * Builds the horizontal bottom row; a background color takes precedence over a background
     * image when both keys are configured.
     */
    private View createBottomLayout() {
        LinearLayout layout = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        if (popupUtil.mResData.containsKey("bottom_Background_color")) {
            layout.setBackgroundColor(Color.parseColor(popupUtil.getBottomBackColor()));
        } else if (popupUtil.mResData.containsKey("bottom_Background_res_id")) {
            layout.setBackgroundResource(popupUtil.getBottomBackImgResource());
        }

        // Rich messages ("H", "L") use the rich button count and all others the text count; with a
        // count of 0 the row is returned empty.
        int count;
        if ("H".equals(msgData.msgType) || "L".equals(msgData.msgType)) {
            count = richBtnCount;
        } else {
            count = textBtnCount;
        }

        LinearLayout[] longs = new LinearLayout[count];
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                String buttonName = "";
                // A missing or too-short name array leaves that button with an empty label instead
                // of failing; for example, a count of 3 with 2 names gives the third button no
                // text.
                try {
                    buttonName = buttonNames[i];
                } catch (NullPointerException e) {
                    Logger.e(e.getMessage());
                } catch (IndexOutOfBoundsException e) {
                    Logger.e(e.getMessage());
                }
                final int buttonIndex = i;
                longs[buttonIndex] = (LinearLayout) createBottomButton(buttonName, buttonIndex, count);
                layout.addView(longs[buttonIndex]);
            }
        }
        return layout;
    }

    private View createBottomButton(String buttonName, final int buttonIndex, int count) {
        LinearLayout layout = new LinearLayout(context);

        // Two buttons each get zero width and weight 50, so they split the row equally. Any other
        // count gives each button a fixed half of popupWidth; with popupWidth 864 that is 432 px
        // per button.
        if (count == 2) {
            layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 50;
        } else {
            layoutParams = new LinearLayout.LayoutParams(popupWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        layoutParams.setMargins(15, 15, 15, 15);
        layout.setLayoutParams(layoutParams);

        View button;
        // With image buttons configured, the LinearLayout itself is the clickable button, with an
        // optional text label on it. Otherwise a plain Button fills the wrapper and takes the
        // clicks.
        if (popupUtil.mResData.containsKey("bottom_btn_res_id")) {
            layout.setBackgroundResource(buttonImageResIds[buttonIndex]);
            if (popupUtil.getBottomTextViewFlag() == true)
                layout.addView(createBottomTextButton(buttonName));
            button = layout;
        } else {
            button = new Button(context);
            ((Button) button).setText(buttonName);
            layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The click listener is looked up by message type and button index at click time, so
        // PopupUtil can change listeners after the popup is built.
        if ("H".equals(msgData.msgType) || "L".equals(msgData.msgType)) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupUtil.getRichBottomBtnClickListener(buttonIndex).onClick();
                }
            });
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupUtil.getTextBottomBtnClickListener(buttonIndex).onClick();
                }
            });
        }
        return layout;
    }

    /**
     * Removes the ", target-densitydpi=device-dpi" viewport entry on API levels above Jelly Bean.
     * Only that exact text, including its leading comma and space, is removed; for example,
     * "width=device-width, target-densitydpi=device-dpi" becomes "width=device-width".
     */
    private String removeTargetDensity(String data) {
        String target = "target-densitydpi";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            int targetIndex = data.indexOf(target);
            if (targetIndex != -1) {
                data = data.replace(", " + target + "=device-dpi", "");
            }
        }
        return data;
    }

    /**
     * Fills the counts, images and names that createBottomLayout reads, so it must run before any
     * code-built popup is created; settingPopupUI calls it first in that branch.
     */
    private void loadBottomButtonConfig() {
        textBtnCount = popupUtil.getBottomTextBtnCount();
        richBtnCount = popupUtil.getBottomRichBtnCount();
        buttonImageResIds = popupUtil.getBottomBtnImageResource();
        buttonNames = popupUtil.getBottomBtnTextName();
    }

    /**
     * Stacks, top to bottom, the optional title bar, the WebView, a horizontal progress bar and
     * the bottom button row inside a full-size vertical layout.
     */
    private View createRichPopup(final String content) {
        Logger.i("getRichPopup");
        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (popupUtil.mResData.containsKey("content_background_color")) {
            layout.setBackgroundColor(Color.parseColor(popupUtil.getContentBackColor()));
        } else if (popupUtil.mResData.containsKey("content_background_res_id")) {
            layout.setBackgroundResource(popupUtil.getContentBackImgResource());
        }

        // The WebView and the progress bar share this params object with weight 1.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        webView = new WebView(context);
        webView.setLayoutParams(layoutParams);
        ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        pb.setProgress(50);
        pb.setLayoutParams(layoutParams);

        // Called before the views are added to the layout, so the WebView is already configured
        // and its content load is queued when it is attached.
        setupWebView(pb, content);
        if (popupUtil.getTopLayoutFlag() == true) {
            layout.addView(createTopLayout());
        }
        layout.addView(webView);
        layout.addView(pb);

        layout.addView(createBottomLayout());
        return layout;
    }

    private View createTextPopup(String content) {
        Logger.i("getTextPopup");
        LinearLayout layout = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (popupUtil.mResData.containsKey("content_background_color")) {
            layout.setBackgroundColor(Color.parseColor(popupUtil.getContentBackColor()));
        } else if (popupUtil.mResData.containsKey("content_background_res_id")) {
            layout.setBackgroundResource(popupUtil.getContentBackImgResource());
        }

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 15, 15, 15);
        textView = new TextView(context);
        textView.setLayoutParams(layoutParams);

        // Falls back to black when no content text color is configured.
        int color = popupUtil.getContentTextColor() != null ? Color.parseColor(popupUtil.getContentTextColor()) : Color.BLACK;

        textView.setTextColor(color);
        textView.setTextSize(popupUtil.getContentTextSize());
        textView.setText(content);


        // custom top layout
        Boolean flag = popupUtil.getTopLayoutFlag();
        // A null flag means no top layout is configured and is treated as false.
        if (flag == null) {
            flag = false;
        }

        if (flag) {
            layout.addView(this.createTopLayout());
        }

        layout.addView(textView);
        layout.addView(createBottomLayout());

        return layout;
    }

    /**
     * Builds the title bar as either a centered text or a centered image, depending on the
     * configured title type; any other type gives an empty padded bar with only its background.
     */
    private View createTopLayout() {

        LinearLayout topLayout = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setLayoutParams(layoutParams);
        topLayout.setPadding(15, 15, 15, 15);

        if (popupUtil.mResData.containsKey("top_background_color")) {
            topLayout.setBackgroundColor(Color.parseColor(popupUtil.getTopBackColor()));
        } else if (popupUtil.mResData.containsKey("top_background_res_id")) {
            topLayout.setBackgroundResource(popupUtil.getTopBackImgResource());
        }

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        // The constant is written first, so a null title type simply matches neither branch.
        if ("text".equals(popupUtil.getTopTitleType())) {
            TextView topTextView = new TextView(context);
            topTextView.setLayoutParams(layoutParams);
            topTextView.setGravity(Gravity.CENTER);
            topTextView.setTextColor(Color.parseColor(popupUtil.getTopTitleTextColor()));
            topTextView.setTextSize(popupUtil.getTopTitleTextSize());
            topTextView.setText(popupUtil.getTopTitleName());
            topLayout.addView(topTextView);
        } else if ("image".equals(popupUtil.getTopTitleType())) {
            ImageView vImage = new ImageView(context);
            vImage.setLayoutParams(layoutParams);
            vImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            vImage.setImageResource(popupUtil.getTopTitleImgResource());
            topLayout.addView(vImage);
        }

        return topLayout;
    }

    /**
     * Finds the progress bar and WebView in the inflated XML layout by view type code and tag
     * name, then sets up the WebView as in the code-built path.
     */
    private void bindXmlRichPopup(View buttonLayout, String content) {
        Logger.i("getXMLRichPopup");

        ProgressBar pb = (ProgressBar) popupUtil.getSerachView(buttonLayout, 4, "ContentProgressBar");
        webView = (WebView) popupUtil.getSerachView(buttonLayout, 3, "ContentWebView");
        setupWebView(pb, content);

        // The type and tag-name arrays are read in parallel, one pair per button. The view at
        // index i calls the text bottom button listener with the same index.
        String buttontype[] = popupUtil.getXMLRichButtonType();
        String name[] = popupUtil.getXMLRichButtonTagName();
        for (int viewCount = 0; viewCount < buttontype.length; viewCount++) {
            final int buttonIndex = viewCount;
            int type = popupUtil.getViewType(buttontype[viewCount]);
            View v = popupUtil.getSerachView(buttonLayout, type, name[viewCount]);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupUtil.getTextBottomBtnClickListener(buttonIndex).onClick();
                }
            });

        }
    }

    private void bindXmlTextPopup(View buttonLayout, String content) {
        Logger.i("getXMLTextPopup");
        // The XML text layout must contain a TextView tagged "ContentTextView"; the notification
        // text is placed there.
        textView = (TextView) popupUtil.getSerachView(buttonLayout, 1, "ContentTextView");
        textView.setText(content);
        String buttontype[] = popupUtil.getXMLTextButtonType();
        String name[] = popupUtil.getXMLTextButtonTagName();
        for (int viewCount = 0; viewCount < buttontype.length; viewCount++) {
            final int buttonIndex = viewCount;
            int type = popupUtil.getViewType(buttontype[viewCount]);
            View v = popupUtil.getSerachView(buttonLayout, type, name[viewCount]);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupUtil.getTextBottomBtnClickListener(buttonIndex).onClick();
                }
            });
        }
    }



    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(final ProgressBar progressBar, final String content) {
        // Clears any cache, history and form data left from an earlier message before the new
        // content is loaded.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.setBackgroundColor(android.R.style.Theme_Translucent);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is switched off for the content shown in the popup.
        webSettings.setJavaScriptEnabled(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }

        webSettings.setDefaultTextEncodingName("utf-8");    // 기본인코딩 명시
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 랜더링 우선순위 높음
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http resources; this setting exists only from Lollipop.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // https에서 http 요청이 가능 하도록 설정
        }

        // Hardware layers from KitKat on and software layers below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("webViewClient:url=" + url);

                // Navigation to a "tms:" URL is consumed and not loaded; any other URL loads
                // inside the WebView.
                if (url.startsWith("tms:")) {
                    return true;
                }

                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                // The progress bar is removed from the layout once loading reaches 100.
                if (progress >= 100) progressBar.setVisibility(View.GONE);
            }
        });

        /*
         * Javascript Interface 브릿지.
         */
        RichClickBridge richClickBridge = new RichClickBridge(context);
        // The bridge object is exposed to page scripts under the name "tms".
        webView.addJavascriptInterface(richClickBridge, "tms");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("L".equals(msgData.msgType) && content.startsWith("http")) {
                    webView.loadUrl(content);
                } else {
                    String addScript = SdkSettings.getAddScript(context);
                    String html = content + addScript;
                    html = removeTargetDensity(html);
                    webView.loadDataWithBaseURL("tms://popup.example/", html, "text/html", "utf-8", null);
                }
            }
        });

        /*
         * LinkUrl touch action
         */
        webView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent me) {
                // Any touch on the web content restarts the countdown from the full showing time,
                // so the popup stays open while the user interacts with it.
                if (remainingTime < showingTime) {
                    remainingTime = showingTime;
                }

                // After the first touch event that is not a move, the WebView client is replaced.
                // From then on every navigation, including "tms:" URLs, is cancelled, its URL is
                // stored in PopupUtil and the link touch listener fires.
                if (me.getAction() != MotionEvent.ACTION_MOVE) {
                    WebView wv = (WebView) v;
                    wv.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            Logger.e("webViewClient:url=" + url);
                            popupUtil.setWebLinkUrl(url);
                            popupUtil.getRichLinkTouchListener().onTouch();
                            return true;

                        }
                    });
                }
                // Returning false lets the WebView still handle the touch itself, for scrolling
                // and link taps.
                return false;
            }
        });
    }


    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView, which runs at the end of
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = this;
        // PopupUtil comes from the PopupHelper singleton, so layout settings and listeners are
        // shared with whatever configured them.
        popupUtil = PopupHelper.getInstance(this).mTmsPopUtil;
        activity = this;
        popupUtil.setActivity(activity);

        int[] deviceSize = DeviceInfo.getDeviceSize(this);
        // Uses the shorter screen side; on a 1080 x 1920 screen popupWidth becomes round(1080 *
        // 0.8) = 864.
        double maxSize = deviceSize[0] < deviceSize[1] ? deviceSize[0] : deviceSize[1];

        // popup proportion
        popupWidth = (int) (Math.round(maxSize * 0.8));
        // root layout 생성
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setPadding(50, 50, 50, 50);
        // Created here because settingPopupUI cancels the current timer before it schedules a new
        // one.
        timer = new Timer();

        // popup showingtime
        if (!StringUtil.isEmpty(ConfigStore.getString(context, "push_popup_showing_time"))) {
            // A value that is not a number makes Integer.valueOf throw NumberFormatException, and
            // onCreate does not complete.
            showingTime = Integer.valueOf(ConfigStore.getString(context, "push_popup_showing_time"));
        }

        // "Not exported" accepts only this app's broadcasts: from API 33 through the export flag,
        // below it through ContextCompat's signature permission that the manifest declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(popupReceiver, new IntentFilter("receiver_popup_change"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(context, popupReceiver, new IntentFilter("receiver_popup_change"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // Builds the popup into rootLayout before the layout becomes the content view.
        settingPopupUI(this.getIntent());
        setContentView(rootLayout);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Blanks the page so the WebView stops showing the message content once the activity
            // is destroyed.
            webView.loadData("", "Text/html", "UTF8");
        }

        // Unregisters the receiver that onCreate registered, so a broadcast cannot reach a
        // destroyed activity.
        context.unregisterReceiver(popupReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        settingPopupUI(intent);
    }

    @Override
    protected void onResume() {
        try {
            // Calls WebView.onResume through reflection on the current WebView. For a text popup
            // webView is null, so invoke throws, resumeTimers is skipped and the exception is
            // swallowed.
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume")
                    .invoke(webView);

            webView.resumeTimers();
        } catch (Exception e) {
        }

        super.onResume();

        // Passing 0 for both animations turns off the enter and exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Handles "receiver_popup_change" by updating the current content in place. A "T" message
     * replaces the text, and "H" or "L" reloads the WebView. Buttons, the title bar and the
     * countdown stay unchanged.
     */
    BroadcastReceiver popupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            msgData = new PushMessage(intent.getExtras());

            // A receiver registered without a handler runs on the main thread, so this Handler
            // posts the update to the UI thread.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.e("Push Popup Receiver!!!");
                    if ("T".equals(msgData.msgType) && textView != null) {
                        textView.setText(msgData.notiMsg);
                    } else if (("H".equals(msgData.msgType) || "L".equals(msgData.msgType)) && webView != null) {
                        webView.loadData("", "Text/html", "UTF8");
                        final String content = msgData.message;
                        if ("L".equals(msgData.msgType) && msgData.message.startsWith("http")) {
                            webView.loadUrl(content);
                        } else {
                            // Unlike the first load, this HTML gets no extra script, keeps its
                            // density entry and has no base URL.
                            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                        }
                    }
                }
            });
        }
    };

    public void settingPopupUI(Intent intent) {
        if (intent == null) {
            Logger.e("PushPopupActivity : getIntent is null!");
            return;
        }

        // msg setting
        msgData = new PushMessage(intent.getExtras());

        Logger.i("" + msgData);
        // The message id goes to PopupUtil so its click listeners can refer to the message shown.
        popupUtil.setMsgId(msgData.msgId);
        View layout;
        Boolean xmlAndDefaultFlag = popupUtil.getXmlAndDefaultFlag();

        // A null flag means no XML layout is configured, so the popup is built in code.
        if (xmlAndDefaultFlag == null) {
            xmlAndDefaultFlag = false;
        }

        // Clears the previous popup so that a call from onNewIntent replaces it instead of adding
        // a second one.
        rootLayout.removeAllViews();
        if (xmlAndDefaultFlag) {
            if ("H".equals(msgData.msgType) || "L".equals(msgData.msgType)) {
                layout = inflater.inflate(popupUtil.getLayoutXMLRichResId(), null);
                bindXmlRichPopup(layout, msgData.message);
            } else {
                layout = inflater.inflate(popupUtil.getLayoutXMLTextResId(), null);
                bindXmlTextPopup(layout, msgData.notiMsg);
            }
            rootLayout.addView(layout);
        } else {
            loadBottomButtonConfig();

            LinearLayout parentLayout = new LinearLayout(context);
            layoutParams = new LinearLayout.LayoutParams(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;

            parentLayout.setLayoutParams(layoutParams);
            parentLayout.setOrientation(LinearLayout.VERTICAL);

            if (popupUtil.mResData.containsKey("popup_background_color")) {
                parentLayout.setBackgroundColor(Color.parseColor(popupUtil.getPopUpBackColor()));
            } else if (popupUtil.mResData.containsKey("popup_background_res_id")) {
                parentLayout.setBackgroundResource(popupUtil.getPopupBackImgResource());
            }
            if ("H".equals(msgData.msgType) || "L".equals(msgData.msgType)) {
                parentLayout.addView(createRichPopup(msgData.message));
            } else {
                parentLayout.addView(createTextPopup(msgData.notiMsg));
            }
            rootLayout.addView(parentLayout);
        }
        remainingTime = showingTime;
        // 1초마다 남은 시간을 줄이고, 시간이 지나면 팝업을 닫는다
        timer.cancel();
        timer = new Timer();
        // The task runs at once and then every 1000 ms. For a showing time of 3000 the remaining
        // time goes 2000, 1000, 0, -1000, and the fifth tick (4 s) finishes the activity. With a
        // showing time of 0 it closes on the second tick, after about 1 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (remainingTime > -1) {
                    remainingTime -= 1000;
                } else {
                    timer.cancel();
                    finish();
                }
            }
        }, 0, 1000);
    }
}
