package com.cyvera.mainlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.trading.TradingServer;

/** J12: the start's update downloads the master whose date changed on the server and leaves the unchanged one. */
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

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}
}
