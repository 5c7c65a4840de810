package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;

import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlEditText;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.branch.BranchDatabase;
import com.cyvera.mainlib.sns.pdf.PdfViewActivity;
import com.sun.net.httpserver.HttpServer;

import app.account.ScreenOpenParam;
import org.robolectric.shadows.ShadowActivity;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyActivityTest;
import com.cyvera.mainlib.cert.DialogManager;
import app.cert.TransKeyHelper;
import stub.trading.TradingServer;

/**
 * A form's Lua calls the script APIs GM (54) and Animation (57); MainView's string commands.
 * What those send out: share, TTS, another app, voice input, a web link, a phone call, a PDF.
 * The branch map.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellCommandTest {

	@Test
	public void formScriptCallsGmAnimationAndUtilities() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			NavigateTest.closeEventPopup(activity);
			FormManager form = openTestForm(activity, "X99m0601");

			// OnFormInit: GM's shared data there and back; an alpha animation on a label, whose end calls the script back
			assertEquals("from script", ((CtlLabel) form.getControlObject("lblShared")).getCaption());
			CtlLabel label = (CtlLabel) form.getControlObject("lblOut");
			assertEquals("faded", label.getCaption());

			((CtlButton) form.getControlObject("btnRun")).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
			assertEquals("Samsung Electronics", shadowOf(tts).getLastSpokenText());

			// the share sheet with the text, then the partner app (not installed: its store page); the latest comes first
			Intent store = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=com.example.partner", store.getDataString());
			Intent share = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, share.getAction());
			Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("shared text", send.getStringExtra(Intent.EXTRA_TEXT));

			// voice input: the recognizer's words come back to the script's callback
			((CtlButton) form.getControlObject("btnVoice")).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent voice = shadowOf(activity).getNextStartedActivity();
			assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
			ArrayList<String> words = new ArrayList<String>();
			words.add("hello world");
			shadowOf(activity).receiveResult(voice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, words));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("hello world", ((CtlLabel) form.getControlObject("lblShared")).getCaption());

			// a script's "KS" request opens the secure keypad; the typed text comes back to the form
			TransKeyHelper.setSecureKey("0123456789abcdef".getBytes());
			DialogManager.getInstance(activity).OpenDialog(form, "KS", "3", "");
			ShadowActivity.IntentForResult keypadIntent = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(TransKeyHelper.REQUEST_TRANSKEY_ACTIVITY_CERT_SCRIPT, keypadIntent.requestCode);
			TransKeyActivity keypad = Robolectric.buildActivity(TransKeyActivity.class, keypadIntent.intent).setup().get();
			TransKeyActivityTest.type(keypad, "12");
			shadowOf(activity).receiveResult(keypadIntent.intent, Activity.RESULT_OK, shadowOf(keypad).getResultIntent());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("KS312", label.getCaption());
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	@Test
	public void mainViewCommands() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			NavigateTest.closeEventPopup(activity);

			// the Form object's own functions, called from a button's script: a MainView command, then a screen by number
			FormManager form = openTestForm(activity, "X99m0601");
			((CtlButton) form.getControlObject("btnMain")).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent web = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			assertEquals("https://www.example.com/notice", web.getDataString());
			assertEquals("1210", NavigateTest.waitScreen(activity, "1210"));

			CoreUtils.getIMainView().sendMessage("CALL_PHONE", "tel:15440000", "");
			Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:15440000", call.getDataString());

			// a fixed screen ignores back; once released, back at the start screen asks to exit
			CoreUtils.getIMainView().sendMessage("LOCK_SCREEN", "1", "");
			activity.onBackPressed();
			assertFalse(exitAsked());
			CoreUtils.getIMainView().sendMessage("LOCK_SCREEN", "0", "");
			CoreUtils.getIMainView().sendMessage("APP_EXIT", "", "");
			assertTrue(exitAsked());
			ShadowDialog.getLatestDialog().dismiss();

		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** A PDF link (external link type 9) opens PdfViewActivity, which downloads the file and hands it to a PDF viewer; a missing file ends it without a viewer. */
	@Test
	public void pdfLinkDownloadsAndOpensViewer() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final byte[] pdf = "%PDF-1.4 report".getBytes(StandardCharsets.ISO_8859_1);
		web.createContext("/doc/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/doc/report.pdf");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? pdf.length : -1);
			if (found)
				exchange.getResponseBody().write(pdf);
			exchange.close();
		});
		// the same file, its second part held until the test lets it go
		final java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
		web.createContext("/slow/", exchange -> {
			exchange.sendResponseHeaders(200, pdf.length);
			exchange.getResponseBody().write(pdf, 0, 4);
			exchange.getResponseBody().flush();
			try { hold.await(20, java.util.concurrent.TimeUnit.SECONDS); } catch (InterruptedException e) { }
			exchange.getResponseBody().write(pdf, 4, pdf.length - 4);
			exchange.close();
		});
		web.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			String base = "http://127.0.0.1:" + web.getAddress().getPort() + "/doc/";

			activity.openExternalLink(9, "", base + "report.pdf", null);
			Intent open = shadowOf(activity).getNextStartedActivity();
			assertEquals(PdfViewActivity.class.getName(), open.getComponent().getClassName());
			Robolectric.buildActivity(PdfViewActivity.class, open).setup();
			Intent view = null;
			for (int i = 0; i < 400 && view == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("application/pdf", view.getType());
			assertEquals("com.cyvera.mainlib.fileprovider", view.getData().getAuthority());
			File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "temp/pdf/report.pdf");
			assertEquals("%PDF-1.4 report", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1));

			PdfViewActivity missing = Robolectric.buildActivity(PdfViewActivity.class, PdfViewActivity.getViewFileIntent(activity, base + "gone.pdf")).setup().get();
			for (int i = 0; i < 400 && !missing.isFinishing(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(missing.isFinishing());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

			// closed while its file comes in, the link opened again downloads it anew and opens the viewer
			String slowUrl = "http://127.0.0.1:" + web.getAddress().getPort() + "/slow/slow.pdf";
			File slow = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "temp/pdf/slow.pdf");
			org.robolectric.android.controller.ActivityController<PdfViewActivity> closed = Robolectric.buildActivity(PdfViewActivity.class, PdfViewActivity.getViewFileIntent(activity, slowUrl)).setup();
			for (int i = 0; i < 400 && !slow.exists(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			closed.pause().stop().destroy();
			hold.countDown();
			for (int i = 0; i < 400 && slow.exists(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Robolectric.buildActivity(PdfViewActivity.class, PdfViewActivity.getViewFileIntent(activity, slowUrl)).setup();
			view = null;
			for (int i = 0; i < 400 && view == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			assertNotNull("no viewer for the link opened again", view);
			assertEquals("%PDF-1.4 report", new String(Files.readAllBytes(slow.toPath()), StandardCharsets.ISO_8859_1));
		} finally {
			Launch.finish();
			web.stop(0);
			server.stop();
		}
	}

	/** The branch screen (2102, FormViewBranch, menu "로그인/설정" > "영업점 찾기") lists the server's branches (E0947, paged until none is left); a tapped branch opens the map, which shows those around it and lists them. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void branchMapShowsServerBranches() throws Exception {
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			FormManager form = null;
			CtlGrid grid = null;
			// a second and a third visit in one session list the branches too
			for (int visit = 0; visit < 3; visit++) {
				if (visit > 0) {
					activity.getMainView().openScreen("1210");
					assertEquals("1210", NavigateTest.waitScreen(activity, "1210"));
				}
				activity.getMainView().openScreen("2102");
				assertEquals("2102", NavigateTest.waitScreen(activity, "2102"));
				form = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
				grid = (CtlGrid) form.getControlObject("Grid0");
				for (int i = 0; i < 400 && !"3".equals(grid.getRowCount()); i++) {
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idle();
				}
				assertEquals("visit " + (visit + 1), "3", grid.getRowCount());
			}
			assertEquals("02-2345-6789", grid.getPropGridCell("caption", "bd_cell1", 1).trim());
			assertEquals("Seoul Main", grid.getPropGridCell("caption", "bd_cell0", 0).trim());
			// each row's name, phone number and address read whole in their cells (the third's long Korean address takes four lines)
			for (String cell : new String[] {"Jongno Seven", "02-1234-5678", "031-1234-5678", "경기도 수원시 영통구 광교중앙로 145 광교엘포트아이파크 상가동 2층 201호"})
				NavigateTest.assertWhole("2102", (TextView) NavigateTest.findText(grid, cell, View.NO_ID));

			form.fireEvent("Grid0", "OnClickUp", "IS", "<<0>><<bd_cell0>>");
			Intent open = shadowOf(activity).getNextStartedActivity();
			WMBranchMapActivity map = Robolectric.buildActivity(WMBranchMapActivity.class, open).setup().get();

			map.centerMapToPos();
			map.findViewById(101).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// the list shows the branches in the map's bounds: the chosen one, not the one 8 km away
			ListView list = NavigateTest.findListView(map.getWindow().getDecorView());
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("Seoul Main", ((BranchDatabase.BranchInfo) list.getAdapter().getItem(0)).m_strName);
			// its name reads on the list, its call icon and the map's close button show their images
			ViewGroup row = (ViewGroup) list.getChildAt(0);
			assertTrue(ChartCondLaunchTest.readsOnItsBackground(((ViewGroup) row.getChildAt(0)).getChildAt(0)));
			ImageView call = (ImageView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
			assertTrue(call.isShown() && call.getDrawable().getCurrent().getIntrinsicWidth() > 0);
			assertTrue(map.findViewById(100).getBackground().getCurrent().getIntrinsicWidth() > 0);

			// a name typed in the search box lists the branches that hold it
			((CtlEditText) form.getControlObject("Edit0")).setCaption("Gangnam");
			form.fireEvent("Edit0", "OnEditComplete", "", "");
			assertEquals("1", grid.getRowCount());
			assertEquals("Gangnam", grid.getPropGridCell("caption", "bd_cell0", 0).trim());
		} finally {
			Launch.finish();
			server.stop();
		}
	}

	/** An image shared to an installed app goes out as the file provider's content URI with a read grant, not as a file URI. */
	@Test
	public void sharedImageGoesAsContentUri() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		android.content.pm.ResolveInfo facebook = new android.content.pm.ResolveInfo();
		facebook.activityInfo = new android.content.pm.ActivityInfo();
		facebook.activityInfo.packageName = com.cyvera.mainlib.sharing.SnsShare.FACEBOOK_PKG_NAME;
		facebook.activityInfo.name = "ShareActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), facebook);
		File image = new File(app.getFilesDir(), "shot.png");
		Files.write(image.toPath(), new byte[] {1});

		assertTrue(com.cyvera.mainlib.sharing.SnsShare.postFaceBook(app, "", image.getPath()));
		Intent send = shadowOf(app).getNextStartedActivity();
		assertEquals("com.cyvera.mainlib.fileprovider", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	static boolean exitAsked() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing()
				&& NavigateTest.findText(dialog.getWindow().getDecorView(), "프로그램을 종료하시겠습니까?", View.NO_ID) != null;
	}

	/** The form file goes where updated screens go (storage before assets) and opens as a popup, as a script's openPopup does. */
	static FormManager openTestForm(WMSmartActivity activity, String file) throws Exception {
		File dest = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "screen/" + file + ".xmf");
		dest.getParentFile().mkdirs();
		try (InputStream in = ShellCommandTest.class.getResourceAsStream("/screen/" + file + ".xmf")) {
			Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return openFormPopup(activity, file);
	}

	/** Opens a form file of storage's screen/ as a popup and waits for it. */
	static FormManager openFormPopup(WMSmartActivity activity, String file) throws Exception {
		ScreenOpenParam param = new ScreenOpenParam();
		param.m_nOpenType = 1;
		param.m_strFileName = file;
		param.m_strOpenData = "";
		param.m_strScreenPos = "";
		CoreUtils.getIMainView().sendMessage(35, param);
		String no = file.substring(4);
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (activity.getMainView().getViewManager().getLastFormPopup() != null
					&& no.equals(activity.getMainView().getViewManager().getLastFormPopup().getFormManager().getScreenNo()))
				break;
		}
		FormManager form = activity.getMainView().getViewManager().getLastFormPopup().getFormManager();
		assertNotNull(form);
		return form;
	}
}
