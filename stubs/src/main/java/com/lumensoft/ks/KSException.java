// Stand-in for the certificate toolkit's com.lumensoft.ks.KSException (vendor SDK, no Maven artifact):
// carries the toolkit's error code (for example -1001, wrong password).
package com.lumensoft.ks;

public class KSException extends Exception {
    public int errorCode;

    public KSException() {
    }

    public KSException(int errorCode) {
        super("KSException " + errorCode);
        this.errorCode = errorCode;
    }
}
