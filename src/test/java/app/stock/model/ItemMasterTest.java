/*
 * Writes small EUC-KR master files for KOSPI, KOSDAQ, ELW and preemptive rights into the master
 * folder, requests E1118 and then runs ItemMaster.init in the order the class comment gives; the
 * tests then look up names and markets by code and search by code prefix and by Hangul initial
 * consonants.
 */
package app.stock.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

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
import java.util.ArrayList;

/** The stock masters the update flow leaves in master/, loaded as the start loads them (E1118 first: it makes the preemptive-rights lists). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemMasterTest {

    /**
     * The file sits at the external files dir plus the master folder, name and extension; the
     * parent folder is made first so the write has somewhere to go on a fresh run.
     */
    private static void master(Context ctx, String name, String text) throws Exception {
        File f = new File(ctx.getExternalFilesDir(null), FileStorage.FOLDER_MASTER + name + ItemMaster.FILE_EXTENSION);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(Charset.forName("EUC-KR")));
    }

    private static String codes(ArrayList<StockInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (StockInfo s : list) sb.append(s.getCode()).append(' ');
        return sb.toString().trim();
    }

    @Before
    public void loadMasters() throws Exception {
        // External storage is reported mounted before FileStorage is initialized over it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context ctx = RuntimeEnvironment.getApplication();
        FileStorage.initialize(ctx);
        master(ctx, ItemMaster.FILE_KOSPI_STOCK,
                "005930;삼성전자;SAMSUNG;1\n005940;*NH투자증권;NH;1\n069500;KODEX 200;KODEX;8\n");
        master(ctx, ItemMaster.FILE_KOSDAQ_STOCK, "293490;카카오게임즈;KAKAO;1\n");
        master(ctx, ItemMaster.FILE_ELW, "57A123;삼성A123콜;x\n");
        // This record has no semicolons: the six-digit code runs straight into the name, which the
        // lookup test reads back as 삼성전자1R.
        master(ctx, ItemMaster.FILE_PREEMPTIVE_RIGHT, "005931삼성전자1R\n");
        ItemMaster.requestE1118();
        ItemMaster.init(ctx);
    }

    @Test
    public void codeLooksUpNameAndMarket() {
        assertEquals("삼성전자", ItemMaster.getItemName("005930"));
        assertEquals("Q", ItemMaster.getMarketType("293490"));
        assertEquals("*NH투자증권", ItemMaster.getCodeItem("005940").getDivName());
        assertTrue(ItemMaster.isETFCode("069500"));
        assertEquals("W", ItemMaster.getMarketType("57A123"));
        assertEquals("삼성전자1R", ItemMaster.getItemName("005931"));
        // An unknown code gives an empty name, not null.
        assertEquals("", ItemMaster.getItemName("999999"));
    }

    @Test
    public void searchesByCodePrefixAndInitialConsonants() {
        // Both KOSPI codes start with 0059 and come back in file order.
        assertEquals("005930 005940", codes(ItemMaster.getRealSearchCode("0059")));
        assertEquals("005930", codes(ItemMaster.getRealSearchName("ㅅㅅㅈ")));
        assertEquals("293490", codes(ItemMaster.getRealSearchName("카카오")));
    }
}
