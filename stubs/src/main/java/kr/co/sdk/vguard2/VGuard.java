// Stand-in for the V-Guard anti-virus SDK (kr.co.sdk.vguard2, a vendor SDK served by no registry).
// It has no virus signature engine, so a virus scan never answers "clean": it answers
// RESULT_ENGINE_UNAVAILABLE. The rooting scan is computed: it looks for su binaries and a
// test-keys build.
package kr.co.sdk.vguard2;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class VGuard {
    public static final int RESULT_CLEAN = 0;
    public static final int RESULT_ROOTED = 1;
    public static final int RESULT_ENGINE_UNAVAILABLE = -1;

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su",
            "/system/bin/.ext/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"
    };

    private static VGuard instance;

    private final Context context;

    private VGuard(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts the SDK; getInstance returns null until this has run. */
    public static synchronized VGuard init(Context context) {
        if (instance == null) instance = new VGuard(context);
        return instance;
    }

    public static synchronized VGuard getInstance() {
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /** RESULT_ROOTED when an su binary or a test-keys build is found, else RESULT_CLEAN. */
    public int scanForRooting() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) return RESULT_ROOTED;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return RESULT_ROOTED;
        }
        return RESULT_CLEAN;
    }

    /** No signature engine stands in here: the scan cannot be made. */
    public int scanVirus() {
        return RESULT_ENGINE_UNAVAILABLE;
    }
}
