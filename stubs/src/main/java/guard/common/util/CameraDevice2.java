// Stand-in for the CodeGuard engine's guard.common.util.CameraDevice2 (vendor library, no Maven artifact): Base64.
package guard.common.util;

import android.util.Base64;

public class CameraDevice2 {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
