// Stand-in for the CodeGuard engine's guard.common.util.CameraConfig (vendor library, no Maven artifact):
// after a failed verification token, drops the agent's stored state so the next start checks afresh.
package guard.common.util;

import android.content.Context;

public class CameraConfig {

    public static void reset(Context context) {
        if (context == null)
            return;
        context.getSharedPreferences("CodeGuardPref", Context.MODE_PRIVATE).edit().clear().commit();
        context.deleteFile("data1.d");
        context.deleteFile("data2.d");
    }
}
