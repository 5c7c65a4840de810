/*
 * Runs the login screen as an activity. Depending on SystemInfo.isMoTu(), it builds either a form
 * loaded through FormLoader or a LoginInputView, and creates the matching login processors.
 * Callers put a FormManager and ScreenOpenInfo into static fields before the screen starts.
 * finishLogin sends the outcome back to that form manager once, sets the activity result and
 * closes. Work that must run later goes through messageHandler: MESSAGE_FINISH_VACCINE leads to
 * MESSAGE_RUN_LOGIN, which runs initLayout again. onDestroy calls cleanWork, which releases the
 * views and clears the static references this instance still owns.
 */
package com.cyvera.mainlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.DisposeManager;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.mainlib.form.FormLoginView;
import com.cyvera.mainlib.view.LoginInputView;
import com.cyvera.mainlib.view.MainView;
import com.cyvera.mainlib.view.screen.ScreenOpenInfo;
import com.cyvera.mainlib.view.popup.PopupManager;

import app.cert.CodeGuardManager;
import app.account.list.AccountManager;
import app.account.list.LinkData;
import app.account.list.PlanManager;
import app.account.UserSession;
import app.login.LoginManager;
import app.login.LoginHandler;
import app.login.PensionPlanProc;
import app.memo.MemoStore;

import java.util.concurrent.Callable;

public class WMLoginActivity extends BaseActivity {

    public static final int REQUEST_LOGIN_ACTIVITY = 50;

    /**
     * Set in onCreate before super.onCreate, and cleared in cleanWork only while it still points
     * to this object, so an older instance being destroyed cannot wipe out a newer one.
     */
    public static WMLoginActivity ms_instance = null;
    /**
     * Static so it can be set before the activity exists; finishLogin and cleanWork reset it to
     * null, so it serves one login only.
     */
    private static FormManager loginFormManager = null;
    private static ScreenOpenInfo loginScreenInfo = null;

    /**
     * Recorded in onCreate as whether screen info was present when the activity was created;
     * initLayout shows its alerts only when this is true.
     */
    private static boolean screenInfoPresent = false;

    public static final String LOGIN_MODE = "LOGIN_MODE";
    public static final String LOGIN_MODE_OPENSCREEN = "OPENSCREEN";

    public static final String LOGIN_ENCPIN = "LOGIN_ENCPIN";

    private String loginMode;

    /**
     * Encrypted PIN from the LOGIN_ENCPIN extra, which may be null; getEncPinNumber hands it out
     * once and then blanks it.
     */
    private String encPinNumber;

    private FormLoginView formLoginView = null;
    private FrameLayout rootLayout;
    private LoginInputView moTuView = null;

    private LoginManager tranProc = null;
    private PensionPlanProc tranProcPension = null;
    private LoginHandler tranProcMotu = null;

    /**
     * True only when a non-empty LOGIN_ENCPIN extra arrived; reading the PIN turns it off again.
     */
    private boolean autoPinLogin = false;
    /**
     * Guards finishLogin against a second run, and is also what isFinishing reports.
     */
    private boolean loginFinished = false;

    public static WMLoginActivity getInstance() {
        return ms_instance;
    }

    public static ScreenOpenInfo getLoginScreenInfo() {
        return loginScreenInfo;
    }

    public static void resetLayout() {
        if (loginFormManager != null)
            loginFormManager.resetLayout();
    }

    public static void setLoginFormManager(FormManager fm) {
        loginFormManager = fm;
    }

    public static void setLoginScreenInfo(ScreenOpenInfo scinfo) {
        loginScreenInfo = scinfo;
    }

    /**
     * Refreshes the link session info and resets the account list; the plan list is reset as well,
     * but only in pension mode.
     */
    public void afterLoginFail() {
        LinkData.setSessionInfo();

        AccountManager.getInstance().resetManager();

        if(SystemInfo.isPension())
            PlanManager.getInstance().resetManager();
    }

    /**
     * The config flag is set before the early returns, so it is recorded even when
     * WMSmartBaseActivity or its processor is missing, in which case both registration and the
     * memo request are skipped.
     */
    public void afterLoginSuccess() {
        LinkData.setSessionInfo();

        AppConfigStore.setExpLogin();

        if (WMSmartBaseActivity.getInstance() == null)
            return;
        if (WMSmartBaseActivity.getInstance().getTranProc() == null)
            return;
        WMSmartBaseActivity.getInstance().getTranProc().setLoginInfo(UserSession.getUserID(), UserSession.getJuminNo());

        WMSmartBaseActivity.getInstance().getTranProc().requestRegistUser();
        // the user's item memos (E9313) for the memo marks; 1110 draws its rows again on the group list's link
        DisposeManager.get().add(MemoStore.get().requestMemoList().subscribe(loaded ->
                MainView.getInstance().post(() -> MainView.getInstance().postLinkData("INTRCLOUD_GRPLIST", "", null))), false);
    }

    /**
     * Views are destroyed before their drawables are unbound. The static form manager and instance
     * are cleared while this is still the current instance, but loginScreenInfo is left as is and
     * carries over to the next login.
     */
    public void cleanWork() {
        if (tranProc != null)
            tranProc = null;
        if (tranProcPension != null)
            tranProcPension = null;
        if (formLoginView != null) {
            formLoginView.destroy();
            CoreUtils.unbindDrawables(formLoginView.getLayout());
            formLoginView = null;
        }
        if (moTuView != null) {
            moTuView.releaseView();
            CoreUtils.unbindDrawables(moTuView);
            moTuView = null;
        }

        if (ms_instance == this && loginFormManager != null) {
            loginFormManager = null;
        }

        if (ms_instance == this)
            ms_instance = null;
        CodeGuardManager.closeCG();
        System.gc();
    }

    /**
     * The same zoom pair is used in onCreate, so the screen animates the same way when it opens
     * and when it closes.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(AnimRes.anim_zoom_show, AnimRes.anim_zoom_hide);
    }

    /**
     * Example: RESULT_OK with return flag "HOME" calls onCommonDialogReturn("LOGIN", "1", "HOME")
     * and adds no "fromform" extra; RESULT_CANCELED with no screen info passes "0" and "".
     */
    public void finishLogin(int result) {
        if (loginFinished)
            return;   // 두번 처리되지 않도록

        loginFinished = true;

        // Runs before the result is delivered, and only on the first call because of the
        // loginFinished check above.
        NetSession.clearTranRequest(tranProc);

        Intent intent = new Intent();
        if (loginFormManager != null) {
            if (loginScreenInfo != null) {
                if (!loginScreenInfo.m_strReturnFlag.equals("HOME"))
                    intent.putExtra("fromform", "1");
            }

            loginFormManager.onCommonDialogReturn("LOGIN",
                    (result == Activity.RESULT_OK) ? "1" : "0",
                    (loginScreenInfo != null) ? loginScreenInfo.m_strReturnFlag : "");
            // Cleared right after the callback so the caller's form manager is never notified
            // twice and is not kept alive past this login.
            loginFormManager = null;
        }

        setResult(result, intent);
        finish();
    }

    /**
     * Posts MESSAGE_RUN_LOGIN instead of calling initLayout directly, so the layout work runs in a
     * later handler pass.
     */
    public void finishVaccine() {
        sendMessage(HandlerMessages.MESSAGE_RUN_LOGIN, 0, 0);
    }

    /**
     * One-shot read: the first call returns the stored value, which may be null, and then sets it
     * to "" and autoPinLogin to false, so later calls get "" and isAutoPinLogin returns false.
     */
    public String getEncPinNumber() {
        String pin = encPinNumber;
        encPinNumber = "";
        autoPinLogin = false;

        return pin;
    }

    public String getLoginMode() {
        return loginMode;
    }

    @Override
    public Handler getMsgHandler() {
        return messageHandler;
    }


    public LoginManager getTranProc() {
        return tranProc;
    }

    public LoginHandler getTranProcMotu() {
        return tranProcMotu;
    }

    public PensionPlanProc getTranProcPension() {
        return tranProcPension;
    }

    /**
     * Runs from onCreate and again on MESSAGE_RUN_LOGIN. Alerts appear only for screen 9310. At
     * auth level 2, empty or null open data sets m_isExceptional to true and other data sets it to
     * false, and then one alert is shown; other levels show the second alert. The MainView clear
     * request is sent every time MainView exists.
     */
    public void initLayout() {
        if (screenInfoPresent && formLoginView != null) {
            if (loginScreenInfo != null && loginScreenInfo.m_strScreenNo != null
                    && loginScreenInfo.m_strScreenNo.equals("9310"))    // 환경설정
            {
                if (loginScreenInfo.m_nAuthLevel == 2) {
                    if (loginScreenInfo.m_strOpenData == null || loginScreenInfo.m_strOpenData.equals(""))
                        loginScreenInfo.m_isExceptional = true;
                    else
                        loginScreenInfo.m_isExceptional = false;

                    CoreUtils.showAlert(this, "환경설정", "공동인증 로그인이 필요한 설정 항목입니다.");
                } else {
                    CoreUtils.showAlert(this, "환경설정", "환경설정을 위해 로그인 인증이 필요합니다.");
                }
            }
        }

        if (MainView.getInstance() != null) {
            MainView.getInstance().sendMessage(HandlerMessages.MESSAGE_FORM_CLEARREQUEST, 0, 0);
        }
    }

    public boolean isAutoPinLogin() {
        return autoPinLogin;
    }

    /**
     * Reports the local loginFinished flag instead of the framework's finishing state, so it turns
     * true as soon as finishLogin starts.
     */
    @Override
    public boolean isFinishing() {
        return loginFinished;
    }

    /**
     * Only one view is asked: the form view when it exists, otherwise the LoginInputView; the
     * superclass gets the result only if that view did not consume it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (formLoginView != null) {
            if (formLoginView.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        } else if (moTuView != null) {
            if (moTuView.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Popups get the first chance. In form mode, hiding the edit keypad or the wait cursor uses up
     * the press; only otherwise does the login end with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (!PopupManager.onBackPressed()) {
            if (formLoginView != null) {
                CameraDevice2.setEditActionUp(false);
                if (CameraDevice2.hideFormEditKeypad(true))
                    return;

                if (formLoginView.hideWaitCursor())
                    return;
            }
            finishLogin(RESULT_CANCELED);
        }
    }

    /**
     * The keypad is hidden at once, while resetting the form layout and the dialog popup layout is
     * left to the callback registered on rootLayout through CameraProfile.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (formLoginView != null) {
            CameraDevice2.setEditActionUp(false);
            CameraDevice2.hideFormEditKeypad(true);
        }

        CameraProfile.addViewTreeScreenSizeObserver(this, rootLayout, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // 폼로그인 레이아웃을 변경
                if (formLoginView != null) {
                    formLoginView.resetLayout();
                }
                // 대화상자 팝업 사용하는 경우 대화상자 레이아웃 변경
                if (CoreUtils.getIMainView() != null && CoreUtils.getIMainView() instanceof MainView
                ) {
                    MainView mv = (MainView) CoreUtils.getIMainView();
                    mv.getViewManager().resetLayoutPopupWithDialog();
                }
                return null;
            }
        });

        if (SystemInfo.isMoTu()) {

        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    /**
     * requestWindowFeature must come before setContentView, which Android enforces, so the title
     * is removed before either content branch runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ms_instance = this;
        super.onCreate(savedInstanceState);

        overridePendingTransition(AnimRes.anim_zoom_show, AnimRes.anim_zoom_hide);

        CoreUtils.setActiveActivity(this);

        Intent intent = getIntent();
        loginMode = intent.getStringExtra(LOGIN_MODE);
        encPinNumber = intent.getStringExtra(LOGIN_ENCPIN);
        if (encPinNumber != null && !encPinNumber.isEmpty())
            autoPinLogin = true;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setStatusColor(Color.WHITE);  // 상태바는 무조건 흰색으로

        // Only one set of processors is created; in MoTu mode tranProc and tranProcPension stay
        // null, and otherwise tranProcMotu does.
        if (!SystemInfo.isMoTu()) {
            tranProc = new LoginManager(this);
            tranProcPension = new PensionPlanProc(1001);
        } else {
            tranProcMotu = new LoginHandler(this);
        }

        if (loginScreenInfo != null)
            screenInfoPresent = true;
        else
            screenInfoPresent = false;

        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.WHITE);

        if (!SystemInfo.isMoTu()) {
            // 이곳에서 폼로그인 로드
            // 인증 로그인이 아니면 로그인 모드를 아이디/간편로그인 중 하나로 변경
            if (loginScreenInfo != null && loginScreenInfo.m_nAuthLevel >= 2 &&
                    !UserSession.isCertLogin()) {
                String method = AppConfigStore.getLoginMethod();

                if (method.isEmpty() || method.equals("login.limited")) {
                    if (SystemInfo.isPension())
                        AppConfigStore.setLoginMethod("login.id");
                    else
                        AppConfigStore.setLoginMethod("login.pin");
                }
            }

            // If the loader returns something other than this form view, rootLayout stays empty
            // but is still set as the content view.
            formLoginView = (FormLoginView) FormLoader.getFormManager(this, null, null, "X03m0910");
            if (formLoginView != null) {
                formLoginView.setLoginActivity(this);
                formLoginView.loadForm("");

                if (loginScreenInfo != null && !loginScreenInfo.m_strScreenNo.isEmpty()) {
                    if (loginScreenInfo.m_nAuthLevel >= 2)
                        formLoginView.setCertLoginRequired();
                }

                rootLayout.addView(formLoginView.getLayout());
            }

            setContentView(rootLayout);
        } else {
            moTuView = new LoginInputView(this, this);
            rootLayout.addView(moTuView);

            setContentView(rootLayout);
        }

        // Called after setContentView, because the alerts it may show need the activity to have
        // its window set up.
        initLayout();

        setSystemUiVisibilityChangeListener();
    }

    @Override
    public void onDestroy() {
        // Clears the active activity before cleanWork releases the views and static references.
        CoreUtils.setActiveActivity(null);

        cleanWork();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (WMSmartBaseActivity.getInstance() != null) {
            WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_CHECK_APPSTATUS, 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (WMSmartBaseActivity.getInstance() != null) {

            WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_CHECK_APPSTATUS, 0, 0);

            // On resume the base activity both checks the app status and clears its last pause
            // date, while onPause only asks for the status check.
            WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_CLEAR_LASTPAUSEDATE, 0, 0);
        }
    }

    /**
     * Posts through messageHandler, so the work runs later on that handler's thread and not inside
     * the caller.
     */
    @Override
    public void sendMessage(int what, int arg1, int arg2) {
        if (messageHandler == null)
            return;
        Message msg = messageHandler.obtainMessage(what, arg1, arg2);
        messageHandler.sendMessage(msg);
    }

    // 내비게이션바 상태 변경 함수
    public void setSystemUiVisibilityChangeListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        final boolean navigationbar_visibility =
                                (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 ? true : false;

                        // 0.1초의 약간의 시간으로 지연을 해서 레이아웃이 바뀌는지 체크
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (CameraProfile.isChangedNavigationbarState(navigationbar_visibility)){
                                    CameraProfile.setNavigationbarState(WMLoginActivity.this, navigationbar_visibility);

                                    // 중앙 컨트롤의 레이아웃을 리셋한다.
                                    if (MainView.getInstance() != null) {
                                        MainView.getInstance().getViewManager().resetLayout();
                                    }
                                }
                            }
                        }, 100);
                    }
                });
    }

    /**
     * Any result other than 1 starts the chain MESSAGE_FINISH_VACCINE, then finishVaccine, then
     * MESSAGE_RUN_LOGIN, then initLayout.
     */
    public void updateVaccine(int result) {
        if (result == 1) {
            // 정상처리
            return;
        }
        // 오류가 있다
        sendMessage(HandlerMessages.MESSAGE_FINISH_VACCINE, 0, 0);
    }

    public void checkVaccine() {
        // 아무것도 하지 않습니다
    }

    /**
     * Created through the no-argument Handler constructor, so it is bound to the looper of the
     * thread that constructs the activity; message codes not listed in the switch are ignored.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMessages.MESSAGE_RUN_LOGIN:
                    initLayout();
                    break;
                case HandlerMessages.MESSAGE_FINISH_VACCINE:
                    finishVaccine();
                    break;
                case HandlerMessages.MESSAGE_CHECK_VACCINE:
                    checkVaccine();
                    break;
                case HandlerMessages.MESSAGE_UPDATE_VACCINE:
                    updateVaccine(msg.arg1);
                    break;
            }
        }
    };
}
