/*
 * Runs a root scan through the VGuard engine each time it is started, and schedules a repeating
 * broadcast to RealtimeScanningReceiver every SCAN_INTERVAL_MS. A result other than clean is sent
 * to the main activity's handler. The service keeps a static reference to itself from onCreate
 * until onDestroy.
 */
package com.cyvera.corelib.security.vguard2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;

import kr.co.sdk.vguard2.VGuard;

/**
 * V-Guard real-time scan: while it runs, RealtimeScanningReceiver's alarm calls scanForRooting
 * every SCAN_INTERVAL_MS; a result other than clean goes to the main activity as
 * MESSAGE_VGUARD_PROC_RESULT (wParam = the V-Guard result).
 */
public class RealtimeScanningService extends Service {
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    static final long SCAN_INTERVAL_MS = 60 * 60 * 1000L;

    private static RealtimeScanningService bindService;

    public static RealtimeScanningService getBindService() {
        return bindService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bindService = this;
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0,
                new Intent(this, RealtimeScanningReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The first alarm fires one interval after creation. ELAPSED_REALTIME does not wake the
        // device, and setInexactRepeating lets the system shift delivery. Request code 0 with
        // FLAG_UPDATE_CURRENT gives back the same PendingIntent, so a later onCreate replaces this
        // alarm rather than adding a second one.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + SCAN_INTERVAL_MS, SCAN_INTERVAL_MS, sender);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scanForRooting();
        return START_STICKY;
    }

    public int scanForRooting() {
        VGuard vguard = VGuard.getInstance();
        int result = vguard == null ? VGuard.RESULT_ENGINE_UNAVAILABLE : vguard.scanForRooting();
        if (result != VGuard.RESULT_CLEAN && CoreUtils.getMainActivity() != null) {
            CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_VGUARD_PROC_RESULT, result, 0);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        if (bindService == this) bindService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
