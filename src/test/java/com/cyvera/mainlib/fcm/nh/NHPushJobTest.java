/*
 * Robolectric tests that feed FCM data intents into NHFirebaseMessagingService and check which
 * notification is posted, its title and text, and the RUNSCREEN and RUNOPENDATA extras of the
 * intent it opens. Each test starts from host, which writes the push.dat table that maps a push
 * key to a screen. Each test then calls receive to deliver the extras. The B001 tests build a
 * fixed-layout record and seal it with AES-GCM. The B101 test runs a local push server and polls
 * until the fetched message is shown.
 */
package com.cyvera.mainlib.fcm.nh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.NotiUtils;
import com.cyvera.corelib.util.SystemInfo;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.tms.sdk.TmsSdk;
import com.tms.sdk.settings.DbKeyStore;

import local.push.PushApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** FCM data -> NHFirebaseMessagingService -> NHFcmReceiver -> notification (app push, B001, B101) or WMPushNotiActivity. */
@RunWith(RobolectricTestRunner.class)
public class NHPushJobTest {
    private Application app;

    @Before
    public void host() throws Exception {
        // Every test reads notifications and pending intents through this shared Application's
        // shadows.
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c1f0e2a9b7d4e31");
        // The storage state is set to mounted before FileStorage.initialize and before
        // getExternalFilesDir is used to place push.dat.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileStorage.initialize(app);
        // push.dat as the update delivers it to storage: KEY=flag|screen
        File dat = new File(app.getExternalFilesDir(null), "system/push.dat");
        dat.getParentFile().mkdirs();
        // Keys 1201, B001 and B101 map to screens 1110, P020 and P010, which the tests expect as
        // RUNSCREEN.
        Files.write(dat.toPath(), "1201=0|1110\nB001=0|P020\nB101=0|P010\n".getBytes("EUC-KR"));
    }

    /**
     * The extras are read as name/value pairs, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private void receive(String... extras) {
        Intent fcm = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "local-sender");
        for (int i = 0; i < extras.length; i += 2)
            fcm.putExtra(extras[i], extras[i + 1]);
        Robolectric.buildService(NHFirebaseMessagingService.class, fcm).create().startCommand(0, 1);
        // Idling the main looper runs work posted during startCommand, so a notification exists
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void appPushBecomesNotificationOpeningItsScreen() {
        // The pipe fields are read in order: key 1201 gives screen 1110, 005930 becomes
        // RUNOPENDATA and the last field becomes the text.
        receive("msg", "x|1201|005930|10 shares filled");

        Notification n = shown(NotiUtils.NOTI_PUSH);
        assertEquals("체결통보", shadowOf(n).getContentTitle().toString());
        assertEquals("10 shares filled", shadowOf(n).getContentText().toString());
        assertEquals("1110", opens(n).getStringExtra("RUNSCREEN"));
        assertEquals("005930", opens(n).getStringExtra("RUNOPENDATA"));
    }

    /**
     * The output is the 12-byte random IV followed by the ciphertext with its 16-byte tag. A
     * 147-byte record therefore gives 175 bytes before Base64.
     */
    private static String sealB001(byte[] record) throws Exception {
        // The AES-256 key is the SHA-256 digest of a fixed string. The receiving side must derive
        // the same key to decrypt.
        byte[] key = MessageDigest.getInstance("SHA-256").digest("app.cert.SecureChannelManager.local".getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] body = c.doFinal(record);
        byte[] out = Arrays.copyOf(iv, 12 + body.length);
        System.arraycopy(body, 0, out, 12, body.length);
        return Base64.encodeToString(out, Base64.DEFAULT);
    }

    private static byte[] b001Record(String message) {
        // The record has 147 bytes: a 6-byte code, an 11-byte id, a 128-byte message area at
        // offset 17 and two bytes at 145 and 146. Unset bytes stay zero. A message longer than 128
        // ASCII bytes throws on copy.
        byte[] rec = new byte[6 + 11 + 128 + 2];
        byte[] head = ("B001  " + "bigmousekci").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, rec, 0, head.length);
        byte[] msg = message.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(msg, 0, rec, 17, msg.length);
        rec[145] = '2';
        rec[146] = '2';
        return rec;
    }

    @Test
    public void encryptedB001BecomesStockAlert() throws Exception {
        // The title comes from notiTitle and the text from the decrypted record. RUNOPENDATA is
        // derived from the record's fields.
        receive("c-trcode", "B001", "notiTitle", "Stock alert", "c-data", sealB001(b001Record("Samsung rose 5%")));

        Notification n = shown(NotiUtils.NOTI_MICHEALLIM);
        assertEquals("Stock alert", shadowOf(n).getContentTitle().toString());
        assertEquals("Samsung rose 5%", shadowOf(n).getContentText().toString());
        assertEquals("P020", opens(n).getStringExtra("RUNSCREEN"));
        assertEquals("2^91012567834", opens(n).getStringExtra("RUNOPENDATA"));
    }

    @Test
    public void shippedPushDatServesWhenTheUpdateLeftNone() throws Exception {
        // The expected screen 1210 differs from the P020 written in host. The test passes only if
        // the lookup falls back to a table other than the deleted file.
        new File(app.getExternalFilesDir(null), "system/push.dat").delete();
        receive("c-trcode", "B001", "notiTitle", "Stock alert", "c-data", sealB001(b001Record("Samsung rose 5%")));

        assertEquals("1210", opens(shown(NotiUtils.NOTI_MICHEALLIM)).getStringExtra("RUNSCREEN"));
    }

    @Test
    public void tamperedB001IsDropped() throws Exception {
        byte[] sealed = Base64.decode(sealB001(b001Record("Samsung rose 5%")), Base64.DEFAULT);
        // Flipping a bit in the last byte alters the GCM tag, so authentication fails on
        // decryption and no notification may appear.
        sealed[sealed.length - 1] ^= 1;
        receive("c-trcode", "B001", "notiTitle", "Stock alert", "c-data", Base64.encodeToString(sealed, Base64.DEFAULT));

        assertNull(shown(NotiUtils.NOTI_MICHEALLIM));
    }

    @Test
    public void b101FetchesInboxThenNotifies() throws Exception {
        // The server URL is built from the port that getPort reports after start.
        PushApiServer server = new PushApiServer(0);
        server.start();
        try {
            DbKeyStore.setDBKey(app, "server_url", "http://127.0.0.1:" + server.getPort() + "/");
            // B101 asks for messages after the newest stored one: empty what earlier tests of this JVM stored
            TmsSdk.getInstance(app).deleteAll();
            server.send(new JSONObject().put("msgType", "T").put("msgGrpCd", "G1").put("pushTitle", "Dividend")
                    .put("pushMsg", "Dividend paid").put("msgText", "KRW 3,610 paid to your account")
                    .put("regDate", "20261214100000").put("expireDate", "29991231235959"));
            // Only after the inbox fetch does the message text reach RUNOPENDATA, as the check
            // below shows.
            receive("c-trcode", "B101", "i", "1", "notiTitle", "Dividend", "notiMsg", "Dividend paid");

            // The loop idles the main looper every 20 ms for up to 15 s until the notification
            // appears. On timeout the assertions below fail.
            long end = System.currentTimeMillis() + 15000;
            while (shown(NotiUtils.NOTI_PUSH) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Notification n = shown(NotiUtils.NOTI_PUSH);
            assertEquals("Dividend", shadowOf(n).getContentTitle().toString());
            assertEquals("P010", opens(n).getStringExtra("RUNSCREEN"));
            assertEquals(true, opens(n).getStringExtra("RUNOPENDATA").contains("msg~~@@KRW 3,610 paid to your account"));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave its port
            // open.
            server.stop();
        }
    }

    @Test
    public void startMainOpensTheScreenThroughWMPushNotiActivity() {
        // The broadcast goes straight to NHFcmReceiver without FCM. The receiver schedules an
        // alarm instead of starting an activity directly.
        Intent start = new Intent(app, NHFcmReceiver.class).setAction(NHFcmManager.NHFCM_ACTION_PUSH_START_MAIN)
                .putExtra("RUNMODE", 1).putExtra("RUNSCREEN", "1110").putExtra("RUNOPENDATA", "005930");
        app.sendBroadcast(start);
        shadowOf(Looper.getMainLooper()).idle();

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent must target the app's main class and carry the RUNSCREEN that
        // was passed in.
        Intent run = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SystemInfo.getAppClassName(app), run.getComponent().getClassName());
        assertEquals("1110", run.getStringExtra("RUNSCREEN"));
    }
}
