package com.cyvera.corelib.security.fido;

/**
 * Failure of a KFTC link call: missing input, crypto failure, or the link app unreachable.
 */
public class KFTCException extends Exception {
    public KFTCException(String message) {
        super(message);
    }

    public KFTCException(String message, Throwable cause) {
        super(message, cause);
    }
}
