/*
 * Builds and cancels the app's status-bar notifications. Two lookup methods map a type id to a
 * fixed Korean title and body string, and return an empty string for any other id. cancelNoti
 * removes a notification by id. showPushNoti posts a high-priority message notification on the
 * push channel that opens the given intent when tapped.
 */
package com.cyvera.corelib.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.cyvera.mainlib.R;

public class NotiUtils {
    /**
     * The ids are public static but not final, so reassigning one changes which id every
     * comparison below matches.
     */
    public static int NOTI_WIDGET = 101;
    public static int NOTI_MICHEALLIM = 102;
    public static int NOTI_PUSH = 103;

    public static String getNotiTitle(int type) {
        if (type == NOTI_WIDGET) {
            return "위젯을 사용 중입니다.";
        } else if (type == NOTI_MICHEALLIM) {
            return "미체결 알림을 사용 중입니다.";
        } else {
            return "";
        }
    }

    public static String getNotiText(int type) {
        if (type == NOTI_WIDGET) {
            return "터치하면 애플리케이션 알림 사용 여부를 설정할 수 있습니다.";
        } else if (type == NOTI_MICHEALLIM) {
            return "터치하면 미체결 알림을 설정할 수 있습니다.";
        } else {
            return "";
        }
    }

    public static void cancelNoti(int id, Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (notificationManager != null) notificationManager.cancel(id);
    }


    /**
     * 푸시 메시지를 처리한다.
     */
    public static void showPushNoti(Context activity, Intent intent, String notiTitle, String notiMessage, int notiIcon, int id) {
        // The notification id doubles as the PendingIntent request code, so two pushes with the
        // same id share one PendingIntent. FLAG_UPDATE_CURRENT replaces its extras, and the later
        // notify call replaces the earlier notification.
        PendingIntent contentIntent = PendingIntent.getActivity(activity, id, intent, PendingIntent.FLAG_ONE_SHOT |
                        PendingIntent.FLAG_UPDATE_CURRENT // content 새롭게 갱신
                        | PendingIntent.FLAG_IMMUTABLE
        );

        // DEFAULT_ALL turns on every default: sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, SystemInfo.ms_channelID_push)
                .setSmallIcon(notiIcon)
                .setContentTitle(notiTitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notiMessage))
                .setContentText(notiMessage)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // The large icon is added only when id equals NOTI_MICHEALLIM (102); every other id shows
        // just the small icon.
        if (id == NOTI_MICHEALLIM) {
            Drawable drawable = null;
            if (activity.getPackageName().contains("txsmart"))
                drawable = ContextCompat.getDrawable(activity, R.drawable.tms_miche_icon_namuh);
            else
                drawable = ContextCompat.getDrawable(activity, R.drawable.tms_miche_icon_qv);
            // The cast requires both drawable resources to be bitmap drawables; a vector or other
            // drawable type would throw ClassCastException here.
            Bitmap iconLarge = ((BitmapDrawable) drawable).getBitmap();
            builder.setLargeIcon(iconLarge);
        }
        NotificationManagerCompat.from(activity).notify(id, builder.build());
    }

}
