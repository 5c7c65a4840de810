/*
 * Sets up a master with two KOSPI stocks and the link data, then starts WatchManager as the app
 * does and exercises groups, items, the recent-code group and refused input; calling start again
 * re-runs initInstance and load, so a second manager sees the state that save wrote.
 */
package app.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import app.account.list.LinkData;
import app.cloud.group.GroupCloudSync;
import app.stock.model.ItemMaster;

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

/** Watch groups and items as the start sets the manager up (initInstance, cloud sync, load). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WatchManagerTest {

    private Context ctx;

    /**
     * The manager is created first because GroupCloudSync.initInstance is handed
     * WatchManager.get(); load's result is the manager the tests use.
     */
    private WatchManager start() {
        WatchManager.initInstance(ctx);
        GroupCloudSync.initInstance(WatchManager.get());
        return WatchManager.get().load();
    }

    private static String codes(WatchGroup group) {
        StringBuilder sb = new StringBuilder();
        for (WatchItem item : group.getItems()) sb.append(item.getCode()).append(' ');
        return sb.toString().trim();
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ctx = RuntimeEnvironment.getApplication();
        FileStorage.initialize(ctx);
        // Item names come from this master, so 005930 resolves to 삼성전자 when it is added to a
        // group.
        File kospi = new File(ctx.getExternalFilesDir(null), "master/m_new_stksp.mst");
        kospi.getParentFile().mkdirs();
        Files.write(kospi.toPath(), "005930;삼성전자;S;1\n005940;*NH투자증권;N;1\n".getBytes(Charset.forName("EUC-KR")));
        ItemMaster.init(ctx);
        LinkData.initLinkData();
    }

    @Test
    public void groupsAndItemsAreAddedMovedDeletedAndKept() {
        WatchManager wm = start();
        // A fresh start has one default group, key "00", holding 005930 and 005940.
        assertEquals("관심그룹1", wm.getGroup(0).getName());
        assertEquals("005930 005940", codes(wm.getGroup("00")));

        // Success returns 1, and the new group takes key "01".
        assertEquals(1, wm.addGroup("보유", -1, -1, false));
        assertEquals(1, wm.addItem("01", "005930", "", -1, 0));
        assertEquals("삼성전자", wm.getItem("01", "005930").getName());
        // 005940 moves to index 0 of group 00 and group 01 to the head of the list, which the
        // reload below sees as 005940 005930 and 보유2 first.
        assertTrue(wm.moveItem("00", "005940", 0, false));
        assertTrue(wm.moveGroup("01", 0, false));
        assertTrue(wm.editGroup("01", "보유2", false));
        wm.save();

        WatchManager again = start();
        assertEquals("보유2", again.getGroup(0).getName());
        assertEquals("005940 005930", codes(again.getGroup("00")));
        assertTrue(again.deleteItem("00", "005940", false));
        assertTrue(again.deleteGroup("01"));
        assertEquals(1, again.getGroupList().size());
        assertEquals("005930", codes(again.getGroup("00")));
    }

    @Test
    public void recentItemsGroupFollowsCodeHistory() {
        WatchManager wm = start();
        // The code set last heads the recent group: 005940 then 005930 gives 005930 005940.
        LinkData.setCodeData(LinkData.LINK_TYPE_STOCK, "005940");
        LinkData.setCodeData(LinkData.LINK_TYPE_STOCK, "005930");

        WatchGroup his = wm.getGroup(CloudConstants.Companion.getGRPKEY_HIS());
        assertEquals("최근조회", his.getName());
        assertEquals("005930 005940", codes(his));
        assertEquals("*NH투자증권", his.getItems().get(1).getName());
        assertEquals(2, wm.getHistoryCount());
    }

    @Test
    public void unknownGroupAndOutOfRangeGroupIdAreRefused() {
        WatchManager wm = start();
        // An unknown group key gives -2 and leaves an error message; a group id of "100" gives -1.
        assertEquals(-2, wm.addItem("77", "005930", "", -1, 0));
        assertFalse(wm.getErrMsg().isEmpty());
        assertEquals(-1, wm.addGroup("100", "x", -1, -1, false));
    }
}
