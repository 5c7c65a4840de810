/*
 * Runs the version-list path of the update on mounted test storage: a zipped list is saved into
 * the temp download folder, unzipped beside itself and parsed into a table of VersionFileRecord
 * keyed by path; an absent list, with the asset fallback off, must make parsing return false.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.cyvera.corelib.util.FileStorage;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateHelperTest {

    private static Context mountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context ctx = RuntimeEnvironment.getApplication();
        FileStorage.initialize(ctx);
        return ctx;
    }

    /**
     * Returns a zip holding one entry with the given name and its text in EUC-KR; closing the
     * stream writes the zip's end records before the bytes are taken.
     */
    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(out);
        zos.putNextEntry(new ZipEntry(name));
        zos.write(text.getBytes("euc-kr"));
        zos.closeEntry();
        zos.close();
        return out.toByteArray();
    }

    /** A downloaded version list, as the update saves it: zipped, unzipped in the temp folder, then read. */
    @Test
    public void downloadedVersionListIsUnzippedAndRead() throws Exception {
        Context ctx = mountedStorage();
        // A VERSION header, one path=version,size record and a malformed line; only the record
        // ends up in the table, so its size is 1.
        byte[] data = zip("screen.ver", "VERSION=20261214\nscreen/X03m0910.xmf=202612140900,5120\nnot a record\n");
        String name = UpdateHelper.TEMP_DOWNLOAD_FOLDER + UpdateHelper.FILENAME_SCREEN_CRC;

        // The zip is saved under the list's name plus ZIP_FILE_EXTENSION, while unzip and parse
        // take the bare name.
        assertTrue(UpdateHelper.saveFile(ctx, name + UpdateHelper.ZIP_FILE_EXTENSION, data, 0, data.length));
        assertTrue(UpdateHelper.unzipFile(ctx, name));
        HashMap<String, VersionFileRecord> table = new HashMap<String, VersionFileRecord>();
        assertTrue(UpdateHelper.getCRCFileList(ctx, name, false, table));

        assertEquals(1, table.size());
        VersionFileRecord record = table.get("screen/X03m0910.xmf");
        assertEquals("202612140900", record.fileVersion);
        assertEquals(5120L, record.fileSize);
        // After unzipping, the zip copy no longer exists on storage.
        assertNull(FileStorage.getInstance().getFileOnSD(name + UpdateHelper.ZIP_FILE_EXTENSION));
    }

    @Test
    public void missingListWithoutAssetFallbackFails() {
        Context ctx = mountedStorage();
        assertFalse(UpdateHelper.getCRCFileList(ctx, "version/none.ver", false, new HashMap<String, VersionFileRecord>()));
    }
}
