/*
 * Root view of the main screen and the message hub for its forms: scripts and forms call the
 * sendMessage overloads, which either act at once (dialogs, activity calls, config writes) or post
 * numeric messages to messageHandler so the work runs later on the thread that built the view.
 * Screen, menu and popup work is delegated to a MainViewManager that initView creates and
 * releaseView saves and discards, which is why most paths first check viewManager for null.
 * Authentication commands store the requesting FormManager and command name in fields and start an
 * activity for a result. handleActivityResult matches the request code range, fires the result
 * event on that form and clears the field.
 */
package com.cyvera.mainlib.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.cert.CertManager;
import app.account.list.AccountManager;
import app.account.list.CloudConfigManager;
import app.account.list.LinkData;
import app.account.list.ManagerRegistry;
import app.account.list.MenuManager;
import app.alarm.AlarmInfo;
import app.account.Account;
import app.account.ButtonInfo;
import app.account.KeyValueData;
import app.account.MenuTreeNode;
import app.account.MenuFlagInfo;
import app.account.MenuScreenInfo;
import app.account.ScreenOpenParam;
import app.account.UserSession;
import app.watch.WatchManager;
import app.control.ControlPropertyHost;
import app.login.LoginTranProc;

import com.signkorea.certmanager.BillActivity;
import com.cyvera.corelib.baseintrf.MessageHost;
import com.cyvera.corelib.control.RegitIntrView;
import com.cyvera.corelib.dialog.ColumnEditDialog;
import com.cyvera.corelib.dialog.alert.CustomDialog;
import com.cyvera.corelib.dialog.tabheader.TabHeaderDialog;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.security.pin.PinActivity;
import com.cyvera.corelib.security.smartotp.SmartOTPActivity;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.Logger;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.UriPathResolver;
import com.cyvera.corelib.view.FormDialog;
import com.cyvera.corelib.view.FormPopup;
import com.cyvera.corelib.view.dialog.MessageDialog;
import com.cyvera.mainlib.StringIds;
import com.cyvera.mainlib.WMCertManageActivity;
import com.cyvera.mainlib.WMLoginActivity;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.fido.FidoActivity;
import com.cyvera.mainlib.helper.ConfigManager;
import com.cyvera.mainlib.helper.SessionStore;
import com.cyvera.mainlib.lockscreen.ScreenLockUtil;
import com.cyvera.mainlib.scraping.ScrapingHelper;
import com.cyvera.mainlib.cert.CertPasswordDialog;
import com.cyvera.mainlib.cert.MoveScreenPopup;
import com.cyvera.mainlib.cert.OrderCalculatorView;
import com.cyvera.mainlib.cert.PricePopupDialog;
import com.cyvera.mainlib.view.alarm.AlarmPopupWindow;
import com.cyvera.mainlib.view.menu.MainMenuPopup;
import com.cyvera.mainlib.view.popup.PopupManager;
import com.cyvera.mainlib.view.popup.message.MessagePopup;
import com.cyvera.mainlib.view.screen.ScreenOpenInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MainView extends FrameLayout implements MessageHost {

	/**
	 * Set by the constructor and cleared at the end of releaseView, so getInstance returns null
	 * before any MainView exists and after release; constructing a second MainView replaces the
	 * reference.
	 */
	private static MainView instance = null;
	public static MainView getInstance() { return instance; }
	
	/**
	 * Static and set when the class loads, so it is shared by all instances, and a caption-button
	 * open within two seconds of class loading is also dropped.
	 */
	private static long lastScreenOpenTime = System.currentTimeMillis();
		
	/**
	 * Created in initView and nulled in releaseView; methods that may run after release check it,
	 * while onCreate, onBackPressed and openScreenByScript dereference it directly and so require
	 * initView to have run.
	 */
	private MainViewManager viewManager = null;
	/**
	 * Each of these holds the form waiting for an answer to a command it started; the matching
	 * result path fires an event on it and then sets it back to null.
	 */
	private FormManager fidoFormManager = null;
	private FormManager pinFormManager = null;
	private FormManager motpFormManager = null;
	private FormManager smsFormManager = null;
    private FormManager permissionFormManager = null;
    private FormManager kakaopayFormManager = null;
    private FormManager scrapingFormManager = null;
	/**
	 * Written only by the SMARTOTP_AUTH handler case, where it holds msg.arg1 as text before the
	 * event is fired.
	 */
	private static String smartOtpArg = null;
	/**
	 * Each name is the command that started the pending flow and becomes the first field of the
	 * result event, e.g. "FIDO_AUTH" in "<<FIDO_AUTH>><<...>>"; a later command of the same kind
	 * overwrites it.
	 */
	private static String fidoEventName = null;
	private static String pinEventName = null;
	private static String motpEventName = null;
	private static String kakaopayEventName = null;

	/**
	 * Only records the instance; the view has no manager until initView runs.
	 */
	public MainView(Context context) {
		super(context);
		instance = this;
	}

	/**
	 * Order matters: layout params first, then the status color when the activity exists, then the
	 * manager is built and initialised, and only then is saved history loaded into it.
	 */
	public void initView(Context context) {
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		if (WMSmartBaseActivity.getInstance() != null)
			WMSmartBaseActivity.getInstance().setStatusColor(ResourceManager.getColor(18));
		viewManager = new MainViewManager(context, this);
		viewManager.initViewManager();
		
		// History is loaded after initViewManager so the manager's views exist to receive it;
		// releaseView saves it again before the manager is released.
		viewManager.loadHistory(context);
	}

	/**
	 * Requires initView first because viewManager is used directly; restores the bottom menu group
	 * index from config, then queues MESSAGE_CHANGE_USERMENU so the menu list is applied later on
	 * the handler thread.
	 */
	public void onCreate() {
		viewManager.getBottomMenuView().setGroupIndex(AppConfigStore.getMenuGroupIndex());
		changeUserMenu();
	}

	public void releaseView() {
		// Unregistered only while the activity is still available, and nulled so a second release
		// does not unregister it again.
		if (WMSmartBaseActivity.getInstance() != null && receiver != null)
		{
			WMSmartBaseActivity.getInstance().unregisterReceiver(receiver);
			receiver = null;
		}

		// Menu and registry managers are released before the popups are hidden and before the view
		// manager is saved and released; instance is cleared last, so getInstance stays valid
		// through the whole release.
		MenuManager.getInstance().releaseManager();
		ManagerRegistry.getInstance().releaseManager();
		
		// Each popup is hidden only if getInstance returns one.
		MessagePopup messagePopup = MessagePopup.getInstance(getContext(), true);
		if (messagePopup != null)
			messagePopup.hideMessage(); 
		
		AlarmPopupWindow alarmPopup = AlarmPopupWindow.getInstance(getContext(), true);
		if (alarmPopup != null)
			alarmPopup.hideAlarm();
		
		if (viewManager != null) {
			// History must be saved before releaseViewManager, which discards the manager's state,
			// and viewManager is nulled so later calls take their null branches.
			viewManager.saveHistory(getContext());
			viewManager.releaseViewManager();
			viewManager = null;
		}
		
		if (newsListData != null) {
			newsListData.clear();
			newsListData = null;
		}

		// Dropping these references means a result that arrives after release finds no pending
		// form for these flows and is not delivered.
		fidoFormManager = null;
		smsFormManager = null;
        permissionFormManager = null;
        kakaopayFormManager = null;

        scrapingFormManager = null;

		instance = null;
	}

	// Bottom Menu
	public void changeUserMenu() {
		// These entry points only post a message, so the work runs after the caller returns, in
		// queue order with other posted work on the handler's thread.
		messageHandler.sendEmptyMessage(HandlerMessages.MESSAGE_CHANGE_USERMENU);
	}
	public void popupMainMenu() {
		messageHandler.sendEmptyMessage(HandlerMessages.MESSAGE_SHOW_MAINMENU);
	}
	public void runCertManager() {
		messageHandler.sendEmptyMessage(HandlerMessages.MESSAGE_RUN_CERTMANAGER);
	}
	public void runConfig(String strName) {
		
		// The main menu popup is hidden at once, before the config ID is queued, so it is already
		// gone when MESSAGE_RUN_CONFIG opens the config popup.
		MainMenuPopup.hidePopup();
		
		Message msg = messageHandler.obtainMessage(HandlerMessages.MESSAGE_RUN_CONFIG, strName);
		messageHandler.sendMessage(msg);
	}
	public void openScreenByMenuItem(MenuScreenInfo scrInfo) {
		
		// A null menu item is ignored; only its screen number is forwarded.
		if (scrInfo == null)
			return;
		
		Message msg = messageHandler.obtainMessage(HandlerMessages.MESSAGE_OPEN_SCREEN, scrInfo.m_strScreenNo);
		messageHandler.sendMessage(msg);
	}
	public void openScreen(String strScreenNo)
	{
		// The handler opens it with empty open data, no sender and the last flag false;
		// openScreen(screenNo, openData) instead posts a Bundle and passes true.
		Message msg = messageHandler.obtainMessage(HandlerMessages.MESSAGE_OPEN_SCREEN, strScreenNo);
		messageHandler.sendMessage(msg);
	}
	public void openScreenbyBottomMenu(String strScreenNo)
	{
		// Routed to openScreenbyBottomMenu on the manager rather than openScreen.
		Message msg = messageHandler.obtainMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_BOTTOMMENU, strScreenNo);
		messageHandler.sendMessage(msg);
	}
	public void openScreenByCaptionButton(ButtonInfo btnInfo) {
		// Only buttons that open a screen are throttled. Example: an accepted open at 10000 ms
		// sets lastScreenOpenTime; a press at 11500 ms (1500 elapsed) returns early without
		// updating it; a press at 12100 ms (2100 elapsed) is accepted and becomes the new
		// reference. Buttons that do not open a screen are always posted.
		if (btnInfo.isOpenScreen() == true)
		{
			long currentTime = System.currentTimeMillis();
			long elapseTime = currentTime - lastScreenOpenTime;
			if (elapseTime < 2000L) // 2초 이내의 반복 요청은 무시
				return;
			
			lastScreenOpenTime = currentTime;
		}
		
		Message msg = messageHandler.obtainMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_CAPTIONBUTTON, btnInfo);
		messageHandler.sendMessage(msg);
	}
	public void refreshSession(int historyIndex) {
        // The balance refresh runs even when the main popup is showing; only the session refresh
        // is skipped in that case.
        LinkData.refreshBalance();
		if (PopupManager.isShowingMainPopup() == true)
			return;

		if (viewManager != null) {
			viewManager.refreshSession(historyIndex, true);
		}
	}
    public void fireEvent(String targetName, String eventName, String eventValue) {
        if (this.viewManager != null) {
            this.viewManager.fireEvent(targetName, eventName, eventValue);
        }
    }

    public FormManager getCloudEventTargetFormMngr() {
        // Dereferences getFormView() without a check, so handler callers test getFormView() for
        // null before calling it.
        return this.viewManager != null ? this.viewManager.getFormView().getFormManager() : null;
    }

	/**
	 * Closes popups before dialogs; a no-op after release.
	 */
	public void closeAllSubView() {
		if (viewManager != null) {
			viewManager.closeAllPopup();
			viewManager.closeAllDialog();
		}
	}

	public boolean onBackPressed() {
		// No null check, so this needs an initialised, unreleased view; MESSAGE_FORCE_BACK_PRESSED
		// calls it from the handler.
		return viewManager.onBackPressed();
	}

	public void resetLoginMenu() {
		// The &LOGIN link data is posted before any check, so linked forms hear about it even when
		// the menu or login menu node is missing.
		postLinkData("&LOGIN", "", null);
		MenuManager menuManager = MenuManager.getInstance();
		if (menuManager == null)
			return;

		MenuTreeNode loginMenuInfo = menuManager.getLoginMenuInfo();
		if (loginMenuInfo == null)
			return;
		if (loginMenuInfo.m_infoMenu == null)
			return;

		// Menu text follows the current login state; the bottom menu refresh is skipped when the
		// view has been released.
		menuManager.resetLoginMenuText(UserSession.isLoginUser());
		if (viewManager == null)
			return;
		viewManager.getBottomMenuView().resetLoginMenuText();
	}
	
	@Override
	public void sendMessage(int what, Object data)
	{
		// The four numeric overloads only wrap their arguments in a Message and post it to
		// messageHandler; none runs the handling inline.
		Message msg = messageHandler.obtainMessage(what, data);
		messageHandler.sendMessage(msg);
	}
	@Override
	public void sendMessage(int what, int arg1, int arg2)
	{
		Message msg = messageHandler.obtainMessage(what, arg1, arg2);
		messageHandler.sendMessage(msg);
	}
	@Override
	public void sendMessage(int what, int arg1, int arg2, Object data)
	{
		Message msg = messageHandler.obtainMessage(what, arg1, arg2, data);
		messageHandler.sendMessage(msg);
	}
	@Override
	public void sendMessageDelayed(int delayMillis, int what, Object data)
	{
		Message msg = messageHandler.obtainMessage(what, data);
		messageHandler.sendMessageDelayed(msg, delayMillis);
	}
	@Override
	public void sendMessage(String strCmd, String strArg1, String strArg2)
	{
		// Command dispatcher: an if/else chain where some commands compare case-sensitively with
		// equals and others with equalsIgnoreCase, so the exact spelling matters for the former.
		// Commands with empty bodies are still matched, which keeps them out of the final else.
		// Unknown commands show an alert only in beta builds and are otherwise ignored.
		if (strCmd.equals("DATA_MESSAGE"))
		{
			// Joins the two arguments with one space, e.g. "Saved" and "OK" give "Saved OK"; a
			// null strArg2 shows "Saved" alone. SYSTEM_ERROR builds the same text but shows it
			// longer.
			String strMessage = strArg1 + (strArg2 != null ? " " + strArg2 : "");
			Toast.makeText(getContext(), strMessage, Toast.LENGTH_SHORT).show();
		}
		else if (strCmd.equals("SYSTEM_ERROR"))
		{
			String strMessage = strArg1 + (strArg2 != null ? " " + strArg2 : "");
			Toast.makeText(getContext(), strMessage, Toast.LENGTH_LONG).show();
		}
		else if (strCmd.equals("CHANGED_GWANSIM_GROUP"))
		{
			// Stored both as live link data and in persisted config, so the group choice outlasts
			// a restart.
			LinkData.setData("&GWANSIM_GROUP", strArg1);
			AppConfigStore.setString("&GWANSIM_GROUP", strArg1);
		}
		else if (strCmd.equals("CERT_CHECKPWD"))
		{
            // Only one certificate password dialog is shown at a time; a repeated command while
            // one exists does nothing.
            if (CertPasswordDialog.isExistCertCheckPwdDialog() == false) {
                new CertPasswordDialog(getContext(), null, "Param1", "Param2").show();
            }
		}
		else if (strCmd.equals("CHANGE_INTR_PUSH") || strCmd.equals("SPECIAL_EVENT"))
		{
		}
		else if (strCmd.equalsIgnoreCase("CLOUD_SAVE"))
		{
			// Acts only for MEDIA/QUICKORDER and only when the ETC cloud option is on; other
			// argument pairs are ignored.
			if (strArg1.equals("MEDIA") && strArg2.equals("QUICKORDER") && AppConfigStore.isETCCloudUse())
			{
				CloudConfigManager cloudConfigMgr = CloudConfigManager.getInstance(getContext());
                cloudConfigMgr.onChangedQuickOrderConfig();
			}
		}
		else if (strCmd.equalsIgnoreCase("DIR_CALL_ORD"))
		{
			// On confirm, the number is chosen by SystemInfo.isTx and re-sent as a CALL_PHONE
			// command through CoreUtils.getIMainView, which re-enters a dispatcher rather than
			// starting the call here.
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
			alertBuilder.setTitle("알림");
			alertBuilder.setMessage("상담직원 주문으로 전화연결 됩니다.");
			
			alertBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(SystemInfo.isTx() == true){
						CoreUtils.getIMainView().sendMessage("CALL_PHONE", "tel:15550100", "");
					}
					else{
						CoreUtils.getIMainView().sendMessage("CALL_PHONE", "tel:15550101", "");
					}
				}
			});
			alertBuilder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { return; }
			});
			
			alertBuilder.create().show();
		}
		else if (strCmd.equalsIgnoreCase("CALL_PHONE"))
		{
			try {
				// ACTION_CALL throws a SecurityException when the call permission is not granted;
				// the catch keeps that from escaping the command.
				getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(strArg1)));
			} catch (Exception e) {
				e.printStackTrace();	
			}
		}
		else if (strCmd.equalsIgnoreCase("SEND_SMS"))
		{
		}
		else if (strCmd.equals("CFUTURECODECHG"))
		{
			// The three code-change commands forward strArg1 as the link ID and strArg2 as the
			// message to the manager, reached through the static instance.
			MainView.getInstance().getViewManager().postLinkData(strArg1, strArg2, null);
		}
		else if (strCmd.equals("FUTURECODECHG"))
		{
			MainView.getInstance().getViewManager().postLinkData(strArg1, strArg2, null);
		}
		else if (strCmd.equals("OPTIONCODECHG"))
		{
			MainView.getInstance().getViewManager().postLinkData(strArg1, strArg2, null);
		}
		else if (strCmd.equals("INTR_REGISTER_SINGLE"))
		{
			// Builds a registration view for the single item strArg2 and opens the two-step dialog
			// flow below.
			showIntrRegisterDialog(new RegitIntrView(getContext(), strArg2), strArg2);
		}
		else if (strCmd.equals("ASK_SCREEN_LOCK_USE"))
		{
			ScreenLockUtil.askScreenLockUse(getContext());
		}
		else if (strCmd.equals("ADDACCOUNT"))
		{
			AccountManager accountMgr = AccountManager.getInstance();

			Account account = AccountManager.newAccount();
			// strArg1 must hold at least six colon-separated fields: number, password, name,
			// product code, branch code and the sixth flag; extra fields are ignored. Because
			// String.split drops trailing empty fields, "a:b:c:d:e:" yields five parts and is
			// rejected, while "a:b:c:d:e:f" is added.
			String[] values = strArg1.split(":");
			if (values.length < 6)
				return;
			
			account.setAccountNo(values[0]);
			account.setAccountPwd(values[1]);
			account.setAccountName(values[2]);
			account.setProductCode(values[3]);
			account.setBranchCode(values[4]);
			account.setJonghapGubun(values[5]);
			
			accountMgr.addAccount(account);
		}
		else if (strCmd.equals("DELACCOUNT"))
		{
			AccountManager accountMgr = AccountManager.getInstance();
			accountMgr.removeAccount(strArg1);
		}
		else if (strCmd.equals("FINISH_LOGIN_MOTU"))
		{
			// Reuses the activity's own result path with request code 50, RESULT_OK and an empty
			// intent, as if a login activity had returned.
			WMSmartBaseActivity.getInstance().onActivityResult(50, Activity.RESULT_OK, new Intent());
		}
		else if (strCmd.equals("ForceUpdate"))
		{
			WMSmartBaseActivity.getInstance().sendMessage(306, 0, 0);
		}
		else if (strCmd.equals("SET_MYMENU_FIX"))
		{
			// "1" fixes the menu; any other value unfixes it.
			getViewManager().setMyMenuFixByScript(strArg1.equals("1"));
		}
		else if (strCmd.equals("OPEN_URL"))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(strArg1));
			WMSmartBaseActivity.getInstance().startActivity(intent);
		}
		else if (strCmd.equals("BANNER_TODAY_SHOW"))
		{
			Logger.e("MainView", "BANNER_TODAY_SHOW");
			ManagerRegistry.ScreenBanner banner = ManagerRegistry.getInstance().getScreenBanner(strArg1);
			if (banner != null) {
				String sToDay = "";
				// Only "1" stamps today's date as yyyyMMdd; Calendar.MONTH is zero-based, so +1
				// turns index 0 into "01". Any other value passes an empty string to
				// setTodayNotShow.
				if (strArg2.equals("1")) {
					Calendar cal = Calendar.getInstance();
					sToDay = String.format("%d%02d%02d", cal.get(Calendar.YEAR)
							, cal.get(Calendar.MONTH)+1
							, cal.get(Calendar.DAY_OF_MONTH));
				}
				Logger.e("MainView", "BANNER_TODAY_SHOW : strArg2 = " + strArg2 + ", ToDay = " + sToDay);
				banner.setTodayNotShow(sToDay);
			}
		}
		else if (strCmd.equals("BANNER_AGAIN_SHOW"))
		{
			ManagerRegistry.ScreenBanner banner = ManagerRegistry.getInstance().getScreenBanner(strArg1);
			if (banner != null) {
				// "0" and "1" set the flag; other values leave the banner unchanged, as does an
				// unknown banner ID.
				if (strArg2.equals("0"))
					banner.setAgainShow(false);
				else if (strArg2.equals("1"))
					banner.setAgainShow(true);
			}
		}
		else if (strCmd.equals("CALL_CUSTOMER_CENTER"))
		{
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
			alertBuilder.setTitle("고객센터 연결");
			alertBuilder.setMessage(getContext().getString(StringIds.popup_extra_customer_ask));
			
			alertBuilder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The call is placed only from the positive button and, as with CALL_PHONE, a
					// failure to start it is caught and printed.
					try {
						getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:15550102")));
					} catch (Exception e) {
						e.printStackTrace();	
					}
				}
			});
			alertBuilder.setNegativeButton("아니요", null);
			
			alertBuilder.create().show();
		}
		else if (strCmd.equals("START_LOGIN"))
		{
			// Starts login only when there is no certificate login yet; otherwise it shows a
			// notice and starts nothing.
			if (UserSession.isCertLogin() == false) {
				WMSmartBaseActivity.getInstance().startLogin();
			} else {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
				alertBuilder.setTitle("알림");
				alertBuilder.setMessage("이미 로그인하셨습니다.");
				alertBuilder.setNeutralButton("확인", null);
				alertBuilder.create().show();
			}
		}
		else if (strCmd.equals("OPEN_SEARCHING_DIALOG_WITH_TIP"))
		{
			// This and the next two commands forward a fixed Form event name to the current form's
			// script and are skipped without notice when there is no manager, form view or form.
			if (viewManager != null && viewManager.getFormView() != null) {
				FormManager target = viewManager.getFormView().getFormManager();
				if (target != null) {
					target.triggerEvent("Form", "openSearchingDialogWithTip", "");
				}
			}
		}
        else if (strCmd.equals("OPEN_EDIT_DIALOG_WITH_TIP"))
        {
            if (viewManager != null && viewManager.getFormView() != null) {
                FormManager target = viewManager.getFormView().getFormManager();
                if (target != null) {
                    target.triggerEvent("Form", "openEditDialogWithTip", "");
                }
            }
        }
		else if (strCmd.equals("OPEN_GOOGLE_VOICE"))
		{
			if (viewManager != null && viewManager.getFormView() != null) {
				FormManager target = viewManager.getFormView().getFormManager();
				if (target != null) {
					target.triggerEvent("Form", "openGoogleVoiceDialog", "");
				}
			}
		}
		else if (strCmd.equalsIgnoreCase("ACCOUNT_REFRESH"))
		{
			// "ALL" in strArg1 sets the flag with "ALL" as the key; otherwise strArg2 ADD sets and
			// DEL clears the flag for account strArg1, and any other strArg2 does nothing.
			if (strArg1.equalsIgnoreCase("ALL"))
				AccountManager.getInstance().setSmartFlag(strArg1, true);
			else if (strArg2.equalsIgnoreCase("ADD"))
				AccountManager.getInstance().setSmartFlag(strArg1, true);
			else if (strArg2.equalsIgnoreCase("DEL"))
				AccountManager.getInstance().setSmartFlag(strArg1, false);
		}
		else if (strCmd.equalsIgnoreCase("AccountDsp"))
		{
			// Queued so setCloudInfo runs on the handler thread after this call returns.
			messageHandler.sendEmptyMessage(HandlerMessages.MESSAGE_SET_ACCOUNTDSPINFO);
		}
		else if (strCmd.equalsIgnoreCase("MakeMOTPShortcut"))
		{
			WMSmartBaseActivity.getInstance().makeMOTPShortcut();
		}
		else if (strCmd.equalsIgnoreCase("InsertItemToUserMenu"))
		{
			// strArg1 is the screen number to look up and strArg2 the insert position; a
			// non-numeric strArg2 makes Integer.parseInt throw NumberFormatException before the
			// menu changes.
			MenuScreenInfo scrInfo = MenuManager.getInstance().getMainMenuItem(strArg1);
			MenuFlagInfo flagInfo = new MenuFlagInfo(false, scrInfo);
			MenuManager.getInstance().addUserMenu(getContext(), Integer.parseInt(strArg2), flagInfo, true);
			
			if (viewManager != null && viewManager.getBottomMenuView() != null)
				viewManager.getBottomMenuView().refreshMenuList();			
		}
		else if (strCmd.equalsIgnoreCase("LINK_MUG_SMART"))
		{
			// Packs screen number, open data and an empty file name into a map and relays it to
			// the activity with arg1 1; OPEN_APP sends the same message codes with no map.
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("SCREENNO", strArg1);
			hash.put("OPENDATA", strArg2);
			hash.put("FILENAME", "");
			
			WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_LINK_MUGSMART, 1, 0, hash);
		}
		else if (strCmd.equalsIgnoreCase("LINK_PENSION"))
		{
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("SCREENNO", strArg1);
			hash.put("OPENDATA", strArg2);
			hash.put("FILENAME", "");
			
			WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_LINK_PENSION, 1, 0, hash);
		} else if (strCmd.equalsIgnoreCase("FUND_COMPARE")) {
			if (viewManager.getQuickButtonView() != null) {
				// Shows only for "SHOW" in any case; the pension floating button is initialised
				// before it is shown, and hiding skips that step.
				boolean doShow = strArg1.toUpperCase().equals("SHOW");
				if (doShow)
					viewManager.getQuickButtonView().initPensionFloatingButton(0);
				viewManager.getQuickButtonView().showFloatingButton2(doShow);
			}
		} else if (strCmd.equalsIgnoreCase("CHNG_STARTSCREEN_TO_NAMUH")) {
			AppConfigStore.setCurrentStartScreen("4");
		} else if (strCmd.equalsIgnoreCase("SLIDE_CLOSE")) {
			if (viewManager != null)
				viewManager.showBackgroundView(false);
		} else if (strCmd.equalsIgnoreCase("BACK_PREV_SCREEN")) {
			// Posting with a delay runs onBackPressed at least 100 ms later on the handler thread,
			// outside the current command call.
			sendMessageDelayed(100, HandlerMessages.MESSAGE_FORCE_BACK_PRESSED, null);
		} else if (strCmd.equals("OPEN_APP"))
		{
			// Unknown app names in strArg1 are ignored.
			if (strArg1.equalsIgnoreCase("LINK_MUG_SMART"))
				WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_LINK_MUGSMART, 1, 0, null);
			else if (strArg1.equalsIgnoreCase("LINK_TX_SMART"))
				WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_LINK_TXSMART, 1, 0, null);
			else if (strArg1.equalsIgnoreCase("LINK_MOTU"))
				WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_LINK_MOTU, 1, 0, null);
			else if (strArg1.equalsIgnoreCase("LINK_PENSION"))
				WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_LINK_PENSION, 1, 0, null);
		}
		else if (strCmd.equals("CLEAR_HISTORY"))
		{
			if (viewManager != null)
				viewManager.clearScreenHistory();
		}
		else if (strCmd.equals("SHOW_HISTORY"))
		{
			if (viewManager != null && viewManager.getCaptionView() != null) {
				// "1" shows the caption back button; any other value hides it, and nothing happens
				// without a caption view.
				viewManager.showCaptionBackButton(strArg1.equals("1") ? true : false);
			}
		}
		else if (strCmd.equalsIgnoreCase("SMARTOTP_AUTH"))
		{
			Intent intent = new Intent(getContext(), SmartOTPActivity.class);
			WMSmartBaseActivity.getInstance().startActivity(intent);
		}
		else if (strCmd.equalsIgnoreCase("SMARTOTP_APP"))
		{
			// The deep link is resolved from strArg1 before the app is launched.
			String sDeepLink = UriPathResolver.getWebURL(getContext(), strArg1);
			WMSmartBaseActivity.getInstance().runSmartOTPApp(sDeepLink);
		}
        else if (strCmd.equalsIgnoreCase("CHECK_TOSS_APP"))
        {
            WMSmartBaseActivity.getInstance().runTossApp();
        }
        else if (strCmd.equalsIgnoreCase("CHECK_PERMISSION_RES"))
        {
            // Answers a permission request stored by CHECK_PERMISSION; without a stored form the
            // result is dropped. The event carries three fields, e.g. CALENDAR and GRANTED give
            // "<<CALENDAR>><<GRANTED>><<>>", and that pair also runs the calendar memo step. The
            // field is cleared, so a second result is ignored.
            if (viewManager.getFormView() == null || permissionFormManager == null)
                return;

            permissionFormManager.fireEvent("Form", "OnPermissionResult", "SSS", String.format("<<%s>><<%s>><<%s>>", strArg1, strArg2, ""));
            if (strArg1 != null && strArg2 != null && strArg1.equals("CALENDAR") && strArg2.equals("GRANTED")) {
                permissionFormManager.afterPermission_setCalendarMemo();
            }
            permissionFormManager = null;
        }
        else if (strCmd.equalsIgnoreCase("DONT_SHOW_HELP_BUTTON"))
        {
            // The flag is persisted and the help button toggled together; empty, null or values
            // other than "0" and "1" change nothing.
            if (strArg1 == null || strArg1.isEmpty())
                return;

            else if (strArg1.equals("1")) {
                AppConfigStore.setBoolean("DONT_SHOW_HELP_BUTTON", true);
                viewManager.showFloatingButtonView(false);
            }
            else if (strArg1.equals("0")) {
                AppConfigStore.setBoolean("DONT_SHOW_HELP_BUTTON", false);
                viewManager.showFloatingButtonView(true);
            }
        }
		else if (strCmd.equalsIgnoreCase("CERT_BILLING_SUCCESS"))
		{
			// Success passes an empty third argument; failure passes strArg2 as the reason.
			CertManager.requestCertBillingAfter("SUCCESS", strArg1, "");
		}
		else if (strCmd.equalsIgnoreCase("CERT_BILLING_FAILED"))
		{
			CertManager.requestCertBillingAfter("FAILED", strArg1, strArg2);
		} else if (strCmd.equals("APP_EXIT")) {
			WMSmartBaseActivity.getInstance().exitApplication(true);
		}
		else if (strCmd.equals("GTSSISE"))
		{
			WMSmartBaseActivity.getInstance().getTranProc().requestGTSSise(1);
		}
		else if (strCmd.equals("GTSNOTICE"))
		{
			WMSmartBaseActivity.getInstance().getTranProc().requestGTSNotice();
		}
		else if (strCmd.equals("LOCK_SCREEN"))
		{
            // "1" disables the back key; any other value enables it again.
            if (strArg1.equals("1")) //화면고정
            {
                WMSmartBaseActivity.getInstance().setBackPress(false);
            }
            else //고정해지
            {
                WMSmartBaseActivity.getInstance().setBackPress(true);
            }
		}
		else if (strCmd.equals("EVENTSTART"))
		{
			WMSmartBaseActivity.getInstance().EventStart();
		}
		else if (strCmd.equals("BlockOrientation"))
		{
			// "1" blocks orientation changes; any other value unblocks them.
			if (strArg1.equals("1")) //BlockOrientation
			{
				getViewManager().setBlockOrientation(true);
			}
			else //고정해지
			{
				getViewManager().setBlockOrientation(false);
			}
		}
		else if (strCmd.equalsIgnoreCase("LoginNextProcess"))
		{
		}
		else if (strCmd.equalsIgnoreCase("noLoginScreenInfo"))
		{
			// Records which screen to open after login: strArg2 "popup" gives open type 1,
			// anything else 0.
			ScreenOpenInfo info = new ScreenOpenInfo();
			info.m_strScreenNo = strArg1;
			if (strArg2.equals("popup"))
				info.m_nOpenType = 1;
			else
				info.m_nOpenType = 0;
			WMLoginActivity.setLoginScreenInfo(info);
		}
		else if (strCmd.equalsIgnoreCase("START_CALLGATE"))
		{
			WMSmartBaseActivity.getInstance().startCallgate();
		}
		else if (strCmd.equalsIgnoreCase("START_APP_DETAILS_SETTINGS"))
		{
			WMSmartBaseActivity.getInstance().startAppDetailsSettings();
		}
		else if (strCmd.equalsIgnoreCase("SCRAPING_COMPLETED"))
        {
            // Needs the form stored by START_SCRAPING and its activity; the event is run on that
            // activity's UI thread, and the field is cleared inside the runnable only after
            // firing. Example payload: "<<ScrapingCompleted>><<data>>".
            if (viewManager.getFormView() == null || scrapingFormManager == null)
                return;
			if (strArg1 == null || scrapingFormManager.getActivity() == null)
				return;

			scrapingFormManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					scrapingFormManager.fireEvent("Form", "OnScrapingData", "SS", String.format("<<%s>><<%s>>", "ScrapingCompleted", strArg1));
		            scrapingFormManager = null;
				}
			});
        }
        else if (strCmd.equalsIgnoreCase("SCRAPING_FAILED"))
        {
            if (viewManager.getFormView() == null || scrapingFormManager == null)
                return;
			if (strArg1 == null || strArg2 == null || scrapingFormManager.getActivity() == null)
				return;

			scrapingFormManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The two reason strings are concatenated with no separator, e.g. "E01" and
					// "timeout" give "<<ScrapingFailed>><<E01timeout>>".
					scrapingFormManager.fireEvent("Form", "OnScrapingData", "SS", String.format("<<%s>><<%s>>", "ScrapingFailed", strArg1 + strArg2));
		            scrapingFormManager = null;
				}
			});
        }
		else if ("APPLY_PUSH_CONFIG".equalsIgnoreCase(strCmd)) {
			ConfigManager.instance().applyPushAlarmByScript();
		}
		else
		{
			// Unknown commands reach here; release builds ignore them silently.
			if (SystemInfo.isBetaVersion())
			{
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
				alertBuilder.setTitle("알림 [" + strCmd + "]");
				alertBuilder.setMessage("MainView에 등록되지 않은 메세지ID 입니다.");
				alertBuilder.setNeutralButton("확인", null);
				alertBuilder.create().show();
			}
		}
	}
	@Override
	public void sendMessage(String strCmd, String strArg1, String strArg2, Object data)
	{
		// Overload for commands that carry an object, mostly starting authentication activities
		// whose answers come back through handleActivityResult.
		if (strCmd.equals("REQCERT_COMMAND"))
		{
			// strArg1 is split on SEPARATOR2 into at most three parts, e.g. "A`SEP`B`SEP`C`SEP`D"
			// gives "A", "B" and "C`SEP`D"; fewer than three parts makes the array access throw.
			// messageHandler is handed to CertManager along with the data object.
			String[] arrInfo = strArg1.split(SEPARATOR2, 3);
			CertManager.RequestCertCommand(getContext(), arrInfo[0], arrInfo[1], arrInfo[2], data, messageHandler);
		}
		else if (strCmd.equalsIgnoreCase("FIDO_CHECK"))
		{
			// Every FIDO command follows this pattern: data is cast to FormManager, the command
			// name is kept, and FidoActivity starts with its own request code from 500 to 506, the
			// range handleActivityResult checks. A second FIDO command before the first returns
			// replaces the pending form and name.
			fidoFormManager = (FormManager)data;
			fidoEventName = strCmd;

			Intent intent = new Intent(getContext(), FidoActivity.class);
			intent.putExtra("FIDO_PROCESS", 15);
			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 500);
		}
		else if (strCmd.equalsIgnoreCase("FIDO_REG"))
		{
			fidoFormManager = (FormManager)data;
			fidoEventName = strCmd;

			Intent intent = new Intent(getContext(), FidoActivity.class);
			intent.putExtra("FIDO_PROCESS", 10);
			intent.putExtra("FIDO_USERNO", strArg1);
			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 501);
		}
		else if (strCmd.equalsIgnoreCase("FIDO_AUTH"))
		{
			fidoFormManager = (FormManager)data;
			fidoEventName = strCmd;

			Intent intent = new Intent(getContext(), FidoActivity.class);
			intent.putExtra("FIDO_PROCESS", 11);
			intent.putExtra("FIDO_USERNO", strArg1);
			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 502);
		}
		else if (strCmd.equalsIgnoreCase("FIDO_SIGN"))
		{
			fidoFormManager = (FormManager)data;
			fidoEventName = strCmd;

			Intent intent = new Intent(getContext(), FidoActivity.class);
			intent.putExtra("FIDO_PROCESS", 12);
			intent.putExtra("FIDO_USERNO", strArg1);
			intent.putExtra("FIDO_AUTHDATA", strArg2);
			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 503);
		}
		else if (strCmd.equalsIgnoreCase("FIDO_UNREG"))
		{
			fidoFormManager = (FormManager)data;
			fidoEventName = strCmd;

			Intent intent = new Intent(getContext(), FidoActivity.class);
			intent.putExtra("FIDO_PROCESS", 13);
			intent.putExtra("FIDO_USERNO", strArg1);
			intent.putExtra("FIDO_AUTHDATA", strArg2);
			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 504);
		}
		else if (strCmd.equalsIgnoreCase("FIDO_LOGIN"))
		{
			fidoFormManager = (FormManager)data;
			fidoEventName = strCmd;

			Intent intent = new Intent(getContext(), FidoActivity.class);
			intent.putExtra("FIDO_PROCESS", 14);
			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 505);
		}
		else if (strCmd.equalsIgnoreCase("FIDO_SIMPLESIGN"))
		{
			fidoFormManager = (FormManager)data;
			fidoEventName = strCmd;

			Intent intent = new Intent(getContext(), FidoActivity.class);
			intent.putExtra("FIDO_PROCESS", 16);
			intent.putExtra("FIDO_USERNO", strArg1);
			intent.putExtra("FIDO_AUTHDATA", strArg2);
			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 506);
		}
		else if (strCmd.equalsIgnoreCase("KAKAOPAY_AUTH"))
		{
			// The three pay commands use request codes 701, 702 and 705 within the 700–705 range
			// checked later; the target class name comes from SystemInfo, and title, token and
			// call center are read from the form's shared data at index 0.
			kakaopayFormManager = (FormManager)data;
			kakaopayEventName = strCmd;

			Intent intent = new Intent();
			intent.setClassName(getContext(), SystemInfo.getKakaopayClassName());

			intent.putExtra("KAKAOPAY_PROCESS", 10);

			String title = kakaopayFormManager.getSharedData("&KAKAOPAY_AUTH_TITLE",  0);
			String token = kakaopayFormManager.getSharedData("&KAKAOPAY_AUTH_TOKEN", 0);
			String centr = kakaopayFormManager.getSharedData("&KAKAOPAY_AUTH_CALLCENTER", 0);
			intent.putExtra("KAKAOPAY_AUTHTITLE",   title);
			intent.putExtra("KAKAOPAY_AUTHTOKEN",   token);
			intent.putExtra("KAKAOPAY_CALLCENTER",  centr);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 701);
		}
		else if (strCmd.equalsIgnoreCase("KAKAOPAY_SIGN"))
		{
			kakaopayFormManager = (FormManager)data;
			kakaopayEventName = strCmd;

			Intent intent = new Intent();
			intent.setClassName(getContext(), SystemInfo.getKakaopayClassName());

			intent.putExtra("KAKAOPAY_PROCESS", 11);
			// The sign variant sends strArg2 as auth data plus the CMS values from shared data,
			// and no title or token.
			intent.putExtra("KAKAOPAY_AUTHDATA", strArg2);

			String centr = kakaopayFormManager.getSharedData("&KAKAOPAY_AUTH_CALLCENTER", 0);

			String cliUser = kakaopayFormManager.getSharedData("&KAKAOPAY_CMS_CLIENTUSER", 0);
			String bankAnm = kakaopayFormManager.getSharedData("&KAKAOPAY_CMS_BANK_ACT_NAME", 0);
			String bankCod = kakaopayFormManager.getSharedData("&KAKAOPAY_CMS_BANK_CODE", 0);
			String bankAno = kakaopayFormManager.getSharedData("&KAKAOPAY_CMS_BANK_ACT_NO", 0);
			String payload = kakaopayFormManager.getSharedData("&KAKAOPAY_CMS_PAYLOAD", 0);

			intent.putExtra("KAKAOPAY_CALLCENTER",  centr);
			intent.putExtra("KAKAOPAY_CMS_CLIENTUSER",  cliUser);
			intent.putExtra("KAKAOPAY_CMS_BANK_ACT_NAME", bankAnm);
			intent.putExtra("KAKAOPAY_CMS_BANK_CODE",     bankCod);
			intent.putExtra("KAKAOPAY_CMS_BANK_ACT_NO",   bankAno);
			intent.putExtra("KAKAOPAY_CMS_PAYLOAD",       payload);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 702);
		}
		else if (strCmd.equalsIgnoreCase("KAKAOPAY_SIMPLESIGN"))
		{
			kakaopayFormManager = (FormManager)data;
			kakaopayEventName = strCmd;

			Intent intent = new Intent();
			intent.setClassName(getContext(), SystemInfo.getKakaopayClassName());

			intent.putExtra("KAKAOPAY_PROCESS", 15);
			intent.putExtra("KAKAOPAY_AUTHDATA", strArg2);

			String title = kakaopayFormManager.getSharedData("&KAKAOPAY_AUTH_TITLE",  0);
			String token = kakaopayFormManager.getSharedData("&KAKAOPAY_AUTH_TOKEN", 0);
			String centr = kakaopayFormManager.getSharedData("&KAKAOPAY_AUTH_CALLCENTER", 0);
			intent.putExtra("KAKAOPAY_AUTHTITLE",   title);
			intent.putExtra("KAKAOPAY_AUTHTOKEN",   token);
			intent.putExtra("KAKAOPAY_CALLCENTER",  centr);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 705);
		}
		else if (
				strCmd.equalsIgnoreCase("START_SMS_RCV") ||
				strCmd.equalsIgnoreCase("STOP_SMS_RCV")
				)
		{
		}
        else if (strCmd.equalsIgnoreCase("CHECK_PERMISSION"))
        {
			// A null permission name is ignored. data replaces the stored form only when non-null,
			// so an older pending form stays otherwise. SMS with a form is answered at once as
			// GRANTED without asking the activity; every other case goes to checkPermission, and
			// CHECK_PERMISSION_RES later reports to the stored form.
			if (strArg1 == null)
				return;

			if (data != null)
			    permissionFormManager = (FormManager)data;

			if (data != null)
			{
				if (strArg1.equalsIgnoreCase("SMS")) {
					permissionFormManager.fireEvent("Form", "OnPermissionResult", "SSS", String.format("<<%s>><<%s>><<%s>>", strArg1, "GRANTED", ""));
					return;
				}
			}

			WMSmartBaseActivity.getInstance().checkPermission(strArg1);
        }
		else if (strCmd.equalsIgnoreCase("START_SCRAPING"))
		{
			// Non-form data is ignored. The form is stored before the checks, so it still receives
			// a later scraping result even if this call does not start scraping because the doc
			// type or either argument is empty.
			if (!(data instanceof FormManager)) {
				return;
			}
			scrapingFormManager = (FormManager)data;

			String docType = scrapingFormManager.getSharedData("SCRAPING_DOCTYPE",  0);

			if (!docType.isEmpty() && !strArg1.isEmpty() && !strArg2.isEmpty()) {
				ScrapingHelper.startDataScraping(getContext(), docType, strArg1, strArg2);
			}
		}
	}
	@Override
	public void sendMessage(String strCmd, String strArg1, String strArg2, String strArg3, Object data)
	{
		// PIN and MOTP flows both start PinActivity but use separate fields, so a pending MOTP
		// request does not overwrite a pending PIN form; PIN codes are 600 to 606 and MOTP codes
		// 607 to 610.
		if (strCmd.equalsIgnoreCase("PIN_REG"))
		{
			pinFormManager = (FormManager)data;
			pinEventName   = strCmd;

			Intent intent = new Intent(getContext(), PinActivity.class);
			intent.putExtra("PIN_PROCESS", 10);

			intent.putExtra("PIN_USERNO",  strArg1);
			intent.putExtra("PIN_USERPWD", strArg2);
			intent.putExtra("PIN_DEVNICK", strArg3);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 601);
		}
		else if (strCmd.equalsIgnoreCase("PIN_CHECK"))
		{
			pinFormManager = (FormManager)data;
			pinEventName   = strCmd;

			Intent intent = new Intent(getContext(), PinActivity.class);
			intent.putExtra("PIN_PROCESS", 15);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 600);
		}
		else if (strCmd.equalsIgnoreCase("PIN_AUTH"))
		{
			pinFormManager = (FormManager)data;
			pinEventName   = strCmd;

			Intent intent = new Intent(getContext(), PinActivity.class);
			intent.putExtra("PIN_PROCESS", 11);

			intent.putExtra("PIN_USERNO",  strArg1);
			intent.putExtra("PIN_USERPWD", strArg2);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 602);
		}
		else if (strCmd.equalsIgnoreCase("PIN_LOGIN"))
		{
			pinFormManager = (FormManager)data;
			pinEventName   = strCmd;

			Intent intent = new Intent(getContext(), PinActivity.class);
			intent.putExtra("PIN_PROCESS",     14);
			intent.putExtra("PIN_USERPWD", strArg2);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 605);
		}
		else if (strCmd.equalsIgnoreCase("PIN_SIGN"))
		{
			pinFormManager = (FormManager)data;
			pinEventName   = strCmd;

			Intent intent = new Intent(getContext(), PinActivity.class);
			intent.putExtra("PIN_PROCESS", 12);

			intent.putExtra("PIN_USERNO",  strArg1);
			intent.putExtra("PIN_USERPWD", strArg2);
			intent.putExtra("PIN_AUTHDATA",strArg3);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 603);
		}
		else if (strCmd.equalsIgnoreCase("PIN_SIMPLESIGN"))
		{
			pinFormManager = (FormManager)data;
			pinEventName   = strCmd;

			Intent intent = new Intent(getContext(), PinActivity.class);
			intent.putExtra("PIN_PROCESS", 16);

			intent.putExtra("PIN_USERNO",  strArg1);
			intent.putExtra("PIN_USERPWD", strArg2);
			intent.putExtra("PIN_AUTHDATA",strArg3);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 606);
		}
		else if (strCmd.equalsIgnoreCase("PIN_UNREG"))
		{
			pinFormManager = (FormManager)data;
			pinEventName   = strCmd;

			Intent intent = new Intent(getContext(), PinActivity.class);
			intent.putExtra("PIN_PROCESS", 13);

			intent.putExtra("PIN_USERNO",  strArg1);
			intent.putExtra("PIN_OLDDEV",  strArg3);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 604);
		}
		else if (strCmd.equalsIgnoreCase("MOTP_REG"))
		{
			motpFormManager = (FormManager)data;
			motpEventName   = strCmd;

			Intent intent = new Intent(getContext(), PinActivity.class);
			intent.putExtra("PIN_PROCESS", 17);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 607);
		}
		else if (strCmd.equalsIgnoreCase("MOTP_AUTO"))
		{
			motpFormManager = (FormManager)data;
			motpEventName   = strCmd;

			Intent intent = new Intent(getContext(), PinActivity.class);
			intent.putExtra("PIN_USERNO",     strArg1);
			intent.putExtra("MOTP_SERIAL",strArg2);
			intent.putExtra("PIN_PROCESS",    18);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 608);
		}
		else if (strCmd.equalsIgnoreCase("MOTP_CHECK"))
		{
			motpFormManager = (FormManager)data;
			motpEventName   = strCmd;

			Intent intent = new Intent(getContext(), PinActivity.class);
			intent.putExtra("PIN_USERNO",     strArg1);
			intent.putExtra("MOTP_SERIAL",strArg2);
			intent.putExtra("MOTP_PWD",   strArg3);
			intent.putExtra("PIN_PROCESS",    19);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 609);
		}
		else if (strCmd.equalsIgnoreCase("MOTP_NUMBER"))
		{
			motpFormManager = (FormManager)data;
			motpEventName   = strCmd;

			Intent intent = new Intent(getContext(), PinActivity.class);
			intent.putExtra("PIN_PROCESS", 20);

			WMSmartBaseActivity.getInstance().startActivityForResult(intent, 610);
		}
	}
	/**
	 * Multi-character separator used to split REQCERT_COMMAND arguments and type 77 certificate
	 * results; the other result types split on a single backtick.
	 */
	public static final String SEPARATOR2 = "`SEP`";
	
	@Override
	public void triggerEvent(String targetName, String eventName, String eventValue) {
		// Both forwarders do nothing after release.
		if(viewManager != null){
			viewManager.triggerEvent(targetName, eventName, eventValue);
		}
	}

	@Override
	public void postLinkData(String linkID, String linkMsg, FormManager sender) {
		if(viewManager != null){
			viewManager.postLinkData(linkID, linkMsg, sender);
		}
			
	}

	@Override
	public View getView() {	return this; }

	@Override
	public void setViewLayerType(View vw, int layerType) {
	}

	@Override
	public FrameLayout getSecKeyPadLayout() {	
		// No secure keypad layouts are provided by this view; both getters return null.
		return null; 
	}

	@Override
	public RelativeLayout getSecKeyhelpBallonLayout() {	
		return null; 
	}

	@Override
	public boolean isBottomMenuVisible() {
		// Reports false once the view has been released.
		if(viewManager == null)
			return false;
		return viewManager.isShowMyMenu();
	}

	/**
	 * 입력창 이외의 화면을 터치하면 키패드 내리기위한 함수
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The position is recorded before dispatch so getLastTouchPos reflects this touch even
		// while children handle it; coordinates are truncated to whole pixels.
		m_posX = (int)ev.getX();
		m_posY = (int)ev.getY();
		
		// Children get the event first; keypad handling runs afterwards and can only turn the
		// result into true, never cancel the child's handling.
		boolean bRet = super.dispatchTouchEvent(ev);

		if(keypadHide(ev))
		return true;

		return bRet;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only real layout changes trigger a recalculation.
		if (!changed)
			return;

		// 레이아웃 변경 시 화면크기 재계산
		final WMSmartBaseActivity activity = WMSmartBaseActivity.getInstance();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs on the activity's UI thread; resetLayout is called only when the size
					// actually changed and the manager still exists when the runnable runs.
					if (CameraProfile.recalcDisplayScreenSize(activity) && viewManager != null)
						viewManager.resetLayout();
				}
			});
		}
	}

    /**
	 * 화면 변경 처리 (가로/세로 등)
	 * @param activity 현재 Activity
	 * @param newConfig Configuration값
	 */
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {

		// 화면크기 재계산
		boolean bSizeChanged = CameraProfile.recalcDisplayScreenSize(WMSmartBaseActivity.getInstance());

		// Font Scale 정보 계산
		ResourceManager.calcFontSizeInfo(activity);

		
		if (viewManager != null)
		{
			// Landscape goes fullscreen and hides caption, bottom menu, quick view and floating
			// button, switching the background view and closing the main menu popup; portrait
			// clears fullscreen, shows them again and reapplies the caption state.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
                if (WMSmartBaseActivity.getInstance() != null && WMSmartBaseActivity.getInstance().getWindow() != null)
                    WMSmartBaseActivity.getInstance().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				viewManager.showCaptionView(false);
				viewManager.showBottomMenuView(false);
				viewManager.showQuickView(false);
				viewManager.showFloatingButtonView(false);
				viewManager.changeBackgroudView(true);
				
				MainMenuPopup.hidePopup();
			}
			else
			{
                if (WMSmartBaseActivity.getInstance() != null && WMSmartBaseActivity.getInstance().getWindow() != null)
                    WMSmartBaseActivity.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                viewManager.showCaptionView(true);
                viewManager.getCaptionManager().applyState(false);
				viewManager.showBottomMenuView(true);
				viewManager.showQuickView(true);
				viewManager.showFloatingButtonView(true);
				viewManager.changeBackgroudView(false);
			}
		}

		// The size check ran before the chrome changes; the layout reset comes after them.
		if (bSizeChanged == true)
		{
			viewManager.resetLayout();
		}
		
		
		// Popup Message 창 리셋
		AlarmPopupWindow alarmPopup = AlarmPopupWindow.getInstance(getContext(), true);
		// Each singleton popup or dialog that is showing is resized for the new orientation; the
		// move-screen popup is dismissed instead.
		if (alarmPopup != null && alarmPopup.isShowing() == true)
		{
			alarmPopup.resetPopupSize(newConfig.orientation);
		}

		PricePopupDialog priceDlg = PricePopupDialog.getInstance();
		if (priceDlg != null && priceDlg.isShowing())
		{
			priceDlg.resetPopupSize(newConfig.orientation);
		}
		
		OrderCalculatorView popup2 = OrderCalculatorView.getInstance();
		if (popup2 != null && popup2.isShowing())
		{
			popup2.resetPopupSize(newConfig.orientation);
		}
		
		MoveScreenPopup mScrPopup = MoveScreenPopup.getInstance();
		if (mScrPopup != null && mScrPopup.isShowing())
			mScrPopup.dismiss();
		
		ColumnEditDialog cEditDlg = ColumnEditDialog.getInstance();
		if (cEditDlg != null && cEditDlg.isShowing())
			cEditDlg.resetLayout(newConfig.orientation);

		TabHeaderDialog headerDlg = TabHeaderDialog.getInstance();
		if (headerDlg != null && headerDlg.isShowing())
			headerDlg.resetLayout(newConfig.orientation);

		// The manager is told about the orientation last, after chrome and popups are adjusted.
		if (viewManager != null)
			viewManager.changeOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data_)
	{
		if (viewManager == null)
			return false;

        // The current form container gets the first chance to consume any result; only if it
        // declines are the pending authentication fields checked.
        FormContainer formContainer = viewManager.getFormView();
        if (formContainer != null) {
            if (formContainer.handleActivityResult(requestCode, resultCode, data_))
                return true;
        }

		// FIDO and pay results return true once delivered. PIN and MOTP results are delivered but
		// fall through to the final return false. A null result intent leaves the pending form set
		// for a later result. Example: code 502 from FIDO_AUTH fires OnFIDOAuth with
		// "<<FIDO_AUTH>><<code>><<message>><<signature>>".
		if (requestCode >= 500 && requestCode <= 506) {
			if (fidoFormManager != null && data_ != null) {
				String nResult    = data_.getStringExtra("FIDO_ERRCODE");
				String cmsErrMsg  = data_.getStringExtra("FIDO_ERRMSG");
				String cmsSigned  = data_.getStringExtra("FIDO_CMSSIGN");

				fidoFormManager.fireEvent("Form", "OnFIDOAuth", "SSSS", String.format("<<%s>><<%s>><<%s>><<%s>>", fidoEventName, nResult, cmsErrMsg, cmsSigned));
				fidoFormManager = null;
				return true;
			}
		} else if (requestCode >= 600 && requestCode <= 606) {
			if (pinFormManager != null && data_ != null) {
				String nResult    = data_.getStringExtra("PIN_ERRCODE");
				String cmsErrMsg  = data_.getStringExtra("PIN_ERRMSG");
				String cmsSigned  = data_.getStringExtra("PIN_CMSSIGN");

				pinFormManager.fireEvent("Form", "OnPinAuth", "SSSS", String.format("<<%s>><<%s>><<%s>><<%s>>", pinEventName, nResult, cmsErrMsg, cmsSigned));
				pinFormManager = null;
			}
		} else if (requestCode >= 607 && requestCode <= 610) {
			if (motpFormManager != null && data_ != null) {
				String nResult    = data_.getStringExtra("PIN_ERRCODE");
				String cmsErrMsg  = data_.getStringExtra("PIN_ERRMSG");
				String cmsSigned  = data_.getStringExtra("PIN_CMSSIGN");

				motpFormManager.fireEvent("Form", "OnPinAuth", "SSSS", String.format("<<%s>><<%s>><<%s>><<%s>>", motpEventName, nResult, cmsErrMsg, cmsSigned));
				motpFormManager = null;
			}
		}

		// A separate if rather than another else branch, checked after the PIN and MOTP ranges.
		if (requestCode >= 700 && requestCode <= 705) {
			if (kakaopayFormManager != null && data_ != null) {
				String nResult    = data_.getStringExtra("KAKAOPAY_ERRCODE");
				String cmsErrMsg  = data_.getStringExtra("KAKAOPAY_ERRMSG");
				String cmsSigned  = data_.getStringExtra("KAKAOPAY_CMSSIGN");

				kakaopayFormManager.fireEvent("Form", "OnKakaopayAuth", "SSSS", String.format("<<%s>><<%s>><<%s>><<%s>>", kakaopayEventName, nResult, cmsErrMsg, cmsSigned));
				kakaopayFormManager = null;
				return true;
			}
		}
		
		return false;
	}
    public int checkCertPwd() {
    	MessageDialog dlg = new MessageDialog(getContext());
		dlg.setTitle("공동인증 비밀번호");
		
		return 0;
	}
	public void openScreen(String strScreenNo, String strOpenData)
	{
		// Keys SCREEN_NO and OPEN_DATA are read back by the MESSAGE_OPEN_SCREEN_WITH_DATA case,
		// which opens with the last flag true.
		Bundle bundle = new Bundle();
		bundle.putString("SCREEN_NO", strScreenNo);
		bundle.putString("OPEN_DATA", strOpenData);
		
		Message msg = messageHandler.obtainMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_WITH_DATA, bundle);
		messageHandler.sendMessage(msg);
	}
	@Override
	public boolean openScreenByScript(ScreenOpenParam param) {
		// Runs at once and returns the manager's answer, unlike openScreenPopupWithFileName which
		// queues a popup open.
		return viewManager.openScreenByScript(param);
	}
	public void openScreenPopupWithFileName(String strFileName, String strOpenData) {
		ScreenOpenParam param = new ScreenOpenParam();
		
		// Opens by file name as a popup, queued through the handler.
		param.m_nOpenType = app.account.ScreenOpenInfo.OPEN_TYPE_POPUP;
		param.m_strFileName = strFileName;
		param.m_strOpenData = strOpenData;
		
		Message msg = messageHandler.obtainMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, param);
		messageHandler.sendMessage(msg);
	}
	public void underLoadSilenceStartScreen() {
		// Both load the start screen number without showing it; nothing happens after release.
		if (viewManager != null) {
			viewManager.underLoadSilenceForm(getStartScreenNum(), "", null, true);
		}
	}
	public void loadSilenceStartScreen() {
		if (viewManager != null) {
			viewManager.loadSilenceForm(getStartScreenNum(), "", null, true);
		}
	}
	public MainViewManager getViewManager() {
		return viewManager;
	}

	public String getStartScreenNum()
	{
		// Choice order: a pending reload returns the last screen unless it is the main menu
		// "001m", but a user without certificate login gets it only for screens with
		// SCREEN_AUTH_NONE. Otherwise pension builds use "1002", and the rest read
		// common.start_screen.
		SessionStore session = SessionStore.get();

		if (session.getNeedReload())
		{
			if (!session.lastScreenNo().equalsIgnoreCase("001m"))
			{
				if (UserSession.isCertLogin() == true)
				{
					return session.lastScreenNo();
				}
				else
				{
					MenuManager menuManager = MenuManager.getInstance();
					MenuScreenInfo scrInfo = menuManager.getMainMenuItem(session.lastScreenNo());
					if (scrInfo != null && scrInfo.m_nScreenAuth == MenuScreenInfo.SCREEN_AUTH_NONE)
					{
						return session.lastScreenNo();
					}
				}
			}
		}

		if (SystemInfo.isPension())
			return "1002";

		// Written once: 4 when etc.newfirstrun is true, else 1. Example: a first run with
		// newfirstrun false stores 1, and the switch returns "1110".
		if (!AppConfigStore.isExist("common.start_screen")) {
			AppConfigStore.setInt("common.start_screen", AppConfigStore.getBoolean("etc.newfirstrun", false) ? 4 : 1);
		}

		int start = AppConfigStore.getInt("common.start_screen", 4);
		// Values outside 0 to 4 keep this default.
		String strStartScreen = "0500";
		switch (start)
		{
			case 0:
				strStartScreen = "5210";
				break;
			case 1:
				strStartScreen = "1110";
				break;
			case 2:
				strStartScreen = "1210";
				break;
			case 3:
				strStartScreen = "5310";
				break;
			case 4:
				strStartScreen = "0500";
				break;
		}
		
		return strStartScreen;
	}
	/**
	 * Holds whichever registration dialog is showing; the OK button replaces it with the new-group
	 * dialog, so both result listeners dismiss the current one.
	 */
	Dialog intrRegisterDialog = null;
	public void showIntrRegisterDialog(RegitIntrView regitIntrView, String strCurItem)
	{
		showIntrRegisterDialog(regitIntrView, new String[]{strCurItem});
	}
	public void showIntrRegisterDialog(RegitIntrView regitIntrView, String[] arrItems)
	{
		// The first dialog's listener dismisses it and shows any non-empty message, whether or not
		// the request completed.
		regitIntrView.setOnReceiveResultListener(new RegitIntrView.OnReceiveResultListener() {
			@Override
			public void OnResult(boolean requstComplete, String message) {
				intrRegisterDialog.dismiss();
				
				if (message != null && message.length() > 0) {
					MessageDialog dlg = new MessageDialog(getContext());
					dlg.setTitle("관심종목 등록");
					dlg.setMessage(message);
					dlg.setNeutralButton("확인", null);
					dlg.show();
				}
			}
		});
		
		CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
		builder.setButtonType(2);
		builder.setShowTitle(true);
		builder.setTitle("관심종목 저장");
		intrRegisterDialog = builder.create(regitIntrView.initLayout());
		intrRegisterDialog.show();
		
		// The OK listener is attached after create and show, on the button the builder made.
		builder.getBtnOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// When no group can be added, OK does nothing and the first dialog stays open.
				if (!WatchManager.get().canAddGroup()) {
					return;
				}
				
				if (intrRegisterDialog != null) {
					intrRegisterDialog.dismiss();
					intrRegisterDialog = null;
				}

				// The second step builds a new input view for the same items; its listener shows a
				// message only when the request completed.
				final RegitIntrView innerView = new RegitIntrView(getContext(), arrItems);
				innerView.setOnReceiveResultListener(new RegitIntrView.OnReceiveResultListener() {
					@Override
					public void OnResult(boolean requstComplete, String message) {
						intrRegisterDialog.dismiss();
						
						if (requstComplete == true) {
							
							MessageDialog dlg = new MessageDialog(getContext());
							dlg.setTitle("관심종목 등록");
							dlg.setMessage(message);
							dlg.setNeutralButton("확인", null);
							dlg.show();
							
						}
					}
				});
				CustomDialog.Builder builder2 = new CustomDialog.Builder(getContext());
				builder2.setShowTitle(true);
				builder2.setTitle("새 관심 그룹에 등록");
				intrRegisterDialog = builder2.create(innerView.inputLayout());
				intrRegisterDialog.show();
			}
		});
	}

	public void runPopupWindow(int nPopNo) {

		// The popup number travels in arg1 and is opened by the manager on the handler thread.
		Message msg = messageHandler.obtainMessage(HandlerMessages.MESSAGE_RUN_POPUPWINDOW, nPopNo, 0);
		messageHandler.sendMessage(msg);
	}
	
	/**
	 * Created lazily by either accessor and cleared in releaseView.
	 */
	private ArrayList<NewsItem> newsListData;
	
	public void addNewsListData(int type, String code)
	{
		if (newsListData == null) {
			newsListData = new ArrayList<NewsItem>();
		}
		
		// Linear scan that skips duplicates on both code and type: adding (1, "A") twice keeps one
		// entry, while (2, "A") is added as a separate item.
		for (int i = 0; i < newsListData.size(); ++i) {
			if (newsListData.get(i).getCode().equals(code) 
					&& newsListData.get(i).getType() == type) {
				return;
			}
		}
		
		NewsItem news = new NewsItem(type, code);
		newsListData.add(news);
	}
	
	public ArrayList<NewsItem> getNewsListData() {
		
		// Never returns null; the live list is returned, so callers' changes affect it.
		if (newsListData == null) {
			newsListData = new ArrayList<NewsItem>();
		}
		
		return newsListData;
	}

	/**
	 * Inner class holding an immutable type/code pair; equality for deduplication is done by
	 * addNewsListData, not by this class.
	 */
	public class NewsItem {
		
		public NewsItem(int type, String code) {
			this.type = type;
			this.code = code;
		}
		
		private int type;
		private String code;
		
		public String getCode() {
			return code;
		}
		
		public int getType() {
			return type;
		}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the view; every queued message runs there in posting order, and unlisted codes
	 * fall to default and are dropped.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case HandlerMessages.MESSAGE_RELOAD_USERMENU: // 사용자 메뉴 재설정
			{
				if (viewManager != null)
				{
					MenuManager mm = MenuManager.getInstance();
					// The user menu is reset first; the bottom menu is refreshed only outside
					// global mode.
					mm.resetUserMenu(getContext(), false);
					if (!mm.getGlobalMode())
					{
						BottomMenuView view_ = viewManager.getBottomMenuView();
						if (view_ != null)
						{
							view_.setMenuList(mm.getUserMenus());
							view_.selectLastMenu();
						}
					}
				}
				break;
			}
			case HandlerMessages.MESSAGE_SHOW_STARTSCREEN:
			{
				// Sub views are closed and orientation unblocked and reset before the start screen
				// opens; pension builds also reset the layout afterwards.
				closeAllSubView();
				if (viewManager != null)
				{
					viewManager.setBlockOrientation(false);
					viewManager.resetOrientation();
					viewManager.openScreen(getStartScreenNum(), "", null, true);
					if (SystemInfo.isPension())
						getViewManager().resetLayout();
				}
				break;
			}
			case HandlerMessages.MESSAGE_SHOW_MAINMENU:
			{
				// The main menu is itself a screen, "001m", the same number getStartScreenNum
				// refuses to reload.
				if (viewManager != null)
					viewManager.openScreen("001m", "", null, true);
				break;
			}
			case HandlerMessages.MESSAGE_RUN_CONFIG:
			{
				String cfgID = (String)(msg.obj);
				ConfigManager.instance().openConfigPopup(cfgID);
				break;
			}
			case HandlerMessages.MESSAGE_CHANGE_USERMENU: // 사용자 메뉴 변경
			{
				if (viewManager != null)
				{
					MenuManager mm = MenuManager.getInstance();
					BottomMenuView view_ = viewManager.getBottomMenuView();
					if (view_ != null)
					{
						view_.setMenuList(mm.getUserMenus());
						view_.selectLastMenu();
					}
				}
				break;
			}
			case HandlerMessages.MESSAGE_RUN_CERTMANAGER:
			{
				Intent intent = new Intent(getContext(), WMCertManageActivity.class);
				WMSmartBaseActivity.getInstance().startActivityForResult(intent, 55);
				break;
			}
			case HandlerMessages.MESSAGE_RUN_POPUPWINDOW:
			{
				if (viewManager != null)
					viewManager.openPopup(msg.arg1);
				break;
			}
			case HandlerMessages.MESSAGE_CLEAR_PREV_SCREEN:
			{
				// Destroys the given form from the queue, after the caller that posted it has
				// returned.
				FormManager fm = (FormManager)msg.obj;
				if(fm != null) {
					fm.destroy();
					msg.obj = null;
				}
				break;
			}
			case HandlerMessages.MESSAGE_OPEN_SCREEN:
			{
				String strScreenNo = (String)msg.obj;
				if (viewManager != null)
					viewManager.openScreen(strScreenNo, "", null, false);
				break;
			}
			case HandlerMessages.MESSAGE_OPEN_SCREEN_BY_CAPTIONBUTTON:
			{
				ButtonInfo buttonInfo = (ButtonInfo)msg.obj;
				if (viewManager != null)
					viewManager.openScreen(buttonInfo);
				break;
			}
			case HandlerMessages.MESSAGE_OPEN_SCREEN_WITH_DATA:
			{
				// Only a Bundle payload opens a screen.
				if(msg.obj instanceof Bundle)
				{
					Bundle bundle = (Bundle)msg.obj;
					if (bundle != null && viewManager != null)
						viewManager.openScreen(bundle.getString("SCREEN_NO"), bundle.getString("OPEN_DATA"), null, true);
					
					Logger.e("메인베이스화면", "openScreenWithData");
				}
				break;
			}
			case HandlerMessages.MESSAGE_SET_ACCOUNTDSPINFO:
			{
				WMSmartBaseActivity.getInstance().getTranProc().setCloudInfo();
				break;
			}
			case HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT:
			{
				if (msg.obj != null && viewManager != null && msg.obj instanceof ScreenOpenParam)
					viewManager.openScreenByScript((ScreenOpenParam)msg.obj);
				break;
			}
			case HandlerMessages.MESSAGE_POST_LINK_DATA:
			{
				if (viewManager != null && msg.obj instanceof KeyValueData)
				{
					KeyValueData linkData = (KeyValueData)msg.obj;
					viewManager.postLinkData(linkData.sKey, linkData.sValue, (FormManager)linkData.sendObject);
				}
				break;
			}
			case HandlerMessages.MESSAGE_CLOSE_ALL_SUBVIEW:
			{
				closeAllSubView();
				break;
			}
			case HandlerMessages.MESSAGE_CLOSE_SCREEN_BY_SCRIPT:
			{
				if (msg.obj instanceof ControlPropertyHost && viewManager != null)
					viewManager.closeScreenByScript((ControlPropertyHost)msg.obj);
				break;
			}
			case HandlerMessages.MESSAGE_NOTI_CLOSED_FORMPOPUP:
			{
				// A null payload passes the check and is forwarded as null; other types are
				// ignored.
				if ((msg.obj == null || msg.obj instanceof FormPopup) && viewManager != null)
					viewManager.notifyClosedFormPopup((FormPopup)msg.obj);
				break;
			}
			case HandlerMessages.MESSAGE_NOTI_CLOSED_FORMDIALOG:
			{
				if ((msg.obj == null || msg.obj instanceof FormDialog) && viewManager != null)
					viewManager.notifyClosedFormDialog((FormDialog)msg.obj);
				break;
			}
			case HandlerMessages.MESSAGE_SHOW_TOAST:
			{
				Toast.makeText(getContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
			case HandlerMessages.MESSAGE_OPEN_SCREEN_BY_BOTTOMMENU:
			{
				String strScreenNo2 = (String)msg.obj;
				if (viewManager != null)
					viewManager.openScreenbyBottomMenu(strScreenNo2, "", null, false);
				break;
			}
			case HandlerMessages.MESSAGE_RUN_FIRSTINFO:
			{
				if (viewManager == null)
					break;

				// The first-info popup file depends on the build type.
				if(SystemInfo.isMoTu())
				{
					viewManager.openPopup("X12m9991.xmf", "");
				}
				else if(SystemInfo.isPension())
				{
					viewManager.openPopup("X52m5990.xmf", "");
				}
				else
				{
					viewManager.openPopup("X12m9990.xmf", "");
				}
				break;
			}
			case HandlerMessages.MESSAGE_SHOW_ALARMPOPUP: // 알림 표시
			{
				AlarmInfo alarmInfo = (AlarmInfo)msg.obj;
				AlarmPopupWindow alarmPopup = AlarmPopupWindow.getInstance(getContext(), false);
				// Alarms of type CHEGYUL vibrate for 500 ms, but only when showAlarm returns true
				// and the vibrate setting, default true, is on.
				if (alarmInfo.getItemType() == AlarmInfo.ALARM_ITEMTYPE_CHEGYUL)
				{
					if (alarmPopup.showAlarm(MainView.getInstance(), alarmInfo)
							&& AppConfigStore.getBoolean("alrim.chegyul.vibrate", true))
					{
						((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500L);
					}
					break;
				}
				alarmPopup.showAlarm(MainView.getInstance(), alarmInfo);
				break;
			}
			case HandlerMessages.MESSAGE_FORM_CLEARREQUEST:
			{
				if (viewManager != null)
					viewManager.clearAllRequest();
				break;
			}
			case HandlerMessages.MESSAGE_FORM_REFRESHREQUEST:
			{
				if (viewManager != null)
					viewManager.refreshSession(0, true);
				break;
			}
			case HandlerMessages.MESSAGE_PDF_DOWNLOADED:
			{
				if (viewManager != null)
					viewManager.fireEvent("", "FileDownloadCompleted", "");
				break;
			}
			case HandlerMessages.MESSAGE_INTR_CLOUD_IMP_COMPLET:
			{
				if(viewManager == null)
					break;
				if(viewManager.getFormView() == null)
					break;
				// Completion is reported only when the current form is screen "1110".
				FormManager cloudEventTargetFormMngr = getCloudEventTargetFormMngr();
				if(cloudEventTargetFormMngr != null){
					String screenNo = cloudEventTargetFormMngr.getScreenNo();
					if(screenNo != null && screenNo.equals("1110"))
					{
						cloudEventTargetFormMngr.fireEvent("Form", "OnIntr", "Complete", "");
					}
				}
				break;
			}
			case HandlerMessages.MESSAGE_INTR_CLOUD_KILL:
			{
				if(viewManager == null)
					break;
				// Link data is posted before the form check, so linked views are told even without
				// a form view; the other group messages follow the same order.
				postLinkData("INTRCLOUD_KILL", "", null);
				if(viewManager.getFormView() == null)
					break;
				FormManager cloudEventTargetFormMngr = getCloudEventTargetFormMngr();
				if(cloudEventTargetFormMngr != null)
					cloudEventTargetFormMngr.fireEvent("Form", "OnIntr", "KillCloud", "");
				break;
			}
			case HandlerMessages.MESSAGE_INTR_CLOUD_GRP_RESET:
			{
				if(viewManager == null)
					break;
				postLinkData("INTRCLOUD_GRPRESET", "", null);
				if(viewManager.getFormView() == null)
					break;
				FormManager cloudEventTargetFormMngr = getCloudEventTargetFormMngr();
				if(cloudEventTargetFormMngr != null)
					cloudEventTargetFormMngr.fireEvent("Form", "OnIntr", "GrpReset", "");
				break;
			}
			case HandlerMessages.MESSAGE_INTR_CLOUD_GRP_REFRESH:
			{
				if(viewManager == null)
					break;
				postLinkData("INTRCLOUD_GRPREFRESH", "", null);
				if(viewManager.getFormView() == null)
					break;
				FormManager cloudEventTargetFormMngr = getCloudEventTargetFormMngr();
				if(cloudEventTargetFormMngr != null)
					cloudEventTargetFormMngr.fireEvent("Form", "OnIntr", "GrpRefresh", "");
				break;
			}
			case HandlerMessages.MESSAGE_INTR_CLOUD_GRP_RECEIVE:
			{
				String szArg = (String)msg.obj;
				if(szArg == null) {
					szArg = "";
				}

				if(viewManager == null)
					break;
				if(!szArg.equals("")){
					postLinkData("INTRCLOUD_RECEIVE", szArg, null);
					if(viewManager.getFormView() == null)
						break;
					FormManager cloudEventTargetFormMngr = getCloudEventTargetFormMngr();
					if(cloudEventTargetFormMngr != null)
						cloudEventTargetFormMngr.fireEvent("Form", "OnIntr", "Receive", szArg);
				}
				break;
			}
			case HandlerMessages.MESSAGE_INTR_CLOUD_GRPLIST_RECEIVE:
			{
				String szArg = (String)msg.obj;
				if(szArg == null) {
					szArg = "";
				}
				// Posted before the viewManager check and even when the argument is empty; only
				// the form event needs a non-empty argument.
				postLinkData("INTRCLOUD_GRPLIST", szArg, null);
				if(viewManager == null)
					break;
				if(!szArg.equals("")){
					if(viewManager.getFormView() == null)
						break;
					FormManager cloudEventTargetFormMngr = getCloudEventTargetFormMngr();
					if(cloudEventTargetFormMngr != null)
						cloudEventTargetFormMngr.fireEvent("Form", "OnIntr", "ReceiveGrpList", szArg);
				}
				break;
			}
			case HandlerMessages.MESSAGE_UPDATE_ORIENTATION:
			{
				if(viewManager != null) 
				{
					// When a form is named but the top popup belongs to another form, nothing
					// changes; a null payload applies orientation to the main form.
					if(msg.obj != null && viewManager.getLastFormPopup() != null
							&& viewManager.getLastFormPopup().getFormManager() != msg.obj)
						break;

					FormManager fm = msg.obj == null ? viewManager.getFormView().getFormManager() : (FormManager)msg.obj;
					viewManager.setOrientation(fm, false);
				}
				break;
			}
			case HandlerMessages.MESSAGE_INTR_CLOUD_GRPITEM_RECEIVE:
			{
				String szArg = (String)msg.obj;
				if(szArg == null) {
					szArg = "";
				}

				if(viewManager == null)
					break;
				if(!szArg.equals("")){
					if(viewManager.getFormView() == null)
						break;
					FormManager cloudEventTargetFormMngr = getCloudEventTargetFormMngr();
					if(cloudEventTargetFormMngr != null)
						cloudEventTargetFormMngr.fireEvent("Form", "OnIntr", "ReceiveGrpItem", szArg);
				}
				break;
			}
			case HandlerMessages.MESSAGE_CERT_EVENT_EX: // 인증서 처리 결과 전달
			{
				// arg1 selects the list layout. 88 needs five elements: "a`b" at 0, random, sign
				// data and length at 1–3 stored in shared data, form at 4, then onCertEvent(a, b,
				// ""). 66 is the same without the random. 77 needs two elements split on
				// SEPARATOR2 into three parts. Shorter lists are ignored.
				int nResultType = msg.arg1;
				if (nResultType == 88)
				{
					ArrayList arrData = (ArrayList)msg.obj;
					if (arrData.size() >= 5)
					{
						String[] values = ((String)arrData.get(0)).split("`");
						FormManager formManager = (FormManager)arrData.get(4);
						formManager.setSharedData("CERT_REG_RANDOM", (String)arrData.get(1));
						formManager.setSharedData("CERT_REG_SIGNDATA", (String)arrData.get(2));
						formManager.setSharedData("CERT_SIGNDATA_LEN", (String)arrData.get(3));
						formManager.onCertEvent(values[0], values[1], "");
					}
				}
				else if (nResultType == 66)
				{
					ArrayList arrData = (ArrayList)msg.obj;
					if (arrData.size() >= 5)
					{
						String[] values = ((String)arrData.get(0)).split("`");
						FormManager formManager = (FormManager)arrData.get(4);
						formManager.setSharedData("CERT_REG_SIMPLE_SIGNDATA", (String)arrData.get(2));
						formManager.setSharedData("CERT_SIMPLE_SIGNDATA_LEN", (String)arrData.get(3));
						formManager.onCertEvent(values[0], values[1], "");
					}
				}
				else if (nResultType == 77)
				{
					ArrayList arrData = (ArrayList)msg.obj;
					if (arrData.size() >= 2)
					{
						String[] values = ((String)arrData.get(0)).split(SEPARATOR2);
						((FormManager)arrData.get(1)).onCertEvent(values[0], values[1], values[2]);
					}
				}
				else
				{
					ArrayList arrData = (ArrayList)msg.obj;
					if (arrData.size() >= 2)
					{
						// Other types split on a backtick and fill missing fields with empty text,
						// e.g. "X`Y" gives onCertEvent("X", "Y", "").
						String[] values = ((String)arrData.get(0)).split("`");
						FormManager formManager = (FormManager)arrData.get(1);
						if (values.length >= 3)
							formManager.onCertEvent(values[0], values[1], values[2]);
						else if (values.length == 2)
							formManager.onCertEvent(values[0], values[1], "");
						else if (values.length == 1)
							formManager.onCertEvent(values[0], "", "");
					}
				}
				break;
			}
			case HandlerMessages.MESSAGE_MOTU_LOGIN:
			{
				if (viewManager != null)
				{
					String strData = msg.obj != null ? (String)msg.obj : "";
					viewManager.openPopup("X12m9650", strData);
				}
				break;
			}
			case HandlerMessages.MESSAGE_LINK_MUGSMART:
			{
				// Relayed to the activity with the same arg1 and payload.
				WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_LINK_MUGSMART, msg.arg1, 0, msg.obj);
				break;
			}
			case HandlerMessages.MESSAGE_INSTANT_ACCOUNT_ADD:
			{
				if(viewManager != null)
				{
					viewManager.sendMessageToAllviews("reloadaccount", "", "");
					LoginTranProc.requestSendAccountList(false);
				}
				break;
			}
			case HandlerMessages.MESSAGE_FORCE_BACK_PRESSED:
			{
				onBackPressed();
				break;
			}
			case HandlerMessages.SMARTOTP_AUTH: // 스마트OTP 인증 결과 전달
			{
				if (viewManager != null)
				{
					// Needs both a top popup and a form view; the result goes to the popup's form
					// and then also to the top dialog's form when one exists.
					if (viewManager.getLastFormPopup() == null || viewManager.getFormView() == null)
						break;

					smartOtpArg = String.valueOf(msg.arg1);
					String strArg2 = String.valueOf(msg.arg2);
					FormManager popupFormManager = viewManager.getLastFormPopup().getFormManager();
					if (popupFormManager != null)
						popupFormManager.fireEvent("Form", "OnSmartOTPAuth", "SS", String.format("<<%s>><<%s>>", smartOtpArg, strArg2));

					if (viewManager.getLastFormDialog() == null)
						break;
					FormManager dialogFormManager = viewManager.getLastFormDialog().getFormManager();
					if (dialogFormManager != null)
						dialogFormManager.fireEvent("Form", "OnSmartOTPAuth", "SS", String.format("<<%s>><<%s>>", smartOtpArg, strArg2));
				}
				break;
			}
			case HandlerMessages.MESSAGE_APPLY_SCREEN_CONFIG:
			{
				// arg1 1 means true; for menu side, arg1 0 means true.
				if (viewManager != null)
					viewManager.onChangedScreenConfig(msg.arg1 == 1);
				break;
			}
			case HandlerMessages.MESSAGE_CHANGE_MENUSIDE:
			{
				if (viewManager != null)
					viewManager.onChangeMenuSide(msg.arg1 == 0, false);
				break;
			}
			case HandlerMessages.MESSAGE_MISC_SPECIAL_EVENT:
			{
				if (viewManager != null && msg.obj != null)
				{
					Bundle bundle = (Bundle)msg.obj;
					// Missing SCREEN or PARAM values become empty strings.
					String strScreen = bundle.getString("SCREEN") == null ? "" : bundle.getString("SCREEN");
					String strParam = bundle.getString("PARAM") != null ? bundle.getString("PARAM") : "";
					viewManager.openPopup(strScreen, strParam);
				}
				break;
			}
			case HandlerMessages.MESSAGE_MISC_SPECIAL_EVENT_NOLOGIN:
			{
				if (viewManager != null && msg.obj != null)
				{
					Bundle bundle = (Bundle)msg.obj;
					String strScreen = bundle.getString("SCREEN") == null ? "" : bundle.getString("SCREEN");
					String strParam = bundle.getString("PARAM") != null ? bundle.getString("PARAM") : "";
					viewManager.openFullDialog(strScreen, strParam, null);
				}
				break;
			}
			case HandlerMessages.MESSAGE_MISC_STOPMIT:
			{
				if (viewManager != null && !SystemInfo.isPension()) {
					Object ObjData = msg.obj;
					String strCodeCnt = "";
					if (ObjData != null)
						strCodeCnt = (String)msg.obj;
					viewManager.openDialog("X05m221y", strCodeCnt, null);
				}
				break;
			}
			case HandlerMessages.MESSAGE_SMS_RECEIVE:
			{
				// Dropped when no form is waiting for an SMS.
				if (smsFormManager != null) {
					Bundle smsData = (Bundle)msg.obj;
					smsFormManager.fireEvent("Form", "OnSMSReceive", "SS", String.format("<<%s>><<%s>>", smsData.getString("SMS_MSG"), smsData.getString("IDF_NUM")));
				}
				break;
			}
			case HandlerMessages.MESSAGE_GLOBAL_DELAY:
			{
				if (viewManager != null)
				{
					viewManager.openPopup("X06m3500", "");
				}
				break;
			}
			case HandlerMessages.MESSAGE_GLOBAL_NOTICE:
			{
				if (viewManager != null)
				{
					viewManager.openPopup("X06m3610", "");
				}
				break;
			}
			case HandlerMessages.MESSAGE_RECV_QUICKLOAN:
			{
				if (viewManager != null && !SystemInfo.isPension()) {
					Object ObjData = msg.obj;
					if (ObjData != null) {
						String strData = (String)msg.obj;
						// The frame popup opens only for the exact payload "Y", and never in
						// pension builds.
						if (strData.equals("Y")) {
							viewManager.openFramePopup("X07m4214", "", null);
						}
					}
				}
				break;
			}
			case HandlerMessages.MESSAGE_MISC_SPECIAL_EVENT_START:
			{
				if (viewManager != null)
					WMSmartBaseActivity.getInstance().EventStart();
				break;
			}
			case HandlerMessages.MESSAGE_URGENT_NOTICE:
			{
				if (viewManager != null)
					viewManager.openFramePopup("X12m921b", (String)msg.obj, null);
				break;
			}
			case 9220: // 인증서 발급/갱신
			{
				ArrayList arrData = (ArrayList)msg.obj;
				if (arrData.size() >= 1) {
					// ISSUE sends element 1 as REFERENCE, UPDATE sends it as SERIAL; both use
					// request code 1001, and other operations start nothing.
					String OPERATION = (String)arrData.get(0);
					String REFERENCE = (String)arrData.get(1);

					if (OPERATION.equals("ISSUE")) {
						Intent intent = new Intent(getContext(), BillActivity.class);
						intent.putExtra("IS_MAIN_SERVER", true);
						intent.putExtra("OPERATION", "ISSUE");
						intent.putExtra("REFERENCE", REFERENCE);
						WMSmartBaseActivity mainAct = WMSmartBaseActivity.getInstance();
						mainAct.startActivityForResult(intent, 1001);
					} else if (OPERATION.equals("UPDATE")) {
						Intent intent = new Intent(getContext(), BillActivity.class);
						intent.putExtra("IS_MAIN_SERVER", true);
						intent.putExtra("OPERATION", "UPDATE");
						intent.putExtra("SERIAL", REFERENCE);
						WMSmartBaseActivity mainAct = WMSmartBaseActivity.getInstance();
						mainAct.startActivityForResult(intent, 1001);
					}
				}
				break;
			}
			default:{
				break;
			}
			}			
		}
	};


    private BroadcastReceiver receiver = null;

    public Handler getMsgHandler() {
        return messageHandler;
    }

	/**
	 * Last touch position in this view's coordinates, written by dispatchTouchEvent.
	 */
	public int m_posX = 0;
	public int m_posY = 0;

	@Override
	public Point getLastTouchPos() {
		return new Point(m_posX, m_posY);
	}

	// 키패드 제어
	public boolean keypadHide(MotionEvent ev)
	{
		// On a down event, if the edit action-up flag is not set the keypad is asked to hide and
		// that answer is returned; if it is set, the flag is cleared and false returned, so that
		// one touch skips hiding. An up event only clears the flag.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(!CameraDevice2.getEditActionUp()) return CameraDevice2.hideKeypad(false);
			else CameraDevice2.setEditActionUp(false);
		}
		else if(ev.getAction() == MotionEvent.ACTION_UP)
		{
			CameraDevice2.setEditActionUp(false);
		}
		return false;
	}

}
