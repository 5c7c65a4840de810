package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import com.cyvera.corelib.security.pin.PinActivity;
import com.cyvera.mainlib.fido.FidoActivity;

import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlEditText;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.SystemInfo;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyActivityTest;

import android.app.Dialog;

import app.account.PlanInfo;
import app.account.UserSession;
import app.account.list.AccountManager;
import app.account.list.CloudConfigManager;
import app.account.list.LinkData;
import app.account.list.PlanManager;
import app.cert.TransKeyHelper;
import stub.trading.TradingServer;

/**
 * ID/password login through the login form X03m0910 and E9223 on the trading-server stand-in;
 * The mock-trading build's login (E9361).
 */
@RunWith(RobolectricTestRunner.class)
public class WMLoginActivityTest {

    private TradingServer server;
    private WMSmartActivity start;
    private org.robolectric.android.controller.ActivityController<WMSmartActivity> controller;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        server = new TradingServer(0, "stubs/trading-server/data.txt");
        server.start();
        // a new process's value: the last test's closeSession with a user logged in cleared it
        NetSession.m_isEnableRequest = true;

        // as in a fresh process: the last test's closeSession of a logged-in user turned the forms' requests off
        NetSession.m_isEnableRequest = true;
        // the file store is one per process: point it at this test's storage
        FileStorage.initialize(RuntimeEnvironment.getApplication());
        File connect = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "system/connect.dat");
        connect.getParentFile().mkdirs();
        Files.write(connect.toPath(), ("CONN_IP=127.0.0.1\nCONN_PORT=" + server.getPort() + "\n").getBytes("ISO-8859-1"));
        // the program's start: it connects to the stand-in and runs until its main view is up
        controller = Robolectric.buildActivity(WMSmartActivity.class).setup();
        start = controller.get();
        waitFor(new Callable<Boolean>() { public Boolean call() { return NetSession.isConnected(); } });
        waitFor(new Callable<Boolean>() { public Boolean call() { return start.getMainView() != null; } });
        // the secure keypad's key, which the start takes from the 0x58 key exchange (the stand-in does none)
        TransKeyHelper.setSecureKey("0123456789abcdef".getBytes());
    }

    @After
    public void tearDown() throws Exception {
        SystemInfo.ms_isMoTu = false;
        NetSession.closeSession();
        // the start ends as the process's end would, so that the next test's start has the session alone
        controller.pause().stop().destroy();
        server.stop();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // a slow machine's start and login take tens of seconds
        for (long end = System.currentTimeMillis() + 90000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** Types on the secure keypad and hands its data to the password field, as the keypad's callback does. */
    static void typePassword(CtlEditText edit, String text) {
        edit.onSecChangedData(TransKeyHelper.makePassword(text.length()), keypadData(text), "", text.length());
    }

    /** What the secure keypad gives for the text typed. */
    private static String keypadData(String text) {
        // the extras TransKeyHelper.showTransKey sets
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransKeyActivity.class).putExtra("mTK_keypadType", 5)
                .putExtra("mTK_inputType", 2).putExtra("mTK_maxLength", 16).putExtra("mTK_cryptType", 1)
                .putExtra("mTK_secureKey", TransKeyHelper.getSecureKey());
        TransKeyActivity keypad = Robolectric.buildActivity(TransKeyActivity.class, intent).setup().get();
        TransKeyActivityTest.type(keypad, text);
        return shadowOf(keypad).getResultIntent().getStringExtra("mTK_secureData");
    }

    static View find(View v, Class<?> type, String name) {
        if (type.isInstance(v) && name.equals(((app.control.Control) v).getCtlName()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type, name);
                if (f != null) return f;
            }
        return null;
    }

    /** The login screen the main menu's login button opens. */
    static WMLoginActivity openLogin(WMSmartActivity start) throws Exception {
        ((View) NavigateTest.openMainMenu(start).getControlObject("BtnLogin")).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(WMLoginActivity.class, intent).setup().get();
    }

    /** The login the main menu's login button opens, with the user's ID and password typed and the login button pressed. */
    static WMLoginActivity login(WMSmartActivity start, String id, String pwd) throws Exception {
        AppConfigStore.setLoginMethod("login.id");
        WMLoginActivity act = openLogin(start);
        View root = act.getWindow().getDecorView();
        ((CtlEditText) find(root, CtlEditText.class, "edtIDCERT")).setCaption(id);
        typePassword((CtlEditText) find(root, CtlEditText.class, "edtIDCERTPWD1"), pwd);
        find(root, CtlButton.class, "btnLogin").performClick();
        return act;
    }

    @Test
    public void idLoginFillsTheAccountListAndLogoutClearsIt() throws Exception {
        final WMLoginActivity act = login(start, "demo", "demo1234");
        waitFor(new Callable<Boolean>() { public Boolean call() { return act.isFinishing(); } });
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(UserSession.isLoginUser());
        assertEquals("demo", UserSession.getUserID());
        assertEquals(2, AccountManager.getInstance().getAccountCount());
        assertEquals("20112345601", AccountManager.getInstance().getAccountList().get(0).getAccountNo());

        start.startLogout(false, false);
        assertFalse(UserSession.isLoginUser());
        assertEquals(0, AccountManager.getInstance().getAccountCount());
    }

    @Test
    public void wrongPasswordKeepsTheLoginOpenWithTheServersMessage() throws Exception {
        final WMLoginActivity act = login(start, "demo", "wrong999");
        waitFor(new Callable<Boolean>() { public Boolean call() { return !act.getTranProc().m_strLoginMessage.isEmpty(); } });
        assertEquals("ID비밀번호 1회 오류입니다.\n\n※ 5회 연속 오류시 로그인이 제한됩니다.", act.getTranProc().m_strLoginMessage);
        // the alert form (X92m009x) shows the message over the login
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // on as many lines as it needs
        assertFalse(((android.widget.TextView) NavigateTest.findText(alert.getWindow().getDecorView(), act.getTranProc().m_strLoginMessage, View.NO_ID)).isSingleLine());
        assertTrue(NavigateTest.findText(alert.getWindow().getDecorView(), "알림", View.NO_ID) != null);
        assertFalse(act.isFinishing());
        assertFalse(UserSession.isLoginUser());
        assertEquals(0, AccountManager.getInstance().getAccountCount());
    }

    /** Five wrong ID passwords in a row (each counted by the stand-in) lock the ID: the right one then gets 92000 and the lock popup (X03m091q), whose order password releases it (E0940); the next login goes in. */
    @Test
    public void wrongIdPasswordsLockTheIdAndTheOrderPasswordReleasesIt() throws Exception {
        for (int i = 1; i <= 5; i++) {
            final WMLoginActivity act = login(start, "demo", "wrong999");
            waitFor(new Callable<Boolean>() { public Boolean call() { return !act.getTranProc().m_strLoginMessage.isEmpty(); } });
            assertTrue(act.getTranProc().m_strLoginMessage, act.getTranProc().m_strLoginMessage.startsWith(i < 5 ? "ID비밀번호 " + i + "회 오류입니다." : "ID비밀번호 5회 오류로 로그인이 제한됩니다."));
        }
        final WMLoginActivity act = login(start, "demo", "demo1234");
        com.cyvera.corelib.form.FormManager lock = dialogForm("X03m091q");
        assertEquals("92000", act.getTranProc().m_strLoginResult);
        typePassword((CtlEditText) lock.getControlObject("edtPwd"), "1234");
        ((CtlButton) lock.getControlObject("BtnOk")).performClick();
        waitFor(new Callable<Boolean>() { public Boolean call() { return !act.getTranProc().m_strReleaseIDMessage.isEmpty(); } });
        assertEquals("91000", act.getTranProc().m_strReleaseIDResult);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NavigateTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), act.getTranProc().m_strReleaseIDMessage, View.NO_ID) != null);
        final WMLoginActivity again = login(start, "demo", "demo1234");
        waitFor(new Callable<Boolean>() { public Boolean call() { return again.isFinishing(); } });
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    /** Types text on the keypad the login activity opened and hands the keypad's result back to it. */
    private static void typeOnKeypad(WMLoginActivity act, String text) {
        ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        TransKeyActivity keypad = Robolectric.buildActivity(TransKeyActivity.class, asked.intent).setup().get();
        TransKeyActivityTest.type(keypad, text);
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(keypad).getResultIntent());
    }

    /** A finger's tap at the centre of the view (which has a face: its image and a word), through the window. */
    private static void fingerTap(Activity act, int id) {
        android.widget.TextView v = act.findViewById(id);
        assertTrue("no face", v.isShown() && v.getBackground().getCurrent().getIntrinsicWidth() > 0
                && (v.getText().length() > 0 || v.getHint().length() > 0));
        ChartCondLaunchTest.tap(act.getWindow().getDecorView(), v);
    }

    /** The image view is on screen with its image; a button's image is another while pressed. */
    static void imageShown(android.widget.ImageView v, boolean button) {
        android.graphics.drawable.Drawable up = v.getDrawable().getCurrent();
        assertTrue("no image", v.isShown() && v.getWidth() > 0 && up.getIntrinsicWidth() > 0);
        v.setPressed(button);
        assertTrue("pressed looks the same", !v.isPressed() || v.getDrawable().getCurrent() != up);
        v.setPressed(false);
    }

    /** The mock-trading build's login (LoginInputView, E9361), by finger taps. */
    @Test
    public void mockTradingLoginSendsE9361() throws Exception {
        SystemInfo.ms_isMoTu = true;   // the mock-trading build
        // the login screen's ID button (newid_3) leaves it for the mock-trading ID form X12m965b; 취소 ends it
        start.startLogin();
        // its faces (the window in front, focused): the background, the logos, the banner and the bottom buttons
        WMLoginActivity idLogin = Robolectric.buildActivity(WMLoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        assertTrue(((View) idLogin.findViewById(ViewIds.view_login_topline).getParent().getParent()).getBackground().getIntrinsicWidth() > 0);
        for (int id : new int[] {ViewIds.view_login_topline_logo, ViewIds.view_login_center_logo, ViewIds.view_login_input_ad, ViewIds.view_login_menu_total,
                ViewIds.view_login_menu_join, ViewIds.view_login_menu_customer, ViewIds.view_login_menu_help})
            imageShown(idLogin.findViewById(id), idLogin.findViewById(id) instanceof android.widget.ImageButton);
        fingerTap(idLogin, ViewIds.newid_3);
        waitForPopup(start, "X12m965b");
        start.startLogin();
        WMLoginActivity cancelled = Robolectric.buildActivity(WMLoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        fingerTap(cancelled, ViewIds.view_login_input_cancel);
        assertTrue(cancelled.isFinishing());
        start.startLogin();
        final WMLoginActivity act = Robolectric.buildActivity(WMLoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        fingerTap(act, ViewIds.view_login_input_uid);
        typeOnKeypad(act, "test");
        fingerTap(act, ViewIds.view_login_input_pwd);
        typeOnKeypad(act, "test5678");
        fingerTap(act, ViewIds.view_login_input_login);

        waitFor(new Callable<Boolean>() { public Boolean call() { return act.isFinishing(); } });
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());   // what the start reads as a login
        assertEquals("91000", act.getTranProcMotu().m_strLoginResult);
        assertEquals("test", UserSession.getUserID());
        assertEquals("Test User", UserSession.getUserName());
        // the login ends on the mock-trading registration form (X12m9650), with no alert over it
        waitForPopup(start, "X12m9650");
        for (Dialog d : ShadowDialog.getShownDialogs())   // an alert is a form dialog (X92m009x)
            assertFalse(d.isShowing() && d instanceof com.cyvera.corelib.view.FormDialog);
    }

    /** A temporary password's login (97210) ends, through its popup X03m091z, on the password form X11m8021; a long-unused ID's (97220), through X03m091o, on its release form X11m8050. */
    @Test
    public void temporaryPasswordAndLongUnusedLoginsOpenTheirForms() throws Exception {
        login(start, "temppw", "temp1234");
        // the popup shows the server's message of the code
        assertEquals("logged in with a temporary password: change it", ((com.cyvera.corelib.control.CtlLabel) dialogForm("X03m091z").getControlObject("lblMsg")).getCaption());
        ((CtlButton) dialogForm("X03m091z").getControlObject("BtnOk")).performClick();
        waitForPopup(start, "X11m8021");
        login(start, "ltns", "ltns1234");
        ((CtlButton) dialogForm("X03m091o").getControlObject("BtnOk")).performClick();
        waitForPopup(start, "X11m8050");
    }

    /** A login answered 91110 (no registered certificate: X03m091j's 인증센터) or 91111 (another serial: X03m091z's 타기관 인증서 등록) ends on the certificate centre (9300, X12m9300). */
    @Test
    public void failedCertificateLoginsOpenTheCertificateCentre() throws Exception {
        for (String[] way : new String[][] {{"nocert", "nocert12", "X03m091j", "인증센터"}, {"othcert", "othcert1", "X03m091z", "타기관 인증서 등록"}}) {
            final WMLoginActivity act = login(start, way[0], way[1]);
            CtlButton button = (CtlButton) dialogForm(way[2]).getControlObject("BtnOk");
            assertEquals(way[3], button.getCaption());
            button.performClick();
            waitFor(new Callable<Boolean>() { public Boolean call() { return act.isFinishing(); } });
            start.onActivityResult(WMLoginActivity.REQUEST_LOGIN_ACTIVITY, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
            assertScreen("9300", "X12m9300");
            // its part in the menu file (로그인/설정, second menu 인증센터): the main menu opens on that part's page, marked
            NavigateTest.assertMarked((com.cyvera.corelib.control.CtlFormTab) NavigateTest.openMainMenu(start).getControlObject("FormTab0"), 1, "로그인/설정");
            start.getMainView().openScreen("1110");
            NavigateTest.waitScreen(start, "1110");
        }
    }

    /** A temporary ID's PIN login (E9257 answered 97102) ends, through its popup X03m091z, on the temporary-ID form X11m8070. */
    @Test
    public void temporaryIdPinLoginOpensItsForm() throws Exception {
        urgentNoticeSeen();
        pinLogin("tempid", "tempid12");
        ((CtlButton) dialogForm("X03m091z").getControlObject("BtnOk")).performClick();
        waitForPopup(start, "X11m8070");
    }

    /** Waits for the form dialog of the file named and gives its form. */
    private static com.cyvera.corelib.form.FormManager dialogForm(final String file) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() { Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof com.cyvera.corelib.view.FormDialog && d.isShowing() && file.equals(((com.cyvera.corelib.view.FormDialog) d).getFormManager().getScreenFile()); } });
        return ((com.cyvera.corelib.view.FormDialog) ShadowDialog.getLatestDialog()).getFormManager();
    }

    /** The start shows the screen, from its form file. */
    private void assertScreen(String no, String file) throws Exception {
        assertEquals(no, NavigateTest.waitScreen(start, no));
        assertEquals(file, start.getMainView().getViewManager().getFormView().getCurrView().getFormManager().getScreenFile());
    }

    /** Waits (the clock let on, for delayed opens) until the main view's top popup is the form file named. */
    static void waitForPopup(WMSmartActivity start, final String file) throws Exception {
        final com.cyvera.mainlib.view.MainViewManager views = start.getMainView().getViewManager();
        waitFor(new Callable<Boolean>() { public Boolean call() { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return views.getLastFormPopup() != null
                && file.equals(views.getLastFormPopup().getFormManager().getScreenFile()); } });
    }

    /** The login, ended, handed back to the start as the system hands an activity result. */
    private void loginAndReturn(String id, String pwd) throws Exception {
        loginAndReturn(start, id, pwd);
    }

    static void loginAndReturn(WMSmartActivity start, String id, String pwd) throws Exception {
        final WMLoginActivity act = login(start, id, pwd);
        waitFor(new Callable<Boolean>() { public Boolean call() { return act.isFinishing(); } });
        start.onActivityResult(WMLoginActivity.REQUEST_LOGIN_ACTIVITY, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
    }

    /** Back from the login the start greets the user by the name E9223 gave (ca_namez40), with the last login; the user is registered (0x4F) with no failure toast; the open main menu's button turns to 로그아웃, and back to 로그인 after the logout. */
    @Test
    public void loginShowsTheUsersName() throws Exception {
        loginAndReturn("demo", "demo1234");
        waitFor(new Callable<Boolean>() { public Boolean call() { return server.registered("demo"); } });
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("사용자 등록 요청 실패 "));
        com.cyvera.corelib.form.FormManager menu = start.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
        assertEquals("로그아웃", ((com.cyvera.corelib.control.CtlButton) menu.getControlObject("BtnLogin")).getCaption());
        ((View) menu.getControlObject("BtnLogin")).performClick();
        assertEquals("로그인", ((com.cyvera.corelib.control.CtlButton) menu.getControlObject("BtnLogin")).getCaption());
        com.cyvera.mainlib.view.popup.message.MessagePopup popup = com.cyvera.mainlib.view.popup.message.MessagePopup.getInstance(start, true);
        assertTrue(popup != null && popup.isShowing());
        android.widget.TextView text = popup.getContentView().findViewById(ViewIds.popup_main_message_content);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Demo User님의 최근 로그인 시간은"));
        // the name, in theme colour 22, reads on the popup's 80% black even over white
        int back = androidx.core.graphics.ColorUtils.compositeColors(((android.graphics.drawable.ColorDrawable) popup.getContentView().getBackground()).getColor(), android.graphics.Color.WHITE);
        assertTrue(NavigateTest.contrast(((android.text.Spanned) text.getText()).getSpans(0, 1, android.text.style.ForegroundColorSpan.class)[0].getForegroundColor(), back) >= 4.5);
    }

    /** After the login the start asks for the notices (the urgent one opens its popup) and saves and fetches its settings and quick menu through the cloud (E9434, E9191, E9341). */
    @Test
    public void loginCountsTheNoticesAndTheCloudKeepsTheSettings() throws Exception {
        LinkData.setData("MAINMENU_NOTICE_COUNT", "");
        loginAndReturn("demo", "demo1234");
        waitFor(new Callable<Boolean>() { public Boolean call() { return "3".equals(LinkData.getData("MAINMENU_NOTICE_COUNT")); } });
        // the newest urgent notice opens its popup (X12m921b), which shows it
        waitFor(new Callable<Boolean>() { public Boolean call() {
            com.cyvera.corelib.view.FormPopup popup = start.getMainView().getViewManager().getLastFormPopup();
            return popup != null && "921b".equals(popup.getFormManager().getScreenNo())
                    && NavigateTest.findText(popup.getFormManager().getLayout(), "System maintenance on Sunday 02:00-06:00", View.NO_ID) != null; } });
        // closed, it is kept as seen (the next login compares the newest urgent notice with it)
        ((View) start.getMainView().getViewManager().getLastFormPopup().getFormManager().getControlObject("BtnClose")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026002", AppConfigStore.loadConfigData(start, "urgent_notice", "NOTICE"));

        // the ticker's flip time changes: saved to the cloud (E9191)
        AppConfigStore.setInt("alrim.ticker.fliptime", 5);
        CloudConfigManager.getInstance(start).onChangedTickerConfig();
        final String saved = CloudConfigManager.getInstance(start).getCloudData(true);
        shadowOf(Looper.getMainLooper()).idle();   // the save request (message 71) goes out
        // changed here again, then the cloud's settings are asked for (E9341) and applied
        AppConfigStore.setInt("alrim.ticker.fliptime", 7);
        CloudConfigManager.getInstance(start).setCloudData("", true);
        start.sendMessage(72, 0, 0);
        waitFor(new Callable<Boolean>() { public Boolean call() { return AppConfigStore.getInt("alrim.ticker.fliptime", 0) == 5; } });
        assertEquals(saved.trim(), CloudConfigManager.getInstance(start).getCloudData(true));

        // the quick menu the setup's confirm saved to the cloud (1110, 1210) comes back over this device's own (1110) and shows
        final app.account.list.MenuManager menus = app.account.list.MenuManager.getInstance();
        java.util.ArrayList<app.account.MenuFlagInfo> quick = new java.util.ArrayList<>();
        quick.add(new app.account.MenuFlagInfo(true, menus.getMainMenuItem("1110")));
        quick.add(new app.account.MenuFlagInfo(true, menus.getMainMenuItem("1210")));
        menus.setUserMenuList(start, quick);
        CloudConfigManager.getInstance(start).onChangedQuickMenu();
        shadowOf(Looper.getMainLooper()).idle();
        menus.resetUserMenu(start, true);
        start.getMainView().getViewManager().getBottomMenuView().refreshMenuList();
        assertEquals(1, menus.getUserMenus().size());
        start.sendMessage(72, 0, 0);
        waitFor(new Callable<Boolean>() { public Boolean call() { return NavigateTest.findText(start.getMainView().getViewManager().getBottomMenuView(), "현재가", View.NO_ID) != null; } });
        assertEquals(2, menus.getUserMenus().size());
    }

    /** The push token the start keeps is registered with the server for the user after the login (E5952). */
    @Test
    public void loginRegistersThePushToken() throws Exception {
        com.cyvera.mainlib.fcm.nh.NHFcmManager.setToken("device-token-1");
        loginAndReturn("demo", "demo1234");
        waitFor(new Callable<Boolean>() { public Boolean call() { return "device-token-1".equals(server.pushToken("demo")); } });
    }

    /** After the login a form's ACCOUNT control lists the user's accounts, and ACCTNAME shows the one the script chose. */
    @Test
    public void accountControlsListTheLoggedInUsersAccounts() throws Exception {
        loginAndReturn("demo", "demo1234");
        com.cyvera.corelib.form.FormLoaderTest.writeFile("screen/T99m0011.xmf", "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<FORM>\n"
                + " <MAP_INFO scrno=\"9911\" scrname=\"accounts\"/>\n"
                + " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,100,1\" ly_horz=\"0,0,640,100,1\"/>\n"
                + " <CONTROL_INFO><ACCOUNT name=\"acnMain\" itemcodetype=\"xxx001,xxx002\" ly_vert=\"0,0,360,30,1\" ly_horz=\"0,0,640,30,1\"/>"
                + "<ACCTNAME name=\"acnName\" ly_vert=\"0,40,360,30,1\" ly_horz=\"0,40,640,30,1\"/></CONTROL_INFO>\n"
                + " <SCRIPT_INFO><![CDATA[\nfunction Form_OnFormInit()\n  acnMain.currentindex = 1\n  acnName.caption = acnMain.caption\nend\n]]></SCRIPT_INFO>\n</FORM>\n");
        com.cyvera.corelib.form.FormManager form = com.cyvera.corelib.form.FormLoader.getFormManagerWithLoad(start, null, null, "T99m0011", null);
        com.cyvera.corelib.control.CtlAccount account = (com.cyvera.corelib.control.CtlAccount) form.getControlObject("acnMain");
        assertEquals(2, account.getAccountCount());
        assertEquals("20112345601", account.getAccountByIndex(0));
        assertEquals("20112345602", account.getAccountByIndex(1));
        com.cyvera.corelib.control.CtlAccountLabel name = (com.cyvera.corelib.control.CtlAccountLabel) form.getControlObject("acnName");
        assertEquals("20112345602", name.getCaption());
        assertEquals("Demo CMA", name.getAccountInfo().getAccountName());
    }

    /** The key step of a reconnected session (message 14) logs the user in again with the key of the last login (E9256). */
    @Test
    public void reconnectLogsInAgainWithTheReconnectKey() throws Exception {
        loginAndReturn("demo", "demo1234");
        start.getTranProc().m_strLoginResult = "";
        start.sendMessage(14, 0, 0);
        waitFor(new Callable<Boolean>() { public Boolean call() { return "91000".equals(start.getTranProc().m_strLoginResult); } });
        assertTrue(UserSession.isLoginUser());
        assertEquals("demo", UserSession.getUserID());
        // requests are on again (the ID login has no certificate whose key is sent)
        waitFor(new Callable<Boolean>() { public Boolean call() { return NetSession.m_isEnableRequest; } });
    }

    @Test
    public void reconnectWithAStaleKeyLogsOut() throws Exception {
        loginAndReturn("demo", "demo1234");
        UserSession.setReconkey("000000000000000000");
        start.sendMessage(14, 0, 0);
        waitFor(new Callable<Boolean>() { public Boolean call() { return !UserSession.isLoginUser(); } });
        assertEquals("01003", start.getTranProc().m_strLoginResult);
        assertEquals(0, AccountManager.getInstance().getAccountCount());
    }

    /** Another device registered with the same ID (0x4F) is found after the login (E9236) and ended at the user's word (E9239). */
    @Test
    public void anotherDeviceWithTheSameIdIsEndedAtTheUsersWord() throws Exception {
        Socket other = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
        byte[] body = String.format("%-8s%-15s%-2s1%-12s", "demo", "01055556666", "01", "AABBCCDDEEFF").getBytes("ISO-8859-1");
        byte[] frame = new byte[body.length + 7];
        frame[0] = 0x02;
        frame[2] = (byte) (body.length + 3);
        frame[3] = 3;
        frame[5] = 0x4F;
        System.arraycopy(body, 0, frame, 6, body.length);
        frame[frame.length - 1] = 0x03;
        OutputStream out = other.getOutputStream();
        out.write(frame);
        InputStream in = other.getInputStream();
        in.read(new byte[7]);   // the registration is taken ('F')

        loginAndReturn("demo", "demo1234");
        final View[] yes = new View[1];
        waitFor(new Callable<Boolean>() { public Boolean call() {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                android.widget.TextView title = d.findViewById(ViewIds.dialog_message_caption_title);
                if (d.isShowing() && title != null && "중복 접속".contentEquals(title.getText()))
                    yes[0] = d.findViewById(ViewIds.dialog_message_button_yes);
            }
            return yes[0] != null;
        } });
        yes[0].performClick();
        other.setSoTimeout(10000);
        assertEquals(-1, in.read());
        other.close();
        assertTrue(UserSession.isLoginUser());
    }

    /** Waits until the login activity has ended and hands its result to the start. */
    private void loggedIn(final WMLoginActivity act) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() { return act.isFinishing(); } });
        assertEquals(act.getTranProc().m_strLoginMessage + act.getTranProc().m_strCertMessage, Activity.RESULT_OK, shadowOf(act).getResultCode());
        start.onActivityResult(WMLoginActivity.REQUEST_LOGIN_ACTIVITY, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
    }

    /** The stand-in's urgent notice as already seen, as its popup's close keeps it: no popup comes over the forms that the signing tests open. */
    private void urgentNoticeSeen() {
        start.getMainView().getViewManager().getFormView().getCurrView().getFormManager().saveConfigData("urgent_notice", "NOTICE", "2026002");
    }

    /** After the login a certify TR goes signed; the stand-in verifies the signature with the key the login registered. */
    private void certifyTrIsSignedBy(final String kind) throws Exception {
        // a form (src/test/resources/screen/T99m0012.xmf) whose TR is a certify TR (digitalsign="1"); it asks when it opens
        final com.cyvera.corelib.control.CtlLabel msg = (com.cyvera.corelib.control.CtlLabel) ShellCommandTest.openTestForm(start, "T99m0012").getControlObject("lblMsg");
        waitFor(new Callable<Boolean>() { public Boolean call() { return !msg.getCaption().isEmpty(); } });
        assertEquals("quote 00000", msg.getCaption());
        assertEquals(kind + " E4272", server.lastSignedTr("demo"));
    }

    /** Certificate: the login screen's certificate part (E9243, its signature checked by y0009), then a certify TR signed with the certificate's key; the next login screen chooses that certificate, and the fields show their hints. */
    @Test
    public void certificateLoginFromTheLoginScreenSignsTheCertifyTr() throws Exception {
        urgentNoticeSeen();
        demoCertOnPhone();
        // another certificate on the phone too: the login's list (cboCertDN) chooses the registered one
        File other = new File(Environment.getExternalStorageDirectory(), "NPKI/yessign/USER/tester");
        other.mkdirs();
        Files.write(new File(other, "signCert.der").toPath(), java.util.Base64.getDecoder().decode(ScrapingTest.CERT));
        // the registered one second in the list (the phone lists its folders in the file system's order)
        File npki = new File(Environment.getExternalStorageDirectory(), "NPKI"), demo = new File(npki, "TestCA/USER/demo"), swap = new File(npki, "swap");
        if (npki.listFiles()[0].getName().equals("TestCA"))
            assertTrue(demo.renameTo(swap) && other.renameTo(demo) && swap.renameTo(other));
        AppConfigStore.setLoginMethod("login.id");
        AppConfigStore.setSaveUserId("");   // no ID saved by an earlier login: the ID field shows its hint
        WMLoginActivity act = openLogin(start);
        View root = act.getWindow().getDecorView();
        hintShown(root, "edtIDCERT", "아이디");
        hintShown(root, "edtIDCERTPWD1", "비밀번호");
        find(root, CtlButton.class, "btnTypeCert").performClick();
        hintShown(root, "edtCertPWD", "인증서 비밀번호");
        chooseCertificate((com.cyvera.corelib.control.CtlCombo) find(root, com.cyvera.corelib.control.CtlCombo.class, "cboCertDN"), "tester");
        chooseCertificate((com.cyvera.corelib.control.CtlCombo) find(root, com.cyvera.corelib.control.CtlCombo.class, "cboCertDN"), "Demo User");
        typePassword((CtlEditText) find(root, CtlEditText.class, "edtCertPWD"), "wrong999");
        find(root, CtlButton.class, "btnLogin").performClick();
        // a wrong password does not open the key on the phone: E9243 says so and the stand-in refuses the login
        waitFor(new Callable<Boolean>() { public Boolean call() { return !act.getTranProc().m_strLoginMessage.isEmpty(); } });
        assertTrue(act.getTranProc().m_strLoginMessage, act.getTranProc().m_strLoginMessage.endsWith("certificate password does not match"));
        assertFalse(act.isFinishing());
        assertFalse(UserSession.isLoginUser());
        typePassword((CtlEditText) find(root, CtlEditText.class, "edtCertPWD"), "cert1234");
        find(root, CtlButton.class, "btnLogin").performClick();
        loggedIn(act);
        assertTrue(UserSession.isCACertLogin());
        assertEquals("demo", UserSession.getUserID());
        certifyTrIsSignedBy("certificate");
        // the next login screen chooses the certificate of this login, the list's second
        start.startLogout(false, false);
        root = openLogin(start).getWindow().getDecorView();
        find(root, CtlButton.class, "btnTypeCert").performClick();
        com.cyvera.corelib.control.CtlCombo list = (com.cyvera.corelib.control.CtlCombo) find(root, com.cyvera.corelib.control.CtlCombo.class, "cboCertDN");
        assertEquals("1", list.getCurrentIndex());
        assertEquals("Demo User", list.getCaption());
    }

    /** The login field is on screen, empty, and shows its hint. */
    private static void hintShown(View root, String name, String hint) {
        shadowOf(Looper.getMainLooper()).idle();
        CtlEditText edit = (CtlEditText) find(root, CtlEditText.class, name);
        assertTrue(name, edit.isShown() && edit.getWidth() > 0 && edit.getText().length() == 0);
        assertEquals(hint, String.valueOf(edit.getHint()));
    }

    /** Five wrong certificate passwords (counted by the stand-in): the fifth's popup (X03m091y) offers 공동인증서 재발급, which ends on the certificate centre (9300). */
    @Test
    public void fiveWrongCertificatePasswordsOfferTheReissue() throws Exception {
        demoCertOnPhone();
        AppConfigStore.setLoginMethod("login.id");
        final WMLoginActivity act = openLogin(start);
        View root = act.getWindow().getDecorView();
        find(root, CtlButton.class, "btnTypeCert").performClick();
        for (int i = 1; i <= 5; i++) {
            act.getTranProc().m_strCertMessage = "";
            typePassword((CtlEditText) find(root, CtlEditText.class, "edtCertPWD"), "wrong999");
            find(root, CtlButton.class, "btnLogin").performClick();
            waitFor(new Callable<Boolean>() { public Boolean call() { return !act.getTranProc().m_strCertMessage.isEmpty(); } });
        }
        CtlButton reissue = (CtlButton) dialogForm("X03m091y").getControlObject("BtnOk");
        assertEquals("공동인증서 재발급", reissue.getCaption());
        reissue.performClick();
        waitFor(new Callable<Boolean>() { public Boolean call() { return act.isFinishing(); } });
        start.onActivityResult(WMLoginActivity.REQUEST_LOGIN_ACTIVITY, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
        assertEquals("9300", NavigateTest.waitScreen(start, "9300"));
    }

    /** Taps the certificate list and the row of the certificate named in the list it drops down; the list shows it. */
    private static void chooseCertificate(com.cyvera.corelib.control.CtlCombo list, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("list not on screen", list.isShown() && list.getWidth() > 0);
        list.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView rows = (android.widget.ListView) findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(((android.widget.TextView) row).getText().toString())) row.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, list.getCaption());
    }

    private static View findList(View v) {
        if (v instanceof android.widget.ListView) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findList(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }

    /** The stand-in's certs/demo.der and its key (password cert1234) in the phone's NPKI. */
    static void demoCertOnPhone() throws Exception {
        File npki = new File(Environment.getExternalStorageDirectory(), "NPKI/TestCA/USER/demo");
        npki.mkdirs();
        Files.copy(new File("stubs/trading-server/certs/demo.der").toPath(), new File(npki, "signCert.der").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File("src/test/resources/npki/demo-signPri.key").toPath(), new File(npki, "signPri.key").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** After an ID login of a user with a registered certificate (its DN from E9223/t1033), 2502's 인증서 선택 checks that certificate's password. */
    @Test
    public void idLoginWithACertificateChecksItsPasswordOn2502() throws Exception {
        urgentNoticeSeen();
        demoCertOnPhone();
        loginAndReturn("demo", "demo1234");
        start.getMainView().openScreen("2502");
        assertEquals("2502", NavigateTest.waitScreen(start, "2502"));
        com.cyvera.corelib.form.FormManager screen = start.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
        for (String[] pwd : new String[][] {{"wrong999", "fail"}, {"cert1234", "ok"}}) {
            ((CtlEditText) screen.getControlObject("edtCertPwd")).setCaption(pwd[0]);
            ((CtlButton) screen.getControlObject("btnSelect")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("CertCheckPwd|certlist|" + pwd[1], ((com.cyvera.corelib.control.CtlLabel) screen.getControlObject("lblResult")).getCaption());
        }
    }

    /** Runs the FIDO or PIN step the activity started (its replies come from the stand-in) and hands its result back. */
    private static <T extends Activity> T runStep(Activity from, Class<T> step) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        while (!started.intent.getComponent().getClassName().equals(step.getName()))   // the keypad the login screen opened
            started = shadowOf(from).getNextStartedActivityForResult();
        final T run = Robolectric.buildActivity(step, started.intent).setup().get();
        waitFor(new Callable<Boolean>() { public Boolean call() { return run.isFinishing(); } });
        shadowOf(from).receiveResult(started.intent, shadowOf(run).getResultCode(), shadowOf(run).getResultIntent());
        return run;
    }

    /** A PIN (135790) registered after the user's ID login (PinActivity, the stand-in's PIN TRs), a logout, then the login screen's PIN login (E9257) sent; gives the login screen. */
    private WMLoginActivity pinLogin(String user, String password) throws Exception {
        WMLoginActivity act = pinTyped(user, password);
        runStep(act, PinActivity.class);
        return act;
    }

    /** As pinLogin, up to the login button's tap that opens the PIN step. */
    private WMLoginActivity pinTyped(String user, String password) throws Exception {
        loginAndReturn(user, password);
        start.getMainView().sendMessage("PIN_REG", UserSession.getJuminNo(), "135790", "phone", null);
        assertEquals(Activity.RESULT_OK, shadowOf(runStep(start, PinActivity.class)).getResultCode());
        start.startLogout(false, false);

        WMLoginActivity act = openLogin(start);
        View root = act.getWindow().getDecorView();
        find(root, CtlButton.class, "btnTypePin").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runStep(act, PinActivity.class);   // the registration check before the PIN is typed
        hintShown(root, "edtPINBG", "간편인증번호");
        typePassword((CtlEditText) find(root, CtlEditText.class, "edtPINBG"), "135790");
        find(root, CtlButton.class, "btnLogin").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /** The PIN login's step (PinActivity) left with the back key before it answers: the login screen stays open. */
    @Test
    public void pinStepLeftWithTheBackKeyKeepsTheLoginScreen() throws Exception {
        urgentNoticeSeen();
        WMLoginActivity act = pinTyped("demo", "demo1234");
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        while (!started.intent.getComponent().getClassName().equals(PinActivity.class.getName()))
            started = shadowOf(act).getNextStartedActivityForResult();
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, started.intent).setup().get();
        pin.onBackPressed();
        assertTrue(pin.isFinishing());
        shadowOf(act).receiveResult(started.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(act.isFinishing());
    }

    /** PIN: registered after an ID login (PinActivity, the stand-in's PIN TRs), then the login screen's PIN login (E9257); a certify TR signed with the PIN authenticator's key. */
    @Test
    public void pinLoginFromTheLoginScreenSignsTheCertifyTr() throws Exception {
        urgentNoticeSeen();
        WMLoginActivity act = pinLogin("demo", "demo1234");
        loggedIn(act);
        assertTrue(UserSession.isPinLogin());
        assertEquals("demo", UserSession.getUserID());
        certifyTrIsSignedBy("PIN");
    }

    /** FIDO: registered after an ID login (the KFTC link app as in AuthJobTest), then the login screen's fingerprint login (E9262); a certify TR signed with the login's link key (RSA-PSS). */
    @Test
    public void fidoLoginFromTheLoginScreenSignsTheCertifyTr() throws Exception {
        urgentNoticeSeen();
        Application app = RuntimeEnvironment.getApplication();
        final FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        final ShadowFingerprintManager device = Shadow.extract(fingerprints);
        device.setIsHardwareDetected(true);
        device.setHasEnrolledFingerprints(true);
        PackageInfo linkPackage = new PackageInfo();
        linkPackage.packageName = "org.kftc.fido.lnk.lnk_app";
        shadowOf(app.getPackageManager()).installPackage(linkPackage);
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        final KeyPair linkKey = gen.generateKeyPair();
        // the link app as in AuthJobTest: the finger on the device, then the server's challenge signed
        AuthJobTest.linkApp(app, fingerprints, linkKey, device::authenticationSucceeds);

        loginAndReturn("demo", "demo1234");
        start.getMainView().sendMessage("FIDO_REG", UserSession.getJuminNo(), "", null);
        assertEquals(Activity.RESULT_OK, shadowOf(runStep(start, FidoActivity.class)).getResultCode());
        start.startLogout(false, false);

        WMLoginActivity act = openLogin(start);
        find(act.getWindow().getDecorView(), CtlButton.class, "btnTypeFido").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runStep(act, FidoActivity.class);
        loggedIn(act);
        assertTrue(UserSession.isFidoLogin());
        assertEquals("demo", UserSession.getUserID());
        certifyTrIsSignedBy("FIDO");
    }

    /** The login's popup form now shown (FormDialog), of the file named. */
    private static com.cyvera.corelib.form.FormManager popup(String file) {
        shadowOf(Looper.getMainLooper()).idle();
        com.cyvera.corelib.form.FormManager form = ((com.cyvera.corelib.view.FormDialog) ShadowDialog.getLatestDialog()).getFormManager();
        assertEquals(file, form.getScreenFile());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    /** An unregistered PIN: the PIN type's registration check shows the popup (X03m091z), whose button ends the login and opens the PIN registration (9820, X12m9820). */
    @Test
    public void unregisteredPinLoginOffersTheRegistration() throws Exception {
        final WMLoginActivity act = openLogin(start);
        find(act.getWindow().getDecorView(), CtlButton.class, "btnTypePin").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runStep(act, PinActivity.class);   // the registration check: none
        com.cyvera.corelib.form.FormManager alert = popup("X03m091z");
        assertEquals("간편인증번호 미등록", ((com.cyvera.corelib.control.CtlLabel) alert.getControlObject("lblTitle")).getCaption());
        CtlButton register = (CtlButton) alert.getControlObject("BtnOk");
        assertEquals("간편인증번호 등록", register.getCaption());
        register.performClick();
        waitFor(new Callable<Boolean>() { public Boolean call() { return act.isFinishing(); } });
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
        assertScreen("9820", "X12m9820");
    }

    /** The fingerprint type: without the KFTC link app its notice (X03m091f), whose button opens the store; with it but unregistered, the popup (X03m091z) whose button ends the login for the fingerprint registration (screen 9810, X12m9810). */
    @Test
    public void fingerprintLoginNeedsTheLinkAppAndARegistration() throws Exception {
        final WMLoginActivity act = openLogin(start);
        View root = act.getWindow().getDecorView();
        find(root, CtlButton.class, "btnTypeFido").performClick();
        ((CtlButton) popup("X03m091f").getControlObject("BtnOk")).performClick();
        assertEquals("market://details?id=org.kftc.fido.lnk.lnk_app&hl=ko", shadowOf(act).getNextStartedActivity().getDataString());

        Application app = RuntimeEnvironment.getApplication();
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager device = Shadow.extract(fingerprints);
        device.setIsHardwareDetected(true);
        device.setHasEnrolledFingerprints(true);
        PackageInfo linkPackage = new PackageInfo();
        linkPackage.packageName = "org.kftc.fido.lnk.lnk_app";
        shadowOf(app.getPackageManager()).installPackage(linkPackage);
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        AuthJobTest.linkApp(app, fingerprints, gen.generateKeyPair(), device::authenticationSucceeds);
        find(root, CtlButton.class, "btnTypeFido").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runStep(act, FidoActivity.class);
        com.cyvera.corelib.form.FormManager alert = popup("X03m091z");
        assertEquals("지문인증 미등록", ((com.cyvera.corelib.control.CtlLabel) alert.getControlObject("lblTitle")).getCaption());
        ((CtlButton) alert.getControlObject("BtnOk")).performClick();
        waitFor(new Callable<Boolean>() { public Boolean call() { return act.isFinishing(); } });
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
        assertScreen("9810", "X12m9810");   // the fingerprint registration
    }

    /** The login screen's Kakao Pay type: the login button starts the Kakao Pay login (KAKAOPAY_PROCESS 12); the stand-in SDK's refusal shows over the login. The type buttons and 아이디 저장 (ticked or not) read whole, on the phone Launch uses. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void kakaoPayLoginStartsFromTheLoginScreen() throws Exception {
        AppConfigStore.setLoginMethod("login.id");
        final WMLoginActivity act = openLogin(start);
        View root = act.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        for (String type : new String[] {"btnTypeID", "btnTypeCert", "btnTypePin", "btnTypeFido", "btnTypeKakao"})
            NavigateTest.assertWhole("X03m0910", (CtlButton) find(root, CtlButton.class, type));
        com.cyvera.corelib.control.CtlChkButton saveId = (com.cyvera.corelib.control.CtlChkButton) find(root, com.cyvera.corelib.control.CtlChkButton.class, "chkSaveIDCERT");
        NavigateTest.assertWhole("X03m0910", saveId);
        saveId.performClick();
        NavigateTest.assertWhole("X03m0910", saveId);
        find(root, CtlButton.class, "btnTypeKakao").performClick();
        find(root, CtlButton.class, "btnLogin").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(com.cyvera.mugsmart.KakaopayQVActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(12, started.intent.getIntExtra("KAKAOPAY_PROCESS", 0));
        final Activity kakao = Robolectric.buildActivity(com.cyvera.mugsmart.KakaopayQVActivity.class, started.intent).setup().get();
        waitFor(new Callable<Boolean>() { public Boolean call() { return kakao.isFinishing(); } });
        shadowOf(act).receiveResult(started.intent, shadowOf(kakao).getResultCode(), shadowOf(kakao).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String refusal = shadowOf(kakao).getResultIntent().getStringExtra("KAKAOPAY_ERRMSG");
        assertEquals("Kakao Pay certificate service unavailable", refusal);
        assertTrue(refusal, NavigateTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), refusal, View.NO_ID) != null);
        assertFalse(UserSession.isLoginUser());
    }

    /** A pension customer's login (an account of product 014) lists the plans (M0599) and their state (M0604). */
    @Test
    public void pensionCustomersLoginListsThePlans() throws Exception {
        File config = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "system/mainconfig.dat");
        Files.write(config.toPath(), "ALLOW_NEW_PENSION=1\n".getBytes("ISO-8859-1"));
        AppConfigStore.loadMainConfig(start);
        try {
            final WMLoginActivity act = login(start, "rtp", "rtp5678");
            waitFor(new Callable<Boolean>() { public Boolean call() { return act.isFinishing(); } });
            assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
            PlanInfo plan = PlanManager.getInstance().getPlan(0);
            assertEquals("P2026000000001", plan.getPlanNo());
            assertEquals("P2026000000001", LinkData.getData("&PLAN_NO"));
            assertEquals("Active", plan.pln_sts_dit_cd_nmz20);
            assertEquals("Y", plan.pln_ctn_ynz1);
        } finally {
            config.delete();
            AppConfigStore.loadMainConfig(start);
        }
    }
}
