// Stand-in for the CodeGuard SDK's protect.common.check.EnvironmentCheck (vendor library, no Maven artifact):
// debugger and emulator checks computed from the platform.
package protect.common.check;

import android.os.Build;
import android.os.Debug;

public class EnvironmentCheck {

    public static boolean isDebugging() {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    public static boolean isEmulator() {
        String fp = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        return fp.startsWith("generic") || fp.startsWith("unknown") || fp.contains("robolectric")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || model.contains("google_sdk") || product.contains("sdk")
                || String.valueOf(Build.HARDWARE).contains("goldfish")
                || String.valueOf(Build.HARDWARE).contains("ranchu");
    }
}
