/*
 * Feeds FCM messages to the app by starting FCMPushService with an intent shaped like a
 * MESSAGING_EVENT, then checks what follows. That includes the broadcast to PushReceiver, the
 * posted notification, the stored message and the popup activity that is started. Other tests
 * cover a DefaultDialog set in the SDK settings and its left button, a link that no app handles, a
 * repeated message id that is not shown again, and slide pushes. For slide pushes, a local
 * HttpServer serves the images and NotificationSlideService shows them in its notification's
 * bigContentView.
 */
package com.tms.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tms.sdk.DefaultDialog;
import com.tms.sdk.ViewIds;
import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.settings.DbKeyStore;
import com.tms.sdk.settings.SdkSettings;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** An FCM message reaches FCMPushService, is handed to PushReceiver and shown as a notification and in the popup the settings name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushReceiveJobTest {

    @Test
    public void fcmMessageBecomesNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test that looks for a notification sets noti_flag to "Y" first.
        DbKeyStore.setDBKey(app, "noti_flag", "Y");

        // The service's broadcast reaches the manifest's PushReceiver.
        deliver("77", "Order filled", "100 shares bought");
        // The first broadcast the service sends has the FCM RECEIVE action.
        assertEquals("com.google.android.fcm.intent.RECEIVE", shadowOf(app).getBroadcastIntents().get(0).getAction());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted carries the push title.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Order filled", shadowOf(shown).getContentTitle().toString());
        assertNotNull(MessageDatabase.getInstance(app).selectMsgWhereMsgId("77"));

        // then the popup the config names (push_popup_activity) opens with the message
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PushPopupActivity.class.getName(), popup.getComponent().getClassName());
        // The started intent is built into a real activity to check that its views show the
        // message text.
        PushPopupActivity opened = Robolectric.buildActivity(PushPopupActivity.class, popup).setup().get();
        assertTrue(shows(opened.getWindow().getDecorView(), "100 shares bought"));
    }

    @Test
    public void configuredDefaultDialogShowsThePushAndReportsItsButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DbKeyStore.setDBKey(app, "noti_flag", "Y");
        // These settings make DefaultDialog the popup and give its left button a text and a
        // broadcast receiver class.
        SdkSettings.setPopupActivity(app, DefaultDialog.class);
        SdkSettings.setLeftButtonText(app, "Open");
        SdkSettings.setLeftButtonClickListenerReceiver(app, NotificationReceiver.class);
        try {
            deliver("78", "Dividend", "KRW 3,610 paid");

            Intent popup = shadowOf(app).getNextStartedActivity();
            assertEquals(DefaultDialog.class.getName(), popup.getComponent().getClassName());
            DefaultDialog dialog = Robolectric.buildActivity(DefaultDialog.class, popup).setup().get();
            assertTrue(shows(dialog.getWindow().getDecorView(), "Dividend"));
            assertTrue(shows(dialog.getWindow().getDecorView(), "KRW 3,610 paid"));

            // the left button hands the message to the configured receiver and closes the dialog
            dialog.findViewById(ViewIds.dialog_button_left).performClick();
            // The click is the last broadcast sent.
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            Intent click = sent.get(sent.size() - 1);
            assertEquals("sdk.defaultdialog.click.left", click.getAction());
            assertEquals(NotificationReceiver.class.getName(), click.getComponent().getClassName());
            // The broadcast carries the message id under "i".
            assertEquals("78", click.getStringExtra("i"));
            assertTrue(dialog.isFinishing());
        } finally {
            // Empties the push_popup_activity key that setPopupActivity wrote, so later tests get
            // the configured popup again.
            DbKeyStore.setDBKey(app, "push_popup_activity", "");
        }
    }

    /** A link in the pushed page that no installed app opens is let go, and the dialog stays. */
    @Test
    public void defaultDialogLinkNoAppOpensKeepsTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent opens DefaultDialog directly, without FCM, and its page has a link on a
        // scheme that no app handles.
        Intent push = new Intent(app, DefaultDialog.class).putExtra("i", "83").putExtra("t", "")
                .putExtra("message", "<a href=\"nohandler://event\">event</a>");
        DefaultDialog dialog = Robolectric.buildActivity(DefaultDialog.class, push).setup().get();
        WebView page = dialog.findViewById(ViewIds.dialog_webView);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an activity
        // intent that resolves to nothing, so the dialog's handling of that case is exercised; the
        // finally block turns it off again.
        shadowOf(app).checkActivities(true);
        try {
            // The WebView client must report the URL as handled, and the dialog must stay open.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nohandler://event"));
            assertFalse(dialog.isFinishing());
        } finally {
            shadowOf(app).checkActivities(false);
        }
    }

    @Test
    public void messageDeliveredAgainIsNotShownAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DbKeyStore.setDBKey(app, "noti_flag", "Y");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        deliver("79", "Order filled", "10 shares sold");
        // The notification count after the first delivery.
        int shown = shadowOf(nm).getAllNotifications().size();
        assertTrue(shown > 0);
        // Clearing the started activities lets the null at the end show that the second delivery
        // started no popup.
        shadowOf(app).clearNextStartedActivities();
        deliver("79", "Order filled", "10 shares sold");

        // The same id, "79", delivered again posts no new notification.
        assertEquals(shown, shadowOf(nm).getAllNotifications().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void slidePushShowsItsFirstImageInTheSlideNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DbKeyStore.setDBKey(app, "noti_flag", "Y");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 60 by 40 PNG; its width is checked at the end to show that the image came from this
        // server.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 on the loopback address lets the system choose a free port; every path answers
        // with the same PNG.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        images.start();
        try {
            String base = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
            // The extra pairs add category "S" and a "c" whose img field is a JSON array of two
            // image URLs, written as a string and so escaped twice.
            deliver("80", "New fund", "Two charts", "category", "S",
                    "c", "{\"img\":\"[\\\"" + base + "1.png\\\",\\\"" + base + "2.png\\\"]\"}");

            // This push starts NotificationSlideService rather than only posting a notification.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(NotificationSlideService.class.getName(), started.getComponent().getClassName());
            // The service's create and start command are run by hand; it must then be in the
            // foreground with a notification.
            NotificationSlideService service = Robolectric.buildService(NotificationSlideService.class, started).create().startCommand(0, 1).get();
            assertNotNull(shadowOf(service).getLastForegroundNotification());

            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            ImageView image = null;
            // Polls for up to 30 seconds; each round moves the main looper forward 100 ms,
            // inflates the current slide notification's big view and stops once its image view has
            // a drawable.
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                // the image loader hands its responses on in batches, a moment later
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Notification n = shadowOf(nm).getNotification(NotificationSlideService.NOTIFICATION_ID);
                image = n.bigContentView.apply(app, new FrameLayout(app)).findViewById(ViewIds.notification_imageview);
                if (image.getDrawable() != null)
                    break;
            }
            // The drawable's width matches the 60-pixel-wide PNG.
            assertEquals(60, image.getDrawable().getIntrinsicWidth());
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void newSlidePushAfterPagingShowsFromItsFirstImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DbKeyStore.setDBKey(app, "noti_flag", "Y");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        images.start();
        try {
            String base = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
            deliver("81", "Fund report", "Three charts", "category", "S",
                    "c", "{\"img\":\"[\\\"" + base + "a.png\\\",\\\"" + base + "b.png\\\",\\\"" + base + "c.png\\\"]\"}");
            // The controller is kept so that later start intents can be delivered to the same
            // service instance.
            ServiceController<NotificationSlideService> slide = Robolectric.buildService(NotificationSlideService.class,
                    shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

            // the user pages to the third image with the notification's "next" button
            for (int startId = 2; startId <= 3; startId++) {
                // Each round inflates the current notification, clicks its next button and then
                // delivers the start intent that the click produced; two rounds page from the
                // first image to the third.
                Notification n = shadowOf(nm).getNotification(NotificationSlideService.NOTIFICATION_ID);
                n.bigContentView.apply(app, new FrameLayout(app)).findViewById(ViewIds.notification_imageview_next).performClick();
                slide.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, startId);
            }

            // a new slide push with one image arrives while the service still runs
            deliver("82", "New fund", "One chart", "category", "S",
                    "c", "{\"img\":\"[\\\"" + base + "d.png\\\"]\"}");
            // The new push's start intent reaches the service that is still running.
            slide.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 4);

            Notification n = shadowOf(nm).getNotification(NotificationSlideService.NOTIFICATION_ID);
            TextView title = n.bigContentView.apply(app, new FrameLayout(app)).findViewById(ViewIds.notification_textview_title);
            // The slide notification now shows the new push's title.
            assertEquals("New fund", title.getText().toString());
        } finally {
            images.stop(0);
        }
    }

    /** A text push ("T") as FCM delivers it to the app, with any further extras. */
    private static void deliver(String msgId, String title, String text, String... extras) {
        // Shaped like an FCM data message: sender, an FCM message id made from the push id, the
        // push id "i", type "T", and the title and text.
        Intent fcm = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "local-sender").putExtra("google.message_id", "0:" + msgId)
                .putExtra("i", msgId).putExtra("t", "T")
                .putExtra("notiTitle", title).putExtra("notiMsg", text);
        // Extras are read as key and value pairs, so an odd count runs past the array's end.
        for (int i = 0; i < extras.length; i += 2)
            fcm.putExtra(extras[i], extras[i + 1]);
        // Creates the service and runs one start command, then runs the main looper so that
        // anything the push posted there has run before the test checks.
        Robolectric.buildService(FCMPushService.class, fcm).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first for a TextView (including its subclasses) whose whole
     * text equals the given text.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text))
                return true;
        return false;
    }
}
