package com.cyvera.corelib.security.fido;

/**
 * Names shared with the KFTC biometric link app (org.kftc.fido.lnk.lnk_app).
 */
public interface KFTCConst {
    /** Package of the KFTC link app. */
    String LINK_APP_PACKAGE = "org.kftc.fido.lnk.lnk_app";
    /** Institution code (int) the caller puts in the bundle; required. */
    String DATA_KEY_CODE = "DATA_KEY_CODE";
}
