package com.cyvera.corelib.security.fido;

import android.os.Bundle;

/**
 * Checks the caller's bundle before it is sent to the KFTC link app.
 */
public class KFTCCheckData implements KFTCConst {

    /** Throws when a required value is missing. */
    public static void checkDataFilled(Bundle info) throws KFTCException {
        if (!info.containsKey(DATA_KEY_CODE)) {
            throw new KFTCException(DATA_KEY_CODE + " is missing");
        }
    }
}
