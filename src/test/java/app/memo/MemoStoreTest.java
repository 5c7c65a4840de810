/*
 * Tests item memos against a local trading server, through MemoStore's Single-returning calls.
 * Setup must follow a fixed order: mount storage, write an item master, start the server, connect
 * the session, set the customer value, and only then create the store. Each test awaits a Single
 * with await, which pumps the main looper until a value arrives. After each test, the session is
 * closed before the server stops.
 */
package app.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import app.stock.model.ItemMaster;

import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.net.session.SessionHandler;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.FileStorage;

import io.reactivex.Single;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stub.trading.TradingServer;

/** Item memos saved, listed, read and deleted through E9314/E9313/E9316 against the trading-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemoStoreTest {

    /**
     * A new server is started before each test and stopped after it.
     */
    private TradingServer server;

    /** What the Single gives, the main looper run until it comes (other tests of the stores wait through it too). */
    public static <T> T await(Single<T> single) throws InterruptedException {
        // The subscriber may run on another thread, so the value is kept in an atomic reference.
        AtomicReference<T> result = new AtomicReference<>();
        single.subscribe(result::set);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s. On timeout it returns null instead of failing, and the caller's
        // assertion then fails.
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Before
    public void connect() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context ctx = RuntimeEnvironment.getApplication();
        FileStorage.initialize(ctx);
        AppConfigStore.initConfig(ctx);
        // A one-line item master for 005930, written in EUC-KR before ItemMaster reads it.
        File kospi = new File(ctx.getExternalFilesDir(null), "master/m_new_stksp.mst");
        kospi.getParentFile().mkdirs();
        Files.write(kospi.toPath(), "005930;삼성전자;S;1\n".getBytes(Charset.forName("EUC-KR")));
        ItemMaster.init(ctx);

        // Port 0 lets the system choose a free port, which getPort reports for the connection.
        server = new TradingServer(0, "stubs/trading-server/data.txt");
        server.start();
        NetSession.initNetSession(ctx);
        NetSession.connectSession("127.0.0.1", server.getPort(), new SessionHandler());
        // Waits up to 20 s for the connection without asserting it.
        long end = System.currentTimeMillis() + 20000;
        while (!NetSession.isConnected() && System.currentTimeMillis() < end) Thread.sleep(20);
        // what the login leaves for the session's customer
        AppConfigStore.setSessionJuminEnc("ENC-CUSTOMER-1");
        MemoStore.initInstance(ctx);
    }

    @After
    public void disconnect() throws Exception {
        // The session closes before the server stops.
        NetSession.exitNetSession();
        server.stop();
    }

    @Test
    public void memoIsSavedListedReadAndDeleted() throws Exception {
        MemoStore store = MemoStore.get();
        assertEquals("91000", await(store.setMemoText("005930", " 실적 <확인> ")));
        assertTrue(store.isMemoExist("005930"));

        assertTrue(await(store.requestMemoList()));
        assertEquals(1, store.getMemoList().size());
        assertEquals("1", store.getMemoList().get(0).getMarket());
        assertEquals(14, store.getMemoList().get(0).getDate().length());

        assertEquals("실적 〈확인〉", await(store.getMemoText("005930")));

        // Text made only of spaces deletes the memo, and a later read gives "".
        assertEquals("91000", await(store.setMemoText("005930", "  ")));
        assertFalse(store.isMemoExist("005930"));
        assertEquals("", await(store.getMemoText("005930")));
    }
}
