package com.tms.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.settings.DbKeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J45: an FCM message reaches FCMPushService, is handed to PushReceiver and shown as a notification and in the popup. */
@RunWith(RobolectricTestRunner.class)
// WMBaseApplication is still on the exclude list (it needs WMSmartBaseActivity): plain Application here
@Config(application = android.app.Application.class)
public class PushReceiveJobTest {

    @Test
    public void fcmMessageBecomesNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DbKeyStore.setDBKey(app, "noti_flag", "Y");

        Intent fcm = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "local-sender")
                .putExtra("google.message_id", "0:1")
                .putExtra("i", "77").putExtra("t", "20261214100000")
                .putExtra("notiTitle", "Order filled").putExtra("notiMsg", "100 shares bought");
        Robolectric.buildService(FCMPushService.class, fcm).create().startCommand(0, 1);

        // The service's broadcast reaches the manifest's PushReceiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.google.android.fcm.intent.RECEIVE", shadowOf(app).getBroadcastIntents().get(0).getAction());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Order filled", shadowOf(shown).getContentTitle().toString());
        assertNotNull(MessageDatabase.getInstance(app).selectMsgWhereMsgId("77"));

        // then the popup the config names (push_popup_activity) opens with the message
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PushPopupActivity.class.getName(), popup.getComponent().getClassName());
        PushPopupActivity opened = Robolectric.buildActivity(PushPopupActivity.class, popup).setup().get();
        assertTrue(shows(opened.getWindow().getDecorView(), "100 shares bought"));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text))
                return true;
        return false;
    }
}
