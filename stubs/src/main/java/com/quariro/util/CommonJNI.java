// Stand-in for the mSecuCrypto native library's JNI entry (com.quariro.util.CommonJNI, not served by any registry).
package com.quariro.util;

public class CommonJNI {
    /** Version of the native library; this stand-in loads none and names itself. */
    public static String GetCryptVersion() {
        return "stand-in (no native library)";
    }
}
