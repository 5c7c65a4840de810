package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import app.account.list.LinkData;
import app.cloud.group.GroupCloudSync;
import app.memo.MemoStore;
import app.stock.model.ItemMaster;
import app.watch.WatchManager;
import app.watch.WatchMix2;
import app.watch.WatchRepository;

import com.cyvera.corelib.util.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** J22 from the watch screens' side: the script object "Intr" over the watch board, set up in the start's order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InterestScriptApiTest {

    @Test
    public void scriptAddsListsAndDeletesGroups() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context ctx = RuntimeEnvironment.getApplication();
        FileStorage.initialize(ctx);
        ItemMaster.init(ctx);
        LinkData.initLinkData();
        WatchManager.initInstance(ctx);
        GroupCloudSync.initInstance(WatchManager.get());
        WatchManager.get().load();
        WatchRepository.initInstance(ctx);
        WatchMix2.initInstance(ctx);
        MemoStore.initInstance(ctx);
        InterestScriptApi api = InterestScriptApi.initInstance(ctx);
        WatchMix2.get().load();

        // the board: the shipped default card (system/watchcard.dat) first, then the group
        assertEquals("2^0^00^관심그룹1^^1^^1^0", api.getIntrGroups());
        assertTrue(api.addIntrMixGroup("^새그룹").startsWith("0^01^새그룹^"));
        assertEquals(2, WatchManager.get().getGroupList().size());
        assertTrue(api.deleteItem("00", 0));
        assertEquals("005940", WatchManager.get().getGroup("00").getItems().get(0).getCode());

        assertEquals(ctx.getString(R.string.delete_ok), api.delIntrMixGroup("0^01"));
        assertEquals(2, WatchMix2.get().getWatchMix().size());
        assertEquals(1, WatchManager.get().getGroupList().size());
    }
}
