/*
 * Coordinates the app's main screen. It builds and lays out the caption, form container, bottom
 * menu, floating buttons and background panel. Requests to open a screen by number, file, button
 * or script are routed through openByType into a main form, popup, framed popup, dialog or full
 * dialog. Opening a main form reuses a cached form or a preloaded "silence" form before building a
 * new one, then updates the recent and back histories, caption, bottom menu and requested
 * orientation. Popups and dialogs sit in lists whose last entry is treated as topmost for events,
 * orientation and back handling. initViewManager must run before any open call, and
 * releaseViewManager nulls most of this state again.
 */
package com.cyvera.mainlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cyvera.corelib.control.CtlForm;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CallbackRunnable;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.UriPathResolver;
import com.cyvera.corelib.util.UsageStatsReporter;
import com.cyvera.corelib.view.FormCaptionManager;
import com.cyvera.corelib.view.FormDialog;
import com.cyvera.corelib.view.FormPopup;
import com.cyvera.corelib.view.ManagedFormPopup;
import com.cyvera.corelib.view.dialog.MessageDialog;
import com.cyvera.mainlib.GMManager;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.cert.MoveScreenPopup;
import com.cyvera.mainlib.view.caption.CaptionSubMenuView;
import com.cyvera.mainlib.view.menu.MainMenuPopup;
import com.cyvera.mainlib.view.popup.PopupManager;
import com.cyvera.mainlib.view.rotate.RotateView;
import com.cyvera.mainlib.view.rotate.SpeedView;
import com.lanvatix.engine.form.FormManager2;

import app.control.ControlPropertyHost;
import app.data.tran.DataManager2;
import app.account.list.LinkData;
import app.account.list.ManagerRegistry;
import app.account.list.MenuManager;
import app.account.ButtonInfo;
import app.account.MenuScreenInfo;
import app.account.ScreenOpenInfo;
import app.account.ScreenOpenParam;
import app.account.UserSession;
import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;
import app.thumbnail.ThumbnailHistory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class MainViewManager {
	
	/**
	 * File under "user/" in FileStorage where saveHistory writes the recent-screen list and
	 * loadHistory reads it back, one screen number per line in euc-kr.
	 */
	public static final String HISTORY_FILENAME = "ScreenHistory.dat";
	/**
	 * Duration in milliseconds of the bottom menu slide in bottomStartAnimation; the background
	 * panel slide uses a fixed 300 instead.
	 */
	public static final int ANI_DUERATION = 100;
	
	/**
	 * Static, so each constructor call replaces it for every instance; it is the context for
	 * dialogs, toasts, alerts and the child views.
	 */
	private static Context appContext;
	private Activity activity;
	
	private MainView mainHost;
	
	/**
	 * Set only at the end of openNormalScreen, so popups and dialogs never change it; a new
	 * request is compared with it to detect reopening the screen already shown.
	 */
	private MenuScreenInfo currentMenu;		// 현재 실행 중인 화면의 메뉴 정보

	/**
	 * Recently opened screens with no duplicate screen numbers, capped at 20 entries; null until
	 * initViewManager runs, and while null the add and load methods do nothing.
	 */
	private Vector<MenuScreenInfo> menuHistory;
	/**
	 * Back stack with the current screen at index 0; it stays index-aligned with menuBackOpenData,
	 * so the two are always inserted into, trimmed and cleared together.
	 */
	private Vector<MenuScreenInfo> menuBackHistory;		// 백버튼 처리용 히스토리
	/**
	 * addBackHistory stores null in every slot it adds, so popBackOpenData returns null here
	 * unless an entry was set elsewhere.
	 */
	private Vector<String> menuBackOpenData;			// 백버튼 처리용 히스토리
	 
	private CaptionSubMenuView captionManager;
	private CaptionView captionView;
	private FormContainer formView;
	private BottomMenuView bottomMenuView;
	private BackgroundView backgroundView;
	private FloatingButtonLayer quickButtonView;
	
	private RotateView rotateView;
	private SpeedView rotateSpeedView;
	
	/**
	 * Open popups in the order they were opened; the last element is treated as the topmost, and
	 * many accessors lock on the list itself.
	 */
	private List<FormPopup> formPopups;
	/**
	 * Open form dialogs in the order they were opened; as with formPopups, the last element is the
	 * topmost.
	 */
	private List<FormDialog> formDialogs;
	/**
	 * Main-screen forms kept alive so that reopening them reloads data instead of rebuilding the
	 * form; filled by saveCacheScreen for numbers isCacheScreen accepts and looked up by screen
	 * file.
	 */
	private List<FormManager> cachedForms;
	/**
	 * Forms loaded but not yet shown; the background loader thread also writes this Vector, so
	 * access is guarded by synchronizing on it.
	 */
	private Vector<FormManager> silenceForms;			// 미리 로딩해 둔 폼을 담는다.
	
	/**
	 * Background loader started by underLoadSilenceForm; while non-null no second preload starts,
	 * until waitUnderLoadSilenceForm or releaseUnderLoadSilenceForm clears it.
	 */
	protected Thread underLoadThread;

	/**
	 * Bottom-menu mode of the last normal or interest screen opened from a menu: MYMENU_FIX_ON
	 * stops the menu from being hidden, and MYMENU_NOSHOW parks it below the screen.
	 */
	private int myMenuFixType;
	/**
	 * Set by setMyMenuFixByScript to keep the bottom menu from hiding; openScreen and
	 * openScreenbyBottomMenu reset it to false before every open.
	 */
	private boolean myMenuFixByScript;

	/**
	 * When true, setOrientation and resetOrientation(FormManager) return at once, freezing the
	 * activity's requested orientation.
	 */
	private boolean blockOrientation;
	/**
	 * Last value given to changeOrientationEx; setOrientation maps 3 to reverse landscape and any
	 * other value to landscape for horizontal forms.
	 */
	private int orientationEx;

	/**
	 * Set in onAnimationStart and cleared in onAnimationEnd, so a bottom-menu request made while a
	 * slide is running is dropped.
	 */
	boolean bottomAnimating = false;
	
	/**
	 * Same guard for the background panel slide.
	 */
	boolean backgroundAnimating = false;
	/**
	 * Target state of the latest background slide; the animation listener reads it to choose the
	 * final margin.
	 */
	boolean backgroundShown = false;
	public boolean bShowLtoR = false;

	/**
	 * Allocates only the popup, dialog, cache and preload lists; views and history vectors stay
	 * null until initViewManager. The activity comes from the WMSmartBaseActivity singleton, not
	 * from the context argument.
	 */
	public MainViewManager(Context context, MainView host)
	{
		new Handler();

		appContext = context;
		activity = WMSmartBaseActivity.getInstance();
		mainHost = host;

		captionView = null;
		formView = null;
		bottomMenuView = null;
		quickButtonView = null;
		backgroundView = null;

		formPopups = new ArrayList<FormPopup>();
		formDialogs = new ArrayList<FormDialog>();
		cachedForms = new ArrayList<FormManager>();
		silenceForms = new Vector<FormManager>();

		myMenuFixType = MenuScreenInfo.MYMENU_FIX_OFF;
		myMenuFixByScript = false;
		
		underLoadThread = null;
	}
	
	/**
	 * Moves a screen to the front of the recent list. Any entry with the same screen number is
	 * removed first, so each number appears once. With bHead false and a non-empty list the entry
	 * goes to index 0; with bHead true, or an empty list, it is appended. Example: [A,B,C] plus B
	 * with bHead false gives [B,A,C].
	 */
	private void addMenuHistory(MenuScreenInfo menu, boolean bHead)
	{
		if ( menuHistory==null) return;
		if ( menu == null ) return;
		
		// 기존에 있던 히스토리는 삭제한다.
		for(int i=0; i<menuHistory.size(); i++)
		{
			if ( menuHistory.get(i).m_strScreenNo.equals( menu.m_strScreenNo))
			{
				menuHistory.remove(i);
				break;
			}
		}
		
		// 히스토리에 추가한다.
		if ( menuHistory.size()>0 && !bHead)
		{
			menuHistory.insertElementAt( menu, 0);		// 맨 위에 넣는다
		}
		else
		{
			menuHistory.add(menu);
		}
		
		// 최대 항목 수 유지
		if ( menuHistory.size()> 20 )
		{
			// setSize drops entries from the tail, which holds the oldest screens when inserts go
			// to the front.
			menuHistory.setSize(20);
		}
	}

	private boolean isBottomMenuOpen()
	{
		// The menu counts as open while its top margin is above the portrait display height; the
		// hide path parks it at exactly that height, so it then reads as closed.
		return( ( (FrameLayout.LayoutParams)bottomMenuView.getLayoutParams() ).topMargin < CameraProfile.DISPLAY_PORTRAIT_HEIGHT );
	}
	
	/**
	 * Returns true when the form leaves no usable margin on at least one axis. Each margin is half
	 * the spare width or height, set to 0 if below a resized 8 horizontally or 34 vertically.
	 * Example: handset width 720 and form width 700 give an X margin of 10, but if the form is as
	 * tall as the screen the Y margin is 0, so the result is true. openPageDialog then builds an
	 * auto-fill dialog.
	 */
	private boolean isFormSmallerThanScreen(ScreenOpenInfo openInfo, CtlForm form)
	{
		FormManager formManager = form.getFormManager();
		RectF rect = formManager.getFormRect();
		// Any screen type other than LTYPE_VERTICAL is measured against landscape dimensions.
		boolean bLand = (formManager.getScreenType() == FormManager2.LTYPE_VERTICAL) ? false : true;
		
		int nMargineX = 0;
		int nMargineY = 0;

		if( CoreUtils.GetHandsetWidth(bLand) > (int)rect.width() )
		{
			nMargineX = (int)(CoreUtils.GetHandsetWidth(bLand) - rect.width()) / 2;
		}
		if( CoreUtils.GetHandsetHeight(bLand) > (int)rect.height() )
		{
			nMargineY = (int)(CoreUtils.GetScreenHeight(bLand) - rect.height()) / 2;
		}
		if( nMargineX < CoreUtils.calcResize(8, CoreUtils.HORIZONTAL) )
		{
			nMargineX = 0;
		}
		if( nMargineY < CoreUtils.calcResize(34, CoreUtils.HORIZONTAL) )
		{
			nMargineY = 0;
		}
			
		return nMargineX == 0 || nMargineY == 0;
	}
	
	/**
	 * True for every extended orientation value other than 0; the instance methods use
	 * CoreUtils.isLandscape instead.
	 */
	public static boolean isLandscape()
	{
		return CoreUtils.getOrientationEx() != 0;
	}
	
	/**
	 * Builds a form manager for the screen file and loads it silently with the open data, without
	 * attaching it to any view. Returns null if the manager cannot be created or has no layout
	 * after loading, destroying the half-loaded manager in the second case; bShowAlert decides
	 * whether the user sees an alert. When called from underLoadSilenceForm it runs on the loader
	 * thread.
	 */
	private FormManager createSilenceForm(ScreenOpenInfo openInfo, boolean bShowAlert, ControlPropertyHost parent)
	{
		//-------------------------------------------------------------------------------------------------------
		// 1. 폼 매니저를 만든다.
		FormManager formManager = FormLoader.getFormManager(activity, null, (FormManager)parent, openInfo.m_strScreenFile);
		if ( formManager == null )
		{
			if ( bShowAlert )
			{
				showAlert( "[" + openInfo.m_strScreenFile + "] 화면 파일을 열 수 없습니다." );
			}
			return null;
		}

		formManager.setMainScreenNo(openInfo.m_strScreenNo);

		//-------------------------------------------------------------------------------------------------------
		// 2. 조용히 로딩한다.
		formManager.loadSilenceForm( openInfo.m_strOpenData );
		
		//-------------------------------------------------------------------------------------------------------
		
		if (formManager.getLayout() == null)
		{
			formManager.destroy();
			if ( bShowAlert )
			{
				showAlert( "[" + openInfo.m_strScreenFile + "] 화면 파일을 열 수 없습니다." );
			}
			return null;
		}
		else
		{
			return formManager;
		}
	}
	
	/**
	 * Drops the current screen at index 0 and returns the one beneath it, which becomes the new
	 * head. With fewer than two entries it returns null and leaves the stack unchanged, so the
	 * first screen is never popped. Example: [C,B,A] returns B and leaves [B,A].
	 */
	private MenuScreenInfo popBackHistory()
	{
		if ( menuBackHistory == null || menuBackHistory.size() <= 1 )
		{
			return null;
		}
		
		MenuScreenInfo info = menuBackHistory.get(1);
		menuBackHistory.remove(0);
		return info;
	}
	
	/**
	 * Mirror of popBackHistory for open data; both are called together so the two vectors stay
	 * aligned.
	 */
	private String popBackOpenData()
	{
		if ( menuBackOpenData == null || menuBackOpenData.size() <= 1 )
		{
			return null;
		}
		
		String openData = menuBackOpenData.get(1);
		menuBackOpenData.remove(0);
		return openData;
	}

	/**
	 * Publishes the outgoing screen number as &PREV_SCREEN_NO and the incoming one as &SCREEN_NO
	 * in LinkData, and tells the outgoing main form to close with its children. openNormalScreen
	 * calls it in every branch before the new form reloads or loads its data.
	 */
	private void setScreenNoData(ScreenOpenInfo openInfo)
	{
		if (currentMenu != null)
			LinkData.setData("&PREV_SCREEN_NO", currentMenu.m_strScreenNo);
		
		if (formView.getFormManager() != null)
			formView.getFormManager().onFormCloseWithChild();
		
		LinkData.setData("&SCREEN_NO", openInfo.m_strScreenNo);
	}
	
	/**
	 * Dispatches a named function action from a menu item or caption button; unknown names do
	 * nothing. Every path returns true except SNSSCR with no current menu. Any non-empty action
	 * name is also reported through sendScreenToGA, with the screen number as the sub page.
	 */
	private boolean runMenuAction(String strAction, String strOpenData, String strScreenNo)
	{
		if ( strAction.equals("MENU") )
		{
			if ( mainHost != null )
			{
				mainHost.popupMainMenu();
			}
		}
		else if ( strAction.equals("TICKER") )
		{
		}
		else if ( strAction.equals("CONFIG") )
		{
			if ( mainHost != null )
			{
				mainHost.runConfig(strOpenData);
			}
		}
		else if ( strAction.equals("CERT") )
		{
			if ( mainHost != null )
			{
				mainHost.runCertManager();
			}
		}
		else if ( strAction.equals("INTRH0"))
		{
			// INTRH0 and INTRM0 set the group key, then reload screen 1110 in place if it is
			// already the main form, or open it with force refresh otherwise.
			LinkData.setData("&GWANSIM_GROUP", "H0");
			
			FormManager formManager = formView.getFormManager();

			if (formManager.getMainScreenNo().equals("1110"))
			{
				formManager.reloadForm("");
			}
			else
			{
				openScreen("1110", "", null, true);
			}
		}
		else if ( strAction.equals("INTRM0"))
		{
			LinkData.setData("&GWANSIM_GROUP", "M0");
			
			FormManager formManager = formView.getFormManager();

			if (formManager.getMainScreenNo().equals("1110"))
			{
				formManager.reloadForm("");
			}
			else
			{
				openScreen("1110", "", null, true);
			}
		}
		else if ( strAction.equals("INFO"))
		{
			if ( mainHost != null )
			{
				mainHost.runPopupWindow(1);
			}
		}
		else if ( strAction.equals("LOGIN"))
		{
			// 로그인 버튼 클릭 --> 로그아웃하고 다시 로그인하게
			if (UserSession.isCertLogin())
			{
				WMSmartBaseActivity.getInstance().startLogout(true, true);
			}
			else
			{
				if (UserSession.isLoginUser())
				{
					WMSmartBaseActivity.getInstance().startLogout(false, false);
				}
				
				WMSmartBaseActivity.getInstance().startLogin(null);
			}
		}
		else if ( strAction.equals("EXIT"))
		{
			WMSmartBaseActivity.getInstance().exitApplication(true);
		}
		else if ( strAction.equals("SNSSCR"))
		{
			if (currentMenu == null)
			{
				return false;
			}
			
			// Only screens with SCREEN_AUTH_CERT get the refusal dialog; on other screens this
			// action does nothing.
			if ( currentMenu.m_nScreenAuth == MenuScreenInfo.SCREEN_AUTH_CERT)
			{
				// 계좌 관련 화면에서는 스크린샷 공유를 막는다.
				MessageDialog msgDialog = new MessageDialog(WMSmartBaseActivity.getInstance());
				msgDialog.setTitle("스크린샷 공유");
				msgDialog.setMessage("계좌 관련 화면에서는 스크린샷 공유 기능 이용이 불가능합니다.");
				msgDialog.setPositiveButton("확인", new DialogInterface.OnClickListener()
						{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						if (dialog != null)
							dialog.dismiss();
					}
						});
				msgDialog.setNegativeButton(null, null);
				msgDialog.show();
			}
		}
		else if ( strAction.equals("DIRCALLO") )
		{
			mainHost.sendMessage("DIR_CALL_ORD", "", "") ;
		}
		else if ( strAction.equals("ALLONE") )
		{
			WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_LINK_ALLONE, 0, 0);
		}
		
		
		if ( !strAction.isEmpty() )
		{
			// strAction --> 스크린 명, strScreenNo --> SubPage
			CoreUtils.sendScreenToGA(strAction, strScreenNo, "", null);
		}
		
		return true;
	}
	
	/**
	 * Routes by m_nOpenType: normal goes to openNormalScreen, popup and frame popup go to
	 * showPopupScreen, dialog goes to openPageDialog and full dialog goes to openFullDialogScreen.
	 * Any other type returns false. CameraProfile.TABLET_MODE is set from the menu item first, so
	 * each presentation lays out for the right mode.
	 */
	private boolean openByType(ScreenOpenInfo openInfo)
	{
		// 태블릿 메뉴 여부에 따라 화면 스타일 설정
		if ( openInfo.m_infoMenu != null )
		{
			CameraProfile.TABLET_MODE = openInfo.m_infoMenu.isTabletMenu();
		}
		
		// 0:화면, 1:팝업, 2:다이얼로그, 3:전체 다이얼로그, 5:테두리 팝업
		if( openInfo.m_nOpenType == ScreenOpenInfo.OPEN_TYPE_NORMAL )
			return openNormalScreen(openInfo);
		else if (openInfo.m_nOpenType == ScreenOpenInfo.OPEN_TYPE_POPUP )
		{
			FormPopup popup = showPopupScreen(ScreenOpenInfo.OPEN_TYPE_POPUP, openInfo );
			if ( popup == null ) return false;
		}
		else if( openInfo.m_nOpenType == ScreenOpenInfo.OPEN_TYPE_DIALOG )
			return openPageDialog(openInfo);
		else if( openInfo.m_nOpenType == ScreenOpenInfo.OPEN_TYPE_FULLDIALOG )
		{
			return openFullDialogScreen(openInfo);
		}
		else if ( openInfo.m_nOpenType == ScreenOpenInfo.OPEN_TYPE_FRAMEPOPUP )
		{
			FormPopup popup = showPopupScreen(ScreenOpenInfo.OPEN_TYPE_FRAMEPOPUP, openInfo );
			if ( popup == null ) return false;
		}
		else
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Loads the form with the parent form's activity when a parent is given, and picks an
	 * auto-fill dialog when isFormSmallerThanScreen finds no margin. It links form and dialog
	 * through setFrameView, applies the form's orientation and pushes the dialog onto formDialogs
	 * before showing it. Usage statistics are recorded for every dialog, but sendScreenToGA runs
	 * only for menu-backed opens.
	 */
	private boolean openPageDialog(ScreenOpenInfo openInfo)
	{
		// 1. 화면을 만든다.
		CtlForm form = loadScreen(openInfo, true, openInfo.m_formParent);
		if ( form == null ) return false;
		
		boolean bAutoFill = isFormSmallerThanScreen(openInfo, form);
		
		FormDialog dialog;
		Context context = openInfo.m_formParent == null ? appContext : ((FormManager) openInfo.m_formParent).getActivity();
		if ( bAutoFill )
		{
			dialog = new FormDialog(context, true);
		}
		else
		{
			dialog = new FormDialog(context);
		}
		// A missing screen name is filled from the form, so initDialog and the report below get a
		// title.
		if(openInfo.m_strScreenName.equals(""))
		{
			openInfo.m_strScreenName = form.getFormManager().getScreenName();
		}
		dialog.initDialog( openInfo, form );
		form.getFormManager().setFrameView(dialog);
		setOrientation(form.getFormManager(),false);
		
		// Pushed before showDialog, which makes it the topmost entry seen by fireEvent,
		// sendMessageToAllviews and getLastFormDialog.
		synchronized (formDialogs)
		{
			formDialogs.add(dialog);
		}
		dialog.showDialog();
		
		// 폼 통계 기록
		UsageStatsReporter.getInstance().addScreenStats(openInfo);
		if ( openInfo.m_infoMenu != null )
		{
			if ( openInfo.m_strScreenName.isEmpty())
			{
				CoreUtils.sendScreenToGA(form.getFormManager().getScreenName(), openInfo.m_strScreenNo, openInfo.m_strScreenFile, null );
			}
			else
			{
				CoreUtils.sendScreenToGA(openInfo.m_strScreenName, openInfo.m_strScreenNo, openInfo.m_strScreenFile, null );
			}
		}
		
		return true;
	}
	
	/**
	 * Same steps as openPageDialog, but it always uses appContext and a full-mode FormDialog, with
	 * no margin check.
	 */
	private boolean openFullDialogScreen(ScreenOpenInfo openInfo)
	{
		// 1. 화면을 만든다.
		CtlForm form = loadScreen(openInfo, true, openInfo.m_formParent);
		if ( form == null ) return false;
		
		FormDialog dialog = new FormDialog(appContext, true);
		dialog.setFullMode();
		if(openInfo.m_strScreenName.equals(""))
		{
			openInfo.m_strScreenName = form.getFormManager().getScreenName();
		}
		dialog.initDialog( openInfo, form );
		form.getFormManager().setFrameView(dialog);
		setOrientation(form.getFormManager(),false);
		
		synchronized (formDialogs)
		{
			formDialogs.add(dialog);
		}
		dialog.showDialog();
		
		// 폼 통계 기록
		UsageStatsReporter.getInstance().addScreenStats(openInfo);
		if ( openInfo.m_infoMenu != null )
		{
			if ( openInfo.m_strScreenName.isEmpty())
			{
				CoreUtils.sendScreenToGA(form.getFormManager().getScreenName(), openInfo.m_strScreenNo, openInfo.m_strScreenFile, null );
			}
			else
			{
				CoreUtils.sendScreenToGA(openInfo.m_strScreenName, openInfo.m_strScreenNo, openInfo.m_strScreenFile, null );
			}
		}
		
		return true;
	}
	
	/**
	 * Replaces the main form. The previous screen goes to thumbnail history in portrait. Reopening
	 * the current screen without force refresh only reloads data. Otherwise the form comes from
	 * the cache (reloaded), from a preloaded silence form (breakSilence) or from a fresh load.
	 * Histories, caption, bottom menu, view swap, orientation, currentMenu, floating buttons and
	 * the screen banner then follow in that order.
	 */
	private boolean openNormalScreen(ScreenOpenInfo openInfo)
	{	
		// 이전 화면을 썸네일 히스토리에 추가한다.
		if( currentMenu != null && !CoreUtils.isLandscape() )
		{
			ThumbnailHistory.getInstance().addThumbnailHistory(currentMenu,mainHost);
		}
		
		if( openInfo != null && !TextUtils.isEmpty(openInfo.m_strScreenNo) )
		{
			// 자주본 화면 카운트 증가
			ThumbnailHistory.getInstance().updateRecentlycreenCount(openInfo.m_strScreenNo);
		}
		
		// 실행 중인 화면과 같다면, 정보만 갱신한다.
		if ( currentMenu != null )
		{
			// Same-screen shortcut: when not forced and a view is showing, reopening the current
			// screen number reloads with the new open data, or refreshes the session if there is
			// none, and skips histories, statistics and the banner.
			if ( formView != null && openInfo.m_infoMenu != null )
			{
				if ( !openInfo.m_isForceRefresh && formView.getCurrView() != null )
				{
					if ( openInfo.m_infoMenu.m_strScreenNo.equals( currentMenu.m_strScreenNo) )
					{
						if ( openInfo.m_strOpenData != null && !openInfo.m_strOpenData.isEmpty() )
						{
							formView.onActiveReload( openInfo.m_strOpenData );
						}
						else
						{
							formView.refreshSession(0, true);
						}
						return true;
					}
				}
			}
		}

		FormManager cachedForm = getCachedScreen(openInfo.m_strScreenFile);
		CtlForm view = null;
		FormManager formManager = null;
		
		// Cached branch: the cached manager reloads its data and its layout is made visible. If it
		// is already the current view under the same screen number, the method returns before any
		// history is touched.
		if ( cachedForm != null )
		{
			setScreenNoData(openInfo);
			
			// 저장된 폼의 데이터를 수동으로 리로드한다.
			cachedForm.setMainScreenNo(openInfo.m_strScreenNo);
			cachedForm.reloadForm(openInfo.m_strOpenData);
			view = cachedForm.getLayout();
			view.setVisibility(View.VISIBLE);
			formManager = cachedForm;

			if(formView.getCurrView() == view && openInfo.m_strScreenNo.equals(currentMenu.m_strScreenNo))
			{
				return true;
			}
			
			// 폼 통계 기록
			UsageStatsReporter.getInstance().addFormFileStats(cachedForm.getScreenFile(), cachedForm.getScreenName());
			if ( openInfo.m_infoMenu != null )
			{
				if ( openInfo.m_strScreenName.isEmpty())
				{
					CoreUtils.sendScreenToGA(cachedForm.getScreenName(), openInfo.m_strScreenNo, openInfo.m_strScreenFile, null );
				}
				else
				{
					CoreUtils.sendScreenToGA(openInfo.m_strScreenName, openInfo.m_strScreenNo, openInfo.m_strScreenFile, null );
				}
			}
		}
		else
		{
			// popSilenceForm waits for any background preload before searching; formManager stays
			// null on this path until it is read from the view below.
			FormManager silenceForm = popSilenceForm(openInfo.m_strScreenFile);
			
			if ( silenceForm != null )
			{
				setScreenNoData(openInfo);
				silenceForm.breakSilence();
				view = silenceForm.getLayout();
			}
			else
			{
				// createFormManager raises its own alert on failure, and loadScreen destroys the
				// manager and alerts if no layout results.
				formManager = createFormManager(openInfo, true, null);
				if(formManager == null)
				{
					return false;
				}
				setScreenNoData(openInfo);
				view = loadScreen(formManager, openInfo, true, null);
			}
			
			if ( view == null ) return false;
			formManager = view.getFormManager();

			// 폼 통계 기록
			if ( openInfo.m_infoMenu != null )
			{
				if ( openInfo.m_strScreenName.isEmpty())
				{
					CoreUtils.sendScreenToGA(formManager.getScreenName(), openInfo.m_strScreenNo, openInfo.m_strScreenFile, null );
				}
				else
				{
					CoreUtils.sendScreenToGA(openInfo.m_strScreenName, openInfo.m_strScreenNo, openInfo.m_strScreenFile, null );
				}
			}
			
			// 화면을 저장할 필요가 있는 경우 캐시에 보관한다.
			if ( isCacheScreen(openInfo.m_strScreenNo) )
			{
				saveCacheScreen(formManager);
			}
		}
		
		// 3. 화면 이력을 갱신한다.
		boolean bCreateMenu = currentMenu == null || !openInfo.m_strScreenNo.equals(currentMenu.m_strScreenNo);
		
		if ( openInfo.m_strScreenName.equals("") && formManager != null ) 
		{
			openInfo.m_strScreenName = formManager.getScreenName();
		}

		// Recent history is always updated. Back history is skipped when m_isBackScreen is set, so
		// stepping back does not push the screen again.
		addMenuHistory( openInfo.m_infoMenu, false );
		
		if ( !openInfo.m_isBackScreen )
		{
			addBackHistory( openInfo.m_infoMenu );
		}
		
		
		// 4. 메뉴를 갱신한다.
		setCaptionScreenInfo(openInfo, formManager);
		selectBottomMenu(openInfo);
		
		// 사용자 화면 명이 있는 경우 타이틀명 변경
		if ( !formManager.getUserScreenName().equals("")) captionManager.setScreenTitle( formManager.getUserScreenName() );
		
		// 5. 본화면을 변경한다.
		formView.changeView(view);
		view.invalidate();
		
		// 6. 방향 전환을 한다.
		setOrientation(formManager, bCreateMenu);
		
		// Assigned only after orientation handling, so code running during changeView and
		// setOrientation still sees the previous menu through getCurrentMenu.
		currentMenu = openInfo.m_infoMenu;
		
		// 7. 폼 사용 정보를 수집한다.
		UsageStatsReporter.getInstance().addScreenStats(openInfo);
		
		// Floating button visibility is reapplied from the layer's own on-screen flag after each
		// swap.
		if( quickButtonView != null )
		{
			if (quickButtonView.isFloatingOnScreen() )
				showFloatingButtonView(true);
			else
				showFloatingButtonView(false);
		}
		
		stopRotateView();
		stopRotateSpeedView();

		// 8. 수신된 배너 정보를 이용하여 배너 화면을 연다.
		ManagerRegistry.ScreenBanner mBanner =  ManagerRegistry.getInstance().getScreenBanner( openInfo.m_strScreenNo );
		if ( mBanner != null && !mBanner.getAgainShow() )
		{
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1; zero-padding month and day makes the
			// numeric order of the strings match calendar order for the range check.
			String strToday = String.format("%d%02d%02d",
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH));
			
			if ( !strToday.equals( mBanner.getTodayNotShow() ))
			{
				int nUseType = mBanner.getUseType();
				if ( nUseType == 1 )
				{
					if ( !mBanner.getOnceOpen() )	// 한 번만 연다
					{
						openBannerScreen( mBanner );
						mBanner.setOnceOpen();
					}
				}
				else if ( nUseType == 0 )
				{
					// Start and end dates must be numeric strings in the same year-month-day form;
					// parseInt throws NumberFormatException otherwise.
					int nStartDate = Integer.parseInt( mBanner.getStartDate() );
					int nEndDate = Integer.parseInt( mBanner.getEndDate() );
					int nToday = Integer.parseInt( strToday );
					
					if ( nStartDate <= nToday && nToday <= nEndDate )
					{
						if ( !mBanner.getOnceOpen() )	// 한 번만 연다
						{
							openBannerScreen( mBanner );
							mBanner.setOnceOpen();
						}
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * For menu items with hidden popup type "2", the parent menu's main screen is opened first if
	 * it is not showing. The method then loads the form and initializes a plain or framed popup.
	 * It records recent history, links form and popup, pushes onto formPopups, applies orientation
	 * and shows the popup over MainView. Returns null if the form fails to load.
	 */
	private FormPopup showPopupScreen(int nType, ScreenOpenInfo openInfo)
	{
		if(openInfo.m_infoMenu != null)
		{
			if ( openInfo.m_infoMenu.m_sHiddenPopupType.equals("2"))
			{
				// 부모 메뉴 화면이 열려 있지 않으면 먼저 연다.
				String strMainNo = openInfo.m_infoMenu.m_ScreenMenuInfo.m_infoParent.m_infoMenu.m_strScreenNo;
				FormManager mainForm = getFormView().getFormManager();
				if ( mainForm == null || !mainForm.getScreenNo().equals(  strMainNo ))
				{
					openScreen( strMainNo, "", null , false );
				}
			}
		}
		if(openInfo.m_formParent != null)
		{
			// Clears the parent in the caller's openInfo itself when it belongs to another
			// activity, so loadScreen below uses this manager's activity.
			if( ((FormManager)openInfo.m_formParent).getActivity() != activity)
				openInfo.m_formParent=null;
		}
		FormPopup popup = new FormPopup(WMSmartBaseActivity.m_oContext);
		// 1. 팝업 화면을 만든다.
		CtlForm form = loadScreen(openInfo, true, openInfo.m_formParent);
		if ( form == null ) return null;		
		
		
		if (nType == ScreenOpenInfo.OPEN_TYPE_POPUP) // 프레임이 없는 팝업
		{
			popup.initPopup(appContext, openInfo, form);
		}
		else if (nType == ScreenOpenInfo.OPEN_TYPE_FRAMEPOPUP) // 프레임이 있는 팝업
		{
			popup.initFramePopup(appContext, openInfo, form);
		}
		
		if ( openInfo.m_infoMenu != null )
		{
			addMenuHistory( openInfo.m_infoMenu, false );
		}
		FormManager formManager = form.getFormManager();
		formManager.setFrameView( popup );
		addFormPopup( popup );
		
		setOrientation(formManager,false);
		popup.showPopup( MainView.getInstance() );
		
		// 2. 폼 사용 정보를 수집한다.
		UsageStatsReporter.getInstance().addScreenStats(openInfo);
		if ( openInfo.m_infoMenu != null )
		{
			if ( openInfo.m_strScreenName.isEmpty())
			{
				CoreUtils.sendScreenToGA(formManager.getScreenName(), openInfo.m_strScreenNo, openInfo.m_strScreenFile, null );
			}
			else
			{
				CoreUtils.sendScreenToGA(openInfo.m_strScreenName, openInfo.m_strScreenNo, openInfo.m_strScreenFile, null );
			}
		}
		
		return popup;
	}
	
	private void openWebPage(String strURL)
	{
		UriPathResolver.openWebBrowser(appContext, strURL);
	}

	private void selectBottomMenu(ScreenOpenInfo openInfo)
	{
		if( bottomMenuView == null ) return;
		
		bottomMenuView.selectMenu(openInfo.m_infoMenu);
	}

	private void setCaptionScreenInfo(ScreenOpenInfo openInfo, FormManager mnForm)
	{
		if( captionManager == null ) return;
		
		captionManager.setScreenInfo(openInfo.m_infoMenu, mnForm);
	}
	
	/*************************************************************************
	 * 백버튼에 의한 화면 열기, 화면에 의한 화면 열기에서 사용
	 *************************************************************************/
	
	/**
	 * 스크린 백-히스토리에 메뉴를 추가한다. 백-히스토리 항목은 최대 20개이다.
	 * @param menu
	 */
	public void addBackHistory( MenuScreenInfo menu )
	{
		if ( menuBackHistory==null) return;
		if ( menu == null ) return;
		
		if ( menuBackHistory.size() > 0 )
		{
			if ( menuBackHistory.get(0).m_strScreenNo.equals(menu.m_strScreenNo) ) return;
			menuBackHistory.insertElementAt( menu, 0);
			menuBackOpenData.insertElementAt(null, 0);
		}
		else
		{
			menuBackHistory.add(menu);
			menuBackOpenData.add(null);
		}
		
		// 최대 항목 수 유지
		if ( menuBackHistory.size()> 20 )
		{
			menuBackHistory.setSize(20);
			menuBackOpenData.setSize(20);
		}
	}
	
	/**
	 * Null popups are ignored; the list lock is held while adding because other threads may
	 * iterate under the same lock.
	 */
	public void addFormPopup(FormPopup popup)
	{
		if ( popup == null ) return;
		
		synchronized (formPopups)
		{
			formPopups.add(popup);
		}
	}
	
	/**
	 * Drops cached forms so they rebuild under the new theme, then closes every popup and dialog
	 * and reopens the current main screen with force refresh. The reopen is posted to formView so
	 * it runs after this call returns and the closes have happened.
	 */
	public void applyTheme(int nTheme)
	{
		clearAllCachedForm();
		
		if ( formView.getFormManager() != null )
		{
			closeAllPopup();
			closeAllDialog();
			
			// 현재 화면을 다시 연다.
			formView.post(new Runnable()
			{
				@Override
				public void run()
				{
					openScreen(formView.getFormManager().getMainScreenNo(), "", null, true);
				}
			});
		}
	}
	
	/*************************************************************************
	 * Background View 관련 함수
	 *************************************************************************/
	
	public void backgroundStartAnimation(boolean bShow, boolean bShowLtoR)
	{
		// Slides the background panel horizontally by twice the form width. Showing resets the
		// margin to 0 and animates from minus or plus that distance to 0, depending on direction;
		// hiding animates from 0 outward. Example: form width 720 gives nMin 1440, so showing
		// left-to-right goes from -1440 to 0. Requests during a slide, with no panel, or hiding an
		// already parked panel (negative margin) are ignored.
		final int nMin = formView.getWidth() * 2;
		
		if( backgroundAnimating ) return;
		
		int nFrom = 0;
		int nTo;
		
		Log.i("뷰 관리자", "backgroundStartAnimation() : show = " + bShow + ", LtoR = " + bShowLtoR);
		
		if( backgroundView == null )
			return;
		
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)backgroundView.getLayoutParams();
		
		if( !bShow && params.leftMargin < 0)
			return;
		
		backgroundShown = bShow;
		this.bShowLtoR = bShowLtoR;
		
		if( bShowLtoR )
		{
			if( !bShow )
			{
				nTo = nMin;
			}
			else
			{
				params.leftMargin = 0;
				backgroundView.setLayoutParams(params);		
				nFrom = -nMin;
				nTo = 0;
			}
		}
		else
		{
			if( !bShow ) // hide background 
			{
				nTo = -nMin;	
			}
			else
			{
				params.leftMargin = 0;
				backgroundView.setLayoutParams(params);		
				nFrom = nMin;
				nTo = 0;
			}
		}

		Animation animation = new TranslateAnimation(nFrom, nTo, 0, 0);
	    animation.setDuration(300);
	    animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The background is disabled during the slide, and a panel being shown re-lays
				// itself out for the new direction.
				backgroundAnimating = true;
				
				backgroundView.setBackGround(false);
				if( backgroundShown )
					backgroundView.initLayout(MainViewManager.this.bShowLtoR);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
				
				// On arrival, a visible MoveScreenPopup is dismissed before the panel is fixed at
				// margin 0.
				if (backgroundShown)
				{
					if (MoveScreenPopup.getInstance() != null)
					{
						if (MoveScreenPopup.getInstance().isShowing())
						{
							MoveScreenPopup.getInstance().dismiss();
						}
					}
					
					params.leftMargin = 0;
					backgroundView.setBackGround(true);
				}
				else
				{
					// A hidden panel is parked at -2 × nMin, for example -2880 for a 720 form
					// width, well off screen.
					params.leftMargin = -nMin * 2;
					backgroundView.setBackGround(false);
				}
				
				backgroundView.setLayoutParams(params);
				backgroundAnimating = false;
			}
		});
	    animation.setFillEnabled(true);
	    animation.setFillBefore(true);
	    backgroundView.startAnimation(animation);
	}
	
	/**
	 * Only a parked panel (non-zero margin) is moved, re-parked by the width for the new
	 * orientation; a shown panel at margin 0 is left alone.
	 */
	public void changeBackgroudView(boolean bHorizontal)
	{
		if( backgroundView == null ) return;
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)backgroundView.getLayoutParams();
		if( params.leftMargin != 0 )
		{
			if( bHorizontal )
				params.leftMargin = BackgroundView.HORLAYOUT_WIDTH * -1;
			else
				params.leftMargin = BackgroundView.VERLAYOUT_WIDTH * -1;
			backgroundView.setLayoutParams(params);
		}
	}
	
	/**
	 * Hides the floating button, toggles the caption, and moves the form container's top margin to
	 * the caption height or 0 to match.
	 */
	public void changeMainViewLayout(boolean bShowCaption)
	{
		if( quickButtonView != null )
			quickButtonView.showFloatingButton2(false);
		
		showCaptionView(bShowCaption);
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)formView.getLayoutParams();
		if( bShowCaption )
			params.topMargin = CaptionView.LAYOUT_HEIGHT;
		else
			params.topMargin = 0;
		formView.setLayoutParams(params);
	}
	
	/*************************************************************************
	 * Bottom View 관련 함수
	 *************************************************************************/
	
	public void bottomStartAnimation(final boolean bShow)
	{
		if( bottomAnimating ) return;
		if( bottomMenuView == null ) return;
		
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)bottomMenuView.getLayoutParams();
		
		if( bShow && isBottomMenuOpen() ) return;
		if( !bShow && !isBottomMenuOpen() ) return;
		
		if( formView == null ) return;
		if( formView.getFormManager() == null ) return;
		
		if(formView.getFormManager().getLayoutMode() == FormManager2.LAYOUT_HORIZON) return;
		
		if( CoreUtils.isLandscape() ) return;
		
		if( myMenuFixType == MenuScreenInfo.MYMENU_FIX_ON && !bShow ) return;
		if( myMenuFixByScript && !bShow ) return;
		
		int nFrom = 0;
		int nTo;
		
		if( myMenuFixType == MenuScreenInfo.MYMENU_NOSHOW )
			formView.getFormManager().moveFloaingControls(false,true);
		else
			formView.getFormManager().moveFloaingControls(bShow,true);
		
		if( myMenuFixType == MenuScreenInfo.MYMENU_NOSHOW )
		{
			params.topMargin = (int) CameraProfile.DISPLAY_PORTRAIT_HEIGHT;
			
			if( quickButtonView != null )
				quickButtonView.showQuickView(true);
			
			return;
		}
		
		
		// Showing places the menu at LAYOUT_TOPPOS and animates from LAYOUT_HEIGHT below up to 0;
		// hiding animates down by LAYOUT_HEIGHT and parks the menu on completion.
		if( bShow )
		{
			nFrom = BottomMenuView.LAYOUT_HEIGHT;
			
			params.topMargin = BottomMenuView.LAYOUT_TOPPOS;
			bottomMenuView.setLayoutParams(params);
			bottomMenuView.setVisibility(View.VISIBLE);
			nTo = 0;
		}
		else
		{
			nTo = BottomMenuView.LAYOUT_HEIGHT;
		}
		
		TranslateAnimation animation = new TranslateAnimation(0, 0, nFrom, nTo);
		animation.setDuration(ANI_DUERATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// When showing, the quick view is hidden and the floating button shown as soon as
				// the slide begins.
				bottomAnimating = true;
				if( bShow )
				{
					if( quickButtonView != null )
						quickButtonView.showQuickView(false);
					showFloatingButtonView(true);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)bottomMenuView.getLayoutParams();
				// After hiding, the margin is set to the portrait height so isBottomMenuOpen
				// reports closed, and the quick view and floating button return.
				if( !bShow )
				{
					params.topMargin = (int) CameraProfile.DISPLAY_PORTRAIT_HEIGHT;
					bottomMenuView.setVisibility(View.INVISIBLE);
					
					if( quickButtonView != null )
						quickButtonView.showQuickView(true);
					
					showFloatingButtonView(true);
				}
				else
				{
					params.topMargin = BottomMenuView.LAYOUT_TOPPOS;
					bottomMenuView.setVisibility(View.VISIBLE);
					BottomMenuView.showArrow();
					BottomMenuView.hideArrow();
				}
				
				bottomMenuView.setLayoutParams(layoutParams);
				
				bottomAnimating = false;
			}
		});
		
	    animation.setFillEnabled(true);
	    animation.setFillBefore(true);
	    bottomMenuView.startAnimation(animation);
	}
	
	/*************************************************************************
	 * Caption View 관련 함수
	 *************************************************************************/

	public void captionStartAnimation( boolean isShow )
	{
	
	}
	
	/*************************************************************************
	 * 외부에서 호출하는 특정 액션 실행 함수
	 *************************************************************************/
	
	/**
	 * 최근 실행한 화면 목록을 출력하는 팝업을 출력한다.
	 */
	public void showHistoryPopup()
	{
		if ( menuHistory.size()<=1 ) return;
		if ( mainHost == null ) return;
		
		HistoryPopup popup = new HistoryPopup( appContext, menuHistory);
		int x = captionView.getTitleCenter() - HistoryPopup.LIST_WIDTH/2;
		int y = CoreUtils.getStatusBarHeight() + captionView.getHeight()- captionView.getHeight()/3;
		popup.showPopup( mainHost, x, y );
	}
	
	/**
	 * Checked in order: hide the edit keypad, then hide the form's wait cursor, each of which
	 * consumes the event. Then a non-null topmost popup consumes it, and otherwise the app steps
	 * back through openBackHistoryScreen. Open dialogs are not checked here.
	 */
	public boolean onBackPressed()
	{
		FormManager formManager = formView.getFormManager();
		if( formManager != null ){
			// 1. 키패드 숨기기
			if (CameraDevice2.hideFormEditKeypad(true))
				return true;	// 키패드를 숨긴 경우 백 이벤트를 막는다.
			// 2. 로딩창 삭제
			if(formManager.hideWaitCursor()){
				return true;	// 로딩창을 닫은 경우 백 이벤트를 막는다.
			}
			
		}
		
		synchronized (formPopups)
		{
			if ( formPopups.size()>0 && formPopups.get(formPopups.size()-1) != null )
			{
				return true;		// 팝업이 떠 있으면 백버튼 처리를 막는다.
			}
			else
			{
				return openBackHistoryScreen();
			}
		}
	}
	
	/**
	 * Pops both back stacks together and returns false when there is nothing beneath the current
	 * screen. Null open data becomes "", and three screens receive "back". For extended
	 * orientation 1 or 3, openLandscapeScreen is tried first; since it returns false, openScreen
	 * without force refresh runs in every case.
	 */
	public boolean openBackHistoryScreen()
	{
		MenuScreenInfo backItem = popBackHistory();
		String openData = popBackOpenData();
		if ( backItem == null ) return false;
		boolean isRotate = false;
		if ( openData == null ) openData = "";
		if ( backItem.m_strScreenNo.equals("1210") || backItem.m_strScreenNo.equals("3510") || backItem.m_strScreenNo.equals("1110")) openData = "back";	// 백버튼으로 열린 것인지 화면에서 판단할 수 있게 한다.
		
		if(CoreUtils.getOrientationEx() == 1 || CoreUtils.getOrientationEx() == 3)
		{
			isRotate = openLandscapeScreen(CoreUtils.getOrientationEx(), backItem.m_strScreenNo);
		}
		
		return isRotate ? isRotate : openScreen(backItem.m_strScreenNo, openData, null, false);
	}
	
	/**
	 * Builds caret-separated open data: display screen number, link type, link target, image file
	 * and show type. The target is the link screen number for type 0, the URL for type 1, and
	 * empty otherwise. Example: type 2 gives "disp^2^^img^show", the same five fields as
	 * "disp^0^link^img^show". The banner opens as a dialog with no menu item, so no history or
	 * report is written.
	 */
	public void openBannerScreen( ManagerRegistry.ScreenBanner mBanner )
	{
		String strScreenNo = "";
		String strScreenName = "";
		String strScreenFile = "X12m9001";
		int nOpenType = ScreenOpenInfo.OPEN_TYPE_DIALOG;
		String strOpenData = "";
		String strOpenPos = "";
		ControlPropertyHost formParent = null;
		
		MenuScreenInfo screenInfo = null;
		
		int nType = mBanner.getLinkType();
		
		strOpenData = mBanner.getDisplayScreenNo() + "^";
		strOpenData += nType + "^";
		
		if ( nType == 0 )
		{
			strOpenData += mBanner.getLinkScreenNo() + "^";
		}
		else if( nType == 1 )
		{
			strOpenData += mBanner.getLinkURL() + "^";
		}
		else
		{
			strOpenData += "^";
		}
		strOpenData += mBanner.getImageFile() + "^";
		strOpenData += mBanner.getShowType();
		
		ScreenOpenInfo openInfo = new ScreenOpenInfo();
		openInfo.m_strScreenNo = strScreenNo;
		openInfo.m_strScreenName = strScreenName;
		openInfo.m_strScreenFile = strScreenFile;
		openInfo.m_nOpenType = nOpenType;
		openInfo.m_infoMenu = screenInfo;
		openInfo.m_strOpenData = strOpenData;
		openInfo.m_strOpenPos = strOpenPos;
		openInfo.m_formParent = formParent;
		
		openByType( openInfo );
		
		// Each builder here clears its ScreenOpenInfo once the open call returns.
		openInfo.clear();
	}
	
	/**
	 * 지정된 화면 파일을 다이얼로그로 연다.
	 * @param strScreenFile
	 * @param strOpenData
	 */
	public void openDialog(String strScreenFile, String strOpenData, ControlPropertyHost formParent )
	{
		String strScreenNo = "";
		String strScreenName = "";
		
		String strOpenPos = "";
		
		MenuScreenInfo screenInfo = null;
		
		ScreenOpenInfo openInfo = new ScreenOpenInfo();
		openInfo.m_strScreenNo = strScreenNo;
		openInfo.m_strScreenName = strScreenName;
		openInfo.m_strScreenFile = strScreenFile;
		openInfo.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_DIALOG;
		openInfo.m_infoMenu = screenInfo;
		openInfo.m_strOpenData = strOpenData;
		openInfo.m_strOpenPos = strOpenPos;
		openInfo.m_formParent = formParent;
		
		openByType( openInfo );
		
		openInfo.clear();
	}
	
	/**
	 * 지정된 화면 파일을 프레임이 없는 팝업으로 연다.
	 * @param strScreenFile
	 * @param strOpenData
	 */
	public FormPopup openPopup(String strScreenFile, String strOpenData, ControlPropertyHost formParent )
	{
		String strScreenNo = "";
		String strScreenName = "";
		
		String strOpenPos = "";
		
		MenuScreenInfo screenInfo = null;
		
		FormPopup popup = null;
		
		ScreenOpenInfo openInfo = new ScreenOpenInfo();
		openInfo.m_strScreenNo = strScreenNo;
		openInfo.m_strScreenName = strScreenName;
		openInfo.m_strScreenFile = strScreenFile;
		openInfo.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_POPUP;
		openInfo.m_infoMenu = screenInfo;
		openInfo.m_strOpenData = strOpenData;
		openInfo.m_strOpenPos = strOpenPos;
		openInfo.m_formParent = formParent;
		
		popup = showPopupScreen(ScreenOpenInfo.OPEN_TYPE_POPUP, openInfo );
		openInfo.clear();
		return popup;
	}
	
	/**
	 * Same as the three-argument form with no parent form.
	 */
	public FormPopup openPopup(String strScreenFile, String strOpenData )
	{
		return openPopup(strScreenFile, strOpenData, null);
	}
	
	/**
	 * 지정된 화면 파일을 프레임 테두리가 있는 팝업으로 연다.
	 * @param strScreenFile
	 * @param strOpenData
	 */
	public FormPopup openFramePopup(String strScreenFile, String strOpenData, ControlPropertyHost formParent )
	{
		String strScreenNo = "";
		String strScreenName = "";
		
		String strOpenPos = "";
		
		MenuScreenInfo screenInfo = null;
		
		FormPopup popup = null;
				
		ScreenOpenInfo openInfo = new ScreenOpenInfo();
		openInfo.m_strScreenNo = strScreenNo;
		openInfo.m_strScreenName = strScreenName;
		openInfo.m_strScreenFile = strScreenFile;
		openInfo.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_FRAMEPOPUP;
		openInfo.m_infoMenu = screenInfo;
		openInfo.m_strOpenData = strOpenData;
		openInfo.m_strOpenPos = strOpenPos;
		openInfo.m_formParent = formParent;
		
		popup = showPopupScreen(ScreenOpenInfo.OPEN_TYPE_FRAMEPOPUP, openInfo );
		openInfo.clear();
		return popup;
	}

	
	/**
	 * Delegates to PopupManager; these popups are not in formPopups, but closeAllPopup also closes
	 * them.
	 */
	public void openPopup(int nType)
	{
		PopupManager.showPopup(appContext, mainHost, nType );
	}
	
	/**
	 * Wraps a screen file as a full-screen dialog with no screen number or menu item, bypassing
	 * the authority checks.
	 */
	public void openFullDialog(String strScreenFile, String strOpenData, ControlPropertyHost formParent)
	{
		String strScreenNo = "";
		String strScreenName = "";
		
		String strOpenPos = "";
		
		MenuScreenInfo screenInfo = null;
		
		ScreenOpenInfo openInfo = new ScreenOpenInfo();
		openInfo.m_strScreenNo = strScreenNo;
		openInfo.m_strScreenName = strScreenName;
		openInfo.m_strScreenFile = strScreenFile;
		openInfo.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_FULLDIALOG;
		openInfo.m_infoMenu = screenInfo;
		openInfo.m_strOpenData = strOpenData;
		openInfo.m_strOpenPos = strOpenPos;
		openInfo.m_formParent = formParent;
		
		openByType( openInfo);
		
		openInfo.clear();
	}
	
	/**
	 * 자동 회전 설정을 조회한다. 가로 화면 전환은 하지 않으며 항상 false를 반환한다.
	 */
	public boolean openLandscapeScreen(int nOrientation, String strScreenNo)
	{
		// Also returns false when there is no activity or content resolver.
		if(WMSmartBaseActivity.getInstance() != null)
		{
			if(WMSmartBaseActivity.getInstance().getContentResolver() == null)
			{
				return false;
			}
		}
		else
		{
			return false;
		}
		
		Settings.System.getInt(WMSmartBaseActivity.getInstance().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		
		return false;
	}
	
	/**
	 * Caption-button dispatcher. A file link opens through openByType with the button's open type,
	 * a function link runs runMenuAction, and an external web link opens the browser. Anything
	 * else is treated as a screen number for openScreen. The main menu popup is hidden first, and
	 * the file-link path skips openScreen's authority checks.
	 */
	public boolean openScreen(ButtonInfo buttonInfo)
	{
		MenuManager menuManager = MenuManager.getInstance();
		if ( menuManager == null ) return false;
		if ( buttonInfo == null ) return false;
		if ( formView == null ) return false;
		
		MainMenuPopup.hidePopup();		// 화면을 열기 전에 메인메뉴 팝업을 종료한다.
		
		boolean bResult = true;
		
		if ( buttonInfo.m_nLinkType == ButtonInfo.LINK_TYPE_FILENAME )
		{
			ScreenOpenInfo openInfo = new ScreenOpenInfo();
			
			openInfo.m_strScreenFile = buttonInfo.m_strLinkInfo;
			openInfo.setOpenTypeByCaptionButton(buttonInfo.m_nOpenType);
			bResult = openByType( openInfo );
			openInfo.clear();
		}
		else if ( buttonInfo.m_nLinkType == ButtonInfo.LINK_TYPE_FUNCTION )
		{
			bResult = runMenuAction(buttonInfo.m_strLinkInfo, "", "");
		}
		else if ( buttonInfo.m_nLinkType == ButtonInfo.LINK_TYPE_WEBEXT )
		{
			openWebPage(buttonInfo.m_strLinkInfo);
			bResult = true;
		}
		else
		{
			bResult = openScreen(buttonInfo.m_strLinkInfo, "", null, false);
		}
		
		return bResult;
	}
	
	/**
	 * 화면 번호와, 파라미터를 이용하여 지정된 화면을 뷰에 출력한다.
	 */
	public boolean openScreen( String strScreenNo, String strOpenData, ControlPropertyHost formParent, boolean bForceRefresh )
	{
		if ( strScreenNo == null || strScreenNo.equals("") ) return false;
		
		final MenuManager menuManager = MenuManager.getInstance();
		if ( menuManager == null ) return false;
		
		final MenuScreenInfo screenInfo = menuManager.getMainMenuItem(strScreenNo);
		if ( screenInfo == null ) return false;
		
		MainMenuPopup.hidePopup();		// 화면을 열기 전에 메인메뉴 팝업을 종료한다.
		
		// 화면이 열리지 않는 경우
		if ( formView == null ) return false;
		if (screenInfo.m_nScreenType == MenuScreenInfo.SCREEN_TYPE_MUGSMART)
		{
			WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_LINK_MUGSMART2, 0, 0, screenInfo);

			return true;
		}
		
		// GTS 메뉴인데 글로벌 사용 설정이 없는 경우
		else if (screenInfo.isGTSMenu() && !SystemInfo.getUseGlobal())
		{
			if (UserSession.isLoginUser())
			{
				CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_GLOBAL_DELAY, "");
				return true;
			}
			
			com.cyvera.mainlib.view.screen.ScreenOpenInfo scrInfo = new com.cyvera.mainlib.view.screen.ScreenOpenInfo(strScreenNo, strOpenData, formParent, 2,"", com.cyvera.mainlib.view.screen.ScreenOpenInfo.LOGIN_GTS_DANGER);
			if (WMSmartBaseActivity.getInstance() != null)
				WMSmartBaseActivity.getInstance().startLogin(scrInfo);
			
			return true;
		}
		
		// Example: a user at menu level 1 opening a screen that needs 2 is sent to startLogin with
		// the request and level, and the method returns true without opening anything.
		if (UserSession.getMenuLevel() < screenInfo.m_nScreenAuth)
		{
			com.cyvera.mainlib.view.screen.ScreenOpenInfo scrInfo = new com.cyvera.mainlib.view.screen.ScreenOpenInfo(strScreenNo, strOpenData, formParent, screenInfo.m_nScreenAuth,"");
			if (WMSmartBaseActivity.getInstance() != null)
				WMSmartBaseActivity.getInstance().startLogin(scrInfo);
			
			return true;
		}
		
		// 외부 액션 처리
		if ( screenInfo.m_nScreenType == MenuScreenInfo.SCREEN_TYPE_FUNCTION )
		{
			return runMenuAction(screenInfo.m_strFileName, strOpenData, screenInfo.m_strScreenNo);
		}
		else if (screenInfo.m_nScreenType == MenuScreenInfo.SCREEN_TYPE_WEBEXT)
		{
			openWebPage(screenInfo.m_strFileName);
			return true;
		}
		
		if (formView.getCurrView() != null)
		{
			// 화면을 열기 전에 로딩 중 표시를 끈다.
			FormManager formManager = formView.getCurrView().getFormManager();
			
			if (formManager == null)
				return false;
			
			 formManager.hideWaitCursor();
		}
		
		ScreenOpenInfo openInfo = new ScreenOpenInfo();
		openInfo.m_strScreenNo = strScreenNo;
		openInfo.m_strScreenName = screenInfo.m_strScreenName;
		openInfo.m_strScreenFile = screenInfo.m_strFileName;
		openInfo.setOpenTypeByMainMenu(screenInfo.m_nScreenType);
		openInfo.m_infoMenu = screenInfo;
		openInfo.m_strOpenData = strOpenData;
		openInfo.m_formParent = formParent;
		openInfo.m_isForceRefresh = bForceRefresh;
		
		myMenuFixByScript = false;
		
		// The fix mode is taken only after opening, and only for normal or interest screens, so
		// popups and dialogs keep the previous screen's mode while bottomStartAnimation below
		// reads the new one.
		boolean bResult = openByType( openInfo );
		
		openInfo.clear();
		
		if( screenInfo.m_nScreenType == MenuScreenInfo.SCREEN_TYPE_NORMAL || screenInfo.m_nScreenType == MenuScreenInfo.SCREEN_TYPE_INTEREST ) {
			myMenuFixType = screenInfo.m_nMyMenuFix;
		}
		
		// Runs after every open type; bottomStartAnimation itself refuses in landscape and for
		// horizontal forms.
		showBottomMenuView(true);
		captionStartAnimation(true);
		bottomStartAnimation(true);
		
		if(formView.getCurrView() != null)
		{
			FormManager formManager = formView.getCurrView().getFormManager();
			
			if(formManager == null) return false;
			
			int nMode = formManager.getLayoutMode();
			
			// In landscape, a form that supports horizontal layout gets caption, caption buttons
			// and bottom menu hidden and its layout switched to landscape.
			if((nMode == FormManager2.LAYOUT_HORIZON || nMode == FormManager2.LAYOUT_BOTH) && CoreUtils.isLandscape()){
				showCaptionView(false);
				getCaptionManager().showButtons(false);
				showBottomMenuView(false);
				
				changeOrientation(CoreUtils.isLandscape());
			}
		}

		if (screenInfo.isGTSMenu())
		{
			 GMManager.getInstance().RegGTSScreenOpen(true);
		}
		else if (UserSession.isCurrScrGTS())	// 현재 화면이 GTS 화면이면 해제한다.
		{
			GMManager.getInstance().RegGTSScreenOpen(false);
		}
								
		// "common.globalmenus.use" acts as three states. Empty asks the user once with a dialog
		// whose answer stores "Y" or "N". "Y" switches the bottom menu to global mode when a GTS
		// screen opens. Leaving for a non-GTS screen while global mode is on switches it back,
		// except for 001m and SY01.
		String strGlobalUse = AppConfigStore.getString("common.globalmenus.use", "");
		if(screenInfo.isGTSMenu() || screenInfo.isGTSQuickMenuUse())
		{
			// 해외주식 전용 퀵메뉴 처리
			if(bottomMenuView != null)
			{
				if(TextUtils.isEmpty(strGlobalUse))
				{
					MessageDialog testdlg = new MessageDialog(WMSmartBaseActivity.getInstance());
					testdlg.setTitle("해외주식 전용 퀵메뉴");
					testdlg.setMessage("해외주식 현재가/주문 화면 이용 시\n하단 퀵메뉴를 해외주식 전용 메뉴로\n이용하시겠습니까?\n*환경설정에서 언제든지 ON/OFF가 가능합니다.");
					testdlg.setPositiveButton("예", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick( DialogInterface dialog, int which )
						{
							AppConfigStore.setString("common.globalmenus.use", "Y");
							menuManager.setGlobalMode(true);
							bottomMenuView.changeMenu(screenInfo, true);
							if (dialog != null)
								dialog.dismiss();
						}
					});
					testdlg.setNegativeButton("아니요", new DialogInterface.OnClickListener() 
					{	
						@Override
						public void onClick( DialogInterface dialog, int which )
						{
							AppConfigStore.setString("common.globalmenus.use", "N");
							menuManager.setGlobalMode(false);
							if (dialog != null)
								dialog.dismiss();
						}
					});
					testdlg.show();
				}
				else if(strGlobalUse.equalsIgnoreCase("Y") && !menuManager.getGlobalMode())
				{
					menuManager.setGlobalMode(true);
					bottomMenuView.changeMenu(screenInfo, true);
				}
				
			}
		}
		else if(!screenInfo.isGTSMenu() && !screenInfo.isGTSQuickMenuUse() && !strScreenNo.equalsIgnoreCase("001m") && strGlobalUse.equalsIgnoreCase("Y") &&  menuManager.getGlobalMode() )
		{
			if ( !"SY01".equals(strScreenNo)) {
				menuManager.setGlobalMode(false);
				bottomMenuView.changeMenu(screenInfo, false);
			}	
		}
		
		return bResult;
	}
	
	/**
	 * A normal type goes through openScreen with force refresh. Dialog, popup and frame popup open
	 * by file with no menu item, and a "CERT" position needs menu level 2, otherwise login starts
	 * with the open type kept. Other types return false. After a successful normal open with
	 * extended orientation 1 or 3, openLandscapeScreen is also called.
	 */
	public boolean openScreenByScript( ScreenOpenParam openParam )
	{
		boolean bResult = false;
		
		if ( openParam == null ) return false;
		
		int nOpenType = openParam.m_nOpenType;
		
		if ( nOpenType == ScreenOpenInfo.OPEN_TYPE_NORMAL )
		{
			bResult = openScreen( openParam.m_strScreenNo, openParam.m_strOpenData, openParam.m_formOpener, true );
		}
		else if ( nOpenType == ScreenOpenInfo.OPEN_TYPE_DIALOG || nOpenType == ScreenOpenInfo.OPEN_TYPE_POPUP || nOpenType == ScreenOpenInfo.OPEN_TYPE_FRAMEPOPUP )
		{
			MainMenuPopup.hidePopup();		// 화면을 열기 전에 메인메뉴 팝업을 종료한다.
			
			if ( openParam.m_strScreenPos.equalsIgnoreCase("CERT") && UserSession.getMenuLevel() < 2)
			{
				com.cyvera.mainlib.view.screen.ScreenOpenInfo scrInfo = new com.cyvera.mainlib.view.screen.ScreenOpenInfo(openParam.m_strFileName, openParam.m_strOpenData, openParam.m_formOpener, 2, "");
				scrInfo.m_nOpenType = nOpenType;
				if (WMSmartBaseActivity.getInstance() != null)
					WMSmartBaseActivity.getInstance().startLogin(scrInfo);
				
				return true;
			}
			
			ScreenOpenInfo openInfo = new ScreenOpenInfo();
			openInfo.m_strScreenNo = "";
			openInfo.m_strScreenName = "";
			openInfo.m_strScreenFile = openParam.m_strFileName;
			openInfo.m_nOpenType = nOpenType;
			openInfo.m_infoMenu = null;
			openInfo.m_strOpenData = openParam.m_strOpenData;
			openInfo.m_strOpenPos = openParam.m_strScreenPos;
			openInfo.m_formParent = openParam.m_formOpener;
			
			bResult = openByType( openInfo );
			
			openInfo.clear();
		}
		
		openParam.clearData();
		
		if ( nOpenType == ScreenOpenInfo.OPEN_TYPE_NORMAL && bResult )
		{
			int nOrientation = CoreUtils.getOrientationEx();
			if(nOrientation == 1 || nOrientation == 3)
			{
				openLandscapeScreen(nOrientation, "");
			}
		}
		
		return bResult;
	}
	
	/**
	 * 하단 메뉴에서 지정된 화면을 연다.
	 */
	public boolean openScreenbyBottomMenu( String strScreenNo, String strOpenData, ControlPropertyHost formParent, boolean bForceRefresh )
	{
		if ( strScreenNo == null || strScreenNo.equals("") ) return false;
		
		MenuManager menuManager = MenuManager.getInstance();
		if ( menuManager == null ) return false;
		
		MenuScreenInfo screenInfo = menuManager.getMainMenuItem(strScreenNo);
		if ( screenInfo == null ) return false;
		
		MainMenuPopup.hidePopup();		// 화면을 열기 전에 메인메뉴 팝업을 종료한다.
		
		if ( formView == null ) return false;
		if (screenInfo.m_nScreenType == MenuScreenInfo.SCREEN_TYPE_MUGSMART)
		{
			WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_LINK_MUGSMART2, 0, 0, screenInfo);
			return true;
		}
		
		if (screenInfo.isGTSMenu() && !SystemInfo.getUseGlobal())
		{
			if (UserSession.isLoginUser())
			{
				CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_GLOBAL_DELAY, "");
				return true;
			}
			
			com.cyvera.mainlib.view.screen.ScreenOpenInfo scrInfo = new com.cyvera.mainlib.view.screen.ScreenOpenInfo(strScreenNo, strOpenData, formParent, 2, "", com.cyvera.mainlib.view.screen.ScreenOpenInfo.LOGIN_GTS_DANGER, true);
			if (WMSmartBaseActivity.getInstance() != null)
				WMSmartBaseActivity.getInstance().startLogin(scrInfo);
			
			return true;
		}
		
		if (UserSession.getMenuLevel() < screenInfo.m_nScreenAuth)
		{
			com.cyvera.mainlib.view.screen.ScreenOpenInfo scrInfo = new com.cyvera.mainlib.view.screen.ScreenOpenInfo(strScreenNo, strOpenData, formParent, screenInfo.m_nScreenAuth, "", true);
			if (WMSmartBaseActivity.getInstance() != null)
				WMSmartBaseActivity.getInstance().startLogin(scrInfo);
			
			return true;
		}
		
		// 외부 액션 처리
		if ( screenInfo.m_nScreenType == MenuScreenInfo.SCREEN_TYPE_FUNCTION )
		{
			return runMenuAction(screenInfo.m_strFileName, strOpenData, screenInfo.m_strScreenNo);
		}
		else if (screenInfo.m_nScreenType == MenuScreenInfo.SCREEN_TYPE_WEBEXT)
		{
			openWebPage(screenInfo.m_strFileName);
			return true;
		}
		
		if (formView.getCurrView() != null)
		{
			// 화면을 열기 전에 로딩 중 표시를 끈다.
			FormManager formManager = formView.getCurrView().getFormManager();
			
			if (formManager == null)
				return false;
			
			formManager.hideWaitCursor();
		}
		
		ScreenOpenInfo openInfo = new ScreenOpenInfo();
		openInfo.m_strScreenNo = strScreenNo;
		openInfo.m_strScreenName = screenInfo.m_strScreenName;
		openInfo.m_strScreenFile = screenInfo.m_strFileName;
		openInfo.setOpenTypeByMainMenu(screenInfo.m_nScreenType);
		openInfo.m_infoMenu = screenInfo;
		openInfo.m_strOpenData = strOpenData;
		openInfo.m_formParent = formParent;
		openInfo.m_isForceRefresh = bForceRefresh;
		
		myMenuFixByScript = false;
		
		boolean bResult = openByType( openInfo );
		
		openInfo.clear();
		
		if( screenInfo.m_nScreenType == MenuScreenInfo.SCREEN_TYPE_NORMAL || screenInfo.m_nScreenType == MenuScreenInfo.SCREEN_TYPE_INTEREST ) {
			myMenuFixType = screenInfo.m_nMyMenuFix;
		}
		
		showBottomMenuView(true);
		captionStartAnimation(true);
		bottomStartAnimation(true);
		
		if(formView.getCurrView() != null)
		{
			FormManager formManager = formView.getCurrView().getFormManager();
			
			if(formManager == null) return false;
			
			int nMode = formManager.getLayoutMode();
			
			if((nMode == FormManager2.LAYOUT_HORIZON || nMode == FormManager2.LAYOUT_BOTH) && CoreUtils.isLandscape()){
				showCaptionView(false);
				getCaptionManager().showButtons(false);
				showBottomMenuView(false);
				
				changeOrientation(CoreUtils.isLandscape());
			}
		}
		
		if (screenInfo.isGTSMenu())
		{
			GMManager.getInstance().RegGTSScreenOpen(true);
		}
		else if (UserSession.isCurrScrGTS())
		{
			GMManager.getInstance().RegGTSScreenOpen(false);
		}
		
		return bResult;
	}
	
	/**
	 * Creates both histories and all child views, initializes each and assigns its layout
	 * parameters. The host is cleared and the views are re-added so the form lies underneath and
	 * the background panel on top. Calling it again replaces every view and empties the histories,
	 * but keeps the popup, dialog and cache lists.
	 */
	public void initViewManager()
	{
		menuHistory = new Vector<MenuScreenInfo>();
		menuBackHistory = new Vector<MenuScreenInfo>();
		menuBackOpenData = new Vector<String>();

		// 뷰를 초기화한다.
		captionView = new CaptionView(appContext, mainHost);			
		captionManager = new CaptionSubMenuView(appContext, mainHost);
		formView = new FormContainer(appContext, mainHost);
		bottomMenuView = new BottomMenuView(appContext, mainHost);
		quickButtonView = new FloatingButtonLayer(appContext, mainHost);
		backgroundView = new BackgroundView(appContext, mainHost);

		
		captionView.initView();		
		formView.initView();
		bottomMenuView.initView();
		quickButtonView.initView();
		backgroundView.initView();	

		// Caption at the top; the form view starts below it; the bottom menu at LAYOUT_TOPPOS; the
		// background is centred and parked off to the left by its width.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CaptionView.LAYOUT_HEIGHT, Gravity.TOP);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP);
		params2.topMargin = CaptionView.LAYOUT_HEIGHT;
		
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, BottomMenuView.LAYOUT_HEIGHT, Gravity.TOP);
		params3.topMargin = BottomMenuView.LAYOUT_TOPPOS;
		
		FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(BackgroundView.VERLAYOUT_WIDTH, BackgroundView.HORLAYOUT_WIDTH, Gravity.CENTER);
		params4.leftMargin = BackgroundView.VERLAYOUT_WIDTH * -1;
		
		// The floating buttons sit at the bottom, over the form and under the background panel.
		FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FloatingButtonLayer.LAYOUT_HEIGHT, Gravity.BOTTOM);
		
		captionView.setLayoutParams(params);
		formView.setLayoutParams(params2);
		bottomMenuView.setLayoutParams(params3);
		quickButtonView.setLayoutParams(params5);
		backgroundView.setLayoutParams(params4);
		
		mainHost.removeAllViews();
		
		mainHost.addView(formView);
		mainHost.addView(captionView);			
		mainHost.addView(bottomMenuView);
		mainHost.addView(quickButtonView);
		mainHost.addView(backgroundView);
		
		// A stored menu side of "0" shows the menu side, and any other value hides it, with
		// animation.
		onChangeMenuSide( (AppConfigStore.getCurrentMenuSide().equals("0"))? true : false, true );
		// The bottom menu starts up, so the quick-menu button waits until it goes (bottomStartAnimation).
		quickButtonView.showQuickView(false);
	}
	
	/**
	 * Removes and releases each view, releases popups while keeping the activity, hides dialogs
	 * still showing, and clears the histories. The popup, dialog and cache lists are set to null
	 * and only the constructor creates them, so methods that use those lists must not run after
	 * this call.
	 */
	public void releaseViewManager()
	{
		if ( bottomMenuView != null )
		{
			mainHost.removeView(bottomMenuView);
			bottomMenuView.releaseView();
			bottomMenuView = null;
		}
		if ( formView != null )
		{
			mainHost.removeView(formView);
			formView.releaseView();
			formView = null;
		}
		if ( captionView != null )
		{
			mainHost.removeView(captionView);
			captionView.releaseView();
			captionView = null;
		}
		if ( quickButtonView != null )
		{
			mainHost.removeView(quickButtonView);
			quickButtonView.releaseView();
			quickButtonView = null;
		}
		if ( backgroundView != null )
		{
			mainHost.removeView(backgroundView);
			backgroundView = null;
		}
		
		synchronized ( formPopups )
		{
			for (int i=0; i<formPopups.size(); i++)
			{
				FormPopup popup = formPopups.get(i);
				if ( popup != null )
				{
					popup.releasePopup(false);	// activity는 유지
				}
			}
			formPopups.clear();
			formPopups = null;
		}
		
		synchronized ( formDialogs )
		{
			for (int i=0; i<formDialogs.size(); i++)
			{
				FormDialog dialog = formDialogs.get(i);
				if ( dialog != null && dialog.isShowing() )
				{
					dialog.hideDialog();
				}
			}
			formDialogs.clear();
			formDialogs = null;
		}
		
		synchronized ( cachedForms )
		{
			cachedForms.clear();
			cachedForms = null;
		}
		
		if ( menuHistory != null )
		{
			menuHistory.clear();
			menuHistory = null;
		}
		if ( menuBackHistory != null )
		{
			menuBackHistory.clear();
			menuBackHistory = null;
			menuBackOpenData.clear();
			menuBackOpenData = null;
		}
		
		currentMenu = null;
	}
	
	/**
	 * 저장된 화면 히스토리를 읽어 온다. 최대 20개이다.
	 */
	public void loadHistory(Context context)
	{
		if ( menuHistory == null ) return;
		
		menuHistory.clear();
		
		MenuManager menuManager = MenuManager.getInstance();
		if ( menuManager == null ) return;
		
		FileStorage storage = FileStorage.getInstance(context);
		if ( storage == null ) return;

		InputStream is = null;
		is = storage.getInputStreamFromSD("user/" + HISTORY_FILENAME );
		
		if ( is == null ) return;
		
		menuHistory.ensureCapacity(20);		// 최대 20개로 한다.
		
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "euc-kr"));
			String line;
			while( (line = reader.readLine()) != null )
			{
				line = line.trim();
				if ( line.length() <= 0 ) continue;
				
				MenuScreenInfo info = menuManager.getMainMenuItem(line);
				if ( info == null )
				{
					continue;
				}
				
				menuHistory.add(info);
			}
			
			if ( menuHistory.size() > 20 )
			{
				menuHistory.setSize(20);
			}
			else
			{
				menuHistory.trimToSize();
			}
			
			reader.close();
		}
		catch ( IOException e)
		{
		}
	}
	
	/**
	 * Only creates the manager for the screen file, always with this manager's activity; loading
	 * is left to loadScreen(FormManager, ...).
	 */
	public FormManager createFormManager( ScreenOpenInfo openInfo, boolean bShowAlert, ControlPropertyHost formParent )
	{
		FormManager formManager = FormLoader.getFormManager(activity, null, (FormManager)formParent, openInfo.m_strScreenFile);
		if ( formManager == null )
		{
			if ( bShowAlert )
			{
				showAlert( "[" + openInfo.m_strScreenFile + "] 화면 파일을 열 수 없습니다." );
			}
			return null;
		}
		
		return formManager;
	}
	
	/**
	 * Uses the parent form's activity when a parent is given, otherwise this manager's activity,
	 * then loads through the four-argument overload.
	 */
	public CtlForm loadScreen( ScreenOpenInfo openInfo, boolean bShowAlert, ControlPropertyHost formParent )
	{
		//-------------------------------------------------------------------------------------------------------
		// 1. 폼 매니저를 만든다.
		FormManager formManager = FormLoader.getFormManager(formParent == null ? activity : ((FormManager)formParent).getActivity(), null, (FormManager)formParent, openInfo.m_strScreenFile);
		if ( formManager == null )
		{
			if ( bShowAlert )
			{
				showAlert( "[" + openInfo.m_strScreenFile + "] 화면 파일을 열 수 없습니다." );
			}
			return null;
		}
		
		return loadScreen(formManager, openInfo, bShowAlert, formParent);
	}
	
	/**
	 * Creates a manager with no parent form and registers the optional fire-event listener before
	 * loadForm runs.
	 */
	public CtlForm loadScreen_single(ScreenOpenInfo openInfo, boolean bShowAlert, FormManager.FormFireEventListener oFormFireListener )
	{
		//-------------------------------------------------------------------------------------------------------
		// 1. 폼 매니저를 만든다.
		FormManager formManager = FormLoader.getFormManager(activity, null, null, openInfo.m_strScreenFile);
		if ( formManager == null )
		{
			if ( bShowAlert )
			{
				showAlert( "[" + openInfo.m_strScreenFile + "] 화면 파일을 열 수 없습니다." );
			}

			return null;
		}
		
		if ( oFormFireListener != null )
		{
			formManager.setOnFormFireEventListener( oFormFireListener );
		}

		return loadScreen(formManager, openInfo, bShowAlert, null);
	}
	
	/**
	 * Sets the screen number, loads with the open data and returns the layout. When no layout
	 * results, the manager is destroyed so nothing half-built is returned.
	 */
	public CtlForm loadScreen(FormManager formManager, ScreenOpenInfo openInfo, boolean bShowAlert, ControlPropertyHost formParent ) {
		formManager.setMainScreenNo(openInfo.m_strScreenNo);
		formManager.loadForm(openInfo.m_strOpenData);

		CtlForm view = formManager.getLayout();
		if (view == null)
		{
			formManager.destroy();
			if ( bShowAlert )
			{
				showAlert( "[" + openInfo.m_strScreenFile + "] 화면 파일을 열 수 없습니다." );
			}
			
			return null;
		}
		else
		{
			return view;
		}
	}
	
	/**
	 * Synchronous preload on the calling thread. It waits for MenuManager initialization, accepts
	 * only normal and interest screens, and pushes the result for openNormalScreen to pick up by
	 * screen file.
	 */
	public void loadSilenceForm( String strScreenNo, String strOpenData, ControlPropertyHost formParent, boolean isForceRefresh )
	{
		if ( strScreenNo == null || strScreenNo.equals("") ) return;
		
		MenuManager.waitInit();
		MenuManager menuManager = MenuManager.getInstance();
		if ( menuManager == null ) return;
		
		MenuScreenInfo screenInfo = menuManager.getMainMenuItem(strScreenNo);
		if ( screenInfo == null ) return;
		
		// 팝업과 다이얼로그는 로딩할 수 없다.
		if ( screenInfo.m_nScreenType != MenuScreenInfo.SCREEN_TYPE_NORMAL && screenInfo.m_nScreenType != MenuScreenInfo.SCREEN_TYPE_INTEREST )
		{
			return;
		}
		
		if ( formView == null ) return;
		
		ScreenOpenInfo openInfo = new ScreenOpenInfo();
		openInfo.m_strScreenNo = strScreenNo;
		openInfo.m_strScreenName = screenInfo.m_strScreenName;
		openInfo.m_strScreenFile = screenInfo.m_strFileName;
		openInfo.setOpenTypeByMainMenu(screenInfo.m_nScreenType);
		openInfo.m_infoMenu = screenInfo;
		openInfo.m_strOpenData = strOpenData;
		openInfo.m_formParent = formParent;
		openInfo.m_isForceRefresh = isForceRefresh;
		
		FormManager silenceForm = createSilenceForm(openInfo, false, null);
		if ( silenceForm != null )
		{
			pushSilenceForm( silenceForm );
		}
		
		openInfo.clear();
	}
	
	/**
	 * Same checks as loadSilenceForm, then hands the built request to the background overload and
	 * returns whether a thread started.
	 */
	public boolean underLoadSilenceForm( String strScreenNo, String strOpenData, ControlPropertyHost formParent, boolean isForceRefresh )
	{
		if ( strScreenNo == null || strScreenNo.equals("") ) return false;
		
		MenuManager.waitInit();
		MenuManager menuManager = MenuManager.getInstance();
		if ( menuManager == null ) return false;
		
		MenuScreenInfo screenInfo = menuManager.getMainMenuItem(strScreenNo);
		if ( screenInfo == null ) return false;
		
		// 팝업과 다이얼로그는 로딩할 수 없다.
		if ( screenInfo.m_nScreenType != MenuScreenInfo.SCREEN_TYPE_NORMAL && screenInfo.m_nScreenType != MenuScreenInfo.SCREEN_TYPE_INTEREST )
		{
			return false;
		}
		
		if ( formView == null ) return false;
		
		ScreenOpenInfo openInfo = new ScreenOpenInfo();
		openInfo.m_strScreenNo = strScreenNo;
		openInfo.m_strScreenName = screenInfo.m_strScreenName;
		openInfo.m_strScreenFile = screenInfo.m_strFileName;
		openInfo.setOpenTypeByMainMenu(screenInfo.m_nScreenType);
		openInfo.m_infoMenu = screenInfo;
		openInfo.m_strOpenData = strOpenData;
		openInfo.m_formParent = formParent;
		openInfo.m_isForceRefresh = isForceRefresh;
		
		return underLoadSilenceForm(openInfo, false, null);
	}

	/**
	 * Only one background preload runs at a time, and false is returned while a thread is
	 * recorded. The worker builds, pushes and clears openInfo; it never clears underLoadThread
	 * itself, which waitUnderLoadSilenceForm or releaseUnderLoadSilenceForm does.
	 */
	public boolean underLoadSilenceForm(final ScreenOpenInfo openInfo, final boolean bShowAlert, final ControlPropertyHost formParent)
	{
		if ( underLoadThread != null )
			return false;

		// 별도 스레드에서 폼을 미리 로딩한다.
		CallbackRunnable runnable = new CallbackRunnable();
		runnable.setOnRunListener(new CallbackRunnable.OnRunListener() {
			@Override
			public void onRun() {
				FormManager silenceForm = createSilenceForm(openInfo, bShowAlert, formParent);
				if ( silenceForm != null )
				{
					pushSilenceForm( silenceForm );
				}
				openInfo.clear();
			}
		});
		
		underLoadThread = new Thread( runnable );
		underLoadThread.setName("underLoadSilenceForm");
		underLoadThread.start();
		
		return true;
	}
	
	/**
	 * Reads the field once into a local, so a concurrent clear cannot null it between the check
	 * and join; the field is cleared even when the join is interrupted.
	 */
	public void waitUnderLoadSilenceForm()
	{
		Thread thread = underLoadThread;
		if ( thread != null ) try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		underLoadThread = null;
	}
	
	/**
	 * Waits for any pending preload first, so a preload of the same file still running is found.
	 * If several forms match, the last one wins. It is removed so each preloaded form is shown
	 * once.
	 */
	public FormManager popSilenceForm( String strScreenFile )
	{
		waitUnderLoadSilenceForm();
		
		FormManager silenceForm;
		synchronized ( silenceForms )
		{
			int max = silenceForms.size();
			silenceForm = null;
			for (int i=0; i<max; i++)
			{
				FormManager manager = silenceForms.get(i);
				if ( manager.getScreenFile().equals(strScreenFile) )
				{
					silenceForm = manager;
				}
			}
			
			if ( silenceForm != null )
			{
				silenceForms.removeElement(silenceForm);
			}
		}
		
		return silenceForm;
	}
	
	/**
	 * Nulls and forms already stored (same instance) are ignored, so one manager is never queued
	 * twice.
	 */
	public void pushSilenceForm( FormManager silenceForm )
	{
		synchronized ( silenceForms )
		{
			if ( silenceForm != null )
			{
				int max = silenceForms.size();
				for (int i=0; i<max; i++)
				{
					if ( silenceForm == silenceForms.get(i) ) return;
				}
				
				silenceForms.add(silenceForm);
			}
		}
	}
	
	/**
	 * Notifies only the topmost popup and the main form of the environment change; dialogs and
	 * lower popups are not told.
	 */
	public void onChangedScreenConfig(boolean bMoveMode)
	{
		synchronized (formPopups)
		{
			if ( formPopups.size()>0 )
			{
				FormPopup popup = formPopups.get(formPopups.size()-1);
				if ( popup != null )
				{
					FormManager formManager = popup.getFormManager();
					if ( formManager != null ) formManager.onEnvChanged();
				}
			}
		}
		
		FormManager formManager = formView.getFormManager();
		if ( formManager != null )
		{
			formManager.onEnvChanged();
		}
	}
	
	/**
	 * Clears the marker only when called from a thread other than the loader, allowing a new
	 * preload without joining the old one.
	 */
	public void releaseUnderLoadSilenceForm()
	{
		if ( underLoadThread != null )
		{
			if ( Thread.currentThread() != underLoadThread ) underLoadThread = null;
		}
	}
	
	/**
	 * Removes the last occurrence of the dialog. Orientation then follows the new topmost dialog's
	 * form, portrait if that entry is null, or resetOrientation when no dialogs remain.
	 */
	public void notifyClosedFormDialog( FormDialog dialog )
	{
		synchronized (formDialogs)
		{
			if ( formDialogs.size()>0 && dialog != null )
			{
				int nIndex = formDialogs.lastIndexOf(dialog);
				if ( nIndex >= 0 )
				{
					formDialogs.remove(nIndex);
				}
			}

			int nLastIndex = formDialogs.size() - 1;
			if ( nLastIndex >= 0 )
			{
				FormDialog lastDlg =  formDialogs.get(nLastIndex);
				if ( lastDlg != null )
				{
					FormManager manager = lastDlg.getFormManager();
					setOrientation( manager, false );
				}
				else
				{
					setOrientation( null, false );
				}
			}
			else
			{
				resetOrientation();
			}
		}
	}
	
	/**
	 * After removal, orientation and status bar colour are recomputed for whatever is now on top.
	 */
	public void notifyClosedFormPopup( FormPopup popup )
	{
		synchronized ( formPopups )
		{
			if ( formPopups.size()>0 && popup != null )
			{
				int nIndex = formPopups.lastIndexOf(popup);
				if ( nIndex >= 0 )
				{
					formPopups.remove(nIndex);
				}
			}

			resetOrientation();
			resetStatusBarColor();
		}
	}
	
	/**
	 * Caption, bottom menu and caption manager are reset only in portrait, while the form
	 * container and background always are. Cached forms other than the one showing are reset too,
	 * since they are kept hidden for reuse. Popups, dialogs and shared popups follow.
	 */
	public void resetLayout()
	{
		if(!CoreUtils.isLandscape())
		{
			captionView.resetLayout();
			bottomMenuView.resetLayout();
		}
		formView.resetLayout();
		
		backgroundView.resetLayout();
		if(!CoreUtils.isLandscape()){
			captionManager.resetLayout();
		}
		for (FormManager manager : cachedForms)
		{
			if ( manager != formView.getFormManager() )
			{
				manager.resetLayout();
			}
		}

		resetLayoutPopupWithDialog();

		ManagedFormPopup.resetPopupLayout();
		MainMenuPopup.resetLayout();
	}
	
	/**
	 * Iterates both lists without taking their locks.
	 */
	public void resetLayoutPopupWithDialog()
	{
		for ( FormPopup popup : formPopups )
		{
			popup.resetLayout();
		}
		
		for ( FormDialog dialog : formDialogs )
		{
			dialog.resetLayout();
		}
	}
	
	/**
	 * The topmost popup's form decides the orientation, a null top entry forces portrait, and with
	 * no popups the main form decides; dialogs are not consulted.
	 */
	public void resetOrientation()
	{
		if ( formPopups.size() > 0 )
		{
			FormPopup lastPopup =  formPopups.get(formPopups.size() - 1);
			if ( lastPopup != null )
			{
				resetOrientation(lastPopup.getFormManager());
			}
			else
			{
				setOrientation( null, false );
			}
		}
		else
		{
			resetOrientation(formView.getFormManager());
		}
	}
	
	/**
	 * Applies setOrientation, then re-lays out the form if its screen type disagrees with the
	 * current landscape state. Example: an LTYPE_VERTICAL form while landscape triggers
	 * changeOrientation(true).
	 */
	public void resetOrientation(FormManager formManager)
	{
		if(blockOrientation) return;
		setOrientation( formManager, false );
		if(formManager == null) return;
		
		int nScreenType = formManager.getScreenType();
		if( (nScreenType == FormManager2.LTYPE_VERTICAL && CoreUtils.isLandscape()) || (nScreenType == FormManager2.LTYPE_HORIZON && !CoreUtils.isLandscape()) )
		{
			changeOrientation(CoreUtils.isLandscape());
		}
		
		if(nScreenType == FormManager2.LTYPE_VERTICAL)
		{
			if(orientationEx == 1 ||  orientationEx == 3)
			{
				openLandscapeScreen(orientationEx, "");
			}
		}
	}
	
	/**
	 * Searches popups from the top for one with a caption manager and refreshes only that one; the
	 * main caption is refreshed only if none has a caption.
	 */
	public void resetStatusBarColor()
	{
		boolean bRefreshed = false;
		
		// 가장 위의 캡션이 있는 팝업 색상을 갱신한다.
		for ( int i = formPopups.size()-1; i >= 0; i-- )
		{
			FormCaptionManager popupCaption = formPopups.get(i).m_captionManager;
			if ( popupCaption != null )
			{
				popupCaption.refreshColor();
				bRefreshed = true;
				break;
			}
		}
		
		if ( !bRefreshed )
		{
			captionManager.refreshColor();
		}
	}
	
	/**
	 * Null and already stored managers (same instance) are ignored; there is no size limit.
	 */
	public void saveCacheScreen( FormManager manager )
	{
		if ( manager == null ) return;
		
		for ( FormManager cached : cachedForms )
		{
			if ( manager == cached ) return;
		}
		
		cachedForms.add(manager);
	}
	
	public void setBlockOrientation(boolean bBlock)
	{
		blockOrientation = bBlock;
	}
	
	/**
	 * A null form forces portrait. LAYOUT_HORIZON requests landscape or reverse landscape,
	 * changing it only when it differs. LAYOUT_VERTICAL requests portrait and may toast once for
	 * screens on the landscape menu list. Any other mode reads the system auto-rotate setting: off
	 * means portrait, on means unspecified, with the same one-time toast.
	 */
	public void setOrientation( FormManager mnForm, boolean bCreateMenu )
	{
		if(blockOrientation) return;
		
		if(WMSmartBaseActivity.getInstance () == null) return;
		if ( mnForm == null )
		{
			if(WMSmartBaseActivity.getInstance() != null)
			{
				WMSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			return;
		}
		
		WindowManager wm = WMSmartBaseActivity.getInstance().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		
		int nDisplayWidth;
		int nDisplayHeight;
		wm.getDefaultDisplay().getMetrics(dm);
		nDisplayWidth = dm.widthPixels;
		nDisplayHeight = dm.heightPixels;
		
		int nOrientationType = 0;
		
		switch(mnForm.getLayoutMode())
		{
			case FormManager2.LAYOUT_HORIZON:	// 가로 방향 화면
				
				if(orientationEx == 3)
				{
					if(WMSmartBaseActivity.getInstance().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
						WMSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
				else
				{
					if(WMSmartBaseActivity.getInstance().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
						WMSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				
				break;
			case FormManager2.LAYOUT_VERTICAL: // 세로 방향 고정 화면
				if(WMSmartBaseActivity.getInstance().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
					WMSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				// Vertical forms with a non-empty screen number always return inside this block;
				// only an empty number reaches the break.
				String sScreenNo1  = mnForm.getScreenNo(); // 가로방향 전환 가능 화면인지 확인한다.
				if( sScreenNo1 != null && !sScreenNo1.equals("") ) {
					ArrayList<MenuScreenInfo> aLandscapeMenu = MenuManager.getInstance().getLandscapeMenu();
					for(int i = 0; i < aLandscapeMenu.size(); i++)
					{
						if(sScreenNo1.equals(aLandscapeMenu.get(i).m_strScreenNo))
						{
							// 전환 가능한 화면임을 한 번만 알린다.
							if(nDisplayWidth >= 720 && nDisplayHeight >= 1280 && bCreateMenu)
							{
								String strValue = LinkData.getData( sScreenNo1 + "orientation" );
								if(strValue != null && !strValue.isEmpty() && !strValue.equals("0"))
								{
									return;
								}
								
								Toast.makeText(appContext, "가로/세로 전환이 가능한 화면입니다.", Toast.LENGTH_SHORT).show();
								LinkData.setData( sScreenNo1 + "orientation", "1" );
							}
							return;
						}
					}
					return;
				}
				
				break;
				
			default:	// 자동 회전 화면
				
				if(WMSmartBaseActivity.getInstance() == null) return;
				
				nOrientationType = Settings.System.getInt(WMSmartBaseActivity.getInstance().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
				
				// Reduces to: auto-rotate off and the screen is not 1610. Example: rotation off on
				// 1610 takes the else branch and gets an unspecified orientation.
				if(nOrientationType == 0 && !(nOrientationType == 0 && mnForm.getScreenNo() != null && mnForm.getScreenNo().equals("1610")))	// 자동 회전이 꺼져 있으면 세로 방향으로 고정
				{
					WMSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				else
				{
					if(bCreateMenu && mnForm.getScreenNo() != null)
					{
						String strValue = LinkData.getData( mnForm.getScreenNo() + "orientation" );
						if(strValue == null || strValue.isEmpty() || strValue.equals("0"))
						{
							Toast.makeText(appContext, "가로/세로 전환이 가능한 화면입니다.", Toast.LENGTH_SHORT).show();
							LinkData.setData( mnForm.getScreenNo() + "orientation", "1" );
						}
					}
					
					WMSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				break;
		}
	}
	
	/**
	 * 지정된 key, value 쌍을 설정하고 열려 있는 폼에 전달한다.
	 * @param key 설정할 키 이름
	 * @param value 설정할 키값
	 */
	public void postLinkData( String key, String value, FormManager mnForm )
	{
		if ( key == null || value == null ) return;
		if ( formView == null ) return;
		
		LinkData.setData( key, value );
		
		FormManager manager = formView.getFormManager();
		if ( manager == null ) return;
		
		// 종목명 정보를 설정한다.
		if (key.startsWith("&ITEM_"))
		{
			StockInfo itemInfo = ItemMaster.getCodeItem(value);
			if (itemInfo != null)
			{
				LinkData.setData( key + "_NAME", itemInfo.getName());
				LinkData.setData(key + "_MARKET", itemInfo.getMarketTypeText());
				manager.changeItemCodeInForms(value, mnForm);
			}
		}
		
		for(int i=0; i < formPopups.size(); i++)
		{
			FormPopup popup = formPopups.get(i);
			if(popup != null)
			{
				popup.postLinkData(key, value, mnForm);
			}
		}
		
		manager.onLinkData(key, value, mnForm);
	}
	
	/**
	 * Only broadcasts "closedialog" to the given form's controls; formDialogs is not changed here.
	 */
	public void closeFormDialogs(FormManager mnForm)
	{
		mnForm.sendMessageToAllControls("closedialog", null, null);
	}
	/**
	 * 스크립트로 화면을 닫는다.
	 * 다이얼로그나 팝업의 폼매니저를 해제하고 닫는다.
	 */
	public boolean closeScreenByScript(ControlPropertyHost formParent)
	{
		if(formParent == null)
			return false;
		
		if(!(formParent instanceof FormManager))
		{
			return false;
		}
		
		FormManager formManager = (FormManager)formParent;
		
		Object obj = formManager.getFrameView();
		
		if(obj == null)
			return false;
		
		if(obj instanceof FormDialog)
		{
			formManager.destroy();
			((FormDialog)obj).hideDialog();
		}
		else if(obj instanceof FormPopup)
		{
			formManager.destroy();
			((FormPopup)obj).hidePopup();
		}
		else
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Drops the references only; the forms are not destroyed and no lock is taken.
	 */
	public void clearAllCachedForm()
	{
		cachedForms.clear();
	}
	
	/**
	 * Cancels pending requests in every dialog, every popup and the main form.
	 */
	public void clearAllRequest()
	{
		synchronized (formDialogs)
		{
			for ( int i=0; i<formDialogs.size(); i++ )
			{
				FormDialog dialog = formDialogs.get(i);
				if ( dialog != null )
				{
					FormManager formManager = dialog.getFormManager();
					if ( formManager != null )
					{
						DataManager2 dataManager = formManager.getDataManager();
						if ( dataManager != null ) dataManager.clearAllRequest(true);
					}
				}
			}
		}
		
		synchronized (formPopups)
		{
			for ( int i=0; i<formPopups.size(); i++ )
			{
				FormPopup popup = formPopups.get(i);
				if ( popup != null )
				{
					FormManager formManager = popup.getFormManager();
					if ( formManager != null )
					{
						DataManager2 dataManager = formManager.getDataManager();
						if ( dataManager != null ) dataManager.clearAllRequest(true);
					}
				}
			}
		}
		
		if ( formView != null )
		{
			formView.clearAllRequest();
		}
	}
	
	/**
	 * Clears both back stacks together to keep them aligned; the recent history is kept.
	 */
	public void clearScreenHistory()
	{
		if ( menuBackHistory != null ) menuBackHistory.clear();
		if ( menuBackOpenData != null ) menuBackOpenData.clear();
	}
	
	/**
	 * Hides every dialog and then empties the list directly.
	 */
	public void closeAllDialog()
	{
		synchronized (formDialogs)
		{
			int max = formDialogs.size();
			for ( int i=0; i<max; i++ )
			{
				FormDialog dialog = formDialogs.get(i);
				if ( dialog != null )
				{
					dialog.hideDialog();
				}
			}
			formDialogs.clear();
		}
	}
	
	/**
	 * Also closes popups held by PopupManager.
	 */
	public void closeAllPopup()
	{
		synchronized (formPopups)
		{
			int max = formPopups.size();
			for ( int i=0; i<max; i++ )
			{
				FormPopup popup = formPopups.get(i);
				if ( popup != null )
				{
					popup.hidePopup();
				}
			}
			formPopups.clear();
		}
		
		PopupManager.closeAllPopup();
	}
	
	/**
	 * Every dialog and popup form hides its wait cursor, clears requests and refreshes; the main
	 * form is handled last through the form container.
	 */
	public void refreshSession(int nType, boolean bClear)
	{
		synchronized (formDialogs)
		{
			for ( int i=0; i<formDialogs.size(); i++ )
			{
				FormDialog dialog = formDialogs.get(i);
				if ( dialog != null )
				{
					FormManager formManager = dialog.getFormManager();
					if ( formManager != null )
					{
						formManager.hideWaitCursor();
						formManager.clearAllRequest(bClear);
						formManager.onRefresh(nType);
					}
				}
			}
		}
		
		synchronized (formPopups)
		{
			for ( int i=0; i<formPopups.size(); i++ )
			{
				FormPopup popup = formPopups.get(i);
				if ( popup != null )
				{
					FormManager formManager = popup.getFormManager();
					if ( formManager != null )
					{
						formManager.hideWaitCursor();
						formManager.clearAllRequest(bClear);
						formManager.onRefresh(nType);
					}
				}
			}
		}
		
		if ( formView != null )
		{
			formView.refreshSession(nType, bClear);
		}
	}
	
	/**
	 * Reaches only the topmost dialog, the topmost popup and the main form; lower dialogs and
	 * popups are skipped.
	 */
	public void sendMessageToAllviews(String strKey, String strParam1, String strParam2)
	{
		synchronized (formDialogs)
		{
			if ( formDialogs.size()>0 )
			{
				FormDialog dialog = formDialogs.get(formDialogs.size()-1);
				if ( dialog != null )
				{
					FormManager formManager = dialog.getFormManager();
					if ( formManager != null )
					{
						formManager.sendMessageToAllControls(strKey, strParam1, strParam2);
					}
				}
			}
		}
		
		synchronized ( formPopups )
		{
			if ( formPopups.size()>0 )
			{
				FormPopup popup = formPopups.get(formPopups.size()-1);
				if ( popup != null )
				{
					FormManager formManager = popup.getFormManager();
					if ( formManager != null )
					{
						formManager.sendMessageToAllControls(strKey, strParam1, strParam2);
					}
				}
			}
		}
		
		if ( formView != null )
		{
			FormManager formManager = formView.getFormManager();
			if (formManager != null )
			{
				formManager.sendMessageToAllControls(strKey, strParam1, strParam2);
			}
		}
	}
	
	/**
	 * 가장 위의 다이얼로그나 팝업에 이벤트를 촉발한다. 둘 다 없으면 본화면에 촉발한다.
	 *
	 * @param strKey
	 * @param strParam1
	 * @param strParam2
	 */
	public void fireEvent(String strKey, String strParam1, String strParam2)
	{
		// If both a dialog and a popup are open, both receive the event. The main form is skipped
		// whenever a non-null top entry exists, even one with no form manager.
		boolean bResult = false;

		synchronized (formDialogs)
		{
			if ( formDialogs.size()>0 )
			{
				FormDialog dialog = formDialogs.get(formDialogs.size()-1);
				if ( dialog != null )
				{
					FormManager formManager = dialog.getFormManager();
					if ( formManager != null )
					{
						formManager.triggerEvent( strKey, strParam1, strParam2 );
					}
					
					bResult = true;
				}
			}
		}
		
		synchronized ( formPopups )
		{
			if ( formPopups.size()>0 )
			{
				FormPopup popup = formPopups.get(formPopups.size()-1);
				if ( popup != null )
				{
					FormManager formManager = popup.getFormManager();
					if ( formManager != null )
					{
						formManager.triggerEvent( strKey, strParam1, strParam2 );
					}
					
					bResult = true;
				}
			}
		}
		
		if ( bResult == true ) return;
		
		if ( formView != null )
		{
			formView.fireEvent(strKey, strParam1, strParam2);
		}
	}
	
	/**
	 * 본화면과 모든 팝업에 지정된 이벤트를 촉발한다.
	 * @param key
	 * @param param1
	 * @param param2
	 */
	public void triggerEvent(String key, String param1, String param2)
	{
		// Null parameters, or no main form, mean no event is sent to anyone. Popups are triggered
		// before the main form, and dialogs are not included.
		if ( param1 == null || param2 == null ) return;
		
		if ( formView != null )
		{
			FormManager manager = formView.getFormManager();
			if ( manager == null ) return;
			
			for ( int i=0; i<formPopups.size(); i++ )
			{
				FormPopup popup = formPopups.get(i);
				if ( popup != null )
				{
					popup.triggerEvent(key, param1, param2);
				}
			}

			manager.triggerEvent(key, param1, param2);
		}
	}
	
	/**
	 * 가장 위의 팝업에 이벤트를 촉발한다. 팝업이 없으면 본화면에 촉발한다.
	 * @param key
	 * @param param1
	 * @param param2
	 */
	public void topFormTriggerEvent(String key, String param1, String param2)
	{
		if(param1 == null || param2 == null)
			return;
		
		if(formPopups != null && formPopups.size() > 0)
		{
			// Null entries are skipped while searching downward, so the highest non-null popup
			// receives the event.
			for(int i = formPopups.size()-1; i >= 0; i--)
			{
				FormPopup popup = formPopups.get(i);
				if( popup != null )
				{
					popup.triggerEvent(key, param1, param2);
					return;
				}
			}
		}

		if ( formView != null )
		{
			FormManager manager = formView.getFormManager();
			if ( manager == null ) return;
			
			manager.triggerEvent(key, param1, param2);
		}
	}
	
	public void hideWaitcursorAll()
	{
		// Only the main form's wait cursor is hidden; popups and dialogs are untouched.
		if(this.formView == null) return;
		
		FormManager formManager = this.formView.getFormManager();
		
		if(formManager != null){
			formManager.hideWaitCursor();
		}
	}
	
	/*************************************************************************
	 * Getter 함수들
	 *************************************************************************/
	
	public BackgroundView getBackgroundView()
	{
		return backgroundView;
	}
	
	public BottomMenuView getBottomMenuView()
	{
		return bottomMenuView;
	}
	
	/**
	 * Returns the first cached form whose screen file matches, skipping entries with no screen
	 * file.
	 */
	public FormManager getCachedScreen( String screenFile )
	{
		int size = cachedForms.size();
		for (int i=0; i < size; i++)
		{
			FormManager manager = cachedForms.get(i);
			if(manager.getScreenFile() != null)
			{
				if (manager.getScreenFile().equals(screenFile))
					return manager;
			}
		}
		
		return null;
	}
	
	public CaptionSubMenuView getCaptionManager()
	{
		return captionManager;
	}
	
	public CaptionView getCaptionView()
	{
		return captionView;
	}
	
	public MenuScreenInfo getCurrentMenu()
	{
		return currentMenu;
	}
	
	public FormContainer getFormView()
	{
		return formView;
	}
	
	/**
	 * 가장 상위에 있는 폼 다이얼로그를 반환한다.
	 * @return
	 */
	public FormDialog getLastFormDialog()
	{
		// Returns null when no dialog is open; no lock is taken.
		int size = formDialogs.size();
		if ( size > 0 )
		{
			FormDialog dialog = formDialogs.get(size-1);
			return dialog;
		}
		
		return null;
	}
	
	/**
	 * 가장 상위에 있는 폼 팝업을 반환한다.
	 * @return
	 */
	public FormPopup getLastFormPopup()
	{
		int size = formPopups.size();
		if ( size > 0 )
		{
			FormPopup popup = formPopups.get(size-1);
			return popup;
		}
		
		return null;
	}
	
	/**
	 * 백버튼 처리용 히스토리를 반환한다.
	 * @return
	 */
	public Vector<MenuScreenInfo> getMenuBackHistory()
	{
		// Returns the live vector, so callers' changes affect back navigation directly.
		if ( menuBackHistory == null || menuBackHistory.size()<0 ) return null;
		
		return menuBackHistory;
	}
	
	/**
	 * 메뉴 히스토리를 반환한다.
	 * @return
	 */
	public Vector<MenuScreenInfo> getMenuHistory()
	{
		if ( menuHistory == null || menuHistory.size()<0 )
			return null;
		
		return menuHistory;
	}

	public FloatingButtonLayer getQuickButtonView() {
		return quickButtonView;
	}
	
	public boolean isBottomMenuViewVisible()
	{
		if( bottomMenuView == null) return false;
		
		return bottomMenuView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 메모리 캐시에 보관해야 할 화면인지 판단한다.
	 * @param screenNo
	 * @return
	 */
	public boolean isCacheScreen( String screenNo )
	{
		// Only three screen numbers are cached, and none at all when SystemInfo.isPension() is
		// true.
		if ( screenNo == null ) return false;
		
		if ( SystemInfo.isPension() ) return false;
		
		if ( screenNo.equals("1110") || screenNo.equals("0500") || screenNo.equals("4210") )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 현재 메모리 캐시에 보관된 화면인지 판단한다.
	 * @param manager
	 * @return
	 */
	public boolean isSavedCacheScreen( FormManager manager )
	{
		// Compares by instance, not by screen file.
		int size = cachedForms.size();
		for (int i=0; i < size; i++)
		{
			if ( manager == cachedForms.get(i) ) return true;
		}
		
		return false;
	}
	
	public boolean isQuickMenuViewVisible() {
		if(quickButtonView == null) return false;
		return quickButtonView.isQuickMenuViewVisible();
	}
	
	/**
	 * False for MYMENU_NOSHOW screens or without a menu, otherwise the menu's margin position
	 * decides.
	 */
	public boolean isShowMyMenu() {
		
		if(myMenuFixType == MenuScreenInfo.MYMENU_NOSHOW) return false;
		
		if( bottomMenuView == null ) return false;
		return isBottomMenuOpen();
	}
	
	/**
	 * True when a non-null popup is on top and the main form, not the popup, supports LAYOUT_BOTH.
	 */
	public boolean checkPopupHorizonMode()
	{
		synchronized (formPopups)
		{
			if ( formPopups.size()>0 && formPopups.get(formPopups.size()-1) != null )
			{
				FormManager formManager = formView.getFormManager();
				if ( formManager != null && formManager.getLayoutMode() == FormManager2.LAYOUT_BOTH )
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	/**
	 * 현재 화면 히스토리를 저장한다.
	 * @param context
	 */
	public void saveHistory(Context context)
	{
		if ( menuHistory == null ) return;

		MenuManager menuManager = MenuManager.getInstance();
		if ( menuManager == null ) return;
		
		FileStorage storage = FileStorage.getInstance(context);
		if ( storage == null ) return;
		
		OutputStream os = null;
		os = storage.getOutputStreamFromSD("user/" + HISTORY_FILENAME );
		
		if ( os == null ) return;
		
		try
		{
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "euc-kr"));
			
			MenuScreenInfo info;
			for(int i=0; i<menuHistory.size(); i++)
			{
				info = menuHistory.get(i);
				if ( info == null ) continue;
				
				String strScreenNo = info.m_strScreenNo;
				if ( strScreenNo != null )
				{
					writer.write(strScreenNo);
					writer.newLine();
				}
				
			}
			
			writer.close();
		}
		catch (IOException e)
		{
		}
	}
	
	/**
	 * True also slides the bottom menu in at once; false leaves it where it is.
	 */
	public void setMyMenuFixByScript(boolean bMyMenuFixByScript) {
		this.myMenuFixByScript = bMyMenuFixByScript;
		
		if(bMyMenuFixByScript) bottomStartAnimation(true);
	}
	
	public void showAlert( String strMsg )
	{
		CoreUtils.showAlert( appContext, "화면 오픈", strMsg );
	}
	
	/**
	 * 백그라운드 보기 처리
	 *
	 * @param bShow
	 */
	public void showBackgroundView(boolean bShow )
	{
		if( backgroundView != null )
		{
			if(bShow)
				backgroundStartAnimation(bShow, backgroundView.isLtoR());
			else
				backgroundStartAnimation(bShow, !backgroundView.isLtoR());
		}
	}
	
	/**
	 * MYMENU_NOSHOW forces GONE; unlike the slide, which leaves the menu INVISIBLE, this removes
	 * it from layout.
	 */
	public void showBottomMenuView(boolean bShow)
	{
		if( bottomMenuView == null ) return;
		
		if( myMenuFixType == MenuScreenInfo.MYMENU_NOSHOW ) bShow = false;
		
		if( bShow )
			bottomMenuView.setVisibility(View.VISIBLE);
		else
			bottomMenuView.setVisibility(View.GONE);
	}
	
	public void showCaptionBackButton(boolean bShow) {
		captionManager.showBackButton(bShow);
	}
	
	public void  showCaptionView(boolean bShow)
	{
		if(captionManager == null) return;
			
		captionManager.showMainCaptionView(bShow);
	}
	
	public void showFloatingButtonView(boolean bShow){
		if( quickButtonView == null ) return;
		
		quickButtonView.showFloatingButton(bShow);
	}
	
	/**
	* 플로팅 퀵 메뉴 화면 열기
	*/
	public void showQuickView( boolean bShow) {
		if(quickButtonView == null) return;
		quickButtonView.showQuickView( bShow);
	}
	
	/**
	 * The other indicator is stopped first, so only one shows at a time. The view is created once,
	 * added at the bottom at bottom-menu height, and reused afterwards.
	 */
	public void startRotateSpeedView()
	{
		stopRotateView();
		
		if(rotateSpeedView == null)
		{
			rotateSpeedView = new SpeedView( appContext );
			rotateSpeedView.setBackgroundColor(Color.BLACK);
			
			FrameLayout.LayoutParams speedRParams = new FrameLayout.LayoutParams((int)CameraProfile.DISPLAY_PORTRAIT_WIDTH, BottomMenuView.LAYOUT_HEIGHT, Gravity.BOTTOM);

			mainHost.addView(rotateSpeedView , speedRParams);
		}
		
		rotateSpeedView.startRotate();
		rotateSpeedView.setVisibility(View.VISIBLE);
	}

	/**
	 * Stops the speed indicator, creates the rotate view once at the bottom with bottom-menu
	 * height, then starts it with the message.
	 */
	public void startRotateView( String strMessage)
	{
		stopRotateSpeedView();
		if(rotateView == null)
		{
		    rotateView = new RotateView(appContext);
			rotateView.setBackgroundColor(Color.BLACK);
			FrameLayout.LayoutParams rotateParams = new FrameLayout.LayoutParams((int)CameraProfile.DISPLAY_PORTRAIT_WIDTH, BottomMenuView.LAYOUT_HEIGHT, Gravity.BOTTOM);

			mainHost.addView(rotateView , rotateParams);
		}
		
		rotateView.startRotate( strMessage );
		rotateView.setVisibility(View.VISIBLE);
	}
	
	public void stopRotateSpeedView()
	{
		// closeThis is called only while the view is visible.
		if(rotateSpeedView != null)
		{
			if(rotateSpeedView.getVisibility() == View.VISIBLE)
				rotateSpeedView.closeThis();
		}
	}

	public void stopRotateView()
	{
		if(rotateView != null)
		{
			rotateView.stopRotate();
			rotateView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 화면 방향을 전환한다.
	 * @param bLandscape 가로 방향이면 true, 아니면 false
	 */
	public void changeOrientation( final boolean bLandscape )
	{
		// Tablet mode follows the current menu, the landscape flag is recorded, and the topmost
		// popup is resized. The main form switches layout mode (1 landscape, 0 portrait) and its
		// caption listener is told "orientation".
		MenuScreenInfo currMenu = getCurrentMenu();
		if( currMenu != null )
		{
			CameraProfile.TABLET_MODE = currMenu.isTabletMenu();
		}

		CoreUtils.setLandscape(bLandscape);
		synchronized (formPopups)
		{
			// 팝업 회전 수행
			if ( formPopups.size()>0 )
			{
				FormPopup popup = formPopups.get(formPopups.size()-1);
				if ( popup != null )
				{
					popup.resetPopupSize(bLandscape);
				}
			}
			final FormManager formManager = formView.getFormManager();
			if ( formManager != null )
			{
				formManager.changeLayoutMode( bLandscape ? 1 : 0 );

				if ( formManager.getCaptionListenr() != null )
				{
					formManager.getCaptionListenr().notify("orientation", bLandscape ? "1" : "0");
				}
				
				// Delayed by 10 ms and rechecks formView, since releaseViewManager may have nulled
				// it by then. Height is the screen height minus a visible caption; for example 720
				// minus a caption 90 high gives 630.
				formView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if(formView == null) return;

						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)formView.getLayoutParams();
						int nWidth = CoreUtils.GetScreenWidth(bLandscape);
						params.height = CoreUtils.GetScreenHeight(bLandscape) - ( captionView.getVisibility() == View.VISIBLE ? captionView.getHeight() : 0);
						formView.setLayoutParams(params);
						
						// 전환 후 폼 크기를 조정한다.
						if ( formManager != null && formManager.getLayout() != null ) formManager.getLayout().changeFormSize(nWidth, params.height);
					}
				}, 10);
				
				CameraProfile.isChanged = false;
			}
		}
	}

	/**
	 * 확장 방향 전환 설정 함수
	 * @param nOrientationEx
	 */
	public void changeOrientationEx(int  nOrientationEx)
	{
		if(orientationEx == nOrientationEx) return;
		
		orientationEx = nOrientationEx;
		
		CoreUtils.setOrientationEx(orientationEx);
		synchronized (formPopups)
		{
			if ( formPopups.size()>0 )
			{
				FormPopup popup = formPopups.get(formPopups.size()-1);
			}
			else
			{
				FormManager formManager = formView.getFormManager();
				if ( formManager != null )
				{
					if(formManager.getLayoutMode() == FormManager2.LAYOUT_HORIZON)
					{
						if(orientationEx == 1)
						{
							if(WMSmartBaseActivity.getInstance().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
							{
								WMSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								return;
							}
						}
						else if(orientationEx == 3)
						{
							if(WMSmartBaseActivity.getInstance().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
							{
								WMSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
								return;
							}
						}
					}
					
					if (CoreUtils.getMainActivity() != null)
					{
						WindowManager wm = CoreUtils.getMainActivity().getWindowManager();
						
						if(wm != null)
						{
							DisplayMetrics dm = new DisplayMetrics();
							wm.getDefaultDisplay().getMetrics(dm);
							int nWidth = dm.widthPixels; 
							int nHeight = dm.heightPixels;

							// Both dimensions must be below the limits to return: 480x800 returns,
							// while 600x1400 and 720x1280 continue.
							if(nWidth < 720 && nHeight < 1280)
							{
								return;
							}
						}
					}
					openLandscapeScreen(orientationEx, "");
				}
			}
		}
	}
	
	public void onChangeMenuSide(boolean bShow, boolean bAnimate)
	{
		if( quickButtonView != null && mainHost != null )
			quickButtonView.onChangeMenuSide(bShow, bAnimate);	
	}
	
	/**
	 * 기기 키보드 표시 상태가 변경된 경우 링크 데이터를 갱신한다.
	 *
	 * 키보드가 닫힌 경우: KEYBOARD_HIDDEN
	 * 키보드가 열린 경우: KEYBOARD_SHOWN
	 *
	 * @param bShow: 열린 경우 true, 닫힌 경우 false
	 */
	public void onKeyboardVisibilityChanged( boolean bShow, int nHeight )
	{
		String strKey = bShow ? "KEYBOARD_SHOWN" : "KEYBOARD_HIDDEN";
		
		// 상태표시줄 높이를 제외한 키보드 높이
		String strValue = String.valueOf( (int)CoreUtils.calcUnResizeV(nHeight - CameraProfile.DISPLAY_STATUSBAR_HEIGHT));
		
		postLinkData( strKey, strValue, null );
	}
}
