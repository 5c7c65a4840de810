package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.quariro.mobile.data.RecognizeResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Log, data-file and debug-image helpers of the ID reader.
 */
public class Logger {
    private static final String TAG = "MIDReader";
    /** Asset of the engine's edge-detection data. */
    private static final String CRM_FILE_NAME = "IZMobileReader.crm";

    /** Level is "v", "d", "i", "w" or "e". */
    public static void log(String level, String msg) {
        switch (level) {
            case "v": Log.v(TAG, msg); break;
            case "i": Log.i(TAG, msg); break;
            case "w": Log.w(TAG, msg); break;
            case "e": Log.e(TAG, msg); break;
            default: Log.d(TAG, msg); break;
        }
    }

    public static String getCrmFileName(Context context) {
        return CRM_FILE_NAME;
    }

    /**
     * Copies the asset to the app's files directory (again only when overwrite is set) and returns its path.
     */
    public static String saveDataFile(Context context, String assetName, boolean overwrite) {
        File file = new File(context.getFilesDir(), assetName);
        if (file.exists() && !overwrite) {
            return file.getAbsolutePath();
        }
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            log("e", "saveDataFile " + assetName + " : " + e.getMessage());
        }
        return file.getAbsolutePath();
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Writes the stored original image to the app's external files as name_time.jpg. */
    public static void saveOriginImageForDebug(String name) {
        RecognizeResult result = RecognizeResult.getInstance();
        Context context = result.getContext();
        byte[] origin = result.origin();
        if (context == null || origin == null) {
            return;
        }
        File file = new File(context.getExternalFilesDir(null), name + "_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(origin);
        } catch (IOException e) {
            log("e", "saveOriginImageForDebug : " + e.getMessage());
        }
    }

    /** Shows the string resource of that name. */
    public static void showToastMessage(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        if (id != 0) {
            Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
        }
    }
}
