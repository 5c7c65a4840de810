package com.cyvera.corelib.security.fido;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device facts the KFTC biometric login needs.
 */
public class KFTCDeviceInfo implements KFTCConst {

    /** True when the KFTC link app is installed. */
    public static boolean checkLinkAppInstalled(Context context) throws KFTCException {
        if (context == null) throw new KFTCException("Input is null");
        try {
            context.getPackageManager().getPackageInfo(LINK_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
