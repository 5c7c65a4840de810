// Stand-in for the V-Guard antivirus SDK's kr.co.sdk.vguard2.VGuard (vendor SDK, no Maven artifact):
// the engine handle. It has no virus signature engine, so a virus scan never answers "clean": it
// answers RESULT_ENGINE_UNAVAILABLE. The rooting scan is computed: it looks for su binaries and a
// test-keys build.
package kr.co.sdk.vguard2;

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

    private static final VGuard INSTANCE = new VGuard();

    public static VGuard getInstance() {
        return INSTANCE;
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
