/*
 * Turns a WebView into a form control that the form engine sets up through string properties from
 * XML attributes or script. It can load web addresses, local HTML pages, PDFs, or HTML built from
 * imported data blocks. It also routes link clicks to screens, popups, intents or form events.
 * Properties flow initWithXMLAttribute → initProperty → setProperty → setPropMethod, which calls a
 * setter found reflectively in the static m_SetFuncMap; getters go through m_GetFuncMap the same
 * way. The WebViewClient installed in the constructor intercepts custom-scheme links and brackets
 * page loads with the form's wait cursor, while m_isShowingWaitCursor keeps each add and remove
 * paired. Imported data reaches updateOutputData, is joined into markup and handed to setLoadData,
 * which loads it and writes it to a temp file whose path the "savefilepath" property returns.
 */
package com.cyvera.corelib.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.DataCard.CardLayout;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.UriPathResolver;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.Analytics;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.tran.FieldValue;
import app.data.BlockInfo;
import com.cyvera.mainlib.R;
import app.account.list.NotificationCenter;
import app.account.ScreenOpenParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CtlWebView extends WebView implements Control {
	/**
	 * Setter table used by setPropMethod. HashMap lookup is case-sensitive, so keys must arrive in
	 * the lower-case form registered below, or setPropMethod only logs a miss.
	 */
	static Map<String, Method> m_SetFuncMap = new HashMap<String, Method>();
	/**
	 * Getter table used by getPropMethod. Only the seven keys registered below can be read; any
	 * other key yields "".
	 */
	static Map<String, Method> m_GetFuncMap = new HashMap<String, Method>();
	
	/**
	 * Request code passed to startActivityForResult in postimageChooser, and compared with the
	 * NotificationCenter event's requestCode to recognise the picker's result.
	 */
	public static final int REQUEST_ACTIVITY_IMAGE_WEBVIEW = 2110031;
	/**
	 * MIME filter that limits the picker to images.
	 */
	private static final String TYPE_IMAGE = "image/*";

	private final String LOG_TAG = "CtlWebView";
    /**
     * Prefix stored in m_sUrlPath in front of a PDF address; the PDF itself is rendered in-view by
     * showPdfFile.
     */
    private final String PDF_URL = "https://docs.google.com/viewerng/viewer?url=";
    /**
     * shouldOverrideUrlLoading uses this substring to leave already-prefixed PDF URLs alone
     * instead of sending them to openExternalLink again.
     */
    private final String PDF_CHK = "docs.google.com/viewerng/viewer?url=";
    
	private Context m_oContext;
	private WebSettings m_oWebSettings;
	private ViewGroup.MarginLayoutParams m_oParam;
	private FormManager m_oFormMgr;
	private ControlManager m_oCtrlMgr;
	/**
	 * Holds design positions, size, visibility and resize settings for each screen type; index 0
	 * is vertical and 1 is horizontal, as setLayoutVert/setLayoutHorz use it.
	 */
	private LAYOUT m_oLayout;
	/**
	 * Reused buffer that DataManager.getFieldData fills once per row in updateOutputData; created
	 * on first use.
	 */
	private FieldValue m_oData;
	private boolean m_isEnable;
	private String m_sCtlName;
	/**
	 * Absolute path of the newsContent.tmp file chosen by setLoadData or updateOutputData. It
	 * stays null until one of them gets past the SD-readable check, so reading "savefilepath"
	 * before that returns "" (see getPropMethod).
	 */
	private String m_sTempPath;
	private String m_sUrlPath;
	/**
	 * Category code from the "newsgubun" property; isReport tests it against a fixed set of codes.
	 */
	private String m_sNewsGubun;
	private FileStorage m_oFileUtil;
	
	/**
	 * Single-Uri upload callback from the legacy openFileChooser overloads; answered and cleared
	 * by the observer in postimageChooser.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Multi-Uri callback from onShowFileChooser. Each one must be answered, with null on cancel,
	 * before it is dropped.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * Fallback result for getResultUri when the picker returns no data string; used only if set.
	 */
	private String mCameraPhotoPath;
	
	/**
	 * Set to 1 by "newlinegubun" = "1"; updateOutputData then strips every "\n" from each field
	 * value before joining.
	 */
	private int m_NewLine = 0;
	private boolean m_isUseHorzScroll = true;
	/**
	 * Besides hiding the scrollbar, false makes onTouchEvent consume every touch without passing
	 * it to the WebView.
	 */
	private boolean m_isUseVertScroll = true;
	/**
	 * True by default. While true, any link not handled by an earlier branch of
	 * shouldOverrideUrlLoading is handed to an external ACTION_VIEW activity instead of loading
	 * here.
	 */
	private boolean m_isExplorer = true; 
	/**
	 * Transaction binding parsed from the "import" attribute. While null, connectDataInfo and
	 * updateOutputData do nothing.
	 */
	private TRInfo m_oImport = null;
	private boolean m_isDisableBackKey = false;
	/**
	 * Set once setLoadData has loaded inline markup and never cleared; from then on onPageStarted
	 * no longer shows the wait cursor.
	 */
	private boolean m_isLoadData = false;
	/**
	 * Cleared by "nowaitcursor" = "1"; while false, page start and finish events leave the wait
	 * cursor alone.
	 */
	private boolean m_isWaitCursor = true;
	/**
	 * Records whether this control currently owns one wait cursor on the top form, so repeated
	 * show or hide calls never unbalance the form's count.
	 */
	private boolean m_isShowingWaitCursor = false;
	
	/**
	 * PDF overlay container inflated by showPdfFile and added as a child of this view; setURLPath
	 * removes it before the next load.
	 */
	private RelativeLayout pdfBase = null; 
    private PDFView pdfview = null;
    
    /**
     * When true, the touch listener passes each event straight to WebView.onTouchEvent. Whenever
     * that consumes the event, this class's onTouchEvent override (vertical-scroll block and
     * disallow-intercept request) is skipped.
     */
    private boolean m_curTouchEvent = false;
    
	static {
		// getMethod throws NoSuchMethodException for a misspelt name, and one shared try means a
		// single failure leaves every later entry unregistered, with only a stack trace printed.
		try {
			m_SetFuncMap.put("name", CtlWebView.class.getMethod("setCtlName",String.class));
			m_SetFuncMap.put("left", CtlWebView.class.getMethod("setLeftPos",String.class));
			m_SetFuncMap.put("top", CtlWebView.class.getMethod("setTopPos",String.class));
			m_SetFuncMap.put("width", CtlWebView.class.getMethod("setWidthVal", String.class));
			m_SetFuncMap.put("height", CtlWebView.class.getMethod("setHeightVal", String.class));
			m_SetFuncMap.put("visible", CtlWebView.class.getMethod("setVisible", String.class));

			m_SetFuncMap.put("ly_vert", CtlWebView.class.getMethod("setLayoutVert", String.class));
			m_SetFuncMap.put("ly_horz", CtlWebView.class.getMethod("setLayoutHorz", String.class));
			m_SetFuncMap.put("enable", CtlWebView.class.getMethod("setEnable", String.class));
			// Both keys share setURLPath, so scripts and XML may use either name.
			m_SetFuncMap.put("urlpathex", CtlWebView.class.getMethod("setURLPath", String.class));
			m_SetFuncMap.put("urlpath", CtlWebView.class.getMethod("setURLPath", String.class));
			m_SetFuncMap.put("usehorzscroll", CtlWebView.class.getMethod("setUseHorzScroll", String.class));
			m_SetFuncMap.put("usevertscroll", CtlWebView.class.getMethod("setUseVertScroll", String.class));
			m_SetFuncMap.put("fontsize", CtlWebView.class.getMethod("setFontSize", String.class));
			m_SetFuncMap.put("fontsizeadj", CtlWebView.class.getMethod("setFontSizeAdj", String.class));
			m_SetFuncMap.put("viewtype", CtlWebView.class.getMethod("setViewType", String.class));
			m_SetFuncMap.put("inithistory", CtlWebView.class.getMethod("initHistoryCount", String.class));
			m_SetFuncMap.put("loaddata", CtlWebView.class.getMethod("setLoadData", String.class));
			m_SetFuncMap.put("resize", CtlWebView.class.getMethod("setAutoResize", String.class));
			m_SetFuncMap.put("newlinegubun", CtlWebView.class.getMethod("setNewLineGubun", String.class));
			m_SetFuncMap.put("disablebackkey", CtlWebView.class.getMethod("setDisableBackKey", String.class));
			m_SetFuncMap.put("supportzoom", CtlWebView.class.getMethod("setSupportZoom", String.class));
			m_SetFuncMap.put("initialscale", CtlWebView.class.getMethod("setInitialScaleValue", String.class));
			m_SetFuncMap.put("senddatatoweb", CtlWebView.class.getMethod("setSendDataToWeb", String.class));
			m_SetFuncMap.put("nowaitcursor", CtlWebView.class.getMethod("setNoWaitCursor", String.class));

			
			m_GetFuncMap.put("name", CtlWebView.class.getMethod("getCtlName"));
			m_GetFuncMap.put("left", CtlWebView.class.getMethod("getLeftPos"));
			m_GetFuncMap.put("top", CtlWebView.class.getMethod("getTopPos"));
			m_GetFuncMap.put("width", CtlWebView.class.getMethod("getWidthVal"));
			m_GetFuncMap.put("height", CtlWebView.class.getMethod("getHeightVal"));
			m_GetFuncMap.put("visible", CtlWebView.class.getMethod("getVisible"));
			m_GetFuncMap.put("savefilepath", CtlWebView.class.getMethod("getSaveFilePath"));
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}	
	
	/**
	 * Configures settings, installs the link-routing WebViewClient, the tap-detecting touch
	 * listener and the WebChromeClient for posters, geolocation and file choosers. Properties are
	 * applied later through initWithXMLAttribute.
	 */
	@SuppressLint("SetJavaScriptEnabled")
    public CtlWebView(Context oContext, FormManager oManager, ControlManager oCtrlManager) {
		super(oContext) ;

		m_oContext = oContext ;
		m_oFormMgr = oManager;
		m_oCtrlMgr = oCtrlManager;
		m_oLayout = new LAYOUT(oManager) ;
		m_oFileUtil = FileStorage.getInstance(m_oContext);
		
		m_oWebSettings = getSettings() ;
		// 100 is the baseline that setFontSize and setFontSizeAdj step from in tens.
		m_oWebSettings.setTextZoom(100);
		m_oWebSettings.setJavaScriptEnabled(true);
		m_oWebSettings.setAppCacheEnabled(true);
		m_oWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Pages that declare no charset are decoded as EUC-KR.
		m_oWebSettings.setDefaultTextEncodingName("euc-kr");
		m_oWebSettings.setDomStorageEnabled(true);
		m_oWebSettings.setAllowFileAccess(true);
		m_oWebSettings.setAllowContentAccess(true);
		// Pages see the stock user agent with "/GA_Android" appended.
		m_oWebSettings.setUserAgentString(m_oWebSettings.getUserAgentString() + "/" + "GA_Android");
		// Page scripts can call the Analytics.JsBridge methods through the global name "Android".
		addJavascriptInterface(new Analytics.JsBridge(), "Android");
		
		setClickable(true);
		
		// Custom schemes are consumed here. Everything else either goes to an external activity
		// (m_isExplorer) or loads in this view.
		setWebViewClient(new WebViewClient() {
			// 페이지가 전부 로딩이 되었을 떄 호출된다.
			@Override
			public void onPageFinished(WebView view, String url) {
				// about:blank loads are skipped so blank placeholders do not hide a cursor shown
				// for a real page.
				if(!url.equalsIgnoreCase("about:blank"))
				{
					if(m_isWaitCursor) showWaitCursor(false);
				}
				// Focus is reclaimed after every load so key events, including Back in
				// dispatchKeyEvent, reach this view.
				view.requestFocus();
				super.onPageFinished(view, url);
			}

			// 페이지 로딩 시작
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(!url.equalsIgnoreCase("about:blank"))
				{
					// Skipped once setLoadData has run, so later inline or in-page loads do not
					// raise a cursor.
					if(m_isWaitCursor && !m_isLoadData) showWaitCursor(true);
				}
				super.onPageStarted(view, url, favicon);
			}

			// 에러 발생 시
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                int pos;
                String parm = failingUrl;
                
                // A failing bundled asset page is copied from assets to the SD update directory
                // and reloaded from there, keeping its query string.
                if(failingUrl.contains("android_asset/")){
                    String freshURL = failingUrl;
                    parm = "";
                    pos = failingUrl.indexOf("?");
                    if(pos > 0){
                        parm = failingUrl.substring(pos);
                        failingUrl = failingUrl.substring(0,pos);
                    }
                    pos = failingUrl.indexOf("android_asset/");
                    failingUrl = failingUrl.substring(pos+14);

                    FileStorage oFile = FileStorage.getInstance(m_oContext);

                    if(oFile == null) return;
                    
                    oFile.copyFileFromAssetToSD(failingUrl, failingUrl);
                    
                    freshURL = "file:///" + FileStorage.PKG_DEFAULT_UPDATE_SDPATH + failingUrl + parm;
                    
                    loadUrl(freshURL);
                }
                else  {
                    if(failingUrl.contains("intent://")) {
                    }
                }

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Left to the default handling, which cancels the load.
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bRet = false ;

				// Returning false lets the WebView load the URL itself.
				if (url == null) return false ;
				
				Uri oUri = Uri.parse(url);			
				
				if(oUri.getScheme() != null) {
                    // intent: URLs are always consumed (return true below), even when parsing or
                    // launching fails, so the WebView never tries to load them.
                    if(oUri.getScheme().equalsIgnoreCase("intent")) {
                        try{
                            // Before KitKat the URL is decoded as UTF-8, then as EUC-KR if that
                            // shows no Hangul; the decoded form replaces the URL only when it
                            // contains Hangul.
                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                String strDecode = URLDecoder.decode(url, "UTF-8");
                                Pattern pattern = Pattern.compile(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*");
                                Matcher matcher = pattern.matcher(strDecode);

                                if(!matcher.matches()) {
                                    strDecode = URLDecoder.decode(url, "EUC-KR");
                                    matcher = pattern.matcher(strDecode);
                                }
                                
                                if(matcher.matches()) {
                                    url = strDecode;
                                }
                            }

                            // Launching requires CoreUtils.getMainActivity to be non-null.
                            Intent oIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            oIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing the component and selector leaves only the intent's action,
                            // data and categories to decide which activity opens.
                            oIntent.setComponent(null);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                oIntent.setSelector(null);
                            }
                            CoreUtils.getMainActivity().startActivity(oIntent);
                        }catch(URISyntaxException e){
                            e.printStackTrace();
                        }catch(ActivityNotFoundException e){
                            e.printStackTrace();
                        }catch(UnsupportedEncodingException e){
                            e.printStackTrace();
                        }

                        return true;
                    }
                }

                // App-scheme links open screens or popups and are always consumed. For host "web",
                // a path such as /openscreen/1234/abc splits into ["", "openscreen", "1234",
                // "abc"], giving screen "1234" and open data "abc".
                if(oUri.getScheme() != null && oUri.getScheme().equalsIgnoreCase(SystemInfo.getAppScheme())) {
					if("web".equalsIgnoreCase(oUri.getHost())) {
						ScreenOpenParam oParam = new ScreenOpenParam();

						String[] arrPath = oUri.getPath().split("/");

						if (arrPath.length >= 3 && arrPath[1].equalsIgnoreCase("openscreen")) {
							oParam.m_strScreenNo = arrPath[2];

							if (arrPath.length >= 4) {
								oParam.m_strOpenData = arrPath[3];
							}
						}

						if (oParam.m_strScreenNo.length() > 0) {
							oParam.m_nOpenType = 0;
							CoreUtils.getIMainView().openScreenByScript(oParam);
						}
					}
					else if("/openscreen".equalsIgnoreCase(oUri.getPath())) {
						ScreenOpenParam oParam = new ScreenOpenParam();
						// Query form of the same request: scrno is required and opendata defaults
						// to "".
						oParam.m_strScreenNo = oUri.getQueryParameter("scrno");

						oParam.m_strOpenData = oUri.getQueryParameter("opendata");

						if(oParam.m_strOpenData == null) oParam.m_strOpenData = "";
						
						if(oParam.m_strScreenNo != null && oParam.m_strScreenNo.length() > 0) {
							oParam.m_nOpenType = 0;
							CoreUtils.getIMainView().openScreenByScript(oParam);
						}
					}
					else if("/openpopup".equalsIgnoreCase(oUri.getPath())) {
						// Opens scrno as a popup of this form with opendata; ignored if scrno is
						// empty or there is no form manager.
						String strScrNo = oUri.getQueryParameter("scrno");
						String strOpenData = oUri.getQueryParameter("opendata");
						
						if(strOpenData == null) strOpenData = "";
						
						if(!TextUtils.isEmpty(strScrNo) && m_oFormMgr != null) {
							m_oFormMgr.openPopup(strScrNo, strOpenData, "");
						}
					}
					return true;
				}
				else if (oUri.getScheme() != null && oUri.getScheme().equalsIgnoreCase("hybrid")) {
					if ("senddatatoform".equalsIgnoreCase(oUri.getHost())) {
						String strData = "";

						try {
							strData = URLDecoder.decode(oUri.getPath(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						try {
							Pattern pattern = Pattern.compile(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*");
							Matcher matcher = pattern.matcher(strData);

							// Same decoding rule as for intents: UTF-8 first, then EUC-KR when the
							// UTF-8 result has no Hangul.
							if (!matcher.matches()) {//한글이 없다면...
								try {
									strData = URLDecoder.decode(oUri.getPath(), "EUC-KR");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}

							if (strData.length() < 2 || strData.isEmpty() || strData == null ) {
								return false;
							}

							// substring(1) drops the leading "/" of the path. A missing key throws
							// JSONException, which is printed, and the link is still consumed.
							JSONObject oJsonObject = new JSONObject(strData.substring(1));
							String strFunction = oJsonObject.getString("FunctionName");
							strData = oJsonObject.getString("Data");

							if(m_oFormMgr != null) {
								m_oFormMgr.fireEvent(m_sCtlName, strFunction, "S", String.format("<<%s>>",strData));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return true;
				}
				else {
                    // A .pdf link that is not already prefixed is passed to openExternalLink with
                    // type 9, using the Hangul-aware decoded form when decoding produced Hangul
                    // and the raw URL otherwise.
                    if(oUri.getPath() != null && oUri.getPath().contains(".pdf") && !url.contains(PDF_CHK)) {
                        try {
                            String strDecode = URLDecoder.decode(url, "UTF-8");
                            Pattern pattern = Pattern.compile(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*");
                            Matcher matcher = pattern.matcher(strDecode);

                            if(!matcher.matches()) {
                                strDecode = URLDecoder.decode(url, "EUC-KR");
                                matcher = pattern.matcher(strDecode);
                            }

                            if(!matcher.matches()) strDecode = url;
                            
                            CoreUtils.getMainActivity().openExternalLink(9, "", strDecode, CoreUtils.getMainActivity());
                            // Returns false, so the WebView also carries on with its own load of
                            // the link.
                            return false;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    
					// The application-id extra is Browser.EXTRA_APPLICATION_ID set to this app's
					// package. The result is true only if an activity started; with no handler the
					// link loads here.
					if(m_isExplorer) {
						Intent oIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						
						oIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						oIntent.putExtra(Browser.EXTRA_APPLICATION_ID, CoreUtils.getMainActivity().getPackageName());
						try
						{
							CoreUtils.getMainActivity().startActivity(oIntent);
							bRet = true;
						}
						catch (ActivityNotFoundException e) { } 
						
						// Returns from inside the branch, so the default shouldOverrideUrlLoading
						// is reached only when m_isExplorer is false.
						return bRet ;
					}
				}
				// Reached only when m_isExplorer is false and no custom-scheme branch handled the
				// link.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		// Raises the form's OnClick for a short tap. A lift within 500 ms that moved less than
		// checkDistance (5 units scaled by calcHResize) on both axes counts; for example, down at
		// (100,100) and up 200 ms later at (103,102) is a tap whenever checkDistance exceeds 3.
		setOnTouchListener(new View.OnTouchListener() {
			private static final long MAX_TOUCH_DURATION = 500L;
			private int checkDistance = CoreUtils.calcHResize(5);
			
			private long downTime;
			private float x;
			private float y;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downTime = event.getEventTime();
						x = event.getX();
						y = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						// Uses the control manager's full event name, so m_oCtrlMgr must be set
						// whenever a form manager is.
						if(event.getEventTime() - downTime <= MAX_TOUCH_DURATION	&& Math.abs(x - event.getX()) < checkDistance && Math.abs(y - event.getY()) < checkDistance) {
							if(m_oFormMgr != null) {
								m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName), "OnClick", "", "") ;	
							}
						}
						break ;
				}
				
				// Returning false lets normal dispatch continue to this class's onTouchEvent.
				return m_curTouchEvent ? CtlWebView.super.onTouchEvent(event) : false;
			}
		});
		
		setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 10×10 ARGB_8888 bitmap, whose new pixels are transparent, stands in for the
                // default video poster.
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Every geolocation request is denied (allow false) and the decision is not
				// retained (retain false).
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				callback.invoke(origin, false, false);
			}

			@SuppressWarnings("unused")
			@SuppressLint("NewApi")
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// A pending callback is cancelled with null before the new one is stored, because
				// an unanswered callback keeps the WebView from showing the chooser again.
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
					mFilePathCallback = null;
				}

				mFilePathCallback = filePathCallback;

				try {
					postimageChooser();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// true tells the WebView the callback will be answered later by the
				// postimageChooser observer.
				return true;
			}

			// Legacy chooser entry points that older WebView versions call by signature rather
			// than as overrides; both store the single-Uri callback and open the same picker.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				this.openFileChooser(uploadMsg, acceptType, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				try {
					postimageChooser();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        });
	}

	/**
	 * Registers script-visible properties and functions under control id 20 and type "WEBVIEW",
	 * the same values getControlID and getControlType return. Unlike m_SetFuncMap, this list has
	 * no "nowaitcursor".
	 */
	public static void createScriptMap() {
		ScriptBinder oBodyBinder = new ScriptBinder(20, "WEBVIEW", CtlWebView.class);
		
		oBodyBinder.addProperty("left","getLeftPos", "setLeftPos");
		oBodyBinder.addProperty("top","getTopPos", "setTopPos");
		oBodyBinder.addProperty("width","getWidthVal", "setWidthVal");
		oBodyBinder.addProperty("height","getHeightVal", "setHeightVal");
		oBodyBinder.addProperty("visible","getVisible", "setVisible");
		oBodyBinder.addProperty("savefilepath","getSaveFilePath",null);
		oBodyBinder.addProperty("ly_vert",null, "setLayoutVert");
		oBodyBinder.addProperty("ly_horz",null, "setLayoutHorz");
		oBodyBinder.addProperty("enable",null, "setEnable");
		oBodyBinder.addProperty("urlpathex",null, "setURLPath");
		oBodyBinder.addProperty("urlpath",null, "setURLPath");
		oBodyBinder.addProperty("usehorzscroll",null, "setUseHorzScroll");
		oBodyBinder.addProperty("usevertscroll",null, "setUseVertScroll");
		oBodyBinder.addProperty("fontsize",null, "setFontSize");
		oBodyBinder.addProperty("fontsizeadj",null, "setFontSizeAdj");
		oBodyBinder.addProperty("viewtype",null, "setViewType");
		oBodyBinder.addProperty("inithistory",null, "initHistoryCount");
		oBodyBinder.addProperty("loaddata",null, "setLoadData");
		oBodyBinder.addProperty("resize",null, "setAutoResize");
		oBodyBinder.addProperty("newlinegubun",null, "setNewLineGubun");
		oBodyBinder.addProperty("disablebackkey",null, "setDisableBackKey");
		oBodyBinder.addProperty("supportzoom",null, "setSupportZoom");
		oBodyBinder.addProperty("initialscale",null, "setInitialScaleValue");
		oBodyBinder.addProperty("senddatatoweb",null, "setSendDataToWeb");

		// The signature strings line up with the Java methods: loadHtmlData takes three Strings,
		// and setCurTouchEvent takes a boolean and returns nothing.
		oBodyBinder.addFunction("loadHtmlData", "V", "SSS");
		oBodyBinder.addFunction("setCurTouchEvent", "V", "B");
	}
	
	/**
	 * Reflective getter dispatch. A getter returning null throws on toString and is caught, so for
	 * example "savefilepath" before any temp file path was set gives "" plus a log line.
	 */
	private String getPropMethod(String strKey, Object ... strParams) {
		String strRet = "";

		try {
			Method oMethod = m_GetFuncMap.get(strKey);

			if (oMethod != null) {
				strRet = oMethod.invoke(this, strParams).toString() ;
			}
			else {
				Log.e("WebView : No Get Method", strKey);
			}
		} catch (Exception e) {
			Log.e("WebView : No Get Method", strKey);
			e.printStackTrace();
		}

		return strRet;
	}

	/**
	 * Converts a picker result intent into one Uri for the pre-Lollipop callback. From Lollipop on
	 * the data string is parsed directly; below that the content Uri is resolved to a file path
	 * with a "file:" prefix. Without data it falls back to mCameraPhotoPath, else null.
	 */
	@SuppressWarnings("unused")
	@SuppressLint("NewApi")
	private Uri getResultUri(Intent data){
		Uri result = null;
		try {
			if(data == null || TextUtils.isEmpty(data.getDataString())) {
				if(mCameraPhotoPath != null) {
					result = Uri.parse(mCameraPhotoPath);
				}
			}else{
				int version = Build.VERSION.SDK_INT;
				String dataString = data.getDataString();

				if(version >= Build.VERSION_CODES.LOLLIPOP) result = Uri.parse(dataString);
				else result = Uri.parse("file:"+UriPathResolver.getRealPath(this.getContext(), data.getData()));
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	@SuppressWarnings("unused")
	private void postimageChooser()
	{
		// The one-shot observer is registered before the picker starts, so the result event cannot
		// arrive unobserved.
		try {
			//"이미지 파일리스트" 노티에 등록
			NotificationCenter.getInstance().addObserver("WEBVIEW_FILE_CHOOSER", new Observer() {
				@Override
				public void update(Observable observable, Object data){
					if(null != data) {
						if(data instanceof NotificationCenter.NotificationEvent) {
							NotificationCenter.NotificationEvent event = (NotificationCenter.NotificationEvent) data;

							// Success needs both this request code and RESULT_OK. Any other event
							// on this key, including a different request code, cancels both
							// pending callbacks with null.
							if(REQUEST_ACTIVITY_IMAGE_WEBVIEW == event.requestCode && Activity.RESULT_OK == event.resultCode) {
								Intent result = (event.resultData instanceof Intent) ? (Intent)event.resultData : null;

								// parseResult turns the result intent into a Uri array, or null
								// when nothing was picked.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									if (mFilePathCallback != null) {
										mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(event.resultCode, result));
									}
									mFilePathCallback = null;
								} else {
									if (mUploadMessage == null) {
										return;
									}

									Uri uri = getResultUri(result);

									mUploadMessage.onReceiveValue(uri);
									mUploadMessage = null;
								}
							}
							else {
								if (mFilePathCallback != null) {
									mFilePathCallback.onReceiveValue(null);
								}

								if (mUploadMessage != null) {
									mUploadMessage.onReceiveValue(null);
								}

								mFilePathCallback = null;
								mUploadMessage = null;
							}
						}
					}

					// Unregisters under the same key once an event has been handled; the early
					// return above skips this.
					NotificationCenter.getInstance().removeObserver("WEBVIEW_FILE_CHOOSER", null);
				}
			});

			// GET_CONTENT with CATEGORY_OPENABLE asks only for images that can be opened as
			// streams. Wrapping it in ACTION_CHOOSER makes the user pick the source app each time.
			Intent oIntent = new Intent(Intent.ACTION_GET_CONTENT);
			oIntent.addCategory(Intent.CATEGORY_OPENABLE);
			oIntent.setType(TYPE_IMAGE);

			Intent oChooser = new Intent(Intent.ACTION_CHOOSER);
			oChooser.putExtra(Intent.EXTRA_INTENT, oIntent);

			// With no main activity nothing is launched, and the pending callbacks stay
			// unanswered.
			if(CoreUtils.getMainActivity() != null) {
				CoreUtils.getMainActivity().startActivityForResult(oChooser, REQUEST_ACTIVITY_IMAGE_WEBVIEW);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Reflective setter dispatch. Exceptions thrown by a setter, such as NumberFormatException
	 * from setFontSize or IOException from setURLPath, arrive wrapped and are only logged, so
	 * callers never see them.
	 */
	private void setPropMethod(String strKey, Object ... strParams) {
		try {
			Method oMethod = m_SetFuncMap.get(strKey);
			
			if (oMethod != null) {
				oMethod.invoke(this, strParams) ;
			}
			else {
				Log.e("WebView", "No Set Method : " + strKey);
			}
		} catch (Exception e) {
			Log.e("WebView", "Set Method Exception : " + strKey);
			e.printStackTrace();
		}
	}
	
	/**
	 * Renders a remote PDF in an overlay above the web content. The stream is opened on a
	 * background thread and handed to PDFView on the UI thread through post. The wait cursor is
	 * shown at once and hidden on load completion or on any error.
	 */
	private void showPdfFile(final String url) {
        try {
            showWaitCursor(true);
            
            LayoutInflater oFactory = (LayoutInflater) m_oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            pdfBase = (RelativeLayout) oFactory.inflate(R.layout.pdfview, null);
            pdfview = (PDFView) pdfBase.findViewById(R.id.pdfView);
            addView(pdfBase);
            // The final local pins the viewer for this load, so reassigning pdfview later does not
            // redirect the callbacks below.
            final PDFView oPdfView = pdfview;
            
            // 연결은 UI 스레드 밖에서 열고, 받은 스트림은 UI 스레드에서 보기에 넘긴다
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL pdfurl = new URL(url);
                        String strFile = pdfurl.getFile();
                        strFile.substring(strFile.lastIndexOf("/") + 1);
                        HttpURLConnection conn = (HttpURLConnection) pdfurl.openConnection();

                        conn.getContentLength();
            
                        final InputStream input;

                        // 한글 파일명은 인코딩해서 연다
                        if (url.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
                            // When the URL contains Hangul, only its last path segment is
                            // percent-encoded, with "+" turned into "%20", before the stream is
                            // opened.
                            int nPos = url.lastIndexOf("/") + 1;
                            String strBase = url.substring(0, nPos);
                            String strName = URLEncoder.encode(url.substring(nPos), "UTF-8").replace("+", "%20");
                            input = new URL(strBase + strName).openStream();
                        } else {
                            input = pdfurl.openStream();
                        }
            
                        if(input != null) {
                            // PDFView is touched only on the UI thread, through post.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    oPdfView.fromStream(input)
                                            .scrollHandle(new DefaultScrollHandle(m_oContext))
                                            .onLoad(new OnLoadCompleteListener() {
                                                @Override
                                                public void loadComplete(int nbPages) {
                                                    // Tells the owning form "FileDownloadCompleted" once
                                                    // pages are loaded, when an owner form manager
                                                    // exists.
                                                    if(m_oFormMgr != null && m_oFormMgr.getOwnerFormMngr() != null) {
                                                        m_oFormMgr.getOwnerFormMngr().triggerEvent("", "FileDownloadCompleted", "");
                                                    }
                                                    showWaitCursor(false);
                                                }
                                            })
                                            .onRender(new OnRenderListener() {
                                                @Override
                                                public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                                                    oPdfView.fitToWidth();
                                                }
                                            })
                                            .load();
                                }
                            });
                        }
                        conn.disconnect();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Background failures hide the cursor on the UI thread, because
                        // showWaitCursor calls into the form.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showWaitCursor(false);
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
            showWaitCursor(false);
	    }
	}
	
	/**
	 * Idempotent wrapper around the top form's wait cursor. Repeated true calls add it once, false
	 * removes it only if this control added it, and nothing happens without a form manager.
	 */
	private void showWaitCursor(boolean isAdd) {
		if(m_oFormMgr != null) {
			if(isAdd) {
				if(!m_isShowingWaitCursor){
					m_oFormMgr.getTopFormManager().addWaitCursor();
					m_isShowingWaitCursor = true;
				}
			}
			else {
				if(m_isShowingWaitCursor){
					m_oFormMgr.getTopFormManager().removeWaitCursor();
					m_isShowingWaitCursor = false;
				}
			}
		}
	}
	
	private String urlPathCheck(String strPath) throws IOException {
		String strRet = "";
		InputStream is = null;

		// about:blank passes through untouched, so it can be used as a blank page name.
		if ("about:blank".equals(strPath)) return strPath;
		
		strPath = "html/" + strPath + ".htm";
		
		FileStorage oFileStorage = FileStorage.getInstance(m_oContext);

		is = oFileStorage.getInputStreamFromSD(strPath);
		
		strRet = "file:///" + FileStorage.PKG_DEFAULT_UPDATE_SDPATH + strPath;
		
		// The stream is opened only to test existence and is closed before returning.
		if (is == null) {
			is = oFileStorage.getInputStreamFromAsset(strPath);
			strRet = "file:///" + "android_asset/" + strPath;
		}
		
		is.close();
		
		return strRet;
	}
	
	@Override
	public void changeLayoutMode(int nMode) {
		setLayout(nMode);
	}

	/**
	 * True only when the screen point lies strictly inside this view and the content is more than
	 * 10 px wider than the layout width. For example, with width 300 a scroll range of 320 gives
	 * true and 305 gives false.
	 */
	public boolean checkHorzScrollClick(int nX, int nY) {
		boolean isHorzClick = false;
		int[] pos = new int[2];
		
		getLocationOnScreen(pos);
		
		if(	nX > pos[0] && nX < pos[0] + getWidth() && nY > pos[1] && nY < pos[1] + getHeight()) {
			int contentPageWidth = computeHorizontalScrollRange(); 
			ViewGroup.MarginLayoutParams oParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
			isHorzClick = contentPageWidth > oParams.width + 10;
		}
		
		return isHorzClick;
	}
	
	/**
	 * Binds the imported transaction to the form's DataManager so updateOutputData receives its
	 * blocks; requires a form manager.
	 */
	public void connectDataInfo() {
		DataManager dataManager = m_oFormMgr.getDataManager();
		
		if(m_oImport != null ) m_oImport.connectDataInfo(dataManager, this);
	}
	
	/**
	 * Marks each line break with <BR> for HTML display. "a\r\nb" and "a\nb" both become
	 * "a<BR>\r\nb"; if CRLF appears anywhere, lone "\n" breaks elsewhere are left unconverted.
	 */
	public String convertNewLine(String strSource) {
		String strNewLine = "\r\n" ;
		String strBr = "<BR>";
		
		if (strSource.indexOf("\r\n") >= 0) {
			strSource = strSource.replace(strNewLine, strBr + strNewLine);
		}
		else if (strSource.indexOf("\n") >= 0) {
			strSource = strSource.replace("\n", strBr + strNewLine);
		}
		
		return strSource;
	}
	
	/**
	 * The wait cursor is removed first, so destroying the view during a load does not leave the
	 * form's cursor showing.
	 */
	@Override
	public void destroy() {
		showWaitCursor(false);		
		super.destroy();
	}
	
	/**
	 * Back goes to the previous page only when Back is enabled, a previous entry exists, and its
	 * original URL is not about:blank. Otherwise the key falls through to the default, so an
	 * about:blank first page acts as a floor.
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Check if the key event was the Back button and if there's
		// history
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			if(!m_isDisableBackKey) {
				WebBackForwardList list = copyBackForwardList();
	
				if (list != null) {
					int nPos = list.getCurrentIndex();
					
					if(nPos > 0) {
						String strBackPageURL = list.getItemAtIndex(nPos - 1).getOriginalUrl();
						
						if(strBackPageURL != null){
							if(!strBackPageURL.equals("about:blank")) {
								goBack();
								return true;
							}
						}
					}
				}
			}
		}
		// Otherwise fall back to the default behavior
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public String getCtlName() {
		return m_sCtlName;
	}

	@Override
	public int getDesignPos(int nType) {
		return m_oLayout.getDesignPos(nType);
	}
	
	@Override
	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}

	@Override
	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}

	/**
	 * The size is taken from the layout only when the params are first created; left and top
	 * margins are refreshed on every call.
	 */
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if (m_oParam == null)
				m_oParam = new FixedLayout.FixedLayoutParams(
										m_oLayout.getPos(LAYOUT.WIDTH)
										, m_oLayout.getPos(LAYOUT.HEIGHT)
			 						);
		
			m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT)
		 						, m_oLayout.getPos(LAYOUT.TOP)
								, 0
								, 0
		 						);
			
		return m_oParam;
	}
	
	/**
	 * Reads via m_GetFuncMap; unknown keys return "".
	 */
	@Override
	public String getProperty(String strKey) {
		return getPropMethod(strKey);
	}
	
	
	/**
	 * Null until setLoadData or updateOutputData has chosen a temp file path.
	 */
	public String getSaveFilePath() {
		return m_sTempPath;
	}

	@Override
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}
	
	/**
	 * "1" or "0" for script and XML consumers.
	 */
	public String getVisible() {
		return m_oLayout.isVisible() ? "1" : "0";
	}
	
	@Override
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}
	
	/**
	 * Called after construction so the import binding connects once the form's DataManager exists.
	 */
	@Override
	public void initAfterCreate() {
		connectDataInfo();
	}
	
	/**
	 * The argument is ignored; clearing history means dispatchKeyEvent then finds no earlier page
	 * for Back.
	 */
	public void initHistoryCount(String strValue) {
		clearHistory();
	}

	/**
	 * "import" (any case) builds the transaction binding and ignores a null value; every other key
	 * goes to setProperty.
	 */
	@Override
	public void initProperty(String strKey, String strValue) {
		if (strKey != null) {
			if(strKey.equalsIgnoreCase("import") ) {
				if(strValue != null) {
					m_oImport = new TRInfo(strValue, false);
				} 
			}
			else {
				setProperty(strKey, strValue);
			}
		}
	}
	
	/**
	 * Attributes apply in document order, so setters that act at once, such as urlpath and
	 * loaddata, see only the properties set before them. For example, newsgubun affects loaddata
	 * only when it comes first. Always returns TRUE.
	 */
	@Override
	public Boolean initWithXMLAttribute(TBXML oXML, TBXML.XmlElement xe) {
		TBXML.XmlAttribute oAttr = xe.firstAttribute;
		
		while(oAttr != null) {
			String strKey = oXML.attributeName(oAttr);
			String strValue = oXML.attributeValue(oAttr);
			
			initProperty(strKey, strValue);
			
			oAttr = oAttr.next;
		}
		return Boolean.TRUE;
	}
	
	@Override
	public void initDone() {
	}
	
	/*
	 * html인지 판단
	 */
	public boolean isHTML(String strData) {
		// Returns true if the text contains font, embed, br, style or head tags in all-lower or
		// all-upper case. Otherwise it scans every "<" for a case-insensitive img, a or table. For
		// example, "<p>hi</p>" and "<Font>" give false, while "<abbr>" gives true because it
		// starts with "a".
		if (strData.indexOf("<font") == -1 && strData.indexOf("<FONT") == -1) {
			if (strData.indexOf("<embed") == -1 && strData.indexOf("<EMBED") == -1) {
				if (strData.indexOf("<br") == -1 && strData.indexOf("<BR") == -1) {
					if (strData.indexOf("<style") == -1 && strData.indexOf("<STYLE") == -1) {
						if (strData.indexOf("<head") == -1 && strData.indexOf("<HEAD") == -1) {
							int nPos = 0;
							while (nPos >=0){
								nPos = strData.indexOf("<", nPos);
								if(nPos >= 0) {
									nPos++;
									if(strData.regionMatches(true, nPos, "img", 0, 3)) {
										return true;
									}
									//A 태그 인식
									else if(strData.regionMatches(true, nPos, "a", 0, 1)) {
										return true;
									}
									//table 태그 인식
									else if(strData.regionMatches(true, nPos, "table", 0, 5)) {
										return true;
									}
								}
								else {
									break;
								}
							}
							return false ;
						} 
					} 
				} 
			} 
		}
		
		return true;
	}
	
	/**
	 * True only for the six listed codes, compared case-insensitively; a null code gives false.
	 */
	public boolean isReport() {
		if (m_sNewsGubun == null) return false;
		
		return m_sNewsGubun.equalsIgnoreCase("F14")
			|| m_sNewsGubun.equalsIgnoreCase("F15")
			|| m_sNewsGubun.equalsIgnoreCase("F16")
			|| m_sNewsGubun.equalsIgnoreCase("F17")
			|| m_sNewsGubun.equalsIgnoreCase("F18")
			|| m_sNewsGubun.equalsIgnoreCase("F07")
			;
	}
	
	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible() ;
	}
	
	/**
	 * Hides any wait cursor before loading, since loadData content does not pass through the
	 * URL-based flow that setURLPath starts; unlike setLoadData it does not set m_isLoadData.
	 */
	public void loadHtmlData(String strData, String strMimeType, String strEncoding) {
		showWaitCursor(false);
		loadData(strData, strMimeType, strEncoding);
	}
	
	/**
	 * Acts only when "resize" enabled auto-resize; the layout helper recomputes bounds for the new
	 * parent size and current screen type.
	 */
	@Override
	public void onChangeParentSize(int nOldW, int nOldH, int nW, int nH) {
		if (!m_oLayout.isAutoResize()) return;
		
		m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), nW, nH);
	}
	
	/**
	 * With vertical scrolling off, every touch is consumed and the page neither scrolls nor
	 * reacts. Otherwise parents are asked not to intercept, so an enclosing scroll container does
	 * not take the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent oEvent) {
		if(!m_isUseVertScroll)
			return true;
		
		this.requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(oEvent);
	}
	
	
	@Override
	public String procMessage(String strEventName, String strParam, Object oObjData) {
		return null;
	}
	
	
	@Override
	public void recalcLayout() {
		m_oLayout.recalcLayout(this);
	}
	
	@Override
	public void reloaded() {
	}
	
	@Override
	public boolean updateInputData(BlockInfo blockInfo) {
		return false;
	}
	
	@Override
	public void updateRealData(BlockInfo blockInfo) {
	}

	/**
	 * Builds markup from one imported field across nCount rows and loads it through setLoadData.
	 * Each value has "<br />" normalised to "<br/>", optionally loses "\n", and has <p>→<br> and
	 * </p>→<br/>, so "<p>Hi</p>" becomes "<br>Hi<br/>". Every path returns false.
	 */
	@Override
	public boolean updateOutputData(BlockInfo blockInfo) {
		TRInfo oInfo = m_oImport;
		
		if(oInfo == null) return false;
		
		// Only blocks matching the imported transaction and block index are handled; others return
		// false.
		TRInfo.TRBlockField field = oInfo.findIndex(blockInfo.nTranIndex, blockInfo.nBlockIndex);
		
		if (field != null) {
			int nCount = blockInfo.nCount;
			StringBuffer strBuff = new StringBuffer();
	
			if(m_oData == null) m_oData = new FieldValue();
			
			DataManager dataManager = m_oFormMgr.getDataManager();

			for(int nPos = 0 ; nPos < nCount ; nPos ++) {
				if(dataManager.getFieldData(false, nPos, field.m_nTRIndex, field.m_nBlockIndex, field.m_nFieldIndex, m_oData)) {
					String strKey = m_oData.strData.replace("<br />" , "<br/>");
					
					if(m_NewLine == 1) strKey = strKey.replace("\n", "");
					
					strBuff.append(strKey.replace("<p>", "<br>").replace("</p>", "<br/>"));
				}	
			}

			String strData = new String(); 
			
			strData = strBuff.toString();

			// Report categories get an XML declaration prefix.
			if(isReport()) {
				strData = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + strData;	
			}
			
			// setLoadData may wrap the markup; the write below then stores the unwrapped string
			// from this method in the same newsContent.tmp file, replacing what setLoadData wrote.
			setLoadData(strData);
			
			FileStorage oFile = FileStorage.getInstance();				
			String strDir = FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "html/";
			FileOutputStream fos = null ;
			
			// When SD storage is not readable, nothing is written and m_sTempPath keeps its
			// previous value.
			if(!m_oFileUtil.getSDReadable()) return false;
			
			File oFile2 = new File(strDir + "newsContent.tmp");			
			m_sTempPath = oFile2.getAbsolutePath();
		
			try {
				fos = new FileOutputStream(oFile2);
				
				fos.write(strData.getBytes("UTF-8"));
				
			} catch (FileNotFoundException e) {
				e.printStackTrace() ;
			} catch (IOException e) {
				e.printStackTrace() ;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					} ;
				}
			} 
			
			return false;		
		}
		return false;		
	}
	
	/**
	 * Parses the "resize" value into the layout helper; onChangeParentSize only acts once it
	 * enables auto-resize.
	 */
	public void setAutoResize(String strValue) {
		m_oLayout.setResizeProps(strValue);
	}
	
	@Override
	public void setCaption(String strText) {
	}

	@Override
	public void setCtlName(String strName) {
		m_sCtlName = strName;	
	}
	
	@Override
	public void setOwnerDelegate(OwnerDelegate oDelegate) {
	}
	
	/**
	 * Script-callable switch for m_curTouchEvent.
	 */
	public void setCurTouchEvent(boolean isUse) {
		m_curTouchEvent = isUse;
	}
	
	/**
	 * Only "1" disables Back navigation; any other value re-enables it.
	 */
	public void setDisableBackKey(String strValue) {
		m_isDisableBackKey = "1".equals(strValue);
	}
	
	/**
	 * Only "1" enables; any other value, null included, disables and dims the background to alpha
	 * 100 of 255 as a visual cue.
	 */
	public void setEnable(String strValue) {
		if("1".equals(strValue)) {
			m_isEnable = true;
			
			if(getBackground() != null) {
				getBackground().setAlpha(255);
			}
		}
		else {
			m_isEnable = false;

			if(getBackground() != null) {
				getBackground().setAlpha(100);
			}
		}
		
		setEnabled(m_isEnable);
	}

	/**
	 * Maps -3..3 to text zoom 70..130 in steps of 10; other numbers reset to 100, and a
	 * non-numeric or null value throws NumberFormatException.
	 */
	public void setFontSize(String strValue) {
		switch( Integer.valueOf(strValue)){
		case -3:
			m_oWebSettings.setTextZoom(70);
			break;
		case -2:
			m_oWebSettings.setTextZoom(80);
			break;
		case -1:
			m_oWebSettings.setTextZoom(90);
			break;
		case 0:
			m_oWebSettings.setTextZoom(100);
			break;
		case 1:
			m_oWebSettings.setTextZoom(110);
			break;
		case 2:
			m_oWebSettings.setTextZoom(120);;
			break;
		case 3:
			m_oWebSettings.setTextZoom(130);
			break;
		default:
			m_oWebSettings.setTextZoom(100);
			break;
		}
	}
	
	/**
	 * "1" steps one notch up, anything else one notch down, clamped at 70 and 130; a zoom off the
	 * 10-step grid stays as it is. For example, 100 with "1" gives 110, and 130 with "1" stays
	 * 130.
	 */
	public void setFontSizeAdj(String strValue) {
		int nTextZoom = m_oWebSettings.getTextZoom();
		
		if("1".equals(strValue)) {
			if(nTextZoom == 70){
				m_oWebSettings.setTextZoom(80);
			}
			else if(nTextZoom == 80){
				m_oWebSettings.setTextZoom(90);
			}
			else if(nTextZoom == 90){
				m_oWebSettings.setTextZoom(100);
			}
			else if(nTextZoom == 100){
				m_oWebSettings.setTextZoom(110);
			}
			else if(nTextZoom == 110){
				m_oWebSettings.setTextZoom(120);
			}
			else if(nTextZoom == 120){
				m_oWebSettings.setTextZoom(130);
			}
		}
		else {
			if(nTextZoom == 130){
				m_oWebSettings.setTextZoom(120);
			}
			else if(nTextZoom == 120){
				m_oWebSettings.setTextZoom(110);
			}
			else if(nTextZoom == 110){
				m_oWebSettings.setTextZoom(100);
			}
			else if(nTextZoom == 100){
				m_oWebSettings.setTextZoom(90);
			}
			else if(nTextZoom == 90){
				m_oWebSettings.setTextZoom(80);
			}
			else if(nTextZoom == 80){
				m_oWebSettings.setTextZoom(70);
			}
		}
	}
	
	/**
	 * Each position and size setter stores the design value, then reapplies layout for the current
	 * screen type, so m_oFormMgr must be set.
	 */
	@Override
	public void setHeightVal(String strValue) {
		m_oLayout.setDesignPos(LAYOUT.HEIGHT, strValue);
		setLayout(m_oFormMgr.getScreenType());
		
	}
	
	/**
	 * Negative values are ignored; 0 leaves the WebView's default scaling, and non-numeric text
	 * throws NumberFormatException.
	 */
	public void setInitialScaleValue(String strValue) {
		int nValue = Integer.parseInt(strValue);
		
		if(nValue >= 0) {
			this.setInitialScale(nValue);
		}
	}
	
	@Override
	public void setLayout(int nScreenType) {
		m_oLayout.changeLayout(this, nScreenType);
	}

	/**
	 * Slot 1 is the horizontal layout. The view is hidden at once only when that layout is both
	 * invisible and current; it is never made visible again here.
	 */
	@Override
	public void setLayoutHorz(String strValue) {
		m_oLayout.setLayoutProps(strValue, 1);

		if (!m_oLayout.m_isVisible[1]) {
			if (m_oFormMgr.getScreenType() == 1) {
				setVisibility(INVISIBLE);
			}
		}
	}
	
	/**
	 * Slot 0 is the vertical layout, handled the same way as setLayoutHorz.
	 */
	@Override
	public void setLayoutVert(String strValue) {
		m_oLayout.setLayoutProps(strValue, 0);

		if (!m_oLayout.m_isVisible[0]) {
			if (m_oFormMgr.getScreenType() == 0) {
				setVisibility(INVISIBLE);
			}
		}
	}
	
	@Override
	public void setLeftPos(String strValue) {
		m_oLayout.setDesignPos(LAYOUT.LEFT, strValue);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	/**
	 * Loads inline content, wrapping plain text in a styled HTML shell, then saves the loaded
	 * string to html/newsContent.tmp under the SD update path.
	 */
	public void setLoadData(String strData) {
		// Null or empty input shows a fixed placeholder message instead of a blank page.
		if (strData == null || strData.length() < 1) strData = "자료가 없습니다.";
		
		boolean isHtmlConv = false;

		if(strData.length() > 6 && isReport()) {
            if(strData.substring(0,4).equals("<?xml ")){
                strData = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" ?> %s", strData);
            }
        }

		// Reports are never wrapped. Other text of six characters or fewer is always wrapped, for
		// example "Hello". Longer text is wrapped unless it contains <html>, <HTML> or <?xml, so
		// "plain news text" gets <BR> line breaks while "<html>…" loads as given.
		if(!(isReport() || strData.length() > 6)) isHtmlConv = true;    
		else {
            String search = strData.substring(0,6);

            if( !(isReport() || strData.contains("<html>") ||  strData.contains("<HTML>") || strData.contains("<?xml")))
                isHtmlConv = true;
        }

		// The shell sets a white background with #555555 text and converts line breaks through
		// convertNewLine.
		if (isHtmlConv) {
			setBackgroundColor(Color.rgb(255, 255, 255));

			String strBackColor = "#FFFFFF";
			String strForModeColor = "#555555";;
			
			strData = "<style>" + "#detailStyle{background-color:" + strBackColor + ";color:" + strForModeColor + ";}</style>"
					+ "<html><head></head>" + "<div id=\"detailStyle\">" + "<body>"
					+ convertNewLine(strData) + "</body></div>"
					+ "</html>";
		}
		
		// A null base URL and explicit UTF-8 encoding apply here.
		loadDataWithBaseURL(null, strData, "text/html", "UTF-8", null);
		
		// From now on onPageStarted stops showing the wait cursor.
		m_isLoadData = true;
		
		FileStorage oFile = FileStorage.getInstance();				
		String strDir = FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "html/";
		FileOutputStream fos = null ;
		
		// The temp file is written only when SD storage is readable.
		if(!m_oFileUtil.getSDReadable()) return;
		
		File oFile2 = new File(strDir + "newsContent.tmp");			
		// The path is recorded before the write, so it is set even if the write below fails.
		m_sTempPath = oFile2.getAbsolutePath();
	
		try {
			fos = new FileOutputStream(oFile2);
			
			fos.write(strData.getBytes("UTF-8"));
			
		} catch (FileNotFoundException e) {
			showWaitCursor(false);
			e.printStackTrace() ;
		} catch (IOException e) {
			showWaitCursor(false);
			e.printStackTrace() ;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					showWaitCursor(false);
					e.printStackTrace();
				} ;
			}
		} 
	}
	
	/**
	 * "1" selects newline stripping in updateOutputData; a null value throws, and setPropMethod
	 * logs it.
	 */
	public void setNewLineGubun(String strValue) {
		if(strValue.equals("1")) {
			m_NewLine = 1;
		}
		else {
			m_NewLine = 0;
		}
	}
	
	/**
	 * "1" disables the wait cursor for page loads. When the control sits in a CardLayout, it also
	 * switches this view to a software layer.
	 */
	public void setNoWaitCursor(String strValue){
		m_isWaitCursor = !"1".equals(strValue);
		
		if(!m_isWaitCursor){
			try {
				if(m_oCtrlMgr != null && m_oCtrlMgr.getViewLayout() != null && m_oCtrlMgr.getViewLayout() instanceof CardLayout){
					setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * "newsgubun" (any case) is stored directly because it has no entry in m_SetFuncMap; all other
	 * keys go through the case-sensitive reflective lookup.
	 */
	@Override
	public void setProperty(String strKey, String strValue) {
		if (strKey != null) {
			if(strKey.equalsIgnoreCase("newsgubun") ) {
				m_sNewsGubun = strValue;
			}
			else {
				setPropMethod(strKey, strValue);
			}
		}
	}
	
	/**
	 * Calls a page function with one string argument. The value is "function,argument", split at
	 * commas with trailing empties kept; only the first two parts are used, so "show,a,b" calls
	 * show('a'), and "update, it's" calls update('it\'s').
	 */
	public void setSendDataToWeb(String strValue) {
		if(strValue == null || strValue.isEmpty()) {
			return;
		}
		String[] strParams = {"", ""};
		String[] strSplit = strValue.split(",", -1);
		strParams[0] = strSplit[0].trim();
		
		if(strSplit.length > 1) strParams[1] = strSplit[1].trim();
		
		// 문자열 인자 안의 역슬래시와 작은따옴표를 이스케이프
		String strArg = strParams[1].replace("\\", "\\\\").replace("'", "\\'");
		
		// The function name is inserted as given; only the argument is quoted and escaped.
		this.loadUrl(String.format("javascript:%s('%s')", strParams[0], strArg));
	}
	
	/**
	 * "1" turns on pinch zoom through the built-in controls while keeping the on-screen zoom
	 * buttons hidden; any other value disables zoom.
	 */
	public void setSupportZoom(String strValue) {
		boolean isZoom = "1".equals(strValue);
		
		this.m_oWebSettings.setSupportZoom(isZoom);
		this.m_oWebSettings.setBuiltInZoomControls(isZoom);
		this.m_oWebSettings.setDisplayZoomControls(false);
	}
	
	@Override
	public void setTopPos(String strValue) {
		m_oLayout.setDesignPos(LAYOUT.TOP, strValue);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	public void setURLPath(String strValue) throws IOException {
		// Removes the PDF overlay from an earlier load before showing anything new.
		if(pdfBase != null) {
            removeView(pdfBase);
        }
		
		if(strValue != null ) {
			String options = "";
			// Only a "?" after the first character splits off the query; it is re-appended after
			// the path is resolved.
			int pos = strValue.indexOf("?");
			if(pos > 0){
				options = strValue.substring(pos);
				strValue = strValue.substring(0,pos);
			}
			
			if(strValue.indexOf(".") > 0) {
				if(!strValue.startsWith("http://") && !strValue.startsWith("https://")) {
				    m_sUrlPath = "http://" + strValue;
                }
				else {
                    // An http(s) PDF is rendered in the overlay, and its query string is not
                    // passed to showPdfFile.
                    if(strValue.contains(".pdf")) {
                        m_sUrlPath = PDF_URL + strValue;
                        showPdfFile(strValue);
                        return;
                    } else {
                        m_sUrlPath = strValue;
                    }
                }
			}
			else {
				// IOException from urlPathCheck propagates to the caller, which setPropMethod only
				// logs.
				m_sUrlPath = urlPathCheck(strValue);
			}
			
			if(m_oImport == null) {
				m_sUrlPath.equals("about:blank");
			}
			
			// The page is loaded in this view; shouldOverrideUrlLoading only sees later
			// navigations, not this call.
			loadUrl(m_sUrlPath + options);
		}
	}
	
	/**
	 * Any value other than "1" hides the horizontal scrollbar.
	 */
	public void setUseHorzScroll(String strValue) {
		m_isUseHorzScroll = "1".equals(strValue);
		this.setHorizontalScrollBarEnabled(m_isUseHorzScroll);
	}
	
	/**
	 * Any value other than "1" also makes onTouchEvent consume all touches.
	 */
	public void setUseVertScroll(String strValue) {
		m_isUseVertScroll = "1".equals(strValue);
		this.setVerticalScrollBarEnabled(m_isUseVertScroll);
	}

	/**
	 * Only "1" keeps external-browser handling of unhandled links; any other value loads them in
	 * this view.
	 */
	public void setViewType(String strValue) {
		m_isExplorer = "1".equals(strValue);
	}
	
	/**
	 * Stores the flag, then applies visibility for the current screen type.
	 */
	@Override
	public void setVisible(String strValue) {
		m_oLayout.setVisible(strValue);
		m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
	}
	
	@Override
	public void setWidthVal(String strValue) {
		m_oLayout.setDesignPos(LAYOUT.WIDTH, strValue);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public String getCaption() {
		return null;
	}

	/**
	 * Matches the id registered in createScriptMap.
	 */
	@Override
	public int getControlID() {
		return 20;
	}

	@Override
	public String getControlType() {
		return "WEBVIEW";
	}

	@Override
	public String getDisplayCaption() {
		return null;
	}
}
