package app.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import app.account.list.LinkData;
import app.cloud.group.GroupCloudSync;
import app.memo.MemoStoreTest;
import app.stock.model.ItemMaster;

import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.net.session.SessionHandler;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.FileStorage;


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

import stub.trading.TradingServer;
import app.account.UserSession;
import app.account.list.CloudConfigManager;
import app.login.LoginTranProc;
import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.util.CoreUtils;
import org.robolectric.Robolectric;

/**
 * Watch groups synced with the cloud (E9324-E9329) through WatchManager, settings through CloudConfigManager
 * and the login's session work (E9191/E9193 save, E9341 load); the watch board's cards and
 * banners (E9342) through WatchRepository and WatchMix2; both against the trading-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WatchCloudTest {

    private TradingServer server;
    private Context ctx;

    private static String codes(WatchGroup group) {
        StringBuilder sb = new StringBuilder();
        for (WatchItem item : group.getItems()) sb.append(item.getCode()).append(' ');
        return sb.toString().trim();
    }

    /** What the start does for the watch lists; a device that never saved a list starts from the default one. */
    private WatchManager start(boolean freshDevice) {
        WatchManager.initInstance(ctx);
        GroupCloudSync.initInstance(WatchManager.get());
        if (freshDevice) WatchManager.get().deleteWatchManager();
        WatchManager.get().load();
        WatchRepository.initInstance(ctx);
        WatchMix2.initInstance(ctx);
        WatchMix2.get().load();
        return WatchManager.get();
    }

    @Before
    public void connect() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ctx = RuntimeEnvironment.getApplication();
        FileStorage.initialize(ctx);
        AppConfigStore.initConfig(ctx);
        File kospi = new File(ctx.getExternalFilesDir(null), "master/m_new_stksp.mst");
        kospi.getParentFile().mkdirs();
        Files.write(kospi.toPath(), "005930;삼성전자;S;1\n005940;*NH투자증권;N;1\n000660;SK하이닉스;S;1\n".getBytes(Charset.forName("EUC-KR")));
        ItemMaster.init(ctx);
        LinkData.initLinkData();

        server = new TradingServer(0, "stubs/trading-server/data.txt");
        server.start();
        NetSession.initNetSession(ctx);
        NetSession.connectSession("127.0.0.1", server.getPort(), new SessionHandler());
        long end = System.currentTimeMillis() + 20000;
        while (!NetSession.isConnected() && System.currentTimeMillis() < end) Thread.sleep(20);
        // what the login leaves: the session's user and customer, the interest-cloud setting on
        AppConfigStore.setSessionUserId("demo");
        AppConfigStore.setSessionJuminEnc("ENC-CUSTOMER-9");
        AppConfigStore.setBoolean(AppConfigStore.MAIN_INTEREST_CLOUD, true);
    }

    @After
    public void disconnect() throws Exception {
        NetSession.exitNetSession();
        server.stop();
    }

    @Test
    public void localChangesReachTheCloudAndAnotherDeviceLoadsThem() throws Exception {
        WatchManager wm = start(true);
        assertEquals(true, wm.getUseCloud());
        assertEquals(1, wm.addGroup("보유", -1, -1, false));
        assertEquals(1, wm.addItem("01", "000660", "", -1, 0));
        wm.addItem("01", "", "", "", "메모줄", CloudConstants.Companion.getTYPE_MEMO(), -1, "", "", false);
        wm.saveCloud();

        WatchManager other = start(true);
        assertEquals(1, other.getGroupList().size());
        assertEquals(CloudConstants.Companion.getJOB_DONE(), MemoStoreTest.await(other.loadCloud(false)));
        // the cloud holds what was saved there: the changed group only; the default group, never sent, goes
        WatchGroup held = other.getGroup("01");
        assertNull(other.getGroup("00"));
        assertEquals("보유", held.getName());
        assertEquals("000660", codes(held));
        assertEquals("SK하이닉스", held.getItems().get(0).getName());
        assertEquals("메모줄", held.getItems().get(1).getMemo());
    }

    @Test
    public void exportReplacesTheCloudAndImportRestoresIt() throws Exception {
        WatchManager wm = start(true);
        wm.addGroup("보유", -1, -1, false);
        wm.addItem("01", "005930", "", -1, 0);
        assertEquals("2^" + CloudConstants.Companion.getJOB_DONE(), MemoStoreTest.await(wm.exportAllCloud()));

        // a group deleted here is deleted in the cloud too (E9324 'D')
        wm.deleteGroup("00");
        WatchManager other = start(true);
        assertEquals("0^" + CloudConstants.Companion.getJOB_DONE(), MemoStoreTest.await(other.importAllCloud()));
        assertNull(other.getGroup("00"));
        assertEquals("005930", codes(other.getGroup("01")));
    }

    /** E9204 (the login's cloud switches, kind 'I' with the saved ID) turns the interest cloud on and the list becomes the cloud's. */
    @Test
    public void cloudSwitchOnLoadsTheCloudsGroups() throws Exception {
        WatchManager wm = start(true);
        wm.addGroup("보유", -1, -1, false);
        wm.addItem("01", "005930", "", -1, 0);
        MemoStoreTest.await(wm.exportAllCloud());

        // another device, its interest cloud off until the server says otherwise for the user `cloud`
        AppConfigStore.setBoolean(AppConfigStore.MAIN_INTEREST_CLOUD, false);
        WatchManager other = start(true);
        assertNull(other.getGroup("01"));
        AppConfigStore.setSaveUserId("cloud");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CoreUtils.initDisplayInfo(activity);
        UserSession.getInstance();
        assertTrue(new LoginTranProc(activity).loadCloudInfo());
        long end = System.currentTimeMillis() + 10000;
        while ((other.getGroup("01") == null || other.getGroup("01").getItems().isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(AppConfigStore.isIntrCloudUse());
        assertEquals("보유", other.getGroup("01").getName());
        assertEquals("005930", codes(other.getGroup("01")));
    }

    private static String mixIds(WatchMix2 mix) {
        StringBuilder sb = new StringBuilder();
        for (WatchMix m : mix.getWatchMix()) sb.append(m.getMixid()).append(' ');
        return sb.toString().trim();
    }

    /** Downloads the board's masters (E9342) and waits until the repository says the job is done. */
    private static void download(WatchRepository repo) throws InterruptedException {
        repo.downloadMaster();
        long end = System.currentTimeMillis() + 10000;
        while (!CloudConstants.Companion.getJOB_DONE().equals(repo.getWatcher().getValue()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void boardShowsDefaultCardsAndGroupsThenTakesTheServersCardsAndBanners() throws Exception {
        start(true);
        WatchMix2 mix = WatchMix2.get();
        // first use: the shipped default card (system/watchcard.dat), then the watch groups
        assertEquals("C0000001 00", mixIds(mix));
        assertEquals("X01m1210", mix.getWatchMix().get(0).getScreen());

        WatchRepository repo = WatchRepository.get(ctx);
        download(repo);
        shadowOf(Looper.getMainLooper()).idle();
        // the board, built from the shipped card until now, takes the server's default cards by their names
        assertEquals("C0000001 C0000002 00", mixIds(mix));
        assertEquals("Price", mix.getWatchMix().get(0).getName());
        assertEquals(3, mix.getWatchCards().size());
        assertEquals(2, mix.getWatchCat().size());

        // the banner for C0000001 offers C0000003 while that card is not on the board
        assertTrue(repo.getBannerInfo("C0000001").contains("Try the optional card"));
        // a banner whose days are over is not offered
        assertEquals("", repo.getBannerInfo("C0000002"));
        mix.insert(CloudConstants.Companion.getTYPECARD(), "C0000003", "Optional price", false, "X01m1210", "035720", "1");
        assertEquals("", repo.getBannerInfo("C0000001"));
    }

    /** The server's banners are each kept once, whatever the number of cards in the answer. */
    @Test
    public void bannersFromTheServerAreKeptOnceEach() throws Exception {
        start(true);
        WatchRepository repo = WatchRepository.get(ctx);
        download(repo);
        StringBuilder seqs = new StringBuilder();
        for (WatchBanner b : repo.getBanner()) seqs.append(b.getSeq().trim()).append(' ');
        assertEquals("1 2 3", seqs.toString().trim());
    }

    /**
     * Settings: the ticker settings (message 71's E9191) and the chart's pen tools (E9193) saved to the cloud
     * come back on another device (72's E9341, then 70).
     */
    @Test
    public void settingsAndChartToolsSavedToTheCloudComeBackOnAnotherDevice() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CoreUtils.initDisplayInfo(activity);
        // what the chart leaves when a trend line is drawn on 005930
        activity.getSharedPreferences("analtool", 0).edit().putString("005930", "trend^20261201,70000^20261210,71500").commit();
        UserSession.getInstance();
        UserSession.setJuminNoEnc("ENC-CUSTOMER-9");
        LoginTranProc tranProc = new LoginTranProc(activity);
        AppConfigStore.setInt(AppConfigStore.MAIN_TICKER_FLIPINTERVAL, 7);
        CloudConfigManager here = CloudConfigManager.getInstance(activity);
        here.initManager(activity);
        here.onChangedTickerConfig();
        tranProc.requestSaveCloud();
        tranProc.requestSaveCloud2();

        // another device: its own settings, then the cloud's
        AppConfigStore.setInt(AppConfigStore.MAIN_TICKER_FLIPINTERVAL, 3);
        activity.getSharedPreferences("analtool", 0).edit().clear().commit();
        CloudConfigManager.releaseInstance();
        CloudConfigManager there = CloudConfigManager.getInstance(activity);
        there.initManager(activity);
        tranProc.requestReqCloud();
        long end = System.currentTimeMillis() + 10000;
        while (there.getCloudData(true).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(there.processRecvCloudData());
        assertEquals(7, AppConfigStore.getInt(AppConfigStore.MAIN_TICKER_FLIPINTERVAL, 0));
        assertEquals("trend^20261201,70000^20261210,71500", activity.getSharedPreferences("analtool", 0).getString("005930", ""));
    }
}
