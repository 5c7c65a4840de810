/*
 * Dispatches lifecycle events to WMBaseApplication's annotated methods by direct calls, sending
 * ON_START to onMoveToForeground and ON_STOP to onMoveToBackground. Other events, and any call
 * flagged onAny, do nothing.
 */
package com.cyvera.mainlib;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class WMBaseApplication_LifecycleAdapter
        implements GeneratedAdapter
{
    final WMBaseApplication receiver;

    WMBaseApplication_LifecycleAdapter(WMBaseApplication application)
    {
        this.receiver = application;
    }

    /**
     * When a logger is passed, each method runs only if approveCall accepts its name, which keeps
     * one event from running the same method twice. Without a logger, the method is always called.
     */
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger)
    {
        int hasLogger = 0;
        if (logger != null) {
            hasLogger = 1;
        }
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START)
        {
            if ((hasLogger != 0) && (!logger.approveCall("onMoveToForeground", 1))) {
                return;
            }
            this.receiver.onMoveToForeground();
        }
        else if (event == Lifecycle.Event.ON_STOP)
        {
            if ((hasLogger != 0) && (!logger.approveCall("onMoveToBackground", 1))) {
                return;
            }
            this.receiver.onMoveToBackground();
        }
    }
}
