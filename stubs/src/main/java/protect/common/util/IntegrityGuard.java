// Stand-in for the CodeGuard SDK's protect.common.util.IntegrityGuard (vendor library, no Maven artifact):
// the handler called when an integrity check fails; it ends the app's process.
package protect.common.util;

import android.content.Context;
import android.util.Log;

public class IntegrityGuard {

    public static void onCheckFailed(Context context) {
        Log.e("CodeGuard", "integrity check failed: " + (context != null ? context.getPackageName() : "?"));
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
