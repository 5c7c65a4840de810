package com.cyvera.corelib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

/**
 * The app's file store: a file written under system/ is found, read back and removed. Robolectric
 * reports external storage as removed unless told it is mounted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileStorageTest {

    @Test
    public void writtenFileIsReadBackAndRemoved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileStorage.initialize(RuntimeEnvironment.getApplication());
        FileStorage fs = FileStorage.getInstance();
        assertNull(fs.getFilePathOnSD("system/connect.dat"));

        OutputStream os = fs.getOutputStreamFromSD("system/connect.dat");
        os.write("CONN_IP=127.0.0.1\n".getBytes("UTF-8"));
        os.close();

        assertEquals(FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "system/connect.dat", fs.getFilePathOnSD("system/connect.dat"));
        BufferedReader in = new BufferedReader(new InputStreamReader(fs.getInputStreamFromSD("system/connect.dat"), "UTF-8"));
        assertEquals("CONN_IP=127.0.0.1", in.readLine());
        in.close();

        assertTrue(fs.removeFileFromSD("system/connect.dat"));
        assertNull(fs.getFilePathOnSD("system/connect.dat"));
        assertNull(fs.getInputStreamFromSD("system/connect.dat"));
    }
}
