// Stand-in for the CodeGuard engine's guard.common.util.SensorSide (vendor library, no Maven artifact): debug log.
package guard.common.util;

import android.util.Log;

public class SensorSide {

    public static void d(String msg) {
        Log.d("CodeGuardEngine", msg);
    }
}
