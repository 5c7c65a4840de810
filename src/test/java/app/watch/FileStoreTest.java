/*
 * Shows that a FileStore reads a watch file from the user folder when a copy is there and from the
 * system folder otherwise, and that after the user copy is written and then deleted, reading that
 * name yields no line rather than the system text.
 */
package app.watch;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.cyvera.corelib.util.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import kotlin.Unit;

/** Watch files: the user copy shadows the system copy, and deleting it never brings the system copy back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileStoreTest {

    /**
     * Reads the first line through readFromFile's callback; the one-element array lets the lambda
     * hand the line out, "<not read>" stays only if the callback never runs, and the checked
     * IOException is rethrown unchecked because the callback returns Unit.
     */
    private static String firstLine(FileStore store, String name) {
        final String[] line = {"<not read>"};
        store.readFromFile(name, reader -> {
            try {
                line[0] = reader.readLine();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return Unit.INSTANCE;
        });
        return line[0];
    }

    @Test
    public void userCopyShadowsSystemCopyEvenWhenDeleted() throws IOException {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileStorage.initialize(ctx);
        File base = ctx.getExternalFilesDir(null);
        File sys = new File(base, CloudConstants.Companion.getSYS_DIR() + "watchcard.dat");
        sys.getParentFile().mkdirs();
        // The user folder exists but is empty, so the first read has to come from the system copy.
        new File(base, CloudConstants.Companion.getUSER_DIR()).mkdirs();
        Files.write(sys.toPath(), "C01|시스템".getBytes(Charset.forName("EUC-KR")));

        FileStore store = new FileStore(ctx);
        assertEquals("C01|시스템", firstLine(store, "watchcard.dat"));

        store.writeAssetText("watchcard.dat", "C02|사용자\n");
        assertEquals("C02|사용자", firstLine(store, "watchcard.dat"));

        store.deleteAsset("watchcard.dat");
        assertEquals(null, firstLine(store, "watchcard.dat"));
    }
}
