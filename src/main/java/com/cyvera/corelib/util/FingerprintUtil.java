package com.cyvera.corelib.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Whether the device can do a fingerprint (FIDO) login.
 */
public class FingerprintUtil {
    public static final int FINGERPRINT_OK = 0;
    public static final int FINGERPRINT_NO_HARDWARE = 1;
    public static final int FINGERPRINT_NOT_ENROLLED = 2;
    public static final int FINGERPRINT_ERROR = -1;

    /**
     * 0 when a sensor and an enrolled fingerprint exist, 1 without a sensor, 2 when no fingerprint
     * is enrolled, -1 when the fingerprint service cannot be asked (no context, no service, no
     * permission).
     */
    @SuppressWarnings("deprecation")
    public static int checkFingerPrint(Context context) {
        if (context == null) return FINGERPRINT_ERROR;
        try {
            FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fm == null) return FINGERPRINT_ERROR;
            if (!fm.isHardwareDetected()) return FINGERPRINT_NO_HARDWARE;
            if (!fm.hasEnrolledFingerprints()) return FINGERPRINT_NOT_ENROLLED;
            return FINGERPRINT_OK;
        } catch (SecurityException e) {
            return FINGERPRINT_ERROR;
        }
    }
}
