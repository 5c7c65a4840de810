// Stand-in for the CodeGuard SDK's protect.common.util.Logger (vendor library, no Maven artifact).
package protect.common.util;

import android.util.Log;

public class Logger {
    public static boolean DEBUG = false;
    private static final String TAG = "CodeGuard";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
