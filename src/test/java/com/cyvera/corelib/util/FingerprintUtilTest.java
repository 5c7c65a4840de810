package com.cyvera.corelib.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;


/** FIDO login's device check over Robolectric's fingerprint device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FingerprintUtilTest {

    @Test
    public void sensorWithoutEnrolledFingerprintIsReported() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fm = shadow(context);
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(0);
        assertEquals(FingerprintUtil.FINGERPRINT_NOT_ENROLLED, FingerprintUtil.checkFingerPrint(context));
        fm.setDefaultFingerprints(1);
        assertEquals(FingerprintUtil.FINGERPRINT_OK, FingerprintUtil.checkFingerPrint(context));
    }

    @Test
    public void deviceWithoutSensorCannotUseFido() {
        Context context = RuntimeEnvironment.getApplication();
        shadow(context).setIsHardwareDetected(false);
        assertEquals(FingerprintUtil.FINGERPRINT_NO_HARDWARE, FingerprintUtil.checkFingerPrint(context));
    }

    private static ShadowFingerprintManager shadow(Context context) {
        return Shadow.extract((FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE));
    }
}
