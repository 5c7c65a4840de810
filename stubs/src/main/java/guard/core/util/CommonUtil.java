// Stand-in for the CodeGuard SDK's guard.core.util.CommonUtil (vendor library, no Maven artifact):
// private data files, the stored-hash cipher, file hashes and APK extraction.
package guard.core.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtil {

    /** The stored text, or "" when the file is missing or unreadable. */
    public static String readData(Context context, String name) {
        try (InputStream in = context.openFileInput(name)) {
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void writeData(Context context, String name, String data) throws Exception {
        try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data.getBytes("UTF-8"));
        }
    }

    /** AES with a key from SHA-256 of key; ciphertext travels as Base64 text. */
    public static String crypt(int mode, String key, String data) throws Exception {
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"));
        if (mode == Cipher.ENCRYPT_MODE)
            return Base64.encodeToString(c.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        return new String(c.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }

    /** SHA-256 of the file as hex, or null when it cannot be read. */
    public static String getFileHash(File file) {
        return digest("SHA-256", file);
    }

    /** MD5 of the file as hex, or null when it cannot be read. */
    public static String getFileChecksum(File file) {
        return digest("MD5", file);
    }

    public static boolean unzip(String zipPath, String destDir) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(UnzipInfo.getFileName());
            if (entry == null)
                return false;
            try (InputStream in = zip.getInputStream(entry);
                 OutputStream out = new FileOutputStream(new File(destDir, UnzipInfo.getFileName()))) {
                out.write(readAll(in));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String digest(String alg, File file) {
        MessageDigest md;
        try (InputStream in = new FileInputStream(file)) {
            md = MessageDigest.getInstance(alg);
            md.update(readAll(in));
        } catch (Exception e) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest())
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
