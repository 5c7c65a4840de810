// Stand-in for the CodeGuard SDK's guard.core.util.Logger (vendor library, no Maven artifact).
package guard.core.util;

import android.util.Log;

public class Logger {
    /** When set, the agent also collects the process log (LogReader) for saveLogFile/sendLogFile. */
    public static boolean DEBUG = false;

    public static void d(String msg) {
        Log.d("CodeGuard", msg);
    }
}
