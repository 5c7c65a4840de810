/*
 * Interface through which received bundles are handed back to the caller.
 */
package com.cyvera.corelib.security.fido;

import android.os.Bundle;

public interface LinkCallback {
    void receiveBundleFromLinkApp(Bundle bundle);

}
