/*
 * Runs MQTT private push end to end against a real mosquitto broker. Each test starts the broker
 * on a free loopback port, and stops it afterwards. The test stores the push settings in
 * DbKeyStore and publishes a retained message on the app-key topic. It then wakes FCMPushService
 * with an FCM intent that has no message fields, and polls the shadow NotificationManager until
 * the pushed title shows up. The broker and port fields link setup, test and teardown.
 */
package com.tms.sdk.push.mqtt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.tms.sdk.push.FCMPushService;
import com.tms.sdk.settings.DbKeyStore;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * MQTT private push. An FCM message without its fields asks RestartReceiver for MQTT;
 * MqttConnectionManager connects to Debian's mosquitto on loopback, subscribes to the app key
 * and hands the message to PushReceiver, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MqttPushJobTest {
    private Process broker;
    private int port;

    @Before
    public void startBroker() throws Exception {
        // Binding to port 0 lets the system pick a free port. The socket closes at once, so only
        // the number is kept and mosquitto can bind that port itself.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        // The broker listens on loopback only, accepts clients without credentials and keeps
        // nothing on disk. A retained message therefore lives only as long as this broker process.
        Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\npersistence false\n")
                .getBytes(StandardCharsets.US_ASCII));
        // inheritIO sends the broker's output to the test console, so startup errors are visible
        // there.
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath()).inheritIO().start();
        // The connect attempt is retried every 50 ms for up to 10 s. The first successful connect
        // returns, and after the deadline the last connection error is rethrown.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopBroker() throws Exception {
        broker.destroy();
        // Waiting for the process to exit means the next test's broker does not start while this
        // one still holds its port.
        broker.waitFor();
    }

    @Test
    public void privateMessageArrivesOverMqtt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flags turn on notifications, MQTT and private push. The URL points at this test's
        // broker, and the app key matches the topic published to below.
        DbKeyStore.setDBKey(app, "noti_flag", "Y");
        DbKeyStore.setDBKey(app, "mqtt_flag", "Y");
        DbKeyStore.setDBKey(app, "private_flag", "Y");
        DbKeyStore.setDBKey(app, "mqtt_server_tcp_url", "tcp://127.0.0.1:" + port);
        DbKeyStore.setDBKey(app, "app_user_id", "user-7");
        DbKeyStore.setDBKey(app, "app_key", "app-key-1");

        // The push server leaves the message on the app key's topic for the next session.
        MqttClient server = new MqttClient("tcp://127.0.0.1:" + port, "push-server", new MemoryPersistence());
        server.connect();
        // QoS 1 with retained set to true makes the broker keep the message and deliver it to a
        // subscriber that connects later. That is why publishing before the app connects still
        // reaches it.
        server.publish("app-key-1", new JSONObject().put("i", "501").put("t", "20261214100000")
                .put("notiTitle", "Private notice").put("notiMsg", "Sent over MQTT").toString()
                .getBytes(StandardCharsets.UTF_8), 1, true);
        server.disconnect();
        server.close();

        // FCM only wakes the app: no message fields.
        Intent wake = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "local-sender").putExtra("google.message_id", "0:2").putExtra("wake", "1");
        // startCommand delivers the wake intent to the created service.
        Robolectric.buildService(FCMPushService.class, wake).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 20000;
        // Each round runs the work posted to the main looper, then sleeps 20 ms so the MQTT client
        // threads can progress, for up to 20 s. If nothing arrives, shown.get(0) throws instead of
        // the assertion failing.
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals("Private notice", shadowOf(shown.get(0)).getContentTitle().toString());
    }
}
