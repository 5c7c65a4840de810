/*
 * Gives subclasses file access under a fixed directory on external storage, addressed by a sub
 * path and a file name. locateFile stores the target in the shared file field, and openInput and
 * openOutput then open that field, so each open method locates first. One input stream and one
 * output stream are held as fields, and the latest open replaces the reference held there.
 * deleteFile removes a file and, when that leaves its folder empty, removes the upper levels of
 * the base directory with everything under them.
 */
package app.otp.storage2;

import android.content.Context;
import android.os.Environment;

import com.sysavex.motplib.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 외부 저장소의 OTP 파일 입출력을 담당하는 기본 클래스
 */
public class OtpFileStore {
    String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Paths are built as baseDirectory + subPath, and baseDirectory already ends with '/', so a
     * subPath such as "user1" gives ".../user1".
     */
    String baseDirectory = storageRoot + "/NPKI" + "/NHAuth" + "/NH_OPT/";
    protected Context context;

    protected OtpFileStore(Context c) {
        context = c;
    }

    /**
     * Shared per instance: locateFile sets it and the open methods read it.
     */
    protected File file;
    protected FileInputStream inputStream;
    protected FileOutputStream outputStream;

    /**
     * Closing leaves the field set, so a later call closes the same stream again.
     */
    protected void closeInput() throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }
    }

    protected void closeOutput() throws IOException {
        if (outputStream != null) {
            outputStream.close();
        }
    }

    /**
     * Sets the file field as a side effect, which is why openInput and openOutput call it first.
     */
    protected boolean locateFile(String fileName, String subPath) {
        LogUtil.debug("FileManager existFile path = " + baseDirectory + subPath);
        file = new File(baseDirectory + subPath, fileName);
        LogUtil.debug("FileManager existFile fileName = " + fileName + " myExternalFile.exists() = " + file.exists());
        return file.exists();
    }

    /**
     * Deletes children depth first, then the directory itself; the result only reports whether the
     * directory was removed.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return dir.delete();
    }

    protected boolean deleteFile(String fileName, String subPath) {
        String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        String baseDirectory = storageRoot + "/NPKI" + "/NHAuth" + "/NH_OPT/";
        String myDir = baseDirectory + subPath;
        boolean isdelete = false;
        File file = new File(myDir, fileName);
        if (file.exists()) {
            isdelete = file.delete();
        }
        LogUtil.debug("FileManager deleteFile fileName = " + fileName + " isdelete = " + isdelete);

        // If the sub folder is missing, listFiles returns null and no folder is removed.
        File folder = new File(myDir);
        File[] folderFiles = folder.listFiles();

        // 폴더가 비었으면 상위 인증 폴더 전체를 삭제
        if (folderFiles != null && folderFiles.length == 0) {
            // Deletes the top two levels of the base path recursively, so files under every sub
            // path are removed, not just those in this folder.
            File deleteFolder = new File(storageRoot + "/NPKI" + "/NHAuth/");
            boolean deleteFolder1 = deleteRecursively(deleteFolder);
            LogUtil.debug("FileManager deleteFolder folderName = " + deleteFolder.getPath() + " deleteFolder = " + deleteFolder1);
        }

        return isdelete;
    }

    protected void writeBytes(byte[] bytes) throws IOException {
        outputStream.write(bytes);
    }

    protected void openOutput(String fileName, String subPath) throws FileNotFoundException {
        locateFile(fileName, subPath);
        File dir = new File(baseDirectory + subPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // FileOutputStream truncates an existing file, so each save replaces the previous content.
        outputStream = new FileOutputStream(file);
    }

    /**
     * Returns only the first line, or null for an empty file; a new reader is built on each call.
     */
    protected String readLine2() throws IOException {
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(streamReader);
        return reader.readLine();
    }

    protected void openInput(String fileName, String subPath) throws FileNotFoundException {
        locateFile(fileName, subPath);
        File dir = new File(baseDirectory + subPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Creates the directory even when only reading; a missing file still throws
        // FileNotFoundException here.
        inputStream = new FileInputStream(file);
    }
}
