package com.cyvera.mainlib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.callgate.launcher.CallgateConstants;
import com.callgate.launcher.LauncherLinker;
import com.callgate.launcher.LauncherListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.MainSessionHandler;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.StockSignalRow;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.view.dialog.MessageDialog;
import com.cyvera.mainlib.fcm.nh.NHFcmManager;
import com.cyvera.mainlib.cert.CertPasswordDialog;
import com.cyvera.mainlib.cert.DialogManager;
import com.cyvera.mainlib.helper.SessionStore;
import com.cyvera.mainlib.lockscreen.ScreenLockReceiver;
import com.cyvera.mainlib.lockscreen.ScreenLockUtil;
import com.cyvera.mainlib.sns.pdf.PdfViewActivity;
import com.cyvera.mainlib.view.LauncherView;
import com.cyvera.mainlib.view.MainView;
import com.cyvera.mainlib.view.PopupLayout;
import com.cyvera.mainlib.view.popup.message.MessagePopup;
import com.cyvera.mainlib.view.screen.ScreenOpenInfo;

import app.account.MenuScreenInfo;
import app.account.UserSession;
import app.account.list.AccountManager;
import app.account.list.CategoryManager;
import app.account.list.CloudConfigManager;
import app.account.list.LinkData;
import app.account.list.MenuManager;
import app.cert.CertManager;
import app.event.popup.EventManager;
import app.event.popup.EventPopupStore;
import app.cert.TransKeyHelper;
import app.login.LoginTranProc;
import app.login.RealDataHandler;
import app.memo.MemoStore;
import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;
import app.update.UpdateProcessor;
import app.watch.WatchManager;
import app.watch.WatchMix2;
import app.watch.WatchRepository;
import app.cloud.group.GroupCloudSync;
import app.webapi2.WebApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the launcher activity. onCreate shows the splash and runs the start-up: configuration,
 * resources, the form engine and its script APIs, then the server session. Once the session key
 * step has answered (message 14) the update runs, and when it finishes (message 305) the managers
 * load and the MainView opens the start screen.
 */
public class WMSmartBaseActivity extends BaseActivity {

	public static final int REQUEST_VOICE = 64;

	/**
	 * Set by the WMSmartActivity constructor.
	 */
	protected static WMSmartBaseActivity ms_instance = null;
	public static Context m_oContext = null;

	public static WMSmartBaseActivity getInstance() {
		return ms_instance;
	}

	MainView mainView = null;
	private PopupLayout rootLayout = null;
	private LauncherView launcherView = null;
	private LoginTranProc tranProc = null;
	private RealDataHandler realDataHandler = null;
	private UpdateProcessor updateProcessor = null;
	private FirebaseAnalytics firebaseAnalytics = null;

	private boolean mainMode = false;
	private boolean backPressEnabled = true;
	private boolean sessionReady = false;
	private long lastPauseDate = 0;
	private long timeLooseActivateScreenLock = 0;

	/**
	 * The form waiting for a voice result, and whether it wants the raw text (66) or stock
	 * matches (64).
	 */
	private FormManager voiceFormManager = null;
	private boolean voiceRawText = true;

	private final MainSessionHandler sessionHandler = new MainSessionHandler() {
		@Override
		public void onConnected(int nErrorNo) {
			super.onConnected(nErrorNo);
			messageHandler.sendMessage(messageHandler.obtainMessage(HandlerMessages.MESSAGE_NETWORK_CONNECT, nErrorNo, 0));
		}

		@Override
		public void onLostConnection() {
			super.onLostConnection();
			messageHandler.sendMessage(messageHandler.obtainMessage(HandlerMessages.MESSAGE_NETWORK_RECONNECT, 1, 0));
		}
	};

	public MainView getMainView() {
		return mainView;
	}

	public ViewGroup getBaseView() {
		return rootLayout;
	}

	public LoginTranProc getTranProc() {
		return tranProc;
	}

	@Override
	public Handler getMsgHandler() {
		return messageHandler;
	}

	@Override
	public void sendMessage(int msgCode, int wParam, int lParam) {
		messageHandler.sendMessage(messageHandler.obtainMessage(msgCode, wParam, lParam));
	}

	@Override
	public void sendMessage(int msgCode, int wParam, int lParam, Object msg) {
		messageHandler.sendMessage(messageHandler.obtainMessage(msgCode, wParam, lParam, msg));
	}

	@Override
	public void sendDelayedMessage(int msgCode, int wParam, int lParam, long delay) {
		messageHandler.sendMessageDelayed(messageHandler.obtainMessage(msgCode, wParam, lParam), delay);
	}

	@Override
	public void sendDelayedMessage(int msgCode, int wParam, int lParam, Object msg, long delay) {
		messageHandler.sendMessageDelayed(messageHandler.obtainMessage(msgCode, wParam, lParam, msg), delay);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ms_instance = this;
		m_oContext = this;

		((WMBaseApplication) getApplication()).setCurrentActivity(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinkData.initLinkData();
		SystemInfo.initSystemInfo(this, getString(StringIds.app_conn_media_code));
		AppConfigStore.initConfig(this);
		AppConfigStore.loadMainConfig(this);
		AppConfigStore.loadConnectInfo(this);
		CoreUtils.initDisplayInfo(this);
		ResourceManager.initInstance(this);
		StockSignalRow.initInstance(this);

		// The splash stays until the main view replaces it; the main view is then child 0 and the
		// form popups and condition views lie above it.
		rootLayout = new PopupLayout(this);
		launcherView = new LauncherView(this);
		rootLayout.addView(launcherView);
		setContentView(rootLayout);
		launcherView.initialize(this);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, rootLayout));

		FormLoader.initLibrary(this, "com.cyvera.mainlib");
		FormLoader.initControl();

		// The watch and memo stores come first: the script APIs hold them from their start.
		WatchManager.initInstance(this);
		GroupCloudSync.initInstance(WatchManager.get());
		// The watch list loads before the board: its load clears DisposeManager's bag, where the
		// board keeps its wait for the card master.
		WatchManager.get().load();
		WatchRepository.initInstance(this);
		WatchMix2.initInstance(this);
		MemoStore.initInstance(this);

		GMManager.initInstance(this);
		CERTScriptManager.initInstance(this);
		InterestScriptApi.initInstance(this);
		WebApi.initInstance(this);
		WatchMix2.get().load();
		SessionStore.initInstance();
		DialogManager.getInstance(this);

		tranProc = new LoginTranProc(this);

		launcherView.showProgress("서버에 접속중입니다");
		NetSession.initNetSession(this);
		NetSession.connectSession(UserSession.ms_strServerIP, UserSession.ms_nServerPort, sessionHandler);
	}

	/**
	 * The session is up (or refused): the key step answers with message 14.
	 */
	private void onSessionConnected(int nErrorNo) {
		if (nErrorNo != 0) {
			// Without a server there is nothing to update: the shell starts with the files it has,
			// and screens ask again when they request data.
			Toast.makeText(this, "서버에 접속할 수 없습니다. (" + nErrorNo + ")", Toast.LENGTH_LONG).show();
			startMain();
			return;
		}
		tranProc.requestSecKey();
	}

	private void startUpdate() {
		launcherView.showProgress("업데이트를 확인중입니다");
		updateProcessor = new UpdateProcessor(this);
		// The app-store number E0021 asks for: main config MARKET_NO.
		updateProcessor.startUpdate(AppConfigStore.getMainConfig("MARKET_NO", ""));
	}

	/**
	 * Loads the managers and the main view, then opens the start screen and the screen a push
	 * message asked for.
	 */
	private void startMain() {
		if (mainMode)
			return;

		MenuManager.init(this);
		AccountManager.initManager(this);
		ItemMaster.requestE1118();
		ItemMaster.init(this);
		// the stocks looked at before (names from the master just loaded)
		LinkData.loadItemHistory(this);
		CategoryManager.initInstance(this);
		// the watch board's card and banner master (E9342); the board reloads when it is written
		WatchRepository.get(this).downloadMaster();
		CloudConfigManager.getInstance(this).initManager(this);
		realDataHandler = new RealDataHandler(this);
		realDataHandler.setMarketAlarm(true);
		realDataHandler.setNoticeAlarm(true);
		// the push token: kept at the start, registered with the server after a login
		NHFcmManager.initialize();
		NHFcmManager.instance().start();

		mainView = new MainView(this);
		mainView.initView(this);
		mainView.onCreate();
		CoreUtils.setIMainView(mainView);

		rootLayout.addView(mainView, 0);
		rootLayout.removeView(launcherView);
		launcherView.releaseView();
		launcherView = null;

		mainMode = true;
		mainView.sendMessage(HandlerMessages.MESSAGE_SHOW_STARTSCREEN, 0, 0);
		mainView.sendMessage(HandlerMessages.MESSAGE_MISC_SPECIAL_EVENT_START, 0, 0);

		checkScreenLockReceiver();
		checkScreenKeepLight();
		// Asked once: whether the lock screen shows watch-list quotes.
		ScreenLockUtil.askScreenLockUse(this);

		runIntentExtras(getIntent());
	}

	/**
	 * RUNMODE 1 opens RUNSCREEN with RUNOPENDATA (from a push message or a linked app).
	 */
	private void runIntentExtras(Intent intent) {
		if (intent == null || mainView == null)
			return;
		int runMode = intent.getIntExtra("RUNMODE", 0);
		String runScreen = intent.getStringExtra("RUNSCREEN");
		if (runMode == 0 || runScreen == null || runScreen.isEmpty())
			return;
		String runOpenData = intent.getStringExtra("RUNOPENDATA");
		mainView.openScreen(runScreen, runOpenData != null ? runOpenData : "");
		intent.removeExtra("RUNMODE");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		runIntentExtras(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		CoreUtils.setActiveActivity(this);
		checkAppStatus();
		if (mainMode)
			checkScreenKeepLight();
	}

	@Override
	public void onPause() {
		super.onPause();
		lastPauseDate = System.currentTimeMillis();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mainView != null)
			mainView.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onBackPressed() {
		if (!backPressEnabled)
			return;
		if (rootLayout.onBackPressed(false))
			return;
		if (mainView != null && mainView.onBackPressed())
			return;
		exitApplication(true);
	}

	@Override
	public void onDestroy() {
		if (ms_instance == this)
			releaseAll();
		super.onDestroy();
	}

	private void releaseAll() {
		mainMode = false;
		ScreenLockReceiver.stopScreenLockReceiver(this);
		if (mainView != null) {
			LinkData.saveItemHistory_v2(this);
			mainView.releaseView();
			mainView = null;
		}
		if (launcherView != null) {
			launcherView.releaseView();
			launcherView = null;
		}
		NetSession.clearTranRequest(tranProc);
		NetSession.exitNetSession();
		((WMBaseApplication) getApplication()).setCurrentActivity(null);
		CoreUtils.clean();
		ms_instance = null;
		m_oContext = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == WMLoginActivity.REQUEST_LOGIN_ACTIVITY) {
			onLoginResult(resultCode, data);
			return;
		}
		if (requestCode == WMCertManageActivity.REQUEST_CERTMANAGER_ACTIVITY) {
			// The certificate list may have changed: the screens refresh their state.
			if (mainView != null)
				mainView.refreshSession(0);
			return;
		}
		if (requestCode == REQUEST_VOICE) {
			onVoiceResult(resultCode, data);
			return;
		}
		// the secure keypad a script's "KS" request opened from here: its text goes back to the form
		if (requestCode == TransKeyHelper.REQUEST_TRANSKEY_ACTIVITY_CERT_SCRIPT) {
			DialogManager.getInstance(this).resultTranskey(data);
			return;
		}
		// the certificate password dialog's keypad: the password goes to the open dialog
		if (requestCode == TransKeyHelper.REQUEST_TRANSKEY_ACTIVITY_CERT_CHKPWD) {
			if (CertPasswordDialog.isExistCertCheckPwdDialog())
				CertPasswordDialog.getInstance().procTransKeyForInputCertPwd(data);
			return;
		}
		if (mainView != null)
			mainView.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * After a login the menus show the new state; the screen the login was asked for opens,
	 * unless the login form itself returns there ("fromform"). A failed login opens only a screen
	 * it marked exceptional.
	 */
	private void onLoginResult(int resultCode, Intent data) {
		if (mainView == null)
			return;
		mainView.resetLoginMenu();
		ScreenOpenInfo info = WMLoginActivity.getLoginScreenInfo();
		WMLoginActivity.setLoginScreenInfo(null);
		if (resultCode != Activity.RESULT_OK) {
			// a failed login still opens the screen it marked exceptional (the certificate centre)
			if (info != null && info.m_isExceptional)
				mainView.getViewManager().openScreen(info.m_strScreenNo, info.m_strOpenData, info.m_formParent, true);
			return;
		}

		mainView.getViewManager().refreshSession(0, true);
		// the welcome strip over the bottom menu: the user's name and the last login
		MessagePopup.getInstance(this, false).showLoginMessage(mainView);
		realDataHandler.setChegyulAlarm(true);
		// the session work after a login: other devices with this ID, the notices, the cloud switches (E9204), the settings cloud
		tranProc.requestMultiLoginInfo();
		tranProc.requestNoticeCount();
		tranProc.loadCloudInfo();
		if (AppConfigStore.isETCCloudUse())
			tranProc.requestReqCloud();
		NHFcmManager.instance().registerToken();
		mainView.sendMessage(HandlerMessages.MESSAGE_MISC_SPECIAL_EVENT_START, 0, 0);
		boolean fromForm = data != null && "1".equals(data.getStringExtra("fromform"));
		if (info == null || fromForm || info.m_strScreenNo == null || info.m_strScreenNo.isEmpty())
			return;
		if (info.m_nOpenType == 1)
			mainView.getViewManager().openPopup(info.m_strScreenNo, info.m_strOpenData);
		else
			mainView.getViewManager().openScreen(info.m_strScreenNo, info.m_strOpenData, info.m_formParent, true);
	}

	public void startLogin() {
		startLogin(null);
	}

	public void startLogin(ScreenOpenInfo info) {
		WMLoginActivity.setLoginScreenInfo(info);
		Intent intent = new Intent(this, WMLoginActivity.class);
		if (info != null)
			intent.putExtra(WMLoginActivity.LOGIN_MODE, WMLoginActivity.LOGIN_MODE_OPENSCREEN);
		startActivityForResult(intent, WMLoginActivity.REQUEST_LOGIN_ACTIVITY);
	}

	public void startPinLoginAuto(String encPin) {
		WMLoginActivity.setLoginScreenInfo(null);
		Intent intent = new Intent(this, WMLoginActivity.class);
		intent.putExtra(WMLoginActivity.LOGIN_ENCPIN, encPin);
		startActivityForResult(intent, WMLoginActivity.REQUEST_LOGIN_ACTIVITY);
	}

	/**
	 * Login asked for by a form's dialog: the form hears the result through its common-dialog
	 * return ("LOGIN").
	 */
	public void scriptLogin(FormManager formManager, String screenNo, String openData) {
		WMLoginActivity.setLoginFormManager(formManager);
		ScreenOpenInfo info = new ScreenOpenInfo();
		info.m_strScreenNo = screenNo != null ? screenNo : "";
		info.m_strOpenData = openData != null ? openData : "";
		info.m_strReturnFlag = "";
		startLogin(info);
	}

	@Override
	public void startLogout(boolean bFailSessionExpired, boolean bNetCancel) {
		if (!bNetCancel && tranProc != null && UserSession.isLoginUser())
			tranProc.requestLogoutUser();

		if (realDataHandler != null)
			realDataHandler.setChegyulAlarm(false);
		UserSession.setLogoutUser();
		AccountManager.getInstance().resetManager();
		if (mainView != null) {
			mainView.resetLoginMenu();
			mainView.getViewManager().refreshSession(0, true);
		}
		if (bFailSessionExpired)
			Toast.makeText(this, "로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
	}

	public void exitApplication(boolean bAsk) {
		if (!bAsk) {
			terminateApp();
			return;
		}
		MessageDialog dlg = new MessageDialog(this);
		dlg.setTitle("종료");
		dlg.setMessage("프로그램을 종료하시겠습니까?");
		dlg.setPositiveButton("예", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				terminateApp();
			}
		});
		dlg.setNegativeButton("아니요", null);
		dlg.show();
	}

	@Override
	public void terminateApp() {
		if (tranProc != null && UserSession.isLoginUser())
			tranProc.requestLogoutUser();
		UserSession.setLogoutUser();
		releaseAll();
		finish();
	}

	public void restartApp() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		releaseAll();
		finish();
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Starts another app: its launch intent (or the activity cls of pkg when given) with the
	 * RUNMODE/RUNSCREEN/RUNOPENDATA extras this app reads itself; without the app, its store page.
	 * instant skips the question.
	 */
	public void launchApp(final String pkg, final String cls, final String data, final String param,
			final String preaction, final int mode, boolean instant) {
		if (!instant) {
			MessageDialog dlg = new MessageDialog(this);
			dlg.setTitle("앱 실행");
			dlg.setMessage("앱을 실행하시겠습니까?");
			dlg.setPositiveButton("예", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					launchApp(pkg, cls, data, param, preaction, mode, true);
				}
			});
			dlg.setNegativeButton("아니요", null);
			dlg.show();
			return;
		}

		Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) {
			openUrl("market://details?id=" + pkg);
			return;
		}
		if (mode == 1 && cls != null && cls.contains("."))
			intent.setComponent(new ComponentName(pkg, cls));
		else if (cls != null && !cls.isEmpty())
			intent.putExtra("RUNSCREEN", cls);
		intent.putExtra("RUNMODE", mode);
		intent.putExtra("RUNOPENDATA", (data != null && !data.isEmpty()) ? data : param);
		if (preaction != null && !preaction.isEmpty())
			intent.putExtra("PREACTION", preaction);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			openUrl("market://details?id=" + pkg);
		}
	}

	/**
	 * Messages 92-99 and 110: open a linked app; obj is the screen to open there.
	 */
	private void runLinkApp(String pkg, Object obj) {
		if (pkg == null || pkg.isEmpty())
			return;
		String screenNo = "";
		String openData = "";
		if (obj instanceof HashMap) {
			HashMap<?, ?> hash = (HashMap<?, ?>) obj;
			screenNo = hash.get("SCREENNO") != null ? hash.get("SCREENNO").toString() : "";
			openData = hash.get("OPENDATA") != null ? hash.get("OPENDATA").toString() : "";
		} else if (obj instanceof MenuScreenInfo) {
			screenNo = ((MenuScreenInfo) obj).m_strScreenNo;
		}
		launchApp(pkg, screenNo, openData, "", "", screenNo.isEmpty() ? 0 : 1, true);
	}

	private void openUrl(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, url, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void openExternalLink(int gtsOpenLinkType, String gtsURL, String gtsParam, Activity activity) {
		Activity from = activity != null ? activity : this;
		if (gtsOpenLinkType == 9) {
			from.startActivity(PdfViewActivity.getViewFileIntent(from, gtsParam));
			return;
		}
		String url = (gtsURL != null && !gtsURL.isEmpty()) ? gtsURL : gtsParam;
		if (url == null || url.isEmpty())
			return;
		try {
			from.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(from, url, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void openCommonDialog(String title, String msg, String posbtnmsg, FormManager fm) {
		DialogManager.getInstance(this).OpenDialog(fm, title, msg, posbtnmsg);
	}

	@Override
	public void executeExtraCommand(String cmd, String targetFormID, String targetCtrlID, String value, FormManager tgFormMngr) {
		if (mainView != null)
			mainView.sendMessage(cmd, targetFormID, targetCtrlID, value, tgFormMngr);
	}

	@Override
	public FirebaseAnalytics getFirebaseAnalytics() {
		if (firebaseAnalytics == null)
			firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		return firebaseAnalytics;
	}

	public void setBackPress(boolean enable) {
		backPressEnabled = enable;
	}

	public boolean isMainMode() {
		return mainMode;
	}

	/**
	 * Event popups: the logged-in user's events, else the events for everyone.
	 */
	public void EventStart() {
		if (mainView == null)
			return;
		if (UserSession.isLoginUser()) {
			EventManager events = EventManager.getInstance();
			events.initInstance(this);
			for (int i = 0; i < events.getEventCount(); i++) {
				String id = events.getEventID(i);
				if (events.isRequiredPopup(id))
					mainView.getViewManager().openFramePopup(events.getEventFileName(id), id, null);
			}
		} else {
			EventPopupStore events = EventPopupStore.getInstance();
			events.initInstance(this);
			for (int i = 0; i < events.getEventCount(); i++) {
				String id = events.getEventID(i);
				if (events.isRequiredPopup(id))
					mainView.getViewManager().openFramePopup(events.getEventFileName(id), id, null);
			}
		}
	}

	/**
	 * Voice search: raw text goes to the form's OnVoiceResultEx; for stock search (64) the words
	 * that name a stock go to OnVoiceResult.
	 */
	public void startFindVoice(FormManager formManager, boolean rawText, String tip) {
		voiceFormManager = formManager;
		voiceRawText = rawText;
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
		if (tip != null)
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, tip);
		try {
			startActivityForResult(intent, REQUEST_VOICE);
		} catch (ActivityNotFoundException e) {
			voiceFormManager = null;
			Toast.makeText(this, "음성인식을 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	private void onVoiceResult(int resultCode, Intent data) {
		FormManager target = voiceFormManager;
		voiceFormManager = null;
		if (target == null || resultCode != Activity.RESULT_OK || data == null)
			return;
		ArrayList<String> words = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		if (words == null)
			return;
		if (voiceRawText) {
			target.OnVoiceResultEx(words);
			return;
		}
		ArrayList<StockInfo> stocks = new ArrayList<StockInfo>();
		for (String word : words) {
			StockInfo info = ItemMaster.getStockExactSearch(word.replaceAll("\\s", ""));
			if (info != null && !stocks.contains(info))
				stocks.add(info);
		}
		target.OnVoiceResult(stocks);
	}

	/**
	 * The Callgate visual ARS for this user; a result other than success is shown.
	 */
	public void startCallgate() {
		LauncherLinker linker = new LauncherLinker(this, new LauncherListener() {
			@Override
			public void recvLauncherResult(int resultCode, final String resultMessage) {
				if (resultCode != 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(WMSmartBaseActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		linker.setServiceAgreement(getPackageName(), UserSession.getUserID(), true);
		linker.initCallgateSDK(UserSession.getUserID(), CallgateConstants.CALLGATE_PRODUCTION_SERVER);
	}

	public void startAppDetailsSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}

	public void runTossApp() {
		launchApp("viva.republica.toss", "", "", "", "", 0, true);
	}

	public void runSmartOTPApp(String deepLink) {
		if (deepLink == null || deepLink.isEmpty())
			return;
		openUrl(deepLink);
	}

	/**
	 * A home-screen shortcut that opens the mobile OTP screen in this app.
	 */
	public void makeMOTPShortcut() {
		Intent intent = new Intent(this, getClass());
		intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra("RUNMODE", 1);
		intent.putExtra("RUNSCREEN", CoreUtils.getAppConfig(this, "MOTP_SCREEN"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager sm = getSystemService(ShortcutManager.class);
			if (sm == null || !sm.isRequestPinShortcutSupported())
				return;
			ShortcutInfo info = new ShortcutInfo.Builder(this, "motp")
					.setShortLabel("모바일OTP")
					.setIcon(Icon.createWithResource(this, ResourceIds.icon))
					.setIntent(intent)
					.build();
			sm.requestPinShortcut(info, null);
		}
	}

	public boolean checkPermission(String permission) {
		if (permission == null || permission.isEmpty())
			return false;
		boolean granted = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		if (!granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			requestPermissions(new String[] { permission }, 1050);
		return granted;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mainView == null || permissions.length == 0)
			return;
		for (int i = 0; i < permissions.length; i++) {
			boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
			String name = permissions[i].substring(permissions[i].lastIndexOf('.') + 1);
			if (name.contains("CALENDAR"))
				name = "CALENDAR";
			mainView.sendMessage("CHECK_PERMISSION_RES", name, granted ? "GRANTED" : "DENIED");
		}
	}

	public void deactivateKeepScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void setTimeLooseActivateScreenLock(long time) {
		timeLooseActivateScreenLock = time;
	}

	public void checkScreenLockReceiver() {
		if (AppConfigStore.isLockScreenUse())
			ScreenLockReceiver.startScreenLockReceiver(this);
		else
			ScreenLockReceiver.stopScreenLockReceiver(this);
	}

	/**
	 * The "keep light" setting keeps the screen on; the lock screen turns it off for one second
	 * after it was left, so that the screen may go dark behind it.
	 */
	public void checkScreenKeepLight() {
		boolean keep = AppConfigStore.getEnvData("common.keep_light", "0").equals("1");
		if (keep && System.currentTimeMillis() - timeLooseActivateScreenLock > 1000)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Message 55 (an activity of this app paused or resumed): the session is reconnected when
	 * it was lost while the app was away.
	 */
	private void checkAppStatus() {
		if (!mainMode)
			return;
		if (!NetSession.isConnected() && !NetSession.isConnecting())
			NetSession.reconnectSession();
		lastPauseDate = 0;
	}

	public void startEtcServices() {
		NetSession.setForegroundState(true);
		checkScreenLockReceiver();
	}

	public void stopEtcServices() {
		NetSession.setForegroundState(false);
	}

	public void runForegroundProc() {
		if (mainMode)
			checkAppStatus();
		// back in front: has another device taken this ID meanwhile
		if (mainMode && UserSession.isLoginUser())
			tranProc.requestMultiLoginLastInfo();
	}

	public void runBackgroundProc() {
		lastPauseDate = System.currentTimeMillis();
		if (mainView != null) {
			mainView.getViewManager().saveHistory(this);
			LinkData.saveItemHistory_v2(this);
		}
	}

	private void playSound(String fileName) {
		MediaPlayer player = null;
		try {
			if (fileName != null && !fileName.isEmpty()) {
				AssetFileDescriptor afd = getAssets().openFd(fileName);
				player = new MediaPlayer();
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				player.prepare();
			} else {
				player = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
		} catch (Exception e) {
			player = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}
		if (player == null)
			return;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	private void showAlert(String title, String message, final boolean exitAfter) {
		MessageDialog dlg = new MessageDialog(this);
		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (exitAfter)
					terminateApp();
			}
		});
		dlg.setNegativeButton(null, null);
		dlg.show();
	}

	/**
	 * Another device is logged in with this ID: the user chooses whether to end that session.
	 */
	private void askMultiLoginKill() {
		MessageDialog dlg = new MessageDialog(this);
		dlg.setTitle("중복 접속");
		dlg.setMessage("다른 기기에서 같은 ID로 접속중입니다.\n\n다른 기기의 접속을 종료하시겠습니까?");
		dlg.setPositiveButton("예", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tranProc.requestMultiLoginKill(true);
			}
		});
		dlg.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tranProc.requestMultiLoginKill(false);
			}
		});
		dlg.show();
	}

	/**
	 * Runs on the main thread. Codes this class does not handle go on to the MainView.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerMessages.MESSAGE_NETWORK_CONNECT: // 서버 접속 결과
				onSessionConnected(msg.arg1);
				break;
			case HandlerMessages.MESSAGE_INIT_SESSION: // 보안키 교환 완료 (arg1 10: 보안채널 사용)
				if (!mainMode) {
					sessionReady = true;
					startUpdate();
				} else if (UserSession.isLoginUser()) {
					tranProc.requestRelogin();
				} else {
					mainView.refreshSession(0);
				}
				break;
			case HandlerMessages.MESSAGE_NETWORK_RECONNECT: // 재접속
				if (mainMode && !NetSession.isConnecting()) {
					NetSession.closeSession();
					NetSession.reconnectSession();
				}
				break;
			case HandlerMessages.MESSAGE_PLAY_SOUND:
				playSound((String) msg.obj);
				break;
			case HandlerMessages.MESSAGE_CHECK_APPSTATUS:
				checkAppStatus();
				break;
			case HandlerMessages.MESSAGE_CLEAR_LASTPAUSEDATE:
				lastPauseDate = 0;
				break;
			case HandlerMessages.MESSAGE_FIND_VOICE: // 음성 종목검색
				startFindVoice((FormManager) msg.obj, false, null);
				break;
			case HandlerMessages.MESSAGE_FIND_VOICE_EX: // 음성 검색
				startFindVoice((FormManager) msg.obj, true, null);
				break;
			case HandlerMessages.MESSAGE_RECV_REQCLOUD: // 클라우드 설정 수신
				if (CloudConfigManager.getInstance(WMSmartBaseActivity.this).processRecvCloudData() && mainView != null)
					mainView.changeUserMenu();
				break;
			case HandlerMessages.MESSAGE_SEND_SAVECLOUD: // 클라우드 설정 저장
				if (msg.arg1 == 2)
					tranProc.requestSaveCloud2();
				else
					tranProc.requestSaveCloud();
				break;
			case HandlerMessages.MESSAGE_SEND_REQCLOUD: // 클라우드 설정 요청
				tranProc.requestReqCloud();
				break;
			case HandlerMessages.MESSAGE_MULTI_CONNECT_RESTRICT:
			case HandlerMessages.MESSAGE_GTS_SISE_MULTI_CONNECT_RESTRICT:
				askMultiLoginKill();
				break;
			case HandlerMessages.MESSAGE_MULTI_CONNECT_KILLED:
			case HandlerMessages.MESSAGE_GTS_MULTI_CONNECT_KILLED:
				startLogout(false, true);
				showAlert("중복 접속", "다른 기기에서 같은 ID로 접속하여 접속이 종료되었습니다.", false);
				break;
			case HandlerMessages.MESSAGE_POPUP_FUTOPTMIS: // 선물옵션 증거금 부족
			case HandlerMessages.MESSAGE_FUTOPT_ADDMONEY: // 추가증거금
				showAlert("알림", String.valueOf(msg.obj), false);
				break;
			case HandlerMessages.MESSAGE_LINK_MUGSMART:
				runLinkApp(SystemInfo.isTx() ? "com.cyvera.mugsmart" : getPackageName(), msg.obj);
				break;
			case HandlerMessages.MESSAGE_LINK_TXSMART:
				runLinkApp(SystemInfo.isTx() ? getPackageName() : "com.cyvera.txsmart", msg.obj);
				break;
			case HandlerMessages.MESSAGE_LINK_PENSION:
				runLinkApp(CoreUtils.getAppConfig(WMSmartBaseActivity.this, "LINK_PENSION_PKG"), msg.obj);
				break;
			case HandlerMessages.MESSAGE_LINK_MOTU:
				runLinkApp(CoreUtils.getAppConfig(WMSmartBaseActivity.this, "LINK_MOTU_PKG"), msg.obj);
				break;
			case HandlerMessages.MESSAGE_LINK_MUGSMART2:
				runLinkApp(((MenuScreenInfo) msg.obj).m_strFileName, msg.obj);
				break;
			case HandlerMessages.MESSAGE_LINK_ALLONE:
				runLinkApp(CoreUtils.getAppConfig(WMSmartBaseActivity.this, "LINK_ALLONE_PKG"), msg.obj);
				break;
			case HandlerMessages.MESSAGE_ID_DELETED: // ID 삭제
				startLogout(false, false);
				showAlert("알림", "사용자 ID가 삭제되어 로그아웃 되었습니다.", false);
				break;
			case HandlerMessages.MESSAGE_LOGIN_USER_PUSHSTATE: // 로그인 후 푸시 상태 조회
				tranProc.requestQueryPush(AppConfigStore.getPushRegId());
				break;
			case HandlerMessages.MESSAGE_LOGIN_CERT_REGPUBKEY: // 공동인증 로그인: 공개키 등록
				byte[] pubKey = CertManager.getPubKey(WMSmartBaseActivity.this, UserSession.getCertDN());
				if (pubKey != null)
					tranProc.requestRegistPubKey(pubKey);
				break;
			case HandlerMessages.MESSAGE_LOGIN_ETC_REGPUBKEY: // FIDO/PIN/카카오페이 로그인: 공개키 등록
				String etcPubKey = UserSession.getEtcPubkey();
				if (etcPubKey != null) {
					if (UserSession.isKakaopayLogin())
						tranProc.requestKakaopayRegistEtcPubKey(etcPubKey);
					else
						tranProc.requestRegistEtcPubKey(etcPubKey);
				}
				break;
			case HandlerMessages.MESSAGE_CGTASK_ALERT: // CodeGuard 검증 실패
				showAlert("알림", String.valueOf(msg.obj), true);
				break;
			case HandlerMessages.MESSAGE_UPDATE_PROGRESS: // 업데이트 진행
				if (launcherView != null)
					launcherView.incDownloadProgress(msg.arg1);
				break;
			case HandlerMessages.MESSAGE_FORCE_UPDATE_CANCEL: // 업데이트 취소
				showAlert("업데이트", String.valueOf(msg.obj), true);
				break;
			case HandlerMessages.MESSAGE_FINISH_UPDATE: // 업데이트 완료
				updateProcessor = null;
				startMain();
				break;
			case HandlerMessages.MESSAGE_SELECT_UPDATE: // 업데이트 다시 실행
				if (sessionReady)
					restartApp();
				break;
			case HandlerMessages.MESSAGE_KAKAOPAY_CHECKCERTIFICATE: // 카카오페이 인증서 확인
				if (msg.arg1 == 0)
					showAlert("카카오페이 인증서", "카카오페이 인증서를 확인할 수 없습니다.", false);
				break;
			case HandlerMessages.MESSAGE_RUN_GLOBAL_PROCESS: // 해외시세 사용
				if (mainView != null)
					mainView.changeUserMenu();
				break;
			case HandlerMessages.MESSAGE_CERT_PWDERRORCOUNT: // 공동인증서 비밀번호 오류 횟수
				if (CertPasswordDialog.isExistCertCheckPwdDialog())
					CertPasswordDialog.getInstance().procCertPwdErrorCount(msg.arg1, msg.arg2);
				else if (msg.arg1 == 0 && msg.arg2 > 0)
					Toast.makeText(WMSmartBaseActivity.this, "공동인증서 비밀번호 오류 " + msg.arg2 + "회", Toast.LENGTH_SHORT).show();
				break;
			case HandlerMessages.MESSAGE_APPLY_PUSH_CONFIG: // 푸시 설정 적용
				tranProc.requestServerPush(msg.arg2 == 1);
				break;
			case HandlerMessages.MESSAGE_REFRESH_SESSION: // 재접속 후 화면 갱신
				if (mainView != null)
					mainView.refreshSession(msg.arg1);
				break;
			default:
				if (mainView != null)
					mainView.sendMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
				break;
			}
		}
	};
}
