package com.cyvera.mainlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import androidx.startup.AppInitializer;

import com.cyvera.corelib.util.FileStorage;

import stub.trading.TradingServer;

/**
 * The program's start under Robolectric (the host): starts the trading-server stand-in on
 * loopback, points the app at it (system/connect.dat), creates the manifest's providers, launches
 * WMSmartActivity, lets it run,
 * prints the texts the screen shows and writes target/launch.png.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void run() throws Exception {
		if (System.getProperty("launch.log") != null)
			ShadowLog.stream = System.out;
		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			WMSmartActivity activity = start(server.getPort(), 20000);
			View root = activity.getWindow().getDecorView();
			System.out.println("---- screen ----");
			printTexts(root, "");
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					System.out.println("---- dialog ----");
					printTexts(dialog.getWindow().getDecorView(), "");
				}
			}
			File png = new File("target/launch.png");
			writePng(root, png);
			System.out.println("---- picture: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/** The host's device state, connect.dat, the manifest's providers, then the launcher run until done or ms of real time have passed. */
	public static WMSmartActivity start(int port, long ms) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c1f0e2a9b7d4e31");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the host's clock at the real time (the app's dates, as the events' days, read it)
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// as in a fresh process: other tests of this JVM may have bound the storage to their own context
		FileStorage.initialize(app);
		// and may have left their own start running: ended as the system ends it (its session goes too)
		// and its socket threads done before the new session starts (they report to the current one)
		if (WMSmartBaseActivity.ms_instance != null) {
			androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(WMSmartBaseActivity.ms_instance);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(500);
		}
		File connect = new File(app.getExternalFilesDir(null), "system/connect.dat");
		connect.getParentFile().mkdirs();
		Files.write(connect.toPath(), ("CONN_IP=127.0.0.1\nCONN_PORT=" + port + "\n").getBytes(StandardCharsets.ISO_8859_1));

		// the system creates the manifest's providers before the launcher activity (androidx.startup's starts
		// ProcessLifecycleOwner, which WMBaseApplication observes); a fresh process has a fresh startup registry
		Field startup = AppInitializer.class.getDeclaredField("sInstance");
		startup.setAccessible(true);
		startup.set(null, null);
		for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
			Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);

		ActivityController<WMSmartActivity> controller = Robolectric.buildActivity(WMSmartActivity.class).setup();
		last = controller;
		WMSmartActivity activity = controller.get();
		long end = System.currentTimeMillis() + ms;
		if (System.getProperty("launch.splash") != null)
			return activity;
		while (System.currentTimeMillis() < end && currentScreen(activity) == null) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		// a moment more for what the screen does once it is open
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	static ActivityController<WMSmartActivity> last;

	/** Ends the launched activity as the process's end would (its onDestroy closes the session), so that a later start in this JVM connects anew. */
	public static void finish() {
		if (last != null)
			last.pause().stop().destroy();
		last = null;
	}

	/** The screen number of the form shown in the main view, or null before it opens. */
	static String currentScreen(WMSmartActivity activity) {
		if (activity.getMainView() == null || activity.getMainView().getViewManager().getFormView().getCurrView() == null)
			return null;
		return activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager().getMainScreenNo();
	}

	static void printTexts(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.length() > 0)
				System.out.println(indent + text.toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				printTexts(g.getChildAt(i), indent);
		}
	}

	static void writePng(View root, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		// dialogs over the screen: dimmed behind, centred
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing())
				continue;
			View d = dialog.getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			canvas.save();
			canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
