/*
 * Exercises CategoryManager's rotating-ticker properties on a Robolectric application. setUp
 * writes a three-code stock master file to external storage, then initialises link data, the watch
 * list, group sync, the item master and the category manager, in that order, before each test.
 * Each test picks a category with setProperty("category"), rebuilds the list with "reload", then
 * reads "count", "takenext" or "curritem", or steps with "moveitem". The last test gets its list
 * from a local TradingServer over NetSession and records the link data posted to a proxy
 * MessageHost.
 */
package app.account.list;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cloud.group.GroupCloudSync;
import app.stock.model.ItemMaster;
import app.watch.WatchManager;

import com.cyvera.corelib.baseintrf.MessageHost;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.net.session.SessionHandler;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.trading.TradingServer;

/** The rotating ticker's codes, read and set through the properties the script's Get/SetRotateProperty use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CategoryManagerTest {

    /**
     * The Robolectric application, kept so a test can build a fresh CategoryManager from it.
     */
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Storage must report mounted before FileStorage and getExternalFilesDir are used below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ctx = RuntimeEnvironment.getApplication();
        FileStorage.initialize(ctx);
        // The master holds three codes in this order, 005930, 005940 and 000660, encoded as EUC-KR
        // with fields separated by semicolons.
        File kospi = new File(ctx.getExternalFilesDir(null), "master/m_new_stksp.mst");
        kospi.getParentFile().mkdirs();
        Files.write(kospi.toPath(), "005930;삼성전자;S;1\n005940;NH투자증권;N;1\n000660;SK하이닉스;H;1\n".getBytes(Charset.forName("EUC-KR")));
        LinkData.initLinkData();
        // GroupCloudSync takes WatchManager.get(), so WatchManager has to be initialised before
        // it.
        WatchManager.initInstance(ctx);
        GroupCloudSync.initInstance(WatchManager.get());
        WatchManager.get().load();
        // ItemMaster.init comes after the master file is written.
        ItemMaster.init(ctx);
        CategoryManager.initInstance(ctx);
    }

    @Test
    public void tickerWalksTheWatchGroupAndKeepsTheChoice() {
        CategoryManager cm = CategoryManager.instance();
        // The category string is passed as it stands. A count of 2 then gives the cycle 005930,
        // 005940 and back to 005930: takenext wraps to the first code after the last.
        cm.setProperty(CategoryManager.MARKET_STOCK, "category", "03^00");
        cm.setProperty(CategoryManager.MARKET_STOCK, "reload", "");
        assertEquals("2", cm.getProperty(CategoryManager.MARKET_STOCK, "count"));
        assertEquals("005930", cm.getProperty(CategoryManager.MARKET_STOCK, "takenext"));
        assertEquals("005940", cm.getProperty(CategoryManager.MARKET_STOCK, "takenext"));
        assertEquals("005930", cm.getProperty(CategoryManager.MARKET_STOCK, "takenext"));

        // A new instance is built and asked for "category", so the choice has to outlive the old
        // instance.
        CategoryManager.initInstance(ctx);
        assertEquals("03^00", CategoryManager.instance().getProperty(CategoryManager.MARKET_STOCK, "category"));
    }

    @Test
    public void historyCategoryFollowsRecentCodes() {
        CategoryManager cm = CategoryManager.instance();
        // The history category takes its codes from LinkData. One code set gives curritem 000660,
        // and a second, different code raises count to 2.
        cm.setProperty(CategoryManager.MARKET_STOCK, "category", CategoryManager.CATEGORY_HISTORY + "^00");
        LinkData.setCodeData(LinkData.LINK_TYPE_STOCK, "000660");
        cm.setProperty(CategoryManager.MARKET_STOCK, "reload", "");
        assertEquals("000660", cm.getProperty(CategoryManager.MARKET_STOCK, "curritem"));

        LinkData.setCodeData(LinkData.LINK_TYPE_STOCK, "005930");
        cm.setProperty(CategoryManager.MARKET_STOCK, "reload", "");
        assertEquals("2", cm.getProperty(CategoryManager.MARKET_STOCK, "count"));
    }

    @Test
    public void recommendedCategoryComesFromE4272() throws Exception {
        // posted gathers "name=value" for each postLinkData call. The proxy returns null for every
        // method.
        final List<String> posted = new ArrayList<>();
        CoreUtils.setIMainView((MessageHost) Proxy.newProxyInstance(MessageHost.class.getClassLoader(),
                new Class<?>[] {MessageHost.class}, (proxy, method, args) -> {
                    if (method.getName().equals("postLinkData")) posted.add(args[0] + "=" + args[1]);
                    return null;
                }));
        TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
        server.start();
        try {
            NetSession.initNetSession(ctx);
            // The session connects to the stub on whatever port server.getPort() reports, not a
            // fixed one.
            NetSession.connectSession("127.0.0.1", server.getPort(), new SessionHandler());
            // Polls in 20 ms steps for up to 20 seconds. If the session never connects, the
            // assertions below fail instead of hanging.
            long end = System.currentTimeMillis() + 20000;
            while (!NetSession.isConnected() && System.currentTimeMillis() < end) Thread.sleep(20);

            CategoryManager cm = CategoryManager.instance();
            cm.setProperty(CategoryManager.MARKET_STOCK, "category", CategoryManager.CATEGORY_RECOMMAND + "^R0");
            cm.setProperty(CategoryManager.MARKET_STOCK, "reload", "");
            end = System.currentTimeMillis() + 10000;
            while (posted.isEmpty() && System.currentTimeMillis() < end) {
                // Idling the main looper runs the main-thread work Robolectric has queued, so the
                // reply's postLinkData can arrive.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Exactly one post is expected, with ACR_READY carrying the value 04.
            assertEquals("[&ACR_READY=04]", posted.toString());
            // the server's stocks that the master knows, in the server's order
            assertEquals("3", cm.getProperty(CategoryManager.MARKET_STOCK, "count"));
            assertEquals("005930", cm.getProperty(CategoryManager.MARKET_STOCK, "takenext"));
            assertEquals("000660", cm.getProperty(CategoryManager.MARKET_STOCK, "takenext"));
            // Two steps back from 000660: the first lands on 005930, and the second wraps to the
            // last code, 005940.
            cm.setProperty(CategoryManager.MARKET_STOCK, "moveitem", "-1");
            cm.setProperty(CategoryManager.MARKET_STOCK, "moveitem", "-1");
            // one step back from the first code lands on the last
            assertEquals("005940", cm.getProperty(CategoryManager.MARKET_STOCK, "curritem"));
        } finally {
            // Runs in finally, so the session, the server and the static main view are torn down
            // even when an assertion fails.
            NetSession.exitNetSession();
            server.stop();
            CoreUtils.setIMainView(null);
        }
    }
}
