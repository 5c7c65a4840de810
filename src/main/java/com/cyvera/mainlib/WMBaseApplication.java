/*
 * Registers the application with the process lifecycle so it learns when the whole app goes to the
 * background or comes back, and passes that on to the activity last stored by setCurrentActivity.
 * At process start it also initialises the certificate library. Events are ignored while no
 * activity has been stored.
 */
package com.cyvera.mainlib;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import app.cert.CertManager;

public class WMBaseApplication
        extends MultiDexApplication
        implements LifecycleObserver
{
    /**
     * One reference only; each setCurrentActivity replaces it, and this class never clears it.
     */
    private WMSmartBaseActivity currentActivity = null;

    void setCurrentActivity(WMSmartBaseActivity activity)
    {
        this.currentActivity = activity;
    }

    public void onCreate()
    {
        super.onCreate();
        // ProcessLifecycleOwner reports ON_START and ON_STOP for the app as a whole, not for each
        // activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // the certificate toolkit's licence check, once per process
        CertManager.initializeLib(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground()
    {
        Log.w("PKB", "OnLifecycleEvent onMoveToBackground");
        WMSmartBaseActivity activity = this.currentActivity;
        // Skips the call when no activity is stored or its application context is null.
        if ((activity != null) && (activity.getApplicationContext() != null))
        {
            this.currentActivity.stopEtcServices();
            this.currentActivity.runBackgroundProc();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground()
    {
        Log.w("PKB", "OnLifecycleEvent onMoveToForeground");
        WMSmartBaseActivity activity = this.currentActivity;
        if ((activity != null) && (activity.getApplicationContext() != null))
        {
            this.currentActivity.startEtcServices();
            this.currentActivity.runForegroundProc();
        }
    }
}
