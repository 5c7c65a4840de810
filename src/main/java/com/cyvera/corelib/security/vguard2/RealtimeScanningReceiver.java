/*
 * Runs on each alarm broadcast. When the scanning service is bound and VGuard has an instance, it
 * asks that service to scan for rooting. Otherwise it cancels its own alarm, so the broadcasts
 * stop.
 */
package com.cyvera.corelib.security.vguard2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.sdk.vguard2.VGuard;

public class RealtimeScanningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (RealtimeScanningService.getBindService() != null && VGuard.getInstance() != null){
            RealtimeScanningService.getBindService().scanForRooting();
        }
        else{
            System.out.println("[BindRootScanReceiver] Service isn't Running State....");
            this.cancelAlarm(context);
        }
    }

    private void cancelAlarm(Context context){

        // The PendingIntent is rebuilt with this receiver class and request code 0, so
        // AlarmManager matches and cancels an alarm set the same way; cancel() then voids the
        // PendingIntent itself.
        AlarmManager am = (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, RealtimeScanningReceiver.class);
        PendingIntent sender =  PendingIntent.getBroadcast(context.getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);
        sender.cancel();
        System.out.println("[deleteAlarmForPreventAutoStarting] Cancel Alarm!!");
    }

}
