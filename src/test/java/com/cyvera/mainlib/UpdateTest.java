package com.cyvera.mainlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stub.trading.TradingServer;

/** The start's update downloads the master or screen whose date changed on the server and leaves the unchanged one; a missing file cancels it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void updateDownloadsChangedFileOnly() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dir = app.getExternalFilesDir(null);
		// what an earlier update left: KOSPI master of an older date, KOSDAQ master of the server's date
		write(new File(dir, "version/dataver.lst"), "m_new_stksp.mst=20261201,5\nm_stksq.mst=20261214,19\n");
		write(new File(dir, "master/m_new_stksp.mst"), "old\n");
		write(new File(dir, "master/m_stksq.mst"), "kept\n");

		TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		try {
			Launch.start(server.getPort(), 20000);
			assertArrayEquals(Files.readAllBytes(new File("stubs/trading-server/files/windows/wmv/m_new_stksp.mst").toPath()),
					Files.readAllBytes(new File(dir, "master/m_new_stksp.mst").toPath()));
			assertEquals("kept\n", new String(Files.readAllBytes(new File(dir, "master/m_stksq.mst").toPath()), StandardCharsets.ISO_8859_1));
		} finally {
			server.stop();
		}
	}

	/** A master that the server's list names but the server does not hold: the update is cancelled with the
	 *  reason shown, the start goes no further and the stored master stays as it was. */
	@Test
	public void missingFileCancelsTheUpdate() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		write(new File(dir, "version/dataver.lst"), "m_new_stksp.mst=20261201,5\n");
		write(new File(dir, "master/m_new_stksp.mst"), "old\n");
		// a server of its own whose list names a master it does not have
		Path data = serverData();
		write(data.resolve("files/windows/wmv/dataver.lst").toFile(), "m_new_stksp.mst=20261215,5\n");

		TradingServer server = new TradingServer(0, data.resolve("data.txt").toString());
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 5000);
			assertNull(activity.getMainView());
			String shown = null;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				TextView title = d.findViewById(ViewIds.dialog_message_caption_title);
				if (d.isShowing() && title != null && "업데이트".contentEquals(title.getText()))
					shown = ((TextView) d.findViewById(ViewIds.dialog_message_content_text)).getText().toString();
			}
			assertTrue(shown, shown != null && shown.startsWith("업데이트 파일 다운로드 오류"));
			assertEquals("old\n", new String(Files.readAllBytes(new File(dir, "master/m_new_stksp.mst").toPath()), StandardCharsets.ISO_8859_1));
		} finally {
			server.stop();
			try (java.util.stream.Stream<Path> files = Files.walk(data)) {
				files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	/** The start screen has a newer date in the server's screen.ver: the start fetches it (E0018, zipped) and opens
	 *  with its new content; a master other than E0012's three comes by E0019. */
	@Test
	public void changedScreenArrivesAtTheStart() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		write(new File(dir, "version/screen.ver"), "screen/X01m1110.xmf=20261201,537\n");
		Path data = serverData();
		Path wmv = data.resolve("files/windows/wmv"), mug = data.resolve("files/windows/mobile4/mug");
		Files.createDirectories(wmv);
		for (String f : new String[] {"m_new_stksp.mst", "m_stksq.mst", "m_elw.mst", "m_gtsstock_m.mst"})
			Files.copy(Paths.get("stubs/trading-server/files/windows/wmv", f), wmv.resolve(f));
		String upjong = String.format("%-2s%-18s%-19s", "01", "KOSPI", "");
		write(wmv.resolve("m_upksp.mst").toFile(), upjong);
		write(wmv.resolve("dataver.lst").toFile(), new String(Files.readAllBytes(Paths.get("stubs/trading-server/files/windows/wmv/dataver.lst")),
				StandardCharsets.ISO_8859_1) + "m_upksp.mst=20261215,39\n");
		byte[] screen = new String(Files.readAllBytes(Paths.get("src/main/assets/screen/X01m1110.xmf")), "EUC-KR")
				.replace("caption=\"삭제\"", "caption=\"삭제, updated\"").getBytes("EUC-KR");
		Files.createDirectories(mug.resolve("screen"));
		Files.write(mug.resolve("screen/X01m1110.xmf"), screen);
		write(mug.resolve("screen.ver").toFile(), "VERSION=2\nscreen/X01m1110.xmf=20261215," + screen.length + "\n");

		TradingServer server = new TradingServer(0, data.resolve("data.txt").toString());
		server.start();
		try {
			WMSmartActivity activity = Launch.start(server.getPort(), 20000);
			assertEquals("1110", Launch.currentScreen(activity));
			assertNotNull(NavigateTest.findText(activity.getWindow().getDecorView(), "삭제, updated", android.view.View.NO_ID));
			assertEquals(upjong, new String(Files.readAllBytes(new File(dir, "master/m_upksp.mst").toPath()), StandardCharsets.ISO_8859_1));
		} finally {
			server.stop();
			try (java.util.stream.Stream<Path> files = Files.walk(data)) {
				files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	/** A data folder of the stand-in's own: data.txt and the certificate it names. */
	static Path serverData() throws Exception {
		Path data = Files.createTempDirectory("trading");
		Files.copy(Paths.get("stubs/trading-server/data.txt"), data.resolve("data.txt"));
		Files.createDirectories(data.resolve("certs"));
		Files.copy(Paths.get("stubs/trading-server/certs/demo.der"), data.resolve("certs/demo.der"));
		return data;
	}

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}
}
