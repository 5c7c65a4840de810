package app.account.list;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import app.cloud.group.GroupCloudSync;
import app.stock.model.ItemMaster;
import app.watch.WatchManager;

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
import java.nio.file.Files;

/** J26: the rotating ticker's codes, read and set through the properties the script's Get/SetRotateProperty use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CategoryManagerTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ctx = RuntimeEnvironment.getApplication();
        FileStorage.initialize(ctx);
        File kospi = new File(ctx.getExternalFilesDir(null), "master/m_new_stksp.mst");
        kospi.getParentFile().mkdirs();
        Files.write(kospi.toPath(), "005930;삼성전자;S;1\n005940;NH투자증권;N;1\n000660;SK하이닉스;H;1\n".getBytes(Charset.forName("EUC-KR")));
        LinkData.initLinkData();
        WatchManager.initInstance(ctx);
        GroupCloudSync.initInstance(WatchManager.get());
        WatchManager.get().load();
        ItemMaster.init(ctx);
        CategoryManager.initInstance(ctx);
    }

    @Test
    public void tickerWalksTheWatchGroupAndKeepsTheChoice() {
        CategoryManager cm = CategoryManager.instance();
        cm.setProperty(CategoryManager.MARKET_STOCK, "category", "03^00");
        cm.setProperty(CategoryManager.MARKET_STOCK, "reload", "");
        assertEquals("2", cm.getProperty(CategoryManager.MARKET_STOCK, "count"));
        assertEquals("005930", cm.getProperty(CategoryManager.MARKET_STOCK, "takenext"));
        assertEquals("005940", cm.getProperty(CategoryManager.MARKET_STOCK, "takenext"));
        assertEquals("005930", cm.getProperty(CategoryManager.MARKET_STOCK, "takenext"));

        CategoryManager.initInstance(ctx);
        assertEquals("03^00", CategoryManager.instance().getProperty(CategoryManager.MARKET_STOCK, "category"));
    }

    @Test
    public void historyCategoryFollowsRecentCodes() {
        CategoryManager cm = CategoryManager.instance();
        cm.setProperty(CategoryManager.MARKET_STOCK, "category", CategoryManager.CATEGORY_HISTORY + "^00");
        LinkData.setCodeData(LinkData.LINK_TYPE_STOCK, "000660");
        cm.setProperty(CategoryManager.MARKET_STOCK, "reload", "");
        assertEquals("000660", cm.getProperty(CategoryManager.MARKET_STOCK, "curritem"));

        LinkData.setCodeData(LinkData.LINK_TYPE_STOCK, "005930");
        cm.setProperty(CategoryManager.MARKET_STOCK, "reload", "");
        assertEquals("2", cm.getProperty(CategoryManager.MARKET_STOCK, "count"));
    }
}
