package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.app.Dialog;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.list.LinkData;

import com.cyvera.corelib.security.smartotp.SmartOTPActivity;
import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlEditText;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.mugsmart.KakaopayQVActivity;
import android.widget.ListView;
import app.cert.CertManager;
import app.cert.TransKeyHelper;
import com.cyvera.mainlib.cert.CertPasswordDialog;
import app.cert.SecurityJobsTest;
import org.robolectric.shadows.ShadowToast;

import com.cyvera.corelib.security.fido.FidoIncomingService;
import com.cyvera.corelib.security.pin.PinActivity;
import com.sysavex.motplib.util.UrlCodec;

import mobile.otp.client.OtpClient;
import com.cyvera.mainlib.fido.FidoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.time.Duration;
import java.util.Base64;

import java.io.File;

import stub.certrelay.CertRelayServer;
import stub.trading.TradingServer;

/**
 * The authenticators and certificates with the trading-server stand-in, from the security screens
 * (menu 인증센터: 2501 간편인증, 2502 인증서) where they have a button, else through MainView's
 * script commands. PIN: the screen's buttons (Form:RequestPinCommand) open PinActivity, which
 * registers the software authenticator with the trading-server stand-in (PinRequester's
 * PIN01-PIN04) and logs in (PIN12, PIN09-PIN11); the commands check the local registration,
 * authenticate and sign (PIN13, PIN07, PIN08) and cancel it (PIN06, PIN04).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AuthJobTest.SmartOtpCard.class)
public class AuthJobTest {

	/**
	 * The smart-OTP card held to the phone: its OTP applet answers SELECT with its data (applet
	 * version 21, issuer 22-24, algorithm 25, user PIN use 26, temporary auth 27, status 28, serial
	 * 29-40, as MNOManager reads them) and 9000; other commands 6D00.
	 */
	@Implements(IsoDep.class)
	public static class SmartOtpCard extends ShadowBasicTagTechnology {
		static byte status = 3;
		static final String SERIAL = "SOTP00000042";

		@Implementation
		protected void __constructor__(Tag tag) {
		}

		@Implementation
		protected void setTimeout(int timeout) {
		}

		@Implementation
		protected byte[] transceive(byte[] apdu) {
			if (apdu.length < 4 || apdu[0] != 0x00 || apdu[1] != (byte) 0xA4 || apdu[2] != 0x04)
				return new byte[] {0x6D, 0x00};
			byte[] data = new byte[43];
			data[21] = 0x01;
			System.arraycopy("NH1".getBytes(StandardCharsets.US_ASCII), 0, data, 22, 3);
			data[25] = 0x01;
			data[28] = status;
			System.arraycopy(SERIAL.getBytes(StandardCharsets.US_ASCII), 0, data, 29, 12);
			data[41] = (byte) 0x90;
			return data;
		}
	}

	private TradingServer server;

	@After
	public void tearDown() throws Exception {
		Launch.finish();
		if (server != null)
			server.stop();
	}

	@Test
	public void registerCheckAndCancelPin() throws Exception {
		server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		WMSmartActivity main = Launch.start(server.getPort(), 20000);
		FormManager screen = open(main, "2501");
		type(screen, "edtUserNo", "8001011234567");
		type(screen, "edtPwd", "pin-pass");

		assertStarts("PIN_REG|0000|", tap(main, screen, "btnPinReg", AuthJobTest::run));

		assertResult(run(command(main, "PIN_CHECK", "", "", "").intent), Activity.RESULT_OK, "0000");

		// login: work sequence, secret key (the RUID found with the password), session; a login's success
		// hands on the work sequence (for the login), no code or message
		assertEquals("PIN_LOGIN|null|null", tap(main, screen, "btnPinLogin", AuthJobTest::run));
		// with another password the device finds no RUID and the server refuses the session
		type(screen, "edtPwd", "other-pass");
		assertStarts("PIN_LOGIN|9999|", tap(main, screen, "btnPinLogin", AuthJobTest::run));

		// authentication (check user, secret key, session, full signature), then a signature
		assertResult(run(command(main, "PIN_AUTH", "8001011234567", "pin-pass", "").intent), Activity.RESULT_OK, "0000");
		PinActivity sign = run(command(main, "PIN_SIGN", "8001011234567", "pin-pass", "order 005930 10").intent);
		assertResult(sign, Activity.RESULT_OK, "0000");
		assertTrue(shadowOf(sign).getResultIntent().getStringExtra("PIN_CMSSIGN").contains("uafResponse"));
		assertResult(run(command(main, "PIN_SIGN", "8001011234567", "other-pass", "x").intent), Activity.RESULT_CANCELED, "9999");

		// the screen's deregistration: the check finds nothing and the next login is refused
		assertStarts("PIN_UNREG|0000|", tap(main, screen, "btnPinUnreg", AuthJobTest::run));
		assertResult(run(command(main, "PIN_CHECK", "", "", "").intent), Activity.RESULT_CANCELED, "9999");
		type(screen, "edtPwd", "pin-pass");
		assertEquals("PIN_LOGIN|9999|no PIN registered for this device", tap(main, screen, "btnPinLogin", AuthJobTest::run));
		// nothing left to cancel: the server's NODATA
		PinActivity again = run(command(main, "PIN_UNREG", "8001011234567", "", "").intent);
		assertResult(again, Activity.RESULT_CANCELED, "9999");
		assertTrue(shadowOf(again).getResultIntent().getStringExtra("PIN_ERRMSG").contains("없습니다"));
	}

	/**
	 * FIDO: the screen's FIDO_REG (Form:RequestFidoCommand) asks the stand-in for a challenge (E7621), hands it to the KFTC link app
	 * (here a service in this test that takes the fingerprint from Robolectric's fingerprint
	 * device and signs), and registers its key (E7622); FIDO_CHECK then finds it (E9266) and
	 * the screen's FIDO_LOGIN logs in (E9263-E9265). A fingerprint that does not match ends the registration
	 * with the link app's code; a login before the registration gets 91180.
	 */
	@Test
	public void registerFingerprintThroughLinkApp() throws Exception {
		server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		WMSmartActivity main = Launch.start(server.getPort(), 20000);
		Application app = RuntimeEnvironment.getApplication();
		FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
		ShadowFingerprintManager device = Shadow.extract(fingerprints);
		device.setIsHardwareDetected(true);
		device.setHasEnrolledFingerprints(true);
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair linkKey = gen.generateKeyPair();
		linkApp(app, fingerprints, linkKey, () -> linkAppAsked++);

		ShadowActivity.IntentForResult check = fidoCommand(main, "FIDO_CHECK", "");
		FidoActivity before = runFido(check.intent, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(before).getResultCode());
		assertEquals(FidoActivity.ERR_NOT_REGISTERED, shadowOf(before).getResultIntent().getStringExtra("FIDO_ERRCODE"));

		FidoActivity noLogin = runFido(fidoCommand(main, "FIDO_LOGIN", "").intent, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noLogin).getResultCode());
		assertEquals(FidoActivity.ERR_NOT_REGISTERED, shadowOf(noLogin).getResultIntent().getStringExtra("FIDO_ERRCODE"));

		FormManager screen = open(main, "2501");
		type(screen, "edtUserNo", "8001011234567");
		assertEquals("FIDO_REG|9001|fingerprint does not match", tap(main, screen, "btnFidoReg", i -> runFido(i, device::authenticationFails)));
		assertStarts("FIDO_REG|0000|", tap(main, screen, "btnFidoReg", i -> runFido(i, device::authenticationSucceeds)));

		FidoActivity after = runFido(fidoCommand(main, "FIDO_CHECK", "").intent, null);
		assertEquals(Activity.RESULT_OK, shadowOf(after).getResultCode());

		// login: work sequence (E9263), challenge (E9264), the fingerprint, the signature checked (E9265)
		assertStarts("FIDO_LOGIN|0000|", tap(main, screen, "btnFidoLogin", i -> runFido(i, device::authenticationSucceeds)));

		// authentication: request key and challenge (E7627), the fingerprint, the signature checked (E7628)
		FidoActivity auth = runFido(fidoCommand(main, "FIDO_AUTH", "8001011234567").intent, device::authenticationSucceeds);
		assertEquals(shadowOf(auth).getResultIntent().getStringExtra("FIDO_ERRMSG"), Activity.RESULT_OK, shadowOf(auth).getResultCode());
		assertTrue(shadowOf(auth).getResultIntent().getStringExtra("FIDO_CMSSIGN").length() > 100);

		// cancellation (E7623) from the screen: afterwards nothing is registered and the next login is refused
		assertStarts("FIDO_UNREG|0000|", tap(main, screen, "btnFidoUnreg", i -> runFido(i, null)));
		FidoActivity gone = runFido(fidoCommand(main, "FIDO_CHECK", "").intent, null);
		assertEquals(FidoActivity.ERR_NOT_REGISTERED, shadowOf(gone).getResultIntent().getStringExtra("FIDO_ERRCODE"));
		assertStarts("FIDO_LOGIN|" + FidoActivity.ERR_NOT_REGISTERED + "|", tap(main, screen, "btnFidoLogin", i -> runFido(i, device::authenticationSucceeds)));
	}

	/**
	 * Through PinActivity: MOTP_NUMBER needs an issued mobile OTP (none: the screen's button
	 * shows the refusal), and 모바일OTP 발급 is refused; after an issuance (ServerHello/ServerFinish made here,
	 * as the OTP server would) it asks the stand-in for the server time (MOTP2) and the screen shows the
	 * OTP number with its serial, seconds left and expiry.
	 */
	@Test
	public void motpNumberAtServerTime() throws Exception {
		server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		WMSmartActivity main = Launch.start(server.getPort(), 20000);
		FormManager screen = open(main, "2501");

		assertStarts("MOTP_NUMBER|9999|", tap(main, screen, "btnMotp", AuthJobTest::run));
		assertEquals("MOTP_REG|9999|모바일OTP 신규 등록이 불가능합니다.", tap(main, screen, "btnMotpReg", AuthJobTest::run));
		CtlLabel result = (CtlLabel) screen.getControlObject("lblResult");
		assertTrue("not on screen", result.isShown() && result.getWidth() > 0);

		Application app = RuntimeEnvironment.getApplication();
		OtpClient otp = new OtpClient(app);
		otp.doExchangeStep1(app, "NH", "0000");
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		RSAPublicKey pub = (RSAPublicKey) gen.generateKeyPair().getPublic();
		JSONObject hello = new JSONObject()
				.put("StatusCode", "0").put("ProtocolVersion", "2_0").put("MessageCode", "ServerHello").put("SessionID", "S1")
				.put("ExchangeKey.N", b64(pub.getModulus())).put("ExchangeKey.E", b64(pub.getPublicExponent()))
				.put("ServerNonce", new String(UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(new byte[20]))));
		otp.doExchangeStep2(app, hello.toString(), "0000");
		JSONObject finish = new JSONObject().put("StatusCode", "0").put("ProtocolVersion", "2_0")
				.put("MessageCode", "ServerFinish").put("OtpSN", "123456789012").put("ExpireDate", "20301231");
		assertEquals("0", otp.doExchangeStep3(app, finish.toString(), "0000"));

		assertStarts("MOTP_NUMBER|0000|", tap(main, screen, "btnMotp", AuthJobTest::run));
		CtlLabel motp = (CtlLabel) screen.getControlObject("lblMotp");
		assertTrue(motp.getCaption(), motp.getCaption().matches("\\d{6}\\|123456789012\\|\\d+\\|20301231"));
		assertTrue("not on screen", motp.isShown() && motp.getWidth() > 0);
	}

	private static String b64(java.math.BigInteger v) {
		byte[] b = v.toByteArray();
		if (b[0] == 0) b = java.util.Arrays.copyOfRange(b, 1, b.length);
		return new String(UrlCodec.encode(org.bouncycastle.util.encoders.Base64.encode(b)));
	}

	/**
	 * The screen's smart OTP popup (X01m2503) sends SMARTOTP_AUTH, which opens SmartOTPActivity;
	 * a card held to the phone is selected through the native library's stand-in and its serial and
	 * issuer are kept. Without the card's OTP PIN the step ends at once and the popup shows its
	 * answer and the serial; with it (typed on the popup), the mutual authentication needs the vendor's card keys, which the
	 * stand-in does not have, so the phone counts as not registered to the card.
	 */
	@Test
	public void smartOtpCardSelectedButNotAuthenticated() throws Exception {
		server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		WMSmartActivity main = Launch.start(server.getPort(), 20000);
		Application app = RuntimeEnvironment.getApplication();
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		ShadowTelephonyManager phone = Shadow.extract(app.getSystemService(TelephonyManager.class));
		phone.setLine1Number("01012345678");

		// the screen's button opens the card popup, which starts the card step; the card's answer (1, 1: no OTP PIN) and serial show there
		((CtlButton) open(main, "2501").getControlObject("btnSmartOtp")).performClick();
		FormManager popup = null;
		for (int i = 0; i < 50 && popup == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (main.getMainView().getViewManager().getLastFormPopup() != null
					&& "X01m2503".equals(main.getMainView().getViewManager().getLastFormPopup().getFormManager().getScreenFile()))
				popup = main.getMainView().getViewManager().getLastFormPopup().getFormManager();
		}
		assertNotNull("no card popup", popup);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SmartOTPActivity.class.getName(), open.getComponent().getClassName());

		LinkData.setData("&SMARTOTP_OPIN", "");
		ActivityController<SmartOTPActivity> otp = Robolectric.buildActivity(SmartOTPActivity.class, open).setup();
		otp.newIntent(cardIntent());
		assertTrue(otp.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1|1|" + SmartOtpCard.SERIAL, ((CtlLabel) popup.getControlObject("lblResult")).getCaption());
		assertEquals("4E4831", LinkData.getData("&SMARTOTP_ISSUER"));

		// the card's OTP PIN typed on the popup; its button starts the card step again
		((CtlEditText) popup.getControlObject("edtOpin")).setCaption("123456");
		((CtlButton) popup.getControlObject("btnOpin")).performClick();
		assertEquals("123456", LinkData.getData("&SMARTOTP_OPIN"));
		open = shadowOf(main).getNextStartedActivity();
		assertEquals(SmartOTPActivity.class.getName(), open.getComponent().getClassName());
		otp = Robolectric.buildActivity(SmartOTPActivity.class, open).setup();
		otp.newIntent(cardIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(otp.get().isFinishing());
		Dialog shown = ShadowDialog.getLatestDialog();
		assertNotNull(shown);
		assertTrue(texts(shown.getWindow().getDecorView()).contains(app.getString(StringIds.invalid_phone_msg)));
		ChartCondLaunchTest.assertPressedFace(NavigateTest.findText(shown.getWindow().getDecorView(), "확인", View.NO_ID));
	}

	private static Intent cardIntent() {
		Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
				ReflectionHelpers.ClassParameter.from(byte[].class, new byte[] {1, 2, 3, 4}),
				ReflectionHelpers.ClassParameter.from(int[].class, new int[] {3}),
				ReflectionHelpers.ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}),
				ReflectionHelpers.ClassParameter.from(long.class, 1L));
		return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
	}

	private static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i))).append('\n');
		return sb.toString();
	}

	/**
	 * The certificate screen's Kakao Pay button (CERT:RequestKakaoPayCommand KAKAOPAY_AUTH) starts the QV app's
	 * Kakao Pay step, which shows its waiting form and ends with the relay's answer (E9805): Kakao cannot be reached.
	 */
	@Test
	public void kakaopayLoginEndsWhenKakaoUnreachable() throws Exception {
		server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		WMSmartActivity main = Launch.start(server.getPort(), 20000);
		String shown = tap(main, open(main, "2502"), "btnKakaopay", intent -> {
			assertEquals("com.cyvera.mugsmart.KakaopayQVActivity", intent.getComponent().getClassName());
			KakaopayQVActivity kakao = Robolectric.buildActivity(KakaopayQVActivity.class, intent).setup().get();
			assertTrue(texts(kakao.getWindow().getDecorView()).contains("카카오톡에서 인증을 진행해 주세요"));
			waitFinished(kakao);
			return kakao;
		});
		assertEquals("KAKAOPAY_AUTH|99999|Kakao Pay certificate service unavailable", shown);
	}

	/**
	 * The certificate screen's export button sends the chosen certificate to the relay stand-in; its management
	 * button opens WMCertManageActivity (message 27), with its title, tab captions, close button and the import page's
	 * labels and button on the screen: tab 2 lists the
	 * certificate; its password change with a wrong old password shows the toolkit's refusal, with the right one it
	 * changes; then it is deleted. The selection button's popup lists it and hands the check of the chosen one on.
	 */
	@Test
	public void certificateManagedAndSelectedFromTheScreen() throws Exception {
		server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		WMSmartActivity main = Launch.start(server.getPort(), 20000);
		Application app = RuntimeEnvironment.getApplication();
		SecurityJobsTest.npkiCert(SecurityJobsTest.rsa(), "old1");
		String dn = CertManager.getUserCetificateList(app).get(0).getSubjectDn();
		FormManager screen = open(main, "2502");

		type(screen, "edtCertPwd", "wrong");
		assertEquals("CertCheckPwd|certlist|fail", select(main, screen));
		type(screen, "edtCertPwd", "old1");
		assertEquals("CertCheckPwd|certlist|ok", select(main, screen));

		File config = SecurityJobsTest.relayConfig();
		CertRelayServer relay = new CertRelayServer(CertManager.SERVER_ICRP_RELAY_PORT);
		relay.start();
		try {
			CtlLabel result = (CtlLabel) screen.getControlObject("lblResult");
			CtlButton export = (CtlButton) screen.getControlObject("btnExport");
			assertTrue("인증서 내보내기 not on screen", export.isShown() && export.getWidth() > 0 && export.getHeight() > 0);
			export.performClick();
			for (int i = 0; i < 400 && result.getCaption().startsWith("CertCheckPwd"); i++) idle();
			assertStarts("RetCertFileExport|Success|", result.getCaption());
		} finally {
			relay.stop();
			config.delete();
		}

		((CtlButton) screen.getControlObject("btnManage")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(WMCertManageActivity.class.getName(), started.intent.getComponent().getClassName());
		WMCertManageActivity activity = Robolectric.buildActivity(WMCertManageActivity.class, started.intent).setup().get();
		assertEquals("인증서 관리", ((TextView) activity.findViewById(ViewIds.view_cert_manage_title)).getText().toString());
		assertEquals("인증번호 발급", ((TextView) activity.findViewById(ViewIds.view_cert_import_issue)).getText().toString());
		for (int id : new int[] {ViewIds.view_cert_manage_title, ViewIds.view_cert_manage_tab1, ViewIds.view_cert_manage_tab2, ViewIds.view_cert_import_step_title,
				ViewIds.view_cert_import_jumin_title, ViewIds.view_cert_import_authcode_title, ViewIds.view_cert_import_issue}) {
			TextView v = activity.findViewById(id);
			assertTrue(v.getText() + " not on screen", v.isShown() && v.getWidth() > 0 && v.getText().length() > 0);
		}
		// the two fields and the button hold a whole line of text, the close button is more than a dot
		for (int id : new int[] {ViewIds.view_cert_import_jumin, ViewIds.view_cert_import_authcode, ViewIds.view_cert_import_issue}) {
			TextView v = activity.findViewById(id);
			assertTrue("field clipped", v.getHeight() - v.getPaddingTop() - v.getPaddingBottom() >= v.getLineHeight());
		}
		View close = activity.findViewById(ViewIds.view_cert_manage_close);
		assertTrue("no close button", close.isShown() && close.getWidth() > 20 && close.getHeight() > 20);
		activity.findViewById(ViewIds.view_cert_manage_tab2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(ViewIds.view_cert_manage_list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue("list not on screen", list.isShown() && list.getWidth() > 0 && list.getChildCount() == 1);
		list.performItemClick(null, 0, 0);
		assertTrue(((TextView) activity.findViewById(ViewIds.view_cert_info_content)).getText().toString().startsWith(dn));

		activity.findViewById(ViewIds.view_cert_info_chgpwd).performClick();
		changePassword(activity, "bad1", "new2");
		for (int i = 0; i < 400 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("[-1001]"); i++) idle();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("[-1001]"));
		changePassword(activity, "old1", "new2");
		for (int i = 0; i < 400 && !CertManager.simpleCheckPwdWithDN(app, dn, "new2"); i++) idle();
		assertTrue(CertManager.simpleCheckPwdWithDN(app, dn, "new2"));

		SecurityJobsTest.typed(activity, ViewIds.view_cert_info_delete, "new2");
		for (int i = 0; i < 400 && list.getAdapter().getCount() > 0; i++) idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, CertManager.getUserCetificateList(app).size());
		close.performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * After a certificate login, the password dialog a form script opens (Form:openCommonDialog "C") has its
	 * two buttons and takes the password typed on its keypad, masked; a wrong one gets the count of wrong ones
	 * (E9299), the right one closes it and reports ok to the form.
	 */
	@Test
	public void certificatePasswordDialogTakesTheKeypadsPassword() throws Exception {
		server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		WMSmartActivity main = Launch.start(server.getPort(), 20000);
		WMLoginActivityTest.demoCertOnPhone();
		WMLoginActivity login = WMLoginActivityTest.openLogin(main);
		View root = login.getWindow().getDecorView();
		WMLoginActivityTest.find(root, CtlButton.class, "btnTypeCert").performClick();
		WMLoginActivityTest.typePassword((CtlEditText) WMLoginActivityTest.find(root, CtlEditText.class, "edtCertPWD"), "cert1234");
		WMLoginActivityTest.find(root, CtlButton.class, "btnLogin").performClick();
		WMLoginActivityTest.waitFor(login::isFinishing);
		main.onActivityResult(WMLoginActivity.REQUEST_LOGIN_ACTIVITY, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		TransKeyHelper.setSecureKey("0123456789abcdef".getBytes());
		FormManager screen = open(main, "2502");
		screen.openCommonDialog("C", "pwd", "");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CertPasswordDialog);
		for (int id : new int[] {ViewIds.dialog_message_button_no, ViewIds.dialog_message_button_ok, ViewIds.dialog_message_button_yes}) {
			View b = dialog.findViewById(id);
			assertEquals(id != ViewIds.dialog_message_button_ok, b.isShown() && b.getWidth() > 0);
		}
		TextView field = dialog.findViewById(ViewIds.view_cert_checkpwd_pwd);
		CtlLabel result = (CtlLabel) screen.getControlObject("lblResult");
		result.setCaption("");
		SecurityJobsTest.typed(main, field, "wrong999");
		assertEquals("********", field.getText().toString());
		dialog.findViewById(ViewIds.dialog_message_button_yes).performClick();
		for (int i = 0; i < 100 && !shown().contains("일치하지"); i++) idle();
		assertTrue(shown().contains("비밀번호가 일치하지 않습니다.  (오류횟수 1회)"));
		assertTrue(dialog.isShowing());
		SecurityJobsTest.typed(main, field, "cert1234");
		dialog.findViewById(ViewIds.dialog_message_button_yes).performClick();
		for (int i = 0; i < 100 && result.getCaption().isEmpty(); i++) idle();
		assertEquals("CertCheckPwd|pwd|ok", result.getCaption());
		assertTrue("dialog still open", !dialog.isShowing());
	}

	private static String shown() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static void changePassword(WMCertManageActivity activity, String old, String pwd) {
		SecurityJobsTest.typed(activity, ViewIds.view_cert_chgpwd_old, old);
		SecurityJobsTest.typed(activity, ViewIds.view_cert_chgpwd_new, pwd);
		SecurityJobsTest.typed(activity, ViewIds.view_cert_chgpwd_new2, pwd);
		activity.findViewById(ViewIds.view_cert_chgpwd_ok).performClick();
	}

	/** Taps the selection button, picks the first certificate of the popup and returns what the screen shows. */
	private static String select(WMSmartActivity main, FormManager screen) {
		CtlLabel result = (CtlLabel) screen.getControlObject("lblResult");
		result.setCaption("");
		((CtlButton) screen.getControlObject("btnSelect")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.view_cert_manage_list);
		assertEquals(1, list.getAdapter().getCount());
		// the row's face (cert_list) and arrow (ctl_tab_slide_right), both another colour while pressed in the focused window
		((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(list.getViewRootImpl())).callWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		android.widget.ImageView arrow = row.findViewById(ViewIds.view_cert_list_expand);
		android.graphics.drawable.Drawable face = row.getBackground().getCurrent(), mark = arrow.getDrawable().getCurrent();
		assertTrue("no face", arrow.isShown() && arrow.getWidth() > 0 && face.getIntrinsicWidth() > 0);
		row.setPressed(true);
		assertTrue("pressed looks the same", row.getBackground().getCurrent() != face && arrow.getDrawable().getCurrent() != mark);
		row.setPressed(false);
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return result.getCaption();
	}

	private static FormManager open(WMSmartActivity main, String no) throws Exception {
		main.getMainView().openScreen(no);
		assertEquals(no, NavigateTest.waitScreen(main, no));
		return main.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
	}

	private static void type(FormManager screen, String edit, String text) {
		((CtlEditText) screen.getControlObject(edit)).setCaption(text);
	}

	interface Step {
		Activity run(Intent intent) throws Exception;
	}

	/** Taps the button, runs the step it starts for a result, hands the result back and returns what the screen shows. */
	private static String tap(WMSmartActivity main, FormManager screen, String button, Step step) throws Exception {
		CtlLabel result = (CtlLabel) screen.getControlObject("lblResult");
		result.setCaption("");
		((CtlButton) screen.getControlObject(button)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(button + " started nothing", started);
		Activity done = step.run(started.intent);
		shadowOf(main).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return result.getCaption();
	}

	private static void assertStarts(String prefix, String shown) {
		assertTrue(shown, shown.startsWith(prefix));
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}

	private static void waitFinished(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!activity.isFinishing() && System.currentTimeMillis() < end)
			idle();
		assertTrue(activity.getClass().getSimpleName() + " did not finish", activity.isFinishing());
	}

	/**
	 * The KFTC link app, bound as the system binds it: each ask takes the finger on the device (asked runs once the
	 * finger is asked for) and answers FidoIncomingService with the server's challenge signed by linkKey, or the
	 * mismatch.
	 */
	static void linkApp(Application app, FingerprintManager fingerprints, KeyPair linkKey, Runnable asked) {
		Messenger answer = new Messenger(Robolectric.setupService(FidoIncomingService.class).onBind(null));
		Messenger linkApp = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				final String challenge = msg.getData().getString("FIDO_SVR_MSG");
				fingerprints.authenticate(null, new CancellationSignal(), 0, new FingerprintManager.AuthenticationCallback() {
					@Override
					public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
						Bundle b = new Bundle();
						try {
							Signature s = Signature.getInstance("SHA256withRSA");
							s.initSign(linkKey.getPrivate());
							s.update(challenge.getBytes(StandardCharsets.UTF_8));
							b.putString("DATA_KEY_RESULT", "0000");
							b.putString("DATA_KEY_SIGNED_DATA", Base64.getEncoder().encodeToString(s.sign()));
							b.putString("DATA_KEY_PUBKEY", Base64.getEncoder().encodeToString(linkKey.getPublic().getEncoded()));
							reply(answer, b);
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
					}

					@Override
					public void onAuthenticationFailed() {
						Bundle b = new Bundle();
						b.putString("DATA_KEY_RESULT", "9001");
						b.putString("DATA_KEY_ERRMSG", "fingerprint does not match");
						reply(answer, b);
					}
				}, null);
				asked.run();
			}
		});
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("org.kftc.fido.lnk.lnk_app", "org.kftc.finance.library.service"), linkApp.getBinder());
	}

	private static void reply(Messenger to, Bundle b) {
		Message m = Message.obtain();
		m.setData(b);
		try {
			to.send(m);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** How often the link app has been asked for a fingerprint. */
	private static int linkAppAsked = 0;

	/** Runs the FIDO step; finger (if any) is put on the fingerprint device once the link app waits for it. */
	private static FidoActivity runFido(Intent intent, Runnable finger) throws Exception {
		int asked = linkAppAsked;
		FidoActivity fido = Robolectric.buildActivity(FidoActivity.class, intent).setup().get();
		long end = System.currentTimeMillis() + 30000;
		boolean touched = false;
		while (!fido.isFinishing() && System.currentTimeMillis() < end) {
			idle();
			if (finger != null && !touched && linkAppAsked > asked) {
				finger.run();
				touched = true;
			}
		}
		assertTrue("FIDO step did not finish", fido.isFinishing());
		return fido;
	}

	private static ShadowActivity.IntentForResult fidoCommand(WMSmartActivity main, String cmd, String userNo) {
		main.getMainView().sendMessage(cmd, userNo, "", null);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(cmd + " started nothing", started);
		return started;
	}

	private static ShadowActivity.IntentForResult command(WMSmartActivity main, String cmd, String a1, String a2, String a3) {
		main.getMainView().sendMessage(cmd, a1, a2, a3, null);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(cmd + " started nothing", started);
		return started;
	}

	/** Runs the PIN step until it has finished (its replies come from the stand-in). */
	private static PinActivity run(Intent intent) throws Exception {
		PinActivity pin = Robolectric.buildActivity(PinActivity.class, intent).setup().get();
		waitFinished(pin);
		return pin;
	}

	private static void assertResult(PinActivity pin, int resultCode, String errCode) {
		Intent data = shadowOf(pin).getResultIntent();
		String msg = data.getStringExtra("PIN_ERRMSG");
		assertEquals(msg, resultCode, shadowOf(pin).getResultCode());
		assertEquals(msg, errCode, data.getStringExtra("PIN_ERRCODE"));
	}
}
