/*
 * Wraps a task whose work comes from an OnRunListener and whose end is reported to a
 * ThreadTerminateListener. run only calls onRun. The terminate listener fires only when a caller
 * invokes a callThreadTerminateListener method, either directly or posted to the UI thread of an
 * activity. A null listener makes its call do nothing.
 */
package com.cyvera.corelib.util;

import android.app.Activity;

public class CallbackRunnable implements Runnable {
    private ThreadTerminateListener terminateListener = null;
    private OnRunListener runListener = null;

    public void callOnRun() {
        if(runListener!=null)
            runListener.onRun();
    }

    public void callThreadTerminateListener() {
        if(terminateListener!=null)
            terminateListener.onTerminate(this);
    }

    public void callThreadTerminateListenerOnUiThread(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callThreadTerminateListener();
            }
        });
    }

    public interface OnRunListener {
        void onRun();
    }

    @Override
    public void run() {
        callOnRun();
    }

    public void setOnRunListener(OnRunListener runListener) {
        // Setting a run listener also clears the terminate listener, so setThreadTerminateListener
        // must be called after this.
        this.terminateListener = null;
        this.runListener = runListener;
    }

    public void setThreadTerminateListener(ThreadTerminateListener terminateListener) {
        this.terminateListener = terminateListener;
    }

    public void callThreadTerminateListener(CallbackRunnable r) {
        if(terminateListener!=null)
            terminateListener.onTerminate(r);
    }
}
