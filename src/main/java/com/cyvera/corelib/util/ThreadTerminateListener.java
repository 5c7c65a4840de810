/*
 * Receives the CallbackRunnable that was passed when a terminate call fired.
 */
package com.cyvera.corelib.util;

public interface ThreadTerminateListener {
    void onTerminate(final CallbackRunnable r);
}
