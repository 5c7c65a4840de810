/*
 * Checks ManagerRegistry's screen banners against a banner.dat file written through FileStorage.
 * The file declares one banner, for screen 1110, with its use type, link type, link and image. The
 * test reads that banner, expects null for an unlisted screen, sets "not again", and after
 * releaseManager expects the rebuilt registry to keep the flag.
 */
package app.account.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.cyvera.corelib.util.FileStorage;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ManagerRegistryTest {

    /** A screen's banner is read from system/banner.dat; "not again" outlives a reload. */
    @Test
    public void bannerChoiceOutlivesReload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context ctx = RuntimeEnvironment.getApplication();
        FileStorage.initialize(ctx);
        // The file is written as ISO-8859-1 key=value lines before the registry is first asked for
        // a banner.
        OutputStream os = FileStorage.getInstance().getOutputStreamFromSD("system/banner.dat");
        os.write(("BANNER_COUNT=1\nBANNER_SCREEN_00=1110\nBANNER_USE_TYPE_1110=1\n"
                + "BANNER_LINK_TYPE_1110=1\nBANNER_LINK_1110=http://127.0.0.1/e\nBANNER_IMAGE_1110=bn01\n").getBytes("ISO-8859-1"));
        os.close();

        ManagerRegistry.ScreenBanner banner = ManagerRegistry.getInstance().getScreenBanner("1110");
        assertEquals(1, banner.getUseType());
        assertEquals("http://127.0.0.1/e", banner.getLinkURL());
        assertNull(ManagerRegistry.getInstance().getScreenBanner("1210"));
        banner.setAgainShow(true);

        // Releasing drops the loaded registry, so the next getInstance() reads the file again.
        ManagerRegistry.getInstance().releaseManager();
        assertTrue(ManagerRegistry.getInstance().getScreenBanner("1110").getAgainShow());
    }
}
