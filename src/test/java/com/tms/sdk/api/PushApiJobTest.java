/*
 * Runs the push SDK's request classes against a local PushApiServer, with the SDK's server_url DB
 * key pointed at that server's port. Each request reports a result code to a callback, and until
 * waits for it by running the main looper for up to 15 seconds. The tests then check what the
 * server recorded (read ids, clicks, customer id, uploaded logs) and what the SDK kept locally
 * (the message database, DB keys and preferences). The offline test needs no server reply: the
 * call reports 902 before returning.
 */
package com.tms.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.tms.sdk.api.calls.DeviceCertRequest;
import com.tms.sdk.api.calls.LoginRequest;
import com.tms.sdk.api.calls.LogoutRequest;
import com.tms.sdk.api.calls.NewMsgRequest;
import com.tms.sdk.api.calls.ReadMsgRequest;
import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.db.LogEntry;
import com.tms.sdk.db.MsgEntry;
import com.tms.sdk.push.PushPopupActivity;
import com.tms.sdk.push.RichClickBridge;
import com.tms.sdk.settings.DateUtil;
import com.tms.sdk.settings.DbKeyStore;
import com.tms.sdk.settings.PrefStore;
import com.tms.sdk.settings.SdkSettings;

import app.edge.capture.EdgeDetectTaskTest;
import local.push.PushApiServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * The push server API through the SDK's own calls (deviceCert.m first, then newMsg.m, readMsg.m, clickMsg.m,
 * login.m, logout.m, collectLog.m). The SDK keeps its device in static state for the whole class, so one server
 * serves every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushApiJobTest {
    /**
     * One server for the whole class; getPort gives the port it listens on, which useServer writes
     * into the SDK's URL.
     */
    private static PushApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PushApiServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Every test calls this first, so that all SDK calls go to this class's server.
     */
    private static Context useServer() {
        Context context = RuntimeEnvironment.getApplication();
        DbKeyStore.setDBKey(context, "server_url", "http://127.0.0.1:" + server.getPort() + "/");
        return context;
    }

    /**
     * Checks done, and on each miss runs whatever is queued on the main looper, so that callbacks
     * posted there can fire, then sleeps 20 ms; after 15 seconds the last assert fails the test.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Sends one NewMsgRequest and returns the first result code its callback gives.
     */
    private static String fetchInbox(Context context) throws Exception {
        final String[] code = new String[1];
        new NewMsgRequest(context).request("N", "0", "", "1", "20", (c, result) -> code[0] = c);
        until(() -> code[0] != null);
        return code[0];
    }

    @Test
    public void newMessageIsCertifiedFetchedAndStored() throws Exception {
        Context context = useServer();
        // send stores the message on the server and returns it with the ids the server gave it,
        // userMsgId and msgId, which the asserts then use.
        JSONObject sent = server.send(new JSONObject()
                .put("msgType", "T").put("msgGrpCd", "G1").put("msgGrpNm", "Notice")
                .put("pushTitle", "Order filled").put("pushMsg", "100 shares bought")
                .put("regDate", DateUtil.getNowDate()).put("expireDate", "29991231235959"));

        // Fetching the inbox stores the message locally and sets max_user_msg_id to this message's
        // userMsgId.
        assertEquals("000", fetchInbox(context));
        MsgEntry stored = MessageDatabase.getInstance(context).selectMsgWhereUserMsgId(sent.getString("userMsgId"));
        assertNotNull(stored);
        assertEquals("Order filled", stored.pushTitle);
        assertEquals(sent.getString("userMsgId"), DbKeyStore.getDBKey(context, "max_user_msg_id"));
    }

    @Test
    public void popupLinkClickReportsReadAndClick() throws Exception {
        final Context context = useServer();
        final String msgId = server.send(new JSONObject()
                .put("msgType", "H").put("msgGrpCd", "G1").put("pushTitle", "Event").put("pushMsg", "New event")
                .put("regDate", DateUtil.getNowDate()).put("expireDate", "29991231235959")).getString("msgId");
        assertEquals("000", fetchInbox(context));

        // the rich popup's page calls the JS object "tms" when its link is touched
        Intent rich = new Intent(context, PushPopupActivity.class).putExtra("i", msgId).putExtra("t", "H")
                .putExtra("notiTitle", "Event").putExtra("notiMsg", "New event")
                .putExtra("message", "<a href=\"http://127.0.0.1/event\">event</a>");
        // The popup is built with rich HTML, and its WebView is found by searching the popup's
        // view tree.
        PushPopupActivity popup = Robolectric.buildActivity(PushPopupActivity.class, rich).setup().get();
        WebView page = EdgeDetectTaskTest.find(popup.getWindow().getDecorView(), WebView.class);
        // Calling the "tms" object directly does what touching the link in the page does.
        RichClickBridge tms = (RichClickBridge) shadowOf(page).getJavascriptInterface("tms");
        tms.addRichClick(msgId, "1", "http://127.0.0.1/event", "H");

        final String uuid = SdkSettings.getUUID(context);
        final MessageDatabase db = MessageDatabase.getInstance(context);
        // Waits until the message is marked read ("Y") and the pending click_list preference is
        // empty, which the test takes to mean the click has been sent.
        until(() -> "Y".equals(db.selectMsgWhereMsgId(msgId).readYn)
                && "".equals(new PrefStore(context).getString("click_list")));
        assertTrue(server.readMsgIds(uuid).contains(msgId));
        assertEquals("http://127.0.0.1/event", server.clicks(uuid).getJSONObject(0).getString("linkUrl"));
    }

    @Test
    public void loginAndLogoutTellTheServerTheCustomer() throws Exception {
        final Context context = useServer();
        assertEquals("000", login(context, "cust-7"));
        // the device's id is made by its certification, which the first call runs
        String uuid = SdkSettings.getUUID(context);
        // The server now links this device's UUID to the customer.
        assertEquals("cust-7", server.custId(uuid));
        assertEquals("Y", DbKeyStore.getDBKey(context, "logined_state"));

        final String[] code = new String[1];
        new LogoutRequest(context).request((c, result) -> code[0] = c);
        until(() -> code[0] != null);
        assertEquals("000", code[0]);
        // Logout clears the customer on the server to "" and sets logined_state to "N".
        assertEquals("", server.custId(uuid));
        assertEquals("N", DbKeyStore.getDBKey(context, "logined_state"));
    }

    /** A call that finds the session expired is sent again, after the new certification, with its own params. */
    @Test
    public void expiredSessionRepeatsTheCallWithItsOwnParams() throws Exception {
        final Context context = useServer();
        assertEquals("000", login(context, "cust-7"));
        // Setting the last API time to "0" makes the next call find the session expired; the read
        // must then be sent again with its own id, "m-84", after the new certification.
        new PrefStore(context).putString("pref_last_api_time", "0");
        final String[] code = new String[1];
        new ReadMsgRequest(context).request("m-84", (c, result) -> code[0] = c);
        until(() -> code[0] != null);
        assertEquals("000", code[0]);
        assertTrue(server.readMsgIds(SdkSettings.getUUID(context)).contains("m-84"));
    }

    /**
     * Sends a LoginRequest for the customer, with null as its second argument, and returns the
     * result code.
     */
    private static String login(Context context, String custId) throws Exception {
        final String[] code = new String[1];
        new LoginRequest(context).request(custId, null, (c, result) -> code[0] = c);
        until(() -> code[0] != null);
        return code[0];
    }

    /**
     * Runs the device certification and asserts that it returns "000".
     */
    private static void certify(Context context) throws Exception {
        final String[] code = new String[1];
        new DeviceCertRequest(context).request((c, result) -> code[0] = c);
        until(() -> code[0] != null);
        assertEquals("000", code[0]);
    }

    @Test
    public void certificationUploadsEarlierDaysLogs() throws Exception {
        final Context context = useServer();
        // a customer is logged in (certifying for another customer than the last one deletes the stored logs)
        assertEquals("000", login(context, "cust-7"));
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        // Formats the same Calendar as year, month and day, giving an eight-digit yyyyMMdd date.
        final String yesterday = String.format("%1$tY%1$tm%1$td", cal);
        LogEntry log = new LogEntry();
        log.date = yesterday;
        log.time = "101500";
        log.logFlag = "A";
        log.api = "newMsg";
        log.param = "{}";
        log.result = "{\"code\":\"000\"}";
        final MessageDatabase db = MessageDatabase.getInstance(context);
        db.insertLog(log);
        // Stores yesterday's date under the "yesterday" key; the wait below treats this key
        // turning into today's date as the end of the upload.
        DbKeyStore.setDBKey(context, "yesterday", yesterday);

        // The server asks for logs only while this flag is "Y"; the finally block sets it back to
        // "N" so the other tests in this class, which share the server, do not upload.
        server.setCollectLogFlag("Y");
        try {
            final String uuid = SdkSettings.getUUID(context);
            // Counts the logs the server already holds for this device, so the new upload is read
            // at that index.
            final int before = server.logs(uuid).length();
            certify(context);
            until(() -> DateUtil.getNowDateMo().equals(DbKeyStore.getDBKey(context, "yesterday")));

            JSONObject uploaded = server.logs(uuid).getJSONObject(before);
            assertEquals("newMsg", uploaded.getJSONObject("apiLogs").getJSONArray(yesterday).getJSONObject(0).getString("api"));
            // Once uploaded, the A-flagged logs for that day are removed from the local database.
            assertEquals(0, db.selectLog("A", yesterday).getCount());
        } finally {
            server.setCollectLogFlag("N");
        }
    }

    @Test
    public void offlineCallReports902() throws Exception {
        Context context = useServer();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the call returns "902" at once, so it is asserted without until;
        // the finally block restores the network.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            final String[] code = new String[1];
            ApiClient.getInstance(context).call("deviceCert.m", new JSONObject(), (c, result) -> code[0] = c);
            assertEquals("902", code[0]);
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }
}
